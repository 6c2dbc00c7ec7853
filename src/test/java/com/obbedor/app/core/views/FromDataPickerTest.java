/*
 * Makes a FromDataPicker from the first tag with a label attribute in a real layout, sets it as
 * the activity's content, and checks the row's label, its hint and the text that a picked date
 * leaves. BaseActivity.baseContext is set to the activity before each row is made.
 */
package com.obbedor.app.core.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.widget.TextView;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

/** A date row written in a layout, as the layouts write their form rows (label="..."). */
@RunWith(RobolectricTestRunner.class)
public class FromDataPickerTest {

    /** A row made with the attributes of the first form row of a layout. */
    static FromDataPicker row(Activity activity, int layout) throws Exception {
        // The loop after this line advances to a start tag that has a label attribute; its empty
        // body leaves the parser on that tag, so the row's constructor reads those attributes.
        XmlResourceParser parser = activity.getResources().getLayout(layout);
        while (parser.next() != XmlPullParser.START_TAG || parser.getAttributeValue(null, "label") == null);
        FromDataPicker row = new FromDataPicker(activity, parser);
        // Set as content so that the row is attached to a window before any clicks.
        activity.setContentView(row);
        return row;
    }

    @Test
    public void showsItsLabel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseActivity.baseContext = activity;
        FromDataPicker row = row(activity, R.layout.inventory_counts_list_menu); // label="门店"
        assertEquals("门店", ((TextView) row.findViewById(R.id.txtLabel)).getText().toString());
        assertEquals("请输入门店", ((TextView) row.findViewById(R.id.txtValue)).getHint().toString());
    }

    @Test
    public void showsTheDatePicked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseActivity.baseContext = activity;
        FromDataPicker row = row(activity, R.layout.inventory_counts_list_menu);
        row.findViewById(R.id.txtValue).performClick(); // the picker opens on today
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March and the row should show
        // 2024-03-05.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's date callback reach the row before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-03-05", ((TextView) row.findViewById(R.id.txtValue)).getText().toString());
    }
}
