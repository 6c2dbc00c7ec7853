/*
 * Adapts a list of sale-order Maps to two row types. An item containing the
 * BusinessData.PARAM_ShowHead key becomes a date header showing its BusinessDate value. Any other
 * item becomes an order row with client, order number, formatted amount and product names. Its
 * icon and colours depend on WriteBack, IOState and BillState, then on IsPrint and PayOrderStatus.
 * Any exception is printed, and whatever view was built so far is returned.
 */
package com.welsavel.qsm.wise.seller.marketing.promotion;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.List;
import java.util.Map;

/**
 * 销售单列表数据
 *
 *
 */

public class PtSaleListDataAdapter extends ArrayAdapter<Map<String, Object>> {
    Activity activity = null;
    /**
     * Keys into each row Map. getView reads BusinessId's neighbours BusinessNo, ClientName,
     * SaleAmt, ProductNameStr, WriteBack, BillState, IOState, PayOrderStatus and BusinessDate;
     * PARAM_StrSaleDate maps to "BusinessDate" and PARAM_ProductCount maps to "SaleCount".
     */
    public static String PARAM_SaleId = "BusinessId"; // sale表 销售单Id
    public static String PARAM_SaleNo = "BusinessNo"; // sale表 销售单号
    public static String PARAM_ClientId = "ClientId"; // sale表 客户Id
    public static String PARAM_ClientName = "ClientName"; // sale表 客户名称
    public static String PARAM_ContactId = "ContactId"; // sale表 联系人Id
    public static String PARAM_SaleAmt = "SaleAmt"; // sale表 销售金额
    public static String PARAM_StrSaleAmt = "StrSaleAmt"; // sale表 销售金额字符串
    public static String PARAM_StrDiscountAmt = "StrDiscountAmt"; // sale表 优惠金额字符串
    public static String PARAM_StrReceAmt = "StrReceAmt"; // sale表 实收金额字符串
    public static String PARAM_StrDiscountRate = "StrDiscountRate"; // sale表 优惠率字符串
    public static String PARAM_ReceAmt = "ReceAmt"; // sale表 实收金额
    public static String PARAM_FAReceAmt = "FAReceAmt"; // sale表 实收金额
    public static String PARAM_SaleDate = "SaleDate"; // sale表 销售日期
    public static String PARAM_SaleUser = "SaleUser"; // sale表 销售员
    public static String PARAM_SaleUserName = "SaleUserName"; // sale表 销售员
    public static String PARAM_PayType = "PayType"; // sale表 付款方式
    public static String PARAM_SOBId = "SOBId"; // sale表 账套Id
    public static String PARAM_UserName = "UserName"; // sale表 创建人名字
    public static String PARAM_WriteBack = "WriteBack"; // sale表 状态 ，是否禁用
    public static String PARAM_BillState = "BillState"; // sale表 出库状态，退货
    public static String PARAM_IOState = "IOState"; // sale表 出入库状态，全部出入库，等
    public static String PARAM_AccountType = "AccountType"; // sale表 账号类型，如加盟商
    public static String PARAM_ProductCount = "SaleCount"; // sale表  商品数量
    public static String PARAM_StrProductName = "ProductNameStr"; // sale表  商品名称字符串
    public static String PARAM_StrCreateDate = "StrCreateDate"; // sale表  创建时间字符串
    public static String PARAM_StrSaleDate = "BusinessDate"; // sale表  销售日期字符串
    public static String PARAM_TradeNo = "TradeNo"; //微信支付交易号
    public static String PARAM_PayDate = "TradeTime"; //微信支付交易时间
    public static String PARAM_PayOrderStatus = "PayOrderStatus"; //微信支付订单状态
    /**
     * Resource id 0 is passed because getView inflates its own layouts.
     */
    public PtSaleListDataAdapter(Activity activity, List<Map<String, Object>> list) {
        super(activity, 0, list);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 每次重新生成视图，出错时返回已生成的部分
        convertView = null;
        try {
            Map<String, Object> listData = (Map<String, Object>) getItem(position);
            // The date is read before choosing the row type, so an item without BusinessDate
            // throws here. The catch then returns null, since nothing has been inflated yet.
            String date = listData.get(PARAM_StrSaleDate).toString();
            // Only the key's presence matters here, not its value.
            if (listData.containsKey(BusinessData.PARAM_ShowHead)) {
                LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                convertView = inflater.inflate(R.layout.common_header, null);
                TextView headName = (TextView) convertView
                        .findViewById(R.id.Head_Name);
                headName.setText(date);
                return convertView;
            } else {
                LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                // 转换为布局对应的视图
                convertView = inflater.inflate(
                        R.layout.purchased_list_item, null);

                TextView clientName = (TextView) convertView
                        .findViewById(R.id.clientName); // 客户名称

                // String.valueOf turns a missing value into the text "null" before it reaches
                // replaceNullStr.
                clientName.setText(StringUtil.replaceNullStr(String.valueOf(listData.get(PARAM_ClientName))));

                TextView saleNo = (TextView) convertView
                        .findViewById(R.id.saleNo); // 销售单号
                saleNo.setText(StringUtil.replaceNullStr(String.valueOf(listData.get(PARAM_SaleNo))));

                String amt = String.valueOf(listData.get(PARAM_SaleAmt));
                TextView totalAmt = (TextView) convertView
                        .findViewById(R.id.total_amt);
                // The raw amount is formatted by parseMoneySplitView using the app-wide
                // BaseActivity.MoneyDecimalDigits.
                totalAmt.setText(StringUtil.parseMoneySplitView(
                        amt, BaseActivity.MoneyDecimalDigits));

                TextView purProduct = (TextView) convertView
                        .findViewById(R.id.saleProduct);
                purProduct.setText(String.valueOf(listData.get(PARAM_StrProductName)));

                ImageView listIcon = (ImageView) convertView
                        .findViewById(R.id.list_icon);
                String billState = String.valueOf(listData.get(PARAM_BillState));
                // Any WriteBack value other than "0", including a missing one that becomes "null",
                // gives the disabled icon, grey text and a hidden stock-out label.
                if (!"0".equals(String.valueOf(listData.get(PARAM_WriteBack)))) { //禁用状态
                    listIcon.setImageResource(R.drawable.disable_icon);
                    listIcon.setVisibility(View.VISIBLE);
                    clientName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    totalAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    purProduct.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    convertView.findViewById(R.id.io_state).setVisibility(View.GONE);
                } else {
                    clientName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    totalAmt.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                    purProduct.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                    // A missing IOState stays "", which falls through to the fully-shipped branch
                    // and hides the io_state label.
                    String ioState = "";
                    if (listData.containsKey(PARAM_IOState)) {
                        ioState = listData.get(PARAM_IOState)
                                .toString();
                    }
                    // "1" shows the not-shipped label and leaves listIcon as inflated; only "2"
                    // and the fallback branch set the return icon.
                    if ("1".equals(ioState)) { // 未出库
                        convertView.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
                        ((TextView) convertView.findViewById(R.id.io_state)).setText("未出库");
                    } else if ("2".equals(ioState)) { // 部分出库
                        convertView.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
                        ((TextView) convertView.findViewById(R.id.io_state)).setText("部分出库");
                        // BillState "1" shows the partial-return icon and "2" the full-return
                        // icon; any other value hides the icon.
                        if ("1".equals(billState)) {
                            listIcon.setImageResource(R.drawable.has_return_icon);
                            listIcon.setVisibility(View.VISIBLE);
                        } else if ("2".equals(billState)) {
                            listIcon.setImageResource(R.drawable.all_return_icon);
                            listIcon.setVisibility(View.VISIBLE);
                        } else {
                            listIcon.setVisibility(View.GONE);
                        }
                    } else { // 全部出库
                        convertView.findViewById(R.id.io_state).setVisibility(View.GONE);
                        if ("1".equals(billState)) {
                            listIcon.setImageResource(R.drawable.has_return_icon);
                            listIcon.setVisibility(View.VISIBLE);
                        } else if ("2".equals(billState)) {
                            listIcon.setImageResource(R.drawable.all_return_icon);
                            listIcon.setVisibility(View.VISIBLE);
                        } else {
                            listIcon.setVisibility(View.GONE);
                        }

                    }
                }
                // The printed label appears only when the product type is not 2 and IsPrint
                // converts to exactly 1.00. Otherwise print_state keeps its inflated visibility.
                if (BusiUtil.getProductType() != 2 && listData.containsKey("IsPrint")) {
                    if(StringUtil.strToDouble(listData.get("IsPrint").toString()) == 1.00){
                        convertView.findViewById(R.id.print_state).setVisibility(View.VISIBLE);
                        ((TextView) convertView.findViewById(R.id.print_state)).setText("已打印");
                    }

                }
                // Pay order status 8 or 9 runs last, so its close icon and grey text override
                // whatever the write-back and stock-out branches set.
                if (listData.containsKey(PARAM_PayOrderStatus) && (8 == StringUtil.StringToInt(listData.get(PARAM_PayOrderStatus).toString()) || 9 == StringUtil.StringToInt(listData.get(PARAM_PayOrderStatus).toString()))) {
                    listIcon.setImageResource(R.drawable.close_icon);
                    listIcon.setVisibility(View.VISIBLE);
                    clientName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    totalAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    purProduct.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    convertView.findViewById(R.id.io_state).setVisibility(View.GONE);
                }

                return convertView;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }
}
