/*
 * ArrayAdapter over rows stored as string-keyed maps that adds only two constructors and two
 * static lists of item-view holders. Because the lists are static, every instance shares them and
 * they outlive any one adapter.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseContainsSubViewListAdapter<T> extends ArrayAdapter<Map<String, Object>> {


    public static List<BaseContainsSubViewListAdapterItemView> subViewList = new ArrayList<BaseContainsSubViewListAdapterItemView>();
    public static List<BaseContainsSubViewListAdapterItemView> snSubViewList = new ArrayList<BaseContainsSubViewListAdapterItemView>();

    @SuppressLint("NewApi")
    public BaseContainsSubViewListAdapter(Activity context,
                                          List<Map<String, Object>> users) {
        // Passes 0 as the layout resource id.
        super(context, 0, users);
    }

    @SuppressLint("NewApi")
    public BaseContainsSubViewListAdapter(Activity context, int id, List<Map<String, Object>> users) {
        super(context, id, users);
    }




}
