/*
 * Runs the card-entry screen of a payment flow, reading an Order and a list of bound cards from
 * the launching intent. onCreate sets the layout, then initViews finds every view and calls
 * bindViews, which builds the two dropdown lists and picks the starting sections; bindListeners
 * then wires the buttons. Picking a row in either dropdown moves layout sections into container
 * layouts, sets the mode flags and shows or hides views. The click handlers call readInputs and
 * isFormValid, then fill a PaymentInfo or the shared PayRequest using the same flags to choose
 * between the bound-card and new-card fields.
 */
package cn.caldetra.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.caldetra.sdk.model.Order;
import sdk.core.payment.data.CardInfo;
import app.model.payment.PayRequest;
import app.model.payment.PaymentInfo;
import app.model.payment.StringPair;
import app.model.payment.UnbindNode;
import cn.caldetra.sdk.resource.ResourceUtil;
import cn.caldetra.sdk.util.BuildFlags;
import cn.caldetra.sdk.util.IdCardHelper;
import cn.caldetra.sdk.util.LogUtil;
import cn.caldetra.sdk.util.Validator;
import cn.caldetra.ui.base.BaseActivity;
import cn.passguard.PassGuardEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects card details for paying an order, either with a card the user has already bound or with
 * a new card. The static BuildFlags fields act as mode switches. boundCardChosen selects the
 * bound-card path, and newCardChosen selects which new-card number field is read. Both are
 * written from this class, so their values outlive this activity instance; boundCardChosen is
 * cleared when a new screen binds its views.
 */
public class BankCardInfoActivity extends BaseActivity {

    /**
     * Set to this activity in initViews, before any inflater or adapter is created from it.
     */
    public Context context;

    public LinearLayout bankInfoAllLayout;

    /**
     * Created in bindViews only when BuildFlags.debugEnabled is set; otherwise it stays null.
     */
    public BindCardAdapter bindCardAdapter;

    public ListView cardTypeList;

    /**
     * Built in bindViews; showCardTypePopup creates one only if this is still null.
     */
    public PopupWindow cardTypePopup;

    public EditText chosePayCardEdit;

    /**
     * Inflated on its own in initViews so it can be the content of payCardPopup.
     */
    public ListView payCardList;
    public PopupWindow payCardPopup;
    public RelativeLayout bankCard2Layout;
    public EditText cvv2Edit;
    public String cvv2;
    public RelativeLayout chooseBankLayout;
    public String emptyText1 = "";
    public String emptyText2 = "";
    public CheckBox needBindCheck;
    public RelativeLayout needPayLayout;

    public Button btnNext;
    public EditText bankCardEdit;
    /**
     * Card number typed into bankCardEdit, read by readInputs; used when BuildFlags.newCardChosen
     * is false.
     */
    public String cardNo;

    public EditText verifyCodeEdit;
    public String validCode;
    public Button bindAndPayButton;

    public String amount;

    /**
     * Card number typed into cardNoEdit, read by readInputs; used when BuildFlags.newCardChosen is
     * true.
     */
    public String cardNumber;
    public String expiredDate;

    public String holderName;
    public Button reGetButton;
    public EditText payGuardEdit;

    /**
     * Output of the PassGuardEdit field; validateBindInfo checks the holder fields only when this
     * is non-empty.
     */
    public String payGuardOutput;

    public RelativeLayout cardTypeLayout;

    public EditText cardTypeEdit;

    public Button cardTypeDropButton;

    public EditText cardNoEdit;

    public LinearLayout creditCardLayout;

    public LinearLayout depositInfoLayout;

    public RelativeLayout cvv2Layout;

    public ScrollView scrollView;

    public RelativeLayout bankCardLayout;

    /**
     * Last entry picked from the card-type list; null until a pick, and key "02" adds the
     * credit-card checks in isFormValid.
     */
    public StringPair payWay;

    public LinearLayout creditBindLayout;
    public LinearLayout depositBindLayout;
    public LinearLayout remainDataLayout;

    public EditText nameEdit;
    public String phone;
    public EditText phoneEdit;
    public RelativeLayout phoneLayout;
    public String idNum;
    public EditText idNumEdit;
    /**
     * Bound cards from the intent extras; in the debugEnabled branch of bindViews a type "3" entry
     * is appended to it.
     */
    public List<CardInfo> bindPayInfoList;

    public Order order;

    public EditText expiredDateEdit;

    /**
     * Row picked in the bound-card list; the bound-card branches of isFormValid and both click
     * listeners read its type, number and phone.
     */
    public CardInfo selectedCard;

    public TextView needPayText;

    public Button payCardDropButton;

    /**
     * Created fresh in bindViews; fillFromRequest reads from it and BindPayClickListener fills it
     * before startPay.
     */
    public PayRequest payRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, since every findViewById there looks inside this layout.
        setContentView(ResourceUtil.getResourceId("ajrd_activity_bank_card_info", "layout"));

