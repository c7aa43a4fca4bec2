/* Stand-in for the web-services library's element enumeration. */
package electric.xml.dom;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class Elements {
	private final Iterator<Element> elements;

	Elements(List<Element> elements) {
		this.elements = elements.iterator();
	}

	public boolean hasMoreElements() {
		return elements.hasNext();
	}

	public Element next() {
		return elements.next();
	}
}
