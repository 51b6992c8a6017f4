/*
 * Collects a game recharge card's number, password and amount for an order, and checks them before
 * payment. onCreate sets the layout and reads the Order and the card list from the launching
 * Intent's extras. It then fills the spinner and binds the pay, clear and toolbar back buttons.
 * The spinner adapter and the clear button share selectedGame, which submitRecharge reads. Leaving
 * through the back key or the toolbar asks for confirmation and, if confirmed, returns "cancel"
 * under "pay_result" to the caller.
 */
package cn.caldetra.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import cn.caldetra.sdk.model.Order;
import cn.caldetra.sdk.resource.ResourceUtil;
import cn.caldetra.ui.base.BaseActivity;

import app.model.payment.GameCard;
import app.model.payment.GameCardListResponse;
import app.model.payment.GetRechargeCardNode;
import app.model.payment.RechargeRequest;

/**
 * 游戏卡充值界面
 */
public class GameRechargeCardActivity extends BaseActivity {

	/**
	 * 游戏卡名称选择下拉框
	 */
	private Spinner gameSpinner;
	/**
	 * 充值面额编辑
	 */
	private EditText cardValueEdit;

	/**
	 * 下拉按钮
	 */
	private ImageButton dropdownButton;

	/**
	 * 卡号编辑
	 */
	private EditText cardNumEdit;

	/**
	 * 卡密编辑
	 */
	private EditText cardPwdEdit;

	/**
	 * 支付按钮
	 */
	private Button rechargeButton;

	/**
	 * Read from the "KEY_ORDER" extra; its total is what the typed amount must match before
	 * payment.
	 */
	private Order order;

	/**
	 * Cards from the "KEY_GAME_LIST" response; left null when the extra or its content is missing.
	 */
	private GameCard[] gameCards;
	/**
	 * Null until the spinner reports its first selection; the adapter and the clear button both
	 * test it before submitting.
	 */
	private GameCard selectedGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(ResourceUtil
				.getLayoutId("ajrd_activity_game_recharge_card"));

		// initViews must run first, because bindListeners uses the buttons it looks up and the
		// toolbar lookup needs the layout set above.
		initViews();

		bindListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Shows the confirmation but still hands the key on to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showCancelDialog();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		gameSpinner = (Spinner) this.findViewById(ResourceUtil
				.getIdId("sp_game_name"));
		cardValueEdit = (EditText) this.findViewById(ResourceUtil
				.getIdId("et_card_value"));
		dropdownButton = (ImageButton) this.findViewById(ResourceUtil
				.getIdId("ib_xiala"));
		cardNumEdit = (EditText) this.findViewById(ResourceUtil
				.getIdId("et_card_num"));
		cardPwdEdit = (EditText) this.findViewById(ResourceUtil
				.getIdId("et_card_pwd"));
		rechargeButton = (Button) this.findViewById(ResourceUtil
				.getIdId("btn_recharge"));

		Bundle data = this.getIntent().getExtras();

		// Without extras, order and gameCards stay null and the spinner gets no adapter.
		if (data != null) {
			order = (Order) data.getSerializable("KEY_ORDER");

			GameCardListResponse gameListRes = (GameCardListResponse) data
					.getSerializable("KEY_GAME_LIST");

			if (gameListRes != null) {
				gameCards = gameListRes.getContent();
				// An empty or missing list leaves the spinner without an adapter, so no selection
				// is ever reported and selectedGame stays null.
				if (gameCards != null && gameCards.length > 0) {
					gameSpinner.setAdapter(new GameSpinnerAdapter(this,
							gameSpinner, gameCards));
				}
			}
		}

