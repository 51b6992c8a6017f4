/*
 * Registers a new account, either by phone number with an SMS code or by plain account name,
 * chosen with two tabs. isOnPhoneUI decides which validator checks the account field, whether the
 * code field is shown and required, and which request submitRegister sends. The code button calls
 * requestVerifyCode, which starts verifyCodeTimer only after the server's success reply. On
 * success, finishRegister adds the entered account and the hashed password to the server reply,
 * saves it through AccountCache and leaves the screen.
 */
package com.galdarex.activity;

import android.text.Html;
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
 * 注册界面
 */
public class RegisterActivity extends BaseActivity  {
	
	/**
	 * 手机号切换View
	 */
	public TextView tvPhone;
	/**
	 * 账号切换View
	 */
	public TextView tvAccount;
	
	 /**
     * 账号输入
     */
    public EditText etAccount;
    
    /**
     * 密码输入
     */
    public EditText etPassword;
    
    /**
     * 用户协议确认
     */
    public ImageView btnAgree;
    
    /**
     * 手机验证码
     */
    public View layoutVerifyCode;
    
    /**
     * 手机验证码输入
     */
    public EditText etVerifyCode;
    
    /**
     * 验证码计时器
     */
	public CaptchaCountdown verifyCodeTimer;
    
    /**
     * 用户协议确认
     */
    public boolean agreeUserRegister = true;


    /**
     * Starts true to match the phone tab layout; each tab sets it together with the code field's
     * visibility and the account hint.
     */
    public boolean isOnPhoneUI = true;


	@Override
	public int getLayoutId() {
		return R.layout.u9gc_register;
	}

	@Override
	public void initViews() {
		 ((ImageView) findViewById(R.id.iv_title_text))
         .setImageResource(R.drawable.u9gc_title_register);
		 tvPhone = (TextView) findViewById(R.id.tv_phone);
		 tvAccount = (TextView) findViewById(R.id.tv_account);
		 etAccount = (EditText) findViewById(R.id.et_account);
		 etPassword = (EditText) findViewById(R.id.et_password);
		 btnAgree = (ImageView) findViewById(R.id.iv_agreement);
		 
		 layoutVerifyCode = findViewById(R.id.ly_verify_code);
		 etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
		 // The code button is wired to this activity and also handed to CaptchaCountdown.
		 TextView vCodeBtn = (TextView) findViewById(R.id.tv_verify_code);
		 vCodeBtn.setOnClickListener(this);
		 verifyCodeTimer = new CaptchaCountdown(vCodeBtn);
		 
		  //设置协议文字
	      ((TextView) findViewById(R.id.tv_agreement)).setText(Html
	            .fromHtml("我已阅读并同意<font color='#0000FF'>《用户注册协议》</font>"));
	      // These three views are wired directly; getClickIds covers back, register and the
	      // agreement text.
	      tvPhone.setOnClickListener(this);
	      tvAccount.setOnClickListener(this);
	      btnAgree.setOnClickListener(this);
		
	}


	@Override
	public int[] getClickIds() {
		return new int[]{R.id.tv_title_back,R.id.tv_register,R.id.tv_agreement};
	}

	@Override
    public void onViewClicked(View view, int tag) {
        if (R.id.tv_title_back == tag) {
            goBack();
        } else if (R.id.tv_phone == tag) {//手机号
        	isOnPhoneUI = true;
        	layoutVerifyCode.setVisibility(View.VISIBLE);
			tvPhone.setBackgroundResource(R.drawable.u9gc_bg_tag_air_blue_checked);
			tvAccount.setBackgroundResource(R.drawable.u9gc_bg_tag_green_unchecked);
			etAccount.setHint("请输入您的手机号");
		} else if (R.id.tv_account == tag) {//账号
			isOnPhoneUI = false;
			layoutVerifyCode.setVisibility(View.GONE);
			tvPhone.setBackgroundResource(R.drawable.u9gc_bg_tag_air_blue_unchecked);
			tvAccount.setBackgroundResource(R.drawable.u9gc_bg_tag_green_checked);
			etAccount.setHint("请输入您的账号");
		} else if (R.id.tv_verify_code == tag) {//校验码
			requestVerifyCode();
		} else if (R.id.iv_agreement == tag) {//用户协议
			// 开启或关闭用户協議
				if (agreeUserRegister) {
					// agreeUserRegister starts true, so the first tap unchecks it; while it is
					// false, submitRegister stops with a toast.
					agreeUserRegister = false;
					btnAgree.setImageResource(R.drawable.u9gc_check_null);
				} else {

					agreeUserRegister = true;
					btnAgree.setImageResource(R.drawable.u9gc_check_ok);
				}
		} else if (R.id.tv_agreement == tag) { // 跳转到注册用户协议
			IntentHelper.startActivity(this, AgreeActivity.class);
		} else if (R.id.tv_register == tag) {//注册按钮
			submitRegister();
		}
    }
	
