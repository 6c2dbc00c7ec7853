/*
 * Shows one commodity's details read-only and offers shelving and promotion actions. onCreateView
 * asks the host OrderCommodityInfoActivity to query the commodity, then binds views. setData, once
 * commodityInfo is set (for example through setProductInfo), fills the image pager, text rows,
 * price range, barcodes, SN switch, shelf state, label, stock and stock-warning rows from that one
 * entity and from views inherited from OrderCommodityBaseFragment. Clicks either call back into
 * the host activity (shelving) or start other screens. Shelving, promotion, description and
 * related-product actions first check a per-user online-pattern flag kept in shared preferences.
 */
package com.obbedor.wise.seller.order.product.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.adapter.HelpViewPagerAdapter;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.order.goods.InviteCustomOpenInternetShopDialog;
import com.obbedor.wise.seller.order.product.OrderCommodityDescActivity;
import com.obbedor.wise.seller.order.product.OrderCommodityInfoActivity;
import com.obbedor.wise.seller.order.product.OrderProductPriceActivity;
import com.obbedor.wise.seller.order.product.OrderProductRelativeActivity;
import com.obbedor.wise.seller.order.product.OrderShareProduct9ImagesToWeCommentActivity;
import com.obbedor.wise.seller.order.product.OrderShareProductImagesToWeCommentActivity;
import com.obbedor.wise.seller.order.product.OrderShareProductWithWatermarkToWeCommentActivity;
import com.obbedor.wise.seller.order.product.entity.OrderCommodityInfoEntity;
import com.obbedor.wise.seller.order.product.entity.OrderProductImageEntity;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;
import com.obbedor.wise.seller.views.ContentPad;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields used but not declared here, such as rootView, commodityInfo, hintView, priceView, the
 * barcode, stock, stock-warning and SN views, are inherited from OrderCommodityBaseFragment. So
 * are the onClickXxx hooks and the initXxxView binders overridden below.
 */
public class OrderCommodityDetailFragment extends OrderCommodityBaseFragment {
    /**
     * classNameText, unitNameText and labelText are bound in the initSpecView, initNameView and
     * initUnitView overrides, not in bindCommodityViews or bindShelveViews. All of them must be
     * bound before setData runs.
     */
    private TextView commodityNoText, commodityNameText, classNameText, unitNameText, shelveText, popularizingText, popularizingTipText, labelText;
    private RelativeLayout popularizingLayout;

    /**
     * The constructor makes these lists empty and initImagePager replaces them with new lists on
     * every setData. The size of pageViews also sizes imageDots and bounds the index check in
     * onPageSelected.
     */
    private ArrayList<View> pageViews;
    private ArrayList<ImageView> pageImageViews;
    /**
     * Holds the view returned by ContentPad.setup, which showContextPad adds straight to the
     * WindowManager instead of to this fragment's layout.
     */
    private View shareDialogView;
    /**
     * Each showContextPad creates a new pad and stores it here, and every share handler calls
     * hidden() on whichever pad is stored.
     */
    private ContentPad contentPad = null;

    public OrderCommodityDetailFragment() {
        pageViews = new ArrayList<>();
        pageImageViews = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initData and initViews, because setData and
        // refreshShelfState look up views through it. setData also needs the views that initViews
        // binds.
        rootView = inflater.inflate(R.layout.fragment_order_commodity_detail, container, false);
        initData();
        initViews(rootView);
        return rootView;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The click goes to the analytics agent first and then to the base class, which may handle
        // its own view ids. The switch handles only the two views registered in bindShelveViews.
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_shelve:
                this.onShelveClick();
                break;
            case R.id.rl_popularizing:
                this.onPopularizingClick();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one onClickProductDescription passes to startActivityForResult.
        // When result code 99 comes back, the whole host activity finishes, not only this
        // fragment.
        if (requestCode == 1 && resultCode == 99) {
            getActivity().finish();
        }
    }

    /**
     * Casts the host to OrderCommodityInfoActivity, so this fragment can only live inside that
     * activity; any other host throws ClassCastException here.
     */
    @Override
    protected void initData() {
        ((OrderCommodityInfoActivity) getActivity()).queryCommodityInfo();
    }

    @Override
    protected void initViews(View view) {
        // The base class binds its own views first, and then the commodity and shelf views local
        // to this fragment are bound.
        super.initViews(view);
        bindCommodityViews(view);
        bindShelveViews(view);
    }

    /**
     * Requires a non-null commodityInfo and bound views. The rows are filled in a fixed order.
     * refreshShelfState also sets the enabled state of the popularizing row that
     * onPopularizingClick depends on.
     */
    public void setData() {
        initImages();
        fillCommodityText();
        classNameText.setText(commodityInfo.getClassName());
        unitNameText.setText(buildUnitText());
        fillPriceText();
        fillBarcodeInfo();
        fillSnManage();
        refreshShelfState();
        fillLabel();
        fillStockText();
        fillStockWarnText();

        // The related-products row shows the count followed by a fixed suffix; for example a count
        // of 3 renders as "3个商品".
        SelectView selectView = rootView.findViewById(R.id.sv_relative);
        selectView.setText(commodityInfo.getRelateProductCount() + "个商品");
        // When the product has no description, the row shows whatever placeholder
        // StringUtil.replaceNullStr gives and setViewState(false) disables it. Otherwise the row
        // is left as laid out.
        if (commodityInfo.getNotEmptyProductDesc() == 0) {
            SelectView selectView1 = rootView.findViewById(R.id.sv_product_description);
            String description = "";
            selectView1.setText(StringUtil.replaceNullStr(description));
            selectView1.setViewState(false);
        }
    }

