/*
 * Turns process-engine control operations (process instance changes, step instance changes and
 * execution errors) into XML event bodies plus a flat map of filterable header properties, and
 * sends them asynchronously through an EventRouting service. That service is either passed in or
 * looked up through a ServiceTracker on every send. Each public publish method does nothing unless
 * the enable flag is set and the model handler reports process data for the operation. Inline
 * subprocesses are tracked in a shared concurrent map: a step that has an inline step id causes a
 * synthesized START ProcessInstanceChange and a record in the map, and a matching inline-process
 * step that stops causes a synthesized STOP event and removes that record. The same bodies can
 * also be marshalled to XML strings through JAXB.
 */
package com.talrero.common.eda;

import com.zallador.eda.store.api.EDAEventTypeID;
import com.zallador.eda.webm.process._2_0.ProcessBusinessDataAnyType;
import com.zallador.eda.webm.process._2_0.ProcessErrorType;
import com.zallador.eda.webm.process._2_0.ProcessInstanceChangeType;
import com.zallador.eda.webm.process._2_0.ProcessInstanceErrorType;
import com.zallador.eda.webm.process._2_0.ProcessInstanceType;
import com.zallador.eda.webm.process._2_0.ProcessInstanceWithParentType;
import com.zallador.eda.webm.process._2_0.ProcessModelType;
import com.zallador.eda.webm.process._2_0.ProcessParentType;
import com.zallador.eda.webm.process._2_0.ProcessStepInstanceChangeType;
import com.zallador.eda.webm.process._2_0.ProcessStepInstanceErrorType;
import com.zallador.eda.webm.process._2_0.ProcessStepInstanceType;
import com.zallador.eda.webm.process._2_0.ProcessStepModelType;
import com.zallador.event.routing.Event;
import com.zallador.event.routing.EventRouting;
import com.zallador.event.routing.Header;
import com.talrero.bpo.common.process.model.IProcessStep;
import com.talrero.bpo.common.process.model.ProcessStepType;
import com.talrero.common.Util;
import com.talrero.common.mapi.ControlOperation;
import com.talrero.common.mapi.ExecutionError;
import com.talrero.common.mapi.KeyValuePair;
import com.talrero.common.mapi.ProcessControlOperation;
import com.talrero.common.mapi.ProcessControlOperationType;
import com.talrero.common.mapi.ProcessInstanceId;
import com.talrero.common.mapi.StepControlOperation;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.management.IProcessModelHandler;

import java.io.StringWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.osgi.util.tracker.ServiceTracker;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Report process events as EDA events.
 */
public class ProcessEventEdaPublisher implements IMessageConstants {

  /**
   * Master switch: when false, all three publish methods return without sending anything or
   * touching the inline-process map.
   */
  private boolean eventEnable;

  /**
   * Created once in the constructor and used only by dateToString; if it cannot be created, the
   * constructor throws.
   */
  private DatatypeFactory datatypeFactory;

  /**
   * Used for sending only when no tracker was given; it stays null when the tracker constructor is
   * used.
   */
  private EventRouting eventRouting = null;
  /**
   * Maps a business-data namespace URI to its element prefix. It is seeded with the empty
   * namespace mapped to "nons", so the first new namespace gets "bd1", the next "bd2", and so on.
   */
  private Map<String, String> bdPrefixes;
  /**
   * When non-null, this takes precedence over eventRouting, and the service is fetched anew on
   * every send.
   */
  ServiceTracker eventRoutingTracker = null;


  /**
   * Answers whether process data exists and resolves model ids, names, step ids and versions
   * whenever an operation lacks one of them.
   */
  IProcessModelHandler processModelHandler;

  /**
   * Matches any single whitespace character; an event type containing one is rejected when
   * business data is built.
   */
  Pattern spacePattern = Pattern.compile("\\s");

  /**
   * timeout for waiting an EventRouting service (in ms).
   */
  private static final long WAIT_INTERVAL = 15000;

  /**
   * Document builder used for Any content.
   */
  private final static DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

  /**
   * Map of inline process properties.
   */
  private final Map<InlineProcessKey, String> inlinePICs = new ConcurrentHashMap<>();

  /**
   * Thread-local builder.
   */
  private static final ThreadLocal<DocumentBuilder> tlBuilder = new ThreadLocal<DocumentBuilder>() {
    // Each thread gets its own DocumentBuilder because DocumentBuilder instances are not safe to
    // share between threads; if one cannot be created, the failure is logged and rethrown
    // unchecked, so business-data building fails on that thread.
    protected DocumentBuilder initialValue() {
      try {
        return documentBuilderFactory.newDocumentBuilder();
      } catch (ParserConfigurationException pce) {
        LoggingUtil.log(getClass(), Level.ERROR, "documentBuilderError", pce);
        throw new RuntimeException("Error in " + getClass() + ". Creating document builder failed.");
      }
    }
  };

  /**
   * Instantiates a new Event publisher.
   *
   * @param eventEnable the EDA event enable flag
   * @param processModelHandler the IProcessModelHandler instance related to the Predictor properties
   */
  public ProcessEventEdaPublisher(boolean eventEnable, IProcessModelHandler processModelHandler) {
    // Both routing-specific constructors delegate here, so datatypeFactory and bdPrefixes are
    // always initialized before any routing field is set.
    this.eventEnable = eventEnable;
    this.processModelHandler = processModelHandler;
    try {
      datatypeFactory = DatatypeFactory.newInstance();
    } catch (DatatypeConfigurationException cfe) {
      LoggingUtil.log(getClass(), Level.ERROR, "datatypeFactoryInitError", cfe);
      throw new RuntimeException("Error in " + getClass() + "datatypeFactoryInitError");
    }

    // A concurrent map, because business-data prefixes can be added from several publishing
    // threads at once.
    bdPrefixes = new ConcurrentHashMap<>();
    // QName.valueOf yields the empty namespace for an event type without braces, so such types get
    // the "nons" prefix instead of a generated one.
    bdPrefixes.put("", "nons");
  }

  public ProcessEventEdaPublisher(boolean eventEnable, final EventRouting eventRouting,
      IProcessModelHandler processModelHandler) {
    // eventRoutingTracker stays null here, so sendEdaEvent always uses this fixed EventRouting
    // instance.
    this(eventEnable, processModelHandler);
    this.eventRouting = eventRouting;
  }

