/*
 * Runs a 60-second resend countdown on a TextView by reposting itself once a second; each run
 * disables the view and shows the count, and the run that finds zero re-enables it.
 */
package app.sdk.platform;

import android.widget.TextView;

public class CaptchaCountdown implements Runnable {
    public TextView textView;
    public int remainingSeconds;

    public CaptchaCountdown(TextView textView) {
        this.textView = textView;
    }

    public void cancel() {
        textView.removeCallbacks(this);
    }

    public void start() {
        remainingSeconds = 60;
        // Removing any pending run first keeps a second start from running two chains that each
        // decrement the count.
        textView.removeCallbacks(this);
        textView.post(this);
    }

    @Override
    public void run() {
        if (remainingSeconds <= 0) {
            textView.setText("获取验证码");
            textView.setEnabled(true);
        } else {
            textView.setEnabled(false);
            textView.postDelayed(this, 1000);
            String text = "稍候(" + remainingSeconds + ")";
            textView.setText(text);
            --remainingSeconds;
        }
    }
}
