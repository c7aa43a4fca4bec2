package com.talrero.optimize.management;

import com.talrero.bpo.common.process.model.IProcess;
import com.talrero.bpo.common.process.model.IProcessStep;
import com.talrero.bpo.common.process.model.container.IProcessVersionContainer;
import com.talrero.optimize.core.IDataPublisher;

import java.util.Map;

/**
 * Lookups for process models and their steps; step lookups are scoped by process ID and version,
 * and getStep also takes a process name.
 */
public interface IProcessModelHandler
{
    /**
     * Takes a map of String keys to version containers.
     */
    void updateProcessModels(final Map<String, IProcessVersionContainer> pProcessModels);

    void updateStepMapIndexes(IProcessStep step);

    IProcess getProcessByName(final String pProcessName);

    IProcess getProcessByID(final String pProcessId);

    String getProcessModelVersion(String processId, String processVersion);

    String getProcessNameByID(final String pProcessId);

    String getProcessIdByName(final String pProcessName);

    void publishModelRequest();

    /**
     * Takes one data publisher; the process model JMS publisher is set separately.
     */
    void init(final IDataPublisher pDataPublisher);

    void setProcessModelJmsPublisher(final IDataPublisher pProcessModelJmsPublisher);

    String getStepIdByName(final String pProcessId, final String processVersion, final String stepName);

    String getStepNameById(final String pProcessId, final String processVersion, final String stepId);

    IProcessStep getStep(final String pProcessId, final String processVersion, final String processName,
            final String stepName);

    /**
     * Will determine if process model data exists for a process with given processId and in the given processVersion.
     * 
     * @param processId
     * @param processVersion
     * @return boolean indicating if process model data exists.
     */
    boolean isProcessDataExisting(String processId, String processVersion);

}