  public ProcessEventEdaPublisher(boolean eventEnable, final ServiceTracker eventRoutingTracker,
      IProcessModelHandler processModelHandler) {
   // eventRouting stays null here, so every send waits on the tracker for the current service.
   this(eventEnable, processModelHandler);
   this.eventRoutingTracker = eventRoutingTracker;
  }

  /**
   * Send EDA event about process instance change.
   *
   * @param processControlOperation the executed process control operation
   */
  public void publishProcessInstanceChange(ProcessControlOperation processControlOperation) {
    // The event is sent before the inline bookkeeping is updated, so if sendEdaEvent throws, the
    // inline-process map is left unchanged.
    if (eventEnable && processModelHandler.isProcessDataExisting(processControlOperation.getProcessExternalId(),
            processControlOperation.getProcessName())) {
      String eventType = "{http://namespaces.zallador.com/EDA/WebM/Process/2.0}ProcessInstanceChange";
      sendEdaEvent(createProcessInstanceChangeBody(processControlOperation),
          extractFilterableProperties(processControlOperation, eventType));

      // update list of inline PICs
      if (isPICForInlineProcess(processControlOperation)) {
        if (ProcessControlOperationType.START.equals(processControlOperation.getOperation())) {
          // Records the START under the key (process model id, parent step model id, this instance
          // id), with the parent instance id as the value; isInlinePicSent and the step path look
          // for this record later.
          addPICSent(processControlOperation, processControlOperation.getParentStepModelId());
        } else { // PIC for START operation has been sent before
          removePICSent(processControlOperation);
        }
      }
    }
  }

  /**
   * @param processControlOperation
   * @return <code>true</code> if process control operation was already sent within PSIC
   */
  public boolean isInlinePicSent(ProcessControlOperation processControlOperation) {
    // For an inline-process PIC, returns true when a START already has a record, or when a
    // non-START operation finds no record (its START entry was already removed). Example: if the
    // step path synthesized and recorded a START, the engine's own START PIC for the same key
    // yields true. Non-inline PICs always yield false.
    if (isPICForInlineProcess(processControlOperation)) {
      boolean start = ProcessControlOperationType.START.equals(processControlOperation.getOperation());
      boolean isStartPicSent = isStartPICSent(processControlOperation, processControlOperation.getParentStepModelId());
      if (start && isStartPicSent || !start && !isStartPicSent) {
        return true;
      }
    }

    return false;
  }

  /**
   * Send EDA event about process step instance change.
   *
   * @param stepControlOperation the executed step control operation
   */
  public void publishProcessStepInstanceChange(StepControlOperation stepControlOperation) {
    // The step change event goes out first, and only then can handleInlineSubProcesses send an
    // extra synthesized ProcessInstanceChange for the same step.
    if (eventEnable && processModelHandler.isProcessDataExisting(stepControlOperation.getProcessExternalId(),
        stepControlOperation.getProcessName())) {
      sendEdaEvent(createStepInstanceChangeType(stepControlOperation),
          extractFilterableProperties(stepControlOperation));

      // A null step is allowed; handleInlineSubProcesses then does nothing.
      IProcessStep step = processModelHandler.getStep(stepControlOperation.getProcessExternalId(),
          stepControlOperation.getProcessName(), stepControlOperation.getStepExternalId(),
          stepControlOperation.getStepName());

      handleInlineSubProcesses(stepControlOperation, step);
    }

  }

  /**
   * Send EDA event about process error.
   *
   * @param processInstanceError the process instance or step instance error
   */
  public void publishProcessError(ExecutionError processInstanceError) {
    // Picks the error kind: only when both the step external id and the step name are blank is
    // this a process-instance error; otherwise it is a step-instance error whose step model id
    // comes from the external id, or is looked up by step name when that id is null.
    if (eventEnable && processModelHandler.isProcessDataExisting(processInstanceError.getProcessExternalId(),
        processInstanceError.getProcessName())) {
      Map<String, Object> headers = null;
      Object body = null;
      if (!Util.isNotBlank(processInstanceError.getStepExternalId())
          && !Util.isNotBlank(processInstanceError.getStepName())) {
        headers = extractFilterableProperties(processInstanceError,
            "{http://namespaces.zallador.com/EDA/WebM/Process/2.0}ProcessInstanceError", null);
        body = createProcessInstanceErrorFragment(processInstanceError);
      } else {
        headers = extractFilterableProperties(processInstanceError,
            "{http://namespaces.zallador.com/EDA/WebM/Process/2.0}ProcessStepInstanceError",
            processInstanceError.getStepExternalId() != null ? processInstanceError.getStepExternalId()
                : processModelHandler.getStepIdByName(processInstanceError.getProcessExternalId(),
                    processInstanceError.getProcessName(), processInstanceError.getStepName()));
        body = createProcessStepInstanceErrorFragment(processInstanceError);
      }
      sendEdaEvent(body, headers);
    }

  }

  /**
   * Builds a header from the property map, wraps the body as an XML event and hands it to
   * sendAsync with a callback. Every failure, including the missing-service case below, is caught,
   * logged and rethrown as a RuntimeException, so the calling publish method fails as well.
   */
  private void sendEdaEvent(Object body, Map<String, Object> headers) {
    try {
      Header header = null;
      Event event = null;
      if (eventRoutingTracker != null) {
          // Blocks for at most WAIT_INTERVAL (15 seconds) until the tracked service is available;
          // a null result means it did not appear in time.
          EventRouting routing = (EventRouting) eventRoutingTracker.waitForService(WAIT_INTERVAL);
          if (routing == null) {
              LoggingUtil.log(getClass(), Level.ERROR,
                      "Error in " + getClass() + ". Sending EDA Event failed: EventRouting service reference is null.");
              // This exception is thrown inside the try block, so the catch below logs it again
              // and replaces it with its own RuntimeException.
              throw new RuntimeException("Error in " + getClass() + ". Sending EDA Event failed: EventRouting service reference is null.");
          }
          header = routing.createEventHeader().setAllProperties(headers);
          event = routing.createXmlEvent(header, body);
          routing.sendAsync(event, new EventRoutingCallback(event));
      } else {
          header = eventRouting.createEventHeader().setAllProperties(headers);
          event = eventRouting.createXmlEvent(header, body);
          eventRouting.sendAsync(event, new EventRoutingCallback(event));
      }
      // The trace message reads the event type back from the same header map that was just applied
      // to the event.
      if (LoggingUtil.isTraceEnabled(getClass())) {
        LoggingUtil.logString(getClass(), Level.TRACE, "MAPI generated and sent an EDA event of type: "
              + headers.get("$Event$Type"));
      }
    } catch (Exception e) {
      LoggingUtil.logException(getClass(), e);
			throw new RuntimeException("Error in " + getClass() + ". Sending EDA Event failed with " + e);
    }
  }

