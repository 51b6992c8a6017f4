/*
 * Sends form-encoded HTTP requests described by a RequestParams, then turns each reply into
 * Callback calls and an app-wide broadcast. request picks the transport from action (POST, GET,
 * get_post, UPLOAD). Each helper retries once on the "net_err" sentinel and stores the reply text
 * in params.response. For JSON, request reads the envelope of code, message and data; with
 * rawResult it hands back the text unchanged. The same RequestParams object carries state through
 * the whole pipeline: body must be built before sending, and response is filled in during it.
 */
package app.net;

import android.text.TextUtils;

import com.galdarex.plugin.IPlatform.ICode;
import com.galdarex.util.U9Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.sdk.platform.DialogHelper;
import app.sdk.platform.IoUtils;
import app.sdk.platform.TaskExecutor;
import app.sdk.platform.ToastUtil;
import app.sdk.platform.ValueConverter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件: HttpHelper.java
 * <p>
 * 描述: Http通信工具类
 */
public class HttpHelper implements HttpApi {

    public static final String TAG = "HttpHelper";

    /**
     * Default handlers: every method does nothing except onError, which shows the message as a
     * toast, so subclasses override only the overloads they expect.
     */
    public abstract static class Callback {

        /**
         * Receives the whole response when rawResult is set, or the data field converted by
         * ValueConverter.toStr when it is neither a JSON object nor a JSON array.
         */
        public void onSuccess(RequestParams request, String rawResult) throws Exception {
        }

        public void onSuccess(RequestParams request, JSONArray array) throws Exception {
        }

        public void onSuccess(RequestParams request, JSONObject result) throws Exception {
        }

        public void onError(RequestParams request, String error) {
            ToastUtil.show(error);
        }

        /**
         * Reached only on failure paths of request; successful replies return before it, and
         * uploads never call it.
         */
        public void onComplete(String result) {
        }

    }

    /**
     * 异步请求方式
     */
    public static void runAsync(final RequestParams params, final Callback callback) {
        // The body is built from the params map on the executor thread before sending, so direct
        // callers of send or request must have body already set.
        TaskExecutor.execute(new Runnable() {
            public void run() {
                params.buildBody();
                send(params, callback);
            }
        });
    }

    public static void send(RequestParams params, Callback callback){
        request(params,callback);
    }

