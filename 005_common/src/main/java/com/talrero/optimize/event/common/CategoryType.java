/*
 * Lists the two kinds a CategoryInfo can carry: PROCESS and NONPROCESS.
 */
package com.talrero.optimize.event.common;

public enum CategoryType {
	PROCESS,
	NONPROCESS

}
