/*
 * Shows a game forum page in a WebView whose address comes from the server. loadData requests the
 * link; an empty reply shows a notice that the feature is not open, otherwise the view is
 * configured and the page loaded.
 */
package com.galdarex.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdarex.u9sdk.R;
import com.galdarex.util.U9Log;

import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.RequestParams;

public class GameBBSActivity extends BaseActivity {

    public WebView webView;

    @Override
    public int getLayoutId() {
	return R.layout.u9gc_game_bbs;
    }

    @Override
    public void initView() {
	webView = (WebView) findViewById(R.id.wv_bbs);
	findViewById(R.id.tv_title_back).setOnClickListener(this);
    }

    @Override
    public void loadData() {
	sendRequest(ApiClient.buildBbsLinkRequest(), new HttpHelper.Callback() {

	    @Override
	    public void onSuccess(RequestParams request, String responseString) {
		// The raw response body is used directly as the URL, with no JSON parsing.
		final String url = responseString;
		U9Log.e(TAG, "showWebGameBBS >> doSuccess() url=" + url);
		if (TextUtils.isEmpty(url)) {
		    showToast("该功能暂未开放");
		} else {
		    webView.getSettings().setUseWideViewPort(true);
		    webView.getSettings().setLoadWithOverviewMode(true);
		    webView.loadUrl(url);
		    // Loading the new address in the same view and returning true keeps later link
		    // navigation inside this WebView.
		    webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    view.loadUrl(url);
			    return true;
			}

		    });
		}
	    }
	});
    }
}
