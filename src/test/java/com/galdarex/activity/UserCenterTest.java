/*
 * Checks the signed-in screens reached through U9Platform's hooks: with no one signed in every
 * hook falls back to LoginActivity, while a signed-in user gets the user center menu and logout,
 * the user info list with its copy, password and bind-phone actions, the password change checks,
 * and phone binding. Each test signs in with the base case's logIn, acts on Robolectric-built
 * activities, then waits on the recorded game messages, the server's state or AccountCache before
 * asserting. The info list's rows are built straight from its adapter by row() and read by text().
 */
package com.galdarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarex.plugin.U9Platform;
import com.galdarex.u9sdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.net.StandInTestCase;
import app.sdk.platform.AccountCache;
import app.sdk.platform.CryptoUtils;
import app.sdk.platform.DeviceInfo;

public class UserCenterTest extends StandInTestCase {

    /**
     * Passing null as the old view makes the adapter build a new row on every call, so each row()
     * call returns a separate view rather than one in the list's layout.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void whileLoggedOutEachHookOpensLogin() {
        U9Platform platform = U9Platform.getInstance(false);
        platform.u9GCUserCenter();
        platform.u9GCBindPhone();
        // An empty pay map is enough here, because with no login the hook only opens the login
        // screen and stores no pay_bean.
        platform.u9GCPay(new java.util.HashMap<String, String>());
        // Three hooks were called, so three starts of LoginActivity are drained, and the
        // assertNull after the loop shows that nothing else was started.
        for (int i = 0; i < 3; i++) {
            assertEquals(LoginActivity.class.getName(), nextScreen());
        }
        assertNull(nextScreen());
        assertNull(AccountCache.getCache("pay_bean"));
    }

    @Test
    public void userCenterOpensUserInfoAndLogsOut() throws Exception {
        logIn("player10", "secret10");
        U9Platform.getInstance(false).u9GCUserCenter();
        assertEquals(UserCenterActivity.class.getName(), nextScreen());
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        for (int id : new int[]{R.id.tv_service, R.id.tv_bbs, R.id.tv_game}) {
            later();
            center.findViewById(id).performClick();
            // Each of the service, BBS and game entries only shows the same "not yet available"
            // toast and opens nothing.
            assertEquals("该功能暂未开发！", ShadowToast.getTextOfLatestToast());
        }
        center.findViewById(R.id.tv_user_info).performClick();
        assertEquals(UserInfoActivity.class.getName(), nextScreen());

        center.findViewById(R.id.tv_logout).performClick();
        // The logout is complete when "10032:" with an empty message is recorded; after that the
        // cached session id is empty and the login hook shows the login screen again.
        await(() -> game.contains("10032:"));
        assertEquals("", AccountCache.getLatestAccount().sessionId);
        U9Platform.getInstance(false).u9GCLogin();
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void userInfoListsTheAccountAndItsActions() throws Exception {
        logIn("player11", "secret11");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ListView list = info.findViewById(R.id.lv_info);
        // Every account reply from the server opens a new session, so a second session means the
        // profile request made by this screen has been answered.
        await(() -> server.sessions.size() > 1);
        // Five rows in order: id, name with its change-password button, phone, masked device id,
        // and a fifth row that is not read here.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(String.valueOf(AccountCache.getLatestAccount().id), text(row(list, 0), R.id.tv_value));
        assertEquals("player11", text(row(list, 1), R.id.tv_value));
        assertEquals("修改密码", text(row(list, 1), R.id.tv_button));
        assertEquals("未绑定", text(row(list, 2), R.id.tv_value));
        String device = DeviceInfo.getDeviceId();
        // The device id is masked as its first 8 characters, four asterisks and its last 8; a
        // 32-character id gives 20 shown characters.
        assertEquals(device.substring(0, 8) + "****" + device.substring(device.length() - 8),
                text(row(list, 3), R.id.tv_value));

        row(list, 3).findViewById(R.id.tv_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button on the masked row puts the full, unmasked device id on the clipboard.
        assertEquals(device, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(list, 1).findViewById(R.id.tv_button).performClick();
        assertEquals(ModifyPasswordActivity.class.getName(), nextScreen());
        row(list, 2).findViewById(R.id.tv_button).performClick();
        // Runs the start posted by the bind button so the intent can be read back, along with its
        // "back" extra set to true.
        shadowOf(Looper.getMainLooper()).idle();
        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("back", false));
    }

    @Test
    public void modifyPasswordChecksItsFieldsThenTheNewOneLogsIn() throws Exception {
        logIn("player12", "secret12");
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // Each row is old, new and confirm text with the expected toast; "bad" has 3 characters,
        // below the 6–20 the toast asks for.
        String[][] cases = {
                {"wrongold", "newpass12", "newpass12", "原密码错误！"},
                {"secret12", "bad", "bad", "新密码格式错误，请使用a-zA-Z0-9!@#$%^&*()_+=-组成的6-20位字符进行设置"},
                {"secret12", "newpass12", "newpass13", "两次密码不一致！"},
        };
        for (String[] c : cases) {
            later();
            set(screen, R.id.et_old_pwd, c[0]);
            set(screen, R.id.et_new_pwd, c[1]);
            set(screen, R.id.et_confirm_pwd, c[2]);
            screen.findViewById(R.id.tv_sure).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        set(screen, R.id.et_confirm_pwd, "newpass12");
        screen.findViewById(R.id.tv_sure).performClick();
        // The change is complete once the cache holds the hashed new password.
        await(() -> CryptoUtils.md5WithZeroPadding("newpass12").equals(AccountCache.getLatestAccount().password));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No field is typed, so the login uses what the screen fills in from the cache, which is
        // now the new password.
        login.findViewById(R.id.tv_login).performClick();
        await(() -> !game.isEmpty());
        assertTrue(game.get(0).startsWith("10022:"));
    }

    @Test
    public void bindPhoneReachesTheGameAndShowsInUserInfo() throws Exception {
        logIn("player13", "secret13");
        U9Platform.getInstance(false).u9GCBindPhone();
        assertEquals(BindPhoneActivity.class.getName(), nextScreen());
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        set(screen, R.id.et_phone, "13700137000");
        screen.findViewById(R.id.tv_verify_code).performClick();
        await(() -> server.lastCode("13700137000") != null);
        set(screen, R.id.et_pwd, "secret13");
        set(screen, R.id.et_verify_code, "000000".equals(server.lastCode("13700137000")) ? "111111" : "000000");
        screen.findViewById(R.id.tv_sure).performClick();
        await(() -> !game.isEmpty());
        assertEquals("10042:验证码错误", game.get(0));

        // Clearing the codes makes the next wait pass only once a new code has been issued, not on
        // the code that the failed attempt left in place.
        server.codes.clear();
        screen.findViewById(R.id.tv_verify_code).performClick();
        await(() -> server.lastCode("13700137000") != null);
        set(screen, R.id.et_verify_code, server.lastCode("13700137000"));
        screen.findViewById(R.id.tv_sure).performClick();
        await(() -> game.size() > 1);
        assertTrue(game.get(1).startsWith("10041:"));
        // After a successful bind the screen finishes itself.
        await(screen::isFinishing);

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ListView list = info.findViewById(R.id.lv_info);
        assertEquals("13700137000", text(row(list, 2), R.id.tv_value));
        assertEquals("更绑手机", text(row(list, 2), R.id.tv_button));
    }

    @Test
    public void logoutFromTheGameDropsTheSession() throws Exception {
        logIn("player14", "secret14");
        // A logout started by the game records the same "10032:" message and drops the session,
        // just as the user center's logout does.
        U9Platform.getInstance(false).u9GCLogout();
        await(() -> game.contains("10032:"));
        U9Platform.getInstance(false).u9GCLogin();
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }
}
