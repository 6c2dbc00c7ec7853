/*
 * Copies picked year, month and day texts into the owning dialog on every change.
 */
package com.obbedor.app.core.views;

class DateTimeChangeListener implements DateTimePicker.OnDateTimeChangedListener{

    final DateTimePickerDialog owner;
    DateTimeChangeListener(DateTimePickerDialog ownerDialog)
    {
        this.owner = ownerDialog;
    }

    @Override
    public void onDateTimeChanged(boolean success, DateTimePicker view,
                              String year, String month, String day) {
        // Both branches store the texts, and success also triggers the owner's click handling.
        if (success) {
            owner.yearText = year;
            owner.monthText = month;
            owner.dayText =day;
            // This runs after the copy so onClick sees the new values.
            owner.onClick();
        } else {
            owner.yearText = year;
            owner.monthText = month;
            owner.dayText = day;
        }
    }
}
