/*
 * Robolectric tests drive the bank-card and game-recharge-card payment screens through their real
 * layouts, each started with an intent that carries an Order under "KEY_ORDER". Field rules are
 * checked by filling one EditText at a time, clicking the submit button and comparing the latest
 * toast, so each expected message is the first rule that still fails after the fields filled so
 * far. ResourceUtil needs the application context before any screen is built or any id is resolved
 * by name. The static BuildFlags switches that some tests turn on are reset after every test.
 * Cancelling goes from the back key to a confirm dialog to a RESULT_OK result whose "pay_result"
 * is "cancel".
 */
package cn.caldetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.model.payment.GameCard;
import app.model.payment.GameCardListResponse;

import cn.caldetra.sdk.model.Order;
import cn.caldetra.sdk.resource.ResourceUtil;
import cn.caldetra.sdk.util.BuildFlags;
import sdk.core.payment.data.CardInfo;

@RunWith(RobolectricTestRunner.class)
public class CardPayScreensTest {

    /**
     * Runs before each test so that ResourceUtil holds the application context before any activity
     * is built and before find() or rowText() look up ids by name.
     */
    @Before
    public void setContext() {
        ResourceUtil.context = RuntimeEnvironment.getApplication();
    }

    /**
     * The BuildFlags fields are static, so a flag set by one test would otherwise still be set in
     * later tests in the same JVM.
     */
    @After
    public void clearFlags() {
        BuildFlags.debugEnabled = false;
        BuildFlags.boundCardChosen = false;
        BuildFlags.newCardChosen = false;
    }

    /**
     * The order's total is 6.0 with quantity 1; the bank-card screen is expected to show it as
     * "6", the same formatting CardRulesTest checks on Order.getmTotal.
     */
    private Intent withOrder(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("KEY_ORDER", new Order("o1", "m1", "60 gems", "gem60", 1, 6.0, null, null));
    }

    /**
     * Resolves the id by its resource name through ResourceUtil, so these tests do not need the
     * screens' generated R constants.
     */
    private View find(Activity screen, String id) {
        return screen.findViewById(ResourceUtil.getIdId(id));
    }

    private void set(Activity screen, String id, String text) {
        ((EditText) find(screen, id)).setText(text);
    }

    /**
     * Builds a fresh row for the position (convertView null) and reads its "sp_pay_way" label, so
     * row text can be checked without scrolling or laying out the list.
     */
    private String rowText(ListAdapter adapter, int position, ListView parent) {
        return ((TextView) adapter.getView(position, null, parent).findViewById(ResourceUtil.getIdId("sp_pay_way")))
                .getText().toString();
    }

    /** Each step sets a field, taps the button and expects its message: {field, text, message}. */
    private void assertSteps(Activity screen, String button, String[][] steps) {
        // Steps are cumulative: a field set in one step keeps its text in the later steps. The
        // assertion message "field=text" names the failing step.
        for (String[] step : steps) {
            set(screen, step[0], step[1]);
            find(screen, button).performClick();
            assertEquals(step[0] + "=" + step[1], step[2], ShadowToast.getTextOfLatestToast());
        }
    }

    private void backAndConfirmCancel(Activity screen) {
        // The back key is expected to open a confirm dialog rather than close the screen; its
        // positive button confirms the cancel.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any work the click posted to the main looper run before the finish and result are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("cancel", shadowOf(screen).getResultIntent().getStringExtra("pay_result"));
    }

    @Test
    public void bankCardShowsTheOrderChecksEachFieldAndCancels() {
        BankCardInfoActivity screen = Robolectric.buildActivity(BankCardInfoActivity.class,
                withOrder(BankCardInfoActivity.class)).setup().get();
        // 6.0 from withOrder is shown without a decimal part.
        assertEquals("6", ((TextView) find(screen, "tv_need_pay_value")).getText().toString());

        ListAdapter types = screen.cardTypeList.getAdapter();
        assertEquals("储蓄卡", rowText(types, 0, screen.cardTypeList));
        assertEquals("信用卡", rowText(types, 1, screen.cardTypeList));
        // Choosing the second type fills the type field and shows the credit-card block; choosing
        // the first hides it again. The credit type is chosen once more so the steps below reach
        // the expiry and CVV2 rules.
        screen.cardTypeList.performItemClick(null, 1, 0);
        assertEquals("信用卡", screen.cardTypeEdit.getText().toString());
        assertEquals(View.VISIBLE, find(screen, "ll_credit_card").getVisibility());
        screen.cardTypeList.performItemClick(null, 0, 0);
        assertEquals(View.GONE, find(screen, "ll_credit_card").getVisibility());
        screen.cardTypeList.performItemClick(null, 1, 0);

        set(screen, "aj_pg_et", "135790");
        // Card "4111111111111112" fails the Luhn check and "4111111111111111" passes it (see
        // CardRulesTest). An expiry of 3 digits is refused and 4 accepted; a CVV2 of 2 digits is
        // refused and 3 accepted. An ID of 17 characters fails on length, "…0021" fails its check
        // code, and "…002X" passes because the check code of "11010519491231002" is "X". The run
        // ends on the phone rule.
        String[][] steps = {
                {"et_bank_card_num_value2", "", "银行卡号不能为空"},
                {"et_bank_card_num_value2", "4111111111111112", "请输入有效的银行卡号"},
                {"et_bank_card_num_value2", "4111111111111111", "信用卡有效期不能为空"},
                {"et_dead_line", "123", "请输入4位有效期"},
                {"et_dead_line", "1230", "CVV2不能为空"},
                {"et_cvv2_num_value", "12", "请输入3位CVV2"},
                {"et_cvv2_num_value", "123", "持卡人姓名不能为空"},
                {"et_user_name_value", "张三", "身份证号不能为空"},
                {"et_identify_num_value", "11010519491231002", "请输入18位身份证号"},
                {"et_identify_num_value", "110105194912310021", "请输入有效的身份证号"},
                {"et_identify_num_value", "11010519491231002X", "手机号不能为空"},
                {"et_phone_num_value", "17000000000", "请输入有效的银行预留手机号"},
        };
        // Every step clicks "btn_re_get", the button that runs these checks.
        assertSteps(screen, "btn_re_get", steps);
        backAndConfirmCancel(screen);
    }

