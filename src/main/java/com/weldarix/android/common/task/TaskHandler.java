package com.weldarix.android.common.task;

/**
 * 异步任务执行结束的事件接口
 */
public interface TaskHandler
{
	/**
	 * 异步任务执行结束，并且获取到执行结果之后
	 * @param result
	 */
	public void taskFinished(TaskResult result);
}
