/*
 * Shows one tracker device's live detail as a Fragment: it reads the device from the host
 * activity's intent, embeds a Baidu or AMap map fragment, and shows the address, fix mode icon,
 * speed, time and battery. initViews fills the coordinate and mode fields through
 * getDeviceDetailTitle before the first reverse geocode, whose listener later reads them. A
 * Handler runnable polls every 3 seconds for battery and the device's latest position, and each
 * new position goes back through mSearch to refresh the address. The map fragment reports moves
 * through the two getResult overloads. onDestroy stops the polling and releases the geocoder.
 */
package com.weldarix.jalbetix.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalbetix.tracker.R;
import com.weldarix.android.common.task.TaskHandler;
import com.weldarix.android.common.task.TaskResult;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.Devices;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.data.DeviceJsonUtils;
import com.weldarix.jalbetix.data.TrafficEvent;
import com.weldarix.jalbetix.data.TrafficEventJsonUtils;
import com.weldarix.jalbetix.fragments.BaiduMapFragment;
import com.weldarix.jalbetix.fragments.GaodeMapFragment;
import com.weldarix.jalbetix.utils.BaiduConvertUtils;
import com.weldarix.jalbetix.utils.GaodeConvertUtils;
import com.weldarix.jalbetix.utils.HttpUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DeviceDetailActivity extends Fragment implements
		View.OnClickListener, TaskHandler, onGetLocationLatlngListener {

	/**
	 * Root view from onCreateView; initViews looks up every widget from it, so it must be inflated
	 * first.
	 */
	private View mainView;
	private MyApplication application;
	private Context mContext;
	private ImageView m_iv_share;
	private TextView m_tv_titlename;
	private TextView m_tv_speed;
	private TextView deviceDetailTitle;
	private LinearLayout m_ll_speed;
	/**
	 * Device passed in the intent under "device"; it supplies the start position, mode and
	 * hardware. onActivityResult may replace it.
	 */
	private Device device;
	private GeocodeSearch mGeocoderSearch;
	/**
	 * Fix mode code read by the geocoder listener: "A" shows the GPS icon, "W" the Wi-Fi icon, any
	 * other value the LBS icon.
	 */
	private String m_strGpsorwifi;
	private String m_strDeviceLocateTime;
	private String deviceName;
	private int type;
	/**
	 * Last battery percentage from the polling; -1 means none received yet, so nothing is shown.
	 */
	int battery = -1;
	private int miAltitude;

	public static final int REQUEST_CODE_OPTION = 1;
	public static final int RESULT_CODE_OPTION_MODIFY = 2;
	public static final int RESULT_CODE_OPTION_DELETE = 4;

	/**
	 * User id from the "app" preferences as text; "-1" means no stored id, and the device list
	 * poll is then skipped.
	 */
	private String idd;
	private String token;
	TextView device_detail_time;
	TextView device_detail_electricity;
	private Handler handler;
	private Runnable runnable;
	private String deviceSN;
	private ImageView m_iv_gpsorwifi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_device_detail, null);
		return mainView;
	}

	private double m_dLatitude;
	private double m_dLongitude;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must be set before initViews, which gives it to the Baidu map fragment and the Toasts
		// use it.
		mContext = getActivity();

		initViews();
	}

	/**
	 * Holds the Baidu map fragment only; it stays null when AMap is chosen, so the traffic and
	 * share calls that cast it are only reached with map type 1.
	 */
	Fragment iMapFragment;

	protected void initViews() {
		m_iv_gpsorwifi = (ImageView) mainView.findViewById(R.id.img_gpsorwifi);
		m_tv_speed = (TextView) mainView.findViewById(R.id.speed);
		m_ll_speed = (LinearLayout) mainView
				.findViewById(R.id.ll_device_detail_speed);
		// The device data comes from the host activity's intent, not from this fragment's
		// arguments, so every tab in that activity sees the same extras.
		Intent intent = getActivity().getIntent();
		type = intent.getIntExtra("type", 0);
		deviceName = intent.getStringExtra("name");
		deviceSN = intent.getStringExtra("sn");
		device = (Device) intent.getSerializableExtra("device");
		// Falls back to the device's own serial when the intent has no "sn"; the polling tasks
		// need a non-null serial to match the device.
		if (deviceSN == null) deviceSN = device.getSn();
		mainView.findViewById(R.id.aml_top_right_img).setOnClickListener(this);
		mainView.findViewById(R.id.aml_back_img).setOnClickListener(this);
		m_iv_share = (ImageView) mainView.findViewById(R.id.aml_top_right_img);
		deviceDetailTitle = (TextView) mainView
				.findViewById(R.id.device_detail_title);

		m_tv_titlename = (TextView) mainView.findViewById(R.id.aml_toptitle_tv);
		// Alpha 210 of 255 keeps the content panel slightly see-through over the map.
		mainView.findViewById(R.id.ll_content).getBackground().setAlpha(210);

		if (device.getType() == 6) {
			m_ll_speed.setVisibility(View.GONE);
		}
		if (deviceName != null)
			m_tv_titlename.setText(deviceName);

		SharedPreferences sp = getActivity().getSharedPreferences("app",
				Context.MODE_PRIVATE);
		idd = sp.getLong("uid", -1) + "";
		token = sp.getString("utoken", "");
		// Fills m_dLatitude, m_dLongitude and m_strGpsorwifi; it must run before the reverse
		// geocode below and before any result reaches the listener, which calls equals on
		// m_strGpsorwifi.
		getDeviceDetailTitle();
		Bundle args = new Bundle();
		args.putInt("type", type);

		// The map fragment takes a Devices list, so the single device is wrapped as a one-entry
		// list.
		Devices points = new Devices();
		points.devicesList.add(device);
		args.putSerializable("Points", points);
		args.putString("name", deviceName);
		args.putString("sn", deviceSN);
		args.putBoolean("isDetail", true);
		args.putSerializable("deviceDetail", device);
		args.putBoolean("isowner", device.isowner);

		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Map type 1 hosts the Baidu map fragment and type 2 the AMap one. Only the Baidu one is kept
		// in iMapFragment, which the share button and the traffic marks use as a BaiduMapFragment.
		if (Config.getMapType() == 1) {
			BaiduMapFragment baiduMapFragment = new BaiduMapFragment(mContext);
			baiduMapFragment.setArguments(args);
			baiduMapFragment.setPositionChangedListener(this);
			transaction.add(R.id.device_detail_fragment, baiduMapFragment);
			iMapFragment = baiduMapFragment;
			transaction.commit();
		} else if (Config.getMapType() == 2) {
			GaodeMapFragment gaodeMapFragment = new GaodeMapFragment();
			gaodeMapFragment.setArguments(args);
			transaction.add(R.id.device_detail_fragment, gaodeMapFragment).commit();
		}
		{
			// 获取详细的地址信息
			if (mSearch != null) mSearch.destroy();
			// Any earlier geocoder is destroyed first, so only one is live; this one is kept until
			// onDestroy and reused by getResult and the polling.
			mSearch = GeoCoder.newInstance();
			// The raw position is converted for Baidu according to the device mode before the
			// address lookup and the traffic query.
			LatLng point = BaiduConvertUtils.convertFromGPS(new LatLng(
					m_dLatitude, m_dLongitude), device.getMode());
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
			// Traffic events are loaded only when the Baidu fragment exists, because
			// loadTrafficEvent draws them on it.
			if (iMapFragment != null) loadTrafficEvent(point.longitude, point.latitude);

			mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					deviceDetailTitle.setText(result.getAddress());
					if (m_strGpsorwifi.equals("A"))
						m_iv_gpsorwifi.setImageResource(R.drawable.gps);
					else if (m_strGpsorwifi.equals("W"))
						m_iv_gpsorwifi.setImageResource(R.drawable.wifi);
					else
						m_iv_gpsorwifi.setImageResource(R.drawable.lbs);
				}

				@Override
				public void onGetGeoCodeResult(GeoCodeResult result) {

				}
			});

		}

		device_detail_time = (TextView) mainView
				.findViewById(R.id.device_detail_time);
		device_detail_electricity = (TextView) mainView
				.findViewById(R.id.device_detail_electricity);

		handler = new Handler();
		// Each run starts a battery request and a device list request, then reposts itself, so
		// polling repeats every 3000 ms until onDestroy removes it.
		runnable = new Runnable() {
			public void run() {
				GetDeviceElectricity();
				new DeviceListsTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				handler.postDelayed(this, 3000);
			}
		};
		handler.postDelayed(runnable, 3000);
		// The battery label is shown only for hardware "T808_STUDENT"; the battery value is still
		// polled for every device.
		if (device.getHardware().equals("T808_STUDENT")) {
			device_detail_electricity.setVisibility(View.VISIBLE);
		} else {
			device_detail_electricity.setVisibility(View.GONE);
		}

	}

	private void getDeviceDetailTitle() {
		// The pattern has four spaces between date and time, so a receive time gives text such as
		// "2020/05/01    14:30".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd    HH:mm");

		// 获取的是时间
		Date date = new Date(device.getReceive());
		m_strDeviceLocateTime = formatter.format(date).replace("-", ":");
		m_strGpsorwifi = device.getMode();
		// 显示地址,获取中文地址
		m_dLatitude = device.getLat();
		m_dLongitude = device.getLng();

	}

	@Override
	public void taskFinished(TaskResult taskResult) {
		if (taskResult != null) {
			Object data = taskResult.data;
			// Only action 5005 with a JSON body is handled; the first entry of the "protocol"
			// array decides the Toast, with ret 1 meaning the device was unbound and any other
			// value a failed request.
			if (taskResult.action == 5005
					&& data != null && data instanceof JSONObject) {
				JSONObject json = (JSONObject) data;
				System.out.println("json = " + json);
				if (json.has("protocol")) {
					try {
						JSONArray jar = json.getJSONArray("protocol");
						int len = jar.length();
						if (len > 0) {
							int result = jar.getJSONObject(0).getInt("ret");

							if (result == 1) { // delete success
								Toast.makeText(mContext, "设备解除绑定",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "请求失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						// A malformed reply only logs the stack trace; no Toast is shown.
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aml_back_img:
			getActivity().finish();
			break;
		case R.id.aml_top_right_img:
			// Sharing is done by the Baidu fragment; with the AMap fragment the button does
			// nothing.
			if (Config.getMapType() == 1) {
				((BaiduMapFragment) iMapFragment).postShare();
			}
			break;
		}
	}

	private int TODETAIL = 1;

	private GeoCoder mSearch = null;

	/**
	 * Traffic query URL whose "LOCATION" placeholder loadTrafficEvent replaces with
	 * "longitude,latitude".
	 */
	private String strTrafficEventURL = ClientAPI.TRAFFIC_EVENT_URL;

	/**
	 * Callback from the Baidu map fragment, the only listener registered in initViews, so mSearch
	 * exists here until onDestroy releases it. The address title and mode icon update later, in
	 * the geocoder listener, not in this method.
	 */
	@Override
	public void getResult(LatLng mapPoint, long travel, String gpsorwifi,
			String m_strSpeed) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd    HH:mm");

		// 获取的是时间
		Date date = new Date(travel);
		// Stores the time of the reported point; the shown time label itself is set by the polling
		// task.
		m_strDeviceLocateTime = formatter.format(date).replace("-", ":");
		m_strGpsorwifi = gpsorwifi;
		// 显示地址,获取中文地址
		LatLng point = mapPoint;
		// mSearch is null after onDestroy, so a late callback does not start a lookup.
		if (mSearch != null)
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
		
		m_tv_speed.setText(m_strSpeed + " km/h");

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a modify result from the option screen replaces the device; other results leave it
		// as it is.
		if (requestCode == REQUEST_CODE_OPTION
				&& resultCode == RESULT_CODE_OPTION_MODIFY) {
			Device deviceTemp = (Device) data.getSerializableExtra("device");
			device = deviceTemp;
			System.out.println("==device==" + device);
		}
	}

	/**
	 * Asks the server for the device's battery off the main thread and shows it on the main
	 * thread.
	 */
	public void GetDeviceElectricity() {

		new AsyncTask<Void, Void, JSONObject>() {

			@Override
			protected JSONObject doInBackground(Void... params) {
				// Uses the user object held by the application rather than the id and token read
				// from preferences.
				User user = MyApplication.getInstance().getUser_2();
				JSONObject json = ClientAPI.GetDeviceElectricity(
						user.getId() + "", user
								.getToken(), deviceSN);
				return json;
			}

			protected void onPostExecute(JSONObject json) {
				if (json != null) {
					JSONArray jar = json.optJSONArray("protocol");
					// only the first entry is read
					int i = 0;
					if (i < jar.length()) {
						JSONObject jo = jar.optJSONObject(i);
						JSONObject joposition = jo.optJSONObject("position");
						if (joposition != null) {
							// optInt returns 0 for a missing key, so a position without "battery"
							// shows "0%"; a reply without "position" keeps the previous value.
							battery = joposition.optInt("battery");
							miAltitude = joposition.optInt("altitude");
						}
					}
					// Stays hidden until a first value arrives, since battery starts at -1.
					if (battery >= 0) {
						Log.e("TTTTT", battery + "%");
						device_detail_electricity.setText(battery + "%");
					}
				}
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * Fetches the device list for this serial and, for each entry whose serial matches, updates
	 * speed and time and starts a new reverse geocode, so the address follows the device.
	 */
	public class DeviceListsTask extends
			AsyncTask<Void, Void, JSONObject> {
		private JSONObject object = null;

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Without a stored user id the request is not sent and null is returned, which
			// onPostExecute ignores.
			if (!idd.equals("-1") && token != null) {
				object = ClientAPI.getDevice(idd, token, "-1", "-1", deviceSN);
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			System.out.println("------我是设备列表" + result);
			if (result != null) {
				List<Device> devices = DeviceJsonUtils.getDevicesListInfo(
						result);
				if (devices != null) {
					for (int j = 0; j < devices.size(); j++) {
						if (devices.get(j).getSn().equals(deviceSN)) {

							m_tv_speed.setText(devices.get(j).getSpeed()
									+ " km/h");
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy/MM/dd    HH:mm");

							// 获取的是时间
							Date date = new Date(devices.get(j)
									.getReceive());
							String m_strDeviceLocateTime = formatter
									.format(date).replace("-", ":");
							device_detail_time.setText("" + m_strDeviceLocateTime);
							double m_dLatitude = devices.get(j).getLat();
							double m_dLongitude = devices.get(j).getLng();
							Log.e("yyy","" + devices.get(j).getSpeed());
							// Converted for Baidu by the entry's own mode, as in initViews, before
							// the geocoder looks up the new address.
							LatLng point = BaiduConvertUtils.convertFromGPS(new LatLng(m_dLatitude, m_dLongitude),devices.get(j).getMode());
							if (mSearch != null)
								mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
						}
					}
					
				}
			}
		}
	}

	/**
	 * AMap version of the position callback: the point is converted by the device's mode and
	 * looked up with a 200 m radius in AMap coordinates.
	 */
	@Override
	public void getResult(com.amap.api.maps2d.model.LatLng mapPoint,
			long travel, String gpsorwifi, String m_strSpeed) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd    HH:mm");

		// 获取的是时间
		Date date = new Date(travel);
		m_strDeviceLocateTime = formatter.format(date).replace("-", ":");

		LatLonPoint point = GaodeConvertUtils.convertCoordPoint(
				mapPoint.latitude, mapPoint.longitude, device.getMode());

		RegeocodeQuery query = new RegeocodeQuery(point, 200f,
				GeocodeSearch.AMAP);
		mGeocoderSearch.getFromLocationAsyn(query);

		m_strGpsorwifi = gpsorwifi;

		m_tv_speed.setText(m_strSpeed + " km/h");
	}

	
	/**
	 * Downloads an XML geocode reply from the given URL and returns the text of the first
	 * "formatted_address" element, or null when there is none or the read fails.
	 */
	class GetAddressTask extends AsyncTask<String, Void, String> {
		private GetLoactionAddressListener listener;

		public GetAddressTask(GetLoactionAddressListener listener) {
			this.listener = listener;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String url=params[0];

			InputStream in = HttpUtils.downloadStream(url, "utf-8");
			XmlPullParserFactory factory;
			try {
				factory = XmlPullParserFactory.newInstance();
				XmlPullParser pullParser = factory.newPullParser();
				pullParser.setInput(in, "utf-8");

				int type = pullParser.getEventType();

				String tagName;

				// Walks the pull events until the document ends; a "result" tag is passed over,
				// and the first "formatted_address" start tag ends the walk at once.
				while (type != XmlPullParser.END_DOCUMENT) {
					tagName = pullParser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("result".equals(tagName)) {

						} else if ("formatted_address".equals(tagName)) {
							return pullParser.nextText();
						}
						break;
					}
					type = pullParser.next();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The listener is called only with an address, never with null.
			if (result != null) {
				listener.getLoactionResult(result);
			}
		}
	}

	/**
	 * Loads traffic events near the given point and marks them on the Baidu map; the URL takes
	 * longitude first, so lon 116.4 and lat 39.9 give "116.4,39.9".
	 */
	private void loadTrafficEvent(double dlon, double dlat) {

		// The replacement is written back into the field, not into a local copy.
		strTrafficEventURL = strTrafficEventURL.replace("LOCATION", dlon + ","
				+ dlat);

		final LatLng devicelatlng = new LatLng(dlat, dlon);

		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				JSONObject json = ClientAPI.getTrafficEvent(strTrafficEventURL);
				return json;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				if (result != null) {
					List<TrafficEvent> trafficevents = TrafficEventJsonUtils
							.getTrafficEventInfo(result);
					// Marks are added only when at least one event came back, centred on the
					// device point given to this method.
					if (trafficevents.size() > 0) {
						((BaiduMapFragment) iMapFragment).addTrafficEventMark(
								devicelatlng, trafficevents);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	public void onDestroy() {
        super.onDestroy();
        // Stops the 3 second polling; without this the runnable keeps posting after the fragment
        // is gone.
        if(runnable!=null){
    		handler.removeCallbacks(runnable);
        }
        if (mSearch != null) {
            // Released and set to null so the geocoder callbacks that check mSearch stop sending
            // lookups.
            mSearch.destroy();
            mSearch = null;
        }
    }
}