  /**
   * Extracts filterable header properties from the process control operation.
   *
   * @param controlOperation the process control operation
   * @param eventType the event type
   * @return the map of header properties
   */
  protected Map<String, Object> extractFilterableProperties(ControlOperation controlOperation, String eventType) {
    // Collects the process-level header properties shared by instance and step change events.
    // Iterations of zero or below are reported as 1 (0 gives 1, 3 stays 3). The parent keys appear
    // only when a parent instance id is present, and the parent iteration header takes this
    // operation's own process iteration as is.
    Map<String, Object> headers = new HashMap<>();
    headers.put("ProcessModel$ID", getProcessModelId(controlOperation));
    headers.put("ProcessModel$DisplayName", controlOperation.getProcessName());
    headers.put("ProcessModel$Version",
        processModelHandler.getProcessModelVersion(controlOperation.getProcessExternalId(),
            controlOperation.getProcessName()));
    headers.put("ProcessInstance$ID", getProcessInstanceId(controlOperation));
    headers.put("ProcessInstance$Iteration",
        controlOperation.getProcessIteration() > 0 ? controlOperation.getProcessIteration() : 1);
    if (controlOperation.getProcessInstanceDisplayName() != null) {
      headers.put("ProcessInstance$DisplayName",
          String.valueOf(controlOperation.getProcessInstanceDisplayName()));
    }
    if (controlOperation.getParentProcessInstanceId() != null) {
      headers.put("ProcessInstance$Parent$ProcessModel$ID", getParentModelId(controlOperation));
      headers.put("ProcessInstance$Parent$ProcessModel$DisplayName",
          controlOperation.getParentProcessName());
      headers.put("ProcessInstance$Parent$ProcessModel$Version",
          processModelHandler.getProcessModelVersion(controlOperation.getParentProcessExternalId(),
              controlOperation.getParentProcessName()));
      headers.put("ProcessInstance$Parent$ProcessInstance$ID", getParentProcessInstanceId(controlOperation));
      headers.put("ProcessInstance$Parent$ProcessInstance$Iteration", controlOperation.getProcessIteration());
    }
    // The timestamp becomes an XML Schema dateTime string through a GregorianCalendar in the
    // default time zone, so it carries that zone's offset.
    headers.put("$Event$Start", dateToString(controlOperation.getTimestamp()));
    headers.put("$Event$Type", eventType);
    return headers;
  }

  /**
   * Extracts filterable header properties from the step control operation.
   *
   * @param stepControlOperation the step control operation
   */
  public Map<String, Object> extractFilterableProperties(StepControlOperation stepControlOperation) {
    // Starts from the common process headers and then adds step data. Status comes from the
    // operation's ordinal through the same table used for the body, so an ordinal outside that
    // table gives a null Status entry, which HashMap accepts.
    String eventType = "{http://namespaces.zallador.com/EDA/WebM/Process/2.0}ProcessStepInstanceChange";
    Map<String, Object> headers = extractFilterableProperties(stepControlOperation, eventType);
    headers.put("Status",
        getEdaEventProcessStatusType(stepControlOperation.getOperation().getOrdinalValue()));
    headers.put("ProcessStepModel$ID", getStepModelId(stepControlOperation));
    headers.put("ProcessStepModel$DisplayName", stepControlOperation.getStepName());
    headers.put("ProcessStepInstance$Iteration",
        stepControlOperation.getStepIteration() > 0 ? stepControlOperation.getStepIteration() : 1);
    return headers;
  }

  /**
   * Extracts filterable header properties from the process error.
   *
   * @param executionError the process instance or step instance error
   * @param eventType the event type
   * @return the map of header properties
   */
  public Map<String, Object> extractFilterableProperties(ExecutionError executionError, String eventType,
      String stepModelId) {
    // Error headers fill in whichever of process id and process name is blank by looking it up
    // from the other. The version lookup passes only the process name. The instance id key is left
    // out when the error has no instance id.
    Map<String, Object> headers = new HashMap<>();
    headers.put("ProcessModel$ID",
        Util.isNotBlank(executionError.getProcessExternalId()) ? executionError.getProcessExternalId()
            : processModelHandler.getProcessIdByName(executionError.getProcessName()));
    headers.put("ProcessModel$DisplayName",
        Util.isNotBlank(executionError.getProcessName()) ? executionError.getProcessName()
            : processModelHandler.getProcessNameByID(executionError.getProcessExternalId()));
    headers.put("ProcessModel$Version",
        processModelHandler.getProcessModelVersion(null, executionError.getProcessName()));
    if (executionError.getProcessInstanceId() != null) {
      headers.put("ProcessInstance$ID", executionError.getProcessInstanceId().toString());
    }
    headers.put("ProcessInstance$Iteration",
        executionError.getProcessIteration() > 0 ? executionError.getProcessIteration() : 1);
    if (executionError.getProcessInstanceDisplayName() != null) {
      headers.put("ProcessInstance$DisplayName",
          String.valueOf(executionError.getProcessInstanceDisplayName()));
    }
    headers.put("ProcessError$ErrorMessage", executionError.getMessage());
    headers.put("ProcessError$ErrorStackTrace", executionError.getMessageDetail());
    headers.put("ProcessError$ServiceName", executionError.getType());
    headers.put("$Event$Start", dateToString(executionError.getTimestamp()));
    // The stepModelId argument only decides whether step keys are added; the value stored is
    // derived again from the error, in the same way publishProcessError derived the argument.
    if (Util.isNotBlank(stepModelId)) {
      headers.put("ProcessStepModel$ID",
          executionError.getStepExternalId() != null ? executionError.getStepExternalId()
              : processModelHandler.getStepIdByName(executionError.getProcessExternalId(),
                  executionError.getProcessName(), executionError.getStepName()));
      headers.put("ProcessStepInstance$Iteration",
          executionError.getStepIteration() > 0 ? executionError.getStepIteration() : 1);
    }
    headers.put("$Event$Type", eventType);
    return headers;
  }

