/*
 * Static access to device and app facts read through the SDK's application context: a persisted
 * device id, app version, screen size, network type, MAC address and a remember-password flag. The
 * device id lives in cachedDeviceId and in the private device_id.xml preferences, which also hold
 * remember_pwd. getDeviceId fills both through saveDeviceId the first time it finds no id. Values
 * that feed requests go through urlEncode.
 */
package app.sdk.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

import app.net.SdkApplication;

public class DeviceInfo {
    /**
     * Holds the URL-encoded id after the first getDeviceId or saveDeviceId call; null or empty
     * means it has not been loaded yet.
     */
    public static String cachedDeviceId;

    public static SharedPreferences getPreferences(){ // device_id.xml
        return SdkApplication.getContext().getSharedPreferences("device_id.xml",Context.MODE_PRIVATE);
    }

    public static String getDeviceId(){
        // Checks memory first, then preferences, and only then builds a new id, so an id stays the
        // same across launches once it is stored.
        if(TextUtils.isEmpty(cachedDeviceId)) {
            SharedPreferences preferences = getPreferences();
            cachedDeviceId = preferences.getString("device_id", null);
            if(TextUtils.isEmpty(cachedDeviceId)){
                saveDeviceId(SdkApplication.getContext(),preferences);
            }
        }
        return cachedDeviceId;
    }

    public static String getAppVersion() {
        try {
            Context ctx = SdkApplication.getContext();
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if(!TextUtils.isEmpty(packageInfo.versionName)){
                return packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when the package lookup throws or versionName is empty.
        return "";
    }

    /**
     * Builds a name-based UUID from ANDROID_ID, or from the IMEI or a random UUID for the shared
     * value, then URL-encodes and stores it under "device_id". If building throws, the current
     * cachedDeviceId is encoded instead; urlEncode turns null into "", and an empty stored id is
     * generated again on the next getDeviceId call.
     */
    public static void saveDeviceId(Context context,SharedPreferences preferences){
        try {
            String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // This ANDROID_ID value is shared by many devices, so fall back to the IMEI or a random UUID
            if ("9774d56d682e549c".equals(m_szAndroidID)) {
                TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String szImei = TelephonyMgr.getDeviceId();
                // Hashing the IMEI gives the same UUID on every run; the random UUID stays stable
                // only because it is stored below.
                UUID deviceUuid = szImei != null ? UUID.nameUUIDFromBytes(szImei.getBytes("utf8")) : UUID.randomUUID();
                cachedDeviceId = deviceUuid.toString();
            } else {
                UUID androidUuid = UUID.nameUUIDFromBytes(m_szAndroidID.getBytes("utf8"));
                cachedDeviceId = androidUuid.toString();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // UUID strings hold only hex digits and hyphens, which URLEncoder leaves unchanged.
        cachedDeviceId = urlEncode(cachedDeviceId);
        preferences.edit().putString("device_id", cachedDeviceId).apply();
    }

    public static String urlEncode(String url) {
        if(url==null || "".equals(url.trim())){
            return "";
        }
        try {
            url = URLEncoder.encode(url, "utf-8");
            // Turns form encoding into percent encoding: "a b*~" first becomes "a+b*%7E" and then
            // "a%20b%2A~".
            url = url.replace("+", "%20");
            url = url.replace("*", "%2A");
            url = url.replace("%7E", "~");
        } catch (Exception e) {
            e.printStackTrace();
            // An encoding failure yields an empty string, the same result as null or blank input.
            url="";
        }
        return url;
    }


    public static String getScreenResolution() {
        Resources resources = SdkApplication.getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Width comes first, for example "1080x1920" for a display 1080 pixels wide and 1920 high.
        return "" + dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getNetworkType(){
        String type = null;
        ConnectivityManager cm = (ConnectivityManager) SdkApplication.getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        boolean is3g = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getType()==ConnectivityManager.TYPE_MOBILE;
        boolean iswifi = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getType()==ConnectivityManager.TYPE_WIFI;
        if(is3g){
            type = "wwan";
        }else if(iswifi){
            type = "wifi";
        }
        // Stays null when there is no active network or the network is neither mobile nor Wi-Fi.
        return type;
    }

    public static void setRememberPassword(boolean isRemember){
        getPreferences().edit().putBoolean("remember_pwd",isRemember).apply();
    }

    public static boolean isRememberPassword(){
        // Defaults to true until setRememberPassword stores a value.
        return getPreferences().getBoolean("remember_pwd",true);
    }

    public static String getMacAddress(){
        Context ctx = SdkApplication.getContext();
        WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String getMacJson(){
        try {
            // Produces JSON such as {"mac":"<address>"}; "" is returned if building it throws.
            return new JSONObject().put("mac",getMacAddress()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getEncodedMacInfo(){
        // Encodes the JSON text so it can go in a query string; an empty result stays empty.
        return urlEncode(getMacJson());
    }

}
