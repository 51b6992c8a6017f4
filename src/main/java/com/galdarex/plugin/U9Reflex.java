/*
 * Forwards each plugin call by reflection to an SDK class that is looked up by name once, at
 * construction. The constructor loads that class and creates one instance of it. Each public
 * method passes a method name to invoke, plus parameter types and values where the call needs
 * them. invoke looks up the public method and calls it on the stored instance. Failures are not
 * thrown; they are reported through mCall with an error code and a message, so u9Init should be
 * given a callback before any other call.
 */
package com.galdarex.plugin;

import android.app.Application;

import com.galdarex.plugin.IPlatform.ICode;

import java.util.Map;

/**
 * u9插件—反射
 */
public class U9Reflex extends U9Plugin {

    /**
     * Fully qualified name of the SDK class loaded at runtime; if the app does not contain it,
     * mPlugin and mObject stay null.
     */
    public static final String CLASS_NAME = "com.galdarex.u9sdk.U9Release";

    public final Class<?> mPlugin;

    public final Object mObject;

    public U9Callback mCall;

    public U9Reflex() {
        Class<?> plugin = null;
        Object object = null;
        try {
            plugin = Class.forName(CLASS_NAME);
            // newInstance needs an accessible no-argument constructor; a failure in either step is
            // only printed, leaving both fields null.
            object = plugin.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fields are assigned after the try so that each final field gets exactly one
        // assignment, even when loading fails.
        mPlugin = plugin;
        mObject = object;
    }

    /**
     * getMethod matches only public methods with exactly these parameter types; for example, u9Pay
     * needs a public method whose single parameter is declared as Map.
     */
    private void invoke(String name, Class<?>[] paramsType, Object[] params) {
        if (mPlugin != null) {
            try {
                // A null paramsType means a no-argument method, and params is ignored.
                if (paramsType == null) {
                    mPlugin.getMethod(name).invoke(mObject);
                } else {
                    mPlugin.getMethod(name, paramsType).invoke(mObject, params);
                }
            } catch (Exception e) {
                int code;
                // A failed u9Init reports CODE_INIT_FAIL; any other name reports
                // CODE_NOT_FIND_METHOD, even when the method was found but threw while running.
                if ("u9Init".equals(name)) {
                    code = ICode.CODE_INIT_FAIL;
                } else {
                    code = ICode.CODE_NOT_FIND_METHOD;
                }
                if (mCall != null) {
                    mCall.onBack(code, "找不到类 " + CLASS_NAME + " 方法：" + name);
                }
                e.printStackTrace();
            }
        } else {
            // When the class was never loaded, every call reports CODE_INIT_FAIL.
            if (mCall != null) {
                mCall.onBack(ICode.CODE_INIT_FAIL, "找不到类 " + CLASS_NAME);
            }
        }
    }

    /**
     * 初始化
     *
     * @param application application
     * @param params      配置信息
     * @param callBack    回调接口
     */
    @Override
    public void u9Init(Application application, Map<String, Object> params, U9Callback callBack) {
        // A null callback keeps the earlier one rather than clearing it, and this same mCall is
        // also passed on to the SDK's u9Init.
        mCall = callBack != null ? callBack : mCall;
        invoke("u9Init", new Class[]{Application.class, Map.class, U9Callback.class}, new Object[]{application, params, mCall});
    }

    /**
     * 登录
     */
    @Override
    public void u9Login() {
        invoke("u9Login", null, null);
    }

    /**
     * 实名注册
     */
    @Override
    public void u9RealNameRegister() {
        invoke("u9RealNameRegister", null, null);
    }

    /**
     * 账号切换
     */
    @Override
    public void u9AccountSwitch() {
        invoke("u9AccountSwitch", null, null);
    }

    /**
     * 注销
     */
    @Override
    public void u9Logout() {
        invoke("u9Logout", null, null);
    }

    /**
     * 支付
     *
     * @param params 支付数据
     */
    @Override
    public void u9Pay(Map<String, String> params) {
        invoke("u9Pay", new Class[]{Map.class}, new Object[]{params});
    }

    /**
     * 退出游戏
     */
    @Override
    public void u9ExitGame() {
        invoke("u9ExitGame", null, null);
    }

    /**
     * 查询防沉迷
     */
    @Override
    public void u9AntiAddictionQuery() {
        invoke("u9AntiAddictionQuery", null, null);
    }

    /**
     * 进入游戏
     *
     * @param params 进入游戏数据
     */
    @Override
    public void u9EnterGame(Map<String, String> params) {
        invoke("u9EnterGame", new Class[]{Map.class}, new Object[]{params});
    }

    /**
     * 创建角色
     *
     * @param params 创建角色数据
     */
    @Override
    public void u9CreateRole(Map<String, String> params) {
        invoke("u9CreateRole", new Class[]{Map.class}, new Object[]{params});
    }

    /**
     * 角色升级
     *
     * @param params 角色升级数据
     */
    @Override
    public void u9RoleLevelUp(Map<String, String> params) {
        invoke("u9RoleLevelUp", new Class[]{Map.class}, new Object[]{params});
    }

    /**
     * 绑定手机
     */
    @Override
    public void u9BindPhone() {
        invoke("u9BindPhone", null, null);
    }

    /**
     * 用户中心
     */
    @Override
    public void u9UserCenter() {
        invoke("u9UserCenter", null, null);
    }

    /**
     * 游戏更新
     */
    @Override
    public void u9GameUpdate() {
        invoke("u9GameUpdate", null, null);
    }

}
