/*
 * Subclasses WXCallbackActivity without changes and keeps all of its behavior.
 */
package com.jalbetix.tracker;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WBShareActivity extends WXCallbackActivity{
}
