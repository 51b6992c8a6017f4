/*
 * Robolectric tests of LoginActivity against the inherited server object: a password login that
 * reaches the game and saves the account, the remember tick, input rules that stop before any
 * request, and guest login. Each test fills the fields, clicks tv_login or the guest button, and
 * waits with await for the game messages, then reads AccountCache.
 */
package com.galdarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.galdarex.u9sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.config.Token;
import app.net.StandInTestCase;
import app.sdk.platform.AccountCache;
import app.sdk.platform.CryptoUtils;
import app.sdk.platform.DialogHelper;

public class LoginActivityTest extends StandInTestCase {

    /**
     * Builds a new LoginActivity for each call, so cases that share a screen must set both fields
     * every time.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(LoginActivity screen, String account, String password) {
        set(screen, R.id.et_account, account);
        set(screen, R.id.et_pwd, password);
    }

    @Test
    public void loginSendsTheAccountToTheGameAndSavesItFirst() throws Exception {
        server.register("player01", CryptoUtils.md5WithZeroPadding("secret1"), "");
        LoginActivity screen = open();
        type(screen, "player01", "secret1");
        screen.findViewById(R.id.tv_login).performClick();
        await(() -> game.size() > 1);

        assertTrue(game.get(1).startsWith("10022:"));
        // substring(6) drops the six characters of "10022:", which leaves the account JSON.
        JSONObject account = new JSONObject(game.get(1).substring(6));
        assertEquals("player01", account.getString("u"));
        assertTrue(account.has("uuid"));
        Token saved = AccountCache.getLatestAccount();
        assertEquals("player01", saved.userName);
        // The stored password is the md5WithZeroPadding hash of the typed one, not the plain text.
        assertEquals(CryptoUtils.md5WithZeroPadding("secret1"), saved.password);
        assertTrue(saved.isValid());
        await(screen::isFinishing);
    }

    @Test
    public void withoutTheRememberTickNoPasswordIsStored() throws Exception {
        server.register("player02", CryptoUtils.md5WithZeroPadding("secret2"), "");
        LoginActivity screen = open();
        // The remember tick starts ticked (the test above stores the password), so a single click
        // unticks it and the saved password is empty.
        screen.findViewById(R.id.tv_check).performClick();
        type(screen, "player02", "secret2");
        screen.findViewById(R.id.tv_login).performClick();
        await(() -> game.size() > 1);

        assertEquals("", AccountCache.getLatestAccount().password);
    }

    @Test
    public void badInputStopsWithItsMessageAndSendsNothing() throws Exception {
        LoginActivity screen = open();
        // The rules run in this order: an empty account, then the account format, then an empty
        // password. Each case stops at its own message.
        String[][] cases = {
                {"", "secret1", "请填写帐号"},
                {"a b", "secret1", "帐号格式错误，请使用a-zA-Z0-9@._|组成的4-50位字符进行设置"},
                {"player01", "", "请填写密码"},
        };
        for (String[] c : cases) {
            later();
            type(screen, c[0], c[1]);
            screen.findViewById(R.id.tv_login).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No loading dialog is expected, since none of the bad inputs reaches a request.
        assertNull(DialogHelper.loadingDialog);
    }

    @Test
    public void guestLoginReachesTheGameAndOpensTheGuestNotice() throws Exception {
        LoginActivity screen = open();
        screen.findViewById(R.id.tv_tourists).performClick();
        await(() -> game.size() > 1);

        assertTrue(game.get(1).startsWith("10022:"));
        // A guest account is saved with type 1 and the guest name.
        assertEquals(1, AccountCache.getLatestAccount().type);
        assertEquals("游客", AccountCache.getLatestAccount().userName);
        assertEquals(TouristLoginActivity.class.getName(), nextScreen());
    }
}
