/*
 * Shows a list of News items in a ListView, grouping consecutive items that share a date. The
 * activity owns the news list, and its inner adapter reads that list directly. The adapter uses a
 * banner layout for the first item of each date and a simple layout for the rest. Each row's image
 * is loaded asynchronously through the shared image loader.
 */
package com.jalbetix.tracker.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;
import com.jalbetix.tracker.bean.News;
import com.jalbetix.tracker.component.ActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import org.sean.imageloader.ImageLoader;

public class NewsListActivity extends ActionBarActivity {
    private List<News> news;
    private NewsListAdapter adapter;

    public NewsListActivity() {
        // The list starts empty, so getCount returns 0 until items are added to it.
        news = new ArrayList<News>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newslist);

        ListView listView = (ListView) findViewById(R.id.listView);

        adapter = new NewsListAdapter();
        listView.setAdapter(adapter);
    }

    private class NewsListAdapter extends BaseAdapter {
        private static final int TYPE_BANNER = 0;
        private static final int TYPE_SIMPLE = 1;
        private LayoutInflater inflater;

        public NewsListAdapter() {
            this.inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return news.size();
        }

        @Override
        public Object getItem(int position) {
            return news.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * The first row, and any row whose date differs from the row above it, gets the banner
         * layout; for example, dates A, A, B give banner, simple, banner.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_BANNER;

            News lastNews = (News) getItem(position - 1);
            News news = (News) getItem(position);
            if (news.getDate().equals(lastNews.getDate())) return TYPE_SIMPLE;

            return TYPE_BANNER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Because getViewTypeCount and getItemViewType are overridden, a recycled convertView
            // already has the layout for this position's type, so inflation happens only for new
            // views.
            if (convertView == null) {
                convertView = inflater.inflate(getItemViewType(position) == TYPE_BANNER ? R.layout.item_news_banner : R.layout.item_news_simple, parent, false);
                // The child views are stored as tags keyed by their own ids, so later rebinds
                // avoid findViewById.
                convertView.setTag(R.id.news_title, convertView.findViewById(R.id.news_title));
                convertView.setTag(R.id.news_image, convertView.findViewById(R.id.news_image));
                convertView.setTag(R.id.news_time, convertView.findViewById(R.id.news_time));
            }

            TextView title = (TextView) convertView.getTag(R.id.news_title);
            TextView time = (TextView) convertView.getTag(R.id.news_time);
            final ImageView image = (ImageView) convertView.getTag(R.id.news_image);

            News news = (News) getItem(position);
            title.setText(news.getTitle());
            // The null check allows a layout that has no news_time view.
            if (time != null) time.setText(news.getTime());
            // Clearing the bitmap first stops a recycled row from showing the previous row's image
            // while the new one loads.
            image.setImageBitmap(null);
            // Tagging the image view with its URL lets the loader callbacks ignore results meant
            // for an earlier row after this view has been recycled.
            image.setTag(news.getImageUrl());
            ImageLoaderHelper.getImageLoader().get(news.getImageUrl(), new ImageLoader.ImageLoaderListener() {
                @Override
                public void onSuccess(ImageLoader.ImageContainer imageContainer) {
                    if (TextUtils.equals((CharSequence) image.getTag(), imageContainer.getUrl())) {
                        image.setImageBitmap(imageContainer.getBitmap());
                    }
                }

                @Override
                public void onError(ImageLoader.ImageContainer imageContainer) {
                    if (TextUtils.equals((CharSequence) image.getTag(), imageContainer.getUrl())) {
                        image.setImageBitmap(null);
                    }
                }
            });

            return convertView;
        }
    }
}
