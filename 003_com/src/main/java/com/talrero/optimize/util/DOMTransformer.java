/*
 * Converts a parsed DOM document into some object; any exception may propagate.
 */
package com.talrero.optimize.util;

import org.w3c.dom.Document;

public interface DOMTransformer
{
	public Object transform(Document xml)
	throws Exception;
}
