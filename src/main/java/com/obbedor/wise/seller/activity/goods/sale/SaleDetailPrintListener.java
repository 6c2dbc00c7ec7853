/*
 * Print button handler for the sale detail screen. When the device is online and saleData is
 * loaded, it picks a target. With quick print on, that is an immediate-print action if a printer
 * IP is set, or the Bluetooth activity if not. With quick print off, it is PrintPreviewActivity.
 * It then attaches the sale JSON, the multi-warehouse flag and the warehouse name, and starts that
 * screen.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

class SaleDetailPrintListener implements View.OnClickListener{

	final SaleDetailActivity saleDetailActivity;
	SaleDetailPrintListener(SaleDetailActivity saleDetailActivity){
		this.saleDetailActivity = saleDetailActivity;
	}
	
	@Override
	public void onClick(View v) {
		if(AppCommonHelper.checkOnline()){
			// With no loaded sale data there is nothing to print, and saleData.toString below
			// would throw.
			if(saleDetailActivity.saleData==null) return;
			
			String IsMultiWarehouse = saleDetailActivity.getJsonString(
					saleDetailActivity.saleData, "IsMultiWarehouse");
			
			LogUtil.debug("1234569797",""+LoginSession.getInstance().isQuickPrintForMobile());
			Intent intent;
			
			if(LoginSession.getInstance().isQuickPrintForMobile()){
				if(FormatUtil.isValidText(saleDetailActivity.printIp)){
					intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
					intent.putExtra("PrintIP",saleDetailActivity.printIp);
				}else{
					intent = new Intent(ActivityClassNames.bluetoothActivity);
				}
			}else{
				intent = new Intent(BaseActivity.baseContext, PrintPreviewActivity.class);
				if(FormatUtil.isValidText(saleDetailActivity.printIp))
					intent.putExtra("PrintIP",saleDetailActivity.printIp);
			}
					
			String WarehouseName = saleDetailActivity.getJsonString(
					saleDetailActivity.saleData, SaleMerchandiseAdapter.warehouseName);
			intent.putExtra("classType", SaleDetailActivity.class.getName());
			intent.putExtra("PrintData", saleDetailActivity.saleData.toString());
			intent.putExtra("IsMultiWarehouse", IsMultiWarehouse);
			intent.putExtra("WarehouseName", WarehouseName);
			intent.putExtra("Type", "1");
			saleDetailActivity.startActivity(intent);
			
			// This flag is set only on the online path with data present, and only after the print
			// screen has been launched.
			saleDetailActivity.needReloadOnRestart = true;
		}
	}
}
