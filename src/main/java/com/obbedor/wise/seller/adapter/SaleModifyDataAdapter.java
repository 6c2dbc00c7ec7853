/*
 * Shows sale line items, each a map keyed by the PARAM_ string constants, as expandable list rows
 * with product name, amount, price and count with unit. getView builds each row, attaches click
 * handlers that receive this adapter, and rebinds the shared arrow_icon, ll_more_info and amount
 * fields to that row's views. toggleMoreInfo records the expanded row in click_view and collapses
 * it when another row is opened, rebinding the same shared fields to the toggled row.
 * decreaseAmount and increaseAmount change whichever amount field was bound last, so they need an
 * earlier getView or toggleMoreInfo call to have set it.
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

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class SaleModifyDataAdapter extends ArrayAdapter<Map<String,Object>> {
    /**
     * The activity passed to the constructor; getView inflates through getContext() cast to
     * Activity, which is the same object handed to the base adapter.
     */
    Activity activity = null;
    /**
     * Row whose detail area is currently expanded, or null when none is; toggleMoreInfo is the
     * only method that sets or clears it.
     */
    public View click_view = null;
    /**
     * This and the two fields below are reassigned on every getView call and whenever a row is
     * toggled, so they point at the views of the most recently built or toggled row.
     */
    public ImageView arrow_icon = null;
    public LinearLayout ll_more_info = null;
    public EditText amount = null;

    /**
     * Keys used in the item maps and related sale data. Rows read only PARAM_ProductName,
     * PARAM_SaleAmt, PARAM_SalePrice, PARAM_SaleCount and PARAM_ProductUnitName here.
     */
    public static final String PARAM_CLIENT_BRANCH_ID = "ClientBranchId";
    public static final String PARAM_CLIENT_IS_SHARED="ClientIsShared";
    public static String PARAM_BillNo = "BillNo";//单据编号
    public static String PARAM_SaleId = "SaleId";//销售ID
    public static String PARAM_SaleNo = "SaleNo";//销售单号

    public static String PARAM_ContactId = "ContactId";//联系人id
    public static String PARAM_UserId = "UserId";
    public static String PARAM_UserName = "UserName";
    public static String PARAM_SOBId = "SOBId";//账套id

    public static String PARAM_ProductName = "ProductName";//商品名称
    public static String PARAM_ProductNameOld = "ProductNameOld";//商品名称临时变量
    public static String PARAM_ProductId = "ProductId";//商品id
    public static String PARAM_ProductCode = "ProductCode";//商品编码
    public static String PARAM_ProductUnitName = "ProductUnitName";//商品单位名称
    public static String PARAM_UnitName = "UnitName";//商品单位名称
    public static String PARAM_ProductForm = "ProductForm";//商品形态
    public static String PARAM_PropertyList = "PropertyList";//商品属性列表
    public static String PARAM_ProductUnit = "ProductUnit";//商品单位

    public static String PARAM_SaleDate = "SaleDate";//销售日期
    public static String PARAM_ClientId = "ClientId";//销售单位ID
    public static String PARAM_ClientName = "ClientName";//销售单位名称
    public static String PARAM_ClientCode = "ClientCode";//销售单位code
    public static String PARAM_CustomerName = "CustomerName";//终端客户名称
    public static String PARAM_SaleUser = "SaleUser";//销售员id
    public static String PARAM_SaleUserName = "SaleUserName";//销售员名称

    public static String PARAM_SaleAmt = "SaleAmt";//小计金额
    public static String PARAM_Deposit = "Deposit";//预收定金
    /**
     * The key string is "OtherFee", which differs from the field name.
     */
    public static String PARAM_OtherAmt = "OtherFee";//其它费用
    public static String PARAM_ReceAmt = "ReceAmt";//已收款
    public static String PARAM_FAReceAmt = "FAReceAmt";//已收资产款
    public static String PARAM_SalePrice = "SalePrice";//销售单价
    public static String PARAM_SaleRemark = "SaleRemark";//销售备注
    public static String PARAM_SaleCount = "SaleCount";//销售数量
    public static String PARAM_IONCount = "IONCount";//出入库数量
    public static String PARAM_DiscountRateStr = "DiscountRateStr";//整单折扣百分比
    public static String PARAM_DiscountPrice = "DiscountPrice";//明细折后单价
    public static String PARAM_DiscountRate = "DiscountRate";//整单折扣百分比

    public static String PARAM_DisAmt = "DisAmt";//优惠金额
    public static String PARAM_DisCountAmtStr = "DisCountAmtStr";//整单折扣金额
    public static String PARAM_DisCountAmt = "DisCountAmt";//整单折扣金额
    public static String PARAM_DiscountAmt = "DiscountAmt";//销售折扣金额
    public static String PARAM_SaleDetails = "SaleDetails";//销售明细
    public static String PARAM_ReturnList = "ReturnList";//退货列表
    public static String PARAM_AccountId = "AccountId";//收款账户id
    public static String PARAM_WarehouseId = "WarehouseId";//仓库id
    public static String PARAM_WarehouseName = "WarehouseName";//仓库名称

    public static String PARAM_AfterTaxAmt = "AfterTaxAmt";//含税金额

    public static String PARAM_TaxAmt = "TaxAmt";//税额
    public static String PARAM_TaxRate = "TaxRate";//税率

    //扩展属性
    public static String PARAM_SNMANAGE = "SNManage";
    public static String PARAM_SaleSns = "SaleSn";//商品串号
    public static String PARAM_IsDecimal = "IsDecimal";//是否允许小数
    public static String PARAM_IsRealTimeIO = "IsRealTimeIO";//是否即时出入库

    //扩展属性(偏展示用)
    public static String PARAM_AccountName = "AccountName";//收款账户名称
    public static String PARAM_CreateUserName = "CreateUserName";//创建人姓名
    public static String PARAM_CreateDate = "CreateDate";//创建时间
    public static String PARAM_WriteBack = "WriteBack";//是否已对账
    public static String PARAM_BillState = "BillState";//单据状态
    public static String PARAM_NoReturnCount = "NoReturnCount";//未退货数量
    public static String PARAM_NeedReturnCount = "NeedReturnCount";//需退货数量
    public static String PARAM_StockCount = "StockCount";//商品库存数量

    //扩展属性：商品
    public static String PARAM_Id = "Id";//商品标识
    public static String PARAM_MainUnitName = "MainUnitName";//主单位
    /**
     * Holds the same key string as PARAM_SNMANAGE, so both fields address the same map entry.
     */
    public static String PARAM_SNManage = "SNManage";//商品是否需要串号管理
    public static String PARAM_ProductImg = "ProductImg";//商品图片

    //扩展属性
    public static String PARAM_BillType = "BillType";//单据类型
    public static String PARAM_DiscountType = "DiscountType";//销售折扣类型

    //物流公司
    public static String PARAM_LogisticCompany = "LogisticCompany";
    //运费
    public static String PARAM_Freight = "Freight";
    //运费付款账户
    public static String PARAM_LogisticAccountId = "LogisticAccountId";
    //运费付款账户名称
    public static String PARAM_LogisticAccountName = "LogisticAccountName";
    //物流单号
    public static String PARAM_LogisticNo = "LogisticNo";
    //退货价格
    public static String PARAM_ReturnPrice = "ReturnPrice";
    //退货数量
    public static String PARAM_ReturnCount = "ReturnCount";

    //实收款
    public static String PARAM_ReceiveAmt="ReceiveAmt";
    //总共实收金额(合计)
    public static String PARAM_TotalReceiveAmt="TotalReceiveAmt";
    //抵用预收款
    public static String PARAM_DeductAmt="DeductDeposit";

    public static String  PARAM_HasWOAmt="HasWOAmt";//已销账金额
    public static String  PARAM_SurplusDeposit="SurplusDeposit";//剩余预收款
    public static String PARAM_BranchName="BranchName";//开单分店
    public static String PARAM_AccountType="AccountType";//账户类型
    //来源销售订单号
    public static String PARAM_SaleOrderNo = "SaleOrderNo";
    public static String PARAM_LENDNO="LendNo";
    public static String PARAM_BusiUserId="BusiUserId";
    public static String PARAM_CreateUserId="CreateUserId";						//创建人ID


    /**
     * Passes 0 as the layout resource because getView inflates its own layout; the list goes to
     * ArrayAdapter, which serves getItem and the item count from it.
     */
    public SaleModifyDataAdapter(Activity context,
                              List<Map<String, Object>> fileList1) {
        super(context,0, fileList1);
        activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated on every call, so nothing carries
        // over from a previously shown row.
        View view = ((Activity) getContext()).getLayoutInflater()
                .inflate(R.layout.sale_save_merchandise_list_item, null);
        try
        {
            // Money values go through objectToDoubleString and then parseMoneyStrToDecimal, with
            // the 元 suffix appended. A unit name stored as something other than a String makes the
            // cast below throw, and the row is returned with only the earlier fields filled.
            Map<String,Object> map = getItem(position);
            ((TextView) view.findViewById(R.id.productName))
                    .setText(String.valueOf(map.get(PARAM_ProductName)));
            ((TextView) view.findViewById(R.id.buyAmtItem)).setText(
                StringUtil.parseMoneyStrToDecimal(StringUtil.objectToDoubleString(map.get(PARAM_SaleAmt))) + "元");
            ((TextView) view.findViewById(R.id.buyPriceItem)).setText(
                StringUtil.parseMoneyStrToDecimal(StringUtil.objectToDoubleString(map.get(PARAM_SalePrice))) + "元");
            ((TextView) view.findViewById(R.id.buyCountItem)).setText(StringUtil.replaceNullStr
                    (StringUtil.objectToDoubleString(map.get(PARAM_SaleCount)))
                    +StringUtil.replaceNullStr((String) map.get(PARAM_ProductUnitName)));

            ((EditText) view.findViewById(R.id.price)).setText(StringUtil.objectToDoubleString(map.get(PARAM_SalePrice)));
            // Rebinding the shared field here (and again when a row is toggled) is what the plus,
            // minus and expand handlers later act on.
            amount = ((EditText) view.findViewById(R.id.amount));
            amount.setText(StringUtil.objectToDoubleString(map.get(PARAM_SaleCount)));

            LinearLayout ll = ((LinearLayout) view.findViewById(R.id.list_main));
            arrow_icon = ((ImageView) view.findViewById(R.id.arrow_icon));
            ll_more_info = ((LinearLayout) view.findViewById(R.id.more_info));

            // The main area's listener holds both this adapter and the full row view.
            ll.setOnClickListener(new ListItemClickListener2(this,view));

            Button shortBtn = (Button) view.findViewById(R.id.short_btn);
            Button plusBtn = (Button) view.findViewById(R.id.plus_btn);
            // The minus and plus listeners hold only the adapter, not the row, so their effect can
            // reach a row only through the adapter's shared fields.
            shortBtn.setOnClickListener(new MinusClickListener(this));
            plusBtn.setOnClickListener(new PlusClickListener(this));
            ((Button) view.findViewById(R.id.submit)).setOnClickListener(SubmitClickListener.instance);

            // This local shadows the arrow_icon field; 0 is View.VISIBLE, so the arrow is shown
            // whatever the layout's default.
            ImageView arrow_icon = (ImageView) view.findViewById(R.id.arrow_icon);
            arrow_icon.setVisibility(0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    // Expands the clicked item's detail area and collapses the previously expanded one
    final void toggleMoreInfo(View v, View view) {
        // The shared fields are rebound to row v first, so later plus and minus steps act on v's
        // amount even when this call collapses v.
        arrow_icon = (ImageView) v.findViewById(R.id.arrow_icon);
        ll_more_info = (LinearLayout) v.findViewById(R.id.more_info);
        amount = (EditText) v.findViewById(R.id.amount);
        // Three cases: another row is open, so it is collapsed and v is then opened below; v
        // itself is open, so it is collapsed and click_view cleared; nothing is open, so v is
        // opened below.
        if(click_view!=null && !click_view.equals(v))
        {
            ImageView arrow_icon_temp = (ImageView) click_view.findViewById(R.id.arrow_icon);
            LinearLayout ll_more_info_temp = ((LinearLayout) click_view.findViewById(R.id.more_info));
            ll_more_info_temp.setVisibility(View.GONE);
            arrow_icon_temp.setImageResource(R.drawable.list_item_arrow_black_down);
        }
        else if(click_view!=null && click_view.equals(v))
        {
            ll_more_info.setVisibility(View.GONE);
            arrow_icon.setImageResource(R.drawable.list_item_arrow_black_down);
            click_view=null;
            return;
        }

        // v is opened only from a GONE detail area; if v's area is already visible while
        // click_view is null, the call changes nothing beyond the shared fields.
        if(ll_more_info.getVisibility() == View.GONE){
            ll_more_info.setVisibility(View.VISIBLE);
            arrow_icon.setImageResource(R.drawable.list_item_arrow_black_up);
            click_view=v;
            // Focus moves to v's amount field so the count can be edited at once.
            amount.requestFocus();
        }
    }

    /**
     * Lowers the shared amount by 1 only when the value is above 1. For example, "3" becomes "2.0"
     * because concatenating a double keeps the decimal, while "1" or "0.5" stay unchanged. Empty
     * text and unparsable text both become "0".
     */
    final void decreaseAmount(View view) {
        String str = amount.getText().toString();
        try{
            if(StringUtil.isStringEmpty(str)){
                amount.setText("0");
            }else {
                if(Double.parseDouble(str)>1)
                    amount.setText((Double.parseDouble(str)-1)+"");
            }
        }catch (Exception e)
        {
            amount.setText("0");
        }
    }

    /**
     * Raises the shared amount by 1 with no upper bound, so "2" becomes "3.0". Empty text is set
     * to "0" rather than incremented, and unparsable text is reset to "0".
     */
    final void increaseAmount(View view) {
        String str = amount.getText().toString();
        try{
            if(StringUtil.isStringEmpty(str)){
                amount.setText("0");
            }else {
                amount.setText((Double.parseDouble(str)+1)+"");
            }
        }catch (Exception e)
        {
            amount.setText("0");
        }
    }

    /**
     * The body is empty, so the call has no effect for any argument, including null.
     */
    static final void doNothing(View view)
    {

    }
}
