/*
 * Checked exception holding only a message, declared by Node.addChild.
 */
package com.cylatro.util.patterns.composite;

public class TreeException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public TreeException(String msg){
		super(msg);
	}

}
