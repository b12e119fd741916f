package com.weldarix.android.common.task;

/**
 * 异步任务执行完毕之后的结果
 * 需要返回给调用者的结果
 */
public class TaskResult
{
	//执行的状态
	public String stateCode = "-1";
	
	//action值
	public int action;
	
	//返回的数据
	public Object data;
}
