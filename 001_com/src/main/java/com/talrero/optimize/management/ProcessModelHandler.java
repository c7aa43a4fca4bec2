/*
 * Keeps an in-memory index of deployed process models and answers lookups of processes and steps
 * by id or name. updateProcessModels builds every index into fresh maps and swaps them in under
 * the object lock, so each reload fully replaces the previous content. Step lookups try the
 * per-process id/name maps first, then scan the latest version's steps, recording any hit in those
 * maps, then scan the older versions kept in the version container. When a process is unknown,
 * isProcessDataExisting requests the models through the publisher once per name before giving up
 * with a RuntimeException.
 */
package com.talrero.optimize.management;

import com.talrero.bpo.common.process.model.IProcess;
import com.talrero.bpo.common.process.model.IProcessStep;
import com.talrero.bpo.common.process.model.container.IProcessVersionContainer;
import com.talrero.common.Util;
import com.talrero.optimize.core.IDataPublisher;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.service.external.router.ProcessModelJmsPublisher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link ProcessModelHandler} implements all the needed functionality for mapping between the process steps ids and the
 * names. It also keeps the process models and their versions.
 * 
 */
public class ProcessModelHandler implements IProcessModelHandler
{
	/**
	 * Version containers keyed by the key of the map passed to updateProcessModels; deepStepSearch
	 * looks them up by process id, so those keys must equal the latest version's id.
	 */
	Map<String, IProcessVersionContainer> processVersionContainerById = new ConcurrentHashMap<String, IProcessVersionContainer>();
	
	// Hash map for process name | ProcessModel
	private Map<String, IProcess> processModelsByName = new ConcurrentHashMap<String, IProcess>();
	// Hash map for processId | ProcessModel
	private Map<String, IProcess> processModelsByExtId = new ConcurrentHashMap<String, IProcess>();
	
	/**
	 * Per process id, a map from step id to step name; stepIdsByNamesPerProcess below holds the
	 * inverse. Both are filled on reload and extended by updateStepMapIndexes.
	 */
	private Map<String, Map<String, String>> stepNamesByIdsPerProcess = new ConcurrentHashMap<String, Map<String, String>>();
	private Map<String, Map<String, String>> stepIdsByNamesPerProcess = new ConcurrentHashMap<String, Map<String, String>>();
	/**
	 * Names already used to request models; read and written only inside the synchronized
	 * isProcessSearched, since a HashSet is not thread-safe. A reload does not clear it.
	 */
	private Set<String> searchedModels = new HashSet<String>();

	/**
	 * Must be a ProcessModelJmsPublisher by the time publishModelRequest runs, because that method
	 * casts to it.
	 */
	private IDataPublisher processModelJmsPublisher;

	@Override
	public void init(IDataPublisher processModelJmsPublisher)
	{
		this.processModelJmsPublisher = processModelJmsPublisher;
		// Requests the models as soon as the publisher is set, so init must not run before the
		// publisher can answer.
		publishModelRequest();
	}

