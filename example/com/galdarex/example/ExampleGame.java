/*
 * Runs the SDK end to end under Robolectric as a game would, with every HTTP call routed to a
 * local PlatformServer whose URL is also the configured server_url. The run goes init, login
 * request, the login screen, then a pay request, the pay list and the web pay page. After each
 * step it polls with await, which idles the main looper until a condition holds and the loading
 * dialog is gone. It picks up each screen with next, which takes the intent the SDK started from
 * the shadow application. The game callback and the login wait share one piece of state, the
 * loggedIn flag.
 */
package com.galdarex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.galdarex.activity.LoginActivity;
import com.galdarex.activity.PayListActivity;
import com.galdarex.plugin.U9Callback;
import com.galdarex.plugin.U9Platform;
import com.galdarex.u9sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.config.SdkConfig;
import app.sdk.platform.CryptoUtils;
import app.sdk.platform.DialogHelper;
import platform.server.PlatformServer;

/**
 * Plays the game's part under Robolectric, the host: starts the platform stand-in, inits the SDK
 * against it, asks for login, logs a player in on the login screen and pays with Alipay, printing
 * what the game sees and the screens the SDK opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Set by the game callback and polled by the login wait; it is only ever ORed, so once true it
     * stays true.
     */
    private boolean loggedIn;

    @Test
    public void play() throws Exception {
        PlatformServer server = new PlatformServer().start();
        server.useAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        // Fixed before init, so any read of ANDROID_ID during the run gets the same value every
        // time.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        Map<String, Object> config = new HashMap<>();
        config.put("app_id", "1001");
        config.put("app_secret", "secret-1001");
        // Taken from the running server, so URLs built from serverUrl land on it, for example
        // server.url() plus "/service/sdk/auth".
        config.put("server_url", server.url());
        config.put("normal_server", true);
        config.put("show_log", false);

        U9Platform platform = U9Platform.getInstance(false);
        platform.u9GCInit(app, config, new U9Callback() {
            @Override
            public void onBack(int code, String message) {
                // Prints every callback the SDK sends to the game, whatever its code.
                System.out.println("game <- onBack(" + code + ", \"" + message + "\")");
                // The run counts a callback with code 10022 as a finished login; other codes leave
                // the flag as it was.
                loggedIn |= code == 10022;
            }
        });
        platform.u9GCLogin();
        // The login request opens a screen instead of answering at once; its intent is kept so the
        // screen built below gets the SDK's extras.
        Intent screen = next(app);
        System.out.println("screen opened: " + screen.getComponent().getClassName());

        // the player logs in on the login screen
        server.register("player01", CryptoUtils.md5WithZeroPadding("secret1"), "");
        // setup() takes the activity through create, start and resume, so BaseActivity.onCreate
        // has bound the click listeners before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, screen).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("player01");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("secret1");
        // The click starts a request off the UI thread, so the wait below keeps idling the looper
        // until the flag is set and the loading dialog has been dismissed.
        login.findViewById(R.id.tv_login).performClick();
        await(() -> loggedIn);

        // the game asks to pay; the Alipay order is signed with a key this run makes
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        // getEncoded on an RSA private key gives its PKCS#8 bytes, which are stored Base64-encoded
        // in SdkConfig.rsaKey before the pay call reads the config.
        rsa.initialize(1024);
        SdkConfig.getInstance().rsaKey = Base64.getEncoder()
                .encodeToString(rsa.generateKeyPair().getPrivate().getEncoded());
        Map<String, String> order = new HashMap<>();
        order.put("amount", "6");
        order.put("product_id", "gem60");
        order.put("product_name", "60 gems");
        platform.u9GCPay(order);
        // The pay call opens PayListActivity, which is built from this intent below.
        screen = next(app);
        System.out.println("screen opened: " + screen.getComponent().getClassName());
        Activity payList = Robolectric.buildActivity(PayListActivity.class, screen).setup().get();
        RadioGroup channels = payList.findViewById(R.id.rg_pay);
        // The confirm click waits until the channel list has been filled from the server.
        await(() -> channels.getChildCount() > 0);
        payList.findViewById(R.id.tv_sure).performClick();
        // The pay list closes itself after confirming; only then has it started the next screen,
        // which carries the page address in its "url" extra.
        await(payList::isFinishing);
        screen = next(app);
        String url = screen.getStringExtra("url");
        System.out.println("screen opened: " + screen.getComponent().getClassName() + " on " + url);
        // Fetches the page straight from the server, not through the WebView, and prints its text
        // with tags swapped for spaces and trimmed, so "<p>ok</p>" prints "ok".
        try (InputStream page = new URL(url).openStream()) {
            System.out.println("pay page says: " + new String(page.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("<[^>]+>", " ").trim());
        }
        // The server records each request under a name; the counts show how many launch and login
        // calls reached it.
        System.out.println("platform <- pings: " + server.pings("launch").size() + " launch, "
                + server.pings("login").size() + " login");
        server.stop();
    }

    /**
     * Returns the next started activity's intent, or null if none appears within await's roughly
     * 500 rounds.
     */
    private static Intent next(Application app) throws InterruptedException {
        // A one-element array lets the lambda store the intent it pops, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the condition and for the request in flight to end (it dismisses its dialog). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks before each round, so a condition that already holds with no dialog showing
        // returns without idling; after 500 rounds of about 20 ms it gives up without throwing.
        for (int i = 0; i < 500 && !(condition.getAsBoolean() && DialogHelper.loadingDialog == null); i++) {
            // Runs whatever the request threads have posted to the main thread, such as callbacks
            // and the dialog dismissal.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
