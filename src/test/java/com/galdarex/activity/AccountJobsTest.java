/*
 * Robolectric tests run whole account flows end to end: password reset by phone, choosing and
 * deleting saved accounts, automatic login from a live session, the guest notice, WeChat and QQ
 * sign-in, retry after a failed request, and account switching. Each flow starts from view clicks
 * or U9Platform calls. The test then waits with the inherited await on state that the network work
 * changes: the inherited server object, AccountCache, or the messages collected in game. A game
 * message starting with "10022:" is what these tests take as a login that reached the game.
 * nextScreen reports the next activity the flow started.
 */
package com.galdarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarex.plugin.U9Platform;
import com.galdarex.u9sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.net.StandInTestCase;
import app.sdk.platform.AccountCache;
import app.sdk.platform.CryptoUtils;

public class AccountJobsTest extends StandInTestCase {

    @Test
    public void resetPasswordByPhoneThenLogInWithTheNewOne() throws Exception {
        // Registered with the md5WithZeroPadding hash of the password, the same form AccountCache
        // holds, which is why the reset is later confirmed by comparing hashes.
        server.register("player04", CryptoUtils.md5WithZeroPadding("oldpass"), "13900139000");
        FindPasswordActivity screen = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        set(screen, R.id.et_user_name, "player04");
        set(screen, R.id.et_phone, "13900139000");
        // Requests a code for the phone. The test waits until the server has recorded one, then
        // types that code back in.
        screen.findViewById(R.id.tv_verify_code).performClick();
        await(() -> server.lastCode("13900139000") != null);
        set(screen, R.id.et_verify_code, server.lastCode("13900139000"));
        set(screen, R.id.et_pwd_reset, "newpass");
        screen.findViewById(R.id.tv_sure).performClick();
        await(() -> CryptoUtils.md5WithZeroPadding("newpass").equals(AccountCache.getLatestAccount().password));
        assertEquals(LoginActivity.class.getName(), nextScreen());

        // No account or password is typed here, so the login relies on the screen filling them
        // from the account saved by the reset.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login).performClick();
        await(() -> game.size() > 1);
        assertTrue(game.get(1).startsWith("10022:"));
    }

    @Test
    public void savedAccountsAreListedChosenAndDeleted() throws Exception {
        // Three saved accounts; the entry with "m" 1 is not listed, which leaves two rows in the
        // popup.
        AccountCache.saveAccount(new JSONObject("{\"id\":1,\"u\":\"first01\",\"p\":\"aaaaaaaa11\",\"m\":0}"));
        AccountCache.saveAccount(new JSONObject("{\"id\":2,\"u\":\"游客\",\"m\":1}"));
        AccountCache.saveAccount(new JSONObject("{\"id\":3,\"u\":\"second02\",\"p\":\"bbbbbbbb22\",\"m\":0}"));
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.iv_choose).performClick();
        ListView list = (ListView) screen.accountPopup.popupWindow.getContentView().findViewById(R.id.lv_account);
        assertEquals(2, list.getAdapter().getCount());

        // Deleting accounts.get(0) later leaves first01, so entry 0 is second02 and the popup puts
        // the account saved last first. Position 1 is therefore first01.
        list.performItemClick(null, 1, 1);
        assertEquals("first01", ((TextView) screen.findViewById(R.id.et_account)).getText().toString());
        // The password field shows six characters, not the ten-character stored value.
        assertEquals("aaaaaa", ((TextView) screen.findViewById(R.id.et_pwd)).getText().toString());

