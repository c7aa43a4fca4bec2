/* Stand-in for the web-services library's inbound request: the HTTP request of a service call. */
package electric.servlet;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class InboundHTTPRequest extends HttpServletRequestWrapper {
	public InboundHTTPRequest(HttpServletRequest request) {
		super(request);
	}

	/** The request stands for its own channel. */
	public InboundHTTPRequest getChannel() {
		return this;
	}

	/** The request stands for its caller's address. */
	public InboundHTTPRequest getRemoteXURL() {
		return this;
	}

	/**
	 * True when the caller's address is a loopback address or one of this machine's.
	 */
	public boolean hasLocalHost() {
		try {
			InetAddress address = InetAddress.getByName(getRemoteAddr());
			return address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null;
		} catch (IOException e) {
			return false;
		}
	}
}
