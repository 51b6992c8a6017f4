/*
 * Starts activities with FLAG_ACTIVITY_NEW_TASK, either from a given context or from the SDK
 * application context, and can close the current activity before opening the next.
 * closeAndStartActivity moves its work onto the UI thread when called from another thread, and the
 * overloads that take an Activity route through it.
 */
package app.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.net.SdkApplication;

public class IntentHelper {
    public static void startActivity(Context context, Intent i) {
        startActivityNewTask(context,i);
    }

    public static void startActivityNewTask(Context context,Intent i){
        // setFlags replaces any flags already on the intent rather than adding to them.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static boolean isMainThread(){
        return  Looper.myLooper() == Looper.getMainLooper();
    }

    public static void closeAndStartActivity(final Activity activity,final Intent intent){
        if(isMainThread()){
            // The back press runs first, so the current screen closes before the new one opens.
            activity.onBackPressed();
            startActivityNewTask(activity,intent);
        }else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                    startActivity(activity,intent);
                }
            });
        }
    }

    public static void startActivityFromApp(Intent i) {
        startActivityNewTask(SdkApplication.getContext(),i);
    }

    public static void startActivity(Class<?> clz){
        startActivityFromApp(new Intent(SdkApplication.getContext(),clz));
    }

    public static void startActivity(Activity activity, Class<?> clz){
        Intent intent = new Intent(activity, clz);
        closeAndStartActivity(activity,intent);
    }
    public static void startActivityWithExtra(Activity activity, Class<?> clz, String key,Object value){
        Intent intent = new Intent(activity, clz);
        // Values of other types are not put in the intent; the activity still starts, without that
        // extra.
        if(value instanceof  String){
            intent.putExtra(key,ValueConverter.toStr(value));
        }else if(value instanceof Integer){
            intent.putExtra(key,ValueConverter.toInt(value));
        }else if(value instanceof Boolean){
            intent.putExtra(key,ValueConverter.toBool(value));
        }
        closeAndStartActivity(activity,intent);
    }
}