    /**
     * Only stores the reference and refreshes nothing on screen; setData has to run afterwards for
     * the views to show the new entity.
     */
    public void setProductInfo(OrderCommodityInfoEntity productInfo) {
        this.commodityInfo = productInfo;
    }

    /**
     * 绑定商品信息相关视图
     */
    private void bindCommodityViews(View view) {
        commodityNameText = view.findViewById(R.id.tv_commodity_name);
        commodityNoText = view.findViewById(R.id.tv_commodity_no);
        hintView = view.findViewById(R.id.tv_remark); // product note
    }

    /**
     * 绑定上下架、推广宝视图
     */
    private void bindShelveViews(View view) {
        shelveText = view.findViewById(R.id.tv_shelve);
        popularizingText = view.findViewById(R.id.tv_popularizing);
        popularizingTipText = view.findViewById(R.id.tv_popularizing_tip);
        popularizingLayout = view.findViewById(R.id.rl_popularizing);
        // Both listeners point at this fragment, so taps arrive in onClick and are dispatched by
        // view id.
        shelveText.setOnClickListener(this);
        popularizingLayout.setOnClickListener(this);
    }


    /**
     * 填充商品信息
     */
    private void fillCommodityText() {
        commodityNameText.setText(commodityInfo.getNameWithSpec()); // productName + productSpecification
        commodityNoText.setText(commodityInfo.getCommodityNo()); // productNo
        hintView.setText(commodityInfo.getRemark()); // productNote
    }

    /**
     * 上下架
     */
    private void onShelveClick() {
        // The permission check comes before the online check. A user without PERM_ADD_EDIT on the
        // given menu id only gets a toast, and no shelf request is made.
        if (!BusiUtil.getPermByMenuId("140101", "PERM_ADD_EDIT")) {
            AndroidUtil.showToastMessage(getActivity(), "您没有该权限，请联系管理员配置权限", 1);
        } else {
            // The key is the lowercased user id plus APPConstants.IsOnlinePatternKey, and it
            // defaults to true when nothing is stored. The same lookup is repeated in
            // onPopularizingClick, onClickProductDescription and onClickRelative.
            boolean isOnlinePattern = BusiUtil.getSharedPreferencesValue(getActivity(), UserLoginInfo.getInstances()
                            .getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true);
            if (!isOnlinePattern) {
                AndroidUtil.showToastMessage(getActivity(), getString(R.string.notOnline_pattern), 0);
            } else {
                if (commodityInfo != null) {
                    // Asks the host for the opposite state: shelf 1 sends 0 and any other value
                    // sends 1. The local shelf value does not change here; handleShelfProduct
                    // flips it.
                    if (commodityInfo.getShelf() == 1) { //当前已上架
                        ((OrderCommodityInfoActivity) getActivity()).shelfCommodity(0);
                    } else {
                        ((OrderCommodityInfoActivity) getActivity()).shelfCommodity(1);
                    }
                }
            }
        }
    }

    private void onPopularizingClick() {
        boolean isOnlinePattern = BusiUtil.getSharedPreferencesValue(getActivity(), UserLoginInfo.getInstances()
                        .getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey,
                true);
        if (!isOnlinePattern) {
            AndroidUtil.showToastMessage(getActivity(), getString(R.string.notOnline_pattern), 0);
        } else {
            if (commodityInfo != null) {
                // Does nothing before the commodity has loaded. refreshShelfState also disables
                // this row unless the product is shelved and its state is not 0.
                showContextPad();
            }
        }
    }

    /**
     * Builds a five-button pad, four share actions and one cancel, each bound to a method
     * reference on this fragment. It then attaches the pad's view to the window on the UI thread.
     */
    public void showContextPad() {
        contentPad = new ContentPad(getActivity());
        contentPad.addButton("推广主图至朋友圈", R.drawable.btn_select_photo,
                this::shareWithWatermark, R.color.white);
        contentPad.addButton("推广主图（九宫格切图）至朋友圈", R.drawable.btn_select_photo,
                this::share9ImagesToCommunity, R.color.white);
        contentPad.addButton("推广多图至朋友圈", R.drawable.btn_select_photo,
                this::shareImagesToCommunity, R.color.white);
        contentPad.addButton("推广链接", R.drawable.btn_select_photo,
                this::shareProductLink, R.color.white);
        contentPad.addButton("取消", R.drawable.btn_cancel, this::cancelShare, R.color.text_color_two);
        shareDialogView = contentPad.setup();
        // WindowManager.addView has to run on the UI thread. runOnUiThread runs the block at once
        // when the caller is already on that thread and posts it otherwise.
        getActivity().runOnUiThread(() -> {
            WindowManager windowManager = (WindowManager) getActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
            // A full-screen application panel window. FLAG_NOT_FOCUSABLE keeps key focus on the
            // activity window, and the RGBA_8888 format lets the semi-transparent background below
            // show through.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888);

            lp.gravity = Gravity.BOTTOM; // 设置窗口显示在底部
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;  // width 全屏
            /* 背景半透明 */
            shareDialogView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(0x8c);

            // Each call adds a new view to the window manager, so the pad overlays the whole
            // activity and not only this fragment.
            windowManager.addView(shareDialogView, lp);
        });
        // Lets a tap outside the pad's buttons dismiss it, as the pad's own setting allows.
        contentPad.setOutsideTouchEnable(true); // 设置点击外部隐藏
    }

