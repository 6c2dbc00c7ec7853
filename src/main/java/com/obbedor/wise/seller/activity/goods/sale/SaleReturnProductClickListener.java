/*
 * Opens an edit screen for one returned product row when the row is tapped, copying the row's
 * detail map into intent extras. A ptId that passes isValidText selects the package edit screen.
 * Otherwise the product edit screen opens and also receives warehouse, branch, unit, serial number
 * and price type data. Both paths send the sale return add action name and the row position. Both
 * add NeedReturnCount only when the static relateSale flag is set and the map holds that key.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

import java.util.Map;

class SaleReturnProductClickListener implements android.view.View.OnClickListener {
	final SaleReturnAddActivity activity;
	final Map detailMap;
	final int position;
	final String ptId;
	final String productId;
	/**
	 * The detail map is kept by reference, so the click reads whatever the map holds at click
	 * time, not at construction.
	 */
	SaleReturnProductClickListener(SaleReturnAddActivity a,String pt,Map detail,int pos,String pid){
		activity = a;ptId = pt;detailMap = detail;position = pos;productId=pid;
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		// Package rows take this branch. A ptId that fails isValidText sends the row to the
		// product editor below.
		if(FormatUtil.isValidText(ptId)){
			intent.setAction(ActivityClassNames.saleReturnProductPackageEditActivity);
			intent.putExtra("PTId", ptId);
			//备注
			if(detailMap.containsKey("ReturnRemark"))
				intent.putExtra("ReturnRemark",detailMap.get("ReturnRemark").toString());
			
			//退货数量
			intent.putExtra("ReturnCount",detailMap.get(SaleMerchandiseAdapter.returnCount).toString());
			//退货单价
			intent.putExtra("ReturnPrice",detailMap.get(SaleMerchandiseAdapter.returnPrice).toString());
			//税率
			intent.putExtra("TaxRate",detailMap.get(SaleMerchandiseAdapter.taxRate).toString());
			//税金
			intent.putExtra("TaxAmt",detailMap.get(SaleMerchandiseAdapter.taxAmt).toString());
			
			intent.putExtra("ActionType", ActivityClassNames.saleReturnAddActivity);
			
			intent.putExtra("Position", position);
			// Fields read with get(...).toString() must be present in the map, or the click throws
			// NullPointerException. RefPrice and PackageDetail go through getMapString instead.
			intent.putExtra("ProductName", detailMap.get(SaleMerchandiseAdapter.productName).toString());
			intent.putExtra("RefPrice", AppCommonHelper.getMapString(detailMap,"RefPrice"));
			intent.putExtra("PackageDetail", AppCommonHelper.getMapString(detailMap,"PackageDetail"));
			
			if(SaleReturnAddActivity.relateSale)//启用新订单流程
			{	
				//需要退货数量
				if(detailMap.containsKey(SaleMerchandiseAdapter.needReturnCount))
					intent.putExtra("NeedReturnCount",detailMap.get(SaleMerchandiseAdapter.needReturnCount).toString());
 			}
			
		} else {
			// Warehouse and branch come from the activity rather than the row, so every row sends
			// the screen's current selection.
			intent.putExtra("ProductId", productId);
			intent.putExtra("WarehouseId", activity.warehouseId);//仓库
			intent.putExtra("BranchName", activity.branchName);//所属分支机构
			intent.putExtra("BranchId", activity.branchId);//所属分支机构
			intent.putExtra("WarehouseName", activity.warehouseName);//仓库
			
			if(detailMap.containsKey("ReturnRemark"))
				intent.putExtra("ReturnRemark",detailMap.get("ReturnRemark").toString());
			
			// Unlike the package path, the counts, price and tax rate here are read through
			// getMapString rather than a direct toString.
			intent.putExtra("RefPrice", AppCommonHelper.getMapString(detailMap,"RefPrice"));
			//退货数量
			intent.putExtra("ReturnCount",AppCommonHelper.getMapString(detailMap,SaleMerchandiseAdapter.returnCount));
			//退货单价
			intent.putExtra("ReturnPrice",AppCommonHelper.getMapString(detailMap,SaleMerchandiseAdapter.returnPrice));
			//税率
			intent.putExtra("TaxRate",AppCommonHelper.getMapString(detailMap,SaleMerchandiseAdapter.taxRate));
			if(SaleReturnAddActivity.relateSale)//启用新订单流程
			{	
				//需要退货数量
				if(detailMap.containsKey(SaleMerchandiseAdapter.needReturnCount))
					intent.putExtra("NeedReturnCount",detailMap.get(SaleMerchandiseAdapter.needReturnCount).toString());
 			}
			
			intent.putExtra("TaxAmt",AppCommonHelper.getMapString(detailMap,SaleMerchandiseAdapter.taxAmt));
			
			intent.putExtra("UnitId", AppCommonHelper.getMapString(detailMap,SaleMerchandiseAdapter.productUnit));
			// UnitName prefers productUnitName and falls back to unitName. If neither key exists,
			// no UnitName extra is sent.
			if(detailMap.containsKey(SaleMerchandiseAdapter.productUnitName)){
				intent.putExtra("UnitName", detailMap.get(SaleMerchandiseAdapter.productUnitName).toString());
			}else if(detailMap.containsKey(SaleMerchandiseAdapter.unitName)){
				intent.putExtra("UnitName", detailMap.get(SaleMerchandiseAdapter.unitName).toString());
			}
			intent.putExtra("IsDecimal", AppCommonHelper.getMapString(detailMap,SaleMerchandiseAdapter.isDecimal));
			intent.putExtra("ActionType", ActivityClassNames.saleReturnAddActivity);
			
			// SaleDetailId is added only in the relateSale flow, taken from the row's recordId
			// entry.
			if(SaleReturnAddActivity.relateSale)//启用新订单流程
			{
				//销售单id
				intent.putExtra("SaleDetailId",AppCommonHelper.getMapString(detailMap, SaleMerchandiseAdapter.recordId));
			}
			
			intent.putExtra("Position", position);
			
			// IsHasSN must be stored as a Boolean in the map. Any other type makes this cast throw
			// ClassCastException.
			intent.putExtra("IsHasSN", (Boolean)detailMap.get("IsHasSN"));		// 设置该商品是否有序列号
			
			intent.putExtra("SaleType", activity.saleType);
			
			if(detailMap.containsKey("SNList")){								// 若商品含有序列号，则设置序列号列表
				intent.putExtra("SNList", detailMap.get("SNList").toString());
			}
			// The second argument is the fallback handed to orDefault: "1" when saleType is 0, and
			// "2" for any other saleType.
			if(activity.saleType == 0){
				intent.putExtra("PriceType", FormatUtil.orDefault(AppCommonHelper.getMapString(detailMap,"PriceType"),"1"));
			}else{
				intent.putExtra("PriceType", FormatUtil.orDefault(AppCommonHelper.getMapString(detailMap,"PriceType"),"2"));
			}
			intent.putExtra("ContactName", activity.clientSpinner.getText());
			
			intent.setAction(ActivityClassNames.saleReturnProductEditActivity);
		}
		// The intent is started from the static BaseActivity.baseAct, not from the stored activity
		// field.
		BaseActivity.baseAct.startActivity(intent);
	}
}
