/*
 * Lists the wifi locations saved for one device, which arrives as a Serializable extra under
 * "wifi", and reloads them from the server each time the screen resumes. Each row converts its
 * stored coordinate for the device's map mode, fetches a street address in the background from a
 * geocoder URL kept in shared preferences, and shows it only if the row still displays that
 * location. Rows can be deleted on the server behind a progress dialog, or tapped to open the
 * setting screen for editing. The add button opens the same screen without a location. The
 * adapter, the dialog and the wifiLocations list are shared by all these callbacks.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.jalbetix.tracker.R;
import com.jalbetix.tracker.api.ApiHelper;
import com.jalbetix.tracker.api.ResponseListener;
import com.jalbetix.tracker.bean.Protocol;
import com.jalbetix.tracker.bean.WifiLocation;
import com.jalbetix.tracker.bean.WifiLocationResponse;
import com.jalbetix.tracker.wifilocation.WifiLocationSettingActivity;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.utils.BaiduConvertUtils;
import com.weldarix.jalbetix.utils.HttpUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WifiSettingsActivity extends Activity implements View.OnClickListener {

	private WifilocationAdapter adapter;
	private ListView listView;
	private LinearLayout wifilocationLayout;
	private ProgressDialog progressDialog;
	private Device device;
	/**
	 * Backing list for the adapter; loads replace its contents in place and deletions remove from
	 * it, so the adapter keeps its reference.
	 */
	private List<WifiLocation> wifiLocations = new ArrayList<WifiLocation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_settings);
		wifilocationLayout = (LinearLayout) findViewById(R.id.wifilocation);
		findViewById(R.id.wifi_add).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.wifilocationlistview);
		adapter = new WifilocationAdapter(this);
		listView.setAdapter(adapter);
		// The launching intent must carry a Device under "wifi"; the next lines and every later
		// callback dereference device without a null check.
		device = (Device) getIntent().getSerializableExtra("wifi");
		findViewById(R.id.wifi_add).setOnClickListener(this);
		String sn = device.getSn();
		Log.i("device", sn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_add:
			WifiLocationSettingActivity.launch(this, device.getSn());
			break;
		default:
			break;
		}
	}

	public void btnBack_Click(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means additions or edits made in the setting screen show up once the user
		// returns.
		getwifiInfos(getLayoutInflater());
	}

	private void getwifiInfos(final LayoutInflater inflater) {
		ApiHelper.getWifilocations(device.getSn(), new ResponseListener<WifiLocationResponse>() {

			@Override
			protected void onSuccess(WifiLocationResponse result) {
				// A null response or a null array leaves the current rows as they are; an empty
				// array clears them.
				if (result != null) {
					List<WifiLocation> wifiArry = result.getWifiArry();
					if (wifiArry != null) {
						wifiLocations.clear();
						wifiLocations.addAll(wifiArry);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private class WifilocationAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public WifilocationAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return wifiLocations.size();
		}

		@Override
		public Object getItem(int position) {
			return wifiLocations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_wifilocation, parent, false);
			}
			final WifiLocation wifiLocation = (WifiLocation) getItem(position);
			final TextView wifiText = (TextView) convertView.findViewById(R.id.wifi_add);
			// The placeholder text is shown until the address arrives, and the tag records which
			// location this recycled row now shows.
			wifiText.setText(getString(R.string.loadAddr));
			wifiText.setTag(wifiLocation);
			// The stored latitude and longitude are strings; Double.valueOf throws
			// NumberFormatException if either is not numeric.
			LatLng latLng = BaiduConvertUtils.convertFromGPS(new LatLng(Double.valueOf(wifiLocation.getLat()), Double
					.valueOf(wifiLocation.getLng())), device.getMode());
			String urlLoaction = "location=" + latLng.latitude + "," + latLng.longitude;
			// The request is the preference "geocoder.url" (or the default) plus a query such as
			// "?location=39.9,116.4" built from the converted point.
			String url = getSharedPreferences("app", MODE_PRIVATE).getString("geocoder.url", "http://api.map.baidu.com/geocoder") + "?" + urlLoaction;
			// Each bind of a row starts its own request on the shared thread pool, so several rows
			// can resolve their addresses in parallel.
			new GetAddressTask(new GetLoactionAddressListener() {
				@Override
				public void getLoactionResult(String info) {
					// Reference comparison with the tag drops a reply that belongs to an earlier
					// binding of this recycled row.
					if (wifiText.getTag() == wifiLocation) {
						wifiText.setText(info);
					}
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
			convertView.findViewById(R.id.wifi_delete).setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is held in a field so that the success callback and both error
					// callbacks can dismiss it.
					progressDialog = ProgressDialog.show(WifiSettingsActivity.this, null, "正在删除");
					ApiHelper.deleteWifilocation(device.getSn(), wifiLocation.getId(), wifiLocation.getMac(),
							new ResponseListener<Protocol>() {

								@Override
								protected void onSuccess(Protocol result) {
									progressDialog.dismiss();
									// Only ret == 1 counts as deleted; the item is then removed
									// from the local list by object, without a reload from the
									// server.
									if (result.getRet() == 1) {
										System.out.println(result);
										wifiLocations.remove(wifiLocation);
										adapter.notifyDataSetChanged();
									} else {
										Toast.makeText(getApplicationContext(), "删除失败", 0).show();
									}
								}

								@Override
								protected void onError(String description) {
									progressDialog.dismiss();
									Toast.makeText(getApplicationContext(), "删除失败", 0).show();
								}

								@Override
								public void onError(Throwable t) {
									progressDialog.dismiss();
									Toast.makeText(getApplicationContext(), "删除失败", 0).show();
								}
							});
				}
			});
			// Tapping the row passes the location along, so the setting screen opens on this
			// entry.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WifiLocationSettingActivity.launch(WifiSettingsActivity.this, device.getSn(), wifiLocation);
				}
			});
			return convertView;
		}
	}

	/**
	 * Resolves a geocoder URL to one address string off the main thread and hands a non-null
	 * result to the listener on the main thread.
	 */
	class GetAddressTask extends AsyncTask<String, Void, String> {
		private GetLoactionAddressListener listener;

		public GetAddressTask(GetLoactionAddressListener listener) {
			this.listener = listener;
		}

		@Override
		protected String doInBackground(String... params) {
			InputStream inputStream = HttpUtils.downloadStream(params[0], "utf-8");
			XmlPullParserFactory factory;
			try {
				factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(inputStream, "utf-8");
				int eventType = parser.getEventType();
				// Scans pull events and returns the text of the first formatted_address start tag.
				// A document without one, or any parse or stream error, returns null.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String nodeName = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if (!"result".equals(nodeName)) {
							if ("formatted_address".equals(nodeName)) {
								String text = parser.nextText();
								return text;
							}
						}
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result leaves the row showing its placeholder text.
			if (result != null) {
				listener.getLoactionResult(result);
			}
		}
	}
}