	@Override
	public void updateProcessModels(Map<String, IProcessVersionContainer> processModels)
	{
		// Everything is built into local maps first, so readers never see a half-filled index
		// while the loop runs.
		Map<String, IProcessVersionContainer> processVersionContainerByNameTmp = new ConcurrentHashMap<String, IProcessVersionContainer>();
		Map<String, IProcessVersionContainer> processVersionContainerByIdTmp = new ConcurrentHashMap<String, IProcessVersionContainer>();
		Map<String, IProcess> processModelsByNameTmp = new ConcurrentHashMap<String, IProcess>();
		Map<String, IProcess> processModelsByExtIdTmp = new ConcurrentHashMap<String, IProcess>();
		Map<String, Map<String, String>> stepNamesByIdsPerProcessTmp  = new ConcurrentHashMap<String, Map<String, String>>();
		Map<String, Map<String, String>> stepIdsByNamesPerProcessTmp  = new ConcurrentHashMap<String, Map<String, String>>();
		
		
		for (Map.Entry<String, IProcessVersionContainer> entry : processModels.entrySet())
		{
			processVersionContainerByIdTmp.put(entry.getKey(), entry.getValue());
			processVersionContainerByNameTmp.put(entry.getValue().getLatestVersion().getName(), entry.getValue());
			
			IProcess process = entry.getValue().getLatestVersion();
			// Only the latest version of each container is indexed by name and id; if two
			// processes share a name, the one put last wins.
			processModelsByNameTmp.put(process.getName(), process);
			processModelsByExtIdTmp.put(process.getId(), process);
			
			Map<String, String> stepNameById = new ConcurrentHashMap<String, String>();
			stepNamesByIdsPerProcessTmp.put(process.getId(), stepNameById);
			Map<String, String> stepIdByName = new ConcurrentHashMap<String, String>();
			stepIdsByNamesPerProcessTmp.put(process.getId(), stepIdByName);
			
			// Each step is filed under step.getProcess().getId(), so that id must match the latest
			// version's id or get returns null and the put fails.
			for (IProcessStep step : process.getProcessSteps().values())
			{
				stepNamesByIdsPerProcessTmp.get(step.getProcess().getId()).put(step.getId(), step.getName());
				stepIdsByNamesPerProcessTmp.get(step.getProcess().getId()).put(step.getName(), step.getId());
			}
				
		}
		// All the references are swapped together under the object lock, the same lock that
		// updateStepMapIndexes takes.
		synchronized(this)
		{
			processVersionContainerById = processVersionContainerByIdTmp;
			processModelsByName = processModelsByNameTmp;
			processModelsByExtId = processModelsByExtIdTmp;
			stepNamesByIdsPerProcess = stepNamesByIdsPerProcessTmp;
			stepIdsByNamesPerProcess = stepIdsByNamesPerProcessTmp;
		}
		if (LoggingUtil.isDebugEnabled(getClass()))
		{
			LoggingUtil.log(getClass(), Level.DEBUG, "Process Models caches initialised");
		}
		
	}

	/**
	 * {@link #getProcessByName} returns the process by the given name. The name may not be unique; if several
	 * processes have the same name, the one kept in the map is returned.
	 */
	@Override
	public IProcess getProcessByName(String name)
	{
		// Blank or null names give null without touching the map.
		return Util.isNotBlank(name) ? processModelsByName.get(name) : null;
	}

	/**
	 * {@link #getProcessByID} returns the process by the given process id
	 */
	@Override
	public IProcess getProcessByID(String processId)
	{
		return Util.isNotBlank(processId) ? processModelsByExtId.get(processId) : null;
	}
	
	/**
	 * {@link #getStepIdByName} returns the step id by the given step name and process name/processId.
	 */
	@Override
	public String getStepIdByName(String processId, String processName, String stepName)
	{
		String result = null;
		// An id, when not blank, wins over the name; see getProcess.
		IProcess process = getProcess(processId, processName);
		if (Util.isNotBlank(stepName) && process != null)
		{
			Map<String, String> stepIdByName = stepIdsByNamesPerProcess.get(process.getId());
			result = stepIdByName != null ? stepIdByName.get(stepName) : null;
		}
		// A cache miss, or an unknown process, falls through to the model scan; with a null
		// process that scan returns null and the method throws. For example, processId "p1" with a
		// step name missing from every version ends in the RuntimeException below.
		if (result == null)
		{
			IProcessStep step = loadStepFromModels(process, null, stepName);
			if (step != null)
			{
				result = step.getId();
			}
			else
			{
				// The message names the process by id when one was given, otherwise by name.
				StringBuilder processInfo = new StringBuilder().append("the step is existing at the process model with ")
						.append(Util.isNotBlank(processId) ? " processId = " + processId : " name = " + processName);
				LoggingUtil.log(getClass(), Level.ERROR, "The step model for step name= " + stepName
						+ " could not be found, please verify that " + processInfo.toString());

				throw new RuntimeException("The step model for step name= " + stepName
						+ " could not be found, please verify that " + processInfo.toString());
			}
		}
		return result;
	}

