/*
 * Sets up the SDK once per process and relays result codes to the host's callback through an
 * app-private broadcast. init stores the application context, applies the config and starts the
 * helpers, and registerCallback installs a receiver that forwards non-zero codes to the callback.
 * broadcastResult sends codes on messageAction, then handleResultCode reports register, login and
 * pay successes to U9ThirdJar and PingReporter. The class also becomes the default uncaught
 * exception handler and saves crashes before passing them on.
 */
package app.net;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.galdarex.entity.PayBean;
import com.galdarex.plugin.IPlatform.ICode;
import com.galdarex.plugin.U9Callback;
import com.galdarex.u9sdk.U9ThirdJar;
import com.galdarex.util.U9Log;

import java.util.Map;

import app.sdk.platform.AccountCache;
import app.sdk.platform.DeviceInfo;
import app.sdk.platform.ToastUtil;
import app.sdk.platform.UploadAlarm;
import app.sdk.platform.ValueConverter;

import org.json.JSONObject;

public class SdkApplication extends Application implements Thread.UncaughtExceptionHandler, SdkSettings {
    public static Application appContext;
    /**
     * Computed once at class load from the config object's hash and shared by the receiver and
     * every broadcast.
     */
    public static final String messageAction = "action.u9plug.message_" + Math.abs(config.hashCode());

    /** The handler in place before this one; a crash is handed on to it once saved. */
    public Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // The previous handler is read before this one is installed; otherwise uncaughtException
        // would call itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        U9Log.saveException(this, ex);
        // With no earlier handler the crash is only saved.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * With a null callback no result codes reach the host.
     */
    public static void init(Application application) {
        init(application, null, null);
    }

    public static void init(Application application, Map<String, Object> configMap, U9Callback callback) {
        // Only the first call sets the context and runs the one-time setup, including
        // registerCallback; later calls just reapply configMap, so a callback passed then is
        // ignored.
        if (appContext == null) {
            appContext = application;
            config.applyConfigMap(appContext, configMap);
            ToastUtil.init(application);
            U9ThirdJar.init(application);
            registerCallback(application, callback);
            PingReporter.reportLaunch();
            UploadAlarm.register(application);
        } else {
            config.applyConfigMap(appContext, configMap);
        }
    }

    public static void registerCallback(Application app, U9Callback callback) {
        U9Log.d("U9Application", "register() action=" + messageAction);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                U9Log.d("U9Application", "onReceive() action=" + intent.getAction() + ", intent=" + intent.toString());
                // A missing code reads as 0 and is dropped like an explicit 0.
                int code = intent.getIntExtra("code", 0);
                String msg = intent.getStringExtra("msg");
                if (callback != null && code != 0) {
                    try {
                        // Register and login results carry the device id as "uuid"
                        if ((code == ICode.CODE_REGISTER_SUCCESS || code == ICode.CODE_LOGIN_SUCCESS) && !ValueConverter.isEmpty(msg)) {
                            JSONObject json = new JSONObject(msg);
                            json.put("uuid", DeviceInfo.getDeviceId());
                            callback.onBack(code, json.toString());
                            return;
                        }
                    } catch (Exception e) {
                        // A msg that isn't valid JSON lands here and falls through, so the
                        // callback still gets the raw text.
                        e.printStackTrace();
                    }
                    callback.onBack(code, msg);
                }
            }
        };
        IntentFilter filter = new IntentFilter(messageAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33 a receiver is exported: only senders holding this signature
            // permission, which the manifest declares for this app alone, reach it.
            app.registerReceiver(receiver, filter,
                    app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        if (callback != null) {
            // Reported at once on the calling thread, before any broadcast arrives.
            callback.onBack(ICode.CODE_INIT_SUCCESS, "");
        }
    }

    public static void send(int code, String msg) {
        broadcastResult(code, msg, true);
    }

    public static void broadcastResult(int code, String msg, boolean trackAnalytics) {
        // appContext must already be set by init, or this throws.
        if (code != 0) {
            long sendTime = System.currentTimeMillis();
            U9Log.d("U9Application", "onSend(" + sendTime + ") action=" + messageAction);
            U9Log.d("U9Application", "onSend(" + sendTime + ") code=" + code + ", msg=" + msg);
            Intent intent = new Intent(messageAction);
            // Limits delivery to this app's package; the "id" extra is the send time in
            // milliseconds.
            intent.setPackage(appContext.getPackageName());
            intent.putExtra("id", sendTime).putExtra("code", code);
            appContext.sendBroadcast(intent.putExtra("msg", msg));
            handleResultCode(code, trackAnalytics);
        }
    }

    public static void handleResultCode(int code, boolean trackAnalytics) {
        // Register success also counts as a login. Pay success uses the bean cached under
        // "pay_bean" and is skipped when none is cached; other codes do nothing here.
        if (code != ICode.CODE_REGISTER_SUCCESS) {
            if (code != ICode.CODE_LOGIN_SUCCESS) {
                if (code == ICode.CODE_PAY_SUCCESS) {
                    PayBean payBean = (PayBean) AccountCache.getCache("pay_bean");
                    if (payBean != null) {
                        U9ThirdJar.paySuccess(payBean);
                    }
                }
            } else {
                U9ThirdJar.loginSuccess();
                if (trackAnalytics) {
                    PingReporter.reportLoginDefault();
                }
            }
        } else {
            U9ThirdJar.registerSuccess();
            U9ThirdJar.loginSuccess();
            if (trackAnalytics) {
                PingReporter.registerUser();
                PingReporter.reportLoginDefault();
            }
        }
    }
}
