/*
 * Shows four bundled guide images in a swipeable pager, with buttons that lead to login or
 * registration. onCreateView builds the pages through initViewPager, which falls back to
 * loadGuideImage when it is given no bitmaps. It then reads the "splash" argument to decide
 * whether the button bar is shown. When the screen is opened from the about-guide screen the
 * buttons and divider are hidden, so the pages are only viewed.
 */
package com.weldarix.jalbetix.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.AboutGuideActivity;
import com.weldarix.jalbetix.activities.LoginActivity;
import com.weldarix.jalbetix.activities.RegisteUserInfoAcitvity;

import java.util.ArrayList;
import java.util.List;

//引导页的Fragment
public class GuideFragment extends Fragment implements View.OnClickListener {
    /**
     * Pager pages in display order, rebuilt on each initViewPager call.
     */
    private List<View> guidePics;

    private String splash; //判断是哪一个界面跳转过来的
    public GuideFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        guidePager = (ViewPager) view.findViewById(R.id.viewPager_guide);
        TextView textViewGuideRegister = (TextView) view.findViewById(R.id.textView_guide_register);
        TextView textViewGuideSubmit = (TextView) view.findViewById(R.id.textView_guide_submit);
        //注册按钮
        textViewGuideRegister.setOnClickListener(this);
        //跳过进入登录界面的按钮
        textViewGuideSubmit.setOnClickListener(this);
        // Passing null selects the bundled drawables instead of supplied bitmaps.
        initViewPager(null);
        View splash_line = view.findViewById(R.id.splash_line);             //分割线
        LinearLayout ll_splash_btn = (LinearLayout) view.findViewById(R.id.splash_ll_btn);      //按钮布局
        //如果是从关于指南界面跳过来的就隐藏按钮布局
        Bundle arguments = getArguments();
        if(arguments != null){
            splash = arguments.getString("splash");
        }
        // Buttons are hidden only when the argument equals AboutGuideActivity.splash; missing
        // arguments or any other value keep them visible.
        if(!TextUtils.isEmpty(splash) && splash.equals(AboutGuideActivity.splash)){
            splash_line.setVisibility(View.GONE);
            ll_splash_btn.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Kept as fields, so a repeated loadGuideImage reuses the same views and only resets their
     * images.
     */
    private ImageView img2, img3, img4, img5;

    /**
     * Appends guide1 to guide4 in that order, giving four pages; guidePics must already be created
     * by initViewPager.
     */
    private void loadGuideImage() {

        // 加载背景图片
        if (img2 == null) {
            img2 = new ImageView(this.getActivity());
        }
        img2.setImageResource(R.drawable.guide1);
        guidePics.add(img2);
        if (img3 == null) {
            img3 = new ImageView(this.getActivity());
        }
        img3.setImageResource(R.drawable.guide2);
        guidePics.add(img3);
        if (img4 == null) {
            img4 = new ImageView(this.getActivity());
        }
        img4.setImageResource(R.drawable.guide3);
        guidePics.add(img4);
        if (img5 == null) {
            img5 = new ImageView(this.getActivity());
        }
        img5.setImageResource(R.drawable.guide4);
        guidePics.add(img5);
    }

    private ViewPager guidePager;

    /**
     * 初始化ViewPager
     */
    private void initViewPager(List<Bitmap> bitmaps) {

        // A fresh list on each call keeps repeated calls from duplicating pages.
        guidePics = new ArrayList<View>();

        if (bitmaps != null) {
            // 添加背景图片
            for (Bitmap data : bitmaps) {
                ImageView img = new ImageView(this.getActivity());
                img.setImageBitmap(data);
                guidePics.add(img);
            }

        } else {
            loadGuideImage();
        }

        guidePager.setAdapter(new GuideAdapter(guidePics));
    }


    @Override
    public void onClick(View v) {
        FragmentActivity gActivity = getActivity();

        int buttonId = v.getId();
        switch (buttonId) {
            case R.id.textView_guide_submit:
                // 跳过,进入登录界面

                Intent intent = new Intent(gActivity, LoginActivity.class);

                // Both buttons finish the hosting activity after starting the next screen, so Back
                // does not return to the guide.
                startActivity(intent);

                // 销毁引导页面
                gActivity.finish();

                break;

            case R.id.textView_guide_register:
                // 注册
                Intent intent2 = new Intent(gActivity,
                        RegisteUserInfoAcitvity.class);
                startActivity(intent2);

                // 销毁引导页面
                gActivity.finish();
                break;
            default:
                break;
        }

    }


    /**
     * Serves prebuilt views: instantiateItem adds the page's view to the pager and returns that
     * view as its key, destroyItem removes it, and isViewFromObject matches them by identity.
     */
    public static class GuideAdapter extends PagerAdapter {

        private List<View> views = null;

        public GuideAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

}
