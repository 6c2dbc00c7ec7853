/*
 * Advances the RegisterEmailActivity code-request countdown by one second on each call. It writes
 * the remaining seconds onto getVeriCodeBtn and reposts itself on the activity's handler. When the
 * count reaches zero, it stops and resets the button instead.
 */
package com.obbedor.wise.seller.activity.register;

import com.obbedor.wise.seller.R;

class EmailCountdown implements Runnable {
		final RegisterEmailActivity activity;
		EmailCountdown(RegisterEmailActivity a){
			activity = a;
		}
		public void run()
		{
			activity.countdown--;
			// At zero the button gets back its idle label, background and enabled state, and
			// countdown returns to 60 so the next run starts fresh.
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
