/*
 * Shows the registration agreement screen, with its title image and a WebView that loads a bundled
 * HTML asset. The title back button is the only click id. Both that button and the back key end in
 * onBackPressed, which then starts RegisterActivity.
 */
package com.galdarex.activity;

import android.webkit.WebView;
import android.widget.ImageView;

import com.galdarex.u9sdk.R;

import app.sdk.platform.IntentHelper;

/**
 * 用户注册协议
 */
public class AgreeActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.u9gc_register_agreement;
    }

    @Override
    public void initViews() {
        ((ImageView) findViewById(R.id.iv_title_text)).setImageResource(R.drawable.u9gc_agreement);
        ((WebView) findViewById(R.id.wv_agreement))
                .loadUrl("file:///android_asset/u9gc_agreement.html");
    }

    @Override
    public int[] getClickIds() {
        // The base class routes a click on this id through its onClick chain to goBack, which
        // calls onBackPressed on the UI thread.
        return new int[]{R.id.tv_title_back};
    }

    /**
     * 返回 and the back key both end here: the player goes back to registering.
     */
    @Override
    public void onBackPressed() {
        // The super call finishes this screen first, so the agreement does not stay under the
        // register screen that is started next.
        super.onBackPressed();
        IntentHelper.startActivity(RegisterActivity.class);
    }
}
