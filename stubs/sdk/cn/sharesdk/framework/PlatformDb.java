// Stand-in for ShareSDK's PlatformDb: the stored authorization, always empty here.
package cn.sharesdk.framework;

public class PlatformDb {
	public String getToken() {
		return null;
	}

	public String getUserId() {
		return null;
	}
}
