package com.obbedor.app.core.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

/** The bill send screen's start date row (widgetType="1"), as its layout writes it. */
@RunWith(RobolectricTestRunner.class)
public class DropDownViewTest {

    @Test
    public void thePickerKeepsToTheLowestDate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseActivity.baseContext = activity;
        XmlResourceParser parser = activity.getResources().getLayout(R.layout.send_bill_time); // 开始日期, which the bill send screen keeps from the first overdue date
        while (parser.next() != XmlPullParser.START_TAG || !"1".equals(parser.getAttributeValue(null, "widgetType")));
        DropDownView row = new DropDownView(activity, parser);
        activity.setContentView(row);
        row.setText("2024-03-05");
        row.setMinDate("2024-03-10");
        row.findViewById(R.id.ll_main).performClick(); // the picker opens on the row's date
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        assertEquals("2024-03-10", row.getText());
    }
}
