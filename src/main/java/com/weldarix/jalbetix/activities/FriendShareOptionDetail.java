/*
 * Shows one friend's sharing plans, handed over by the list screen, in two lists: weekly repeats
 * and one-off dates. A button cancels the share with that friend. On a server reply of ret 1 the
 * screen finishes, and the list screen reloads in its onActivityResult.
 */
package com.weldarix.jalbetix.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldarix.jalbetix.adapters.ShareManagePlanNoRepeatAdapter;
import com.weldarix.jalbetix.adapters.ShareManagePlanRepeatAdapter;
import com.weldarix.jalbetix.beans.ShareFriendBean;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.custom_views.MyListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendShareOptionDetail extends BaseActivity {

    private MyListView lv_norepeatList;
    private MyListView lv_repeatList;
    private ShareFriendBean friendBean;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_friend_share_option_detail);
        ImageView friendPhoto = (ImageView) findViewById(R.id.device_profile);
        // The bean arrives as a Serializable extra from the list screen, with its plans already
        // split into repeatPlan and norepeatPlan.
        friendBean = (ShareFriendBean) getIntent().getSerializableExtra("friendBean");
        final String device_sn = getIntent().getStringExtra("device_sn");
        lv_repeatList = (MyListView) findViewById(R.id.lv_repeatList);
        lv_norepeatList = (MyListView) findViewById(R.id.lv_norepeatList);
        // With no plans of either kind the screen closes at once. The return keeps the rest of
        // onCreate from setting adapters and listeners on a finishing activity.
        if(friendBean.norepeatPlan.size()==0&&friendBean.repeatPlan.size()==0){
            Toast.makeText(this, "无分享计划!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        lv_repeatList.setAdapter(new ShareManagePlanRepeatAdapter(this,friendBean.repeatPlan));
        lv_norepeatList.setAdapter(new ShareManagePlanNoRepeatAdapter(this,friendBean.norepeatPlan));
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new cancel request. The progress dialog is shown on the main
                // thread before the request begins.
                new AsyncTask<Void,Void,JSONObject>(){

                    @Override
                    protected void onPreExecute() {
                        showProgressDialog(null, "正在删除...");
                    }

                    @Override
                    protected JSONObject doInBackground(Void... params) {
                        User user = MyApplication.getInstance().getUser_2();
                        JSONObject jsonObject = ClientAPI.shareDeviceCancel(String.valueOf(user.getId()), device_sn, friendBean.user_id,user.getToken());
                        return jsonObject;
                    }

                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        // Hidden before parsing, so the dialog also closes when the reply is null
                        // or malformed.
                        hideProgressDialog();
                        try {
                            JSONArray protocol = jsonObject.optJSONArray("protocol");
                            JSONObject obj = protocol.optJSONObject(0);
                            int ret = obj.optInt("ret");
                            Toast.makeText(MyApplication.getInstance(),obj.optString("desc"),Toast.LENGTH_SHORT).show();
                            // Only ret 1 closes the screen; on failure it stays open so the user
                            // can try again.
                            if(ret==1){
                                finish();
                            }
                        }catch (Exception e){
                            Toast.makeText(MyApplication.getInstance(),"系统错误！",Toast.LENGTH_SHORT).show();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_friendName = (TextView) findViewById(R.id.tv_friendName);
        // org.json's optString turns a JSON null into the text "null". That text is treated like
        // an empty name, and both labels are blanked.
        if(!friendBean.nick_name.equals("null")&&!TextUtils.isEmpty(friendBean.nick_name)) {
            tv_friendName.setText(friendBean.nick_name);
            tv_title.setText(friendBean.nick_name);
        }else{
            tv_friendName.setText("");
            tv_title.setText("");
        }
        // The photo URL is built from the friend's user id, not from the bean's icon field.
        ImageLoader.getInstance().displayImage(ClientAPI.getUserPhotoUrl(friendBean.user_id),friendPhoto);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
