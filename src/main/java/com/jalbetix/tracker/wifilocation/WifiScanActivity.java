/*
 * Lets the user pick a nearby access point. onCreate shows the results WifiManager already holds,
 * registers for SCAN_RESULTS_AVAILABLE_ACTION and starts a new scan; each broadcast refills the
 * list through showResults. Tapping a row returns that ScanResult with RESULT_OK to the caller of
 * startForResult. The back button finishes without a result, so the caller sees RESULT_CANCELED.
 */
package com.jalbetix.tracker.wifilocation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetix.tracker.R;

/**
 * Lists the Wi-Fi networks Android's last scan found; a pick returns its ScanResult under
 * "scanResult".
 */
public class WifiScanActivity extends Activity {

	private WifiManager wifiManager;
	private ArrayAdapter<ScanResult> adapter;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it refreshes the list only while
	 * the activity exists.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showResults();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_scan);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ArrayAdapter<ScanResult>(this, R.layout.item_wifi_scan) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused as they are; only their two text fields are rewritten.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_wifi_scan, parent, false);
				}
				ScanResult result = getItem(position);
				((TextView) convertView.findViewById(R.id.item_wifi_scan_ssid)).setText(result.SSID);
				((TextView) convertView.findViewById(R.id.item_wifi_scan_mac)).setText(result.BSSID);
				return convertView;
			}
		};
		ListView listView = (ListView) findViewById(R.id.wifi_scan_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("scanResult", adapter.getItem(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});

		// Looking the service up on the application context keeps the WifiManager from holding on
		// to this activity.
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Shows the previous scan at once, before the new scan started below finishes.
		showResults();
		wifiManager.startScan();
	}

	/**
	 * Replaces the whole list; ArrayAdapter notifies the ListView of each change by default.
	 */
	private void showResults() {
		adapter.clear();
		adapter.addAll(wifiManager.getScanResults());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, WifiScanActivity.class), requestCode);
	}
}