  /**
   * Prefers the external id carried by the operation and falls back to a lookup by process name
   * only when that id is empty.
   */
  private String getProcessModelId(ControlOperation controlOperation) {
    String processExternalId = controlOperation.getProcessExternalId();
    return (!Util.isEmpty(processExternalId)) ? processExternalId
        : processModelHandler.getProcessIdByName(controlOperation.getProcessName());
  }

  /**
   * Resolves the parent model id the same way: the parent external id if non-empty, otherwise a
   * lookup by parent process name.
   */
  private String getParentModelId(ControlOperation controlOperation) {
    return (!Util.isEmpty(controlOperation.getParentProcessExternalId()))
        ? controlOperation.getParentProcessExternalId()
        : processModelHandler.getProcessIdByName(controlOperation.getParentProcessName());
  }

  private String getParentModelName(ControlOperation controlOperation) {
    return controlOperation.getParentProcessName();
  }

  /**
   * Returns null rather than throwing when no instance id is set; callers use this both for header
   * values and for inline-process map keys.
   */
  private String getProcessInstanceId(ControlOperation controlOperation) {
    if (controlOperation.getProcessInstanceId() != null) {
      return controlOperation.getProcessInstanceId().toString();
    }
    return null;
  }

  private String getParentProcessInstanceId(ControlOperation controlOperation) {
    if (controlOperation.getParentProcessInstanceId() != null) {
      return controlOperation.getParentProcessInstanceId().toString();
    }
    return null;
  }

  /**
   * Resolves the model id for errors with the same external-id-first rule as the control-operation
   * variant.
   */
  private String getProcessModelId(ExecutionError executionError) {
    String processExternalId = executionError.getProcessExternalId();
    return (!Util.isEmpty(processExternalId)) ? processExternalId
        : processModelHandler.getProcessIdByName(executionError.getProcessName());
  }

  /**
   * Step model id: the step external id if non-empty, otherwise a lookup by process id, process
   * name and step name; the inline-process map keys use this result too.
   */
  private String getStepModelId(StepControlOperation controlOperation) {
    return (!Util.isEmpty(controlOperation.getStepExternalId())) ? controlOperation.getStepExternalId()
        : processModelHandler.getStepIdByName(controlOperation.getProcessExternalId(),
            controlOperation.getProcessName(), controlOperation.getStepName());

  }

  private String getStepErrorModelId(ExecutionError controlOperation) {
    return (!Util.isEmpty(controlOperation.getStepExternalId())) ? controlOperation.getStepExternalId()
        : processModelHandler.getStepIdByName(controlOperation.getProcessExternalId(),
            controlOperation.getProcessName(), controlOperation.getStepName());

  }

  /**
   * The reverse of getStepModelId: the step name if non-empty, otherwise a lookup by step external
   * id.
   */
  private String getStepModelName(StepControlOperation controlOperation) {
    return (!Util.isEmpty(controlOperation.getStepName())) ? controlOperation.getStepName()
        : processModelHandler.getStepNameById(controlOperation.getProcessExternalId(),
            controlOperation.getProcessName(), controlOperation.getStepExternalId());
  }

  private String getStepErrorModelName(ExecutionError controlOperation) {
    return (!Util.isEmpty(controlOperation.getStepName())) ? controlOperation.getStepName()
        : processModelHandler.getStepNameById(controlOperation.getProcessExternalId(),
            controlOperation.getProcessName(), controlOperation.getStepExternalId());
  }

  /**
   * The version element is left unset when the handler returns no version, whereas id and display
   * name are set even if null.
   */
  private ProcessModelType createProcessModelFragment(String modelId, String modelName, String modelVersion) {
    ProcessModelType pmType = new ProcessModelType();
    pmType.setID(modelId);
    pmType.setDisplayName(modelName);
    if (modelVersion != null) {
      pmType.setVersion(modelVersion);
    }
    return pmType;
  }

  /**
   * Iterations of zero or below are clamped to 1 before conversion to BigInteger, matching the
   * header rule, so body and header agree.
   */
  private ProcessInstanceType createProcessInstanceFragment(String processInstanceId, int processInstanceIteration,
      String processInstanceDisplayName) {
    ProcessInstanceType processInstanceType = new ProcessInstanceType();
    processInstanceType.setID(processInstanceId);
    processInstanceType.setIteration(BigInteger.valueOf(processInstanceIteration > 0 ? processInstanceIteration : 1));
    if (processInstanceDisplayName != null) {
      processInstanceType.setDisplayName(processInstanceDisplayName);
    }
    return processInstanceType;
  }

  /**
   * The parent element is attached only when a parent instance id exists, which mirrors the
   * condition for the parent header keys.
   */
  private ProcessInstanceWithParentType createProcessIsntanceWithParentFragment(ProcessControlOperation controlOperation) {
    ProcessInstanceWithParentType processInstance = new ProcessInstanceWithParentType();
    processInstance.setID(getProcessInstanceId(controlOperation));
    processInstance.setIteration(BigInteger.valueOf((controlOperation.getProcessIteration() > 0)
            ? controlOperation.getProcessIteration() : 1));
    if (getParentProcessInstanceId(controlOperation) != null) {
      processInstance.setParent(createProcessParentFragment(controlOperation));
    }
    return processInstance;
  }

  /**
   * The parent model version is looked up by parent name alone. The parent instance fragment
   * reuses this operation's process iteration and display name, since the operation carries no
   * separate values for the parent.
   */
  private ProcessParentType createProcessParentFragment(ProcessControlOperation controlOperation) {
    ProcessParentType processParentType = new ProcessParentType();
    ProcessModelType parentModelType = createProcessModelFragment(getParentModelId(controlOperation),
        getParentModelName(controlOperation),
        processModelHandler.getProcessModelVersion(null, controlOperation.getParentProcessName()));
    processParentType.setProcessModel(parentModelType);
    ProcessInstanceType processInstanceType = createProcessInstanceFragment(
        getParentProcessInstanceId(controlOperation), controlOperation.getProcessIteration(),
        controlOperation.getProcessInstanceDisplayName());
    processParentType.setProcessInstance(processInstanceType);
    return processParentType;
  }

