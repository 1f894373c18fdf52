/*
 * Runs Runnables one at a time on a single background thread, through a shared singleton. Each
 * submit method appends to the waitTasks queue and hands iterateTask to a single-thread executor.
 * iterateTask drains the queue in order, so tasks run in submission order, and extra iterateTask
 * submissions just find the queue empty. currentTask records the task in progress so that
 * executeTaskExclude can refuse duplicates.
 */
package com.jh.common.download;

import android.util.Log;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorTask
{
	private ExecutorService executor = null;
	private volatile Vector<Runnable> waitTasks = null;
	private Runnable iterateTask;
	private volatile Runnable currentTask = null;
	private static ExecutorTask instance;
	
	private ExecutorTask()
	{
		executor = Executors.newSingleThreadExecutor();
		waitTasks = new Vector<Runnable>();
		
		iterateTask = new Runnable() 
		{			
			@Override
			public void run() 
			{
				while(waitTasks.size() > 0)
				{
					synchronized(waitTasks)
					{
						// The head is taken under the waitTasks lock, the same monitor
						// executeTaskExclude holds while it checks both the queue and currentTask.
						currentTask = waitTasks.remove(0);
					}
					currentTask.run();		
					currentTask = null;					
				}	
				
				
			}
		};
	}
	
	public static  ExecutorTask getInstance()
	{
		if(instance == null)
		{
			synchronized(ExecutorTask.class)
			{
				if(instance == null)
				{
					instance = new ExecutorTask();
				}
			}
		}
		
		return instance;
	}
	
	public void executeTaskExclude(Runnable task)
	{
		synchronized(waitTasks)
		{
			// A task equal to a queued one, or the very instance now running, is dropped, so
			// submitting the same instance twice runs it once.
			if(waitTasks.contains(task)||currentTask == task)
			{
				Log.e("executeTask", "has task");
				return;
			}
			else
			{
				Log.e("executeTask", "no task");
			}
			waitTasks.add(task);
		}
		executor.execute(iterateTask);
	}
	
	public void executeTask(Runnable task)
	{
		waitTasks.add(task);
		executor.execute(iterateTask);
	}
	
	public void executeTaskNoWaiting(Runnable task)
	{
		if(waitTasks.contains(task))
		{
			return;
		}
		else
		{
			waitTasks.add(task);
			executor.execute(iterateTask);
		}
	}
	
	private class EncloseTask implements Runnable
	{
		private Runnable task;
		
		public EncloseTask(Runnable task)
		{
			this.task = task;
		}

		@Override
		public void run() 
		{
			Log.e("EncloseTask", "task" + waitTasks.size());
			currentTask = null;
			if(task != null)
				task.run();
			if(waitTasks.size()>0)
			{
				executor.execute(iterateTask);
			}
		}
		
	}
}
