/*
 * Shows the purchase flow for one product as a paged list. It runs after the purchase statistics
 * screen, and the intent extras carry the filters and the header text. onCreate first runs
 * postLoadMoreMessage, which sets up the title bar and search, creates the ReportBusiness and
 * sends the first query. loadNextPage then fills the product, branch and warehouse header. Each
 * query passes the intent filters, searchValue and curPageIndex to queryProductBuyDetailReport.
 * handle takes the BillList array from a successful reply and adds it to listData, or shows a
 * retry dialog on timeout. Tapping a row opens a purchase or purchase-return detail page after a
 * permission check.
 */
package com.welsavel.qsm.wise.seller.activity.report.buy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.BuyProductDetailListAdapter;
import com.welsavel.qsm.wise.seller.adapter.SaleProductDetailListAdapter;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @desp :商品进货流水
 **/
public class BuyProductDetailListActivity extends BaseListActivity implements View.OnClickListener{

    /**
     * Created in postLoadMoreMessage. query() dereferences it, so no query may run before that
     * method.
     */
    ReportBusiness reportBusiness = null;//列表页业务对象
    /**
     * Holds the search text last submitted from the title bar; query() sends it as the keyword
     * filter. It starts empty, so the first load is not filtered.
     */
    String searchValue = "";
    /**
     * Public and static so other code can read it without an instance. Each new screen overwrites
     * it with its own intent value.
     */
    public static String IsDecimal = "";

