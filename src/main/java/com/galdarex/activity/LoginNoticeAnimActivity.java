/*
 * Supplies only its layout resource; initViews binds nothing, so the screen is the layout alone.
 */
package com.galdarex.activity;

import com.galdarex.u9sdk.R;

public class LoginNoticeAnimActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.u9gc_loginnotice_in_animation;
    }

    @Override
    public void initViews() {

    }

}
