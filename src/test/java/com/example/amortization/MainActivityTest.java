/*
 * Provides the helpers the other test classes import statically, and tests the main screen. launch
 * makes AsyncTask run inline and finds the launcher activity through the manifest rather than by
 * name. calculate fills the three fields and presses submit, and idle drains the main looper so
 * posted UI work is done before any assertion. The tests cover the computed figures and list rows,
 * the input checks, the Excel export and its view intent, and fetching a bitmap from a local HTTP
 * server.
 */
package com.example.amortization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.imageio.ImageIO;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the manifest's launcher activity, as the launcher would. */
	static Activity launch() throws Exception {
		// AsyncTask's background half runs on the calling thread; idle() then runs its UI half
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Asking the package manager for the launch intent checks the manifest's MAIN/LAUNCHER
		// entry as well as the activity it names.
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume, so its views and menu are
		// ready.
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	static void idle() {
		// Runs every task queued on the paused main looper; without it, posted results, dialogs
		// and toasts would not yet exist.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void calculate(Activity activity, String principal, String rate, String years) {
		TextView txtPrincipal = activity.findViewById(R.id.txtPrincipal);
		shadowOf(activity).setCurrentFocus(txtPrincipal); // the field the user types in
		txtPrincipal.setText(principal);
		((TextView) activity.findViewById(R.id.txtInterest)).setText(rate);
		((TextView) activity.findViewById(R.id.txtTerms)).setText(years);
		// The click may post its work, so idle() follows before callers read the results.
		activity.findViewById(R.id.btnSubmit).performClick();
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startsFromTheLauncher() throws Exception {
		Activity activity = launch();
		assertTrue(activity instanceof MainActivity);
		assertTrue(activity.getApplication() instanceof GlobalClass);
		assertFalse(activity.findViewById(R.id.btnExpExcel2).isEnabled());
		assertFalse(activity.findViewById(R.id.btnSendEmail2).isEnabled());
	}

	@Test
	public void calculatesALoanAndListsItsSchedule() throws Exception {
		Activity activity = launch();
		calculate(activity, "100000", "6", "30");

		// At 6 % a year the monthly rate is 0.005. Over 360 payments, 100000 × 0.005 / (1 −
		// 1.005^−360) ≈ 599.55. Times 360 that makes 215,838.19, of which 115,838.19 is interest.
		assertEquals(" 599.55", text(activity, R.id.txtMP));
		assertEquals("215,838.19", text(activity, R.id.txtTP));
		assertEquals("115,838.19", text(activity, R.id.txtTI));

		ListView lv = activity.findViewById(R.id.lv);
		assertEquals(360, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		// Term 1 pays 100000 × 0.005 = 500.00 of interest, so 599.55 − 500.00 = 99.55 goes to
		// principal, leaving 99,900.45.
		String[] cells = { "1", "599.55", "500.00", "99.55", "99,900.45" };
		int[] ids = { R.id.TERMS_CELL, R.id.MP_CELL, R.id.INTEREST_CELL, R.id.PRINCIPAL_CELL, R.id.BALANCE_CELL };
		for (int i = 0; i < ids.length; i++)
			assertEquals(cells[i], ((TextView) first.findViewById(ids[i])).getText().toString());
		// Rows alternate colours: even positions are light gray, odd ones white.
		assertEquals(Color.LTGRAY, ((ColorDrawable) first.getBackground()).getColor());
		assertEquals(Color.WHITE, ((ColorDrawable) lv.getAdapter().getView(1, null, lv).getBackground()).getColor());

		GlobalClass totals = (GlobalClass) activity.getApplication();
		assertEquals(100000f, totals.getPrincipal(), 0f);
		// The totals are floats, so they are compared within 0.01 rather than exactly.
		assertEquals(215838.19f, totals.getTotalPayment(), 0.01f);
		assertEquals(115838.19f, totals.getTotalInterest(), 0.01f);
		assertTrue(activity.findViewById(R.id.btnExpExcel2).isEnabled());

		// a rate of 1 or less is a fraction already; a new calculation replaces the old schedule
		calculate(activity, "100000", "0.06", "30");
		assertEquals(" 599.55", text(activity, R.id.txtMP));
		assertEquals(360, lv.getAdapter().getCount());
	}

	@Test
	public void checksTheInputBeforeCalculating() throws Exception {
		Activity activity = launch();
		// All three fields empty gives the 空白本金,利息及年期 dialog.
		calculate(activity, "", "", "");
		assertEquals("空白本金,利息及年期", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// A term that is not a whole number of years gives the 年期的種類 dialog.
		calculate(activity, "100000", "6", "2.5");
		assertEquals("年期的種類", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// Neither refused input left a result: the payment field, the list adapter and the
		// application's totals still hold their values from launch.
		assertEquals("", text(activity, R.id.txtMP));
		assertNull(((ListView) activity.findViewById(R.id.lv)).getAdapter());
		assertEquals(0f, ((GlobalClass) activity.getApplication()).getTotalPayment(), 0f);
	}

	@Test
	public void exportsTheScheduleAndOpensIt() throws Exception {
		Activity activity = launch();
		calculate(activity, "100000", "6", "30");
		activity.findViewById(R.id.btnExpExcel2).performClick();
		idle();

		// The export lands under Documents in Robolectric's external storage directory.
		File file = new File(Environment.getExternalStorageDirectory(), "Documents/amortList.xls");
		Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
		// Row 0 is the header and rows 1 to 360 are the terms; getCell takes the column first, so
		// (2, 1) is the first payment and (0, 360) the last term number.
		assertEquals(361, sheet.getRows());
		assertEquals("期數", sheet.getCell(0, 0).getContents());
		assertEquals("結餘", sheet.getCell(5, 0).getContents());
		assertEquals("599.55", sheet.getCell(2, 1).getContents());
		assertEquals("360", sheet.getCell(0, 360).getContents());

		// The positive button of the dialog shown after export opens the file.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
		// The view intent carries the file's URI and the Excel MIME type, so a spreadsheet app can
		// be chosen for it.
		assertEquals("application/vnd.ms-excel", view.getType());
	}

	@Test
	public void downloadsAnImage() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 3×2 PNG encoded with ImageIO on the JVM, so the decoded bitmap's size can be checked
		// against known numbers.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 lets the system choose a free port, which is read back from the server's address.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		MainActivity activity = (MainActivity) launch();
		try {
			Bitmap image = activity.getBitmapFromURL("http://localhost:" + server.getAddress().getPort() + "/a.png");
			assertEquals(3, image.getWidth());
			assertEquals(2, image.getHeight());
		} finally {
			// Stops the server even when an assertion fails, so it does not outlive the test.
			server.stop(0);
		}

		// Binding and then closing a socket gives a port with nothing listening, so the request is
		// refused; getBitmapFromURL returns null rather than throwing.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		assertNull(activity.getBitmapFromURL("http://localhost:" + closed.getLocalPort() + "/a.png"));
	}
}