  /**
   * The body's model version lookup passes a null external id and the process name, while the
   * header lookup passes both. Status comes from the operation ordinal and is null for ordinals
   * outside the status table.
   */
  protected ProcessInstanceChangeType createProcessInstanceChangeBody(ProcessControlOperation controlOperation) {
    ProcessInstanceChangeType body = new ProcessInstanceChangeType();

    body.setProcessModel(createProcessModelFragment(getProcessModelId(controlOperation),
            controlOperation.getProcessName(),
            processModelHandler.getProcessModelVersion(null, controlOperation.getProcessName())));

    body.setProcessInstance(createProcessIsntanceWithParentFragment(controlOperation));
    body.setStatus(getEdaEventProcessStatusType(controlOperation.getOperation().getOrdinalValue()));

    return body;
  }

  /**
   * Display name is optional here, unlike in the process model fragment.
   */
  private ProcessStepModelType createProcessStepModelFragment(String modelId, String modelName) {
    ProcessStepModelType processStepModelType = new ProcessStepModelType();
    processStepModelType.setID(modelId);
    if (modelName != null) {
      processStepModelType.setDisplayName(modelName);
    }
    return processStepModelType;
  }

  /**
   * A step instance carries only its iteration, clamped to at least 1.
   */
  private ProcessStepInstanceType createProcessStepInstanceFragment(int stepIteration) {
    ProcessStepInstanceType processStepInstanceType = new ProcessStepInstanceType();
    processStepInstanceType.setIteration(BigInteger.valueOf(stepIteration > 0 ? stepIteration : 1));
    return processStepInstanceType;
  }

  /**
   * Builds one DOM element for a business-data event. The event type string is parsed as a QName
   * ("{namespace}local"), and the root element gets the namespace's prefix plus a name attribute
   * equal to the local part. Each key/value pair's attribute is a slash-separated path below that
   * root. Intermediate elements are created once and reused, and the last path element receives
   * the trimmed value.
   */
  private Element createBussinessDataWrapper(com.talrero.common.mapi.Event event) {
    // The thread's cached builder is reset before use so that no state from an earlier document on
    // this thread carries over.
    DocumentBuilder documentBuilder = tlBuilder.get();
    documentBuilder.reset();
    Document document = documentBuilder.newDocument();
    document.setStrictErrorChecking(false);
    QName eventType = QName.valueOf(event.getEventType());
    String tokens = null;
    Matcher matcher = spacePattern.matcher(event.getEventType());
    // Any whitespace in the event type is rejected before a prefix is assigned, so an invalid type
    // never adds an entry to bdPrefixes.
    if (matcher.find()) {
        throw new IllegalArgumentException("Invalid Event Type ID: '" + event.getEventType() + "'. ");
    }
    String prefix = bdPrefixes.get(eventType.getNamespaceURI());
    if (prefix == null) {
        // Double-checked under a lock on the map so that two threads seeing the same new namespace
        // cannot both compute "bd" + size and assign different or duplicate prefixes.
        synchronized (bdPrefixes) {
            prefix = bdPrefixes.get(eventType.getNamespaceURI());
            if (prefix == null) {
                prefix = "bd" + bdPrefixes.size();
                bdPrefixes.put(eventType.getNamespaceURI(), prefix);
            }
        }
    }
    Element businessDataWrapper = document.createElementNS(eventType.getNamespaceURI(),
          new StringBuilder().append(prefix).append(":").append(eventType.getLocalPart()).toString());
    businessDataWrapper.setAttribute("name", eventType.getLocalPart());
    KeyValuePair[] pairs = event.getPairs();
    // An event without pairs still yields the bare root element, so every event contributes
    // exactly one element to the business data.
    if (pairs == null) {
        return businessDataWrapper;
    }
    // Worked example: with event type "{ns}Order" and pair "Order/Customer/Name" = " Ann ", the
    // leading "Order" is skipped, a Customer element is found or created under the root, and a
    // Name element under it gets the text "Ann". A pair with a null attribute is ignored, and an
    // attribute of "/" yields no tokens and adds nothing.
    for (KeyValuePair pair :pairs) {
        if (pair != null && pair.getAttribute() != null) {
            Element parent = businessDataWrapper;
            StringTokenizer tokenizer = new StringTokenizer(pair.getAttribute().trim(), "/");
            boolean isFirstToken = true;
            while (tokenizer.hasMoreTokens()) {
                tokens = tokenizer.nextToken();
                if (isFirstToken) {  // event type already inserted
                    isFirstToken = false;
                    // The leading token is skipped only when it equals the event type's local
                    // part; any other first token is created as a child of the root.
                    if (tokens.trim().equals(eventType.getLocalPart())) {
                        continue;
                    }
                }
                // Reusing an existing direct child with the same name merges paths that share a
                // prefix; a repeated full path overwrites the earlier text.
                Element child = findChild(prefix + ":" + tokens.trim(), parent);
                if (child == null) {
                    child = document.createElementNS(eventType.getNamespaceURI(), prefix + ":" + tokens.trim());
                    parent.appendChild(child);
                }
                if (tokenizer.hasMoreTokens()) {
                    parent = child;
                } else {
                    String value = pair.getValue();
                    // A null value becomes empty text, so the element is still present.
                    child.setTextContent(value != null ? value.trim() : "");
                }
            }
        }
    }
    return businessDataWrapper;
  }

  /**
   * getElementsByTagName searches all descendants, so the parent check limits the match to direct
   * children; the first direct child with that qualified name is returned, or null if there is
   * none.
   */
  private Element findChild(String name, Element parent) {
      NodeList nodeList = parent.getElementsByTagName(name);
      for (int i = 0; i < nodeList.getLength(); i++) {
          if (parent.equals(nodeList.item(i).getParentNode())) {
              return (Element) nodeList.item(i);
          }
      }
      return null;
  }

  private ProcessBusinessDataAnyType createProcessBusinessDataFragment(StepControlOperation controlOperation) {
    ProcessBusinessDataAnyType processBusinessDataAnyType = new ProcessBusinessDataAnyType();
    Collection<com.talrero.common.mapi.Event> businessData = controlOperation.getBusinessData();
    // Each business-data event adds one wrapper element to the any list; with null or empty
    // business data, an empty container is returned.
    if (businessData != null && !businessData.isEmpty()) {
        for (com.talrero.common.mapi.Event event : businessData) {
          processBusinessDataAnyType.getAny().add(createBussinessDataWrapper(event));
        }
    } else {
      return processBusinessDataAnyType;
    }
    return processBusinessDataAnyType;
  }

