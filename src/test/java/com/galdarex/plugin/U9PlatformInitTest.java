/*
 * Checks that u9GCInit on a new platform copies the config map into SdkConfig, turns on debug
 * logging, and answers once with 10002 and an empty message. It runs on the plain Robolectric
 * runner without the base case, so it clears the static application context and platform itself
 * first.
 */
package com.galdarex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdarex.util.U9Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.SdkConfig;
import app.net.SdkApplication;

@RunWith(RobolectricTestRunner.class)
public class U9PlatformInitTest {

    @Test
    public void initAppliesTheMapThenTheAssetFileAndAnswers10002() {
        // Both statics are cleared so that init runs again and getInstance builds a new platform
        // rather than reusing one left by another test.
        SdkApplication.appContext = null;
        U9Platform.mPlatform = null;
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> config = new HashMap<>();
        config.put("app_id", "1001");
        config.put("app_secret", "secret-1001");
        config.put("server_url", "http://127.0.0.1:9");
        config.put("normal_server", true);
        config.put("show_log", true);
        final List<String> seen = new ArrayList<>();

        U9Platform.getInstance(false).u9GCInit(app, config, new U9Callback() {
            @Override
            public void onBack(int code, String message) {
                seen.add(code + ":" + message);
            }
        });

        // The callback has fired exactly once before u9GCInit returns, because the list is read
        // right after the call with no waiting.
        assertEquals(List.of("10002:"), seen);
        SdkConfig applied = SdkConfig.getInstance();
        // U9Config.properties leaves appId empty, so the map's value stands; its switches apply
        assertEquals("1001", applied.appId);
        assertEquals("secret-1001", applied.appSecret);
        assertTrue(applied.normalServer);
        assertEquals(1, applied.qqLogin);
        assertEquals(1, applied.wxLogin);
        assertEquals(0, applied.wbLogin);
        // show_log set to true in the map turns on U9Log debug output.
        assertTrue(U9Log.isDebug());
    }
}
