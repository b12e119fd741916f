/*
 * Shows the signed-in user's devices in a pull-to-refresh list whose rows slide open to reveal
 * settings and delete actions, with a search bar that filters the list locally. DeviceListsTask
 * fetches the device list from ClientAPI on every resume, pull-to-refresh, search cancel and
 * successful unbind. Its result is sorted and copied into deviceAllList, the full set, and mlist,
 * the list the adapter displays. Search edits rebuild mlist from deviceAllList without a network
 * call. Deleting goes through a confirmation dialog to MyDeviceUnbindTask, which starts a reload
 * when the server reports success.
 */
package com.weldarix.jalbetix.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.CenterAlertDialog;
import com.taltelin.multi_listview.MultiListView;
import com.taltelin.multi_listview.SMenu;
import com.taltelin.multi_listview.SMenuItem;
import com.taltelin.multi_listview.SlidingListView;
import com.weldarix.android.common.task.BaseTask;
import com.weldarix.android.common.task.TaskHandler;
import com.weldarix.android.common.task.TaskResult;
import com.weldarix.jalbetix.adapters.DeviceListAdapter;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.commons.TreeNodeComparator;
import com.weldarix.jalbetix.data.DeviceJsonUtils;
import com.weldarix.jalbetix.utils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListActivity extends Fragment implements View.OnClickListener {
	/**
	 * 设备数据
	 */
	@SuppressWarnings("unused")
	private SharedPreferences.Editor edit;
	/**
	 * SlidingMenuListView监听
	 */
	private SlidingListView.SMenuCreator creator_all;
	/** 用户上下文 */
	private MyApplication application;

	private View mainView;
	private Context mContext;
	/** 显示所有设备的SlidingMenuListView */
	private MultiListView deviceListView;

	/**
	 * SlidingMenuListView子项的删除按钮 设置按钮
	 */
	private SMenuItem delete, setting;
	private DeviceListAdapter adapter;
	/**
	 * Full list from the last load; search filters copy from here into
	 * mlist.
	 */
	private List<Device> deviceAllList = new ArrayList<Device>();
	/**
	 * Backing list handed to the adapter in onActivityCreated. It is assigned only while null and
	 * is otherwise cleared and refilled in place, so the adapter keeps the same instance and
	 * notifyDataSetChanged is enough to redraw.
	 */
	private List<Device> mlist;
	private LinearLayout search_layout;
	
	private EditText search;
	private TextView device_list_cancel;
	private View emptyView;
	/**
	 * Holds the most recent parsed server result; after a non-empty load it is the same list
	 * object that was sorted and copied into mlist and deviceAllList.
	 */
	private List<Device> deviceList = new ArrayList<Device>();

	private static final String TAG = "DeviceListActivity";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_device_list, null);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		initView();
		SharedPreferences preferences = mContext.getSharedPreferences("devicesetting", Context.MODE_PRIVATE);
		edit = preferences.edit();
		edit.clear();
		// 设备数据
		if (mlist == null) {
			mlist = new LinkedList<Device>();
		} else {
			if (mlist.size() == 0) {
				deviceListView.setEmptyView(emptyView);
			}
		}
		emptyView.setVisibility(View.GONE);
		// 设备数据适配并显示
		adapter = new DeviceListAdapter(mlist, mContext);
		deviceListView.setAdapter(adapter);
	}

	// ---------------------------------------------------------
	/**
	 * 设置界面控件
	 */
	private void initView() {
		search_layout = (LinearLayout) mainView.findViewById(R.id.search_layout);
		device_list_cancel=(TextView) mainView.findViewById(R.id.device_list_cancel);
		/** 显示所有设备的SlidingMenuListView */
		deviceListView = (MultiListView) mainView.findViewById(R.id.devicelist_listview);
		search = (EditText) mainView.findViewById(R.id.search);
		emptyView = mainView.findViewById(R.id.emptyview);
		mainView.findViewById(R.id.device_search).setOnClickListener(this);
		mainView.findViewById(R.id.add_equipment).setOnClickListener(this);
		device_list_cancel.setOnClickListener(this);
		// View type 0 rows get a settings item followed by delete; every other view type gets only
		// delete, each 90dp wide. The click handler below tells the items apart by title, so the
		// titles here and there must stay identical.
		creator_all = new SlidingListView.SMenuCreator() {
			@Override
			public void create(SMenu menu) {
				if (menu.getViewType() == 0) {
					// -------------------------------------
					// 设置
					setting = new SMenuItem(mContext);
					setting.setBackground(new ColorDrawable(getResources().getColor(R.color.textcolor_drakgray)));
					setting.setWidth(BitmapUtils.dip2px(mContext, 90));
					setting.setTitle("设置");
					setting.setTitleSize(15);
					setting.setTitleColor(Color.WHITE);
					menu.addMenuItem(setting);
				}
				// -------------------------------------
				// 删除
				delete = new SMenuItem(mContext);
				delete.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
				delete.setWidth(BitmapUtils.dip2px(mContext, 90));
				delete.setTitle("删除");
				delete.setTitleColor(Color.WHITE);
				delete.setTitleSize(15);
				menu.addMenuItem(delete);
			}
		};

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps devices whose name or serial number contains the typed text,
				// case-sensitively. For example, typing "12" keeps a device whose serial contains
				// "12" even if its name does not. Nothing happens until a load has filled
				// deviceAllList.
				String search_text = search.getText().toString();
				if (deviceAllList != null && deviceAllList.size() > 0 ) {
					mlist.clear();
					for (Device di : deviceAllList) {
						if (di.getName().contains(search_text)|| di.getSn().contains(search_text)) {
							mlist.add(di);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field restores mlist to the full list from the last load.
				if(TextUtils.isEmpty(s.toString())){
					mlist.clear();
					mlist.addAll(deviceAllList);
					adapter.notifyDataSetChanged();
				}
			}
		});
		deviceListView.setOnRefreshListener(new MultiListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				
				// Pull-to-refresh reloads the whole list from the server; the list view's
				// refreshing state is ended in DeviceListsTask.onPostExecute.
				DeviceListsTask deviceListsTask = new DeviceListsTask();
				deviceListsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		deviceListView.setOnLoadMoreListener(new MultiListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Load-more is completed immediately without fetching anything.
				deviceListView.onLoadMoreComplete();
			}
		});

		// 设置SlidingMenuListView子项的设置,删除监听事件
		deviceListView.setMenuCreator(creator_all);
		deviceListView.setOnMenuItemClickListener(new SlidingListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SMenu menu, int index) {
				// application is assigned in DeviceListsTask.doInBackground, so this permission
				// check depends on a load having already started. Users without device-edit rights
				// get a toast and the menu action is dropped.
				if (!application.getUser_2().getUserDeviceEditable()) {
					Toast.makeText(mContext, "该用户无权限编辑设备", Toast.LENGTH_SHORT).show();
					return false;
				}
				// Uses position as an index into mlist without the header offset that onItemClick
				// subtracts.
				Device item = mlist.get(position);
				SMenuItem menuitem = menu.getMenuItem(index);
				if(menuitem.getTitle().equals("设置")) {
					// 友盟统计
					MobclickAgent.onEvent(mContext, "device_shezhi");
					Intent intent = new Intent(mContext, DeviceDetailFragmentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("device", item);
					// The settings screen gets the same device details as a row tap, plus
					// setting=4, put into a bundle.
					bundle.putInt("setting", 4);
					bundle.putString("name", item.getName());
					bundle.putString("sn", item.getSn());
					bundle.putInt("type", item.getType());
					intent.putExtras(bundle);
					intent.putExtra("isDetail", true);
					startActivity(intent);
				} else if (menuitem.getTitle().equals("删除")) {
					// 友盟统计
					MobclickAgent.onEvent(mContext, "device_shanchu");
					// AlertDialog处理
					deviceListView.smoothCloseMenu(position);
					showDeleteDevicesConfirmDialog(position);
				}
				return false;
			}
		});
		// 设置对子项的点击监听事件
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 设置对子项的点击监听事件
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (mlist != null) {
					// 友盟统计
					MobclickAgent.onEvent(mContext, "device_xuanzeshebei");
					Intent intent = new Intent(mContext, DeviceDetailFragmentActivity.class);
					// 列表头部占一个位置
					Device item = mlist.get(position - 1);
					double lat = item.getLat();
					double lng = item.getLng();
					// Devices with this hardware value only get extra log output here; the intent
					// is built the same way for all hardware.
					if (item.getHardware().equals("T808_STUDENT")) {
						Log.e("TTTTT", "" + item.getApp_name());
						Log.e("TTTTT", "" + item.getWhiteNumber());
					}
					double[] latlng = { lat, lng };
					int type = item.getType();
					Log.e("aaaa", "" + type);
					String deviceName = item.getName();
					intent.putExtra("name", deviceName);
					intent.putExtra("type", type);
					intent.putExtra("isDetail", true);
					intent.putExtra("latlng", latlng);
					intent.putExtra("sn", item.getSn());
					intent.putExtra("device", item);
					startActivity(intent);
				} else {
					Toast.makeText(mContext, "获取经纬度失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 删除设备确认操作
	 * 
	 * @param position
	 *            待删除设备所在的Listview位置
	 */
	private void showDeleteDevicesConfirmDialog(final int position) {
		// The negative button is labelled as the confirm action and carries the unbind listener.
		// The positive button, labelled as "not now", has no listener set here.
		CenterAlertDialog alertDialog = new CenterAlertDialog(mContext);
		alertDialog.show();
		alertDialog.setTitle("提醒");
		alertDialog.setMessage("删除设备后，将无法查看设备动态，是否立即删除？");
		alertDialog.setNagetiveButton("确定");
		alertDialog.setPositiveButton("暂不删除");
		alertDialog.setNagetiveButtonListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyApplication myApplication = (MyApplication) getActivity().getApplication();
				// position is captured when the dialog opens, and the device is looked up in mlist
				// only on confirmation. Parameters go in the order user id, token, serial number,
				// matching the indices MyDeviceUnbindTask reads. Without a signed-in user nothing
				// is sent.
				Device item = mlist.get(position);
				User user=myApplication.getUser_2();
				if (user != null) {
					long userId = user.getId();
					String token = user.getToken();
					String deviceSN = item.getSn();
					MyDeviceUnbindTask deviceUnbindTask = new MyDeviceUnbindTask(null);
					deviceUnbindTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							Long.toString(userId), token, deviceSN);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_search:
			MobclickAgent.onEvent(mContext, "device_sousuoshebei");
			search_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.add_equipment:
			MobclickAgent.onEvent(mContext, "device_tianjiashebei");
			Intent intent = new Intent(mContext,DeviceTypeSelectActivity.class);
			startActivity(intent);
			break;
		// Closing search hides the bar and the keyboard, then reloads from the server. The reload
		// refills mlist with every device and so drops the current filter.
		case R.id.device_list_cancel:
			search_layout.setVisibility(View.GONE);
			InputMethodManager im = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			View focus = getActivity().getCurrentFocus();
			if (focus != null) {
				im.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			DeviceListsTask deviceListsTask = new DeviceListsTask();
			deviceListsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	
	
	break;
			default:
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the result code; no request code is acted on.
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, String.valueOf(resultCode));
	}

	/**
	 * Reloading on every resume makes devices added, edited or unbound on other screens show up
	 * when the user returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 下载设备
		new DeviceListsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Runs the device-list request off the main thread and applies the result on it. object stays
	 * null when no user is signed in. A null result leaves the list as it was, apart from ending
	 * the refresh indicator.
	 */
	class DeviceListsTask extends AsyncTask<Void, Void, JSONObject> {
		private JSONObject object = null;

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			application = (MyApplication) getActivity().getApplication();
			User user=application.getUser_2();
			if (user != null) {
				long userId = user.getId();
				String token = user.getToken();
				object = ClientAPI.getDeviceList(String.valueOf(userId),
						token, "-1", "-1");
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			System.out.println("------我是设备列表" + result);
			deviceListView.onRefreshComplete();
			if (result != null) {
				List<Device> devicesListInfo = DeviceJsonUtils.getDevicesListInfo(result);
				deviceList = devicesListInfo;
				// A null parse result leaves the list untouched. An empty result clears mlist and
				// deviceAllList and shows the empty view.
				if (devicesListInfo != null) {
					mlist.clear();
					deviceAllList.clear();
					adapter.notifyDataSetChanged();
				}
				if (devicesListInfo != null && devicesListInfo.size() > 0) {
					emptyView.setVisibility(View.GONE);
					// Every fetched device is marked as owned.
					for (Device info : devicesListInfo) {
						info.isowner = true;
					}
					// Sorted in place before both lists are filled, so filtered search results
					// keep this order.
					Collections.sort(deviceList, new TreeNodeComparator());
					mlist.addAll(deviceList);
					deviceAllList.clear();
					deviceAllList.addAll(deviceList);
					adapter.notifyDataSetChanged();
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 设备解绑定
	 */
	class MyDeviceUnbindTask extends BaseTask {


		public MyDeviceUnbindTask(TaskHandler taskHandler) {
			super(taskHandler);
		}
		
		@Override
		protected TaskResult doInBackground(String... params) {
			// The result carries action code 5005 in every case. data is set only when all three
			// parameters (user id, token, serial) are present.
			TaskResult ret = new TaskResult();
			ret.action = 5005;
			if (params != null && params.length > 2) {
				String userId = params[0];
				String token = params[1];
				String deviceSN = params[2];
				ret.data = ClientAPI.unbindDevice(userId, token, deviceSN);
			}
			return ret;
		}

		/**
		 * 执行设备解绑定操作的结果执行
		 */
		@Override
		protected void onPostExecute(TaskResult taskResult) {
			super.onPostExecute(taskResult);
			if(taskResult != null && taskResult.data != null){
				JSONObject json = (JSONObject) taskResult.data;
				// The reply's "protocol" array holds one object with ret, sn and desc. A ret of 1
				// starts a reload; any other value shows desc as a toast. A missing first element
				// raises JSONException, which is only printed.
				JSONArray array = json.optJSONArray("protocol");
				JSONObject responseDevice;
				try {
					responseDevice = array.getJSONObject(0);
					int ret = responseDevice.optInt("ret");
					String sn = responseDevice.optString("sn");
					String desc = responseDevice.optString("desc");
					if (ret == 1) {
						DeviceListsTask deviceListsTask = new DeviceListsTask();
						deviceListsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		}

	}

}
