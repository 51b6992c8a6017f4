/*
 * Resets an account password using a phone verification code, with account name, phone, code and
 * new password typed by the user. Clicks go through handleClick. The verify-code control calls
 * requestVerifyCode, which checks name and phone and starts the countdown on that same control
 * once the server answers. The confirm control calls submitPasswordReset, which checks all four
 * fields, hashes the password and sends the reset request. On success the new credentials go into
 * AccountCache and the login screen opens; back also returns to login.
 */
package com.galdarex.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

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
 * 查找密码
 * 
 */
public class FindPasswordActivity extends BaseActivity {

    /**
     * Created in initView around the tv_verify_code text view; started only after a
     * verification-code request succeeds.
     */
    public CaptchaCountdown verifyCodeHelper;

    public EditText phoneField;
    public EditText verifyCodeField;
    public EditText userNameField;
    public EditText passwordField;

    @Override
    public int getLayoutId() {
	return R.layout.u9gc_find_password;
    }

    @Override
    public int[] getClickIds() {
	return new int[] { R.id.tv_title_back, R.id.tv_sure, R.id.tv_verify_code };
    }

    @Override
    public void initView() {
	((ImageView) findViewById(R.id.iv_title_text)).setImageResource(R.drawable.u9gc_ic_img_title_text_find_password);

	phoneField = (EditText) findViewById(R.id.et_phone);
	passwordField = (EditText) findViewById(R.id.et_pwd_reset);
	userNameField = (EditText) findViewById(R.id.et_user_name);
	verifyCodeField = (EditText) findViewById(R.id.et_verify_code);

	// Prefills the account name from the most recently cached account.
	userNameField.setText(AccountCache.getLatestAccount().userName);

	TextView verifyCodeTextView = (TextView) findViewById(R.id.tv_verify_code);
	verifyCodeHelper = new CaptchaCountdown(verifyCodeTextView);
    }

    @Override
    public void handleClick(View v, int id) {
	if (R.id.tv_title_back == id) {
	    gotoLogin();
	} else if (R.id.tv_verify_code == id) {

	    requestVerifyCode();

	} else if (R.id.tv_sure == id) {

	    submitPasswordReset();

	}
    }

    /**
     * 重置密碼
     */
    public final void submitPasswordReset() {

	final String userName = userNameField.getText().toString();
	// Checks run in field order and stop at the first field whose validator returns true, moving
	// focus there so only one problem is flagged at a time.
	if (InputValidator.validateAccount(userName)) {
	    userNameField.requestFocus();
	    return;
	}

	final String phone = phoneField.getText().toString();
	if (InputValidator.validatePhone(phone)) {
	    phoneField.requestFocus();
	    return;
	}

	String verifyCode = verifyCodeField.getText().toString();
	// Only emptiness is checked locally; the code itself travels with the reset request.
	if (TextUtils.isEmpty(verifyCode)) {
	    verifyCodeField.requestFocus();
	    verifyCodeField.setError("请获取验证码");
	    return;
	}

	String password = passwordField.getText().toString();
	if (InputValidator.validatePassword(password)) {
	    passwordField.requestFocus();
	    return;
	}

	// The hashed value, not the typed password, is both sent in the request and cached on success,
	// so the two stay identical.
	final String encryptedPassword = CryptoUtils.md5WithZeroPadding(password);

	sendRequest(
		ApiClient.buildResetPwdByPhoneRequest(userName, phone, verifyCode,
			encryptedPassword), new HttpHelper.Callback() {

		    @Override
		    public void onSuccess(RequestParams request, String responseString) throws Exception {
			// Keys "p" and "u" hold the hashed password and account name for AccountCache; this
			// runs only in onSuccess, so the cache is written only after the server accepts the
			// reset.
			JSONObject user = new JSONObject();
			user.put("p", encryptedPassword);
			user.put("u", userName);
			AccountCache.saveAccount(user);
			gotoLogin();
		    }

		});
    }

    /**
     * 获取验证码
     */
    public final void requestVerifyCode() {
	String userName = userNameField.getText().toString();
	if (InputValidator.validateAccount(userName)) {
	    userNameField.requestFocus();
	    return;
	}

	String phone = phoneField.getText().toString();
	if (InputValidator.validatePhone(phone)) {
	    phoneField.requestFocus();
	    return;
	}

	RequestParams params = ApiClient.buildApplyPhoneCodeByUsername(userName, phone);
	sendRequest(params, new HttpHelper.Callback() {

	    @Override
	    public void onSuccess(RequestParams request, JSONObject result) {
		// A failed name or phone check returns before any request is sent, so the countdown never
		// starts in that case.
		verifyCodeHelper.start();
	    }
	});
    }

    @Override
    public void gotoLogin() {
	// Both the back control and a successful reset end here.
	IntentHelper.startActivity(this, LoginActivity.class);
    }
}
