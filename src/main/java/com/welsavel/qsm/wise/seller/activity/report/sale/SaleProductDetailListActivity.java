/*
 * Shows the sale and return bills of one product as a paged list, under a header that describes
 * the product, branch, warehouse and sale range, all read from the launching intent. On creation
 * the title bar and report client are set up and the first page is requested, and only then is the
 * header filled in. Each page request goes through ReportBusiness with the intent's filters, the
 * current search keyword and the page index. The reply arrives in handle, which unwraps the bill
 * array and appends it through addData. Tapping a row opens the sale or return detail page once
 * the user's right to view that bill is checked.
 */
package com.welsavel.qsm.wise.seller.activity.report.sale;

import android.content.DialogInterface;
import android.os.Bundle;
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
import com.welsavel.qsm.wise.seller.adapter.SaleProductDetailListAdapter;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商品销售流水页面
 */
public class SaleProductDetailListActivity extends BaseListActivity implements View.OnClickListener {
	/**
	 * Created in postLoadMoreMessage before the first query; query calls into it, so it must be
	 * set before any page is requested.
	 */
	ReportBusiness reportBusiness = null;
	/**
	 * Search keyword sent with every page request; it starts empty so the first page is
	 * unfiltered, and it changes only when the search button is pressed while the search bar is
	 * open.
	 */
	String searchKeyword = "";

