/*
 * Keeps configuration domains in step across stacks over an ICommunication link, using a request
 * topic, a reply queue and a change topic. For every domain the subclass names, start registers a
 * listener that answers ping requests with createPingReplyData, a listener for replies addressed
 * to this stack, and a listener for change notifications. Only then does it broadcast one ping per
 * domain. Replies and change notifications both land in handleChangeNotification, so a subclass
 * treats an initial snapshot and a later change the same way. All setters must run before start,
 * since start reads the communication, stack id and destination names.
 */
package com.talrero.optimize.service.external;

import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.service.external.comm.IMessageCallback;
import com.talrero.optimize.stack.StackIdentifier;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

public abstract class AbstractRequestReplyModel {

	private ICommunication communication;
	protected StackIdentifier stackId;
	/**
	 * setCacheChangeTopic fills configTopic, setCacheRequestTopic fills configRequestTopic and
	 * setCacheReplyQueue fills configReplyQueue.
	 */
	private String configTopic;
	private String configRequestTopic;
	private String configReplyQueue;

	/**
	 * Listeners are registered before the pings go out so that replies to those pings already have
	 * a receiver waiting.
	 */
	public synchronized void start() throws UnknownHostException {
		setupForPingRequest();
		setupForPingReply();
		receiveChangeNotifications();
		sendPingRequest();
	}

	public synchronized void setCommunication(ICommunication jmsCommunication) {
		this.communication = jmsCommunication;
	}

	public synchronized void setStackId(StackIdentifier stackId) {
		this.stackId = stackId;
	}

	public synchronized void setCacheChangeTopic(String cacheChangeTopic) {
		this.configTopic = cacheChangeTopic;
	}

	public synchronized void setCacheRequestTopic(String cacheRequestTopic) {
		this.configRequestTopic = cacheRequestTopic;
	}

	public synchronized void setCacheReplyQueue(String cacheReplyQueue) {
		this.configReplyQueue = cacheReplyQueue;
	}

	// Request-reply support for configuration domains

	protected abstract String[] getConfigDomains();

	private static class PingRequest implements Serializable {
		private static final long serialVersionUID = -36798873442582016L;

		private String pingOrigin;
	}

	private static class PingReply implements Serializable {
		private static final long serialVersionUID = 8241524019065377031L;

		private Object data;
		private String domain;
	}

	private void sendPingRequest() {

		for (int i = 0; i < getConfigDomains().length; i++) {
			String configDomain = getConfigDomains()[i];

			PingRequest pingRequest = new PingRequest();
			// Each request carries this stack's local identifier, which the answering side copies
			// into the reply's destination property.
			pingRequest.pingOrigin = stackId.localIdentifier();

			Map<String, String> properties = new HashMap<String, String>();
			properties.put("configDomain", configDomain);

			this.communication.send(this.configRequestTopic,
					(Serializable) pingRequest, properties);
		}
	}

	private void setupForPingRequest() {
		final String[] configDomains = getConfigDomains();
		for (int i = 0; i < configDomains.length; i++) {

			final String configDomain = configDomains[i];
			// For a domain named prices the selector reads configDomain = 'prices', so each
			// listener sees only requests for its own domain.
			String domainSelector = "configDomain = '" + configDomain + "'";

			this.communication.receive(this.configRequestTopic,
					domainSelector, new IMessageCallback() {

						public void onMessage(String destination,
								ObjectMessage objectMessage)
								throws JMSException {

							PingRequest pingRequest = (PingRequest) objectMessage
									.getObject();

							PingReply reply = new PingReply();
							reply.data = createPingReplyData();
							reply.domain = configDomain;

							Map<String, String> properties = new HashMap<String, String>();
							// The destination property routes the reply back; only a stack whose
							// reply selector names that identifier receives it.
							properties.put("destination", pingRequest.pingOrigin);
							properties.put("configDomain", configDomain);

							AbstractRequestReplyModel.this.communication.send(
									AbstractRequestReplyModel.this.configReplyQueue,
									(Serializable) reply, properties);
						}
					});
		}
	}

	private void setupForPingReply() {
		final String[] configDomains = getConfigDomains();
		for (int i = 0; i < configDomains.length; i++) {

			final String configDomain = configDomains[i];
			// With local identifier A and domain prices this gives configDomain = 'prices' AND
			// destination = 'A', which filters out replies meant for other stacks.
			String domainSelector = "configDomain = '"
					+ configDomain
					+ "' AND "
					+ "destination = '"
					+ AbstractRequestReplyModel.this.stackId.localIdentifier()
					+ "'";

			this.communication.receive(this.configReplyQueue,
					domainSelector, new IMessageCallback() {

						public void onMessage(String destination,
								ObjectMessage objectMessage)
								throws JMSException {

							PingReply pingReply = (PingReply) objectMessage
									.getObject();

							// A reply is handled as a change notification for its domain, carrying
							// whatever data the answering stack built.
							handleChangeNotification(pingReply.domain,
									pingReply.data);
						}
					});
		}
	}

	protected abstract Object createPingReplyData();

	// Change notification support for configuration domains

	public synchronized void sendChangeNotification(String configDomain,
			Serializable notification) {

		// Receivers on the change topic filter on this configDomain property, so a notification
		// reaches only the listeners of that domain.
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("configDomain", configDomain);

		this.communication.send(this.configTopic, notification, properties);
	}

	private void receiveChangeNotifications() {
		final String[] configDomains = getConfigDomains();
		for (int i = 0; i < configDomains.length; i++) {

			final String configDomain = configDomains[i];
			String domainSelector = "configDomain = '" + configDomain + "'";

			this.communication.receive(this.configTopic, domainSelector,
					new IMessageCallback() {

						public void onMessage(String destination,
								ObjectMessage objectMessage)
								throws JMSException {

							// The domain comes from the closure, not from the message, and the
							// payload is passed on unchanged.
							handleChangeNotification(configDomain,
									objectMessage.getObject());
						}
					});
		}
	}

	protected abstract void handleChangeNotification(String configDomain,
			Object notification);
}
