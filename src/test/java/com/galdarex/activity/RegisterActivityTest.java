/*
 * Drives RegisterActivity under Robolectric against the base case's server: signing up by phone
 * with a texted code, signing up by account name where the agreement tick decides whether the
 * request is sent, and the agreement link's trip to AgreeActivity and back. Each test builds its
 * own screen through open() and checks the result in the recorded game messages and in
 * AccountCache.
 */
package com.galdarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.galdarex.u9sdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import app.net.StandInTestCase;
import app.sdk.platform.AccountCache;
import app.sdk.platform.CryptoUtils;

public class RegisterActivityTest extends StandInTestCase {

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views answer clicks as soon as this returns.
     */
    private RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }


    @Test
    public void registerByPhoneWithTheTextedCode() throws Exception {
        RegisterActivity screen = open();
        set(screen, R.id.et_account, "13800138000");
        screen.findViewById(R.id.tv_verify_code).performClick();
        // The server issues the code on another thread, so the test polls until a code exists for
        // this number and then types exactly that value.
        await(() -> server.lastCode("13800138000") != null);
        set(screen, R.id.et_verify_code, server.lastCode("13800138000"));
        set(screen, R.id.et_password, "secret1");
        screen.findViewById(R.id.tv_register).performClick();
        // The check reads index 1, so an earlier entry must be recorded before the one that is
        // checked.
        await(() -> game.size() > 1);

        assertTrue(game.get(1).startsWith("10012:"));
        assertEquals("13800138000", AccountCache.getLatestAccount().userName);
        // The cache holds the md5WithZeroPadding form of the typed password, not the plain text.
        assertEquals(CryptoUtils.md5WithZeroPadding("secret1"), AccountCache.getLatestAccount().password);
    }

    @Test
    public void registerByAccountNameAndTheAgreementTick() throws Exception {
        RegisterActivity screen = open();
        screen.findViewById(R.id.tv_account).performClick();
        set(screen, R.id.et_account, "player03");
        set(screen, R.id.et_password, "secret3");
        // The phone test registers without touching this icon, so the agreement starts accepted;
        // this click turns it off, and the register click is refused with the toast asking for
        // acceptance.
        screen.findViewById(R.id.iv_agreement).performClick();
        screen.findViewById(R.id.tv_register).performClick();
        assertEquals("请查看《用户注册协议》，请确认接受", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.iv_agreement).performClick();
        screen.findViewById(R.id.tv_register).performClick();
        await(() -> game.size() > 1);
        assertTrue(game.get(1).startsWith("10012:"));
        assertEquals("player03", AccountCache.getLatestAccount().userName);
    }

    @Test
    public void theAgreementTextOpensTheAgreement() {
        RegisterActivity screen = open();
        screen.findViewById(R.id.tv_agreement).performClick();
        assertEquals(AgreeActivity.class.getName(), nextScreen());
        AgreeActivity agreement = Robolectric.buildActivity(AgreeActivity.class).setup().get();
        assertEquals("file:///android_asset/u9gc_agreement.html",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) agreement.findViewById(R.id.wv_agreement)).getLastLoadedUrl());
        agreement.findViewById(R.id.tv_title_back).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(agreement.isFinishing());
        // Going back also starts RegisterActivity again instead of only finishing the agreement
        // screen.
        assertEquals(RegisterActivity.class.getName(), nextScreen());
    }
}
