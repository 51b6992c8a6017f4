/*
 * Greets the most recent cached account by name and at once re-authenticates it with its session
 * id. On success the returned account is saved and backRunnable, posted on the name view, presses
 * back after 2000 ms. onRelease removes that runnable from the same view so it cannot fire after
 * release. The onComplete callback and the confirm button both open LoginActivity.
 */
package com.galdarex.activity;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.RequestParams;
import app.config.Token;
import app.sdk.platform.AccountCache;
import app.sdk.platform.IntentHelper;

import org.json.JSONObject;

public class LoginNoticeActivity extends BaseActivity {
    public TextView noticeUserName;
    /**
     * Posted and removed through noticeUserName; both calls must use that view for the cancel to
     * match.
     */
    public Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            onBackPressed();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.u9gc_login_notice;
    }

    @Override
    public void initViews() {
        findViewById(R.id.tv_title_back).setVisibility(View.GONE);
        findViewById(R.id.iv_title_text).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_title_logo)).setImageResource(R.drawable.u9gc_logo);
        noticeUserName = findViewById(R.id.tv_user_name);
    }

    @Override
    public int[] getClickIds() {
        return new int[]{R.id.tv_sure};
    }

    @Override
    public void initData() {
        Token account = AccountCache.getLatestAccount();
        String welcome = "欢迎您！亲爱的   ";
        // The user name is placed inside the HTML, shown enlarged in orange after the greeting
        // text.
        noticeUserName.setText(Html.fromHtml(welcome + "<big><font color='#FD7B00'>" + account.userName + "！</font></big>"));
        autoLogin(account.sessionId);
    }

    @Override
    public void onRelease() {
        noticeUserName.removeCallbacks(backRunnable);
    }

    @Override
    public void onViewClicked(View v, int vId) {
        if (R.id.tv_sure == vId) IntentHelper.startActivity(this, LoginActivity.class);
    }

    public final void autoLogin(String sessionId) {
        sendRequest(ApiClient.buildQuickAuthRequest(sessionId), new HttpHelper.Callback() {
            @Override
            public void onSuccess(RequestParams request, JSONObject response) {
                AccountCache.saveAccount(response);
                noticeUserName.postDelayed(backRunnable, 2000);
            }

            @Override
            public void onComplete(String response) {
                IntentHelper.startActivity(LoginNoticeActivity.this, LoginActivity.class);
            }
        });
    }

}
