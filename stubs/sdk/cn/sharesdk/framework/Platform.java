// Stand-in for ShareSDK's Platform: third-party sign-in is not available here, so showUser ends in
// onError on the main thread; there is never a success.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no client app to sign in through, single sign-on or not. */
	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onError(this, 8, new UnsupportedOperationException(name + " is not available here"));
			}
		});
	}

	/** Nothing is ever stored, so there is nothing to clear. */
	public void removeAccount() {
	}
}
