/*
 * Shows the SDK's dialogs: a single loading spinner held in a static field that the user cannot
 * cancel, and a confirm/cancel alert. Calls to showLoading and dismissLoading must be paired;
 * dismissLoading clears the field, so the next showLoading creates a dialog for its own context.
 */
package app.sdk.platform;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

public class DialogHelper {

    public static Dialog loadingDialog;

    public static void showLoading(Context context) {
        // A dialog left over from an earlier call is reused and keeps the context it was created
        // with; only its content view is rebuilt.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context, R.style.U9LoadingStyle);
        }
        // Back presses and outside taps cannot close it, so it stays until dismissLoading is
        // called.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.u9gc_loading, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        ImageView ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        TextView tvLoading = (TextView) view.findViewById(R.id.tv_loading);
        ivLoading.startAnimation(AnimationUtils.loadAnimation(context, R.anim.u9gc_loading));
        tvLoading.setText("加载中...");
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        loadingDialog.show();
    }

    public static void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    public static void showAlertDialog(Context context, String msg, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.u9gc_dg_alert);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            // Removes the default dialog window background behind the inflated layout.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the sure button reaches the caller's listener, which runs before the dialog
                // closes; the cancel button just dismisses.
                if (R.id.tv_sure == view.getId()) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        };
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message);
        tvMessage.setText(msg);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.tv_sure).setOnClickListener(onClickListener);
        dialog.show();
    }
}
