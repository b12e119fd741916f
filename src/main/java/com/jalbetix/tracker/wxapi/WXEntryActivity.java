/*
 * An activity that adds nothing and takes all its behaviour from WXCallbackActivity.
 */
package com.jalbetix.tracker.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity  {
}
