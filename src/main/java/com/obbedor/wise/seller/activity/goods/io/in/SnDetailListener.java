/*
 * Opens a serial-number screen for one product row of IONotInDetailActivity, branching the same
 * way as ProductSnListener but using values captured at construction. Business type 4 with
 * isSaleReturn, and type 7, open the selection list; other types open the add screen. The row
 * map's SNList is forwarded as text when present, followed by the common extras.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.FormatUtil;

import java.util.Map;

class SnDetailListener implements View.OnClickListener{
	final IONotInDetailActivity activity;
	/**
	 * productMap is read at click time; the other captured values are fixed when the listener is
	 * created.
	 */
	final String snList;
	final Map productMap;
	final String busiDetailId;
	final String productId;
	final double count;
	final int position;
	SnDetailListener(IONotInDetailActivity act,String sL,
			Map pM,String bDI,String pI,double ct,int pO){
		activity=act;
		snList=sL;
		productMap=pM;
		busiDetailId=bDI;
		productId=pI;
		count=ct;
		position=pO;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Only busiType values 4 and 7 select the list screen; anything else takes the add screen.
		if(4 == FormatUtil.parseIntSafe(activity.busiType) &&
				activity.isSaleReturn){
			intent.setAction(ActivityClassNames.snSelectListActivity);
			intent.putExtra("classType","IOIn");
			// The sale-return branch passes the constructor's snList value under BusiDetailId,
			// while the type-7 branch passes busiDetailId.
			intent.putExtra("BusiDetailId", snList);
			if(productMap.containsKey("SNList")){
				String snListTmp = productMap.get("SNList").toString();
				intent.putExtra("SNList", snListTmp);
			}
		}else if(7 == FormatUtil.parseIntSafe(activity.busiType)){
			intent.setAction(ActivityClassNames.snSelectListActivity);
			intent.putExtra("classType","IOIn");
			intent.putExtra("BusiDetailId", busiDetailId);
			if(productMap.containsKey("SNList")){
				String snListTmp = productMap.get("SNList").toString();
				intent.putExtra("SNList", snListTmp);
			}
		}else{
			// The add screen uses the "ClassType" and "SnList" spellings, unlike the list screen's
			// "classType" and "SNList".
			intent.setAction(ActivityClassNames.addSNAction);
			intent.putExtra("ClassType","IOIn");
			if(productMap.containsKey("SNList")){
				String snListTmp = productMap.get("SNList").toString();
				intent.putExtra("SnList", snListTmp);
			}
		}
		intent.putExtra("BusiType",activity.busiType);
		intent.putExtra("ProductId", productId);
		intent.putExtra("WarehouseId", activity.warehouseId);
		intent.putExtra("BranchName", activity.branchName);
		intent.putExtra("WarehouseName", activity.warehouseName);
		// count is a double, so 2 is sent as "2.0".
		intent.putExtra("IONCount", ""+count);
		intent.putExtra("Position", position);
		
		BaseActivity.baseContext.startActivity(intent);
	}
	
}
