/*
 * Binds a phone number to the current account. initViews takes the latest cached account, whose
 * sessionId both requests send, and wraps the code button in a CaptchaCountdown. Clicks go through
 * onViewClicked to three actions: the verification code request, which starts the countdown only
 * on success; the bind request, which checks phone, code and password first; and back. A
 * successful bind saves the phone into the account cache and goes back. cancelTimer, which
 * BaseActivity calls from onDestroy, stops the countdown.
 */
package com.galdarex.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

import app.config.Token;
import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.RequestParams;
import app.sdk.platform.AccountCache;
import app.sdk.platform.CaptchaCountdown;
import app.sdk.platform.CryptoUtils;
import app.sdk.platform.InputValidator;
import app.sdk.platform.IntentHelper;

import org.json.JSONObject;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseActivity {
    public EditText phoneInput, verifyCodeInput, passwordInput;
    /**
     * Started only by a successful code request and stopped when the screen is destroyed.
     */
    public CaptchaCountdown verifyCodeTimer;
    /**
     * Read once when the views are built; a later login does not change the session these requests
     * send.
     */
    public Token userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.u9gc_bind_mobile_phone;
    }

    @Override
    public void initViews() {
        ((ImageView) findViewById(R.id.iv_title_text))
                .setImageResource(R.drawable.u9gc_ic_img_title_text_bind_phone);
        phoneInput = findViewById(R.id.et_phone);
        verifyCodeInput = findViewById(R.id.et_verify_code);
        passwordInput = findViewById(R.id.et_pwd);
        verifyCodeTimer = new CaptchaCountdown((TextView) findViewById(R.id.tv_verify_code));
        // Reads AccountCache's newest entry; with no cached account this would be the empty case
        // that the requests below then dereference.
        userInfo = AccountCache.getLatestAccount();
    }

    @Override
    public int[] getClickIds() {
        return new int[]{R.id.tv_title_back, R.id.tv_verify_code, R.id.tv_sure};
    }

    /**
     * Overriding this step handles back here, so the base handler for the title back button is
     * never reached.
     */
    @Override
    public void onViewClicked(View v, int vId) {
        if (R.id.tv_title_back == vId) {
            navigateBack();
        } else if (R.id.tv_verify_code == vId) {
            requestVerifyCode();
        } else if (R.id.tv_sure == vId) {
            submitBind();
        }
    }

    /**
     * 从个人详情进入时返回个人详情，否则关闭
     */
    @Override
    public void navigateBack() {
        // With the "back" extra set, the screen opens UserInfoActivity instead of only closing
        // itself.
        if (getIntent().getBooleanExtra("back", false)) {
            IntentHelper.startActivity(this, UserInfoActivity.class);
        } else {
            goBack();
        }
    }

    public final void requestVerifyCode() {
        String phone = phoneInput.getText().toString().trim();
        // The validators return true when the input fails and show their own toast, so true means
        // stop; "13800138000" passes, while "12800138000" stops here.
        if (InputValidator.validatePhone(phone)) return;
        // The "bindphone" type is sent with the session and phone, and the countdown below starts
        // only when the server answers with success.
        sendRequest(ApiClient.buildPhoneCodeRequest(userInfo.sessionId, phone, "bindphone"),
                new HttpHelper.Callback() {
                    @Override
                    public void onSuccess(RequestParams request, String result) {
                        verifyCodeTimer.start();
                    }
                });
    }

    public final void submitBind() {
        final String phone = phoneInput.getText().toString().trim();
        // The phone is checked again because the field may have changed since the code was
        // requested.
        if (InputValidator.validatePhone(phone)) return;
        String verifyCode = verifyCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            showToast("请填写手机验证码");
            return;
        }
        String password = passwordInput.getText().toString();
        // A 6-character password passes, while 5 or 21 characters stop here.
        if (InputValidator.validatePassword(password)) return;

        // The password goes out as md5WithZeroPadding: padded with '0' to 20 characters and then
        // hashed, so "abc" is sent as the MD5 of "abc00000000000000000".
        sendRequest(ApiClient.buildBindPhoneRequest(userInfo.sessionId, phone, verifyCode,
                CryptoUtils.md5WithZeroPadding(password)), new HttpHelper.Callback() {
            @Override
            public void onSuccess(RequestParams request, JSONObject response) throws Exception {
                // Saves only id and mp; AccountCache merges by id, so the cached account keeps its
                // name, password and session and gains the phone.
                JSONObject account = new JSONObject();
                account.put("id", userInfo.id);
                account.put("mp", phone);
                AccountCache.saveAccount(account);
                // Runs on the request thread; the closing path goes through goBack, which moves
                // onBackPressed onto the UI thread.
                navigateBack();
            }
        });
    }

    @Override
    public void cancelTimer() {
        // Without this the countdown would keep updating the text view of a destroyed screen.
        verifyCodeTimer.cancel();
    }
}
