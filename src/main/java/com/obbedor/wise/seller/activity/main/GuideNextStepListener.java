/*
 * Moves the first-run tip overlay on the main screen forward one step per click, using tipStep and
 * tipTotalSteps held by MainActivity. On a first login it records an event for the step being
 * left. On the last step it then hides the overlay and marks the tips as read. On any other step
 * it moves to the next step, relabels the button and may swap the background image.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.DateUtils;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;

import java.util.Date;

import org.json.JSONException;

class GuideNextStepListener implements View.OnClickListener {
    final MainActivity activity;
    GuideNextStepListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            // Steps 1, 2 and 3 record codes 1001, 1002 and 1032. inPageTime is reset after steps 1
            // and 2, so each record starts where the previous one ended. A JSONException is
            // printed and the step still advances.
            if(LoginSession.getInstance().isFirstLogin()){
                if(1 == activity.tipStep){
                    activity.commonBusiness.saveBuriedPointRecord(1001, activity.inPageTime, DateUtils.formatDate(new Date()), AppCommonHelper.getGuideStepDescription(1001));
                    activity.inPageTime = DateUtils.formatDate(new Date());
                }else if(2 == activity.tipStep){
                    activity.commonBusiness.saveBuriedPointRecord(1002, activity.inPageTime, DateUtils.formatDate(new Date()), AppCommonHelper.getGuideStepDescription(1002));
                    activity.inPageTime = DateUtils.formatDate(new Date());
                }else if(3 == activity.tipStep){
                    activity.commonBusiness.saveBuriedPointRecord(1032,  activity.inPageTime, DateUtils.formatDate(new Date()), AppCommonHelper.getGuideStepDescription(1032));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With 3 total steps, a click at step 3 hides the overlay and saves the tips as read.
        if(activity.tipStep == activity.tipTotalSteps){
            activity.findViewById(R.id.tip).setVisibility(View.GONE);
            AndroidUtil.saveAlreadyReadTip();
        }else{
            // The step is incremented before labelling, so going from 2 to 3 of 3 shows the finish
            // label with (3/3); any earlier step shows the next-step label.
            activity.tipStep ++;
            if(activity.tipStep == activity.tipTotalSteps)
                activity.tipNextButton.setText("结束("+activity.tipStep+"/"+activity.tipTotalSteps+")");
            else
                activity.tipNextButton.setText("下一步("+activity.tipStep+"/"+activity.tipTotalSteps+")");
            if(activity.tipStep == 2){
                activity.findViewById(R.id.tip).setBackgroundResource(R.drawable.tip2);
            }else if(activity.tipStep == 3){
                // Step 3 changes the background only when the product type is 2; otherwise the
                // step-2 image stays.
                if(2 == AppCommonHelper.getProductType())
                    activity.findViewById(R.id.tip).setBackgroundResource(R.drawable.free_tip);
            }
        }
    }
}
