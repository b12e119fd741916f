package com.weldarix.jalbetix.update;

import android.content.Context;

import com.weldarix.android.common.http.HttpNetClient;
import com.weldarix.jalbetix.clients.ClientAPI;

/**
 * The app-update query on the web server.
 */
public class TourHttpApi {

	public static String getVersion(Context context, int defaultVersion) {
		return Update.getVersion(context, defaultVersion);
	}

	/**
	 * The server's answer for this version code: "false…" when it is the newest, else the URL of
	 * the newer APK; null when the server cannot be reached.
	 */
	public String queryAppUpdate(String versionCode) throws WebServiceError {
		byte[] data = HttpNetClient.doGet(ClientAPI.WEB_SERVER_IP + ":" + ClientAPI.WEB_SERVER_PORT
				+ "/api/app.update.do?version=" + versionCode);
		return data == null ? null : new String(data).trim();
	}
}