    TitleBarView titleBar = null;//标题栏控件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before loadNextPage and before any query, because it creates
        // reportBusiness and issues the first query.
        postLoadMoreMessage();
        loadNextPage();
    }

    @Override
    public void reLoad(){
        super.reLoad();
    }

    /**
     * 初始化商品信息
     */
    private void loadNextPage(){
        // Builds the header from intent extras only. Nothing here waits on the server reply.
        String product_name=BusiUtil.getValueFromIntent(getIntent(),"ProductName");
        String datevalue=BusiUtil.getValueFromIntent(getIntent(),"Duration");
        final String productimg=BusiUtil.getValueFromIntent(getIntent(), "ProductImg");
        TextView product_name_txt=(TextView) BuyProductDetailListActivity.this.findViewById(R.id.product_name);
        TextView date=(TextView) BuyProductDetailListActivity.this.findViewById(R.id.duration);
        ImageView productImage= (ImageView) findViewById(R.id.product_image);
        String productForm=BusiUtil.getValueFromIntent(getIntent(), "ProductForm");
        String propertyList=BusiUtil.getValueFromIntent(getIntent(), "PropertyList");
        // For product type 3 the property list is dropped from the title.
        if(3 ==BusiUtil.getProductType()){
            propertyList = "";
        }
        // Joins the non-empty parts with "/". For example "Milk" with form "Box" and an empty
        // property list gives "Milk/Box".
        product_name_txt.setText(product_name+ ((StringUtil.isStringEmpty(productForm))? "":"/"+productForm)
                + ((StringUtil.isStringEmpty(propertyList))? "":"/"+propertyList));
        date.setText(datevalue);
        AsyncImageLoader ail=new AsyncImageLoader(this, isHidePicture);
        // With no image URL the view gets no click listener and no image is loaded.
        if(StringUtil.isStringNotEmpty(productimg)){
            productImage.setOnClickListener(v->{
                showProductImage(productimg);
            });
            //获取商品图片
            ail.loadDrawableByPicasso(productImage, productimg, R.drawable.no_photo);
        }

        String branchName=BusiUtil.getValueFromIntent(getIntent(),"BranchName");
        String warehouseName=BusiUtil.getValueFromIntent(getIntent(),"WarehouseName");

        LinearLayout branchNameLL = (LinearLayout)BuyProductDetailListActivity.this.findViewById(R.id.branchLL);
        TextView branchNameTextView = (TextView)BuyProductDetailListActivity.this.findViewById(R.id.branch);
        TextView warehouseNameTextView = (TextView)BuyProductDetailListActivity.this.findViewById(R.id.warehousename);
        // Type 1 with a system branch shows the branch row. Type 3 hides both the branch and
        // warehouse rows. Any other type shows only the warehouse. An empty name shows the "all"
        // label instead.
        if(1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch()){
            branchNameLL.setVisibility(View.VISIBLE);
            if(StringUtil.isStringNotEmpty(branchName)){
                branchNameTextView.setText(branchName);
            }else{
                branchNameTextView.setText("全部门店");
            }
            if(StringUtil.isStringNotEmpty(warehouseName)){
                warehouseNameTextView.setText(warehouseName);
            }else{
                warehouseNameTextView.setText("全部仓库");
            }
        }else if(3 == BusiUtil.getProductType()){
            findViewById(R.id.ll_warehouse).setVisibility(View.GONE);
            branchNameLL.setVisibility(View.GONE);
        }else{
            branchNameLL.setVisibility(View.GONE);
            if(StringUtil.isStringNotEmpty(warehouseName)){
                warehouseNameTextView.setText(warehouseName);
            }else{
                warehouseNameTextView.setText("全部仓库");
            }
        }


    }


    /**
     * 初始化标题栏并查询
     * */
    private void postLoadMoreMessage(){
        // Copied into the static IsDecimal before the first query.
        String isDecimal=BusiUtil.getValueFromIntent(getIntent(),"IsDecimal");
        IsDecimal=isDecimal;

        //初始化标题栏
        titleBar=(TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("商品进货流水");
        //初始化标题栏按钮事件
        titleBar.setBtnRightFirst(R.drawable.title_search_btn,this::onSearchClick, "搜索");
        //初始化标题栏搜索框输入事件
        titleBar.getSearchEditText().setOnEditorActionListener(this::onSearchEditorAction);

        reportBusiness  = new ReportBusiness(this);
        query();
    }

    private void onSearchClick(View v){
        // The first tap only opens the search box with its hint. A tap while the box is open
        // stores its text and reloads.
        if (titleBar.getSearchIsShow()) {
            searchValue = titleBar.getSearchValue();
            reLoad();
        } else {
            titleBar.showSearchCondition(true, "单号、供应商名称");
        }
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event){
        if (titleBar.getSearchIsShow()) {
            searchValue = titleBar.getSearchValue();
            reLoad();
        } else {
            titleBar.showSearchCondition(true, "单号、供应商名称");
        }
        // Returning true consumes the editor action, so the keyboard's default handling does not
        // also run.
        return true;
    }

    /**
     * 查询方法
     * */
    @Override
    public void query() {
        String startDate = BusiUtil.getValueFromIntent(getIntent(),"StartDate");
        String endDate = BusiUtil.getValueFromIntent(getIntent(),"EndDate");
        String productId =  BusiUtil.getValueFromIntent(getIntent(),"ProductId");
        String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
        String sobId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
        String warehouseId = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");
        // "1" is always sent as the isAll flag. This screen reads no IsAll extra.
        String isAll = "1";
        try {
            // Sends the page number curPageIndex with a fixed page size. The empty string fills
            // one filter slot that this screen never sets.
            reportBusiness.queryProductBuyDetailReport(branchId,searchValue,warehouseId,productId,"",
                    curPageIndex, APPConstants.PageMiddleSize,startDate,endDate,sobId,isAll);
        }catch (JSONException e) {
            // A JSONException while building the request is only logged. super.query() still runs.
            e.printStackTrace();
        }
        super.query();
    }

    /**
     * 处理消息
     * @param data
     * @param type
     */
    @Override
    public void handle(Object data, MessageType type) {
        try {
            if(data instanceof BusinessData){
                BusinessData busdata = (BusinessData)data;
                // A missing success flag throws JSONException, which the catch below logs and
                // ignores.
                boolean isSuccess = busdata.getData().getBoolean(BusinessData.RP_IsSuccess);
                if ( isSuccess ) {
                    //数据获取成功，显示获取到的数据
                    if(" ACT_ProductBuyDetailReport".equals(busdata.getActionName())){//获取商品进货流水
                        JSONArray objArray =  busdata.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("BillList");
                        // Replaces the data object with its BillList array, so addData receives
                        // the rows directly under PARAM_DATA.
                        busdata.getData().put(BusinessData.PARAM_DATA, objArray);
                        addData(busdata,BuyProductDetailListAdapter.PARAM_buydate);
                    }

                } else {
                    // A timeout on this action offers a retry. Every other failure, including
                    // failures of other actions, shows the server message in a dialog.
                    if(" ACT_ProductBuyDetailReport".equals(busdata.getActionName()) && BusinessData.TimeOutCode.equals(busdata.getData().getString(BusinessData.RequstState))){
                        String message = getResources().getString(R.string.time_out_tip);
                        confirm(message , "确定", "取消", this::onRetryConfirmed,BuyProductDetailListActivity::onTimeOutCancelled);
                    }else{
                        String rp_Message = busdata.getData().getString(BusinessData.RP_Message);
                        sendMessageToActivity(rp_Message,MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the list and hides the empty view before onRefresh, so the reloaded rows are visible.
     */
    private void onRetryConfirmed(DialogInterface dialog , int which){
        //重试
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * Cancel only closes the dialog. The list stays as it was.
     */
    private static void onTimeOutCancelled(DialogInterface dialog , int which){
        //取消
    }

    /**
     * 返回列表适配器
     */
    @SuppressWarnings("rawtypes")
    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // The adapter is told whether a BranchId filter was passed.
        String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
        boolean isBranchEmpty = StringUtil.isStringEmpty(branchId);
        return new BuyProductDetailListAdapter(this, listData,isBranchEmpty);
    }

    /**
     * 返回列表显示的键值
     */
    @Override
    public void initListItemKey() {
        listItemKey.add(BuyProductDetailListAdapter.PARAM_writeback);//回写单号
        listItemKey.add(BuyProductDetailListAdapter.PARAM_businesstype);//单据类型,1:进货商品
        listItemKey.add(BuyProductDetailListAdapter.PARAM_buyamt);//采购金额
        listItemKey.add(BuyProductDetailListAdapter.PARAM_buycount);//采购数量
        listItemKey.add(BuyProductDetailListAdapter.PARAM_buydate);//采购日期
        listItemKey.add(BuyProductDetailListAdapter.PARAM_buyid);//进货订单主键(采购退货主键)
        listItemKey.add(BuyProductDetailListAdapter.PARAM_businessno);//单据编号
        listItemKey.add(BuyProductDetailListAdapter.PARAM_unitname);//采购单位
        listItemKey.add(BuyProductDetailListAdapter.PARAM_suppliername);//供应商名称
        listItemKey.add(BuyProductDetailListAdapter.PARAM_unitname);//采购单位


        // The creator and salesperson keys come from the sales adapter's constants. onItemClick
        // reads these two keys for its permission check.
        listItemKey.add(BuyProductDetailListAdapter.PARAM_branchname); //门店名称
        listItemKey.add(SaleProductDetailListAdapter.PARAM_createusername); //创建人名称
        listItemKey.add(SaleProductDetailListAdapter.PARAM_busiusername); //业务员名称
    }

    /**
     * 列表点击事件响应
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击刷新时，position会大于前面的数据集合数，报错
        if(getIsRefreshing()){
            return;
        }else if(position >= listData.size()){
            return;
        }

        //数据权限
        if(!BusiUtil.getLocalUserCanLookOtherBill(listData.get(position).get(SaleProductDetailListAdapter.PARAM_busiusername).toString(),
                listData.get(position).get(SaleProductDetailListAdapter.PARAM_createusername).toString(),"")){
            AndroidUtil.showToastMessage(this, getString(R.string.no_perm_see_bill),Toast.LENGTH_LONG);
            return;
        }

        String businesstype = BusiUtil.getValueFromMap(listData.get(position), BuyProductDetailListAdapter.PARAM_businesstype);
        String buyid = BusiUtil.getValueFromMap(listData.get(position), BuyProductDetailListAdapter.PARAM_buyid);
        // Business type "1" is a purchase bill. Any other value, empty included, opens the
        // purchase-return page with the same id.
        if("1".equals(businesstype)){
            PageUtils.toBuyDetail(buyid);
        }else{
            PageUtils.toBuyReturnDetail(buyid);
        }
    }

    /**
     * 列表长点击事件响应
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {

        //点击刷新时，position会大于前面的数据集合数，报错
        if(getIsRefreshing()){
            return true;
        }else if(position >= listData.size()){
            return false;
        }

        return true;
    }

    @Override
    public void setNoData(boolean isNoData) {
        // Shows either the pull-down list or the empty-data view, never both.
        if (isNoData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open search box. Only when no search is shown does it go to the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (titleBar.getSearchIsShow()) {
                titleBar.hideSearch();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayout() {
        // The base list activity inflates this layout, which must hold every view id this screen
        // looks up.
        return R.layout.stock_running;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

}
