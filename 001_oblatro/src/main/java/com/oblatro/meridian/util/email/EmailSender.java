package com.oblatro.meridian.util.email;

import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Sends an alert email to a set of recipients (address to name) through the SMTP host of the
 * system property "mail.smtp.host" and port of "mail.smtp.port" (default 25), from the address of "mail.from".
 */
public class EmailSender {

	private final Map<String, String> recipients;
	private String subject;
	private String content;

	protected EmailSender(Map<String, String> recipients) {
		this.recipients = recipients;
	}

	public static EmailSender getInstance(Map<String, String> recipients) {
		return new EmailSender(recipients);
	}

	/**
	 * A sender for the recipients; the database template is not needed to send.
	 */
	public static EmailSender getInstance(Map<String, String> recipients, JdbcTemplate jt) {
		return new EmailSender(recipients);
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @throws IllegalStateException if the mail cannot be sent
	 */
	public void send() {
		Properties props = new Properties();
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "localhost"));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
		try {
			MimeMessage msg = new MimeMessage(Session.getInstance(props));
			msg.setFrom(new InternetAddress(System.getProperty("mail.from", "meridian@localhost")));
			for (Map.Entry<String, String> r : recipients.entrySet()) {
				msg.addRecipient(Message.RecipientType.TO, new InternetAddress(r.getKey(), r.getValue()));
			}
			msg.setSubject(subject);
			msg.setText(content);
			Transport.send(msg);
		} catch (MessagingException e) {
			throw new IllegalStateException("Cannot send email '" + subject + "'", e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException("Cannot send email '" + subject + "'", e);
		}
	}
}
