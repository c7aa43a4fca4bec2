package com.talrero.optimize.management.intf;

import java.util.Collection;

/**
 * Interface for the callback used during retrieval of metadata names
 */
public interface IMetadataNamesCallback {

	/**
	 * Callback during retrieval of metadata names. Called when processed
	 * successfully
	 * 
	 * @param metadataType Type of  metadata
	 * @param names Set of metadata names
	 */
	void processed(IMetadataPublisher.MetadataType metadataType, Collection<String> names);

    /**
     * Callback during retrieval of metadata names. Called when processing
     * failed
     * @param metadataType Type of metadata
     * @param id id of the metadata (metadata type)
     */
    void failed(IMetadataPublisher.MetadataType metadataType, String id);
}
