package com.talrero.optimize.webservicedca.util;

import com.cylatro.util.ConfigManager;
import com.talrero.optimize.service.external.properties.util.EndpointProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebServiceDCAProperties
{
	private static WebServiceDCAProperties singleton = null;
	
	private HashMap<String,List<WebServiceData>> wsMap = new HashMap<>();
	private List<WebServiceData> wsList;
	
	private WebServiceDCAProperties()
	{
		String file;
		for(int i=0; i<EndpointProperties.ENGINE_KEYS.length; i++){
			wsList = new ArrayList<WebServiceData>();			
			file = (String) EndpointProperties.WS_CONFIG_FILE.get(EndpointProperties.ENGINE_KEYS[i]);
			ConfigManager.instance().loadConfig(file, this);
			wsMap.put(EndpointProperties.ENGINE_KEYS[i], wsList);
		}
	}
	
	public synchronized static WebServiceDCAProperties instance()
	{ 
	    if (singleton == null)
	      singleton = new WebServiceDCAProperties();
	    return singleton;
	}
	
	/**
	 * Used to load the Web Service properties at startup.
	 * Do not remove. Java reflection used for assigning the values.
	 */
	public void setWsData(String wsName, String intfClassName, String implClassName)
	{
		wsList.add(new WebServiceData(wsName, intfClassName, implClassName, null));
	}
	
	/**
	 * Used to load the Web Service properties at startup.
	 * Do not remove. Java reflection used for assigning the values.
	 */
	public void setWsData(String wsName, String srvcDescPath)
	{
		wsList.add(new WebServiceData(wsName, null, null, srvcDescPath));
	}
	
	public List<WebServiceData> getWsList(String inKey)
	{
		return wsMap.get(inKey);
	}
}
