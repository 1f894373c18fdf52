/*
 * Runs BaseTask objects from a queue on a fixed pool of worker threads, with each task's callbacks
 * on the main thread. Tasks enter allTasks through appendTask or addTaskFirst. iterateTask drains
 * that queue into processTasks and posts each task to the main looper, where prepare calls
 * prepareTask and hands doTask to the pool. When doTask ends, success or fail is posted back to
 * the main thread, the task leaves processTasks, and the queue is drained again. Cancellation is
 * checked again at each hop, so a cancelled task gets the cancel path instead of the callbacks it
 * has not yet reached.
 */
package com.jh.common.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConcurrenceExcutor {

	/**
	 * 执行者
	 */
	private static ConcurrenceExcutor excutor = new ConcurrenceExcutor();


	/**
	 * 主handler
	 */
	protected Handler mainHandler;

	/**
	 * 任务列表
	 */
	protected Vector<BaseTask> allTasks;
	/**
	 * Scratch list used only by the exit methods; exit(Context) gathers the tasks to keep in it.
	 */
	protected Vector<BaseTask> tmptasks;
	/**
	 * Holds tasks taken off allTasks that have not finished yet. hasTask also searches here, so a
	 * running task is not queued twice.
	 */
	protected Vector<BaseTask> processTasks;
	/**
	 * 线程池
	 */
	private ExecutorService executorService;
	/**
	 * 线程最大数量
	 */
	private int maxThreads = 10;

	/**
	 * The pool size is fixed here. getInstance uses the private constructor, which passes 10.
	 */
	public ConcurrenceExcutor(int maxThreadCount) {
		maxThreads = maxThreadCount;
		mainHandler = new Handler(Looper.getMainLooper());
		allTasks = new Vector<BaseTask>();
		tmptasks = new Vector<BaseTask>();
		processTasks = new Vector<BaseTask>();
		executorService = Executors.newFixedThreadPool(maxThreads);
	}

	private ConcurrenceExcutor() {
		this(10);
	}

	public static ConcurrenceExcutor getInstance() {
		return excutor;
	}

	/**
	 * Removing the task from the lists does not stop a doTask that is already running on a worker
	 * thread.
	 */
	public void cancelTask(BaseTask task) {
		if (task != null) {
			allTasks.remove(task);
			processTasks.remove(task);
			task.cancelTask();
		}
	}

	/**
	 * iterateTask takes from index 0, so this task is dispatched before those already queued. With
	 * [A, B] queued, adding C gives [C, A, B].
	 */
	public void addTaskFirst(BaseTask task) {
		allTasks.add(0, task);
		start();
	}

	public void appendTask(BaseTask task) {
		allTasks.add(task);
		start();
	}

	public void start() {
		iterateTask();
	}

	/**
	 * Both lists are null-checked before use.
	 */
	public boolean hasTask(BaseTask task) {
		boolean has = false;
		if (allTasks != null) {
			has = allTasks.contains(task)
					|| (processTasks != null && processTasks.contains(task));
		} else {
			has = processTasks != null && processTasks.contains(task);
		}
		return has;
	}

	/**
	 * Vector.contains compares with equals, so an equal task that is already queued or running
	 * blocks the new one.
	 */
	public void executeTaskIfNotExist(BaseTask task) {
		if (!hasTask(task)) {
			appendTask(task);
		}
	}

	public void cancelBeforeExecute(BaseTask task) {
		if (task != null) {
			cancelTask(task);
		}
	}

	/**
	 * Synchronized on this instance because it is called from both the main thread and worker
	 * threads. The whole queue is emptied in one pass, so the pool size, not this loop, limits how
	 * many tasks run at once.
	 */
	protected synchronized void iterateTask() {
		if (allTasks == null || allTasks.size() <= 0) {
			return;
		}
		while (allTasks.size() > 0) {
			final BaseTask currentTask = allTasks.remove(0);
			if (currentTask != null) {
				if (!currentTask.isCancel()) {
					processTasks.add(currentTask);
					mainHandler.post(new BaseRunnable(currentTask) {
						@Override
						public void run() {
							if (currentTask != null) {
								if (!currentTask.isCancel()) {
									prepare(currentTask);
								} else {
									cancelTask(currentTask);
									iterateTask();
								}
							} else {
								iterateTask();
							}
						}
					});
				} else {
					// A task that is already cancelled when dequeued gets cancel() and never
					// enters processTasks.
					currentTask.cancel();
				}
			}
		}
	}

	static abstract class BaseRunnable implements Runnable {

		public BaseTask currentTask;

		public BaseRunnable(BaseTask task) {
			currentTask = task;
		}

		@Override
		public void run() {
		}
	}

	void prepare(final BaseTask currentTask) {
		if (currentTask != null) {
			if (!currentTask.isCancel()) {
				currentTask.prepareTask();
				// prepareTask runs on the main thread before the pool sees the task. Any exception
				// from doTask, checked or not, reaches taskFailed as a JHException.
				executorService.submit(new BaseRunnable(currentTask) {

					@Override
					public void run() {
						super.run();
						try {
							doInBackground(currentTask);
						} catch (JHException e) {
							e.printStackTrace();
							taskFailed(currentTask, e);
						} catch (Exception e) {
							e.printStackTrace();
							taskFailed(currentTask, new JHException(e));
						}

					}
				});
			} else {
				cancelTask(currentTask);
			}
		}
	}

	/**
	 * 后台运行
	 * 
	 * @param currentTask
	 * @throws JHException
	 */
	private void doInBackground(final BaseTask currentTask)
			throws JHException {
		if (!currentTask.isCancel()) {
			currentTask.doTask();
			mainHandler.post(new BaseRunnable(currentTask) {
				@Override
				public void run() {
					super.run();
					if (currentTask != null) {
						if (!currentTask.isCancel()) {							
							currentTask.success();
							processTasks.remove(currentTask);
						} else {
							cancelTask(currentTask);
						}
					}
					iterateTask();
				}
			});
		} else {
			mainHandler.post(new BaseRunnable(currentTask) {
				@Override
				public void run() {
					cancelTask(currentTask);
				}
			});
			// This branch runs on a worker thread, so cancelTask is posted to the main thread
			// while the queue is drained right here.
			iterateTask();
		}
	}

	/**
	 * 任务失败
	 * 
	 * @param currentTask
	 * @param e
	 */
	private void taskFailed(final BaseTask currentTask,
			final JHException e) {
		// Posted so that fail runs on the main thread. The queue is drained afterwards whether or
		// not the task was cancelled.
		mainHandler.post(new BaseRunnable(currentTask) {
			@Override
			public void run() {
				super.run();
				if (currentTask != null) {
					if (!currentTask.isCancel()) {						
						currentTask.fail(e.getMessage());
						processTasks.remove(currentTask);
					} else {
						cancelTask(currentTask);
					}
				}
				iterateTask();
			}
		});
	}

	/**
	 * 退出
	 */
	public void exit() {
		// Cancels every queued task and empties both lists, then puts new vectors in allTasks and
		// tmptasks. Running tasks are only dropped from processTasks; their doTask is not stopped.
		if (allTasks != null) {
			tmptasks.clear();
			for (BaseTask baseTask : allTasks) {
				baseTask.cancelTask();
			}
			allTasks.clear();
			processTasks.clear();
			tmptasks = new Vector<BaseTask>();
			allTasks = new Vector<BaseTask>();
		}
	}

	/**
	 * 取消所有任务
	 */
	public void clearall() {
		// Same as exit() except that the existing vector objects are kept.
		if (allTasks != null) {
			for (BaseTask baseTask : allTasks) {
				baseTask.cancelTask();
			}
			allTasks.clear();
			processTasks.clear();
		}
	}

	/**
	 * 清理
	 * 
	 * @param context
	 */
	public void exit(Context context) {
		// Only queued tasks are checked. A task is cancelled when its getContext() is the very
		// same instance as context. The others, gathered in tmptasks, are put back in their
		// original order. Tasks in processTasks are left alone.
		if (allTasks != null) {
			tmptasks.clear();
			for (BaseTask baseTask : allTasks) {
				if (baseTask != null) {
					if (baseTask.getContext() != null
							&& baseTask.getContext() == context) {
						baseTask.cancelTask();
					} else {
						tmptasks.add(baseTask);
					}
				}
			}
			allTasks.clear();
			allTasks.addAll(tmptasks);
		}
	}

}
