package com.talrero.optimize.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <P>Some APIs throw {@link Throwable} which means that any exception caught from those APIs
 * must be declared either caught or rethrown. In order to get around this requirement,
 * wrap the {@link Throwable} inside this runtime adapter and then
 * call the method {@link #rethrow()} which will provide the means
 * for throwing the original exception in the place where it is invoked.</p>
 * 
 * <p>In essence, this adapter just wraps the original exception and throws it in a place where, if not
 * wrapped in a runtime exception, the exception may need to be declared either caught or rethrown. To
 * see what went wrong, in stead of calling {@link #printStackTrace()} on this particular adapter, call
 * {@link #rethrow()} so the original method can be seen.</p>
 *
 */
public class RuntimeExceptionAdapter extends RuntimeException {

	private Throwable originalException;

	public RuntimeExceptionAdapter() {
		super();
	}
	
	public RuntimeExceptionAdapter(String msg, Exception ex) {
		super(msg);
		originalException = ex;
	}

	public RuntimeExceptionAdapter(Throwable ex) {
		super();
		originalException = ex;
	}
	
	public void rethrow() throws Throwable {
		throw originalException;
	}

	public Throwable getCheckedException() {
		return originalException;
	}
	
	public Throwable getCause() {
		return getCheckedException();
	}
	
	public String toString() {
		String msg = getLocalizedMessage();
		StringBuilder buf = new StringBuilder();
		if(msg != null) {
			buf.append(msg).append(": ");
		}
		if(originalException == null) {
			return super.toString();
		}
		buf.append(getCheckedException().toString());
		return buf.toString();
	}
	
	public void printStackTrace() {
		if(originalException == null) {
			super.printStackTrace();
			return;
		}
		originalException.printStackTrace();
	}
	
	public void printStackTrace(PrintStream s) {
		if(originalException == null) {
			super.printStackTrace(s);
			return;
		}
		originalException.printStackTrace(s);
	}
	
	public void printStackTrace(PrintWriter s) {
		if(originalException == null) {
			super.printStackTrace(s);
			return;
		}
		originalException.printStackTrace(s);
	}
	
	public StackTraceElement[] getStackTrace() {
		if(originalException == null) {
			return super.getStackTrace();
		}
		return originalException.getStackTrace();
	}
	
}
