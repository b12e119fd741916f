/*
 * Holds three int constants, 0 to 2, used as list-view action codes.
 */
package com.weldarix.jalbetix.commons;

public final class UIHelper {

	/**
	 * 列表初始化或重新加载
	 */
	public final static int LIST_VIEW_ACTION_INIT = 0x00;
	
	/**
	 * 列表重新加载
	 */
	public final static int LIST_VIEW_ACTION_PULL = 0x01;
	
	/**
	 * 列表添加更多
	 */
	public final static int LIST_VIEW_ACTION_MORE = 0x02;

}
