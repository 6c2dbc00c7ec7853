/*
 * A single year-month-day wheel picker on the supplied view, read back as a Calendar.
 * initDateTimePicker must run before getTime. It fills the three wheels through
 * NumericWheelAdapter, selects the given date and attaches listeners. On each year or month
 * change, a listener rebuilds the day adapter and then calls clampDay so the selected day stays
 * within the new month. Years are stored as offsets from the static startYear, months as
 * zero-based indexes.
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

public class WheelTime {
    private View view;
    /**
     * Static, so every instance shares it. Set it before initDateTimePicker, since both the year
     * adapter and getTime use it.
     */
    private static int startYear = 1990;
    private static int endYear = 2100;
    
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    
	public View getView() {
		return view;
	}
	public void setView(View view) {
		this.view = view;
	}
	public static int getSTART_YEAR() {
		return startYear;
	}
	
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
     * Must be set before initDateTimePicker, which turns it into the shared static WheelView
     * padding, e.g. 1920 / 45 = 42.
     */
    public int screenheight;
    public WheelTime(View view) {
        super();
        this.view = view;
        setView(view);
    }

    /**
     * @Description: 初始化日期选择器
     */
    public void initDateTimePicker(int year, int month, int day) {
        // One-based month strings for 31-day and 30-day months; February is the month neither list
        // holds.
        String[] a = {"1", "3", "5", "7", "8", "10", "12"};
        String[] b = {"4", "6", "9", "11"};
        List listRN = Arrays.asList(a);
        List listRY = Arrays.asList(b);

        yearWheel = (WheelView) view.findViewById(R.id.year);
        yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));// 设置"年"的显示数据
        yearWheel.setCyclic(true);// 可循环滚动
        yearWheel.setLabel("年");// 添加文字
        yearWheel.setCurrentItem(year - startYear);// 初始化时显示的数据

        monthWheel = (WheelView) view.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));// 设置"月"的显示数据
        monthWheel.setCyclic(true);// 可循环滚动
        monthWheel.setLabel("月");// 添加文字
        // month is zero-based, matching Calendar.MONTH.
        monthWheel.setCurrentItem(month);// 初始化时显示的数据

        dayWheel = (WheelView) view.findViewById(R.id.day);
        dayWheel.setCyclic(true);// 可循环滚动
        // 判断大小月及是否闰年,用来确定"日"的数据
        if (listRN.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (listRY.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            } else {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
        dayWheel.setLabel("日");// 添加文字
        dayWheel.setCurrentItem(day - 1);// 初始化时显示的数据

        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = (wheel, oldValue, newValue) -> {
            // 判断大小月及是否闰年,用来确定"日"的数据
            int year_num = newValue + startYear;
            // The year comes from newValue plus startYear, and the month from the month wheel's
            // current item.
            if (listRN.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (listRY.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if ((year_num % 4 == 0 && year_num % 100 != 0)
                        || year_num % 400 == 0) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
            // Runs after setAdapter, because clampDay reads the count of the adapter just set.
            clampDay();
        };
        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = (wheel, oldValue, newValue) -> {
            // 判断大小月及是否闰年,用来确定"日"的数据
            int month_num = newValue + 1;
            if (listRN.contains(String.valueOf(month_num))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (listRY.contains(String.valueOf(month_num))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                // The February check reads the year wheel, because newValue here is the month
                // index.
                if (((yearWheel.getCurrentItem() + startYear) % 4 == 0 && (yearWheel.getCurrentItem() + startYear) % 100 != 0)
                        || (yearWheel.getCurrentItem() + startYear) % 400 == 0) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
            clampDay();
        };
        yearWheel.addChangingListener(wheelListener_year);
        monthWheel.addChangingListener(wheelListener_month);
        WheelView.itemPadding = screenheight/45;
    }
    
    /**
     * Keeps the current time of day and sets only the date fields. The day item index is one less
     * than the day, so item 14 gives the 15th.
     */
    public Calendar getTime() {
    	Calendar c = Calendar.getInstance();
    	c.set(Calendar.YEAR, yearWheel.getCurrentItem() + startYear);
    	c.set(Calendar.MONTH, monthWheel.getCurrentItem());
    	c.set(Calendar.DAY_OF_MONTH, dayWheel.getCurrentItem() + 1);
    	
		return c;
    }

    /**
     * A day past the end of the new month (31 in April, 29 in a common February) moves to its last
     * day, the last item of the day adapter just set, so getTime does not roll into the next month.
     */
    private void clampDay() {
        int days = dayWheel.getAdapter().getCount();
        if (dayWheel.getCurrentItem() > days - 1) {
            dayWheel.setCurrentItem(days - 1);
        }
    }
}
