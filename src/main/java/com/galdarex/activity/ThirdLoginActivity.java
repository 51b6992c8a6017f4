/*
 * Hosts a third-party login page in a WebView and turns its completion redirect into a platform
 * login. loadData sets up the WebView, loads the intent's "url" extra and intercepts navigation. A
 * URL that starts with the "okurl" extra is not loaded; its "t" query parameter goes to
 * buildQuickAuthRequest, and the reply is saved as the account before the activity backs out. Any
 * other URL loads in the same WebView.
 */
package com.galdarex.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.galdarex.u9sdk.R;
import com.galdarex.util.U9Log;

import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.RequestParams;
import app.sdk.platform.AccountCache;
import app.sdk.platform.IntentHelper;

import org.json.JSONObject;

/**
 * 第三方登录页面业务逻辑
 */
public class ThirdLoginActivity extends BaseActivity {

	/** 专门用来实现第三方登录界面的webview */
	public WebView webView;

	@Override
	public int getLayoutId() {
		return R.layout.u9gc_third_account_login;
	}

	@Override
	public void initViews() {
		webView = (WebView) findViewById(R.id.wv_login);
		// 设置标题
		((ImageView) findViewById(R.id.iv_title_text))
				.setImageResource(R.drawable.u9gc_ic_img_title_text_third_login);
		// 返回按钮点击事件
		findViewById(R.id.tv_title_back).setOnClickListener(this);

	}

	@Override
	public void onViewClicked(View view, int viewId) {
		if (viewId == R.id.tv_title_back) {
			IntentHelper.startActivity(this, LoginActivity.class);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void loadData() {
		WebSettings webSettings = webView.getSettings();
	    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// JavaScript is on, caching is off so each visit fetches the page again, and password
		// saving is off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(false);
		webView.requestFocus();
		// 加載第三方登陆用户界面
		webView.loadUrl(getIntent().getStringExtra("url"));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 第三方授权完成，用平台会话登录
				if (url.startsWith(getIntent().getStringExtra("okurl"))) {
					sendRequest(ApiClient.buildQuickAuthRequest(Uri.parse(url).getQueryParameter("t")),
							new HttpHelper.Callback() {
								@Override
								public void onSuccess(RequestParams request, JSONObject response) {
									AccountCache.saveAccount(response);
									onBackPressed();
								}
							});
					return true;
				}
				// Loading the URL here and returning true keeps every navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				U9Log.d(TAG, "onPageFinished() url=" + url);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops loading any page that has a certificate error.
				handler.cancel();
			}

			@Override
			public void onLoadResource(WebView view, java.lang.String url) {
			}
		});

	}

}
