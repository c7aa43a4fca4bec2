/*
 * Holds the names that messaging code shares. An enum binds each cache destination to a type and a
 * time-to-live. Plain string constants give message attribute keys, path-style names for deployed
 * and incoming metadata, and names for rules-management data. Arrays list the topic names, queue
 * names and groups. Nothing here connects or sends; the constants only keep names the same
 * wherever they are used.
 */
package com.talrero.optimize.service.external.comm;

public interface IMessageConstants {
	
	/**
	 * Each Destination constant carries one of these values, so callers can tell whether to open a
	 * queue or a topic for it.
	 */
	public enum DestinationType{
		QUEUE,
		TOPIC;
	}
	public enum Destination{
		/**
		 * All three cache destinations share the same time-to-live; only CACHE_REPLY is typed as a
		 * queue, the request and change destinations as topics.
		 */
		CACHE_REPLY("cache_reply",DestinationType.QUEUE,2520000L),
		CACHE_REQUEST("cache_request",DestinationType.TOPIC,2520000L),
		CACHE_CHANGE("cache_change",DestinationType.TOPIC,2520000L),
		/**
		 * The separate semicolon lets a new destination be added above it without editing the
		 * previous constant's line.
		 */
		;
		
		/**
		 * This is the wire name, not the constant's name(): CACHE_REPLY.getName() returns
		 * "cache_reply".
		 */
		private final String name;
		private final DestinationType type;
		private final long timeToLive;
		private Destination(String name, DestinationType type,long timeToLive) {
			this.name = name;
			this.type = type;
			this.timeToLive = timeToLive;
		}
		public String getName() {
			return name;
		}
		public DestinationType getType() {
			return type;
		}
		public long getTimeToLive() {
			return timeToLive;
		}		
	}
	
    static final String DESTINATION_ATTRIBUTE = "target_destination";
    
    static final String SOURCE_ATTRIBUTE = "message_source_attr";

    // Metadata management
    static final String EVENTMAP = "deployed/eventmap";

    static final String DIMENSIONDEF = "deployed/dimensiondef";

    static final String HIERACHYDEF = "deployed/hierarchydef";

    static final String KPIDEF = "deployed/kpidef";

    static final String RULE = "deployed/rule";
    
    static final String DEPLOYED_DIM_FILTERS = "deployed/dimensionfilter";
    
    static final String DEPLOYED_ILINKS = "deployed/ilink";
    
    static final String DEPLOYED_DIM_SUBSCRIBERS = "deployed/dimensionsubscriber";
    
    static final String DEPLOYED_DIM_JOINS = "deployed/dimensionjoin";

    // incoming metadata
    static final String LATEST_EVENTMAP = "latest/eventmap";

    /**
     * Incoming names mirror the deployed ones with "latest/" in place of "deployed/", e.g.
     * deployed/kpidef and latest/kpidef; the ilink pair also differs in its suffix.
     */
    static final String LATEST_DIMENSIONDEF = "latest/dimensiondef";

    static final String LATEST_HIERACHYDEF = "latest/hierarchydef";

    static final String LATEST_KPIDEF = "latest/kpidef";

    static final String LATEST_RULE = "latest/rule";
    
    static final String LATEST_DIM_FILTERS = "latest/dimensionfilter";
    
    static final String LATEST_ILINKDEF = "latest/ilinkdef";
    
    static final String LATEST_DIM_SUBSCRIBERS = "latest/dimensionsubscriber";
    
    static final String LATEST_DIM_JOINS = "latest/dimensionjoin";

    // rules management
    static final String EVENT_METADATA = "eventmetadata";

    static final String SUBSCRIPTION_CACHE = "subscriptioncache";

    static final String EVENT_THROUGHPUT = "eventthroughput";

    static final String RULE_INSTANCES = "ruleinstances";
    
    static final String BASELINE_STATE = "baselinestate";

    static final String DYNAMIC_SERVICE_STRUCTURE = "dynamicservicestructure";

    static final String CUSTOM_TREE = "customtree";
    
    /**
     * No name appears in both TOPICS and QUEUES, so paired names split between them: "deployment"
     * and "meta_names_request" are queues, while "deployment_response" and "meta_names_response"
     * are topics.
     */
    static final String[] TOPICS = {
            "dca_event_response", "deployment_response",
            "dimension_response", "job_queue_change", 
            "meta_names_response", 
            "process_event_response", 
            "proc_err_meta_del", "rule_change", "process_model" };

    static final String[] QUEUES = { "alg_state_persist", "dca_event",
            "dca_dimension", "deployment", "dimension_request",
            "discovery_action", "discovery_action_response", "discovered_asset_change", 
            "discovered_asset_change_response", "kpi_aggregate_diagnosis",
            "kpi_aggregate_stats", "kpi_event", "mapped_event",
            "meta_names_request", "monitor_change_internal",
            "process_instance", "rule_dim_disabled", "rule_dim_event_eval",
            "rule_event", "rule_event_eval", "rule_event_write", "rule_kpi",
            "rule_kpi_eval", "rule_reading_eval", "rule_threshold",
            "rule_threshold_eval", "stats_persist", "subscription_registration", "process_model_request" };
    
    static final String GROUP_ANALYSIS = "analysis";
    
    static final String BROKER = "Broker";
    
    /**
     * GROUPS refers to GROUP_ANALYSIS rather than repeating its text, so changing that constant
     * changes the group list too.
     */
    static final String[] GROUPS = { GROUP_ANALYSIS };
}
