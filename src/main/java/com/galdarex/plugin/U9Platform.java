/*
 * Front object that games call: it holds one U9Plugin, chosen once as U9Debug or U9Release by the
 * debug flag, and each u9GC method forwards straight to the matching plugin method. getInstance
 * keeps a single shared instance.
 */
package com.galdarex.plugin;

import android.app.Activity;
import android.app.Application;

import com.galdarex.u9sdk.U9Release;

import java.util.Map;

/**
 * 插件式sdk使用接口
 */
public class U9Platform {
    /**
     * 使用反射方式接入
     */
    public static final boolean USE_REFLEX = false;

    /**
     * Set on the first getInstance call and never replaced, so the debug flag passed to later
     * calls has no effect.
     */
    public static U9Platform mPlatform;
    public final U9Plugin mPlugin;

    /**
     * true: debug, false: release
     */
    public U9Platform(boolean debug) {
        // Example: getInstance(true) first yields U9Debug; a later getInstance(false) still
        // returns that same debug instance.
        mPlugin = debug ? new U9Debug() : new U9Release();
    }

    public static U9Platform getInstance(boolean debug) {
        if (null == mPlatform) {
            mPlatform = new U9Platform(debug);
        }
        return mPlatform;
    }

    public String getU9GCDefineParam(Activity activity, String name) {
        // Reads the application meta-data entry named name through the plugin, returning an empty
        // string when it is absent.
        return mPlugin.getU9DefineParam(activity, name);
    }

    // 用户切换账号
    public void u9GCAccountSwitch() {
        mPlugin.u9AccountSwitch();
    }

    // 开启实名注册
    public void u9GCRealNameRegister() {
        mPlugin.u9RealNameRegister();
    }

    // 开启防沉迷查询
    public void u9GCAntiAddictionQuery() {
        mPlugin.u9AntiAddictionQuery();
    }

    // 进入用户中心
    public void u9GCUserCenter() {
        mPlugin.u9UserCenter();
    }

    // 登录
    public void u9GCLogin() {
        mPlugin.u9Login();
    }

    // 充值
    public void u9GCPay(Map<String, String> payInfo) {
        mPlugin.u9Pay(payInfo);
    }

    // 登出
    public void u9GCLogout() {
        mPlugin.u9Logout();
    }

    // 退出
    public void u9GCExitGame() {
        mPlugin.u9ExitGame();
    }

    /**
     * 创建角色
     *
     * @param roleInfo 角色信息，键见 IPlatform.IRole
     */
    public void u9GCCreateRole(Map<String, String> roleInfo) {
        mPlugin.u9CreateRole(roleInfo);
    }

    /**
     * 进入游戏
     *
     * @param roleInfo 角色信息，键见 IPlatform.IRole
     */
    public void u9GCEnterGame(Map<String, String> roleInfo) {
        mPlugin.u9EnterGame(roleInfo);
    }

    /**
     * 角色升级
     *
     * @param roleInfo 角色信息，键见 IPlatform.IRole
     */
    public void u9GCRoleLevelUp(Map<String, String> roleInfo) {
        mPlugin.u9RoleLevelUp(roleInfo);
    }

    /**
     * 游戏更新
     */
    public void u9GCGameUpdate() {
        mPlugin.u9GameUpdate();
    }

    // 绑定手机
    public void u9GCBindPhone() {
        mPlugin.u9BindPhone();
    }

    // 初始化
    public void u9GCInit(Application application, Map<String, Object> u9Config, U9Callback callback) {
        // Whether the callback fires depends on the plugin; U9Debug never calls it.
        mPlugin.u9Init(application, u9Config, callback);
    }
}
