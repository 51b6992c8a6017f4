/*
 * Covers what the SDK reports outside its screens: signed pings for launch, login, register and
 * role creation, the daily upload alarm, U9ThirdJar passing every call to each added IU9ThirdSdk,
 * hooks that only log, define params read from manifest metadata, the U9Reflex failure answer,
 * U9Log line splitting and file saving, and crash saving by SdkApplication. Pings are read back
 * from the server and checked with assertSigned.
 */
package com.galdarex.u9sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.galdarex.entity.PayBean;
import com.galdarex.plugin.IU9ThirdSdk;
import com.galdarex.plugin.ThirdSdkImpl;
import com.galdarex.plugin.U9Callback;
import com.galdarex.plugin.U9Platform;
import com.galdarex.plugin.U9Reflex;
import com.galdarex.util.U9Log;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.PingReporter;
import app.net.SdkApplication;
import app.net.StandInTestCase;
import app.sdk.platform.CryptoUtils;
import app.sdk.platform.DeviceInfo;
import app.sdk.platform.UploadAlarm;
import platform.server.PlatformServer;

public class ReportingTest extends StandInTestCase {

    /**
     * Builds a role map whose level is the only part that varies; a level that is not all digits
     * makes the server refuse the addrole ping.
     */
    private Map<String, String> role(String level) {
        Map<String, String> role = new HashMap<>();
        role.put("role_id", "r1");
        role.put("role_name", "hero");
        role.put("role_level", level);
        role.put("server_id", "s1");
        role.put("server_name", "one");
        role.put("create_time", "1700000000");
        role.put("level_time", "1700000001");
        return role;
    }

    /**
     * Recomputes the signature from the ping and compares it with the one sent: oauth_signature
     * and any keys passed as unsigned are removed, then md5 is taken of the encoded key, "&POST&",
     * the encoded ping URL for the action, "&" and the encoded query string of the remaining
     * params. Project, source and method are checked after the removal, so they are part of the
     * signed params.
     */
    private void assertSigned(PlatformServer.Ping ping, String... unsigned) {
        Map<String, String> params = new HashMap<>(ping.params);
        String signature = params.remove("oauth_signature");
        for (String key : unsigned) {
            params.remove(key);
        }
        String url = "http://dw2.plat.example/service/ping/" + ping.action;
        assertEquals(CryptoUtils.md5(DeviceInfo.urlEncode("YOUR_API_KEY") + "&POST&" + DeviceInfo.urlEncode(url)
                + "&" + DeviceInfo.urlEncode(PingReporter.toQueryString(params))), signature);
        assertEquals("1001", params.get("project"));
        assertEquals("ylt", params.get("source"));
        assertEquals("MD5", params.get("oauth_signature_method"));
    }

    @Test
    public void initLoginAndRegisterPingAndAreSigned() throws Exception {
        // Nothing in this test triggers a launch, so the single launch ping comes from the SDK
        // start-up that runs before the test body.
        await(() -> server.pings("launch").size() == 1);
        assertSigned(server.pings("launch").get(0));

        logIn("player30", "secret30");
        await(() -> server.pings("login").size() == 1);
        assertSigned(server.pings("login").get(0));

        // Sending 10012 by hand with an account id yields one register ping and a second login
        // ping.
        SdkApplication.send(10012, "{\"id\":1}");
        await(() -> server.pings("register").size() == 1 && server.pings("login").size() == 2);
        assertSigned(server.pings("register").get(0));
    }

    @Test
    public void createRoleSendsItsFieldsAndRetriesWithoutDetailsWhenRefused() throws Exception {
        U9Platform.getInstance(false).u9GCCreateRole(role("12"));
        await(() -> server.pings("addrole").size() == 1);
        PlatformServer.Ping sent = server.pings("addrole").get(0);
        assertEquals("r1", sent.params.get("roleid"));
        assertEquals("12", sent.params.get("rolelevel"));
        assertEquals("one", sent.params.get("servername"));
        assertSigned(sent);

        U9Platform.getInstance(false).u9GCCreateRole(role("twelve"));
        // Three addrole pings are expected: the first good one, the refused one whose level is
        // "twelve", and a retry of it.
        await(() -> server.pings("addrole").size() == 3);
        PlatformServer.Ping retry = server.pings("addrole").get(2);
        // The retry drops rolelevel and keeps the other fields, and it is still signed.
        assertNull(retry.params.get("rolelevel"));
        assertEquals("r1", retry.params.get("roleid"));
        assertSigned(retry);
    }

