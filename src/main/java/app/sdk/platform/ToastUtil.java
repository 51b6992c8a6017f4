/*
 * Shows short toasts from any thread through one shared Toast with a custom layout. init must run
 * first: it builds that Toast, makes the broadcast action name unique with the Toast's hash code
 * and registers a receiver for it. show displays directly on the main thread and, from other
 * threads, sends the text or string resource id as a broadcast that the receiver turns back into a
 * show call.
 */
package app.sdk.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.galdarex.u9sdk.R;
import com.galdarex.util.U9Log;

import app.net.SdkApplication;

/**
 * 封装全局Toast
 */
public class ToastUtil {
    public static String ACTION_TOAST = "action.show.Toast_";
    public static long lastShowTime;
    public static Toast toast;
    public static void init(Context c) {
        toast = new Toast(c);
        View view = LayoutInflater.from(c).inflate(R.layout.u9gc_base_toast, null);
        toast.setView(view);
        // Appends to the static name, so the receiver below and later broadcasts use the suffixed
        // action.
        ACTION_TOAST += Math.abs(toast.hashCode());
        registerReceiver(c);
    }

    public static synchronized void registerReceiver(Context c) {
        c.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A "k_str" extra wins over "k_int"; an intent with neither is ignored.
                if (intent.hasExtra("k_str")) {
                    String str = intent.getStringExtra("k_str");
                    show(str);
                } else if (intent.hasExtra("k_int")) {
                    int strRes = intent.getIntExtra("k_int", 0);
                    show(strRes);
                }
            }
        }, new IntentFilter(ACTION_TOAST));
    }

    public static void show(Object str) {
        // Off the main thread the text is broadcast instead. The receiver is registered without a
        // handler, so it calls show on the main thread.
        if (IntentHelper.isMainThread()) {
            String text = null;
            try {
                U9Log.d("DXToast", "showToast() text=" + str);

                long now = System.currentTimeMillis();
                // Skips a call within 50 ms after the last shown toast: with lastShowTime 1000,
                // now 1030 is skipped and 1051 shows; a clock that moved backwards does not
                // suppress.
                if (now - lastShowTime <= 50 && now > lastShowTime) {
                    return;
                }
                // Any other type leaves text null and shows the Toast with whatever text it
                // already had.
                if (str instanceof Integer) {
                    text = SdkApplication.getContext().getString((Integer) str);
                    toast.setText(text);
                } else if (str instanceof String) {
                    text = ValueConverter.toStr(str);
                    toast.setText(text);
                }

                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, toast.getXOffset(), toast.getYOffset());
                toast.show();
                lastShowTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
                // If the shared Toast fails, for example when init has not run, a plain system
                // Toast with the resolved text is shown instead.
                if (!ValueConverter.isEmpty(text)) {
                    Toast st = Toast.makeText(SdkApplication.getContext(), text, Toast.LENGTH_SHORT);
                    st.show();
                    lastShowTime = System.currentTimeMillis();
                }
            }
        } else {
            Intent intent = new Intent(ACTION_TOAST);
            // Only String and Integer are broadcast; other values are dropped off the main thread.
            if (str instanceof String) {
                intent.putExtra("k_str", ValueConverter.toStr(str));
                SdkApplication.getContext().sendBroadcast(intent);
            } else if (str instanceof Integer) {
                intent.putExtra("k_int", (Integer) str);
                SdkApplication.getContext().sendBroadcast(intent);
            }
        }
    }

}
