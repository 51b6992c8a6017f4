/*
 * Shows a choice of problem categories alongside contact details. The QQ and phone text come from
 * the "qq" and "phone" extras of the launching intent; clicks on the listed ids are passed
 * unchanged to BaseActivity.
 */
package com.galdarex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

/**
 * 选择联系
 * 
 */
public class HelpContactChoiceActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
	return R.layout.u9gc_help_contact_choice;
    }

    @Override
    public int[] getClickIds() {
	return new int[] { R.id.tv_title_back, R.id.tv_game_problem, R.id.tv_pay_problem, R.id.tv_bug_problem };
    }

    @Override
    public void initView() {
	((ImageView) findViewById(R.id.iv_title_text)).setImageResource(R.drawable.u9gc_ic_img_title_text_cs_question_choice);
	((TextView) findViewById(R.id.tv_qq)).setText(getIntent().getStringExtra("qq"));
	((TextView) findViewById(R.id.tv_phone)).setText(getIntent().getStringExtra("phone"));
    }

    @Override
    public void handleClick(View v, int id) {
	super.handleClick(v, id);
    }

}
