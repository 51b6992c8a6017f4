/*
 * Broadcasts the same SDK events to a fixed list of integrations, each of which reaches
 * third-party classes only through reflection, so a missing library produces log output instead of
 * a crash. The static list holds CastTracking, GameTracking and JLReportSdk, and every static
 * event method walks it in that order. Classes are loaded by initClass into the shared mClassMap
 * cache, and invoke only finds classes already in that cache. Each integration therefore has to
 * load its class before calling into it. init runs openDebug across the list before any
 * integration's init, which is why the two tracking integrations also load their class inside
 * openDebug.
 */
package com.galdarex.u9sdk;

import android.app.Application;
import android.content.Context;

import com.galdarex.entity.PayBean;
import com.galdarex.util.U9Log;

import java.util.ArrayList;
import java.util.HashMap;

import app.sdk.platform.DeviceInfo;
import app.sdk.platform.ValueConverter;

/*
第三方接口
 */
@Deprecated
public class U9ThirdSdk {

    public static final String TAG = U9ThirdSdk.class.getSimpleName();
    /**
     * The order of this list is the order in which every event reaches the integrations.
     */
    public static final ArrayList<IThirdSdk> mThirdSdk = new ArrayList<>();
    /**
     * Maps a class name to its loaded class; it is filled only by initClass and read by invoke and
     * JLReportSdk.init, and a name absent here makes invoke log and return null.
     */
    public static final HashMap<String, Class<?>> mClassMap = new HashMap<>();

    static {
        mThirdSdk.add(new CastTracking());
        mThirdSdk.add(new GameTracking());
        mThirdSdk.add(new JLReportSdk());
    }

    //----------
    public static void initClass(String className) {
        try {
            // Loads the class only on the first request and reuses the cached entry afterwards, so
            // the repeated calls from openDebug and init load each class once.
            Class<?> clazz = mClassMap.get(className);
            if (clazz == null) {
                clazz = Class.forName(className);
                mClassMap.put(className, clazz);
            }
            U9Log.d(TAG, "initClass(成功) className=" + className);
        } catch (Exception e) {
            U9Log.e(TAG, "initClass(失败) className=" + className);
            e.printStackTrace();
        }
    }

    public static void invoke(String className, String methodName, Class<?>[] paramsType, Object[] params) {
        // A null target means the named method must be static.
        invoke(className, null, methodName, paramsType, params);
    }

    public static Object invoke(String className, Object target, String methodName, Class<?>[] paramsType, Object[] params) {
        // The class must already be cached through initClass; this method never loads anything
        // itself.
        Class<?> clazz = mClassMap.get(className);
        if (clazz != null) {
            try {
                // A null paramsType calls the no-argument method and params is ignored; the
                // method's return value is passed back, which is null for a void method.
                if (paramsType == null) {
                    return clazz.getMethod(methodName).invoke(target);
                } else {
                    return clazz.getMethod(methodName, paramsType).invoke(target, params);
                }
            } catch (Exception e) {
                // After printing, execution falls through to the not-found log and returns null,
                // so a thrown call and a missing class produce the same message and result.
                e.printStackTrace();
            }
        }

        U9Log.e(TAG, "invoke() 找不到类：" + className + " 方法：" + methodName);
        return null;
    }
    //----------

    public static void init(Application application) {
        // The debug flag is set on every integration before any init; the tracking integrations
        // cache their classes during this step.
        openDebug(U9Log.isDebug());

        U9Log.d(TAG, "init()");
        for (IThirdSdk sdk : mThirdSdk) {
            // className is null here; each listed integration overrides init and uses its own
            // class constants instead.
            sdk.init(application, null);
            U9Log.d(TAG, "init() sdk=" + sdk);
        }
    }

    public static void openDebug(boolean enabled) {
        U9Log.d(TAG, "openDebug()");
        for (IThirdSdk sdk : mThirdSdk) {
            sdk.openDebug(enabled);
            U9Log.d(TAG, "openDebug() sdk=" + sdk);
        }
    }

    public static void doResume(Context context) {
        U9Log.d(TAG, "doResume()");
        for (IThirdSdk sdk : mThirdSdk) {
            sdk.doResume(context);
            U9Log.d(TAG, "doResume() sdk=" + sdk);
        }
    }

    public static void doPause(Context context) {
        U9Log.d(TAG, "doPause()");
        for (IThirdSdk sdk : mThirdSdk) {
            sdk.doPause(context);
            U9Log.d(TAG, "doPause() sdk=" + sdk);
        }
    }

