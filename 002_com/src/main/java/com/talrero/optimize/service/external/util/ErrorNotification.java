package com.talrero.optimize.service.external.util;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A plain-text error mail sent through the given SMTP server.
 */
public class ErrorNotification {

	private String sender;
	private String to;
	private String mailServer;
	private String body;
	private String subject;

	public ErrorNotification(String sender, String to, String mailServer, String body, String subject) {
		this.sender = sender;
		this.to = to;
		this.mailServer = mailServer;
		this.body = body;
		this.subject = subject;
	}

	/**
	 * Sends the mail. Other mail settings, such as mail.smtp.port, come from the system
	 * properties.
	 */
	public void sendEmailNotification() throws Exception {
		Properties props = new Properties(System.getProperties());
		props.setProperty("mail.smtp.host", mailServer);
		MimeMessage message = new MimeMessage(Session.getInstance(props));
		message.setFrom(new InternetAddress(sender));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		message.setSubject(subject);
		message.setText(body);
		Transport.send(message);
	}
}
