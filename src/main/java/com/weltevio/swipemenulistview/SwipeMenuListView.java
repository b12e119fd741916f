/*
 * Re-types SlidingListView for callers written against the SwipeMenu names. newMenu makes the base
 * class build SwipeMenu instances. The two setters wrap a SwipeMenu-typed creator and click
 * listener in the base class's SMenu-typed interfaces, casting each menu back to SwipeMenu.
 */
package com.weltevio.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;

import com.taltelin.multi_listview.SMenu;
import com.taltelin.multi_listview.SlidingListView;

/**
 * 侧滑菜单ListView，建立在SlidingListView之上，菜单类型为SwipeMenu
 */
public class SwipeMenuListView extends SlidingListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected SMenu newMenu() {
        // Every menu the base list builds comes from here, which is what makes the SwipeMenu casts
        // in the two wrappers below hold.
        return new SwipeMenu();
    }

    public void setMenuCreator(final SwipeMenuCreator creator) {
        setMenuCreator(new SMenuCreator() {
            @Override
            public void create(SMenu menu) {
                creator.create((SwipeMenu) menu);
            }
        });
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        setOnMenuItemClickListener(new SlidingListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SMenu menu, int index) {
                // The caller's boolean result is passed back to SlidingListView unchanged.
                return listener.onMenuItemClick(position, (SwipeMenu) menu, index);
            }
        });
    }
}
