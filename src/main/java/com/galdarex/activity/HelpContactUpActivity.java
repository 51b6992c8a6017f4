/*
 * Displays a static contact layout; initView has nothing to set up.
 */
package com.galdarex.activity;

import com.galdarex.u9sdk.R;

public class HelpContactUpActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.u9gc_help_contact_up;
    }

    @Override
    public void initView() {

    }
}
