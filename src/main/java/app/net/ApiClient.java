/*
 * Builds signed HTTP request descriptions for the SDK, payment and feedback servers, and the
 * signed string for a pay order. Each build method picks a base URL from config.normalServer and
 * lets resolveUrl swap in config.serverUrl. It then fills a fresh RequestParams and signs it last
 * with addOAuthSignature, which hashes the URL, the HTTP method, the app secret and every
 * parameter present at that moment. Builders that call addCommonParams must do so before signing,
 * so that the signature covers the device and channel parameters it adds. All methods are static
 * and read the shared config object.
 */
package app.net;

import com.galdarex.entity.PayBean;
import com.galdarex.plugin.IPlatform.ICode;

import app.config.Token;
import app.sdk.platform.CryptoUtils;
import app.sdk.platform.DeviceInfo;
import app.sdk.platform.ValueConverter;

public class ApiClient implements SdkSettings {
    /**
     * Rewrites only the first occurrence of the production or test SDK host prefix to
     * config.serverUrl and keeps the rest, such as the path; with serverUrl empty the URL comes
     * back untouched. Payment and feedback bases match neither prefix and pass through unchanged.
     * Example: with serverUrl set to S, the production SDK base becomes S followed by
     * "/service/sdk".
     */
    public static String resolveUrl(String url) {
        if (ValueConverter.isEmpty(config.serverUrl)) {
            return url;
        }
        return url.replaceFirst("http://p1.gameplatform.example", config.serverUrl)
                .replaceFirst("http://p1.test.gameplatform.example", config.serverUrl);
    }

    /**
     * resolveUrl runs on the base before the path is appended, so the path is never rewritten.
     * Example: normalServer true and path "/auth" give the production base ending in
     * "/service/sdk/auth", or config.serverUrl followed by "/service/sdk/auth" when an override is
     * set.
     */
    public static String buildSdkUrl(String path) {
        String base = config.normalServer
                ? "http://p1.gameplatform.example/service/sdk"
                : "http://p1.test.gameplatform.example/service/sdk";
        return resolveUrl(base) + path;
    }

    /**
     * Same choice as buildSdkUrl, but on the payment hosts, which resolveUrl leaves as they are.
     */
    public static String buildPaymentUrl(String path) {
        String base = config.normalServer
                ? "http://p2.gameplatform.example/payment"
                : "http://p2.test.gameplatform.example/payment";
        return resolveUrl(base) + path;
    }

    /**
     * Test builds use a separate development host for feedback; as with payment, the serverUrl
     * override does not apply.
     */
    public static String buildFeedbackUrl(String path) {
        String base = config.normalServer
                ? "http://kf.feedback.gameplatform.example/customservice"
                : "http://kffeedback.dev.corp.gameplatform.example/customservice";
        return resolveUrl(base) + path;
    }

    /**
     * Takes no path; signPayOrder stores the result on the pay bean.
     */
    public static String buildAlipayNotifyUrl() {
        String base = config.normalServer
                ? "http://p2.gameplatform.example/pay_notify/alipay_1009"
                : "http://p2.test.gameplatform.example/pay_notify/alipay_1009";
        return resolveUrl(base);
    }

    public static String buildAlipayPayUrl() {
        String base = config.normalServer
                ? "http://p2.gameplatform.example/payment/alipaypay"
                : "http://p2.test.gameplatform.example/payment/alipaypay";
        return resolveUrl(base);
    }

    /**
     * Skips addCommonParams, so the device id is put here directly and no "u2" value is sent or
     * swapped.
     */
    public static RequestParams buildApplyPhoneCodeRequest(String phone) {
        RequestParams request = new RequestParams();
        request.url = buildSdkUrl("/applyphonecode4reg");
        request.putParam("u1", DeviceInfo.getDeviceId());
        request.putParam("u", phone);
        addOAuthSignature(request);
        return request;
    }

    /**
     * The username is URL-encoded before signing, so the signature covers the encoded form, while
     * the mobile number goes in as given; no device id is attached.
     */
    public static RequestParams buildApplyPhoneCodeByUsername(String username, String mobileNumber) {
        RequestParams request = new RequestParams();
        request.url = buildSdkUrl("/applyphonecodebyusername");
        request.putParam("u", DeviceInfo.urlEncode(username));
        request.putParam("mp", mobileNumber);
        addOAuthSignature(request);
        return request;
    }

