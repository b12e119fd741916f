/*
 * Runs the group chat for one circle whose id and name come from intent extras. On each resume it
 * clears the shown messages, loads the circle's history in the background, marks unread messages
 * and the circle's type 2 conversation entry as read in one ActiveAndroid transaction, and then
 * shows the result. Sending text or a picked location builds a MultiChatMeesage, creates or
 * updates the type 2 conversation entry with the latest content, hands the message to
 * MessageController and appends it to the list. Group messages pushed through ChatListener,
 * registered from onCreate until onDestroy, are shown only when their groupId matches this circle.
 * An emoji panel fragment is added on first use and inserts emoji text at the cursor.
 */
package com.weldarix.jalbetix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.adapters.MultiChatAdapter;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.commons.AppManager;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.fragments.EmojiFragment;
import com.weldarix.jalbetix.message.ChatListener;
import com.weldarix.jalbetix.message.Message;
import com.weldarix.jalbetix.message.MessageController;
import com.weldarix.jalbetix.message.MultiChatMeesage;
import com.weldarix.jalbetix.message.SingleChatMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *多人聊天界面
 */
public class MultiChatActivity extends BaseActivity implements ChatListener {

    private MultiChatAdapter chatAdapter;

    /**
     * Backing list of the chat adapter; it is cleared and refilled in place, never replaced.
     */
    private List<MultiChatMeesage> messageData = new ArrayList<>();

    /**
     * Stays 0 when the intent carries no circleId extra.
     */
    private long circleId;//当前聊天组的ID
    private String circleName;

    private MessageController msgController = MessageController.getInstance();
    /**
     * Read when the activity object is constructed, before onCreate.
     */
    private User user = MyApplication.getInstance().getUser_2();

    private TextView tv_title;
    private ListView lv_chatList;
    private EditText et_content;
    private View btn_send;
    private FrameLayout faceContains;
    /**
     * Set after the emoji fragment is first added, so the panel is built only once.
     */
    private boolean hasInitFace;

    private int  flag = 1;

    /**
     * Filled from the location picker result and joined into the location message content.
     */
    private Double lat;
    private Double lng;
    private String address;

    /**
     * Request code for the location picker; the settings screen uses 2, so onActivityResult can
     * tell the two results apart.
     */
    private int REQUESTCODE = 3;

