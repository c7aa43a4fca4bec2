/*
 * Stand-in for the web-services library's service registry. Published objects are served by every
 * HTTPContext (or only on the port of their context's endpoint), and bind returns a proxy that
 * calls them over HTTP. The wire is the stand-in's own: a POST to the service path carrying the
 * Java-serialized method name, parameter types and arguments, answered by the serialized result
 * or exception. A GET of <service>.wsdl answers for a published service. The interceptors named
 * in the system property electric.soap.interceptors (class names, comma-separated) see each reply.
 */
package electric.registry;

import electric.glue.context.ServiceContext;
import electric.glue.context.ThreadContext;
import electric.service.descriptor.ServiceDescriptor;
import electric.servlet.InboundHTTPRequest;
import electric.soap.ISOAPInterceptor;
import electric.soap.SOAPMessage;
import electric.util.Context;
import electric.util.WrappedException;
import electric.util.log.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Registry {
	private static final String INTERCEPTORS_PROPERTY = "electric.soap.interceptors";
	private static final String WSDL_SUFFIX = ".wsdl";
	private static final Logger LOG = LogManager.getLogger(Registry.class);

	/** Published services by name, the last segment of their path. */
	private static final Map<String, Service> services = new ConcurrentHashMap<>();

	public static void publish(String name, Object object) throws RegistryException {
		publish(name, object, null, null);
	}

	public static void publish(String name, Object object, ServiceContext context) throws RegistryException {
		publish(name, object, null, context);
	}

	public static void publish(String name, Object object, Class<?> serviceInterface, ServiceContext context)
			throws RegistryException {
		int port = -1;

		if (context != null && context.getEndpoint() != null) {
			try {
				URL endpoint = new URL(context.getEndpoint());
				port = endpoint.getPort() == -1 ? endpoint.getDefaultPort() : endpoint.getPort();
			} catch (IOException e) {
				throw new RegistryException("Invalid endpoint " + context.getEndpoint(), e);
			}
		}
		services.put(serviceName(name), new Service(object, serviceInterface != null ? serviceInterface : object.getClass(), port));
		Log.log(Log.REGISTRY_EVENT, "published", name);
	}

	public static void publish(String name, ServiceDescriptor descriptor) throws RegistryException {
		publish(name, descriptor.getService(), descriptor.getInterface(), descriptor.getContext());
	}

	/** Unpublishes by the name, or by the path ending in it. */
	public static void unpublish(String path) throws RegistryException {
		if (services.remove(serviceName(path)) != null) {
			Log.log(Log.REGISTRY_EVENT, "unpublished", path);
		}
	}

	/**
	 * Returns a proxy that calls the service at the URL (with or without ".wsdl"). A lost
	 * connection, and an exception the interface method doesn't declare, come out of a call as a
	 * WrappedException.
	 */
	public static Object bind(String url, Class<?> serviceInterface) throws RegistryException {
		String endpoint = url.endsWith(WSDL_SUFFIX) ? url.substring(0, url.length() - WSDL_SUFFIX.length()) : url;

		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + WSDL_SUFFIX).openConnection();
			int status = connection.getResponseCode();
			connection.disconnect();

			if (status != HttpURLConnection.HTTP_OK) {
				throw new RegistryException("No service at " + url + " (HTTP " + status + ")", null);
			}
		} catch (IOException e) {
			throw new RegistryException("Cannot reach " + url, e);
		}
		return Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[] { serviceInterface },
				(proxy, method, args) -> call(endpoint, method, args));
	}

	private static Object call(String endpoint, Method method, Object[] args) throws Throwable {
		Object[] reply;

		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
			connection.setDoOutput(true);
			connection.setChunkedStreamingMode(0);
			// a call is never resent, so it takes a fresh connection rather than one the server may have closed
			connection.setRequestProperty("Connection", "close");

			try (ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream())) {
				out.writeObject(new Object[] { method.getName(), method.getParameterTypes(), args });
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + endpoint);
			}
			try (ObjectInputStream in = new ObjectInputStream(connection.getInputStream())) {
				reply = (Object[]) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new WrappedException(e);
		}
		Throwable thrown = (Throwable) reply[1];

		if (thrown == null) {
			return reply[0];
		}
		for (Class<?> declared : method.getExceptionTypes()) {
			if (declared.isInstance(thrown)) {
				throw thrown;
			}
		}
		throw new WrappedException(thrown);
	}

	private static String serviceName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static void intercept(SOAPMessage reply) {
		for (String className : System.getProperty(INTERCEPTORS_PROPERTY, "").split(",")) {
			if (!className.trim().isEmpty()) {
				try {
					((ISOAPInterceptor) Class.forName(className.trim()).getDeclaredConstructor().newInstance()).intercept(reply, new Context());
				} catch (ReflectiveOperationException | ClassCastException e) {
					LOG.warn("Interceptor " + className + " not loaded: " + e);
				}
			}
		}
	}

	private static class Service {
		final Object object;
		final Class<?> serviceInterface;
		final int port;

		Service(Object object, Class<?> serviceInterface, int port) {
			this.object = object;
			this.serviceInterface = serviceInterface;
			this.port = port;
		}
	}

	/**
	 * Serves the published services below an HTTPContext.
	 */
	public static class ServiceServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			String path = request.getRequestURI();
			Service service = path.endsWith(WSDL_SUFFIX) ? find(path.substring(0, path.length() - WSDL_SUFFIX.length()), request) : null;

			if (service == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			} else {
				response.setContentType("text/plain");
				response.getWriter().println(service.serviceInterface.getName());
			}
		}

		protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
			Service service = find(request.getRequestURI(), request);
			Object[] call;

			if (service == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			try (ObjectInputStream in = new ObjectInputStream(request.getInputStream())) {
				call = (Object[]) in.readObject();
			} catch (ClassNotFoundException | ClassCastException e) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.toString());
				return;
			}
			Object result = null;
			Throwable thrown = null;

			ThreadContext.setHttpRequest(new InboundHTTPRequest(request));
			try {
				result = service.serviceInterface.getMethod((String) call[0], (Class<?>[]) call[1]).invoke(service.object, (Object[]) call[2]);
			} catch (InvocationTargetException e) {
				thrown = e.getCause();
			} catch (ReflectiveOperationException | RuntimeException e) {
				thrown = e;
			} finally {
				ThreadContext.setHttpRequest(null);
			}
			intercept(new SOAPMessage(thrown));
			response.setContentType("application/x-java-serialized-object");

			try (ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream())) {
				out.writeObject(new Object[] { result, thrown });
			}
		}

		private Service find(String path, HttpServletRequest request) {
			Service service = services.get(serviceName(path));
			return service != null && (service.port == -1 || service.port == request.getLocalPort()) ? service : null;
		}
	}
}
