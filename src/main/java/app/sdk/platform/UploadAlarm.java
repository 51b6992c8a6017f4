/*
 * Reports a login once a day just after midnight using AlarmManager. register, when timerUpload is
 * enabled, registers a receiver for ACTION_UPLOAD and sets the first alarm. Each time the alarm
 * fires, the receiver calls PingReporter.reportLoginDefault and schedules the next one, so the
 * chain continues while that receiver stays registered.
 */
package app.sdk.platform;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

import com.galdarex.util.U9Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import app.net.PingReporter;
import app.config.SdkConfig;

/** 定时上报登录 */

public class UploadAlarm {
    public static final String ACTION_UPLOAD = "action.alarm.upload_" + Math.abs(SdkConfig.getInstance().hashCode());

    public static void schedule(Context context) {
        setNextAlarm(context);
    }

    public static void register(Context context) {
        // With timerUpload off, neither the receiver nor any alarm is set up.
        if (!SdkConfig.getInstance().timerUpload) {
            U9Log.d("SdkAlarm", "addAlarm() dwTimerUpload=false");
            return;
        }
        U9Log.d("SdkAlarm", "addAlarm()");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                U9Log.d("SdkAlarm", "onReceive() >> login");
                PingReporter.reportLoginDefault();
                schedule(context);
            }
        }, new IntentFilter(ACTION_UPLOAD));

        setNextAlarm(context);
    }

    public static void setNextAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            U9Log.e("SdkAlarm", "addAlarm() am is null");
            return;
        }

        Random random = new Random();
        // minS is 1 to 9 and secS 0 to 59, so the alarm lands between 00:01:00 and 00:09:59 on the
        // calendar day of now plus 24 hours; for a call at 15:30 that is early next morning. The
        // random minute and second spread the reports over that window.
        int minS = random.nextInt(9) + 1;
        int secS = random.nextInt(60);
        long plus = DateUtils.DAY_IN_MILLIS;
        long triggerTime = System.currentTimeMillis() + plus;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(triggerTime);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, minS);
        cal.set(Calendar.SECOND, secS);
        triggerTime = cal.getTimeInMillis();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time = format.format(new Date(triggerTime));
        U9Log.d("SdkAlarm", "addAlarm() >> time=" + time);

        Intent intent = new Intent(ACTION_UPLOAD);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for this
        // action, so each new alarm takes the place of the old one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
    }
}
