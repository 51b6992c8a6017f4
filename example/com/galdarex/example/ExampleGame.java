package com.galdarex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.galdarex.plugin.U9Callback;
import com.galdarex.plugin.U9Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import platform.server.PlatformServer;

/**
 * Plays the game's part under Robolectric, the host: starts the platform stand-in, inits the SDK
 * against it, asks for login and prints what the game sees.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        PlatformServer server = new PlatformServer().start();
        server.useAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        Map<String, Object> config = new HashMap<>();
        config.put("app_id", "1001");
        config.put("app_secret", "secret-1001");
        config.put("server_url", server.url());
        config.put("normal_server", true);
        config.put("show_log", false);

        U9Platform platform = U9Platform.getInstance(false);
        platform.u9GCInit(app, config, new U9Callback() {
            @Override
            public void onBack(int code, String message) {
                System.out.println("game <- onBack(" + code + ", \"" + message + "\")");
            }
        });
        platform.u9GCLogin();
        shadowOf(Looper.getMainLooper()).idle();

        Intent screen = shadowOf(app).getNextStartedActivity();
        System.out.println("screen opened: " + screen.getComponent().getClassName());
        for (int i = 0; i < 100 && server.pings("launch").isEmpty(); i++) {
            Thread.sleep(50);
        }
        System.out.println("platform <- pings: " + server.pings("launch").size() + " launch");
        server.stop();
    }
}
