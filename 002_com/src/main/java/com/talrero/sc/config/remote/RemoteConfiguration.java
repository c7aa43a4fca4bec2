/*
 * Data holder that pairs a configuration URI with its raw bytes and its password entries, each
 * entry being a handle with its value. No-argument constructors and setters let both classes be
 * filled field by field as well as through one constructor call. PasswordEntry is an inner,
 * non-static class, so each entry needs an enclosing RemoteConfiguration instance. The constructor
 * keeps the arrays exactly as passed.
 */
package com.talrero.sc.config.remote;

public class RemoteConfiguration {
	public class PasswordEntry {
		public String handle;
		public String value;
		
		
		public PasswordEntry() {
			super();
		}


		public PasswordEntry(String handle, String value) {
			this.handle = handle;
			this.value = value;
		}


		public void setHandle(String handle) {
			this.handle = handle;
		}
		
		public String getHandle() {
			return handle;
		}
		
		
		public void setValue(String value) {
			this.value = value;
		}
		
		public String getValue() {
			return value;
		}		
	}
	
	
	private String URI;
	private byte[] bytes;
	private PasswordEntry[] entries;


	public RemoteConfiguration() {
		super();
	}


	public RemoteConfiguration(String URI, byte[] bytes, PasswordEntry[] entries) {
		this.URI = URI;
		this.bytes = bytes;
		this.entries = entries;
	}
	
	
	public byte[] getBytes() {
		return bytes;
	}
	
	public PasswordEntry[] getEntries() {
		return entries;
	}
	
	public String getURI() {
		return URI;
	}
	
	
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
	
	public void setEntries(PasswordEntry[] entries) {
		this.entries = entries;
	}
	
	public void setURI(String URI) {
		this.URI = URI;
	}
}