    private int typeFlag = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_chat);

        // Joins task group 1, the same group the message list uses.
        AppManager.getAppManager().addAction(1,this);


        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_chatList = (ListView) findViewById(R.id.lv_chatList);
        et_content = (EditText) findViewById(R.id.et_content);
        faceContains = (FrameLayout) findViewById(R.id.lin_chat_choose);
        btn_send = findViewById(R.id.btn_send);

        // Registered in onCreate and removed only in onDestroy, so messages for this circle are
        // still appended while the screen is paused.
        msgController.addChatListener(this);

        chatAdapter = new MultiChatAdapter(this,messageData);

        lv_chatList.setAdapter(chatAdapter);

        //获取圈圈名称
        Intent intent = getIntent();
        circleId = intent.getLongExtra("circleId",0);
        circleName = intent.getStringExtra("circleName");
        tv_title.setText(circleName);
        // Gaining focus or being tapped hides the emoji panel, so the keyboard and the panel are
        // not shown together.
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus)
                    faceContains.setVisibility(View.GONE);
            }
        });
        et_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faceContains.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btn_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MultiChatActivity.this,CurrentLocationActivity.class);
                intent.putExtra("circleName",circleName);
                startActivityForResult(intent, REQUESTCODE);

            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only rejects zero length, so text of only spaces is still
                // sent.
                if(!TextUtils.isEmpty(et_content.getText())) {
                        // The text is taken and the input cleared before the message is sent.
                        final String text = et_content.getText().toString();
                        et_content.setText("");

                        new AsyncTask<Void, Void, MultiChatMeesage>() {
                            @Override
                            protected MultiChatMeesage doInBackground(Void... params) {
                                // Built and saved off the UI thread; type 1 marks plain text,
                                // while the location path below uses type 3.
                                MultiChatMeesage msg = new MultiChatMeesage();

                                msg.senderId = user.getId();
                                msg.sendTime = System.currentTimeMillis();
                                msg.type = 1;
                                msg.content = text;
                                msg.groupId = circleId;
                                msg.senderType = 1;
                                // A message sent from here counts as read at once.
                                msg.hasRead = 1;
                                msg.userId = user.getId();

                                //保存到消息列表
                                Message comMsg = Message.find(msg.groupId, 2); //根据Id查找消息
                                if (comMsg == null)
                                    comMsg = new Message();

                                comMsg.type = 2;
                                comMsg.hasRead = 1;
                                comMsg.content = msg.content;
                                comMsg.receiveTime = msg.sendTime;
                                comMsg.msgId = msg.groupId;
                                comMsg.title = circleName;
                                comMsg.userId = user.getId();
                                // The conversation entry is saved before sendMessage, so the
                                // preview is updated even before the send returns.
                                comMsg.save();

                                msgController.sendMessage(msg);
                                return msg;
                            }

                            @Override
                            protected void onPostExecute(MultiChatMeesage msg) {

                                //更新显示界面
                                messageData.add(msg);
                                chatAdapter.notifyDataSetChanged();
                                listScrollBottom();
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {


            // setText inside afterTextChanged triggers this watcher again; while this flag is
            // false the nested call skips the emoji conversion and the cycle stops.
            private boolean hasChanged = true;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(TextUtils.isEmpty(s.toString())){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text after deletion skips conversion and only resets flag.
                if(TextUtils.isEmpty(s.toString())){
                    flag = 1;

                }
                else if(hasChanged) {

                    String content = et_content.getText().toString();
                    hasChanged = false;//防止递归调用
                    // The selection is read before setText, which resets the cursor, and then
                    // restored on the converted text.
                    int start = et_content.getSelectionStart();
                    int end = et_content.getSelectionEnd();

                    // Rewrites the whole input through EmojiFragment.getEmojiContent each time the
                    // text changes.
                    et_content.setText(EmojiFragment.getEmojiContent(MultiChatActivity.this, content));
                    et_content.setSelection(start, end);

                    hasChanged = true;
                    flag = 2;
                    if (flag == 2) {
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取聊天信息
        if(messageData != null) {
            messageData.clear();
            chatAdapter.notifyDataSetChanged();
        }

        new AsyncTask<Void,Void,List<MultiChatMeesage>>(){

            @Override
            protected List<MultiChatMeesage> doInBackground(Void... params) {
                List<MultiChatMeesage> result = msgController.getMultiChatMessage(circleId); //获取聊天内容


                //将未读消息标记为已读
                try {
                    // All read-flag updates go into one transaction; if any step throws,
                    // setTransactionSuccessful is skipped and endTransaction in finally rolls the
                    // changes back.
                    ActiveAndroid.beginTransaction();
                    if (result != null) {
                        for (MultiChatMeesage msg : result) {
                            if (msg.hasRead == 0) {
                                msg.hasRead = 1;
                                msg.save();
                            }
                        }
                    }

                    //设置会话已读
                    Message comMsg = Message.find(circleId, 2); //根据Id查找消息
                    // Without a stored conversation entry for this circle there is nothing to mark
                    // read.
                    if (comMsg != null) {
                        comMsg.hasRead = 1;
                        comMsg.save();
                    }

                    ActiveAndroid.setTransactionSuccessful();
                }catch (Exception e){e.printStackTrace();}
                finally {
                    ActiveAndroid.endTransaction();
                }

                // The loaded list is returned even when the read-flag transaction failed.
                return result;
            }

            @Override
            protected void onPostExecute(List<MultiChatMeesage> multiChatMessages) {

                // Added after the clear made in onResume, so the list holds one copy of the
                // history.
                messageData.addAll(multiChatMessages);
                chatAdapter.notifyDataSetChanged();
                listScrollBottom();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removed here to match the registration made in onCreate.
        msgController.removeChatListener(this);
        super.onDestroy();
    }



    /**
     * 返回
     * @param view
     */
    public void btnBack_Click(View view){
        finish();
    }

    /**
     * 设置群
     * @param view
     */
    public void btnSet_Click(View view){
        Intent intent_setting = new Intent(getApplicationContext(), CircleSettingActivity.class);
        intent_setting.putExtra("circleId",circleId);
        intent_setting.putExtra("circleName",circleName);

        // Request code 2 is checked in onActivityResult.
        startActivityForResult(intent_setting,2); //2表示请求码，在onActivityResult中进行判断
    }

    /**
     * 处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 2){
            //从设置界面返回
            if(resultCode == 3){
                // Result 3 from settings is passed on to this screen's caller as result 2 and this
                // screen closes.
                setResult(2);
                finish();
            }
            else if(resultCode == 321){
                //圈名修改了
                String circleName = data.getStringExtra("circleName");
                if(!TextUtils.isEmpty(circleName)){
                    // An empty name leaves the old title shown.
                    tv_title.setText(circleName);
                }
            }
        }
        // Only a successful result from the location picker sends a location message; the fallback
        // values passed to getDoubleExtra apply when an extra is missing.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            lat = data.getDoubleExtra("lat", 39.983401);
            lng = data.getDoubleExtra("lng", 116.352817);
            address = data.getStringExtra("address");

            typeFlag = 1;

            new AsyncTask<Void,Void,MultiChatMeesage>(){
                @Override
                protected MultiChatMeesage doInBackground(Void... params) {
                    MultiChatMeesage msg = new MultiChatMeesage();

                    msg.senderId = user.getId();
                    msg.sendTime = System.currentTimeMillis();
                    msg.type = 3;
                    // Content is latitude, longitude and address joined by commas, for example
                    // "31.2,121.5,Some Street"; a null address is appended as the text null.
                    msg.content = String.valueOf(lat) + "," + String.valueOf(lng) + "," + address;
                    msg.groupId = circleId;
                    msg.senderType = 1;
                    msg.hasRead = 1;
                    msg.userId = user.getId();

                    // Same lookup and update of the circle's conversation entry as the text send
                    // path.
                    Message comMsg = Message.find(msg.groupId, 2); //根据Id查找消息
                    if (comMsg == null)
                        comMsg = new Message();

                    comMsg.type = 2;
                    comMsg.hasRead = 1;
                    comMsg.content = msg.content;
                    comMsg.receiveTime = msg.sendTime;
                    comMsg.msgId = msg.groupId;
                    comMsg.title = circleName;
                    comMsg.userId = user.getId();
                    comMsg.save();
                    msgController.sendMessage(msg);
                    return msg;
                }

                @Override
                protected void onPostExecute(MultiChatMeesage msg) {
                    //更新显示界面
                    messageData.add(msg);
                    chatAdapter.notifyDataSetChanged();
                    // The input is cleared after a location send as well.
                    et_content.setText("");

                    listScrollBottom();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 接收新的消息
     * @param msg
     */
    @Override
    public void onReceiveSingleMessage(SingleChatMessage msg) {

    }

    @Override
    public void onReceiveMultiMessage(MultiChatMeesage msg) {
            // Messages for other circles are ignored here and do not reach this screen's list.
            if (msg.groupId != circleId) return; // 只显示本圈子的消息
            messageData.add(msg);
            // Saved as read because it is shown on screen at once.
            msg.hasRead = 1;
            msg.save();
            chatAdapter.notifyDataSetChanged();
            listScrollBottom();
    }

    private void listScrollBottom(){
        // Posted so it runs after the list has laid out the rows that were just added.
        lv_chatList.post(new Runnable() {
            @Override
            public void run() {
                lv_chatList.requestFocus();
                // The position just past the last index brings the newest message into view.
                lv_chatList.setSelection(messageData.size());
                // Focusing the input would hide the emoji panel through its focus listener, so
                // focus moves there only while the panel is hidden.
                if(faceContains.getVisibility() != View.VISIBLE)
                    et_content.requestFocus();
            }
        });
    }

    /**
     * 表情选择
     */
    public void btnSelectFace_Click(View view) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromInputMethod(et_content.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Toggles the panel: a hidden panel is shown, with the fragment added on first use and the
        // keyboard hidden; a shown panel is hidden.
        if (faceContains.getVisibility() == View.GONE) {

            faceContains.setVisibility(View.VISIBLE);
            if (!hasInitFace) {
                initFaceContains();
                hasInitFace = true;
            }
            //强制隐藏软键盘

            hideInputMethod();
        } else {
            faceContains.setVisibility(View.GONE);
        }
    }

    private void initFaceContains() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        final EmojiFragment faceFragment = new EmojiFragment();
        // The fragment is placed into the same container that faceContains shows and hides.
        transaction.replace(R.id.lin_chat_choose, faceFragment);
        transaction.commit();

        faceFragment.setListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long id) {
                // Picks the tapped emoji from the page the fragment is currently showing; the
                // entry's text value is what gets inserted.
                Map<String, Object> map = faceFragment.emojis.get(faceFragment.page).get(pos);
                // Selection ends can be -1 when the input has no cursor, so they are clamped to 0.
                int selectionStart = Math.max(et_content.getSelectionStart(),0);
                int selectionEnd = Math.max(et_content.getSelectionEnd(),0);
                String str = (String) map.get("text");
                // Min and max allow for a reversed selection; start 5 and end 2 replace characters
                // 2 to 5 with the emoji text.
                et_content.getText().replace(Math.min(selectionStart, selectionEnd),
                        Math.max(selectionStart, selectionEnd), str,0,str.length());
            }
        });
    }


    /**
     * 隐藏软键盘
     */
    private void hideInputMethod(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard by the panel's window token, which is the same window as the input.
        imm.hideSoftInputFromWindow(faceContains.getWindowToken(), 0);
    }

}
