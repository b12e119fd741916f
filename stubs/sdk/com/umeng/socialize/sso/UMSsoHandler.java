// Stand-in for Umeng social SDK's UMSsoHandler (none is ever handed out here).
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
