/*
 * Robolectric tests of the payment flow: U9Platform.u9GCPay opens PayListActivity, which lists two
 * channels. Alipay creates an order on the inherited server object and opens AliH5PayActivity with
 * a signed URL. Pay records are paged in fives in PullRefreshListView and reloaded on refresh.
 * Every test first logs in, because order, URL and record checks use the cached account's session.
 * Network work finishes off the main thread, so results are waited for with await.
 */
package com.galdarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galdarex.entity.PayBean;
import com.galdarex.plugin.U9Platform;
import com.galdarex.u9sdk.R;
import com.galdarex.view.PullRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.config.SdkConfig;
import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.StandInTestCase;
import app.sdk.platform.AccountCache;
import app.sdk.platform.DialogHelper;

public class PayTest extends StandInTestCase {

    /**
     * Starts a payment with a fixed 60-gem order and the given amount. It expects PayListActivity
     * to be started and waits until both channel buttons are added.
     */
    private PayListActivity pay(String amount) throws Exception {
        Map<String, String> order = new HashMap<>();
        order.put("amount", amount);
        order.put("product_id", "gem60");
        order.put("product_name", "60钻石");
        order.put("virtual_quantity", "60");
        order.put("server_id", "s1");
        U9Platform.getInstance(false).u9GCPay(order);
        assertEquals(PayListActivity.class.getName(), nextScreen());
        PayListActivity screen = Robolectric.buildActivity(PayListActivity.class).setup().get();
        RadioGroup channels = screen.findViewById(R.id.rg_pay);
        await(() -> channels.getChildCount() == 2);
        return screen;
    }

