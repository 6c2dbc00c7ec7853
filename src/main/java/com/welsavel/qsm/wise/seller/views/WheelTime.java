/*
 * Drives three linked wheels for picking a year, month and day inside a view. initDateTimePicker
 * must be called first. It finds the wheels, sets their ranges and start positions, and adds
 * listeners that resize the day range when the year or month changes and pull the day back if it
 * no longer fits. getTime then reads the wheel positions back into a Calendar. Wheel positions are
 * offsets: the year from START_YEAR, the month zero-based, and the day minus one.
 */
package com.welsavel.qsm.wise.seller.views;

import android.view.View;

import com.welsavel.qsm.app.core.listener.OnWheelChangedListener;
import com.welsavel.qsm.app.core.views.WheelView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.NumericWheelAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelTime {
    /**
     * Static, so the setters change the range for every instance. A change made after setup shifts
     * what getTime reads, because year positions are offsets from START_YEAR.
     */
    private static int START_YEAR = 1990, END_YEAR = 2100;
    private View rootView;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    public static int getSTART_YEAR() {
        return START_YEAR;
    }

    public static void setSTART_YEAR(int START_YEAR) {
        WheelTime.START_YEAR = START_YEAR;
    }

    public static int getEND_YEAR() {
        return END_YEAR;
    }

    public static void setEND_YEAR(int END_YEAR) {
        WheelTime.END_YEAR = END_YEAR;
    }


    public WheelTime(View view) {
        super();
        rootView = view;
        setView(view);

    }

    public View getView() {
        return rootView;
    }

    public void setView(View view) {
        rootView = view;
    }

    /**
     * Should be set before initDateTimePicker, because it scales the shared
     * WheelView.ADDITIONAL_ITEM_HEIGHT. If it is left at 0, that extra height becomes 0.
     */
    public int screenheight;

    /**
     * Expects month to be zero-based (0 for January) and day to be one-based, matching the wheel
     * indexes set below.
     */
    public void initDateTimePicker(int year, int month, int day) {

         /*
         * @description 月份数目样式
         */
        final String[] _30 = {"1", "3", "5", "7", "8", "10", "12"};
        final String[] _31 = {"4", "6", "9", "11"};

        // list_big holds the months with 31 days and list_little those with 30. Any other month is
        // February.
        final List<String> list_big = Arrays.asList(_30);
        final List<String> list_little = Arrays.asList(_31);

        //年份
        yearWheel = (WheelView) rootView.findViewById(R.id.year);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(START_YEAR, END_YEAR);
        yearWheel.setAdapter(numericWheelAdapter1);
        yearWheel.setCyclic(true);
        yearWheel.setLabel("\u5e74");
        // The year wheel index is the offset from START_YEAR. For example, 2024 with START_YEAR
        // 1990 gives item 34.
        yearWheel.setCurrentItem(year - START_YEAR);

        //月份
        monthWheel = (WheelView) rootView.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, 12);
        monthWheel.setAdapter(numericWheelAdapter2);
        monthWheel.setCyclic(true);
        monthWheel.setLabel("\u6708");
        monthWheel.setCurrentItem(month);

        //日期
        dayWheel = (WheelView) rootView.findViewById(R.id.day);
        dayWheel.setCyclic(true);
        // month + 1 turns the zero-based month into the 1-12 strings in the lists. February
        // follows the leap-year rule: 2000 is divisible by 400, so it has 29 days; 1900 is
        // divisible by 100 but not by 400, so it has 28; 2024 has 29.
        if (list_big.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            } else {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
        dayWheel.setLabel("\u65e5");
        // Day ranges start at 1, so day d sits at item d - 1.
        dayWheel.setCurrentItem(day - 1);

        //年月日监听
        OnWheelChangedListener wheelListener_year = (wheel, oldValue, newValue) -> {
            // newValue is the new year wheel index, turned back into a year the same way as at
            // setup.
            int year_num = newValue + START_YEAR;
            if (list_big.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if ((year_num % 4 == 0 && year_num % 100 != 0)
                        || year_num % 400 == 0) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
            // clampDay then moves the day back if it lies past the new month length. For example,
            // February 29 2024 becomes the 28th when the year changes to 2023.
            clampDay(year_num, monthWheel.getCurrentItem());
        };
        OnWheelChangedListener wheelListener_month =  (wheel, oldValue, newValue) -> {
            int month_num = newValue + 1;

            if (list_big.contains(String.valueOf(month_num))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String.valueOf(month_num))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if (((yearWheel.getCurrentItem() + START_YEAR) % 4 == 0 && (yearWheel.getCurrentItem()
                        + START_YEAR) % 100 != 0)
                        || (yearWheel.getCurrentItem() + START_YEAR) % 400 == 0) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
            // newValue is the zero-based month, which is what clampDay and Calendar expect. For
            // example, moving from January 31 to April pulls the day back to 30.
            clampDay(yearWheel.getCurrentItem() + START_YEAR, newValue);
        };
        yearWheel.addChangingListener(wheelListener_year);
        monthWheel.addChangingListener(wheelListener_month);
        // Integer division: a screenheight of 1920 gives 1920 / 45 = 42. The field is static, so
        // the value applies to every WheelView.
        WheelView.ADDITIONAL_ITEM_HEIGHT = screenheight / 45;
    }

    public Calendar getTime() {
        // Starts from the current moment, so the time-of-day fields keep their current values.
        // Only the year, month and date are replaced.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, yearWheel.getCurrentItem() + START_YEAR);
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        calendar.set(Calendar.DATE, dayWheel.getCurrentItem() + 1);
        return calendar;
    }

    private void clampDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months are zero-based like the month wheel. Setting day 1 keeps the date inside
        // that month when the maximum is read.
        calendar.set(year, month, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Index maxDay - 1 is the last day of the month. For February 2023, maxDay is 28, so any
        // index above 27 is set to 27.
        if (dayWheel.getCurrentItem() > maxDay - 1) {
            dayWheel.setCurrentItem(maxDay - 1);
        }
    }

}
