/*
 * Gives BaseActivity the unbind-phone layout and sets up no views of its own.
 */
package com.galdarex.activity;

import com.galdarex.u9sdk.R;

public class UnBindPhoneActivity extends BaseActivity {



	@Override
	public int getLayoutId() {
		return R.layout.u9gc_unbind_phone;
	}

	@Override
	public void initViews() {
		
	}
}
