/*
 * Starts payments: WeChat Pay by sending a PayReq through the WeChat open SDK, and Alipay by
 * opening AliH5PayActivity on a web page URL built from the order. wxPayFromJson also stores the
 * app key and app id from the server JSON into the shared config, where WeChatAuth reads wxAppId.
 * Both paths run the send or startActivity on the UI thread.
 */
package app.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galdarex.activity.AliH5PayActivity;
import com.galdarex.entity.PayBean;
import com.galdarex.util.U9Log;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import app.net.ApiClient;
import app.net.SdkSettings;

/**
 * 支付
 */
public class PayUtils implements SdkSettings {
    public static void initPay() {
    }

    public static void wxPay(Activity activity, PayReq req) {
        sendWxPay(activity, req);
    }

    public static void sendWxPay(Activity context, PayReq req) {
        // The API is created without an app id and registered with the request's own appId before
        // sending; sendReq's boolean result is only logged.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(req.appId);
        U9Log.d("PayUtils", "wxPay() sendReq > result=" + wxApi.sendReq(req));
    }

    public static void wxPayFromJson(final Activity activity, JSONObject json) {
        config.signSecret = json.optString("appkey");
        config.wxAppId = json.optString("appid");

        final PayReq req = new PayReq();
        req.appId				= json.optString("appid");
        req.partnerId	= json.optString("partnerid");
        req.prepayId		= json.optString("prepayid");
        // A fixed value rather than a field from the JSON.
        req.packageValue		= "Sign=WXPay";
        req.nonceStr			= json.optString("noncestr");
        req.timeStamp	= json.optString("timestamp");
        req.sign				= json.optString("sign");
        // On the main thread the request is sent at once; otherwise it is handed to the UI thread
        // through wxPay.
        if (IntentHelper.isMainThread()) {
            sendWxPay(activity, req);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wxPay(activity, req);
                }
            });
        }
    }

    public static void aliPay(final Activity context, final String orderSn, final PayBean bean) {
        // The signed order is only logged. The page that is opened uses the query built in
        // h5AliPay.
        U9Log.d("PayUtils", "aliPay() order=" + ApiClient.signPayOrder(orderSn, bean));
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                h5AliPay(context, orderSn, bean);
            }
        });
    }

    public static void h5AliPay(Activity context, String orderSn, PayBean bean) {
        // LinkedHashMap keeps the parameters in insertion order in the query string; the token is
        // the session id of the latest stored account.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", AccountCache.getLatestAccount().sessionId);
        params.put("ujiuorder_sn", orderSn);
        params.put("pj", config.appId);
        params.put("pu", bean.amount);
        params.put("p", bean.type);
        params.put("udid", DeviceInfo.getDeviceId());
        String query = ValueConverter.buildQueryString(params, false);
        String url = bean.h5PayUrl + "?" + query;
        // 查询串含登录token，不写入日志
        U9Log.d("PayUtils", "h5AliPay() url=" + bean.h5PayUrl);
        Intent intent = new Intent(context, AliH5PayActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
