/*
 * Plain ArrayAdapter whose class also holds two static lists, pending and selected. Both are
 * created empty when the class loads and are shared by every instance.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectedItemAdapter extends ArrayAdapter {
    public static List pending;
    public static List selected;

    static {
        SelectedItemAdapter.selected = new ArrayList();
        SelectedItemAdapter.pending = new ArrayList();
    }

    public SelectedItemAdapter(Activity context, int resource, List items) {
        super(context, resource, items);
    }
}
