/*
 * A fragment that lists the alarms of one device, taken from the host activity's intent, and lets
 * the user open, mark read or delete them. loadData fetches a page on a plain thread and posts it
 * to a main-thread Handler, whose message code chooses between replacing, refreshing or appending
 * to the shared list that backs the adapter. Opening an alarm starts the detail screen and a
 * SettingAlarmReadedTask, while edit mode (header mark to enter, cancel to leave) shows check
 * boxes for batch read marking and batch deletion. The list changes in handler callbacks, dialog
 * listeners and task post-execute steps, all of which run on the main thread.
 */
package com.weldarix.jalbetix.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.CenterAlertDialog;
import com.jalbetix.tracker.offmaps.IMsgHandler;
import com.jalbetix.tracker.offmaps.MsgManager;
import com.taltelin.multi_listview.MultiListView;
import com.taltelin.multi_listview.SMenu;
import com.taltelin.multi_listview.SMenuItem;
import com.taltelin.multi_listview.SlidingListView;
import com.weldarix.jalbetix.adapters.DeviceAlertListAdapter;
import com.weldarix.jalbetix.beans.Alarm;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.data.DeviceJsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAlarmListActivity extends Fragment implements View.OnClickListener, IMsgHandler {

	private View mainView;
	private Context mContext;
	private MultiListView listView;
	private TextView alarmFlagRead, alarmFlagDelete, alarmSelectAll;
	private DeviceAlertListAdapter adapter;
	/**
	 * The one list instance created in initViews and handed to the adapter; it is cleared and
	 * refilled in place, never replaced, so the adapter keeps seeing the same data.
	 */
	private List<Alarm> list;

	private User user;

	private Device device;
	private Handler handler;
	private String deviceSn;
	private String deviceName;
	/**
	 * Tracks the select-all toggle so the same button alternates between checking and unchecking
	 * every alarm.
	 */
	private boolean iIsSelectAll = false;

	private View operateLayout;
	private int REQUESTCODE = 1;
	/**
	 * Request keys for the single alarm being opened, in the form deviceSn + "-" + id;
	 * SettingAlarmReadedTask reads this field when its background step runs.
	 */
	private List<String> listAlarmReaded;

	private TextView m_tv_titlename, m_txt_titlecancel;
	private ImageView m_iv_mark;
	/**
	 * Indices into list of the checked alarms that were still unread when the user pressed mark
	 * read, handed to EditAlarmReadedTask.
	 */
	private List<Integer> alarmReadedAllPositon;
	private List<String> alarmDeleteItem;
	private List<String> editDeleteAlarmList;
	/**
	 * True while the check boxes are shown, so pages that load later also get their check boxes
	 * made visible.
	 */
	private boolean mbItemEdited = false;

	/**
	 * Set in SettingAlarmReadedTask.onPreExecute and cleared in its onPostExecute; item clicks are
	 * ignored while it is true.
	 */
	private boolean isReading;
	private List<String> ids;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.device_alarm_list_activity, null);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		initViews();
		// The user must be known before loadData runs, because loadData sends nothing to the
		// handler when the user is null.
		user = ((MyApplication)getActivity().getApplication()).getUser_2();
		Intent intent = getActivity().getIntent();
		//获取设备参数
		if (intent.hasExtra("device")) {
			// The device name and serial number read here are used by every request and by the
			// detail screen.
			device = (Device) intent.getSerializableExtra("device");
			deviceSn = device.getSn();
			deviceName = device.getName();
			m_tv_titlename.setText(deviceName);
			device.getIcon_url();
		}
		
		// Created on the main thread in onActivityCreated, so handleMessage runs on the main
		// thread and may touch the list and views that the loader thread must not.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(android.os.Message msg) {
				// msg.what is the action passed to loadData: 0 for the first load, 1 for
				// pull-to-refresh, 2 for load more.
				if (msg.obj != null) {
					LinkedList<Alarm> curAlarms = (LinkedList<Alarm>) msg.obj;
					// The current time, formatted as an abbreviated date and time, is passed to
					// the list view as the label of the refresh or load-more that just ended.
					String label = DateUtils.formatDateTime(mContext
							.getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					if (msg.what == 0) {
						list.clear();
						list.addAll(curAlarms);
						listView.onRefreshComplete(label);
						adapter.notifyDataSetChanged();
						
						// The empty view is hidden only when the first load returned at least one
						// alarm.
						if (!curAlarms.isEmpty()) {
							mainView.findViewById(R.id.emptyview).setVisibility(
									View.GONE);
						}
					} else if (msg.what == 1) {
						if (list != null) {
							list.clear();
						}
						// On refresh the list was just cleared, so inserting at index 0 leaves it
						// holding only the newly fetched alarms.
						list.addAll(0, curAlarms);
						// 编辑模式下显示勾选框
						if (mbItemEdited) {
							for (Alarm aList : list) {
								aList.setVisibility(true);
							}
						}
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete(label);
					} else if (msg.what == 2) {
						// Load more appends after the last item; loadData already asked for alarms
						// whose end time lies below the last one shown.
						list.addAll(list.size(), curAlarms);
						// 编辑模式下显示勾选框
						if (mbItemEdited) {
							for (Alarm aList : list) {
								aList.setVisibility(true);
							}
						}

						adapter.notifyDataSetChanged();
						listView.onLoadMoreComplete(label);
					}
				}
			}
		};
		// The first load runs at once, and the refresh and load-more listeners below reuse
		// loadData with actions 1 and 2.
		loadData(0, user, deviceSn);
		listView.setOnRefreshListener(new MultiListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadData(1, user, deviceSn);
			}
		});
		listView.setOnLoadMoreListener(new MultiListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadData(2, user, deviceSn);
			}
		});

		// 设置列表item点击动作
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// While a read request is still running, clicks are ignored, so the same alarm
				// cannot be opened or marked twice at once.
				Log.i("read", "isReading=" + isReading);
				
					if (!isReading) {
						Intent intent = new Intent(mContext,
								DeviceAlarmBasicInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("home", 0);
						// Click positions are one ahead of list indices here, so position - 1
						// picks the alarm; a click at position 3 opens list index 2.
						bundle.putSerializable("alarm", (Serializable) list.get(position - 1));
						bundle.putSerializable("name", deviceName);
						bundle.putSerializable("sn", deviceSn);
						bundle.putSerializable("device", device);
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUESTCODE);
						// 友盟统计
						MobclickAgent.onEvent(mContext, "alertpage_chakanbaojing");

						Alarm alarm = list.get(position - 1);
						listAlarmReaded = new ArrayList<String>();
						listAlarmReaded.add(
								alarm.getDeviceSn() + "-" + alarm.getId());
						// Runs on the thread pool executor, so the read request does not wait
						// behind other AsyncTasks; the task stores the alarm at position - 1 when
						// it is created.
						new SettingAlarmReadedTask(position).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);
						adapter.notifyDataSetChanged();
					}
				}
		});

		listView.setOnMenuItemClickListener(new SlidingListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SMenu menu, int index) {
				// The swipe menu holds only the delete item built in initViews, which is index 0;
				// its position is used directly as the list index.
				if (index == 0) {
					// 友盟统计
					MobclickAgent.onEvent(mContext, "alertpage_shanchubaojing");
					showDeleteDevicesConfirmDialog(position);
				}
				return false;
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (list != null) {
			// Leaving the screen hands the current list to the app data manager as the recent
			// alarms for this device serial number.
			MyApplication.getInstance().GetAppDataManager().SetRecentAlarmList(deviceSn, list);
		}

	}

	private void initViews() {
		operateLayout = mainView.findViewById(R.id.operate_bar_layout);
		listView = (MultiListView) mainView
				.findViewById(R.id.device_alert_listview);
		alarmFlagRead = (TextView) mainView
				.findViewById(R.id.alert_list_operate_bar_flag_read);
		alarmFlagDelete = (TextView) mainView
				.findViewById(R.id.alert_list_operate_bar_delete);
		alarmSelectAll = (TextView) mainView
				.findViewById(R.id.alert_list_operate_bar_select_all);
		m_tv_titlename = (TextView) mainView
				.findViewById(R.id.device_header_title);
		m_iv_mark = (ImageView) mainView.findViewById(R.id.device_header_mark);
		m_txt_titlecancel = (TextView) mainView
				.findViewById(R.id.device_header_edit_cancel);

		mainView.findViewById(R.id.device_header_back).setOnClickListener(this);
		m_txt_titlecancel.setOnClickListener(this);
		m_iv_mark.setOnClickListener(this);
		alarmSelectAll.setOnClickListener(this);
		alarmFlagRead.setOnClickListener(this);
		alarmFlagDelete.setOnClickListener(this);

		// The adapter and list view are set up here, before the handler can deliver any data.
		list = new LinkedList<Alarm>();
		adapter = new DeviceAlertListAdapter(mContext,
				R.layout.device_alarm_list_item, list);
		listView.setAdapter(adapter);

		// step 1. create a MenuCreator
		SlidingListView.SMenuCreator creator = new SlidingListView.SMenuCreator() {

			@Override
			public void create(SMenu menu) {
				SMenuItem deleteItem = new SMenuItem(
						mContext.getApplicationContext());
				// The delete item is 90 dp wide, converted to pixels by the list view.
				deleteItem.setWidth(listView.dp2px(90));
				deleteItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.red)));
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(15);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
	}

	@Override
	public void onClick(View view) {
		// Select all flips iIsSelectAll, sets the checked flag on every alarm to match, and
		// changes the button text to offer the opposite action next.
		if (view.getId() == R.id.alert_list_operate_bar_select_all) {
			if (iIsSelectAll) {
				iIsSelectAll = false;
				for (Alarm aList : list) {
					aList.setChecked(false);
				}
				alarmSelectAll.setText(R.string.checkall);
			} else {
				iIsSelectAll = true;
				for (Alarm aList : list) {
					aList.setChecked(true);
				}
				alarmSelectAll.setText(R.string.notcheckall);
			}
			adapter.notifyDataSetChanged();
		} else if (view.getId() == R.id.alert_list_operate_bar_flag_read) {
			// 标记已读
			alarmReadedAllPositon = new ArrayList<Integer>();
			// Keys of the checked alarms that still need a server update, in the form deviceSn +
			// "-" + id.
			List<String> partList = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isChecked()) {
					// A read value of 2 counts as unread: only those alarms are sent to the server
					// and recorded by index.
					if (list.get(i).getRead() == 2) {
						partList.add(list.get(i).getDeviceSn() + "-"
								+ list.get(i).getId());
						alarmReadedAllPositon.add(i);
					}
					// Every checked alarm is set to read at once, before the server answers.
					list.get(i).setRead(1);

				}
			}
			// With nothing unread among the checked alarms, no request is sent and a toast is
			// shown instead.
			if (partList.size() > 0) {
				new EditAlarmReadedTask(partList, alarmReadedAllPositon)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				Toast.makeText(mContext, "没有未读信息", 0).show();
			}

		} else if (view.getId() == R.id.alert_list_operate_bar_delete) {
			// The confirm dialog opens only if at least one alarm is checked; position -1 selects
			// the batch path.
			if (IsAlarmChecked()) {
				showDeleteDevicesConfirmDialog(-1);
			}
		} else if (view.getId() == R.id.device_header_mark) {
			// Edit mode can start only when the list has alarms, and the views switch only if the
			// operate bar is hidden.
			if (list.size() > 0) {
				// 统计
				MobclickAgent.onEvent(mContext, "alertpage_bianji");
				// 编辑模式
				mbItemEdited = true;
				if (operateLayout
						.getVisibility() == View.GONE) {
					operateLayout
							.setVisibility(View.VISIBLE);
					m_txt_titlecancel
							.setVisibility(View.VISIBLE);
					m_iv_mark
							.setVisibility(View.GONE);
					for (Alarm aList : list) {
						aList.setVisibility(true);
					}
					adapter.notifyDataSetChanged();
					// Entering edit mode always starts with nothing selected, so the toggle and
					// its label are reset to match.
					iIsSelectAll = false;
					alarmSelectAll
							.setText(R.string.checkall);
				}
			}
		} else if (view.getId() == R.id.device_header_edit_cancel) {
			// 退出编辑模式
			DeviceHeaderEditExit();
		} else if (view.getId() == R.id.device_header_back) {
			getActivity().finish();
		}
	}

	private void loadData(final int action, final User user,
			final String deviceSN) {
		// For load more with a non-empty list, the end time is one less than the last alarm's
		// time, so a last time of 1000 requests up to 999; in every other case -1 is passed.
		final long endTime = action == 2 && !list.isEmpty() ? list.get(list.size() - 1).getTime() - 1 : -1L;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Alarm> curAlarms = new LinkedList<Alarm>();
				// With no user, no message is sent, so the list and its refresh state stay
				// unchanged.
				if (user != null) {
					JSONObject object = ClientAPI.getDeviceAlarmList(
							Long.toString(user.getId()), user.getToken(),
							deviceSN, -1L, endTime);
					System.out.println("我是报警设备--->"+object);
					if (object != null) {
						curAlarms.addAll(DeviceJsonUtils.parseAlarmList(object));
					}
					// An empty list is still posted when the request returns null, so the handler
					// clears the list for action 0 or 1, appends nothing for action 2, and ends
					// the refresh or load-more either way.
					Message msg = Message.obtain();
					msg.what = action;
					msg.obj = curAlarms;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	// 编辑模式退出，显示原画面
	private void DeviceHeaderEditExit() {
		// The flag is cleared even when the operate bar is already hidden, while the views and
		// check boxes are reset only if it is shown.
		mbItemEdited = false;
		if (operateLayout
				.getVisibility() == View.VISIBLE) {
			operateLayout.setVisibility(View.GONE);
			m_txt_titlecancel.setVisibility(View.GONE);
			m_iv_mark.setVisibility(View.VISIBLE);
			if (list != null) {
				for (Alarm item : list) {
					item.setVisibility(false);
					item.setChecked(false);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	// 是否是所有消息都已读
	private boolean IsAllAlarmReaded() {
		// Returns false as soon as any alarm has read value 2; an empty list gives true.
		boolean bret = true;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getRead() == 2) {
				bret = false;
				break;
			}
		}
		return bret;
	}

	class EditAlarmReadedTask extends AsyncTask<Void, Void, JSONObject> {
		private List<String> alarmReaded;
		/**
		 * The alarms are looked up by index on the main thread when the task is created, so
		 * changes to the list later do not change which alarms get marked.
		 */
		private List<Alarm> alarms = new ArrayList<Alarm>();

		public EditAlarmReadedTask(List<String> alarmReaded,
				List<Integer> positionList) {
			this.alarmReaded = alarmReaded;
			for (int position : positionList) {
				alarms.add(list.get(position));
			}
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// The user is read again from the application rather than from the fragment field.
			MyApplication app = (MyApplication) getActivity().getApplication();
			User user = app.getUser_2();
			JSONObject jsonObject = ClientAPI.editAlarmReaded(
					String.valueOf(user.getId()), user.getToken(), alarmReaded);
			return jsonObject != null ? jsonObject : null;
		}

		/**
		 * 注意：这个方法运行在主线程中
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// Each entry in the protocol array is handled on its own, showing a success or
					// failure toast and, on ret 1, marking the stored alarms read.
					JSONArray jsonArray = result.getJSONArray("protocol");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tmpJbject = jsonArray.getJSONObject(i);
						int ret = tmpJbject.getInt("ret");
						if (ret == 1) {
							Toast.makeText(mContext, "标记成功", 0).show();
							// The alarms at positionList are captured when the task is created.
							// They are marked only for a protocol entry whose ret is 1.
							if (list.size() > 0 && list != null) {
								for (Alarm alarm : alarms) {
									alarm.setRead(1);
								}
							}
						} else {

							Toast.makeText(mContext, "标记失败", 0).show();
						}
					}

					// When nothing unread remains, edit mode ends and code 81 is sent through
					// MsgManager's handler.
					if (IsAllAlarmReaded()) {
						DeviceHeaderEditExit();
						MsgManager.mHandler.handleMessage(81, 0, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Position 0 or more deletes that one swiped alarm; -1 deletes every checked alarm.
	 */
	private void showDeleteDevicesConfirmDialog(final int position) {
		CenterAlertDialog alertDialog = new CenterAlertDialog(mContext);
		alertDialog.show();
		alertDialog.setTitle("提醒");
		alertDialog.setMessage("是否立即删除选中报警消息？");
		alertDialog.setNagetiveButton("确定");
		alertDialog.setPositiveButton("暂不删除");
		// The listener is attached to the negative button, so that button carries out the
		// deletion.
		alertDialog.setNagetiveButtonListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(position>=0){
					// In the single-item path the alarm stays in the list until MyDeleteAlarm gets
					// a ret of 1 from the server.
					listView.smoothCloseMenu(position);
					Alarm alarm = list.get(position);
					 // MyDeleteAlarm keeps its own reference to ids when it is created. Keys take
					 // the form deviceSn + "-" + id.
					 ids = new ArrayList<String>();
					ids.add(alarm.getDeviceSn()+"-"+alarm.getId());
					new MyDeleteAlarm(position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					adapter.notifyDataSetChanged();
				}else{
					
					final List<String> alarmId = new ArrayList<String>();
					int i = 0;
					// i advances only when nothing is removed, because a removal shifts the next
					// alarm down into index i; checked alarms at 1 and 2 are both removed while i
					// stays at 1.
					while (i < list.size()) {
						if (list.get(i).isChecked()) {
							Alarm remove = list.remove(i);
							alarmId.add(remove.getDeviceSn() + "-"
									+ remove.getId());
						} else {
							i++;
						}
					}
					// The batch path removes the alarms locally before the request is sent, and
					// its result is not read.
					adapter.notifyDataSetChanged();
					new Thread() {
						@Override
						public void run() {
							ClientAPI.deleteAlarm(String.valueOf(user.getId()),
									user.getToken(), alarmId);
						};
					}.start();
					// Batch deletion always ends edit mode, even if the request fails later.
					DeviceHeaderEditExit();
				}

				// Deleting may remove the last unread alarms, so the same all-read check as in
				// EditAlarmReadedTask sends code 81.
				if (IsAllAlarmReaded()) {
					MsgManager.mHandler.handleMessage(81, 0, null);
				}
			}
		});
	}

	// 是否有消息选中
	private boolean IsAlarmChecked() {
		// Returns true on the first checked alarm; an empty list gives false.
		boolean bret = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChecked()) {
				bret = true;
				break;
			}
		}

		return bret;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Edit mode is worked out again from the operate bar's visibility whenever the fragment
		// resumes.
		mbItemEdited = operateLayout.getVisibility() == View.VISIBLE;
	}

	// 批量删除报警消息
	class DeleteAlarmListItem extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * Keys in the form deviceSn + "-" + id, all sent in one delete request.
		 */
		private List<String> alarmList;

		public DeleteAlarmListItem(List<String> alarmList) {
			this.alarmList = alarmList;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			MyApplication app = (MyApplication) getActivity().getApplication();
			User user = app.getUser_2();
			JSONObject jsonObject = ClientAPI.deleteAlarm(
					String.valueOf(user.getId()), user.getToken(), alarmList);
			return jsonObject != null ? jsonObject : null;
		}

		/**
		 * 注意：这个方法运行在主线程中
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			System.out.println("我是告警信息" + result);
			try {
				JSONArray jsonArray = result.getJSONArray("protocol");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tmpJbject = jsonArray.getJSONObject(i);
					int ret = tmpJbject.getInt("ret");
					if (ret == 1) {
						Toast.makeText(mContext, "删除报警成功", 0).show();
						// On ret 1 the whole list is cleared, not only the alarms that were sent.
						list.clear();
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(mContext, tmpJbject.getString("desc"), 0)
								.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	class MyDeleteAlarm extends AsyncTask<Void, Void, JSONObject>{

		private int position;

		private final List<String> ids = DeviceAlarmListActivity.this.ids;
		private Alarm alarm;

		public MyDeleteAlarm(int position) {
			this.position = position;
			// The alarm object is kept so that it can later be removed with list.remove(alarm),
			// which still finds it even after its index has moved.
			this.alarm = list.get(position);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			MyApplication app = (MyApplication) getActivity().getApplication();
			User user = app.getUser_2();
			JSONObject jsonObject = ClientAPI.deleteAlarm(
					String.valueOf(user.getId()), user.getToken(), ids);
			return jsonObject != null ? jsonObject : null;
		}

		/**
		 * 注意：这个方法运行在主线程中
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			System.out.println("我是告警信息" + result);
			// 请求失败时没有返回数据
			if (result == null) {
				// A null result means no response came back, so the alarm is left in the list.
				return;
			}
			try {
				JSONArray jsonArray = result.getJSONArray("protocol");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tmpJbject = jsonArray.getJSONObject(i);
					int ret = tmpJbject.getInt("ret");
					if (ret == 1) {
						Toast.makeText(mContext, "删除报警成功", 0).show();
						// The alarm captured when the task was created is removed, only after the
						// server reports ret 1.
						list.remove(alarm);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(mContext, tmpJbject.getString("desc"), 0)
								.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	class DeleteAlarmListPartItem extends AsyncTask<Void, Void, JSONObject> {
		private List<String> alarmList;
		/**
		 * Indices into list of the alarms to remove; they are turned into alarms only when the
		 * result arrives.
		 */
		private List<Integer> arr;

		public DeleteAlarmListPartItem(List<String> alarmList, List<Integer> arr) {
			this.alarmList = alarmList;
			this.arr = arr;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			MyApplication app = (MyApplication) getActivity().getApplication();
			User user = app.getUser_2();
			JSONObject jsonObject = ClientAPI.deleteAlarm(
					String.valueOf(user.getId()), user.getToken(), alarmList);
			return jsonObject != null ? jsonObject : null;
		}

		/**
		 * 注意：这个方法运行在主线程中
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				JSONArray jsonArray = result.getJSONArray("protocol");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tmpJbject = jsonArray.getJSONObject(i);
					int ret = tmpJbject.getInt("ret");
					if (ret == 1) {
						Toast.makeText(mContext, "删除报警成功", 0).show();
						// The alarms are collected first and then removed with removeAll, because
						// removing by index inside the loop would shift the indices still waiting.
						List<Alarm> arrListAlarm = new ArrayList<Alarm>();
						for (int j = 0; j < arr.size(); j++) {
							arrListAlarm.add(list.get(arr.get(j)));
						}
						list.removeAll(arrListAlarm);
						adapter.notifyDataSetChanged();
						// After a successful partial delete edit mode ends, which also hides and
						// unchecks the boxes of the alarms that remain.
						DeviceHeaderEditExit();
					} else {
						Toast.makeText(mContext, tmpJbject.getString("desc"), 0)
								.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 设置报警已读
	class SettingAlarmReadedTask extends AsyncTask<Void, Void, JSONObject> {

		/**
		 * The raw click position, one ahead of the index of the alarm it refers to.
		 */
		private int position;

		private Alarm alarm;

		public SettingAlarmReadedTask(int position) {
			this.position = position;
			this.alarm = list.get(position - 1);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the background step, so clicks are blocked before the
			// request starts.
			isReading = true;
			Log.i("read", "isReading = true");
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			MyApplication app = (MyApplication) getActivity().getApplication();
			User user = app.getUser_2();
			JSONObject jsonObject = ClientAPI.editAlarmReaded(String.valueOf(user.getId()), user.getToken(), listAlarmReaded);
			return jsonObject != null ?	jsonObject : null;
		}

		/**
		 * 注意：这个方法运行在主线程中
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			// isReading is cleared whether or not a response came back, so clicks work again after
			// a failure.
			isReading = false;
			Log.i("read", "isReading = false");
			super.onPostExecute(result);
			System.out.println("-----我是告警已读的信息" + result);
			if (result!=null) {
				// The alarm at the click position, hence the -1, is captured when the task is
				// created. It is marked read only when the request returned a response.
				alarm.setRead(1);
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public boolean handleMessage(int messageCode, int msg1, Object msg2) {
		switch (messageCode) {
		case 99:
			iIsSelectAll = true;
			for (Alarm aList : list) {
				aList.setChecked(true);
			}
			alarmSelectAll.setText(R.string.notcheckall);
			break;
		}
		return false;
	}

}