    /**
     * Launches the watermark share screen with the product URL, name, both specification fields
     * and the main image URL. It requires getSpecificationInfo() to be non-null, and it hides the
     * pad after the launch.
     */
    final void shareWithWatermark(View view) {
        OrderShareProductWithWatermarkToWeCommentActivity.launchActivity(getActivity(), commodityInfo.getProductUrl(),
                commodityInfo.getCommodityName(),
                commodityInfo.getSpecificationInfo().getProductSpecification(),
                commodityInfo.getSpecificationInfo().getSpecifications(),
                commodityInfo.getMainImageUrl());
        contentPad.hidden();
    }

    /**
     * Takes the same arguments in the same order as shareWithWatermark but opens the nine-grid
     * share screen.
     */
    final void share9ImagesToCommunity(View view) {
        OrderShareProduct9ImagesToWeCommentActivity.launchActivity(getActivity(), commodityInfo.getProductUrl(),
                commodityInfo.getCommodityName(),
                commodityInfo.getSpecificationInfo().getProductSpecification(),
                commodityInfo.getSpecificationInfo().getSpecifications(),
                commodityInfo.getMainImageUrl());
        contentPad.hidden();
    }

    /**
     * The argument order differs from the other two share launchers: the images JSON array comes
     * first and the product URL comes last.
     */
    final void shareImagesToCommunity(View view) {
        OrderShareProductImagesToWeCommentActivity.launchActivity(getActivity(),
                commodityInfo.getImagesJSONArray(),
             commodityInfo.getCommodityName(),
                commodityInfo.getSpecificationInfo().getProductSpecification(),
                commodityInfo.getSpecificationInfo().getSpecifications(),
                commodityInfo.getProductUrl());
        contentPad.hidden();
    }

    /**
     * Opens InviteCustomOpenInternetShopDialog by class, with the name, main image and product URL
     * under the keys ProductName, ImageUrl and ShareUrl.
     */
    final void shareProductLink(View view) {
        Intent it = new Intent();
        it.putExtra("ProductName", commodityInfo.getCommodityName());
        it.putExtra("ImageUrl", commodityInfo.getMainImageUrl());
        it.putExtra("ShareUrl", commodityInfo.getProductUrl());
        it.setClass(getActivity(), InviteCustomOpenInternetShopDialog.class);
        startActivity(it);
        /* 隐藏对话框 */
        contentPad.hidden();
    }

    final void cancelShare(View view) {
        contentPad.hidden();
    }

    /**
     * Shows the server message stored under BusinessData.RP_Message; org.json getString throws if
     * that key is missing, and the shelf value is then left unchanged. The flip itself is
     * unconditional (1 becomes 0, anything else becomes 1), so it matches the server only when it
     * follows a completed shelf request.
     */
    public void handleShelfProduct(JSONObject jsonOp) throws JSONException {
        AndroidUtil.showToastMessage(getActivity(), jsonOp.getString(BusinessData.RP_Message), 1);
        if (commodityInfo.getShelf() == 1) {
            commodityInfo.setShelf(0); //下架
        } else {
            commodityInfo.setShelf(1); //上架
        }
        refreshShelfState();
    }

    /**
     * Product state 0, cooperation terminated, disables both the shelve text and the popularizing
     * row. Otherwise shelf 1 labels the button for taking the product off the shelf and enables
     * popularizing, while any other shelf value labels it for shelving, disables popularizing and
     * shows the tip.
     */
    private void refreshShelfState() {
        if (commodityInfo.getProductState() == 0) { // 合作已终止
            popularizingText.setTextColor(getResources().getColor(R.color.btn_line_color));
            popularizingLayout.setEnabled(false);

            shelveText.setEnabled(false);
            shelveText.setTextColor(getResources().getColor(R.color.btn_line_color));
        } else {
            if (commodityInfo.getShelf() == 1) { // 已上架
                shelveText.setText("下架");
                popularizingText.setTextColor(getResources().getColor(R.color.detail_label));
                popularizingTipText.setVisibility(View.GONE);
                popularizingLayout.setEnabled(true);
            } else {
                shelveText.setText("上架");
                popularizingText.setTextColor(getResources().getColor(R.color.btn_line_color));
                popularizingTipText.setVisibility(View.VISIBLE);
                popularizingLayout.setEnabled(false);
            }
            shelveText.setEnabled(true);
            shelveText.setTextColor(getResources().getColor(R.color.detail_label));
        }
        // Picks the overlay image: the stopped image for state 0 and the not-shelf image for shelf
        // 0, while shelf 1 hides the overlay. With a non-zero state and a shelf value other than 0
        // or 1, the overlay keeps its current visibility.
        if (commodityInfo.getProductState() == 0) { // 合作已终止(展示图片)
            rootView.findViewById(R.id.iv_stop_or_shelf).setVisibility(View.VISIBLE);
            ((ImageView) rootView.findViewById(R.id.iv_stop_or_shelf)).setImageResource(R.drawable.stopped);
        } else {
            if (commodityInfo.getShelf() == 0) { // 已下架(展示图片)
                rootView.findViewById(R.id.iv_stop_or_shelf).setVisibility(View.VISIBLE);
                ((ImageView) rootView.findViewById(R.id.iv_stop_or_shelf)).setImageResource(R.drawable.not_shelf);
            } else if (commodityInfo.getShelf() == 1) { // 已上架
                rootView.findViewById(R.id.iv_stop_or_shelf).setVisibility(View.GONE);
            }
        }
    }