  /**
   * Assembles the step change body from the same resolvers as the headers (model id, instance id,
   * step id and name, clamped iterations, ordinal-based status), so headers and body describe the
   * same step.
   */
  private ProcessStepInstanceChangeType createStepInstanceChangeType(StepControlOperation controlOperation) {
    ProcessStepInstanceChangeType body = new ProcessStepInstanceChangeType();
    body.setProcessModel(createProcessModelFragment(getProcessModelId(controlOperation),
        controlOperation.getProcessName(),
        processModelHandler.getProcessModelVersion(controlOperation.getProcessExternalId(),
            controlOperation.getProcessName())));
    body.setProcessInstance(createProcessInstanceFragment(getProcessInstanceId(controlOperation),
        controlOperation.getProcessIteration(), controlOperation.getProcessInstanceDisplayName()));
    body.setProcessStepModel(
        createProcessStepModelFragment(getStepModelId(controlOperation), getStepModelName(controlOperation)));
    body.setProcessStepInstance(createProcessStepInstanceFragment(controlOperation.getStepIteration()));
    body.setBusinessData(createProcessBusinessDataFragment(controlOperation));
    body.setStatus(getEdaEventProcessStatusType(controlOperation.getOperation().getOrdinalValue()));
    return body;
  }

  /**
   * Copies message, detail and type into the error element; the same three values appear as
   * ProcessError headers.
   */
  private ProcessErrorType createProcessErrorFragment(ExecutionError executionError) {
    ProcessErrorType processErrorType = new ProcessErrorType();
    processErrorType.setErrorMessage(executionError.getMessage());
    processErrorType.setErrorStackTrace(executionError.getMessageDetail());
    processErrorType.setServiceName(executionError.getType());
    return processErrorType;
  }

  /**
   * Unlike the process error headers, this body fragment passes the external id to the version
   * lookup, and it uses the process name as given, without a name lookup.
   */
  private ProcessModelType createProcessModelErrorFragment(ExecutionError executionError) {
    return createProcessModelFragment(getProcessModelId(executionError), executionError.getProcessName(),
        processModelHandler.getProcessModelVersion(executionError.getProcessExternalId(),
            executionError.getProcessName()));
  }

  private ProcessInstanceType createProcessInstanceErrorInstnaceFragment(ExecutionError executionError) {
    // As on the header path, an error with no process instance id has none here.
    String processInstanceId = executionError.getProcessInstanceId() != null
        ? executionError.getProcessInstanceId().toString() : null;
    // The raw iteration is passed on; createProcessInstanceFragment applies the minimum of 1.
    int processInstanceIteration = executionError.getProcessIteration();
    String processInstanceDisplayName = executionError.getProcessInstanceDisplayName();
    return createProcessInstanceFragment(processInstanceId, processInstanceIteration, processInstanceDisplayName);
  }

  /**
   * The process-level error body combines model, instance and error fragments, and
   * publishProcessError selects it when both step id and step name are blank.
   */
  private ProcessInstanceErrorType createProcessInstanceErrorFragment(ExecutionError executionError) {
    ProcessInstanceErrorType processInstanceErrorType = new ProcessInstanceErrorType();
    processInstanceErrorType.setProcessModel(createProcessModelErrorFragment(executionError));
    processInstanceErrorType.setProcessInstance(createProcessInstanceErrorInstnaceFragment(executionError));
    processInstanceErrorType.setProcessError(createProcessErrorFragment(executionError));
    return processInstanceErrorType;
  }

  /**
   * Adds step model and step instance fragments to the process-level error content; the step id
   * falls back to a lookup by step name when the external id is empty.
   */
  private ProcessStepInstanceErrorType createProcessStepInstanceErrorFragment(ExecutionError executionError) {
    ProcessStepInstanceErrorType processStepInstanceErrorType = new ProcessStepInstanceErrorType();
    processStepInstanceErrorType.setProcessModel(createProcessModelErrorFragment(executionError));
    processStepInstanceErrorType.setProcessInstance(createProcessInstanceErrorInstnaceFragment(executionError));
    processStepInstanceErrorType.setProcessError(createProcessErrorFragment(executionError));
    processStepInstanceErrorType.setProcessStepModel(createProcessStepModelFragment(getStepErrorModelId(executionError),
        getStepErrorModelName(executionError)));
    processStepInstanceErrorType
        .setProcessStepInstance(createProcessStepInstanceFragment(executionError.getStepIteration()));
    return processStepInstanceErrorType;
  }

  /**
   * Converts through GregorianCalendar so the result is in the XML Schema dateTime lexical form
   * used for the event start headers.
   */
  private String dateToString(Date date) {
    GregorianCalendar gregorianCalendar = new GregorianCalendar();
    gregorianCalendar.setTimeInMillis(date.getTime());
    return datatypeFactory.newXMLGregorianCalendar(gregorianCalendar).toXMLFormat();
  }

  /**
   * The constant names themselves are the status strings written to bodies and headers.
   */
  private enum EdaEventProcessStatusType {
    Started, Stopped, Suspended, Resumed, Interrupted
  }

  /**
   * Maps operation ordinals to status strings: 0 Started, 1 Stopped, 2 Suspended, 3 Resumed and 10
   * Interrupted. Any other ordinal, for example 5, gives null, which leaves the status unset in
   * both body and header.
   */
  private static String getEdaEventProcessStatusType(int processControlOperationType) {

    switch (processControlOperationType) {
    case 0:
      return EdaEventProcessStatusType.Started.toString();
    case 1:
      return EdaEventProcessStatusType.Stopped.toString();
    case 2:
      return EdaEventProcessStatusType.Suspended.toString();
    case 3:
      return EdaEventProcessStatusType.Resumed.toString();
    case 10:
      return EdaEventProcessStatusType.Interrupted.toString();
    default:
      return null;
    }
  }

  /**
   * Marshals the process instance change event of a ProcessControlOperation into an XML string.
   *
   * @param processControlOperation the process control operation
   * @return the marshalled event
   * @throws Exception
   */
  protected String buildProcessInstanceChangeMessageAsString(ProcessControlOperation processControlOperation)
      throws Exception {
    // Produces the same body that publishProcessInstanceChange would send, as formatted XML,
    // without the enable check, the inline bookkeeping or any routing.
    return marshalEvent(createProcessInstanceChangeBody(processControlOperation),
        "{http://namespaces.zallador.com/EDA/WebM/Process/2.0}ProcessInstanceChange");
  }

