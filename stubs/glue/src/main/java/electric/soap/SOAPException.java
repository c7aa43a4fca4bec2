/* Stand-in for the web-services library's SOAP fault. */
package electric.soap;

public class SOAPException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String detail;

	public SOAPException(String message, String detail) {
		super(message);
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}
}
