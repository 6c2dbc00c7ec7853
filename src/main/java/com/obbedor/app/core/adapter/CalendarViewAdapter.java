/*
 * Lays out a month as a grid of seven weekday labels followed by day cells. Each day cell is drawn
 * in one of three styles from a per-cell state list. The cell count is fixed at construction as
 * (weeks in the current month + 1) * 7 from CalendarUtils. Day numbers start after an offset given
 * by the current month's starting weekday, while dayCount comes from the caller. onRefresh changes
 * one day's state and redraws, and getView reads the state by grid position for every day cell.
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

@SuppressLint("NewApi")
public class CalendarViewAdapter extends BaseAdapter {
	
	private String TAG = "CalendarViewAdapter";
	private Context context;// 上下文对象
	/**
	 * One entry per grid cell, all starting at 1. Value 1 draws sign_not_select_bg, 2 draws
	 * sign_select_bg, and any other value draws sign_now_select_bg with orange text.
	 */
	private List<Integer> states;
	/**
	 * Header label per column. Position 0 holds week7, and getView colours columns 0 and 6 orange.
	 */
	private int[] weekLabels = new int[]{R.string.week7,R.string.week1,R.string.week2,
			R.string.week3,R.string.week4,R.string.week5,R.string.week6};
	/**
	 * 以周数为单位，轮循标签
	 * 有几周，就有几行7列表格（另加一行星期标题）
	 */
	private int cellCount =  (CalendarUtils.getCurrentMonthWeek()+1)*7; 
	
	/**
	 * Reassigned in every getView call, so it only refers to the cell currently being bound.
	 */
	private ViewHolder holder;
	
	/**
	 * 当前月第一天所在的星期位置
	 */
	private int monthStart;

	private int dayCount;
	
	private View view;

	public CalendarViewAdapter(Context context,int dayCount,View parentView){
		this.context = context;
		// A value of 7 is handled as a month with no leading blank cells.
		monthStart = CalendarUtils.getCurrentMonthStart();
		this.dayCount = dayCount;
		this.states = new ArrayList<Integer>();
		this.view = parentView;

 		LogUtil.e(TAG, "Day Count = "+dayCount);
		
		// Fills one state per cell, including the header and blank positions, so getView and
		// onRefresh can index by grid position directly.
		for (int i = 0; i < cellCount; i++) {
	        this.states.add(i, 1);
	    }
		
		LogUtil.e(TAG, "length="+states.size());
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
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
			holder.dayText = (TextView) convertView
					.findViewById(R.id.tv_calendar_day);
			holder.container = (LinearLayout) convertView.findViewById(R.id.fl_calendar);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions 0 to 6 are the header row and clear any background left on a recycled view.
		if(position <= 6)
		{
			if(position == 0 || 6 == position)
			{
				holder.dayText.setTextColor(context.getResources().getColor(
						R.color.orange));
			}else{
				holder.dayText.setTextColor(context.getResources().getColor(
						R.color.text_color_two));
			}
			holder.dayText.setText(context.getResources().getString(weekLabels[position]));
			holder.dayText.setBackground(null);
		}else if(monthStart == 7 && position - 6 <= dayCount){
			holder.dayText.setText(position - 6+"");
            if (1 == this.states.get(position)) {
            	holder.dayText.setBackground(context.getResources().getDrawable(R.drawable.sign_not_select_bg));
            	holder.dayText.setTextColor(context.getResources().getColor(
						R.color.text_color_two));
            } else if (2 == this.states.get(position)) {
            	holder.dayText.setBackground(context.getResources().getDrawable(R.drawable.sign_select_bg));
            	holder.dayText.setTextColor(context.getResources().getColor(
						R.color.text_color_two));
            } else {
            	holder.dayText.setBackground(context.getResources().getDrawable(R.drawable.sign_now_select_bg));
            	holder.dayText.setTextColor(context.getResources().getColor(
						R.color.orange));
            }
		}else if(monthStart != 7 && position - 7 >= monthStart && position - monthStart -6<= dayCount)
		{
			holder.dayText.setText((position - monthStart -6)+"");
            if (1 == this.states.get(position)) {
            	holder.dayText.setBackground(context.getResources().getDrawable(R.drawable.sign_not_select_bg));
            	holder.dayText.setTextColor(context.getResources().getColor(
						R.color.text_color_two));
            } else if (2 == this.states.get(position)) {
            	holder.dayText.setBackground(context.getResources().getDrawable(R.drawable.sign_select_bg));
            	holder.dayText.setTextColor(context.getResources().getColor(
						R.color.text_color_two));
            } else {
            	holder.dayText.setBackground(context.getResources().getDrawable(R.drawable.sign_now_select_bg));
            	holder.dayText.setTextColor(context.getResources().getColor(
						R.color.orange));
            }
		}else{
			holder.dayText.setText("");
			holder.dayText.setBackground(null);
		}

		return convertView;
	}
	
	/**
	 * Only a day cell still in state 1 changes, so a cell moved to another state is not changed
	 * again here. Header positions are ignored, yet the grid is redrawn in every case.
	 */
	public void onRefresh(int position,int state) {	
		if(position > 6)
		{
			if(monthStart == 7 && position - 6 <= dayCount){
	            if (1 == this.states.get(position)) {
	            	this.states.set(position, state);
	            }
			}else if(position - 7 >= monthStart && position - monthStart -6<= dayCount)
	        {
	            if (1 == this.states.get(position)) {
	            	this.states.set(position, state);
	            }
	        }
		}
        notifyDataSetChanged();
	}

	/**
	 * 持有View
	 */
	public class ViewHolder {
		TextView dayText;
		LinearLayout container;
	}

}
