package com.oblatro.meridian.devtools.email;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain text email through an SMTP host.
 */
public class EmailWrapper {

	private EmailWrapper() {
	}

	/**
	 * Sends the email; the SMTP login is used when a user name is given.
	 *
	 * @param recipients comma separated addresses
	 */
	public static void emailTo(String recipients, String from, String smtpHost, String subject,
			String body, final String smtpUsername, final String smtpPassword) throws MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", smtpHost);
		Authenticator auth = null;
		if (smtpUsername != null && smtpUsername.trim().length() > 0) {
			props.put("mail.smtp.auth", "true");
			auth = new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(smtpUsername, smtpPassword);
				}
			};
		}
		Session session = Session.getInstance(props, auth);
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		msg.setSubject(subject);
		msg.setText(body);
		Transport.send(msg);
	}
}
