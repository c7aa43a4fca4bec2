/*
 * Prepares the JMS destinations and connection factory of a Universal Messaging realm and binds
 * them in the given JNDI Context. Each public entry point (init, refresh,
 * ensureExistingDestination) follows the same pattern. It opens a fresh session through
 * initSession, works through findNode and createUMNode, binds names with lookup-or-rebind, and
 * closes the session in finally. The private helpers all dereference _nSession, so they work only
 * between initSession and that finally block. init creates whatever is missing, while refresh
 * requires the topics and queues to exist already.
 */
package com.talrero.optimize.jndiUtil;

import com.pcbsys.nirvana.client.nAbstractChannel;
import com.pcbsys.nirvana.client.nBaseClientException;
import com.pcbsys.nirvana.client.nChannel;
import com.pcbsys.nirvana.client.nChannelAttributes;
import com.pcbsys.nirvana.client.nChannelStorePermission;
import com.pcbsys.nirvana.client.nDurableAttributes;
import com.pcbsys.nirvana.client.nFindResult;
import com.pcbsys.nirvana.client.nQueue;
import com.pcbsys.nirvana.client.nQueueStorePermission;
import com.pcbsys.nirvana.client.nSession;
import com.pcbsys.nirvana.client.nSessionAttributes;
import com.pcbsys.nirvana.client.nSessionFactory;
import com.pcbsys.nirvana.client.nStorePermission;
import com.pcbsys.nirvana.client.nStorePermissionGenerator;
import com.pcbsys.nirvana.nJMS.ConnectionFactoryImpl;
import com.pcbsys.nirvana.nJMS.DestinationImpl;
import com.pcbsys.nirvana.nJMS.QueueImpl;
import com.pcbsys.nirvana.nJMS.TopicImpl;
import com.talrero.optimize.jms.JMSConstants;
import com.talrero.optimize.jms.JMSDestinationPrefixUtil;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.service.external.comm.IMessageConstants;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;

public class NirvanaJMSConfig implements JMSConstants {

	/**
	 * System property read by isEnforceFullPriv; when it is unset, it defaults to "true", which
	 * grants everyone full privileges on newly created queues and channels.
	 */
	public static final String OPT_UM_ENFORCE_FULL_PRIV = "opt.um.enforceFullPriv";

	private static final String EVERY_USER = "*";
	private static final String EVERY_HOST = "*";
	private static final String EVERYONE = EVERY_USER + "@" + EVERY_HOST;
	private static final String QUEUE_WINDOW_SIZE = "1050";

	/**
	 * Realm URL taken from Context.PROVIDER_URL; it is used to open the session and is the value
	 * the connection factory's RNAME is forced to, and it is null if the property is absent.
	 */
	private final String _rname;

	/**
	 * Non-null only during a public call: initSession sets it and each public method's finally
	 * block closes and clears it.
	 */
	private nSession _nSession;

	private final Context _context;

	private final Properties _properties;
	
	

	public NirvanaJMSConfig(Context context, Properties properties) {
		if (context == null) {
			throw new IllegalArgumentException("context argument cannot be null");
		}

		if (properties == null) {
			throw new IllegalArgumentException("properties argument cannot be null");
		}

		_context = context;
		// The properties are cloned, so later puts on the caller's object do not change the realm
		// URL or the SSL settings used here.
		_properties = (Properties) properties.clone();
		_rname = _properties.getProperty(Context.PROVIDER_URL);
	}

	/**
	 * The steps run in a fixed order: the session must exist before any lookup, and the context
	 * cluster check runs before anything is created. Any failure is wrapped in a RuntimeException,
	 * and the session is closed either way.
	 */
	public void init() {
		// increase default queue window size
		System.setProperty("nirvana.queueWindowSize", QUEUE_WINDOW_SIZE);

		try {
			initSession();
			validateContextCluster();
			initTopics(true);
			initQueues(true);
			initDestinationsWithSpecialNeeds();
			initConnectionFactory();
		} catch (Exception e) {
			throw new RuntimeException("JMS Provider admin objects initialization error!", e);
		} finally {
			if (_nSession != null) {
				_nSession.close();
				_nSession = null;
			}
		}
	}

