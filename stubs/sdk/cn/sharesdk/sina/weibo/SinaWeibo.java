// Stand-in for ShareSDK's Sina Weibo platform (only its name is used).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	private SinaWeibo() {
		super(NAME);
	}
}