    public static void registerSuccess() {
        U9Log.d(TAG, "registerSuccess()");
        for (IThirdSdk sdk : mThirdSdk) {
            sdk.registerSuccess();
            U9Log.d(TAG, "registerSuccess() sdk=" + sdk);
        }
    }

    public static void loginSuccess() {
        U9Log.d(TAG, "loginSuccess()");
        for (IThirdSdk sdk : mThirdSdk) {
            sdk.loginSuccess();
            U9Log.d(TAG, "loginSuccess() sdk=" + sdk);
        }
    }

    public static void paySuccess(PayBean pm) {
        U9Log.d(TAG, "paySuccess() pm=" + pm.toString());
        for (IThirdSdk sdk : mThirdSdk) {
            sdk.paySuccess(pm);
            U9Log.d(TAG, "paySuccess() sdk=" + sdk);
        }
    }

    /**
     * Base for integrations. Its private constructor lets only classes nested in U9ThirdSdk extend
     * it. doResume and doPause default to doing nothing, while the debug, register, login and
     * payment events must be implemented.
     */
    public static abstract class IThirdSdk {

        private IThirdSdk() {
        }

        /**
         * The default only caches className; subclasses call it with their own constant.
         */
        public void init(Application application, String className) {
            U9ThirdSdk.initClass(className);
        }

        public abstract void openDebug(boolean enabled);

        public void doResume(Context context) {
        }

        public void doPause(Context context) {
        }

        public abstract void registerSuccess();

        public abstract void loginSuccess();

        public abstract void paySuccess(PayBean pm);
    }

    // 热云SDK
    public static class GameTracking extends IThirdSdk {
        public static final String CLASS_NAME = "com.reyun.game.sdk.Tracking";
        public static final String APP_KEY = "YOUR_REYUN_GAME_APP_KEY";
        public static final String APP_CHANNEL = "_U9Game_";

        private GameTracking() {
        }

        @Override
        public void init(Application application, String className) {
            // Caches the class first, then calls its static initWithKeyAndChannelId(Application,
            // String, String) with the key and channel constants.
            super.init(application, CLASS_NAME);
            U9ThirdSdk.invoke(CLASS_NAME, "initWithKeyAndChannelId", new Class[]{
                    Application.class,
                    String.class,
                    String.class
            }, new Object[]{
                    application,
                    APP_KEY,
                    APP_CHANNEL
            });
        }

        @Override
        public void openDebug(boolean enabled) {
            // The class is loaded here as well because openDebug runs before init; without this,
            // setDebugMode would find no cached class and only log.
            super.init(null, CLASS_NAME);
            U9ThirdSdk.invoke(CLASS_NAME, "setDebugMode", new Class[]{boolean.class}, new Object[]{enabled});
        }

        @Override
        public void registerSuccess() {
            // Six String parameters: the device id is passed as the account id and the other five
            // are fixed literals.
            U9ThirdSdk.invoke(CLASS_NAME, "setNRegisterWithAccountID", new Class[]{
                    String.class,
                    String.class,
                    String.class,
                    String.class,
                    String.class,
                    String.class
            }, new Object[]{
                    DeviceInfo.getDeviceId(),
                    "unknown",
                    "UNKNOWN",
                    "0",
                    "unknown",
                    "unknown"
            });
        }

        @Override
        public void loginSuccess() {
            // getMethod needs the exact signature: the second parameter is int and receives -1,
            // followed by four strings.
            U9ThirdSdk.invoke(CLASS_NAME, "setNLoginWithAccountID", new Class[]{
                    String.class,
                    int.class,
                    String.class,
                    String.class,
                    String.class,
                    String.class
            }, new Object[]{
                    DeviceInfo.getDeviceId(),
                    -1,
                    "unknown",
                    "unknown",
                    "UNKNOWN",
                    "0"
            });
        }

        @Override
        public void paySuccess(PayBean pm) {
            // Currency is fixed to CNY and the amount is parsed from the bean's string with
            // ValueConverter.toFloat; the literals 0, -1 and 1 are boxed Integers that reflection
            // widens to the declared float, long and int.
            U9ThirdSdk.invoke(CLASS_NAME, "setPayment", new Class[]{
                    String.class,
                    String.class,
                    String.class,
                    float.class,
                    float.class,
                    String.class,
                    long.class,
                    int.class
            }, new Object[]{
                    pm.orderSn,//支付订单的订单号
                    pm.type,//支付类型
                    "CNY",//货币类型
                    ValueConverter.toFloat(pm.amount),//支付金额
                    0,
                    pm.productName,//物品名称
                    -1,//余额(在进行支付前，用户身上含有的虚拟币数量)
                    1//支付的物体数量
            });
        }
    }

