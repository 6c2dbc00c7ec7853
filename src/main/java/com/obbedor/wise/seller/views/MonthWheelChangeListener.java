/*
 * Rebuilds the day wheel each time the month wheel moves, so that the day range fits the chosen
 * month. Months in the long list get 31 days and months in the short list get 30. Any other month
 * gets 29 or 28, using the leap-year rule on the year wheel's current year. The listener reads and
 * replaces the picker's package-visible wheels directly, and it shares the month-string lists that
 * WheelDatePicker.initDate builds.
 */
package com.obbedor.wise.seller.views;

import com.obbedor.app.core.listener.OnWheelChangedListener;
import com.obbedor.app.core.views.WheelView;
import com.obbedor.wise.seller.adapter.NumberRangeAdapter;

import java.util.List;

class MonthWheelChangeListener implements OnWheelChangedListener
{
	final WheelDatePicker picker;

	final List longMonthList;

	final List shortMonthList;

	MonthWheelChangeListener(WheelDatePicker picker, List longMonthList, List shortMonthList)
	{
		this.picker = picker;
		this.longMonthList = longMonthList;
		this.shortMonthList = shortMonthList;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue){
		// newValue is a 0-based index, so index 1 becomes "2". That matches neither list and falls
		// through to the leap-year branch.
		int realValue = newValue+1;
		if (longMonthList.contains("" + realValue))
		{
			NumberRangeAdapter adapter = new NumberRangeAdapter(1, 31);
			picker.dayWheel.setAdapter(adapter);
		}
		else if (shortMonthList.contains("" + realValue))
		{
			NumberRangeAdapter adapter = new NumberRangeAdapter(1, 30); 
			picker.dayWheel.setAdapter(adapter);
		}
		else
		{
			// The year is the year-wheel index plus startYear. For example, index 10 gives 2000,
			// which is divisible by 400, so February gets 1–29. Index 20 gives 2010, which gets
			// 1–28.
			if (((picker.yearWheel.getCurrentItem() + WheelDatePicker.startYear) % 4 == 0 && (picker.yearWheel.getCurrentItem() + WheelDatePicker.startYear) % 100 != 0)
					|| (picker.yearWheel.getCurrentItem() + WheelDatePicker.startYear) % 400 == 0){
				NumberRangeAdapter adapter = new NumberRangeAdapter(1, 29);
				picker.dayWheel.setAdapter(adapter);
			}else{
				NumberRangeAdapter adapter = new NumberRangeAdapter(1, 28);
				picker.dayWheel.setAdapter(adapter);
			}
		}
	}
}
