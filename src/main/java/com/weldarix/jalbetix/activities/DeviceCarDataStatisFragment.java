/*
 * Shows driving statistics for one device (total distance, average speed, usage time and overspeed
 * count) over a chosen day, the last seven days or the current month. Each tab or date control
 * computes a begin and end time in milliseconds and passes it to loadData. loadData fetches the
 * figures on a background thread through ClientAPI, fills the summary views and, for week and
 * month, builds per-day rows through DataAdapter. currentCalendar holds the day being shown, so
 * the previous and next buttons step from it. The device comes from the hosting activity's intent
 * extra "device" and must be present when the view is created.
 */
package com.weldarix.jalbetix.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.CalendarDialog;
import com.jalbetix.tracker.component.CustomShareBoard;
import com.jalbetix.tracker.utils.TimeUtils;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.beans.VehicleStatisticsBean;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.commons.StringUtils;
import com.weldarix.jalbetix.custom_views.CustomCalendarView;
import com.weldarix.jalbetix.fragments.ScreenShotTools;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCarDataStatisFragment extends Fragment implements View.OnClickListener {
    private TextView statisData;
    private TextView averageSpeed;
    private TextView useTime;
    private TextView overSpeedTimes;
    private String deviceSN;
    private Device device;
    private View dateNext, datePre, calendar;
    private LinearLayout statisDataContainer;
    private View statisDataBg;
    /**
     * Midnight at the start of the day shown in day mode. It is replaced by each loadDay call and
     * changed in place by loadPreDay and loadNextDay; week and month use local calendars, so they
     * leave it untouched.
     */
    private Calendar currentCalendar;
    private TextView date;
    private TextView txt_notice;
    private View selectTab;
    private View root;
    /**
     * The latest statistics request. A new loadData call cancels it with cancel(false), which does
     * not interrupt doInBackground but stops the old task's onPostExecute from running, so a slow
     * earlier response cannot overwrite newer figures.
     */
    private AsyncTask<Void, Void, JSONObject> loadTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_device_car_data_statis, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept so showDialog can find the scroll content to capture later.
        root = view;

        selectTab = view.findViewById(R.id.select_tab);

        view.findViewById(R.id.select_tab_today).setOnClickListener(this);
        view.findViewById(R.id.select_tab_week).setOnClickListener(this);
        view.findViewById(R.id.select_tab_month).setOnClickListener(this);
        view.findViewById(R.id.device_header_back).setOnClickListener(this);
        datePre = view.findViewById(R.id.date_pre);
        datePre.setOnClickListener(this);
        dateNext = view.findViewById(R.id.date_next);
        dateNext.setOnClickListener(this);
        calendar = view.findViewById(R.id.device_header_calendar);
        calendar.setOnClickListener(this);
        statisData = (TextView) view.findViewById(R.id.statis_data);
        averageSpeed = (TextView) view.findViewById(R.id.statis_average_speed);
        useTime = (TextView) view.findViewById(R.id.statis_use_time);
        overSpeedTimes = (TextView) view.findViewById(R.id.statis_overspeed_times);
        txt_notice = (TextView) view.findViewById(R.id.txt_notice);
        date = (TextView) view.findViewById(R.id.date);
        View obd = view.findViewById(R.id.statis_obd);
        statisDataContainer = (LinearLayout) view.findViewById(R.id.statis_data_container);
        statisDataBg = view.findViewById(R.id.statis_data_bg);
        // The extra must be a non-null Device, since its serial number is sent with every request
        // below.
        device = (Device) getActivity().getIntent().getSerializableExtra("device");
        deviceSN = device.getSn();
        TextView title = (TextView) view.findViewById(R.id.device_header_title);
        title.setText(device.getName());
        view.findViewById(R.id.device_header_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "datapage_fenxiang");
                showDialog();
            }
        });

        // The OBD entry is shown and clickable only when getIsobd() returns 1; otherwise it is
        // hidden and gets no listener.
        if (device.getIsobd() == 1) {
            obd.setVisibility(View.VISIBLE);
            obd.setOnClickListener(this);
        } else {
            obd.setVisibility(View.GONE);
        }

        // The first load is always today, matching the "today" tab and the visible notice.
        loadDay();
    }


    public void showDialog() {
        // The bitmap is the view's own drawing cache, made by convertViewToBitmap, not a separate
        // copy.
        Bitmap screen = convertViewToBitmap(root.findViewById(R.id.scrollview_content));
        // The QR image is decoded from a raw resource, and the stream is closed right after; a
        // failure to close is only logged.
        InputStream is = getActivity().getResources().openRawResource(R.drawable.qr_code);
        Bitmap bmp = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The screenshot and QR image are joined into one bitmap and saved before the share board
        // opens.
        ScreenShotTools.savePic(ScreenShotTools.add2Bitmap(screen, bmp), "sdcard/xx.png");

        final CustomShareBoard shareBoard = new CustomShareBoard(getActivity());

        shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private Bitmap convertViewToBitmap(View view) {
        // A white background gives the capture an opaque backdrop behind content that has none of
        // its own.
        view.setBackgroundColor(Color.WHITE);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * Copies a view's rendering into a bitmap of its own. Caching is enabled for the capture and
     * the cache background is set to transparent. After the copy is made, the cache is destroyed
     * and both the caching flag and the background colour are restored. The method returns null
     * when no cache could be built.
     */
    public static Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // An existing cache was drawn with the old non-zero background, so it is dropped to force
        // a rebuild on a transparent one.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        // The copy is taken before destroyDrawingCache, so the returned bitmap does not depend on
        // the cache that is released next.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // Each tab swaps the selector background. The notice is shown only in day mode, and week
        // and month hide it.
        switch (v.getId()) {
            case R.id.select_tab_today:
                selectTab.setBackgroundResource(R.drawable.bg_today);
                txt_notice.setVisibility(View.VISIBLE);
                loadDay();
                break;
            case R.id.select_tab_week:
                MobclickAgent.onEvent(getActivity(), "datapage_benzhou");
                selectTab.setBackgroundResource(R.drawable.bg_week);
                txt_notice.setVisibility(View.GONE);
                loadWeek();
                break;
            case R.id.select_tab_month:
                MobclickAgent.onEvent(getActivity(), "datapage_benyue");
                selectTab.setBackgroundResource(R.drawable.bg_month);
                txt_notice.setVisibility(View.GONE);
                loadMonth();
                break;
            case R.id.device_header_back:
                getActivity().onBackPressed();
                break;
            case R.id.statis_obd:
                loadOBDData();
                break;
            case R.id.date_next:
                loadNextDay();
                break;
            case R.id.date_pre:
                loadPreDay();
                break;
            case R.id.device_header_calendar:
                MobclickAgent.onEvent(getActivity(), "datapage_xuanzeriqi");
                openCalendar();
                break;
        }
    }

    private void openCalendar() {
        final CalendarDialog calendarDialog = new CalendarDialog(getActivity());
        calendarDialog.setOnItemClickListener(new CustomCalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                // A tapped date later than the current moment is rejected with a toast. Any
                // earlier date, including today, loads that day and closes the dialog.
                if (Calendar.getInstance().getTime().before(downDate)) {
                    Toast.makeText(getActivity(), "请选择过往日期", Toast.LENGTH_SHORT).show();
                } else {
                    loadDay(downDate);
                    calendarDialog.dismiss();
                }
            }

        });
        calendarDialog.show();
    }

    private void updateView(String data, String speed, String useTimes, String overSpeed) {
        statisData.setText(data);
        averageSpeed.setText(speed);
        this.useTime.setText(useTimes);
        overSpeedTimes.setText(overSpeed);
    }

    private void loadDay() {
        loadDay(new Date(System.currentTimeMillis()));
    }

    private void loadDay(Date d) {
        // A fresh Calendar is made on every call. Its time is then cut back to the start of the
        // given day.
        currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(d);
        long endTime = currentCalendar.getTimeInMillis();
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);
        long beginTime = currentCalendar.getTimeInMillis();
        // The range runs from midnight to whichever is earlier: midnight plus 24 hours, or now.
        // For example, viewing today at 14:30 ends the range at 14:30, while viewing yesterday
        // ends it at today's midnight.
        loadData(beginTime, Math.min(beginTime + 86400000L, System.currentTimeMillis()), false);
        date.setVisibility(View.VISIBLE);
        // The date label always shows the normalised day, not the exact instant that was passed
        // in.
        date.setText(TimeUtils.DATE_FORMAT_YY_MM_DD.format(currentCalendar.getTime()));
        dateNext.setVisibility(View.VISIBLE);
        datePre.setVisibility(View.VISIBLE);
        calendar.setVisibility(View.VISIBLE);
    }

    private void loadPreDay() {
        // Steps back one day. loadDay then normalises the result to midnight again and reloads.
        currentCalendar.add(Calendar.DAY_OF_MONTH, -1);
        loadDay(currentCalendar.getTime());
    }

    private void loadNextDay() {
        // The step forward is kept only if the new day's midnight is earlier than now; otherwise
        // it is undone. For example, when viewing today, tomorrow's midnight lies ahead, so the
        // view stays on today.
        currentCalendar.add(Calendar.DAY_OF_MONTH, 1);
        if (Calendar.getInstance().after(currentCalendar)) {
            loadDay(currentCalendar.getTime());
        } else {
            currentCalendar.add(Calendar.DAY_OF_MONTH, -1);
        }
    }

    private void loadWeek() {
        // Covers seven calendar days, from midnight six days ago up to now. For example, on
        // Wednesday at 15:00 it spans Thursday 00:00 of the previous week to Wednesday 15:00.
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long beginTime = calendar.getTimeInMillis();
        loadData(beginTime, endTime, true);
        // INVISIBLE keeps the label's space in the layout, while the navigation controls are
        // removed with GONE.
        date.setVisibility(View.INVISIBLE);
        this.calendar.setVisibility(View.GONE);
        dateNext.setVisibility(View.GONE);
        datePre.setVisibility(View.GONE);
    }

    private void loadMonth() {
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        // Runs from midnight on the first day of the current month up to now, so on the 1st it
        // covers only the hours of that day so far.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long beginTime = calendar.getTimeInMillis();
        loadData(beginTime, endTime, true);
        date.setVisibility(View.INVISIBLE);
        this.calendar.setVisibility(View.GONE);
        dateNext.setVisibility(View.GONE);
        datePre.setVisibility(View.GONE);
    }

    private void loadData(final long beginTime, final long endTime, final boolean showDataList) {
        System.out.println("汽车加在分析数据－－－>");
        // The user is read on the UI thread before the task starts; its id and token go into the
        // request.
        final User user = ((MyApplication) getActivity().getApplication()).getUser_2();

        if (loadTask != null) {
            loadTask.cancel(false);
        }
        loadTask = new AsyncTask<Void, Void, JSONObject>() {
            private ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected JSONObject doInBackground(Void... params) {
                System.out.println("begin=" + beginTime + "   endTime=" + endTime + "    -" + (endTime - beginTime));
                return ClientAPI.getDeviceCarStatisticData(String.valueOf(user.getId()), user.getToken(), deviceSN, beginTime, endTime);
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                // onPostExecute runs on the UI thread, so the views below can be updated directly.
                Log.i("statis", "today:" + jsonObject);
                VehicleStatisticsBean vehicleStatisticsBean = new VehicleStatisticsBean(jsonObject);
                // Totals are summed over all returned rows. The average is the total distance
                // divided by the total time, and only when both are non-zero. For example, 120 km
                // over 2.5 H gives 48.
                float totalDistance = 0;//总里程
                float time = 0;//总耗时
                int overspeedtimes = 0;
                float speed = 0;//平均速度= 总里程/总耗时
                // When the response has no row list, nothing is updated and the views keep their
                // previous values.
                if (vehicleStatisticsBean.mileagesbeans != null) {
                    for (VehicleStatisticsBean.Mileagesbean bean : vehicleStatisticsBean.mileagesbeans) {
                        totalDistance += bean.distance;
                        time += bean.time;
                        overspeedtimes += bean.speeding;
                    }
                    if (totalDistance != 0 && time != 0) {
                        speed = totalDistance / time;
                    }
                    updateView(StringUtils.save2Point(totalDistance), StringUtils.save2Point(speed), StringUtils.save2Point(time), overspeedtimes + "");

                    // Per-day rows appear only for week and month with at least one row. Day mode,
                    // or an empty result, hides the list and shows the placeholder background.
                    if (showDataList && vehicleStatisticsBean.mileagesbeans != null && vehicleStatisticsBean.mileagesbeans.isEmpty() == false) {
                        sortMileagebeans(vehicleStatisticsBean.mileagesbeans);
                        // Old rows are removed first so that successive loads do not stack up.
                        statisDataContainer.removeAllViews();
                        statisDataContainer.setVisibility(View.VISIBLE);
                        statisDataBg.setVisibility(View.GONE);
                        DataAdapter adapter = new DataAdapter(vehicleStatisticsBean.mileagesbeans);
                        // The adapter is driven by hand rather than attached to a list view. Its
                        // count includes the header, so index 0 adds the header row, and passing
                        // null builds every row fresh.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            statisDataContainer.addView(adapter.getView(i, null, statisDataContainer));
                        }
                    } else {
                        statisDataContainer.setVisibility(View.GONE);
                        statisDataBg.setVisibility(View.VISIBLE);
                    }
                }


            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sorts by day in ascending order and then reverses, which leaves the newest day first in the
     * list.
     */
    private static void sortMileagebeans(ArrayList<VehicleStatisticsBean.Mileagesbean> mileagesbeans) {
        Collections.sort(mileagesbeans, new Comparator<VehicleStatisticsBean.Mileagesbean>() {
            @Override
            public int compare(VehicleStatisticsBean.Mileagesbean lhs, VehicleStatisticsBean.Mileagesbean rhs) {
                return Long.compare(lhs.day, rhs.day);
            }
        });

        Collections.reverse(mileagesbeans);
    }

    /**
     * Fetches OBD info in the background. It opens the OBD screen only when the "obd" field holds
     * a value, and shows a toast otherwise.
     */
    private void loadOBDData() {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                // Unlike loadData, the user is read here on the background thread.
                User user = ((MyApplication) getActivity().getApplication()).getUser_2();
                JSONObject result = ClientAPI.getOBDInfo(String.valueOf(user.getId()), deviceSN, user.getToken());
                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                try {
                    String obdData = result.getString("obd");
                    // org.json's getString returns the text "null" for a JSON null, so this test
                    // separates an empty reading from real data. A missing key throws
                    // JSONException, which is only logged.
                    if (!obdData.equals("null")) {
                        Log.i("obd", obdData);
                        ObdActivity.launch(getActivity(), deviceSN);
                    } else {
                        Toast.makeText(getActivity(), "设备暂无数据，请在车辆启动后获取！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Row 0 is a header, and rows 1 to n show mileagesbeans[position - 1].
     */
    private class DataAdapter extends BaseAdapter {
        private ArrayList<VehicleStatisticsBean.Mileagesbean> mileagesbeans;

        public DataAdapter(ArrayList<VehicleStatisticsBean.Mileagesbean> mileagesbeans) {
            this.mileagesbeans = mileagesbeans;
        }

        // One extra row for the header.
        @Override
        public int getCount() {
            return mileagesbeans.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Takes a raw list index. getView subtracts one before calling it, to allow for the
            // header row.
            return mileagesbeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A given convertView is reused; only when none is given is a row inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_statis_data, parent, false);
            }
            TextView time = (TextView) convertView.findViewById(R.id.statis_time);
            TextView distance = (TextView) convertView.findViewById(R.id.statis_data1);
            TextView useTime = (TextView) convertView.findViewById(R.id.statis_data2);
            TextView overSpeed = (TextView) convertView.findViewById(R.id.statis_data3);
            if (position == 0) {
                time.setText("时间");
                distance.setText("里程(km)");
                useTime.setText("耗时(H)");
                overSpeed.setText("超速次数(Time)");
                time.setTextColor(getResources().getColor(R.color.textcolor_gray));
                distance.setTextColor(getResources().getColor(R.color.textcolor_gray));
                useTime.setTextColor(getResources().getColor(R.color.textcolor_gray));
                overSpeed.setTextColor(getResources().getColor(R.color.textcolor_gray));
            } else {
                VehicleStatisticsBean.Mileagesbean mileagesbean = (VehicleStatisticsBean.Mileagesbean) getItem(position - 1);
                time.setText(TimeUtils.formatMMdd(mileagesbean.day));
                distance.setText(StringUtils.save2Point(mileagesbean.distance));
                // An exact zero time is shown as the literal "0.0" rather than passed through
                // save2Point.
                if (mileagesbean.time == 0.0) {
                    useTime.setText("0.0");
                } else {
                    useTime.setText(StringUtils.save2Point(mileagesbean.time));
                }

                overSpeed.setText(String.valueOf(mileagesbean.speeding));
                // Data rows are green and the header is gray. Both branches set the colour, so a
                // reused row never keeps the other style.
                time.setTextColor(getResources().getColor(R.color.green));
                distance.setTextColor(getResources().getColor(R.color.green));
                useTime.setTextColor(getResources().getColor(R.color.green));
                overSpeed.setTextColor(getResources().getColor(R.color.green));
            }

            return convertView;
        }
    }
}
