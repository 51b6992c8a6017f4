/*
 * Robolectric tests cover the help screens: the FAQ list and its empty case, the contact-choice
 * extras, the BBS page and its closed case, and which screens have a title back button that closes
 * them. Data comes from the inherited server object. Toasts are confirmed from the "DXToast" log
 * rather than from ShadowToast, and results that arrive off the main thread are waited for with
 * await.
 */
package com.galdarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import app.net.StandInTestCase;

public class HelpScreensTest extends StandInTestCase {

    /**
     * Whether the SDK asked for this toast. ToastUtil drops a toast that comes within 50 ms of the
     * last one, and with errorMode 0 the server's (empty) message is toasted just before it.
     */
    private boolean toastAsked(String text) {
        // Matches the exact log line "showToast() text=" followed by the text, so a toast counts
        // as asked even if ToastUtil then drops it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DXToast")) {
            if (item.msg.equals("showToast() text=" + text)) {
                return true;
            }
        }
        return false;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void helpListsTheFaq() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ListView list = help.findViewById(R.id.lv_help);
        // Waits for the two FAQ entries the server serves, then builds row 0 to read its question
        // and answer.
        await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("忘记密码怎么办？", text(row, R.id.tv_question));
        assertEquals("在登录页点击“忘记密码”，用绑定的手机号重置。", text(row, R.id.tv_answer));
    }

    @Test
    public void anEmptyFaqSaysThereIsNoRecord() throws Exception {
        // With no FAQ entries, the help screen is expected to ask for the no-records toast.
        server.faq.clear();
        Robolectric.buildActivity(HelpActivity.class).setup();
        await(() -> toastAsked("无数据记录"));
    }

    @Test
    public void contactChoiceShowsItsExtras() {
        // The "qq" and "phone" extras are expected to be shown verbatim.
        Intent intent = new Intent(app, HelpContactChoiceActivity.class)
                .putExtra("qq", "800012345").putExtra("phone", "400-000-0000");
        Activity choice = Robolectric.buildActivity(HelpContactChoiceActivity.class, intent).setup().get();
        assertEquals("800012345", text(choice.getWindow().getDecorView(), R.id.tv_qq));
        assertEquals("400-000-0000", text(choice.getWindow().getDecorView(), R.id.tv_phone));
    }

    @Test
    public void bbsOpensTheLinkOrSaysItIsClosed() throws Exception {
        GameBBSActivity bbs = Robolectric.buildActivity(GameBBSActivity.class).setup().get();
        await(() -> shadowOf(bbs.webView).getLastLoadedUrl() != null);
        // The BBS page URL is the server URL plus "/page/bbs". With an empty bbsPath the screen
        // asks for the not-open toast and loads no URL.
        assertEquals(server.url() + "/page/bbs", shadowOf(bbs.webView).getLastLoadedUrl());

        server.bbsPath = "";
        GameBBSActivity closed = Robolectric.buildActivity(GameBBSActivity.class).setup().get();
        await(() -> toastAsked("该功能暂未开放"));
        assertNull(shadowOf(closed.webView).getLastLoadedUrl());
    }

    @Test
    public void theTitleBackButtonClosesWhereItIsRegistered() throws Exception {
        // Each screen in this list has tv_title_back, and clicking it finishes the screen once the
        // looper has run.
        for (Class<? extends Activity> screen : java.util.List.of(GameBBSActivity.class, HelpHistoryActivity.class,
                MoreGameActivity.class, HelpActivity.class, HelpContactChoiceActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.tv_title_back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
        // These screens show a window but have no tv_title_back view at all.
        for (Class<? extends Activity> screen : java.util.List.of(UnBindPhoneActivity.class,
                LoginNoticeAnimActivity.class, HelpContactUpActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertTrue(activity.getWindow().getDecorView().isShown());
            assertNull(screen.getSimpleName(), activity.findViewById(R.id.tv_title_back));
        }
        await(() -> true);
    }
}
