/* Stand-in for the web-services library's service context: the endpoint URL a service is published at. */
package electric.glue.context;

public class ServiceContext {
	private String endpoint;

	public void addEndpoint(String url) {
		endpoint = url;
	}

	public String getEndpoint() {
		return endpoint;
	}

	/** The stand-in's wire has no SOAP style. */
	public void setDocumentStyle() {
	}

	/** The stand-in's wire has no SOAP encoding. */
	public void setLiteralUse() {
	}
}
