package com.obbedor.wise.seller.activity.register;

import com.obbedor.wise.seller.R;

/**
 * Once-a-second tick that shows "59 秒" first. At 0 it restores the button and resets the counter
 * to 60 for the next request.
 */
class PhoneCountdown implements Runnable {
	final RegisterPhoneActivity activity;
	PhoneCountdown(RegisterPhoneActivity a){
		activity = a;
	}
	public void run()
	{
		activity.countdownSeconds--;
		if (activity.countdownSeconds==0)
		{
			activity.codeButton.setText("获取验证码");
			activity.codeButton.setBackgroundResource(R.drawable.blue_rounded);
			activity.countdownSeconds = 60;
			activity.handler.removeCallbacks(activity.countdownRunnable);
			activity.codeButton.setEnabled(true);
		} else {
			activity.codeButton.setText(activity.countdownSeconds+" 秒");
			activity.handler.postDelayed(this, 1000);
		}
	}
}