	/**
	 * Fails only when naming/defaultContext exists with a clusterwide flag that differs from the
	 * session's cluster membership; a missing node passes.
	 */
	private void validateContextCluster() throws Exception {
		String path = "naming/defaultContext";
		nFindResult contextNode = findNode(path);
		forceClusterSettings(contextNode, "naming/defaultContext");
	}

	/**
	 * SSL is configured only when javax.net.ssl.enabled parses as true (case-insensitive "true");
	 * an absent value means a plain session.
	 */
	private void initSession() throws nBaseClientException {
		nSessionAttributes sessionAttributes = new nSessionAttributes(_rname);
		if (Boolean.valueOf(_properties.getProperty("javax.net.ssl.enabled"))) {
			String keyStorePath = _properties.getProperty("nirvana.ssl.keystore.path");
			sessionAttributes.setKeystore((keyStorePath), _properties.getProperty("nirvana.ssl.keystore.pass"), _properties.getProperty("nirvana.ssl.keystore.cert"));
			sessionAttributes.setTruststore((_properties.getProperty("nirvana.ssl.truststore.path")), _properties.getProperty("nirvana.ssl.truststore.pass"));
		}
		_nSession = nSessionFactory.create(sessionAttributes);
		_nSession.init();
	}

	/**
	 * A type of "queue" or "topic" selects the prefix. Any other value, for example "Queue", uses
	 * the bare name and, because it is not "queue", creates a channel and binds a TopicImpl.
	 */
	public void ensureExistingDestination(String name, String type) throws Exception {
		try {
			initSession();
			validateContextCluster();
			String path;

			if ("queue".equals(type)) {
				path = JMSDestinationPrefixUtil.prefixQueue(name);
			} else if ("topic".equals(type)) {
				path = JMSDestinationPrefixUtil.prefixTopic(name);
			} else {
				path = name;
			}

			// An existing node is left as it is, whatever its attributes; creation happens only
			// when findNode returns null.
			nFindResult node = findNode(path);
			//create
			if (node == null) {
				createUMNode(path, "queue".equals(type));
			}
			// Bind
			try {
				// A successful lookup means the name is already bound; any exception from lookup,
				// not only a missing name, leads to a rebind.
				_context.lookup(path);
			} catch (Exception e) {
				_context.rebind(path, "queue".equals(type) ? new QueueImpl(path) : new TopicImpl(path));
				LoggingUtil.logString(getClass(), Level.INFO, "Bound " + type + " " + path + " to JNDI context");
			}
		} finally {
			if (_nSession != null) {
				_nSession.close();
				_nSession = null;
			}
		}
	}


	/**
	 * With createIfMissing false, as refresh calls it, the first missing topic throws; topics
	 * checked before it have already been bound.
	 */
	private void initTopics(boolean createIfMissing) throws Exception {
		for (String topic : IMessageConstants.TOPICS) {
			String path = JMSDestinationPrefixUtil.prefixTopic(topic);
			nFindResult tNode = findNode(path);
			
			if (tNode == null) {
				if (!createIfMissing) {
					throw new RuntimeException(path + " does not exist in Universal Messaging Realm.");
				}
				createUMNode(path, false);
			}
			
			// Bind
			try {
				_context.lookup(path);
			} catch (Exception e) {
				_context.rebind(path, new TopicImpl(path));
				LoggingUtil.logString(getClass(), Level.INFO, "Bound Topic " + path + " to JNDI context");
			}
		}
	}

	/**
	 * Mirrors initTopics for queues, creating queue nodes and binding QueueImpl objects.
	 */
	private void initQueues(boolean createIfMissing) throws Exception {
		for (String queue : IMessageConstants.QUEUES) {
			String path = JMSDestinationPrefixUtil.prefixQueue(queue);
			nFindResult qNode = findNode(path);

			if (qNode == null) {
				if (!createIfMissing) {
					throw new RuntimeException(path + " does not exist in Universal Messaging Realm.");
				}
				createUMNode(path, true);
			}
			// Bind
			try {
				_context.lookup(path);
			} catch (Exception e) {
				_context.rebind(path, new QueueImpl(path));
				LoggingUtil.logString(getClass(), Level.INFO, "Bound Queue " + path + " to JNDI context");
			}
		}
	}

