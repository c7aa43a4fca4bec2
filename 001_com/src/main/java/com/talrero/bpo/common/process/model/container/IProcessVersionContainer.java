package com.talrero.bpo.common.process.model.container;

import com.talrero.bpo.common.process.model.IProcess;

import java.io.Serializable;
import java.util.Collection;

/**
 * All versions of one process model, as the engine sends them in reply to a model request.
 */
public interface IProcessVersionContainer extends Serializable
{
	IProcess getLatestVersion();

	/**
	 * @return the version numbers, oldest first.
	 */
	Collection<Integer> allVersions();

	IProcess getVersion(Integer version);
}
