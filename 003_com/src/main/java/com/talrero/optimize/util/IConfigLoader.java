package com.talrero.optimize.util;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;

/**
 * Loads an XML file checked against an XSD into a DOM Document; encoding names the character set
 * of the XML file, and the ErrorHandler variant hands validation errors to the caller.
 */
public interface IConfigLoader {

	/**
	 * Generate document using the xml file name and schema file name
	 * @param xmlName name of the xml file
	 * @param schemaName name of the xsd file
	 * @return populated document
	 * @throws IOException, FileNotFoundException
	 */
	public Document generateDocument(String xmlName, String schemaName, String encoding) throws IOException, FileNotFoundException;
	
	/**
	 * Generate document using the xml file name and schema file name and Error Handler
	 * @param xmlName name of the xml file
	 * @param schemaName name of the xsd file
	 * @return populated document
	 * @throws IOException, FileNotFoundException
	 */
	public Document generateDocumentWithValidation(String xmlName, String schemaName, String encoding, ErrorHandler errorHandler) throws IOException, FileNotFoundException;
	
}
