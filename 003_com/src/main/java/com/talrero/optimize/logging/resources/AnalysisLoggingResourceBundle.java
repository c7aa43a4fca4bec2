/*
 * Supplies the analysis layer's log messages and fixed labels as key/value rows and merges them
 * with the rows of the parent bundle. One static table holds the rows. Each row is a lookup key
 * followed by its text, and most texts carry numbered {n} markers for arguments. The no-argument
 * getContents joins the parent's rows with this table. The one-argument form first joins this
 * table with a caller's table and then puts the parent's rows in front. Both methods reach the
 * parent through super, so this table enters either result once. A line separator read at class
 * load feeds one multi-line message.
 */
package com.talrero.optimize.logging.resources;

/**
 * Adds no instance state: every instance returns rows built from the same static table, and the
 * lookups themselves are handled by the parent type. Because getContents(Object[][]) is protected,
 * a subclass can pass its own rows to it and stack a further layer on top of this class and the
 * parent.
 */
public class AnalysisLoggingResourceBundle extends OptimizeLoggingResourceBundle {
  /**
   * The platform line separator is read once when the class loads, so the snmpConfigError text
   * breaks lines with \n on Unix-like systems and \r\n on Windows. This declaration has to stay
   * above analysisContents, because that initializer reads CRNL by simple name and Java rejects
   * such a reference to a static field declared later in the class. The value comes from a system
   * property, so it is not a compile-time constant and the concatenation happens at class
   * initialization rather than at compile time.
   */
  static final String CRNL = System.getProperty("line.separator");
    /**
     * Each row has exactly two elements, the key first and the text second, including the rows
     * whose text is concatenated. Marker numbers are zero-based argument indices that may appear
     * in any order, as in unsupportedStepOperation where {1} comes before {0}. A text whose
     * highest marker is {2}, such as kpiAggMonitorProduction3, takes three arguments, and the
     * trailing digit on that key and on its sibling kpiAggMonitorProduction2 matches the count.
     * Not every value is a message: the test email MIME type, subject and body, the statistics
     * category names, and the job name prefixes and categories carry no markers. The // headings
     * only group rows.
     */
    static final Object[][] analysisContents = {
		{ "wsDcaHttpStartupError", "Could not startup HTTP server {0}" },
		{ "wsDcaHttpShutdownError", "Could not shutdown HTTP server {0}" },
		
		// ANALYSIS WEB SERVICE SPECIFIC
		{ "wsDcaRegisterServiceError", "Could not register service - {0}" },
		
		// KPI AGGREGATION
		{ "kpiAggStateRemove", "Removed {0} from KPI aggregation." },
		{ "kpiAggStateAdd", "Added {0} to KPI aggregation." },
		{ "kpiAggAddEventError", "Error Adding event of type {0} to KPI" },
		{ "kpiAggMarkEventQueueError", "Error Processing event queue for KPIs" },
	    { "kpiAggMonitorProduction3", "{0} produced {1} monitors for {2}" },
	    { "kpiAggMonitorProduction2", "{0} produced {1} monitors" },
	    { "kpiAggMonitorProductionError3", "Processing low level KPI {0}" },
	    { "kpiAggMonitorProductionError2", "Performing longer aggregation query for KPI {0}" },
	    { "kpiAggMonitorCreationInterval", "Interval: {0} minutes {1}" },
	    { "kpiAggMonitorCreationNumber", "Number of monitors: {0} target time {1}" },
	    { "kpiAggDeletedKPI", "Attempting to process a KPI that has been deleted, KPI: {0}, Revision: {1}" },
	    { "kpiAggStateOutOfSync", "KPI Aggregation state out of sync with cached metadata for KPI {0}" },
	    { "kpiAggBackpopInProgress" , "Skipping KPI Aggregation due to active back population for KPI {0} since {1}" },
	    { "kpiAggEDAPubEmitError", "Could not construct or emit the KPI event." },
	    { "kpiAggEDAPubEncodingError", "Could not encode value: {0}" },
	    { "kpiStatsEDAPubEmitError", "Could not construct or emit the KPI Stats event." },
	    
	    // KPI LAST READING BACK POPULATION
	    { "kpiLastReadingBackPopLastTimestamp", "Last reading generated for KPI: {0}, Timestamp: {1}." },
	    { "kpiLastReadingBackPopStatsFlushed", "Baseline statistics have been persisted for KPI: {0} and time period ending with {1}." },
	    { "kpiLastReadingBackPopNotDeployed", "KPI was removed or undeployed before back population could begin for KPI: {0}." },
	    { "kpiLastReadingBackPopDequeued", "Removal from KPI back population queue, KPI: {0}." },
	    { "kpiLastReadingBackPopQueued", "Addition to KPI back population queue, KPI: {0}." },
	    { "kpiLastReadingBackPopError", "KPI back population unexpectedly failed for KPI: {0} due to {1}." },
	    { "kpiLastReadingBackPopStart", "KPI back population starting for {0}." },
	    { "kpiLastReadingBackPopStop", "KPI back population completed in {0} msecs for {1}." },
	    { "kpiLastReadingBackPopThreadStart", "KPI back population thread starting." },
	    { "kpiLastReadingBackPopThreadStop", "KPI back population thread stopped." },
	    { "kpiLastReadingBackPopDuplicateRequest", "KPI back population already in progress for KPI {0}. Request ignored." },
	    { "kpiLastReadingBackPopClearingMonitors", "Clearing existing monitors for KPI: {0}" },
	    { "kpiLastReadingBackPopClearingStats", "Clearing monitor stats for KPI: {0}" },
	    { "kpiLastReadingBackPopGeneratingMonitors", "Generating new monitors for KPI: {0}, starting timestamp: {1}" },
	    { "kpiLastReadingBackPopNoEarliestTimestamp", "KPI back population not started for KPI: {0}. Either there are no events in fact table or error occurred determining earliest fact table entry." },
	    
	    { "serviceDiscoveryPortalHost", "Portal Server Address [{0}]" },
	    // ANALYSIS SERVICE COMMONS COM ACCESS CLASSES
	    { "serviceSQLError", "SQL ERROR" },
		
		// ANALYSIS UI SERVICE
		{ "ruleServiceGetFilterOptionsError", "Error retrieving filter options" },
		{ "ruleServiceGetRuleViolationsError", "Error retrieving rule violation" },
		{ "ruleServiceGetAlertsError", "Error retrieving alerts" },
		{ "ruleServiceGetAllRulesError", "Error retrieving all rules" },
		{ "ruleServiceSaveXMLRuleError", "Error saving XML rule" },
		{ "ruleServiceGetRulesForMonitorError", "Error retrieving rule for monitor {0}" },
		{ "ruleServiceGetRulesByIds", "Retrieved {0} rules" },
		{ "ruleServiceGetRulesByIdsError", "Error retrieving rules by ID" },
		{ "ruleServiceSearchRules", "Retrieved {0} rules" },
		{ "ruleServiceSearchRulesError", "Error searching rules" },
		{ "ruleServiceGetAllRuleInstancesError", "Error retrieving rule instances" },
		{ "ruleServiceSearchRuleInstancesError", "Error retrieving rule instances" },
		{ "ruleServiceGetRuleInstanceCountError", "Error retrieving rule instance count" },
		{ "ruleServiceSearchProblemReportError", "Error searching for problem reports" },
		{ "ruleServiceGenerateRuleProblemsError", "Error generating rule problems" },
		{ "ruleServiceSaveRuleError", "Error saving rule {0}" },
		{ "ruleServiceDeleteRuleError", "Error deleting rule for ID {0}" },
		{ "ruleServiceDeleteRulesError", "Error deleting rule for IDs: {0}" },
		{ "ruleServiceEnableRuleError", "Error enabling rule ID {0}" },
		{ "ruleServiceEnableRulesError", "Error enabling rules for IDs: {0}" },
		{ "ruleServiceGetDiagnosisCountError", "Error retrieving diagnosis counts for rule ID {0}" },
		{ "ruleServiceGetRuleActionsError", "Error retrieving rule actions for rule ID {0}" },
		{ "ruleServiceGetAvailableRuleActionsError", "Error retrieving available rule actions" },
		{ "ruleServiceGetRuleExpressionsError", "Error retrieving rule actions for rule ID {0}" },
		{ "ruleServiceGetProblemEventError", "Error retrieving rule actions for type {0} and event ID {1}" },
		{ "ruleServiceGetInstanceFromBaseInstanceNull", "Process Instance is null with ID - {0}" },
		{ "ruleServiceGetInstance", "Retrieved {0} Process Instances of type {1} with event IDs: {2}" },
		{ "ruleServiceGetInstanceError", "Error retrieving Process Instances of type {0} with event IDs: " },
		{ "ruleServiceGetContributingInstances", "Retrieved Process Instances of type {0} with event IDs: " },
		{ "ruleServiceGetProblemEvents", "Retrieved {0} Problem Events of type {1} with event ID {2}" },
		{ "ruleServiceGetProblemEventsError", "Error retrieving Problem Events of type {0} with event ID {1}" },
		{ "ruleServiceGetProcessProblems", "Retrieving Process Problems for model ID {0}, step model ID {1} with {2} problems" },
		{ "ruleServiceGetProcessProblemsError", "Error retrieving Process Problems for model ID {0} step model ID {1}" },
		{ "ruleServiceGetVolumeMonitorId", "Retrieving volume monitor ID {0} for model ID {1} and step model ID {2}" },
		{ "ruleServiceGetVolumeMonitorIdError", "Error retrieving volume monitor ID for model ID {0} and step model ID {1}" },
		{ "ruleServiceGetVelocityMonitorId", "Retrieving velocity monitor ID {0} for model ID {1} and step model ID {2}" },
		{ "ruleServiceGetVelocityMonitorIdError", "Error retrieving velocity monitor ID for model ID {0} and step model ID {1}" },
		{ "ruleServiceGetErrorMonitorId", "Retrieving error monitor ID {0} for process model ID {1} and step model ID {2}" },
		{ "ruleServiceGetErrorMonitorIdError", "Error retrieving error monitor ID for process model ID {0} and step model ID {1}" },
		{ "ruleServiceGetProcessProblemSummaryPieByModelID", "Retrieving {0} process problem summary pie slices for process model ID {1}" },
		{ "ruleServiceGetProcessProblemSummaryPieByModelIDError", "Error retrieving process problem summary pie for process model ID {0}" },
		{ "ruleServiceGetProcessProblemSummaryPiesByModelNStepIDs", "Retrieving {0} process problem summary pie slices for process model ID {1} and step model ID {2}" },
		{ "ruleServiceGetProcessProblemSummaryPiesByModelNStepIDsError", "Error retrieving process problem summary pie for process model ID {0}" },
		{ "ruleServiceGetVisualStepMetricsByModelID", "Retrieving {0} visual step metrics for process model ID {1}" },
		{ "ruleServiceGetVisualStepMetricsByModelIDError", "Error retrieving visual step metrics for process model ID {0}" },
		{ "ruleServiceGetVisualStepMetricsByModelIDNZone", "Retrieving {0} visual step metrics for process model ID {1} and time zone id {2}" },
		{ "ruleServiceGetVisualStepMetricsByModelIDNZoneError", "Error retrieving visual step metrics for process model ID {0} and time zone id {1}" },
		{ "ruleServiceKPIErrorSummaryPie", "Retrieving {0} KPI Error Summary Pie slices for process model ID {1}" },
		{ "ruleServiceKPIErrorSummaryPieError", "Error retrieving KPI Error Summary Pie slices for process model ID {0}" },
		{ "ruleServiceErrorSummaryPie", "Retrieving {0} Error Summary Pie slices for process model ID {1}" },
		{ "ruleServiceErrorSummaryPieError", "Error retrieving Error Summary Pie slices for process model ID {0}" },
		{ "ruleServiceStepErrorSummaryPie", "Retrieving {0} Step Error Summary Pie slices for process model ID {1}" },
		{ "ruleServiceStepErrorSummaryPieError", "Error retrieving Step Error Summary Pie slices for process model ID {0}" },
		{ "ruleServiceStepTimeSummaryPie", "Retrieving {0} Step Time Summary Pie slices for process model ID {1}" },
		{ "ruleServiceStepTimeSummaryPieError", "Error retrieving Step Time Summary Pie slices for process model ID {0}" },
		{ "ruleServiceGetProcessProgressError", "Error retrieving Process Progress for process model ID {0} with time zone id {1}" },
		{ "ruleServiceGetCriticalPath", "Retrieving Critical {0} paths for process model ID {1}" },
		{ "ruleServiceGetCriticalPathError", "Error retrieving Critical paths for process model ID {0}" },
		{ "ruleServiceGetTopStepActivity", "Retrieving {0} step activities for process model ID {1}" },
		{ "ruleServiceGetTopStepActivityError", "Error retrieving step activities for process model ID {0}" },
		{ "ruleServiceGetVisualTransitionMetric", "Retrieving {0} visual transition metrics for process model ID {1}, time zone id {2} and refresh interval {3}" },
		{ "ruleServiceGetVisualTransitionMetricError", "Error retrieving visual transition metrics for process model ID {0}" },
		{ "ruleServiceGetProcessModelXMLError", "Error retrieving process model XML for process model ID {0}" },
		{ "ruleServiceGetProcessXML", "Retrieving process XML for process model ID {0}" },
		{ "ruleServiceGetProcessXMLError", "Error retrieving process model XML for process model ID {0}" },
		
		// ANALYSIS RULE ABSTRACTION LAYER
		{ "ruleAbsLayerGetBaseRuleIDError", "Error retrieving rule ID for instance ID {0}" },
		{ "ruleAbsLayerGetRuleInstanceError", "Error retrieving rule instance with ID {0}" },
		{ "ruleAbsLayerCreateRuleInstanceError", "Error creating rule instance with name {0}" },
		{ "ruleAbsLayerGetRulesForMonitorError", "Error retrieving rules for monitor ID {0}" },
		{ "ruleAbsLayerGetMonitorIDsForRuleError", "Error retrieving monitor IDs for instance {0}" },
		{ "ruleAbsLayerGetRuleInstanceCountError", "Error retrieving rule instance count for rule ID {0}" },
		{ "ruleAbsLayerGetRuleInstancesFromBaseError", "Error retrieving rule instances from base rule ID {0}" },
		{ "ruleAbsLayerGetAllInstancesError", "Error retrieving all rule instances" },
		{ "ruleAbsLayerGetViolatedBaseRulesError", "Error retrieving violated base rules" },
		{ "ruleAbsLayerGetNumberInstancesForRuleError", "Error retrieving rule instance counts" },
		{ "ruleAbsLayerGetProcessErrorsError", "Error retrieving process errors for model ID {0}" },
		{ "ruleAbsLayerGetProcessErrorsForStepError", "Error retrieving process errors for model ID {0} and step ID {1}" },
		
		// ANALYSIS DIMENSIONAL STORAGE
		{ "dimStorageGetDimensionError", "Error retrieving dimension for original dimension {0}" },
		{ "dimStorageHasDirectJoinError", "Error determining whether target dimension {0} has a direct join to source dimension {1}"},
		{ "dimStorageDisableDimensionError", "Error disabling dimension {0}"},
		{ "dimStorageGetAttribuesForDimensionError", "Error retrieving attributes for dimension {0}"},
		
		// ANALYSIS MONITOR REPOSITORY STORAGE
		{ "monDataAccessGetLastReadingsForKPIError", "Error retrieving readings for last KPI {0}" },
		{ "monDataAccessGetMonitorsError", "Error retrieving monitors" },
		{ "monDataAccessGetNumMonitorsForKPIError", "Error retrieving number of monitors for KPI" },
		{ "monDataAccessPopMonitorCacheError", "Error retrieving number of monitors for KPI" },
		{ "monDataAccessGetMonitorsForKPIAddError", "Error adding monitor {0} with ID {1}" },
		{ "monDataAccessGetMonitorsForKPIError", "Error retrieving monitors for KPI {0}" },
		{ "monDataAccessGetLastReadingsError", "Error retrieving last readings for monitor ID {0}" },
		{ "monDataAccessUpdateError", "Error updating monitor {0}" },
		{ "monDataAccessDeleteError", "Error deleting monitor with ID {0}" },
		{ "monDataAccessAddError", "Error adding monitor {0}" },
		{ "monDataAccessGetMonitorIDError", "Error retrieving monitor ID for KPI name {0}" },
		
		// ANALYSIS RULE 
		{ "absARIInvokeAction", "Invoking associated actions on rule {0}" },
		
		// PROCESS MODEL REPOSITORY WEB SERVICE
		{ "processModelServiceGetModels", "Error retrieving process model for model IDs: {0}" },
		{ "processModelServiceDeleteModelVersionError", "Error deleting process model with ID {0} and version {1}" },
		{ "processModelServiceDeleteProcessModelsError", "Error deleting process models with IDs: {0}" },
		{ "processModelServiceGetFilteredModelsError", "Error retrieving filtered process models using the criteria {0}" },
		{ "processModelServiceSaveModelError", "Error saving process model with model ID {0}" },
		{ "processModelServiceGetModelError", "Error retrieving process model for model ID {0}" },
		{ "processModelServiceGetModelVersionError", "Error retrieving process model for model ID {0} and deployment version {1}" },
		{ "processModelServiceGetStepsError", "Error retrieving process steps for model ID {0}" },
		{ "processModelServiceGetStepsForVersionError", "Error retrieving process steps for model ID {0} and version {1}" },
		{ "processModelServiceGetProcTrackExtnsError", "Error retrieving process tracking extension for model ID {0} and version {1}" },
		{ "processModelServiceGetTrackingEventsError", "Error retrieving process tracking events for model ID {0}" },
		{ "processModelServiceDeleteTrackingEventsError", "Error deleting process tracking events for model IDs: {0}" },
		{ "processModelServiceSaveTrackingEventsError", "Error deleting process tracking event for model IDs: {0}" },
		{ "processModelServiceGetStepTrackingExtensionsError", "Error retrieving step tracking extensions for model ID {0} step ID {1}" },
		{ "processModelServiceSaveTrackingExtensionsError", "Error saving process tracking extensions for model IDs: {0}" },
		{ "processModelServiceGetModelImageError", "Error retrieving process model image for model ID {0}" },
		{ "processModelServiceSaveStagesError", "Error saving stage models" },
		{ "processModelServiceGetStagesError", "Error getting stage models" },
		
		// SYSTEM CONFIGURATION WEB SERVICE
		{ "systemServiceSendTestEmail.mimeType", "text/plain" },
		{ "systemServiceSendTestEmail.subject", "[BAM] Test Email" },
		{ "systemServiceSendTestEmail.body", "This is a test email" },
		
		// INSTANCE WEB SERVICE
		{ "instanceServiceGetStepsError1", "Error, number of COM steps does not match DB steps" },
		{ "instanceServiceGetStepsError2", "Error retrieving steps" },
		{ "instanceServiceGetCustomDataError", "Error retrieving custom data for instance ID {0}" },
		{ "instanceServiceGetProcessFieldsError", "Error fields for process name {0}" },
		{ "instanceServiceGetErrorsError", "Error retrieving errors for fields for instance ID {0}" },
		{ "instanceServiceGetStepDetailsError", "Error retrieving step details for process ID {0}" },
		{ "instanceServiceGetStepDetailsMatchError", "No matching step id found in COM steps for process ID {0}" },
		{ "instanceServiceGetStepHistoryError", "Error retrieving step history for instance ID {0}" },
		{ "instanceServiceGetDeploymentVersionError", "Error retrieving version for model ID {0}" },
		{ "instanceServiceGetListError", "Process instance with unique identifier [{0}] does not match to an existing model with ID {1}" },
		{ "instanceServiceGetListError2", "Error retrieving Process instance list for model ID {0}" },
		{ "instanceServiceGetDetailsError", "Error retrieving details for instance ID {0}" },
		{ "instanceServiceGetImageError", "Error retrieving image for instance ID {0}" },
		
		// MONITOR SERVICES WEB SERVICE
		{ "monitorServiceGetMonitorSummaryError", "Error retrieving monitor summary for monitor ID {0}" },
		{ "monitorServiceGetMonitorGraphDataError", "Error retrieving monitor graph data for monitor ID {0}" },
		{ "monitorServiceGetSystemTreeError", "Error retrieving system tree" },
		
		// RULE ANALYSIS FACT INSTANCE
		{ "ruleInstFactCreateInstanceError", "Error loading monitor for rule {0} and monitor ID {1} which did not exist" },
		
		// KPI SUMMARY
		{ "kpiSumSrvcGetKPIReadings", "Web service elapsed time {0} for {1} readings" },
		{ "kpiSumSrvcGetKPIReadingsError", "Error retrieving KPI readings" },
		{ "kpiSumSrvcGetKPISumDataError", "Error retrieving KPI summary data" },
		
		// INFLIGHT PROCESS ANALYSIS
		{ "inflProcAnalysisGetRunningCountError", "Error retrieving running count for process ID {0}" },
		{ "inflProcAnalysisGetRunningCountPerProcessError", "Error retrieving running count for processes" },
        	
		// KPI DEPLOYMENT OBJECT HANDLER
		{ "kpiObjHldrPreDeployError", "Error pre-deploying KPI {0}" },
		{ "kpiObjHldrUndeployError", "Error undeploying KPI {0}" },
		
		// EVENT MAP DEPLOYMENT OBJECT HANDLER
		{ "evntMapHldrPreDeployError", "Error pre-deploying event map {0}" },
		{ "evntMapHldrGetLatestObjectsError", "Error retrieving latest event map" },
		{ "evntMapHldrGetDeployedObjectsError", "Error retrieving deployed event map" },
		{ "evntMapHldrUndeployError", "Error undeploying event map {0}" },
		
		// BASE ANALYTICS
		{ "baseAnalyticsGetLastReadingError", "Error retrieving last reading info for model ID {0}" },
		
		// MONITOR CACHE
		{ "monitorCacheRemoveChangeError", "Error removing monitor change for monitor {0}" },
		{ "monitorCacheAddChangeError", "Error adding monitor change for monitor {0}" },
		
		// DIMENSION JOIN STORAGE 
		{ "dimJoinStorageGetJoins", "Error retrieving dimension joins for dimension {0}" },
		{ "dimJoinStorageAddFailedJoinError", "Error adding failed dimension join for source dimension {0} to target dimension {1}" },
		{ "dimJoinStorageOnAddError", "Error adding dimension join {0}" },
		
		// DIM ABSTRACTION LAYER
		{ "dimAbsLayerProdIDsWDisabledError", "Error producing ID with disabled dimension {0}" },
		
		// PROCESS BEHAVIORAL LAYER
		{ "procBehaveLoadDocumentError", "Error processing document {0}" },
		
		// PROCESS ANALYTICS
		{ "procAnalyticsGetCurrentDataError", "Error retrieving current data for model ID {0}" },
		{ "procAnalyticsGetStepDataError", "Error retrieving step data for model ID {0} and step ID {1}" },
		{ "procAnalyticsImproveDataError", "Error improving data for model ID {0}" },
		{ "procAnalyticsGetNowDataError", "Error retrieving now data for model ID {0} and time zone {1}" },
		
		// KPI ANALYSIS RULE INSTANCE
		{ "kpiAnalysisRuleInstEvaluateError", "Unable to provide transaction attributes for KPI rule named {0}" },
		
		// DIMENSION DEFINITION HANDLER
		{ "dimDefHndlrUndeployError", "Error undeploying versioned object {0}" },
		
		// PROCESS INFO
		{ "absProcInfoGetUrlError", "Unable to form process URL" },
		{ "instCntCritPathAlgoGetCritPathError", "Error retrieving critical path for model ID {0}" },
		
		// ASSET MANAGEMENT
		{ "discoveryStorageInitError", "Discovery storage failed to initialize" },
		{ "discoveryStorageRollbackError", "An unexpected exception occurred during rollback operation" },
		{ "discoveryStorageAutoCommitError", "An unexpected exception occurred returning to auto commit" },
		{ "discoveryServiceError", "Discovery service encountered an unexpected error" },
		{ "discoveryServiceRuntimeError", "Discovery service encountered an unrecoverable error" },
		{ "discoveryDuplicateError", "This is a duplicated asset discovery!" },
		{ "discoveryServicePayloadError", "Unexpected message object received: {0}" },
		{ "discoveryServiceResponderError", "Unexpected error updating discovery state" },
		{ "discoveryServiceDataCollectorError", "The data collector \"{0}\" must be registered to perform this action" },
		{ "discoveryServiceMIBNameError", "The SNMP Configuration name \"{0}\" is already being used" },
		{ "discoveryServiceDuplicateName", "Discovery name \"{0}\" is already being used" },
	    
		{ "assetStorageInitError", "Asset storage failed to initialize" },
		{ "assetStorageRollbackError", "An unexpected exception occurred during rollback operation" },
		{ "assetStorageAutoCommitError", "An unexpected exception occurred returning to auto commit" },
		{ "assetStorageParentNotFoundError", "Parent asset not found for id=\"{0}\" type=\"{1}\" name=\"{2}\" parent name=\"{3}\"" },
		
		{ "dataCollectorStorageInitError", "Data collector storage failed to initialize" },
		
		// EVENT MAP NODE
		{ "eventMapNodeDelete", "Deleting Event Map {0}" },
		{ "eventMapNodeSave", "Saving Event Map {0}" },
		{ "eventMapNodeDeploy", "Deploying Event Map {0}" },
		
		// PROCESS TRACKING ADAPTER
		{ "procTrackAdaptUnsupData", "Unsupported data type [{0}]" },
		
		// INTELLIGENT LINK
		{ "iLinkHndlrGetLtstError", "Error retrieving latest Intelligent Link Definitions" },
		{ "iLinkHndlrGetDplydError", "Error retrieving deployed Intelligent Link Definitions" },
		{ "iLinkStrgGetDefError", "Error retrieving Intelligent Link Definition with name [{0}] from database" },
		{ "iLinkStrgGetNmsAthrError", "Error retrieving Intelligent Link Definition names by author [{0}] from database" },
		{ "iLinkStrgSaveDefError", "Error saving Intelligent Link Definition with name [{0}] from database" },
		{ "iLinkStrgRlbckError", "Error rolling back previous transaction" },
		{ "iLinkStrgDelDefByIDError", "Error deleting Intelligent Link Definition with ID [{0}] from database" },
		
		// PROCESS INSTANCE
		{ "webm.res.ae.pt.pi.unableToPairToStoppedStep", "Unable to pair step [{0}:{1}] due to existing step in instance [{2}] with stop time already set to {3}." },
		{ "webm.res.ae.pt.pi.unableToPairToMissingStep", "Unable to pair stop operation for step [{0}:{1}] with existing step in instance [{2}]. Creating step and setting start time to stop time." },
		{ "webm.res.ae.pt.pi.previousIterationNull", "Could not find previous step iteration for step instance [{0}] in process instance [{1}]. Unable to successfully process transitions." },
		{ "webm.res.ae.pt.pi.backToBackStartState", "Back to back start or resume states detected in process instance [{0}]." },
		{ "webm.res.ae.pt.pi.unableToLocateStepWithOpenStop", "Unable to locate step {0} with open stop in process with id {1}." },
		{ "webm.res.ae.pt.pi.unableToLocateParentStep", "Unable to locate parent step {0} for process {1} instance {2}." },
		{ "webm.res.ae.pt.pi.unableToLocateStartedParentStep", "Unable to locate started parent step {0} for process {1} instance {2}. Found only existing step in parent instance {3} with stop time is already set." },
		{ "webm.res.ae.pt.pi.operationWithNullStep", "Step within operation can not be null." },
		{ "webm.res.ae.pt.pi.unsupportedStepOperation", "Unsupported step control operation {1} for instance {0}." },
		{ "webm.res.ae.pt.pi.creatingSubprocessAgainstParent", "Creating subprocess error against parent process and not its step for {0}." },
		{ "webm.res.ae.pt.pi.unableToObtainInstance", "Unable to obtain process instance with external id {0}." },
		// PROCESS STORAGE
		{ "webm.res.ae.pt.ps.errorStorageException", "Unable to insert or update error record for process instance with external id {0}." },
		// TIMING MODEL
		{ "webm.res.ae.tm.noProcessModelsMatching", "No process models matching {0} were found in database." },
		{ "webm.res.ae.tm.noLoadedProcessVersions", "No loaded process versions found for process [{0}]." },
		// STAGING DATA
		{ "webm.res.ae.pt.sdp.stagingDataFragmentDiscarded", "Staging data fragment [{0}] discarded due to {1}." },
		{ "webm.res.ae.pt.sdp.processErrorDiscarded", "Process error [{0}] discarded due to {1}." },
		
		// INSTANCE DATA PROCESSOR
		{ "webm.res.ae.pt.idp.invalidOp", "Invalid operation {1} for instance {0}, {2}." },
		{ "webm.res.ae.pt.idp.dbError", "Database error with operation {1} for instance{0}, {2}." },
		// OPERATION PROCESSOR
		{ "webm.res.ae.pt.operation.error", "Unable to process operation {1} for instance{0}, {2}." },
		// TIMING PROCESSOR
		{ "webm.res.ae.pt.timeout.invalidDeadlineDate", "Invalid date format sent as business data [{1}] for instance {0}." },
		{ "webm.res.ae.pt.timeout.error", "Unable to process timeout {1}, due to {2}." },
		{ "webm.res.ae.pt.timeout.duplicateWorkInsert", "Duplicate insert into {0} work table attempted. This may be due to an attempt to start the same process instance twice, by sending the same control operation twice." },
		
		// EVENT DEFINITION
		{ "webm.res.ae.eventdef.undefinedDim", "Eventmap {0} contains undefined dimension {1}." },
		{ "webm.res.ae.eventdef.noIdForDim", "Could not locate ID for dimension {0} where the attribute value is {1}." },
		
		// ALERT / RULE REPOSITORY
		{ "blockingQueueInterrupt", "A blocking queue operation threw an interrupted exception" },
		{ "eventQueueProcessingError", "An unexpected exception occurred while processing event(s)" },
		{ "monitorRepositoryReportingMsg", "Created {0} new monitors. Processed {1} monitor readings." },
		{ "snmpAlertError", "Error formatting and sending SNMP alert" },
		{ "snmpConfigError", "Error in SMNP alert configuration!" + CRNL +
				"\tCommunity specified with blank or empty password in SNMP alert action." + CRNL +
				"\tIf authentication is not required for this alert please remove the community" + CRNL +
				"\tproperty. Otherwise please specify a valid password. The SNMP alert action may" + CRNL +
				"\tnot be processed correctly!"
		},
		
		// BACK POPULATION HANDLER
		{ "ruleBackPopQueue", "Queuing rule {0} for back population" },
		{ "ruleBackPopPerform", "Back populating rule {0} with KPI {1}" },
		{ "ruleBackPopRequeue", "Back population of rule {0} delayed due to back population of KPI {1}" },
		{ "ruleBackPopTimeout", "Back population of rule {0} failed due to back population timeout on KPI {1}" },
		{ "ruleBackPopTimeoutInterrupt", "Caught interrupt while waiting for back population of rule {0} on KPI {1}" },
		{ "ruleBackPopInstanceTimeout", "Back population of rule {0} failed due to rule instance update timeout" },
		{ "ruleBackPopInstanceTimeoutInterrupt", "Caught interrupt while waiting for instances updates of rule {0}" },
		
		// KPI BACK POPULATION
		{ "backPopEvent", "Back population for event on KPI {0} starting at {1} ending at {2}" },
		{ "backPopNonEvent", "Back population for aggregation on KPI {0} starting at {1} ending at {2}" },

		// JOB MANAGEMENT
		{ "jobStorageRollbackError", "An unexpected exception occurred during rollback operation" },
		{ "jobStorageAutoCommitError", "An unexpected exception occurred returning to auto commit" },
		{ "jobManagerSchedulingError", "An unexpected exception occurred while scheduling job" },
		{ "jobManagerCancelError", "An unexpected exception occurred while cancelling the job" },
		{ "jobManagerInvocationError", "An unexpected exception occurred invoking job implementation method" },
		{ "jobManagerUpdateError", "An error occurred while updating the jobs status" },
		{ "jobManagerInstantiationError", "A fatal error occurred while instantiating job class: {0}" },
		{ "jobManagerExecuteError", "An error occurred while executing job: {0}" },
		{ "jobManagerShutdownError", "An error occurred while shutting down job: {0}" },
		{ "jobManagerAbortError", "An error occurred while aborting job: {0}" },
		{ "jobManagerAuditError", "An error occurred while writing audit record: JobID: {0} JobName {1} Message: {2}" },
		
		// Job Statistics Category
		{ "jobStatsCategory", "Job Statistics" },
		{ "poolStatsCategory", "Thread Pool Statistics" },
		{ "perfStatsCategory", "Processing Statistics" },
		
		// JOB: KPI Back Population
		{ "kpiBackPopJobNamePrefix", "KpiBackPop" },
		{ "kpiBackPopJobCategory", "KpiBackPopulation" },
		{ "kpiBackPopJobDescription", "Job Manager job for performing KPI back propagation" },
		
		// JOB: Rule Back Population
		{ "ruleBackPopJobNamePrefix", "RuleBackPop" },
		{ "ruleBackPopJobCategory", "RuleBackPopulation" },
		{ "ruleBackPopJobDescription", "Job Manager job for performing Rule back propagation" },
		
		// JOB: KPI instance deletion
		{ "kpiInstanceDeletionJobName", "KpiInstanceDeletion" },
		{ "kpiInstanceDeletionJobCategory", "KpiInstanceDeletion" },
		{ "kpiInstanceDeletionDeleting", "Deleting monitor {0}" },
		{ "kpiInstanceDeletionJobDescription", "Job Manager job for performing KPI instance deletion" },
		{ "kpiInstanceDeletionArgumentException", "The list of KPI instances for deletion was empty." },
		{ "kpiInstanceDeletionMissingIdException", "The Job ID for KPI instance deletion was empty." },
		{ "kpiInstanceDeletionDeletionLockError", "Failed to obtain deletion lock for monitor {0}" },
		
		// Process Error Data Provider
		{ "processErrorDataProvider.processModelNotFound", "Process Model not found for ID: {0}" },
		
		// Rule Instance Evaluation Message
		{"invalidThresholdRuleComparison", "Rule instance \"{0}\" made an invalid attempt to compare non-numerical attribute \"{1}\" with numerical value."+
		" Either fix rule definition or make sure that the attribute value is a number." }
		
    };
    
