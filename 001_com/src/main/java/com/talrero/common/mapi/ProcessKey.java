package com.talrero.common.mapi;

import java.io.Serializable;

/**
 * One of the keys a ProcessIdentity holds to build its process.
 */
public class ProcessKey implements Serializable {

	private static final long serialVersionUID = 1L;
}