	/**
	 * For each Destination value, an existing node with a TTL of 0 is deleted and recreated with
	 * the destination's TTL, while a node with any non-zero TTL is kept even if it differs.
	 * Example: a destination TTL of 60000 and an existing TTL of 0 leads to deletion and
	 * recreation with 60000; an existing TTL of 30000 is left untouched.
	 */
	private void initDestinationsWithSpecialNeeds() throws Exception {
		for (IMessageConstants.Destination destination : IMessageConstants.Destination.values()) {
			String path = destination.getType() == IMessageConstants.DestinationType.QUEUE ?
					JMSDestinationPrefixUtil.prefixQueue(destination.getName()) :
					JMSDestinationPrefixUtil.prefixTopic(destination.getName());
			
			nFindResult nirvanaNode = findNode(path);
			// check if exists.
			if (nirvanaNode != null) {
				nChannelAttributes attributes = nirvanaNode.getAttributes();
				if (attributes.getTTL() == 0) { // a node without time to live is recreated with the destination's one
					if (destination.getType() == IMessageConstants.DestinationType.QUEUE) {
						LoggingUtil.logString(getClass(), Level.DEBUG, "Removing queue " + path);
						_nSession.deleteQueue(attributes);
					} else {
						LoggingUtil.logString(getClass(), Level.DEBUG, "Removing topic " + path);
						_nSession.deleteChannel(attributes);
					}
					createUMNode(path, destination.getType() == IMessageConstants.DestinationType.QUEUE, destination.getTimeToLive());
				}
			} else { // create it
				createUMNode(path, destination.getType() == IMessageConstants.DestinationType.QUEUE, destination.getTimeToLive());
			}
			// Bind
			try {
				_context.lookup(path);
			} catch (Exception e) {
				_context.rebind(path, destination.getType() == IMessageConstants.DestinationType.QUEUE ?
						new QueueImpl(path) :
						new TopicImpl(path));
				LoggingUtil.logString(getClass(), Level.INFO, "Bound " + (destination.getType() == IMessageConstants.DestinationType.QUEUE ? "queue " : "topic ") + path + " to JNDI context");
			}
		}
	}

	/**
	 * Returns the node unchanged; only a non-null node whose clusterwide flag differs from the
	 * session's membership raises an error.
	 */
	private nFindResult forceClusterSettings(nFindResult leafNode, String path) throws Exception {
		if (leafNode != null && leafNode.getAttributes().isClusterWide() != _nSession.isMemberOfCluster()) {
			String msg = "Required resource: " + path + " does not have the appropriate clusterwide setting. Refer to the Universal Messaging documenation for steps to resolution.";
			throw new RuntimeException(msg);
		}
		return leafNode;
	}

	/**
	 * Creates a node with TTL 0, the same value initDestinationsWithSpecialNeeds tests to decide
	 * that a node has no time to live.
	 */
	private nAbstractChannel createUMNode(String path, boolean isQueue) throws Exception {
		return createUMNode(path, isQueue, 0);
	}
	
	/**
	 * The clusterwide flag is copied from the session's cluster membership, so nodes created here
	 * pass the check in forceClusterSettings. Queues are created with useJMSEngine(false) and
	 * channels with useJMSEngine(true).
	 */
	private nAbstractChannel createUMNode(String path, boolean queue, long timeToLive) throws Exception {
		if (path == null) {
			throw new IllegalArgumentException("path argument cannot be null");
		}
		nChannelAttributes nca = new nChannelAttributes();
		nca.setName(path);
		nca.setType(3);
		nca.setClusterWide(_nSession.isMemberOfCluster());
		nca.getProperties().setPerformAutomaticMaintenance(true);

		nca.setTTL(timeToLive);
		nAbstractChannel channel = null;
		if (queue) {
			nca.useJMSEngine(false);
			channel = createQueue(nca);
			LoggingUtil.logString(getClass(), Level.INFO, "Created Queue " + path);
		} else {
			nca.useJMSEngine(true);
			channel = createChannel(nca);
			LoggingUtil.logString(getClass(), Level.INFO, "Created Channel " + path);
		}
		return channel;
	}

	/**
	 * When isEnforceFullPriv holds, the queue is created with a single permission entry giving
	 * "*@*" full queue privileges; otherwise no permissions are passed.
	 */
	private nQueue createQueue(nChannelAttributes channelAttributes) throws Exception {
		if (isEnforceFullPriv()) {
			nStorePermission storePermission = nStorePermission.createForUser(//
					EVERYONE, //
					nStorePermissionGenerator.getQueuePermissions(EnumSet.of(nQueueStorePermission.FULL_PRIVILEGES) //
					));
			final Collection<nStorePermission> queuePermission = Arrays.asList(new nStorePermission[]{ storePermission });
			return _nSession.createQueue(channelAttributes, queuePermission);
		} else {
			return _nSession.createQueue(channelAttributes);
		}
	}

