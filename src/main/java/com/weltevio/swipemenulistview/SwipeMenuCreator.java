/*
 * Callback that receives a SwipeMenu to fill in.
 */
package com.weltevio.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
