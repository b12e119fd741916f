/*
 * Adds nothing to SMenuItem beyond its context-taking constructor.
 */
package com.weltevio.swipemenulistview;

import android.content.Context;

import com.taltelin.multi_listview.SMenuItem;

/**
 * 侧滑菜单项(同SMenuItem)
 */
public class SwipeMenuItem extends SMenuItem {

    public SwipeMenuItem(Context context) {
        super(context);
    }
}