	// 是否开启数量小数点
	public static String IsDecimal = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: postLoadMoreMessage creates reportBusiness and sends the first query,
		// then loadNextPage only fills the header views from intent extras.
		postLoadMoreMessage();
		loadNextPage();
	}

	/**
	 * 父类直接调用这个方法来重新加载页面列表
	 */
	@Override
	public void reLoad() {
		// Called from onSearchClick after the keyword changes; all reload work is left to the base
		// class.
		super.reLoad();
	}

	/**
	 * 方法描述：显示页面头部的商品、门店、仓库和销售范围信息
	 */
	private void loadNextPage() {
		// Despite its name, this loads no list data and only fills the header. The product name is
		// joined with its form and property, so name "Tea", form "Box" and property "Red" give
		// "Tea/Box/Red"; an empty part is skipped along with its slash.
		String productname = BusiUtil.getValueFromIntent(getIntent(), "ProductName");
		String duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
		String producing = BusiUtil.getValueFromIntent(getIntent(), "ProductImg");
		String productform = BusiUtil.getValueFromIntent(getIntent(), "ProductForm");
		String saleRange = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");
		String productPropertyName = BusiUtil.getValueFromIntent(getIntent(), "PropertyList");
		TextView mProductName = (TextView) findViewById(R.id.product_name);
		TextView mDuration = (TextView) findViewById(R.id.duration);
		ImageView mProductImage = (ImageView) findViewById(R.id.product_image);
		// For product type 3 the property name is dropped, so the example above shows "Tea/Box".
		if (BusiUtil.getProductType() == 3) {
			productPropertyName = "";
		}
		mProductName.setText(productname
				+ (StringUtil.isStringEmpty(productform) ? "" : "/" + productform)
				+ (StringUtil.isStringEmpty(productPropertyName) ? "" : "/" + productPropertyName));
		mDuration.setText(duration);
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this, isHidePicture);
		// Without an image extra the view keeps its layout default and no tap preview is wired.
		if (StringUtil.isStringNotEmpty(producing)) { // 显示商品图片
			mProductImage.setOnClickListener(view -> previewProductImage(producing, view));
			asyncImageLoader.loadDrawableByPicasso(mProductImage, producing, R.drawable.no_photo);
		}
		String branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
		String warehouseName = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");
		LinearLayout mBranchLL = (LinearLayout) findViewById(R.id.branchLL);
		TextView mBranch = (TextView) findViewById(R.id.branch);
		TextView mWarehouseName = (TextView) findViewById(R.id.warehousename);
		LinearLayout mSaleRange = (LinearLayout) findViewById(R.id.sale_range_ll);
		TextView mSaleRangeName = (TextView) findViewById(R.id.sale_range);
		// The sale range row appears only for product type 51; "1" shows online store, "2" shows
		// store, and any other value shows all.
		if(BusiUtil.getProductType() == 51) {
			mSaleRange.setVisibility(View.VISIBLE);
			if (saleRange.equals("1")){
				mSaleRangeName.setText("网店");
			}
			else if (saleRange.equals("2")){
				mSaleRangeName.setText("门店");
			}
			else {
				mSaleRangeName.setText("全部");
			}
		}
		// Head-office accounts on product type 2 see the branch row, with "all branches" or "all
		// warehouses" when no name was passed; type 3 hides both rows; every other case hides only
		// the branch row.
		if (2 == BusiUtil.getProductType()
				&& UserLoginInfo.getInstances().getIsSysBranch()) {// 总部帐号
			mBranchLL.setVisibility(View.VISIBLE);
			if (StringUtil.isStringNotEmpty(branchName))
				mBranch.setText(branchName);
			else mBranch.setText("全部门店");
			if (StringUtil.isStringNotEmpty(warehouseName))
				mWarehouseName.setText(warehouseName);
			else mWarehouseName.setText("全部仓库");
		} else if (3 == BusiUtil.getProductType()) {
			mBranchLL.setVisibility(View.GONE);
			findViewById(R.id.warehousenameLL).setVisibility(View.GONE);
		} else {
			mBranchLL.setVisibility(View.GONE);
			if (StringUtil.isStringNotEmpty(warehouseName))
				mWarehouseName.setText(warehouseName);
			else mWarehouseName.setText("全部仓库");
		}

	}

	/**
	 * 预览产品图片
	 * @param producing 产品图片名
	 */
	private void previewProductImage(String producing, View view) {
		showProductImage(producing);
	}

	/**
	 * 方法描述：初始化标题栏并查询第一页数据
	 */
	private void postLoadMoreMessage() {
		// Overwrites the static flag with this intent's value each time the page is created.
		IsDecimal = BusiUtil.getValueFromIntent(getIntent(), "IsDecimal");

		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle("商品销售流水");
		titleBarView.setBtnRightFirst(R.drawable.title_search_btn,
				v -> onSearchClick(titleBarView, v), "搜索");

		// Must come before query(), which calls into this object.
		reportBusiness = new ReportBusiness(this);
		query();
	}

	private void onSearchClick(TitleBarView titleBarView, View v) {
		// The first tap opens the search bar with a hint; a second tap while it is open takes the
		// typed text as the keyword and reloads.
		if (titleBarView.getSearchIsShow()) {// 搜索栏已显示时以输入内容作为搜索条件
			searchKeyword = titleBarView.getSearchValue();
			reLoad();
		} else {
			titleBarView.showSearchCondition(true, "单号、客户名称");
		}
	}

	@Override
	public int getLayout() {
		return R.layout.sale_product_detail_list;
	}

	@Override
	public void query() {
		// 查询商品销售流水
		String startdate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
		String enddate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
		String productId = BusiUtil.getValueFromIntent(getIntent(), "ProductId");
		String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
		String sobId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
		String warehouseid = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");
		String saleRange = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");
		try {
			// The keyword is trimmed, so " A01 " searches "A01". Paging uses the base class's
			// curPageIndex with a fixed page size, and the empty string and "0" arguments are the
			// same on every call.
			reportBusiness.queryProductSaleDetailReport(
					searchKeyword.trim(),
					branchId,
					warehouseid,
					productId,
                    "",
					curPageIndex ,
					APPConstants.PageMiddleSize,
					startdate,
					enddate,
					sobId,
					"0",
					saleRange);
		} catch (JSONException e) {
			// A JSON failure while building the request is only printed; super.query below still
			// runs.
			e.printStackTrace();
		}
		super.query();
	}

	@Override
	public void handle(Object obj, MessageType actionType) {
		try {
			if (obj instanceof BusinessData) {
				BusinessData bd = (BusinessData) obj;
				// Only replies for the product sale detail action are used; other successful
				// actions are ignored.
				if (bd.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("ACT_ProductSaleDetailReport"
							.equals(bd.getActionName())) {
						// Bills arrive as a "BillList" array inside the data object; replacing the
						// data with that array gives addData a flat list, keyed by business date.
						JSONArray jsonArray = bd.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("BillList");
						bd.getData().put(BusinessData.PARAM_DATA, jsonArray);
						addData(bd, SaleProductDetailListAdapter.PARAM_businessdate); // 追加数据
					}
				} else {
					// A timeout reply for this action asks the user whether to retry; any other
					// failure shows the server message in a dialog.
					if ("ACT_ProductSaleDetailReport".equals(bd
							.getActionName())
                            && BusinessData.TimeOutCode.equals(bd.getData().getString(BusinessData.RequstState))) {
                        confirm(getResources().getString(R.string.time_out_tip), "确定",
                                "取消",
                                (dialog, which) -> reloadAfterTimeout(dialog, which),
                                (dialog, which) -> ignoreDialog(dialog, which));
					} else {
						sendMessageToActivity(bd.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG); // 显示失败信息
					}
				}
			}
        }catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The adapter's button flag is true only when no BranchId extra was passed, so the list is
		// not limited to one branch.
		boolean buttonVisible = StringUtil.isStringEmpty(BusiUtil
				.getValueFromIntent(SaleProductDetailListActivity.this.getIntent(), "BranchId"));
		return new SaleProductDetailListAdapter(this, listData, buttonVisible);
	}
	
	@Override
	public void initListItemKey() {
		// Keys of the fields taken from each bill into a row map; the last two are also read in
		// onItemClick for the permission check.
		listItemKey.add(SaleProductDetailListAdapter.PARAM_writeback);    //是否已回写库存
		listItemKey.add(SaleProductDetailListAdapter.PARAM_businesstype); //单据类型
		listItemKey.add(SaleProductDetailListAdapter.PARAM_businessdate); //单据时间
		listItemKey.add(SaleProductDetailListAdapter.PARAM_businessid);   //单据Id
		listItemKey.add(SaleProductDetailListAdapter.PARAM_businessno);   //单据号
		listItemKey.add(SaleProductDetailListAdapter.PARAM_clientname);   //客户名称
		listItemKey.add(SaleProductDetailListAdapter.PARAM_saleamt);      //销售金额
		listItemKey.add(SaleProductDetailListAdapter.PARAM_unitname);     //单位名称
		listItemKey.add(SaleProductDetailListAdapter.PARAM_salecount);    //销售数量
		listItemKey.add(SaleProductDetailListAdapter.PARAM_salegrossprofit);      //销售毛利
		listItemKey.add(SaleProductDetailListAdapter.PARAM_discountamt);      //优惠金额
		listItemKey.add(SaleProductDetailListAdapter.PARAM_contactname);      //提货人
        listItemKey.add(SaleProductDetailListAdapter.PARAM_busiusername);     //业务员
		listItemKey.add(SaleProductDetailListAdapter.PARAM_createusername);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while refreshing and on positions beyond the loaded rows.
		if (getIsRefreshing()) return;
		if (position >= listData.size()) return;
		// The bill's salesperson and creator names decide whether the current user may open
		// another user's bill; if not, a toast explains and nothing opens.
		boolean canLookOtherUserBill = BusiUtil.getLocalUserCanLookOtherBill(listData.get(position)
				.get(SaleProductDetailListAdapter.PARAM_busiusername).toString(),listData.get(position)
				.get(SaleProductDetailListAdapter.PARAM_createusername).toString(),"");
		if(!canLookOtherUserBill){
			AndroidUtil.showToastMessage(this,getString(R.string.no_perm_see_bill),Toast.LENGTH_LONG);
			return;
		}
		String businessType = BusiUtil.getValueFromMap(listData.get(position),SaleProductDetailListAdapter.PARAM_businesstype);
		String businessId = BusiUtil.getValueFromMap(listData.get(position),SaleProductDetailListAdapter.PARAM_businessid);
		// Type "0" opens the sale bill detail; any other type opens the return detail, both with
		// the bill's id.
		if ("0".equals(businessType)) {
			PageUtils.toSaleDetail(businessId);
		} else {
			PageUtils.toSaleReturnDetail(businessId);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Long presses are consumed during refresh and on loaded rows; only a position past the
		// list returns false.
		if (getIsRefreshing()) return true;
		if (position >= listData.size()) return false;
		return true;
	}

	@Override
	public void setNoData(boolean isNullData) {
		// Swaps the list for the empty placeholder when there is no data, and back again
		// otherwise.
		if (isNullData) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}

	private void reloadAfterTimeout(DialogInterface dialog, int which) {
		// Retry after a timeout: show the list again and refresh it through the base class.
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}
	/**
	 * The cancel handler leaves the list as it is.
	 */
	private static void ignoreDialog(DialogInterface dialog, int which) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            default:
                break;
		}
	}
}
