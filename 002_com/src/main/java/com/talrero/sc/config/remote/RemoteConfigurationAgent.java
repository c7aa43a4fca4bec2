/*
 * Serves the IRemoteConfiguration operations on top of a ConfigurationAgent: read returns the
 * stored bytes for a URI, and update applies a batch of create, update or delete operations in
 * order. For a create or update, any passwords are stored in the shared component password manager
 * before the bytes are written, so the written configuration can refer to their handles. After the
 * batch, the registered listeners are called in order, and then changePasswordOnFirstStartup is
 * set to false in a properties file. When built with a server, updates are refused while that
 * server is stopping.
 */
package com.talrero.sc.config.remote;

import com.cylatro.util.ConfigManager;
import com.talrero.optimize.service.external.util.HttpWSServer;
import com.talrero.sc.WmSecureString;
import com.talrero.sc.config.api.ConfigurationAgent;
import com.talrero.sc.config.ws.ConfigurationUpdate;
import com.talrero.sc.config.ws.IRemoteConfiguration;
import com.talrero.sc.config.ws.PasswordEntry;
import com.talrero.sc.config.ws.RemoteConfigurationException;
import com.talrero.sc.config.ws.updateType;
import com.talrero.sc.security.passman.PasswordManager;
import com.talrero.sc.security.passman.PasswordManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class RemoteConfigurationAgent implements IRemoteConfiguration
{
	private ConfigurationAgent 			agent;
	private List<IRemoteConfigurationListener> 	listeners =  new ArrayList<IRemoteConfigurationListener>(); 
	private HttpWSServer server;
    
	private static final String CHANGE_PASSWORD_PROP_NAME = "changePasswordOnFirstStartup";
	 
	public RemoteConfigurationAgent()
	{		
		agent = ConfigurationAgent.getInstance();
	}
	
	public RemoteConfigurationAgent(ConfigurationAgent agent)
	{		
		this.agent = agent;
	}
	
	public RemoteConfigurationAgent(ConfigurationAgent agent, IRemoteConfigurationListener inListener)
	{
		this(agent);
		addListener(inListener);
	}
	
	/**
	 * Keeps the server for the stopping check in update and registers the server's own listener,
	 * so server must not be null.
	 */
	public RemoteConfigurationAgent(ConfigurationAgent agent, HttpWSServer server, IRemoteConfigurationListener inListener)
	{
		this(agent);
		this.server = server;
		addListener(server.getListener());
	}
	
	public void addListener(IRemoteConfigurationListener inListener)
	{
		listeners.add(inListener);
	}
	
	@Override
	public byte[] read(String URI) throws RemoteConfigurationException 
	{
		byte[] bytes;
		
		try {
	    	bytes = agent.read(URI);
			return bytes;
	    } 
	    catch (IOException e)
	    {
	    	// An IOException from the agent is wrapped, keeping its message and its cause.
	    	throw new RemoteConfigurationException(e.getMessage(), e);
	    }
	}

	@Override
	public void update(ConfigurationUpdate[] updates) throws RemoteConfigurationException
	{
		// If we have server and it is stopping throw exception
		if(null!=server)
		{
			// The check runs once per call, before any update is applied.
			if(server.getLifecycleStatus().equals(HttpWSServer.LifecycleStatus.STOPPING))
			{
				throw new RemoteConfigurationException("The configuration agent is stopping. During this time no further configuration could de deployed.");
			}
		}
		
		for(ConfigurationUpdate update:updates)
		{
			try 
			{
				
			    String 		uri;
			    updateType	operation;
		    	boolean		isUpdate;
		    	byte[]		bytes;
		    	PasswordManager pm;
		    	
	    		uri = update.getURI();		    	
	    		operation = update.getType();
	    		// Only CREATE and UPDATE write. Every other operation type deletes the URI.
	    		isUpdate = (operation.equals(updateType.CREATE) || operation.equals(updateType.UPDATE)) ? true : false;
	    		
	    		if(isUpdate)
	    		{
	    			PasswordEntry[] configEntries = update.getPasswords();
		    		if(configEntries != null && configEntries.length > 0)
		    		{
			    		pm = PasswordManagerFactory.getSharedComponentPasswordManager();
			    		for(PasswordEntry entry: configEntries)
			    		{
			    			pm.storePassword(entry.getHandle(), new WmSecureString(entry.getValue()));
			    		}
		    		}
		    		
		    		bytes = update.getBytes();
		    		agent.write(uri, bytes);
	    		}
	    		else
	    		{
	    			agent.delete(uri);
	    		}
			}
			catch(IOException e)
			{
				// On an I/O failure, earlier updates stay applied and later ones are skipped.
				// Listeners are still notified so they see what was applied, and the same
				// exception is thrown whether or not a listener fails.
				try{
					callListeners();
				} catch (Throwable e1) {
					throw new RemoteConfigurationException(e.getMessage(), e);
				}
				throw new RemoteConfigurationException(e.getMessage(), e);
			}
		}
		
		try {
			// Once every update has succeeded, a listener failure is only printed, so the call
			// still succeeds.
			callListeners();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		try {
			// Runs only after the whole batch succeeded. A write failure is reported to the caller
			// even though the configuration has already changed.
			updatePasswordConfigPropertyFile(false);
		} catch (IOException e) {
			throw new RemoteConfigurationException(e.getMessage(), e);
		}
	}
	
	
	/**
	 * Stores the given status as the changePasswordOnFirstStartup property in
	 * conf/security/changePasswordProp.properties, keeping any other properties already in the file.
	 */
	private void updatePasswordConfigPropertyFile(boolean status) throws IOException
	{
		Properties prop = new Properties();

		String OPTIMIZE_HOME = ConfigManager.getProductHomePath();
		String propFilename = OPTIMIZE_HOME + File.separator + "conf" + File.separator + "security"+
				File.separator +"changePasswordProp.properties";
		File passwordCofigProp = new File (propFilename);
		
		// If the file is missing, it is created holding only this property. A missing directory
		// makes the FileOutputStream throw an IOException.
		if(passwordCofigProp.exists())
		 {
			InputStream in = new FileInputStream(passwordCofigProp);
			prop.load(in);
			in.close();
		 }
     	prop.setProperty(CHANGE_PASSWORD_PROP_NAME, String.valueOf(status));

		FileOutputStream out = new FileOutputStream(passwordCofigProp);
		prop.store(out, null);
		out.close();
	}
	
	
	
	private void callListeners() throws Throwable
	{
		Iterator<IRemoteConfigurationListener> 	iter;
		IRemoteConfigurationListener			listener;
		
		iter = listeners.iterator();
		// Listeners run in registration order. The first one that throws stops the rest, and its
		// Throwable goes to update.
		while (iter.hasNext())
		{
			listener = iter.next();
			listener.onUpdate();
		}
	}
}
