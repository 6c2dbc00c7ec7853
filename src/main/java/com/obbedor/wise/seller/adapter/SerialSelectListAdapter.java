/*
 * Shows selectable serial numbers, with the choices kept in five parallel lists: ids, types,
 * delete flags, serial numbers and remarks. The caller can pass these lists in so earlier choices
 * show as checked. Each position's row is built once, stored as an SnItemHolder in the shared
 * pending list and returned from there on later calls. SerialCheckListener edits the five lists
 * when a check image is tapped, and SerialExpandListener2 opens one row's remark at a time. The
 * getters hand back the same list objects the adapter edits.
 */
package com.obbedor.wise.seller.adapter;

import com.obbedor.app.core.common.BusiUtil;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SerialSelectListAdapter extends SelectedItemAdapter {
    public static String serialNoKey = "SerialNo";
    public static String serialIdKey = "SerialId";
    public static String serialRemarkKey = "SerialRemark";
    public static String warehouseIdKey = "WarehouseId";
    public static String serialTypeKey = "SerialType";
    public static String isDelKey = "IsDel";

    private LayoutInflater inflater = null;

    /**
     * The same list object that was passed to the superclass constructor.
     */
    List items = new ArrayList();
    List selectedIds = null;
    List selectedTypes = new LinkedList();
    List selectedRemarks = new LinkedList();
    List selectedSerialNos = new LinkedList();
    List selectedIsDel = new LinkedList();

    public SerialSelectListAdapter(Activity context, List objects,List selectedIds
            ,List selectedTypes, List selectedIsDel ,List selectedSerialNos, List selectedRemarks) {
        super(context, 0, objects);

        this.items = objects;
        this.selectedIds = selectedIds;
        this.selectedTypes = selectedTypes;
        this.selectedIsDel = selectedIsDel;

        this.selectedRemarks = selectedRemarks;
        this.selectedSerialNos = selectedSerialNos;

        // When selectedIds is null, all five lists are replaced by new empty ArrayLists, even
        // those passed in non-null.
        if(this.selectedIds==null){
            this.selectedIds = new ArrayList();
            this.selectedTypes = new ArrayList();

            this.selectedIsDel = new ArrayList();
            this.selectedSerialNos = new ArrayList();

            this.selectedRemarks = new ArrayList();
        }

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View currentRowView = convertView;
        try {
            // A row is built only while pending has no entry at this position. After that the
            // stored view, with its listeners and item, is returned for the position.
            if (position >= pending.size()) {
                currentRowView = inflater.inflate(R.layout.sn_select_list_item, null);
                ImageView checkImg = (ImageView) currentRowView.findViewById(R.id.check_img);
                TextView sn = (TextView) currentRowView.findViewById(R.id.sn);
                TextView remark = (TextView) currentRowView.findViewById(R.id.remark);
                ImageView arrow = (ImageView) currentRowView.findViewById(R.id.arrow);
                SnItemHolder holder = new SnItemHolder();
                holder.setView(currentRowView);

                try {
                    // add(position, ...) fails when position exceeds pending's size, for example
                    // size 2 and position 5. The error is logged, and the row is filled but not
                    // stored, so it is rebuilt on the next call.
                    pending.add(position, holder);
                } catch (Exception e) {
                    LogUtil.debug("SNListAdapter", e.toString());
                }

                // Serial no is read with toString. A null serial no throws to the outer catch and
                // leaves the row partly filled. A null remark is shown as empty.
                final Map dataItem = (Map) items.get(position);

                sn.setText(dataItem.get(serialNoKey).toString());
                remark.setText(BusiUtil.getValueFromMap(dataItem, serialRemarkKey));

                // The id is compared in its ""+value form, matching how SerialCheckListener adds
                // ids, so a numeric 12 matches "12".
                if(selectedIds.contains(dataItem.get(serialIdKey) + "")){
                    holder.setExpanded(true);
                    checkImg.setImageResource(R.drawable.class_check);
                }else{
                    holder.setExpanded(false);
                    checkImg.setImageResource(R.drawable.class_uncheck);
                }

                final LinearLayout list_main = (LinearLayout) currentRowView.findViewById(R.id.list_main);
                final LinearLayout remark_group = (LinearLayout) currentRowView.findViewById(R.id.remark_group);

                // The check image changes the selection, while a tap on the row body opens or
                // closes the remark.
                checkImg.setOnClickListener(new SerialCheckListener(this, holder, dataItem));
                list_main.setOnClickListener(new SerialExpandListener2(this, holder, remark_group, arrow));
            } else {
                // rows already built are reused from the shared holder list
                currentRowView = ((SnItemHolder) pending.get(position)).getView();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        return currentRowView;
    }

    @Override
    public int getCount() {
        // The count follows the data list, not the number of stored rows.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the live list the listeners edit, not a copy.
     */
    public List getSelectedIds() {
        return selectedIds;
    }

    public List getSelectedTypes() {
        return  selectedTypes;
    }

    public List getSelectedIsDel() {
        return  selectedIsDel;
    }

    public List getSelectedSerialNos() {
        return  selectedSerialNos;
    }

    public List getSelectedRemarks() {
        return  selectedRemarks;
    }
}