    // 热云SDK
    public static class CastTracking extends IThirdSdk {
        public static final String CLASS_NAME = "com.reyun.tracking.sdk.Tracking";
        public static final String APP_KEY = "YOUR_REYUN_TRACKING_APP_KEY";
        public static final String APP_CHANNEL = "_U9Game_";

        private CastTracking() {
        }

        @Override
        public void init(Application application, String className) {
            // Same order as GameTracking: cache the class, then call initWithKeyAndChannelId on
            // it.
            super.init(application, CLASS_NAME);
            U9ThirdSdk.invoke(CLASS_NAME, "initWithKeyAndChannelId", new Class[]{
                    Application.class,
                    String.class,
                    String.class
            }, new Object[]{
                    application,
                    APP_KEY,
                    APP_CHANNEL
            });
        }

        @Override
        public void openDebug(boolean enabled) {
            // Loads the class for the same reason as GameTracking, since openDebug runs before
            // init.
            super.init(null, CLASS_NAME);
            U9ThirdSdk.invoke(CLASS_NAME, "setDebugMode", new Class[]{boolean.class}, new Object[]{enabled});
        }

        @Override
        public void registerSuccess() {
            // Only the device id is passed.
            U9ThirdSdk.invoke(CLASS_NAME, "setRegisterWithAccountID", new Class[]{
                    String.class
            }, new Object[]{
                    DeviceInfo.getDeviceId()
            });
        }

        @Override
        public void loginSuccess() {
            U9ThirdSdk.invoke(CLASS_NAME, "setLoginSuccessBusiness", new Class[]{
                    String.class
            }, new Object[]{
                    DeviceInfo.getDeviceId()
            });
        }

        @Override
        public void paySuccess(PayBean pm) {
            // A four-parameter setPayment: order number, type, fixed CNY, and the amount parsed to
            // float.
            U9ThirdSdk.invoke(CLASS_NAME, "setPayment", new Class[]{
                    String.class,
                    String.class,
                    String.class,
                    float.class
            }, new Object[]{
                    pm.orderSn,//订单Id
                    pm.type,//支付类型
                    "CNY",//货币类型
                    ValueConverter.toFloat(pm.amount)//总价
            });
        }
    }

    public static class JLReportSdk extends IThirdSdk {
        public static final String CLASS_APP_LOG = "com.bytedance.applog.AppLog";
        public static final String CLASS_CONFIG = "com.bytedance.applog.InitConfig";
        public static final String CLASS_HELPER = "com.bytedance.applog.GameReportHelper";
        public static final String APP_ID = "YOUR_APPLOG_APP_ID";
        public static final String APP_CHANNEL = "chaojinhuazhanzheng";

        private JLReportSdk() {
        }

