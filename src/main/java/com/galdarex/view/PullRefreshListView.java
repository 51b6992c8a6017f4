/*
 * A ListView with a pull-down-to-refresh header and a pull-up-to-load-more footer. onTouchEvent
 * turns finger movement, damped by 1.8, into the header's visible height or the footer's bottom
 * margin. On release it decides whether to start a refresh or a load, then hands the spring-back
 * to a Scroller, which computeScroll applies to the header or the footer according to scrollMode.
 * Work is reported through OnRefreshListener, and the owner ends it with stopHeaderRefresh or
 * stopLoadMore. The list registers itself as the scroll listener and forwards events to the user's
 * listener. The footer is attached on the first setAdapter call.
 */
package com.galdarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Receives onRefresh and onLoadMore; may be null, in which case the states still change but
     * nobody is told.
     */
    public OnRefreshListener refreshListener;// 刷新/加载Listener
    public PullRefreshListViewHeader headerView;
    public RelativeLayout headerContent;
    public TextView refreshTimeView; // 刷新时间

    /**
     * Pull threshold for a refresh, measured once after the first layout; it is 0 until then.
     */
    public int headerHeight;

    public PullRefreshListViewFooter footerView;

    public OnScrollListener scrollListener;
    /**
     * -1 means "no previous y", and the next touch event seeds it.
     */
    public float lastY = -1; // save event y
    public Scroller scroller; // used for scroll back

    /**
     * Tells computeScroll whether the running Scroller animation drives the header height or the
     * footer margin.
     */
    public int scrollMode;// (0 : header), (1 : footer)

    public boolean pullRefreshEnabled = true;
    public boolean pullLoadEnabled;
    public boolean isLoadingMore; // is loading more.
    public boolean isHeaderRefreshing = false;
    /**
     * Guards setAdapter so the footer is added only once, even across repeated adapter changes.
     */
    public boolean footerAdded = false;

    public final void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Uses super because this class overrides setOnScrollListener to store the caller's
        // listener instead.
        super.setOnScrollListener(this);

        // init header view
        headerView = new PullRefreshListViewHeader(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.ly_header);
        refreshTimeView = (TextView) headerView.findViewById(R.id.tv_time);
        addHeaderView(headerView);

        // init footer view
        footerView = new PullRefreshListViewFooter(context);

        // init header height
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                headerHeight = headerContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public PullRefreshListView(Context context) {
        super(context);
        initView(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * set last refresh time.
     * @param time time.
     */
    public void setRefreshTime(String time) {
        refreshTimeView.setText(time);
    }

    /**
     * enable or disable pull up load more feature.
     * @param enable enable
     */
    public void setPullLoadEnable(boolean enable) {
        // Disabling collapses the footer and drops tap-to-load. Enabling clears any loading flag,
        // shows the normal hint and lets a tap start loading.
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footerView.hideContent();
            footerView.setOnClickListener(null);
        } else {
            isLoadingMore = false;
            footerView.showContent();
            footerView.setState(0);
            footerView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void stopHeaderRefresh() {
        // stop refresh
        if (isHeaderRefreshing) {
            isHeaderRefreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        // stop load more
        if (isLoadingMore) {
            isLoadingMore = false;
            footerView.setState(0);
        }
    }

    public final void updateHeaderHeight(float delta) {
        // The drag delta is added to the current height; a result below zero is clamped to 0 by
        // setVisiableHeight.
        headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
        if (pullRefreshEnabled && !isHeaderRefreshing) { // 未处于刷新状态，更新箭头
            // Beyond headerHeight the header shows "release to refresh" (state 1); at or below it,
            // the normal state 0. This is skipped while refreshing, so the spinner stays.
            if (headerView.getVisiableHeight() > headerHeight) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
        }
        // Keeps the list pinned to its first row while the header is being pulled.
        setSelection(0); // scroll to top each time
    }

    public final void resetHeaderHeight() {
        int height = headerView.getVisiableHeight();
        if (height == 0) {// not visible.
            return;
        }
        // Example with headerHeight 200: while refreshing, a height of 300 animates from 300 by
        // -100 to 200 and a height of 150 is left as is. When not refreshing, 150 animates by -150
        // to 0.
        if (isHeaderRefreshing && height <= headerHeight) {// refreshing and header isn't shown fully. do nothing.
            return;
        }
        int finalHeight = 0;// default: scroll back to dismiss header.
        if (isHeaderRefreshing && height > headerHeight) {// is refreshing: scroll back to show the full header.
            finalHeight = headerHeight;
        }
        scrollMode = 0;
        // Animates over 400 ms; computeScroll applies each step.
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    public final void updateFooterHeight(float delta) {
        int height = footerView.getBottomMargin() + (int) delta;
        // The hint is chosen from the margin before this delta is applied, using the same 50 px
        // threshold that release checks.
        if (pullLoadEnabled && !isLoadingMore) { // 未处于加载状态，更新提示
            if (footerView.getBottomMargin() > 50) {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        footerView.setBottomMargin(height);
    }

    public final void resetFooterHeight() {
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            scrollMode = 1;
            // Animates the margin back to 0 over 400 ms.
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    public final void startLoadMore() {
        // A load already running is not started again.
        if (isLoadingMore) {
            // Stops repeat taps or releases from calling onLoadMore again until stopLoadMore or
            // setMore clears the flag.
            return;
        }
        isLoadingMore = true;
        footerView.setState(2);
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen y is used so list scrolling does not shift the reference point
                // between moves.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Moving up while the footer is on screen grows its margin; with the 1.8 damping,
                // a 36 px finger move gives 20 px.
                if (footerView.isShown() && deltaY < 0) {
                    // last item, already pulled up or want to pull up.
                    updateFooterHeight(-deltaY / 1.8f);
                } else if (getFirstVisiblePosition() == 0
                        && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // reached top and pulling down, or header is visible.
                    updateHeaderHeight(deltaY / 1.8f);
                    // Header drags also tell an OnBottomScrollListener, if the caller registered
                    // one.
                    notifyBottomScroll();
                }
                break;
            // Any action other than down and move lands here, including up and cancel.
            default:
                lastY = -1; // reset
                // Load-more wins over refresh when the footer is pulled past 50 px. The footer
                // springs back on every release.
                if (pullLoadEnabled && footerView.isShown() && footerView.getBottomMargin() > 50) {
                    startLoadMore();
                } else if (getFirstVisiblePosition() == 0) { // invoke refresh
                    // A refresh starts only if the header was pulled beyond headerHeight;
                    // resetHeaderHeight then settles it at headerHeight instead of closing it.
                    if (pullRefreshEnabled && headerView.getVisiableHeight() > headerHeight) {
                        isHeaderRefreshing = true;
                        headerView.setState(2);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                // The footer springs back on every release, even when a load has just started.
                resetFooterHeight();
                break;
        }
        // super still receives every event, so normal list scrolling keeps working alongside the
        // pull handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // make sure footerView can be added.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    public void setMore(boolean hasMore) {
        // set more, call by user
        if (isLoadingMore) {
            // Clears a running load and returns the footer to state 0, as stopLoadMore does.
            isLoadingMore = false;
            footerView.setState(0);
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame sets the header height or the footer margin to its
        // current y. postInvalidate asks for the next frame until computeScrollOffset returns
        // false.
        if (scroller.computeScrollOffset()) {
            if (scrollMode == 0) {
                headerView.setVisiableHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyBottomScroll();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stored, so this list stays registered with super and forwards events in onScroll
        // and onScrollStateChanged.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // send to user's listener
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setPullRefreshListViewListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public final void notifyBottomScroll() {
        // Called only when the caller's scroll listener also implements OnBottomScrollListener.
        if (scrollListener instanceof OnBottomScrollListener) {
            ((OnBottomScrollListener) scrollListener).onScrollToBottom(this);
        }
    }

    public interface OnRefreshListener {
        /**
         * 刷新回调.
         */
        void onRefresh();

        /**
         * 加载更多回调.
         */
        void onLoadMore();
    }

    /**
     * 底部滑动事件监听.
     */
    public interface OnBottomScrollListener extends OnScrollListener {
        /**
         * 底部滑动回调.
         * @param view view
         */
        void onScrollToBottom(View view);
    }
}
