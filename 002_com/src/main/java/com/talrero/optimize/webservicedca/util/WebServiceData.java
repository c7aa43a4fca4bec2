package com.talrero.optimize.webservicedca.util;

import com.cylatro.util.ConfigManager;

public class WebServiceData 
{
	private String path = null;
	private String srvcDescPath = null;
	private String intfClass = null;
	private String implClass = null;	
	
	/*
	* Used to load the Web Service properties at startup.
	* Do not remove. Java reflection used for assigning the values.
	*/
	public WebServiceData(String inFilename)
	{
		ConfigManager.instance().loadConfig(inFilename, this);
	}

	public WebServiceData(String name, String intfClass, String implClass, String srvcDescPath)
	{
		this.path = name;
		this.intfClass = intfClass;
		this.implClass = implClass;
		this.srvcDescPath = srvcDescPath;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public String getSrvcDescPath()
	{
		return srvcDescPath;
	}

	public String getIntfClass()
	{
		return intfClass;
	}

	public String getImplClass()
	{
		return implClass;
	}
}
