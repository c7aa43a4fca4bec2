/*
 * Logs how routing of one held event ended: debug output of its header and body on completion, the
 * exception on failure.
 */
package com.talrero.common.eda;

import com.zallador.event.routing.Callback;
import com.zallador.event.routing.Event;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

public class EventRoutingCallback implements Callback
{
	private Event event;
	
	public EventRoutingCallback(Event event)
	{
		this.event = event;
	}
	
	@Override
	public void onComplete(boolean doneSync)
	{
		// Checked first so the header and body string is built only when debug output is on.
		if (LoggingUtil.isDebugEnabled(this.getClass()))
		{
			LoggingUtil.log(this.getClass(), Level.DEBUG, event.getHeader() + " " + event.getBody());
		}
	}

	@Override
	public void onFailure(boolean doneSync, Exception e)
	{
		LoggingUtil.logException(this.getClass(), e);
	}

}