    private String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void payListShowsTheOrderAndTheChannels() throws Exception {
        logIn("player20", "secret20");
        PayListActivity screen = pay("6");
        // The order is expected to be cached as a PayBean under "pay_bean".
        assertEquals("60钻石", ((PayBean) AccountCache.getCache("pay_bean")).productName);
        View root = screen.getWindow().getDecorView();
        assertEquals("商品名称： 60钻石", text(root, R.id.tv_name));
        assertEquals("充值金额： 6元", text(root, R.id.tv_amount));
        RadioGroup channels = screen.findViewById(R.id.rg_pay);
        // The first channel, Alipay, is checked by default, shows its hint and the card image.
        // Checking the second channel changes the hint and hides the image.
        assertTrue(((RadioButton) channels.getChildAt(0)).isChecked());
        assertEquals("支付宝", ((RadioButton) channels.getChildAt(0)).getText().toString());
        assertEquals("推荐使用支付宝网页支付", text(root, R.id.tv_pay_msg));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_pay_card).getVisibility());

        ((RadioButton) channels.getChildAt(1)).setChecked(true);
        assertEquals("需要安装微信客户端", text(root, R.id.tv_pay_msg));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_pay_card).getVisibility());

        later();
        screen.findViewById(R.id.tv_sure).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        // The missing-WeChat toast comes before any order is made.
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void alipayMakesAnUnpaidOrderAndOpensItsPage() throws Exception {
        // A fresh 1024-bit RSA private key, base64 of its PKCS#8 encoding, is set as SdkConfig's
        // key before paying, so the signing step has a real key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        SdkConfig.getInstance().rsaKey = java.util.Base64.getEncoder()
                .encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        logIn("player21", "secret21");
        PayListActivity screen = pay("6");
        screen.findViewById(R.id.tv_sure).performClick();
        await(screen::isFinishing);

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AliH5PayActivity.class.getName(), page.getComponent().getClassName());
        Uri url = Uri.parse(page.getStringExtra("url"));
        // Only one order exists, so its order_sn must match the URL's "ujiuorder_sn". The URL also
        // carries the session id as "token", the amount 6 as "pu" and "alipay" as "p".
        String orderSn = server.orders.values().iterator().next().get(0).getString("order_sn");
        assertEquals(orderSn, url.getQueryParameter("ujiuorder_sn"));
        assertEquals(AccountCache.getLatestAccount().sessionId, url.getQueryParameter("token"));
        assertEquals("6", url.getQueryParameter("pu"));
        assertEquals("alipay", url.getQueryParameter("p"));

        AliH5PayActivity h5 = Robolectric.buildActivity(AliH5PayActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("url"), shadowOf(h5.webView).getLastLoadedUrl());
        try (InputStream in = new URL(page.getStringExtra("url")).openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // The page is fetched directly and is expected to mark the order as unpaid.
            assertTrue(body.toString("UTF-8").contains("未支付"));
        }
        assertFalse(game.contains("10051:"));
    }

    @Test
    public void withThePlaceholderKeyNoPageOpens() throws Exception {
        // With this literal key string the order is still sent to the server, but no page is
        // started and the pay list stays open.
        SdkConfig.getInstance().rsaKey = "YOUR_RSA_PRIVATE_KEY";
        logIn("player22", "secret22");
        PayListActivity screen = pay("6");
        screen.findViewById(R.id.tv_sure).performClick();
        await(() -> !server.orders.isEmpty() && DialogHelper.loadingDialog == null);
        assertNull(nextScreen());
        assertFalse(screen.isFinishing());
    }

    /** Drags the list up by the given distance and lets go, as a finger does. */
    private void pullUp(PullRefreshListView list, float distance) {
        // Pointer down at y=400, a move and a release at 400 minus the distance, at 0, 10 and 20
        // ms.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400 - distance, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400 - distance, 0));
    }

    @Test
    public void payRecordsPageByFiveAndStartOverOnRefresh() throws Exception {
        logIn("player23", "secret23");
        // Seven recharge orders with amounts 1 to 7. Each one waits until the server holds that
        // many orders, so they are recorded in order.
        for (int i = 1; i <= 7; i++) {
            PayBean bean = new PayBean();
            bean.type = "weixin";
            bean.amount = String.valueOf(i);
            HttpHelper.runAsync(ApiClient.buildRechargeRequest(AccountCache.getLatestAccount(), bean),
                    new HttpHelper.Callback() {
                    });
            final int made = i;
            await(() -> server.orders.values().iterator().hasNext()
                    && server.orders.values().iterator().next().size() == made);
        }
        PayRecordActivity records = Robolectric.buildActivity(PayRecordActivity.class).setup().get();
        PullRefreshListView list = records.findViewById(R.id.lv_record);
        // The first page holds five records.
        await(() -> records.rechargeHistory.size() == 5);
        final int[] loads = {0};
        list.setPullRefreshListViewListener(new PullRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                records.onRefresh();
            }

            public void onLoadMore() {
                loads[0]++;
                records.onLoadMore();
            }
        });
        // From the last row, a 20-pixel pull lets the footer spring back to a 0 margin and loads
        // nothing.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(list, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.computeScroll();
        assertEquals(0, list.footerView.getBottomMargin());
        assertEquals(0, loads[0]);

        // A 100-pixel pull loads the last two records and no more pages remain, so the footer
        // loses its click listener. The last row has amount "1", so records are listed newest
        // first.
        list.footerView.performClick();
        pullUp(list, 100);
        await(() -> records.rechargeHistory.size() == 7);
        assertEquals(1, loads[0]);
        assertFalse(list.footerView.hasOnClickListeners());
        assertEquals("1", records.rechargeHistory.get(6).amount);

        ListAdapter rows = records.recordAdapter;
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            // Every record row shows the same status label.
            assertEquals("取消订单", text(row, R.id.tv_status));
        }
        // onRefresh clears the list at once, then reloads only the first five records.
        records.onRefresh();
        assertEquals(0, records.rechargeHistory.size());
        await(() -> records.rechargeHistory.size() == 5);

        // With the server stopped, a pull sets isLoadingMore. The failed load clears it, and it
        // still counts as the second onLoadMore call.
        server.stop();
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(list, 100);
        assertTrue(list.isLoadingMore);
        await(() -> !list.isLoadingMore);
        assertEquals(2, loads[0]);
    }
}
