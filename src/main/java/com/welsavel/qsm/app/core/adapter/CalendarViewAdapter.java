/*
 * Fills a seven-column month grid: positions 0 to 6 are weekday headers from weekTextIds, and
 * later positions show day numbers shifted by the month's start offset. Each position has an entry
 * in signStates that picks the day cell's background and text colour, and onRefresh changes an
 * entry and redraws. Cells before the first day or after daysInMonth are left blank.
 */
package com.welsavel.qsm.app.core.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.CalendarUtils;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CalendarViewAdapter extends BaseAdapter {
	private String TAG = "CalendarViewAdapter";
	private ViewHolder holder;
	
	private int cellCount;//总单元格数
	private int startOffset;//开始的偏移量
	private int daysInMonth;//本月天数
	/**
	 * Indexed by grid position, headers included; 1 draws sign_not_select_bg, 2 draws
	 * sign_select_bg, and any other value draws sign_now_select_bg with orange text.
	 */
	private List<Integer> signStates;
	private Context context;
	private View parentView;
	private int[] weekTextIds = new int[]{ //星期信息
			R.string.week7,
			R.string.week1,
			R.string.week2,
			R.string.week3,
			R.string.week4,
			R.string.week5,
			R.string.week6
	};
	
	public CalendarViewAdapter(Context context,  int daysCount, View mRootView) {
		super();
		// The grid is one header row plus the month's weeks: if getCurrentMonthWeek returns 5, the
		// grid has 6*7=42 cells.
		this.cellCount = (CalendarUtils.getCurrentMonthWeek() + 1) * 7;// 总单元个数
		this.context = context;
		this.startOffset = CalendarUtils.getCurrentMonthStart();
		this.daysInMonth = daysCount;
		this.signStates = new ArrayList<Integer>();
		this.parentView = mRootView;
		LogUtil.e(TAG, "Day Count = " + daysInMonth);
		// Every cell starts in state 1, so the list has exactly cellCount entries and getView can
		// index it by position.
		for (int i = 0; i < cellCount; i++) {
			signStates.add(i, 1);
		}
		LogUtil.e(TAG, "length=" + signStates.size());
	}

	@Override
	public int getCount() {
		return cellCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views keep their holder in the tag; the holder field only refers to the most
		// recently bound cell.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
			holder.dayText = (TextView) convertView.findViewById(R.id.tv_calendar_day);
			holder.dayLayout = (LinearLayout) convertView.findViewById(R.id.fl_calendar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (position <= 6) {
			if (position == 0 || 6 == position) {
				holder.dayText.setTextColor(context.getResources().getColor(R.color.orange));
			} else {
				holder.dayText.setTextColor(context.getResources().getColor(R.color.text_color_two));
			}
			holder.dayText.setText(context.getResources().getString(weekTextIds[position]));
			holder.dayText.setBackground(null);
		} else {
			// Cleared first so that a recycled view does not keep a previous day number or
			// background in a blank cell.
			holder.dayText.setText("");
			holder.dayText.setBackground(null);
			// An offset of 7 puts day 1 at position 7, so position p shows p-6.
			if (this.startOffset == 7 && (position - 6) <= daysInMonth) {
				holder.dayText.setText((position - 6) + "");
				if (1 == signStates.get(position)) {
					holder.dayText.setBackground(context.getResources().getDrawable(R.drawable.sign_not_select_bg));
					holder.dayText.setTextColor(context.getResources().getColor(R.color.text_color_two));
				} else if(2 == signStates.get(position)) {
					holder.dayText.setBackground(context.getResources().getDrawable(R.drawable.sign_select_bg));
					holder.dayText.setTextColor(context.getResources().getColor(R.color.text_color_two));
				} else {
					holder.dayText.setBackground(context.getResources().getDrawable(R.drawable.sign_now_select_bg));
					holder.dayText.setTextColor(context.getResources().getColor(R.color.orange));
				}
			} else if ((startOffset != 7) && (position - 7) >= startOffset && (position - startOffset - 6) <= daysInMonth) {
				holder.dayText.setText((position - startOffset - 6) + "");
				if (1 == signStates.get(position)) {
					holder.dayText.setBackground(context.getResources().getDrawable(R.drawable.sign_not_select_bg));
					holder.dayText.setTextColor(context.getResources().getColor(R.color.text_color_two));
				} else if (2 == signStates.get(position)) {
					holder.dayText.setBackground(context.getResources().getDrawable(R.drawable.sign_select_bg));
					holder.dayText.setTextColor(context.getResources().getColor(R.color.text_color_two));
				} else {
					holder.dayText.setBackground(context.getResources().getDrawable(R.drawable.sign_now_select_bg));
					holder.dayText.setTextColor(context.getResources().getColor(R.color.orange));
				}
				
			}
		}
		
		return convertView;
	}
	
	public class ViewHolder{
		LinearLayout dayLayout;
		TextView dayText;
	}
	
	/**
	 * Only a cell still in state 1 takes the new value, so a cell already marked never changes.
	 * Header positions are ignored, yet the grid is redrawn in every case.
	 */
	public void onRefresh(int pos, int select){
		if (pos > 6) {
			if ((startOffset == 7) && (pos - 6) <= daysInMonth) { //从第一天就开始了
				if (1 == signStates.get(pos)) {//未选中
					signStates.set(pos, select);
				}
			} else if ((pos - 7) >= startOffset && (pos - startOffset - 6) <= daysInMonth && 1 == signStates.get(pos)) {
				signStates.set(pos, select);
			}
		}
		notifyDataSetChanged();
	}
	
}
