// Stand-in for the messaging provider's channel or queue handle.
package com.pcbsys.nirvana.client;

public abstract class nAbstractChannel
{
}
