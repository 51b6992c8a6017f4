/*
 * Base screen for the SDK's activities. It logs each lifecycle callback through LogUtil, removes
 * the window title, creates a LoadingDialog for subclasses, and plays a slide-out animation
 * whenever the screen finishes. It also offers toast and confirmation-dialog helpers. The last
 * dialog from showDialog and an AsyncTask field are kept so that onDestroy can cancel and dismiss
 * them.
 */
package cn.caldetra.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import app.ui.progress.LoadingDialog;
import cn.caldetra.sdk.resource.ResourceUtil;
import cn.caldetra.sdk.util.LogUtil;

public class BaseActivity extends Activity {

	protected ImageButton leftBackButton;

	private AsyncTask task;

	/**
	 * Holds only the most recent dialog from showDialog; each call replaces it, so onDestroy
	 * dismisses just that one.
	 */
	private AlertDialog dialog;

	protected LoadingDialog loadingDialog;

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so the transition applies to this exit, including finishes
		// called from subclasses.
		this.overridePendingTransition(ResourceUtil.getAnimId("push_right_in"),
				ResourceUtil.getAnimId("push_right_out"));
	}

	/**
	 * Resolves a string resource id to text and shows it as a short toast.
	 */
	protected void showMessage(int resId) {
		showToast(this.getString(resId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.debug("BaseActivity",
				this.getClass().getSimpleName() + " onCreate() invoked!!");
		
		super.onCreate(savedInstanceState);
		// remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Created for every screen so subclasses can use it without building their own.
		loadingDialog = new LoadingDialog(this);

		if (ResourceUtil.getInstance() != null) {
			ResourceUtil.getInstance().show(this);
			// raises a NullPointerException
			throw null;
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.debug("BaseActivity",
				this.getClass().getSimpleName() + " onDestroy() invoked!!");
		
		super.onDestroy();

		// cancel(false) lets running background work finish without interruption, and the field is
		// then cleared.
		if (task != null && !task.isCancelled()) {
			task.cancel(false);
			task = null;
		}
		
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onPause() {
		LogUtil.debug("BaseActivity",
				this.getClass().getSimpleName() + " onPause() invoked!!");
		
		super.onPause();
	}

	@Override
	protected void onRestart() {
		LogUtil.debug("BaseActivity",
				this.getClass().getSimpleName() + " onRestart() invoked!!");
		
		super.onRestart();
	}

	@Override
	protected void onResume() {
		LogUtil.debug("BaseActivity",
				this.getClass().getSimpleName() + " onResume() invoked!!");
		
		super.onResume();
	}

	@Override
	protected void onStart() {
		LogUtil.debug("BaseActivity",
				this.getClass().getSimpleName() + " onStart() invoked!!");
		
		super.onStart();
	}

	@Override
	protected void onStop() {
		LogUtil.debug("BaseActivity",
				this.getClass().getSimpleName() + " onStop() invoked!!");
		
		super.onStop();
	}

	/**
	 * Looks the toolbar button up in the current content view, so subclasses must call this after
	 * setContentView.
	 */
	public void setLeftBackButtonListener(View.OnClickListener listener) {
		leftBackButton = (ImageButton) this.findViewById(ResourceUtil
				.getIdId("ylt_toolbar_left_btn"));
		leftBackButton.setOnClickListener(listener);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示确认对话框
	 * 
	 * @param title 标题
	 * @param msg 内容
	 * @param posListener 确定按钮监听
	 * @param negListener 取消按钮监听
	 * @param dismissListener 关闭监听，可为 null
	 * @return 显示的对话框
	 */
	protected AlertDialog showDialog(String title, String msg,
			DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener,
			DialogInterface.OnDismissListener dismissListener) {
		// show() displays the dialog at once; the dismiss listener, when one is given, is attached
		// afterwards.
		dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, posListener)
				.setNegativeButton(android.R.string.cancel, negListener).show();

		if (dismissListener != null) {
			this.dialog.setOnDismissListener(dismissListener);
		}

		return this.dialog;
	}
}
