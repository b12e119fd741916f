/*
 * Adds pull-down refresh and pull-up load-more to a list. A header row and a footer row are
 * inflated from the same layout and hidden by a negative padding equal to the header's measured
 * height. onScroll records which rows are visible, and onTouchEvent uses that to latch where a
 * gesture starts at the top or bottom of the list. Each move turns half the finger travel into a
 * distance that drives a PULL/RELEASE/DONE state machine and resizes the row. On finger-up,
 * RELEASE becomes REFRESHING and calls the matching listener; the host must later call
 * onRefreshComplete or onLoadMoreComplete to return the row to DONE.
 */
package com.taltelin.multi_listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbetix.tracker.R;

/**
 * 自定义MultiListView,带下拉刷新，上拉加载功能
 */
public class MultiListView extends SlidingListView implements AbsListView.OnScrollListener{



    /** 下拉刷新 */
    private static final int PULL = 0;
    /** 松手刷新 */
    private static final int RELEASE = 1;
    /** 正在刷新 */
    private static final int REFRESHING = 2;
    /** 刷新完成 */
    private static final int DONE = 3;

    private static final String TAG_HEADER = "HeaderView";
    private static final String TAG_FOOTER = "FooterView";
    /**
     * Position of the first visible row, updated by onScroll; 0 means the list top is in view,
     * which lets a move start a header pull.
     */
    private int firstItemIndex;
    /**
     * One past the last visible row; equal to curTotalItemCount when the list end is in view,
     * which lets a move start a footer pull.
     */
    private int lastItemIndex;

    /**
     * Starts as REFRESHING, so a new list shows the header with its spinner and ignores header
     * pulls until onRefreshComplete sets DONE.
     */
    private int headerState = REFRESHING;
    /**
     * Defaults to 0, which is PULL; changeFooterViewByState is not called at construction, so the
     * footer keeps the hidden padding set in initFooterViews.
     */
    private int footerState;

    /**
     * Extra distance, beyond the header height, that the halved drag must reach to switch from
     * PULL to RELEASE.
     */
    private int pullHeighSpec = 100;
    /**
     * Set on the first move seen while the edge row is visible and cleared on finger-up, so the
     * start Y is not latched again mid-gesture.
     */
    private boolean isFromFirstItem;
    private boolean isFromLastItem;

    private int j;
    /**
     * Set on entering RELEASE so that a later return to PULL knows to animate the arrow back;
     * cleared on finger-up.
     */
    private boolean isHeaderBack;
    private boolean isFooterBack;

    //header
    private LinearLayout headerViewLayout;
    private ImageView headerArrowImage;
    private ImageView headerRotateImage;
    private ImageView headerProgressImage;
    /**
     * Top padding from the layout, restored when refreshing shows the header in full.
     */
    private int headerTopPadding;
    /**
     * Measured header height, also used for the footer because both come from the same layout; its
     * negation hides a row.
     */
    private int viewLayoutHeight;
    private TextView headerTipsText;
    private TextView headerLastUpdateText;

    //footer
    private LinearLayout footerViewLayout;
    private ImageView footerArrowImage;
    private ImageView footerProgressImage;
    /**
     * Bottom padding from the layout, restored when loading shows the footer in full.
     */
    private int footerBottomPadding;
    private TextView footerTipsText;
    private TextView footerLastUpdateText;

    /**
     * Finger Y where a header pull and a footer pull began; drag distances are measured from
     * these.
     */
    private float headerGestureStartY;
    private float footerGestureStartY;

    private int curTotalItemCount;

    /**
     * Shared by the header and footer arrows, while progressAnimation spins the progress image
     * during REFRESHING.
     */
    private RotateAnimation rotateAnimation, reverseAnimation;
    private Animation progressAnimation;

    /**
     * OnRefreshListener
     */
    public OnRefreshListener onRefreshListener;

    /**
     * OnLoadMoreListener
     */
    public OnLoadMoreListener onLoadMoreListener;


    /**
     * Each constructor runs the same setup; initHeaderView must come before initFooterViews
     * because the footer's hidden padding reads viewLayoutHeight.
     */
    public MultiListView(Context context) {
        super(context);
        initAnimation(context);
        initHeaderView(context);
        initFooterViews(context);

        // 设置滚动监听器
        setOnScrollListener(this);
    }

    public MultiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation(context);
        initHeaderView(context);
        initFooterViews(context);

