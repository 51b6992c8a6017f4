/*
 * Base for platform plugins: subclasses implement every SDK operation, while the base supplies a
 * manifest meta-data reader and a default not-logged-in answer.
 */
package com.galdarex.plugin;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Map;

/**
 * 插件化接入
 */
public abstract class U9Plugin {
    /**
     * Uses the runtime subclass name, e.g. U9Debug, so each plugin logs under its own tag.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * 读取 AndroidManifest 中 application 的 meta-data 值，取不到时返回空串
     */
    public String getU9DefineParam(Context context, String name) {
        String kv = "";
        // A null or empty name skips the lookup and returns an empty string.
        if (!TextUtils.isEmpty(name)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Non-string meta-data is turned into text with toString, so an integer entry
                // comes back as its digits.
                Object value = appInfo.metaData.get(name);
                kv = value != null ? value.toString() : "";
            } catch (Exception e) {
                // Any failure, including a missing package or an absent meta-data bundle, is
                // printed and the empty default is returned.
                e.printStackTrace();
            }
        }
        return kv;
    }

    public abstract void u9RealNameRegister();   // 开启实名注册

    public abstract void u9AntiAddictionQuery(); // 开启防沉迷查询

    public abstract void u9UserCenter(); // 进入用户中心

    public abstract void u9AccountSwitch();  // 用户切换账号

    /**
     * u9Init:这里处理SDK的初始化
     */
    public abstract void u9Init(Application application, Map<String, Object> u9Config, U9Callback callback);
    public abstract void u9Login();  // 登录
    public abstract void u9Pay(Map<String, String> payInfo); // 充值
    public abstract void u9Logout(); // 登出
    public abstract void u9ExitGame();   // 退出
    /**
     * 创建角色
     *
     * @param roleInfo 角色信息，键见 IPlatform.IRole
     */
    public abstract void u9CreateRole(Map<String, String> roleInfo);
    /**
     * 进入游戏
     *
     * @param roleInfo 角色信息，键见 IPlatform.IRole
     */
    public abstract void u9EnterGame(Map<String, String> roleInfo);
    /**
     * 角色升级
     *
     * @param roleInfo 角色信息，键见 IPlatform.IRole
     */
    public abstract void u9RoleLevelUp(Map<String, String> roleInfo);
    public abstract void u9GameUpdate(); // 游戏更新
    public abstract void u9BindPhone();  // 绑定手机
    /**
     * Subclasses that track login must override this; the base always answers false.
     */
    public boolean isU9Logged() {
        return false;
    }
}