        // Passing true takes the delete path. It asks for confirmation in a dialog, and its
        // tv_sure button deletes the entry from both the popup and the cache.
        screen.accountPopup.onAccountChosen(screen.accountPopup.accounts.get(0), true);
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.tv_sure).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, AccountCache.getAccounts().size());
        assertEquals("first01", AccountCache.getAccounts().get(0).userName);
    }

    @Test
    public void aLiveSessionLogsInByItselfAndADeadOneReturnsToLogin() throws Exception {
        logIn("player05", "secret5");

        // With the live session from logIn, the login call opens LoginNoticeActivity. That screen
        // logs in by itself and is closed once 3 seconds have passed.
        U9Platform.getInstance(false).u9GCLogin();
        assertEquals(LoginNoticeActivity.class.getName(), nextScreen());
        LoginNoticeActivity notice = Robolectric.buildActivity(LoginNoticeActivity.class).setup().get();
        await(() -> !game.isEmpty());
        assertTrue(game.get(0).startsWith("10022:"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(notice.isFinishing());

        // Clearing the server's sessions makes the saved session unknown to the server, so a new
        // notice screen sends the player back to LoginActivity.
        server.sessions.clear();
        Robolectric.buildActivity(LoginNoticeActivity.class).setup();
        await(() -> LoginActivity.class.getName().equals(nextScreen()));
    }

    @Test
    public void guestNoticeCountsDownAndCloses() {
        TouristLoginActivity notice = Robolectric.buildActivity(TouristLoginActivity.class).setup().get();
        TextView sure = notice.findViewById(R.id.tv_sure);
        // The countdown starts at 6, so 7 seconds is enough for the notice to close.
        assertEquals("我知道了（6）", sure.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void weChatNeedsItsApp() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No WeChat client is installed under Robolectric, so the click only toasts and starts no
        // screen.
        screen.findViewById(R.id.tv_wx).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
    }

    @Test
    public void qqSignsInOnTheProvidersPageThenByTheSavedAccount() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.tv_qq).performClick();
        await(screen::isFinishing);
        // The QQ page's HTML is fetched from the URL the web view loaded. The greedy regex keeps
        // the last href on the page, and that link is handed to the WebViewClient as if it had
        // been tapped.
        Intent third = shadowOf(app).getNextStartedActivity();
        ThirdLoginActivity page = Robolectric.buildActivity(ThirdLoginActivity.class, third).setup().get();
        String html;
        try (java.io.InputStream in = new java.net.URL(shadowOf(page.webView).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        String link = html.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, link);
        await(() -> game.size() > 1 && page.isFinishing());
        assertTrue(game.get(1).startsWith("10022:"));
        assertEquals("qq_player", AccountCache.getAccountByType(4).userName);

        // Messages and started screens are cleared so that the second QQ sign-in is judged on its
        // own. It is expected to use the saved type-4 account and to open no page.
        game.clear();
        forgetScreens();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.tv_qq).performClick();
        await(() -> !game.isEmpty() && again.isFinishing());
        assertTrue(game.get(0).startsWith("10022:"));
        assertNull(nextScreen());
    }

    @Test
    public void aFailedQqRequestIsNotSentAgainByItself() throws Exception {
        // With the server stopped, the QQ request fails. After a 300 ms pause the failure count
        // must still be one, so the request is not retried by itself.
        server.stop();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.tv_qq).performClick();
        await(() -> failures() == 1);
        Thread.sleep(300);
        await(() -> true);
        assertEquals(1, failures());
    }

    /**
     * Counts broadcasts whose "k_str" extra is the server-error message.
     */
    private long failures() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "请求服务器异常！".equals(sent.getStringExtra("k_str"))).count();
    }

    @Test
    public void aPasswordLoginAfterAGuestLoginSendsTheTypedPassword() throws Exception {
        LoginActivity guest = Robolectric.buildActivity(LoginActivity.class).setup().get();
        guest.findViewById(R.id.tv_tourists).performClick();
        // A guest login first, so that the saved account has type 1 before the switch.
        await(() -> game.size() > 1 && AccountCache.getLatestAccount().type == 1);
        game.clear();

        server.register("player23", CryptoUtils.md5WithZeroPadding("secret23"), "");
        U9Platform.getInstance(false).u9GCAccountSwitch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        set(login, R.id.et_account, "player23");
        set(login, R.id.et_pwd, "secret23");
        login.findViewById(R.id.tv_login).performClick();
        await(() -> !game.isEmpty());
        // The last game message is used as the assertion message, so a failure shows what was sent
        // instead.
        assertTrue(game.get(game.size() - 1), game.get(game.size() - 1).startsWith("10022:"));
    }

    @Test
    public void accountSwitchWhileLoggedInOpensLoginOnce() throws Exception {
        // "l" is 600 seconds after now, a time in the future. The switch is expected to start
        // LoginActivity once and nothing after it.
        AccountCache.saveAccount(new JSONObject().put("id", 7).put("u", "player07").put("t", "live")
                .put("l", System.currentTimeMillis() / 1000 + 600));
        U9Platform.getInstance(false).u9GCAccountSwitch();
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertNull(nextScreen());
    }
}