    /**
     * Runs synchronously on the calling thread. UPLOAD returns right after upload, with no
     * callback and no broadcast.
     */
    public static void request(RequestParams params, Callback callback) {
        if ("POST".equals(params.action)) {
            params.response = post(params);
        } else if ("GET".equals(params.action)) {
            params.response = get(params);
        } else if ("get_post".equals(params.action)) {
            params.response = postQuery(params);
        } else if ("UPLOAD".equals(params.action)) {
            upload(params);
            return;
        }

        U9Log.e(TAG, "onRequest() 响应(" + params.hashCode() + ")"
                + " action=" + params.action + ", method=" + params.httpMethod + ", url=" + params.url
                + '\n' + " pm=" + params.body + '\n' + " rt=" + params.response);

        String message = "";
        // "net_err" is what the transport helpers return after both attempts fail. errorMode 2
        // suppresses onError, but onComplete and the tag broadcast still run.
        if ("net_err".equals(params.response)) {
            message = "请求服务器异常！";
            if (params.errorMode != 2) {
                callback.onError(params, message);
            }
        } else if (params.rawResult) {
            try {
                callback.onSuccess(params, params.response);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                message = handleError(params, e, callback);
            }
        } else {
            try {
                // For example, {"code":0,"message":"ok","data":{...}} calls the JSONObject
                // overload, data [1,2] calls the JSONArray overload, and data "x" or no data calls
                // the String overload. A missing code or a non-JSON body throws and goes to
                // handleError.
                JSONObject object = new JSONObject(params.response);
                int code = object.getInt("code");
                message = object.optString("message");
                if (code == 0) {
                    // With the default errorMode 0, the server message also goes to onError on
                    // success, which by default shows it as a toast; any other mode skips this.
                    if (params.errorMode == 0) {
                        callback.onError(params, message);
                    }
                    Object obj = object.opt("data");
                    String str = ValueConverter.toStr(obj);
                    if (obj instanceof JSONObject) {
                        callback.onSuccess(params, (JSONObject) obj);
                    } else if (obj instanceof JSONArray) {
                        callback.onSuccess(params, (JSONArray) obj);
                    } else {
                        callback.onSuccess(params, str);
                    }
                    U9Log.d(TAG, "onRequest(1) [data]:" + str);
                    // Successes are broadcast under cmdId and return early, skipping onComplete;
                    // failures further down are broadcast under tag instead.
                    reportResult(params.cmdId, str, params);
                    return;
                } else if (code == 321) {
                    reportResult(ICode.CODE_LOGIN_TOKEN_INVALID, message, params);
                }
                if (params.errorMode != 2) {
                    callback.onError(params, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message = handleError(params, e, callback);
            }
        }
        callback.onComplete(message);
        reportResult(params.tag, message, params);
    }

    /**
     * Posts the already-built body and only logs the reply. The response is not stored in params,
     * errors are printed and swallowed, and the connection is always released.
     */
    public static void upload(RequestParams params) {
        HttpURLConnection conn = null;
        try {
            byte[] data = params.body.getBytes();
            URL url = new URL(params.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            conn.getOutputStream().write(data);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int len;
                while ((len = inputStream.read(b)) != -1) {
                    outputStream.write(b, 0, len);
                }
                inputStream.close();
                outputStream.close();
                data = outputStream.toByteArray();
                String str = new String(data);
                U9Log.d(TAG, "onUpLoad() ret=" + str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.disconnectQuietly(conn);
        }
    }

    /**
     * Pulls a readable message out of a body shaped like "Code: 500 Msg: Bad request file: x".
     * There total becomes " 500 " and message " Bad request ", giving "Bad request (500)". Without
     * a Msg/file pair it falls back to the exception text for net_err, or otherwise to the whole
     * response.
     */
    public static String handleError(RequestParams params, Exception e, Callback callback) {
        U9Log.e(TAG, "onRequest() 响应" + " [err]:" + e.getMessage());
        String message = null;
        String total = null;
        int codeIndex = params.response.indexOf("Code:");
        int msgIndex = params.response.indexOf("Msg:");
        int fileIndex = params.response.indexOf("file:");
        // Each marker must appear after the one before it; the offsets 5 and 4 skip the lengths of
        // "Code:" and "Msg:".
        if (codeIndex >= 0 && msgIndex > codeIndex) {
            total = params.response.substring(codeIndex + 5, msgIndex);
        }
        if (msgIndex >= 0 && fileIndex > msgIndex) {
            message = params.response.substring(msgIndex + 4, fileIndex);
        }
        if (!ValueConverter.isEmpty(message)) {
            message = message.trim();
            if (!ValueConverter.isEmpty(total)) {
                message += " (" + total.trim() + ")";
            }
        } else if ("net_err".equals(params.response)) {
            message = e.getMessage();
        } else {
            message = params.response;
        }
        if (params.errorMode != 2) {
            callback.onError(params, message);
        }
        return message;
    }

    public static void reportResult(int cmdId, String result, RequestParams params) {
        // saveToCache is passed through to the broadcast; needFlush decides whether the loading
        // dialog is dismissed.
        SdkApplication.broadcastResult(cmdId, result, params.saveToCache);
        if (params.needFlush) {
            DialogHelper.dismissLoading();
        }
    }

    /**
     * First try uses a 10-second connect timeout. Only if that yields net_err does it try once
     * more with 7 seconds, and that second result is returned as is.
     */
    public static String post(RequestParams param) {
        String ret = doPost(param, 10);
        if ("net_err".equals(ret)) {
            U9Log.e(TAG, "第(1)次请求失败" + " post(" + param.hashCode() + ") >> url=" + param.url + ", param=" + param.body);
            return doPost(param, 7);
        }
        return ret;
    }

    /**
     * Same single-retry scheme as post, using doGet.
     */
    public static String get(RequestParams param) {
        String ret = doGet(param, 10);
        if ("net_err".equals(ret)) {
            U9Log.e(TAG, "第(1)次请求失败" + " get(" + param.hashCode() + ") >> url=" + param.url + param.body);
            return doGet(param, 7);
        }
        return ret;
    }

    /**
     * Returns the decoded body only for HTTP 200. Any other status, an exception, or a URL not
     * starting with "http" yields net_err after the status is logged (0 if none was received).
     */
    public static String doGet(RequestParams params, int timeout) {
        HttpURLConnection conn = null;
        int code = 0;
        try {
            // An empty or null body adds no query string, so the URL is used unchanged.
            String param = TextUtils.isEmpty(params.body) ? "" : "?" + params.body;
            URL url = new URL(params.url + param);
            if (params.url.startsWith("http")) {
                conn = openConnection(url, "GET", timeout, 10);
                code = conn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == code) {
                    return IoUtils.readResponse(conn, params.charset);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.disconnectQuietly(conn);
        }
        U9Log.e(TAG, "请求失败 code=" + code + ", onGet(" + params.hashCode() + ") >> url=" + params.url + params.body);
        return "net_err";
    }

    /**
     * The read timeout here is 15 seconds, against 10 for GET and get_post. The body is written
     * only when it is non-empty.
     */
    public static String doPost(RequestParams params, int timeout) {
        OutputStream os = null;
        HttpURLConnection conn = null;
        int code = 0;
        try {
            URL url = new URL(params.url);
            if (params.url.startsWith("http")) {
                conn = openConnection(url, "POST", timeout, 15);
                if (!TextUtils.isEmpty(params.body)) {
                    conn.setDoOutput(true);
                    os = conn.getOutputStream();
                    os.write(params.body.getBytes());
                    os.flush();
                }
                code = conn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == code) {
                    return IoUtils.readResponse(conn, params.charset);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both cleanups run even when the connection never opened, since either value may
            // still be null.
            IoUtils.closeQuietly(os);
            IoUtils.disconnectQuietly(conn);
        }
        U9Log.e(TAG, "请求失败 code=" + code + ", onPost(" + params.hashCode() + ") >> url=" + params.url + params.body);
        return "net_err";
    }

    /**
     * Same single-retry scheme as post, using doPostQuery.
     */
    public static String postQuery(RequestParams param) {
        String ret = doPostQuery(param, 10);
        if ("net_err".equals(ret)) {
            U9Log.e(TAG, "第(1)次请求失败" + " get(" + param.hashCode() + ") >> url=" + param.url + param.body);
            return doPostQuery(param, 7);
        }
        return ret;
    }

    /**
     * Sends a POST with no request body: params.body is appended straight to the URL with no
     * separator, so it must carry its own leading '?' or '&'.
     */
    public static String doPostQuery(RequestParams params, int timeout) {
        HttpURLConnection conn = null;
        int code = 0;
        try {
            URL url = new URL(params.url + params.body);
            if (params.url.startsWith("http")) {
                conn = openConnection(url, "POST", timeout, 10);
                code = conn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == code) {
                    return IoUtils.readResponse(conn, params.charset);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.disconnectQuietly(conn);
        }
        U9Log.e(TAG, "请求失败 code=" + code + ", onGet(" + params.hashCode() + ") >> url=" + params.url + params.body);
        return "net_err";
    }

    /**
     * Timeouts are given in seconds and converted to milliseconds. The form-encoded UTF-8 content
     * type is set on every request, GET included.
     */
    public static HttpURLConnection openConnection(URL url, String method, int connTimeout, int readTimeout) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        conn.setConnectTimeout(connTimeout * 1000);
        conn.setReadTimeout(readTimeout * 1000);
        conn.setRequestMethod(method);
        return conn;
    }

}
