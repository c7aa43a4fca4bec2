package com.talrero.optimize.management.intf;

/**
 * Interface for the callback used during validation of events, dimension definitions, etc.
 */
public interface IValidationCallback {
	
	/**
	 * Callback used during validation. Called when validation is a success.
	 * @param metadataName Name of metadata object.
	 * @param metadataType Type of metadata object.
	 * @param owner Node owner id. 
	 */
	void success(String metadataName, String metadataType, String owner);
	
	/**
     * Callback used during validation. Called when validation has failed.
	 * @param metadataName Name of metadata object.
	 * @param metadataType Type of metadata object.
	 * @param owner Node owner id. 
	 */
	void failed(String metadataName, String metadataType, String owner);
}
