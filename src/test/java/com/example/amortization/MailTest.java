/*
 * Checks mailing the schedule against GreenMail on a free loopback port. @Before starts the server
 * and sets the mail.smtp.* system properties that GMailSender reads when it is built; @After stops
 * the server and clears them, so later tests in the same JVM get the defaults back. Each test
 * computes a loan, opens the send dialog from the button or the menu, and enters an address
 * through send(). It then checks the confirmation, the delivered message with its .xls attachment,
 * or the refusal of bad input.
 */
package com.example.amortization;

import static com.example.amortization.MainActivityTest.calculate;
import static com.example.amortization.MainActivityTest.idle;
import static com.example.amortization.MainActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Mails through GMailSender to GreenMail, a real SMTP server started here on loopback. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {
	GreenMail greenMail;

	@Before
	public void startServer() {
		// dynamicPort() has GreenMail bind a free port instead of 3025, so parallel or leftover
		// servers don't clash; the bound port is read back below.
		greenMail = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		greenMail.start();
		greenMail.setUser("sender@mail.example", "sender@mail.example", "PASSWORD_PLACEHOLDER");
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
		// The plain SMTP setup speaks no TLS, so GMailSender's default of SSL on would fail here.
		System.setProperty("mail.smtp.ssl.enable", "false");
	}

	@After
	public void stopServer() {
		greenMail.stop();
		// Clearing rather than leaving the values keeps later GMailSender instances in this JVM
		// from pointing at a stopped server.
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
		System.clearProperty("mail.smtp.ssl.enable");
	}

	/** Types the address into the open sendemail dialog and presses 是. */
	static void send(String address) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.txtEmail)).setText(address);
		// idle() runs what the click posted to the main looper, so the toast or dialog it leads to
		// exists when the caller checks.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void mailsTheScheduleFromTheButtonAndTheMenu() throws Exception {
		Activity main = launch();
		calculate(main, "100000", "6", "30");
		main.findViewById(R.id.btnSendEmail2).performClick();
		send("someone@mail.example.com"); // a subdomain

		// The confirmation dialog names both the attached file and the address it went to.
		String confirmation = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(confirmation.contains("amortList.xls") && confirmation.contains("someone@mail.example.com"));
		// Blocks until the server holds at least one message or 10,000 ms pass, and returns
		// whether it arrived.
		assertTrue(greenMail.waitForIncomingEmail(10000, 1));
		MimeMessage message = greenMail.getReceivedMessages()[0];
		assertEquals("someone@mail.example.com", message.getAllRecipients()[0].toString());
		assertEquals("amortList", message.getSubject());
		// Part 0 is the body text GMailSender puts first; part 1 is the first attachment.
		BodyPart file = ((MimeMultipart) message.getContent()).getBodyPart(1);
		assertEquals("amortList.xls", file.getFileName());
		Sheet sheet = Workbook.getWorkbook(file.getInputStream()).getSheet(0);
		// Thirty years of monthly terms gives 360 rows, plus the header row, for 361.
		assertEquals(361, sheet.getRows());
		assertEquals("期數", sheet.getCell(0, 0).getContents());

		shadowOf(main).clickMenuItem(R.id.action_sendmail);
		send("other@example.info"); // a top-level domain of four letters
		// The count is now 2, so the second send is read at index 1.
		assertTrue(greenMail.waitForIncomingEmail(10000, 2));
		assertEquals("other@example.info", greenMail.getReceivedMessages()[1].getAllRecipients()[0].toString());
	}

	@Test
	public void refusesAnEmptyOrMalformedAddress() throws Exception {
		Activity main = launch();
		calculate(main, "100000", "6", "30");
		main.findViewById(R.id.btnSendEmail2).performClick();
		// An empty address is refused with a toast before any mail is built.
		send("");
		assertEquals("請輸入電郵", ShadowToast.getTextOfLatestToast());

		shadowOf(main).clickMenuItem(R.id.action_sendmail);
		// A domain with no dot in it is refused with a 電郵格式 dialog.
		send("someone@example");
		assertEquals("電郵格式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Neither refused address produced a message on the server.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}
}
