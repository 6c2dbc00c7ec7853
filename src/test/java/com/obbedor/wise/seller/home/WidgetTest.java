/*
 * Drives the home-screen widget under Robolectric, starting from a logged-in session. A widget
 * instance is created from the provider class and its layout, and its view is hosted in a plain
 * activity. The widget's button is then pressed. The intent this starts is checked by class name,
 * then opened and run through the driver. The sale screen must still be showing and must not be
 * finishing.
 */
package com.obbedor.wise.seller.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.appwidget.JoyinwiseAppWidgetProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen widget: its button opens a new sale. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void widgetButtonOpensANewSale() {
        AppDriver app = Session.logIn("13900001807");
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // The shadow widget manager creates the instance and returns its id. getViewFor then turns
        // that id into the widget's view.
        int id = shadowOf(widgets).createWidget(JoyinwiseAppWidgetProvider.class, R.layout.joyinwise_appwidget);
        View widget = shadowOf(widgets).getViewFor(id);
        // the home screen that holds the widget, where a person sees its button
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(widget,
                new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        AppDriver.press(widget.findViewById(R.id.btn));
        // The intent is read from the application's shadow, not from a screen, because the press
        // comes from the widget and not from an activity the driver holds.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SaleAddActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(app.open(started) instanceof SaleAddActivity);
        // The driver runs after the screen opens so its start-up work can finish. A sale screen
        // that closed itself during that work would fail the isFinishing check below.
        app.run(2000);
        assertTrue(app.texts(), app.screen instanceof SaleAddActivity && !app.screen.isFinishing());
    }
}
