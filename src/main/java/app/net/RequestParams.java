/*
 * Holds one request's settings and ordered parameters, plus the reply text that HttpHelper stores
 * in response.
 */
package app.net;

import java.util.LinkedHashMap;

import app.sdk.platform.ValueConverter;

/**
 * 文件: RequestParams.java
 * <p>
 * 描述: 请求参数
 */
public class RequestParams {

    public String url;
    public String httpMethod = "POST";
    public String action = "POST";
    public boolean rawResult;
    public String charset = "utf-8";
    /**
     * 0 also reports the server message on success, 2 never calls onError, and other values report
     * only failures.
     */
    public int errorMode = 0;
    public boolean saveToCache = true;
    public boolean needFlush = true;
    public int cmdId;
    public int tag;
    public String body;
    public String response;
    public LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    /**
     * Null values are dropped, so those keys never reach the query string.
     */
    public void putParam(String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    public void buildBody() {
        body = params.isEmpty() ? null : ValueConverter.buildQueryString(params, true);
    }

}
