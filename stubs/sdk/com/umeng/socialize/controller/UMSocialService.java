// Stand-in for Umeng social SDK's UMSocialService.
package com.umeng.socialize.controller;

public interface UMSocialService {
	SocializeConfig getConfig();
}
