/*
 * Lets the signed-in user search for a friend, invite a phone contact by SMS, or share the app.
 * onCreate copies the user's id and token from MyApplication into the task array. The third slot
 * of that array is filled either by the search field or by a picked contact's number. A search
 * click runs MySearchTask off the main thread. It calls ClientAPI.searchGoodFriend and opens
 * AddGoodFriendTailActivity with flag 0 for each match. A RESULT_OK result with request code
 * SEND_SMS_TYPE is read as a picked contact and opens the SMS composer with an invitation text;
 * results are also passed on to the Tencent instance.
 */
package com.weldarix.jalbetix.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.contacts.ContactsMatchActivity;
import com.weldarix.jalbetix.beans.GoodFriend;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.utils.MyLog;
import com.tencent.tauth.Tencent;

import java.util.List;

import org.json.JSONObject;

public class AddGoodFriendActivity extends BaseActivity implements View.OnClickListener {
    private EditText friendName;
    private static final String APP_ID = "222222";
    private static final int SEND_SMS_TYPE = 0;
    private Handler mHandler;
    private Tencent mTencent;
    /**
     * Argument slots shared by search and SMS: [0] user id as text, [1] token, [2] search text or
     * contact number. [0] and [1] stay null when no user is stored.
     */
    private String[] task = new String[3];
    Bundle shareParams = null;
    Handler shareHandler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_good_friend);
        getWindow().setSoftInputMode(243);

        ImageView addBack = (ImageView) findViewById(R.id.good_friend_add_back);
        ImageView search = (ImageView) findViewById(R.id.good_friend_search);
        View tongXunLu = findViewById(R.id.good_friend_add_tongxunlu);
        View qq = findViewById(R.id.good_friend_add_qq);
        View weibo = findViewById(R.id.good_friend_add_weibo);
        friendName = (EditText) findViewById(R.id.good_friend_add_edit);
        addBack.setOnClickListener(this);

        tongXunLu.setOnClickListener(this);
        qq.setOnClickListener(this);
        weibo.setOnClickListener(this);
        search.setOnClickListener(this);
        Context ctxContext=getApplicationContext();
        // Bound to the application context rather than the activity; onActivityResult hands
        // results to it.
        mTencent=Tencent.createInstance(APP_ID, ctxContext);
        // Created on the main thread during onCreate, so the runnables showResult posts here run
        // on the UI thread.
        mHandler = new Handler();
        MyApplication myApplication = (MyApplication) getApplication();
        User user = myApplication.getUser_2();
        // Without a stored user only a log line is written, and any later search sends null id and
        // token.
        if (user != null) {
            task[0] = user.getId() + "";
            task[1] = user.getToken();
        } else {
            MyLog.i("", "-----------------------------数值为空");
        }
    }

    @Override
    public void onClick(View v) {
        // Read on every click, even for buttons that ignore it; trimming turns "  bob " into "bob"
        // and makes all-space input count as empty.
        String friend_name = friendName.getText().toString().trim();
        switch (v.getId()) {
            case R.id.good_friend_add_back:
                finish();
                break;
            case R.id.good_friend_add_tongxunlu:
                ContactsMatchActivity.launch(this);
                break;
            case R.id.good_friend_add_weibo:
                doShareToWeixin();
                break;
            case R.id.good_friend_search:
                if (friend_name.equals("")) {
                    Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    task[2] = friend_name;
                    // Each task gets its own copy of the array, so it reads the text of the
                    // click that started it.
                    new MySearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task.clone());

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code SEND_SMS_TYPE (0) is handled; every other result goes
        // straight to the Tencent and superclass forwarding at the end.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SEND_SMS_TYPE:
                        if (data != null) {
                            String phoneNumber1 = null;
                            // 得到contentprovider返回的数据。
                            Uri contactData = data.getData();
                            if (contactData != null) {
                                // managedQuery hands this cursor's lifecycle to the activity,
                                // while numberCursor below comes from a plain query and is closed
                                // explicitly.
                                Cursor cursor = managedQuery(contactData, null, null, null, null);
                                if (cursor.moveToFirst()) {
                                    String hasPhone = cursor.getString(cursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                                    String contactId = cursor.getString(cursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

                                    // HAS_PHONE_NUMBER is "1" when the contact has at least one
                                    // number; any other value skips the number lookup.
                                    boolean isNumber = hasPhone.equalsIgnoreCase("1") ? true
                                            : false;
                                    boolean vaildNum = Boolean.parseBoolean(isNumber + "");
                                    if (vaildNum) {
                                        // 根据联系人id查询出该联系人的电话号码。
                                        Cursor numberCursor = getContentResolver().query(
                                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null,
                                                null);
                                        // Each row overwrites phoneNumber1 and the title, so a
                                        // contact with numbers A then B ends with B shown and B
                                        // receiving the SMS.
                                        while (numberCursor.moveToNext()) {
                                            phoneNumber1 = numberCursor
                                                    .getString(numberCursor
                                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                            setTitle(phoneNumber1);
                                        }
                                        numberCursor.close();
                                    }

                                }
                                // With no number found, phoneNumber1 stays null and is passed on
                                // to sendSmsWithBody unchanged.
                                task[2] = phoneNumber1;
                                String content = "我正在使用时尚定位软件——凯步关爱，一起来试试吧!安卓下载地址:http://www.download.example/down.myapp.com/app.apk苹果下载地址:https://itunes.apple.com/us/app/kai-bu-guan-ai/id808768393?ls=1&mt=8";
                                sendSmsWithBody(this, task[2], content);
                            } else {
                                // These early returns also skip the Tencent and super forwarding
                                // below.
                                return;
                            }

                        } else {
                            return;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Runs for every result that gets this far, so the Tencent SDK sees its own request codes
        // as well as the contact pick.
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the system SMS composer addressed to the receiver via an smsto: URI with the text
     * prefilled in the "sms_body" extra; the message is not sent until the user confirms.
     */
    public void sendSmsWithBody(Context context, String strSmsReceiver,
                                String strSmsBody) {
        Intent intentMms = new Intent(Intent.ACTION_SENDTO);
        intentMms.setData(Uri.parse("smsto:" + strSmsReceiver));
        intentMms.putExtra("sms_body", strSmsBody);
        context.startActivity(intentMms);
    }

    /**
     * Sends the invitation text as a plain-text ACTION_SEND aimed at one fixed activity of another
     * installed app rather than through a chooser.
     */
    private void share() {
        Intent getImageFromAllFile = new Intent(Intent.ACTION_SEND);
        getImageFromAllFile.setType("text/plain");
        getImageFromAllFile.putExtra(Intent.EXTRA_TEXT, "您的好友还没有注册赶快通知它吧！！！！安卓下载地址:http://www.download.example/down.myapp.com/app.apk苹果下载地址:https://itunes.apple.com/us/app/kai-bu-guan-ai/id808768393?ls=1&mt=8");

        try {
            // createPackageContext throws NameNotFoundException when that package is absent; if
            // the package exists but the named activity cannot be started,
            // ActivityNotFoundException is thrown instead. Both paths show the same toast.
            Context otherContext = createPackageContext("com.sina.weibo",
                    Context.CONTEXT_IGNORE_SECURITY);
            getImageFromAllFile.setClassName(otherContext,
                    "com.sina.weibo.EditActivity");
            startActivity(getImageFromAllFile);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "您的手机没有安装新浪微博客户端", Toast.LENGTH_LONG)
                    .show();
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "您的手机没有安装新浪微博客户端", Toast.LENGTH_LONG)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh Bundle of share fields (title, image, target link, summary, site, app name)
     * on each call.
     */
    private Bundle getShareBundle() {
        Bundle params = new Bundle();
        params.putString("title", "凯步关爱");
        params.putString("imageUrl", "http://img3.cache.netease.com/photo/0005/2013-03-07/8PBKS8G400BV0005.jpg");
        params.putString("targetUrl", "http://www.download.example/down.myapp.com/app.apk");
        params.putString("summary", "我正在凯步关爱软件，一起加入吧");
        params.putString("site", "2222");
        params.putString("appName", "凯步关爱");
        return params;
    }



    private void doShareToWeixin() {
    }

    /**
     * Maps a share callback name to feedback on the UI thread through mHandler: "onComplete" shows
     * success, "onCancel" shows nothing, any other value shows the missing-client toast; msg must
     * be non-null.
     */
    private void showResult(final String base, final String msg) {
        mHandler.post(new Runnable() {
            public void run() {
                if (msg.equals("onComplete")) {
                    Toast.makeText(AddGoodFriendActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                } else if (msg.equals("onCancel")) {
                } else {
                    Toast.makeText(AddGoodFriendActivity.this, "您的手机未安装QQ客户端", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Starts this screen from any context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AddGoodFriendActivity.class);
        context.startActivity(intent);
    }


    /**
     * Expects a copy of the task array: params[0] is the id, params[1] the token, params[2] the
     * search text. Note that the API receives them in the order 0, 2, 1.
     */
    class MySearchTask extends AsyncTask<String, Void, List<GoodFriend>> {
        @Override
        protected List<GoodFriend> doInBackground(String... params) {

            // ClientAPI signals failure with null, which ends the task with null and is shown as
            // "not registered" in onPostExecute.
            JSONObject jsonObject = ClientAPI.searchGoodFriend(params[0], params[2], params[1]);
            if (jsonObject == null) {
                return null;
            }
            System.out.println("jsonObject" + jsonObject);

            List<GoodFriend> result = GoodFriend.parseYanZhengJson(jsonObject);


            return result;
        }


        @Override
        protected void onPostExecute(List<GoodFriend> result) {
            super.onPostExecute(result);
            // A null or empty list shows the not-registered toast. Otherwise each non-null match
            // starts its own detail screen with flag 0, so two matches stack two screens, and a
            // null entry in the list shows the toast instead.
            if (result != null && result.size() > 0) {
                for (GoodFriend goodFriend : result) {
                    if (goodFriend != null) {
                        Intent intent = new Intent(AddGoodFriendActivity.this, AddGoodFriendTailActivity.class);
                        intent.putExtra("user", goodFriend.getIcon());
                        intent.putExtra("id", goodFriend.getId());
                        intent.putExtra("name", goodFriend.getName());
                        intent.putExtra("flag",0);
                        startActivity(intent);
                    } else {
                        Toast.makeText(AddGoodFriendActivity.this, "该用户没有注册", Toast.LENGTH_SHORT).show();

                    }
                }
            } else {
                Toast.makeText(AddGoodFriendActivity.this, "该用户没有注册", Toast.LENGTH_SHORT).show();
            }
        }


    }
}
