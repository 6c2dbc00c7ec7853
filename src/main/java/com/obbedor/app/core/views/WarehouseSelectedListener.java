/*
 * Applies a chosen warehouse to the title bar, stores its name and id, notifies the outer listener
 * and closes the popup.
 */
package com.obbedor.app.core.views;

class WarehouseSelectedListener implements WarehousePopupWindow.ItemSelectListener {
    final WarehouseDropdownClickListener parent;

    WarehouseSelectedListener(WarehouseDropdownClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemSelected(int position, String name, String id) {
        // Names over five characters become the first five plus "...", so 7 characters become 8;
        // the stored warehouseName is this shortened text.
        if (name.length() > 5) {
            name = name.substring(0, 5) + "...";
        }
        parent.titleBar.warehouseNameView.setText(name);
        parent.titleBar.warehouseName = name;
        parent.titleBar.warehouseId = id;
        parent.listener.onSelected();
        parent.popup.dismiss();
    }
}