        // 设置滚动监听器
        setOnScrollListener(this);
    }

    public MultiListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 加载动画
        initAnimation(context);
        // 初始化head视图
        initHeaderView(context);
        // 初始化footer视图
        initFooterViews(context);

        // 设置滚动监听器
        setOnScrollListener(this);
    }

    /**
     * Builds the arrow flip pair, turning about the image centre at a linear rate in 100 ms, and
     * loads the spinner from resources. Fill-after keeps an arrow at its end angle until
     * clearAnimation is called.
     */
    private void initAnimation(Context context) {
        rotateAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(100);
        rotateAnimation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(100);
        reverseAnimation.setFillAfter(true);

        progressAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate_anim);
    }

    /**
     * 初始化HeaderView,并给各个成员变量初始化
     * @param context
     */
    private void initHeaderView(Context context) {
        headerViewLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.header_footer_list_view, null);

        headerArrowImage = (ImageView)headerViewLayout.findViewById(R.id.arrow_image);
        headerArrowImage.setMinimumWidth(50);
        headerArrowImage.setMinimumHeight(50);

        headerRotateImage = (ImageView)headerViewLayout.findViewById(R.id.rotate_image);
        headerProgressImage = (ImageView)headerViewLayout.findViewById(R.id.progress_image);


        headerTipsText = (TextView)headerViewLayout.findViewById(R.id.tips_text);
        headerLastUpdateText = (TextView)headerViewLayout.findViewById(R.id.last_updated_text);

        // 测量headerView
        headerViewLayout.measure(0, 0);

        // Measuring with 0 specs, which are UNSPECIFIED, lets the row report its natural height
        // before it is attached to the list.
        headerViewLayout.measure(0, 0);
        // 获取测量高度
        viewLayoutHeight = headerViewLayout.getMeasuredHeight();
        // 获取设置的padding top,后面使用恢复
        headerTopPadding = headerViewLayout.getPaddingTop();
        //第一次，把他加入到屏幕之外，等刷新时，把他在加入进来。
        headerViewLayout.setPadding(headerViewLayout.getPaddingLeft(), viewLayoutHeight * (-1), headerViewLayout.getPaddingRight(), headerViewLayout.getPaddingBottom());
        headerViewLayout.invalidate();

        // 添加头部到第一个行，这样头部就会显示在ListView的头部
        addHeaderView(headerViewLayout);

        // Because headerState starts as REFRESHING, this call restores headerTopPadding and shows
        // the spinner, replacing the negative padding just set.
        changeHeaderViewByState();
    }

    /**
     * Builds the footer from the header's layout and hides it below the list with a bottom padding
     * of minus the header height.
     */
    private void initFooterViews(Context context) {

        footerViewLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.header_footer_list_view, null);

        footerArrowImage = (ImageView)footerViewLayout.findViewById(R.id.arrow_image);
        footerArrowImage.setMinimumWidth(50);
        footerArrowImage.setMinimumHeight(50);
        footerProgressImage = (ImageView)footerViewLayout.findViewById(R.id.progress_image);

        footerTipsText = (TextView)footerViewLayout.findViewById(R.id.tips_text);
        footerLastUpdateText = (TextView)footerViewLayout.findViewById(R.id.last_updated_text);

        // 测量footerView
        footerViewLayout.measure(0, 0);

        footerBottomPadding = footerViewLayout.getPaddingBottom();
        // Uses viewLayoutHeight, the header's height, as the footer has the same layout; this
        // needs initHeaderView to have run first.
        footerViewLayout.setPadding(footerViewLayout.getPaddingLeft(), footerViewLayout.getPaddingTop(), footerViewLayout.getPaddingRight(), viewLayoutHeight*(-1));
        footerViewLayout.invalidate();

        // 添加尾部到最后一个行
        addFooterView(footerViewLayout);
    }

    /**
     * Only records positions for onTouchEvent. For example, rows 5 to 9 visible out of 10 gives
     * lastItemIndex 10, equal to the total, so the bottom counts as reached.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visibileItemCount, int totalItemCount) {
        firstItemIndex = firstVisiableItem;
        lastItemIndex = firstVisiableItem + visibileItemCount;
        curTotalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Tracks pulls without consuming them: each event is still passed to the superclass, so normal
     * scrolling goes on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            // The start Y is latched once per gesture, on the first move seen with the top or
            // bottom row in view, so travel is measured from where the edge was reached rather
            // than where the finger went down.
            case MotionEvent.ACTION_MOVE:
                //防止重复的开始
                if (!isFromFirstItem && firstItemIndex == 0)
                {
                    isFromFirstItem = true;
                    headerGestureStartY = event.getY();
                }


                if (!isFromLastItem && lastItemIndex == curTotalItemCount)
                {
                    isFromLastItem = true;
                    footerGestureStartY = event.getY();
                }

                // Header movement is skipped while REFRESHING so a running refresh cannot be
                // restarted. Halving the travel means a 400 px drag gives a decline of 200.
                if (headerState != REFRESHING && isFromFirstItem)
                {
                    float decline = event.getY() - headerGestureStartY;
                    //经验系数，保证只能手势操作的一般距离，所见即所得
                    decline *= 0.5;
                    listenHeaderStateChanged(decline);
                }

                if (footerState != REFRESHING && isFromLastItem)
                {
                    // Upward travel is positive here, since start minus current Y grows as the
                    // finger rises.
                    float increase = footerGestureStartY - event.getY();
                    //经验系数
                    increase *= 0.5;
                    listenFooterStateChanged(increase);
                }

                break;
            case MotionEvent.ACTION_UP:
                // Finger-up resolves the pull: PULL falls back to DONE and hides the row, RELEASE
                // becomes REFRESHING and calls the listener, and REFRESHING or DONE are left
                // unchanged.
                if (headerState != REFRESHING && headerState != DONE)
                {
                    if (headerState == PULL)
                    {
                        headerState = DONE;
                        changeHeaderViewByState();
                    }
                    else if (headerState == RELEASE)
                    {
                        headerState = REFRESHING;
                        changeHeaderViewByState();
                        onRefresh();
                    }
                }

                // Cleared on every finger-up so the next gesture latches a fresh start Y and arrow
                // state.
                isFromFirstItem = false;
                isHeaderBack = false;

                if (footerState != REFRESHING && footerState != DONE)
                {
                    if (footerState == PULL)
                    {
                        footerState = DONE;
                        changeFooterViewByState();
                    }

                    else if (footerState == RELEASE)
                    {
                        footerState = REFRESHING;
                        changeFooterViewByState();
                        onLoadMore();
                    }
                }
                isFromLastItem = false;
                isFooterBack = false;
                break;


        }

        return super.onTouchEvent(event);
    }

    /**
     * Moves the header state by the current pull distance, then sizes the header. With an 80 px
     * header the threshold is 180: decline 200 in PULL gives RELEASE, 120 in RELEASE falls back to
     * PULL, and 0 or less in either gives DONE; from DONE any positive distance starts PULL.
     */
    private void listenHeaderStateChanged(float decline)
    {
        //先判断状态
        if (headerState == PULL)
        {
            if (decline >= viewLayoutHeight + pullHeighSpec)
            {
                headerState = RELEASE;
                isHeaderBack = true;
                changeHeaderViewByState();
            }
            else if (decline <= 0)
            {
                headerState = DONE;
                changeHeaderViewByState();
            }
        }
        else if (headerState == RELEASE)
        {
            if (decline > 0 && decline < viewLayoutHeight + pullHeighSpec)
            {
                headerState = PULL;
                changeHeaderViewByState();
            }
            else if (decline <= 0)
            {
                headerState = DONE;
                changeHeaderViewByState();
            }
        }
        else if (headerState == DONE)
        {
            if (decline > 0)
            {
                headerState = PULL;
                changeHeaderViewByState();
            }
        }

        // In PULL and RELEASE the top padding is decline minus the header height, so the row
        // slides in with the finger: decline 50 with an 80 px header gives -30, leaving 50 px
        // shown. In DONE the padding set by changeHeaderViewByState stays.
        if (headerState == PULL)
        {
            int topPadding = (int)(decline + viewLayoutHeight * (-1));
            headerViewLayout.setPadding(headerViewLayout.getPaddingLeft(), topPadding, headerViewLayout.getPaddingRight(), headerViewLayout.getPaddingBottom());
            headerViewLayout.invalidate();
        }

        if (headerState == RELEASE)
        {
            int topPadding = (int)(decline - viewLayoutHeight);
            headerViewLayout.setPadding(headerViewLayout.getPaddingLeft(), topPadding, headerViewLayout.getPaddingRight(), headerViewLayout.getPaddingBottom());
            headerViewLayout.invalidate();
        }

    }

    /**
     * Mirrors the header logic for the footer using upward travel, with the same threshold of
     * header height plus pullHeighSpec, and sets bottom padding instead of top.
     */
    private void listenFooterStateChanged(float increase)
    {
        //先判断状态
        if (footerState == PULL)
        {
            if (increase >= viewLayoutHeight + pullHeighSpec)
            {
                footerState = RELEASE;
                isFooterBack = true;
                changeFooterViewByState();
            }
            else if (increase <= 0)
            {
                footerState = DONE;
                changeFooterViewByState();
            }
        }
        else if (footerState == RELEASE)
        {
            if (increase > 0 && increase < viewLayoutHeight + pullHeighSpec)
            {
                footerState = PULL;
                changeFooterViewByState();
            }
            else if (increase <= 0)
            {
                footerState = DONE;
                changeFooterViewByState();
            }
        }
        else if (footerState == DONE)
        {
            if (increase > 0)
            {
                footerState = PULL;
                changeFooterViewByState();
            }
        }

        // Both PULL and RELEASE use increase minus the header height as the footer's bottom
        // padding.
        if (footerState == PULL)
        {
            int bottomPaddding = (int)(increase + viewLayoutHeight * (-1));
            footerViewLayout.setPadding(footerViewLayout.getPaddingLeft(), footerViewLayout.getPaddingTop(),footerViewLayout.getPaddingRight(),bottomPaddding);
            footerViewLayout.invalidate();
        }

        if (footerState == RELEASE)
        {
            int bottomPadding = (int)(increase + (-1) *viewLayoutHeight);
            footerViewLayout.setPadding(footerViewLayout.getPaddingLeft(), footerViewLayout.getPaddingTop(),footerViewLayout.getPaddingRight(),bottomPadding);
            footerViewLayout.invalidate();
        }
    }

    /**
     * 根据当前的状态(headerState)来刷新ListView的头部(headerViewLayout)的里面各个组件的状态
     */
    private void changeHeaderViewByState() {
        // RELEASE turns the arrow with rotateAnimation; PULL clears the arrow and plays
        // reverseAnimation only when isHeaderBack shows it came back from RELEASE.
        switch (headerState) {
            case RELEASE:
                // 可见
                headerArrowImage.setVisibility(VISIBLE);
                headerArrowImage.clearAnimation();

                headerArrowImage.startAnimation(rotateAnimation);

                headerProgressImage.clearAnimation();
                headerProgressImage.setVisibility(GONE);

                headerTipsText.setVisibility(VISIBLE);
                headerTipsText.setText("松手刷新");
                headerLastUpdateText.setVisibility(VISIBLE);
                break;
            case PULL:
                // 可见
                headerArrowImage.setVisibility(VISIBLE);
                headerArrowImage.clearAnimation();

                // 从松手状态退回时才反转箭头
                if (isHeaderBack)
                {
                    isHeaderBack = false;
                    headerArrowImage.clearAnimation();
                    headerArrowImage.startAnimation(reverseAnimation);
                }

                headerProgressImage.clearAnimation();
                headerProgressImage.setVisibility(GONE);

                headerTipsText.setVisibility(VISIBLE);
                headerTipsText.setText("下拉刷新");
                headerLastUpdateText.setVisibility(VISIBLE);
                break;

            // Restores the layout's own top padding so the header shows at full height however far
            // it was dragged.
            case REFRESHING:
                //reset，否则上一次拉很长下来的，会一直记录到此次
                headerViewLayout.setPadding(headerViewLayout.getPaddingLeft(), headerTopPadding, headerViewLayout.getPaddingRight(), headerViewLayout.getPaddingBottom());
                headerViewLayout.invalidate();

                headerArrowImage.clearAnimation();
                headerArrowImage.setVisibility(GONE);

                headerProgressImage.setVisibility(VISIBLE);
                headerProgressImage.startAnimation(progressAnimation);

                headerTipsText.setText("正在拼命加载...");

                headerLastUpdateText.setVisibility(GONE);
                break;
            case DONE:
                // Hides the header again with minus its height and resets the arrow image.
                headerViewLayout.setPadding(headerViewLayout.getPaddingLeft(), viewLayoutHeight * (-1), headerViewLayout.getPaddingRight(), headerViewLayout.getPaddingBottom());
                headerViewLayout.invalidate();
                headerArrowImage.clearAnimation();
                headerArrowImage.setImageResource(R.drawable.ic_pull_arrow_down);

                headerProgressImage.clearAnimation();
                headerProgressImage.setVisibility(GONE);

                headerTipsText.setText("下拉刷新");
                headerLastUpdateText.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Footer counterpart of changeHeaderViewByState. Here PULL starts rotateAnimation and, when
     * isFooterBack shows a return from RELEASE, clears it at once; RELEASE plays reverseAnimation.
     */
    private void changeFooterViewByState() {
        switch (footerState) {
            case PULL:
                // 可见
                footerArrowImage.setVisibility(VISIBLE);
                footerArrowImage.startAnimation(rotateAnimation);

                if (isFooterBack)
                {
                    isFooterBack = false;
                    footerArrowImage.clearAnimation();
                }

                footerProgressImage.clearAnimation();
                footerProgressImage.setVisibility(GONE);

                footerTipsText.setVisibility(VISIBLE);
                footerTipsText.setText("上拉加载更多");
                footerLastUpdateText.setVisibility(VISIBLE);
                break;
            case RELEASE:
                // 可见
                footerArrowImage.setVisibility(VISIBLE);
                footerArrowImage.startAnimation(reverseAnimation);

                footerProgressImage.clearAnimation();
                footerProgressImage.setVisibility(GONE);

                footerTipsText.setVisibility(VISIBLE);
                footerTipsText.setText("松手加载");
                footerLastUpdateText.setVisibility(VISIBLE);
                break;

            case REFRESHING:
                //reset
                footerViewLayout.setPadding(footerViewLayout.getPaddingLeft(), footerViewLayout.getPaddingTop(), footerViewLayout.getPaddingRight(), footerBottomPadding);
                footerViewLayout.invalidate();

                footerArrowImage.clearAnimation();
                footerArrowImage.setVisibility(GONE);

                footerProgressImage.setVisibility(VISIBLE);
                footerProgressImage.startAnimation(progressAnimation);

                footerTipsText.setText("正在拼命加载...");

                footerLastUpdateText.setVisibility(GONE);
                break;
            case DONE:
                // Hides the footer below the list again with minus the header height.
                footerViewLayout.setPadding(footerViewLayout.getPaddingLeft(), footerViewLayout.getPaddingTop(), footerViewLayout.getPaddingRight(), viewLayoutHeight * (-1));
                footerViewLayout.invalidate();
                footerArrowImage.clearAnimation();
                footerArrowImage.setImageResource(R.drawable.ic_pull_arrow_down);

                footerProgressImage.clearAnimation();
                footerProgressImage.setVisibility(GONE);

                footerTipsText.setText("上拉加载更多");
                footerLastUpdateText.setVisibility(VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * 下拉刷新
     */
    private void onRefresh() {
        // With no listener the header still moves to REFRESHING and stays there until a completion
        // call.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 设置OnRefreshListener
     * @param refreshListener
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        onRefreshListener = refreshListener;
    }

    /**
     * 设置OnLoadMoreListener
     * @param loadMoreListener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        onLoadMoreListener = loadMoreListener;
    }

    /**
     * 刷新完成
     * @param update
     */
    public void onRefreshComplete(String update) {
        // Sets the header's last-update text, then returns the header to DONE.
        headerLastUpdateText.setText(update);
        onRefreshComplete();
    }

    /**
     * 刷新完成
     */
    public void onRefreshComplete() {
        // Returns to DONE from any state, which hides the header and lets header pulls work again.
        headerState = DONE;
        changeHeaderViewByState();
    }

    /**
     * 加载更多完成
     * @param update
     */
    public void onLoadMoreComplete(String update) {
        footerLastUpdateText.setText(update);
        // Sets the footer text and returns the footer to DONE, hiding it and allowing new
        // load-more pulls.
        footerState = DONE;
        changeFooterViewByState();
    }

    /**
     * 加载更多完成
     */
    public void onLoadMoreComplete() {
        footerState = DONE;
        changeFooterViewByState();
    }

    /**
     * 下拉刷新的接口
     *
     */
    public interface OnRefreshListener {
        /**
         * Called on finger-up when the header is in RELEASE, after it has switched to REFRESHING.
         */
        public void onRefresh();
    }

    /**
     * 加载更多的接口
     *
     */
    public interface OnLoadMoreListener {
        /**
         * Called on finger-up when the footer is in RELEASE, after it has switched to REFRESHING.
         */
        public void onLoadMore();
    }



}
