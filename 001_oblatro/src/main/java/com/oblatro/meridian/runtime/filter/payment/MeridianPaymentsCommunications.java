package com.oblatro.meridian.runtime.filter.payment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the payment alerts of the accounts by email and SMS. The settings are read from the
 * build properties on the classpath: "communications.smtp.host" (default localhost) and
 * "communications.email.sender" for email, "communications.sms.url" for the SMS gateway, which is
 * sent the number and text as the form parameters "to" and "text".
 */
public class MeridianPaymentsCommunications {

	private static final Logger logger = LoggerFactory.getLogger(MeridianPaymentsCommunications.class);

	private static final String BUILD_PROPERTIES = "build.properties";

	private static Properties properties = new Properties();

	/**
	 * (Re)reads the communication settings; a missing file leaves every setting at its default.
	 */
	public static synchronized void loadBuildProperties() {
		Properties props = new Properties();
		try (InputStream in = MeridianPaymentsCommunications.class.getClassLoader().getResourceAsStream(BUILD_PROPERTIES)) {
			if (in != null) {
				props.load(in);
			} else {
				logger.warn("No " + BUILD_PROPERTIES + " on the classpath; default communication settings are used");
			}
		} catch (IOException e) {
			logger.error("Unable to read " + BUILD_PROPERTIES, e);
		}
		properties = props;
	}

	/**
	 * The address alerts are sent from.
	 */
	public static String getEmailSender() {
		return properties.getProperty("communications.email.sender", "meridian@localhost");
	}

	public static void sendEmail(String[] recipients, String subject, String text) throws MessagingException {
		Properties mailProps = new Properties();
		mailProps.put("mail.smtp.host", properties.getProperty("communications.smtp.host", "localhost"));
		MimeMessage msg = new MimeMessage(Session.getInstance(mailProps));
		msg.setFrom(new InternetAddress(getEmailSender()));
		for (String recipient : recipients) {
			msg.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient.trim()));
		}
		msg.setSubject(subject);
		msg.setText(text);
		Transport.send(msg);
	}

	/**
	 * @return true if the gateway accepted the message
	 */
	public static boolean sendSMS(String phoneNumber, String text) {
		String gatewayUrl = properties.getProperty("communications.sms.url");
		if (gatewayUrl == null) {
			logger.error("No SMS gateway configured (communications.sms.url)");
			return false;
		}
		try {
			byte[] body = ("to=" + URLEncoder.encode(phoneNumber, "UTF-8") + "&text=" + URLEncoder.encode(text, "UTF-8"))
					.getBytes(StandardCharsets.UTF_8);
			HttpURLConnection conn = (HttpURLConnection) new URL(gatewayUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			int status = conn.getResponseCode();
			conn.disconnect();
			return status >= 200 && status < 300;
		} catch (IOException e) {
			logger.error("Unable to send SMS to " + phoneNumber, e);
			return false;
		}
	}
}
