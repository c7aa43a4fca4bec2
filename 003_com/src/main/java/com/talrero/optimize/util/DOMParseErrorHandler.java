/*
 * Collects SAX errors and fatal errors as text so a caller can check hasError and read them after
 * a validating parse; warnings are ignored.
 */
package com.talrero.optimize.util;

public class DOMParseErrorHandler implements org.xml.sax.ErrorHandler
{
	boolean hasError = false;
	StringBuffer errors = new StringBuffer();

	// Handle exceptions
	public void warning(org.xml.sax.SAXParseException exception)
	throws org.xml.sax.SAXException
	{
	}

	public void error(org.xml.sax.SAXParseException exception)
	throws org.xml.sax.SAXException
	{
		recordException(exception);
	}

	public void fatalError(org.xml.sax.SAXParseException exception)
	throws org.xml.sax.SAXException
	{
		recordException(exception);
	}

	private void recordException(org.xml.sax.SAXParseException exception)
	{
		String msg = "Error at line " + exception.getLineNumber() + ", column "
				+ exception.getColumnNumber() + ": " + exception.getMessage() + "\n";
		this.errors.append(msg);
	}

	public boolean hasError()
	{
		// True once any error or fatal error has been recorded since construction or the last
		// clearError.
		return (this.errors.length() > 0);
	}

	public String getError()
	{
		return this.errors.toString();
	}

	public void clearError()
	{
		this.errors = null;
		this.errors = new StringBuffer();
	}

}