        @Override
        public void init(Application application, String className) {
            // All three classes are cached before use; if the config class fails to load, init
            // does nothing more and AppLog is never set up, while later events still try it and
            // log.
            U9ThirdSdk.initClass(CLASS_HELPER);
            U9ThirdSdk.initClass(CLASS_CONFIG);
            U9ThirdSdk.initClass(CLASS_APP_LOG);

            Class<?> configClass = U9ThirdSdk.mClassMap.get(CLASS_CONFIG);
            if (configClass != null) {
                try {
                    // Builds the config through its public (String, String) constructor with
                    // APP_ID and APP_CHANNEL, then calls its instance setters through the invoke
                    // overload that takes a target.
                    Object config = configClass.getConstructor(new Class[]{String.class, String.class}).newInstance(
                            new Object[]{APP_ID, APP_CHANNEL});

                    U9ThirdSdk.invoke(CLASS_CONFIG, config,
                            "setUriConfig", new Class[]{int.class}, new Object[]{0});
                    U9ThirdSdk.invoke(CLASS_CONFIG, config,
                            "setEnablePlay", new Class[]{boolean.class}, new Object[]{true});
                    U9ThirdSdk.invoke(CLASS_CONFIG, config,
                            "setAbEnable", new Class[]{boolean.class}, new Object[]{true});
                    U9ThirdSdk.invoke(CLASS_CONFIG, config,
                            "setAutoStart", new Class[]{boolean.class}, new Object[]{true});

                    // The second parameter type is config's runtime class, which is configClass
                    // itself, so the lookup is init(Context, that class).
                    U9ThirdSdk.invoke(CLASS_APP_LOG, "init", new Class[]{Context.class, config.getClass()},
                            new Object[]{application, config});
                    // Fixed header values, passed through setHeaderInfo(HashMap).
                    HashMap<String, Object> header = new HashMap<>();
                    header.put("gender", "female");
                    header.put("level", 8);
                    U9ThirdSdk.invoke(CLASS_APP_LOG, "setHeaderInfo", new Class[]{HashMap.class}, new Object[]{header});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void doResume(Context context) {
            // Unlike the tracking integrations, this one forwards resume and pause to AppLog's
            // onResume and onPause.
            U9ThirdSdk.invoke(CLASS_APP_LOG, "onResume", new Class[]{Context.class}, new Object[]{context});
        }

        @Override
        public void doPause(Context context) {
            U9ThirdSdk.invoke(CLASS_APP_LOG, "onPause", new Class[]{Context.class}, new Object[]{context});
        }

        @Override
        public void registerSuccess() {
            // Sends a fixed registration type and success flag; no device or account id is passed.
            U9ThirdSdk.invoke(CLASS_HELPER, "onEventRegister", new Class[]{
                    String.class,
                    boolean.class
            }, new Object[]{
                    "wechat",//注册类型 比如：微信号注册、qq号注册、游戏号
                    true//是否注册成功
            });
        }

        @Override
        public void loginSuccess() {
            U9ThirdSdk.invoke(CLASS_HELPER, "onEventLogin", new Class[]{
                    String.class,
                    boolean.class
            }, new Object[]{
                    "wechat",//登录类型  比如游客登录、微信号登录、qq号登录
                    true//是否登录成功
            });
        }

        @Override
        public void paySuccess(PayBean pm) {
            // Eight parameters whose types must match onEventPurchase exactly; quantity is fixed
            // at 1 and the amount goes through ValueConverter.toInt, unlike the float used by the
            // tracking integrations.
            U9ThirdSdk.invoke(CLASS_HELPER, "onEventPurchase", new Class[]{
                    String.class,
                    String.class,
                    String.class,
                    int.class,
                    String.class,
                    String.class,
                    boolean.class,
                    int.class
            }, new Object[]{
                    "gift",//购买的物品类型  如道具、等级礼包
                    pm.productName,//物品名称
                    pm.orderSn,//订单ID
                    1,// 购买的物品数量
                    "wechat",//支付渠道 如微信、支付宝
                    "\u00a5",//支付类型 ￥,$,€
                    true,//是否支付成功
                    ValueConverter.toInt(pm.amount)//支付金额
            });
        }

        /**
         * No debug flag is forwarded for this integration.
         */
        @Override
        public void openDebug(boolean enabled) {
        }
    }

    //----------

    public static class MyJLReportSdk extends IThirdSdk {
        /**
         * Calls one wrapper class whose methods take plain arguments, instead of the several
         * library classes used by JLReportSdk.
         */
        public static final String CLASS_NAME = "com.galdarex.third.JLReportSdk";
        public static final String APP_ID = "YOUR_APPLOG_APP_ID";
        public static final String APP_CHANNEL = "chaojinhuazhanzheng";

        @Override
        public void init(Application application, String className) {
            U9ThirdSdk.initClass(CLASS_NAME);
            // Calls the static init(Application, String, String) on the wrapper right after
            // caching it.
            U9ThirdSdk.invoke(CLASS_NAME, "init", new Class[]{
                    Application.class,
                    String.class,
                    String.class
            }, new Object[]{
                    application,
                    APP_ID,
                    APP_CHANNEL
            });
        }

        @Override
        public void openDebug(boolean enabled) {

        }

        @Override
        public void registerSuccess() {
            // A null paramsType selects the no-argument registerSuccess; login below works the
            // same way.
            U9ThirdSdk.invoke(CLASS_NAME, "registerSuccess", null, null);
        }

        @Override
        public void loginSuccess() {
            U9ThirdSdk.invoke(CLASS_NAME, "loginSuccess", null, null);
        }

        @Override
        public void paySuccess(PayBean pm) {
            // Order id, product name, and the amount converted with ValueConverter.toInt.
            U9ThirdSdk.invoke(CLASS_NAME, "paySuccess", new Class[]{
                    String.class,
                    String.class,
                    int.class
            }, new Object[]{
                    pm.orderSn,//订单ID
                    pm.productName,//物品名称
                    ValueConverter.toInt(pm.amount)//支付金额
            });
        }
    }
}