    @Test
    public void aNewScreenWithNoCardTypeChosenChecksTheHolder() {
        // With boundCardChosen set and no card type picked, a valid card number goes straight to
        // the holder-name message, so the expiry and CVV2 rules are not applied here.
        BuildFlags.boundCardChosen = true;
        BankCardInfoActivity screen = Robolectric.buildActivity(BankCardInfoActivity.class,
                withOrder(BankCardInfoActivity.class)).setup().get();
        set(screen, "aj_pg_et", "135790");
        set(screen, "et_bank_card_num_value2", "4111111111111111");
        find(screen, "btn_re_get").performClick();
        assertEquals("持卡人姓名不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boundCardsAreListedWithTheNewCardEntry() {
        // Turned on only for this test; clearFlags turns it off again.
        BuildFlags.debugEnabled = true;
        // Card type "2" is expected to be labelled as a credit card. The second card has only a
        // number, with no type or bank.
        CardInfo card = new CardInfo();
        card.setCardType("2");
        card.setBankName("工商银行");
        card.setCardNo("6222020000001234");
        CardInfo untyped = new CardInfo();
        untyped.setCardNo("6222020000005678");
        ArrayList<CardInfo> cards = new ArrayList<>();
        cards.add(card);
        cards.add(untyped);
        BankCardInfoActivity screen = Robolectric.buildActivity(BankCardInfoActivity.class,
                withOrder(BankCardInfoActivity.class).putExtra("KEY_BIND_PAY_INFO", cards)).setup().get();

        ListAdapter bound = screen.payCardList.getAdapter();
        // Two bound cards plus the new-card entry, which comes last, give three rows.
        assertEquals(3, bound.getCount());
        // The row label is the bank name, the card type, then "**" and the last four digits of the
        // card number.
        assertEquals("工商银行-信用卡**1234", rowText(bound, 0, screen.payCardList));
        assertEquals("绑定新卡", rowText(bound, 2, screen.payCardList));
        screen.payCardList.performItemClick(null, 0, 0);
        assertEquals("工商银行-信用卡**1234", screen.chosePayCardEdit.getText().toString());
        // A bound credit card needs only the CVV2 row, not the full credit-card block, and the
        // card-number field takes numeric input.
        assertTrue(find(screen, "rl_cvv2").isShown());
        assertFalse(find(screen, "ll_credit_card").isShown());
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) find(screen, "et_bank_card_num_value3")).getInputType());

        // A card with no type or bank can still be chosen, and it becomes selectedCard.
        screen.payCardList.performItemClick(null, 1, 0);
        assertEquals("6222020000005678", screen.selectedCard.getCardNo());
    }

    @Test
    public void gameCardChecksItsFieldsAndTheAmountThenCancels() {
        Activity screen = Robolectric.buildActivity(GameRechargeCardActivity.class,
                withOrder(GameRechargeCardActivity.class)).setup().get();
        // Changing the amount from "6" to "5" still stops on the empty password. Once the password
        // is filled, 5 no longer equals the order's 6, so the amount-versus-order rule runs only
        // after the field rules pass.
        String[][] steps = {
                {"et_card_value", "", "请输入或选择充值金额"},
                {"et_card_value", "6", "充值卡号不能为空"},
                {"et_card_num", "1234567890", "充值卡密码不能为空"},
                {"et_card_value", "5", "充值卡密码不能为空"},
                {"et_card_pwd", "secret", "充值金额与订单金额不一致"},
        };
        assertSteps(screen, "btn_recharge", steps);
        // After this click the amount field, which held "5", is expected to be empty.
        find(screen, "ib_xiala").performClick();
        assertEquals("", ((EditText) find(screen, "et_card_value")).getText().toString());
        // The toolbar's left button asks the same question as the back key; its negative button
        // keeps the screen open, and the back-key path then confirms the cancel.
        find(screen, "ylt_toolbar_left_btn").performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(screen.isFinishing());
        backAndConfirmCancel(screen);
    }

    @Test
    public void gameCardsOpenWithoutSubmittingAndTheAmountFollowsTheChosenCard() {
        // Two cards with parFlag "1" and "0", passed to the screen under "KEY_GAME_LIST".
        GameCard open = new GameCard();
        open.setName("畅游卡");
        open.setParFlag("1");
        GameCard fixed = new GameCard();
        fixed.setName("固定卡");
        fixed.setParFlag("0");
        GameCardListResponse list = new GameCardListResponse();
        list.setContent(new GameCard[]{open, fixed});
        Activity screen = Robolectric.buildActivity(GameRechargeCardActivity.class,
                withOrder(GameRechargeCardActivity.class).putExtra("KEY_GAME_LIST", list)).setup().get();
        // Runs the spinner's posted selection work before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner games = (Spinner) find(screen, "sp_game_name");
        assertEquals(0, games.getSelectedItemPosition());
        assertTrue(find(screen, "et_card_value").isEnabled());
        // getView only builds a row and selects nothing, so the first card stays chosen and the
        // amount field stays enabled.
        games.getAdapter().getView(1, null, games);
        assertTrue(find(screen, "et_card_value").isEnabled());
    }
}
