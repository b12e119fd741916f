/*
 * Shows the signed-in user's friend list, grouped under letter headers, and opens a one-to-one
 * chat when a friend row is tapped. onCreate wires the add and group buttons, the letter side bar
 * and the adapter, then starts LoadTask with the user's id and token. LoadTask fetches and parses
 * the list off the main thread, publishes it in the static list field and saves id/name pairs
 * through FriendBean.addFriends. Back on the main thread it adds one ContactsIndex per distinct
 * first pinyin letter, sorts everything with ContactsSort.COMPARATOR and hands the result to the
 * adapter.
 */
package com.jalbetix.tracker.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.ActionBarActivity;
import com.weldarix.jalbetix.activities.AddGoodFriendActivity;
import com.weldarix.jalbetix.activities.SingleChatActivity;
import com.weldarix.jalbetix.beans.FriendBean;
import com.weldarix.jalbetix.beans.GoodFriendEntity;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.view.sortlistview.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 通讯录
 */
public class ContactsActivity extends ActionBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Created in onCreate before the load starts; the side bar listener and onItemClick both read
     * it and only run after onCreate has assigned it.
     */
    private ContactsServerAdapter adapter;
    private ListView listView;
    private SideBar sideBar;
    private TextView dialog;
    /**
     * Shared by every instance; each load fills a new list on the background thread and then
     * replaces this reference with it.
     */
    public static LinkedList<GoodFriendEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("通讯录");
        setContentView(R.layout.activity_contacts);

        findViewById(R.id.contacts_add).setOnClickListener(this);
        findViewById(R.id.contacts_group).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.contacts_list);
        listView.setEmptyView(findViewById(R.id.emptyview));
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A result of -1 means no row starts with the touched letter, so the list is not
                // moved.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        adapter = new ContactsServerAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        User user = User.getUser();
        // AsyncTask params are all Strings, so the numeric id is turned into text; doInBackground
        // reads params[0] as the id and params[1] as the token, so this order must be kept.
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + user.getId(),
                user.getToken());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contacts_add:
                AddGoodFriendActivity.launch(this);
                break;
            case R.id.contacts_group:
                ContactsGroupActivity.launch(this);
                break;
        }
    }

    /**
     * Takes the upper-cased first character of each pinyin name and keeps it only if an equal
     * header is not already present, since ContactsIndex.equals compares the letters. For pinyins
     * "zhang", "zhao" and "li" the result is Z and L. An empty pinyin makes substring(0, 1) throw.
     */
    private List<ContactsIndex> generateContactsIndexs(List<GoodFriendEntity> phoneContacts) {
        List<ContactsIndex> contactsIndexs = new ArrayList<ContactsIndex>();
        for (GoodFriendEntity entity : phoneContacts) {
            final String index = entity.getNamePinYin().substring(0, 1).toUpperCase(Locale.getDefault());
            ContactsIndex contactsIndex = new ContactsIndex(index);
            if (!contactsIndexs.contains(contactsIndex)) {
                contactsIndexs.add(contactsIndex);
            }
        }
        return contactsIndexs;
    }

    private List<ContactsData> generateContactsData(List<GoodFriendEntity> entities,
                                                    List<ContactsIndex> contactsIndexs) {
        List<ContactsData> contactsDatas = new ArrayList<ContactsData>();
        // Friends and headers go into one list in any order, because sortContactsData orders the
        // combined list before the adapter sees it.
        contactsDatas.addAll(entities);
        contactsDatas.addAll(contactsIndexs);
        return contactsDatas;
    }

    /**
     * Sorts in place; the wildcard lets the same method take lists of friends, headers or both.
     */
    private void sortContactsData(List<? extends ContactsSort> list) {
        Collections.sort(list, ContactsSort.COMPARATOR);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ContactsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SingleChatActivity.class);
        // getItem can also return a header row; the instanceof check means only GoodFriendEntity
        // rows open a chat.
        ContactsData item = (ContactsData) adapter.getItem(position);
        if (item instanceof GoodFriendEntity) {
            intent.putExtra("friendId", ((GoodFriendEntity) item).getFriend_id());
            intent.putExtra("friendName", item.getName());
            intent.putExtra("remark",((GoodFriendEntity) item).remark);
            startActivity(intent);
        }
    }

    class LoadTask extends AsyncTask<String, Void, List<GoodFriendEntity>> {
        @Override
        protected List<GoodFriendEntity> doInBackground(String... params) {
            // A null response makes the task return null, so onPostExecute leaves the adapter and
            // the static list as they were.
            JSONObject jsonObject = ClientAPI.goodFriendList(params[0], params[1]);
            System.out.println("好友列表数据:" + jsonObject);
            if (jsonObject == null) {
                return null;
            }
            LinkedList<GoodFriendEntity> loaded = new LinkedList<GoodFriendEntity>();
            loaded.addAll(GoodFriendEntity.parseData(jsonObject));
            // The static field is replaced here on the background thread, before onPostExecute
            // runs, so other readers can see the new list before the screen shows it.
            list = loaded;

            // 将好友信息保存在本地

            try {
                // A failure while saving locally is only logged; the loaded list is still returned
                // and shown.
                List<FriendBean> friends = new ArrayList<FriendBean>();
                for (GoodFriendEntity f : loaded) {
                    FriendBean bean = new FriendBean();
                    bean.friendName = f.getName();
                    bean.friendId = f.getFriend_id();
                    friends.add(bean);
                }
                FriendBean.addFriends(friends);
            } catch (Exception e) {
                System.out.println("保存好友信息异常::::---->" + e.getMessage());
            }

            return loaded;
        }

        @Override
        protected void onPostExecute(List<GoodFriendEntity> result) {
            // On a failed load the adapter keeps its earlier data, and the list's empty view shows
            // when there is none.
            if (result != null) {
                List<ContactsIndex> generateContactsIndexs = generateContactsIndexs(result);
                List<ContactsData> generateContactsData = generateContactsData(result,
                        generateContactsIndexs);
                sortContactsData(generateContactsData);
                adapter.setData(generateContactsData);
                // The ListView redraws only after this notification.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