    public static RequestParams buildPhoneCodeRequest(String token, String mobileNumber, String purpose) {
        RequestParams request = new RequestParams();
        request.url = buildSdkUrl("/applyphonecode");
        request.putParam("u1", DeviceInfo.getDeviceId());
        request.putParam("t", token);
        request.putParam("mp", mobileNumber);
        request.putParam("f", purpose);
        addOAuthSignature(request);
        return request;
    }

    /**
     * Username and phone code are encoded but the new password and mobile number are not;
     * addCommonParams supplies the device id, so it isn't put here.
     */
    public static RequestParams buildResetPwdByPhoneRequest(String username, String mobileNumber, String phoneCode, String newPassword) {
        RequestParams request = new RequestParams();
        request.url = buildSdkUrl("/resetpwdbyphone");
        request.putParam("u", DeviceInfo.urlEncode(username));
        request.putParam("c", DeviceInfo.urlEncode(phoneCode));
        request.putParam("np", newPassword);
        request.putParam("mp", mobileNumber);
        addCommonParams(request);
        addOAuthSignature(request);
        return request;
    }

    /**
     * cmdId and tag carry the bind-phone success and failure codes, as the login and register
     * builders do with their own codes.
     */
    public static RequestParams buildBindPhoneRequest(String token, String mobileNumber, String phoneCode, String password) {
        RequestParams request = new RequestParams();
        request.url = buildSdkUrl("/bindphone");
        request.cmdId = ICode.CODE_BIND_PHONE_SUCCESS;
        request.tag = ICode.CODE_BIND_PHONE_FAIL;
        request.putParam("t", token);
        request.putParam("mp", mobileNumber);
        request.putParam("c", phoneCode);
        request.putParam("p", password);
        request.putParam("u1", DeviceInfo.getDeviceId());
        addOAuthSignature(request);
        return request;
    }

    public static RequestParams buildModifyPwdRequest(String token, String oldPassword, String newPassword) {
        RequestParams request = new RequestParams();
        request.url = buildSdkUrl("/modifypwd");
        request.putParam("p", oldPassword);
        request.putParam("np", newPassword);
        request.putParam("t", token);
        request.putParam("u1", DeviceInfo.getDeviceId());
        addOAuthSignature(request);
        return request;
    }

    /**
     * rememberType is boxed to an Integer before being stored; only the username is encoded.
     */
    public static RequestParams buildAuthRequest(String username, String password, int rememberType) {
        RequestParams request = new RequestParams();
        request.url = buildSdkUrl("/auth");
        request.cmdId = ICode.CODE_LOGIN_SUCCESS;
        request.tag = ICode.CODE_LOGIN_FAIL;
        request.putParam("u", DeviceInfo.urlEncode(username));
        request.putParam("r", Integer.valueOf(rememberType));
        request.putParam("p", password);
        addCommonParams(request);
        addOAuthSignature(request);
        return request;
    }

    /**
     * Always sends the constants "1" for "l" and "r", and pairs the request with the register
     * codes rather than the login ones.
     */
    public static RequestParams buildRegisterRequest(String username, String password) {
        RequestParams request = new RequestParams();
        request.url = buildSdkUrl("/register");
        request.cmdId = ICode.CODE_REGISTER_SUCCESS;
        request.tag = ICode.CODE_REGISTER_FAIL;
        request.putParam("u", DeviceInfo.urlEncode(username));
        request.putParam("p", password);
        request.putParam("l", "1");
        request.putParam("r", "1");
        addCommonParams(request);
        addOAuthSignature(request);
        return request;
    }

    /**
     * registerId goes out as "c"; the other parameters match buildRegisterRequest.
     */
    public static RequestParams buildRegPhoneRequest(String username, String password, String registerId) {
        RequestParams request = new RequestParams();
        request.url = buildSdkUrl("/regphone");
        request.cmdId = ICode.CODE_REGISTER_SUCCESS;
        request.tag = ICode.CODE_REGISTER_FAIL;
        request.putParam("p", password);
        request.putParam("c", registerId);
        request.putParam("u", DeviceInfo.urlEncode(username));
        request.putParam("l", "1");
        request.putParam("r", "1");
        addCommonParams(request);
        addOAuthSignature(request);
        return request;
    }

