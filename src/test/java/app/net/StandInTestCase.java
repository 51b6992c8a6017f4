package app.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.galdarex.activity.LoginActivity;
import com.galdarex.u9sdk.R;

import com.galdarex.plugin.U9Callback;
import com.galdarex.plugin.U9Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.sdk.platform.AccountCache;
import app.sdk.platform.CryptoUtils;
import app.sdk.platform.DialogHelper;
import app.sdk.platform.ToastUtil;
import platform.server.PlatformServer;

/**
 * Starts the platform stand-in and inits the SDK against it as a game does; the game's
 * callbacks are kept as "code:message".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestCase {
    protected PlatformServer server;
    protected Application app;
    protected final List<String> game = new ArrayList<>();

    @Before
    public void startStandInAndInit() throws Exception {
        server = new PlatformServer().start();
        server.useAsProxy();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        SdkApplication.appContext = null;
        U9Platform.mPlatform = null;
        AccountCache.memoryCache.clear();
        DialogHelper.loadingDialog = null;
        ToastUtil.lastShowTime = 0;
        U9Platform.getInstance(false).u9GCInit(app, config(), new U9Callback() {
            @Override
            public void onBack(int code, String message) {
                game.add(code + ":" + message);
            }
        });
    }

    protected Map<String, Object> config() {
        Map<String, Object> config = new HashMap<>();
        config.put("app_id", "1001");
        config.put("app_secret", "secret-1001");
        config.put("server_url", server.url());
        config.put("normal_server", true);
        config.put("show_log", true);
        return config;
    }

    @After
    public void stopStandIn() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Runs the main looper until the condition holds and no request shows the loading dialog
     * (a request ends by dismissing it, off the UI thread); fails after ten seconds.
     */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() && DialogHelper.loadingDialog == null) {
                // What a request thread handed the main thread before the condition held runs too.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Registers the account on the stand-in and logs in on the login screen, as a player does. */
    protected void logIn(String name, String password) throws Exception {
        server.register(name, CryptoUtils.md5WithZeroPadding(password), "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        set(login, R.id.et_account, name);
        set(login, R.id.et_pwd, password);
        login.findViewById(R.id.tv_login).performClick();
        await(() -> game.size() > 1 && login.isFinishing());
        game.clear();
        forgetScreens();
    }

    /** Drops the screens the SDK started so far: they are not the test's concern. */
    protected void forgetScreens() {
        while (nextScreen() != null) {
            // dropped
        }
    }

    protected void set(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Lets 60 ms pass: ToastUtil drops a toast that comes within 50 ms of the last one. */
    protected void later() throws InterruptedException {
        Thread.sleep(60);
    }

    /** The name of the next screen the SDK started, or null. */
    protected String nextScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
