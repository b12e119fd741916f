/*
 * Application subclass that sets up process-wide services at start: database, map SDK, logging,
 * StrictMode, image loader and a connectivity receiver. It copies server addresses and URLs from
 * the "app" preferences into ClientAPI statics before ClientAPI.reloadConfig runs. The static
 * instance set in onCreate backs getInstance and dp2px, so both need onCreate to have run. The
 * current user is cached in a field and persisted to the same preferences. Once
 * startMessageService has bound MessageService through msgConn, the receiver forwards network up
 * and down events to it.
 */
package com.weldarix.jalbetix.commons;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.activeandroid.ActiveAndroid;
import com.baidu.mapapi.SDKInitializer;
import com.jalbetix.tools.AppDataManager;
import com.jalbetix.tracker.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.weldarix.jalbetix.beans.Alarm;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.data.DeviceJsonUtils;
import com.weldarix.jalbetix.service.MessageService;
import com.weldarix.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MyApplication extends Application {
	
	/**
	 * Null until onCreate assigns it. GetAssetsFile and dp2px read the application through this
	 * field.
	 */
	private static MyApplication instance;
	private User user;
	
	private SharedPreferences userr;
	
	/**
	 * The "app" preferences file holds server settings, font size and the saved user id, token and
	 * type. getUser_2 and setUser depend on it having been opened in onCreate.
	 */
	private SharedPreferences sharedPreferences;
	
	private SharedPreferences defaultPrefs;
	
	/**
	 * Static so any screen can read it. It defaults to 1 when nothing is stored, and setFontSize
	 * keeps it in step with the preference.
	 */
	public static int fontSizeType;
	
	private boolean run = false;
	
	private final Handler handler1 = new Handler();
	
	/**
	 * Set to true by loadData's worker thread whenever it runs with a non-null user.
	 */
	private boolean mbLoaded = false;
	
	private int pendingCount = 0;
	
	private AppDataManager iAppDataManager = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ActiveAndroid.initialize(this);
		strictMode();
		
		SDKInitializer.initialize(this);
		userr = getSharedPreferences("userr",MODE_PRIVATE);
		Log.open();
		sharedPreferences = getSharedPreferences("app",MODE_PRIVATE);
		// Each stored value overrides the matching ClientAPI static. When a key is absent, the
		// static's current value is written back unchanged.
		String ip = sharedPreferences.getString("http.server.ip", ClientAPI.WEB_SERVER_IP);
		int port = sharedPreferences.getInt("http.server.port", ClientAPI.WEB_SERVER_PORT);
		ClientAPI.WEB_SERVER_IP = ip;
		ClientAPI.WEB_SERVER_PORT = port;
		
		String socketIp = sharedPreferences.getString("socket.server.ip", ClientAPI.SOCKET_SERVER_IP);
		int socketPort = sharedPreferences.getInt("socket.server.port", ClientAPI.SOCKET_SERVER_PORT);
		ClientAPI.SOCKET_SERVER_IP = socketIp;
		ClientAPI.SOCKET_SERVER_PORT = socketPort;
		ClientAPI.API_POINT_Recharge = sharedPreferences.getString("pay.url", ClientAPI.API_POINT_Recharge);
		ClientAPI.API_WIFI_URL = sharedPreferences.getString("wifi.alarm.url", ClientAPI.API_WIFI_URL);
		ClientAPI.TRAFFIC_EVENT_URL = sharedPreferences.getString("traffic.url", ClientAPI.TRAFFIC_EVENT_URL);
		
		// Called only after every ClientAPI override above has been assigned.
		ClientAPI.reloadConfig();
		fontSizeType = sharedPreferences.getInt("font_size", 1);
		
		// The receiver can fire before any service is bound, which is why its handler checks for a
		// null MessageService.
		registerNetWorkListener();
		
		initImageLoader(getApplicationContext());
		iAppDataManager = new AppDataManager();
	}
	
	/**
	 * Both policies only log. The thread policy reports network calls made on the calling thread.
	 * The VM policy reports leaked SQLite objects, with more checks added on newer API levels.
	 */
	private void strictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			.detectNetwork() // or detectAll() for all detectable problems
			.penaltyLog()
			.build());
				
			StrictMode.VmPolicy.Builder vmBuilder = new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects()
					.penaltyLog();
			// enable further leak checks only where the platform supports them
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				vmBuilder.detectActivityLeaks()
						 .detectLeakedClosableObjects();
			}
			// Detection of leaked receiver and service registrations is added only from API 16.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				vmBuilder.detectLeakedRegistrationObjects();
			}
			StrictMode.setVmPolicy(vmBuilder.build());	
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		ActiveAndroid.dispose();
		Log.close();
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Builds the user lazily from User.stored() on the first call, then overlays the saved id,
	 * token and type. The overlay happens only when a uid other than -1 and a token are both
	 * stored. For example, with no saved login the uid reads as -1 and User.stored() is returned
	 * as is. Before onCreate, the preferences are null and the field stays null.
	 */
	public User getUser_2() {

		if (user == null && sharedPreferences != null) {
			user = User.stored();
			long uid = sharedPreferences.getLong("uid", -1);

			if (uid != -1) {
				String token = sharedPreferences.getString("utoken", null);
				// The user type lives under the key "0", the same key setUser writes.
				String usertype = sharedPreferences.getString("0", "0");
				if (token != null) {
					user.setId(uid);
					user.setToken(token);
					user.setType(usertype);
				
				}
				
			}
		}
        
		android.util.Log.i("MyApplication","getUser:" + user);
		return user;
	}

	/**
	 * The field is always replaced, even with null. Preferences are written only for an id of 0 or
	 * more with a non-null token, and commit writes synchronously. Passing null leaves the stored
	 * login in place, so the next getUser_2 rebuilds it from preferences.
	 */
	public void setUser(User u) {
		android.util.Log.i("MyApplication","setUser:" + u);
		user = u;
		if (u != null) {
			long uid = u.getId();
			String token = u.getToken();
			if (uid > -1 && token != null) {
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putLong("uid", uid);
				edit.putString("utoken", token);
				edit.putString("0", u.getType());
				edit.commit();
			}
		}
	}
	
	/**
	 * Persists the value first, then updates the static that readers use.
	 */
	public void setFontSize(int n) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt("font_size", n);
		edit.commit();
		fontSizeType = n;
	}

	
	/**
	 * The receiver reacts to each connectivity broadcast. An available active network calls
	 * networkConnect on the bound service; no network, or an unavailable one, calls
	 * networkDisconnect.
	 */
	private void registerNetWorkListener() {
		System.out.println("注册了网路广播");
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
					
					// msgConn is a field initialised when the application is constructed, so it is
					// already set by the time any broadcast arrives.
					MessageService msgService = msgConn.getMessageService();
					if (netInfo != null && netInfo.isAvailable()) {
						if (msgService != null) {
							msgService.networkConnect();
						}
					} else {
						if (msgService != null) {
							msgService.networkDisconnect();
						}
					}
				}
			}

		};
		registerReceiver(myNetReceiver, mFilter);
	}

	/**
	 * Holds the MessageService taken from the binder. It starts the service's work on connect and
	 * stops it on disconnect.
	 */
	private class MessageServiceConnnection implements ServiceConnection {
		private MessageService msgService = null;

		public final MessageService getMessageService() {
			return msgService;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (msgService != null) {
				msgService.stopWork();
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// The cast assumes the service returns a MessageService.MeesageBinder; any other
			// binder throws ClassCastException.
			MessageService.MeesageBinder binder = (MessageService.MeesageBinder) service;
			msgService = binder.getService();
			System.out.println("服务已连接－－－>");
			if (msgService != null) {
				msgService.startWork();
			}
		}
	}

	private MessageServiceConnnection msgConn = new MessageServiceConnnection();

	/**
	 * BIND_AUTO_CREATE starts the service if it is not running. Binding is asynchronous, so
	 * getMessageService returns null until onServiceConnected has run.
	 */
	public void startMessageService() {
		Intent intent = new Intent(this, MessageService.class);
		bindService(intent, msgConn, Context.BIND_AUTO_CREATE);
		System.out.println("执行了启动消息服务");
	}

	public MessageService getMessageService() {
		return msgConn.getMessageService();
	}
	
	/**
	 * TelephonyManager.getDeviceId needs the phone-state permission and throws SecurityException
	 * without it.
	 */
	public String getDeviceId_2() {
		 TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
	     String deviceId = tm.getDeviceId(); 
	     return deviceId;
	}
	
	/**
	 * Loader threads run at priority 3 (NORM_PRIORITY - 2). LIFO order serves the newest request
	 * first, and disk files are named by MD5 hash.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you may tune some of them,
		// or you can create default configuration by
		//  ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
			.diskCacheSize(50 * 1024 * 1024) // 50 Mb
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.writeDebugLogs()
			.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Code 5 selects English and every other value selects Chinese. Only this application's
	 * Resources configuration is updated.
	 */
	public void updateLanguage(int language) {
		String sta = "zh";
		if (language == 5) {
			sta = "en";
		}
		
		Locale myLocale = new Locale(sta);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
	}
	
	/**
	 * Rounds to the nearest pixel for positive values. For example, 11 dp at density 1.5 gives
	 * 16.5 + 0.5 = 17.
	 */
	public static int dp2px(float dp){
		float scale=getInstance().getResources().getDisplayMetrics().density;
		return (int)(dp * scale+0.5f);
	}
	
	/**
	 * Returns "Unknown" if the package lookup throws.
	 */
	public String getVersion() {
		String result = "Unknown";
		try {
			 final PackageManager manager = getPackageManager();
			 final PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			 result = info.versionName;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Reports false when there is no active network at all.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		return mNetworkInfo != null ? mNetworkInfo.isAvailable() : false;
	}
	
	/**
	 * Returns an empty string when the application is not yet created or when reading fails. The
	 * text is decoded as UTF-8.
	 */
	public String GetAssetsFile(String name) {
		if (instance == null) {
			return "";
		}
		
		InputStream is = null;
		String text = "";
		
		try {
			is = instance.getAssets().open(name);
			int size = is.available();

			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];		
			// The buffer was sized from available(), and the stream is closed here on success or
			// in the catch block on failure.
			is.read(buffer);
			is.close();
		
			// Convert the buffer into a string.
			text = new String(buffer, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {}
			}
		}
		
		return text;
	}
	
	public AppDataManager GetAppDataManager() {
		return iAppDataManager;
	}
	
	/**
	 * Runs on a new thread and does nothing when user is null. Otherwise it sets mbLoaded, fetches
	 * the recent alarm list for the user's id and token, and packs the parsed alarms into a
	 * Message with what set to action.
	 */
	public void loadData(final int action, final User user) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<Alarm> curAlarms = new LinkedList<Alarm>();
				if (user != null) {
					mbLoaded = true;
				
					String uid = Long.toString(user.getId());
					String utoken = user.getToken();
					JSONObject jsObject = ClientAPI.getRecentAlarmList(uid, utoken, "", getString(R.string.app_name), -1, -1);
					// A null response leaves the list empty, so the Message carries an empty list
					// rather than null.
					if (jsObject != null) {
						List<Alarm> alarms = DeviceJsonUtils.parseAlarmList(jsObject);
						curAlarms.addAll(alarms);
					}
					
					Message sec = Message.obtain();
					sec.what = action;
					sec.obj = curAlarms;
				}
			}
		}).start();
	}
	
	/**
	 * Plays the default notification sound. An IOException from setDataSource is only printed, so
	 * prepare still runs.
	 */
	private void soundRing(Context context) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		MediaPlayer mp = new MediaPlayer();  
        mp.reset();  
        try {
			mp.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		} catch (IOException e) {
			e.printStackTrace();
		}
        mp.prepare();  
        mp.start(); 
	}
}
