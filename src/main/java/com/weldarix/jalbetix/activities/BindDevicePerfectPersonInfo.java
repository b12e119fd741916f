/*
 * Collects a wearer's nickname, birthday, sex, height, weight and an optional cropped photo after
 * a device is bound, and submits them for the device serial passed in the launching Intent. Clicks
 * are routed through onClick: the birthday field opens a date picker, the sex field opens a bottom
 * picker whose choice arrives in onPick, and the photo opens a cropping screen whose bytes come
 * back in onActivityResult. submit validates the fields on the UI thread, then calls the API on a
 * background thread and posts the JSON reply to NetworkResponseHandler on the main thread. On
 * success, UpLoadIconTask uploads the photo first if one was picked, and the screen finishes with
 * result code 1003 either way.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.BottomPickerDialog;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.commons.NetWorkUtil;
import com.weldarix.jalbetix.custom_views.MyDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定设备后完善佩戴者的个人信息
 */
public class BindDevicePerfectPersonInfo extends Activity implements View.OnClickListener, BottomPickerDialog.ContentPickerListener {

    private TextView tv_title;
    private EditText et_userName;
    private TextView et_birthday;
    private EditText et_height;
    private EditText et_weight;
    private NetworkResponseHandler networkResponseHandler;
    private ImageView ivPhoto;
    /**
     * Request code for the photo-cropping screen; onActivityResult reads a photo only for this
     * code together with RESULT_OK.
     */
    public static final int REQUEST_CODE_CLIP = 1;
    /**
     * Set by onActivityResult; NetworkResponseHandler checks it to decide whether UpLoadIconTask
     * runs, and that task sends it as the upload body.
     */
    private byte[] photoData = null;// 头像图片数据
    private Handler mHandler = new Handler();
    /**
     * Built by the date picker as year-month-day without zero padding, and overwritten by submit
     * from the birthday field's text.
     */
    private String mstrBirthDay;
    /**
     * Birthday in seconds since the epoch; the picker sets it to reject future dates, and submit
     * recomputes it before sending.
     */
    private long mlongBirthday = 0;
    private BottomPickerDialog dialog;
    private TextView sex;
    /**
     * Serial of the bound device from the launching Intent's device_sn extra; shown as the title
     * and sent with the profile.
     */
    private String device_sn;
    /**
     * Logged-in user from the application object; its id and token go with both API calls, and a
     * null value makes submit's worker thread stop with a toast.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device_perfect_person_info);
        
        tv_title= (TextView) findViewById(R.id.jalbetix_bingequp_text_bindequip);
        tv_title.setText(getIntent().getStringExtra("device_sn"));
        //自身昵称
        et_userName = (EditText) findViewById(R.id.et_userName);
        //生日
        et_birthday = (TextView) findViewById(R.id.et_birthday);
        //性别
        sex = (TextView) findViewById(R.id.et_sex);
        //身高
        et_height = (EditText) findViewById(R.id.et_height);
        //体重
        et_weight = (EditText) findViewById(R.id.et_weight);
        //滚动视图
        final ScrollView mScrollView = (ScrollView) findViewById(R.id.scroll);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        ivPhoto.setOnClickListener(this);
        device_sn = getIntent().getStringExtra("device_sn");
        tv_title.setText(device_sn);
        findViewById(R.id.jalbetix_bingequp_imgbtn_goback).setVisibility(View.GONE);
        findViewById(R.id.jalbetix_bingequp_imgbtn_goback).setOnClickListener(this);
        findViewById(R.id.jalbetix_bingequp_imgbtn_complete).setOnClickListener(this);
        et_birthday.setOnClickListener(this);
        networkResponseHandler = new NetworkResponseHandler();
        user = ((MyApplication) getApplication()).getUser_2();
        // Posted through mHandler, so the scroll runs on the UI thread 100 ms after onCreate
        // returns rather than during it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(130);
            }
        }, 100);
        // One picker is reused for every click on the sex field; its title, button and options are
        // set again each time it is shown.
        dialog = new BottomPickerDialog(this);
        sex.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.jalbetix_bingequp_imgbtn_goback) {
            finish();
        } else if (vId == R.id.jalbetix_bingequp_imgbtn_complete) {
            submit();
        } else if(vId == R.id.et_birthday) {
            String birthday = String.valueOf(et_birthday.getText());
            if(birthday != null) {
                selectBirthday(birthday);
            }
        } else if(vId == R.id.iv_photo) {
            // Opens the photo screen with type 3; the cropped bytes come back through
            // onActivityResult under REQUEST_CODE_CLIP.
            Intent intent = new Intent(this, BindSettingPetPhoto.class);
            intent.putExtra("type", 3);
            startActivityForResult(intent, REQUEST_CODE_CLIP);
        } else if(vId == R.id.et_sex) {
            // The options are male then female; onPick copies the picked text into the sex field,
            // which submit maps to a number.
            dialog.show();
            dialog.setPickerListener(this);
            dialog.setTitle("性别");
            dialog.setPositiveButton("确定");
            List<String> content = new ArrayList<String>();
            content.add("男");
            content.add("女");
            dialog.setTextContent(content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CLIP && resultCode == RESULT_OK) {
            // 读取裁切好的图
            photoData = data.getBundleExtra("bun").getByteArray("photo");
            Bitmap bmp = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
            ivPhoto.setImageBitmap(bmp);
        }
    }

    /**
     * Opens a date picker preset from the given year-month-day text, or from today when the text
     * is empty, and writes the chosen date back to the field unless it lies after now.
     */
    private void selectBirthday(String strBirthday) {
        Calendar c = Calendar.getInstance();
        c.get(Calendar.YEAR);
        c.get(Calendar.MONTH);
        c.get(Calendar.DAY_OF_MONTH);

        // For text y-m-d the month part is lowered by one below, because Calendar and the picker
        // count months from 0, so a month of 3 becomes 2.
        String[] times = (strBirthday.length() > 0 ? strBirthday : c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH)).split("-");
        int iyear = Integer.valueOf(times[0]);
        int imonth = Integer.valueOf(times[1]) - 1;
        int idayOfMouth = Integer.valueOf(times[2]);
        MyDatePickerDialog dialog = new MyDatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        // The listener's month is 0-based, so one is added back before building
                        // the display text.
                        mstrBirthDay = year + "-" + (month + 1) + "-" + dayOfMonth;

