/*
 * Sets a ListView's height to the summed natural height of all its adapter rows plus the dividers
 * between them, so every row is laid out at once; without an adapter the view is left unchanged.
 */
package com.obbedor.wise.seller.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class  ListViewHeight
{

	public void setHegiht(ListView listView)
	{
		ListAdapter listadpter = listView.getAdapter();
		if (listadpter != null)
		{
			int allHeight = 0;
			for (int i = 0; i < listadpter.getCount(); i++)
			{
				View listItem = listadpter.getView(i, null, listView);
				// measure(0,0) passes UNSPECIFIED in both directions, so each row reports its
				// natural height.
				listItem.measure(0,0);
				allHeight = allHeight+ listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
	        // n rows have n-1 dividers: 3 rows of 40px with 2px dividers give 124; max(...) keeps
	        // zero rows at a height of 0.
	        layoutParams.height = allHeight+(listView.getDividerHeight()* Math.max(0, listadpter.getCount() - 1));
	        listView.setLayoutParams(layoutParams);
		}
	}
}
