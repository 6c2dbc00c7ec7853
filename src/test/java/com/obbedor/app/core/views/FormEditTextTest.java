/*
 * Builds a FormEditText from the attributes of its first tag in the sale_return_save layout and
 * checks how setIntBold styles the value text.
 */
package com.obbedor.app.core.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** An amount row written in a layout (label="应退金额"), whose read-only value enlarges its whole number. */
@RunWith(RobolectricTestRunner.class)
public class FormEditTextTest {

    @Test
    public void aValueThatBeginsWithItsDotIsLeftAsItIs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseActivity.baseContext = activity;
        // The loop after this line walks to the first start tag named by FormEditText's class name
        // and leaves the parser there, so the constructor reads that tag's attributes.
        XmlResourceParser parser = activity.getResources().getLayout(R.layout.sale_return_save);
        while (parser.next() != XmlPullParser.START_TAG || !FormEditText.class.getName().equals(parser.getName()));
        FormEditText row = new FormEditText(activity, parser);
        activity.setContentView(row);
        TextView value = row.findViewById(R.id.runtxtValue);
        row.setText(".5");
        row.setIntBold();
        assertEquals(".5", value.getText().toString());
        row.setText("105.00");
        row.setIntBold();
        // For 105.00, one size span covers characters 1 to 3, inside the whole-number part before
        // the dot; .5 has no whole-number digits, so its text comes back unchanged.
        assertEquals(1, ((Spanned) value.getText()).getSpans(1, 3, AbsoluteSizeSpan.class).length);
    }
}
