/*
 * Shows a sales order's deposit record from an OrderFlowInfo passed as the "Data" extra.
 * showSummary sets the title and formatted total, then showOrderState chooses between the closed
 * and remaining-deposit panels, and showDepositFlows adds one row per sale bill that deducted
 * deposit. OrderFlowInfo and its nested bill class are Serializable holders, so the caller builds
 * them, the bill class optionally from JSON, and passes them through the Intent.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**销售订单 —详情 更多 定金记录界面
 */
public class SaleOrderDetailDepositActivity extends BaseActivity {
    private OrderFlowInfo orderFlowInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_order_detail_deposit);
        // The extra must be present; a null here would fail on the first getter in showSummary.
        orderFlowInfo = (OrderFlowInfo) getIntent().getSerializableExtra("Data");
        showSummary();
    }

    private void showSummary() {
        ((TitleBarView) findViewById(R.id.titleBar)).setTitle("订金记录");
        ((TextView)findViewById(R.id.tv_total_deposit)).setText(StringUtil.parseMoneyView(orderFlowInfo.getTotalDeposit()+"",BaseActivity.MoneyDecimalDigits));
        // Order state and the bill rows are filled after the total; neither depends on the other.
        showOrderState();
        showDepositFlows();
    }

    private void showDepositFlows() {
        // A null or empty bill list hides the whole flow section.
        if (orderFlowInfo.getBillInfoForOrderFlowInfoList() == null || orderFlowInfo.getBillInfoForOrderFlowInfoList().size() <= 0){
            findViewById(R.id.ll_deposit_flow).setVisibility(View.GONE);
            return;
        }
        LinearLayout linearLayout_root = (LinearLayout) findViewById(R.id.ll_deposit_flow);
        // Counts bills with no deduction. For example, deductions 0, 50, 0 add one row and give
        // count 2, which is not 3, so the section stays. If all three are 0, count equals the size
        // and the section is hidden.
        int count = 0;
        for (OrderFlowInfo.BillInfoForOrderFlowInfo info : orderFlowInfo.getBillInfoForOrderFlowInfoList()) {
            // Any non-zero deduction, including a negative one, gets a row with sale number,
            // formatted amount and business date.
            if (info.getDeductDeposit() != 0){
                View flowItem = getLayoutInflater().inflate(R.layout.sale_order_detail_deposit_bill_info_item, null);
                ((TextView) flowItem.findViewById(R.id.tv_billNo)).setText("销售单："+info.getSalNo());
                ((TextView) flowItem.findViewById(R.id.tv_deductDeposit)).setText("扣除订金："+StringUtil.parseMoneyView(info.getDeductDeposit()+"",BaseActivity.MoneyDecimalDigits));
                ((TextView) flowItem.findViewById(R.id.tv_deductDate)).setText(DateUtil.formatDateTime(info.getBusinessDate()));
                linearLayout_root.addView(flowItem);
                continue;
            }
            ++count;
        }
        if (count == orderFlowInfo.getBillInfoForOrderFlowInfoList().size())
            findViewById(R.id.ll_deposit_flow).setVisibility(View.GONE);
    }

    /**
     * 显示订单状态
     */
    private void showOrderState() {
        // States 1 and 2 keep the closed panel and fill its date.
        if (orderFlowInfo.getOrderState() == 1){        // 已关闭
            ((TextView)findViewById(R.id.tv_orderClose_RestDeposit)).setText("剩余订金："+StringUtil.parseMoneyView(orderFlowInfo.getRestDeposit()+"",BaseActivity.MoneyDecimalDigits));
            ((TextView)findViewById(R.id.tv_orderCloseDate)).setText(DateUtil.formatDateTime(orderFlowInfo.getCloseDate()));
        }else if (orderFlowInfo.getOrderState() == 2){  // 未审核就关闭
            ((TextView)findViewById(R.id.tv_orderClose_RestDeposit)).setText("订金未计入账户");
            ((TextView)findViewById(R.id.tv_label_orderState)).setText("未审核订单关闭");
            ((TextView)findViewById(R.id.tv_orderCloseDate)).setText(DateUtil.formatDateTime(orderFlowInfo.getCloseDate()));
        }else {
            // Any other state hides the closed panel and shows the remaining-deposit panel
            // instead.
            findViewById(R.id.rl_orderClose).setVisibility(View.GONE);
            findViewById(R.id.rl_OrderRest).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_restDeposit)).setText(StringUtil.parseMoneyView(orderFlowInfo.getRestDeposit()+"",BaseActivity.MoneyDecimalDigits));
        }
    }

    public static class OrderFlowInfo implements Serializable{
        private double totalDeposit;
        private int orderState;// 1：已关闭，2:未审核就关闭
        /**
         * Kept as a String; like the double total, it goes through parseMoneyView as text, and the
         * total becomes text such as "150.0" before formatting.
         */
        private String restDeposit;
        private Date closeDate;
        private List<BillInfoForOrderFlowInfo> billInfoList;

        public OrderFlowInfo(double totalDeposit, int orderState, String restDeposit, Date closeDate, List<BillInfoForOrderFlowInfo> billInfoList) {
            this.totalDeposit = totalDeposit;
            this.orderState = orderState;
            this.restDeposit = restDeposit;
            this.closeDate = closeDate;
            this.billInfoList = billInfoList;
        }

        public double getTotalDeposit() {
            return totalDeposit;
        }

        public int getOrderState() {
            return orderState;
        }

        public String getRestDeposit() {
            return restDeposit;
        }

        public Date getCloseDate() {
            return closeDate;
        }

        public List<BillInfoForOrderFlowInfo> getBillInfoForOrderFlowInfoList() {
            return billInfoList;
        }

        public static class BillInfoForOrderFlowInfo implements Serializable{
            private String salNo;
            private double deductDeposit;
            private Date businessDate;

            public BillInfoForOrderFlowInfo(String salNo, double deductDeposit, Date businessDate) {
                this.salNo = salNo;
                this.deductDeposit = deductDeposit;
                this.businessDate = businessDate;
            }

            /**
             * Reads "SaleNo", then "DeductDeposit" with 0.0 as its default, then parses
             * "SaleDateSdf". If a getString throws, fields assigned before it keep their values
             * and the rest stay null or 0.0. For example, a missing "SaleDateSdf" leaves
             * businessDate null.
             */
            public BillInfoForOrderFlowInfo(JSONObject jsonObject) {
                try {
                    this.salNo = jsonObject.getString("SaleNo");
                    this.deductDeposit = BusiUtil.getValue(jsonObject,"DeductDeposit",0.0);
                    this.businessDate = DateUtil.parseTimeStrToDate(jsonObject.getString("SaleDateSdf"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public String getSalNo() {
                return salNo;
            }

            public double getDeductDeposit() {
                return deductDeposit;
            }

            public Date getBusinessDate() {
                return businessDate;
            }
        }
    }
}
