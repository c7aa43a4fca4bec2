// Stand-in for the messaging provider's session settings: the realm URL, and the key and trust stores handed to the JSSE system properties.
package com.pcbsys.nirvana.client;

import com.pcbsys.nirvana.nJMS.Constants;

public class nSessionAttributes
{
	private final String rname;

	public nSessionAttributes(String rname)
	{
		this.rname = rname;
	}

	String getRname()
	{
		return rname;
	}

	public void setKeystore(String path, String password, String certificate)
	{
		Constants.setKeyStorePath(path);
		Constants.setKeyStorePass(password);
		Constants.setKeyStoreCert(certificate);
	}

	public void setTruststore(String path, String password)
	{
		Constants.setTrustStorePath(path);
		Constants.setTrustStorePass(password);
	}
}
