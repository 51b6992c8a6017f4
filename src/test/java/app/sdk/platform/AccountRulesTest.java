/*
 * Checks AccountCache, InputValidator and CryptoUtils against the SDK set up by the base class.
 * That set-up empties the account memory cache, the loading dialog and the toast timer before each
 * test. Account checks read the storage file through lines, one account per line, with the newest
 * account first. The toast checks use later so that each checked message is not dropped.
 */
package app.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.config.Token;
import app.net.StandInTestCase;

public class AccountRulesTest extends StandInTestCase {

    /**
     * Reads the file AccountCache writes, so the asserts count what was stored rather than what is
     * held in memory.
     */
    private List<String> lines() {
        return IoUtils.readLines(AccountCache.getStorageFile());
    }

    @Test
    public void saveMergesByIdOrNameAndKeepsFiveLinesNewestFirst() throws Exception {
        // A second save with the same id merges into the first line: fields the new object lacks
        // are kept, and t is added as the session.
        AccountCache.saveAccount(new JSONObject("{\"id\":1,\"u\":\"one01\",\"p\":\"x\",\"mp\":\"13800138000\"}"));
        AccountCache.saveAccount(new JSONObject("{\"id\":1,\"t\":\"session\"}"));
        Token merged = AccountCache.getLatestAccount();
        assertEquals(1, lines().size());
        assertEquals("one01", merged.userName);
        assertEquals("x", merged.password);
        assertEquals("session", merged.sessionId);
        assertEquals("13800138000", merged.mobilePhone);

        // An object without an id matches the saved account by its name "one01", and its password
        // replaces the old one.
        AccountCache.saveAccount(new JSONObject("{\"u\":\"one01\",\"p\":\"y\"}"));
        assertEquals(1, lines().size());
        assertEquals("y", AccountCache.getLatestAccount().password);

        // Five more ids make six accounts, but only five lines are kept: the newest user06 comes
        // first and one01, the oldest, is dropped.
        for (int id = 2; id <= 6; id++) {
            AccountCache.saveAccount(new JSONObject().put("id", id).put("u", "user0" + id));
        }
        assertEquals(5, lines().size());
        assertEquals("user06", AccountCache.getLatestAccount().userName);
        assertFalse(String.join("\n", lines()).contains("one01"));
    }

    @Test
    public void accountsWithoutAnIdMatchOnlyByTheirName() throws Exception {
        // With no id, accounts differ by name alone, so two names give two lines; index 1 is
        // guest01, the older one.
        AccountCache.saveAccount(new JSONObject("{\"u\":\"guest01\",\"t\":\"s1\"}"));
        AccountCache.saveAccount(new JSONObject("{\"u\":\"guest02\",\"t\":\"s2\"}"));
        assertEquals(2, lines().size());
        assertEquals("s1", AccountCache.getAccounts().get(1).sessionId);

        // Removing an account with no id still finds its line by name.
        AccountCache.removeAccount(AccountCache.getAccounts().get(1));
        assertEquals(1, lines().size());
        assertEquals("guest02", AccountCache.getLatestAccount().userName);
    }

    @Test
    public void removeDropsTheMatchingLineAndLogoutOnlyTheSession() throws Exception {
        AccountCache.saveAccount(new JSONObject("{\"id\":1,\"u\":\"one01\",\"t\":\"s1\"}"));
        AccountCache.saveAccount(new JSONObject("{\"id\":2,\"u\":\"two02\",\"t\":\"s2\"}"));
        Token two = AccountCache.getLatestAccount();
        // Removing the newest account makes the previous one the latest.
        AccountCache.removeAccount(two);
        assertEquals(1, lines().size());
        assertEquals("one01", AccountCache.getLatestAccount().userName);

        // Clearing the token empties only the session, keeps the account, and reports code 10032
        // with an empty message to the game.
        AccountCache.clearLatestToken();
        assertEquals("", AccountCache.getLatestAccount().sessionId);
        assertEquals("one01", AccountCache.getLatestAccount().userName);
        await(() -> game.contains("10032:"));
    }

    @Test
    public void inputRulesShowTheirMessage() throws Exception {
        // The validators return true on failure: a 6-character password passes, while 5 or 21
        // characters fail.
        assertFalse(InputValidator.validatePassword("abc123"));
        assertTrue(InputValidator.validatePassword("abc12"));
        assertTrue(InputValidator.validatePassword("abcdefghij0123456789x"));
        // The pause keeps the next toast from being dropped, so the latest-toast check sees this
        // message.
        later();
        // The label is placed inside the message, giving "请填写原密码" for an empty password.
        assertTrue(InputValidator.validatePasswordWithLabel("", "原"));
        assertEquals("请填写原密码", ShadowToast.getTextOfLatestToast());

        // "13800138000" passes, while a "12" start, a twelfth digit or a letter each fail.
        assertFalse(InputValidator.validatePhone("13800138000"));
        assertTrue(InputValidator.validatePhone("12800138000"));
        assertTrue(InputValidator.validatePhone("138001380001"));
        later();
        assertTrue(InputValidator.validatePhone("1380013800a"));
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        assertFalse(InputValidator.validateAccount("a@b.c|d_1"));
        assertTrue(InputValidator.validateAccount("abc"));
        assertTrue(InputValidator.validateAccount("用户名字"));

        later();
        // show also accepts a string resource id and displays that resource's text.
        ToastUtil.show(com.galdarex.u9sdk.R.string.u9gc_refresh_footer_normal);
        assertEquals("查看更多", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordsArePaddedToTwentyBeforeHashing() {
        // Short passwords are padded with '0' to 20 characters before hashing, and a 23-character
        // password is hashed unchanged.
        assertEquals(CryptoUtils.md5("abc00000000000000000", 32), CryptoUtils.md5WithZeroPadding("abc"));
        assertEquals(CryptoUtils.md5("abcdefghijklmnopqrstuvw", 32),
                CryptoUtils.md5WithZeroPadding("abcdefghijklmnopqrstuvw"));
        // Pins md5 with 32 to the plain lowercase hex MD5 digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtils.md5("abc", 32));
    }
}
