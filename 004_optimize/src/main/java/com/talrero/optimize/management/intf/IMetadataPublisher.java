/*
 * Declares what a publishing service does with metadata: add versioned definitions given as text,
 * delete metadata of one type, and list names by author. Results arrive through
 * IValidationCallback or IMetadataNamesCallback rather than return values, and listeners and
 * capacity for the metadata-names queue can be changed while running.
 */
package com.talrero.optimize.management.intf;

import com.talrero.optimize.util.IDropEventListener;

/**
 * Interface representing different actions for publishing service to perform on
 * metadata objects.
 */
public interface IMetadataPublisher {
	
	/**
	 * Enum for all possible metadata types.
	 */
	public static enum MetadataType {
		/**
		 * The same MetadataType value passed to getMetadataNamesByAuthor is handed back to
		 * IMetadataNamesCallback, so one callback can serve several types.
		 */
		KPI_DEF, EVENT_MAP, HIERARCHY, RULE,
		RULE_FILTER, DIMENSION_DEF, DIMENSION_JOIN,
		DIMENSION_SUBSCRIBER, INTELLIGENT_LINK;
	}
	
	void addDefinitions(String definitionsAsText, long definitionsVersion,
			IValidationCallback validationCallback) throws Exception;

	void deleteMetadata(String metadataAsStr, MetadataType type,
			IValidationCallback validationCallback);
	
	void getMetadataNamesByAuthor(String authorName, MetadataType metadataType,
			IMetadataNamesCallback metadataNamesCallback);
	
	void addMetadataNamesQueueListener(IDropEventListener l);
	
	void removeMetadataNamesQueueListener(IDropEventListener l);

    void updateMetadataNamesQueueCapacity(int newCapacity);

}