    /**
     * The annotation makes the compiler check that the parent declares this exact signature. If
     * the parent method is renamed or its parameters change, the build fails instead of this
     * method being left silently uncalled.
     */
    @Override
    protected Object[][] getContents() {
    	// The parent's rows go in the first argument position and this table in the second.
    	// super.getContents() names the parent implementation directly, so the call does not
    	// re-enter this override and cannot recurse. How a key that appears in both tables is
    	// resolved is decided by combineContents, so check that method before reusing a parent key
    	// here. This method keeps no stored copy of the result and combines the tables again on
    	// each call.
    	return combineContents(super.getContents(), analysisContents);
    }
    
    /**
     * This overload layers a further table on top. The caller's rows end up in the last position,
     * after the parent's rows and this class's rows, which matches the parent-first order of the
     * no-argument form.
     */
    @Override
    protected Object[][] getContents(Object[][] inContents) {
    	// The first step pairs this table with the caller's, with this table in the first argument
    	// position. That keeps the same first-then-second order that the other override gives the
    	// parent and this class, so the three layers line up as parent, analysis, caller. The
    	// caller's array reaches combineContents unchanged, so what happens when it is empty or
    	// null is decided there.
    	Object[][] tempContents = combineContents(analysisContents, inContents);
    	// The second step puts the parent's rows in front of the intermediate result. It calls
    	// super.getContents() rather than getContents(), because the latter is this class's own
    	// override, which already contains analysisContents, so using it would merge this table in
    	// twice. The order of the two combining steps fixes the final layering, and swapping them
    	// would move the caller's rows ahead of the parent's.
    	return combineContents(super.getContents(), tempContents);    
    }
}