                        // 将时间转换成秒值
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Reuses the Calendar that still holds the current time of day, so only
                        // the date fields change; the millisecond value is divided by 1000 to get
                        // seconds.
                        mlongBirthday = c.getTimeInMillis() / 1000;
                        // A date after now only shows an error toast and leaves the field
                        // unchanged, though mstrBirthDay and mlongBirthday keep the rejected
                        // values until submit rereads the field.
                        if ((mlongBirthday - (System.currentTimeMillis() / 1000) > 0)) {
                            Toast.makeText(BindDevicePerfectPersonInfo.this, "输入信息有误,请重新输入",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            et_birthday.setText(mstrBirthDay);
                        }
                    }
                }, iyear, imonth, idayOfMouth);

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 提交
     */
    private void submit() {
        // All fields are read on the UI thread before the worker thread starts; the thread only
        // uses these local copies and the sex code.
        String userName = et_userName.getText().toString();
        String height = et_height.getText().toString();
        String weight = et_weight.getText().toString();
        mstrBirthDay = et_birthday.getText().toString();
        final int sex;

        //将日期字符串转成时间戳
        try {
            // If parsing fails, as with an empty field, the exception is printed and mlongBirthday
            // keeps its earlier value; the empty check below then stops the submit.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(mstrBirthDay);
            mlongBirthday = date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only the exact text 女 gives 2; anything else, including an unpicked empty field, gives
        // 1.
        if(this.sex.getText().equals("女")) {
            sex = 2;
        } else {
            sex = 1;
        }
        // Checks run in the order name, birthday, height, weight, and the first empty field shows
        // its toast and ends the submit.
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(mstrBirthDay)) {
            Toast.makeText(this, "生日不能为空!", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(height)) {
            Toast.makeText(this, "身高不能为空!", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(weight)) {
            Toast.makeText(this, "体重不能为空!", Toast.LENGTH_SHORT).show();
            return;
        }

        NetWorkUtil nu = new NetWorkUtil();
        if (!nu.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络连接错误，请检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        //完成设置
        new Thread() {
            @Override
            public void run() {
                if (user == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BindDevicePerfectPersonInfo.this, "获取用户信息失败，无法完善设备信息!", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Height and weight must be whole numbers; text such as 1.7 fails here and the
                    // error toast is posted back with runOnUiThread.
                    int heightValue, weightValue;
                    try {
                        heightValue = Integer.parseInt(height);
                        weightValue = Integer.parseInt(weight);
                    } catch (NumberFormatException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BindDevicePerfectPersonInfo.this, "输入信息有误,请重新输入", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    // Sends the birthday in seconds as a string, the SIM and phone extras from the
                    // launching Intent and fixed trailing arguments; a null reply is reported as a
                    // network failure.
                    JSONObject result = ClientAPI.perfectDeviceInfoForPerson(String.valueOf(user.getId()), device_sn, getIntent().getStringExtra("SIM"), user.getToken(), null, userName, String.valueOf(mlongBirthday), sex
                            , heightValue, weightValue , getIntent().getStringExtra("phone"), 30, 120, 0, 0, "", "", "");
                    if (result == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BindDevicePerfectPersonInfo.this, "网络错误,完善设备信息失败!",Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // The handler was created on the UI thread in onCreate, so the reply's
                        // toasts and finish run on the main thread.
                        if (networkResponseHandler != null) {
                            Message msg = new Message();
                            msg.obj = result;
                            networkResponseHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 上传图片的任务类,更新设备图片
     */
    class UpLoadIconTask extends AsyncTask<Void, Void, JSONObject> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Runs only after a successful profile submit with photoData set, sending the user id,
            // token and device serial as form fields along with the photo bytes.
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("user_id", String.valueOf(user.getId()));
            param.put("token", user.getToken());
            param.put("device_sn", getIntent().getStringExtra("device_sn"));
            JSONObject object = ClientAPI.uploadIcon(ClientAPI.API_POINT_DEVICE_IMAGE, param, photoData);
            System.out.println(object);
            if (object == null) {
                return null;
            }else {
                //清除之前的缓存
                String urlPicture = ClientAPI.API_IMAGE_URL + getIntent().getStringExtra("device_sn") + ".jpg";
                ImageLoaderHelper.getImageLoader().deleteCache(urlPicture);
            }

            return object;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Finishes with result code 1003 whether or not the upload reply was null, the same
            // code used when no photo was picked.
            setResult(1003);
            finish();
        }
    }

    @Override
    public void onPick(String text) {
        // Called by the bottom picker with the chosen option text, which submit later compares to
        // pick the sex code.
        sex.setText(text);
    }


    /**
     * Created on the UI thread, so it handles replies there; it reads the first entry of the
     * reply's protocol array, treats ret equal to 1 as success and otherwise shows the entry's
     * desc text.
     */
    class NetworkResponseHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            try {
                JSONObject obj = (JSONObject) msg.obj;
                System.out.println("完善信息的结果:" + obj);
                JSONArray array = obj.optJSONArray("protocol");
                // getJSONObject throws JSONException for an empty array or a non-object first
                // entry; that exception is only printed and the screen stays open.
                JSONObject obj_protocol = array.getJSONObject(0);

                int ret = obj_protocol.optInt("ret");
                @SuppressWarnings("unused")
                int cmd = obj_protocol.optInt("cmd");
                @SuppressWarnings("unused")
                String sn = obj_protocol.optString("sn");
                String desc = obj_protocol.optString("desc");

                if (ret == 1) {
                    if (photoData != null) {
                        // The upload runs on the thread pool executor, and the task finishes the
                        // screen itself in onPostExecute.
                        new UpLoadIconTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(BindDevicePerfectPersonInfo.this, "添加成功", Toast.LENGTH_SHORT).show();
                        setResult(1003);
                        finish();
                    }
                } else {
                    Toast.makeText(BindDevicePerfectPersonInfo.this, desc, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
