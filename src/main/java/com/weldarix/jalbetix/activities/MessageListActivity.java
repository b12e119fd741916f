/*
 * Shows the user's conversation entries (Message records) in a swipe-to-delete list, reloading
 * them from the shared MessageController on a background thread each time the screen resumes.
 * Between onResume and onPause it is registered as both message and chat listener, so incoming
 * traffic adds entries or refreshes their preview text in place. Tapping an entry opens a screen
 * chosen by its type. Swiping reveals one delete action that removes the stored record in the
 * background and then drops the matching row.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weltevio.swipemenulistview.SwipeMenu;
import com.weltevio.swipemenulistview.SwipeMenuCreator;
import com.weltevio.swipemenulistview.SwipeMenuItem;
import com.weltevio.swipemenulistview.SwipeMenuListView;
import com.weldarix.jalbetix.adapters.MessageListAdapterX;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.commons.AppManager;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.message.ChatListener;
import com.weldarix.jalbetix.message.Message;
import com.weldarix.jalbetix.message.MessageController;
import com.weldarix.jalbetix.message.MessageReceivedListener;
import com.weldarix.jalbetix.message.MultiChatMeesage;
import com.weldarix.jalbetix.message.SingleChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 *消息列表
 */
public class MessageListActivity extends BaseActivity implements MessageReceivedListener,ChatListener{

    private SwipeMenuListView lv_message;
    private MessageListAdapterX msgAdapter;
    /**
     * Same controller instance that the chat screens use to send and deliver messages.
     */
    private MessageController msgController = MessageController.getInstance();
    /**
     * The adapter is built on this exact list, so it is only cleared and refilled, never
     * reassigned; each change needs notifyDataSetChanged to show.
     */
    private List<Message> messageData = new ArrayList<>();
    private User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        // Joins task group 1, the group that the back button and onBackPressed close through
        // finishTask(1).
        AppManager.getAppManager().addAction(1, this);

        // Read once here; the delete task later passes its id.
        user = MyApplication.getInstance().getUser_2();

        lv_message = (SwipeMenuListView) findViewById(R.id.lv_message);
        ImageView backImageView = (ImageView) findViewById(R.id.aml_back_img);


