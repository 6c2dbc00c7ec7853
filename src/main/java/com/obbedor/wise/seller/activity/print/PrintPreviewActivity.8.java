package com.obbedor.wise.seller.activity.print;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedDetailActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnDetailActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderDetail;
import com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderDetail;
import com.obbedor.wise.seller.adapter.ClearanceListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SelectReceivePayListDataAdapter;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener{
    double totalCount = 0;
    int paperWidth = 58;
    JSONObject busiInfo = null;
    JSONObject extraFields = new JSONObject();
    String headerText="", footerText="",printMode="0"; //为 "1" 时不打印字段名前缀
    private String activityClassName = "";
    private JSONObject billData = null;
    private LinearLayout billListOneLayout = null;
    private LinearLayout billListLayout = null;
    private boolean isLoaded = false;
    private JSONObject printJson = null;
    private String printType = "1";

    /**
     * Fills the preview views for one bill and copies their text into printJson (core fields) and
     * extraFields (optional lines). printJson must already be non-null, and busiName, busiNoStr,
     * busiId and operateUser must be non-null because they are trimmed. Text is mostly read back
     * from the views, so the printed values match what the preview shows.
     */
    private void fillBillPrintView(String taxAmt, String totalDebt, String warehouseName, String warehouseId, String operateUser, String busiName, String accountName, String clientName,
                                   String busiId, String busiNo, String busiNoStr, String busiDate, String allAmt, String otherFee, String shouldPayAmt,
                                   String realPayAmt, String allSaleAmt, String remark, int salesType, String relatedNo, String deductDeposit, String deposit,
                                   String sendDate, String sendLink, String sendTel, String sendAddress, String transportCompany, String transportCode,
                                   String fractionAmt,String redPacketDeduction) throws JSONException {
        TextView headerTv = (TextView)this.findViewById(R.id.header);
        TextView busiNameTv = (TextView)this.findViewById(R.id.busi_name);
        TextView contactPhoneTv = (TextView)this.findViewById(R.id.contact);  //联系人，客户，供应商
        TextView busiNoTv = (TextView)this.findViewById(R.id.busi_no);
        TextView busiDateTv = (TextView)this.findViewById(R.id.busi_date);
        TextView allCountTv = (TextView)this.findViewById(R.id.all_count);
        TextView allAmtTv = (TextView)this.findViewById(R.id.all_amt);
        TextView rateAmtTv = (TextView)this.findViewById(R.id.rate_amt);
        TextView otherFeeTv = (TextView)this.findViewById(R.id.other_fee);
        TextView shouldPayAmtTv = (TextView)this.findViewById(R.id.should_pay_amt);
        TextView remarkTv = (TextView)this.findViewById(R.id.remark);
        TextView footerTv = (TextView)this.findViewById(R.id.footer);
        TextView deduceDepositTv = (TextView)this.findViewById(R.id.deductAmt);
        TextView accountNameTv = (TextView)this.findViewById(R.id.account);
        TextView depositTv = (TextView)this.findViewById(R.id.oderAmt);
        TextView warehouseTv = (TextView)this.findViewById(R.id.warehouse);
        TextView sendDateTv = (TextView)this.findViewById(R.id.send_date);
        TextView sendLinkTv = (TextView)this.findViewById(R.id.send_link);
        TextView sendTelTv = (TextView)this.findViewById(R.id.send_tel);
        TextView sendAddressTv = (TextView)this.findViewById(R.id.send_address);
        TextView transportCompanyTv = (TextView)this.findViewById(R.id.logistics_company);
        TextView transportCodeTv = (TextView)this.findViewById(R.id.logistics_busi_no);
        TextView odd = (TextView) this.findViewById(R.id.tv_odd); //抹零金额
        
        // Only sale details show the red packet line.
        if(activityClassName.equals(SaleDetailActivity.class.getName())) {
            TextView redPacketDeductionTv = (TextView) this.findViewById(R.id.discount_red_packet);
            redPacketDeductionTv.setText("红包抵扣: " + redPacketDeduction);
        }

        // Header goes into printJson only when non-empty; otherwise the key is left out.
        if(StringUtil.isStringEmpty(headerText)){
            headerTv.setVisibility(View.GONE);
        }else{
            headerTv.setVisibility(View.VISIBLE);
            headerTv.setText(headerText);
            printJson.put("Header", headerText);
        }

        busiNameTv.setText(busiName);
        busiNoTv.setText(busiNo);
        String busiNoTxt = busiNoTv.getText().toString();
        busiDateTv.setText(busiDate);
        String busiDateTxt = busiDateTv.getText().toString();
        allCountTv.setText("" + StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
        String allCountTxt = allCountTv.getText().toString();
        allAmtTv.setText("" + allAmt);
        String allAmtTxt = allAmtTv.getText().toString();
        otherFeeTv.setText(PrintUtil.getPrintKey("其他费用", paperWidth+"", printType) +": "+otherFee);
        String otherFeeTxt = otherFeeTv.getText().toString();
        // Delivery details apply only to types 9 and 1. When all four are empty the lines are
        // hidden and nothing goes into extraFields. Otherwise null parts show as replaced text but
        // are put into extraFields unchanged.
        if("9".equals(printType) || "1".equals(printType)){
            if(StringUtil.isStringEmpty(sendAddress) && StringUtil.isStringEmpty(sendDate)
                    && StringUtil.isStringEmpty(sendLink) && StringUtil.isStringEmpty(sendTel)){
                sendAddressTv.setVisibility(View.GONE);
                sendDateTv.setVisibility(View.GONE);
                sendLinkTv.setVisibility(View.GONE);
                sendTelTv.setVisibility(View.GONE);
            }else{
                sendDateTv.setText(PrintUtil.getPrintKey("送货日期", paperWidth+"", printType)+":"+ StringUtil.replaceNullStr(sendDate));
                sendAddressTv.setText((printMode.equals("1")?"":PrintUtil.getPrintKey("送货地址", paperWidth+"", printType) + ":")+ StringUtil.replaceNullStr(sendAddress));
                sendLinkTv.setText((printMode.equals("1")?"":PrintUtil.getPrintKey("客户联系人", paperWidth+"", printType) + ":")+ StringUtil.replaceNullStr(sendLink));
                sendTelTv.setText((printMode.equals("1")?"":PrintUtil.getPrintKey("联系电话", paperWidth+"", printType)+":")+StringUtil.replaceNullStr(sendTel));

                extraFields.put("SendDate", sendDate);
                extraFields.put("SendLink", sendLink);
                extraFields.put("SendTel", sendTel);
                extraFields.put("SendAddress", sendAddress);
            }
            // For paper width 808 the rounding-off line is not set and keeps whatever the layout
            // holds.
            if(paperWidth != 808){
                odd.setText(PrintUtil.getPrintKey("抹零", paperWidth+"", printType) + "："+fractionAmt);
            }

            // FractionAmt is added only when non-empty, even though the label above is set either
            // way.
            if(StringUtil.isStringNotEmpty(fractionAmt)){
                extraFields.put("FractionAmt", fractionAmt);
            }
        }

        // The deposit and account lines appear only for type 9, and only when the deposit string
        // is non-empty, the bill's Deposit value is non-zero and busiInfo Field6 is "1". Otherwise
        // the views keep their layout state.
        if("9".equals(printType) &&
                StringUtil.isStringNotEmpty(deposit) && StringUtil.strToDouble(BusiUtil.getValue(billData, "Deposit")) != 0
                && "1".equals(BusiUtil.getValue(busiInfo, "Field6"))){
            depositTv.setVisibility(View.VISIBLE);
            accountNameTv.setVisibility(View.VISIBLE);
            accountNameTv.setText(PrintUtil.getPrintKey("结算账户",  paperWidth+"", printType) +"："+accountName);
            depositTv.setText(PrintUtil.getPrintKey("订金",  paperWidth+"", printType) +"："+deposit);
        }

        if("1".equals(printType)){
            if(StringUtil.isStringEmpty(transportCompany) && StringUtil.isStringEmpty(transportCode)){
                transportCodeTv.setVisibility(View.GONE);
                transportCompanyTv.setVisibility(View.GONE);
            }else{
                transportCompanyTv.setText(PrintUtil.getPrintKey("物流公司", paperWidth+"", printType) + ":" + transportCompany);
                transportCodeTv.setText(PrintUtil.getPrintKey("物流单号", paperWidth+"", printType) +":" + transportCode);

                extraFields.put("LogisticsCompany", transportCompany);
                extraFields.put("LogisticsCode", transportCode);
            }

            // The deduction line needs both a non-empty display string and a non-zero
            // DeductDeposit in billData. Type 1 later reads the view text whether or not it was
            // shown.
            if(StringUtil.isStringNotEmpty(deductDeposit) && StringUtil.strToDouble(BusiUtil.getValue(billData, "DeductDeposit")) != 0){
                deduceDepositTv.setVisibility(View.VISIBLE);
                deduceDepositTv.setText(PrintUtil.getPrintKey("扣除订金", paperWidth+"", printType) +"："+deductDeposit);
            }

            shouldPayAmtTv.setText(PrintUtil.getPrintKey("应收金额",  paperWidth+"", printType) + ": " + shouldPayAmt);
        }else if("10".equals(printType)){
            shouldPayAmtTv.setText(PrintUtil.getPrintKey("应付金额",  paperWidth+"", printType) + ": " + shouldPayAmt);
        }else {
            shouldPayAmtTv.setText(PrintUtil.getPrintKey("总计金额",  paperWidth+"", printType) + ": " + shouldPayAmt);
        }

        TextView realPayAmtTv = (TextView)this.findViewById(R.id.real_pay_amt);

        String realPayAmtTxt = "";
        if(!"9".equals(printType) && !"10".equals(printType)) {
            // R.id.account is the same view as accountNameTv. Type 9 labels it in the deposit
            // branch above; every other type except 10 labels it here.
            TextView accountTv = (TextView) this.findViewById(R.id.account); //结算账户
            realPayAmtTv.setText(PrintUtil.getPrintKey("实收金额",  paperWidth+"", printType) +": "+realPayAmt);
            realPayAmtTxt = realPayAmtTv.getText().toString();
            accountTv.setText(PrintUtil.getPrintKey("结算账户",  paperWidth+"", printType) +": "+accountName);
            extraFields.put("AccountName", accountTv.getText().toString().trim());
        }

        TextView operateUserTv = (TextView)this.findViewById(R.id.operate_user); //经手人，入库人员，出库，开单人
        operateUserTv.setText(PrintUtil.getPrintKey("经手人",  paperWidth+"", printType) + ": " + operateUser);

        if(activityClassName.equals(SaleDetailActivity.class.getName()) || activityClassName.equals(SaleOrderDetail.class.getName())) {
            TextView rateTv = (TextView)this.findViewById(R.id.discount_rate); //折扣率、折扣额
            rateTv.setVisibility(View.VISIBLE);
            // Without a discount type in billData, 0 is assumed and the rate is shown with a
            // percent sign. Any other value shows the discount amount.
            int discountType = 0;
            if(billData.has(SaleModifyDataAdapter.PARAM_DiscountType))
                discountType = billData.getInt(SaleModifyDataAdapter.PARAM_DiscountType);
            if(discountType == 0) {
                rateTv.setText(PrintUtil.getPrintKey("折扣率", paperWidth+"", printType) +": "+BusiUtil.getValue(billData,SaleModifyDataAdapter.PARAM_DiscountRate)+"%");
            }else{
                rateTv.setText(PrintUtil.getPrintKey("折扣额", paperWidth+"", printType) +": "+BusiUtil.getValue(billData,SaleModifyDataAdapter.PARAM_DisAmt));
            }
            String rateTxt = rateTv.getText().toString();
            extraFields.put("DiscountRate", rateTxt.trim());

            if(activityClassName.equals(SaleDetailActivity.class.getName())){
                warehouseTv.setText(PrintUtil.getPrintKey("出库仓库", paperWidth+"", printType) +"："+ BusiUtil.getNowVersionStr(warehouseId, warehouseName));
                TextView allDebtTv = (TextView)this.findViewById(R.id.all_debt); //累计应收欠款
                allDebtTv.setText(PrintUtil.getPrintKey("累计应收欠款", paperWidth+"", printType) +"："+totalDebt);
                extraFields.put("AllDebt", allDebtTv.getText().toString());
            }
        }

        // The tax line is hidden by default. It is shown only for sale or purchase bills when
        // isLoaded is true, and the same flag is sent as IsOpenTax.
        rateAmtTv.setVisibility(View.GONE);
        String contactPhoneTxt = "";
        if(activityClassName.equals(SaleDetailActivity.class.getName()) || activityClassName.equals(SaleReturnDetailActivity.class.getName())
                || activityClassName.equals(SaleOrderDetail.class.getName())) {
            TextView salesTypeTv = (TextView)this.findViewById(R.id.sale_type);
            // Only salesType 1 is labelled wholesale. Every other value, including 0, is labelled
            // retail.
            if(salesType != 1){
                salesTypeTv.setText(PrintUtil.getPrintKey("销售类型",  paperWidth+"", printType) +"："+ PrintUtil.getPrintKey("零售", paperWidth+"", printType));
            }else{
                salesTypeTv.setText(PrintUtil.getPrintKey("销售类型",  paperWidth+"", printType) +"："+ PrintUtil.getPrintKey("批发",  paperWidth+"", printType));
            }
            extraFields.put("SaleType", salesTypeTv.getText().toString());

            // With printMode "1" the view shows the bare client name, and ClientName in printJson
            // also gets the raw clientName.
            contactPhoneTv.setText((printMode.equals("1")?"":PrintUtil.getPrintKey("客户",  paperWidth+"", printType) + ": ") + clientName);
            contactPhoneTxt = contactPhoneTv.getText().toString();

            if(isLoaded) {
                rateAmtTv.setVisibility(View.VISIBLE);
                if(!activityClassName.equals(SaleDetailActivity.class.getName()) && !SaleOrderDetail.class.getName().equals(activityClassName)){
                    rateAmtTv.setText(PrintUtil.getPrintKey("税额",  paperWidth+"", printType) + ": "+taxAmt);
                }else{
                    rateAmtTv.setText(PrintUtil.getPrintKey("折后税额",  paperWidth+"", printType) + ": " + taxAmt);
                }
                extraFields.put("TaxAmt", rateAmtTv.getText().toString());
            }
        }

        if(activityClassName.equals(PurchasedDetailActivity.class.getName()) || activityClassName.equals(PurchasedReturnDetailActivity.class.getName())
                || activityClassName.equals(PurchasedOrderDetail.class.getName())) {
            // The supplier label and the purchase tax label below are fixed strings. They do not
            // go through getPrintKey and ignore printMode.
            contactPhoneTv.setText("供应商: " + clientName);
            contactPhoneTxt = contactPhoneTv.getText().toString();

            if(isLoaded){
                rateAmtTv.setVisibility(View.VISIBLE);
                rateAmtTv.setText("税额: " + taxAmt);
                extraFields.put("TaxAmt", rateAmtTv.getText().toString());
            }
        }

        String depositPrintStr = "";
        String accountNameStr = "";
        // Deposit and account text is read back only for type 9. All other types send empty
        // strings for OderAmt and AccountName.
        if("9".equals(printType)){
            depositPrintStr = depositTv.getText().toString();
            accountNameStr = accountNameTv.getText().toString();
        }

        String deductDepositTxt = "";
        // This per-type block runs after the generic labels above, so for types 1 to 4 its texts
        // replace those already set on the should-pay and real-pay views. Moving it earlier would
        // let the generic labels win.
        if("1".equals(printType)){
            shouldPayAmtTv.setText(PrintUtil.getPrintKey("应收金额", paperWidth+"", printType) +": "+shouldPayAmt);
            realPayAmtTv.setText(PrintUtil.getPrintKey("实收金额", paperWidth+"", printType) +": "+realPayAmt);
            realPayAmtTxt = realPayAmtTv.getText().toString();
            deductDepositTxt = deduceDepositTv.getText().toString();
        }else if("2".equals(printType)){
            realPayAmtTv.setText(PrintUtil.getPrintKey("实退金额", paperWidth+"", printType)+": "+realPayAmt);
            realPayAmtTxt = realPayAmtTv.getText().toString();

            shouldPayAmtTv.setText(PrintUtil.getPrintKey("应退金额", paperWidth+"", printType)+": "+shouldPayAmt);

            TextView relatedNoTV = (TextView)this.findViewById(R.id.related_no); //关联单号
            // An empty related number blanks the view, so RelatedNo is sent as "" rather than a
            // bare label.
            if(StringUtil.isStringNotEmpty(relatedNo)) {
                relatedNoTV.setText(PrintUtil.getPrintKey("关联单号", paperWidth+"", printType)+"：" + relatedNo);
            }else{
                relatedNoTV.setText("");
            }

            warehouseTv.setText(PrintUtil.getPrintKey("入库仓库", paperWidth+"", printType)+"："+ BusiUtil.getNowVersionStr(warehouseId, warehouseName));

            extraFields.put("RelatedNo", relatedNoTV.getText().toString());
        }else if("3".equals(printType)){
            realPayAmtTv.setText("实付金额: "+realPayAmt);
            realPayAmtTxt = realPayAmtTv.getText().toString();
            shouldPayAmtTv.setText("应付金额: "+shouldPayAmt);
            warehouseTv.setText("入库仓库："+ BusiUtil.getNowVersionStr(warehouseId, warehouseName));
        }else if("4".equals(printType)){
            realPayAmtTv.setText("实退金额: " + realPayAmt);
            realPayAmtTxt = realPayAmtTv.getText().toString();
            shouldPayAmtTv.setText("应退金额: "+shouldPayAmt);
            TextView relatedNoTV = (TextView)this.findViewById(R.id.related_no); //关联单号
            if(StringUtil.isStringNotEmpty(relatedNo)) {
                relatedNoTV.setText("关联进货单号："+relatedNo);
            }else{
                relatedNoTV.setText("");
            }

            extraFields.put("RelatedNo", relatedNoTV.getText().toString());
            warehouseTv.setText("出库仓库：" + BusiUtil.getNowVersionStr(warehouseId, warehouseName));
        }

        // Types 9 and 10 send no warehouse name.
        if(!"9".equals(printType) && !"10".equals(printType))
            extraFields.put("WarehouseName", warehouseTv.getText());

        // Types 9 and 10 never set realPayAmtTxt, so RealPayAmt is sent empty.
        printJson.put("RealPayAmt", realPayAmtTxt.trim());
        String shouldPayAmtStr = shouldPayAmtTv.getText().toString();
        footerTv.setText(footerText);
        printJson.put("Footer", footerText);
        remarkTv.setText(remark);
        extraFields.put("Remark", remark);
        printJson.put("BusiName", busiName.trim());
        printJson.put("BusiNo", busiNoTxt.trim());
        printJson.put("BusiNoStr", busiNoStr.trim());
        printJson.put("BusiId", busiId.trim());
        printJson.put("BusiDate", busiDateTxt.trim());
        printJson.put("AllCount", allCountTxt.trim());
        printJson.put("AllAmt", allAmtTxt.trim());
        extraFields.put("OtherFee", otherFeeTxt.trim());
        printJson.put("ShouldPayAmt", shouldPayAmtStr.trim());
        printJson.put("ClientName", printMode.equals("1") ? clientName:contactPhoneTxt.trim());
        printJson.put("OperateUserName", operateUser.trim());
        printJson.put("DeductAmt", deductDepositTxt.trim());
        printJson.put("OderAmt", depositPrintStr.trim());
        printJson.put("AccountName", accountNameStr);

        // RedPacket is included only when the deduction parses as greater than zero.
        if(StringUtil.strToDouble(redPacketDeduction)>0) {
            extraFields.put("RedPacket", redPacketDeduction.trim());
        }

        printJson.put("IsOpenTax", isLoaded);
    }

    /**
     * Builds the two write-off lists from the static listData and listDataTwo. WOType "1" and "2"
     * pick the first title, and any other value falls back to the debt title. The second title is
     * always the debt title. getString throws JSONException if billData lacks WOType.
     */
    private void fillWriteOffItems() throws JSONException {
        String woTypeStr = "";
        String woType = billData.getString(ClearanceListDataAdapter.PARAM_WOType);
        if("1".equals(woType))
            woTypeStr = "原单收款";
        else if("2".equals(woType))
            woTypeStr = "原单付款";
        else
            woTypeStr = "原单欠款";
        TextView listOneTitle = (TextView)this.findViewById(R.id.tv_list_title_one);
        listOneTitle.setText(woTypeStr);
        TextView listTwoTitle = (TextView)this.findViewById(R.id.tv_list_title_two);
        listTwoTitle.setText("原单欠款");

        // A null list is skipped. Each row map must hold all four keys with non-null values, or
        // toString throws NullPointerException.
        if(listData != null){
            for(int k=0;k<listData.size();k++){
                Map map = (Map)listData.get(k);
                View itemView = this.getLayoutInflater().inflate(R.layout.print_writeoff_item,null);
                //显示单据明细到核销扩展区域
                String BusiNo = map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
                String BusiTypeStr = map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString();
                String WoAmt = map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
                String ThisWoAmt = map.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();
                TextView ItemBusiNo = (TextView)itemView.findViewById(R.id.billNo);//单据号
                TextView ItemBusiTypeStr = (TextView)itemView.findViewById(R.id.busitypestr);
                TextView ItemWoAmt = (TextView)itemView.findViewById( R.id.woamt);
                TextView ItemThisWoAmt = (TextView)itemView.findViewById(R.id.thiswoamt);
                ItemBusiNo.setText(BusiNo);
                ItemBusiTypeStr.setText(BusiTypeStr);
                ItemWoAmt.setText(WoAmt);
                ItemThisWoAmt.setText(ThisWoAmt);
                // Rows are appended without clearing the layout, so each call adds another full
                // set.
                billListOneLayout.addView(itemView);//显示单据明细信息
            }
        }
        if(listDataTwo != null){
            for(int m=0;m<listDataTwo.size();m++){
                Map map = (Map)listDataTwo.get(m);
                View itemView = this.getLayoutInflater().inflate(R.layout.print_writeoff_item,null);
                //显示单据明细到核销扩展区域
                String BusiNo = map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
                String BusiTypeStr = map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString();
                String WoAmt = map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
                String ThisWoAmt = map.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();
                TextView ItemBusiNo = (TextView)itemView.findViewById(R.id.billNo);//单据号
                TextView ItemBusiTypeStr = (TextView)itemView.findViewById(R.id.busitypestr);
                TextView ItemWoAmt = (TextView)itemView.findViewById( R.id.woamt);
                TextView ItemThisWoAmt = (TextView)itemView.findViewById(R.id.thiswoamt);
                ItemBusiNo.setText(BusiNo);
                ItemBusiTypeStr.setText(BusiTypeStr);
                ItemWoAmt.setText(WoAmt);
                ItemThisWoAmt.setText(ThisWoAmt);
                billListLayout.addView(itemView);//显示单据明细信息
            }
        }
    }


    /**
     * These are static, so they outlive this activity instance and are shared by every instance.
     * Whatever was assigned last is rendered.
     */
    public static List<Map<String,Object>> listData = null;
    public static List<Map<String,Object>> listDataTwo = null;
}
