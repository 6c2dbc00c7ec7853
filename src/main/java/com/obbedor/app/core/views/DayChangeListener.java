/*
 * Keeps the picker's day in step with a wheel by applying the wheel's change as a delta.
 */
package com.obbedor.app.core.views;

import android.widget.NumberPicker;

class DayChangeListener implements android.widget.NumberPicker.OnValueChangeListener{

    final DateTimePicker dateTimePicker;

    DayChangeListener(DateTimePicker dateTimePicker)
    {
        this.dateTimePicker = dateTimePicker;
    }
    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i2) {
        // Adds new minus old, so 3 to 5 adds 2, and a move from 31 to 1 subtracts 30.
        this.dateTimePicker.day = this.dateTimePicker.day+(i2-i);
        dateTimePicker.updateDayPicker();
        // The false flag takes the no-confirm path.
        dateTimePicker.notifyDateChanged(false);
    }
}
