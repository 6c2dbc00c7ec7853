/*
 * Carries a time picked in the time dialog back to the date-time dialog and shows that dialog
 * again.
 */
package com.obbedor.app.core.views;

class WheelPickedListener implements TimeSelectDialog.OnTimeSetListener
{
    final DatePickerSelectListener owner;
    WheelPickedListener(DatePickerSelectListener datePickerSelectListener)
    {
        owner = datePickerSelectListener;
    }
    @Override
    public void onTimeSet(int h, int m) {
        // owner.owner is the date-time dialog that the date listener dismissed.
        owner.owner.hour = h;
        owner.owner.minute = m;
        owner.owner.show();
    }
}
