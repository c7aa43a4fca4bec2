/* Stand-in for the web-services library's registry exception: publishing or binding failed. */
package electric.registry;

public class RegistryException extends Exception {
	private static final long serialVersionUID = 1L;

	public RegistryException(String message, Throwable cause) {
		super(message, cause);
	}
}
