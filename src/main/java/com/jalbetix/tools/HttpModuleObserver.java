/*
 * Callback contract for HTTP work: negative codes report failures, positive codes report progress
 * stages, and Http_Code is zero. httpData delivers a byte payload with a code and length, and
 * httpObserverType reports a status code with a text description. AppDataManager sends Http_Error
 * or Http_END with an empty description.
 */
package com.jalbetix.tools;

public interface HttpModuleObserver {

	static final public int Http_Code = 0;
	static final public int Http_ConnectionError = -1;
	static final public int Http_Error = -2;
	static final public int Http_SD_Error = -3;
	static final public int Http_OldFileError = -4;
	
	static final public int Http_None = 1;
	static final public int Http_Prepared = 2;
	static final public int Http_Connection = 3;
	static final public int Http_GetHead = 4;
	static final public int Http_StartDownload = 5;
	static final public int Http_OpenFile = 6;
	static final public int Http_END = 7;
	static final public int Http_GetUrlData = 8;
	static final public int Http_Head_Type = 10;
	static final public int Http_Head_Long = 11;
	
	public void httpData(byte[] s, int code, int len);
	public void httpObserverType(int type, String des);
}