	/**
	 * Same rule as createQueue, using channel permissions instead.
	 */
	private nChannel createChannel(nChannelAttributes channelAttributes) throws Exception {
		if (isEnforceFullPriv()) {
			nStorePermission storePermission = nStorePermission.createForUser(//
					EVERYONE, //
					nStorePermissionGenerator.getChannelPermissions(EnumSet.of(nChannelStorePermission.FULL_PRIVILEGES) //
					));
			final Collection<nStorePermission> channelPermission = Arrays.asList(new nStorePermission[]{ storePermission });
			return _nSession.createChannel(channelAttributes, 0, channelPermission);
		} else {
			return _nSession.createChannel(channelAttributes);
		}
	}

	/**
	 * Looks up exactly one path. A result that carries an exception is treated like no result, so
	 * callers then try to create the node.
	 */
	private nFindResult findNode(String path) throws nBaseClientException {
		if (path == null) {
			throw new IllegalArgumentException("path argument cannot be null");
		}
		nFindResult[] foundNodes;
		nChannelAttributes[] attr = new nChannelAttributes[]{ new nChannelAttributes(path) };
		foundNodes = _nSession.find(attr);
		if (foundNodes != null && foundNodes.length > 0 && foundNodes[0].getException() == null) {
			return foundNodes[0];
		}
		return null;
	}

	/**
	 * Ensures the factory bound under connection_factory.name has synchronous persistent sends,
	 * RNAME equal to _rname and a Shared durable type. It rebinds only if one of these had to
	 * change. Example: a factory that differs only in syncSendPersistent being false is updated
	 * and rebound once.
	 */
	private void initConnectionFactory() {
		String connectionFactoryName = _properties.getProperty("connection_factory.name");
		try {
			ConnectionFactoryImpl umcf = (ConnectionFactoryImpl) _context.lookup(connectionFactoryName);
			boolean needsRebind = false;
			if (! umcf.getSyncSendPersistent()) {
				umcf.setSyncSendPersistent(true);
				needsRebind = true;
			}
			if (! umcf.getRNAME().equals(_rname)) {
				umcf.setRNAME(_rname);
				needsRebind = true;
			}
			if (! umcf.getDurableType().equals(nDurableAttributes.nDurableType.Shared)) {
				umcf.setDurableType(nDurableAttributes.nDurableType.Shared);
				needsRebind = true;
			}
			if (needsRebind) {
				_context.rebind(connectionFactoryName, umcf);
			}
		} catch (Exception e) {
			// Any failure above, such as a missing binding, an object of another type or a null
			// RNAME, leads to a new factory built from _rname; only a failed rebind is reported.
			ConnectionFactoryImpl connectionFactory = new ConnectionFactoryImpl(new DestinationImpl(_rname));
			connectionFactory.setSyncSendPersistent(true);
			connectionFactory.setDurableType(nDurableAttributes.nDurableType.Shared);
			try {
				_context.rebind(connectionFactoryName, connectionFactory);
			} catch (NamingException e1) {
				throw new RuntimeException("JMS connection factory binding error!", e1);
			}
		}
	}


	/**
	 * Unlike init, refresh skips the context cluster check and the destinations in
	 * IMessageConstants.Destination, and it throws instead of creating missing topics or queues.
	 */
	public void refresh() {
		try {
			initSession();
			initTopics(false);
			initQueues(false);
			initConnectionFactory();
		} catch (Exception e) {
			throw new RuntimeException("JMS Provider admin objects initialization error!", e);
		} finally {
			if (_nSession != null) {
				_nSession.close();
				_nSession = null;
			}
		}
	}

	/**
	 * Package-visible so that NirvanaJNDIContextProvider applies the same rule: "TRUE" or "true"
	 * enables it, and any other value such as "yes" disables it.
	 */
	static boolean isEnforceFullPriv() {
		return System.getProperty(OPT_UM_ENFORCE_FULL_PRIV, "true").equalsIgnoreCase("true");
	}
}
