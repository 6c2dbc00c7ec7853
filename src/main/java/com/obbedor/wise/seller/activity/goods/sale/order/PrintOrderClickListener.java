/*
 * Starts printing of the loaded sale order. It picks a print screen from the session's quick-print
 * setting and the detail's printIp, then passes that screen the order JSON and warehouse name.
 * Nothing happens while detail.saleData is null.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

class PrintOrderClickListener implements View.OnClickListener {
    final SaleOrderDetail detail;
    PrintOrderClickListener(SaleOrderDetail detail) {
        this.detail = detail;}

    @Override
    public void onClick(View v) {
        if(detail.saleData!=null){
            Intent in;
            // With quick print on, a set printer address leads to the immediate-print action and
            // no address leads to the Bluetooth screen. Otherwise the preview screen opens, and
            // PrintIP is added only when an address is set.
            if(LoginSession.getInstance().isQuickPrintForMobile()){
                if(FormatUtil.isValidText(detail.printIp)){
                    in = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
                    in.putExtra("PrintIP", detail.printIp);
                }else{
                    in = new Intent(ActivityClassNames.bluetoothActivity);
                }
            }else{
                in = new Intent(BaseActivity.baseContext, PrintPreviewActivity.class);
                if(FormatUtil.isValidText(detail.printIp))
                    in.putExtra("PrintIP", detail.printIp);
            }
            String WarehouseName = AppCommonHelper.getJsonString(detail.saleData, SaleMerchandiseAdapter.warehouseName);
            // These extras are added whichever target was chosen: the order goes as its JSON
            // string, and "Type" is always "9".
            in.putExtra("classType", SaleOrderDetail.class.getName());
            in.putExtra("PrintData", detail.saleData.toString());
            in.putExtra("WarehouseName", WarehouseName);
            in.putExtra("Type", "9");
            detail.startActivity(in);
        }
    }
}
