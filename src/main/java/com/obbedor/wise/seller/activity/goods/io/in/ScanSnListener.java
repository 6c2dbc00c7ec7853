/*
 * Opens the serial-number scanner for one product row of IONotInDetailActivity, unless the count
 * field already equals the planned count. The row's map is sent whole as JSON. Selected fields are
 * also sent on their own: any SNList, the current stock count, the product and warehouse ids, and
 * flags that ask for continuous scanning.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.adapter.IoInListAdapter;

import java.util.Map;

import org.json.JSONObject;

class ScanSnListener implements View.OnClickListener{
	final IONotInDetailActivity activity;
	final double planCount;
	final EditText countEdit;
	final Map productMap;
	final int position;
	final String productId;
	ScanSnListener(IONotInDetailActivity act,double pC,EditText cE,Map pM,
			int pO,String pI){
		activity=act;
		planCount=pC;
		countEdit=cE;
		productMap=pM;
		position=pO;
		productId=pI;
	}
	
	@Override
	public void onClick(View view) {
		// Exact double equality: with planCount 5, a field reading "5" or "5.0" shows "serial
		// number count is full", while "4" opens the scanner.
		if(planCount == FormatUtil.parseDoubleSafe(countEdit.getText().toString())){
			activity.alert("序列号数量已满");
		}else{
			// The JSON is built from the map at click time, so it reflects changes made to that
			// map after construction.
			JSONObject productMapObj = new JSONObject(productMap);
			Intent intent= new Intent(ActivityClassNames.purchasedAddScanSerialNumberAction);
			intent.putExtra("ClassType","IOIn");
			intent.putExtra("ScanHint", "请扫描商品 序列号");
			if(productMap.containsKey("SNList")){
	    			String snListTmp = productMap.get("SNList").toString();
	    			intent.putExtra("SnList", snListTmp);
			}
			intent.putExtra("IsScanSN",true);
			intent.putExtra("Position", position);
			// planCount goes as text, so 5.0 is sent as "5.0".
			intent.putExtra("IONCount", ""+planCount);
			intent.putExtra("ProductObj", productMapObj.toString());
			// The map must hold IoInListAdapter.curStoreCountKey; otherwise get returns null and
			// toString throws.
			intent.putExtra("CurStoreCount", productMap.get(IoInListAdapter.curStoreCountKey).toString());
			intent.putExtra("ProductId", productId);
			intent.putExtra("WarehouseId", activity.warehouseId);
			intent.putExtra("IsBusiContinuousScan",true);
			intent.putExtra("WarehouseId", activity.warehouseId);
			BaseActivity.baseContext.startActivity(intent);
		}
	}

}
