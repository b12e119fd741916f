/*
 * Shows the signed-in user's friends in a swipeable list, each row with a remark or name, an
 * avatar and the last chat message with that friend. The list is reloaded each time the fragment
 * resumes. loadData puts the user id and token into the shared task array, and MyTask fetches the
 * friends on a pool thread, stores their names and ids through FriendBean, then refills list on
 * the UI thread. Swiping a row reveals delete and settings buttons. Delete sends a request through
 * MyTask1 that reuses the id and token already in task, and settings opens a management screen
 * whose OK result triggers a reload. Tapping a row opens a one-to-one chat.
 */
package com.weldarix.jalbetix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weltevio.swipemenulistview.SwipeMenu;
import com.weltevio.swipemenulistview.SwipeMenuCreator;
import com.weltevio.swipemenulistview.SwipeMenuItem;
import com.weltevio.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldarix.jalbetix.activities.GoodFriendManageActivity;
import com.weldarix.jalbetix.activities.SingleChatActivity;
import com.weldarix.jalbetix.beans.FriendBean;
import com.weldarix.jalbetix.beans.GoodFriendEntity;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.message.SingleChatMessage;
import com.weldarix.jalbetix.utils.HttpUtils;
import com.weldarix.jalbetix.utils.MyLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//好友的Fragment
public class GoodFriendListFragment extends Fragment {
   //展示好友信息的Listview
    private SwipeMenuListView lv_friend;
    /**
     * Reads list directly, so every change to list must be followed by notifyDataSetChanged on the
     * UI thread.
     */
    private MyAdapter adapter;
    /**
     * Backing data for the adapter: created empty in onCreateView, refilled in place by
     * MyTask.onPostExecute and shrunk by MyTask1.onPostExecute.
     */
    private List<GoodFriendEntity> list;
    //存储要操作的数据内容
    private String[] task;
    /**
     * Request code for the settings screen; onActivityResult reloads only when this code comes
     * back with RESULT_OK.
     */
    private int REQUESTCode=2;
    //位置
    private int prePostion;
    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public GoodFriendListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_good_friend, container, false);
        lv_friend = (SwipeMenuListView) view.findViewById(R.id.lv_friend);
        //存储要操作的数据内容
         task=new String[3];
        // Starts empty, so the list shows no rows until the loadData call from onResume completes.
        list=new ArrayList<>();
        lv_friend.setOnMenuItemClickListener(menuItemCliCkListener);
        lv_friend.setMenuCreator(swipeMenuCreator);
        lv_friend.setOnItemClickListener(friendListItemClick);
        adapter = new MyAdapter();
        // The adapter is attached before any data exists; rows appear once MyTask delivers its
        // result.
        lv_friend.setAdapter(adapter);


        return view;
    }

    /**
     * Opens the chat screen with the tapped friend's id, name and remark as the extras "friendId",
     * "friendName" and "remark"; position indexes list directly.
     */
    private AdapterView.OnItemClickListener friendListItemClick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent=new Intent(getActivity(),SingleChatActivity.class);
            intent.putExtra("friendId",list.get(position).getFriend_id());
            intent.putExtra("friendName",list.get(position).getName());
            intent.putExtra("remark", list.get(position).remark);
            startActivity(intent);
        }
    };

    /**
     * Adds two buttons to every row in a fixed order: index 0 is delete and index 1 is settings,
     * which is the order menuItemCliCkListener relies on.
     */
    private SwipeMenuCreator swipeMenuCreator=new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {

            //创建一个滑动的条目
            SwipeMenuItem item = new SwipeMenuItem(getActivity());
            item.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
            // The 90dp width goes through dp2px so buttons keep the same physical size; at density
            // 3.0 this is 270 px.
            item.setWidth(dp2px(90));
            item.setTitle("删除");
            item.setTitleColor(Color.WHITE);
            item.setTitleSize(15);
            menu.addMenuItem(item);


            SwipeMenuItem optionItem = new SwipeMenuItem(getActivity());
            optionItem.setBackground(new ColorDrawable(getResources().getColor(R.color.textcolor_drakgray)));
            optionItem.setWidth(dp2px(90));
            optionItem.setTitle("设置");
            optionItem.setTitleColor(Color.WHITE);
            optionItem.setTitleSize(15);
            menu.addMenuItem(optionItem);

        }
    };

    private SwipeMenuListView.OnMenuItemClickListener menuItemCliCkListener=new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

            //请求的url
            String url="";
            // index is the position of the tapped button within the row's menu, matching the order
            // used in swipeMenuCreator.
            if(index==0){
                // The id is captured now so MyTask1 can find the right row later, even if list
                // changes while the request runs.
                long friend_id =list.get(position).getFriend_id(); //删除的朋友的ID
                task[2]=friend_id+"";
                // The row position is kept. MyTask1 drops the row by friend id once the server
                // confirms.
                prePostion=position;
                // task[0] and task[1] must already hold the user id and token from the last
                // loadData; for user 7 and friend 42 the query reads
                // user_id=7&friend_id=42&token=<token>.
                url=ClientAPI.API_DELETE_GOODFRIEND+"user_id="+task[0]+"&friend_id="+task[2]+"&token="+task[1];
                MyTask1 myTask1=new MyTask1();
                myTask1.friendId=friend_id;
                // Runs on the thread pool, so the request can run alongside other AsyncTasks
                // instead of waiting in the default serial queue.
                myTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url);

            }else if(index==1){
                long friend_id =list.get(position).getFriend_id(); //设置的朋友的ID
                Intent intent1=new Intent(getActivity(),GoodFriendManageActivity.class);
                intent1.putExtra("friend_id",friend_id);
                // The result returns to onActivityResult with REQUESTCode.
                startActivityForResult(intent1,REQUESTCode);
            }

            return false;
        }
    };
    /**
     * Without a user on the application object nothing is requested and list keeps its previous
     * contents.
     */
    private void loadData(){
        //判断用户是否登录
        MyApplication myApplication = (MyApplication) getActivity().getApplication();
        User user = myApplication.getUser_2();
        //取出用户的信息值，通过这些值去请求数据显示

        if (user != null) {

            // task holds the user id at index 0, the token at index 1, and at index 2 the friend
            // id of the most recent delete.
            task[0]=user.getId()+"";
            task[1]=user.getToken();
            MyTask myTask = new MyTask();
            // The whole array is passed; MyTask reads only params[0] and params[1].
            myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);
        }else{
            MyLog.i("","-----------------------------数值为空");
        }

    }
        @Override
    public void onResume() {
        // Reloads each time the fragment becomes visible again, for example after returning from a
        // chat.
        super.onResume();
        loadData();
    }

    class MyAdapter extends BaseAdapter {

        /**
         * Loads and shows each avatar asynchronously into the row's image view.
         */
        private ImageLoader imageLoader = ImageLoader.getInstance();


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, not the friend id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View ret;
            if (convertView == null) {

                ret = LayoutInflater.from(getActivity()).inflate(R.layout.good_friend_item, parent, false);
            } else {
                //使用缓存布局加快速度
                ret = convertView;

            }
            ViewHolder viewHolder = (ViewHolder) ret.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.ImageView = (ImageView) ret.findViewById(R.id.good_friend_circleImageView);
                viewHolder.name= (TextView) ret.findViewById(R.id.good_friend_device_name);
                viewHolder.deviceShare = (TextView) ret.findViewById(R.id.good_friend_content);
            }

            //设置信息
            String remark = list.get(position).remark;
            // The remark replaces the name only when it is non-empty and is not the literal text
            // "null", which is treated as missing.
            if(!TextUtils.isEmpty(remark) && !(remark.equals("null"))){
                viewHolder.name.setText(list.get(position).remark);
            }else {
                viewHolder.name.setText(list.get(position).getName());
            }
            //设置头像
            String url = ClientAPI.API_IMAGE_URL + "user_" + list.get(position).getFriend_id() + ".jpg";
            // The avatar address is built from the friend id; for friend 42 it is API_IMAGE_URL
            // followed by "user_42.jpg".
            imageLoader.displayImage(url, viewHolder.ImageView);

            //显示和朋友的聊天内容
            final TextView tv_shareContent = viewHolder.deviceShare;
            final long friendId = list.get(position).getFriend_id();
            // Tags the text view with the friend it is showing, so a late result for a recycled
            // row can be recognised.
            tv_shareContent.setTag(friendId);
            // Clears the text so a reused row does not show the previous friend's message while
            // the new one loads.
            tv_shareContent.setText("");
            AsyncTask<Void, Void, String> task1 = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Looks up the last stored message between the current user and this friend
                    // off the main thread; no message gives an empty string.
                    long userId = MyApplication.getInstance().getUser_2().getId();
                    SingleChatMessage message = SingleChatMessage.getLastMessage(userId, friendId);
                    if(message == null){
                        return "";
                    }
                    return message.content;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // If the row was reused for another friend before the lookup ended, the tag no
                    // longer matches and the stale text is dropped.
                    if (!Long.valueOf(friendId).equals(tv_shareContent.getTag())) {
                        return;
                    }
                    // Emoji codes in the message are turned into displayable content by
                    // EmojiFragment.getEmojiContent.
                    tv_shareContent.setText(EmojiFragment.getEmojiContent(getActivity(),s));
                }
            };
            task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return ret;
        }


    }

    /**
     * Fetches the friend list with params[0] as user id and params[1] as token; a null response
     * returns null, which leaves the shown list unchanged.
     */
    class MyTask extends AsyncTask<String, Void, List<GoodFriendEntity>> {

        @Override
        protected List<GoodFriendEntity> doInBackground(String... params) {
            JSONObject jsonObject = ClientAPI.goodFriendList(params[0], params[1]);
            System.out.println("好友列表数据:"+jsonObject);
            if (jsonObject == null) {
                return null;
            }
            if (list == null) {
                list = new LinkedList<GoodFriendEntity>();
            }
            //解析数据
            List<GoodFriendEntity> data = GoodFriendEntity.parseData(jsonObject);
            //保存到数据库
            try {
                // Saving is wrapped so that a failure here is only logged and the parsed data is
                // still returned for display.
                List<FriendBean> friends = new ArrayList<FriendBean>();
                for (GoodFriendEntity f : data) {
                    FriendBean friend = new FriendBean();
                    friend.friendName = f.getName();
                    friend.friendId = f.getFriend_id();
                    friends.add(friend);
                }
                FriendBean.addFriends(friends);
            }catch (Exception e){
                System.out.println("保存好友信息异常::::---->"+e.getMessage());
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<GoodFriendEntity> result) {
            if (result != null) {
                // clear then addAll keeps the same list instance that the adapter reads.
                list.clear();
                list.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches a row's avatar, name and last-message views.
     */
    static class ViewHolder {
        public ImageView ImageView;
        public TextView name;
        public TextView deviceShare;
    }

    /**
     * Converts density-independent pixels to pixels for this screen, truncating toward zero.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Sends the delete request for friendId, which the caller sets before execute. The result is
     * the parsed response, or null when offline, when the response is empty or when it is not
     * valid JSON.
     */
    class MyTask1 extends AsyncTask<String, Void, JSONObject> {
        private JSONObject obj;
        private long friendId;
        @Override
        protected JSONObject doInBackground(String... params) {
            boolean netWorkAvailable = NetWorkAvailable();
            if (netWorkAvailable) {
                // The response body is decoded as UTF-8.
                String msg = HttpUtils.downloadString(params[0], "UTF-8");
                try {
                    if (!TextUtils.isEmpty(msg)) {
                        obj = new JSONObject(msg);
                        if (obj == null) {
                            return null;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //Toast只能在主线程显示
                final Activity activity = getActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return obj;
        }
        /**
         * The network counts as available only when there is an active network and it reports
         * itself available.
         */
        private boolean NetWorkAvailable() {
            ConnectivityManager connectivity = (ConnectivityManager) getActivity()
                    .getSystemService(getActivity().CONNECTIVITY_SERVICE);
            boolean available = false;
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    available = true;
                }
            }
            return available;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsonObject != null) {

               //解析到返回值
                try {
                    // A "ret" of 1 means the server deleted the friend, and its "desc" text is
                    // shown to the user.
                    int ret=jsonObject.getInt("ret");
                    if(ret==1){
                        Toast.makeText(getActivity(),jsonObject.getString("desc"),Toast.LENGTH_SHORT).show();
                        //移除数据
                        for (int i = list.size() - 1; i >= 0; i--) {
                            // Walking backwards lets removal skip nothing, so every row with this
                            // friend id is dropped.
                            if (list.get(i).getFriend_id() == friendId) {
                                list.remove(i);
                            }
                        }
                        //更新ListView
                        adapter.notifyDataSetChanged();

                    }else{
                        // Any other "ret" value is shown as a failed delete; a missing "ret" ends
                        // in the JSONException handler with no message.
                        Toast.makeText(getActivity(),"删除失败",Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings screen's result is handled here, and only RESULT_OK reloads the list.
        if(requestCode==REQUESTCode){
            //重新加载数据
            if(resultCode== Activity.RESULT_OK){
              loadData();
            }

        }

    }



}
