/*
 * Shows a list of bill types for filtering a search and returns the one the user taps to the
 * screen that opened it. initViews reads the current choice from the launching intent and wires or
 * hides each row based on the user's view permissions. It then applies overrides for product type
 * and basic version, and marks the current choice. onClick turns the tapped row into an id and
 * display name, returns them with result code 30, and closes the screen. The id strings in
 * showSelectedBillType and onClick must stay matched, so a returned choice is marked again when it
 * is passed back in.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

public class OverallBillTypeSelectActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBar = null;
    /**
     * Current selection; an empty id stands for "all" and marks the all row.
     */
    private String billTypeId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overall_search_bill_type_select);
        // Runs after setContentView because every findViewById below needs the inflated layout.
        initViews();
    }

    private void initViews() {
        // Uses the same "Id" key that onClick writes, so the caller can pass the last result
        // straight back in.
        billTypeId = getIntent().getStringExtra("Id");

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("筛选单据");

        // The "all" row has no permission check, so it is always clickable.
        findViewById(R.id.all_ll).setOnClickListener(this);
        // Each row follows the same rule: with view permission it gets the click listener, and
        // without it the row is set to GONE. The user can therefore only return bill types they
        // may view.
        if(BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)){
            findViewById(R.id.sale_ll).setOnClickListener(this);
        }else findViewById(R.id.sale_ll).setVisibility(View.GONE);
        if(BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.sale_order_ll).setOnClickListener(this);
        }else findViewById(R.id.sale_order_ll).setVisibility(View.GONE);

        if(BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW)){
            findViewById(R.id.sale_return_ll).setOnClickListener(this);
        }else findViewById(R.id.sale_return_ll).setVisibility(View.GONE);

        if(BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.buy_ll).setOnClickListener(this);
        }else findViewById(R.id.buy_ll).setVisibility(View.GONE);

        if(BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW)){
            findViewById(R.id.buy_order_ll).setOnClickListener(this);
        }else findViewById(R.id.buy_order_ll).setVisibility(View.GONE);

        if(BusiUtil.getPermByMenuId(MenuId.buyReturnMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.buy_return_ll).setOnClickListener(this);
        }else findViewById(R.id.buy_return_ll).setVisibility(View.GONE);

        if(BusiUtil.getPermByMenuId(MenuId.invMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.inventory_ll).setOnClickListener(this);
        }else findViewById(R.id.inventory_ll).setVisibility(View.GONE);

        if(BusiUtil.getPermByMenuId(MenuId.transferMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.transfer_ll).setOnClickListener(this);
        }else findViewById(R.id.transfer_ll).setVisibility(View.GONE);

        // In and out rows also need IsOpenIO to be nonzero, besides the view permission.
        if(BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW) && IsOpenIO != 0)
            findViewById(R.id.in_ll).setOnClickListener(this);
        else findViewById(R.id.in_ll).setVisibility(View.GONE);

        if(BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW) && IsOpenIO != 0){
            findViewById(R.id.out_ll).setOnClickListener(this);
        }else findViewById(R.id.out_ll).setVisibility(View.GONE);

        if(BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId, BusiUtil.PERM_VIEW)){
            findViewById(R.id.income_and_pay_ll).setOnClickListener(this);
        }else findViewById(R.id.income_and_pay_ll).setVisibility(View.GONE);

        if(BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.receive_ll).setOnClickListener(this);
        }else findViewById(R.id.receive_ll).setVisibility(View.GONE);

        if(BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.pay_ll).setOnClickListener(this);
        }else findViewById(R.id.pay_ll).setVisibility(View.GONE);

        // Clearance also needs write-off to be enabled on the logged-in user's info.
        if(BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenWriteOff()) {
            findViewById(R.id.ll_clearance).setOnClickListener(this);
        }else findViewById(R.id.ll_clearance).setVisibility(View.GONE);

        if(BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId,BusiUtil.PERM_VIEW)){
            findViewById(R.id.online_sale_order_ll).setOnClickListener(this);
        }else findViewById(R.id.online_sale_order_ll).setVisibility(View.GONE);
        // Runs after the permission checks, so for product type 3 these six rows are hidden even
        // where permission would have shown them. Their listeners stay attached, but the rows can
        // no longer be tapped.
        if(3 == BusiUtil.getProductType()) {
            findViewById(R.id.in_ll).setVisibility(View.GONE);//入库
            findViewById(R.id.out_ll).setVisibility(View.GONE);//出库
            findViewById(R.id.transfer_ll).setVisibility(View.GONE);//调拨单
            findViewById(R.id.buy_order_ll).setVisibility(View.GONE);//进货预订
            findViewById(R.id.sale_order_ll).setVisibility(View.GONE);//销售预订
            findViewById(R.id.ll_clearance).setVisibility(View.GONE);//核销单
        }
        // For product type 51, the online order row is shown and wired again when the permission
        // holds. The sale order row is relabelled, and onClick returns the same label for id "11".
        if(BusiUtil.getProductType() == 51){
            if (BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId,BusiUtil.PERM_VIEW)) {
                findViewById(R.id.online_sale_order_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.online_sale_order_ll).setOnClickListener(this);
            }
            ((TextView)findViewById(R.id.tv_sale_order)).setText("门店预订");

        }
        // Product type 1 re-applies the same online order permission rule as type 51, without the
        // relabel.
        if (BusiUtil.getProductType() == 1 ) {
            if (BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW)) {
                findViewById(R.id.online_sale_order_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.online_sale_order_ll).setOnClickListener(this);
            }
        }

        // Checked last, so in the basic version these three rows are hidden whatever the
        // permission and product type checks decided above.
        if (UserLoginInfo.getInstances().getIsBasicVersion()) {//基础版不显示销售预订、进货预订、调拨
            findViewById(R.id.sale_order_ll).setVisibility(View.GONE);
            findViewById(R.id.buy_order_ll).setVisibility(View.GONE);
            findViewById(R.id.transfer_ll).setVisibility(View.GONE);
        }
        // Runs after all visibility decisions and only turns on a check mark. If the current
        // choice's row was hidden, its mark is set inside a hidden row and nothing appears
        // selected.
        showSelectedBillType();
    }

    /**
     * The else-if chain shows at most one mark, and an id outside the list shows none. For
     * example, "33" shows only buy_order_select_img. The ids are not in row order, since receive
     * is "18" and pay is "16".
     */
    private void showSelectedBillType(){
        if(StringUtil.isStringEmpty(billTypeId)) findViewById(R.id.all_select).setVisibility(View.VISIBLE);
        else if("1".equals(billTypeId)) findViewById(R.id.sale_select_img).setVisibility(View.VISIBLE);
        else if("11".equals(billTypeId)) findViewById(R.id.sale_order_select_img).setVisibility(View.VISIBLE);
        else if("2".equals(billTypeId)) findViewById(R.id.sale_return_select_img).setVisibility(View.VISIBLE);
        else if("3".equals(billTypeId)) findViewById(R.id.buy_select_img).setVisibility(View.VISIBLE);
        else if("33".equals(billTypeId)) findViewById(R.id.buy_order_select_img).setVisibility(View.VISIBLE);
        else if("4".equals(billTypeId)) findViewById(R.id.buy_return_select_img).setVisibility(View.VISIBLE);
        else if("5".equals(billTypeId)) findViewById(R.id.inventory_select_img).setVisibility(View.VISIBLE);
        else if("7".equals(billTypeId)) findViewById(R.id.transfer_select_img).setVisibility(View.VISIBLE);
        else if("12".equals(billTypeId)) findViewById(R.id.in_select_img).setVisibility(View.VISIBLE);
        else if("13".equals(billTypeId)) findViewById(R.id.out_select_img).setVisibility(View.VISIBLE);
        else if("14".equals(billTypeId)) findViewById(R.id.income_and_pay_select_img).setVisibility(View.VISIBLE);
        else if("18".equals(billTypeId)) findViewById(R.id.receive_select_img).setVisibility(View.VISIBLE);
        else if("16".equals(billTypeId)) findViewById(R.id.pay_select_img).setVisibility(View.VISIBLE);
        else if("17".equals(billTypeId)) findViewById(R.id.clearance_select_img).setVisibility(View.VISIBLE);
        else if("44".equals(billTypeId)) findViewById(R.id.online_sale_order_select_img).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Carries "Id" and "Name" back to the caller. The empty id for "all" matches the empty
        // check in showSelectedBillType.
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.all_ll) {
            intent.putExtra("Id", "");
            intent.putExtra("Name", "全部");
        } else if (id == R.id.sale_ll) {
            intent.putExtra("Id", "1");
            intent.putExtra("Name", "销售单");
        } else if (id == R.id.sale_order_ll) {
            // Id "11" returns the name "门店预订" under product type 51 and "销售预订" otherwise, matching
            // the label set in initViews.
            intent.putExtra("Id", "11");
            if (BusiUtil.getProductType() == 51)
                intent.putExtra("Name", "门店预订");
            else intent.putExtra("Name", "销售预订");
        } else if (id == R.id.sale_return_ll) {
            intent.putExtra("Id", "2");
            intent.putExtra("Name", "销售退货单");
        } else if (id == R.id.buy_ll) {
            intent.putExtra("Id", "3");
            intent.putExtra("Name", "进货单");
        } else if (id == R.id.buy_order_ll) {
            intent.putExtra("Id", "33");
            intent.putExtra("Name", "进货预订");
        } else if (id == R.id.buy_return_ll) {
            intent.putExtra("Id", "4");
            intent.putExtra("Name", "进货退货单");
        } else if (id == R.id.inventory_ll) {
            intent.putExtra("Id", "5");
            intent.putExtra("Name", "盘点单");
        } else if (id == R.id.transfer_ll) {
            intent.putExtra("Id", "7");
            intent.putExtra("Name", "调拨单");
        } else if (id == R.id.in_ll) {
            intent.putExtra("Id", "12");
            intent.putExtra("Name", "入库单");
        } else if (id == R.id.out_ll) {
            intent.putExtra("Id", "13");
            intent.putExtra("Name", "出库单");
        } else if (id == R.id.income_and_pay_ll) {
            intent.putExtra("Id", "14");
            intent.putExtra("Name", "日常收支单");
        } else if (id == R.id.receive_ll) {
            intent.putExtra("Id", "18");
            intent.putExtra("Name", "收款单");
        } else if (id == R.id.pay_ll) {
            intent.putExtra("Id", "16");
            intent.putExtra("Name", "付款单");
        } else if (id == R.id.ll_clearance) {
            intent.putExtra("Id", "17");
            intent.putExtra("Name", "核销单");
        } else if (id == R.id.online_sale_order_ll) {
            intent.putExtra("Id", "44");
            intent.putExtra("Name", "网店预订");
        }
        // Every row that gets this listener in initViews is matched above, so the result always
        // holds both extras. Callers must look for result code 30.
        setResult(30, intent);
        // Closing right away ends the screen, and the result set above reaches the screen that
        // opened it.
        finish();
    }
}
