/*
 * Builds signed form posts that report registration, login, launch and role creation to a fixed
 * ping service. Each report starts from buildBaseParams and adds its own fields. Then sendPing or
 * signAndPostRole adds an MD5 signature over the sorted query string and hands the map to
 * postForm. postForm sends on a new thread and calls back only on HTTP 200, so callers never wait
 * or see a result. Role posts use that callback to post once more without role details when the
 * reply lacks code 0.
 */
package app.net;

import android.os.Build;

import com.galdarex.u9sdk.U9ThirdJar;
import com.galdarex.util.U9Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.sdk.platform.AccountCache;
import app.sdk.platform.CryptoUtils;
import app.sdk.platform.DeviceInfo;
import app.sdk.platform.IoUtils;

import org.json.JSONObject;

/**
 * Implementing SdkSettings is what puts the config constant in scope, which supplies the app id,
 * source, channel and API key.
 */
public class PingReporter implements SdkSettings {
   public static final String TAG = "PingReporter";

   public static String getTag() {
      return TAG;
   }

   // Falls back to the device id when the cached account has no positive id.
   public static String getUserId() {
      int accountId = AccountCache.getLatestAccount().id;
      String userId;
      if(accountId <= 0) {
         userId = DeviceInfo.getDeviceId();
      } else {
         userId = String.valueOf(accountId);
      }

      return userId;
   }

   /**
    * Sends the same id, either the account id or the device id fallback, as both source user id
    * and source user name.
    */
   public static void registerUser() {
      Map<String, String> params = buildBaseParams();
      String userId = getUserId();
      params.put("sourceuserid", userId);
      params.put("sourceusername", userId);
      sendPing(params, "register");
   }

   /**
    * Only the model is URL-encoded here; the other arguments enter the map as given, so they go
    * unencoded into both the body and the signed string.
    */
   public static void reportLogin(String userId, String autoLogin, String loginType, String userFrom) {
      Map<String, String> params = buildBaseParams();
      params.put("sourceuserid", userId);
      params.put("autolog", autoLogin);
      params.put("logtype", loginType);
      params.put("userfrom", userFrom);
      params.put("version", DeviceInfo.getAppVersion());
      params.put("systemversion", Build.VERSION.RELEASE);
      params.put("model", DeviceInfo.urlEncode(Build.MODEL));
      params.put("connectiontype", DeviceInfo.getNetworkType());
      params.put("resolution", DeviceInfo.getScreenResolution());
      sendPing(params, "login");
   }

   public static void reportLaunch() {
      Map<String, String> params = buildBaseParams();
      sendPing(params, "launch");
   }

   public static void reportLoginDefault() {
      String userId = getUserId();
      reportLogin(userId, "", "", "");
   }

   /**
    * The createRole call runs as soon as the post's thread is started, not after the service
    * answers, because postForm returns immediately.
    */
   public static void reportCreateRole(Map<String, String> roleInfo) {
      Map<String, String> params = buildBaseParams();
      params.put("sourceuserid", getUserId());
      params.put("roleid", roleInfo.get("role_id"));
      params.put("rolename", DeviceInfo.urlEncode(roleInfo.get("role_name")));
      signAndPostRole(params, roleInfo, true);
      U9ThirdJar.createRole(roleInfo);
   }

   public static void postRole(Map<String, String> params, Map<String, String> roleInfo, boolean withDetails) {
      signAndPostRole(params, roleInfo, withDetails);
   }

   public static String encodeParams(Map<String, String> params) {
      return toQueryString(params);
   }

   // Joins the parameters as key=value pairs sorted by key.
   public static String toQueryString(Map<String, String> params) {
      List<String> keys = new ArrayList<>(params.keySet());
      Collections.sort(keys);
      String query = "";
      for (String key : keys) {
         // Keys and values are joined unencoded, and a null value becomes the text null through
         // string concatenation.
         query = query + key + "=" + params.get(key) + "&";
      }

      // Drops the trailing ampersand, so {b=2, a=1} gives a=1&b=2& and then a=1&b=2; an empty map
      // would make the end index -1, so at least one entry is needed.
      return query.substring(0, query.length() - 1);
   }

   public static byte[] readBytes(InputStream stream) throws IOException {
      return readStreamFully(stream);
   }

   /**
    * One timestamp feeds the nonce hash, oauth_timestamp and created, so all three describe the
    * same moment.
    */
   public static Map<String, String> buildBaseParams() {
      String timestamp = String.valueOf(System.currentTimeMillis());
      Map<String, String> params = new HashMap<>();
      params.put("oauth_consumer_key", "YOUR_CONSUMER_KEY");
      params.put("oauth_nonce", CryptoUtils.md5(timestamp));
      params.put("oauth_signature_method", "MD5");
      params.put("oauth_timestamp", timestamp);
      params.put("oauth_version", "1.0");
      params.put("project", config.appId);
      params.put("source", config.dwSource);
      params.put("channel", config.dwChannel);
      params.put("created", timestamp);
      params.put("server", "");
      params.put("udid", DeviceInfo.getDeviceId());
      params.put("mac", DeviceInfo.getEncodedMacInfo());
      return params;
   }

