/*
 * Declares an entry point with an empty body and two private string fields.
 */
package com.talrero.optimize.util;

public class QueueTopicConfigGen {
	private String listFile;
	private String outputFile;
	
	public QueueTopicConfigGen() {
		super();
	}
	
	public static void main(String[] args) {
	}
}
