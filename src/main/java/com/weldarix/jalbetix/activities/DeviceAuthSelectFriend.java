/*
 * Lets the user pick friends to receive a sharing plan passed in from the previous screen, then
 * submits the plan to the server. onCreate binds the adapter to friendData and starts a background
 * load, which fills that same list on the UI thread. The select-all box and the adapter's
 * onCheckAll callback keep the header box and the rows in step. Submitting copies the checked
 * friend ids into the plan and sends it on a worker thread. NetworkResponseHandler shows the
 * server's message and closes the page with result 1 when ret is 1.
 */
package com.weldarix.jalbetix.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.adapters.ShareFriendListAdapter;
import com.weldarix.jalbetix.beans.GoodFriendEntity;
import com.weldarix.jalbetix.beans.ShareFriendBean;
import com.weldarix.jalbetix.beans.SharePlansBean;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**选择好友
 * 选择好友后提交分享计划，成功后返回到上级页面。
 */
public class DeviceAuthSelectFriend extends BaseActivity implements ShareFriendListAdapter.CheckAllListener {
    /**
     * Stays null if the intent has no "sharePlans" extra, and btnFinish_Click checks for that
     * before submitting.
     */
    private SharePlansBean sharePlans=null;
    private User user;
    private ListView lv_friendList;
    private CheckBox cb_selectAll;
    private ShareFriendListAdapter friendAdapter;
    /**
     * The adapter holds this exact list, so loading clears and refills it instead of assigning a
     * new list.
     */
    private List<GoodFriendEntity> friendData = new ArrayList<>();
    private ArrayList<ShareFriendBean> friends = new ArrayList<>();
    /**
     * Created on the UI thread with the no-argument constructor, so handleMessage runs on that
     * thread and can show toasts and finish the activity.
     */
    private NetworkResponseHandler networkResponseHandler = new NetworkResponseHandler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_auth_select_friend);

        // The submit thread reads the id and token from this field.
        user = ((MyApplication)getApplication()).getUser_2();

        lv_friendList = (ListView) findViewById(R.id.lv_friendList);
        cb_selectAll = (CheckBox) findViewById(R.id.cb_selectAll);

        //从上级页面取得分享计划
        sharePlans =(SharePlansBean) getIntent().getSerializableExtra("sharePlans");

        //设置好友数据，通过网络请求得到好友数据
        friendAdapter = new ShareFriendListAdapter(this, friendData);
        // Lets the adapter report through onCheckAll whether every row is checked.
        friendAdapter.setCheckAllListener(this);
        lv_friendList.setAdapter(friendAdapter);

        // Runs after the adapter is attached, so onPostExecute's notify refreshes the visible
        // list.
        loadFriendData();

        findViewById(R.id.btnLast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将选中好友添加到值传递对象中，并完成提交
                btnFinish_Click(v);
            }
        });

        cb_selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (friendData != null) {
                    for (GoodFriendEntity entity : friendData) {
                        // Every row takes the box's new state, so ticking it with three friends
                        // loaded checks all three.
                        entity.isChecked = cb_selectAll.isChecked();
                    }
                    //通知适配器数据改变
                    if(friendAdapter!=null)
                        friendAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //加载用户好友数据
    private void loadFriendData(){
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of waiting in
        // the serial queue.
        new AsyncTask<Void,Void,List<GoodFriendEntity>>(){
            @Override
            protected void onPreExecute() {
                showProgressDialog(null,"正在加载好友...");
            }

            @Override
            protected List<GoodFriendEntity> doInBackground(Void... params) {
                User user = MyApplication.getInstance().getUser_2();
                //得到好友列表数据
                JSONObject result = ClientAPI.goodFriendList(String.valueOf(user.getId()),user.getToken());
                // The data is parsed in the background; the list is replaced and the adapter
                // told in onPostExecute on the UI thread.
                List<GoodFriendEntity> parsed = new ArrayList<>();
                parsed.addAll(GoodFriendEntity.parseData(result));
                return parsed;
            }

            @Override
            protected void onPostExecute(List<GoodFriendEntity> res) {
                hideProgressDialog();
                // Clearing and refilling keeps the adapter's reference valid, and a reload
                // replaces the old rows instead of appending to them.
                friendData.clear();
                friendData.addAll(res);
                friendAdapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 将多个好友的ID添加到值传递对象中
     */
    public void btnFinish_Click(View view) {
        if(sharePlans==null){
            Toast.makeText(this,"您还没有设置分享计划",Toast.LENGTH_SHORT).show();
        }
        else{
            // Cleared first so repeated taps don't pile up ids from earlier selections.
            sharePlans.friendId.clear();
            for(GoodFriendEntity entity:friendData){
                if(entity.isChecked){
                    // Ids are stored as strings, built by concatenation.
                    sharePlans.friendId.add(""+entity.getFriend_id());
                }
            }
            // With nothing checked, no request is sent.
            if(sharePlans.friendId.size()==0){
                Toast.makeText(this,"请选择好友！",Toast.LENGTH_SHORT).show();
            }
            else{//网络请求设置分享计划
                showProgressDialog(null,"正在分享...");
                new Thread(){
                    @Override
                    public void run() {
                        // The repeat flag is sent as 1 or 0, and null is passed for the third
                        // argument.
                        JSONObject result = ClientAPI.setSharePlans(String.valueOf(user.getId()),user.getToken(),
                                null,sharePlans.friendId,sharePlans.getDeviceSN(),sharePlans.getMapType(),sharePlans.getRepeat()?1:0,sharePlans.getPlans());
                        // This runs off the UI thread, so the response is posted to the handler.
                        Message msg = new Message();
                        msg.obj = result;
                        networkResponseHandler.sendMessage(msg);
                    }
                }.start();
            }
        }
    }

    //全选监听

    @Override
    public void onCheckAll(boolean isCheckAll) {
        // setChecked does not trigger the box's click listener, so syncing the header does not
        // rewrite the rows.
        cb_selectAll.setChecked(isCheckAll);
    }

    class NetworkResponseHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            JSONObject result = (JSONObject)msg.obj;
            // If "protocol" is missing, the dialog is hidden and nothing else happens.
            JSONArray protocol = result.optJSONArray("protocol");
            if(protocol!=null){
                // Only the first protocol entry is read.
                JSONObject protocol_item = protocol.optJSONObject(0);
                if(protocol_item!=null){
                    int ret = protocol_item.optInt("ret");
                    String desc = protocol_item.optString("desc");
                    Toast.makeText(DeviceAuthSelectFriend.this,desc,Toast.LENGTH_SHORT).show();
                    // On ret 1, result code 1 is returned to the caller and the page closes. Any
                    // other value leaves it open after the toast.
                    if(ret==1){
                        setResult(1);
                        finish();
                    }
                }
            }
        }
    }

}
