/*
 * A fragment that lists the user's recent alarms and lets them open, mark as read and delete them.
 * loadData fetches alarms on a worker thread and hands them to the handler, which sorts them
 * newest first and writes them into listAlarm. listAlarm is the same list the adapter shows, so
 * every change to it must be followed by notifyDataSetChanged. An edit mode, entered from the
 * header mark and left through exitEditState, shows the operate bar for select-all, mark-read and
 * delete on checked rows. A row's swipe menu deletes that single alarm.
 */
package com.weldarix.jalbetix.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.CenterAlertDialog;
import com.jalbetix.tracker.offmaps.MsgManager;
import com.taltelin.multi_listview.MultiListView;
import com.taltelin.multi_listview.SMenu;
import com.taltelin.multi_listview.SMenuItem;
import com.taltelin.multi_listview.SlidingListView;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.adapters.DeviceAlarmListAdapter;
import com.weldarix.jalbetix.beans.Alarm;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.data.DeviceJsonUtils;
import com.weldarix.jalbetix.utils.BadgeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentAlarmActivity extends Fragment implements View.OnClickListener {

    private TextView alarmSelectAll;

    /**
     * True while every row has been checked through the select-all button; it decides what the
     * next press does, and exitEditState resets it.
     */
    private boolean iIsSelectAll = false;
    /**
     * True while edit mode is on; the handler reads it so rows from a refresh or load-more also
     * get the edit-mode visibility flag.
     */
    private boolean mbItemEdited = false;
    private boolean mbLoaded = false;
    /**
     * The adapter is built on this very instance, so the code changes it in place (clear, addAll,
     * remove) rather than replacing it.
     */
    private List<Alarm> listAlarm;
    private LinearLayout operateLayout;
    private DeviceAlarmListAdapter adapter;
    private MultiListView listView;
    /**
     * Server ids for a single swipe delete, in the "sn-id" form; the dialog listener fills it just
     * before creating MyDeleteAlarm, whose background step reads it.
     */
    private List<String> ids;
    private User user;
    private Device device;
    private List<Device> deviceList;
    private View emptyView;
    private Context mContext;
    private View mainView;
    private int REQUESTCODEALARM = 1;

    private ImageView m_iv_mark;
    private TextView m_txt_titlecancel;

    private TextView alarmFlagRead;

    private TextView alarmFlagDelete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("recentalarm", "onCreateView");
        // The layout is inflated without a parent, and initViews later looks up every child view
        // through mainView.
        mainView = inflater.inflate(R.layout.activity_recent_alarm, null);
        return mainView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("recentalarm", "onActivityCreated");
        mContext = getActivity();
        // initViews must run first, because it assigns listView, adapter and the operate-bar views
        // that the listeners below use.
        initViews();
        user = ((MyApplication) getActivity().getApplication()).getUser_2();


        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("device")) {
            device = (Device) intent.getSerializableExtra("device");
        }

        // The action codes passed to loadData (0 for the first load, 1 for pull-to-refresh, 2 for
        // load-more) choose the matching branch in the handler.
        loadData(0, user);
        listView.setOnRefreshListener(new MultiListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1, user);
            }
        });

        listView.setOnLoadMoreListener(new MultiListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadData(2, user);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MobclickAgent.onEvent(mContext, "alert_xuanzebaojing");
                Intent intent = new Intent(mContext, DeviceAlarmBasicInfoActivity.class);
                Bundle bundle = new Bundle();
                // The clicked position is one ahead of listAlarm, so position 1 opens listAlarm
                // index 0.
                final Alarm alarm = listAlarm.get(i - 1);

                bundle.putSerializable("alarm", alarm);
                bundle.putInt("home", 1);
                String deviceSn = alarm.getDeviceSn();
                Device sendDevice = null;
                // Matches the alarm's serial number against the known devices; if several match,
                // the last one wins, and with no match neither a name nor a device is sent.
                if (deviceList != null) {
                    for (int j = 0; j < deviceList.size(); j++) {
                        String currSn = deviceList.get(j).getSn();
                        if (deviceSn.equals(currSn)) {
                            String name = deviceList.get(j).getName();
                            bundle.putSerializable("name", name);
                            sendDevice = deviceList.get(j);
                        }
                    }
                }

                bundle.putSerializable("sn", alarm.getDeviceSn());
                bundle.putSerializable("device", sendDevice);
                intent.putExtras(bundle);

                startActivityForResult(intent, REQUESTCODEALARM);

                /** 标记已读 **/
                new Thread() {
                    @Override
                    public void run() {
                        {
                            // The read flag is sent to the server off the UI thread. The row is
                            // then set to read 1 locally, whatever the call returns.
                            List<String> alarmId = new ArrayList<String>();
                            alarmId.add(alarm.getDeviceSn() + "-" + alarm.getId());
                            ClientAPI.editAlarmReaded(String.valueOf(user.getId()), user.getToken(), alarmId);
                            alarm.setRead(1);
                            // The adapter refresh is posted back to the list's thread, since this
                            // code runs on the worker thread.
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }.start();

                // Runs right away on the UI thread, without waiting for the read call above.
                clearNotification();
            }
        });

        listView.setOnMenuItemClickListener(new SlidingListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SMenu menu, int index) {

                MobclickAgent.onEvent(mContext, "alert_dangeshanchu");
                // The swipe menu built in initViews holds a single item, so index 0 is the delete
                // button.
                switch (index) {
                    case 0:
                        showDeleteDevicesConfirmDialog(position);
                        break;
                }
                return false;
            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();
        // An empty list is never handed to the app data manager, so leaving the screen with no
        // alarms stores nothing.
        if (listAlarm.size() > 0) {
            MyApplication.getInstance().GetAppDataManager().SetRecentAlarmList(listAlarm);
        }
    }

    private void initViews() {

        operateLayout = (LinearLayout) mainView.findViewById(R.id.operate_bar_layout);
        listView = (MultiListView) mainView.findViewById(R.id.device_alert_listview);
        alarmFlagRead = (TextView) mainView.findViewById(R.id.alert_list_operate_bar_flag_read);
        alarmFlagDelete = (TextView) mainView.findViewById(R.id.alert_list_operate_bar_delete);
        alarmSelectAll = (TextView) mainView.findViewById(R.id.alert_list_operate_bar_select_all);

        m_txt_titlecancel = (TextView) mainView.findViewById(R.id.device_header_edit_cancel);
        m_iv_mark = (ImageView) mainView.findViewById(R.id.device_header_mark);
        emptyView = mainView.findViewById(R.id.emptyview);

        alarmSelectAll.setOnClickListener(this);
        alarmFlagRead.setOnClickListener(this);
        alarmFlagDelete.setOnClickListener(this);
        m_txt_titlecancel.setOnClickListener(this);
        m_iv_mark.setOnClickListener(this);

        emptyView.setVisibility(View.GONE);

        // A list kept from an earlier view creation is reused, so rows survive the view being
        // rebuilt.
        if (listAlarm == null) {
            listAlarm = new LinkedList<Alarm>();
        }
        // The device list is taken from MainScreenActivity and is used both by the adapter and for
        // the name lookup in the item click handler.
        deviceList = MainScreenActivity.getDeviceList();
        adapter = new DeviceAlarmListAdapter(mContext, R.layout.device_recent_list_item, listAlarm);
        adapter.setData(deviceList);
        listView.setAdapter(adapter);

        SlidingListView.SMenuCreator deleteCreator = new SlidingListView.SMenuCreator() {
            @Override
            public void create(SMenu menu) {
                // create "delete" item
                SMenuItem deleteItem = new SMenuItem(mContext);
                // set item width
                deleteItem.setWidth(listView.dp2px(90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // set item title fontsize
                deleteItem.setTitleSize(15);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // Each row gets the single red delete item created above.
        listView.setMenuCreator(deleteCreator);

    }

    /**
     * A position of 0 or more deletes that one row through MyDeleteAlarm, while -1 (from the
     * operate bar) deletes every checked row through DeleteAlarmListsTask.
     */
    private void showDeleteDevicesConfirmDialog(final int position) {
        CenterAlertDialog alertDialog = new CenterAlertDialog(mContext);
        alertDialog.show();
        alertDialog.setTitle("提醒");
        alertDialog.setMessage("是否立即删除选中报警消息？");
        alertDialog.setNagetiveButton("确定");
        alertDialog.setPositiveButton("暂不删除");

        // The delete action is bound to the negative button; no listener is set here for the
        // positive button.
        alertDialog.setNagetiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (position >= 0) {
                    listView.smoothCloseMenu(position);
                    Alarm alarm = listAlarm.get(position);
                    // A new list is created on each confirmation, so the task only sends this
                    // row's "sn-id" key.
                    ids = new ArrayList<String>();
                    ids.add(alarm.getDeviceSn() + "-" + alarm.getId());
                    // The constructor captures the alarm at this position now. The row stays in
                    // the list until the server confirms the delete.
                    MyDeleteAlarm deleteListsTask = new MyDeleteAlarm(position);
                    deleteListsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    adapter.notifyDataSetChanged();
                } else {
                    // DeleteAlarmListsTask removes the checked rows locally in onPreExecute,
                    // before its request is sent.
                    DeleteAlarmListsTask deleteListsTask = new DeleteAlarmListsTask();
                    deleteListsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     * loadData's worker threads send their results here, so the list and view changes happen on
     * that thread. msg.obj holds the fetched alarms and msg.what holds the action code.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.obj != null) {
                LinkedList<Alarm> curAlarms = (LinkedList<Alarm>) msg.obj;
                // The current time, formatted as date and time, becomes the "last updated" label
                // passed to the refresh or load-more completion.
                String label = DateUtils.formatDateTime(mContext,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                /**按时间倒序排序*/
                Collections.sort(curAlarms, new Comparator<Alarm>() {
                    @Override
                    public int compare(Alarm lhs, Alarm rhs) {
                        // Comparing rhs to lhs puts larger times first; times 100, 300 and 200 end
                        // up as 300, 200, 100.
                        int res = Long.compare(rhs.getTime(), lhs.getTime());
                        return res;
                    }
                });

                // The first load replaces the list and shows the empty view when nothing came
                // back.
                if (msg.what == 0) {
                    System.out.println("LIST_VIEW_ACTION_INIT" + curAlarms);

                    if (curAlarms.isEmpty()) {
                        if (Config.getLoginState() == true) {
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    listAlarm.clear();
                    listAlarm.addAll(curAlarms);
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete(label);
                } else if (msg.what == 1) {
                    System.out.println("LIST_VIEW_ACTION_PULL" + curAlarms);

                    // A pull-to-refresh also replaces the list, then reapplies edit mode to the
                    // new rows so an open edit session keeps its row layout.
                    if (listAlarm != null) {
                        listAlarm.clear();
                    }
                    listAlarm.addAll(0, curAlarms);
                    if(mbItemEdited == true)
                    {
                        for(Alarm alarm: listAlarm)
                            alarm.setVisibility(true);
                    }

                    if (listAlarm.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete(label);
                } else if (msg.what == 2) {
                    if (listAlarm != null) {
                        listAlarm.clear();
                    }
                    listAlarm.addAll(listAlarm.size(), curAlarms);
                    if(mbItemEdited == true)
                    {
                        for(Alarm alarm: listAlarm)
                            alarm.setVisibility(true);
                    }
                    // The load-more branch ends the footer's loading state, not the header
                    // refresh.
                    adapter.notifyDataSetChanged();
                    listView.onLoadMoreComplete(label);
                }
            }
        }
    };

    /**
     * Every call starts a new thread, so overlapping refreshes can finish in any order, and the
     * handler applies them in the order they arrive.
     */
    private void loadData(final int action, final User user) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Alarm> curAlarms = new LinkedList<>();
                // With no user no message is sent, so the list is not updated for this action.
                if (user != null) {
                    RecentAlarmActivity.this.mbLoaded = true;
                    JSONObject object = ClientAPI.getRecentAlarmList(Long.toString(user.getId()), user.getToken(), "",
                            getString(R.string.app_name), -1L, -1L);
                    if (object != null) {
                        curAlarms.addAll(DeviceJsonUtils.parseAlarmList(object));
                    }

                    // The result goes through the handler because views and the adapter's list are
                    // changed only there. A null response still sends an empty list.
                    Message msg = Message.obtain();
                    msg.what = action;
                    msg.obj = curAlarms;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void clearNotification() {
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) mContext.getSystemService
                (mContext.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the one for the
        // opened alarm.
        notificationManager.cancelAll();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code used when opening an alarm gets no extra handling; the list is not
        // reloaded on return.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            /**删除项**/
            case R.id.alert_list_operate_bar_delete:
                if (itemChecked())
                    showDeleteDevicesConfirmDialog(-1);
                break;

            /**标记为已读**/
            case R.id.alert_list_operate_bar_flag_read:
                if (itemChecked()) {
                    List<String> alarmId = new ArrayList<>();
                    for (Alarm alarm : listAlarm) {
                        if (alarm.isChecked()) {
                            // A read value of 2 counts as unread (IsAllAlarmReaded treats it the
                            // same way), so only those are sent. Every checked row is still set to
                            // 1 locally before the request.
                            if(alarm.getRead() == 2)
                                alarmId.add(alarm.getDeviceSn() + "-" +alarm.getId());
                            alarm.setRead(1);
                        }
                    }
                    // When none of the checked rows was unread, no request is made and a short
                    // toast is shown.
                    if (alarmId.size() > 0)
                        new AllAlarmReadedTask(alarmId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        Toast.makeText(mContext, "没有未读信息", Toast.LENGTH_SHORT).show();
                }
                break;

            /**全选**/
            case R.id.alert_list_operate_bar_select_all:
                // The button toggles: each press checks or unchecks every row and swaps its label.
                if (iIsSelectAll) {
                    iIsSelectAll = false;
                    for (Alarm alarm : listAlarm) {
                        alarm.setChecked(false);
                    }
                    alarmSelectAll.setText(R.string.checkall);
                } else {
                    iIsSelectAll = true;
                    for (Alarm alarm : listAlarm) {
                        alarm.setChecked(true);
                    }
                    alarmSelectAll.setText(R.string.notcheckall);
                }
                adapter.notifyDataSetChanged();
                break;

            /**取消编辑**/
            case R.id.device_header_edit_cancel:
                exitEditState();
                break;

            /**编辑项**/
            case R.id.device_header_mark:
                // Edit mode starts only when there are rows; it shows the operate bar and cancel
                // text, hides the mark icon and sets every row's visibility flag.
                if (listAlarm.size() > 0) {
                    MobclickAgent.onEvent(mContext, "alert_bianji");
                    mbItemEdited = true;
                    for (Alarm alarm : listAlarm)
                        alarm.setVisibility(true);
                    adapter.notifyDataSetChanged();
                    m_iv_mark.setVisibility(View.GONE);
                    operateLayout.setVisibility(View.VISIBLE);
                    m_txt_titlecancel.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**判断是否有项被选中**/
    private boolean itemChecked() {
        // Returns true as soon as any row is checked, and false for an empty list.
        boolean bChecked = false;
        List<Integer> listIndex = new ArrayList<>();
        for (int position = 0; position < listAlarm.size(); position++) {
            if (listAlarm.get(position).isChecked())
                bChecked = true;
        }
        return bChecked;
    }

    /**列表中是否全部已读**/
    private boolean IsAllAlarmReaded() {
        // True for an empty list; false once any row still has read value 2.
        boolean result = true;
        for (int i = 0; i < listAlarm.size(); i++) {
            if (2 == listAlarm.get(i).getRead()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**取消编辑状态**/
    private void exitEditState() {
        // The title buttons are always reset, but rows are unchecked and the select-all state
        // cleared only when the operate bar was showing.
        mbItemEdited = false;
        m_txt_titlecancel.setVisibility(View.GONE);
        m_iv_mark.setVisibility(View.VISIBLE);
        MobclickAgent.onEvent(mContext, "recentalarm_bianji");
        if (operateLayout.getVisibility() == View.VISIBLE) {
            operateLayout.setVisibility(View.GONE);
            if (listAlarm != null) {
                for (Alarm item : listAlarm) {
                    item.setVisibility(false);
                    item.setChecked(false);
                }
            }
            iIsSelectAll = false;
            alarmSelectAll.setText(R.string.checkall);
            adapter.notifyDataSetChanged();
            // The empty view is shown again only here, so deleting the last rows in edit mode
            // reveals it when editing ends.
            if (listAlarm.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("recentalarm", "onresume");
        // The flag follows the operate bar, so edit mode stays on after returning from a row's
        // detail screen.
        mbItemEdited = operateLayout.getVisibility() == View.VISIBLE;
        /**徽章**/
        SharedPreferences p = mContext.getSharedPreferences("ppp", 0);
        // Writes 1 under "num" in the "ppp" preferences and removes the launcher badge each time
        // the fragment resumes.
        p.edit().putInt("num", 1).commit();
        BadgeUtil.removeBadgeCount(mContext);
    }

    /**
     * Loads the first page of devices, asking for page "1" with size "10".
     */
    class DeviceListsTask extends AsyncTask<Void, Void, JSONObject> {

        private JSONObject object = null;

        @Override
        protected JSONObject doInBackground(Void... params) {
            MyApplication app = (MyApplication) getActivity().getApplication();
            User user = app.getUser_2();

            if (user != null) {
                long userID = user.getId();
                String token = user.getToken();
                // Only a non-null response updates anything; a null one leaves deviceList as it
                // was.
                object = ClientAPI.getDeviceList(String.valueOf(userID), token, "1", "10");
            } else {
                object = null;
            }

            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsonObject != null) {
                listView.onRefreshComplete();
                System.out.println("------我是设备列表" + jsonObject);
                // Replaces the field; the adapter keeps the list it was given in initViews.
                deviceList = DeviceJsonUtils.getDevicesListInfo(jsonObject);
            }
        }
    }


    /**
     * 删除选中的告警项
     */
    class DeleteAlarmListsTask extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Filled on the UI thread in onPreExecute and read later by doInBackground, which runs
         * after onPreExecute completes.
         */
        private List<String> alarmId = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The index only moves on when the row is kept, because remove shifts later rows left.
            // With rows [A checked, B checked, C], A is removed at 0, B then moves to 0 and is
            // removed, C stays and i reaches 1.
            int i = 0;
            while (i < listAlarm.size()) {
                if (listAlarm.get(i).isChecked()) {
                    Alarm arm = listAlarm.remove(i);
                    alarmId.add(arm.getDeviceSn() + "-" + arm.getId());
                } else {
                    i++;
                }
            }
            // The removed rows disappear from the screen before the server answers.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            // Uses the fragment's user captured in onActivityCreated, not a fresh lookup.
            JSONObject object = ClientAPI.deleteAlarm(String.valueOf(user.getId()), user.getToken(), alarmId);
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // On a null response the rows stay removed locally and edit mode stays on.
            if (jsonObject != null) {
                exitEditState();
                adapter.notifyDataSetChanged();
                // When no unread rows remain, MsgManager's handler is called with 71, 0 and null.
                if (IsAllAlarmReaded())
                    MsgManager.mHandler.handleMessage(71, 0, null);
            }
        }
    }

    /**
     * 标记选中的未读项为已读
     */
    class AllAlarmReadedTask extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Server keys in the "sn-id" form for the rows that were unread.
         */
        private List<String> mAlarmId;

        public AllAlarmReadedTask(List<String> alarmId) {
            mAlarmId = alarmId;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            JSONObject object = ClientAPI.editAlarmReaded(String.valueOf(user.getId()),
                    user.getToken(), mAlarmId);
            if (object != null) {

            } else {
                object = null;
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsonObject != null) {
                // Leaving edit mode also unchecks all rows; their read value was already set
                // locally in onClick.
                exitEditState();
                Toast.makeText(mContext, "标记为已读成功", Toast.LENGTH_SHORT).show();
                if (IsAllAlarmReaded())
                    MsgManager.mHandler.handleMessage(71, 0, null);

                // Only runs on a non-null response, unlike the clear done on an item click.
                clearNotification();
            }
        }
    }

    /**
     * Deletes several alarms, then removes the rows whose listAlarm indexes are in arr.
     */
    class DeleteAlarmListPartItem extends AsyncTask<Void, Void, JSONObject> {

        private List<String> alarmList;
        /**
         * Indexes into listAlarm for the rows being deleted.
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
            JSONObject object = ClientAPI.deleteAlarm(String.valueOf(user.getId()), user.getToken(), alarmList);
            if (object != null) {

            } else {
                object = null;
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsonObject == null) {
                return;
            }
            try {
                // Each entry of the "protocol" array is handled on its own; a ret of 1 is success
                // and any other value shows that entry's desc.
                JSONArray array = jsonObject.getJSONArray("protocol");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj.getInt("ret") == 1) {
                        Toast.makeText(mContext, "删除报警成功", Toast.LENGTH_SHORT).show();
                        List<Alarm> arrListAlarm = new ArrayList<Alarm>();
                        // The alarms are collected first and then removed by object, because
                        // removing by index one at a time would shift the later indexes. For
                        // indexes 1 and 3 on [A, B, C, D], B and D are collected and [A, C]
                        // remains.
                        for (int j = 0; j < arr.size(); j++) {
                            arrListAlarm.add(listAlarm.get(arr.get(j)));
                        }
                        listAlarm.removeAll(arrListAlarm);
                        adapter.notifyDataSetChanged();
                    } else {
                        String desc = obj.getString("desc");
                        Toast.makeText(mContext, desc, Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the given alarms and, on a ret of 1, empties the whole list.
     */
    class DeleteAlarmListItem extends AsyncTask<Void, Void, JSONObject> {

        private List<String> alarmList;

        public DeleteAlarmListItem(List<String> alarmList) {
            this.alarmList = alarmList;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            MyApplication app = (MyApplication) getActivity().getApplication();
            User user = app.getUser_2();
            JSONObject object = ClientAPI.deleteAlarm(String.valueOf(user.getId()), user.getToken(), alarmList);
            if (object != null) {

            } else {
                object = null;
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            System.out.println("我是告警信息" + jsonObject);
            if (jsonObject != null) {
                try {
                    JSONArray array = jsonObject.getJSONArray("protocol");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        if (obj.getInt("ret") == 1) {
                            // Any entry with ret 1 clears listAlarm completely, not just the rows
                            // named in alarmList.
                            Toast.makeText(mContext, "删除报警成功", Toast.LENGTH_SHORT).show();
                            /**清空列表**/
                            listAlarm.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            String desc = obj.getString("desc");
                            Toast.makeText(mContext, desc, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Runs whether or not a response came back.
            clearNotification();
        }
    }

    /**
     * Marks alarms read on the server and then, on success, sets read 1 on the rows at the given
     * listAlarm indexes.
     */
    class EditAlarmReadedTask extends AsyncTask<Void, Void, JSONObject> {

        private List<String> alarmReaded;
        /**
         * Indexes into listAlarm, paired with the server keys in alarmReaded.
         */
        private List<Integer> positionList;

        public EditAlarmReadedTask(List<String> alarmReaded, List<Integer> positionList) {
            this.positionList = positionList;
            this.alarmReaded = alarmReaded;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            MyApplication app = (MyApplication) getActivity().getApplication();
            User user = app.getUser_2();
            JSONObject object = ClientAPI.editAlarmReaded(String.valueOf(user.getId()), user.getToken(), alarmReaded);
            if (object != null) {

            } else {
                object = null;
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            System.out.println("我是标记未读信息的小使者"+jsonObject);
            if (jsonObject != null) {
                try {
                    JSONArray array = jsonObject.getJSONArray("protocol");
                    for (int i = 0; i < array.length(); i++) {
                        int ret = array.getJSONObject(i).getInt("ret");
                        if (ret == 1) {
                            Toast.makeText(mContext, "标记成功", Toast.LENGTH_SHORT).show();
                            /**标记为已读**/
                            if (listAlarm.size() > 0 && listAlarm != null) {
                                // Each entry with ret 1 marks every listed row again; this only
                                // sets the flag and does not call notifyDataSetChanged.
                                for (int z = 0; z < positionList.size(); z++) {
                                    listAlarm.get(positionList.get(z)).setRead(1);
                                }
                            }
                        } else {
                            Toast.makeText(mContext, "标记失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Deletes the single row chosen from the swipe menu and removes it once the server reports
     * success.
     */
    class MyDeleteAlarm extends AsyncTask<Void, Void, JSONObject> {
        private int position;
        private Alarm alarm;

        public MyDeleteAlarm(int position) {
            this.position = position;
            // Captured when the task is created, on the UI thread, so onPostExecute removes the
            // right alarm even if rows have moved since.
            this.alarm = listAlarm.get(position);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            MyApplication app = (MyApplication) getActivity().getApplication();
            User user = app.getUser_2();
            // The keys come from the fragment's ids field, not from the captured alarm.
            JSONObject object = ClientAPI.deleteAlarm(String.valueOf(user.getId()), user.getToken(), ids);
            if (object != null) {

            } else {
                object = null;
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            System.out.println("我是告警信息" + jsonObject);
            if (jsonObject == null) {
                return;
            }
            try {
                JSONArray array = jsonObject.getJSONArray("protocol");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj.getInt("ret") == 1) {
                        Toast.makeText(mContext, "删除报警成功", Toast.LENGTH_SHORT).show();
                        // The row is removed only after the server reports ret 1, using the alarm
                        // captured when the task was created.
                        listAlarm.remove(alarm);
                        adapter.notifyDataSetChanged();
                    } else {
                        String desc = obj.getString("desc");
                        Toast.makeText(mContext, desc, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
