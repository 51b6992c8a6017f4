/*
 * A list header whose inner contentLayout starts at zero height. The list resizes it to reveal the
 * header from its bottom edge as the user pulls. setState switches between arrow and spinner and
 * between hint texts for states 0, 1 and 2, flipping the arrow with a 180-degree rotation that
 * depends on the previous state.
 */
package com.galdarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

/**
 * 下拉刷新头部.
 */
public class PullRefreshListViewHeader extends LinearLayout {
    public LinearLayout contentLayout;
    public ImageView arrowImage;
    public TextView hintText;
    public ImageView loadingImage;
    /**
     * Kept so setState can skip repeated calls and pick the arrow transition from the previous
     * state.
     */
    public int state = 0; // 0 通常, 1 可释放刷新, 2 正在刷新

    public Animation rotateUpAnimation;
    public Animation rotateDownAnimation;
    public Animation loadingAnimation; // loading

    public PullRefreshListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    /**
     * @param context context
     * @param attrs attrs
     */
    public PullRefreshListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        // 顶部刷新栏布局
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.u9gc_refresh_header, null);
        addView(contentLayout, lp);
        // Bottom gravity anchors the contents to the lower edge, so a growing height reveals them
        // from the bottom up.
        setGravity(Gravity.BOTTOM);

        // These lookups search the content inflated and added just above.
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        hintText = (TextView) findViewById(R.id.tv_header);
        loadingImage = (ImageView) findViewById(R.id.iv_header_loading);

        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.u9gc_loading);

        // Both flips take 180 ms, and fillAfter keeps the arrow at the end angle after the
        // animation stops.
        int duration = 180;
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(duration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(duration);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * 设置状态.
     * @param state 状态: 0 通常, 1 可释放刷新, 2 正在刷新
     */
    public void setState(int state) {
        // Returns early on the same state, so the repeated calls made during a drag do not restart
        // animations.
        if (state == this.state) {
            return;
        }

        // Only the refreshing state shows the spinner; states 0 and 1 show the arrow.
        if (state == 2) {
            loadingImage.startAnimation(loadingAnimation);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            loadingImage.setVisibility(View.VISIBLE);
        } else {
            loadingImage.clearAnimation();
            arrowImage.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case 0:
                // Going from 1 back to 0 rotates the arrow down again; coming from 2, its
                // animation is cleared so it shows upright.
                if (this.state == 1) {
                    arrowImage.startAnimation(rotateDownAnimation);
                    loadingImage.clearAnimation();
                }
                if (this.state == 2) {
                    arrowImage.clearAnimation();
                }
                hintText.setText(R.string.u9gc_refresh_header_normal);
                break;
            case 1:
                if (this.state != 1) {
                    arrowImage.clearAnimation();
                    // Flips the arrow to point up and shows the "release" hint.
                    arrowImage.startAnimation(rotateUpAnimation);
                    hintText.setText(R.string.u9gc_refresh_header_ready);
                }
                break;
            case 2:
                hintText.setText(R.string.u9gc_refresh_header_loading);
                break;
            default:
        }

        // Stored only after the transitions, because they compare against the old value.
        this.state = state;
    }

    /**
     * 设置可见高度.
     * @param height height
     */
    public void setVisiableHeight(int height) {
        // Clamped so upward drags and Scroller overshoot never set a negative height.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        lp.height = height;
        contentLayout.setLayoutParams(lp);
    }

    /**
     * 获取当前可见高度.
     * @return 可见高度
     */
    public int getVisiableHeight() {
        // Returns the height from the last layout pass, so a value just set by setVisiableHeight
        // shows up only after the next layout.
        return contentLayout.getHeight();
    }
}
