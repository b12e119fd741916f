package com.weltevio.swipemenulistview;

import com.taltelin.multi_listview.SMenu;

/**
 * 侧滑菜单(同SMenu)
 */
public class SwipeMenu extends SMenu {
}
