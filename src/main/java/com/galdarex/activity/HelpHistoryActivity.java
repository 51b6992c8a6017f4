/*
 * Help history screen with only a back action: it hides the title's history icon and overrides
 * onClick directly, so the back control calls onBackPressed. Loading and the pull-to-refresh
 * callbacks have empty bodies.
 */
package com.galdarex.activity;

import android.view.View;

import com.galdarex.u9sdk.R;
import com.galdarex.view.PullRefreshListView;

public class HelpHistoryActivity extends BaseActivity implements PullRefreshListView.OnRefreshListener{
	@Override
	public int getLayoutId() {
		return R.layout.u9gc_help_history;
	}

	@Override
	public void initView() {
		findViewById(R.id.iv_title_history).setVisibility(View.GONE);
	}
	
	@Override
	public int[] getClickIds() {
		return new int[] { R.id.tv_title_back };
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (R.id.tv_title_back == i) {
			onBackPressed();
		} 
	}
	
	@Override
	public void loadData(){
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onRefresh() {
		
	}
}