	@Override
	public String getStepNameById(String processId, String processName, String stepId)
	{
		String result = null;
		IProcess process = getProcess(processId, processName);
		if (Util.isNotBlank(stepId) && process != null)
		{
			Map<String, String> stepNameById = stepNamesByIdsPerProcess.get(process.getId());
			result = stepNameById != null ? stepNameById.get(stepId) : null;
		}
		// Same fallback as getStepIdByName, with the lookup done by id instead of by name.
		if (result == null)
		{
			IProcessStep step = loadStepFromModels(process, stepId, null);
			if (step != null)
			{
				result = step.getName();
			}
			else
			{
				StringBuilder processInfo = new StringBuilder().append("the step is existing at the process model with ")
						.append(Util.isNotBlank(processId) ? " processId = " + processId : " name = " + processName);

				LoggingUtil.log(getClass(), Level.ERROR, "The step model for step id= " + stepId
						+ " could not be found, please verify that " + processInfo.toString());

				throw new RuntimeException("The step model for step id= " + stepId
						+ " could not be found, please verify that " + processInfo.toString());
			}
		}
		return result;
	}

	/**
	 * Looks the step up in the given process version and, if it is not found there, in the previous versions of the
	 * process.
	 */
	private IProcessStep loadStepFromModels(IProcess process, String stepId, String stepName)
	{
		IProcessStep result = null;
		if (process != null)
		{
			result = discoverStep(process, stepId, stepName, true);
			// Only a hit in the given version is written back to the step maps; steps found in
			// older versions are not indexed.
			return result != null ? result : deepStepSearch(process, stepId, stepName);

		}
		return result;
	}

	/**
	 * Go through all version from the container starting from the last.
	 */
	private IProcessStep deepStepSearch(IProcess process, String stepId, String stepName)
	{
		IProcessStep result = null;
		// Relies on the container being stored under this process id; only the container's
		// versions are scanned, not the process passed in.
		IProcessVersionContainer pvc = processVersionContainerById.get(process.getId());

		Collection<Integer> versions = pvc.allVersions();
		// With at most one version there is nothing older than the latest, which
		// loadStepFromModels has already scanned.
		if (versions.size() <= 1)
		{
			return result;
		}

		// go through all avaliable versions and find the first that contains our step.
		Iterator<Integer> it = reverseCollection(versions).iterator();
		// skip the latest
		it.next();
		while (it.hasNext())
		{
			// Relies on allVersions iterating from oldest to newest: for versions 1, 2, 3 the
			// reversed list is 3, 2, 1, version 3 is skipped, then 2 and 1 are scanned and the
			// first match is returned.
			result = discoverStep(pvc.getVersion(it.next()), stepId, stepName, false);
			if (result != null)
			{
				return result;
			}
		}

		return result;
	}

	/**
	 * Returns the elements of the collection in reverse order.
	 */
	private List<Integer> reverseCollection(Collection<Integer> collection)
	{
		// Copies into a new list before reversing, so the container's own collection is left
		// unchanged.
		List<Integer> list = new ArrayList<Integer>();
		Iterator<Integer> it = collection.iterator();
		while (it.hasNext())
		{
			list.add(it.next());
		}
		Collections.reverse(list);
		return list;
	}

	@Override
	public synchronized void updateStepMapIndexes(IProcessStep step)
	{
		// Only extends maps that already exist for the step's process; a step of a process that
		// was never loaded is silently ignored. A repeated name overwrites the earlier id.
		if (step.getProcess() != null && stepNamesByIdsPerProcess.get(step.getProcess().getId()) != null)
		{
			stepNamesByIdsPerProcess.get(step.getProcess().getId()).put(step.getId(), step.getName());
		}
		if (step.getProcess() != null && stepIdsByNamesPerProcess.get(step.getProcess().getId()) != null)
		{
			stepIdsByNamesPerProcess.get(step.getProcess().getId()).put(step.getName(), step.getId());
		}
	}

	private IProcessStep discoverStep(IProcess process, String stepId, String stepName, boolean updateStepMaps)
	{
		if (process != null)
		{
			for (IProcessStep step : process.getProcessSteps().values())
			{
				// Matches on either name or id, so a caller passes null for the key it does not
				// use; equals(null) is false, so only the other key can match. The first match in
				// iteration order wins.
				if (step.getName().equals(stepName) || step.getId().equals(stepId))
				{
					if (updateStepMaps)
					{
						updateStepMapIndexes(step);
					}
					return step;
				}
			}
		}
		return null;
	}

