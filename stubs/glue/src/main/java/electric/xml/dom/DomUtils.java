/* Stand-in for the web-services library's DOM helpers, on the JDK parser with document type declarations refused. */
package electric.xml.dom;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DomUtils {
	/** Parses and closes the stream; external entities can't be declared. */
	public static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

		try (InputStream stream = in) {
			return factory.newDocumentBuilder().parse(stream);
		}
	}

	public static Element getRoot(Document document) {
		return document.getDocumentElement();
	}

	/** The child elements. */
	public static Elements getElements(Element element) {
		return getElements(element, null);
	}

	/** The child elements of that name. */
	public static Elements getElements(Element element, String name) {
		List<Element> elements = new ArrayList<>();

		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && (name == null || name.equals(child.getNodeName()))) {
				elements.add((Element) child);
			}
		}
		return new Elements(elements);
	}

	/** The first child element of that name, null without one. */
	public static Element getElement(Element element, String name) {
		Elements elements = getElements(element, name);
		return elements.hasMoreElements() ? elements.next() : null;
	}

	public static boolean hasElement(Element element, String name) {
		return getElement(element, name) != null;
	}

	public static String getString(Element element) {
		return element.getTextContent();
	}

	public static void setString(Element element, String value) {
		element.setTextContent(value);
	}
}
