/*
 * Debug plugin whose every operation has an empty body, so in debug mode every U9Platform call
 * returns without side effects.
 */
package com.galdarex.plugin;

import android.app.Application;

import java.util.Map;

/**
 * Debug接入
 */
public class U9Debug extends U9Plugin {

    /**
     * 固定token登录
     */
    public static final String CHANGELESS_USER_ID = "9";
    public static final String CHANGELESS_TOKEN = "YOUR_FIXED_TOKEN";

    /**
     * The config is ignored and the callback is never invoked, so a caller waiting for an init
     * result gets none.
     */
    @Override
    public void u9Init(final Application application, Map<String, Object> u9Config, U9Callback callback) {

    }

    @Override
    public void u9Login() {


    }

    @Override
    public void u9AccountSwitch() {

    }

    @Override
    public void u9RealNameRegister() {

    }

    @Override
    public void u9AntiAddictionQuery() {

    }

    @Override
    public void u9UserCenter() {
    }

    @Override
    public void u9Pay(Map<String, String> payInfo) {

    }

    @Override
    public void u9Logout() {

    }

    @Override
    public void u9ExitGame() {

    }

    @Override
    public void u9CreateRole(Map<String, String> roleInfo) {

    }

    @Override
    public void u9EnterGame(Map<String, String> roleInfo) {

    }

    @Override
    public void u9GameUpdate() {

    }

    @Override
    public void u9BindPhone() {

    }


    /**
     * isU9Logged is not overridden, so this plugin always reports not logged in.
     */
    @Override
    public void u9RoleLevelUp(Map<String, String> roleInfo) {
    }
}
