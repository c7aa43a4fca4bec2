/* Stand-in for the web-services library's message context, handed to interceptors; it carries nothing. */
package electric.util;

public class Context {
}
