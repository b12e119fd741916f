/*
 * Settings screen for one circle, identified by the circleId and circleName intent extras together
 * with the signed-in user's id and token taken from the application object. On create it loads the
 * member list in the background into a grid, and after parsing it appends two action entries after
 * the real members. Saving a new circle name sends it to the server and restores the label if the
 * server rejects it, while the nickname is edited locally only. Leaving goes through a
 * confirmation dialog and a background task. Every exit via back returns the current circle name
 * to the caller.
 */
package com.weldarix.jalbetix.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.android.common.task.LeaveCircleTask;
import com.weldarix.jalbetix.adapters.GroupSettingMembersAdapter;
import com.weldarix.jalbetix.beans.GroupSettingMemberBean;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.custom_views.GoodFriendNameDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe 圈子设置页面
 */
public class CircleSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for the add-member screen. onActivityResult reloads members only when this code
     * comes back with result 2.
     */
    public static final int REQ_ADD_MEMBER = 0X001;
    public static final int REQ_MODIFY_INFO = 0X002;
    /**
     * Result code set when the user has left the circle, just before this screen finishes.
     */
    public static final int RESPONSE_EXIT_GROUP = 0X003;

    private TextView tv_groupName;
    /**
     * Defaults to 0 when the circleId extra is absent; it is sent to the server as a decimal
     * string.
     */
    private long groupId ;
    private TextView tv_nick;
    private GridView gv_members;
    private String user_id;
    private String token;
    private GroupSettingMembersAdapter membersAdapter;
    /**
     * Shared with the adapter: loadGroupMembers clears and refills this same list, so the grid
     * shows it directly.
     */
    private List<GroupSettingMemberBean> members = new ArrayList<GroupSettingMemberBean>();
    private GoodFriendNameDialog dialogCircleSetting;
    private GoodFriendNameDialog dialogNick;
    private String circleName;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_setting);

        gv_members = (GridView) findViewById(R.id.gv_members);

        MyApplication application = (MyApplication) getApplication();
        // user_id and token go with every server call below, so a user must already be stored in
        // the application before this screen opens.
        User user = application.getUser_2();
        user_id = String.valueOf(user.getId());
        token = user.getToken();
        Intent intent = getIntent();
        groupId = intent.getLongExtra("circleId" ,0L);
        circleName = intent.getStringExtra("circleName");
        TextView tv_title = (TextView) findViewById(R.id.textView1);
        tv_title.setText(circleName);
        tv_groupName = (TextView) findViewById(R.id.tv_groupName);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_groupName.setOnClickListener(this);
        tv_nick.setOnClickListener(this);


        ImageView circleSettingBack = (ImageView) findViewById(R.id.circle_setting_back);
        circleSettingBack.setOnClickListener(this);

        Button txt_leave_Circle = (Button) findViewById(R.id.txt_leave_Circle);
        txt_leave_Circle.setOnClickListener(this);

        tv_groupName.setText(circleName);
        CheckBox message_refuse_disturb = (CheckBox) findViewById(R.id.message_refuse_disturb);
        message_refuse_disturb.setOnCheckedChangeListener(this);

        membersAdapter = new GroupSettingMembersAdapter(this, members);
        gv_members.setAdapter(membersAdapter);
        loadGroupMembers();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_setting_back:
                back();
                break;
            case R.id.tv_groupName:
                editGroupName();
                break;
            case R.id.tv_nick:
                eidtNick();
                break;

            case R.id.txt_leave_Circle:
                showDialog();
                break;
        }
    }

    /**
     * Saving a non-empty nickname only replaces tv_nick's text. An empty one keeps the dialog open
     * and shows a toast.
     */
    private void eidtNick() {
        dialogNick = new GoodFriendNameDialog(this, R.style.MyDialog, new CallBackDeviceSettingListener() {
            @Override
            public void onclick(View v, String str) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        dialogNick.dismiss();
                        break;
                    case R.id.btn_save:
                        if (TextUtils.isEmpty(str)) {
                            Toast.makeText(CircleSettingActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            dialogNick.dismiss();
                            tv_nick.setText(str);
                        }
                        break;

                }

            }
        });
        // The dialog is prefilled with the label's current text.
        dialogNick.setMsg("编辑昵称", tv_nick.getText().toString());
        dialogNick.show();
    }

    private void editGroupName(){

        // An empty name keeps the dialog open with a toast; a non-empty one closes the dialog and
        // starts the update.
        dialogCircleSetting = new GoodFriendNameDialog(this, R.style.MyDialog, new CallBackDeviceSettingListener() {
            @Override
            public void onclick(View v, final String str) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        dialogCircleSetting.dismiss();

                        break;

                    case R.id.btn_save:
                        if (TextUtils.isEmpty(str)) {
                            Toast.makeText(CircleSettingActivity.this, "圈子名称不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            dialogCircleSetting.dismiss();
                            // The label changes before the server call and is restored unless the
                            // server accepts the new name (ret 1).
                            final String oldName = tv_groupName.getText().toString();
                            tv_groupName.setText(str);
                            // Runs on the thread pool executor, so it can proceed alongside the
                            // member load rather than queue behind it on the serial executor.
                            new AsyncTask<Void, Void, JSONObject>(){


                                @Override
                                protected JSONObject doInBackground(Void... params) {
                                    // str is captured as final, so the background thread sends
                                    // exactly the text the user saved.
                                    return ClientAPI.updateClusterName(user_id,token, String.valueOf(groupId),str);
                                }

                                @Override
                                protected void onPostExecute(JSONObject result) {
                                    System.out.println("修改的结果---->"+ result);
                                    // Any missing level counts as failure: a null result, no
                                    // protocol array, or an empty array. Example: a reply of
                                    // {"protocol":[{"ret":0,"desc":"d"}]} restores oldName and
                                    // toasts d, while ret 1 keeps the new label and shows nothing.
                                    JSONArray protocol = result == null ? null : result.optJSONArray("protocol");
                                    JSONObject first = protocol == null ? null : protocol.optJSONObject(0);
                                    if (first == null || first.optInt("ret") != 1) {
                                        tv_groupName.setText(oldName);
                                        Toast.makeText(CircleSettingActivity.this,
                                                first == null ? "修改圈子名称失败!" : first.optString("desc"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        break;

                }

            }
        });
        dialogCircleSetting.setMsg("编辑圈子名称", tv_groupName.getText().toString());
        dialogCircleSetting.show();
    }

    private void back() {
        Intent data = new Intent();
        data.putExtra("circleName", tv_groupName.getText().toString());
        // Result code 321 carries the label's current text under circleName, so the caller can
        // pick up a rename made here.
        setResult(321, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is routed through back(), so the caller gets the same result as
        // from the on-screen back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setMessage("确定要退出圈子吗?");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // user_id is passed in both the first and the last id positions. On ret 1 the
                // screen returns RESPONSE_EXIT_GROUP and closes; any other ret keeps it open and
                // shows desc.
                new LeaveCircleTask(CircleSettingActivity.this, user_id, token, String.valueOf(groupId), user_id, new LeaveCircleTask.LeaveCircleCallback() {
                    @Override
                    public void getLeaveCircleCallback(int ret, String desc) {
                        if(ret == 1){
                            setResult(RESPONSE_EXIT_GROUP);
                            finish();
                        }else{
                            Toast.makeText(CircleSettingActivity.this,desc,Toast.LENGTH_SHORT).show();
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        return super.onTouchEvent(event);
    }

    /**
     * 加载圈子成员信息
     */
    private void loadGroupMembers() {
        new AsyncTask<Void, Void, JSONObject>() {
            protected JSONObject doInBackground(Void... params) {
                return ClientAPI.selectClusterAllUser(user_id, token, String.valueOf(groupId));
            }

            protected void onPostExecute(JSONObject result) {
                // Clearing and notifying first empties the grid immediately, so a failed load
                // shows no stale members.
                members.clear();
                membersAdapter.notifyDataSetChanged();
                if (result == null) {
                    Toast.makeText(CircleSettingActivity.this, "加载圈子失败!", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray protocol = result.optJSONArray("protocol");
                    if (protocol!=null) {

                        // Only the first protocol object is read; its member array holds one
                        // object per circle member.
                        JSONObject json_protocol = protocol.optJSONObject(0);
                        if(json_protocol != null){
                            JSONArray member = json_protocol.optJSONArray("member");
                            for (int i = 0; i < member.length(); i++) {
                                JSONObject memberObject = member.optJSONObject(i);
                                if(memberObject!=null){
                                    GroupSettingMemberBean bean = new GroupSettingMemberBean();

                                    bean.groupId = memberObject.optInt("groupId");
                                    bean.forbid = memberObject.optString("forbid");
                                    bean.nickName = memberObject.optString("nickName");
                                    bean.userId = memberObject.optInt("userId");
                                    members.add(bean);
                                    // user_id is the decimal form of the signed-in user's id. For
                                    // example, user 42 matches the member whose userId is 42, and
                                    // that member's nickName fills tv_nick.
                                    if (bean.userId == Long.parseLong(user_id)) {
                                        tv_nick.setText(bean.nickName);
                                    }
                                }
                            }
                            // Two entries that are not members follow the real ones: groupId -1
                            // labelled 删除, then groupId -2 labelled 添加. A circle with three
                            // members therefore yields five grid cells.
                            GroupSettingMemberBean bean_delete = new GroupSettingMemberBean();
                            bean_delete.groupId = -1;
                            bean_delete.nickName = "删除";
                            members.add(bean_delete);

                            GroupSettingMemberBean bean_add = new GroupSettingMemberBean();
                            bean_add.nickName = "添加";
                            bean_add.groupId = -2;
                            members.add(bean_add);

                            // A new adapter is built over the same list and set on the grid.
                            membersAdapter = new GroupSettingMembersAdapter(CircleSettingActivity.this, members);
                            gv_members.setAdapter(membersAdapter);
                        }

                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        switch (arg0.getId()) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add-member request with result code 2 triggers a reload; every other result is
        // ignored.
        if (requestCode == REQ_ADD_MEMBER && resultCode == 2) {
            loadGroupMembers();
        }
    }
}