    /**
     * Carries no user input: only the common device and channel parameters and the signature
     * identify the caller.
     */
    public static RequestParams buildQuickLogRequest() {
        RequestParams request = new RequestParams();
        request.url = buildSdkUrl("/quicklog");
        request.errorMode = 2;
        request.cmdId = ICode.CODE_LOGIN_SUCCESS;
        request.tag = ICode.CODE_LOGIN_FAIL;
        addCommonParams(request);
        addOAuthSignature(request);
        return request;
    }

    /**
     * The empty "lt" value is still part of the signed parameter set.
     */
    public static RequestParams buildQuickAuthRequest(String token) {
        RequestParams request = new RequestParams();
        request.url = buildSdkUrl("/quickauth");
        request.cmdId = ICode.CODE_LOGIN_SUCCESS;
        request.tag = ICode.CODE_LOGIN_FAIL;
        request.putParam("u1", DeviceInfo.getDeviceId());
        request.putParam("t", token);
        request.putParam("lt", "");
        addOAuthSignature(request);
        return request;
    }

    /**
     * The token becomes part of the URL path, so it is signed through the encoded URL rather than
     * as a parameter.
     */
    public static RequestParams buildLoginRequest(String token) {
        RequestParams request = new RequestParams();
        request.url = buildSdkUrl("/ologin/" + token);
        addCommonParams(request);
        addOAuthSignature(request);
        return request;
    }

    /**
     * The token is used three times, in the path and as both "pfkey" and "pf"; the user name goes
     * under "t" and the access token under "id". shouldShowLoading is copied to needFlush, and
     * saveToCache is turned off.
     */
    public static RequestParams buildBridgingRequest(String token, String accessToken, String userName, boolean shouldShowLoading) {
        RequestParams request = new RequestParams();
        request.url = buildSdkUrl("/bridging/" + token);
        request.needFlush = shouldShowLoading;
        request.saveToCache = false;
        request.cmdId = ICode.CODE_LOGIN_SUCCESS;
        request.tag = ICode.CODE_LOGIN_FAIL;
        request.putParam("id", accessToken);
        request.putParam("t", userName);
        request.putParam("pj", config.appId);
        request.putParam("pfkey", token);
        request.putParam("pf", token);
        addCommonParams(request);
        addOAuthSignature(request);
        return request;
    }

    public static RequestParams buildUserProfileRequest(String token) {
        RequestParams request = new RequestParams();
        request.url = buildSdkUrl("/userprofile");
        request.errorMode = 2;
        request.putParam("u1", DeviceInfo.getDeviceId());
        request.putParam("t", token);
        addOAuthSignature(request);
        return request;
    }

    /**
     * Reads token.sessionId and token.id, so token and payBean must not be null. "is" mirrors
     * config.normalServer as "1" or "0"; productName and extra are URL-encoded, the other bean
     * fields go in as they are.
     */
    public static RequestParams buildRechargeRequest(Token token, PayBean payBean) {
        RequestParams request = new RequestParams();
        request.url = buildPaymentUrl("/recharge");
        request.errorMode = 1;
        request.putParam("token", token.sessionId);
        request.putParam("pj", config.appId);
        request.putParam("p", payBean.type);
        request.putParam("udid", DeviceInfo.getDeviceId());
        request.putParam("pu", Integer.valueOf(token.id));
        request.putParam("a", payBean.amount);
        request.putParam("pt", "ylt");
        request.putParam("pn", payBean.productId);
        request.putParam("ta", payBean.virtualQuantity);
        request.putParam("os", "1");
        request.putParam("tl", DeviceInfo.urlEncode(payBean.productName));
        request.putParam("e", DeviceInfo.urlEncode(payBean.extra));
        request.putParam("gs", payBean.serverId);
        request.putParam("c", payBean.currency);
        request.putParam("is", config.normalServer ? "1" : "0");
        request.putParam("ra", "1");
        addOAuthSignature(request);
        return request;
    }

