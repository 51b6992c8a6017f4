/*
 * Shows the account's recharge history in a pull-to-refresh list, fetched one page at a time.
 * initViews binds rechargeHistory to the adapter and takes the latest account's session id as
 * userId. loadData asks for the orders after the last loaded order number, and appendRecords
 * parses each reply into LoginInfo rows. Pull-down refresh clears the list and reloads from the
 * start; pull-up load-more fetches the next page.
 */
package com.galdarex.activity;

import android.view.View;
import android.widget.ImageView;

import com.galdarex.u9sdk.R;
import com.galdarex.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.RequestParams;
import app.net.adapter.RechargeHistoryAdapter;
import app.config.LoginInfo;
import app.sdk.platform.AccountCache;
import app.sdk.platform.IntentHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值历史记录
 */
public class PayRecordActivity extends BaseActivity implements
		PullRefreshListView.OnRefreshListener {

	// 历史记录 list
	public List<LoginInfo> rechargeHistory = new ArrayList<LoginInfo>();

	/**
	 * The adapter holds the same list object that appendRecords fills, so notifyDataSetChanged is
	 * enough to redraw it.
	 */
	public RechargeHistoryAdapter recordAdapter;

	public PullRefreshListView mPullRefreshListView;

	public String userId;

	@Override
	public int getLayoutId() {

		return R.layout.u9gc_recharge_history;
	}

	@Override
	public void initViews() {

		((ImageView) findViewById(R.id.iv_title_text))
				.setImageResource(R.drawable.u9gc_ic_img_title_text_recharge_history);

		// userId holds the session id, which buildOrderListRequest receives.
		userId = AccountCache.getLatestAccount().sessionId;
		
		recordAdapter = new RechargeHistoryAdapter(this, rechargeHistory);
		mPullRefreshListView = (PullRefreshListView) findViewById(R.id.lv_record);
		mPullRefreshListView.setPullRefreshListViewListener(this);
		mPullRefreshListView.setPullLoadEnable(true);
		mPullRefreshListView.setAdapter(recordAdapter);

	}

	@Override
	public int[] getClickIds() {
		return new int[] { R.id.tv_title_back };
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId ==  R.id.tv_title_back) {
			goBack();
		}
	}

	/**
	 * 跳转至充值列表
	 */
	@Override
	public void goBack() {
		// Back opens the recharge list screen instead of finishing.
		IntentHelper.startActivity(this, PayListActivity.class);
	}

	@Override
	public void loadData() {
		// 以最后一条记录的订单号作为分页起点
		final String lastOrderSn = rechargeHistory.isEmpty() ? "" : rechargeHistory
				.get(rechargeHistory.size() - 1).orderSn;

		HttpHelper.Callback hcLogin = new HttpHelper.Callback() {
			@Override
			public void onSuccess(RequestParams params, final JSONArray m) {
				PayRecordActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A page that no longer follows the list's last record (a refresh
						// cleared it meanwhile) is dropped.
						String last = rechargeHistory.isEmpty() ? "" : rechargeHistory
								.get(rechargeHistory.size() - 1).orderSn;
						// Example: a load-more is sent after order A, then a refresh empties the
						// list. If the old reply arrives while the list is still empty, last is ""
						// and not "A", so that page is dropped.
						if (last.equals(lastOrderSn)) {
							appendRecords(m);
						}
					}
				});
			}

			@Override
			public void onComplete(String result) {
				// A failed load ends its loading state, so the footer can be pulled again.
				PayRecordActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPullRefreshListView.stopLoadMore();
					}
				});
			}
		};

		doHttpRequest(ApiClient.buildOrderListRequest(userId, lastOrderSn),
				hcLogin);
	}

	/**
	 * 追加充值历史记录
	 * 
	 * @param data
	 *            {type=JSONArray}
	 */
	public final void appendRecords(JSONArray data) {
		int loadSum = data.length();
		for (int i = 0; i < loadSum; i++) {
			JSONObject jo = data.optJSONObject(i);
			LoginInfo lo = new LoginInfo();
			lo.orderSn = jo.optString("order_sn");
			lo.amount = jo.optString("amount");
			lo.status = jo.optString("status");
			lo.payTime = jo.optString("pay_time");
			rechargeHistory.add(lo);
		}
		recordAdapter.notifyDataSetChanged();
		// A page of fewer than five rows is taken as the end of the list: a page of 3 turns
		// load-more off, and a page of 5 keeps it on.
		mPullRefreshListView.setPullLoadEnable((loadSum < 5) ? false : true);
		mPullRefreshListView.stopLoadMore();
		// Both loading states are stopped because this one method finishes both a refresh and a
		// load-more.
		mPullRefreshListView.stopHeaderRefresh();
	}

	@Override
	public void onRefresh() {
		 // Clearing before loadData makes the start point the empty string, so the request begins
		 // from the first page.
		 rechargeHistory.clear();
	     recordAdapter.notifyDataSetChanged();
		loadData();
	}

	@Override
	public void onLoadMore() {
		  // Load-more uses the current last order number as the start of the next page.
		  loadData();
	}

}