    @Test
    public void theDailyAlarmFallsJustAfterMidnightAndPingsLogin() throws Exception {
        // The context is cleared so that init runs again, this time with timer_upload turned on,
        // and schedules the alarm.
        SdkApplication.appContext = null;
        Map<String, Object> config = config();
        config.put("timer_upload", true);
        SdkApplication.init(app, config, null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.triggerAtTime);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), when.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, when.get(Calendar.HOUR_OF_DAY));
        // The alarm falls on the next calendar day at hour 0, with the minute from 1 to 9.
        assertTrue(when.get(Calendar.MINUTE) >= 1 && when.get(Calendar.MINUTE) < 10);

        int logins = server.pings("login").size();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> server.pings("login").size() == logins + 1);
        // Firing the alarm sends one login ping, and afterwards exactly one alarm is scheduled.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(UploadAlarm.ACTION_UPLOAD.startsWith("action.alarm.upload_"));
    }

    @Test
    public void everyBridgeCallReachesEachAddedSdk() {
        final List<String> calls = new ArrayList<>();
        IU9ThirdSdk recorder = new IU9ThirdSdk() {
            public void init(Application application) { calls.add("init"); }
            public void openDebug(boolean debug) { calls.add("openDebug:" + debug); }
            public void doPause(Context context) { calls.add("doPause"); }
            public void doResume(Context context) { calls.add("doResume"); }
            public void loginSuccess(Map<String, Object> pm) { calls.add("login:" + pm.get("uid")); }
            public void registerSuccess(Map<String, Object> pm) { calls.add("register:" + pm.get("uid")); }
            public void createRole(Map<String, String> pm) { calls.add("role:" + pm.get("role_id")); }
            public void paySuccess(Map<String, Object> pm) { calls.add("pay:" + pm.get("order_sn") + "/" + pm.get("amount")); }
        };
        // The recorder is added to the shared static list and removed in finally, so later tests
        // see the list unchanged even if an assertion fails.
        ThirdSdkImpl.mThirdSdk.add(recorder);
        try {
            assertSame(ThirdSdkImpl.class, U9ThirdJar.mClass);
            PayBean bean = new PayBean();
            bean.orderSn = "o1";
            bean.amount = "6";
            String uid = DeviceInfo.getDeviceId();
            U9ThirdJar.init(app);
            U9ThirdJar.loginSuccess();
            U9ThirdJar.registerSuccess();
            U9ThirdJar.paySuccess(bean);
            U9ThirdJar.createRole(role("1"));
            U9ThirdJar.doResume(app);
            U9ThirdJar.doPause(app);
            // openDebug:true is recorded before init, so the bridge's init turns on debug first;
            // login and register pass the device id as uid, and pay passes order_sn and amount
            // from the PayBean.
            assertEquals(List.of("openDebug:true", "init", "login:" + uid, "register:" + uid, "pay:o1/6",
                    "role:r1", "doResume", "doPause"), calls);
        } finally {
            ThirdSdkImpl.mThirdSdk.remove(recorder);
        }
        // These static calls run after the recorder is removed and have nothing to assert; they
        // only have to return without throwing.
        U9ThirdSdk.init(app);
        U9ThirdSdk.registerSuccess();
        U9ThirdSdk.doResume(app);
    }

    @Test
    public void theOtherHooksOnlyLogAndTheDebugPluginDoesNothing() throws Exception {
        U9Platform platform = U9Platform.getInstance(false);
        platform.u9GCEnterGame(role("1"));
        platform.u9GCRoleLevelUp(role("2"));
        platform.u9GCGameUpdate();
        platform.u9GCExitGame();
        platform.u9GCRealNameRegister();
        platform.u9GCAntiAddictionQuery();
        assertNull(nextScreen());
        // A null activity gives "", and a host whose app has no metadata also gives "".
        assertEquals("", platform.getU9GCDefineParam(null, ""));
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get();
        assertEquals("", platform.getU9GCDefineParam(host, "U9_CHANNEL"));
        android.os.Bundle metaData = new android.os.Bundle();
        metaData.putInt("U9_CHANNEL", 20000);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // An int metadata value comes back as text, so 20000 is returned as "20000".
        assertEquals("20000", platform.getU9GCDefineParam(host, "U9_CHANNEL"));

        // Clearing the static platform lets getInstance(true) build the debug plugin instead of
        // returning the platform that already exists.
        U9Platform.mPlatform = null;
        U9Platform debug = U9Platform.getInstance(true);
        debug.u9GCInit(app, config(), new U9Callback() {
            public void onBack(int code, String message) {
                game.add("debug:" + code);
            }
        });
        debug.u9GCLogin();
        assertFalse(debug.mPlugin.isU9Logged());
        assertNull(nextScreen());
        // The debug plugin does not log in, starts no screen and never calls its callback, so no
        // "debug:" entry reaches the game list.
        assertFalse(String.join(",", game).contains("debug"));
    }

    @Test
    public void theReflexPluginReachesReleaseAndReportsFailures() throws Exception {
        SdkApplication.appContext = null;
        final List<String> seen = new ArrayList<>();
        U9Reflex reflex = new U9Reflex();
        reflex.u9Init(app, config(), new U9Callback() {
            public void onBack(int code, String message) {
                seen.add(code + ":" + message);
            }
        });
        assertEquals("10002:", seen.get(0));
        reflex.u9EnterGame(null);
        // Any call whose method is not found in U9Release is answered with 10003 and a message
        // naming the class and the method.
        assertEquals("10003:找不到类 com.galdarex.u9sdk.U9Release 方法：u9EnterGame", seen.get(1));
    }

    @Test
    public void logsFollowShowLogAndSplitLongLinesAndFile() throws Exception {
        assertTrue(U9Log.isDebug());
        StringBuilder text = new StringBuilder();
        // 2500 characters cycling from a to z, enough to need three log chunks.
        for (int i = 0; i < 2500; i++) {
            text.append((char) ('a' + i % 26));
        }
        ShadowLog.clear();
        U9Log.d("Long", text.toString());
        // The text is split into 1024-character chunks: the first stays under the caller's tag,
        // and the rest (1024–2047, then 2048–2499, which is 452 characters) go under a
        // single-space tag.
        assertEquals(text.substring(0, 1024), ShadowLog.getLogsForTag("Long").get(0).msg);
        List<ShadowLog.LogItem> rest = ShadowLog.getLogsForTag(" ");
        assertEquals(text.substring(1024, 2048), rest.get(0).msg);
        assertEquals(text.substring(2048), rest.get(1).msg);

        U9Log.setSave(true);
        U9Log.d("Saved", "kept in the day's file", true);
        for (int i = 0; i < 10; i++) {
            // other threads' lines may take the flush request; every tenth line flushes too
            U9Log.d("Saved", "line " + i);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "ap/U9");
        // Exactly one file is expected under ap/U9 in external storage, and the wait ends once it
        // holds the line marked for saving.
        await(() -> dir.listFiles() != null && dir.listFiles().length == 1 && read(dir.listFiles()[0]).contains("kept in the day's file"));

        U9Log.setSave(false);
        U9Log.exit();
        U9Log.setDebug(false);
        ShadowLog.clear();
        U9Log.d("Quiet", "not shown");
        // With saving off, the writer stopped and debug off, d() prints nothing.
        assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty());
    }

    /**
     * Gives "" on any read error, so a wait that uses it keeps polling instead of failing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void theApplicationSavesUncaughtCrashes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Throwable> handedOn = new ArrayList<>();
        // The handler installed before onCreate records what is passed on, which shows that the
        // application forwards each crash after handling it.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> handedOn.add(crash));
        app.onCreate();
        assertSame(app, Thread.getDefaultUncaughtExceptionHandler());
        IllegalStateException boom = new IllegalStateException("boom");
        ((SdkApplication) app).uncaughtException(Thread.currentThread(), boom);
        assertEquals(List.of(boom), handedOn);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "U9Log").listFiles();
        assertEquals(1, saved.length);
        // The crash is also written as one file under U9Log, with the exception's class and
        // message in it.
        assertTrue(read(saved[0]).contains("java.lang.IllegalStateException: boom"));
    }
}
