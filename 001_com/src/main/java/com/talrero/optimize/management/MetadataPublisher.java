/*
 * Sends metadata work for the client API along two separate paths. An addition or deletion is
 * added to a ConcreteChangeClient together with its validation callback, and publish is called
 * right after, so each call sends its own change. A request for names by author is queued on a
 * MetadataNamesRetrievalMechanism, whose queue capacity and listeners are also exposed here. Two
 * static helpers translate between the MetadataType enum and the integer domain type ids in
 * DomainTypes.
 */
package com.talrero.optimize.management;

import com.talrero.optimize.deployment.ConcreteChangeClient;
import com.talrero.optimize.event.common.DomainTypes;
import com.talrero.optimize.management.intf.IMetadataNamesCallback;
import com.talrero.optimize.management.intf.IMetadataPublisher;
import com.talrero.optimize.management.intf.IValidationCallback;
import com.talrero.optimize.util.IDropEventListener;

/**
 * The IMetadataPublisher implementation: changes go through the change client, which publishes
 * each one at once, and name requests through the metadata names retrieval mechanism.
 */
public class MetadataPublisher implements IMetadataPublisher
{
	private final ConcreteChangeClient client;

	private final MetadataNamesRetrievalMechanism metaNamesMechanism;

	public MetadataPublisher(ConcreteChangeClient client, MetadataNamesRetrievalMechanism metaNamesMechanism)
	{
		this.client = client;
		this.metaNamesMechanism = metaNamesMechanism;
	}

	/**
	 * The names mechanism is stopped first. If its stop throws, the change client is never
	 * stopped.
	 */
	public void stopMechanisms()
	{
		this.metaNamesMechanism.stop();
		this.client.stop();
	}

	/**
	 * The text is sent as UTF-8 bytes and the version as its decimal string, so 3 becomes "3". A
	 * null text throws NullPointerException before anything is added to the client.
	 */
	public void addDefinitions(String definitionsAsText, long definitionsVersion,
			IValidationCallback validationCallback) throws Exception
	{
		this.client.addXmlVersionedObject(definitionsAsText.getBytes("UTF8"), String.valueOf(definitionsVersion),
				validationCallback);
		this.client.publish();
	}

	/**
	 * The client receives the domain type id from getVersionedObjectType, the given string
	 * unchanged, and 0 as the version argument.
	 */
	public void deleteMetadata(String metadataAsStr, MetadataType type, IValidationCallback validationCallback)
	{
		this.client.deleteVersionedObject(getVersionedObjectType(type), metadataAsStr, 0, validationCallback);
		this.client.publish();
	}

	public void getMetadataNamesByAuthor(String authorName, MetadataType metadataType,
			IMetadataNamesCallback metadataNamesCallback)
	{
		this.metaNamesMechanism.getMetadataNames(authorName, metadataType, metadataNamesCallback);
	}

	public void addMetadataNamesQueueListener(IDropEventListener l)
	{
		this.metaNamesMechanism.addQueueListener(l);
	}

	public void removeMetadataNamesQueueListener(IDropEventListener l)
	{
		this.metaNamesMechanism.removeQueueListener(l);
	}

	public void updateMetadataNamesQueueCapacity(int newCapacity)
	{
		this.metaNamesMechanism.updateQueueSize(newCapacity);
	}

	/**
	 * @return the domain type id of the given metadata type.
	 */
	public static int getVersionedObjectType(MetadataType type)
	{
		// A null type throws NullPointerException at the switch.
		switch (type)
		{
			case KPI_DEF:
				return DomainTypes.KPI_DEFINITION;
			case EVENT_MAP:
				return DomainTypes.EVENT_MAPPING;
			case HIERARCHY:
				return DomainTypes.HIERARCHY_DEFINITION;
			case RULE:
				return DomainTypes.RULE_DEFINITION;
			case RULE_FILTER:
				return DomainTypes.DATA_FILTER;
			case DIMENSION_DEF:
				return DomainTypes.DIMENSION_DEFINITION;
			case DIMENSION_JOIN:
				return DomainTypes.DIMENSION_JOIN;
			case DIMENSION_SUBSCRIBER:
				return DomainTypes.DIMENSION_SUBSCRIBER;
			// INTELLIGENT_LINK shares the default branch, so any constant not listed above also
			// maps to ILINK_DEFINITION.
			case INTELLIGENT_LINK:
			default:
				return DomainTypes.ILINK_DEFINITION;
		}
	}

	/**
	 * @return the metadata type of the given domain type id, or null if it has none.
	 */
	public static MetadataType getMapiObjectType(int versionedObjectType)
	{
		// Searches every constant in declaration order, mapping each through
		// getVersionedObjectType, and returns the first whose id matches. If two types map to one
		// id, the first declared one wins.
		for (MetadataType type : MetadataType.values())
		{
			if (getVersionedObjectType(type) == versionedObjectType)
			{
				return type;
			}
		}
		// Reached for any id that no constant maps to.
		return null;
	}
}