	/**
	 * 提交用户注册
	 */
	public final void submitRegister()  {
		String account;
		String password;
		/** 填写信息核对 */
		// 是否阅读用户协议
		if (!agreeUserRegister) {
			showToast("请查看《用户注册协议》，请确认接受");
			return;
		}
		// 账号有效性核对
		account = etAccount.getText().toString().trim();
		// A true result from the validator stops the submission and moves focus back to the
		// account field; which validator runs depends on the active tab.
		if (this.isOnPhoneUI) {
			if (InputValidator.validatePhone(account)) {
				etAccount.requestFocus();
				return;
			}
		} else {
			if (InputValidator.validateAccount(account)) {
				etAccount.requestFocus();
				return;
			}
		}

		// 密码有效性核对
		password = etPassword.getText().toString();
		// The password is validated as typed, without the trim used for the account and code.
		if (InputValidator.validatePassword(password)) {
			return;
		}
		// Only this hashed value is used from here on: it goes into both requests and into
		// finishRegister.
		final String md5Pwd = CryptoUtils.md5WithZeroPadding(password);
	    // 如果是手机号
		if (this.isOnPhoneUI) {
			String VerifyCode = etVerifyCode.getText().toString().trim();
			// Phone registration needs a non-empty code; account registration has no code.
			if (TextUtils.isEmpty(VerifyCode)) {
				showToast("请填写手机验证码");
				return;
			}
			// Copied into a final local so the anonymous callback can capture it.
			final String fAccount = account;
		    HttpHelper.Callback hc = new HttpHelper.Callback() {
                @Override
                public void onSuccess(RequestParams params, JSONObject data) throws Exception {
                    // The phone route adds the number under "phone" before the shared
                    // finishRegister; the account route does not.
                    data.put("phone", fAccount);
                    finishRegister(data, fAccount, md5Pwd);
                }
            };
		    doHttpRequest(ApiClient.buildRegPhoneRequest(account, md5Pwd, VerifyCode), hc);
		} else {
			final String fAccount = account;
            HttpHelper.Callback hc = new HttpHelper.Callback() {
                @Override
                public void onSuccess(RequestParams params, JSONObject data) throws Exception {
                    finishRegister(data, fAccount, md5Pwd);
                }
            };
            doHttpRequest(ApiClient.buildRegisterRequest(account, md5Pwd), hc);
		}
	}
	
	/**
	 * 注册完成
	 * 
	 * @param data
	 *            传递参数
	 * @param account
	 *            账号
	 * @param password
	 *            密码
	 * @throws Exception
	 *             解析异常
	 */
	public final void finishRegister(JSONObject data, String account,
			String password) throws Exception {
		// The server reply is extended in place with the account under "u", the hashed password
		// under "p", and fixed values under "m" and "r"; this whole object is what
		// AccountCache.saveAccount stores.
		data.put("m", 0);
		data.put("u", account);
		
		// 密码使用明文密码+zero padding MD5后进行存储
		data.put("p", password);
		//设置注册标志为1
		data.put("r", 1);
		// 保存账号信息
		AccountCache.saveAccount(data);
		onBackPressed();
	}
	
	/**
	 * 向服务器申请短信验证码
	 */
	public final void requestVerifyCode() {
		// 获取用户输入的手机号，对手机号合法性进行核对
		String phone = etAccount.getText().toString().trim();
		// Reads the same account field, so it is checked as a phone number; a true result stops
		// before any request is sent.
		if (InputValidator.validatePhone(phone))
			return;
		// 联网请求短信验证码
		HttpHelper.Callback hc = new HttpHelper.Callback() {
			@Override
			public void onSuccess(RequestParams params, String data) {
				// The countdown starts only on a success reply, so a failed request does not start
				// it.
				verifyCodeTimer.start();
			}
		};
		doHttpRequest(ApiClient.buildApplyPhoneCodeRequest(phone), hc);
	}
	
	@Override
	public void cancelTimer() {
		// Stops verifyCodeTimer when the base class cancels timers.
		verifyCodeTimer.cancel();
	}


	
	 /**
     * 跳转至登录界面
     */
    @Override
    public void goBack() {
        // Back opens the login screen.
        IntentHelper.startActivity(this, LoginActivity.class);
    }

}
