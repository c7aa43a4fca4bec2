/* Stand-in for the web-services library's service descriptor: a properties file naming the service's interface and class. */
package electric.service.descriptor;

import electric.glue.context.ServiceContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class ServiceDescriptor {
	private final Class<?> serviceInterface;
	private final Object service;
	private ServiceContext context;

	/**
	 * Reads "interface" and "class" from the file and creates the service with its no-argument
	 * constructor.
	 */
	public ServiceDescriptor(File file) throws Exception {
		Properties properties = new Properties();

		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		serviceInterface = Class.forName(properties.getProperty("interface"));
		service = Class.forName(properties.getProperty("class")).getDeclaredConstructor().newInstance();
	}

	public void setContext(ServiceContext context) {
		this.context = context;
	}

	public ServiceContext getContext() {
		return context;
	}

	public Class<?> getInterface() {
		return serviceInterface;
	}

	public Object getService() {
		return service;
	}
}
