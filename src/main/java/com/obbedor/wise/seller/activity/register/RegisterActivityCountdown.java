/*
 * Runs a one-second tick of RegisterActivity's code-request countdown on waitTime, reposting
 * itself through handler until the count reaches zero.
 */
package com.obbedor.wise.seller.activity.register;

import com.obbedor.wise.seller.R;

class RegisterActivityCountdown implements Runnable {
			final RegisterActivity activity;
			RegisterActivityCountdown(RegisterActivity a){
				activity = a;
			}
			public void run()
			{
				activity.waitTime--;
				if (activity.waitTime==0)
				{
					activity.get_veri_code_btn.setText("获取验证码");
					activity.waitTime = 60;
					activity.handler.removeCallbacks(activity.runnable);
					activity.get_veri_code_btn.setBackgroundResource(R.drawable.blue_rounded);
					activity.get_veri_code_btn.setEnabled(true);
					// Also re-enables the phone field, so the number can be edited again once the
					// wait ends.
					activity.phoneNum.setEnabled(true);
				} else {
					activity.get_veri_code_btn.setText(activity.waitTime+" 秒");
					activity.handler.postDelayed(this, 1000);
				}	
			}
		}
