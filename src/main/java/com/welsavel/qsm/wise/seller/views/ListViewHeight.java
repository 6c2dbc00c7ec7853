/*
 * Sets a ListView's height to the sum of its row heights plus its dividers, so the list can sit
 * fully expanded inside another scrolling container.
 */
package com.welsavel.qsm.wise.seller.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHeight {

    public void setHegiht(ListView listView){
        ListAdapter listAdapter = listView.getAdapter();
        //判断Adapter为空
        if (listAdapter == null) {
            return;
        }
        //累加每个条目的高度得到ListView的高度，再加上条目间分隔符的高度
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Passing 0, 0 gives UNSPECIFIED measure specs, so each row reports its natural height
            // without regard to the list's width.
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. Three rows of 50 px with a 2 px divider give 150 + 2*2 =
        // 154. An empty adapter gives 0, and Math.max keeps the divider count from going negative.
        // The list must already have layout params.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符的高度
        //params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }
}