		/**
		 * 测试码赋值
		 */
		if (ResourceUtil.DEBUG_AND_FAKE_DATA) {
			cardNumEdit.setText("YOUR_TEST_CARD_NUMBER");
			cardPwdEdit.setText("YOUR_TEST_CARD_PASSWORD");
		}

	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		this.rechargeButton.setOnClickListener(new RechargeClickListener());
		this.setLeftBackButtonListener(new BackClickListener());
		dropdownButton.setOnClickListener(new ClearClickListener());
	}

	/**
	 * Supplies the spinner rows and, because the constructor registers it as the spinner's
	 * selection listener, also tracks which card is chosen.
	 */
	private class GameSpinnerAdapter extends BaseAdapter implements
			AdapterView.OnItemSelectedListener {

		private Context context;
		private Spinner spinner;
		private GameCard[] items;

		public GameSpinnerAdapter(Context context, Spinner spinner,
				GameCard[] items) {
			this.context = context;
			this.spinner = spinner;
			this.items = items;

			spinner.setOnItemSelectedListener(this);
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			GameCard item = (GameCard) getItem(position);
			// selectedGame is the card that submitRecharge reads. The first call is the spinner's
			// own initial selection, not the user's, so it submits nothing.
			boolean initial = selectedGame == null;
			selectedGame = item;
			if (!initial) {
				submitRecharge();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

		@Override
		public int getCount() {
			// Non-null here because the activity only builds the adapter for a non-empty array.
			return items.length;
		}

		@Override
		public Object getItem(int pos) {
			return items[pos];
		}

		@Override
		public long getItemId(int pos) {
			// Every row reports id 0, so positions, not ids, identify cards.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GameCard record = items[position];

			ViewHolder holder;

			View view = convertView;
			// A row is inflated only when there is none to reuse; its TextView is cached in a
			// ViewHolder kept as the view's tag, so recycled rows skip the lookup.
			if (view == null) {
				holder = new ViewHolder();

				view = LayoutInflater.from(context).inflate(
						ResourceUtil.getLayoutId("ajrd_sp_game_card_item"),
						null);
				holder.nameView = (TextView) view.findViewById(ResourceUtil
						.getIdId("tv_game_name"));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			if (record != null) {
				// A card with an empty name clears the name a recycled row showed before.
				if (record.getName() != null && record.getName().length() > 0) {
					holder.nameView.setText(record.getName());
				} else {
					holder.nameView.setText("");
				}

				// Only the selected card's row sets the amount field, not every row the dropdown
				// draws. "1" enables it, "0" disables it, and any other value leaves it unchanged.
				if (position == spinner.getSelectedItemPosition()) {
					if (record.getParFlag().equals("1")) {
						cardValueEdit.setEnabled(true);
					} else if (record.getParFlag().equals("0")) {
						cardValueEdit.setEnabled(false);
					}
				}
			}

			return view;
		}

		private class ViewHolder {
			public TextView nameView;
		}

	}

	private class RechargeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Checks run in this order: amount, card number, password, then amount against the
			// order; the first failure shows its message and stops.
			String cardValue = cardValueEdit.getText().toString();

			if (TextUtils.isEmpty(cardValue)) {
				GameRechargeCardActivity.this
						.showMessage(ResourceUtil.getStringId("input_or_select_money"));
				return;
			}
			
			String cardNum = cardNumEdit.getText().toString();
			String cardPwd = cardPwdEdit.getText().toString();

			if (TextUtils.isEmpty(cardNum)) {
				GameRechargeCardActivity.this
						.showMessage(ResourceUtil.getStringId("recharge_card_num_can_not_null"));
				return;
			}
			
			if (TextUtils.isEmpty(cardPwd)) {
				GameRechargeCardActivity.this
						.showMessage(ResourceUtil.getStringId("recharge_card_pwd_can_not_null"));
				return;
			}
			
			// The comparison is on the text, so an order total of "10" does not match an entry of
			// "10.00".
			if( !order.getmTotal().equals(cardValue)) {
				GameRechargeCardActivity.this
				.showMessage(ResourceUtil.getStringId("order_amount_and_recharge_amount_not_same"));
				return;
			}

			try {
				new GetRechargeCardNode();
				ResourceUtil.getInstance().getTitle();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// raises a NullPointerException
			throw null;
		}
	}

	/**
	 * 清除text
	 * 
	 */
	private class ClearClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clearing the amount also triggers a new submission for the current card, once one
			// is selected.
			cardValueEdit.setText("");
			if (selectedGame != null) {
				submitRecharge();
			}
		}
	}

	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Same confirmation as the back key.
			showCancelDialog();
		}

	}

	/**
	 * Confirming returns "cancel" to the caller and closes the screen; declining only dismisses
	 * the dialog. No dismiss listener is attached.
	 */
	protected void showCancelDialog() {
		this.showDialog(
				this.getResources().getString(
						ResourceUtil.getStringId("warn_propt")),
				this.getResources().getString(
						ResourceUtil.getStringId("is_cancle_pay")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishWithResult("cancel");
						finish();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, null);
	}

	/**
	 * The result code is RESULT_OK in every case; the outcome travels as the "pay_result" string,
	 * for example "cancel" from showCancelDialog.
	 */
	protected void finishWithResult(String value) {
		Intent resultIntent = new Intent();

		resultIntent.putExtra("pay_result", value);
		this.setResult(RESULT_OK, resultIntent);

		finish();

	}

	/**
	 * This expects selectedGame to be set; its callers submit only once a card is selected.
	 */
	private void submitRecharge() {
		RechargeRequest request = new RechargeRequest();
		// Uses the chosen card's id as the request id.
		request.setId(selectedGame.getId());
		ResourceUtil.getInstance().getMessage();
		// raises a NullPointerException
		throw null;
	}

}
