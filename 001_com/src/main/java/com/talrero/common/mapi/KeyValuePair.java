package com.talrero.common.mapi;

import java.io.Serializable;
import java.util.Objects;

/**
 * An attribute name and its value, as carried by events and dimensions. Equal by both parts, so
 * that dimensions holding the same pairs are equal.
 */
public class KeyValuePair implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The attribute name. */
	private String attribute;

	/** The attribute value; may be null. */
	private String value;

	/**
	 * Constructs the pair.
	 * @param inAttribute attribute name.
	 * @param inValue attribute value.
	 */
	public KeyValuePair(String inAttribute, String inValue) {
		attribute = inAttribute;
		value = inValue;
	}

	/**
	 * @return the attribute name.
	 */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * @return the attribute value.
	 */
	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof KeyValuePair)) {
			return false;
		}
		KeyValuePair pair = (KeyValuePair) o;
		return Objects.equals(attribute, pair.attribute) && Objects.equals(value, pair.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(attribute, value);
	}
}
