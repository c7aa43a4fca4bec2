package com.talrero.optimize.management;

import com.talrero.optimize.core.IDataPublisher;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.util.BufferedQueue;
import com.talrero.optimize.util.IBufferedQueue;
import com.talrero.optimize.util.IDropEventListener;

import java.util.List;

/**
 * Base for a queue drained by one worker thread that hands each non-empty batch to the data
 * publisher. Subclasses add typed entry points that end in addObject.
 */
public abstract class AbstractAsynchRequestMechanism implements Runnable
{
	protected volatile boolean running;
	protected volatile boolean stopping = false;
	private volatile Thread thread;
	private final String threadName;
	protected final IBufferedQueue<Object> bufferedQueue;
	protected final IDataPublisher dataPublisher;

	public AbstractAsynchRequestMechanism(final IDataPublisher dataPublisher,
			final IBufferedQueue<Object> bufferedQueue, final String threadName)
	{
		this.bufferedQueue = bufferedQueue;
		this.threadName = threadName;
		this.dataPublisher = dataPublisher;
	}

	protected void addObject(final Object data)
	{
		// New items are refused once stop() begins, so the queue can empty and stop() can finish
		// its wait.
		if (!stopping)
		{
			// Before start() or after stop(), items are still queued; only a warning is logged.
			if (!running)
			{
				LoggingUtil.logString(getClass(), Level.WARN,
						"Object may not be sent.  Thread is not running");
			}

			if (data != null)
			{
				bufferedQueue.push(data);
			}
			else
			{
				LoggingUtil.logString(getClass(), Level.WARN,
						"Request not made.  Object is null");
			}
		}
		else
		{
			LoggingUtil.logString(getClass(), Level.WARN,
					"Object will not be sent.  Thread is stopping");
		}
	}

	/**
	 * Returns the current queue size.
	 * 
	 * @return the current size of the queue.
	 */
	public int getQueueSize()
	{
		return bufferedQueue.getSize();
	}

	public void updateQueueSize(final int newCapacity)
	{
		bufferedQueue.setMaxCapacity(newCapacity);
	}

	/**
	 * Adds a listener that listens for when events are dropped when the queue is full.
	 * 
	 * @param listener
	 *            a listener to be notified when events are dropped.
	 */
	@SuppressWarnings("unchecked")
	public void addQueueListener(final IDropEventListener listener)
	{
		if (bufferedQueue instanceof BufferedQueue)
		{
			final BufferedQueue<Object> queue = (BufferedQueue) bufferedQueue;
			queue.addDropEventListener(listener);
		}
	}

	/**
	 * Removes a listener that listens for when events are dropped when the queue is full.
	 * 
	 * @param listener
	 *            a listener to be removed so that it is no longer notified when events are dropped.
	 * 
	 * @return boolean true if a listener was sucessfully removed.
	 */
	@SuppressWarnings("unchecked")
	public boolean removeQueueListener(final IDropEventListener listener)
	{
		if (bufferedQueue instanceof BufferedQueue)
		{
			final BufferedQueue<Object> queue = (BufferedQueue) bufferedQueue;
			return queue.removeDropEventListener(listener);
		}
		// Queues other than BufferedQueue keep no drop listeners here, so this reports true
		// without doing anything.
		return true;
	}

	public void start()
	{
		LoggingUtil.logString(getClass(), Level.INFO, "Starting");
		// Set before the thread starts so the run loop's first check passes.
		stopping = false;
		running = true;
		// Assigned before start() because run() exits as soon as this field no longer refers to
		// its own thread. Calling start() again makes the earlier worker leave at its next check.
		thread = new Thread(this, threadName);
		thread.start();
	}

	public void stop()
	{
		stopping = true;
		final Thread worker = thread;
		// Polls every 100 ms until the worker has drained the queue or is no longer alive;
		// interrupts are swallowed so the wait continues.
		while (getQueueSize() != 0 && worker != null && worker.isAlive())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (final InterruptedException ie)
			{
				// ignore
			}
		}
		running = false;
		LoggingUtil.logString(getClass(), Level.INFO, "Stopping");
		// Called after running is cleared, so once popAll returns the loop condition fails.
		bufferedQueue.interrupt();
		thread = null;
	}

	public void run()
	{
		try
		{
			// Any Throwable, including one from publishData, ends this worker for good; nothing
			// restarts it.
			while (running && thread == Thread.currentThread())
			{

				final List<Object> data = bufferedQueue.popAll();
				if (data != null && data.size() != 0 && dataPublisher != null)
				{
					dataPublisher.publishData(data);
				}

			}
		}
		catch (final Throwable t)
		{
			LoggingUtil.logString(getClass(), Level.ERROR, "publishData",
					t);
		}
	}

}
