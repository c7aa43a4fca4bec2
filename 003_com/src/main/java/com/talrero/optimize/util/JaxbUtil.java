package com.talrero.optimize.util;

import java.io.StringWriter;

import javax.xml.bind.JAXB;

public class JaxbUtil {

	/**
	 * Convert the given object instance to XML string representation.
	 * @param object JAXB instance.
	 * @return Returns generated XML string.
	 */
	public static String convertToXml(Object object){
		StringWriter writer = new StringWriter();
		// JAXB.marshal reports failures as the unchecked DataBindingException, so callers see no
		// checked exception.
		JAXB.marshal(object, writer);
		return writer.getBuffer().toString();
	}

}
