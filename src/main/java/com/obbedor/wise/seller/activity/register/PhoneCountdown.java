/*
 * Same one-second countdown tick for RegisterPhoneActivity, driving getVeriCodeBtn from its
 * countdown field and its handler.
 */
package com.obbedor.wise.seller.activity.register;

import com.obbedor.wise.seller.R;

class PhoneCountdown implements Runnable {
	final RegisterPhoneActivity activity;
	PhoneCountdown(RegisterPhoneActivity a){
		activity = a;
	}
	public void run()
	{
		// Example: starting from 60, the first tick shows "59 秒". The sixtieth tick reaches 0,
		// which resets the button and sets the count back to 60.
		activity.countdown--;
		if (activity.countdown==0)
		{
			activity.getVeriCodeBtn.setText("获取验证码");
			activity.getVeriCodeBtn.setBackgroundResource(R.drawable.blue_rounded);
			activity.countdown = 60;
			activity.handler.removeCallbacks(activity.countdownTask);
			activity.getVeriCodeBtn.setEnabled(true);
		} else {
			activity.getVeriCodeBtn.setText(activity.countdown+" 秒");
			activity.handler.postDelayed(this, 1000);
		}
	}
}
