/*
 * Rebuilds the day wheel when the year wheel moves, using the same month-length rule as the month
 * listener. It takes the month from the month wheel's current item and the year from the new
 * index. Only February's range actually changes with the year; for other months the same 31- or
 * 30-day range is set again.
 */
package com.obbedor.wise.seller.views;

import com.obbedor.app.core.listener.OnWheelChangedListener;
import com.obbedor.app.core.views.WheelView;
import com.obbedor.wise.seller.adapter.NumberRangeAdapter;

import java.util.List;

class YearWheelChangeListener implements OnWheelChangedListener
{
	final WheelDatePicker picker;

	final List longMonthList;

	final List shortMonthList;

	YearWheelChangeListener(WheelDatePicker picker, List longMonthList, List shortMonthList)
	{
		this.picker = picker;
		this.longMonthList = longMonthList;
		this.shortMonthList = shortMonthList;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue){
		// For example, index 10 gives 2000, a leap year by the 400 rule, so February gets 1–29.
		// Index 20 gives 2010, so February gets 1–28.
		int year_num = WheelDatePicker.startYear + newValue;
		if (longMonthList.contains(String.valueOf(picker.monthWheel.getCurrentItem() + 1)))
		{
			// 判断大小月及是否闰年,用来确定"日"的数据
			NumberRangeAdapter adapter = new NumberRangeAdapter(1, 31);
			picker.dayWheel.setAdapter(adapter);
		}
		else if (shortMonthList.contains(String.valueOf(picker.monthWheel.getCurrentItem() + 1)))
		{
			NumberRangeAdapter adapter = new NumberRangeAdapter(1, 30);
			picker.dayWheel.setAdapter(adapter);
		}
		else
		{
			if (((year_num % 4 == 0) && (year_num % 100 != 0)) || (year_num % 400 == 0)){
				NumberRangeAdapter adapter = new NumberRangeAdapter(1, 29);
				picker.dayWheel.setAdapter(adapter);
			}else{
				NumberRangeAdapter adapter = new NumberRangeAdapter(1, 28);
				picker.dayWheel.setAdapter(adapter);
			}
		}
	}
}
