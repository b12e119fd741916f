/*
 * Lists the friends a device is shared with and lets the user cancel those shares. loadData
 * fetches the list on a worker thread and posts the reply to the NetworkResponse handler, which
 * rebuilds friends and splits each friend's plan into weekday repeats and one-off dates. Swiping a
 * row cancels one share. The bulk button sends one cancel per friend in parallel and counts
 * replies, so the list is pruned only after every reply is in. Tapping a row opens the detail
 * screen, and returning from it reloads the list.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weltevio.swipemenulistview.SwipeMenu;
import com.weltevio.swipemenulistview.SwipeMenuCreator;
import com.weltevio.swipemenulistview.SwipeMenuItem;
import com.weltevio.swipemenulistview.SwipeMenuListView;
import com.weldarix.jalbetix.adapters.ShareFriendAdapter;
import com.weldarix.jalbetix.beans.ShareFriendBean;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendShareList extends BaseActivity {

    private SwipeMenuListView lv_friendList;
    /**
     * Created in onCreate on the main thread, so messages sent from loadData's worker thread are
     * handled on the main thread, where views may be touched.
     */
    private NetworkResponse networkResponse;
    private ShareFriendAdapter friendAdapter;
    private User user;
    private String deviceSN;
    /**
     * Counts bulk-cancel responses that have come back. It is compared against deleteTotal to
     * tell when the last one has arrived.
     */
    private int deleteCount = 0;
    /**
     * Number of cancel requests sent by the current bulk run. It is set before any request starts,
     * so no reply can reach it early.
     */
    private int deleteTotal = 0;
    /**
     * Friends whose cancel came back with ret 1 in the current bulk run; they are removed from
     * friends once all replies are in.
     */
    private ArrayList<ShareFriendBean> deletedFriends = new ArrayList<>();
    /**
     * The list given to the adapter. handleMessage clears and refills it on every load, and the
     * bulk cancel removes from it.
     */
    private ArrayList<ShareFriendBean> friends = new ArrayList<>();
    private View tv_noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_share_list);
        // Identifies the device whose shares are listed; it goes into every server call and on to
        // the detail screen.
        deviceSN = getIntent().getStringExtra("deviceSN");
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        lv_friendList = (SwipeMenuListView) findViewById(R.id.lv_friendList);
        tv_noData = findViewById(R.id.tv_noData);


        findViewById(R.id.btn_okKeyDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deleteAllShareDevice();
            }
        });



        networkResponse = new NetworkResponse();
        // Read once here and used by loadData; the delete tasks read the user again in the
        // background instead.
        user = ((MyApplication)getApplication()).getUser_2();
        friendAdapter = new ShareFriendAdapter(this,friends,deviceSN);
        lv_friendList.setAdapter(friendAdapter);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row gets one red delete item, 70 dp wide, converted to pixels so it keeps the
            // same physical width on any screen density.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        FriendShareList.this);
                // set item background
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red
                )));
                // set item title
                openItem.setTitle("删除");
                // set item width
                openItem.setWidth(dp2px(70));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(15);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        lv_friendList.setMenuCreator(creator);

        // step 2. listener item click event
        lv_friendList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Closes the swiped menu before the request runs, so the row slides back whether
                // or not the cancel succeeds.
                lv_friendList.smoothCloseMenu(position);
                final ShareFriendBean friend = friends.get(position);
                new AsyncTask<Void,Void,JSONObject>(){

                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected JSONObject doInBackground(Void... params) {
                        User user = MyApplication.getInstance().getUser_2();
                        // The friend captured at swipe time is the one cancelled.
                        JSONObject jsonObject = ClientAPI.shareDeviceCancel(String.valueOf(user.getId()), deviceSN, friend.user_id,user.getToken());
                        return jsonObject;
                    }

                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        System.out.println("删除的结果:"+jsonObject);
                        try {
                            // A null reply or a missing protocol array throws here and falls to
                            // the catch, which shows a generic error toast.
                            JSONArray protocol = jsonObject.optJSONArray("protocol");
                            JSONObject obj = protocol.optJSONObject(0);
                            int ret = obj.optInt("ret");
                            // The server's desc text is shown on success and failure alike; only
                            // ret 1 changes the list.
                            Toast.makeText(MyApplication.getInstance(),obj.optString("desc"),Toast.LENGTH_SHORT).show();
                            if(ret==1){
                                // The row is looked up again instead of reusing position, because
                                // the list may have been reloaded or changed while the request
                                // ran. If the bean is no longer found by equals, i is -1 and no
                                // row is removed.
                                int i = friends.indexOf(friend);
                                if(i>=0)
                                    friendAdapter.remove(i);
                                friendAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            Toast.makeText(MyApplication.getInstance(),"系统错误！",Toast.LENGTH_SHORT).show();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return false;
            }
        });
        lv_friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FriendShareList.this,FriendShareOptionDetail.class);
                // The tapped friend and the device go to the detail screen. Request code 1 makes
                // onActivityResult run on return, which reloads the list.
                intent.putExtra("friendBean",(ShareFriendBean)friendAdapter.getItem(position));
                intent.putExtra("device_sn",deviceSN);
                startActivityForResult(intent, 1);
            }
        });

        // Rows appear only once the handler receives the reply.
        loadData();
    }

    private int dp2px(int dp){
        // Example: 70 dp at a density of 2.0 gives 140 px. Any fraction is dropped by the int
        // cast.
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics()));
    }

    /*取消对所有好友的分享*/
    private void deleteAllShareDevice() {
        // With no friends, no request would be sent and no reply would ever close the dialog, so
        // it returns before showing it.
        if(friends.size()==0)
            return;
        // Counters and the result list are reset for each bulk run, so replies from an earlier run
        // are not counted again.
        deleteCount = 0;
        deleteTotal = friends.size();
        deletedFriends.clear();
        showProgressDialog(null, "正在删除...");
        // One request per friend runs in parallel on the thread pool. Replies can return in any
        // order, so completion is detected by counting them.
        for(final ShareFriendBean item:friends){
            new AsyncTask<Void, Void, JSONObject>() {
                @Override
                protected JSONObject doInBackground(Void... arg0) {
                    User user = MyApplication.getInstance().getUser_2();
                    return ClientAPI.shareDeviceCancel(String.valueOf(user.getId()),deviceSN,item.user_id,user.getToken());
                }



                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    System.out.println("删除的结果:"+jsonObject);
                    try {
                        JSONArray protocol = jsonObject.optJSONArray("protocol");
                        JSONObject obj = protocol.optJSONObject(0);
                        int ret = obj.optInt("ret");
                        if(ret==1){
                            // Only friends the server confirmed with ret 1 are collected; the rest
                            // stay listed.
                            deletedFriends.add(item);
                        }
                        // Counted whatever ret is, and for a reply that does not parse, so the
                        // final step runs once every request has answered.
                        deleteOneSccuess();
                    }catch (Exception e){
                        // A null or malformed reply lands here. It is counted as answered but its
                        // friend is not treated as deleted.
                        deleteOneSccuess();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs from onPostExecute on the main thread. When the count reaches the number of requests
     * sent, the friends whose share was cancelled are removed and the dialog is closed.
     */
    private synchronized void deleteOneSccuess() {
        deleteCount++;
        if(deleteCount==deleteTotal){
            //所有删除请求已返回
            hideProgressDialog();
            // Example: three friends, two answer ret 1. deleteCount reaches 3, those two are
            // removed, and allDeleted is false, so the error toast shows while the third friend
            // stays listed.
            boolean allDeleted = deletedFriends.size()==deleteTotal;
            friends.removeAll(deletedFriends);
            if(friendAdapter!=null)
                friendAdapter.notifyDataSetChanged();
            Toast.makeText(this, allDeleted ? "删除成功!" : "系统错误！", Toast.LENGTH_SHORT).show();
        }

    }


    private void loadData() {
        new Thread(){
            @Override
            public void run() {
                // The network call runs off the main thread. Its result reaches the views only
                // through the handler.
                JSONObject key = ClientAPI.getShareFriendList(String.valueOf(user.getId()), user.getToken(),deviceSN);
                System.out.println("分享列表:" + key.toString());
                if (networkResponse != null) {
                    Message msg = new Message();
                    msg.obj = key;
                    networkResponse.sendMessage(msg);
                }
            }
        }.start();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Request and result codes are not checked, so any return to this screen reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // back from a friend's plans, where the share may have been cancelled
        loadData();
    }

    class NetworkResponse extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Cleared first so that each reload replaces the list instead of appending to it.
            friends.clear();
            JSONObject key = (JSONObject) msg.obj;
            System.out.println("---key" + key);
            // Only the first protocol entry is read. Without share_list the list stays empty and
            // the no-data view shows.
            JSONArray protocol = key.optJSONArray("protocol");
            JSONObject json = protocol.optJSONObject(0);
            JSONArray friendArray = json.optJSONArray("share_list");
            if (friendArray != null) {
                for (int i = 0; i < friendArray.length(); i++) {
                    JSONObject item = friendArray.optJSONObject(i);
                    ShareFriendBean friend = new ShareFriendBean();
                    friend.nick_name = item.optString("nick_name");
                    friend.icon = item.optString("icon");
                    friend.repeat = item.optInt("repeat");
                    friend.user_id = item.optString("user_id");
                    // Each key of plan is a weekday number or a date, and its value is that
                    // entry's share time.
                    JSONObject planObj = item.optJSONObject("plan");
                    Iterator<String> it = planObj.keys();
                    while (it.hasNext()) {
                        String dateKey = it.next();
                        planObj.optString(dateKey);
                        try {
                            // A key that is not an integer throws here and is caught below, where
                            // it becomes a one-off plan under its raw key.
                            int day = Integer.parseInt(dateKey);
                            //周日
                            if(day==7||day==0){
                                ShareFriendBean.PlanBean plan = new ShareFriendBean.PlanBean();
                                plan.planDate = "周日";
                                plan.shareTime = planObj.optString(dateKey);
                                plan.sortFlag = 7;
                                if(plan.shareTime!=null)
                                    plan.shareTime = plan.shareTime.replace("-", "   到    ");
                                friend.repeatPlan.add(plan);
                            }
                            if(day==1){
                                ShareFriendBean.PlanBean plan = new ShareFriendBean.PlanBean();
                                plan.planDate = "周一";
                                plan.shareTime = planObj.optString(dateKey);
                                plan.sortFlag = 1;
                                if(plan.shareTime!=null)
                                    plan.shareTime = plan.shareTime.replace("-", "   到    ");
                                friend.repeatPlan.add(plan);
                            }
                            if(day==2){
                                ShareFriendBean.PlanBean plan = new ShareFriendBean.PlanBean();
                                plan.planDate = "周二";
                                plan.shareTime = planObj.optString(dateKey);
                                plan.sortFlag = 2;
                                if(plan.shareTime!=null)
                                    plan.shareTime = plan.shareTime.replace("-", "   到    ");
                                friend.repeatPlan.add(plan);
                            }
                            if(day==3){
                                ShareFriendBean.PlanBean plan = new ShareFriendBean.PlanBean();
                                plan.planDate = "周三";
                                plan.sortFlag = 3;
                                plan.shareTime = planObj.optString(dateKey);
                                if(plan.shareTime!=null)
                                    plan.shareTime = plan.shareTime.replace("-", "   到    ");
                                friend.repeatPlan.add(plan);
                            }
                            if(day==4){
                                ShareFriendBean.PlanBean plan = new ShareFriendBean.PlanBean();
                                plan.planDate = "周四";
                                plan.shareTime = planObj.optString(dateKey);
                                plan.sortFlag = 4;
                                if(plan.shareTime!=null)
                                    plan.shareTime = plan.shareTime.replace("-", "   到    ");
                                friend.repeatPlan.add(plan);
                            }
                            if(day==5){
                                ShareFriendBean.PlanBean plan = new ShareFriendBean.PlanBean();
                                plan.planDate = "周五";
                                plan.shareTime = planObj.optString(dateKey);
                                plan.sortFlag = 5;
                                if(plan.shareTime!=null)
                                    plan.shareTime = plan.shareTime.replace("-", "   到    ");
                                friend.repeatPlan.add(plan);
                            }
                            if(day==6){
                                ShareFriendBean.PlanBean plan = new ShareFriendBean.PlanBean();
                                plan.planDate = "周六";
                                plan.shareTime = planObj.optString(dateKey);
                                plan.sortFlag =6;
                                if(plan.shareTime!=null)
                                    plan.shareTime = plan.shareTime.replace("-", "   到    ");
                                friend.repeatPlan.add(plan);
                            }
                            //其他数字按日期处理，不重复
                            if(day<0||day>7){
                                ShareFriendBean.PlanBean plan = new ShareFriendBean.PlanBean();
                                plan.planDate = dateKey;
                                plan.shareTime = planObj.optString(dateKey);
                                plan.sortFlag = 8;
                                friend.norepeatPlan.add(plan);
                            }

                        } catch (Exception e) {
                            ShareFriendBean.PlanBean plan = new ShareFriendBean.PlanBean();
                            plan.planDate = dateKey;
                            plan.shareTime = planObj.optString(dateKey);
                            friend.norepeatPlan.add(plan);
                        }
                        //星期排序
                        Collections.sort(friend.repeatPlan, new Comparator<ShareFriendBean.PlanBean>() {
                            @Override
                            public int compare(ShareFriendBean.PlanBean lhs, ShareFriendBean.PlanBean rhs) {
                                return lhs.sortFlag-rhs.sortFlag;
                            }
                        });
                    }
                    friends.add(friend);
                }
            }
            // The empty view follows the parsed list, so it also shows after a reload that returns
            // no friends.
            if(friends.size()==0)
                tv_noData.setVisibility(View.VISIBLE);
            else
                tv_noData.setVisibility(View.GONE);
            friendAdapter.notifyDataSetChanged();
        }

    }
}
