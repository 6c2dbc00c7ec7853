/*
 * Drives two independent year-month-day wheel groups on the supplied view, one for a start date
 * and one for an end date, and reads them back as Calendar values. initDateTimePicker must run
 * first. It finds the six WheelView widgets, fills them through NumericWheelAdapter and selects
 * the given dates. It also attaches listeners that rebuild a group's day adapter whenever that
 * group's year or month changes. Year items are stored as offsets from the static startYear and
 * month items as zero-based indexes, and getStartTime and getEndTime undo those offsets.
 */
package com.obbedor.wise.seller.views;

import android.view.View;

import com.obbedor.app.core.listener.OnWheelChangedListener;
import com.obbedor.app.core.views.WheelView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.NumericWheelAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TwoWheelTime {
    private View view;
    /**
     * The year range is static, so every instance and both wheel groups share it. Set it before
     * initDateTimePicker, because the year adapters are built from it and every year index is
     * turned back into a year with startYear.
     */
    private static int startYear = 1990;
    private static int endYear = 2100;

    private WheelView startYearWheel;
    private WheelView startMonthWheel;
    private WheelView startDayWheel;
    private WheelView endYearWheel;
    private WheelView endMonthWheel;
    private WheelView endDayWheel;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public static int getSTART_YEAR() {
        return startYear;
    }

    /**
     * Changing startYear after the wheels are built shifts the years that getStartTime and
     * getEndTime report. The year adapters keep the old range while the offset uses the new value.
     */
    public static void setSTART_YEAR(int sTART_YEAR) {
        startYear = sTART_YEAR;
    }

    public static int getEND_YEAR() {
        return endYear;
    }

    public static void setEND_YEAR(int eND_YEAR) {
        endYear = eND_YEAR;
    }

    /**
     * Read only by initDateTimePicker to set the shared WheelView.itemPadding, so it must be
     * assigned before that call. Left at 0, the padding becomes 0.
     */
    public int screenheight;

    /**
     * Only stores the view; initDateTimePicker looks up all six wheels from it with findViewById.
     */
    public TwoWheelTime(View view) {
        super();
        this.view = view;
        setView(view);
    }

    /**
     * @Description: 初始化起止日期选择器
     */
    public void initDateTimePicker(int startYearInt, int startMonthInt, int startDayInt, int endYearInt,
            int endMonthInt, int endDayInt) {
        // One-based month strings for 31-day months (a) and 30-day months (b); a month in neither
        // list is February. Wheel indexes are zero-based, so each lookup adds 1 before converting
        // to a string.
        String[] a = { "1", "3", "5", "7", "8", "10", "12" };
        String[] b = { "4", "6", "9", "11" };
        List listRN = Arrays.asList(a);
        List listRY = Arrays.asList(b);

        startYearWheel = (WheelView) view.findViewById(R.id.start_year);
        startYearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));// 设置"年"的显示数据
        startYearWheel.setCyclic(true);// 可循环滚动
        startYearWheel.setLabel("年");// 添加文字
        // The item index is the year minus startYear, e.g. 2024 - 1990 = 34.
        startYearWheel.setCurrentItem(startYearInt - startYear);// 初始化时显示的数据

        endYearWheel = (WheelView) view.findViewById(R.id.end_year);
        endYearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));// 设置"年"的显示数据
        endYearWheel.setCyclic(true);// 可循环滚动
        endYearWheel.setLabel("年");// 添加文字
        endYearWheel.setCurrentItem(endYearInt - startYear);// 初始化时显示的数据

        startMonthWheel = (WheelView) view.findViewById(R.id.start_month);
        startMonthWheel.setAdapter(new NumericWheelAdapter(1, 12));// 设置"月"的显示数据
        startMonthWheel.setCyclic(true);// 可循环滚动
        startMonthWheel.setLabel("月");// 添加文字
        // startMonthInt is zero-based like Calendar.MONTH, so 0 selects January.
        startMonthWheel.setCurrentItem(startMonthInt);// 初始化时显示的数据

        endMonthWheel = (WheelView) view.findViewById(R.id.end_month);
        endMonthWheel.setAdapter(new NumericWheelAdapter(1, 12));// 设置"月"的显示数据
        endMonthWheel.setCyclic(true);// 可循环滚动
        endMonthWheel.setLabel("月");// 添加文字
        endMonthWheel.setCurrentItem(endMonthInt);// 初始化时显示的数据

        startDayWheel = (WheelView) view.findViewById(R.id.start_day);
        startDayWheel.setCyclic(true);// 可循环滚动
        // 判断大小月及是否闰年,用来确定"日"的数据
        if (listRN.contains(String.valueOf(startMonthInt + 1))) {
            startDayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (listRY.contains(String.valueOf(startMonthInt + 1))) {
            startDayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            if ((startYearInt % 4 == 0 && startYearInt % 100 != 0)
                    || startYearInt % 400 == 0) {
                startDayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            } else {
                startDayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
        startDayWheel.setLabel("日");// 添加文字
        // The day wheel index is zero-based, so day 15 becomes item 14.
        startDayWheel.setCurrentItem(startDayInt - 1);// 初始化时显示的数据

        endDayWheel = (WheelView) view.findViewById(R.id.end_day);
        endDayWheel.setCyclic(true);// 可循环滚动
        // 判断大小月及是否闰年,用来确定"日"的数据
        if (listRN.contains(String.valueOf(endMonthInt + 1))) {
            endDayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (listRY.contains(String.valueOf(endMonthInt + 1))) {
            endDayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            if ((endYearInt % 4 == 0 && endYearInt % 100 != 0)
                    || endYearInt % 400 == 0) {
                endDayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            } else {
                endDayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
        endDayWheel.setLabel("日");// 添加文字
        endDayWheel.setCurrentItem(endDayInt - 1);// 初始化时显示的数据

        // 添加"年"监听
        OnWheelChangedListener startYearListener = (wheel, oldValue, newValue) -> {
            // 判断大小月及是否闰年,用来确定"日"的数据
            int year_num = newValue + startYear;
            // newValue is the new year item index, so adding startYear gives the calendar year.
            // The month comes from the start month wheel's current item.
            if (listRN.contains(String.valueOf(startMonthWheel.getCurrentItem() + 1))) {
                startDayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (listRY.contains(String.valueOf(startMonthWheel.getCurrentItem() + 1))) {
                startDayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if ((year_num % 4 == 0 && year_num % 100 != 0)
                        || year_num % 400 == 0) {
                    startDayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    startDayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        // 添加"月"监听
        OnWheelChangedListener startMonthListener = (wheel, oldValue, newValue) -> {
            // 判断大小月及是否闰年,用来确定"日"的数据
            int month_num = newValue + 1;
            // newValue here is the zero-based month index, so the year for the February case is
            // read from the start year wheel instead.
            if (listRN.contains(String.valueOf(month_num))) {
                startDayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (listRY.contains(String.valueOf(month_num))) {
                startDayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if (((startYearWheel.getCurrentItem() + startYear) % 4 == 0 && (startYearWheel.getCurrentItem() + startYear) % 100 != 0)
                        || (startYearWheel.getCurrentItem() + startYear) % 400 == 0) {
                    startDayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    startDayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };

        // Listeners are registered only after both groups are filled, so the initial
        // setCurrentItem calls above run with no listener attached.
        startYearWheel.addChangingListener(startYearListener);
        startMonthWheel.addChangingListener(startMonthListener);

        // The end group mirrors the start group and reads only its own year and month wheels, so
        // neither date limits the other.
        OnWheelChangedListener endYearListener = (wheel, oldValue, newValue) -> {
            // 判断大小月及是否闰年,用来确定"日"的数据
            int year_num = newValue + startYear;
            if (listRN.contains(String.valueOf(endMonthWheel.getCurrentItem() + 1))) {
                endDayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (listRY.contains(String.valueOf(endMonthWheel.getCurrentItem() + 1))) {
                endDayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if ((year_num % 4 == 0 && year_num % 100 != 0)
                        || year_num % 400 == 0) {
                    endDayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    endDayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        // 添加"月"监听
        OnWheelChangedListener endMonthListener = (wheel, oldValue, newValue) -> {
            // 判断大小月及是否闰年,用来确定"日"的数据
            int month_num = newValue + 1;
            if (listRN.contains(String.valueOf(month_num))) {
                endDayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (listRY.contains(String.valueOf(month_num))) {
                endDayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if (((endYearWheel.getCurrentItem() + startYear) % 4 == 0 && (endYearWheel.getCurrentItem() + startYear) % 100 != 0)
                        || (endYearWheel.getCurrentItem() + startYear) % 400 == 0) {
                    endDayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    endDayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };

        endYearWheel.addChangingListener(endYearListener);
        endMonthWheel.addChangingListener(endMonthListener);

        // itemPadding is a static WheelView field, so this value is shared beyond these six
        // wheels. Example: screenheight 1920 gives 1920 / 45 = 42 after integer division.
        WheelView.itemPadding = screenheight / 45;
    }

    /**
     * Starts from the current moment, so the time of day is the time of the call; only year, month
     * and day come from the wheels. The zero-based month index goes straight into Calendar.MONTH.
     */
    public Calendar getStartTime() {
        Calendar startObj = Calendar.getInstance();
        startObj.set(Calendar.YEAR, startYearWheel.getCurrentItem() + startYear);
        startObj.set(Calendar.MONTH, startMonthWheel.getCurrentItem());
        startObj.set(Calendar.DAY_OF_MONTH, startDayWheel.getCurrentItem() + 1);

        return startObj;
    }

    /**
     * Same conversion as getStartTime, using the end wheels but the same startYear offset.
     */
    public Calendar getEndTime() {
        Calendar endObj = Calendar.getInstance();
        endObj.set(Calendar.YEAR, endYearWheel.getCurrentItem() + startYear);
        endObj.set(Calendar.MONTH, endMonthWheel.getCurrentItem());
        endObj.set(Calendar.DAY_OF_MONTH, endDayWheel.getCurrentItem() + 1);

        return endObj;
    }

}
