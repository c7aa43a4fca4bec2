// Stand-in for the broker provider's administration exception.
package com.talrero.jms.admin;

import javax.jms.JMSException;

public class WmJMSAdminException extends JMSException
{
	public WmJMSAdminException(String message)
	{
		super(message);
	}
}
