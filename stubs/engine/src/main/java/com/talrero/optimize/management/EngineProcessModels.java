// Process models of the engine stand-in, read from a plain text file.
package com.talrero.optimize.management;

import com.talrero.bpo.common.process.model.IProcess;
import com.talrero.bpo.common.process.model.IProcessStep;
import com.talrero.bpo.common.process.model.ProcessStepType;
import com.talrero.bpo.common.process.model.container.IProcessVersionContainer;

import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Process models of the engine stand-in (stubs/engine; the engine is not part of the project), read
 * from a text file with one process version a line: process id|name|version|step id=step name,...
 * Lines starting with # are comments.
 */
public class EngineProcessModels
{
	/**
	 * Reads the process models of the given file, by process id
	 */
	public static Map<String, IProcessVersionContainer> read(String file) throws IOException
	{
		Map<String, IProcessVersionContainer> models = new HashMap<String, IProcessVersionContainer>();
		for (String line : Files.readAllLines(Paths.get(file)))
		{
			if (line.trim().isEmpty() || line.startsWith("#"))
			{
				continue;
			}
			String[] fields = line.split("\\|");
			Process process = new Process(fields[0].trim(), fields[1].trim(), fields[2].trim());
			for (String step : fields.length > 3 ? fields[3].split(",") : new String[0])
			{
				String[] idAndName = step.split("=");
				process.steps.put(idAndName[0].trim(), new Step(process, idAndName[0].trim(), idAndName[1].trim()));
			}
			if (!models.containsKey(process.id))
			{
				models.put(process.id, new Versions());
			}
			((Versions) models.get(process.id)).versions.put(Integer.valueOf(process.version), process);
		}
		return models;
	}

	static class Process implements IProcess, Serializable
	{
		private static final long serialVersionUID = 1L;

		private final String id;

		private final String name;

		private final String version;

		private final Map<String, IProcessStep> steps = new LinkedHashMap<String, IProcessStep>();

		Process(String id, String name, String version)
		{
			this.id = id;
			this.name = name;
			this.version = version;
		}

		public String getId()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		public String getModelVersion()
		{
			return version;
		}

		public Map<String, IProcessStep> getProcessSteps()
		{
			return steps;
		}
	}

	static class Step implements IProcessStep, Serializable
	{
		private static final long serialVersionUID = 1L;

		private final Process process;

		private final String id;

		private final String name;

		Step(Process process, String id, String name)
		{
			this.process = process;
			this.id = id;
			this.name = name;
		}

		public IProcess getProcess()
		{
			return process;
		}

		public String getId()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		/**
		 * A step of the file is a plain step, never an inline process
		 */
		public String getInlineStepId()
		{
			return null;
		}

		public ProcessStepType getType()
		{
			return ProcessStepType.ACTIVITY;
		}
	}

	static class Versions implements IProcessVersionContainer
	{
		private static final long serialVersionUID = 1L;

		private final TreeMap<Integer, IProcess> versions = new TreeMap<Integer, IProcess>();

		public IProcess getLatestVersion()
		{
			return versions.lastEntry().getValue();
		}

		public Collection<Integer> allVersions()
		{
			return versions.keySet();
		}

		public IProcess getVersion(Integer version)
		{
			return versions.get(version);
		}
	}
}