   public static void sendPing(Map<String, String> params, String action) {
      final String url = "http://dw2.plat.example/service/ping/" + action;
      // The hash argument is built before put runs, so the signed string covers every parameter
      // except oauth_signature; key, URL and query are each URL-encoded and joined with &POST& and
      // & before hashing.
      params.put("oauth_signature",
            CryptoUtils.md5(DeviceInfo.urlEncode(config.apiKey) + "&POST&"
            + DeviceInfo.urlEncode(url) + "&"
            + DeviceInfo.urlEncode(toQueryString(params))));
      U9Log.d(TAG, "signAndRequest() url=" + url + ", param=" + params.toString());
      postForm(url, params, new ResponseCallback() {
         @Override
         public void onResponse(String response) {
            U9Log.d(PingReporter.getTag(), "doBack() url=" + url);
            U9Log.d(PingReporter.getTag(), "doBack() ret=" + response);
         }
      });
   }

   public static void postForm(final String url, final Map<String, String> params, final ResponseCallback callback) {
      // Every call starts its own thread, so requests do not wait for each other and may reach the
      // server in any order.
      Thread thread = new Thread() {
         @Override
         public void run() {
            OutputStream stream = null;
            HttpURLConnection connection = null;

            try {
               URL target = new URL(url);
               // The body is the same sorted string that was signed, letting the server recompute
               // the signature from it.
               byte[] body = PingReporter.encodeParams(params).getBytes();
               connection = (HttpURLConnection) target.openConnection();
               connection.setConnectTimeout(10000);
               connection.setDoInput(true);
               connection.setDoOutput(true);
               connection.setRequestMethod("POST");
               connection.setUseCaches(false);
               connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
               connection.setRequestProperty("Content-Length", String.valueOf(body.length));
               stream = connection.getOutputStream();
               stream.write(body);
               int responseCode = connection.getResponseCode();
               // Any other status skips the callback, so no response handling or role retry
               // happens; the code is still logged.
               if(responseCode == HttpURLConnection.HTTP_OK) {
                  byte[] response = PingReporter.readBytes(connection.getInputStream());
                  callback.onResponse(new String(response));
               }

               U9Log.d(PingReporter.getTag(),
                     "submitPostData() code:" + responseCode + ", url:" + target + ", pm=" + params.toString());
            } catch (Exception e) {
               e.printStackTrace();
            } finally {
               IoUtils.closeQuietly(stream);
               IoUtils.disconnectQuietly(connection);
            }
         }
      };
      thread.start();
   }

   // On a response without code 0, posts once more without the role details.
   public static void signAndPostRole(final Map<String, String> params, final Map<String, String> roleInfo,
         final boolean withDetails) {
      final String url = "http://dw2.plat.example/service/ping/addrole";
      // Without this, a signature left from the first role post would be folded into the retry's
      // signed string before being replaced.
      params.remove("oauth_signature");
      if(withDetails) {
         params.put("rolelevel", roleInfo.get("role_level"));
         params.put("serverid", roleInfo.get("server_id"));
         params.put("servername", roleInfo.get("server_name"));
         params.put("createtime", roleInfo.get("create_time"));
         params.put("leveltime", roleInfo.get("level_time"));
      }
      params.put("oauth_signature",
            CryptoUtils.md5(DeviceInfo.urlEncode(config.apiKey) + "&POST&"
            + DeviceInfo.urlEncode(url) + "&"
            + DeviceInfo.urlEncode(toQueryString(params))));

      U9Log.d(TAG, "requestCreateRole(" + withDetails + ") url=" + url + ", param=" + params.toString());
      postForm(url, params, new ResponseCallback() {
         @Override
         public void onResponse(String response) {
            U9Log.d(PingReporter.getTag(), "doBack(role) url=" + url);
            U9Log.d(PingReporter.getTag(), "doBack(role) ret=" + response);

            try {
               // A body that is not JSON or has no code throws here and is then treated like a
               // non-zero code.
               if(new JSONObject(response).getInt("code") == 0) {
                  return;
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            // Only the detailed post retries: the second goes out with withDetails false, so its
            // callback stops here, giving at most two posts per role. The retry reuses the same
            // map, nonce and timestamp, re-signed without the five detail keys.
            if(withDetails) {
               params.remove("rolelevel");
               params.remove("serverid");
               params.remove("servername");
               params.remove("createtime");
               params.remove("leveltime");
               PingReporter.postRole(params, roleInfo, false);
            }
         }
      });
   }

   /**
    * Copies in 1024-byte chunks until read returns -1, then closes the input stream as well, so
    * callers must not use it afterwards.
    */
   public static byte[] readStreamFully(InputStream stream) throws IOException {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];

      while(true) {
         int read = stream.read(buffer);
         if(read == -1) {
            stream.close();
            output.close();
            return output.toByteArray();
         }

         output.write(buffer, 0, read);
      }
   }

   /**
    * Runs on the postForm worker thread, with the body decoded using the platform default charset.
    */
   public interface ResponseCallback {
      void onResponse(String response);
   }
}
