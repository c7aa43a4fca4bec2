// Stand-in for the messaging provider's channel (an ActiveMQ topic).
package com.pcbsys.nirvana.client;

public class nChannel extends nAbstractChannel
{
}
