/*
 * Base of the SDK screens. onCreate sets the layout, calls initViews, makes this the click
 * listener of every id from getClickIds, then calls initData. A click passes through
 * onClick(View), onViewClicked, handleClick and onClick(View,int), and the last of these handles
 * the title back button with goBack. onDestroy calls cancelTimer, then onRelease, then
 * super.onDestroy. sendRequest forwards to doHttpRequest, which shows the loading dialog when
 * needFlush is set before handing the request to HttpHelper.runAsync.
 */
package com.galdarex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galdarex.u9sdk.R;

import app.net.HttpHelper;
import app.net.RequestParams;
import app.sdk.platform.DialogHelper;
import app.sdk.platform.ToastUtil;

/**
 * Base of the SDK's screens. The screens override one hook under several names; each default
 * hands on to the next name, so whichever one a screen overrides runs.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    public final String TAG = getClass().getSimpleName();

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById in the hooks needs
        // it.
        setContentView(getLayoutId());
        initViews();
        // Each id must exist in the layout; otherwise findViewById returns null and setting the
        // listener throws.
        for (int id : getClickIds()) {
            findViewById(id).setOnClickListener(this);
        }
        // Runs after the listeners are bound, so data loading can start requests whose answers
        // update wired views.
        initData();
    }

    public void initViews() {
        initView();
    }

    public void initView() {
    }

    public int[] getClickIds() {
        return new int[0];
    }

    public void initData() {
        loadData();
    }

    public void loadData() {
    }

    @Override
    public void onClick(View v) {
        // A screen that overrides an earlier step of this chain cuts off the later ones:
        // BindPhoneActivity overrides onViewClicked, so its clicks never reach onClick(View,int).
        onViewClicked(v, v.getId());
    }

    public void onViewClicked(View v, int id) {
        handleClick(v, id);
    }

    public void handleClick(View v, int id) {
        onClick(v, id);
    }

    public void onClick(View v, int id) {
        if (id == R.id.tv_title_back) {
            goBack();
        }
    }

    public void navigateBack() {
        goBack();
    }

    public void gotoLogin() {
        goBack();
    }

    /**
     * Posts onBackPressed to the UI thread so request callbacks, which run off it, can call this;
     * on the UI thread runOnUiThread runs it at once.
     */
    public void goBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }

    public void cancelTimer() {
    }

    public void onRelease() {
    }

    @Override
    protected void onDestroy() {
        // Subclasses stop their timers before releasing anything else and before the framework
        // tears the activity down.
        cancelTimer();
        onRelease();
        super.onDestroy();
    }

    public void sendRequest(RequestParams params, HttpHelper.Callback callback) {
        doHttpRequest(params, callback);
    }

    /**
     * The callback runs off the UI thread.
     */
    public void doHttpRequest(RequestParams params, HttpHelper.Callback callback) {
        // Only requests marked needFlush show the loading dialog; others run without any visible
        // sign of progress.
        if (params.needFlush) {
            DialogHelper.showLoading(this);
        }
        HttpHelper.runAsync(params, callback);
    }

    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    public void setViewVisible(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
