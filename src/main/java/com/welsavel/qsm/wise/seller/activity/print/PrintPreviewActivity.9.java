/*
 * Fills an on-screen print preview for two kinds of bill: payment or receipt bills, and warehouse
 * in, out or not-yet-out bills. Each show method looks up its views by id, sets their text and
 * visibility, and copies the shown strings into the two JSON objects printData and printData2 for
 * printing. Labels pass through PrintUtil.getPrintKey with paperWidth and printType, so the label
 * wording follows the paper and print type. The fields header, footer, fontSizeEnlarge, the
 * counts, sourceActivity, printData and the static listDataTwo must be set before either show
 * method runs.
 */
package com.welsavel.qsm.wise.seller.activity.print;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintPreviewActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Chooses the in, out or not-out variant in showIoPreview through equals calls, so it must not
     * be null. The empty default matches none of the three names, so no count label, logistics
     * block or delivery block is drawn.
     */
    private String sourceActivity = "";

    /**
     * Static, so one list is shared by every instance. Each map needs the keys "detailtype" (an
     * Integer), "busino", "busitypestr", "woamt" and "thiswoamt", or "haswoamt" and "nowoamt",
     * depending on its type.
     */
    public static List<Map<String, Object>> listDataTwo;
    private LinearLayout billListLayout = null;

    /**
     * Starts null, and both show methods call put on it right away, so it must be assigned before
     * they run or a NullPointerException is thrown.
     */
    private JSONObject printData = null;
    /**
     * Passed to getPrintKey for every label. "8" picks the advance-payment label in the write-off
     * totals, and "666" skips the destination warehouse in showIoPreview.
     */
    private String printType = "1";

    /**
     * Formatted with the user's count decimal digits into the all-count field of showIoPreview.
     */
    double totalCount = 0;
    /**
     * Shown and printed only for the not-out variant.
     */
    double notOutCount = 0;

    /**
     * Only 58 is tested directly, and any other width uses the 80 mm account row. It is passed to
     * getPrintKey as a string such as "58".
     */
    int paperWidth = 58;

    /**
     * Created non-null, unlike printData, and holds the secondary values such as remark, discount,
     * account list, warehouse, delivery and logistics fields.
     */
    JSONObject printData2 = new JSONObject();

    /**
     * An empty header hides the header view and leaves the "Header" key unset.
     */
    String header = "";
    String footer = "";
    /**
     * "1" drops the label prefix from the delivery address, contact and phone lines, leaving only
     * the values.
     */
    String fontSizeEnlarge = "0";

    /**
     * Builds the payment or receipt preview. Each line is set on its view and stored under a fixed
     * key, and the total is taken from either the account list or the single curAmt.
     */
    private void showPaymentPreview(String busiName, String clientName,
                                    String operateUser, String busiId, String busiNo,
                                    String BusiNoStr, String busiDate, String favamt, String curAmt,
                                    String totalAmtStr, String remark, String accountName,
                                    String branchname, JSONArray accountList, boolean isPay,
                                    String sTradeTime, String sTradeNo, String sRefundTime, String sRefundNo
    ) throws JSONException {
        TextView headerView = (TextView) findViewById(R.id.header);
        TextView busiNameView = (TextView) findViewById(R.id.busi_name);

        TextView clientNameView = (TextView) findViewById(R.id.contact);
        TextView operateUserView = (TextView) findViewById(R.id.operate_user);

        TextView busiNoView = (TextView) findViewById(R.id.busi_no);
        TextView busiDateView = (TextView) findViewById(R.id.busi_date);
        TextView curAmtView = (TextView) findViewById(R.id.cur_amt);
        TextView favAmtView = (TextView) findViewById(R.id.FavAmt);

        TextView accountNameView = (TextView) findViewById(R.id.account);

        TextView remarkView = (TextView) findViewById(R.id.remark);
        TextView footerView = (TextView) findViewById(R.id.footer);

        TextView view_TradeTime = (TextView) findViewById(R.id.trade_time);
        TextView view_TradeNo = (TextView) findViewById(R.id.trade_no);
        TextView view_RefundTime = (TextView) findViewById(R.id.refund_time);
        TextView view_RefundNo = (TextView) findViewById(R.id.refund_no);
      // Each of the four trade and refund lines is made visible and stored only when its value is
      // non-empty. The stored value is the whole line read back from the view, label and colon
      // included.
      if(StringUtil.isStringNotEmpty(sTradeTime)) {
          view_TradeTime.setVisibility(View.VISIBLE);
          view_TradeTime.setText(PrintUtil.getPrintKey("收款时间", "" + paperWidth, printType) + "：" + sTradeTime);
          printData.put("TradeTime", view_TradeTime.getText().toString());
      }


        if(StringUtil.isStringNotEmpty(sTradeNo)) {
            view_TradeNo.setVisibility(View.VISIBLE);
            view_TradeNo.setText(PrintUtil.getPrintKey("收款流水号", "" + paperWidth, printType) + "：" +  sTradeNo );
            printData.put("TradeNo", view_TradeNo.getText().toString());
        }


        if(StringUtil.isStringNotEmpty(sRefundTime)) {
            view_RefundTime.setVisibility(View.VISIBLE);
            view_RefundTime.setText(PrintUtil.getPrintKey("退款时间", "" + paperWidth, printType) + "：" + sRefundTime);
            printData.put("RefundTime", view_RefundTime.getText().toString());
        }


        if(StringUtil.isStringNotEmpty(sRefundNo)) {
            view_RefundNo.setVisibility(View.VISIBLE);
            view_RefundNo.setText(PrintUtil.getPrintKey("退款流水号", "" + paperWidth, printType) + "：" +  sRefundNo );
            printData.put("RefundNo", view_RefundNo.getText().toString());
        }


        if (StringUtil.isStringEmpty(header)) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            headerView.setText(header);
            printData.put("Header", header);
        }
        // The footer is stored even when empty, unlike the header.
        footerView.setText(footer);
        printData.put("Footer", footer);

        // The remark is shown here and stored in printData2 further down.
        remarkView.setText(remark);

        busiNameView.setText(busiName);
        clientNameView.setText(clientName);
        operateUserView.setText(PrintUtil.getPrintKey("经手人", "" + paperWidth, printType) + "：" + operateUser);

        busiNoView.setText(busiNo);

        busiDateView.setText(busiDate);

        favAmtView.setText(favamt);

        accountNameView.setText(accountName);

        // Stored values are trimmed but the displayed ones are not. A null argument here throws a
        // NullPointerException, while busiId is stored as passed.
        printData.put("BusiName", busiName.trim());
        printData.put("ClientName", clientName.trim());
        printData.put("OperateUserName", operateUser.trim());
        printData.put("BusiNo", busiNo.trim());
        printData.put("BusiNoStr", BusiNoStr.trim());
        printData.put("BusiDate", busiDate.trim());
        printData.put("BusiId", busiId);

        printData2.put("FavAmt", favamt);
        printData2.put("AccountName", accountName);
        printData2.put("Remark", remark);
        // With isPay true the prefix stays 付款, otherwise it becomes 收款. It builds labels such as
        // 本次收款 and 合计付款.
        String payOrRe = "付款";//收款，付款
        if (!isPay) {
            payOrRe = "收款";
        }
        // With a non-empty accountList, one name row and one amount row are listed per account,
        // and CurAmt holds the labelled total built from totalAmtStr. Otherwise CurAmt holds
        // curAmt with no label.
        if (accountList != null && accountList.length() > 0) {
            LinearLayout ll_muti_account_area = (LinearLayout) findViewById(R.id.ll_muti_account_area);
            LayoutInflater inflater = BaseActivity.baseAct.getLayoutInflater();
            //明细数组
            JSONArray printDetailArray = new JSONArray();
            // getString throws JSONException when an entry lacks AccountName or AccountAmt. The
            // exception leaves the method with the rows added so far still shown.
            for (int k = 0, size = accountList.length(); k < size; k++) {
                JSONObject printDetailObj = new JSONObject();

                JSONObject detailObj = accountList.getJSONObject(k);
                String account_name = PrintUtil.getPrintKey("结算账户", "" + paperWidth, printType) + ": " + detailObj.getString("AccountName");

                // The amount is formatted by parseMoneySplitEdit with MoneyDecimalDigits before
                // the label is prefixed.
                String account_and_amt = PrintUtil.getPrintKey("本次" + payOrRe, "" + paperWidth, printType) + ": " + StringUtil.parseMoneySplitEdit(detailObj.getString("AccountAmt"),
                        MoneyDecimalDigits);
                // Each print detail holds the same labelled strings as the preview rows, in
                // accountList order.
                printDetailObj.put("AccountName", account_name);
                printDetailObj.put("AccountAmt", account_and_amt);
                printDetailArray.put(printDetailObj);

                //根据打印纸来获取不同的打印内容
                if (58 == paperWidth) {
                    //58mm
                    //一次添加两行
                    View item1 = inflater.inflate(R.layout.account_item_58, null);
                    // On 58 mm paper each account takes two single-text rows, the name and then
                    // the amount.
                    TextView tv_title1 = (TextView) item1.findViewById(R.id.tv_title);
                    tv_title1.setText(account_name);
                    ll_muti_account_area.addView(item1);

                    View item2 = inflater.inflate(R.layout.account_item_58, null);
                    TextView tv_title2 = (TextView) item2.findViewById(R.id.tv_title);
                    tv_title2.setText(account_and_amt);
                    ll_muti_account_area.addView(item2);
                } else {
                    //80mm
                    View item = inflater.inflate(R.layout.account_item_80, null);
                    // On wider paper one row carries the name as its title and the amount as its
                    // content.
                    TextView tv_title = (TextView) item.findViewById(R.id.tv_title);
                    tv_title.setText(account_name);
                    TextView tv_content = (TextView) item.findViewById(R.id.tv_content);
                    tv_content.setText(account_and_amt);
                    ll_muti_account_area.addView(item);
                }
            }
            //合计金额
            TextView tv_total_amt = (TextView) findViewById(R.id.tv_total_amt);
            // For example, with isPay false and totalAmtStr "100.00" this gives the 合计收款 label,
            // then ": 100.00".
            String total_amt_str = PrintUtil.getPrintKey("合计" + payOrRe, "" + paperWidth, printType) + ": " + totalAmtStr;
            tv_total_amt.setText(total_amt_str);
            printData.put("CurAmt", total_amt_str);//合计金额

            // AccountList is written only in the multi-account branch, so printData2 lacks it
            // otherwise.
            printData2.put("AccountList", printDetailArray);
        } else {
            //合计金额
            curAmtView.setText(curAmt);
            printData.put("CurAmt", curAmt);
        }
        // The branch line is shown and stored only when the product type is 2.
        if (2 == BusiUtil.getProductType()) {
            findViewById(R.id.branch).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.branch)).setText(branchname);
            printData.put("BranchName", branchname);
        }
        // The write-off section appears only when listDataTwo has entries.
        if (listDataTwo != null && listDataTwo.size() > 0) {

            findViewById(R.id.tv_line_under_hx).setVisibility(View.VISIBLE);

            billListLayout = (LinearLayout) findViewById(R.id.ll_bill_list);
            billListLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < listDataTwo.size(); i++) {
                Map<String, Object> map = listDataTwo.get(i);
                // Unboxing throws a NullPointerException if "detailtype" is missing. Type 2
                // entries each add one bill row. Any other type writes into the same total views
                // and keys, so the last such entry wins.
                if ((Integer) map.get("detailtype") == 2) {
                    View detail = getLayoutInflater().inflate(
                            R.layout.print_writeoff_item, null);
                    // toString on a missing key throws a NullPointerException.
                    String billNo = map.get("busino").toString();
                    String busitypestr = map.get("busitypestr").toString();
                    //根据不同的打印机，设置不同的打印内容
                    busitypestr = PrintUtil.getPrintKey(busitypestr, paperWidth + "", printType);
                    String woamt = map.get("woamt").toString();
                    String thiswoamt = map.get("thiswoamt").toString();

                    TextView billNoView = (TextView) detail.findViewById(R.id.billNo);
                    TextView busitypestrView = (TextView) detail.findViewById(R.id.busitypestr);
                    TextView woamtView = (TextView) detail.findViewById(R.id.woamt);
                    TextView thiswoamtView = (TextView) detail.findViewById(R.id.thiswoamt);

                    billNoView.setText(billNo);
                    busitypestrView.setText(busitypestr);
                    woamtView.setText(woamt);
                    thiswoamtView.setText(thiswoamt);
                    billListLayout.addView(detail);
                } else {
                    findViewById(R.id.ll_hx_info).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_bill).setVisibility(View.VISIBLE);
                    String hasWoAmt = PrintUtil.getPrintKey("合计核销", "" + paperWidth, printType)
                            + "："
                            + StringUtil.parseMoneySplitEdit(map.get("haswoamt")
                            .toString(), MoneyDecimalDigits);

                    // printType "8" gives 本次预付, and every other type gives 本次预收.
                    String nowoamt = PrintUtil.getPrintKey(("8".equals(printType))?"本次预付":"本次预收", "" + paperWidth, printType)
                            + "："
                            + StringUtil.parseMoneySplitEdit(map.get("nowoamt")
                            .toString(), MoneyDecimalDigits);
                    ((TextView) findViewById(R.id.tv_hx)).setText(hasWoAmt);
                    ((TextView) findViewById(R.id.tv_yf)).setText(nowoamt);
                    ((TextView) findViewById(R.id.all_amt_two))
                            .setText(StringUtil.parseMoneySplitEdit(map
                                    .get("haswoamt").toString(), MoneyDecimalDigits));

                    // HX and YSYF keep the label prefix, while TotalHX holds only the formatted
                    // amount.
                    printData.put("HX", hasWoAmt);
                    printData.put("TotalHX", StringUtil.parseMoneySplitEdit(map.get("haswoamt").toString(), MoneyDecimalDigits));
                    printData.put("YSYF", nowoamt);
                }
            }
        }
    }

    /**
     * Builds the warehouse bill preview. The widgets drawn and the keys stored depend on
     * sourceActivity: logistics for the out variant, and delivery details plus a not-out count for
     * the not-out variant.
     */
    private void showIoPreview(String busiName, String clientName,
                               String operateUserId, String busiNo, String billNoStr,
                               String relatedNo, String billFrom, String billto, String busiDate,
                               String operaterUser, String logistics_no, String logistics_fee,
                               String logistics_account, String logistics_company, String remark,
                               String sendDate, String sendLink, String sendTel, String sendAddress
    ) throws JSONException {
        TextView headerView = (TextView) findViewById(R.id.header);

        TextView busiNameView = (TextView) findViewById(R.id.busi_name);
        TextView clientNameView = (TextView) findViewById(R.id.contact);

        TextView busiNoView = (TextView) findViewById(R.id.busi_no);
        TextView relatedNoView = (TextView) findViewById(R.id.related_no);
        TextView fromView = (TextView) findViewById(R.id.warehouse);
        TextView toView = (TextView) findViewById(R.id.io_warehouse);
        TextView busiDateView = (TextView) findViewById(R.id.busi_date);

        TextView operatorView = (TextView) findViewById(R.id.operate_user);
        TextView countLabelView = (TextView) findViewById(R.id.count_label);
        TextView countView = (TextView) findViewById(R.id.all_count);
        TextView remarkView = (TextView) findViewById(R.id.remark);
        TextView footerView = (TextView) findViewById(R.id.footer);

        //缺货单
        TextView sendDateView = null;
        TextView sendLinkView = null;
        TextView sendTelView = null;
        TextView sendAddressView = null;
        TextView notOutCountView = null;
        // These views are looked up only for the not-out variant and stay null otherwise. Every
        // later use of them sits under the same check.
        if (sourceActivity.equals("IONotOutDetailActivity")) {
            sendDateView = (TextView) findViewById(R.id.send_date);
            sendLinkView = (TextView) findViewById(R.id.send_link);
            sendTelView = (TextView) findViewById(R.id.send_tel);
            sendAddressView = (TextView) findViewById(R.id.send_address);
            notOutCountView = (TextView) findViewById(R.id.not_io_all_count);
            notOutCountView.setText(""
                    + StringUtil.formatCount(notOutCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
        }


        //出库单 物流信息赋值
        if (sourceActivity.equals("IOOutDetailActivity")) {
            //显示物流信息
            findViewById(R.id.logistics_info).setVisibility(View.VISIBLE);

            // The logistics values are shown as passed, and stored trimmed further down.
            TextView logisticsView = (TextView) findViewById(R.id.logistics_company);//物流公司
            TextView logisticsNoView = (TextView) findViewById(R.id.logistics_busi_no);//物流单号
            TextView logisticsAccountView = (TextView) findViewById(R.id.logistics_account);//物流账号
            TextView logisticsFeeView = (TextView) findViewById(R.id.logistics_amt);//物流费

            logisticsFeeView.setText(logistics_fee);
            logisticsAccountView.setText(logistics_account);
            logisticsView.setText(logistics_company);
            logisticsNoView.setText(logistics_no);
        } else if (sourceActivity.equals("IOInDetailActivity")) {
            //隐藏物流信息
            findViewById(R.id.logistics_info).setVisibility(View.GONE);
        }

        // The header follows the same rule as in the payment preview: empty hides it and skips the
        // key.
        if (StringUtil.isStringEmpty(header)) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            headerView.setText(header);
            printData.put("Header", header);
        }
        footerView.setText(footer);
        printData.put("Footer", footer);

        remarkView.setText(remark);
        printData2.put("Remark", remark);

        busiNameView.setText(busiName);
        // The client line is hidden when empty. The name is still stored under "Name" below, where
        // a null value would throw on trim.
        if (StringUtil.isStringNotEmpty(clientName)) {
            clientNameView.setText(clientName);
            clientNameView.setVisibility(View.VISIBLE);
        } else {
            clientNameView.setVisibility(View.GONE);
        }
        // With printType "666" the destination is neither touched nor stored.
        if (!printType.equals("666")) {
            if (StringUtil.isStringNotEmpty(billto)) {
                toView.setText(billto);
                toView.setVisibility(View.VISIBLE);

                printData.put("IOWarehouseName", billto);
            } else {
                toView.setVisibility(View.GONE);
            }
        }
        busiNoView.setText(busiNo);

        relatedNoView.setText(relatedNo);

        fromView.setText(billFrom);

        busiDateView.setText(busiDate);

        operatorView.setText(operaterUser);
        // The count text is read back so the stored AllCount matches the displayed formatting
        // exactly.
        countView.setText(""
                + StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));

        String countStr = countView.getText().toString();

        // The in label is fixed text, while the out and not-out labels go through getPrintKey.
        if (sourceActivity.equals("IOInDetailActivity")) {
            countLabelView.setText("入库数量");
        } else if (sourceActivity.equals("IOOutDetailActivity")) {
            countLabelView.setText(PrintUtil.getPrintKey("出库数量", "" + paperWidth, printType));
        } else if (sourceActivity.equals("IONotOutDetailActivity")) {
            countLabelView.setText(PrintUtil.getPrintKey("数量", "" + paperWidth, printType));
        }

        printData.put("BusiName", busiName.trim());
        printData.put("Name", clientName.trim());
        printData.put("BusiNo", busiNo.trim());
        printData.put("BusiNoStr", billNoStr.trim());
        // BusiId is filled from operateUserId here.
        printData.put("BusiId", operateUserId.trim());
        printData2.put("RelatedNo", relatedNo.trim());
        printData2.put("WarehouseName", billFrom.trim());
        printData.put("BusiDate", busiDate.trim());
        printData.put("AllCount", countStr.trim());

        if (sourceActivity.equals("IONotOutDetailActivity")) {
            // The four delivery lines are shown together if any one value is non-empty, and
            // replaceNullStr covers the missing ones. The date line keeps its label even when
            // fontSizeEnlarge is "1".
            if (StringUtil.isStringNotEmpty(sendAddress) || StringUtil.isStringNotEmpty(sendDate) || StringUtil.isStringNotEmpty(sendLink) || StringUtil.isStringNotEmpty(sendTel)) {
                sendDateView.setText(PrintUtil.getPrintKey("送货日期", "" + paperWidth, printType) + "：" + StringUtil.replaceNullStr(sendDate));
                sendAddressView.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("送货地址", "" + paperWidth, printType) + ":") + StringUtil.replaceNullStr(sendAddress));
                sendLinkView.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户联系人", "" + paperWidth, printType) + ":") + StringUtil.replaceNullStr(sendLink));
                sendTelView.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("联系电话", "" + paperWidth, printType) + ":") + StringUtil.replaceNullStr(sendTel));
                printData2.put("SendDate", sendDate);
                printData2.put("SendLink", sendLink);
                printData2.put("SendTel", sendTel);
                printData2.put("SendAddress", sendAddress);

                sendDateView.setVisibility(View.VISIBLE);
                sendAddressView.setVisibility(View.VISIBLE);
                sendLinkView.setVisibility(View.VISIBLE);
                sendTelView.setVisibility(View.VISIBLE);
            } else {
                sendDateView.setVisibility(View.GONE);
                sendAddressView.setVisibility(View.GONE);
                sendLinkView.setVisibility(View.GONE);
                sendTelView.setVisibility(View.GONE);
            }

            // The formatted not-out count is read back from its view, like AllCount.
            printData.put("IONCount", notOutCountView.getText().toString().trim());
        }

        // OperateUserName is stored for every variant, and a null operaterUser throws here.
        printData.put("OperateUserName", operaterUser.trim());
        if (sourceActivity.equals("IOOutDetailActivity")) {
            // The logistics fields are stored trimmed, only for out bills, so none of them may be
            // null in that case.
            printData2.put("wl_no", logistics_no.trim());
            printData2.put("wl_fee", logistics_fee.trim());
            printData2.put("wl_account", logistics_account.trim());
            printData2.put("wl_company", logistics_company.trim());
        }

    }
}
