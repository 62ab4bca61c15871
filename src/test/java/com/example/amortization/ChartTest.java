/*
 * Drives the pie chart from a computed loan. It opens Chart with the intent the menu item started,
 * taps the pie straight below and above its centre, and reads the toast each slice gives. It then
 * changes the totals on the application object and runs chartAll again to see the new values
 * shown.
 */
package com.example.amortization;

import static com.example.amortization.MainActivityTest.calculate;
import static com.example.amortization.MainActivityTest.idle;
import static com.example.amortization.MainActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

	/**
	 * A down and an up at one point, 50 ms apart, with no move between them, so PieChart never
	 * starts turning and treats the pair as a tap.
	 */
	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void showsTheLoanFromTheMenuAndNamesATappedSlice() throws Exception {
		Activity main = launch();
		calculate(main, "100000", "6", "30");
		shadowOf(main).clickMenuItem(R.id.action_chart);
		Intent intent = shadowOf(main).getNextStartedActivity();
		Chart chart = Robolectric.buildActivity(Chart.class, intent).setup().get();

		// slices go clockwise from three o'clock: principal (46 %) holds six o'clock, interest twelve
		View pie = ((ViewGroup) chart.findViewById(R.id.mainLayout)).getChildAt(0);
		// Principal is 100,000 of 215,838.19, about 46.3 %, so it spans 0° to about 166.8° from
		// three o'clock. A point below the centre (90°) falls in it, and a point above (270°)
		// falls in interest.
		float cx = pie.getWidth() / 2f, cy = pie.getHeight() / 2f, r = pie.getHeight() / 4f;
		tap(pie, cx, cy + r);
		assertEquals("本金 = 100,000.00", ShadowToast.getTextOfLatestToast());
		tap(pie, cx, cy - r);
		assertEquals("總利息 = 115,838.19", ShadowToast.getTextOfLatestToast());

		// The totals live on the application object; after they change, a fresh chartAll shows
		// toasts with the new values, written as floats.
		GlobalClass totals = (GlobalClass) chart.getApplication();
		totals.setPrincipal(150000f);
		totals.setTotalInterest(50000f);
		chart.new chartAll().execute();
		// Runs the work the task posted to the main looper, so its toasts exist before they are
		// checked.
		idle();
		assertTrue(ShadowToast.showedToast("150000.0"));
		assertTrue(ShadowToast.showedToast("50000.0"));
	}
}
