/*
 * Routes asynchronous tasks to thread pools by task type. Types 0 and 1 go to a pool chosen by the
 * task's group id, types 2 and 3 go to one shared pool, and any other type is not submitted or
 * logged. Group pools are created lazily in a concurrent map; once the map holds eight or more
 * entries, tasks for a group not yet in it go to one overflow pool stored under its own key. All
 * pools share one thread factory and one discard-oldest rejection handler, and the single instance
 * is created by a holder class on the first getInstance call.
 */
package com.velmefen.seeyou.task;


import com.oblatia.sdk.common.taskold.SeeyouAsyncTask;
import android.util.Log;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务管理器 所有异步操作均通过此管理
 */
public class TaskManager
{
	private static final String TAG ="TaskManager";
	
	private static final int CORE_POOL_SIZE_BASE = 1;
	// 最大组数量
	private static final int MAX_GROUP_COUNT = 8;
	// 超出组
	private static final String GROUP_TOO_MANY = "too-many";

	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	/**
	 * With 4 processors: core size 5 (4*1+1) and group maximum 9 (4*2+1).
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT * CORE_POOL_SIZE_BASE
			+ 1;
	private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
	private final ThreadFactory threadFactory = new ThreadFactory()
	{
		// One counter serves every pool, so thread names stay unique across pools: #1, #2 and so
		// on.
		private final AtomicInteger threadCounter = new AtomicInteger(1);

		public Thread newThread(Runnable band)
		{
			return new Thread(band, "SeeyouAsyncTask #"
					+ threadCounter.getAndIncrement());
		}
	};
	private final BlockingQueue<Runnable> normalQueue = new LinkedBlockingQueue<Runnable>(
			256);
	/**
	 * One handler instance is shared by all pools; discard-oldest drops the head of the rejecting
	 * executor's own queue and retries the new task.
	 */
	private final RejectedExecutionHandler rejectedHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
	// 记录每个任务组
	private ConcurrentHashMap<String, TaskServer> servers = new ConcurrentHashMap<String, TaskServer>();
	/**
	 * With 4 processors the shared pool has 10 core threads (2*5), at most 16, a 2-second
	 * keep-alive and a 256-slot queue.
	 */
	private TaskServer normalServer = new TaskServer(CORE_POOL_SIZE * 2,
			CPU_COUNT * 4, 2, TimeUnit.SECONDS, normalQueue, threadFactory,
			rejectedHandler);

	/**
	 * Each group pool gets its own bounded queue: once it is full and the pool is at its maximum
	 * size, the discard-oldest handler drops that group's oldest waiting task to admit the new one.
	 */
	private TaskServer newServer()
	{
		return new TaskServer(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(128), threadFactory, rejectedHandler);
	}

	private TaskManager()
	{
	}

	static class Holder
	{
		static TaskManager instance = new TaskManager();
	}

	public static TaskManager getInstance()
	{
		return Holder.instance;
	}

	/**
	 * 通过次方法提交ui线程的迭代需求
	 */
	private void submitToGroup(String group, FutureTask task)
	{
		TaskServer server = servers.get(group);
		if (server == null)
		{
			Collection<String> collection = servers.keySet();
			int size = collection.size();
			// The count includes the overflow key once it exists, so after it is created the map
			// already holds more than eight entries.
			if (size >= MAX_GROUP_COUNT)
			{
				Log.e(TAG,"Too many group!!!!------");
				submitToOverflow(task);
				return;
			}
			// 每个迭代需求都由不同的业务组负责完成，每个组共享一个服务
			TaskServer created = newServer();
			// If another thread installed a server for this group first, putIfAbsent returns that
			// one and the freshly built server is dropped unused.
			server = servers.putIfAbsent(group, created);
			if (server == null)
			{
				server = created;
			}
		}
		server.submit(task);
	}

	private void submitToOverflow(FutureTask task)
	{
		TaskServer server = servers.get(GROUP_TOO_MANY);
		if (server == null)
		{
			TaskServer created = newServer();
			server = servers.putIfAbsent(GROUP_TOO_MANY, created);
			if (server == null)
			{
				server = created;
			}
		}
		server.submit(task);
	}

	public void submit(SeeyouAsyncTask task)
	{
		String group = task.getGroupId();
		// Types outside 0–3 match no case, so the task is neither submitted nor logged.
		switch (task.getTaskType())
		{
		case 0:
		case 1:
			submitToGroup(group, task.getFutureTask());
			Log.d(TAG,"UITask submit!" + task.getGroupId() + " "
					+ task.getTaskName());
			break;
		case 2:
		case 3:
			normalServer.submit(task.getFutureTask());
			Log.d(TAG,"NormalTask submit!" + task.getGroupId() + " "
					+ task.getTaskName());
			break;
		}
	}

	
}
