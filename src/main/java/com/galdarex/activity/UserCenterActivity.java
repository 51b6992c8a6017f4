/*
 * Builds the user-center screen: initViews fills the title bar, getClickIds lists the tappable
 * views, and onClick routes each id to an action. Only the account-info entry opens another
 * screen. Three entries just show a not-yet-developed toast, and logout clears the cached token
 * before leaving.
 */
package com.galdarex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

import app.sdk.platform.AccountCache;
import app.sdk.platform.IntentHelper;

/**
 * 用户中心
 */
public class UserCenterActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.u9gc_user_center;
    }

    @Override
    public void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title_text);
        titleText.setVisibility(View.VISIBLE);
        // The version label is a fixed string, so it has to be edited here whenever the displayed
        // version changes.
        titleText.setText("v4.1.2");
        findViewById(R.id.iv_title_text).setVisibility(View.GONE);

        ImageView titleLogo = (ImageView) findViewById(R.id.iv_title_logo);
        titleLogo.setImageResource(R.drawable.u9gc_logo);
    }

    @Override
    public int[] getClickIds() {
        // Every id here has a branch in onClick; an id listed without a branch is accepted but
        // does nothing.
        return new int[]{R.id.tv_title_back, R.id.tv_user_info,
                R.id.tv_service, R.id.tv_bbs, R.id.tv_game, R.id.tv_logout};
    }

    @Override
    public void onClick(View v, int res) {
        if (R.id.tv_title_back == res) {
            onBackPressed();

        } else if (R.id.tv_user_info == res) {
            // 账号信息
            IntentHelper.startActivity(this, UserInfoActivity.class);

        } else if (R.id.tv_service == res) {
            // 游戏客服
            showToast("该功能暂未开发！");

        } else if (R.id.tv_bbs == res) {
            // 论坛社区
            showToast("该功能暂未开发！");

        } else if (R.id.tv_game == res) {
            // 游戏中心
            showToast("该功能暂未开发！");

        } else if (R.id.tv_logout == res) {
            // 账号注销
            AccountCache.clearLatestToken();
            // The token is cleared first, so it is already gone when this screen is left.
            onBackPressed();
        }
    }
}
