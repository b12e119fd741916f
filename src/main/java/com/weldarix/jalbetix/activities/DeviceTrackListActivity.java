/*
 * Shows a device's tracks for a time range as a list, reloading it when the user steps a day back
 * or forward, picks a day in a calendar dialog, or enters a start and end date and time in a
 * search panel. Each accepted choice sets searchStartTime and searchEndTime and calls loadData.
 * loadData fetches the track sections on a background AsyncTask and, if the range hasn't changed
 * meanwhile, refills the list shown by the adapter and toggles the empty view. The field calendar
 * holds the start of the day being shown: pre_day, next_day and loadDay move it, while the search
 * panel sets the range without touching it. Tapping a row opens the playback screen with every
 * track's begin and end times, the whole list and the tapped index.
 */
package com.weldarix.jalbetix.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.bean.TrackListBean;
import com.jalbetix.tracker.component.CalendarDialog;
import com.jalbetix.tracker.utils.TimeUtils;
import com.weldarix.jalbetix.adapters.DeviceTrackListAdapter;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.Track;
import com.weldarix.jalbetix.beans.TrackSimplePoint;
import com.weldarix.jalbetix.beans.TrackTimeBean;
import com.weldarix.jalbetix.beans.TrackTimeListBean;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.custom_views.CustomCalendarView;
import com.weldarix.jalbetix.custom_views.MyDatePickerDialog;
import com.weldarix.jalbetix.custom_views.MyTimePickerDialog;
import com.weldarix.jalbetix.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轨迹列表界面
 */
public class DeviceTrackListActivity extends Fragment implements View.OnClickListener {
    /**
     * Read from the host activity's intent in onActivityCreated and handed to the adapter and, on
     * a row tap, to the playback screen.
     */
    private Device device;
    private String deviceSN;
    private ListView listView;
    private DeviceTrackListAdapter adapter;
    /**
     * Created in initViews and passed to the adapter. loadData clears and refills this same list
     * instead of replacing it, and a row tap sends it whole to the playback screen.
     */
    private List<Track> list;
    private View emptyView;
    private String deviceName;
    private View btn_search;
    private LinearLayout layout_track_search;
    /**
     * Bounds, in epoch milliseconds, of the range loadData requests. onActivityCreated, onClick,
     * loadDay and the search button each overwrite both before calling loadData.
     */
    private long searchStartTime = 0;
    private long searchEndTime = 0;
    /**
     * True while the search panel is shown. onHeaderBtnClick flips it, and every path that hides
     * the panel sets it back to false.
     */
    private boolean isClosed = false;
    private View mainView;
    private TextView m_tv_titlename;

    /**
     * The ten picker fields are filled only by the dialogs' set callbacks. Months are zero-based
     * as the DatePicker supplies them, which is what Calendar.MONTH expects.
     */
    private int startTime_year; // 记录开始年
    private int startTime_month; // 记录开始月
    private int startTime_day; // 记录开始日
    private int startTime_hour; // 记录开始时
    private int startTime_minute; // 记录开始分
    private int endTime_year; // 记录结束年
    private int endTime_month; // 记录结束月
    private int endTime_day; // 记录结束日
    private int endTime_hour; // 记录结束时
    private int endTime_minute; // 记录结束分
    /**
     * A picked value is used only when both its date flag and its time flag are true.
     * onHeaderBtnClick clears all four each time it runs.
     */
    private boolean startDateClicked = false; // 记录开始日期是否点击
    private boolean startTimeClicked = false; // 记录开始时间是否点击
    private boolean stopDateClicked = false; // 记录结束日期是否点击
    private boolean stopTimeClicked = false; // 记录结束时间是否点击

    private ProgressDialog pd;
    private Context mContext;
    private TextView m_tv_date;
    private long mCurrentTime = 0; // 记录上次点击时间
    /**
     * Midnight of the day being shown. next_day and pre_day shift it by a day and loadDay resets
     * it, but the search panel leaves it alone. After a search, stepping days therefore resumes
     * from the last day shown.
     */
    private Calendar calendar;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes from the XML are not applied
        // against the container.
        mainView = inflater.inflate(R.layout.device_track_list_activity, null);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before initViews because the adapter and every dialog and toast use it.
        mContext = getActivity();
        Log.i("activity", "DeviceTrackListActivity");
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // The device extra must be present: getSn is called on it at once, so a missing extra
        // throws a NullPointerException here.
        device = (Device) getActivity().getIntent().getSerializableExtra("device");
        deviceSN = device.getSn();
        deviceName = device.getName();
        // Runs after deviceSN and deviceName are set because initViews hands them to the adapter.
        initViews();

