/*
 * Switches from the date dialog to a time dialog, carrying over the date and the hour and minute
 * saved at construction.
 */
package com.obbedor.app.core.views;

class DatePickerSelectListener implements DateTimePicker.OnDateTimeCancelListener {

    final DateTimePickerDialog owner;
    final int hour;
    final int minute;
    DatePickerSelectListener(DateTimePickerDialog wheelPickDialog, int hour, int minite)
    {
        this.owner = wheelPickDialog;
        this.hour = hour;
        this.minute = minite;
    }
    @Override
    public void close() {
        // The time dialog is built from the owner's context before the owner is dismissed.
        TimeSelectDialog dialog = new TimeSelectDialog(owner.getContext());
        owner.dismiss();
        dialog.setTime(hour,
                minute);
        // The label joins the owner's stored texts, for example "2" + "-" + "05" + "-" + "09"
        // gives "2-05-09".
        dialog.setDateText(owner.yearText + "-" + owner.monthText + "-" + owner.dayText);
        // The callback writes the chosen time back into the owner and shows it again.
        dialog.setOnTimeSetListener(new WheelPickedListener(this));
        dialog.show();
    }
}
