/*
 * Holds the SDK's settings in one shared, mutable instance that is filled in two passes.
 * applyConfigMap first copies the app id, secret, server, logging and upload flags from a caller's
 * map and turns debug logging on or off to match. It then always runs loadAssetConfig, which reads
 * a properties file from the app's assets. That second pass overwrites any field whose property is
 * present and non-empty, so for app id, secret and timer upload the asset file wins over the map.
 * Fields that neither source names keep their declared defaults.
 */
package app.config;

import android.content.Context;

import com.galdarex.util.U9Log;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import app.sdk.platform.IoUtils;
import app.sdk.platform.ValueConverter;

/**
 * Created eagerly, so every caller that goes through getInstance or this field reads and changes
 * the same fields.
 */
public class SdkConfig {
    public static final SdkConfig sdkConfig = new SdkConfig();

    public static SdkConfig getInstance() {
        return sdkConfig;
    }

    public boolean showLog;
    public String serverUrl;
    public boolean timerUpload;
    public boolean normalServer;

    public String appId = "YOUR_APP_ID";
    public String appSecret = "YOUR_APP_SECRET";
    public String rsaKey = "YOUR_RSA_PRIVATE_KEY";

    public String apiKey = "YOUR_API_KEY";

    public String dwSource = "ylt";
    public String dwChannel = "yltpp_20000version_";
    public int qqLogin;
    public int wxLogin;
    public String wxAppId = "YOUR_WX_APP_ID";
    public int wbLogin;
    public int fbLogin;

    public String signSecret = "YOUR_SIGN_SECRET";

    /**
     * Appended to the third-party SDK class name that U9ThirdJar loads.
     */
    public String thirdSdkSuffix = "";

    public void applyConfigMap(Context context,Map<String,Object> configMap) {
        if (configMap != null) {
            Object obj = configMap.get("app_id");
            // A missing or empty app_id falls back to the declared default rather than null, and
            // app_secret below does the same; server_url has no such fallback.
            appId = ValueConverter.isEmpty(obj) ? "YOUR_APP_ID" : ValueConverter.toStr(obj);

            obj = configMap.get("app_secret");
            appSecret = ValueConverter.isEmpty(obj) ? "YOUR_APP_SECRET" : ValueConverter.toStr(obj);

            normalServer = ValueConverter.toBool(configMap.get("normal_server"));
            showLog = ValueConverter.toBool(configMap.get("show_log"));
            timerUpload = ValueConverter.toBool(configMap.get("timer_upload"));
            serverUrl = ValueConverter.toStr(configMap.get("server_url"));

            // This runs after showLog is assigned, so the log switch follows this map's value.
            U9Log.setDebug(showLog);
        }

        // This runs even when the map is null, so the asset file alone can configure the SDK.
        loadAssetConfig(context);
    }

    public final void loadAssetConfig(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("U9Config.properties");
            Properties properties = new Properties();
            properties.load(inputStream);
            // A file with no properties leaves every field untouched.
            if (properties.isEmpty()){
                return;
            }

            appId = ValueConverter.toStr(readProperty(properties,"appId",appId));
            appSecret = ValueConverter.toStr(readProperty(properties,"appSecret",appSecret));

            dwSource = ValueConverter.toStr(readProperty(properties,"dwSource",dwSource));
            dwChannel = ValueConverter.toStr(readProperty(properties,"dwChannel",dwChannel));

            timerUpload = ValueConverter.toBool(readProperty(properties,"dwTimerUpload",timerUpload));
            // The login switches are stored as the ints 1 or 0, after the property text has been
            // converted to a boolean.
            wbLogin = ValueConverter.toBool(readProperty(properties,"wbLogin",wbLogin)) ? 1 : 0;
            qqLogin = ValueConverter.toBool(readProperty(properties,"qqLogin",qqLogin)) ? 1 : 0;
            wxLogin = ValueConverter.toBool(readProperty(properties,"wxLogin",wxLogin)) ? 1 : 0;
            fbLogin = ValueConverter.toBool(readProperty(properties,"fbLogin",fbLogin)) ? 1 : 0;
        } catch (Exception e) {
            // A missing asset file or unreadable content is only logged, and fields assigned
            // before the failure keep their new values.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Returns the raw property string when it is non-empty and the supplied default otherwise, so
     * callers pass the current field value to leave it unchanged.
     */
    public final Object readProperty(Properties properties, String name, Object defaultValue) {
        String val = properties.getProperty(name);
        if (!ValueConverter.isEmpty(val)) {
            return val;
        }
        return defaultValue;
    }

}
