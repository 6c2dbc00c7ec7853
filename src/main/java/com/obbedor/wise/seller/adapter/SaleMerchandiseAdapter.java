/*
 * Supplies map key names used by this adapter and by BatchDeleteAdapter and SaleBillAdapter, and
 * renders each sale line as an expandable row. getView fills the summary texts from the item map.
 * It then stores the row's arrow, detail panel and amount field in the public fields arrowIcon,
 * moreInfo and amountEdit, where ExpandItemListener, IncreaseCountListener and
 * DecreaseCountListener read them. Those fields are overwritten on every getView call, so at any
 * moment they hold the views of the row that getView built last.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class SaleMerchandiseAdapter extends ArrayAdapter {
	/**
	 * Public static key names for the sale, product, client, tax, logistics and return fields of
	 * the item maps. Several are read by BatchDeleteAdapter and SaleBillAdapter, so changing a
	 * value changes what those adapters look up.
	 */
	public static String billNo = "BillNo";
	public static String saleId = "SaleId";
	public static String saleNo = "SaleNo";
	public static String contactId = "ContactId";
	public static String userId = "UserId";
	public static String userName = "UserName";
	public static String sobId = "SOBId";
	public static String productName = "ProductName";
	public static String productNameOld = "ProductNameOld";
	public static String productId = "ProductId";
	public static String productCode = "ProductCode";
	public static String productUnitName = "ProductUnitName";
	/**
	 * The same literal key BatchDeleteAdapter falls back to when productUnitName is empty.
	 */
	public static String unitName = "UnitName";
	public static String productForm = "ProductForm";
	public static String propertyList = "PropertyList";
	public static String productUnit = "ProductUnit";
	public static String saleDate = "SaleDate";
	public static String clientId = "ClientId";
	public static String clientName = "ClientName";
	public static String clientCode = "ClientCode";
	public static String customerName = "CustomerName";//联系人
	public static String saleUser = "SaleUser";
	public static String saleUserName = "SaleUserName";
	public static String saleAmt = "SaleAmt";
	public static String deposit = "Deposit";//定金
	public static String otherFee = "OtherFee";//其他费用
	public static String receAmt = "ReceAmt";
	public static String faReceAmt = "FAReceAmt";
	public static String salePrice = "SalePrice";
	public static String saleRemark = "SaleRemark";
	public static String saleCount = "SaleCount";
	public static String ionCount = "IONCount";
	public static String discountRateStr = "DiscountRateStr";//整单折扣率
	public static String discountRate = "DiscountRate";//整单折扣率
	public static String disAmt = "DisAmt";//整单折扣
	public static String disCountAmtStr = "DisCountAmtStr";//整单折扣
	public static String disCountAmt = "DisCountAmt";//整单折扣
	public static String discountAmt = "DiscountAmt";//整单折扣
	public static String saleDetails = "SaleDetails";//列表
	public static String returnList = "ReturnList";//列表
	
	public static String accountId = "AccountId";

	public static String warehouseId = "WarehouseId";//仓库信息
	public static String warehouseName = "WarehouseName";//仓库信息

	public static String afterTaxAmt = "AfterTaxAmt";
	public static String taxAmt = "TaxAmt";
	public static String taxRate = "TaxRate";
	public static String snManage = "SNManage";//是否启用序列号
	public static String saleSn = "SaleSn";//序列号
	public static String isDecimal = "IsDecimal";
	public static String isRealTimeIo = "IsRealTimeIO";//是否实时更新出入库
	public static String accountName = "AccountName";
	public static String createUserName = "CreateUserName";
	public static String createDate = "CreateDate";
	public static String writeBack = "WriteBack";
	public static String billState = "BillState";
	public static String noReturnCount = "NoReturnCount";
	public static String needReturnCount = "NeedReturnCount";
	public static String stockCount = "StockCount";
	public static String recordId = "Id";
	public static String mainUnitName = "MainUnitName";
	/**
	 * Holds the same "SNManage" key as snManage, so both names look up the same map entry.
	 */
	public static String snManageKey = "SNManage";//产品是否启动了 序列号/批次号 管理
	public static String productImg = "ProductImg";

	public static String billType = "BillType";

	public static String discountType = "DiscountType";

	public static String logisticCompany = "LogisticCompany";
	public static String freight = "Freight";
	public static String logisticAccountId = "LogisticAccountId";
	public static String logisticAccountName = "LogisticAccountName";
	public static String logisticNo = "LogisticNo";
	
	//退货单、退货明细字段名
	public static String returnPrice = "ReturnPrice";
	public static String returnCount = "ReturnCount";
	
	public static String receiveAmt = "ReceiveAmt";//本次收款
	public static String totalReceiveAmt = "TotalReceiveAmt";//实收欠款
	public static String deductDeposit = "DeductDeposit";//抵扣定金
	public static String surplusDeposit = "SurplusDeposit";//剩余定金
	public static String branchName = "BranchName";//机构名称

	public static String accountType = "AccountType";//账户类型

    /**
     * Views of the last row built by getView, shared with the click listeners. expandedView is
     * instead set and cleared by ExpandItemListener and holds the row view currently marked
     * expanded.
     */
    public ImageView arrowIcon;
    public LinearLayout moreInfo;
    public EditText amountEdit;
    public View expandedView;

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and convertView is not reused. Inflation sits
        // outside the try, so a failure there is not caught in this method.
        View listItem = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.sale_save_merchandise_list_item, null);
		try {
            Map item = (Map) getItem(position);
            ((TextView) listItem.findViewById(R.id.productName)).setText(String.valueOf(item.get(productName)));
            ((TextView) listItem.findViewById(R.id.buyAmtItem)).setText(FormatUtil.formatMoneyValue(FormatUtil.toDisplayString(item.get(saleAmt))) + "元");
            ((TextView) listItem.findViewById(R.id.buyPriceItem)).setText(FormatUtil.formatMoneyValue(FormatUtil.toDisplayString(item.get(salePrice))) + "元");
            ((TextView) listItem.findViewById(R.id.buyCountItem)).setText(FormatUtil.orUnknown(FormatUtil.toDisplayString(item.get(saleCount))) + FormatUtil.orUnknown((String) item.get(productUnitName)));
            ((EditText) listItem.findViewById(R.id.price)).setText(FormatUtil.toDisplayString(item.get(salePrice)));
            amountEdit = (EditText) listItem.findViewById(R.id.amount);
            // The amount field starts with the sale price text, and this is the value the plus and
            // minus listeners step.
            amountEdit.setText(FormatUtil.toDisplayString(item.get(salePrice)));

            LinearLayout root = (LinearLayout) listItem.findViewById(R.id.list_main); // list_main
            arrowIcon = (ImageView) listItem.findViewById(R.id.arrow_icon);// 向下的箭头
            moreInfo = (LinearLayout) listItem.findViewById(R.id.more_info);// 展开的更多信息
            // The listener receives this row's item view so it can tell whether the expanded row
            // is the one clicked.
            root.setOnClickListener(new ExpandItemListener(this, listItem));

            Button btnDecreaseCount = (Button) listItem.findViewById(R.id.short_btn);
            Button btnIncreaseCount = (Button) listItem.findViewById(R.id.plus_btn);
            // The step listeners hold only the adapter, so they change whichever amountEdit the
            // adapter references at click time.
            btnDecreaseCount.setOnClickListener(new DecreaseCountListener(this));
            btnIncreaseCount.setOnClickListener(new IncreaseCountListener(this));
            Button btnSubmit = (Button) listItem.findViewById(R.id.submit);
            btnSubmit.setOnClickListener(new SubmitClickListener(this));
            // The same view as arrowIcon, looked up again and forced visible.
            ImageView img = (ImageView) listItem.findViewById(R.id.arrow_icon);
            img.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return listItem;
	}

    /**
     * Only subclasses construct it. The rows are inflated with the Activity's inflater.
     */
    protected SaleMerchandiseAdapter(Activity a, List items) {
        // Resource id 0 is passed because getView inflates its own layout rather than relying on
        // ArrayAdapter's.
        super(a, 0, items);
    }
}
