/* Stand-in for the web-services library's message: the reply of a service call, with the exception the call ended in. */
package electric.soap;

public class SOAPMessage {
	private final Throwable exception;

	public SOAPMessage(Throwable exception) {
		this.exception = exception;
	}

	public boolean isException() {
		return exception != null;
	}

	public Throwable getException() {
		return exception;
	}
}
