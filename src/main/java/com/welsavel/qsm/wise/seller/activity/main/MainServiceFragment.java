/*
 * Builds the report menu screen. onCreateView inflates the layout into rootView and then runs
 * initMenuItems, which needs that view to exist. initMenuItems wires the chart shortcuts to
 * onClick. It then uses BusiUtil permissions, the product type and UserLoginInfo flags to decide
 * which report items in five areas stay on screen. Within each area one flag records whether any
 * item is allowed, and an area with none left is hidden as a whole. onClick turns a tapped
 * shortcut into a short category code for PageUtils.toReportChart.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import com.obbedor.wise.seller.activity.main.MainBaseFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.h5.PageUtils;
import com.obbedor.wise.seller.views.MainBottomBarWithFragmentsView;
import com.obbedor.wise.seller.views.SecondMenuView;

import org.json.JSONException;

public class MainServiceFragment extends MainBaseFragment implements View.OnClickListener{
    /**
     * Inflated layout root, null until onCreateView runs; every lookup in initMenuItems goes
     * through it.
     */
    private View rootView = null;
    /**
     * Read only in handleQueryIOStateOnSuccess, which checks it for null first.
     */
    private MainBottomBarWithFragmentsView bottomBar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.main_service_fragment, container, false);
        // Must follow the inflate, since initMenuItems reads rootView.
        initMenuItems();
        return rootView;
    }

    /**
     * Empty override of the base class hook; this screen does nothing here.
     */
    @Override
    public void initTop() {
    }
    /* 初始化菜单 */
    private void initMenuItems() {
    	// All six shortcut views share this fragment as listener, and onClick tells them apart by
    	// view id.
    	rootView.findViewById(R.id.iv_report).setOnClickListener(this);
    	rootView.findViewById(R.id.ll_more_1).setOnClickListener(this);
    	rootView.findViewById(R.id.ll_more_2).setOnClickListener(this);
    	rootView.findViewById(R.id.ll_more_3).setOnClickListener(this);
    	rootView.findViewById(R.id.ll_more_4).setOnClickListener(this);
    	rootView.findViewById(R.id.ll_more_5).setOnClickListener(this);
        //产品类型51时重命名菜单名称
        if (51 == BusiUtil.getProductType()) {
            ((SecondMenuView) rootView.findViewById(R.id.item_130107)).setLabel("门店预订统计-按商品");
        }
    	// Per-area flag, set true as soon as one item in the area is allowed and tested at the end
    	// of the area to hide its container. The label rename just above happens for product type
    	// 51 even if item_130107 is hidden later.
    	boolean isHasPermBool = false;
    	//1.销售分析
    	if (51 == BusiUtil.getProductType() && BusiUtil.getPermByMenuId(MenuId.onlineOrderAnalMenuId, BusiUtil.PERM_VIEW)) {
    		// Items 130602 and 130604 are only ever made visible here, never hidden, and only for
    		// product type 51 with view permission. For other types they keep the visibility the
    		// layout gives them.
    		rootView.findViewById(R.id.item_130602).setVisibility(View.VISIBLE);
    		isHasPermBool = true;
    	}
    	//销售趋势分析
    	if (!BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId, BusiUtil.PERM_VIEW))
    		rootView.findViewById(R.id.item_130101).setVisibility(View.GONE);
    	else
    		isHasPermBool = true;
    	//商品销售排行
    	if (!BusiUtil.getPermByMenuId(MenuId.productSaleRankReportMenuId, BusiUtil.PERM_VIEW))
    		rootView.findViewById(R.id.item_130102).setVisibility(View.GONE);
    	else
    		isHasPermBool = true;
    	//客户销售排行
    	if (!BusiUtil.getPermByMenuId(MenuId.clientSaleRateReportMenuId, BusiUtil.PERM_VIEW))
    		rootView.findViewById(R.id.item_130103).setVisibility(View.GONE);
    	else
    		isHasPermBool = true;
    	//网店订单按商品统计
    	if (51 == BusiUtil.getProductType() && BusiUtil.getPermByMenuId(MenuId.netOrderReportByProductMenuId, BusiUtil.PERM_VIEW)) {
    		rootView.findViewById(R.id.item_130604).setVisibility(View.VISIBLE);
    		isHasPermBool = true;
    	}
        /*商品销售汇总*/
        switch (BusiUtil.getProductType()) {
            // Product type 3 hides this item without checking permission. For that type, area 1
            // can therefore survive only through items 130101 to 130103, because 130602 and 130604
            // need type 51.
            case 3:
                rootView.findViewById(R.id.item_130107).setVisibility(View.GONE);
                break;
            default:
                if (!BusiUtil.getPermByMenuId(MenuId.saleOrderReportByProductMenuId, BusiUtil.PERM_VIEW)) {
                    rootView.findViewById(R.id.item_130107).setVisibility(View.GONE);
                } else {
                    // Even with view permission, the basic version hides the item and leaves the
                    // flag unchanged.
                    if (UserLoginInfo.getInstances().getIsBasicVersion()) {
                        rootView.findViewById(R.id.item_130107).setVisibility(View.GONE);
                    } else {
                        isHasPermBool = true;
                    }
                }
                break;
        }
    	// Example: a user on product type 1 with none of the area 1 permissions keeps the flag
    	// false, so ll_menu_area_1 is hidden.
    	if (!isHasPermBool)
    		rootView.findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);


    	// The reset is needed; otherwise a true left over from area 1 would keep area 2 shown even
    	// when no area 2 item is allowed.
    	isHasPermBool = false;
    	//2.购货分析
    	if (!BusiUtil.getPermByMenuId(MenuId.buyTrendReportMenuId, BusiUtil.PERM_VIEW)) 
    		rootView.findViewById(R.id.item_130201).setVisibility(View.GONE);
    	else
    		isHasPermBool = true;
    	//商品购货排行
    	if (!BusiUtil.getPermByMenuId(MenuId.productBuyRankReportMenuId, BusiUtil.PERM_VIEW)) 
    		rootView.findViewById(R.id.item_130202).setVisibility(View.GONE);
    	else
    		isHasPermBool = true;
    	//供应商购货比率
    	if (!BusiUtil.getPermByMenuId(MenuId.supplierBuyRateMenuId, BusiUtil.PERM_VIEW))
    		rootView.findViewById(R.id.item_130203).setVisibility(View.GONE);
    	else
    		isHasPermBool = true;
    	if (!isHasPermBool)
    		rootView.findViewById(R.id.ll_menu_area_2).setVisibility(View.GONE);

    	
    	// Each area 3 item also needs a product type other than 3 and a non-basic version. For
    	// type 3 or the basic version the whole area is therefore hidden, whatever the
    	// permissions.
    	isHasPermBool = false;
    	//3.进销存
    	//销售进货情况
    	if (!BusiUtil.getPermByMenuId(MenuId.saleBuyMenuId, BusiUtil.PERM_VIEW) || 3 == BusiUtil.getProductType() || UserLoginInfo.getInstances().getIsBasicVersion()) 
    		rootView.findViewById(R.id.item_130301).setVisibility(View.GONE);
    	else
    		isHasPermBool = true;
    	//商品进销存汇总
    	if (!BusiUtil.getPermByMenuId(MenuId.productStockChanageReportMenuId, BusiUtil.PERM_VIEW) || 3 == BusiUtil.getProductType() || UserLoginInfo.getInstances().getIsBasicVersion()) 
    		rootView.findViewById(R.id.item_130302).setVisibility(View.GONE);
    	else
    		isHasPermBool = true;
    	//库存周转分析
    	if (!BusiUtil.getPermByMenuId(MenuId.stockTurnAnalyseMenuId, BusiUtil.PERM_VIEW) || 3 == BusiUtil.getProductType() || UserLoginInfo.getInstances().getIsBasicVersion()) 
    		rootView.findViewById(R.id.item_130303).setVisibility(View.GONE);
    	else
    		isHasPermBool = true;
    	//库存分析
    	if (!BusiUtil.getPermByMenuId(MenuId.stockKeepAnalyseReportMenuId, BusiUtil.PERM_VIEW) || 3 == BusiUtil.getProductType() || UserLoginInfo.getInstances().getIsBasicVersion()) 
    		rootView.findViewById(R.id.item_130304).setVisibility(View.GONE);
    	else
    		isHasPermBool = true;
    	if (!isHasPermBool)
    		rootView.findViewById(R.id.ll_menu_area_3).setVisibility(View.GONE);


    	// In area 4, item 130701 needs view permission, quick sale turned on and a product type
    	// other than 3. The other three items depend on permission alone.
    	isHasPermBool = false;
    	//4.经营分析
    	//经 营 报 表
    	if (!BusiUtil.getPermByMenuId(MenuId.busiReportMenuId, BusiUtil.PERM_VIEW)) 
    		rootView.findViewById(R.id.item_130306).setVisibility(View.GONE);
    	else
    		isHasPermBool = true;
    	//人员业绩统计
    	if (!BusiUtil.getPermByMenuId(MenuId.emReportMenuId, BusiUtil.PERM_VIEW)) 
    		rootView.findViewById(R.id.item_130401).setVisibility(View.GONE);
    	else
    		isHasPermBool = true;
    	//利润报表
    	if (!BusiUtil.getPermByMenuId(MenuId.profitReportMenuId, BusiUtil.PERM_VIEW)) 
    		rootView.findViewById(R.id.item_130404).setVisibility(View.GONE);
    	else
    		isHasPermBool = true;

    	//客户资金清算
    	if (BusiUtil.getPermByMenuId(MenuId.moneyClearMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenQuickSale() && 3 != BusiUtil.getProductType()) {
    		// Like the type 51 items, this one is only shown here, never hidden.
    		rootView.findViewById(R.id.item_130701).setVisibility(View.VISIBLE);
    		isHasPermBool = true;
    	}
    	if (!isHasPermBool)
    		rootView.findViewById(R.id.ll_menu_area_4).setVisibility(View.GONE);

    	
    	// Both area 5 items are hidden for product type 3, so that type always loses
    	// ll_menu_area_5.
    	isHasPermBool = false;
    	//5.商品分析
    	//商品销售分析
        if (!BusiUtil.getPermByMenuId(MenuId.productBestSaleMenuId, BusiUtil.PERM_VIEW) || 3 == BusiUtil.getProductType())
    		rootView.findViewById(R.id.item_130501).setVisibility(View.GONE);
    	else
    		isHasPermBool = true;
    	//滞销商品分析
        if (!BusiUtil.getPermByMenuId(MenuId.productUnableSaleMenuId, BusiUtil.PERM_VIEW) || 3 == BusiUtil.getProductType())
    		rootView.findViewById(R.id.item_130502).setVisibility(View.GONE);
    	else
    		isHasPermBool = true;


    	if (!isHasPermBool)
    		rootView.findViewById(R.id.ll_menu_area_5).setVisibility(View.GONE);
    }
	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
    public void handleQueryIOStateOnSuccess(BusinessData businessData) throws JSONException {
        // The base handling runs first; the bottom bar button is refreshed only afterwards, and
        // only when a bar is set.
        super.handleQueryIOStateOnSuccess(businessData);
        if (bottomBar != null) {
            bottomBar.setManageGoodsBottomButton();
        }
    }

	@Override
	public void onClick(View v) {
		// iv_report passes an empty code, while ll_more_1 to ll_more_5 pass "xs", "jh", "kc", "zw"
		// and "sp" in that order. A view with no matching id does nothing.
		if (v.getId() == R.id.iv_report) {
            PageUtils.toReportChart("");
        } else if (v.getId() == R.id.ll_more_1) {
            PageUtils.toReportChart("xs");
        } else if (v.getId() == R.id.ll_more_2) {
            PageUtils.toReportChart("jh");
        } else if (v.getId() == R.id.ll_more_3) {
            PageUtils.toReportChart("kc");
        } else if (v.getId() == R.id.ll_more_4) {
            PageUtils.toReportChart("zw");
        } else if (v.getId() == R.id.ll_more_5) {
            PageUtils.toReportChart("sp");
        }
	}
}
