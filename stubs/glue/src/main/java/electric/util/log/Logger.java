/* Stand-in for the web-services library's logger: receives the events of the categories it logs. */
package electric.util.log;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Logger {
	private final Set<String> categories = ConcurrentHashMap.newKeySet();

	public void startLogging(String category) {
		categories.add(category);
	}

	boolean isLogging(String category) {
		return categories.contains(category);
	}

	public abstract void event(String message, Object object, Date date);
}
