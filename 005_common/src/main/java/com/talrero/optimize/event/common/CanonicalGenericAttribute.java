package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 * Generic attributes carry the attribute name and value, along with the i-link
 * configuration information.
 * 
 * It can be used as a placeholder for all attributes whose structure is not
 * known.
 * 
 */

public class CanonicalGenericAttribute extends BaseCanonicalAttribute implements
		ICanonicalEventAttributeType, Serializable {

	/**
	 * Serialized form of a generic attribute.
	 */
	private static final long serialVersionUID = 7209325830008738036L;

	private String attribute;

	private String iLinkDefName;
	private String iLinkParamName;

	/**
	 * Constructs an empty generic attribute object.
	 */
	public CanonicalGenericAttribute() {
	}

	/**
	 * Constructs a canonical attribute object with a specified attribute name
	 * and field name in the canonical event.
	 * 
	 * @param attribute
	 *            the name of the attribute.
	 * @param eventFieldName
	 *            the name of the field with {@code attribute} in the canonical
	 *            event.
	 */
	public CanonicalGenericAttribute(String attribute, String eventFieldName) {
		super(eventFieldName);
		this.attribute = attribute;
	}

	/**
	 * Gets the name of the generic attribute type, which is always
	 * "Attribute".
	 * 
	 * @return the name of the generic attribute type.
	 */
	public String getTypeName() {
		return "Attribute";
	}

	@Override
	public String getTransformName() {
		return this.attribute;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talrero.optimize.event.common.ICanonicalEventAttributeType#
	 * getEventAttributeType()
	 */
	@Override
	public EventAttributeType getEventAttributeType() {
		// Generic attributes are always transactional, so their columns live in the transactional
		// column map.
		return EventAttributeType.TRANSACTION;
	}

	/**
	 * Gets the name of the attribute.
	 * 
	 * @return the name of the attribute.
	 */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * Sets/Updates the name of the attribute.
	 * 
	 * @param attribute
	 *            the name of the attribute.
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	/**
	 * Gets the name of the i-link definition used in the event.
	 * 
	 * @return the name of the i-link definition used in the event.
	 */
	public String getILinkDefName() {
		return iLinkDefName;
	}

	/**
	 * Sets/Updates the name of the i-link definition used in the event.
	 * 
	 * @param linkDefName
	 *            the name of the i-link definition used in the event.
	 */
	public void setILinkDefName(String linkDefName) {
		this.iLinkDefName = linkDefName;
	}

	/**
	 * Gets the name of the i-link definition parameter used in the event.
	 * 
	 * @return the name of the i-link definition parameter used in the event.
	 */
	public String getILinkParamName() {
		return iLinkParamName;
	}

	/**
	 * Sets/Updates the name of the i-link definition parameter used in the
	 * event.
	 * 
	 * @param linkParamName
	 *            the name of the i-link definition parameter used in the event.
	 */
	public void setILinkParamName(String linkParamName) {
		this.iLinkParamName = linkParamName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talrero.optimize.event.common.ICanonicalEventAttributeType#
	 * hasStructuralChanges(
	 * com.talrero.optimize.event.common.ICanonicalEventAttributeType)
	 */
	@Override
	public boolean hasStructuralChanges(
			ICanonicalEventAttributeType inputEventAttribute) {

		if (inputEventAttribute instanceof CanonicalGenericAttribute) {
			CanonicalGenericAttribute input = (CanonicalGenericAttribute) inputEventAttribute;
			// Two instances of this class report the same type unless one overrides it, so the
			// result is then false.
			return (this.getEventAttributeType() != input
					.getEventAttributeType());
		} else {
			return true;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talrero.optimize.event.common.ICanonicalEventAttributeType#getColumnNameKey
	 * ()
	 */
	@Override
	public String getColumnNameKey() {
		// The attribute name is the key into the transactional column map.
		return this.getAttribute();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Uses instanceof, so subclass instances may compare equal, unlike the exact class check
		// used for facts.
		if (!(o instanceof CanonicalGenericAttribute))
			return false;

		CanonicalGenericAttribute canonicalGenericAttribute = (CanonicalGenericAttribute) o;

		return this.attribute.equals(canonicalGenericAttribute.attribute)
				&& (iLinkDefName == null ? canonicalGenericAttribute
						.getILinkDefName() == null
						: iLinkDefName.equals(canonicalGenericAttribute
								.getILinkDefName()))
				&& (iLinkParamName == null ? canonicalGenericAttribute
						.getILinkParamName() == null : iLinkParamName
						.equals(canonicalGenericAttribute.getILinkParamName()));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int result = 0;
		result = attribute.hashCode();
		// Null i-link names add 0, which matches equals treating two nulls as equal.
		result += iLinkDefName != null ? iLinkDefName.hashCode() : 0;
		result += iLinkParamName != null ? iLinkParamName.hashCode() : 0;
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return String
				.format("CanonicalGenericAttribute [attribute=%s, iLinkDefName=%s, iLinkParamName=%s]",
						attribute, iLinkDefName, iLinkParamName);
	}

}
