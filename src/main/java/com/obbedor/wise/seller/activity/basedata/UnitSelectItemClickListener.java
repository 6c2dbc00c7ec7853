/*
 * Row click handler for the unit selector. It copies the tapped row's PARAM_UnitValue,
 * PARAM_UnitName and PARAM_IsDecimal from unitArray into the activity, then either finishes with
 * the decimal flag or refuses the choice with an alert.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;
import android.widget.AdapterView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.adapter.UnitListAdapter;

import org.json.JSONException;

class UnitSelectItemClickListener implements AdapterView.OnItemClickListener {
    final UnitSelectActivity activity;

    UnitSelectItemClickListener(UnitSelectActivity activity) {
        this.activity = activity;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            activity.singleUnitId = activity.unitArray.getJSONObject(position).getString(UnitListAdapter.PARAM_UnitValue);
            activity.singleUnitName = activity.unitArray.getJSONObject(position).getString(UnitListAdapter.PARAM_UnitName);
            activity.isDecimal = activity.unitArray.getJSONObject(position).getInt(UnitListAdapter.PARAM_IsDecimal);
            int isOpenSn = activity.getIntent().getIntExtra("SNManage", 0);
            // The choice is refused only when serial numbers are on globally, the caller passed
            // SNManage 1, and the unit allows decimals; a missing SNManage extra counts as 0.
            if (BaseActivity.isOpenSn && isOpenSn == 1 && activity.isDecimal == 1) {
                activity.alert("商品开启序列号，则不能选择允许小数的单位");
            } else {
                activity.finishWithResult(0, 0, 0, activity.isDecimal);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
