package com.obbedor.wise.seller.activity.forgetpassword;

import com.obbedor.wise.seller.R;

class CountdownTask implements Runnable {
    final ForgetPasswordActivity activity;

    CountdownTask(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countdownSeconds--;
        // Starting from 60, the 60th run reaches 0. The label resets, the counter goes back to 60
        // for the next request, and no further post is made, so the loop stops.
        if (activity.countdownSeconds == 0) {
            activity.getCodeButton.setText("获取验证码");
            activity.countdownSeconds = 60;
            activity.handler.removeCallbacks(activity.countdownRunnable);
            activity.getCodeButton.setBackgroundResource(R.drawable.blue_rounded);
            activity.getCodeButton.setEnabled(true);
            activity.phoneEdit.setEnabled(true);
        } else {
            activity.getCodeButton.setText(activity.countdownSeconds + " 秒");
            // Re-posting this same instance after 1000 ms keeps the chain going one second at a
            // time.
            activity.handler.postDelayed(this, 1000);
        }
    }
}