    /*************************************轮播图***Start**********************************************************************/
    private ImageView[] imageDots;
    /**
     * currentPageIndex is the index of the dot currently drawn as selected. initImageDots resets
     * it to 0, and onPageSelected keeps imageDots in step with it.
     */
    private int currentPageIndex;

    /**
     * Uses getView(), so it can only run after onCreateView has returned. An empty image list
     * still yields one placeholder page, so the pager always has at least one page.
     */
    private void initImagePager() {
        ViewPager mViewPager = getView().findViewById(R.id.vp_images);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        //init views
        AsyncImageLoader asyncImageLoader = new AsyncImageLoader(getActivity(), BaseActivity.isHidePicture);
        pageViews = new ArrayList<>();
        pageImageViews = new ArrayList<>();
        if (commodityInfo.getImages().size() == 0) {
            View view = inflater.inflate(R.layout.layout_commodity_image, null);
            ImageView imageView = view.findViewById(R.id.iv_commodity_image);
            // pageViews and pageImageViews are new lists from above, so each setData call rebuilds
            // the pages of the pager; the old adapter keeps its own list to remove its pages.
            pageViews.add(view);
            pageImageViews.add(imageView);
            // The single placeholder page loads with R.drawable.no_photo as its fallback image.
            asyncImageLoader.loadDrawableByPicasso(imageView,"",R.drawable.no_photo);
        } else {
            for (OrderProductImageEntity imageEntity : commodityInfo.getImages()) {
                View view = inflater.inflate(R.layout.layout_commodity_image, null);
                ImageView imageView = view.findViewById(R.id.iv_commodity_image);
                pageViews.add(view);
                pageImageViews.add(imageView);
                // One inflated page per image entity, kept in the same order as
                // commodityInfo.getImages(), so page i and dot i refer to the same image.
                asyncImageLoader.loadDrawableByPicasso(imageView,imageEntity.getImageUrl(),R.drawable.no_photo);
            }
        }

        // The adapter is built from the new pageViews, so setting it replaces whatever pages an
        // earlier setData produced.
        final PagerAdapter mViewPagerAdapter = new HelpViewPagerAdapter(pageViews, getActivity());
        mViewPager.setAdapter(mViewPagerAdapter);
        // setOnPageChangeListener keeps a single listener, so rebuilding the pager replaces the
        // old listener instead of adding another.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swaps the highlight only for an in-range page that differs from the current one.
                // For example, moving from page 0 to page 2 selects dot 2, unselects dot 0 and
                // stores 2.
                if (position >= 0 && position <= pageViews.size() - 1 && currentPageIndex != position) {
                    imageDots[position].setImageResource(R.drawable.order_commodity_images_selected);
                    imageDots[currentPageIndex].setImageResource(R.drawable.order_commodity_images_unselected);
                    currentPageIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reuses the existing children of ll_image_dot instead of creating dots, so the layout needs
     * at least as many ImageView children as there are pages. Extra children keep the state they
     * were laid out with.
     */
    private void initImageDots() {
        LinearLayout mImgDotLayout = getView().findViewById(R.id.ll_image_dot);
        imageDots = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            imageDots[i] = (ImageView) mImgDotLayout.getChildAt(i);
            imageDots[i].setVisibility(View.VISIBLE);
            imageDots[i].setImageResource(R.drawable.order_commodity_images_unselected);
        }
        currentPageIndex = 0;
        imageDots[currentPageIndex].setImageResource(R.drawable.order_commodity_images_selected);
    }

    /**
     * A null image list skips the pager entirely. Dots are set up only for more than one image, so
     * a single image or the placeholder page shows no indicator.
     */
    private void initImages() {
        if (commodityInfo.getImages() != null) {
            initImagePager();
            if (commodityInfo.getImages().size() > 1) {
                initImageDots();
            }
        }
    }
    /*************************************轮播图***Over**********************************************************************/

    @Override
    protected void initNameView(View view) {
        // Binds the view that setData fills with the text from buildUnitText.
        unitNameText = view.findViewById(R.id.tv_unit_name);
    }

    /**
     * Vice units are chained: vice2 is read only if vice1 is non-empty, and vice3 only if vice2
     * is. Ratios use the user's count decimal digits. Example: main unit 个 and vice1 箱 with ratio
     * 12, formatted as "12", give "个，箱(12个)".
     */
    private String buildUnitText() {
        String mainUnitName = commodityInfo.getMainUnit().getUnitName();
        StringBuffer unitText = new StringBuffer();
        unitText.append(mainUnitName);

        if (commodityInfo.isMultiUnit()) {
            UnitEntity vice1 = commodityInfo.getViceUnit1();
            if (!vice1.isEmpty()) { //第1个副单位非空
                unitText.append("，").append(vice1.getUnitName())
                        .append(String.format(Locale.CHINA, "(%s%s)",
                                StringUtil.formatCount(vice1.getUnitRatio(), UserLoginInfo.getInstances().getCountDecimalDigits()),
                                mainUnitName));
                UnitEntity vice2 = commodityInfo.getViceUnit2();
                if (!vice2.isEmpty()) { //第2个副单位非空
                    unitText.append("，").append(vice2.getUnitName())
                            .append(String.format(Locale.CHINA, "(%s%s)",
                                    StringUtil.formatCount(vice2.getUnitRatio(), UserLoginInfo.getInstances().getCountDecimalDigits()),
                                    mainUnitName));
                    UnitEntity vice3 = commodityInfo.getViceUnit3();
                    if (!vice3.isEmpty()) { //第3个副单位非空
                        unitText.append("，").append(vice3.getUnitName())
                                .append(String.format(Locale.CHINA, "(%s%s)",
                                        StringUtil.formatCount(vice3.getUnitRatio(), UserLoginInfo.getInstances().getCountDecimalDigits()),
                                        mainUnitName));
                    }
                }
            }
        }
        return unitText.toString();
    }

    @Override
    protected void onClickBarcode() {
        // Unlike buildUnitText, each vice unit name is checked on its own here, so vice2 can be
        // sent even when vice1 is empty.
        UnitEntity mainUnit = commodityInfo.getMainUnit();
        UnitEntity vice1 = commodityInfo.getViceUnit1();
        UnitEntity vice2 = commodityInfo.getViceUnit2();
        UnitEntity vice3 = commodityInfo.getViceUnit3();

        Intent barcodeIntent = new Intent();
        barcodeIntent.setAction(WiseActions.BarCodeSave_Action);
        barcodeIntent.putExtra("tiaoCode", mainUnit.getBarcode()); //主单位条码
        barcodeIntent.putExtra("MainUnitName", mainUnit.getUnitName()); //主单位名称
        if (!vice1.isEmpty()) { //第1个副单位非空
            barcodeIntent.putExtra("ViceUnitName1", vice1.getUnitName());
        }

        if (!vice2.isEmpty()) { //第2个副单位非空
            barcodeIntent.putExtra("ViceUnitName2", vice2.getUnitName());
        }

        if (!vice3.isEmpty()) { //第3个副单位非空
            barcodeIntent.putExtra("ViceUnitName3", vice3.getUnitName());
        }

        // The full units JSON travels only for multi-unit products, and ProductId only when it is
        // non-empty. The barcode screen is reached through an implicit action.
        if (commodityInfo.isMultiUnit()) {
            barcodeIntent.putExtra("UnitJSONArray", commodityInfo.getUnitsJSONArray().toString());
        }

        barcodeIntent.putExtra("ShowDetail", true);
        if (StringUtil.isStringNotEmpty(commodityInfo.getCommodityId())) {
            barcodeIntent.putExtra("ProductId", commodityInfo.getCommodityId());
        }
        startActivity(barcodeIntent);
    }

    /**
     * Multi-unit products show the joined barcode list row. Single-unit products show the main
     * barcode, or the replaceNullStr placeholder when it is empty. Exactly one of the two rows is
     * visible afterwards.
     */
    private void fillBarcodeInfo() {
        if (commodityInfo.isMultiUnit()) {
            fillBarcodeText();
            multiUnitBarcodeView.setVisibility(View.VISIBLE);
            singleUnitBarcodeLayout.setVisibility(View.GONE);
        } else {
            singleUnitBarcodeValue.setText(commodityInfo.getMainUnit().getBarcode());
            if (StringUtil.isStringEmpty(commodityInfo.getMainUnit().getBarcode())) {
                singleUnitBarcodeValue.setText(StringUtil.replaceNullStr(""));
            }

            multiUnitBarcodeView.setVisibility(View.GONE);
            singleUnitBarcodeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When no unit has any price, the row shows a placeholder and is disabled. Otherwise only the
     * first unit's prices form the range. BuyPrice counts in hasPriceData but is not part of the
     * range shown here.
     */
    private void fillPriceText() {
        if (!hasPriceData()) {
            priceView.setText(StringUtil.replaceNullStr(""));
            priceView.setViewState(false);
        } else {
            JSONArray array = commodityInfo.getUnitsJSONArray();
            if (array != null && array.length() > 0) {
                try {
                    JSONObject json = array.getJSONObject(0);
                    List plistData = new LinkedList();
                    // getString throws for a missing key. The catch below then skips setText, so
                    // the row keeps its previous text.
                    plistData.add(json.getString("SalePrice"));
                    plistData.add(json.getString("PFPrice"));
                    plistData.add(json.getString("LowerPrice"));

                    // The three client rank prices join the range only when rank pricing is on for
                    // this user.
                    if (UserLoginInfo.getInstances().isOpenClientRankPrice()) {
                        String clientPrice1 = StringUtil.getValueFromJSON(json, "ClientPFPrice1");
                        String clientPrice2 = StringUtil.getValueFromJSON(json, "ClientPFPrice2");
                        String clientPrice3 = StringUtil.getValueFromJSON(json, "ClientPFPrice3");
                        plistData.add(clientPrice1);
                        plistData.add(clientPrice2);
                        plistData.add(clientPrice3);
                    }

                    double min = StringUtil.getMinData(plistData);
                    double max = StringUtil.getMaxData(plistData);
                    String priceText = "";
                    // When min and max are both 0, priceText stays empty. Without the price
                    // permission only "已填写" shows instead of numbers. Example: prices 6, 8 and 10
                    // for 个 give "6~10/个", and three prices of 5 give "5/个", before parseMoneyEdit
                    // formatting.
                    if (min != 0 || max != 0) {
                        if (!BusiUtil.checkIsHasPricePerm()) {
                            priceText = "已填写";
                        } else {
                            String unitName = json.getString("UnitName");
                            if (min == max) {
                                priceText = StringUtil.parseMoneyEdit("" + min, BaseActivity.MoneyDecimalDigits) + "/" + unitName;
                            } else {
                                priceText = StringUtil.parseMoneyEdit("" + min, BaseActivity.MoneyDecimalDigits) + "~" + StringUtil.parseMoneyEdit("" + max, BaseActivity.MoneyDecimalDigits) + "/" + unitName;
                            }
                        }
                    }
                    priceView.setText(priceText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scans every unit and returns true on the first one with any price that
     * StringUtil.checkIsAllDataZero counts as non-zero. It returns false for a null or empty
     * array, or when every unit is all zero or fails to parse.
     */
    private boolean hasPriceData() {
        boolean hasData = false;
        JSONArray array = commodityInfo.getUnitsJSONArray();
        if (array != null) {
            int arrayLength = array.length();
            for (int i = 0; i < arrayLength; i++) {
                try {
                    JSONObject uJson = array.getJSONObject(i);
                    List plistData = new LinkedList();

                    String salePrice = StringUtil.getValueFromJSON(uJson, "SalePrice");
                    plistData.add(salePrice);// 零售价

                    String pfPrice = StringUtil.getValueFromJSON(uJson, "PFPrice");
                    plistData.add(pfPrice);// 批发价

                    String lowerPrice = StringUtil.getValueFromJSON(uJson, "LowerPrice");
                    plistData.add(lowerPrice);// 最低销售价

                    String buyPrice = StringUtil.getValueFromJSON(uJson, "BuyPrice");
                    plistData.add(buyPrice);// 采购价

                    String clientPrice1 = "";
                    String clientPrice2 = "";
                    String clientPrice3 = "";
                    // The client prices are read only for product type 0 with rank pricing on;
                    // otherwise the three empty strings are checked in their place.
                    if (BusiUtil.getProductType() == 0 && UserLoginInfo.getInstances().isOpenClientRankPrice()) {
                        clientPrice1 = StringUtil.getValueFromJSON(uJson, "ClientPFPrice1");
                        clientPrice2 = StringUtil.getValueFromJSON(uJson, "ClientPFPrice2");
                        clientPrice3 = StringUtil.getValueFromJSON(uJson, "ClientPFPrice3");
                    }
                    plistData.add(clientPrice1);
                    plistData.add(clientPrice2);
                    plistData.add(clientPrice3);

                    boolean flag = StringUtil.checkIsAllDataZero(plistData);
                    if (!flag) { //有一个不为0，就代表有数据
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return hasData;
    }

    /**
     * Sums InitStock over entries whose IsStop is "0" and ignores stopped stores. Example: active
     * stores with 5 and 3 and a stopped one with 10 give 8.
     */
    private void fillStockText() {
        String stockText = "";
        int hasDataFlag = 0;
        double inventoryTotal = 0;
        JSONArray array = commodityInfo.getInitAndStockArrayForDetail();
        if (array != null && array.length() != 0) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonInitAndStock = array.getJSONObject(i);
                    String isStop = StringUtil.getValueFromJSON(jsonInitAndStock, "IsStop");
                    if ("0".equals(isStop)) { //门店停用的期初不加到库存总数里面
                        double inventory = StringUtil.strToDouble(StringUtil.getValueFromJSON(jsonInitAndStock, "InitStock"));
                        inventoryTotal = DoubleUtil.add(inventoryTotal, inventory);

                        double unitCost = StringUtil.strToDouble(StringUtil.getValueFromJSON(jsonInitAndStock, "InitPrice"));//单位成本
                        double inventoryAmount = StringUtil.strToDouble(StringUtil.getValueFromJSON(jsonInitAndStock, "InitAmt"));//期初金额
                        // Any non-zero stock, unit cost or amount in an active entry marks the
                        // opening data as entered, even when the summed stock is 0.
                        if (!(inventory == 0 && unitCost == 0
                                && inventoryAmount == 0)) { //三个都为0，说明没填写
                            hasDataFlag = 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A non-zero total shows as a formatted count. A zero total with entered price or amount
        // shows empty text but stays clickable. With nothing entered, the placeholder shows and
        // the row is disabled.
        if (inventoryTotal != 0) {
            stockText = StringUtil.formatCount(inventoryTotal + "", UserLoginInfo.getInstances().getCountDecimalDigits());
        } else {
            if (hasDataFlag == 0) {
                stockText = StringUtil.replaceNullStr(stockText);
                initStockView.setViewState(false);
                initStockView.setClickable(false);
            }
            initStockView.setText(stockText);
        }

        initStockView.setText(stockText);
    }

    /**
     * stockWarnFlag 0 means nothing was entered, 1 means all entries share one range, shown as
     * "low~high", and 2 means the entries differ. For 2 the text is left empty but the row stays
     * clickable.
     */
    private void fillStockWarnText() {
        String stockWarnText = "";
        int stockWarnFlag = 0;
        JSONArray stockWarnArray = commodityInfo.getStockWarnArray();
        if (stockWarnArray != null && stockWarnArray.length() > 0) {
            boolean isAllUniform = isStockWarnUniform();
            if (isAllUniform) {
                try {
                    JSONObject jsonStockWarn = stockWarnArray.getJSONObject(0);
                    double lowStock = 0;
                    double uplowStock = 0;
                    // A missing side is shown with the replaceNullStr placeholder. For example,
                    // LowerStock 2 and HighStock 50 give "2~50".
                    if (StringUtil.isStringNotEmpty(StringUtil.getValueFromJSON(jsonStockWarn, "LowerStock"))) {
                        String sStock = StringUtil.formatCount(StringUtil.getValueFromJSON(jsonStockWarn, "LowerStock"), UserLoginInfo.getInstances().getCountDecimalDigits());
                        stockWarnText = sStock;
                        lowStock = StringUtil.strToDouble(sStock);
                    } else {
                        stockWarnText = StringUtil.replaceNullStr(stockWarnText);
                    }

                    if (StringUtil.isStringNotEmpty(StringUtil.getValueFromJSON(jsonStockWarn, "HighStock"))) {
                        String uStock = StringUtil.formatCount(StringUtil.getValueFromJSON(jsonStockWarn, "HighStock"), UserLoginInfo.getInstances().getCountDecimalDigits());
                        stockWarnText = stockWarnText + "~" + uStock;
                        uplowStock = StringUtil.strToDouble(uStock);
                    } else {
                        stockWarnText = stockWarnText + "~" + StringUtil.replaceNullStr("");
                    }

                    // When both bounds parse to 0, the flag stays 0 and the text built above is
                    // replaced by the placeholder further down.
                    if (!(lowStock == 0 && uplowStock == 0)) {//两个都为0，说明没填写
                        stockWarnFlag = 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                boolean hasValue = hasStockWarnValue();
                if (hasValue) {
                    stockWarnText = "";
                    stockWarnFlag = 2;
                }
            }
        }

        if (stockWarnFlag == 0) {
            stockWarnText = StringUtil.replaceNullStr("");
            stockWarnView.setViewState(false);
            stockWarnView.setClickable(false);
        }
        stockWarnView.setText(stockWarnText);
    }

    /**
     * Compares each entry's parsed LowerStock and HighStock with those of entry 0 and returns
     * false at the first difference. A null, empty or single-entry array counts as uniform, and
     * entries that fail to parse are skipped.
     */
    private boolean isStockWarnUniform() {
        double lastlowStock = 0;
        double lastuplowStock = 0;
        JSONArray stockWarnArray = commodityInfo.getStockWarnArray();
        if (stockWarnArray != null && stockWarnArray.length() > 0) {
            int arrayLength = stockWarnArray.length();
            for (int i = 0; i < arrayLength; i++) {
                try {
                    double lowStock = 0;
                    double uplowStock = 0;
                    JSONObject jsonStockWarn = stockWarnArray.getJSONObject(i);
                    lowStock = StringUtil.strToDouble(StringUtil.getValueFromJSON(jsonStockWarn, "LowerStock"));
                    uplowStock = StringUtil.strToDouble(StringUtil.getValueFromJSON(jsonStockWarn, "HighStock"));
                    if (i == 0) {
                        lastlowStock = lowStock;
                        lastuplowStock = uplowStock;
                        continue;
                    } else {
                        if (lastlowStock != lowStock) {
                            return false;
                        } else {
                            if (lastuplowStock != uplowStock) {
                                return false;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Returns true as soon as any entry has a non-zero LowerStock or HighStock, checking
     * LowerStock first. An entry that fails to parse is skipped.
     */
    private boolean hasStockWarnValue() {
        JSONArray stockWarnArray = commodityInfo.getStockWarnArray();
        if (stockWarnArray != null && stockWarnArray.length() > 0) {
            int arrayLength = stockWarnArray.length();
            for (int i = 0; i < arrayLength; i++) {
                try {
                    double lowStock = 0;
                    double uplowStock = 0;
                    JSONObject jsonStockWarn = stockWarnArray.getJSONObject(i);
                    lowStock = StringUtil.strToDouble(StringUtil.getValueFromJSON(jsonStockWarn, "LowerStock"));
                    if (lowStock != 0) {
                        return true;
                    }

                    uplowStock = StringUtil.strToDouble(StringUtil.getValueFromJSON(jsonStockWarn, "HighStock"));
                    if (uplowStock != 0) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Joins every unit's BarCode through StringUtil.joinStr, and a unit without the key adds an
     * empty string. If the joined text is empty, the placeholder shows and the row becomes
     * non-clickable and disabled.
     */
    private void fillBarcodeText() {
        String barcodeText = "";

        JSONArray array = commodityInfo.getUnitsJSONArray();
        if (array != null && array.length() > 0) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject json = array.getJSONObject(i);
                    String barCode = "";
                    if (json.has("BarCode")) {
                        barCode = json.getString("BarCode");
                    }
                    barcodeText = StringUtil.joinStr(barcodeText, barCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (StringUtil.isStringEmpty(barcodeText)) {
            barcodeText = StringUtil.replaceNullStr(barcodeText);
            multiUnitBarcodeView.setClickable(false);
            multiUnitBarcodeView.setViewState(false);
        }
        multiUnitBarcodeView.setText(barcodeText);
    }

    @Override
    protected void initSpecView(View view) {
        // Binds the class name view that setData fills directly from commodityInfo.getClassName().
        classNameText = view.findViewById(R.id.tv_class_name);
    }

    @Override
    protected void onClickProductDescription() {
        boolean isOnlinePattern = BusiUtil.getSharedPreferencesValue(getActivity(), UserLoginInfo.getInstances()
                        .getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey,
                true);
        if (!isOnlinePattern) {
            AndroidUtil.showToastMessage(getActivity(), getString(R.string.notOnline_pattern), 0);
        } else {
            // Started with request code 1 and IsDetail set to 1, so onActivityResult can finish
            // the host when this screen returns result 99.
            Intent intent = new Intent(getActivity(), OrderCommodityDescActivity.class);
            intent.putExtra("ProductId", commodityInfo.getCommodityId());
            intent.putExtra("IsDetail", 1);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void initUnitView(View view) {
        // Binds the label view that fillLabel fills.
        labelText = view.findViewById(R.id.tv_label);
    }

    /**
     * The label view is made visible before every fill, and ProductUtils then decides what the
     * label text shows.
     */
    private void fillLabel() {
        String label = commodityInfo.getProductLabel();
        labelText.setVisibility(View.VISIBLE);
        ProductUtils.setLabelDataToView(labelText, label);
    }

    @Override
    protected void onClickInputPrice() {
        // Passes the multi-unit flag and all four unit entities, including empty vice units, to
        // the detail price screen.
        OrderProductPriceActivity.launchActivityForDetail(getActivity(),commodityInfo.isMultiUnit(),commodityInfo.getMainUnit(),
                commodityInfo.getViceUnit1(),commodityInfo.getViceUnit2(),commodityInfo.getViceUnit3());
    }

    @Override
    protected void onClickInit() {
        // Reached through an implicit action. The class type goes under both "classType" and
        // "ClassType". IsDecimal is 1 or 0 from the main unit, with snManageSelect fixed at 1 and
        // IsGuide false.
        Intent initValueIntent = new Intent();
        initValueIntent.setAction(WiseActions.InputInitialValue_Action);
        initValueIntent.putExtra("classType", "ViewMerchandiseDetail");
        initValueIntent.putExtra("ClassType", "ViewMerchandiseDetail");
        initValueIntent.putExtra("unitName", commodityInfo.getMainUnit().getUnitName());
        initValueIntent.putExtra("IsDecimal", commodityInfo.getMainUnit().isDecimal() ? 1 : 0);
        initValueIntent.putExtra("snManageSelect", 1);
        initValueIntent.putExtra("ProductId", commodityInfo.getCommodityId());
        initValueIntent.putExtra("IsGuide", false);
        startActivity(initValueIntent);
    }

    @Override
    protected void onClickStockWarn() {
        // Sends the same extras as onClickInit, including the duplicated class type keys, but to
        // the stock warning action.
        Intent stockIntent = new Intent();
        stockIntent.setAction(WiseActions.StockWarnValue_Action);
        stockIntent.putExtra("classType", "ViewMerchandiseDetail");
        stockIntent.putExtra("ClassType", "ViewMerchandiseDetail");
        stockIntent.putExtra("unitName", commodityInfo.getMainUnit().getUnitName());
        stockIntent.putExtra("IsDecimal", commodityInfo.getMainUnit().isDecimal() ? 1 : 0);
        stockIntent.putExtra("snManageSelect", 1);
        stockIntent.putExtra("ProductId", commodityInfo.getCommodityId());
        stockIntent.putExtra("IsGuide", false);
        startActivity(stockIntent);
    }

    @Override
    protected void onClickSn() {
        // Opens the SN detail list through an implicit action, keyed only by the product id.
        Intent intent = new Intent();
        intent.setAction(WiseActions.ProductSnDetailList_Action);
        intent.putExtra("ProductId", commodityInfo.getCommodityId());
        startActivity(intent);
    }

    private void fillSnManage() {
        // Any non-zero snManage turns the switch on and shows its bottom line and the SN row. Zero
        // only turns the switch off and leaves both views as laid out.
        if (commodityInfo.getSnManage() != 0) {
            snSwitchView.setSwitchStateForSN(true);
            snSwitchView.setBottomLineVisibility(View.VISIBLE);
            snView.setVisibility(View.VISIBLE);
        } else {
            snSwitchView.setSwitchStateForSN(false);
        }
    }

    @Override
    protected void onClickRelative() {
        boolean isOnlinePattern = BusiUtil.getSharedPreferencesValue(getActivity(), UserLoginInfo.getInstances()
                        .getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey,
                true);
        if (!isOnlinePattern) {
            AndroidUtil.showToastMessage(getActivity(), getString(R.string.notOnline_pattern), 0);
        } else {
            // Passes this fragment, not the activity, together with the product id and the value 1
            // to the related-products detail launcher.
            OrderProductRelativeActivity.launchActivityForDetail(this, commodityInfo.getCommodityId(),1);
        }
    }
}
