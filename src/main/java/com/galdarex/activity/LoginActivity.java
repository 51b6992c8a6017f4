/*
 * Runs account login for the SDK: a saved or typed account and password, a guest login, and WeChat
 * and QQ logins. initData fills the form from the latest AccountCache entry and the
 * remember-password flag in DeviceInfo. The passwordEdited flag then decides whether the typed
 * password is hashed and checked, or the stored credential is sent unchanged. Each server call
 * goes through sendRequest with a callback whose onSuccess adds fields to or stores the response
 * through AccountCache, then leaves the screen. A third-party tap first tries that platform's
 * cached session and otherwise starts a fresh platform login.
 */
package com.galdarex.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarex.u9sdk.R;
import com.galdarex.u9sdk.U9ThirdJar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.net.ApiClient;
import app.net.EventBus;
import app.net.HttpHelper;
import app.net.PingReporter;
import app.net.RequestParams;
import app.config.SdkConfig;
import app.config.Token;
import app.sdk.platform.AccountCache;
import app.sdk.platform.AccountPopup;
import app.sdk.platform.CryptoUtils;
import app.sdk.platform.DeviceInfo;
import app.sdk.platform.DialogHelper;
import app.sdk.platform.IntentHelper;
import app.sdk.platform.InputValidator;
import app.sdk.platform.ValueConverter;
import app.sdk.platform.WeChatAuth;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    public EditText accountInput, passwordInput;
    //是否记住密码
    public TextView rememberCheck;
    /**
     * Account whose stored credential doLogin sends when the password field was not edited; it
     * starts as the latest cached account and is replaced when one is picked from the menu.
     */
    public Token accountInfo;
    public AccountPopup accountPopup;
    public View accountLayout;
    /**
     * True once the password field changes after initData adds its watcher; while false, doLogin
     * skips password validation and sends accountInfo.password instead of the field's text.
     */
    public boolean passwordEdited;

    /**
     * Platform codes used here are 2 for WeChat, 3 for Weibo and 4 for QQ; an empty cached session
     * starts the platform login, otherwise the cached session is tried first.
     */
    public final void loginWithPlatform(final int platform) {
        Token account = AccountCache.getAccountByType(platform);
        if (ValueConverter.isEmpty(account.sessionId)) {
            handleLoginType(platform);
        } else {
            bindThirdAccount(platform, account.sessionId);
        }
    }

    public final void handleLoginType(final int platform) {
        switch (platform) {
            case 2://weixin
                //弹出login
                EventBus.addListener(new EventBus.EventListener() {
                    @Override
                    public void onEvent(Object param) {
                        EventBus.removeListener(this);
                        navigateBack();
                    }
                });
                WeChatAuth.login(this);
                break;
            //3=weibo,4=qq
            case 4:
                loadThirdLogin(platform);
                break;
            case 3:
            default:
                break;
        }
    }

    /**
     * Re-authenticates with a cached session id: success stores the returned account and closes
     * the screen, while onComplete starts the platform's normal login through handleLoginType.
     */
    public final void bindThirdAccount(final int platform, String sessionId) {
        sendRequest(ApiClient.buildQuickAuthRequest(sessionId), new HttpHelper.Callback() {
            @Override
            public void onSuccess(RequestParams request, JSONObject response) {
                AccountCache.saveAccount(response);
                onBackPressed();
            }

            @Override
            public void onComplete(String response) {
                handleLoginType(platform);
            }
        });
    }

    /**
     * Requests a login page for the platform name (4 gives "qq", any other code "weixin") and
     * passes the response to openThirdLogin.
     */
    public final void loadThirdLogin(final int platform) {
        String account = getPlatformName(platform);
        sendRequest(ApiClient.buildLoginRequest(account), new HttpHelper.Callback() {

            @Override
            public void onSuccess(RequestParams request, JSONObject response) {
                openThirdLogin(response);
            }
        });
    }

    public int getLayoutId() {
        return R.layout.u9gc_login;
    }


    /**
     * The tag holds the checked state as a Boolean and is what the toggle click and doLogin read
     * back, so it must stay in step with the drawable and the persisted DeviceInfo flag.
     */
    public final void updateCheckState(boolean checked) {
        DeviceInfo.setRememberPassword(checked);
        int resId = checked ?
                R.drawable.u9gc_check_ok : R.drawable.u9gc_check_null;
        rememberCheck.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        rememberCheck.setTag(checked);
    }

    public void initViews() {
        passwordInput = findViewById(R.id.et_pwd);
        accountInput = findViewById(R.id.et_account);
        rememberCheck = findViewById(R.id.tv_check);
        accountLayout = findViewById(R.id.ly_account);

        //SDK版本
        String date = new SimpleDateFormat("yyyy.MM.dd HH:mm",
                Locale.getDefault()).format(new Date(1614136022000L));
        String ver = "v" + date;
        ((TextView) findViewById(R.id.tv_ver)).setText(ver);
    }

    public int[] getClickIds() {
        return new int[]{
                R.id.tv_login, R.id.tv_tourists, R.id.tv_register,
                R.id.iv_delete, R.id.iv_choose, R.id.tv_find,
                R.id.tv_check, R.id.tv_sina, R.id.tv_qq,
                R.id.tv_wx, R.id.tv_fb
        };
    }

    public void initData() {
        accountInfo = AccountCache.getLatestAccount();
        updateCheckState(DeviceInfo.isRememberPassword());

        // Type 1 accounts are not prefilled; any other type fills the user name and the account's
        // password prefix.
        if (accountInfo.type != 1) {
            accountInput.setText(accountInfo.userName);
            passwordInput.setText(accountInfo.getPasswordPrefix());
        }

        // The watcher is added after the prefill above, so that prefill leaves passwordEdited
        // false; any later change, including setText from the account menu, sets it.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordEdited = true;
            }
        });

        // Each login button shows when its config flag is at least 1, and the third-party row and
        // divider show when the four flags sum to at least 1; for example qq=1 with the rest 0
        // sums to 1, so the row shows with only the QQ button.
        SdkConfig config = SdkConfig.getInstance();
        setViewVisible(R.id.tv_fb, config.fbLogin >= 1);
        setViewVisible(R.id.tv_sina, config.wbLogin >= 1);
        setViewVisible(R.id.tv_qq, config.qqLogin >= 1);
        setViewVisible(R.id.tv_wx, config.wxLogin >= 1);
        boolean isExistThird = (config.fbLogin +
                config.wbLogin + config.qqLogin + config.wxLogin) >= 1;
        setViewVisible(R.id.ly_third, isExistThird);
        setViewVisible(R.id.vw_line, isExistThird);
    }

    /**
     * The popup is built once, anchored to the account row, and reused on later taps.
     */
    public final void showAccountMenu() {
        if (accountPopup == null) {
            accountPopup = new AccountMenu(this, accountLayout);
        }
        accountPopup.show(accountLayout);
    }

    @Override
    public void onViewClicked(View v, int vId) {
        if (vId == R.id.iv_delete) {
            accountInput.getText().clear();
            accountInput.requestFocus();
        } else if (vId == R.id.iv_choose) {
            showAccountMenu();
        } else if (vId == R.id.tv_find) {
            IntentHelper.startActivity(this, FindPasswordActivity.class);
        } else if (vId == R.id.tv_check) {
            // Toggles from the Boolean that updateCheckState stored in the tag.
            boolean isSelect = !ValueConverter.toBool(rememberCheck.getTag());
            updateCheckState(isSelect);
        } else if (vId == R.id.tv_login) {
            doLogin();
        } else if (vId == R.id.tv_tourists) {
            onTouristLogin();
        } else if (vId == R.id.tv_register) {
            IntentHelper.startActivity(this, RegisterActivity.class);
        } else if (vId == R.id.tv_sina) {
            loginWithPlatform(3);
        } else if (vId == R.id.tv_qq) {
            loginWithPlatform(4);
        } else if (vId == R.id.tv_wx) {
            loginWithPlatform(2);
        }
    }

    public final void doLogin() {
        final String account = accountInput.getText().toString();
        // A true result from a validator means the input was rejected, so the login stops there.
        if (InputValidator.validateAccount(account)) return;

        final String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast("请填写密码");
            return;
        }
        //密码被修改过时需要验证
        if (passwordEdited && InputValidator.validatePassword(password)) return;

        // 1 when remember password is ticked, else 0; it is sent with the request and saved as
        // "r".
        final int loginType = ValueConverter.toBool(rememberCheck.getTag()) ? 1 : 0;
        // An edited password is hashed with md5WithZeroPadding before sending; an untouched field
        // sends the stored accountInfo.password, so the displayed prefix itself is never sent.
        final String pwdCopy = passwordEdited ? CryptoUtils.md5WithZeroPadding(password) : accountInfo.password;
        sendRequest(ApiClient.buildAuthRequest(account, pwdCopy, loginType), new HttpHelper.Callback() {
            @Override
            public void onSuccess(RequestParams request, JSONObject response) throws Exception {
                // The response is tagged before saving: m is 0 here and 1 for guest logins, u is
                // the typed account, and p keeps the sent credential only when remembering, so
                // loginType 1 stores the hash while 0 stores an empty string.
                response.put("m", 0);
                response.put("p", loginType == 1 ? pwdCopy : "");
                response.put("r", loginType);
                response.put("u", account);

                AccountCache.saveAccount(response);
                navigateBack();
            }
        });
    }

    /**
     * Guest login: the saved response gets m=1 and the fixed guest name, registration is reported
     * through U9ThirdJar and PingReporter, and then the guest screen opens.
     */
    public final void onTouristLogin() {
        sendRequest(ApiClient.buildQuickLogRequest(), new HttpHelper.Callback() {
            @Override
            public void onSuccess(RequestParams request, JSONObject response) throws Exception {
                response.put("m", 1);
                response.put("u", "游客");
                AccountCache.saveAccount(response);

                U9ThirdJar.registerSuccess();
                PingReporter.registerUser();
                IntentHelper.startActivity(LoginActivity.this, TouristLoginActivity.class);
            }
        });
    }

    /**
     * optString gives an empty string for a missing key, so both extras are always set.
     */
    public final void openThirdLogin(JSONObject jsonObject) {
        Intent intent = new Intent(this, ThirdLoginActivity.class);
        intent.putExtra("okurl", jsonObject.optString("okurl"));
        intent.putExtra("url", jsonObject.optString("url"));
        IntentHelper.closeAndStartActivity(this, intent);
    }

    public final String getPlatformName(int platform) {
        switch (platform) {
            case 4:
                return "qq";
            default:
                return "weixin";
        }
    }

    /**
     * Account picker popup whose choice either asks before deleting a saved account or loads it
     * into the form.
     */
    public class AccountMenu extends AccountPopup {

        public AccountMenu(Context c, View v) {
            super(c, v);
        }

        @Override
        public void onAccountChosen(final Token account, boolean delete) {
            if (delete) {
                String txt = "确定将账号从记录列表中删除吗？";
                DialogHelper.showAlertDialog(LoginActivity.this, txt,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteAccount(account);
                            }
                        });
            } else {
                accountInfo = account;
                // Reapplies the current remember state, which also rewrites the persisted
                // DeviceInfo flag.
                updateCheckState(ValueConverter.toBool(rememberCheck.getTag()));
                accountInput.setText(account.userName);
                passwordInput.setText(account.getPasswordPrefix());
                // setText above fires the password watcher, so the flag is cleared after it to
                // keep using the picked account's stored credential.
                passwordEdited = false;
            }
        }
    }

}
