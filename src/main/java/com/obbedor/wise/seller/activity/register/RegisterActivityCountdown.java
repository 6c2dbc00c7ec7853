package com.obbedor.wise.seller.activity.register;

import com.obbedor.wise.seller.R;

/**
 * Ticks once a second, so the first tick shows 59. At 0 it re-enables the button and phone field
 * and resets the counter to 60.
 */
class RegisterActivityCountdown implements Runnable {
			final RegisterActivity activity;
			RegisterActivityCountdown(RegisterActivity a){
				activity = a;
			}
			public void run()
			{
				activity.countdownSeconds--;
				if (activity.countdownSeconds==0)
				{
					activity.veriCodeButton.setText("获取验证码");
					activity.countdownSeconds = 60;
					activity.handler.removeCallbacks(activity.countdownTask);
					activity.veriCodeButton.setBackgroundResource(R.drawable.blue_rounded);
					activity.veriCodeButton.setEnabled(true);
					activity.phoneEdit.setEnabled(true);
				} else {
					activity.veriCodeButton.setText(activity.countdownSeconds+" 秒");
					activity.handler.postDelayed(this, 1000);
				}	
			}
		}