        ImageView homeImageViewMessage = (ImageView) findViewById(R.id.aml_top_right_img);
        homeImageViewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MessageListActivity.this,
                        MainActivity.class);
                startActivity(intent);
                // Finishing after the start keeps this screen from staying under the main screen.
                finish();
            }
        });
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishTask(1);
            }
        });

        //设置适配器
        msgAdapter = new MessageListAdapterX(this,messageData);
        lv_message.setAdapter(msgAdapter);
        lv_message.setMenuCreator(swipeMenuCreator);


        lv_message.setOnItemClickListener(msgItemClick);
        lv_message.setOnMenuItemClickListener(menuItemCliCkListener);
        lv_message.setOnMenuItemClickListener(menuItemCliCkListener);
        lv_message.setEmptyView(findViewById(R.id.emptyview));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed in onPause, so nothing arrives while paused; the reload
        // below picks up whatever came in meanwhile.
        msgController.addMessageReceivedListener(this);
        msgController.addChatListener(this);
        new AsyncTask<Void,Void,List<Message>>(){

            @Override
            protected List<Message> doInBackground(Void... params) {

                return msgController.getMessages();
            }

            @Override
            protected void onPostExecute(List<Message> messages) {
                // Cleared and refilled inside onPostExecute so the adapter's list changes only on
                // the UI thread.
                messageData.clear();

                messageData.addAll(messages);

                msgAdapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPause() {
        super.onPause();
        msgController.removeMessageReceivedListener(this);
        msgController.removeChatListener(this);
    }

    /**
     * 点击条目，跳转到不同的界面
     */
    private AdapterView.OnItemClickListener msgItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The row position indexes messageData directly, since the adapter shows that list one
            // to one.
            Message currentMeesage = messageData.get(position);

            int messageType = currentMeesage.type;

            System.out.println("我是种类哦"+messageType);

            // Type 4 is matched by its literal below; any other type leaves intent null, so the
            // tap opens nothing.
            final int CHAT = 1,CIRCLE = 2;

            Intent intent = null;

            switch (messageType){
                case  CHAT://跳转到单聊界面
                    intent = new Intent(MessageListActivity.this,SingleChatActivity.class);
                    // msgId holds the friend's id for type 1 entries and the circle's id for type
                    // 2 entries.
                    intent.putExtra("friendId",currentMeesage.msgId);
                    intent.putExtra("friendName",currentMeesage.title);

                    currentMeesage.save();

                    break;

                case CIRCLE: //跳转到圈圈界面
                    intent = new Intent(MessageListActivity.this,MultiChatActivity.class);
                    intent.putExtra("circleId",currentMeesage.msgId);
                    intent.putExtra("circleName",currentMeesage.title);

                    break;
                case 4: //跳转好友验证界面
                    intent = new Intent(MessageListActivity.this,FriendAuthListActivity.class);
                    break;
            }
            if(intent != null)
                startActivity(intent);
        }
    };

    @Override
    public void onReceiveMessage(Message msg) {
        if(msg != null) {
            System.out.println("MessageList里收到了消息："+msg.content);
            // Chat and circle entries are appended without a duplicate check; the two chat
            // callbacks call this only after finding no matching entry.
            if(msg.type == 1 || msg.type == 2){
                messageData.add(msg);
            } else if(msg.type == 4){
                // At most one type 4 entry is kept: a new request is dropped while any type 4
                // entry is already listed.
                boolean hasAuth = false;
                for (Message item : messageData) {
                    if (item.type == 4) {
                        hasAuth = true;
                    }
                }

                if(!hasAuth) {
                    //有新的好友请求信息
                        messageData.add(msg);
                }
            }
        }
        // Runs even when msg is null, which happens when a chat callback's lookup finds no stored
        // entry.
        msgAdapter.notifyDataSetChanged();

    }


    /**
     * 滑出按钮
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
            // For example, at density 2.0 the 90 dp button is 180 px wide.
            deleteItem.setWidth(dp2px(90));
            deleteItem.setTitleSize(15);
            deleteItem.setTitleColor(Color.WHITE);
            deleteItem.setTitle("删除");
            menu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuListView.OnMenuItemClickListener menuItemCliCkListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Index 0 is the only item the creator adds, the delete button.
            switch (index) {
                case 0:
                    // The entry is captured now because the list may change before the background
                    // delete completes.
                    final Message msg = messageData.get(position);
                    final int itemPosition = position;
                    new AsyncTask<Void,Void,Boolean>(){
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            // Runs off the UI thread; a false result leaves the row in place and
                            // shows a toast instead.
                            return Message.deleteMessage(user.getId(),msg.msgId,msg.type);
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            if(!aBoolean){
                                Toast.makeText(MessageListActivity.this, "删除消息失败！", Toast.LENGTH_SHORT).show();
                            }else {
                                // The list may have been reloaded or shrunk while the delete ran,
                                // so the entry is found again by its id and type.
                                for (int i = 0; i < messageData.size(); i++) {
                                    Message item = messageData.get(i);
                                    if (item.msgId == msg.msgId && item.type == msg.type) {
                                        messageData.remove(i);
                                        msgAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    break;
            }
            return false;
        }
    };



    /**
     * 滑出按钮单位转换
     */
    private int dp2px(int dp) {
        // applyDimension returns a float and the cast truncates: 90 dp at density 1.33 gives
        // 119.7, so 119 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onReceiveSingleMessage(SingleChatMessage msg) {
        // Refreshes the preview text of the friend's chat entry. A chat with no entry yet is added
        // from the stored conversation.
        boolean found = false;
        for (Message item : messageData) {
            // The loop does not stop at the first hit, so every matching entry gets the new
            // preview text.
            if(item.msgId == msg.senderId && item.type == 1){
                item.content = msg.content;
                found = true;
            }
        }
        // Message.find may return null; onReceiveMessage ignores null and only refreshes the list.
        if (!found) onReceiveMessage(Message.find(msg.senderId, 1));
        msgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReceiveMultiMessage(MultiChatMeesage msg) {
        boolean found = false;
        for (Message item : messageData) {
            // Group entries are matched by type 2 and a msgId equal to the message's groupId.
            if(item.msgId == msg.groupId && item.type == 2){
                item.content = msg.content;
                found = true;
            }
        }
        if (!found) onReceiveMessage(Message.find(msg.groupId, 2));
        msgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back closes task group 1 through AppManager instead of only finishing this screen.
        AppManager.getAppManager().finishTask(1);
    }
}
