/*
 * Changes the password of the most recently cached account, loaded in initViews. submitModify
 * checks the old password's format and, when a stored hash exists, compares it with the hashed
 * input. It then checks the new password's format and that it equals the confirmation. The server
 * receives the session id with both md5WithZeroPadding hashes, and on success the response gets
 * the account id and new hash before AccountCache saves it. The title back button opens
 * UserInfoActivity through the overridden navigateBack.
 */
package com.galdarex.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galdarex.u9sdk.R;
import com.galdarex.util.U9Log;

import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.RequestParams;
import app.config.Token;
import app.sdk.platform.AccountCache;
import app.sdk.platform.CryptoUtils;
import app.sdk.platform.IntentHelper;
import app.sdk.platform.InputValidator;

import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {
    public EditText oldPwdInput, newPwdInput, confirmPwdInput;
    public Token userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.u9gc_modify_password;
    }

    public void initViews() {
        ((ImageView) findViewById(R.id.iv_title_text)).
                setImageResource(R.drawable.u9gc_ic_img_title_text_modify_password);
        oldPwdInput = findViewById(R.id.et_old_pwd);
        newPwdInput = findViewById(R.id.et_new_pwd);
        confirmPwdInput = findViewById(R.id.et_confirm_pwd);
        userInfo = AccountCache.getLatestAccount();
    }

    @Override
    public int[] getClickIds() {
        return new int[]{R.id.tv_title_back, R.id.tv_sure};
    }

    @Override
    public void onViewClicked(View v, int vId) {
        if (R.id.tv_title_back == vId) {
            navigateBack();
        } else if (R.id.tv_sure == vId) {
            submitModify();
        }
    }

    @Override
    public void navigateBack() {
        IntentHelper.startActivity(this, UserInfoActivity.class);
    }

    public final void submitModify() {
        //原密码
        String oldPwd = oldPwdInput.getText().toString();
        if (InputValidator.validatePasswordWithLabel(oldPwd, "原")) return;
        String oldPwdMd5 = CryptoUtils.md5WithZeroPadding(oldPwd);
        U9Log.e(TAG, "input : md5OldPwd=, src pwd=");
        // An empty stored password skips this local check and leaves the old password to the
        // server; a non-empty one must equal the hashed input exactly.
        if (!TextUtils.isEmpty(userInfo.password)
                && !userInfo.password.equals(oldPwdMd5)) {
            showToast("原密码错误！");
            return;
        }

        //新密码
        String newPwd = newPwdInput.getText().toString();
        if (InputValidator.validatePasswordWithLabel(newPwd, "新")) return;

        //两次新密码
        String confirmPwd = confirmPwdInput.getText().toString();
        // Raw strings are compared, so the confirmation must match exactly, including case and
        // spaces.
        if (!newPwd.equals(confirmPwd)) {
            showToast("两次密码不一致！");
            return;
        }

        final String newPwdMd5 = CryptoUtils.md5WithZeroPadding(newPwd);
        sendRequest(ApiClient.buildModifyPwdRequest(userInfo.sessionId, oldPwdMd5, newPwdMd5),
                new HttpHelper.Callback() {
                    @Override
                    public void onSuccess(RequestParams request, JSONObject response) throws Exception {
                        // The id and the new hash are added so the saved record carries the
                        // current account and its new password hash.
                        response.put("id", userInfo.id);
                        response.put("p", newPwdMd5);
                        AccountCache.saveAccount(response);
                        onBackPressed();
                    }
                });
    }

}
