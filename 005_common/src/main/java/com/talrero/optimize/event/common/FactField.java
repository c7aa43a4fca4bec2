/*
 * Pairs a canonical event definition with one of its canonical fact attributes as a plain holder
 * that performs no checks on either value.
 */
package com.talrero.optimize.event.common;

/**
 * Represents the Canonical Definition for a Fact Attribute.
 * 
 */
public class FactField
{	
	private CanonicalEventDefinition canonicalEventDefinition;
	private CanonicalFactAttribute canonicalFactAttribute;
	
	/**
	 * Leaves both references null until the setters fill them in.
	 */
	public FactField()
	{;}
	
	public FactField(CanonicalEventDefinition canonicalEventDefinition, CanonicalFactAttribute canonicalFactAttribute)
	{
		this.canonicalEventDefinition = canonicalEventDefinition;
		this.canonicalFactAttribute = canonicalFactAttribute;
	}
	
	public CanonicalEventDefinition getCanonicalEventDefinition() {
		return canonicalEventDefinition;
	}
	public CanonicalFactAttribute getCanonicalFactAttribute() {
		return canonicalFactAttribute;
	}
	public void setCanonicalEventDefinition(
			CanonicalEventDefinition canonicalEventDefinition) {
		this.canonicalEventDefinition = canonicalEventDefinition;
	}
	public void setCanonicalFactAttribute(
			CanonicalFactAttribute canonicalFactAttribute) {
		this.canonicalFactAttribute = canonicalFactAttribute;
	}
}
