/*
 * Serializable value key that names a dimension by name, identity attribute and attribute flag.
 * equals and hashCode both use all three fields, so the key can be used in hashed maps and caches.
 */
package com.talrero.optimize.management;

import java.io.Serializable;

public class DimensionKey implements Serializable
{
	private String dimensionName;
	private String identityAttribute;
	private boolean attribute;

	private static final long serialVersionUID = 241392058687628073L;

	public DimensionKey(final String dimensionName,
			final String identityAttribute,
			final boolean attribute)
	{
		this.dimensionName = dimensionName;
		this.identityAttribute = identityAttribute;
		this.attribute = attribute;
	}

	public String getDimensionName()
	{
		return dimensionName;
	}

	public String getIdentityAttribute()
	{
		return identityAttribute;
	}

	public boolean isAttribute()
	{
		return attribute;
	}

	public boolean equals(final Object o)
	{
		if (this == o)
		{
			return true;
		}
		// Comparing classes means an instance of a subclass never equals a DimensionKey.
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		final DimensionKey that = (DimensionKey) o;

		if (attribute != that.attribute)
		{
			return false;
		}
		// Both string fields must be non-null; a null name or identity attribute throws
		// NullPointerException here and in hashCode.
		if (!dimensionName.equals(that.dimensionName))
		{
			return false;
		}
		if (!identityAttribute.equals(that.identityAttribute))
		{
			return false;
		}

		return true;
	}

	public int hashCode()
	{
		int result;
		result = dimensionName.hashCode();
		// Each step multiplies by 29 and adds the next field; with the flag true the result is 29
		// * (29 * nameHash + idHash) + 1.
		result = 29 * result + identityAttribute.hashCode();
		result = 29 * result + (attribute ? 1 : 0);
		return result;
	}
}
