/* Stand-in for the web-services library's log: hands the stand-in's own events to the registered loggers. */
package electric.util.log;

import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Log {
	/** Servers started and stopped. */
	public static final String SERVER_EVENT = "SERVER";
	/** Services published and unpublished. */
	public static final String REGISTRY_EVENT = "REGISTRY";

	private static final Hashtable<String, Boolean> explicitLogging = new Hashtable<>(
			Map.of(SERVER_EVENT, Boolean.TRUE, REGISTRY_EVENT, Boolean.TRUE));
	private static final Map<String, Logger> loggers = new LinkedHashMap<>();

	/** The event categories that are switched on. */
	public static Hashtable<String, Boolean> getExplicitLogging() {
		return explicitLogging;
	}

	public static synchronized void addLogger(String name, Logger logger) {
		loggers.put(name, logger);
	}

	/**
	 * Hands the event to each logger, once even when it is registered under several names, that
	 * logs its category.
	 */
	public static void log(String category, String message, Object object) {
		Set<Logger> receivers = Collections.newSetFromMap(new IdentityHashMap<>());

		synchronized (Log.class) {
			receivers.addAll(loggers.values());
		}
		for (Logger logger : receivers) {
			if (logger.isLogging(category)) {
				logger.event(message, object, new Date());
			}
		}
	}
}
