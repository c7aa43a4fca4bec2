package com.talrero.optimize.stack;

import com.talrero.optimize.service.external.properties.util.IdentityProperties;

import java.io.Serializable;

/**
 * {@link ClusterId} identifies a cluster instance by its id and name.
 *
 */
public class ClusterId implements Serializable {

	/** Version id for serialization */
	private static final long serialVersionUID = 3203086011577350693L;

	/** MemberID for the cluster */
	private final String id;
	
	/** MemberName for the cluster */
	private final String name;
	
	/**
	 * Instantiates a new cluster id.
	 */
	public ClusterId() {
		id = Long.toString(IdentityProperties.instance().getId());
		name = IdentityProperties.instance().getName();
	}

	/**
	 * Gets the id.
	 * @return - cluster id
	 */
	public String getId() {
		return id;
	}
	/**
	 * Gets the name of the cluster.
	 * 
	 * @return - The user given name for the cluster
	 */
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer(id);
		buf.append('|').append(name);
		return buf.toString();
	}
}
