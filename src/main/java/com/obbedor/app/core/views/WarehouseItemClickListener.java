/*
 * Turns a tapped row into its position, name and id by reading the same list the adapter shows,
 * then hands them to the select listener.
 */
package com.obbedor.app.core.views;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import java.util.Map;

class WarehouseItemClickListener implements AdapterView.OnItemClickListener {
    final WarehousePopupWindow popup;
    final List items;
    final WarehousePopupWindow.ItemSelectListener listener;

    WarehouseItemClickListener(WarehousePopupWindow popup, List items,
            WarehousePopupWindow.ItemSelectListener listener) {
        this.popup = popup;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Each item must be a Map with non-null "Name" and "ID" entries, or toString throws; the
        // position lines up because adapter and listener share the list.
        Map item = (Map) items.get(position);
        String name = item.get("Name").toString();
        String itemId = item.get("ID").toString();
        listener.onItemSelected(position, name, itemId);
    }
}
