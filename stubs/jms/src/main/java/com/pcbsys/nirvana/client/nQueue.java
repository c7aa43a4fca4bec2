// Stand-in for the messaging provider's queue (an ActiveMQ queue).
package com.pcbsys.nirvana.client;

public class nQueue extends nAbstractChannel
{
}
