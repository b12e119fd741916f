/*
 * Shows one other user's name and photo and sends a friend action for that user when the confirm
 * button is tapped. onCreate takes the name, numeric id and flag from the intent, and the current
 * user's id and token from MyApplication. With flag 0, as the search screen sets, confirm sends a
 * verification request carrying the note typed in et_extraData. Any other flag accepts a pending
 * request through verify("1"). Both calls run on the thread pool and read the server reply's
 * "protocol" array, showing a toast per entry and leaving the screen when ret is 1.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodFriendTailActivity extends BaseActivity implements View.OnClickListener {
    private String userId;
    private String token;
    private String friendId;
    private EditText et_extraData;
    /**
     * 0 means "send a request"; it also stays 0 when the intent has no "flag" extra.
     */
    private int flag=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_friend_detial);
        et_extraData = (EditText) findViewById(R.id.et_extraData);
        ImageView detailBack = (ImageView) findViewById(R.id.good_friend_detail_back);
        View addGoodFriend = findViewById(R.id.good_friend_add_que_ding_hao);
        ImageView touXiang = (ImageView) findViewById(R.id.good_friend_detail_image);
        TextView name = (TextView) findViewById(R.id.good_friendd_detail_name);

        detailBack.setOnClickListener(this);
        addGoodFriend.setOnClickListener(this);

        MyApplication myApplication = (MyApplication) getApplication();
        User user = myApplication.getUser_2();
        Intent intent = getIntent();
        flag=intent.getIntExtra("flag",0);

        // Without a stored user, userId, token and friendId stay null and neither the name nor the
        // photo is shown.
        if (user != null) {
            userId = String.valueOf(user.getId());
            token = user.getToken();
            //显示对方的用户名
            String friendName = intent.getStringExtra("name");
            name.setText(friendName);
            // A missing "id" extra gives 0, so friendId becomes "0".
            int id = intent.getIntExtra("id", 0);
            friendId = String.valueOf(id);
            //显示对方的头像
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The photo URL is derived from the friend's id, not from the "user" icon extra the
            // search screen sends.
            String userPhotoUrl = ClientAPI.getUserPhotoUrl(id + "");
            imageLoader.displayImage(userPhotoUrl, touXiang);
        } else {
            MyLog.i("", "--------------------------add---数值为空");
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.good_friend_add_que_ding_hao:
                if (flag==0) {
                    submitAddFriend();
                } else {
                    verify("1");

                }
                break;
            case R.id.good_friend_detail_back:
                finish();
                break;
        }

    }

    private void submitAddFriend() {
        // Read on the UI thread before the task starts; the background thread only sees this
        // captured copy.
        final String extraData = et_extraData.getText().toString();
        AsyncTask<Void, Void, JSONObject> asyncTask = new AsyncTask<Void, Void, JSONObject>() {
            protected JSONObject doInBackground(Void... params) {
                // Takes id and token from the current stored user at send time rather than from
                // the fields set in onCreate.
                MyApplication myApplication = MyApplication.getInstance();
                User user = myApplication.getUser_2();
                JSONObject object = ClientAPI.sendYanZhengMessage(user.getId() + "", friendId, user.getToken(), extraData);
                return object;
            }


            protected void onPostExecute(JSONObject result) {
                if (result == null) {
                    Toast.makeText(AddGoodFriendTailActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                System.out.println("添加结果:" + result.toString());
                try {
                    JSONArray jsonArray = result.getJSONArray("protocol");
                    // Each entry is handled on its own: ret 1 shows success and leaves the screen,
                    // ret 2 shows the server's desc text, and any other value shows the failure
                    // toast. For example, [{"ret":2,"desc":"x"}] shows "x".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int ret = object.getInt("ret");
                        String desc = object.getString("desc");
                        if (ret == 1) {
                            Toast.makeText(AddGoodFriendTailActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                            AddGoodFriendTailActivity.this.onBackPressed();
                        } else if (ret == 2) {
                            Toast.makeText(AddGoodFriendTailActivity.this, desc, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AddGoodFriendTailActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddGoodFriendTailActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Answers a pending request with the userId, friendId and token captured in onCreate; isPass
     * is sent as given, and "1" is the only value passed here.
     */
    private void verify(final String isPass) {
        AsyncTask<Void, Void, JSONObject> asyncTask = new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                JSONObject object = ClientAPI.yanZhengIsPass(userId, friendId, token, isPass);
                return object;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // A null result throws at toString and lands in the catch below, so it is shown as
                // the same failure toast as a malformed reply.
                try {
                    System.out.println("服务器返回的结果：" + result.toString());
                    JSONArray jsonArray = result.getJSONArray("protocol");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int ret = object.getInt("ret");
                        if (ret == 1) {
                            Toast.makeText(AddGoodFriendTailActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            AddGoodFriendTailActivity.this.onBackPressed();

                        } else {
                            Toast.makeText(AddGoodFriendTailActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AddGoodFriendTailActivity.this, "添加失败", Toast.LENGTH_SHORT).show();

                }
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }


    @Override
    protected void onPause() {
        super.onPause();
    }
}
