// Stand-in for Umeng social SDK's UMServiceFactory: a share service with no platforms.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return () -> new SocializeConfig();
	}
}