  /**
   * The XML form of a step change body; no inline-subprocess handling is done here.
   */
  protected String buildProcessStepInstanceChangeMessageAsString(
      StepControlOperation stepControlOperation) throws Exception {
    return marshalEvent(createStepInstanceChangeType(stepControlOperation),
        "{http://namespaces.zallador.com/EDA/WebM/Process/2.0}ProcessStepInstanceChange");
  }

  /**
   * The XML form of the process-level error body, independent of which error kind
   * publishProcessError would choose.
   */
  protected String buildProcessInstanceErrorAsString(ExecutionError error) throws Exception {
    return marshalEvent(createProcessInstanceErrorFragment(error),
        "{http://namespaces.zallador.com/EDA/WebM/Process/2.0}ProcessInstanceError");
  }

  /**
   * The XML form of the step-level error body, whether or not the error carries step data.
   */
  protected String buildProcessStepInstanceErrorAsString(ExecutionError error) throws Exception {
    return marshalEvent(createProcessStepInstanceErrorFragment(error),
        "{http://namespaces.zallador.com/EDA/WebM/Process/2.0}ProcessStepInstanceError");
  }

  /**
   * A new JAXBContext is created on each call, covering the body's package and the package of the
   * EDA Event class and loaded through the body class's loader. The body is wrapped in a
   * JAXBElement named after the event type, and any failure is rethrown as a checked "Cannot
   * marshal event." exception with the cause attached.
   */
  private String marshalEvent(Object event, String eventType) throws Exception {
    try {
      final String eventPackage = event.getClass().getPackage().getName();

      EDAEventTypeID eventTypeID = new EDAEventTypeID(eventType);
      JAXBContext jc = JAXBContext.newInstance(eventPackage + ":"
          + com.zallador.eda.event.Event.class.getPackage().getName(), event.getClass().getClassLoader());

      final Marshaller marshaller = jc.createMarshaller();
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

      Writer writer = new StringWriter();
      marshaller.marshal(getJAXBElement(event, eventTypeID), writer);
      return writer.toString();
    } catch (Exception e) {
      throw new Exception("Cannot marshal event.", e);
    }
  }

  /**
   * Supplies the root element's QName from the event type's namespace and name, so the marshalled
   * root reflects the event type rather than the body class.
   */
  private static JAXBElement getJAXBElement(Object event, EDAEventTypeID eventType) {
    QName qName = new QName(eventType.getNamespace(), eventType.getName());
    return new JAXBElement(qName, event.getClass(), event);
  }

  /**
   * Exact-key lookup on model id, container step id and instance id; a value in the map means a
   * START was recorded for that inline instance.
   */
  private boolean isStartPICSent(ControlOperation controlOperation, String parentStepModelId) {
    InlineProcessKey key = new InlineProcessKey(getProcessModelId(controlOperation), parentStepModelId, getProcessInstanceId(controlOperation));
    String value = inlinePICs.get(key);
    if (value != null) {
      return true;
    }
    return false;
  }