        // The initial range runs from today's midnight to now. Opened at 14:35, start is 00:00:00
        // of today and end is 14:35.
        searchEndTime = System.currentTimeMillis();
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(searchEndTime);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MINUTE,0);
        searchStartTime = calendar.getTimeInMillis();
        // Overwrites the fixed title that initViews wrote, since both use the device_header_title
        // view.
        m_tv_titlename.setText(deviceName);
        loadData();
    }

    public void onHeaderBtnClick(View view) {
        // Each click toggles the panel. Whether opening or closing it, the click also resets the
        // four fields to the current moment, clears the picked flags and re-attaches all
        // listeners.
        if (view.getId() == R.id.device_header_search) { // 搜索
            if (!isClosed) {
                layout_track_search.setVisibility(View.VISIBLE);
                isClosed = true;
            } else {
                layout_track_search.setVisibility(View.GONE);
                isClosed = false;
            }
            final TextView tv_startDate = (TextView) mainView.findViewById(R.id.tv_startDate);
            final TextView tv_startTime = (TextView) mainView.findViewById(R.id.tv_startTime);
            final TextView tv_endDate = (TextView) mainView.findViewById(R.id.tv_endDate);
            final TextView tv_endTime = (TextView) mainView.findViewById(R.id.tv_endTime);
            View searchButton = mainView.findViewById(R.id.btn_search);
            // This local calendar shadows the field. Its moment seeds both the text fields and
            // each dialog's initial values.
            final Calendar calendar = Calendar.getInstance();
            // 设置当前时间
            tv_startDate.setText(calendar.get(Calendar.YEAR) + "-"
                    + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
            // Not padded: at 9:05 this shows "9:5", whereas the picker callbacks pad to "09:05".
            tv_startTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
            tv_endDate.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                    + calendar.get(Calendar.DAY_OF_MONTH));
            tv_endTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
            // Without this reset, values picked during an earlier opening would be used again even
            // though the fields now show the current time.
            startDateClicked = startTimeClicked = stopDateClicked = stopTimeClicked = false;

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts from now, so the seconds and milliseconds of the result are those of
                    // the tap, not zero.
                    Calendar calendar_ = Calendar.getInstance();
                    calendar_.set(Calendar.YEAR, startTime_year);
                    calendar_.set(Calendar.MONTH, startTime_month);
                    calendar_.set(Calendar.DAY_OF_MONTH, startTime_day);
                    calendar_.set(Calendar.HOUR_OF_DAY, startTime_hour);
                    calendar_.set(Calendar.MINUTE, startTime_minute);

                    // Both the date and the time must have been picked. Picking only one falls
                    // back to parsing the two text fields with StringUtils.getLongDateTime.
                    boolean isClickedStart = startDateClicked && startTimeClicked;
                    if (isClickedStart) { // for start-time searching
                        searchStartTime = calendar_.getTimeInMillis();
                    } else {
                        searchStartTime = StringUtils.getLongDateTime(tv_startDate, tv_startTime);
                        System.out.println("我是没有被点击的时间" + searchStartTime);
                    }

                    // The same calendar is reused for the end bound, overwriting all five fields
                    // set for the start.
                    calendar_.set(Calendar.YEAR, endTime_year);
                    calendar_.set(Calendar.MONTH, endTime_month);
                    calendar_.set(Calendar.DAY_OF_MONTH, endTime_day);
                    calendar_.set(Calendar.HOUR_OF_DAY, endTime_hour);
                    calendar_.set(Calendar.MINUTE, endTime_minute);

                    boolean isClickedStop = stopDateClicked && stopTimeClicked;
                    if (isClickedStop) { // for stop-time searching
                        searchEndTime = calendar_.getTimeInMillis();
                        System.out.println("我是被点击了的时间" + searchEndTime);
                    } else {
                        searchEndTime = StringUtils.getLongDateTime(tv_endDate, tv_endTime);
                        System.out.println("我是没有被点击的结束时间" + searchEndTime);
                    }

                    // The end must be strictly after the start. An equal or reversed range shows a
                    // toast and loads nothing, though both range fields already hold the rejected
                    // values.
                    long span = searchEndTime - searchStartTime;
                    if (span > 0) {

                        loadData();
                    } else {
                        Toast.makeText(mContext, "输入的日期有误", Toast.LENGTH_SHORT)
                                .show();
                    }
                    // The panel closes whether or not the range was accepted.
                    layout_track_search.setVisibility(View.GONE);
                    isClosed = false;
                }
            });

            tv_startDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens at the moment the panel was last toggled, not at a previously picked
                    // date.
                    MyDatePickerDialog dialog = new MyDatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            startTime_year = year;
                            startTime_month = monthOfYear;
                            startTime_day = dayOfMonth;
                            startDateClicked = true;
                            // The month is shown one-based: a monthOfYear of 0 is displayed as
                            // month 1.
                            tv_startDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // Cancel only dismisses, so the flag and the start fields keep whatever they
                    // held.
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(
                            R.string.jalbetix_bindingequipment_dialog_cancel_btn_txt), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            tv_startTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyTimePickerDialog dialog = new MyTimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker arg0, int hour, int minute) {
                            // Hour and minute arrive in 24-hour form because the dialog is created
                            // with the 24-hour flag set to true.
                            startTimeClicked = true;
                            startTime_hour = hour;
                            startTime_minute = minute;
                            // Zero-pads each part to two digits: 7 and 5 give "07:05", and 14 and
                            // 30 give "14:30".
                            if (hour < 10) {
                                if (minute < 10) {
                                    tv_startTime.setText("0" + hour + ":0" + minute);
                                } else {
                                    tv_startTime.setText("0" + hour + ":" + minute);
                                }
                            } else {
                                if (minute < 10) {
                                    tv_startTime.setText(hour + ":0" + minute);
                                } else {
                                    tv_startTime.setText(hour + ":" + minute);
                                }
                            }
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(
                            R.string.jalbetix_bindingequipment_dialog_cancel_btn_txt), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            tv_endDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the start date picker, but it writes the end fields and
                    // stopDateClicked.
                    MyDatePickerDialog dialog = new MyDatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            endTime_year = year;
                            endTime_month = monthOfYear;
                            endTime_day = dayOfMonth;
                            stopDateClicked = true;
                            tv_endDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(
                            R.string.jalbetix_bindingequipment_dialog_cancel_btn_txt), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            tv_endTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyTimePickerDialog dialog = new MyTimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker arg0, int hour, int minute) {
                            // Same as the start time picker, but it feeds the end fields and
                            // stopTimeClicked.
                            stopTimeClicked = true;
                            endTime_hour = hour;
                            endTime_minute = minute;
                            if (hour < 10) {
                                if (minute < 10) {
                                    tv_endTime.setText("0" + hour + ":0" + minute);
                                } else {
                                    tv_endTime.setText("0" + hour + ":" + minute);
                                }
                            } else {
                                if (minute < 10) {
                                    tv_endTime.setText(hour + ":0" + minute);
                                } else {
                                    tv_endTime.setText(hour + ":" + minute);
                                }
                            }
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(
                            R.string.jalbetix_bindingequipment_dialog_cancel_btn_txt), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    /**
     * 分享轨迹列表中的第一条轨迹，暂时不用的
     */
    private void onItemClick() {
        int index = 0;
        if (index == 0) { // 正常分享轨迹
            long startTime = 0;
            long stopTime = 0;
            Track track = list.get(0);
            if (track.points != null && track.points.size() == 2) {
                startTime = track.points.get(0).getReceive();
                stopTime = track.points.get(1).getReceive();
                if (startTime > stopTime) {
                    long tmp = startTime;
                    startTime = stopTime;
                    stopTime = tmp;
                }
            }

            if (startTime != 0 && stopTime != 0) {
                Intent intent = new Intent(mContext, DeviceTrackShareActivity.class);
                intent.putExtra("sn", deviceSN);
                intent.putExtra("name", deviceName);
                intent.putExtra("startTime", startTime);
                intent.putExtra("stopTime", stopTime);
                startActivity(intent);
            } else {
                Toast.makeText(mContext, "获取轨迹时间失败,", Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (index == 1) { // 删除轨迹

            new AsyncTask<Void, Void, JSONObject>() {
                @Override
                protected JSONObject doInBackground(Void... args0) {
                    JSONObject object = null;

                    User user = MyApplication.getInstance().getUser_2();
                    Track track = list.get(0);
                    List<TrackSimplePoint> points = track.points;
                    if (track.points != null && track.points.size() == 2) {
                        long beiginTime = points.get(0).getReceive();
                        long endTime = points.get(1).getReceive();
                        if (beiginTime > endTime) {
                            beiginTime = points.get(1).getReceive();
                            endTime = points.get(0).getReceive();
                        }
                        object = ClientAPI.deleteTrack(String.valueOf(user.getId()), user.getToken(), deviceSN, beiginTime, endTime);
                    }
                    return object;
                }

                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        JSONArray protocol = jsonObject.optJSONArray("protocol");
                        if (protocol != null) {
                            JSONObject firstItem = protocol.optJSONObject(0);
                            if (firstItem != null) {
                                int ret = firstItem.optInt("ret");
                                String desc = firstItem.optString("desc");
                                if (ret == 1) {
                                    Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mContext, desc, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, "删除失败！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "删除失败!", Toast.LENGTH_SHORT).show();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getChildCount covers only the rows currently laid out, so only their holders are
        // reached.
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            DeviceTrackListAdapter.ViewHolder holder = (DeviceTrackListAdapter.ViewHolder) listView.getChildAt(i).getTag();
            // Exceptions from each row's map are caught per row, so one failure doesn't stop the
            // remaining rows from being destroyed.
            try {
                holder.map.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        ((TextView) mainView.findViewById(R.id.device_header_title)).setText("轨迹列表");
        // Routed through this fragment's onClick to onHeaderBtnClick.
        btn_search = mainView.findViewById(R.id.device_header_search);
        btn_search.setOnClickListener(this);
        layout_track_search = (LinearLayout) mainView.findViewById(R.id.layout_track_search);
        listView = (ListView) mainView.findViewById(R.id.devicee_track_listview);
        // Forwards to the itemClickListener field with the adapter's item id. That field is
        // initialised at construction, so it exists before this runs.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                itemClickListener.onItemClick(adapterView, view, position, adapter.getItemId(position));
            }
        });

        m_tv_titlename = (TextView) mainView.findViewById(R.id.device_header_title);
        m_tv_date = (TextView) mainView.findViewById(R.id.txt_date);

        list = new ArrayList<Track>();
        adapter = new DeviceTrackListAdapter(mContext, R.layout.device_track_list_item, list);
        // deviceSN, deviceName and device must already be set when this runs.
        adapter.setData(deviceSN, deviceName, device);
        listView.setAdapter(adapter);
        emptyView = mainView.findViewById(R.id.emptyview);
        // Any touch on the content closes an open search panel. Returning false leaves the touch
        // unconsumed, so the content still handles it.
        mainView.findViewById(R.id.layout_content).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (layout_track_search.getVisibility() == View.VISIBLE) {
                    layout_track_search.setVisibility(View.GONE);
                    isClosed = false;
                }
                return false;
            }
        });
        mainView.findViewById(R.id.device_header_calendar).setOnClickListener(this);
        mainView.findViewById(R.id.device_header_back).setOnClickListener(this);
        mainView.findViewById(R.id.pre_day).setOnClickListener(this);
        // The first day shown is today, so next_day starts disabled. Only its enabled state is set
        // here, while btn_enabled also changes its look.
        mainView.findViewById(R.id.next_day).setOnClickListener(this);
        (mainView.findViewById(R.id.next_day)).setEnabled(false);
    }

    private void loadData() {
        MyApplication application = (MyApplication) getActivity()
                .getApplication();
        final User user = application.getUser_2();
        // Copies of the range at call time. The background request uses them, and onPostExecute
        // compares them with the current fields.
        final long rangeStart = searchStartTime;
        final long rangeEnd = searchEndTime;

        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected JSONObject doInBackground(Void... args0) {
                // searchStartTime and searchEndTime are read when loadData is called, not when
                // the background task runs.
                JSONObject jsonObject = ClientAPI.getTrackSectionPoint(String.valueOf(user.getId()), user.getToken(), deviceSN, rangeStart, rangeEnd);
                return jsonObject;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                // If a later loadData or search has changed the range since this task started,
                // this response is dropped. For example, tap pre_day twice quickly and the first
                // day's late reply is ignored.
                if (rangeStart != searchStartTime || rangeEnd != searchEndTime) {
                    return;
                }
                // A null response leaves the list and the date label as they were.
                if (jsonObject != null) {
                    List<Track> parseTrack = Track.parseTrack(jsonObject
                            .toString());
                    // The label shows the day of the range start, whatever the range's length.
                    SimpleDateFormat dp = new SimpleDateFormat("yyyy年MM月dd日");
                    Date d1 = new Date(rangeStart);

                    String t1 = dp.format(d1);
                    m_tv_date.setText(t1);

                    // A null parse result keeps the old rows. Otherwise the same list instance is
                    // refilled, and the local notifyDataSetChanged updates the empty view as well
                    // as the adapter.
                    if (parseTrack != null) {
                        list.clear();
                        list.addAll(parseTrack);
                        notifyDataSetChanged();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void notifyDataSetChanged() {
        // Reads the count after loadData has refilled the list, so zero rows shows the empty view.
        int count = adapter.getCount();
        if (count == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * get the bitmap of view
     */
    public Bitmap convertViewToBitmap2(View view) {
        // Uses the size from the last layout. A view not yet laid out has zero width or height and
        // gives null.
        int w = view.getWidth();
        int h = view.getHeight();
        if (w == 0 || h == 0) {
            return null;
        }
        // ARGB_8888 takes four bytes per pixel, so a 1080 by 400 view needs 1,728,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * get the bitmap of view
     */
    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED specs let the view take its own wanted size regardless of any parent. layout
        // then places it at the origin with that size before it is drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The result comes from the view's drawing cache built on the line above.
        Bitmap bitmap = view.getDrawingCache(); // here is bitmap
        return bitmap;
    }

    // 点击轨迹列表项，进入轨迹回放
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The analytics event is sent before any checks, so it counts every tap.
            MobclickAgent.onEvent(mContext, "trailpage_chakanguiji");
            if (list == null) {
                Toast.makeText(mContext, "暂无数据!", Toast.LENGTH_SHORT).show();
            } else {

                // Collects begin and end times for every track in the list, not just the tapped
                // one.
                TrackTimeListBean times = new TrackTimeListBean();
                try {
                    for (Track track : list) {
                        // Each track needs at least two points. A null or shorter points list
                        // throws, and the catch below shows a toast and opens nothing.
                        List<TrackSimplePoint> p = track.points;
                        TrackTimeBean timeBean = new TrackTimeBean();
                        timeBean.beginTime = p.get(0).getReceive();
                        timeBean.endTime = p.get(1).getReceive();
                        // Orders the pair so begin is the earlier time: receive values of 500 then
                        // 300 become begin 300 and end 500.
                        if (timeBean.beginTime > timeBean.endTime) {
                            timeBean.beginTime = timeBean.endTime;
                            timeBean.endTime = p.get(0).getReceive();
                        }
                        times.times.add(timeBean);
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "数据异常!", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(mContext, DeviceTrackPlayActivity.class);
                final Track track = list.get(position);

                // The duration is the first point's receive minus the second's, taken in that
                // order whichever is later.
                long startReceive = track.points.get(1).getReceive();
                long endReceive = track.points.get(0).getReceive();
                long zhiReceive = endReceive - startReceive;
                // h is whole hours, s the remaining whole minutes and m the remaining seconds. For
                // example, 5,025,000 ms gives h 1, s 23 and m 45.
                long h = zhiReceive / 1000 / 3600;
                long s = (zhiReceive - h * 1000 * 60 * 60) / 1000 / 60;
                long m = (zhiReceive - h * 1000 * 60 * 60 - s * 1000 * 60) / 1000 % 60;

                StringBuffer sbBuffer = new StringBuffer();
                // The text is hours and minutes, each padded to two digits below 10, and m never
                // appears in it. The example above gives "01:23".
                if (h < 10) {
                    if (s < 10) {
                        if (m < 10) {
                            sbBuffer.append("0").append(h).append(":").append("0").append(s);
                        } else {
                            sbBuffer.append("0").append(h).append(":").append("0").append(s);
                        }
                    } else {
                        if (m < 10) {
                            sbBuffer.append("0").append(h).append(":").append(s);
                        } else {
                            sbBuffer.append("0").append(h).append(":").append(s);
                        }
                    }

                } else {
                    if (s < 10) {
                        if (m < 10) {
                            sbBuffer.append(h).append(":").append("0").append(s);
                        } else {
                            sbBuffer.append(h).append(":").append("0").append(s);
                        }
                    } else {
                        if (m < 10) {
                            sbBuffer.append(h).append(":").append(s);
                        } else {
                            sbBuffer.append(h).append(":").append(s);
                        }
                    }
                }
                String TotalTime = sbBuffer.toString();
                // The track's distance is passed unchanged as TotalMileage.
                String TotalMileage = track.distance;

                intent.putExtra("sn", deviceSN);
                intent.putExtra("name", deviceName);
                intent.putExtra("device", device);
                intent.putExtra("times", times);
                intent.putExtra("TotalTime", TotalTime);
                intent.putExtra("TotalMileage", TotalMileage);
                intent.putExtra("isSingle", true);
                // trackIndex is the tapped position in both the full list and times.
                intent.putExtra("trackIndex", position);

                TrackListBean tarckListBean = new TrackListBean();

                tarckListBean.list = list;

                // The whole list travels as a TrackListBean extra alongside the single tapped
                // track's totals.
                intent.putExtra("tarckList", tarckListBean);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.device_header_calendar: //日历
                MobclickAgent.onEvent(mContext, "trailpage_xuanzeriqi");
                openCalendar();
                break;
            case R.id.device_header_search:
                onHeaderBtnClick(view);
                break;
            case R.id.device_header_back: // 返回
                getActivity().finish();
                break;
            case R.id.next_day: // 下一天
                // Moves the shown day forward. The range then covers 86,400,000 ms, exactly 24
                // hours, from that day's midnight.
                calendar.add(Calendar.DAY_OF_MONTH,1);
                searchStartTime = calendar.getTimeInMillis();
                searchEndTime = searchStartTime + 86400000;
                loadData();
                // Disables next_day once the new day ends after now, which is the case when it is
                // today. pre_day or loadDay enable it again.
                if (searchEndTime > System.currentTimeMillis()) {
                    btn_enabled(false);
                }
                break;
            case R.id.pre_day: // 上一天
                calendar.add(Calendar.DAY_OF_MONTH,-1);
                searchStartTime = calendar.getTimeInMillis();
                searchEndTime = searchStartTime + 86400000;
                loadData();
                // Stepping back always leaves a later day to go to, so next_day is enabled.
                btn_enabled(true);
                break;
        }
    }

    private void openCalendar() {
        CalendarDialog calendarDialog = new CalendarDialog(getActivity());
        calendarDialog.setOnItemClickListener(new CustomCalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate,
                                    Date selectedEndDate, Date downDate) {
                // This local calendar is separate from the field; it is used only to read the
                // tapped date as milliseconds.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(downDate);
                long time = calendar.getTimeInMillis();
                // Dates after now are rejected with a toast and the dialog stays open. Only
                // downDate is used; the two selected dates are ignored.
                if (time - System.currentTimeMillis() > 0) {
                    Toast.makeText(mContext, "选择日期有误，请重新选择", Toast.LENGTH_SHORT).show();

                } else {
                    loadDay(downDate);
                    // The dialog is closed only after a date not later than now has been loaded.
                    calendarDialog.dismiss();
                }
            }
        });
        calendarDialog.show();
    }


    // 加载指定某一天的数据
    private void loadDay(Date d) {
        // Moves the shared calendar, so pre_day and next_day step on from the chosen day.
        calendar.setTime(d);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        searchStartTime = calendar.getTimeInMillis();
        searchEndTime = searchStartTime + 86400000;
        loadData();
        // Sets the label at once. onPostExecute sets it again from the same start if the reply is
        // accepted.
        m_tv_date.setText(TimeUtils.DATE_FORMAT_YY_MM_DD_CHINA.format(calendar.getTime()));
        // next_day is enabled only if the chosen day has fully passed. For today the end lies
        // after now, so it stays disabled.
        btn_enabled(searchEndTime <= System.currentTimeMillis());
    }


    // 当日期达到极限时，设置按钮不可点击
    private void btn_enabled(Boolean bresult) {
        // The next_day view is looked up on each call rather than kept in a field.
        TextView txt_next = (TextView) mainView.findViewById(R.id.next_day);

        if (bresult) {
            // Enabled look and state. The else branch greys the view out and stops clicks.
            txt_next.setBackgroundResource(R.drawable.common_listitem);
            txt_next.setTextColor(getResources().getColor(R.color.textcolor_green));
            txt_next.setEnabled(true);
        } else {
            txt_next.setBackgroundResource(R.drawable.common_bg_grey);
            txt_next.setTextColor(getResources().getColor(R.color.textcolor_white));
            txt_next.setEnabled(false);
        }
    }

    private boolean isDoubleClick() {
        long ct = System.currentTimeMillis();
        boolean isDoubleClick = false;
        if (ct - mCurrentTime > 500) {
            mCurrentTime = ct;
            isDoubleClick = false;
        } else {
            isDoubleClick = true;
        }
        return isDoubleClick;
    }
}
