/* Stand-in for the web-services library's document writer. */
package electric.xml.dom;

import java.io.File;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class WriterUtils {
	/** Writes the document, indented anew, to the file. */
	public static void write(Document document, File file) throws Exception {
		NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath()
				.evaluate("//text()[normalize-space()='']", document, XPathConstants.NODESET);

		for (int i = 0; i < blanks.getLength(); i++) {
			blanks.item(i).getParentNode().removeChild(blanks.item(i));
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		transformer.transform(new DOMSource(document), new StreamResult(file));
	}
}
