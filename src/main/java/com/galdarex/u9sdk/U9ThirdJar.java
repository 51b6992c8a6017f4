/*
 * Forwards SDK lifecycle, register, login and payment events to one third-party class that is
 * located by reflection when this class loads. The static block fixes mClass once, from a suffix
 * in SdkSettings or a fixed fallback name. Every event method goes through invoke, which calls a
 * public static method of the same name on that class. If the class or method cannot be resolved,
 * the event is only logged and no exception reaches the caller. init forwards U9Log's debug flag
 * before it forwards init itself.
 */
package com.galdarex.u9sdk;

import android.app.Application;
import android.content.Context;

import com.galdarex.entity.PayBean;
import com.galdarex.util.U9Log;

import java.util.HashMap;
import java.util.Map;

import app.net.SdkSettings;
import app.sdk.platform.DeviceInfo;

public class U9ThirdJar {

    public static final String TAG = U9ThirdJar.class.getSimpleName();
    /**
     * Keys of the maps sent to the third-party methods; the uid entry always holds the device id,
     * not an account id.
     */
    public static final String p_uid = "uid";
    public static final String p_product_name = "product_name";
    public static final String p_order_sn = "order_sn";
    public static final String p_pay_type = "pay_type";
    public static final String p_amount = "amount";

    /**
     * Null when neither class loads; it is final, so once the static block chooses a class, that
     * choice never changes.
     */
    public static final Class<?> mClass;

    static {
        // The name is the base name plus the configured suffix, e.g. suffix "X" gives
        // com.galdarex.plugin.U9ThirdSdkX. If that class is not found, ThirdSdkImpl is tried. If
        // both fail, mClass stays null and every invoke only logs.
        String className = "com.galdarex.plugin.U9ThirdSdk" + SdkSettings.config.thirdSdkSuffix;
        Class<?> tmp = initClass(className);
        if (tmp == null) {
            tmp = initClass("com.galdarex.plugin.ThirdSdkImpl");
        }
        mClass = tmp;
    }

    /**
     * Returns the loaded class or null; any failure, such as ClassNotFoundException, is logged and
     * swallowed rather than thrown.
     */
    public static Class<?> initClass(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            U9Log.d(TAG, "initClass(成功) className=" + className);
            return clazz;
        } catch (Exception e) {
            U9Log.e(TAG, "initClass(失败) className=" + className);
            e.printStackTrace();
        }
        return null;
    }

    public static void invoke(String methodName, Class<?>[] paramsType, Object[] params) {
        if (mClass != null) {
            try {
                // A null paramsType selects the no-argument method and params is ignored; the null
                // invoke target means only static methods can be called.
                if (paramsType == null) {
                    mClass.getMethod(methodName).invoke(null);
                } else {
                    mClass.getMethod(methodName, paramsType).invoke(null, params);
                }
            } catch (Exception e) {
                U9Log.e(TAG, "invoke() 找不到类：" + mClass.getName() + " 方法：" + methodName);
                e.printStackTrace();
            }
        } else {
            U9Log.e(TAG, "invoke() 找不到类：com.galdarex.plugin.ThirdSdkImpl 以及相关类.");
        }
    }

    public static void init(Application application) {
        // The debug flag goes out before init, in that order, through the same invoke path.
        openDebug(U9Log.isDebug());
        U9Log.d(TAG, "init()");
        invoke("init", new Class[]{Application.class}, new Object[]{application});
    }

    public static void openDebug(boolean enabled) {
        U9Log.d(TAG, "openDebug()");
        invoke("openDebug", new Class[]{boolean.class}, new Object[]{enabled});
    }

    public static void doResume(Context context) {
        U9Log.d(TAG, "doResume()");
        invoke("doResume", new Class[]{Context.class}, new Object[]{context});
    }

    public static void doPause(Context context) {
        U9Log.d(TAG, "doPause()");
        invoke("doPause", new Class[]{Context.class}, new Object[]{context});
    }

    public static void createRole(Map<String, String> map) {
        U9Log.d(TAG, "createRole() [param]:" + map.toString());
        invoke("createRole", new Class[]{Map.class}, new Object[]{map});
    }

    public static void registerSuccess() {
        Map<String, String> map = new HashMap<>();
        map.put(p_uid, DeviceInfo.getDeviceId());

        U9Log.d(TAG, "registerSuccess() [param]:" + map.toString());
        invoke("registerSuccess", new Class[]{Map.class}, new Object[]{map});
    }

    public static void loginSuccess() {
        Map<String, String> map = new HashMap<>();
        map.put(p_uid, DeviceInfo.getDeviceId());

        U9Log.d(TAG, "loginSuccess() [param]:" + map.toString());
        invoke("loginSuccess", new Class[]{Map.class}, new Object[]{map});
    }

    public static void paySuccess(PayBean pm) {
        U9Log.d(TAG, "paySuccess() pm=" + pm.toString());

        // pm must be non-null; for example a bean with productName "Gem", orderSn "A1", type "wx"
        // and amount "6" yields {uid=device id, product_name=Gem, order_sn=A1, pay_type=wx,
        // amount=6}.
        Map<String, String> map = new HashMap<>();
        map.put(p_uid, DeviceInfo.getDeviceId());// 用户 id
        map.put(p_product_name, pm.productName);// 产品名称
        map.put(p_order_sn, pm.orderSn);// U9 订单号
        map.put(p_pay_type, pm.type);// 付款方式
        map.put(p_amount, pm.amount);// 支付金额

        invoke("paySuccess", new Class[]{Map.class}, new Object[]{map});
    }

}
