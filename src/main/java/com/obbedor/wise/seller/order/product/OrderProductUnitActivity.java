/*
 * Pass-through screen: onCreate at once opens OrderSelectUnitActivity with the current main unit
 * id, and onActivityResult turns that pick into this screen's result and finishes. A pick (result
 * 1) is repackaged as flat id, name and decimal extras plus up to three vice units copied from the
 * launching intent; result 2 is passed on as it came; any other code finishes with no result set.
 */
package com.obbedor.wise.seller.order.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;

import java.util.List;

/**
 * Unit screen of the order product editor. The main unit is picked in OrderSelectUnitActivity;
 * the vice units and the multi-unit flag go back as the editor sent them.
 */
public class OrderProductUnitActivity extends BaseActivity {

    private static final int SELECT_UNIT_REQUEST_CODE = 1;

    /** Set by the unit save screen when an existing unit was changed. */
    public static boolean isEditUnit = false;

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        AndroidUtil.setListViewHeightBasedOnChildren(listView);
    }

    public static void launchActivityForEdit(Fragment fragment, int requestCode, UnitEntity mainUnit,
                                             List<UnitEntity> viceUnits, int snManage, boolean isMultiUnit) {
        Intent intent = new Intent(fragment.getActivity(), OrderProductUnitActivity.class);
        intent.putExtra("MainUnit", mainUnit);
        // Only the first three vice units are sent, as ViceUnit1 to ViceUnit3, and a null list
        // sends none; five vice units, for example, still give only ViceUnit1 to ViceUnit3.
        for (int i = 0; viceUnits != null && i < viceUnits.size() && i < 3; i++) {
            intent.putExtra("ViceUnit" + (i + 1), viceUnits.get(i));
        }
        intent.putExtra("SNManage", snManage);
        intent.putExtra("IsMultiUnit", isMultiUnit);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnitEntity mainUnit = (UnitEntity) getIntent().getSerializableExtra("MainUnit");
        Intent intent = new Intent(this, OrderSelectUnitActivity.class);
        // A missing main unit is sent as an empty id.
        intent.putExtra("SelectedId", mainUnit == null ? "" : mainUnit.getUnitId());
        startActivityForResult(intent, SELECT_UNIT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the base class, and this screen stays open.
        if (requestCode != SELECT_UNIT_REQUEST_CODE) {
            return;
        }
        if (resultCode == 1 && data != null) {
            Intent result = new Intent();
            result.putExtra("MainUnitId", data.getStringExtra("SelectedId"));
            result.putExtra("MainUnitName", data.getStringExtra("Name"));
            result.putExtra("IsDecimal", data.getIntExtra("IsDecimal", 0));
            // Vice units are returned only when the editor flagged multi-unit; any one missing
            // from the launch intent is skipped and leaves a gap, e.g. only ViceUnitId1 and
            // ViceUnitId3.
            boolean isMultiUnit = getIntent().getBooleanExtra("IsMultiUnit", false);
            result.putExtra("IsMultiUnit", isMultiUnit);
            for (int i = 1; isMultiUnit && i <= 3; i++) {
                UnitEntity viceUnit = (UnitEntity) getIntent().getSerializableExtra("ViceUnit" + i);
                if (viceUnit != null) {
                    result.putExtra("ViceUnitId" + i, viceUnit.getUnitId());
                    result.putExtra("ViceUnitName" + i, viceUnit.getUnitName());
                    result.putExtra("ViceUnitRatio" + i, viceUnit.getUnitRatio());
                }
            }
            setResult(1, result);
        } else if (resultCode == 2 && data != null) {
            setResult(2, data);
        }
        // Finishes on every result code, so cancelling the picker also closes this screen; with no
        // setResult the caller gets the platform default, RESULT_CANCELED.
        finish();
    }
}
