package com.obbedor.wise.seller.activity.register;

import com.obbedor.wise.seller.R;

class EmailCountdown implements Runnable {
		final RegisterEmailActivity activity;
		EmailCountdown(RegisterEmailActivity a){
			activity = a;
		}
		/**
		 * Same once-a-second countdown, driving getCodeButton. At 0 it re-enables the button and
		 * resets the counter to 60.
		 */
		public void run()
		{
			activity.countdownSeconds--;
			if (activity.countdownSeconds==0)
			{
				activity.getCodeButton.setText("获取验证码");
				activity.getCodeButton.setBackgroundResource(R.drawable.blue_rounded);
				activity.countdownSeconds = 60;
				activity.handler.removeCallbacks(activity.countdownTask);
				activity.getCodeButton.setEnabled(true);
			} else {
				activity.getCodeButton.setText(activity.countdownSeconds+" 秒");
				activity.handler.postDelayed(this, 1000);
			}
		}
	}
