/*
 * Builds a SelectView from the first tag of that class in activity_config_main, makes it read-only
 * and then editable again, and checks which marks show.
 */
package com.obbedor.app.core.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.view.View;
import com.obbedor.wise.seller.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** A select row written in a layout, as the layouts write their rows (app:label, no app:required). */
@RunWith(RobolectricTestRunner.class)
public class SelectViewTest {

    @Test
    public void anOptionalRowMadeEditableShowsNoRequiredMark() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The loop after this line walks to the first start tag named by SelectView's class name,
        // and the constructor reads that tag's attributes.
        XmlResourceParser parser = activity.getResources().getLayout(R.layout.activity_config_main);
        while (parser.next() != XmlPullParser.START_TAG || !SelectView.class.getName().equals(parser.getName()));
        SelectView row = new SelectView(activity, parser); // label="启用出入库管理", not required
        activity.setContentView(row);
        // Going back to editable after read-only must bring the arrow back, while the required
        // mark stays hidden because this row is not required.
        row.setViewState(false);
        row.setViewState(true);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_arrow).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_must_input_label).getVisibility());
    }
}
