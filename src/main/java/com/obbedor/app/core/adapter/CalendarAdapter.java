/*
 * Feeds a seven-column month grid. The first row holds weekday names starting with R.string.week7,
 * and the following rows place the current month's day numbers after an offset taken from
 * CalendarUtils.getCurrentMonthStart. Each cell has an integer state in dayStates that picks its
 * background and text colour when getView binds it. setDayState changes a state and refreshes the
 * grid. The cell count comes from CalendarUtils.getCurrentMonthWeek when the adapter is created.
 */
package com.obbedor.app.core.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.CalendarUtils;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * * 日历一行7个日期Adapter<br/>
 */
@SuppressLint("NewApi")
public class CalendarAdapter extends BaseAdapter {
	private String tag = "CalendarViewAdapter";
	// 当前月的第一天是星期几
	private int firstDayOfWeek;
	// 当前月有多少天
	private int monthDays;
	// 日历总共显示的天数
	private int dayCount = (CalendarUtils.getCurrentMonthWeek() + 1) * 7;
	// 当前Context
	private Context context;
	// 视图组件
	private View view;
	/**
	 * Reassigned on each getView call to the holder of the cell being bound, so it only has
	 * meaning during that call.
	 */
	private DayViewHolder holder;
	// 当前日期的状态值
	private List dayStates;
	// 星期名
	private int[] weekNames = new int[] { R.string.week7, R.string.week1,
			R.string.week2, R.string.week3, R.string.week4, R.string.week5,
			R.string.week6 };

	/**
	 * 构造方法
	 *
	 * @param context
	 * @param monthDays
	 *            当前月有多少天
	 * @param view
	 */
	public CalendarAdapter(Context context, int monthDays, View view) {
		this.context = context;
		this.firstDayOfWeek = CalendarUtils.getCurrentMonthStart();
		this.monthDays = monthDays;
		this.dayStates = new ArrayList();
		this.view = view;
		LogUtil.error(tag, "Day Count = " + monthDays);
		// 状态值初始都为1
		for (int i = 0; i < dayCount; i++) {
			// dayCount is set by its field initializer before this body runs, so every grid cell,
			// header cells included, gets a state, starting at 1.
			dayStates.add(i, 1);
		}
		LogUtil.error(tag, "length=" + dayStates.size());
	}

	@Override
	public int getCount() {
		return dayCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new DayViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_calendar, null);
			holder.dayText = (TextView) convertView
					.findViewById(R.id.tv_calendar_day);
			holder.dayLayout = (LinearLayout) convertView
					.findViewById(R.id.fl_calendar);
			convertView.setTag(holder);
		} else {
			holder = (DayViewHolder) convertView.getTag();
		}
		// Positions 0 to 6 form the header row; columns 0 and 6 are drawn orange and the rest in
		// the normal text colour.
		if (position <= 6) {
			// 前7个item显示星期名
			if (0 == position || 6 == position) {
				holder.dayText.setTextColor(context.getResources().getColor(
						R.color.orange));
			} else {
				holder.dayText.setTextColor(context.getResources().getColor(
						R.color.text_color_two));
			}
			holder.dayText.setText(context.getResources().getString(
					weekNames[position]));
			holder.dayText.setBackground(null);
		} else if (7 == firstDayOfWeek
				&& (position - 6) <= monthDays) {
			// 当前月第一天是周日的item显示
			holder.dayText.setText("" + (position - 6));
			// A first-day value of 7 puts day 1 in column 0 of the second row, so day = position -
			// 6. Position 7 shows 1 and, with 31 days, position 37 shows 31. State 1 draws the
			// not-selected background, 2 the selected one, and any other value the now-selected
			// background with orange text.
			if (1 == ((Integer) dayStates.get(position))) {
				holder.dayText.setBackground(context.getResources()
						.getDrawable(R.drawable.sign_not_select_bg));
				holder.dayText.setTextColor(context.getResources().getColor(
						R.color.text_color_two));
			} else if (2 == ((Integer) dayStates.get(position))) {
				holder.dayText.setBackground(context.getResources()
						.getDrawable(R.drawable.sign_select_bg));
				holder.dayText.setTextColor(context.getResources().getColor(
						R.color.text_color_two));
			} else {
				holder.dayText.setBackground(context.getResources()
						.getDrawable(R.drawable.sign_now_select_bg));
				holder.dayText.setTextColor(context.getResources().getColor(
						R.color.orange));
			}
		} else if (7 != firstDayOfWeek
				&& (position - 7) >= firstDayOfWeek
				&& (position - firstDayOfWeek - 6) <= monthDays) {
			// 当前月第一天不是周日的以后的item显示
			holder.dayText.setText("" + (position - firstDayOfWeek - 6));

			// Otherwise firstDayOfWeek is the column of day 1. With 3, positions 7 to 9 stay blank
			// and position 10 shows 10 - 3 - 6 = 1; states map to backgrounds as above.
			if (1 == ((Integer) dayStates.get(position))) {
				holder.dayText.setBackground(context.getResources()
						.getDrawable(R.drawable.sign_not_select_bg));
				holder.dayText.setTextColor(context.getResources().getColor(
						R.color.text_color_two));
			} else if (2 == ((Integer) dayStates.get(position))) {
				holder.dayText.setBackground(context.getResources()
						.getDrawable(R.drawable.sign_select_bg));
				holder.dayText.setTextColor(context.getResources().getColor(
						R.color.text_color_two));
			} else {
				holder.dayText.setBackground(context.getResources()
						.getDrawable(R.drawable.sign_now_select_bg));
				holder.dayText.setTextColor(context.getResources().getColor(
						R.color.orange));
			}
		} else {
			// Cells before day 1 or past the last day are blank with no background, which clears
			// anything left on a reused view.
			holder.dayText.setText("");
			holder.dayText.setBackground(null);
		}
		return convertView;
	}

	/**
	 * 设置点击的状态值
	 *
	 * @param position
	 *            当前点击的日期
	 * @param value
	 *            状态值
	 */
	public void setDayState(int position, int value) {

		// Only cells holding a day of the month whose state is still 1 accept a new value, so a
		// state that has changed cannot be changed again here. Header and blank cells are ignored.
		if (position > 6) {
			if (7 == firstDayOfWeek
					&& (position - 6) <= monthDays) {
				// 当前月第一天是周日的判断
				if (1 == ((Integer) dayStates.get(position))) {
					dayStates.set(position, value);
				}
			} else if ((position - 7) >= firstDayOfWeek
					&& (position - firstDayOfWeek - 6) <= monthDays) {
				if (1 == ((Integer) dayStates.get(position))) {
					dayStates.set(position, value);
				}
			}
		}
		// Called even when no state changed, so the grid is rebound on every call.
		notifyDataSetChanged();
	}

	/**
	 * Views looked up once per inflated cell and stored as that cell's tag.
	 */
	public class DayViewHolder {
		LinearLayout dayLayout;
		TextView dayText;

	}
}
