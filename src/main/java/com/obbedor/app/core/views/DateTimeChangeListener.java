package com.obbedor.app.core.views;

class DateTimeChangeListener implements DateTimePicker.OnDateTimeSetListener{

    final DateTimeDialog owner;
    DateTimeChangeListener(DateTimeDialog ownerDialog)
    {
        this.owner = ownerDialog;
    }

    @Override
    public void onDateTimeSet(boolean success, DateTimePicker view,
                              String year, String month, String day) {
        // On success the values are stored and confirmed.
        if (success) {
            owner.year = year;
            owner.month = month;
            owner.day =day;
            owner.confirm();
        } else {
            // Otherwise they are only stored, so a later confirm uses them.
            owner.year = year;
            owner.month = month;
            owner.day = day;
        }
    }
}
