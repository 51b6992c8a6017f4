/*
 * Fans each event out to every IU9ThirdSdk held in the static mThirdSdk list. Each static method
 * logs the call, then calls the same method on each registered SDK in list order, logging after
 * each one. With an empty list only the first log line is written. An exception from one SDK stops
 * the loop, so later SDKs are not called.
 */
package com.galdarex.plugin;

import android.app.Application;
import android.content.Context;

import com.galdarex.util.U9Log;

import java.util.ArrayList;
import java.util.Map;

/**
 * 第三方SDK直连
 * 回调统一转到所有集成方
 */
public class ThirdSdkImpl {

    public static final String TAG = "ThirdSdkImpl";

    /**
     * Map keys matching the fields listed for IU9ThirdSdk.paySuccess, for callers building its
     * map.
     */
    public static final String p_uid = "uid";
    public static final String p_pay_type = "pay_type";
    public static final String p_order_sn = "order_sn";
    public static final String p_product_name = "product_name";
    public static final String p_amount = "amount";

    /**
     * Shared by every method; whatever is added here receives all later events, and insertion
     * order is call order.
     */
    public static final ArrayList<IU9ThirdSdk> mThirdSdk = new ArrayList<>();

    public static void createRole(Map<String, String> pm) {
        // pm.toString() throws NullPointerException for a null map before any SDK is called.
        U9Log.d(TAG, "createRole() [param]:" + pm.toString());
        for (IU9ThirdSdk s : mThirdSdk) {
            s.createRole(pm);
            U9Log.d(TAG, "createRole() sdk=" + s);
        }
    }

    public static void doPause(Context context) {
        U9Log.d(TAG, "doPause()");
        for (IU9ThirdSdk s : mThirdSdk) {
            s.doPause(context);
            U9Log.d(TAG, "doPause() sdk=" + s);
        }
    }

    public static void doResume(Context mContext) {
        U9Log.d(TAG, "doResume()");
        for (IU9ThirdSdk s : mThirdSdk) {
            s.doResume(mContext);
            U9Log.d(TAG, "doResume() sdk=" + s);
        }
    }

    public static void init(Application application) {
        U9Log.d(TAG, "init()");
        // Only SDKs already in the list when init runs receive it.
        for (IU9ThirdSdk s : mThirdSdk) {
            s.init(application);
            U9Log.d(TAG, "init() sdk=" + s);
        }
    }

    public static void loginSuccess(Map<String, Object> pm) {
        U9Log.d(TAG, "loginSuccess() [param]:" + pm.toString());
        for (IU9ThirdSdk s : mThirdSdk) {
            s.loginSuccess(pm);
            U9Log.d(TAG, "loginSuccess() sdk=" + s);
        }
    }

    public static void openDebug(boolean debug) {
        U9Log.d(TAG, "openDebug()");
        for (IU9ThirdSdk s : mThirdSdk) {
            s.openDebug(debug);
            U9Log.d(TAG, "openDebug() sdk=" + s);
        }
    }

    public static void paySuccess(Map<String, Object> pm) {
        U9Log.d(TAG, "paySuccess() pm=" + pm.toString());
        for (IU9ThirdSdk s : mThirdSdk) {
            s.paySuccess(pm);
            U9Log.d(TAG, "paySuccess() sdk=" + s);
        }
    }

    public static void registerSuccess(Map<String, Object> pm) {
        U9Log.d(TAG, "registerSuccess() [param]:" + pm.toString());
        for (IU9ThirdSdk s : mThirdSdk) {
            s.registerSuccess(pm);
            U9Log.d(TAG, "registerSuccess() sdk=" + s);
        }
    }
}
