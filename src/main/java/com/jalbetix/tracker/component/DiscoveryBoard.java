/*
 * Shows a popup panel with a grid of discovery entries and a one-day weather summary, and opens a
 * web page for the tapped entry. The constructor turns the Discovery list into three arrays with
 * the same index order (icon URL, name, link). It then inflates the views, builds the grid adapter
 * from the icon URLs and names, and fills in the weather views. Each step reads what the step
 * before it set, so the order matters. Creating the board dims the host activity's window to half
 * alpha, and dismiss restores full alpha and notifies the OnDismissListening callback. Tapping
 * grid position i starts WebViewActivity with the link and name found at index i.
 */
package com.jalbetix.tracker.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.adapters.GridViewAdapter;
import com.weldarix.jalbetix.beans.Discovery;
import com.weldarix.jalbetix.beans.OneDayWeatherInf;

import java.util.List;

import org.sean.imageloader.ImageLoader;

public class DiscoveryBoard extends PopupWindow {

    private GridView mGridView;
    private Activity mActivity;
    /**
     * One icon URL per discovery, built from the id template in initContent.
     */
    private String[] mImageIconUrl;
    /**
     * Holds each discovery's display name, used as the grid label and as the web page title.
     */
    private String[] mContentUrl;
    private String[] strClick = { "discovery_jiayou", "discovery_baoxian",
            "discovery_weizhang", "iscovery_daili" };
    /**
     * The "ID" placeholder in this template is replaced by each discovery's id.
     */
    private String mImageIconUrlRes = "http://203.0.113.10:8080/lbsmonitor/applink/getImg.do?id=ID";
    /**
     * Holds each discovery's icon field, which is passed as the "url" extra when its cell is
     * tapped.
     */
    private String[] mWebSetUrl;

    private OneDayWeatherInf mOneDayWeatherInf;
    private ImageView m_iv_weathericon;
    private TextView m_tv_weathercontent;
    private TextView m_tv_temperature;
    private TextView m_tv_wind;

    public DiscoveryBoard(Activity activity, List<Discovery> discoverylist,
                          OneDayWeatherInf oneDayWeatherInf) {
        super(activity);
        mActivity = activity;
        this.mOneDayWeatherInf = oneDayWeatherInf;
        // Must run before initView, which hands these arrays to the adapter.
        initContent(discoverylist);
        initView(activity);
        initWeather();
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.discovery_board, null);
        this.mGridView = (GridView) contentView.findViewById(R.id.gridview);
        m_iv_weathericon = (ImageView) contentView
                .findViewById(R.id.iv_weather_icon);
        m_tv_weathercontent = (TextView) contentView
                .findViewById(R.id.tv_weather_content);
        m_tv_temperature = (TextView) contentView
                .findViewById(R.id.tv_weather_temperature);
        m_tv_wind = (TextView) contentView
                .findViewById(R.id.tv_weather_wind);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background together with setFocusable(true) lets the PopupWindow close on an
        // outside touch or the back key; that close goes through the dismiss override.
        setBackgroundDrawable(new BitmapDrawable());
        // Dims the activity as soon as the board is constructed, before it is shown.
        backgroundAlpha(0.5f);
        GridViewAdapter mGridViewAdapter = new GridViewAdapter(context, 0,
                mImageIconUrl, mContentUrl,mGridView);
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setOnItemClickListener(new ItemClickListener());
    }

    private void initWeather() {
        // Without weather data the weather views keep their layout defaults.
        if (mOneDayWeatherInf != null) {
            final String strURL = mOneDayWeatherInf.getPicture();
            // The tag records which URL the view is waiting for, and onSuccess sets the bitmap
            // only while the tag still matches. onError leaves the icon unchanged.
            m_iv_weathericon.setTag(strURL);
            ImageLoaderHelper.getImageLoader().get(strURL,new ImageLoader.ImageLoaderListener() {

                @Override
                public void onSuccess(ImageLoader.ImageContainer container) {
                    if(TextUtils.equals(strURL,(CharSequence) m_iv_weathericon.getTag())){
                        m_iv_weathericon.setImageBitmap(container.getBitmap());
                    }
                }

                @Override
                public void onError(ImageLoader.ImageContainer container) {

                }
            });
            m_tv_weathercontent.setText(mOneDayWeatherInf.getWeather());
            m_tv_temperature.setText(mOneDayWeatherInf.getTempertureOfDay());
            m_tv_wind.setText(mOneDayWeatherInf.getWind());
        }
    }

    private void initContent(List<Discovery> discoverylist) {
        // An empty list gives zero-length arrays and an empty grid.
        int num = discoverylist.size();
        mImageIconUrl = new String[num];
        mContentUrl = new String[num];
        mWebSetUrl = new String[num];
        for (int i = 0; i < discoverylist.size(); i++) {
            // Example: a discovery with id 42 gets the template with the uppercase "ID" replaced
            // by "42". The lowercase query key is left alone because replace is case-sensitive.
            mImageIconUrl[i] = mImageIconUrlRes.replace("ID",
                    String.valueOf(discoverylist.get(i).getId()));
            mContentUrl[i] = discoverylist.get(i).getName();
            mWebSetUrl[i] = discoverylist.get(i).getIcon();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        backgroundAlpha(1f);
        // The listener from setOnDismissListening is used here, so it must be set before the board
        // is dismissed. It always receives 1.
        mOnDismissListening.OnListening(1);
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Window alpha runs from 0 (fully transparent) to 1 (opaque).
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            gotoActivity(position);
        }
    }

    private void gotoActivity(int position) {

        Intent intent = new Intent(mActivity, WebViewActivity.class);
        // The position comes from the grid and indexes the arrays built in initContent, which
        // follow the same order as the adapter's data.
        intent.putExtra("url", mWebSetUrl[position]);
        intent.putExtra("title", mContentUrl[position]);
        mActivity.startActivity(intent);
    }

    public void setOnDismissListening(OnDismissListening onDismissListening) {
        this.mOnDismissListening = onDismissListening;
    }

    OnDismissListening mOnDismissListening;

    public interface OnDismissListening {
        public void OnListening(int param);
    }

}
