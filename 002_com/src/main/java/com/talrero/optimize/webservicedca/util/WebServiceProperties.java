package com.talrero.optimize.webservicedca.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * The Web Service properties file syntax is heavily dependent on Dante classes.
 * Do not change the syntax without fully understanding Dante. 
 *
 */
public abstract class WebServiceProperties 
{
	private List<WebServiceData> wsData = new ArrayList<WebServiceData>();
	
	public abstract String getEndptUrl();
	
	public List<WebServiceData> getWsData()
	{
		return wsData;
	}
	
	public void setWsData(String name, String intfClass, String implClass, String srvcDescPath)
	{
		WebServiceData data = new WebServiceData(name, intfClass, implClass, srvcDescPath);
		wsData.add(data);
	}
}
