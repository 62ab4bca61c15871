/*
 * Builds one SMTP session per sender in the constructor and passes the object itself as the
 * Authenticator, so JavaMail asks getPasswordAuthentication for the stored login. Files given to
 * addAttachment collect in a multipart the object keeps. sendMail puts the body text in front of
 * those files, addresses the message and hands it to Transport. Call addAttachment before
 * sendMail, because host, port and SSL are read only once, when the sender is constructed.
 */
package com.example.amortization;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends mail with attachments over SMTP, logging in with the account it is given. Gmail's server
 * is the default; the system properties mail.smtp.host, mail.smtp.port and mail.smtp.ssl.enable
 * point it at another one.
 */
public class GMailSender extends Authenticator {
	private String user;
	private String password;
	private Session session;
	/**
	 * Holds the attachments in the order they were added; sendMail later inserts the body text
	 * ahead of them and sends the whole multipart as the message content.
	 */
	private MimeMultipart multipart = new MimeMultipart();

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;

		Properties props = new Properties();
		// A system property overrides its default only if it is set before construction. Port 465
		// with ssl.enable true means SMTP over TLS from the first byte.
		props.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
		props.setProperty("mail.smtp.port", System.getProperty("mail.smtp.port", "465"));
		props.setProperty("mail.smtp.ssl.enable", System.getProperty("mail.smtp.ssl.enable", "true"));
		// With auth on, JavaMail logs in and gets the user and password from
		// getPasswordAuthentication.
		props.setProperty("mail.smtp.auth", "true");
		session = Session.getInstance(props, this);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	public void addAttachment(String path, String name) throws MessagingException {
		MimeBodyPart part = new MimeBodyPart();
		part.setDataHandler(new DataHandler(new FileDataSource(path)));
		part.setFileName(name);
		multipart.addBodyPart(part);
	}

	// recipients are comma separated; the body goes before the attachments
	public void sendMail(String subject, String body, String sender, String recipients) throws MessagingException {
		MimeBodyPart text = new MimeBodyPart();
		text.setText(body);
		// Index 0 puts the text ahead of every attachment already added, so a receiver finds the
		// body as part 0 and the first file as part 1.
		multipart.addBodyPart(text, 0);

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(sender));
		message.setSubject(subject);
		// InternetAddress.parse splits the comma list and throws AddressException, a
		// MessagingException, when an address cannot be parsed.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		message.setContent(multipart);
		// Connects with the session's properties, sends, and closes; a refused connection or login
		// surfaces as a MessagingException.
		Transport.send(message);
	}
}
