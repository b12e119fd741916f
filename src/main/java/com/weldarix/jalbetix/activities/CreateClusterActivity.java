/*
 * Lets the user pick friends from a list, either to create a new group or, when the intent's
 * isAddMember flag is set, to add them to the existing group named by group_id. onCreate reads the
 * intent extras and binds the views. It then builds the adapter over SourceDateList and loads the
 * friend list from the server on a background thread. Friends whose id is in the intent's ids list
 * start checked. The adapter reports each selection change to onSelectChanged, which rebuilds the
 * avatar strip and the comma-separated selectUserIds string that the submit button sends. Typing
 * in the search field filters the list through filterData.
 */
package com.weldarix.jalbetix.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.android.common.task.CreateClusterTask;
import com.weldarix.jalbetix.beans.CreateClusterUser;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.view.sortlistview.PinyinComparator;
import com.weldarix.jalbetix.view.sortlistview.SideBar;
import com.weldarix.jalbetix.view.sortlistview.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建组 | 添加组员
 */
public class CreateClusterActivity extends BaseActivity implements View.OnClickListener, TextWatcher, SortAdapter.SelectChangedLister {

    private View layout_selectList;
    private LinearLayout layout_selectUserList;
    private SideBar sideBar;
    private TextView dialog;
    private ListView lv_userList;
    private SortAdapter adapter;
    private EditText createClusterSearch;
    private View layout_search, btn_search, btn_searchCancel;

