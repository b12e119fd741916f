/*
 * Adds a swipe-left action menu to each ListView row. setAdapter wraps the given adapter in
 * MenuAdapter, which puts each row view inside a MenuRow with a menu that SMenuCreator fills once
 * per new row, keyed by view type. Touch handling records the row under the finger on down, takes
 * over once a horizontal drag wins, moves that row while dragging and animates it open or shut on
 * release. Only the last opened row is tracked, and it closes when another place is touched.
 */
package com.taltelin.multi_listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 带侧滑菜单的ListView: 向左滑动一行显示该行的菜单(按行的类型由SMenuCreator创建)，点击菜单项回调OnMenuItemClickListener
 */
public class SlidingListView extends ListView {

    public interface SMenuCreator {
        void create(SMenu menu);
    }

    public interface OnMenuItemClickListener {
        /**
         * If this returns false, the row's menu closes after the click; if it returns true, the
         * menu stays open.
         */
        boolean onMenuItemClick(int position, SMenu menu, int index);
    }

    private SMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int touchSlop;
    /**
     * The finger position and the row's offset at ACTION_DOWN; the drag offset is downOffset plus
     * how far the finger has moved left since then.
     */
    private float downX, downY, downOffset;
    /**
     * Set from the move that starts a swipe until the finger lifts; while it is set, moves go to
     * the row instead of the list.
     */
    private boolean swiping;
    /** 手指下的行 */
    private MenuRow touchRow;
    /** 最后打开菜单的行 */
    private MenuRow openRow;

    public SlidingListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SlidingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SlidingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    protected SMenu newMenu() {
        return new SMenu();
    }

    /**
     * For example, 80 dp on a density-2 screen gives 160 px, with any fraction cut off by the
     * cast.
     */
    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 关闭显示position(适配器中的位置)那一行的菜单
     */
    public void smoothCloseMenu(int position) {
        // Only attached children are searched, so a row that has scrolled away is left alone here;
        // bind resets it to closed when it is reused.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow && ((MenuRow) child).position == position) {
                ((MenuRow) child).smoothTo(0);
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapping here is what gives every row its menu; the caller's adapter is still reachable
        // through getWrappedAdapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down is also recorded here, because a child that consumes the touch keeps the down from
        // reaching onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            // Intercepting hands the rest of the gesture to onTouchEvent, where the row follows
            // the finger.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(ev)) {
                    // Dragging left makes downX minus x positive and opens the menu; setOffset
                    // clamps the result to 0..menuWidth.
                    touchRow.setOffset(downOffset + downX - ev.getX());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 滑过一半菜单宽度则打开，否则关上；点按已打开的行只关上菜单
                if (swiping || (touchRow != null && downOffset > 0)) {
                    // With a 200 px menu, for example, releasing at offset 120 opens it fully,
                    // while releasing at 80 closes it.
                    boolean open = swiping && touchRow.offset > touchRow.menuWidth / 2;
                    touchRow.smoothTo(open ? touchRow.menuWidth : 0);
                    if (open) {
                        openRow = touchRow;
                    }
                    // For a tap on an open row, the cancel keeps the list from also treating the
                    // tap as an item click.
                    if (!swiping) {
                        cancel(ev);
                    }
                    swiping = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        // pointToPosition gives an adapter position, and subtracting the first visible one turns
        // it into a child index; off any row, getChildAt gets a bad index and returns null.
        View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
        touchRow = child instanceof MenuRow ? (MenuRow) child : null;
        // Touching anywhere except the open row closes that row's menu; a touch on the open row
        // itself is left to the up handler.
        if (openRow != null && openRow != touchRow) {
            openRow.smoothTo(0);
        }
        downOffset = touchRow == null ? 0 : touchRow.offset;
    }

    /** 水平移动超过touchSlop且大于垂直移动时开始侧滑，列表自身的按下/滚动被取消 */
    private boolean startSwipe(MotionEvent ev) {
        float dx = downX - ev.getX();
        // Once swiping has started, later moves pass straight through. Rows with no menu width
        // never start a swipe, and a mostly vertical drag is left to scroll the list.
        if (swiping || touchRow == null || touchRow.menuWidth == 0 || Math.abs(dx) < touchSlop
                || Math.abs(dx) < Math.abs(ev.getY() - downY)) {
            return swiping;
        }
        swiping = true;
        // ACTION_CANCEL clears the list's pressed row and any pending click or long press.
        cancel(ev);
        return true;
    }

    private void cancel(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * 一行: 内容在上，菜单在右侧，侧滑时内容左移、菜单移入
     */
    class MenuRow extends FrameLayout {
        /**
         * It sits at child index 0, so menuView, which is added earlier, draws above it.
         */
        View content;
        final SMenu menu;
        final LinearLayout menuView;
        /**
         * position is the adapter position of the current item and is updated in bind; menuWidth
         * is the sum of the item widths and is fixed once construction ends.
         */
        int position, menuWidth;
        float offset;
        ValueAnimator animator;

        MenuRow(View content, SMenu menu, int position) {
            super(SlidingListView.this.getContext());
            this.menu = menu;
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SMenuItem item = menu.getMenuItem(i);
                TextView title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                title.setText(item.getTitle());
                title.setTextSize(item.getTitleSize());
                title.setTextColor(item.getTitleColor());
                title.setBackground(item.getBackground());
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener != null
                                && !onMenuItemClickListener.onMenuItemClick(MenuRow.this.position, MenuRow.this.menu, index)) {
                            smoothTo(0);
                        }
                    }
                });
                menuView.addView(title, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            // The menu is pinned to the right edge and, while the row is closed, shifted right by
            // menuWidth, so it starts out of view.
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
            bind(content, position);
        }

        void bind(View view, int position) {
            // Stops an animation from the previous item so it cannot move the row after rebinding.
            if (animator != null) {
                animator.cancel();
            }
            // This is skipped when the wrapped adapter returns the same content view it was given.
            if (view != content) {
                removeView(content);
                content = view;
                addView(view, 0);
            }
            this.position = position;
            setOffset(0);
        }

        void setOffset(float value) {
            // With a menuWidth of 200 and a value of 250, for example, offset becomes 200: the
            // content moves 200 px left and the menu lands flush at the right edge.
            offset = Math.max(0, Math.min(menuWidth, value));
            content.setTranslationX(-offset);
            menuView.setTranslationX(menuWidth - offset);
        }

        void smoothTo(float target) {
            if (animator != null) {
                animator.cancel();
            }
            // Starting from the current offset lets an interrupted animation continue without a
            // jump; every move takes 200 ms, whatever the distance.
            animator = ValueAnimator.ofFloat(offset, target).setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Float) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    /**
     * 包装外部适配器，把每行放进MenuRow；行的类型不变，所以回收的行带着同类型的菜单
     */
    class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled MenuRow hands its content view to the wrapped adapter as the view to
            // reuse.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            // A reused row keeps its menu; ListView recycles only within one view type, so that
            // menu was built for this row's type.
            if (row != null) {
                row.bind(content, position);
                return row;
            }
            // A new row gets a new menu, and the creator reads the view type to choose that row's
            // items.
            SMenu menu = newMenu();
            menu.setViewType(adapter.getItemViewType(position));
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            return new MenuRow(content, menu, position);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Passing the wrapped types through keeps recycled rows matched to menus of the right
            // type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
