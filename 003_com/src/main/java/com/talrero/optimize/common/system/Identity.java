// The component identity file ./system/Identity.xml.
package com.talrero.optimize.common.system;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * This class represents the "./system/Identity.xml" file:
 * &lt;identity id="1" name="WSDC1" type="Data Collection Services" version="1.0"/&gt;
 */
public class Identity {

	private long id;
	private String name;
	private String type;
	private String version;

	/**
	 * Build an identity from an XML representation. Null or malformed input, or an id that is
	 * not a number, throws.
	 */
	public static Identity fromXML(byte xmlBytes[]) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		// Disable XML External Entity
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		Element root = dbf.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(xmlBytes))).getDocumentElement();
		Identity identity = new Identity();
		identity.id = Long.parseLong(root.getAttribute("id"));
		identity.name = root.getAttribute("name");
		identity.type = root.getAttribute("type");
		identity.version = root.getAttribute("version");
		return identity;
	}

	public long getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

}
