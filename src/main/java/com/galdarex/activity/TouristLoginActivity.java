/*
 * Shows the guest-login notice with a confirm button that counts down and closes the activity when
 * it reaches zero. initViews posts countdownTask on the button, the task reposts itself every
 * second, and cancelTimer removes it. Tapping confirm closes at once; back opens the login screen.
 */
package com.galdarex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

import app.sdk.platform.IntentHelper;

/**
 * 快速访问登录页面
 */
public class TouristLoginActivity extends BaseActivity {

	
	/**
	 * 提示时长
	 */
	public TextView countdownText;

	@Override
	public int getLayoutId() {
		return R.layout.u9gc_quick_visit_in;
	}

	@Override
	public void initViews() {
		//设置标题
		((ImageView) findViewById(R.id.iv_title_text)).setImageResource(R.drawable.u9gc_ic_img_title_text_guest_login);
		// 计时器图标文字
		countdownText = (TextView) findViewById(R.id.tv_sure);
		// 执行计时任务保持计时状态
		countdownText.post(countdownTask);
	}

	@Override
	public int[] getClickIds() {
		return new int[]{R.id.tv_title_back,R.id.tv_sure};
	}

	@Override
	public void onViewClicked(View view, int viewId) {
		if (R.id.tv_sure == viewId ) {
			closeActivity();
		}else if(R.id.tv_title_back == viewId){
			IntentHelper.startActivity(this, LoginActivity.class);
		}
	}
	
	/**
	 * 关闭当前界面
	 */
	public final void closeActivity() {
		finish();
	}
	// 计时请求
	public Runnable countdownTask = new Runnable() {
		// Starting at 6, the button shows 6 down to 1, one value each second, and the seventh run
		// closes the activity.
		public int timer = 6;
		@Override
		public void run() {
			if (timer <= 0) {
				closeActivity();
			} else {
				// Reposts before counting down, so the task keeps running until timer reaches
				// zero.
				countdownText.postDelayed(countdownTask, 1000L);
				countdownText.setText( "我知道了（" + timer + "）");
				timer--;
			}
		}
	};
	
	@Override
	public void cancelTimer() {
	    countdownText.removeCallbacks(countdownTask);
	    }
}
