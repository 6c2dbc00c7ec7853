/*
 * Opens the serial number selection screen for one row of the multi-warehouse sale return screen.
 * It sends the row's return limit, sale detail id and current serial list, records which row was
 * tapped on the activity, and starts the screen for a result with request code 22.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

import java.io.Serializable;
import java.util.Map;

class SaleReturnSnClickListener implements android.view.View.OnClickListener {
	final SaleReturnAddForMultiWarehouseActivity activity;
	final Map detailMap;
	final String detailKey;
	final Button button;
	SaleReturnSnClickListener(SaleReturnAddForMultiWarehouseActivity a,String d,Map m,Button b){
		activity = a;detailKey = d;detailMap = m;button = b;
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// The count is looked up in countLimitMap under detailKey and sent as a Serializable.
		intent.putExtra("NeedReturnCount", (Serializable) activity.countLimitMap.get(detailKey));
		intent.setAction(ActivityClassNames.snSelectListActivity);
		intent.putExtra("classType", "addSaleReturnForM");
		intent.putExtra("SaleDetailId", AppCommonHelper.getMapString(detailMap, SaleMerchandiseAdapter.recordId));
		// The button's tag must be an Integer row index. It is stored on the activity before the
		// selection screen starts.
		activity.selectedIndex = (Integer) button.getTag();
		// SNList must be present in the map. A missing key throws here, before
		// startActivityForResult is called.
		intent.putExtra("SNList", detailMap.get("SNList").toString());
		activity.startActivityForResult(intent, 22);
	}
}