	@Override
	public String getProcessModelVersion(String processId, String processName)
	{
		IProcess process = getProcess(processId, processName);
		return process != null ? process.getModelVersion() : null;
	}

	/**
	 * Checks if the process with the given id or name is available in the models. The models are requested once more
	 * if the process name was not searched yet.
	 * 
	 */
	@Override
	public boolean isProcessDataExisting(String id, String name)
	{
		// Never returns false: either the process is found or a RuntimeException is thrown.
		if (getProcess(id, name) == null)
		{
			if (!isProcessSearched(name))
			{
				// request the models and check again
				publishModelRequest();
				// The recursion stops after one more try, because isProcessSearched has now marked
				// the name; a second miss goes to the else branch and throws.
				return isProcessDataExisting(id, name);
			}
			else
			{
				// the models were already requested for this name
				StringBuilder processInfo = new StringBuilder().append("process with ").append(
						Util.isNotBlank(id) ? "ID = '" + id : "name = '" + name).append("' is deployed.");

				// An empty container map means no models have been received at all, which gets its
				// own message.
				if (processVersionContainerById.size() == 0)
				{
					LoggingUtil
							.log(getClass(),
									Level.ERROR,
									"The process model could not be found. Please verify that the AE is started and "
											+ processInfo.toString());
					throw new RuntimeException(
							"The process model could not be found. Please verify that the AE is started and "
									+ processInfo.toString());
				}

				LoggingUtil.log(getClass(), Level.ERROR, "The process model could not be found. Please verify that "
						+ processInfo.toString());

				throw new RuntimeException("The process model could not be found. Please verify that "
						+ processInfo.toString());
			}
		}
		return true;
	}

	/**
	 * Check if the processName was already searched and mark it as searched.
	 */
	private synchronized boolean isProcessSearched(String name)
	{
		boolean result = false;
		Iterator<String> it = searchedModels.iterator();
		while (it.hasNext())
		{
			String processName = it.next();
			if (Objects.equals(processName, name))
			{
				result = true;
			}
		}
		// The name is marked on every call, and null is stored too; a set ignores duplicates, so
		// repeated calls keep one entry.
		searchedModels.add(name);
		return result;
	}

	private IProcess getProcess(String id, String name)
	{
		IProcess process = null;
		// Both id and name blank gives null; otherwise a non-blank id is always preferred over the
		// name.
		if (Util.isBlank(id))
		{
			if (Util.isBlank(name))
			{
				return process;
			}
			process = getProcessByName(name);
		}
		else
		{
			process = getProcessByID(id);
		}
		return process;
	}

	@Override
	public String getProcessIdByName(String name)
	{
		IProcess result = getProcessByName(name);
		return result != null ? result.getId() : null;
	}

	@Override
	public String getProcessNameByID(String processId)
	{
		IProcess result = getProcessByID(processId);
		return result != null ? result.getName() : null;
	}

	@Override
	public void setProcessModelJmsPublisher(IDataPublisher processModelJmsPublisher)
	{
		this.processModelJmsPublisher = processModelJmsPublisher;
	}

	/**
	 * Casts the stored publisher, so any other IDataPublisher fails with a ClassCastException and
	 * a null one with a NullPointerException.
	 */
	@Override
	public void publishModelRequest()
	{
		((ProcessModelJmsPublisher) processModelJmsPublisher).publishRequestAndWaitForResponse();
	}

	@Override
	public IProcessStep getStep(String processId, String processName, String stepId, String stepName)
	{
		IProcessStep result = null;
		IProcess process = getProcess(processId, processName);
		if (process != null)
		{
			// Null when the process is unknown or the step is in none of its versions; a step
			// found in the latest version is also recorded in the step maps.
			result = loadStepFromModels(process, stepId, stepName);
			if (result != null)
			{
				if (result.getInlineStepId() != null)
				{
					return result;
				}
			}
		}

		return result;
	}
}
