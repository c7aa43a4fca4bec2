/* Stand-in for the web-services library's unchecked exception: a service call lost its connection or failed with what its interface doesn't declare. */
package electric.util;

public class WrappedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WrappedException(Throwable cause) {
		super(cause);
	}
}
