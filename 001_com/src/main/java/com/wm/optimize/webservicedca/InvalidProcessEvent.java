package com.wm.optimize.webservicedca;

/**
 * Thrown when a process event handed to the process data collector is not valid.
 */
public class InvalidProcessEvent extends Exception {

	private static final long serialVersionUID = 1L;
}
