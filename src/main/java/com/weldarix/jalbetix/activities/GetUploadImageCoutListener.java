/*
 * Callback interface through which a count of images is passed to a listener.
 */
package com.weldarix.jalbetix.activities;

public interface GetUploadImageCoutListener {
	/**
	 * 返回还有几张图片正在上传
	 * */
	public void getloadImageCout(int upLoadimageCout);
}
