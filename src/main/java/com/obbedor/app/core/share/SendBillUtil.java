/*
 * Opens the bill-sending screen (SendBillActivity) for one bill held as a Gson JsonObject,
 * choosing which fields to pass from an integer bill type. The constructor only stores the
 * context, type and data, and sendBill sends types 1 to 6 to one private method each, while any
 * other value starts nothing. Each method copies the bill's id into the shared "BusiId" extra,
 * adds the counterparty's name, id and bill number, and names the matching detail screen in
 * "classType". Sales types read client fields and purchase types read supplier fields.
 */
package com.obbedor.app.core.share;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.obbedor.wise.seller.activity.share.SendBillActivity;

/**
 * @description 发送单据
 */
public class SendBillUtil {
    private Context context;
    private int billType;
    /**
     * Must contain every key the chosen branch reads, because get returns null for an absent key
     * and calling getAsString on that null throws a NullPointerException.
     */
    private JsonObject billData;

    public SendBillUtil(Context context, int billType, JsonObject billData) {
        this.context = context;
        this.billType = billType;
        this.billData = billData;
    }

    /**
     * Types 1 to 3 are sale, sale return and sale order, and types 4 to 6 are purchase, purchase
     * return and purchase order; for example, 4 starts the screen with classType
     * "PurchasedDetailActivity".
     */
    public void sendBill() {
        if (this.billType == 1) {
            openSaleDetail();
        } else if (this.billType == 2) {
            openSaleReturnDetail();
        } else if (this.billType == 3) {
            openSaleOrderDetail();
        } else if (this.billType == 4) {
            openPurchaseDetail();
        } else if (this.billType == 5) {
            openPurchaseReturnDetail();
        } else if (this.billType == 6) {
            openPurchaseOrderDetail();
        }
    }

    private void openSaleDetail() {
        Intent intent = new Intent(context, SendBillActivity.class);
        // The id source differs by bill: SaleId for sales and sale orders, ReturnId for both
        // return types, and BuyId for purchases and purchase orders.
        intent.putExtra("BusiId",billData.get("SaleId").getAsString());
        intent.putExtra("ClientName",billData.get("ClientName").getAsString());
        intent.putExtra("ClientId",billData.get("ClientId").getAsString());
        intent.putExtra("SaleNo",billData.get("SaleNo").getAsString());
        intent.putExtra("classType","SaleDetailActivity");
        // This flag is optional and is passed only for a plain sale; the has check lets bills
        // without it go through instead of throwing.
        if (billData.has("PayHasStopOrDelProduct")) {
            intent.putExtra("PayHasStopOrDelProduct", billData.get("PayHasStopOrDelProduct").getAsString());
        }

        // The activity is started from the stored context.
        context.startActivity(intent);
    }

    private void openSaleReturnDetail() {
        Intent intent = new Intent(context, SendBillActivity.class);
        intent.putExtra("BusiId",billData.get("ReturnId").getAsString());
        intent.putExtra("ClientName",billData.get("ClientName").getAsString());
        intent.putExtra("ClientId",billData.get("ClientId").getAsString());
        intent.putExtra("ReturnNo",billData.get("ReturnNo").getAsString());
        intent.putExtra("classType","SaleReturnDetailActivity");
        context.startActivity(intent);
    }

    private void openSaleOrderDetail() {
        Intent intent = new Intent(context, SendBillActivity.class);
        // Reads the same keys as a plain sale; only the classType differs, and the optional flag
        // is not passed.
        intent.putExtra("BusiId",billData.get("SaleId").getAsString());
        intent.putExtra("ClientName",billData.get("ClientName").getAsString());
        intent.putExtra("ClientId",billData.get("ClientId").getAsString());
        intent.putExtra("SaleNo",billData.get("SaleNo").getAsString());
        intent.putExtra("classType","SaleOrderDetailActivity");
        context.startActivity(intent);
    }

    private void openPurchaseDetail() {
        Intent intent = new Intent(context, SendBillActivity.class);
        intent.putExtra("BusiId",billData.get("BuyId").getAsString());
        intent.putExtra("SupplierName",billData.get("SupplierName").getAsString());
        intent.putExtra("SupplierId",billData.get("SupplierId").getAsString());
        intent.putExtra("BuyNo",billData.get("BuyNo").getAsString());
        intent.putExtra("classType","PurchasedDetailActivity");
        context.startActivity(intent);
    }

    private void openPurchaseOrderDetail() {
        Intent intent = new Intent(context, SendBillActivity.class);
        intent.putExtra("BusiId",billData.get("BuyId").getAsString());
        intent.putExtra("SupplierName",billData.get("SupplierName").getAsString());
        intent.putExtra("SupplierId",billData.get("SupplierId").getAsString());
        intent.putExtra("BuyNo",billData.get("BuyNo").getAsString());
        intent.putExtra("classType","PurchasedOrderDetailActivity");
        context.startActivity(intent);
    }

    private void openPurchaseReturnDetail() {
        Intent intent = new Intent(context, SendBillActivity.class);
        intent.putExtra("BusiId",billData.get("ReturnId").getAsString());
        intent.putExtra("SupplierName",billData.get("SupplierName").getAsString());
        intent.putExtra("SupplierId",billData.get("SupplierId").getAsString());
        intent.putExtra("ReturnNo",billData.get("ReturnNo").getAsString());
        intent.putExtra("classType","PurchasedReturnDetailActivity");
        context.startActivity(intent);
    }
}
