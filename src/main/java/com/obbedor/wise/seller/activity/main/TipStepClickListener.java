/*
 * Steps a multi-page tip overlay on each tap, using tipCurrentStep and tipTotalSteps kept on the
 * activity. Before the last step it advances the counter, relabels the button and may swap the
 * background. On the final tap it hides the overlay, saves value under the user id plus
 * "LoginTime", and calls setImmersion.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;
import android.widget.Button;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;

class TipStepClickListener implements View.OnClickListener {
    final MainWithFragmentsActivity activity;
    final View view;
    final int value;
    final Button nextButton;

    TipStepClickListener(MainWithFragmentsActivity activity, View view, int value, Button nextButton) {
        this.activity = activity;
        this.view = view;
        this.value = value;
        this.nextButton = nextButton;
    }

    @Override
    public void onClick(View view) {
        if (activity.tipCurrentStep == activity.tipTotalSteps) {
            this.view.setVisibility(View.GONE);
            AppCommonHelper.setPrefInt(activity,
                    LoginSession.getInstance().getUserId() + "LoginTime", value);
            activity.setImmersion();
        } else {
            activity.tipCurrentStep++;
            // Example: with 3 total steps, going from 1 to 2 shows "下一步(2/3)", and reaching 3
            // shows "结束".
            String buttonText = activity.tipCurrentStep == activity.tipTotalSteps ? "结束" : "下一步(" +
                    activity.tipCurrentStep + "/" + activity.tipTotalSteps + ")";
            nextButton.setText(buttonText);
            // Step 2 always switches to tip2. Step 3 changes the background only for product type
            // 2; otherwise the step-2 image stays.
            if (activity.tipCurrentStep == 2) {
                this.view.setBackgroundResource(R.drawable.tip2);
            } else if (activity.tipCurrentStep == 3 && 2 == AppCommonHelper.getProductType()) {
                this.view.setBackgroundResource(R.drawable.free_tip);
            }
        }
    }
}
