// Stand-in for the messaging provider's illegal-argument exception (unchecked here).
package com.pcbsys.nirvana.base;

public class nIllegalArgumentException extends IllegalArgumentException
{
	public nIllegalArgumentException(String message)
	{
		super(message);
	}
}
