/*
 * Builds a paged emoji picker and turns emoji codes in text into inline images, both driven by one
 * code-to-image table read once from assets/Faces/faces.txt and kept in a static map. onCreateView
 * walks that table in file order, cuts it into pages of 21 shown as 7-column grids in a ViewPager
 * with one dot per page, and forwards grid clicks to the listener given to setListener.
 * getEmojiContent finds bracketed codes with a regex and covers each known one with an ImageSpan
 * whose bitmap is decoded from assets, scaled to 20dp and cached statically per code. The table
 * and the bitmap cache are shared by every instance and guarded by the class lock.
 */
package com.weldarix.jalbetix.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.adapters.FaceAdapter;
import com.weldarix.jalbetix.commons.MyApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情面板：按页显示 assets/Faces 下的表情，点击把表情代码（如 [/笑脸]）交给 listener。
 * 代码与图片的对应表在 assets/Faces/faces.txt，每行 "代码=图片名"，图片为 Faces/图片名@2x.png
 */
public class EmojiFragment extends Fragment {

    private static final int PAGE_SIZE = 21;
    /**
     * Matches "[/" followed by one or more characters other than square brackets and then "]", so
     * "[/abc]" matches while "[/]" and "[/a[b]" do not.
     */
    private static final Pattern TOKEN = Pattern.compile("\\[/[^\\[\\]]+\\]");
    /**
     * Table from code to image name, built on first use by getFaces and null until then.
     */
    private static Map<String, String> faces;
    /**
     * Scaled bitmaps keyed by emoji code; entries are only added, so each image is decoded once
     * per process unless loading failed.
     */
    private static final Map<String, Bitmap> faceBitmaps = new HashMap<>();

    /** 每页的表情，"text" 为表情代码 */
    public List<List<Map<String, Object>>> emojis = new ArrayList<>();
    /** 当前页 */
    public int page;
    /**
     * Read when a grid item is clicked, not when the grids are built, so it can be set or replaced
     * after the view exists; while it is null, clicks are ignored.
     */
    private AdapterView.OnItemClickListener listener;

    public void setListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_face_contains, container, false);
        final LinearLayout points = (LinearLayout) view.findViewById(R.id.lin_face_points);
        final List<View> pages = new ArrayList<>();
        // The position passed on is relative to its own page; the matching code is
        // emojis.get(page).get(position), since both lists are filled in the same order.
        AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (listener != null)
                    listener.onItemClick(parent, v, position, id);
            }
        };
        // onCreateView runs again whenever the view is recreated, while this fragment instance and
        // its emojis field survive, so the old pages are dropped before rebuilding.
        emojis.clear();
        List<String[]> pageFaces = null;
        for (Map.Entry<String, String> face : getFaces().entrySet()) {
            // A new page starts at the first entry and whenever the current one already holds
            // PAGE_SIZE entries; 45 faces give pages of 21, 21 and 3 with three dots, and an empty
            // table gives no pages at all.
            if (pageFaces == null || pageFaces.size() == PAGE_SIZE) {
                pageFaces = new ArrayList<>();
                emojis.add(new ArrayList<Map<String, Object>>());
                FaceAdapter adapter = new FaceAdapter(getActivity());
                adapter.setDatas(pageFaces);
                GridView grid = new GridView(getActivity());
                // Seven columns make each full page three rows of seven.
                grid.setNumColumns(7);
                grid.setAdapter(adapter);
                grid.setOnItemClickListener(itemClick);
                pages.add(grid);
                View point = new View(getActivity());
                // Each page dot is a 6dp square with 6dp side margins; at density 2.0 that is 12
                // pixels.
                int size = (int) (6 * getResources().getDisplayMetrics().density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(size, 0, size, 0);
                points.addView(point, params);
            }
            // Each adapter row is {image name, code}, the reverse of the table's key-value order.
            pageFaces.add(new String[] { face.getValue(), face.getKey() });
            Map<String, Object> item = new HashMap<>();
            item.put("text", face.getKey());
            emojis.get(emojis.size() - 1).add(item);
        }
        ViewPager pager = (ViewPager) view.findViewById(R.id.emojiViewPager);
        // The pages are built up front, so the adapter only attaches and detaches existing grid
        // views; the grid itself is the page object, which is why isViewFromObject compares by
        // identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        ViewPager.SimpleOnPageChangeListener pageChange = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                page = position;
                // Colours every dot, dark grey for the selected page and light grey for the rest.
                for (int i = 0; i < points.getChildCount(); i++)
                    points.getChildAt(i).setBackgroundColor(i == position ? Color.DKGRAY : Color.LTGRAY);
            }
        };
        pager.setOnPageChangeListener(pageChange);
        // The pager does not report its initial page, so this call highlights the first dot and
        // resets page to 0; with no pages it only resets page.
        pageChange.onPageSelected(0);
        return view;
    }

    /**
     * 把文字中的表情代码换成表情图片，没有对应图片的代码保持原样
     */
    public static CharSequence getEmojiContent(Context context, String content) {
        // Null text yields an empty result rather than a span.
        if (content == null)
            return "";
        SpannableString result = new SpannableString(content);
        Matcher matcher = TOKEN.matcher(content);
        // Codes with no table entry, or whose image fails to load, get no span and stay as plain
        // text.
        while (matcher.find()) {
            Bitmap bitmap = getFaceBitmap(context, matcher.group());
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from joining the image
            // span.
            if (bitmap != null)
                result.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    private static synchronized Bitmap getFaceBitmap(Context context, String token) {
        String name = getFaces().get(token);
        if (name == null)
            return null;
        Bitmap bitmap = faceBitmaps.get(token);
        if (bitmap == null) {
            try {
                InputStream in = context.getAssets().open("Faces/" + name + "@2x.png");
                Bitmap decoded = BitmapFactory.decodeStream(in);
                in.close();
                int size = (int) (20 * context.getResources().getDisplayMetrics().density);
                // The size uses the density of whichever context made the first successful load;
                // later calls reuse that bitmap from the cache.
                bitmap = Bitmap.createScaledBitmap(decoded, size, size, true);
                faceBitmaps.put(token, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 表情代码 → 图片名，按对应表的顺序
     */
    private static synchronized Map<String, String> getFaces() {
        // Built once per process; because the method holds the class lock, two threads cannot fill
        // the table at the same time.
        if (faces == null) {
            // LinkedHashMap keeps the file order, which sets the order of the picker pages; a
            // repeated code keeps its first position but takes the last image name.
            faces = new LinkedHashMap<>();
            for (String line : MyApplication.getInstance().GetAssetsFile("Faces/faces.txt").split("\n")) {
                // Lines without '=' or starting with it are skipped; trimming also drops a
                // trailing carriage return left by Windows-style line endings.
                int i = line.indexOf('=');
                if (i > 0)
                    faces.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
            }
        }
        return faces;
    }
}
