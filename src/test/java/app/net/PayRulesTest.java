/*
 * Checks four rules against a freshly initialized SDK. URL building follows serverUrl and
 * normalServer, and requests are signed over their sorted parameters. Query strings are joined
 * either sorted or as put. The recharge history adapter shows a text for each order status from
 * "0" to "3".
 */
package app.net;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.config.LoginInfo;
import app.config.SdkConfig;
import app.net.adapter.RechargeHistoryAdapter;
import app.sdk.platform.CryptoUtils;
import app.sdk.platform.DeviceInfo;
import app.sdk.platform.ValueConverter;

public class PayRulesTest extends StandInTestCase {

    @Test
    public void urlsFollowServerUrlAndTheServerSwitch() {
        SdkConfig config = SdkConfig.getInstance();
        // A set serverUrl prefixes only the SDK paths; the payment URL keeps its fixed host.
        assertEquals(server.url() + "/service/sdk/auth", ApiClient.buildSdkUrl("/auth"));
        assertEquals("http://p2.gameplatform.example/payment/recharge", ApiClient.buildPaymentUrl("/recharge"));
        // An empty serverUrl falls back to the fixed SDK host, and turning normalServer off
        // switches both hosts to their test variants.
        config.serverUrl = "";
        assertEquals("http://p1.gameplatform.example/service/sdk/auth", ApiClient.buildSdkUrl("/auth"));
        config.normalServer = false;
        assertEquals("http://p1.test.gameplatform.example/service/sdk/auth", ApiClient.buildSdkUrl("/auth"));
        assertEquals("http://p2.test.gameplatform.example/payment/alipaypay", ApiClient.buildAlipayPayUrl());
    }

    @Test
    public void requestsAreSignedOverTheirSortedParameters() {
        // The signature is the MD5 of: the encoded secret, "&POST&", the encoded URL, "&", and the
        // encoded sorted query string. That query string covers every parameter except
        // oauth_signature, with u2 replaced by the encoded MAC info.
        RequestParams request = ApiClient.buildAuthRequest("player30", "hash", 1);
        Map<String, Object> signed = new LinkedHashMap<>(request.params);
        String signature = (String) signed.remove("oauth_signature");
        signed.put("u2", DeviceInfo.getEncodedMacInfo());
        String base = DeviceInfo.urlEncode("secret-1001") + "&POST&" + DeviceInfo.urlEncode(request.url);
        assertEquals(CryptoUtils.md5(base + "&" + DeviceInfo.urlEncode(ValueConverter.buildQueryString(signed, true))),
                signature);
        // The request itself carries u2 as the MAC JSON, so the form that was signed differs from
        // the form that is sent.
        assertEquals(DeviceInfo.getMacJson(), request.params.get("u2"));
        // The consumer key is the configured app_id.
        assertEquals("1001", request.params.get("oauth_consumer_key"));
    }

    @Test
    public void queryStringsJoinRawValuesSortedOrAsPut() {
        // Values are joined raw, without URL encoding, and a null value becomes the text "null".
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("b", "2");
        params.put("a", "x y");
        params.put("c", null);
        // Sorted mode orders by key, giving a,b,c, while unsorted keeps the insertion order b,a,c.
        assertEquals("a=x y&b=2&c=null", ValueConverter.buildQueryString(params, true));
        assertEquals("b=2&a=x y&c=null", ValueConverter.buildQueryString(params, false));
    }

    @Test
    public void orderStatusesHaveTheirTexts() {
        List<LoginInfo> orders = new ArrayList<>();
        // One order per status, in order, so position i of the adapter maps to texts[i].
        for (String status : new String[]{"0", "1", "2", "3"}) {
            LoginInfo order = new LoginInfo();
            order.status = status;
            orders.add(order);
        }
        RechargeHistoryAdapter adapter = new RechargeHistoryAdapter(RuntimeEnvironment.getApplication(), orders);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        String[] texts = {"取消订单", "发货中...", "交易成功", "支付失败"};
        for (int i = 0; i < texts.length; i++) {
            // A null convertView makes the adapter inflate a new row, and each row's status view
            // must show that status's text.
            TextView status = adapter.getView(i, null, parent).findViewById(R.id.tv_status);
            assertEquals(texts[i], status.getText().toString());
        }
    }
}