    /**
     * Several values are fixed: empty "pt" and "cb", "ver" of "5" and "os" of "1".
     */
    public static RequestParams buildPayListRequest(String token) {
        RequestParams request = new RequestParams();
        request.url = buildPaymentUrl("/getpaylist");
        request.errorMode = 1;
        request.putParam("token", token);
        request.putParam("pj", config.appId);
        request.putParam("pt", "");
        request.putParam("ver", "5");
        request.putParam("os", "1");
        request.putParam("cb", "");
        addOAuthSignature(request);
        return request;
    }

    /**
     * afterId is sent as "last" next to the fixed "n" of "5"; needFlush is off for this request.
     */
    public static RequestParams buildOrderListRequest(String sessionId, String afterId) {
        RequestParams request = new RequestParams();
        request.url = buildPaymentUrl("/orderlist");
        request.errorMode = 2;
        request.needFlush = false;
        request.putParam("token", sessionId);
        request.putParam("udid", DeviceInfo.getDeviceId());
        request.putParam("pj", config.appId);
        request.putParam("last", afterId);
        request.putParam("type", "0");
        request.putParam("n", "5");
        request.putParam("os", "1");
        addOAuthSignature(request);
        return request;
    }

    /**
     * The app id goes out as "game_id" here, not as "pj", and no device parameters are attached.
     */
    public static RequestParams buildFaqRequest() {
        RequestParams request = new RequestParams();
        request.url = buildFeedbackUrl("/getfaq");
        request.putParam("game_id", config.appId);
        addOAuthSignature(request);
        return request;
    }

    /**
     * Carries only the OAuth parameters.
     */
    public static RequestParams buildBbsLinkRequest() {
        RequestParams request = new RequestParams();
        request.url = buildSdkUrl("/bbslink");
        addOAuthSignature(request);
        return request;
    }

    /**
     * Puts the encoded MAC info under "u2", which addOAuthSignature later replaces, so call this
     * before signing. Example: buildAuthRequest puts "u", "r" and "p", then these three, then
     * signs.
     */
    public static void addCommonParams(RequestParams request) {
        request.putParam("u2", DeviceInfo.getEncodedMacInfo());
        request.putParam("u1", DeviceInfo.getDeviceId());
        request.putParam("ch", config.dwChannel);
    }

    /**
     * The millisecond timestamp is also the source of the nonce, so two requests signed in the
     * same millisecond share a nonce. The oauth_ parameters are put before the query string is
     * built, so they are signed too, while oauth_signature is added afterwards and is not. The
     * base joins the encoded secret, the HTTP method and the encoded URL with "&"; the signature
     * is MD5 of that base, another "&", and the encoded query string. Any parameter added after
     * this call is unsigned.
     */
    public static void addOAuthSignature(RequestParams request) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        request.putParam("oauth_nonce", CryptoUtils.md5(timestamp));
        request.putParam("oauth_consumer_key", config.appId);
        request.putParam("oauth_signature_method", "MD5");
        request.putParam("oauth_timestamp", timestamp);
        request.putParam("oauth_version", "1.0");
        String base = DeviceInfo.urlEncode(config.appSecret)
                + "&" + request.httpMethod + "&" + DeviceInfo.urlEncode(request.url);
        String paramsString = ValueConverter.buildQueryString(request.params, true);
        request.putParam("oauth_signature", CryptoUtils.md5(base + "&" + DeviceInfo.urlEncode(paramsString)));
        // After signing, the encoded MAC info is swapped for the JSON form
        if (request.params.containsKey("u2")) {
            request.putParam("u2", DeviceInfo.getMacJson());
        }
    }

    /**
     * Writes both callback URLs into payBean first, so the caller's bean is changed, then appends
     * the quoted RSA signature of the built string. The rsaKey argument goes only to
     * buildPayParams; signing uses config.rsaKey. Example: built params P and signature S give
     * P&sign="S"&sign_type="RSA".
     */
    public static String signPayOrder(String rsaKey, PayBean payBean) {
        payBean.notifyUrl = buildAlipayNotifyUrl();
        payBean.h5PayUrl = buildAlipayPayUrl();
        String params = payBean.buildPayParams(rsaKey);
        return params
                .concat("&sign=\"".concat(CryptoUtils.rsaSignUrlEncoded(params, config.rsaKey)).concat("\""))
                .concat("&sign_type=\"RSA\"");
    }
}
