/*
 * A footer row for the pull-to-load list that inflates its layout and shows a hint text, or a
 * spinning loading image, for each numeric state. The list uses the inner content view's bottom
 * margin as the pull-up distance, and hideContent/showContent collapse or restore its height.
 */
package com.galdarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

/**
 * 下拉刷新尾部.
 */
public class PullRefreshListViewFooter extends LinearLayout {
    public Context context;
    public View contentView;
    public View loadingView;
    public TextView hintText;
    public Animation loadingAnimation; // loading

    public PullRefreshListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public PullRefreshListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Inflated without a parent, so the layout params are set in code after adding it to this
        // footer.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.u9gc_refresh_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The margin and height methods cast this view's params to LinearLayout.LayoutParams,
        // which assumes ly_footer's parent in the layout is a LinearLayout.
        contentView = moreView.findViewById(R.id.ly_footer);
        loadingView = moreView.findViewById(R.id.iv_loading);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.u9gc_loading);
        hintText = (TextView) moreView.findViewById(R.id.tv_footer);
    }

    /**
     * set footer view state
     * @param state 状态: 0 普通, 1 松开加载, 2 加载中, 3 没有更多, 4 隐藏提示
     */
    public void setState(int state) {
        // Every call first hides the hint and loading image and stops the spinner, so nothing from
        // the previous state remains. State 0 and any unlisted number take the final branch,
        // showing the normal hint.
        hintText.setVisibility(INVISIBLE);
        loadingView.clearAnimation();
        loadingView.setVisibility(INVISIBLE);
        hintText.setVisibility(INVISIBLE);
        if (state == 1) {
            hintText.setVisibility(VISIBLE);
            hintText.setText(R.string.u9gc_refresh_footer_ready);
        } else if (state == 2) {
            loadingView.startAnimation(loadingAnimation);
            hintText.setText(R.string.u9gc_refresh_header_loading);
            hintText.setVisibility(VISIBLE);
            loadingView.setVisibility(VISIBLE);
        } else if (state == 3) {
            hintText.setVisibility(VISIBLE);
            hintText.setText(R.string.u9gc_refresh_footer_no_more);
        } else if (state == 4) {
            // State 4 uses GONE, so the hint also gives up its layout space, unlike the INVISIBLE
            // used above.
            hintText.setVisibility(GONE);
        } else {
            hintText.setVisibility(VISIBLE);
            hintText.setText(R.string.u9gc_refresh_footer_normal);
        }
    }

    /**
     * 设置底部间距，用于控制上拉加载更多.
     * @param height height
     */
    public void setBottomMargin(int height) {
        // Negative values are ignored, so dragging down past zero leaves the margin at its last
        // non-negative value.
        if (height < 0) return;
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    /**
     * 获得底部间距，用于判断是否可以加载更多.
     * @return 间距
     */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        // The list compares this against 50 px to choose the hint and to decide on load-more at
        // release.
        return lp.bottomMargin;
    }

    /**
     * 隐藏内容
     */
    public void hideContent() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        // A height of 0 collapses the content while the footer stays in the list; showContent
        // restores WRAP_CONTENT.
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    /**
     * 显示内容
     */
    public void showContent() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }
}