    /**
     * Ids of users already in the group, passed in by the caller; may be null, in which case
     * containerKey matches nothing. Listed users with these ids start checked and are left out of
     * selectUserIds.
     */
    private ArrayList<Integer> ids;
    private PinyinComparator pinyinComparator;
    private MyApplication application;
    private boolean isAddMember = false;
    /**
     * Comma-separated ids of newly selected users, rebuilt by onSelectChanged; empty when nothing
     * new is selected, and this is the value the submit button sends.
     */
    private String selectUserIds = "";
    private String group_id;
    /**
     * Result code set after members were added, which lets the caller tell a successful add from a
     * plain back press.
     */
    public static final int RESULT_ADD_MEMBER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_cluster);
        isAddMember = getIntent().getBooleanExtra("isAddMember", false);
        group_id = getIntent().getStringExtra("group_id");
        // Must be read before loadUsers runs, since loadUsers uses it to pre-check existing
        // members.
        ids=getIntent().getIntegerArrayListExtra("ids");
        initViews();

        // initView creates the comparator and adapter that loadUsers' onPostExecute uses, so it
        // has to run before the load starts.
        initView();

        loadUsers();
    }

    private void initViews() {

        TextView title = (TextView) findViewById(R.id.title);
        if (isAddMember) {
            title.setText("添加好友");
        }
        layout_selectList = findViewById(R.id.create_cluster_friend_list);
        layout_selectUserList = (LinearLayout) findViewById(R.id.create_cluster_friend_list_left);
        createClusterSearch = (EditText) findViewById(R.id.create_cluster_search);
        layout_search = findViewById(R.id.layout_search);
        btn_searchCancel = findViewById(R.id.btn_searchCancel);
        btn_search = findViewById(R.id.btn_search);

        ImageView createClusterBack = (ImageView) findViewById(R.id.create_cluster_back);
        View createClusterSubmit = findViewById(R.id.create_cluster_submit);
        createClusterSearch.addTextChangedListener(this);
        createClusterBack.setOnClickListener(this);
        createClusterSubmit.setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);


        application = (MyApplication) getApplication();

        // Closing the search bar passes null to filterData, which restores the full list.
        btn_searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_search.setVisibility(View.GONE);
                filterData(null);
            }
        });
        // This replaces the activity that was set as btn_search's listener above, since a view
        // keeps only the last listener set; taps here just reveal the search bar.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_search.setVisibility(View.VISIBLE);
            }
        });

    }

    private void loadUsers() {
        // Fetches the friend list off the main thread with the logged-in user's id and token, then
        // refills SourceDateList on the main thread.
        new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                User user = MyApplication.getInstance().getUser_2();
               return  ClientAPI.goodFriendList("" + user.getId(), user.getToken());

            }

            @Override
            protected void onPostExecute(JSONObject result) {
               System.out.println("加载的好友列表－－－－>"+result);
                List<CreateClusterUser> tmpUsers = CreateClusterUser.parseClusterUser(result);
                    // Each friend whose id is in ids is marked checked before the list is shown.
                    for(CreateClusterUser createClusterUser:tmpUsers){
                        if(containerKey(createClusterUser.getId())){
                            createClusterUser.setChecked(true);
                        }
                    }
                if (tmpUsers != null) {
                    SourceDateList.clear();
                    SourceDateList.addAll(tmpUsers);
                    // The refilled list is sorted by PinyinComparator before the adapter is told
                    // to redraw.
                    Collections.sort(SourceDateList, pinyinComparator);
                    adapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen; submit takes one of two server paths depending on isAddMember.
        switch (v.getId()) {
            case R.id.btn_search:

                String str_friend = createClusterSearch.getText().toString();
                if (TextUtils.isEmpty(str_friend)) {
                    Toast.makeText(CreateClusterActivity.this, "好友名字不能为空!", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.create_cluster_back:
                CreateClusterActivity.this.finish();
                break;
            case R.id.create_cluster_submit:
                if (isAddMember) {
                    // Adds the selected users to the existing group group_id on a background
                    // thread.
                    new AsyncTask<Void, Void, JSONObject>() {

                        @Override
                        protected JSONObject doInBackground(Void... params) {
                            MyApplication app = (MyApplication) getApplication();
                            User user = app.getUser_2();
                            String friendsId = selectUserIds;
                            System.out.println("组员的ID----->:" + friendsId);
                            return ClientAPI.addClusterUser(user.getId() + "", user.getToken(), group_id, friendsId);
                        }

                        @Override
                        protected void onPostExecute(JSONObject jsonObject) {
                            // The reply carries an array named protocol whose first item holds ret
                            // and desc. desc is always shown, and only ret 1 counts as success. A
                            // reply without that array lands in the JSONException branch and shows
                            // the generic error.
                            try {
                                JSONObject firstItem = jsonObject.getJSONArray("protocol").optJSONObject(0);
                                if (firstItem != null) {
                                    int ret = firstItem.optInt("ret");
                                    String desc = firstItem.optString("desc");
                                    Toast.makeText(CreateClusterActivity.this, desc, Toast.LENGTH_SHORT).show();
                                    if (ret == 1) {
                                        // Sets RESULT_ADD_MEMBER before finishing, which lets the
                                        // caller tell this outcome apart.
                                        setResult(RESULT_ADD_MEMBER);
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(CreateClusterActivity.this, "服务异常！", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(CreateClusterActivity.this, "服务异常！", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Creates a new group from the selected ids; the task runs on the thread pool
                    // and reports back through getCreateClusterInfo.
                    String group_member = selectUserIds;
                    System.out.println("组员的ID----->:" + group_member);
                    User user = application.getUser_2();
                    CreateClusterTask task = new CreateClusterTask(user.getId() + "", user.getToken(), group_member, "2", "2", "2", new CreateClusterTask.CreateClusterCallBack() {
                        @Override
                        public void getCreateClusterInfo(JSONObject json) {
                            try {
                                JSONObject firstItem = json.getJSONArray("protocol").optJSONObject(0);
                                if (firstItem != null) {
                                    int ret = firstItem.optInt("ret");
                                    String desc = firstItem.optString("desc");
                                    Toast.makeText(CreateClusterActivity.this, desc, Toast.LENGTH_SHORT).show();
                                    // Unlike the add path, success here finishes without setting a
                                    // result code.
                                    if (ret == 1) {
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(CreateClusterActivity.this, "服务异常！", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(CreateClusterActivity.this, "服务异常！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                }

                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(createClusterSearch.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //当EditText内容改变调用的方法
        filterData(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onSelectChanged() {
        // The adapter's selection maps each chosen user id to that user's avatar bitmap.
        HashMap<Long, Bitmap> selectUsers = adapter.getSelect();
        // With nothing selected, the strip is hidden and the id string is emptied.
        if (selectUsers.size() == 0) {
            selectUserIds = "";
            layout_selectList.setVisibility(View.GONE);
        } else {

            layout_selectList.setVisibility(View.VISIBLE);
            Iterator<Long> iterator = selectUsers.keySet().iterator();
            // The strip and the id string are rebuilt from scratch on each change, so they mirror
            // the current selection rather than accumulate.
            layout_selectUserList.removeAllViews();

            selectUserIds = "";

            LayoutInflater inflater = LayoutInflater.from(this);

            // Every selected user gets an avatar, but existing members are not added to the id
            // string. Example: a selection of 5, 7 and 9 with ids [7] builds "5,9," in the map's
            // iteration order.
            while (iterator.hasNext()) {
                Long key = iterator.next();
                ImageView iv = (ImageView) inflater.inflate(R.layout.image_createcircle, layout_selectUserList, false);
                iv.setImageBitmap(selectUsers.get(key));
                if(!containerKey(key)){
                    selectUserIds += key + ",";
                }
                layout_selectUserList.addView(iv);
            }

            // Drops the trailing comma, turning "5,9," into "5,9". When every selected user was
            // already a member, the string stays empty and is left as is.
            if (!TextUtils.isEmpty(selectUserIds) && selectUserIds.length() > 1) {
                selectUserIds = selectUserIds.substring(0, selectUserIds.length() - 1);
            }
        }
    }

    /**
     * Scans ids linearly and returns true on the first match; returns false when ids is null or
     * holds no match.
     */
    private boolean containerKey(Long key) {
        if(ids!=null){
            for(Integer integer:ids){
                // The Integer unboxes and widens to long, so the values compare numerically rather
                // than by reference.
                if(integer==key.longValue()){
                    return true;
                }
            }
        }
        return false;
    }

    private List<CreateClusterUser> SourceDateList = new ArrayList<CreateClusterUser>();

    /**
     * Sets up the pinyin comparator, the letter side bar and the adapter. It must run before
     * loadUsers or filterData, since both use adapter and pinyinComparator.
     */
    private void initView() {
        // 按拼音排序的比较器
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The adapter gives -1 when no listed name falls under the touched letter, and the
                // list then stays where it is.
                if (position != -1) {
                    lv_userList.setSelection(position);
                }

            }
        });

        lv_userList = (ListView) findViewById(R.id.lv_userList);
        Collections.sort(SourceDateList, pinyinComparator);
        // Passing this activity as the listener is how the adapter reaches onSelectChanged.
        adapter = new SortAdapter(this, SourceDateList, this);
        lv_userList.setAdapter(adapter);

    }

    /**
     * Empty or null input shows the full list. Otherwise it keeps users whose name or nick
     * contains the text as a case-sensitive substring; for example, "an" matches the nick "Dan"
     * but not "ANNA". The result is re-sorted and handed to the adapter.
     */
    private void filterData(String filterStr) {
        List<CreateClusterUser> filterDateList = new ArrayList<CreateClusterUser>();
        if (TextUtils.isEmpty(filterStr)) {
            // The source list itself is passed on here, so the sort below also reorders
            // SourceDateList.
            filterDateList = SourceDateList;
        } else {
            for (CreateClusterUser sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (sortModel.getName().contains(filterStr) || sortModel.getNick().contains(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    /**
     * Starts the activity without extras, so it opens in create mode with no existing member ids.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CreateClusterActivity.class);
        context.startActivity(intent);
    }


}
