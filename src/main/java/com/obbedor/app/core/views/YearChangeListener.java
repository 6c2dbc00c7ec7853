/*
 * Keeps the picker's year in step with a wheel by applying the wheel's change as a delta.
 */
package com.obbedor.app.core.views;

import android.widget.NumberPicker;

class YearChangeListener implements android.widget.NumberPicker.OnValueChangeListener{

    final DateTimePicker dateTimePicker;

    YearChangeListener(DateTimePicker dateTimePicker)
    {
        this.dateTimePicker = dateTimePicker;
    }
    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i2) {
        // Adds new minus old, so a move from 10 to 12 adds 2 years.
        this.dateTimePicker.year = this.dateTimePicker.year+(i2-i);
        // Unlike the month and day listeners, this refreshes the month picker first and then the
        // day picker.
        dateTimePicker.updateMonthPicker();
        dateTimePicker.updateDayPicker();
        dateTimePicker.notifyDateChanged(false);
    }
}
