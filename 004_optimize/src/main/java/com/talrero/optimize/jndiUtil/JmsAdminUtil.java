/*
 * Command-line entry point that opens the default JMS JNDI context and runs the provider-specific
 * creation of JMS admin objects once, printing progress to standard output.
 */
package com.talrero.optimize.jndiUtil;

public class JmsAdminUtil
{
	private void createAdminObjects()
	{
		System.out.println("*** Creating Jms administrative objects... ***");
		final JMSJNDIUtil jndiUtil        = new JMSJNDIUtil();
		final JMSConfigFactory factory    = new JMSConfigFactory(jndiUtil.getContext(), jndiUtil.getProperties());
		factory.init();
		System.out.println("*** Finished creating Jms administrative objects! ***");
	}
	
	public static void main(String[] args)
	{
		final JmsAdminUtil util = new JmsAdminUtil();
		util.createAdminObjects();
	}
}
