/* Stand-in for the web-services library's servlet configuration: a servlet class with its init parameters. */
package electric.servlet;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;

import org.eclipse.jetty.servlet.ServletHolder;

public class Config {
	private final String name;
	private final String className;
	private final Map<String, String> initParameters = new HashMap<>();

	public Config(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public void addInitParameter(String name, String value) {
		initParameters.put(name, value);
	}

	ServletHolder newHolder() throws ClassNotFoundException {
		ServletHolder holder = new ServletHolder(name, Class.forName(className).asSubclass(Servlet.class));
		holder.setInitParameters(initParameters);
		return holder;
	}

	public String toString() {
		return name + " (" + className + ")";
	}
}
