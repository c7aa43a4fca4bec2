// Stand-in for the messaging provider's realm address that a connection factory is made for.
package com.pcbsys.nirvana.nJMS;

public class DestinationImpl
{
	private final String rname;

	public DestinationImpl(String rname)
	{
		this.rname = rname;
	}

	String getRNAME()
	{
		return rname;
	}
}