  /**
   * Used on the stop path, where the step runs in the parent process. It scans every record for
   * one whose stored parent instance id equals this step's instance id and whose container step
   * equals this step's model id. The map is a ConcurrentHashMap, so stored values are never null.
   */
  private boolean isStartPICSent(StepControlOperation controlOperation) {
    String value = getProcessInstanceId(controlOperation);
    for (Map.Entry<InlineProcessKey, String> entry : inlinePICs.entrySet()) {
      if (entry.getValue().equals(value) && entry.getKey().containerStepModelId.equals(getStepModelId(controlOperation))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Uses the same scan as isStartPICSent(StepControlOperation) but returns the matching key's
   * child instance id, which becomes the STOP event's instance id; it returns null when no record
   * matches.
   */
  private String getChildProcessInstanceId(StepControlOperation controlOperation) {
    String value = getProcessInstanceId(controlOperation);
    for (Map.Entry<InlineProcessKey, String> entry : inlinePICs.entrySet()) {
      if (entry.getValue().equals(value) && entry.getKey().containerStepModelId.equals(getStepModelId(controlOperation))) {
        return entry.getKey().childProcessInstanceId;
      }
    }
    return null;
  }

  /**
   * putIfAbsent keeps the first record for a key, so a repeated START leaves the stored parent
   * instance id unchanged. The key is (model id, inline step id, instance id) and the value is the
   * parent instance id.
   */
  private synchronized void addPICSent(ControlOperation controlOperation, String inlineStepId) {
    ProcessEventEdaPublisher.InlineProcessKey key = new InlineProcessKey(getProcessModelId(controlOperation), inlineStepId, getProcessInstanceId(controlOperation));
    String value = getParentProcessInstanceId(controlOperation);
    inlinePICs.putIfAbsent(key, value);
  }

  /**
   * Rebuilds the key from the step's process model id, the step's model id and the recorded child
   * id, so it removes the record that getChildProcessInstanceId matched when the step model id
   * equals the stored container id.
   */
  private synchronized void removePICSent(String childProcessInstanceId, StepControlOperation controlOperation) {
    InlineProcessKey key = new InlineProcessKey(getProcessModelId(controlOperation), getStepModelId(controlOperation),
        childProcessInstanceId);
    inlinePICs.remove(key);
  }

  /**
   * Rebuilds the same key shape that addPICSent used for this process change, with the parent step
   * model id taken from the operation.
   */
  private synchronized void removePICSent(ProcessControlOperation controlOperation) {
    InlineProcessKey key = new InlineProcessKey(getProcessModelId(controlOperation), controlOperation.getParentStepModelId(),
        getProcessInstanceId(controlOperation));
    inlinePICs.remove(key);
  }

  /**
   * Handles two cases. A step with an inline step id gets one synthesized START
   * ProcessInstanceChange per key, recorded afterwards. An inline-process step whose operation
   * maps to Stopped triggers a synthesized STOP event for the recorded child instance, and the
   * record is then removed. Any other step, or a null step, is ignored.
   */
  private void handleInlineSubProcesses(StepControlOperation stepControlOperation, IProcessStep step) {
    if (step != null && (step.getInlineStepId() != null || step.getType().equals(ProcessStepType.INLINE_PROCESS) ||
            step.getType().equals(ProcessStepType.BPMN_INLINE_PROCESS))) {
      if (step.getInlineStepId() != null) { // Map step to inlined process's START Process Instance Change
        if (isStartPICSent(stepControlOperation, step.getInlineStepId())) {
          return;
        }
        // The record is added only after the send succeeds, so a failed send leaves no record and
        // a later step change will try the START again.
        sendInlinePIC(stepControlOperation, null, step.getInlineStepId());
        addPICSent(stepControlOperation, step.getInlineStepId());

      } else {  // intercept step stopped PSIC
          // Ordinal 1 maps to "Stopped", the only status that ends an inline process on this path.
          String operation = getEdaEventProcessStatusType(stepControlOperation.getOperation().getOrdinalValue());
          if (EdaEventProcessStatusType.Stopped.toString().equals(operation) &&
                  (step.getType().equals(ProcessStepType.INLINE_PROCESS) ||
                      step.getType().equals(ProcessStepType.BPMN_INLINE_PROCESS))) {
              if (!isStartPICSent(stepControlOperation)) {
                  return;
              }
              String processInstanceId = getChildProcessInstanceId(stepControlOperation);
              if (processInstanceId != null) {
                // The event is sent before the record is removed; if the send throws, the record
                // stays and a later stop can still find the child instance.
                sendInlinePIC(stepControlOperation, processInstanceId, null);
                removePICSent(processInstanceId, stepControlOperation);
              }
          }
      }
    } else {
      return;
    }
  }

  /**
   * Builds a synthetic ProcessControlOperation from the step operation and sends it straight
   * through sendEdaEvent, bypassing the enable check and bookkeeping in
   * publishProcessInstanceChange. The parent and own process id and name are both set to the
   * step's process, so isPICForInlineProcess treats the result as inline whenever the name is
   * non-null.
   */
  private void sendInlinePIC(StepControlOperation stepControlOperation, String processInstanceId, String containerStepModelId) {
    String eventType = "{http://namespaces.zallador.com/EDA/WebM/Process/2.0}ProcessInstanceChange";

    ProcessControlOperation iPic = new ProcessControlOperation();
    iPic.setBusinessData(stepControlOperation.getBusinessData());
    iPic.setCreationTimestamp(stepControlOperation.getCreationTimestamp());

    // STOP case: the step's own instance becomes the parent, the step external id becomes the
    // parent step model id, and the recorded child id becomes this event's instance id.
    if (processInstanceId != null) { // stop step
      iPic.setOperation(ProcessControlOperationType.STOP);
      iPic.setParentStepModelId(stepControlOperation.getStepExternalId());
      iPic.setParentProcessInstanceId(stepControlOperation.getProcessInstanceId());
      iPic.setProcessInstanceId(new ProcessInstanceId(processInstanceId));
    } else {
      // START case: the step operation's instance and parent instance are reused as is, and the
      // inline step id becomes the parent step model id.
      iPic.setOperation(ProcessControlOperationType.START);
      iPic.setParentStepModelId(containerStepModelId);
      iPic.setParentProcessInstanceId(stepControlOperation.getParentProcessInstanceId());
      iPic.setProcessInstanceId(stepControlOperation.getProcessInstanceId());
      iPic.setProcessInstanceDisplayName(stepControlOperation.getProcessInstanceDisplayName());
    }
    iPic.setParentProcessExternalId(stepControlOperation.getProcessExternalId());
    iPic.setParentProcessName(stepControlOperation.getProcessName());
    iPic.setProcessExternalId(stepControlOperation.getProcessExternalId());
    iPic.setProcessName(stepControlOperation.getProcessName());
    iPic.setStronglyTypedBusinessData(stepControlOperation.getStronglyTypedBusinessData());
    iPic.setTimestamp(stepControlOperation.getTimestamp());

    sendEdaEvent(createProcessInstanceChangeBody(iPic), extractFilterableProperties(iPic, eventType));
  }

  /**
   * An operation counts as inline when its parent process name is non-null and equal to its own
   * process name. For example, parent "Billing" with process "Billing" gives true, and a null
   * parent name gives false.
   */
  public boolean isPICForInlineProcess(ProcessControlOperation processControlOperation) {
    String parentProcessName = processControlOperation.getParentProcessName();
    if (parentProcessName != null && parentProcessName.equals(processControlOperation.getProcessName())) {
      return true;
    }
    return false;
  }

  /**
   * Map key for recorded inline-process starts, with value equality over three nullable strings.
   */
  private class InlineProcessKey {
    private String processModelID;
    private String containerStepModelId;

    private String childProcessInstanceId;

    public InlineProcessKey(String processModelID, String containerStepModelId, String childProcessInstanceId) {
      this.processModelID = processModelID; // this is the inline process parent
      this.containerStepModelId = containerStepModelId;
      this.childProcessInstanceId = childProcessInstanceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so only other InlineProcessKey instances can be equal.
        if ((o != null) && (this.getClass() == o.getClass())) {

            ProcessEventEdaPublisher.InlineProcessKey that = (ProcessEventEdaPublisher.InlineProcessKey) o;
            // Each field is compared null-safely; two null fields count as equal.
            if (processModelID != null ? !processModelID.equals(that.processModelID)
                    : that.processModelID != null) {
                return false;
            }
            if (containerStepModelId != null ? !containerStepModelId.equals(that.containerStepModelId)
                    : that.containerStepModelId != null) {
                return false;
            }
            if (childProcessInstanceId != null ? !childProcessInstanceId.equals(that.childProcessInstanceId)
                    : that.childProcessInstanceId != null) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
      // Combines the three field hashes with the usual multiplier of 31, with 0 for a null field,
      // so it stays consistent with equals.
      int result = processModelID != null ? processModelID.hashCode() : 0;
      result = 31 * result + (containerStepModelId != null ? containerStepModelId.hashCode() : 0);
      result = 31 * result + (childProcessInstanceId != null ? childProcessInstanceId.hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      // Lists all three key fields, which helps when logging map contents.
      StringBuilder buf = new StringBuilder();
      buf.append("processModelID: ").append(processModelID);
      buf.append(", containerStepModelId: ").append(containerStepModelId);
      buf.append(", childProcessInstanceId: ").append(childProcessInstanceId);
      return buf.toString();
    }
  }

}
