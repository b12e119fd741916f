/*
 * Abstract AsyncTask base that passes the TaskResult a subclass produces to the TaskHandler given
 * at construction, on the UI thread, and skips this when the handler is null.
 */
package com.weldarix.android.common.task;

import android.os.AsyncTask;

/**
 * 用于做异步任务的抽象基类
 */
public abstract class BaseTask extends AsyncTask<String, Integer, TaskResult>
{
	private TaskHandler handler;
	
	public BaseTask(TaskHandler hanlder)
	{
		this.handler = hanlder;
	}
	
	@Override
	protected void onPostExecute(TaskResult result)
	{
		if (handler != null)
		{
			handler.taskFinished(result);
		}
	}

}
