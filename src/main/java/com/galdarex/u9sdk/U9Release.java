/*
 * Routes the game's plugin calls to SDK screens and to locally cached account state. The login
 * test is whether the latest cached account is valid. isU9Logged also opens the plain login screen
 * when that test fails, so the guarded calls (account switch, bind phone, pay, user center) do
 * nothing more for a logged-out user. Payment copies the game's order map into a PayBean, caches
 * it, then opens the payment list. Role creation is also handed to PingReporter, while the other
 * game hooks only log.
 */
package com.galdarex.u9sdk;

import android.app.Application;

import com.galdarex.activity.BindPhoneActivity;
import com.galdarex.activity.LoginActivity;
import com.galdarex.activity.LoginNoticeActivity;
import com.galdarex.activity.PayListActivity;
import com.galdarex.activity.UserCenterActivity;
import com.galdarex.entity.PayBean;
import com.galdarex.plugin.U9Callback;
import com.galdarex.plugin.U9Plugin;
import com.galdarex.util.U9Log;

import java.util.Map;

import app.net.PingReporter;
import app.net.SdkApplication;
import app.sdk.platform.AccountCache;
import app.sdk.platform.IntentHelper;
import app.sdk.platform.ValueConverter;

public class U9Release extends U9Plugin {
    // Activity

    private void toLoginAcy(boolean isNotice) {
        IntentHelper.startActivity(isNotice ? LoginNoticeActivity.class : LoginActivity.class);
    }

    // U9Plugin

    @Override
    public boolean isU9Logged() {
        if (AccountCache.getLatestAccount().isValid()) {
            return true;
        }

        // Reached only when the cached account is invalid; opening the login screen here means
        // every guarded caller shows a login prompt without doing so itself.
        toLoginAcy(false);
        return false;
    }

    @Override
    public void u9AccountSwitch() {
        // When logged out, isU9Logged has already opened the login screen, so this branch only
        // reopens it for a logged-in user; both paths show the plain page, not the notice page.
        if (isU9Logged()) {
            U9Log.d(TAG, "u9AccountSwitch()");
            toLoginAcy(false);
        }
    }

    @Override
    public void u9AntiAddictionQuery() {
        U9Log.d(TAG, "u9AntiAddictionQuery()");
    }

    @Override
    public void u9BindPhone() {
        U9Log.d(TAG, "u9BindPhone()");
        if (isU9Logged()) {
            IntentHelper.startActivity(BindPhoneActivity.class);
        }
    }

    @Override
    public void u9CreateRole(Map<String, String> map) {
        // map must be non-null, because toString is called on it before it is reported.
        U9Log.d(TAG, "u9CreateRole() [map]:" + map.toString());
        PingReporter.reportCreateRole(map);

    }

    @Override
    public void u9EnterGame(Map<String, String> map) {
        U9Log.d(TAG, "u9EnterGame() [map]:" + map.toString());
    }

    @Override
    public void u9ExitGame() {
        U9Log.d(TAG, "u9ExitGame()");
    }

    @Override
    public void u9GameUpdate() {
        U9Log.d(TAG, "u9GameUpdate()");
    }

    @Override
    public void u9Init(Application application, Map<String, Object> map, U9Callback callback) {
        // SdkApplication is set up before the log line; map must be non-null for that line.
        SdkApplication.init(application, map, callback);
        U9Log.d(TAG, "u9Init() [map]:" + map.toString());
    }

    @Override
    public void u9Login() {
        U9Log.d(TAG, "u9Login()");
        // 已登录时打开带公告的登录页
        toLoginAcy(AccountCache.getLatestAccount().isValid());
    }

    @Override
    public void u9Logout() {
        U9Log.d(TAG, "u9Logout()");
        // Only the cached token is cleared; no screen is opened here.
        AccountCache.clearLatestToken();
    }

    @Override
    public void u9Pay(Map<String, String> map) {
        // When logged out, nothing is cached and the payment list does not open; the login screen
        // from isU9Logged is shown instead.
        if (isU9Logged()) {
            U9Log.d(TAG, "u9Pay() [map]:" + map.toString());
            PayBean bean = new PayBean();
            // Each field is read by its snake_case key and passed through ValueConverter.toStr;
            // for example "virtual_quantity" fills virtualQuantity and "server_id" fills serverId.
            bean.amount = ValueConverter.toStr(map.get("amount"));
            bean.quantity = ValueConverter.toStr(map.get("quantity"));
            bean.rate = ValueConverter.toStr(map.get("rate"));
            bean.currency = ValueConverter.toStr(map.get("currency"));
            bean.virtualQuantity = ValueConverter.toStr(map.get("virtual_quantity"));
            bean.productId = ValueConverter.toStr(map.get("product_id"));
            bean.productName = ValueConverter.toStr(map.get("product_name"));
            bean.productDesc = ValueConverter.toStr(map.get("product_desc"));
            bean.serverId = ValueConverter.toStr(map.get("server_id"));
            bean.extra = ValueConverter.toStr(map.get("extra"));
            // The bean is cached under "pay_bean" before the payment list is started, so it is
            // already stored when that screen opens.
            AccountCache.putCache("pay_bean", bean);

            IntentHelper.startActivity(PayListActivity.class);
        }
    }

    @Override
    public void u9RealNameRegister() {
        U9Log.d(TAG, "u9RealNameRegister()");
    }

    @Override
    public void u9RoleLevelUp(Map<String, String> map) {
        U9Log.d(TAG, "u9RoleLevelUp() [map]:" + map.toString());
    }

    @Override
    public void u9UserCenter() {
        if (isU9Logged()) {
            U9Log.d(TAG, "u9UserCenter()");
            IntentHelper.startActivity(UserCenterActivity.class);
        }
    }

}