        // initViews ends by calling bindViews, and bindListeners needs the buttons found there, so
        // this order is required.
        this.initViews();
        this.bindListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tests the event's own key code rather than the keyCode argument; the event is still
        // handed to the superclass after the dialog is shown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.showCancelDialog();
        }

        return super.onKeyDown(keyCode, event);
    }

    public final void bindViews() {

        // Hidden until a choice in a dropdown makes it visible again.
        remainDataLayout = (LinearLayout) findViewById(ResourceUtil.getIdId("ll_remain_data"));
        remainDataLayout.setVisibility(View.GONE);

        creditCardLayout = (LinearLayout) findViewById(ResourceUtil.getIdId("ll_credit_card"));
        depositInfoLayout = (LinearLayout) findViewById(ResourceUtil.getIdId("ll_deposit_info"));

        this.cardTypeLayout = (RelativeLayout) findViewById(ResourceUtil.getIdId("rl_chose_card_type"));

        bankCard2Layout = (RelativeLayout) findViewById(ResourceUtil.getIdId("ll_bank_card2"));
        bankCard2Layout.setVisibility(View.GONE);

        // Keys "01" and "02" are what PayWayAdapter.onItemClick and isFormValid compare; "02" is
        // the one treated as a credit card.
        List<StringPair> cardTypeList2 = new ArrayList<StringPair>();
        cardTypeList2.add(new StringPair("01", "储蓄卡"));
        cardTypeList2.add(new StringPair("02", "信用卡"));
        // The adapter registers itself as the item-click listener of cardTypeList in its
        // constructor, so cardTypeList must already be inflated by initViews.
        PayWayAdapter adapter2 = new PayWayAdapter(context, cardTypeList2, cardTypeList);
        cardTypeList.setAdapter(adapter2);
        cardTypePopup = new PopupWindow(cardTypeList, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        bankCardLayout = (RelativeLayout) findViewById(ResourceUtil.getIdId("ll_bank_card"));
        bankCardEdit = (EditText) findViewById(ResourceUtil.getIdId("et_bank_card_num_value2"));
        this.btnNext = (Button) findViewById(ResourceUtil.getIdId("btn_next"));
        chooseBankLayout = (RelativeLayout) findViewById(ResourceUtil.getIdId("ll_chose_ban_info"));

        // Each binding starts with an empty request; fillFromRequest and the bind-and-pay handler
        // write into this one object.
        this.payRequest = new PayRequest();

        // A new screen has no bound card chosen yet, whatever an earlier screen left set.
        BuildFlags.boundCardChosen = false;

        // Shows the bound-card chooser and appends a type "3" entry that BindCardAdapter renders
        // as the new-card row; with two bound cards the list holds three rows and the last one is
        // the new-card entry.
        if (BuildFlags.debugEnabled) {
            this.chooseBankLayout.setVisibility(View.VISIBLE);

            CardInfo newInfo = new CardInfo();
            newInfo.setCardType("3");

            // A non-empty list from the extras is extended in place; a null or empty one is
            // replaced by a new list holding only the new-card entry.
            if (bindPayInfoList != null && bindPayInfoList.size() > 0) {
                bindPayInfoList.add(newInfo);
            } else {
                bindPayInfoList = new ArrayList<CardInfo>();
                bindPayInfoList.add(newInfo);
            }

            bindCardAdapter = new BindCardAdapter(context, bindPayInfoList, payCardList);
            payCardList.setAdapter(bindCardAdapter);
            payCardPopup = new PopupWindow(payCardList, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // The new-card sections stay hidden until a row is picked in the bound-card list.
            bankCardLayout.setVisibility(View.GONE);

            cardTypeLayout.setVisibility(View.GONE);
            creditBindLayout.setVisibility(View.GONE);
            depositBindLayout.setVisibility(View.GONE);

        } else {
            // Clearing newCardChosen makes isFormValid and fillPayRequest read the card number
            // from bankCardEdit rather than cardNoEdit.
            BuildFlags.newCardChosen = false;

            // Prefilling from the request happens only when ResourceUtil reports it is
            // initialized.
            if (ResourceUtil.initialized) {
                this.fillFromRequest();
            }

            // The order total, when an order with a total is present, replaces any amount
            // fillFromRequest wrote just before.
            if (this.order != null && order.getmTotal() != null) {
                // Unlike initViews, this branch also writes an empty total, since it tests only
                // for null.
                needPayText.setText(order.getmTotal() + "");
            }

            // Without the chooser, the plain card-number field and both bind sections are shown
            // straight away.
            bankCardLayout.setVisibility(View.VISIBLE);
            chooseBankLayout.setVisibility(View.GONE);
            bankCard2Layout.setVisibility(View.GONE);

            creditBindLayout.setVisibility(View.VISIBLE);
            depositBindLayout.setVisibility(View.VISIBLE);

        }

        // The next button is wired on both branches, after the layout choice above.
        this.bindNextButton();
    }

    /**
     * Runs PayRequest.setDefaultData on payRequest, then copies each field that has text into its
     * view. Empty or null fields leave the view as it was. The expiry date is copied only when it
     * has exactly four characters, so a five-character value is skipped.
     */
    public final void fillFromRequest() {
        PayRequest.setDefaultData(this.payRequest);
        if (this.payRequest.getAmount() != null && this.payRequest.getAmount().length() > 0) {
            this.needPayText.setText(payRequest.getAmount());
        }

        if (this.payRequest.getCardNo() != null && this.payRequest.getCardNo().length() > 0) {
            this.bankCardEdit.setText(this.payRequest.getCardNo());
        }

        String expiredDateText = payRequest.getExpiredDate();
        if (expiredDateText != null && expiredDateText.length() == 4) {
            LogUtil.debug("mRequest.getExpiredDate():", "" + payRequest.getExpiredDate());
            this.expiredDateEdit.setText(expiredDateText);
        }

        if (this.payRequest.getCvv2() != null && this.payRequest.getCvv2().length() > 0) {
            this.cvv2Edit.setText(payRequest.getCvv2());
        }

        if (this.payRequest.getCardHolderName() != null && this.payRequest.getCardHolderName().length() > 0) {
            this.nameEdit.setText(payRequest.getCardHolderName());
        }

        if (this.payRequest.getCardHolderId() != null && this.payRequest.getCardHolderId().length() > 0) {
            this.idNumEdit.setText(payRequest.getCardHolderId());
        }

        if (this.payRequest.getPhone() != null && this.payRequest.getPhone().length() > 0) {
            this.phoneEdit.setText(payRequest.getPhone());
        }

    }

    public final void bindNextButton() {
        this.btnNext.setOnClickListener(new CardNoClickListener());
    }

    public class CardNoClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Checks the plain card-number field for text and then for a valid number, showing a
            // message and stopping at the first failure.
            String cuName = bankCardEdit.getText().toString();
            if (TextUtils.isEmpty(cuName)) {
                showMessage(ResourceUtil.getStringId("banck_card_num_can_not_null"));
                return;
            }

            if (!Validator.isValidNumber(cuName)) {
                showMessage(ResourceUtil.getStringId("input_valid_card_num"));
                return;
            }

            // A valid number puts the screen into new-card mode before going on.
            BuildFlags.boundCardChosen = false;
            ResourceUtil resUtil = ResourceUtil.getInstance();

            resUtil.getMessage();
            throw null;
        }

    }

    public final void readInputs() {
        // The cast needs the view behind aj_pg_et to be a PassGuardEdit; any other type throws
        // ClassCastException here.
        payGuardOutput = ((PassGuardEdit) payGuardEdit).getOutput1();

        // The amount is whatever needPayText shows, so it is the order total or the request
        // default written earlier.
        amount = this.needPayText.getText().toString();

        // Both card-number fields are read every time; BuildFlags.newCardChosen decides later
        // which one is used.
        cardNo = bankCardEdit.getText().toString();
        cardNumber = this.cardNoEdit.getText().toString();
        expiredDate = this.expiredDateEdit.getText().toString();
        cvv2 = this.cvv2Edit.getText().toString();

        holderName = nameEdit.getText().toString();
        idNum = idNumEdit.getText().toString();
        phone = phoneEdit.getText().toString();

        // Every field is refreshed on each call, so the values used afterwards match what is on
        // screen at that moment.
        validCode = verifyCodeEdit.getText().toString();
    }

    public final void bindListeners() {
        // Needs initViews to have found these buttons; onCreate calls this right after it.
        this.bindAndPayButton.setOnClickListener(new BindPayClickListener());
        this.reGetButton.setOnClickListener(new GetCodeClickListener());

        this.payCardDropButton.setOnClickListener(new ShowPayCardClickListener());
        this.cardTypeDropButton.setOnClickListener(new ShowCardTypeClickListener());
        // The on-screen back control shows the same cancel dialog as the hardware back key.
        this.setLeftBackButtonListener(new BackClickListener());
    }

    public class GetCodeClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // isFormValid calls readInputs again itself, so the fields it checks are current as
            // well.
            readInputs();

            // On failure isFormValid has already shown its message, except when a bound card has
            // an unknown type, which fails with no message.
            if (isFormValid()) {
                PaymentInfo paymentInfo = new PaymentInfo();

                if (!BuildFlags.boundCardChosen) {
                    // New card: batch "1", holder name and id when they have text, card number
                    // from the field matching the flag, and phone when it has text.
                    paymentInfo.setPayBatch("1");
                    if (BankCardInfoActivity.this.getCardHolderName() != null && getCardHolderName().length() > 0) {
                        paymentInfo.setCardHolderName(getCardHolderName());
                    }

                    if (BankCardInfoActivity.this.getIdNum() != null && getIdNum().length() > 0) {
                        // Id type "10" is set only together with a non-empty id number.
                        paymentInfo.setIdType("10");
                        paymentInfo.setCardHolderId(getIdNum());
                    }

                    // Same field choice as fillPayRequest: cardNoEdit when newCardChosen,
                    // bankCardEdit otherwise.
                    if (BuildFlags.newCardChosen) {
                        paymentInfo.setCardNo(getCardNumber());
                    } else {
                        paymentInfo.setCardNo(getCardNo());
                    }

                    if (getPhone() != null && getPhone().length() > 0) {
                        paymentInfo.setPhone(getPhone());
                    }
                } else {

                    // Bound card: batch "2" and the phone stored with the selected card.
                    // selectedCard is assigned in BindCardAdapter.onItemClick before that method
                    // sets boundCardChosen.
                    paymentInfo.setPayBatch("2");
                    paymentInfo.setPhone(getSelectedCard().getUserPhone());
                }

                ResourceUtil resUtil = ResourceUtil.getInstance();

                resUtil.getTitle();
                throw null;
            }
        }

    }

    public class BindPayClickListener implements OnClickListener {

        /**
         * Order: read and validate the form, require the verification code, fill payRequest for
         * the chosen mode, then start the payment.
         */
        @Override
        public void onClick(View v) {
            readInputs();

            // Any exception thrown by the steps below, including inside startPay, is caught and
            // printed, and the click ends with no message.
            try {
                if (!isFormValid()) {
                    return;
                }

                // The verification code is required here but not when requesting one in
                // GetCodeClickListener.
                if (TextUtils.isEmpty(getValidCode())) {
                    showMessage(ResourceUtil.getStringId("verify_code_can_not_null"));
                    return;
                }

                if (BuildFlags.boundCardChosen) {
                    // When ResourceUtil is initialized, PayRequest.setPayBindCardData runs first,
                    // so the fields set below replace what it wrote.
                    if (ResourceUtil.initialized) {
                        PayRequest.setPayBindCardData(payRequest);
                    }

                    // CVV2 is optional here, because isFormValid asks for it only for type "2"
                    // cards.
                    if (getCvv2() != null && getCvv2().length() > 0) {
                        payRequest.setCvv2(getCvv2());
                    }

                    // The card number comes from the selected bound card, not from either text
                    // field.
                    payRequest.setCardNo(BankCardInfoActivity.this.getSelectedCard().getCardNo());
                    payRequest.setAmount(BankCardInfoActivity.this.getAmount());
                    payRequest.setPayBatch("2"); // 2，绑卡支付
                    payRequest.setSavePciFlag("0");
                } else {

                    // The checkbox maps to savePciFlag "1" when checked and "0" when not;
                    // fillPayRequest does not touch this flag.
                    if (getNeedBindCheck().isChecked()) {
                        payRequest.setSavePciFlag("1");
                    } else {
                        payRequest.setSavePciFlag("0");
                    }
                    // Writes the values stored by readInputs, so it depends on the readInputs call
                    // at the top of onClick.
                    BankCardInfoActivity.this.fillPayRequest();

                    payRequest.setPayBatch("1"); // 1，新卡支付
                }

                BankCardInfoActivity.this.startPay();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Copies the fields stored by readInputs into payRequest. Amount, expiry, CVV2, holder name,
     * phone and verification code are written even when empty, while id number and id type "10"
     * are written only when the id has text.
     */
    public final void fillPayRequest() {
        payRequest.setAmount(this.amount);

        // Reads the same flag as isFormValid, so the number checked there is the number sent.
        if (BuildFlags.newCardChosen) {
            payRequest.setCardNo(this.cardNumber);
        } else {
            payRequest.setCardNo(cardNo);
        }

        payRequest.setExpiredDate(this.expiredDate);
        payRequest.setCvv2(cvv2);

        payRequest.setCardHolderName(this.holderName);

        if (this.idNum != null && idNum.length() > 0) {
            payRequest.setCardHolderId(this.idNum);
            payRequest.setIdType("10");
        }

        payRequest.setPhone(this.phone);
        payRequest.setValidCode(validCode);
    }

    /**
     * Rereads the inputs, then checks them in three modes: a bound card, a new card typed into
     * cardNoEdit, or a number typed into bankCardEdit. The first failed check shows its message
     * and returns false. Example: new-card mode with payWay "02" and a three-character expiry
     * fails hasFourChars and shows input_4_len_credit_deadline.
     */
    public final boolean isFormValid() {
        readInputs();

        if (BuildFlags.boundCardChosen) {

            // getSelectedCard must be set here; BindCardAdapter.onItemClick assigns it before it
            // sets boundCardChosen.
            String cardType = getSelectedCard().getCardType();
            // A type "1" card needs no further input.
            if (cardType.equals("1")) {
            } else if (cardType.equals("2")) {
                // A type "2" card needs a CVV2 of three characters.
                if (TextUtils.isEmpty(cvv2)) {
                    showMessage(ResourceUtil.getStringId("cvv2_can_not_null"));
                    return false;
                }

                if (!Validator.hasThreeChars(cvv2)) {
                    showMessage(ResourceUtil.getStringId("input_3_len_cvv2"));
                    return false;
                }

            } else {
                // Any other card type fails with no message shown.
                return false;
            }

        } else {

            if (BuildFlags.newCardChosen) {
                if (TextUtils.isEmpty(cardNumber)) {
                    showMessage(ResourceUtil.getStringId("banck_card_num_can_not_null"));
                    return false;
                }

                if (!Validator.isValidNumber(cardNumber)) {
                    showMessage(ResourceUtil.getStringId("input_valid_card_num"));
                    return false;
                }

                // payWay is set by choosing a card type; with none chosen yet the card is not
                // checked as a credit card. Key "02" adds the expiry date (4 characters) and CVV2
                // (3 characters) before the holder checks.
                if (payWay != null && payWay.getKey().equals("02")) {

                    if (TextUtils.isEmpty(expiredDate)) {
                        showMessage(ResourceUtil.getStringId("credit_card_deadlien_can_not_null"));
                        return false;
                    }

                    if (!Validator.hasFourChars(expiredDate)) {
                        showMessage(ResourceUtil.getStringId("input_4_len_credit_deadline"));
                        return false;
                    }

                    if (TextUtils.isEmpty(cvv2)) {
                        showMessage(ResourceUtil.getStringId("cvv2_can_not_null"));
                        return false;
                    }

                    if (!Validator.hasThreeChars(cvv2)) {
                        showMessage(ResourceUtil.getStringId("input_3_len_cvv2"));
                        return false;
                    }

                    if (!validateBindInfo()) {
                        return false;
                    }
                } else {
                    // With no card type chosen, or key "01", only the holder checks in
                    // validateBindInfo apply.
                    if (!validateBindInfo()) {
                        return false;
                    }
                }
            } else {
                // Plain mode runs the same number, credit and holder checks, reading the number
                // from bankCardEdit instead.
                if (TextUtils.isEmpty(cardNo)) {
                    showMessage(ResourceUtil.getStringId("banck_card_num_can_not_null"));
                    return false;
                }

                if (!Validator.isValidNumber(cardNo)) {
                    showMessage(ResourceUtil.getStringId("input_valid_card_num"));
                    return false;
                }

                if (payWay != null && payWay.getKey().equals("02")) {

                    if (TextUtils.isEmpty(expiredDate)) {
                        showMessage(ResourceUtil.getStringId("credit_card_deadlien_can_not_null"));
                        return false;
                    }

                    if (!Validator.hasFourChars(expiredDate)) {
                        showMessage(ResourceUtil.getStringId("input_4_len_credit_deadline"));
                        return false;
                    }

                    if (TextUtils.isEmpty(cvv2)) {
                        showMessage(ResourceUtil.getStringId("cvv2_can_not_null"));
                        return false;
                    }

                    if (!Validator.hasThreeChars(cvv2)) {
                        showMessage(ResourceUtil.getStringId("input_3_len_cvv2"));
                        return false;
                    }

                    if (!validateBindInfo()) {
                        return false;
                    }
                } else {
                    if (!validateBindInfo()) {
                        return false;
                    }
                }

            }
        }

        return true;
    }

    /**
     * Checks the holder fields only when payGuardOutput has text; otherwise it returns true.
     * Order: name present, id present, id of 18 characters, id accepted by IdCardHelper, phone
     * present, phone a valid mobile number. The first failure shows its message and returns false.
     */
    public final boolean validateBindInfo() {
        if (!TextUtils.isEmpty(payGuardOutput)) {
            if (TextUtils.isEmpty(this.holderName)) {
                showMessage(ResourceUtil.getStringId("name_can_not_null"));
                return false;
            }

            if (TextUtils.isEmpty(this.idNum)) {
                showMessage(ResourceUtil.getStringId("id_num_can_not_null"));
                return false;
            }

            if (!Validator.isEighteenLength(this.idNum)) {
                showMessage(ResourceUtil.getStringId("input_18_len_id_num"));
                return false;
            }

            if (!IdCardHelper.isValidIdCard(this.idNum)) {
                showMessage(ResourceUtil.getStringId("input_valid_id_num"));
                return false;
            }

            if (TextUtils.isEmpty(this.phone)) {
                showMessage(ResourceUtil.getStringId("phone_num_can_not_null"));
                return false;
            }

            if (!Validator.isMobileNumber(phone)) {
                showMessage(ResourceUtil.getStringId("input_valid_bank_phone_num"));
                return false;
            }
        }

        return true;
    }

    public final void initViews() {

        // Must be set before the inflaters below, which are created from this context.
        context = this;

        bindAndPayButton = (Button) findViewById(ResourceUtil.getResourceId("btn_bind_and_pay", "id"));
        // The bind-and-pay button starts disabled while the get-code button starts enabled.
        bindAndPayButton.setEnabled(false);
        reGetButton = (Button) findViewById(ResourceUtil.getResourceId("btn_re_get", "id"));
        payGuardEdit = (EditText) findViewById(ResourceUtil.getResourceId("aj_pg_et", "id"));
        reGetButton.setEnabled(true);

        creditBindLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId("ll_credit_bind_info", "id"));
        depositBindLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId("ll_deposit_bind_info", "id"));
        chosePayCardEdit = (EditText) findViewById(ResourceUtil.getResourceId("et_chose_pay_card", "id"));
        payCardDropButton = (Button) findViewById(ResourceUtil.getResourceId("btn_chose_card_drop", "id"));
        // Inflated with no parent so the list can later be handed to a PopupWindow as its content.
        payCardList = (ListView) LayoutInflater.from(context).inflate(
                ResourceUtil.getResourceId("ajrd_lv_chose_pay_chard", "layout"), null);

        cardTypeEdit = (EditText) findViewById(ResourceUtil.getResourceId("et_chose_card_type", "id"));
        cardTypeDropButton = (Button) findViewById(ResourceUtil.getResourceId("btn_chose_card_type_drop", "id"));
        cardTypeList = (ListView) LayoutInflater.from(context).inflate(
                ResourceUtil.getResourceId("ajrd_lv_chose_card_type", "layout"), null);

        bankInfoAllLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId("ll_bank_info_all3", "id"));

        needPayLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId("rl_need_pay_money", "id"));

        cvv2Layout = (RelativeLayout) findViewById(ResourceUtil.getIdId("rl_cvv2"));

        phoneLayout = (RelativeLayout) findViewById(ResourceUtil.getIdId("rl_phone_panel"));
        needBindCheck = (CheckBox) findViewById(ResourceUtil.getIdId("cb_need_bind"));
        // Widens the checkbox's left padding before it is shown.
        setCheckBoxPadding(needBindCheck);

        // need_pay_value
        needPayText = (TextView) findViewById(ResourceUtil.getIdId("tv_need_pay_value"));
        expiredDateEdit = (EditText) findViewById(ResourceUtil.getIdId("et_dead_line"));

        cvv2Edit = (EditText) findViewById(ResourceUtil.getIdId("et_cvv2_num_value"));
        nameEdit = (EditText) findViewById(ResourceUtil.getIdId("et_user_name_value"));

        idNumEdit = (EditText) findViewById(ResourceUtil.getIdId("et_identify_num_value"));
        phoneEdit = (EditText) findViewById(ResourceUtil.getIdId("et_phone_num_value"));

        verifyCodeEdit = (EditText) findViewById(ResourceUtil.getIdId("et_verify_code_value"));
        cardNoEdit = (EditText) findViewById(ResourceUtil.getIdId("et_bank_card_num_value3"));
        this.reGetButton.setText(ResourceUtil.getStringId("get_verify_code_txt"));

        scrollView = (ScrollView) findViewById(ResourceUtil.getIdId("sv_panel"));

        // The launching intent must carry extras; the order and the bound-card list are read from
        // keys KEY_ORDER and KEY_BIND_PAY_INFO.
        Bundle bundle = this.getIntent().getExtras();
        this.order = (Order) bundle.getSerializable("KEY_ORDER");
        this.bindPayInfoList = (List<CardInfo>) bundle.getSerializable("KEY_BIND_PAY_INFO");

        if (order != null) {
            LogUtil.error("mCurrentOrder:", "" + order.toString());

            // The total is shown only when it has text; bindViews may overwrite it afterwards.
            if (order.getmTotal() != null && order.getmTotal().length() > 0) {
                this.needPayText.setText(order.getmTotal());
            }
        }

        if (bindPayInfoList != null && bindPayInfoList.size() > 0) {
            for (CardInfo info : bindPayInfoList) {
                LogUtil.debug("BindPayInfo:", info.toString());
            }
        }

        // Called last, because bindViews uses the lists, layouts and fields found above.
        this.bindViews();
    }

    /**
     * Creates the pay-card popup if needed, closes it if open and sets its flags, but does not
     * show it. ShowPayCardPopupListener follows this with showAsDropDown, while
     * BindCardAdapter.onItemClick follows it with dismiss to close the dropdown.
     */
    public final void showPayCardPopup() {
        if (this.payCardPopup == null) {
            payCardPopup = new PopupWindow(payCardList, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        if (payCardPopup.isShowing()) {
            payCardPopup.dismiss();
        }

        payCardPopup.setFocusable(true);
        payCardPopup.setOutsideTouchable(true);
        payCardPopup.update();
    }

    /**
     * Adapter and item listener for the card-type dropdown. Each row shows the value of a
     * StringPair, and picking a row stores it as payWay and switches the credit and deposit
     * sections.
     */
    public class PayWayAdapter extends BaseAdapter implements OnTouchListener, OnItemClickListener {
        public Context context;
        public List<StringPair> payWayList;
        public LayoutInflater inflater;
        public ListView listView;

        public PayWayAdapter(Context context, List<StringPair> payWayList, ListView listView) {
            this.context = context;
            this.payWayList = payWayList;
            this.inflater = LayoutInflater.from(context);
            this.listView = listView;
            listView.setOnItemClickListener(this);
        }

        @Override
        public int getCount() {
            return this.payWayList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.payWayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers cannot tell rows apart by id.
            return 0;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Clears the credit and deposit container and returns false, so the touch goes on to
            // other handlers.
            bankInfoAllLayout.removeAllViews();
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StringPair payWay = this.payWayList.get(position);
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored as the view's tag instead of searching the
            // views again.
            if (convertView == null) {
                convertView = this.inflater.inflate(ResourceUtil.getLayoutId("ajrd_sp_pay_way_item"), null);
                holder = new ViewHolder();
                holder.payWayText = (TextView) convertView.findViewById(ResourceUtil.getIdId("sp_pay_way"));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // An empty or null value leaves a recycled row showing its earlier text.
            if (payWay.getValue() != null && payWay.getValue().length() > 0) {
                holder.payWayText.setText(payWay.getValue());
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StringPair payWay = this.payWayList.get(position);

            // Stored on the activity so isFormValid can read the key later.
            BankCardInfoActivity.this.payWay = payWay;

            // Puts the credit-bind and deposit sections back into bankInfoAllLayout, which
            // ShowCardTypeClickListener emptied before opening the list.
            layoutCreditAndDeposit();
            // Together with the dismiss on the next line, this closes the dropdown.
            showCardTypePopup();
            cardTypePopup.dismiss();
            cardTypeEdit.setText(payWay.getValue());

            LogUtil.error("点击了：", "" + payWay.getValue());

            // Key "01" hides the credit sections; key "02" also shows the CVV2 row; any other key
            // shows the deposit section only.
            if (payWay.getKey().equals("01")) {
                creditBindLayout.setVisibility(View.GONE);
                creditCardLayout.setVisibility(View.GONE);
                depositInfoLayout.setVisibility(View.VISIBLE);
                remainDataLayout.setVisibility(View.VISIBLE);
            } else if (payWay.getKey().equals("02")) {
                creditBindLayout.setVisibility(View.VISIBLE);
                creditCardLayout.setVisibility(View.VISIBLE);
                cvv2Layout.setVisibility(View.VISIBLE);
                depositInfoLayout.setVisibility(View.VISIBLE);
                remainDataLayout.setVisibility(View.VISIBLE);

            } else {
                creditCardLayout.setVisibility(View.GONE);
                depositInfoLayout.setVisibility(View.VISIBLE);
                remainDataLayout.setVisibility(View.VISIBLE);
            }

        }

        public class ViewHolder {
            public TextView payWayText;
        }
    }

    /**
     * Adapter and item listener for the bound-card dropdown. Types "1" and "2" render as a masked
     * card with an unbind button, and type "3" renders as the new-card row. Picking a row stores
     * selectedCard, sets the mode flags and rearranges the sections.
     */
    public class BindCardAdapter extends BaseAdapter implements OnTouchListener, OnItemClickListener {
        public Context context;
        public List<CardInfo> cardList;
        public LayoutInflater inflater;
        public ListView listView;

        public BindCardAdapter(Context context, List<CardInfo> cardList, ListView listView) {
            this.context = context;
            this.cardList = cardList;
            this.inflater = LayoutInflater.from(context);
            this.listView = listView;
            listView.setOnItemClickListener(this);
        }

        @Override
        public int getCount() {
            return this.cardList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.cardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Clears remainDataLayout and returns false so the touch continues to other handlers.
            remainDataLayout.removeAllViews();
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardInfo cardInfo = this.cardList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(ResourceUtil.getLayoutId("ajrd_sp_pay_way_item"), null);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(ResourceUtil.getIdId("sp_pay_way"));
                holder.unbindButton = (ImageButton) convertView.findViewById(ResourceUtil.getIdId("ib_unbind_card"));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (cardInfo != null) {

                String cardType = cardInfo.getCardType();

                if (cardType != null && cardType.length() > 0) {
                    // Label example for a type "2" card with bank name "B" and number
                    // "6222000011112222": "B-" + the credit-card text + "**2222". A number of four
                    // characters or fewer is appended whole.
                    final StringBuilder covertText = new StringBuilder();

                    if (cardType.equals("1") || cardType.equals("2")) {

                        if (cardInfo.getBankName() != null && cardInfo.getBankName().length() > 0) {
                            covertText.append(cardInfo.getBankName());
                            covertText.append("-");
                        }

                        if (cardType.equals("1")) {
                            covertText
                                    .append(context.getResources().getString(ResourceUtil.getStringId("str_deposit_card")));
                        } else if (cardType.equals("2")) {
                            covertText.append(context.getResources().getString(ResourceUtil.getStringId("str_credit_card")));
                        }

                        String cardNo = cardInfo.getCardNo();
                        if (cardNo != null && cardNo.length() > 4) {
                            covertText.append("**");
                            covertText.append(cardNo.substring(cardNo.length() - 4, cardNo.length()));
                        } else {
                            covertText.append(cardNo);
                        }

                        holder.titleText.setText(covertText.toString());

                        // Set for each row because recycled views may come from a type "3" row,
                        // which hides the button.
                        holder.unbindButton.setVisibility(View.VISIBLE);

                        // The confirm dialog repeats this row's label, which is why covertText is
                        // final and captured here.
                        holder.unbindButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showDialog(context.getResources().getString(ResourceUtil.getStringId("warn_prompt")),

                                        context.getResources().getString(ResourceUtil.getStringId("sure_unbind"))
                                                + covertText.toString()
                                                + context.getResources().getString(ResourceUtil.getStringId("its_bind")),
                                        new android.content.DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                new UnbindNode();

                                                ResourceUtil resUtil = ResourceUtil.getInstance();

                                                resUtil.getTitle();
                                                throw null;
                                            }
                                        }, new android.content.DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }, null);

                            }
                        });

                    } else if (cardType.equals("3")) {
                        // Rendering the new-card row also makes the bind sections and the new-card
                        // field visible on the activity.
                        holder.titleText.setText(context.getResources().getString(ResourceUtil.getStringId("str_bind_new_card")));

                        creditBindLayout.setVisibility(View.VISIBLE);
                        depositBindLayout.setVisibility(View.VISIBLE);

                        bankCard2Layout.setVisibility(View.VISIBLE);
                        remainDataLayout.setVisibility(View.VISIBLE);
                        holder.unbindButton.setVisibility(View.GONE);
                    }

                }
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CardInfo cardInfo = this.cardList.get(position);
            // Stored first, so selectedCard is set before any mode flag changes below.
            BankCardInfoActivity.this.selectedCard = cardInfo;
            StringBuilder covertText = new StringBuilder();
            String cardType = cardInfo.getCardType();
            LogUtil.debug("cardType", "" + cardType);
            // The constant-first equals also handles a null type, which falls to the new-card
            // label.
            if ("1".equals(cardType) || "2".equals(cardType)) {

                if (cardInfo.getBankName() != null && cardInfo.getBankName().length() > 0) {
                    covertText.append(cardInfo.getBankName());
                    covertText.append("-");
                }

                if (cardType.equals("1")) {
                    covertText.append(context.getResources().getString(ResourceUtil.getStringId("str_deposit_card")));
                } else if (cardType.equals("2")) {
                    covertText.append(context.getResources().getString(ResourceUtil.getStringId("str_credit_card")));
                }

                String cardNo = cardInfo.getCardNo();
                if (cardNo != null && cardNo.length() > 4) {
                    covertText.append("**");
                    covertText.append(cardNo.substring(cardNo.length() - 4, cardNo.length()));
                } else {
                    covertText.append(cardNo);
                }

                chosePayCardEdit.setText(covertText.toString());

            } else {
                chosePayCardEdit.setText(context.getResources().getString(ResourceUtil.getStringId("str_bind_new_card")));
            }

            // Together with the dismiss on the next line, this closes the dropdown.
            showPayCardPopup();
            payCardPopup.dismiss();

            // Puts the card-number, card-type and info sections back into remainDataLayout, which
            // ShowPayCardClickListener emptied.
            layoutView();

            if (cardType != null && cardType.length() > 0) {

                // Type "1" is bound-card mode with no credit fields, no phone and no bind
                // checkbox.
                if (cardType.equals("1")) {
                    creditCardLayout.setVisibility(View.GONE);
                    depositInfoLayout.setVisibility(View.VISIBLE);

                    bankCard2Layout.setVisibility(View.GONE);
                    cvv2Layout.setVisibility(View.GONE);
                    cardTypeLayout.setVisibility(View.GONE);
                    needBindCheck.setVisibility(View.GONE);

                    remainDataLayout.setVisibility(View.VISIBLE);
                    // In the debugEnabled branch this hides the credit-card and deposit-bind
                    // sections again.
                    refreshCardTypeViews();

                    BuildFlags.boundCardChosen = true;
                    BuildFlags.newCardChosen = false;

                    phoneLayout.setVisibility(View.GONE);

                } else if (cardType.equals("2")) {
                    creditCardLayout.setVisibility(View.VISIBLE);

                    bankCard2Layout.setVisibility(View.GONE);
                    depositInfoLayout.setVisibility(View.VISIBLE);
                    cvv2Layout.setVisibility(View.VISIBLE);

                    cardTypeLayout.setVisibility(View.GONE);
                    remainDataLayout.setVisibility(View.VISIBLE);
                    needBindCheck.setVisibility(View.GONE);

                    BuildFlags.boundCardChosen = true;
                    BuildFlags.newCardChosen = false;
                    phoneLayout.setVisibility(View.GONE);
                    refreshCardTypeViews();
                } else if (cardType.equals("3")) { // no bind card
                    needPayLayout.setVisibility(View.GONE);
                    chooseBankLayout.setVisibility(View.VISIBLE);

                    bankCard2Layout.setVisibility(View.VISIBLE);

                    creditCardLayout.setVisibility(View.GONE);
                    depositInfoLayout.setVisibility(View.GONE);

                    creditBindLayout.setVisibility(View.GONE);
                    cardTypeLayout.setVisibility(View.VISIBLE);
                    remainDataLayout.setVisibility(View.VISIBLE);
                    BuildFlags.boundCardChosen = false;
                    BuildFlags.newCardChosen = true;
                    needBindCheck.setVisibility(View.VISIBLE);
                    phoneLayout.setVisibility(View.VISIBLE);

                    if (ResourceUtil.initialized) {
                        BankCardInfoActivity.this.fillFromRequest();
                        cardNoEdit.setText("4380880000000007");
                    }

                    // The order total, when it has text, replaces the amount that fillFromRequest
                    // may have written.
                    if (order != null) {
                        LogUtil.error("mCurrentOrder:", "" + order.toString());

                        if (order.getmTotal() != null && order.getmTotal().length() > 0) {
                            needPayText.setText(order.getmTotal());
                        }
                    }
                }
            } else {
                // A null or empty type shows the chooser and hides the credit and deposit
                // sections; the mode flags keep their earlier values.
                chooseBankLayout.setVisibility(View.VISIBLE);
                creditCardLayout.setVisibility(View.GONE);
                depositInfoLayout.setVisibility(View.GONE);
                remainDataLayout.setVisibility(View.VISIBLE);
            }

        }

        public class ViewHolder {
            public TextView titleText;
            public ImageButton unbindButton;
        }
    }

    /**
     * Same pattern as showPayCardPopup: creates, closes and configures the card-type popup without
     * showing it.
     */
    public final void showCardTypePopup() {
        if (this.cardTypePopup == null) {
            cardTypePopup = new PopupWindow(cardTypeList, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        if (cardTypePopup.isShowing()) {
            cardTypePopup.dismiss();
        }

        cardTypePopup.setFocusable(true);
        cardTypePopup.setOutsideTouchable(true);
        cardTypePopup.update();
    }

    /**
     * Rebuilds bankInfoAllLayout with credit-bind first and deposit second. addView throws if a
     * view already has another parent, so removeAllViews first detaches any that were children
     * here.
     */
    public final void layoutCreditAndDeposit() {
        bankInfoAllLayout.removeAllViews();

        bankInfoAllLayout.addView(creditBindLayout, 0);
        bankInfoAllLayout.addView(depositInfoLayout, 1);
    }

    /**
     * Rebuilds remainDataLayout in the order card-number field, card-type row, info container;
     * bankInfoAllLayout is nested as the third child.
     */
    public final void layoutView() {
        remainDataLayout.removeAllViews();

        remainDataLayout.addView(bankCard2Layout, 0);
        remainDataLayout.addView(cardTypeLayout, 1);
        remainDataLayout.addView(bankInfoAllLayout, 2);
    }

    public class ShowCardTypeClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Empties the info container while the list is open; picking a type refills it through
            // layoutCreditAndDeposit, and until then those sections stay detached.
            bankInfoAllLayout.removeAllViews();
            showCardTypePopup();

            cardTypePopup.showAsDropDown(cardTypeEdit);

            // Scrolls by the drop button's size; a 120 by 40 button gives scrollTo(120, 90).
            scrollView.scrollTo(cardTypeDropButton.getWidth(), cardTypeDropButton.getHeight() + 50);
        }

    }

    /**
     * Shows a confirm dialog; confirming returns RESULT_OK with pay_result "cancel" and closes the
     * screen, while the other button only closes the dialog.
     */
    public final void showCancelDialog() {
        this.showDialog(getResources().getString(ResourceUtil.getStringId("warn_propt")),

                getResources().getString(ResourceUtil.getStringId("is_cancle_pay")),

                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        BankCardInfoActivity.this.finishWithResult("cancel");

                        BankCardInfoActivity.this.finish();
                    }
                }, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }, null);
    }

    public class ShowPayCardClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Empties remainDataLayout while the list is open; picking a card refills it through
            // layoutView.
            remainDataLayout.removeAllViews();
            showPayCardPopup();

            payCardPopup.showAsDropDown(chosePayCardEdit);
        }

    }

    /**
     * Sets RESULT_OK with the text under "pay_result" so the calling activity can read the
     * outcome, then finishes.
     */
    public final void finishWithResult(String reult) {
        Intent data = new Intent();
        data.putExtra("pay_result", reult);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    public final void startPay() {

        ResourceUtil resUtil = ResourceUtil.getInstance();

        resUtil.getText();
        throw null;
    }

    /**
     * Used after a bound card is picked: hides the credit-card and deposit-bind sections when
     * debugEnabled is set and shows them otherwise.
     */
    public void refreshCardTypeViews() {
        if (BuildFlags.debugEnabled) {
            creditCardLayout.setVisibility(View.GONE);
            depositBindLayout.setVisibility(View.GONE);
        } else {
            creditCardLayout.setVisibility(View.VISIBLE);
            depositBindLayout.setVisibility(View.VISIBLE);
        }

    }

    public class BackClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            showCancelDialog();
        }

    }

    public final void setCheckBoxPadding(CheckBox checkBox) {

        // Display density turns 10 dp into pixels, rounded by adding 0.5 before the int cast.
        float scale = this.getResources().getDisplayMetrics().density;

        LogUtil.debug("setCheckBoxPadding", "scale" + scale + " l：" + checkBox.getPaddingLeft() + " t:"
                + checkBox.getPaddingTop() + " r:" + checkBox.getPaddingRight() + " b:" + checkBox.getPaddingBottom());

        // At density 2.0 this adds (int) 20.5 = 20 pixels to the left padding; at 1.5 it adds 15.
        checkBox.setPadding(checkBox.getPaddingLeft() + (int) (10.0f * scale + 0.5f), checkBox.getPaddingTop(),
                checkBox.getPaddingRight(), checkBox.getPaddingBottom());
    }

    /**
     * These getters return the values stored by the last readInputs call, so they show what was on
     * screen at that moment.
     */
    private String getValidCode() {
        return validCode;
    }

    private String getPhone() {
        return phone;
    }

    private String getCardHolderName() {
        return holderName;
    }

    private CardInfo getSelectedCard() {
        return selectedCard;
    }

    private String getCardNo() {
        return cardNo;
    }

    private String getAmount() {
        return amount;
    }

    private String getCvv2() {
        return cvv2;
    }

    private String getIdNum() {
        return idNum;
    }

    private String getCardNumber() {
        return cardNumber;
    }

    private CheckBox getNeedBindCheck() {
        return needBindCheck;
    }
}
