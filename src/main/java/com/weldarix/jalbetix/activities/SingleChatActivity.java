/*
 * One-to-one chat with the friend named by the extras. onCreate registers with AppManager and as a
 * MessageController chat listener. It then loads the stored conversation on a background thread,
 * marking each unread message and the friend's summary Message row as read in one transaction.
 * Typed text (type 1) and a picked location (type 6) both go through send, which shows the
 * message, updates or creates the summary row, and hands the message to FriendMessageSender.
 * Incoming messages arrive through onReceiveSingleMessage, and the chatting flag follows resume
 * and pause.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.adapters.SingleChatAdpter;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.tasks.FriendMessageSender;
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

/**
 * 好友聊天界面（与圈子聊天 MultiChatActivity 同一布局）
 * extras: friendId(long), friendName, remark
 */
public class SingleChatActivity extends BaseActivity implements ChatListener {

    /**
     * Request code for the location picker, matched again in onActivityResult.
     */
    private static final int REQUEST_LOCATION = 3;

    private long friendId;
    private String friendName;
    /**
     * Read once when the activity object is constructed; send and its sender task use this user.
     */
    private User user = MyApplication.getInstance().getUser_2();
    private MessageController msgController = MessageController.getInstance();
    /**
     * The same list the adapter shows; every change to it is followed by notifyDataSetChanged.
     */
    private List<SingleChatMessage> messageData = new ArrayList<>();
    private SingleChatAdpter chatAdapter;
    private ListView lv_chatList;
    private EditText et_content;
    private View faceContains;
    private EmojiFragment faceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_chat);
        AppManager.getAppManager().addAction(1, this);

        // 0 if the extra is missing.
        friendId = getIntent().getLongExtra("friendId", 0);
        friendName = getIntent().getStringExtra("friendName");
        String remark = getIntent().getStringExtra("remark");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(remark) || "null".equals(remark) ? friendName : remark);

        lv_chatList = (ListView) findViewById(R.id.lv_chatList);
        et_content = (EditText) findViewById(R.id.et_content);
        faceContains = findViewById(R.id.lin_chat_choose);
        chatAdapter = new SingleChatAdpter(this, messageData, String.valueOf(friendId));
        lv_chatList.setAdapter(chatAdapter);

        et_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faceContains.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field sends nothing; text made only of spaces is still sent.
                if (!TextUtils.isEmpty(et_content.getText())) {
                    send(et_content.getText().toString(), 1);
                    et_content.setText("");
                }
            }
        });
        findViewById(R.id.btn_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleChatActivity.this, CurrentLocationActivity.class);
                intent.putExtra("singleChat", "9");
                intent.putExtra("userId", friendId);
                // The picker's result comes back to onActivityResult under REQUEST_LOCATION, with
                // lat, lng and address extras.
                startActivityForResult(intent, REQUEST_LOCATION);
            }
        });

        // Paired with removeChatListener in onDestroy.
        msgController.addChatListener(this);
        //读取聊天记录并标记为已读
        new AsyncTask<Void, Void, List<SingleChatMessage>>() {
            @Override
            protected List<SingleChatMessage> doInBackground(Void... params) {
                // Runs in doInBackground, so the database reads and saves stay off the UI thread.
                List<SingleChatMessage> result = msgController.getSingleChatMesssage(friendId);
                try {
                    // One transaction commits all the saves together; endTransaction in finally
                    // rolls back if setTransactionSuccessful was not reached.
                    ActiveAndroid.beginTransaction();
                    for (SingleChatMessage msg : result) {
                        if (msg.hasRead == 0) {
                            msg.hasRead = 1;
                            msg.save();
                        }
                    }
                    // The type-1 summary row for this friend, the same row that send writes.
                    Message comMsg = Message.find(friendId, 1);
                    if (comMsg != null) {
                        comMsg.hasRead = 1;
                        comMsg.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
                return result;
            }

            @Override
            protected void onPostExecute(List<SingleChatMessage> result) {
                messageData.clear();
                messageData.addAll(result);
                chatAdapter.notifyDataSetChanged();
                // Scrolls to the newest message at the bottom.
                lv_chatList.setSelection(messageData.size());
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller is told a chat is on screen while this activity is in the foreground;
        // onPause clears the flag.
        msgController.setChating(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        msgController.setChating(false);
    }

    @Override
    protected void onDestroy() {
        // Without this, the controller would keep a reference to the destroyed activity and call
        // into it.
        msgController.removeChatListener(this);
        super.onDestroy();
    }

    /**
     * 显示并发出一条消息（FriendMessageSender 保存并发送），同时更新会话列表
     */
    private void send(String content, int type) {
        SingleChatMessage msg = new SingleChatMessage();
        msg.senderId = friendId;
        msg.senderType = 1;
        msg.type = type;
        // Own messages are stored as already read.
        msg.hasRead = 1;
        msg.content = content;
        // The same timestamp becomes the summary row's receiveTime below.
        msg.sendTime = System.currentTimeMillis();
        msg.userId = user.getId();
        // The message appears on screen before the network send, without waiting for it.
        messageData.add(msg);
        chatAdapter.notifyDataSetChanged();
        lv_chatList.setSelection(messageData.size());

        // Reuses this friend's summary row when one exists, so repeated sends update one row with
        // the newest content and time instead of adding more.
        Message comMsg = Message.find(friendId, 1);
        if (comMsg == null)
            comMsg = new Message();
        comMsg.type = 1;
        comMsg.hasRead = 1;
        comMsg.content = content;
        comMsg.receiveTime = msg.sendTime;
        comMsg.msgId = friendId;
        comMsg.title = friendName;
        comMsg.userId = user.getId();
        comMsg.save();

        // Arguments in order: own id, token, friend id, content, and type as a string.
        new FriendMessageSender(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(user.getId()),
                user.getToken(), String.valueOf(friendId), content, String.valueOf(type));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed location pick sends. For example, lat 22.5, lng 114.05 and address A
        // become the content "22.5,114.05,A" with type 6; a missing address is appended as the
        // text null.
        if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK) {
            // 6: 自己的位置，内容 "纬度,经度,地址"
            send(data.getDoubleExtra("lat", 0) + "," + data.getDoubleExtra("lng", 0) + "," + data.getStringExtra("address"), 6);
        }
    }

    @Override
    public void onReceiveSingleMessage(SingleChatMessage msg) {
        // Only messages from the friend on screen are taken here; others are ignored.
        if (msg.senderId != friendId)
            return;
        // Already seen on screen, so it is stored as read right away.
        msg.hasRead = 1;
        msg.save();
        messageData.add(msg);
        chatAdapter.notifyDataSetChanged();
        lv_chatList.setSelection(messageData.size());
    }

    @Override
    public void onReceiveMultiMessage(MultiChatMeesage msg) {
    }

    public void btnBack_Click(View view) {
        finish();
    }

    /**
     * 好友设置
     */
    public void btnSet_Click(View view) {
        GoodFriendManageActivity.launch(this, friendId);
    }

    /**
     * 表情面板的开关，选中的表情插入到光标处
     */
    public void btnSelectFace_Click(View view) {
        // A second tap on the face button closes the open panel.
        if (faceContains.getVisibility() == View.VISIBLE) {
            faceContains.setVisibility(View.GONE);
            return;
        }
        faceContains.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_content.getWindowToken(), 0);
        // The fragment and its listener are created only once; later opens just toggle visibility.
        if (faceFragment == null) {
            faceFragment = new EmojiFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.lin_chat_choose, faceFragment).commit();
            faceFragment.setListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The tapped cell's "text" entry on the fragment's current page identifies the
                    // emoji.
                    String text = (String) faceFragment.emojis.get(faceFragment.page).get(position).get("text");
                    // With no cursor, getSelectionStart returns -1, so Math.max inserts the emoji
                    // at the start.
                    et_content.getText().insert(Math.max(et_content.getSelectionStart(), 0),
                            EmojiFragment.getEmojiContent(SingleChatActivity.this, text));
                }
            });
        }
    }
}
