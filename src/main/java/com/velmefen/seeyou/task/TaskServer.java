/*
 * Wraps one SeeyouThreadPoolExecutor built from the constructor arguments; submit hands each
 * FutureTask to that executor.
 */
package com.velmefen.seeyou.task;

import com.oblatia.sdk.common.taskold.SeeyouThreadPoolExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TaskServer
{
	private SeeyouThreadPoolExecutor executor;
	
	/**
	 * The executor takes ownership of the given queue and handler; group pools get their own
	 * queue, while handler and thread factory are shared.
	 */
	public TaskServer(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
			ThreadFactory threadFactory, RejectedExecutionHandler handler)
	{
		executor = new SeeyouThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
				workQueue, threadFactory, handler);
	}
	
	/**
	 * 安排任务
	 */
	public void submit(FutureTask task)
	{
		executor.submit(task);
	}
}
