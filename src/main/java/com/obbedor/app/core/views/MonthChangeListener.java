/*
 * Keeps the picker's month in step with a wheel by applying the wheel's change as a delta.
 */
package com.obbedor.app.core.views;

import android.widget.NumberPicker;

class MonthChangeListener implements android.widget.NumberPicker.OnValueChangeListener{

    final DateTimePicker dateTimePicker;

    MonthChangeListener(DateTimePicker dateTimePicker)
    {
        this.dateTimePicker = dateTimePicker;
    }
    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i2) {
        // Adds new minus old, so 4 to 6 adds 2.
        this.dateTimePicker.month = this.dateTimePicker.month+(i2-i);
        // Only the day picker is refreshed after a month change.
        dateTimePicker.updateDayPicker();
        dateTimePicker.notifyDateChanged(false);
    }
}
