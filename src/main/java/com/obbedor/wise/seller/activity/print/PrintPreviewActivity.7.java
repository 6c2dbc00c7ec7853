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
import com.obbedor.wise.seller.activity.goods.io.in.IOInDetailActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IOOutDetailActivity;
import com.obbedor.wise.seller.adapter.SelectReceivePayListDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the print preview layout for receipt/payment, stock and order bills, and copies the shown
 * text into printJson and extraFields for printing.
 */
public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Summed quantity. It must be set before fillStockBillView or fillOrderView runs, since both
     * format it for the count line.
     */
    double totalCount = 0.0;
    /**
     * Passed as a string to every getPrintKey call, together with printType.
     */
    int paperWidth = 58;
    /**
     * Static, so every instance shares it. showReceivePayFormData replaces it with a fresh list on
     * each call and fillReceivePayView reads it back, so the two must run in that order.
     */
    public static List<Map<String,Object>> listDataTwo=null;//收付款用

    JSONObject busiInfo = null;
    JSONObject extraFields = new JSONObject();
    String headerText = "";
    String footerText = "";
    String printMode = "0";
    private String activityClassName = "";
    private JSONObject billData = null;
    private LinearLayout billListLayout = null;
    private boolean isLoaded = false;
    /**
     * Starts null, and every fill method calls put on it, so it must be assigned before any of
     * them runs, or they throw NullPointerException.
     */
    private JSONObject printJson = null;
    private String printType = "1";

    //收付款单的显示
    public void showReceivePayFormData() {
        String clientName = BusiUtil.getValue(billData, "Name");//客户名称
        String BusiUser = BusiUtil.getValue(billData, "BusiUser");//经手人
        String busiNo ="";
        busiNo = PrintUtil.getPrintKey("单号",paperWidth+"",printType) + ": " + BusiUtil.getValue(billData, "BillNO");
        String busiNoStr = BusiUtil.getValue(billData, "BillNO");//单号
        String billId = BusiUtil.getValue(billData, "BillId");
        String busiDate = PrintUtil.getPrintKey("日期", paperWidth+"",printType) + "："
                + StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, "BusiDate"));
        String favAmt = PrintUtil.getPrintKey("优惠", paperWidth+"",printType) + "："
                + StringUtil.parseMoneyEdit(BusiUtil.getValue(billData, "FavAmt"),
                BaseActivity.MoneyDecimalDigits);
        String curAmt =StringUtil.parseMoneyEdit(BusiUtil.getValue(billData, "CurAmt"),
                BaseActivity.MoneyDecimalDigits);
        String remark = PrintUtil.getPrintKey("备注", paperWidth+"",printType) + "："
                + StringUtil.replaceNullStr(BusiUtil.getValue(billData, "Remark"),"");
        String AccountName = PrintUtil.getPrintKey("结算账户", paperWidth+"",printType) + "："
                + BusiUtil.getValue(billData, "AccountName");
        String BranchName = PrintUtil.getPrintKey("门店", paperWidth+"" ,printType) + "：" +
                BusiUtil.getValue(billData, "BranchName");//门店
        String busiName,clientNameValue,curAmtValue;
        // The payment branch uses fixed label text, while the receipt branch runs each label
        // through getPrintKey.
        if(getIntent().getBooleanExtra("IsPay",false)){//收付款单-付款，则显示供应商和本次实付
            busiName="付款单";
            clientNameValue="供应商"+":"+clientName;
            curAmtValue = "本次实付：" + curAmt;
        }else {//收付款单-收款，则显示客户和本次实收
            busiName=PrintUtil.getPrintKey("收款单",paperWidth+"",printType);
            clientNameValue=PrintUtil.getPrintKey("客户",paperWidth+"",printType)+":"+clientName;
            curAmtValue= PrintUtil.getPrintKey("本次实收",paperWidth+"",printType)+"：" + curAmt;
        }
        {
            // Any JSONException, such as a missing HXList or a missing field in one row, skips
            // fillReceivePayView entirely. listDataTwo is then left holding only the rows read
            // before the failure.
            try {

                JSONArray jLiStData = billData.getJSONArray("HXList");
                listDataTwo = new ArrayList<Map<String, Object>>();
                int length = jLiStData.length();
                for (int i = 0; i < length; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    JSONObject jsonObj = jLiStData.getJSONObject(i);

                    // An empty BusiNo is stored as "无" so the bill line is never blank.
                    map.put(SelectReceivePayListDataAdapter.PARAM_BusiNo, StringUtil.isStringEmpty(jsonObj.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo)) ? "无" : jsonObj.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo));
                    map.put(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr, jsonObj.getString(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr));
                    map.put(SelectReceivePayListDataAdapter.PARAM_WOAmt, StringUtil.doubleToString(jsonObj.getDouble(SelectReceivePayListDataAdapter.PARAM_WOAmt)));//总额
                    map.put(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt, StringUtil.doubleToString(jsonObj.getDouble(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt)));//本次金额
                    map.put(SelectReceivePayListDataAdapter.PARAM_NoWOAmt, StringUtil.doubleToString(jsonObj.getDouble(SelectReceivePayListDataAdapter.PARAM_NoWOAmt)));
                    map.put(SelectReceivePayListDataAdapter.PARAM_HasWOAmt, StringUtil.doubleToString(jsonObj.getDouble(SelectReceivePayListDataAdapter.PARAM_HasWOAmt)));
                    // getInt throws when detailtype is absent, so every stored row carries it; the
                    // Integer cast in the display loop relies on that.
                    map.put("detailtype", jsonObj.getInt("detailtype"));//2为核销单
                    listDataTwo.add(map);
                }
                fillReceivePayView(busiName,clientNameValue, BusiUser,billId, busiNo,busiNoStr, busiDate, favAmt, curAmtValue, remark, AccountName,  BranchName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /***
     * 配置界面的订单形式
     *
     * @throws JSONException */
    private void fillReceivePayView(String busiName, String clientName, String operateUserName,
                                    String busiId, String busiNo,String busiNoStr, String busiDate, String FavAmt, String CurAmt,
                                    String Remark, String AccountName, String branchName) throws JSONException {
        TextView tvHeader = (TextView) findViewById(R.id.header);
        TextView tvBusiName = (TextView) findViewById(R.id.busi_name);
        TextView tvClientName = (TextView) findViewById(R.id.contact);
        TextView tvOperateUserName = (TextView) findViewById(R.id.operate_user);
        TextView tvBusiNo = (TextView) findViewById(R.id.busi_no);
        TextView tvBusiDate = (TextView) findViewById(R.id.busi_date);
        TextView tvCurAmt = (TextView) findViewById(R.id.cur_amt);
        TextView tvFavAmt = (TextView) findViewById(R.id.FavAmt);
        TextView tvAcc = (TextView) findViewById(R.id.account);
        TextView tvRemrk = (TextView) findViewById(R.id.remark);
        TextView tvFooter = (TextView) findViewById(R.id.footer);

        // An empty header hides the view and puts no "Header" key. The footer below is always put,
        // even when empty.
        if (StringUtil.isStringEmpty(headerText)) {
            tvHeader.setVisibility(View.GONE);
        } else {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(headerText);
            printJson.put("Header", headerText);
        }
        tvFooter.setText(footerText);
        printJson.put("Footer", footerText);
        tvRemrk.setText(Remark);

        tvBusiName.setText(busiName);
        tvClientName.setText(clientName);//客户：内容
        tvOperateUserName.setText(PrintUtil.getPrintKey("经手人", paperWidth+"",printType) + "："
                + operateUserName);
        tvBusiNo.setText(busiNo);
        tvBusiDate.setText(busiDate);
        tvCurAmt.setText(CurAmt);
        tvFavAmt.setText(FavAmt);
        tvAcc.setText(AccountName);

        // Text values are trimmed before they are sent; CurAmt and BusiId go in as given.
        printJson.put("BusiName", busiName.trim());
        printJson.put("ClientName", clientName.trim());
        printJson.put("OperateUserName", operateUserName.trim());
        printJson.put("BusiNo", busiNo.trim());
        printJson.put("BusiNoStr", busiNoStr.trim());
        printJson.put("BusiDate", busiDate.trim());
        printJson.put("CurAmt", CurAmt);
        printJson.put("BusiId", busiId);
        extraFields.put("FavAmt", FavAmt);
        extraFields.put("AccountName", AccountName);
        extraFields.put("Remark", Remark);

        // The branch line shows only for product type 1; otherwise no "BranchName" key is sent.
        if (1 == BusiUtil.getProductType()) {//门店信息
            findViewById(R.id.branch).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.branch)).setText(branchName);
            printJson.put("BranchName", branchName);
        }
        // A null or empty list never makes the bill list or the write-off summary visible.
        if (null!=listDataTwo){
            if (listDataTwo.size()>0) {
                findViewById(R.id.tv_line_under_hx).setVisibility(View.VISIBLE);
                billListLayout = (LinearLayout) findViewById(R.id.ll_bill_list);
                billListLayout.setVisibility(View.VISIBLE);
                int lenght = listDataTwo.size();


                for (int i = 0; i < lenght; i++) {

                    Map<String, Object> receivePayModel = listDataTwo.get(i);
                    // Only rows with detailtype 2 become lines in the bill list; any other value
                    // is treated as the write-off summary.
                    if(((Integer)receivePayModel.get("detailtype")) == 2){
                        View billItem = getLayoutInflater().inflate(R.layout.print_writeoff_item,null);
                        String billNo = receivePayModel.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
                        String busiTypeStr = PrintUtil.getPrintKey(receivePayModel.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString(), paperWidth+"",printType);
                        String woAmt =  receivePayModel.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
                        String thiswoAmt =  receivePayModel.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();
                        TextView tvBillNo = (TextView)billItem.findViewById(R.id.billNo);
                        TextView tvBusiTypeStr = (TextView)billItem.findViewById(R.id.busitypestr);
                        TextView tvWoAmt = (TextView)billItem.findViewById(R.id.woamt);
                        TextView tvThisWoAmt = (TextView)billItem.findViewById(R.id.thiswoamt);
                        tvBillNo.setText(billNo);
                        tvBusiTypeStr.setText(busiTypeStr);
                        tvWoAmt.setText(woAmt);
                        tvThisWoAmt.setText(thiswoAmt);
                        billListLayout.addView(billItem);

                    }else{
                        // Every row whose detailtype is not 2 writes the same summary views and
                        // the same printJson keys, so when there are several such rows the last
                        // one wins.
                        findViewById(R.id.ll_hx_info).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_bill).setVisibility(View.VISIBLE);
                        String hx = PrintUtil.getPrintKey("合计核销", paperWidth+"",printType) + "："
                                + StringUtil.parseMoneySplitEdit(receivePayModel.get(SelectReceivePayListDataAdapter.PARAM_HasWOAmt).toString(), BaseActivity.MoneyDecimalDigits);
                        // printType "8" takes the 本次预付 label; any other value takes 本次预收.
                        String yf="8".equals(printType)? PrintUtil.getPrintKey("本次预付", paperWidth+"",printType) + "："
                                :PrintUtil.getPrintKey("本次预收", paperWidth+"",printType) + "：";
                        // Reads the literal key "nowoamt", so this works only while PARAM_NoWOAmt
                        // equals that string; otherwise get returns null and toString throws.
                        yf =yf+ StringUtil.parseMoneySplitEdit(receivePayModel.get("nowoamt").toString(), BaseActivity.MoneyDecimalDigits);
                        ((TextView) findViewById(R.id.tv_hx)).setText(hx);
                        ((TextView) findViewById(R.id.tv_yf)).setText(yf);
                        ((TextView) findViewById(R.id.all_amt_two)).setText(StringUtil.parseMoneySplitEdit(receivePayModel.get(SelectReceivePayListDataAdapter.PARAM_HasWOAmt).toString(), BaseActivity.MoneyDecimalDigits));


                        printJson.put("HX", hx);
                        printJson.put("TotalHX", StringUtil.parseMoneySplitEdit(receivePayModel.get(SelectReceivePayListDataAdapter.PARAM_HasWOAmt).toString(), BaseActivity.MoneyDecimalDigits));
                        printJson.put("YSYF", yf);
                    }
                }
            }
        }


    }

    /**
     * 入库、出库订单
     */
    private void fillStockBillView(String busiName, String clientName, String busiId, String busiNo,
                                   String busiNoStr,
                                   String relatedBillNo,
                                   String warehouseName, String busiDate, String operateUserName,
                                   String wl_busino,String wl_fee,String wl_account,String wl_company,String remark)
            throws JSONException {

        TextView tvHeader = (TextView) findViewById(R.id.header);
        TextView tvBusiName = (TextView) findViewById(R.id.busi_name);
        TextView tvClientName = (TextView) findViewById(R.id.contact);
        TextView tvBusiNo = (TextView) findViewById(R.id.busi_no);
        TextView relatedNo = (TextView) findViewById(R.id.related_no);
        TextView warehouse = (TextView) findViewById(R.id.warehouse);
        TextView tvBusiDate = (TextView) findViewById(R.id.busi_date);
        TextView tvOperateUserName = (TextView) findViewById(R.id.operate_user);
        TextView tvCountLabel = (TextView) findViewById(R.id.count_label);
        TextView tvCount = (TextView) findViewById(R.id.all_count);

        TextView tvRemrk = (TextView) findViewById(R.id.remark);
        TextView tvFooter = (TextView) findViewById(R.id.footer);

        // Compares by class name: out-stock shows the logistics block, in-stock hides it, and any
        // other caller leaves its visibility untouched.
        if(activityClassName.equals(IOOutDetailActivity.class.getName())){//出库
            findViewById(R.id.logistics_info).setVisibility(View.VISIBLE);
            TextView logistics_company = (TextView) findViewById(R.id.logistics_company);
            TextView busi_no = (TextView) findViewById(R.id.logistics_busi_no);
            TextView account_name = (TextView) findViewById(R.id.logistics_account);
            TextView tv_wl_fee = (TextView) findViewById(R.id.logistics_amt);

            tv_wl_fee.setText(wl_fee);
            account_name.setText(wl_account);
            logistics_company.setText(wl_company);

            busi_no.setText(wl_busino);

        }else if(activityClassName.equals(IOInDetailActivity.class.getName())){//入库
            findViewById(R.id.logistics_info).setVisibility(View.GONE);
        }


        if (StringUtil.isStringEmpty(headerText)) {
            tvHeader.setVisibility(View.GONE);
        } else {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(headerText);
            printJson.put("Header", headerText);
        }
        tvFooter.setText(footerText);
        printJson.put("Footer", footerText);
        tvRemrk.setText(remark);
        extraFields.put("Remark", remark);
        tvBusiName.setText(busiName);
        // An empty client name hides the line, but it is still sent to printJson as "Name".
        if (StringUtil.isStringNotEmpty(clientName)) {
            tvClientName.setText(clientName);
            tvClientName.setVisibility(View.VISIBLE);
        } else {
            tvClientName.setText(clientName);
            tvClientName.setVisibility(View.GONE);
        }
        tvBusiNo.setText(busiNo);
        relatedNo.setText(relatedBillNo);
        warehouse.setText(warehouseName);
        tvBusiDate.setText(busiDate);
        tvOperateUserName.setText(operateUserName);
        // The count is read back from the view so that printJson carries exactly the text shown.
        // totalCount is formatted with the user's count decimal places.
        tvCount.setText(StringUtil.formatCount(
                totalCount, UserLoginInfo.getInstances().getCountDecimalDigits())
                + "");
        String count = tvCount.getText().toString();

        if(activityClassName.equals(IOInDetailActivity.class.getName())){
            tvCountLabel.setText("入库数量");
        }else if(activityClassName.equals(IOOutDetailActivity.class.getName())){
            tvCountLabel.setText(PrintUtil.getPrintKey("出库数量", paperWidth+"",printType));
        }

        printJson.put("BusiName", busiName.trim());
        printJson.put("Name", clientName.trim());
        printJson.put("BusiNo", busiNo.trim());
        printJson.put("BusiNoStr", busiNoStr.trim());
        printJson.put("BusiId", busiId.trim());
        extraFields.put("RelatedNo", relatedBillNo.trim());
        extraFields.put("WarehouseName", warehouseName.trim());
        printJson.put("BusiDate", busiDate.trim());
        printJson.put("AllCount", count.trim());
        printJson.put("OperateUserName", operateUserName.trim());

        // The logistics values are trimmed only for out-stock, so only that caller has to pass
        // them non-null.
        if(activityClassName.equals(IOOutDetailActivity.class.getName())){
            extraFields.put("wl_no", wl_busino.trim());
            extraFields.put("wl_fee", wl_fee.trim());
            extraFields.put("wl_account", wl_account.trim());
            extraFields.put("wl_company", wl_company.trim());
        }
    }

    /**
     * 订单：含付款方式、送货及物流信息
     */
    private void fillOrderView(String warehouseName, String operateUserName, String busiName, String clientName,
                               String busiId, String busiNo, String busiNoStr, String busiDate, String allAmt,
                               String otherFee, String shouldPayAmt, String realPayAmt, String remark,
                               String payWay, String sendDate, String sendLink, String sendTel, String sendAddress,
                               String logisticsCompany, String logisticsCode, String redPacket)
            throws JSONException {
        TextView tvHeader = (TextView) findViewById(R.id.header);
        TextView tvBusiName = (TextView) findViewById(R.id.busi_name);
        TextView tvClientName = (TextView) findViewById(R.id.contact);
        TextView tvBusiNo = (TextView) findViewById(R.id.busi_no);
        TextView tvBusiDate = (TextView) findViewById(R.id.busi_date);
        TextView tvCount = (TextView) findViewById(R.id.all_count);
        TextView tvAllAmt = (TextView) findViewById(R.id.all_amt);
        TextView tvRateAmt = (TextView) findViewById(R.id.rate_amt);
        TextView tvOtherFee = (TextView) findViewById(R.id.other_fee);
        TextView tvShouldPayAmt = (TextView) findViewById(R.id.should_pay_amt);
        TextView tvRemrk = (TextView) findViewById(R.id.remark);
        TextView tvFooter = (TextView) findViewById(R.id.footer);
        TextView tvDeductAmt = (TextView) findViewById(R.id.deductAmt);
        TextView tvAcc = (TextView) findViewById(R.id.account);
        TextView tvPayWay = (TextView) findViewById(R.id.pay_way);
        TextView tvOderAmt = (TextView) findViewById(R.id.oderAmt);
        TextView warehouse = (TextView) findViewById(R.id.warehouse);
        TextView tvSendDate = (TextView) findViewById(R.id.send_date);
        TextView tvSendLink = (TextView) findViewById(R.id.send_link);
        TextView tvSendTel = (TextView) findViewById(R.id.send_tel);
        TextView tvSendAddress = (TextView) findViewById(R.id.send_address);
        TextView tvLogisticsCompany = (TextView) findViewById(R.id.logistics_company);
        TextView tvLogisticsNo = (TextView) findViewById(R.id.logistics_busi_no);
        ((TextView) findViewById(R.id.discount_red_packet)).setText("红包抵扣: " + redPacket);

        if (StringUtil.isStringEmpty(headerText)) {
            tvHeader.setVisibility(View.GONE);
        } else {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(headerText);
            printJson.put("Header", headerText);
        }
        tvBusiName.setText(busiName);
        tvBusiNo.setText(busiNo);
        String busiNoText = tvBusiNo.getText().toString();
        tvPayWay.setText(payWay);
        tvBusiDate.setText(busiDate);
        String busiDateText = tvBusiDate.getText().toString();
        tvCount.setText("" + StringUtil.formatCount(
                totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
        String count = tvCount.getText().toString();
        tvAllAmt.setText("" + allAmt);
        String allAmtText = tvAllAmt.getText().toString();
        tvOtherFee.setText(PrintUtil.getPrintKey("其他费用", paperWidth+"",printType) + ": " + otherFee);
        String otherFeeText = tvOtherFee.getText().toString();

        //送货信息全为空时不显示
        if (StringUtil.isStringEmpty(sendAddress) && StringUtil.isStringEmpty(sendDate)
                && StringUtil.isStringEmpty(sendLink) && StringUtil.isStringEmpty(sendTel)) {
            tvSendAddress.setVisibility(View.GONE);
            tvSendDate.setVisibility(View.GONE);
            tvSendLink.setVisibility(View.GONE);
            tvSendTel.setVisibility(View.GONE);
        } else {
            tvSendDate.setText(PrintUtil.getPrintKey("送货日期", paperWidth+"",printType) + ":"
                    + StringUtil.replaceNullStr(sendDate));
            // With printMode "1" the address, contact and phone lines drop their labels and print
            // the bare values; the date line keeps its label in both modes.
            tvSendAddress.setText((printMode.equals("1") ? "" : PrintUtil.getPrintKey("送货地址", paperWidth+"",printType) + ":")
                    + StringUtil.replaceNullStr(sendAddress));
            tvSendLink.setText((printMode.equals("1") ? "" : PrintUtil.getPrintKey("客户联系人", paperWidth+"",printType) + ":")
                    + StringUtil.replaceNullStr(sendLink));
            tvSendTel.setText((printMode.equals("1") ? "" : PrintUtil.getPrintKey("联系电话", paperWidth+"",printType) + ":")
                    + StringUtil.replaceNullStr(sendTel));
            extraFields.put("SendDate", sendDate);
            extraFields.put("SendLink", sendLink);
            extraFields.put("SendTel", sendTel);
            extraFields.put("SendAddress", sendAddress);
        }

        //物流信息
        if (StringUtil.isStringEmpty(logisticsCompany) && StringUtil.isStringEmpty(logisticsCode)) {
            tvLogisticsNo.setVisibility(View.GONE);
            tvLogisticsCompany.setVisibility(View.GONE);
        } else {
            tvLogisticsCompany.setText(PrintUtil.getPrintKey("物流公司", paperWidth+"",printType) + ":" + logisticsCompany);
            tvLogisticsNo.setText(PrintUtil.getPrintKey("物流单号", paperWidth+"",printType) + ":" + logisticsCode);
            extraFields.put("LogisticsCompany", logisticsCompany);
            extraFields.put("LogisticsCode", logisticsCode);
        }

        tvShouldPayAmt.setText(PrintUtil.getPrintKey("总金额", paperWidth+"",printType) + ": " + shouldPayAmt);
        TextView tvRealPayAmt = (TextView) findViewById(R.id.real_pay_amt);
        // For cash on delivery the paid line shows the amount due instead of realPayAmt.
        if (payWay.contains("货到付款")) {
            tvRealPayAmt.setText(PrintUtil.getPrintKey("支付金额", paperWidth+"",printType) + ": " + shouldPayAmt);
        } else {
            tvRealPayAmt.setText(PrintUtil.getPrintKey("支付金额", paperWidth+"",printType) + ": " + realPayAmt);
        }
        String realPayAmtText = tvRealPayAmt.getText().toString();
        ((TextView) findViewById(R.id.operate_user))
                .setText(PrintUtil.getPrintKey("经手人", paperWidth+"",printType) + ": " + operateUserName);
        if (StringUtil.isStringNotEmpty(warehouseName)) {
            warehouse.setText(PrintUtil.getPrintKey("发货仓库", paperWidth+"",printType) + "：" + warehouseName);
        }
        // The rate line is always hidden in the order view.
        tvRateAmt.setVisibility(View.GONE);
        tvClientName.setText((printMode.equals("1") ? "" : PrintUtil.getPrintKey("客户", paperWidth+"",printType) + ": ")
                + clientName);
        String clientNameText = tvClientName.getText().toString();
        String oderAmt = "";
        String accountName = "";
        // For printType "9" these two values are read from the views as they already stand. This
        // method never sets tvOderAmt or tvAcc, so they carry whatever text they held before.
        // Other types send empty strings.
        if ("9".equals(printType)) {
            oderAmt = tvOderAmt.getText().toString();
            accountName = tvAcc.getText().toString();
        }
        String deductAmt;
        // For printType "1" both amount lines are overwritten with the receivable labels, so
        // realPayAmtText is read again to keep printJson in step with the view. Only this type
        // sends the deduction text.
        if ("1".equals(printType)) {
            tvShouldPayAmt.setText(PrintUtil.getPrintKey("应收金额", paperWidth+"",printType) + ": " + shouldPayAmt);
            tvRealPayAmt.setText(PrintUtil.getPrintKey("实收金额", paperWidth+"",printType) + ": " + realPayAmt);
            realPayAmtText = tvRealPayAmt.getText().toString();
            deductAmt = tvDeductAmt.getText().toString();
        } else {
            deductAmt = "";
        }
        // Puts the view text, not warehouseName. When warehouseName is empty the view keeps its
        // earlier text, and that is what gets sent.
        extraFields.put("WarehouseName", warehouse.getText());
        printJson.put("RealPayAmt", realPayAmtText.trim());
        String shouldPayAmtText = tvShouldPayAmt.getText().toString();
        tvFooter.setText(footerText);
        printJson.put("Footer", footerText);
        tvRemrk.setText(remark);
        extraFields.put("Remark", remark);
        printJson.put("BusiName", busiName.trim());
        printJson.put("BusiNo", busiNoText.trim());
        printJson.put("BusiNoStr", busiNoStr.trim());
        printJson.put("BusiId", busiId.trim());
        printJson.put("BusiDate", busiDateText.trim());
        printJson.put("AllCount", count.trim());
        printJson.put("AllAmt", allAmtText.trim());
        extraFields.put("OtherFee", otherFeeText.trim());
        printJson.put("ShouldPayAmt", shouldPayAmtText.trim());
        // In printMode "1" the view text carries no label, so the raw clientName is sent,
        // untrimmed.
        printJson.put("ClientName", !printMode.equals("1") ? clientNameText.trim() : clientName);
        printJson.put("OperateUserName", operateUserName.trim());
        printJson.put("DeductAmt", deductAmt.trim());
        printJson.put("OderAmt", oderAmt.trim());
        printJson.put("AccountName", accountName);
        printJson.put("IsOpenTax", isLoaded);
        // The red packet goes into extraFields only when it parses to more than zero, although the
        // view line near the top is always filled.
        if (StringUtil.strToDouble(redPacket) > 0.0) {
            extraFields.put("RedPacket", redPacket.trim());
        }
    }
}
