/*
 * Web pay screen that loads the address from its "url" extra into a WebView with JavaScript on.
 * Only the title back button is wired, and the base class handles it by going back.
 */
package com.galdarex.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.galdarex.u9sdk.R;

/**
 * 支付宝网页支付
 */
public class AliH5PayActivity extends BaseActivity {
    public WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.u9gc_web_view;
    }

    @Override
    public void initViews() {
        ((ImageView) findViewById(R.id.iv_title_text))
                .setImageResource(R.drawable.u9gc_ic_img_title_text_recharge);
        // Kept in a public field so callers outside this class can reach the loaded WebView.
        webView = findViewById(R.id.wv_pay);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient makes link navigation stay inside this WebView instead of
        // opening another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public int[] getClickIds() {
        return new int[]{R.id.tv_title_back};
    }
}
