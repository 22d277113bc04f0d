/*
 * Runs a 60-second resend countdown on a verification-code TextView. startTimimg disables clicks
 * and starts a thread that sleeps one second, 60 times, and sends sendDxmHandler the remaining
 * seconds from 59 down to 0. The handler shows grey "N秒后重新发送" text on a grey background. The
 * message carrying 0 restores the white text, the bg_verify_get background, normalText and
 * clickability.
 */
package com.ixtalix.activity.view.common;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.App;

/**
 * 功能：验证码获取控制
 */
public class VerifyGetUtil {
    private TextView tvVerifyGet;
    private String normalText = "发送验证码";

    /**
     * A null normalText keeps the default "发送验证码".
     */
    public VerifyGetUtil(TextView tvVerifyGet, String normalText) {
        this.tvVerifyGet = tvVerifyGet;
        if (normalText != null) {
            this.normalText = normalText;
        }
    }

    public void startTimimg() {
        tvVerifyGet.setClickable(false);
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < 60; i++) {
                    try {
                        // An interrupted sleep is swallowed, so that tick simply comes early.
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                    }
                    Message mg = new Message();
                    // The first message, sent after one second, carries 59; the sixtieth, sent
                    // after about sixty seconds, carries 0.
                    mg.arg1 = 59 - i;
                    sendDxmHandler.sendMessage(mg);
                }
            }
        }.start();
    }

    /**
     * Created without a Looper argument, it handles messages on the thread that constructs this
     * object, which must be the UI thread for it to update the view.
     */
    Handler sendDxmHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            tvVerifyGet.setTextColor(App
                    .getContext().getResources()
                    .getColor(R.color.grey6));
            tvVerifyGet.setBackground(App
                    .getContext().getResources()
                    .getDrawable(R.drawable.corner_radius5_greyc));
            tvVerifyGet.setText(msg.arg1
                    + "秒后重新发送");
            if (msg.arg1 == 0) {
                tvVerifyGet.setTextColor(App
                        .getContext().getResources()
                        .getColor(R.color.white));
                tvVerifyGet.setBackground(App
                        .getContext().getResources()
                        .getDrawable(R.drawable.bg_verify_get));
                tvVerifyGet.setText(normalText);
                tvVerifyGet.setClickable(true);

            }
            super.handleMessage(msg);
        }

    };
}
