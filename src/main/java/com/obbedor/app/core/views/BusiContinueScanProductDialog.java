/*
 * Shows one scanned product's price, quantity, total, unit, stock and warehouse in a dialog and
 * lets the user edit them. A caller gets the dialog from createDialog, which also keeps it in a
 * static slot. The caller then calls initAllViews to bind widgets and listeners, fills the dialog
 * with setAllText (sale-type flows) or setAllTextForBuy (purchase and return flows), and reads the
 * edited values back through the getters. The price, quantity and total fields recompute one
 * another through text watchers that share the executing guard, so one edit does not bounce
 * between them. A slide-in panel, filled from a near-price request, lets the user pick among list,
 * rank, recent and special prices; each pick updates priceType and the price field. Labels,
 * visible rows and defaults depend on the host activity's type and on permissions and settings
 * read from UserLoginInfo, BaseActivity and BusiUtil.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.SaleAddandIOoutScanSNCaptureActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderAdd;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAdd;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.transfer.TransferAddActivity;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连续扫描时进行编辑该商品信息的弹出框
 */
public class BusiContinueScanProductDialog extends Dialog implements View.OnClickListener{

    /**
     * Static, so every instance shares it and it holds the context of the most recently
     * constructed dialog. onClick and the count watcher cast it to BaseActivity to show alerts, so
     * the host must be one.
     */
    private static  Context context = null;
    /**
     * Set only by createDialog. initAllViews, setAllText and most setters look widgets up through
     * it, so they act on the latest dialog built by createDialog rather than necessarily on this
     * object.
     */
    private static BusiContinueScanProductDialog instance = null;
    /**
     * Bound in initAllViews. onClick dismisses the dialog when this layout is tapped; createDialog
     * makes the dialog non-cancelable, so back presses and outside taps do not close it.
     */
    public LinearLayout close_btn = null;

    //单位名称
    public String unitName = null;
    //主单位名称
    public String mainUnitName = null;
    /**
     * 1:销售模式，修改单价后检查最低售价
     */
    private int mode = 0;
    //库存数量
    private String stockCount;

    /**
     * Minimum sale price taken from the product's LowerPrice by either fill method.
     * checkLowerPrice compares the edited price with it, but only when mode is 1.
     */
    private String lowerPrice = "";

    private TextView productNameView = null;
    private TextView barcodeTextView = null;
    private TextView productFormView = null;
    private TextView productPropertyView = null;
    private TextView countAndUnitView = null;//数量及单位
    /**
     * FormEditText whose getText() is used directly as a String throughout. Its watcher is
     * attached with setOnTextChangedListener in bindListeners.
     */
    private FormEditText priceEdit = null;
    private EditText countEdit = null;
    private Button shortButton = null; //减少按钮
    private Button plusButton = null; //增加按钮
    private Button snButton = null; // 新增序列号按钮
    /**
     * Line total. The price and count watchers keep it at count × price, and editing it works the
     * unit price back out. Order mode relabels it as the special price, and setSpecialPrice writes
     * to it directly.
     */
    private FormEditText totalAmtEdit = null;
    /**
     * Set by afterTextChanged on every price change, including programmatic writes. The focus
     * listener runs checkLowerPrice when focus leaves while this is true; checkLowerPrice clears
     * it only in mode 1.
     */
    boolean priceChanged = false;

    private ImageView productImageView = null; //商品图片
    private ImageView snIconView = null; // 商品序列号图标
    private ImageView barcodeIconView = null; // 商品条形码图标

    /**
     * In order and order-item modes this is the order-unit text; otherwise it is the plain unit
     * text. It is chosen in initAllViews, so the fill methods and setSelectUnit need that call
     * first.
     */
    private TextView unitView = null;
    private ImageView unitSelectIcon = null; // 可进行单位切换的标识
    /**
     * Re-entrancy guard shared by the price, count and total watchers. A watcher sets it before
     * writing another field, so the callback that the write fires at once sees it set and returns
     * without recomputing. Every exit path must clear it, or all three fields stop reacting.
     */
    private boolean executing = false;

    /**
     * 单价
     */
    private String price = "0";
    /**
     * 数量
     */
    private String count = "";
    /**
     * Becomes true at the end of setAllTextForBuy, or takes the value passed to the three-argument
     * isScanSN. While it is true and the user lacks the purchase-price permission, the price
     * watcher does not report invalid input.
     */
    private boolean buyMode = false;
    /**
     * 选择的单价类型
     */
    private String priceType = "";
    /**
     * 产品ID
     */
    private String productId;
    private String selectId = "1";
    /**
     * 购买单位Id
     */
    private String nearBuyUnitId;
    /**
     * 单位Id
     */
    private String unitId;
    /***是否订货时赋值*/
    private boolean orderMode = false;
    /**
     * 是否已弹出数量提示框
     */
    private boolean zeroAlertShown = false;
    /**
     * Passed to the quantity-bound alerts in onClick. Each constructor creates it with this dialog
     * as its argument.
     */
    private DialogInterface.OnClickListener alertListener;
    /**
     * Starts as an empty array, so findMainUnitFlag and the main-unit scan in setAllText run zero
     * iterations when the product has no UnitList. It is replaced by the product's array when one
     * is present and returned by getUnitList.
     */
    private JSONArray unitList = new JSONArray();

    /**
     * Clears the flag that onClick sets before showing a quantity-bound alert, so the next
     * out-of-range press can alert again. Both arguments are ignored.
     */
    final void onAlertDismissed(DialogInterface dialog, int which) {
        zeroAlertShown = false;
    }

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException here. The
     * activity's type later decides labels, visible rows and price defaults in initAllViews and
     * both fill methods.
     */
    public BusiContinueScanProductDialog(Context activityContext) {
        super(activityContext);
        alertListener = new AlertDismissListener(this);
        context = activityContext;
        activity = (Activity) activityContext;
    }

    /**
     * Same as the one-argument constructor plus a window theme. createDialog uses this form with
     * the CustomProgressDialog style.
     */
    public BusiContinueScanProductDialog(Context activityContext, int theme) {
        super(activityContext, theme);
        alertListener = new AlertDismissListener(this);
        context = activityContext;
        activity = (Activity) activityContext;
    }

    /**
     * 创建dialog
     * @param context 上下文
     */
    public static BusiContinueScanProductDialog createDialog(Context context){
        // Inflates through the static BaseActivity.baseAct rather than the context argument, so
        // that static field must already point at a live activity.
        View localView = BaseActivity.baseAct.getLayoutInflater().inflate(R.layout.scan_product_dialog_layout, null);
        // Every call replaces the static instance, and later setters then work on this newest
        // dialog.
        instance = new BusiContinueScanProductDialog(context,R.style.CustomProgressDialog);
        instance.setCancelable(false);
        instance.setContentView(localView);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        // The width is nine tenths of the screen width, but the integer division happens first.
        // For a 1085-pixel screen: 1085/10 = 108, and 108 × 9 = 972 pixels.
        instance.getWindow().getAttributes().width= AndroidUtil.getScreenWidth(BaseActivity.baseAct)/10*9;
        localView.findViewById(R.id.et_focus).clearFocus();

        return instance;
    }

    /**
     * Returns the text unitView shows, which is unitName after a fill or after setSelectUnit. It
     * needs initAllViews to have run, or unitView is null.
     */
    public String getunitname() {
        return this.unitView.getText().toString();
    }

    /**
     * Call once after createDialog and before any fill method. It binds every widget field and
     * chooses unit views and rows for plain, order (isOrder) or order-item (isOrderItem) mode. It
     * also applies labels that depend on the activity and on settings. A mode of 1 enables the
     * minimum-price check on focus loss.
     */
    public void initAllViews(int mode, boolean isOrder, boolean isOrderItem) {

        // Looked up through the static instance, while some later lookups use this. Both reach the
        // same views only when this is the dialog createDialog returned last.
        close_btn = (LinearLayout)instance.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(this);

        this.mode = mode;
        productImageView = (ImageView)instance.findViewById(R.id.product_image);
        snIconView = (ImageView)instance.findViewById(R.id.sn_icon);
        barcodeIconView = (ImageView)instance.findViewById(R.id.barcode_icon_iv);
        productNameView = (TextView)instance.findViewById(R.id.product_name);
        barcodeTextView = (TextView)instance.findViewById(R.id.barcode_text);
        productFormView = (TextView)instance.findViewById(R.id.product_form);
        productPropertyView = (TextView)instance.findViewById(R.id.product_property);
        countAndUnitView = (TextView)instance.findViewById(R.id.count_and_unit_name);
        priceEdit = (FormEditText)instance.findViewById(R.id.price);
        priceEdit.setLabelColor(context.getResources().getColor(R.color.text_color_one));
        countEdit = (EditText)instance.findViewById(R.id.count);
        shortButton = (Button)instance.findViewById(R.id.short_btn);
        plusButton = (Button)instance.findViewById(R.id.plus_btn);
        snButton = (Button)instance.findViewById(R.id.sn_btn);
        totalAmtEdit = (FormEditText)instance.findViewById(R.id.totalAmt);
        totalAmtEdit.setLabelColor(context.getResources().getColor(R.color.text_color_one));
        // Order mode swaps the count row for the order-unit row and relabels price and total as
        // original and special price. bindListeners is not reached on this path, so the three
        // fields get no watchers and the step buttons no click handlers.
        if (isOrder) {
            this.findViewById(R.id.order_unit_ll).setVisibility(View.VISIBLE);
            this.findViewById(R.id.count_LL).setVisibility(View.GONE);
            ((FormEditText) this.findViewById(R.id.price)).setLabel("原价");
            ((FormEditText) this.findViewById(R.id.totalAmt)).setLabel("特价");
            unitSelectIcon = (ImageView) this.findViewById(R.id.order_btn_select_unit);
            this.findViewById(R.id.ll_select_price).setVisibility(View.VISIBLE);
            unitView = (TextView)this.findViewById(R.id.order_unit);
        }else{
            // Order-item mode shows the order-unit row and the price selector row and hides the
            // total field, but keeps the watchers bound below.
            if (isOrderItem){
                this.findViewById(R.id.order_unit_ll).setVisibility(View.VISIBLE);
                unitSelectIcon = (ImageView)this.findViewById(R.id.order_btn_select_unit);
                this.findViewById(R.id.ll_select_price).setVisibility(View.VISIBLE);
                totalAmtEdit.setVisibility(View.GONE);
                unitView = (TextView)this.findViewById(R.id.order_unit);
            }else{
                unitView = (TextView)this.findViewById(R.id.unit);
            }
            unitSelectIcon = (ImageView)this.findViewById(R.id.btn_select_unit);
            // Watchers, the focus check and the step-button handlers are attached only in the two
            // non-order modes.
            bindListeners();
        }
        // Sale, sale-order and sale-return screens take this branch. So do the capture and PDA
        // scanners when their static flags report sale or sale return. With detail discounts
        // switched on, these screens relabel the price as the discounted unit price.
        if (activity instanceof SaleAddActivity || activity instanceof SaleOrderAdd
                || activity instanceof SaleAddForMultiWarehouseActivity
                || activity instanceof SaleOrderAddForMultiWarehouseActivity
                || (activity instanceof SaleReturnAddActivity)
                || (activity instanceof SaleReturnAddForMultiWarehouseActivity)
                || (activity instanceof PdaScanActivity && (PdaScanActivity.isSale() || PdaScanActivity.isSaleReturn()))
                || (activity instanceof CaptureActivity && (CaptureActivity.isSale() || CaptureActivity.isSaleReturn()))) {
            if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
                priceEdit.setLabel("折后单价");
            }
        }else if (activity instanceof SaleAddandIOoutScanSNCaptureActivity){
            findViewById(R.id.ll_select_price).setVisibility(View.GONE);
        }
        if (2 == BusiUtil.getProductType()){
            this.findViewById(R.id.ll_property).setVisibility(View.GONE);
        }

        // Transfers hide both the price and the total field. setAllText also hides the whole price
        // row when CaptureActivity's static transfer flag is set.
        if (activity instanceof TransferAddActivity){
            this.findViewById(R.id.price).setVisibility(View.GONE);
            this.findViewById(R.id.totalAmt).setVisibility(View.GONE);
        }

		// Read later: primaryFlag hides the unit selector in setAllTextForBuy, and either flag
		// unlocks the three rank-price rows in addPriceOptions.
		this.secondaryFlag = isOrderItem;
		this.primaryFlag = isOrder;

    }

    /**
     * 获得价格类型
     */
    public String getPriceType(){
        return this.priceType;
    }

    public void setPriceType(String priceType){
        // Shows the product tip only for type "7", the code setAllText and the price panel use for
        // the special price; every other type hides it.
        setProductTipVisible(priceType.equals("7")?"1":"0");
        this.priceType = priceType;
    }

    /**
     * Any value other than "1", including "0" or empty, hides the tip. setAllText passes the
     * product's IsSpecial flag straight in.
     */
    private void setProductTipVisible(String vis){
        if(vis.equals("1")){
            findViewById(R.id.tv_product_tip).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.tv_product_tip).setVisibility(View.GONE);
        }
    }

    public void setSelectId(String id){
        this.selectId = id;
    }

    /**
     * 设置显示文字
     */
    public void setAllText(JSONObject productObj,boolean isRetail,String barcode,String count,String clientRank,String nearSalePrice) {

        //商品id
        productId = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductId);
        //商品名称
        String productName = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductName);
        //商品规格型号
        String productForm = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductForm);
        //属性信息
        String propertyList = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_PropertyList);
        //是否是小数商品
        isDecimal = BusiUtil.getValue(productObj, "IsDecimal");
        // setAllText needs initAllViews first, because unitSelectIcon and unitView come from
        // there. It works in this order: read fields from productObj, normalise count, load
        // UnitList, resolve main-unit status, fill image and text, set up serial-number and step
        // controls, show unit and stock, choose a price and priceType, then wire the near-price
        // panel. productCode is kept for setbarcode.
        productCode = BusiUtil.getValue(productObj, "ProductCode");
        //当前库存数量
        stockCount = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_CurStoreCount);
        // The stockCount field keeps the raw store count formatted to the count decimal setting;
        // setSelectUnit and setStockCount use it later. The local stockcount is first adjusted by
        // getCountByUnit with the decimal flag and only feeds the display made in this call.
        stockCount = StringUtil.formatCount(stockCount, UserLoginInfo.getInstances().getCountDecimalDigits());
        String stockcount = StringUtil.getCountByUnit(BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_CurStoreCount), isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
        stockcount = StringUtil.formatCount(stockcount, UserLoginInfo.getInstances().getCountDecimalDigits());

        //商品图片
        String productImg = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductImg);
        String prdSNManage = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_SNManage);
        // For a non-decimal product, the incoming count goes through an integer conversion and
        // back to text before any later step uses it.
        if(isDecimal.equals("0")){
            count = StringUtil.intToString(StringUtil.StringToInt(count));
        }
        String isSpecial = BusiUtil.getValue(productObj,"IsSpecial");
        String isOncemain ="";
        // The main-unit flag comes from IsMain when the key exists, else from IsMainUnit.
        // findMainUnitFlag may still override it from UnitList.
        if (productObj.has("IsMain")) {
            isOncemain = BusiUtil.getValue(productObj,"IsMain");
        }else{
            isOncemain = BusiUtil.getValue(productObj,"IsMainUnit");
        }
        // A product with more than one unit gets the unit selector icon. A JSON failure here is
        // only printed, and unitList keeps its previous value.
        if (StringUtil.isStringNotEmpty(BusiUtil.getValue(productObj, "UnitList"))) {
            try {
                unitList = productObj.getJSONArray("UnitList");
                if (unitList.length() > 1){
                    unitSelectIcon.setVisibility(View.VISIBLE);
                }else{
                    unitSelectIcon.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            unitView.setVisibility(View.VISIBLE);
        }else{
            unitSelectIcon.setVisibility(View.GONE);
        }
        String unitid = BusiUtil.getValue(productObj, "curUnitId");
        // Looks up curUnitId in UnitList. A matching entry's IsMainUnit flag replaces the one read
        // above.
        isOncemain = findMainUnitFlag(unitList,unitid,isOncemain);
        lowerPrice = BusiUtil.getValue(productObj, "LowerPrice");
        // priceType starts from the product's PriceType. The price branches below may overwrite
        // it, and the default block fills it only if it is still empty.
        priceType = BusiUtil.getValue(productObj, "PriceType");

        //显示图片
        if(BaseActivity.isHidePicture == true)
            instance.findViewById(R.id.img_ll).setVisibility(View.GONE);
        else{
            instance.findViewById(R.id.img_ll).setVisibility(View.VISIBLE);

            // With no image URL the placeholder is set directly. Otherwise the loader fills the
            // view asynchronously, using the same placeholder.
            if(StringUtil.isStringNotEmpty(productImg)){
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader(context,BaseActivity.isHidePicture);
                asyncImageLoader.loadDrawableByPicasso(productImageView,
                        productImg,
                        R.drawable.no_photo);
            }else{
                productImageView.setImageResource(R.drawable.no_photo);
            }
        }

        // unitId starts as the product's UnitId. The non-main-unit branch below replaces it with
        // curUnitId.
        unitId = BusiUtil.getValue(productObj,"UnitId");

        //设置相关数据
        productNameView.setText(productName);
        setProductTipVisible(isSpecial);
        productFormView.setText(StringUtil.replaceNullStr(productForm));
        productPropertyView.setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(propertyList)));
        // Allows digits, a decimal point and a sign at the keyboard level. The count watcher then
        // rejects decimals for non-decimal products and any value that fails validation.
        countEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        TextView stockCountLabel = (TextView) instance.findViewById(R.id.stock_count_label);
        // The label reads plain stock only when both multi-warehouse and IsOpenIO are off;
        // otherwise it reads available stock.
        if (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && BaseActivity.IsOpenIO == 0)
            stockCountLabel.setText("库存数量：");
        else
            stockCountLabel.setText("可用库存：");
        // Covers a product under serial-number management, with serials enabled system-wide,
        // outside order mode. With IsOpenIO at 0, the count follows serial selection: step buttons
        // hide, the SN button shows, the field is disabled, and the count defaults to "0" with a
        // toast when zero. In every other case the count stays editable and defaults to "1".
        if(!"0".equals(prdSNManage) && BaseActivity.isOpenSn && !orderMode){//如果商品启用了序列号管理且系统开启了序列号管理
            // On a transfer screen a serial-managed product always starts at zero. Its count then
            // comes from the serials chosen.
            if(activity instanceof TransferAddActivity)
                count = "0";
            snIconView.setVisibility(View.VISIBLE);
            if(BaseActivity.IsOpenIO == 0){// 不启用分仓  不允许修改数量 ，扫描进入
                if (StringUtil.strToDouble(count)==0){
                    AndroidUtil.showToastMessage(context,"请选择商品序列号",Toast.LENGTH_LONG);
                }
                shortButton.setVisibility(View.GONE);
                plusButton.setVisibility(View.GONE);
                snButton.setVisibility(View.VISIBLE);
                countEdit.setEnabled(false);
                if(StringUtil.isStringNotEmpty(count)){
                    this.count = count;
                    countEdit.setText(this.count);
                }else{
                    this.count = "0";
                    countEdit.setText(this.count);
                }
            }else{
                shortButton.setVisibility(View.VISIBLE);
                plusButton.setVisibility(View.VISIBLE);
                snButton.setVisibility(View.GONE);

                countEdit.setEnabled(true);
                if(StringUtil.isStringNotEmpty(count)){
                    this.count = count;
                }else{
                    this.count = "1";
                }
                countEdit.setText(this.count);
            }
        }else{
            snIconView.setVisibility(View.GONE);
            shortButton.setVisibility(View.VISIBLE);
            plusButton.setVisibility(View.VISIBLE);
            snButton.setVisibility(View.GONE);

            countEdit.setEnabled(true);
            if(StringUtil.isStringNotEmpty(count)){
                this.count = count;
            }else{
                this.count = "1";
            }
            countEdit.setText(this.count);
        }

        // When several entries carry IsMainUnit "1", the last one wins. An empty array leaves
        // mainUnitName unchanged.
        if(unitList!=null){
            for (int i = 0; i < unitList.length(); i++) {
                try {
                    if (unitList.getJSONObject(i).has("IsMainUnit") && unitList.getJSONObject(i).getString("IsMainUnit").equals("1")){
                        mainUnitName = unitList.getJSONObject(i).getString("UnitName");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // For the main unit, stock shows as the adjusted count plus ProductUnitName, which also
        // becomes mainUnitName. Otherwise the current unit's ratio, name and id are taken, and
        // setStockUnitText splits the stock between that unit and the main unit.
        if("1".equals(isOncemain)){
            BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_BarCode);
            unitName = BusiUtil.getValue(productObj, "ProductUnitName");
            this.mainUnitName = unitName;
            countAndUnitView.setText(stockcount+unitName);
        }else{
            BusiUtil.getValue(productObj,"curBarCode");
            unitRatio = BusiUtil.getValue(productObj, "curUnitRatio");
            unitName = BusiUtil.getValue(productObj, "curUnitName");
            unitId = BusiUtil.getValue(productObj, "curUnitId");
            setStockUnitText(unitRatio,unitName,stockcount,mainUnitName);//显示单位换算
        }
        unitView.setText(unitName);


        // An empty barcode hides the whole barcode row; otherwise the row is shown with the
        // scanned code.
        if(StringUtil.isStringEmpty(barcode))
            instance.findViewById(R.id.barcode_ll).setVisibility(View.GONE);
        else{
            instance.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);
            barcodeTextView.setText(barcode);
        }
        String nearPrice =  BusiUtil.getValue(productObj, "NearPrice");
        String specialPrice =  BusiUtil.getValue(productObj, "SpecialPrice");
        String clientPrice =  BusiUtil.getValue(productObj, "ClientPrice");
        // Sale and sale-order screens pick the first non-empty price in this order: special ("7"),
        // recent ("3"), then client-rank ("99"). Failing those, they use the retail or wholesale
        // list price if the user may view it. Example: SpecialPrice empty and NearPrice "12" give
        // price "12" and type "3". With no match and no permission, price keeps its previous
        // value, "0" on first use.
        if (activity instanceof SaleOrderAdd || activity instanceof SaleOrderAddForMultiWarehouseActivity
                || activity instanceof SaleAddActivity || activity instanceof SaleAddForMultiWarehouseActivity) {

            if (StringUtil.isStringNotEmpty(specialPrice)){//特价
                price = specialPrice;
                this.priceType = "7";    // 特价
            }else if (StringUtil.isStringNotEmpty(nearPrice)) {//最近销售价格
                price = nearPrice;
                this.priceType = "3";    // 最近售价
            }else if(StringUtil.isStringNotEmpty(clientPrice)){//专属等级
                price = clientPrice;
                this.priceType = "99";    // 客户设置的等级价格
            } else {
                if (isRetail) {	//零售价
                    if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){//是否有零售价查看权限
                        price = BusiUtil.getValue(productObj, "SalePrice");
                    }
                } else {	//批发价
                    if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){//是否有批发价查看权限
                        price = BusiUtil.getValue(productObj, "PFPrice");
                    }
                }
            }
        }else if (activity instanceof CaptureActivity && CaptureActivity.isPurReturn() || activity instanceof PdaScanActivity && PdaScanActivity.isPurReturn()) {

            if (StringUtil.isStringNotEmpty(nearPrice)) {//最近采购价
                price = nearPrice;
            } else {
                price = BusiUtil.getValue(productObj, "BuyPrice");//进货价
            }
            totalAmtEdit.setText(StringUtil.parseMoneyEdit(price,BaseActivity.MoneyDecimalDigits));

            if (!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {//是否有查看进货价格权限
                priceEdit.setText("-");
                priceEdit.setState(false,false);
            }else{
                priceEdit.setText(StringUtil.parseMoneyEdit(price,BaseActivity.MoneyDecimalDigits));
            }
        } else{
            if (StringUtil.isStringNotEmpty(specialPrice)){//特价
                price = specialPrice;
                this.priceType = "7";    // 特价
            }else if (StringUtil.isStringNotEmpty(nearPrice)) {//最近销售价
                price = nearPrice;
                this.priceType = "3";    // 最近售价
            }else if(StringUtil.isStringNotEmpty(clientPrice)){//专属等级
                price = clientPrice;
                this.priceType = "99";    // 客户设置的等级价格
            } else {
                if (isRetail) {	//零售价
                    if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){//是否有零售价查看权限
                        price = BusiUtil.getValue(productObj, "SalePrice");
                    }
                } else {	//批发价
                    if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){//是否有批发价查看权限
                        price = BusiUtil.getValue(productObj, "PFPrice");
                    }
                }
            }
        }

        // An empty priceType gets "1" for retail or "2" for wholesale. It becomes "99" instead
        // when the customer's rank is non-empty and not "0", rank prices are enabled and the user
        // may view them. Example: clientRank "2" with both checks passing gives "99".
        if(StringUtil.isStringEmpty(this.priceType)){	//未从上个页面获取价格类型
            //获取默认售价
            this.priceType = isRetail?"1":"2";
            //判断是否需要选择等级以及是否显示等级查看权限
            if(StringUtil.isStringNotEmpty(clientRank) && !clientRank.equals("0")
                    && UserLoginInfo.getInstances().isOpenClientRankPrice()
                    && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)){
                this.priceType = "99";
            }
        }

        // The total is written before the price. With watchers bound, the later price write
        // recomputes the total as count × price. Example: count 3 and price 2 with two money
        // digits end as total 6.00.
        totalAmtEdit.setText(StringUtil.parseMoneyEdit(price,BaseActivity.MoneyDecimalDigits));
        priceEdit.setText(StringUtil.parseMoneyEdit(price,BaseActivity.MoneyDecimalDigits));

        // Set here and nowhere else, so showSelectPricePanel only works after setAllText has run.
        baseLayout = (FrameLayout)findViewById(R.id.fl_base);
        // Reads CaptureActivity's static transfer flag whatever the host activity is.
        if (CaptureActivity.isTransfer()){
            hidePricelable();
        }

        // The near-price panel is offered only for product type 51, and not for capture-screen
        // transfers or purchase returns. Everywhere else the select_price view is hidden.
        if (BusiUtil.getProductType() == 51 &&
                !(activity instanceof CaptureActivity && CaptureActivity.isTransfer()) &&
                !(activity instanceof CaptureActivity && CaptureActivity.isPurReturn()) &&
                !(activity instanceof PdaScanActivity && PdaScanActivity.isPurReturn())){
            findViewById(R.id.select_price).setOnClickListener(new NearPriceClickListener(BusiContinueScanProductDialog.this,productObj));
        }else
            findViewById(R.id.select_price).setVisibility(View.GONE);

        // The nearSalePrice argument is kept and later sent as CSName by requestNearPrice.
        this.csName = nearSalePrice;
    }

    private boolean secondaryFlag = false;
    private boolean primaryFlag = false;
    /**
     * Parent the price panel is added to and removed from.
     */
    private FrameLayout baseLayout;
    /**
     * The current price panel. It is inflated anew on each successful near-price request, and the
     * click handlers and hideSelectPricePanel act on the latest one.
     */
    private LinearLayout selectPriceLayout;

    private String csName;
    /**
     * The same object as the static context, but held per instance; the activity-type checks all
     * use this field.
     */
    private Activity activity;

    /**
     * Blocks overlapping near-price requests. It is cleared at once on error, or one second after
     * a successful panel is shown.
     */
    private boolean requestingNearPrice = false;

    /**
     * Forwards to requestNearPrice with the product captured when the listener was built; the view
     * argument is unused.
     */
    final void onNearPriceClick(JSONObject product,View v){
        requestNearPrice(product);
    }

    /**
     * Finds the UnitList entry whose UnitId equals unitId, ignoring case, and returns its
     * IsMainUnit. With no match or an empty list, the passed-in flag comes back unchanged.
     * Example: unitId "abc" matches "ABC" with IsMainUnit "0", so "0" is returned. A malformed
     * entry is printed and skipped.
     */
    private String findMainUnitFlag(JSONArray unitList, String unitId, String isOncemain) {
        for (int i = 0; i < unitList.length(); i++) {
            JSONObject unitObj;
            try {
                unitObj = unitList.getJSONObject(i);
                String unitOncemain= BusiUtil.getValue(unitObj, "UnitId");
                if(unitOncemain.toLowerCase().equals(unitId.toLowerCase())){
                    isOncemain = BusiUtil.getValue(unitObj, "IsMainUnit");
                    break;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return  isOncemain;
    }

    /**
     * Applies a unit the user picked. The main unit shows the stored stockCount plus the given
     * main unit name. Any other unit splits the stock by unitRatio and stores the ratio and main
     * unit name for setStockCount. OrderUnitId is not used.
     */
    public void setSelectUnit(String unitId,String isOncemain,String OrderUnitId, String unitRatio, String curUnitName, String mainUnitName){
        if("1".equals(isOncemain)){
            unitName = mainUnitName;
            countAndUnitView.setText(stockCount+unitName);
        }else{
            unitName = curUnitName;
            setStockUnitText(unitRatio,curUnitName,stockCount,mainUnitName);
            this.unitRatio = unitRatio;
            this.mainUnitName = mainUnitName;
        }
        this.unitId = unitId;

        unitView.setText(unitName);
    }

    /**
     * An empty barcode puts productCode in the barcode text without changing the row's visibility.
     * A non-empty barcode also makes the row visible.
     */
    public void setbarcode(String barcode){
        if (StringUtil.isStringEmpty(barcode)){
            barcodeTextView.setText(productCode);
        }else{
            instance.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);
            barcodeTextView.setText(barcode);
        }
    }

    /**
     * 设置显示文字 ，for 进货 or 采购退货
     */
    public void setAllTextForBuy(JSONObject productObj,String barcode,String count,String price,boolean isRetail) {

        //商品名称
        String productName = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductName);
        //商品规格型号
        String productForm = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductForm);
        //属性信息
        String propertyList = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_PropertyList);
        //当前库存数量
        stockCount = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_CurStoreCount);
        // setAllTextForBuy fills the dialog for purchase and return flows in the same overall
        // order as setAllText, but with purchase rules for the unit selector, serials and price.
        // buyMode is set at the end. Here the stock is only formatted, never adjusted by
        // getCountByUnit.
        stockCount = StringUtil.formatCount(stockCount, UserLoginInfo.getInstances().getCountDecimalDigits());
        //商品图片
        String productImg = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductImg);
        isDecimal= BusiUtil.getValue(productObj, "IsDecimal");
        String prdSNManage=BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_SNManage);
        String isOncemain = BusiUtil.getValue(productObj,"IsMain");
        nearBuyUnitId = BusiUtil.getValue(productObj, "NearBuyUnitid");
        productCode = BusiUtil.getValue(productObj, "ProductCode");
        unitId = BusiUtil.getValue(productObj, "UnitId");

        BusiUtil.getValue(productObj, "NearBuyunitName");

        if(isDecimal.equals("0")){
            count = StringUtil.intToString(StringUtil.StringToInt(count));
        }
        String nearBuyPrice = "";
        // The recent purchase price is read only if the user may view menu "100201". Otherwise
        // nearBuyPrice stays empty, and every later check treats it as missing.
        boolean ishavePerm = BusiUtil.getPermByMenuId("100201", BusiUtil.PERM_VIEW);
        if (ishavePerm) {
            nearBuyPrice =  BusiUtil.getValue(productObj, "NearBuyPrice");
        }
        if (StringUtil.isStringNotEmpty(BusiUtil.getValue(productObj, "UnitList"))) {
            try {
                unitList = productObj.getJSONArray("UnitList");
                // The selector icon appears for multi-unit products except when primaryFlag (order
                // mode) is set. With no UnitList, both the icon and the unit text hide.
                if (unitList.length() > 1 && !primaryFlag){
                    unitSelectIcon.setVisibility(View.VISIBLE);
                }else{
                    unitSelectIcon.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            unitView.setVisibility(View.VISIBLE);
        }else{
            unitSelectIcon.setVisibility(View.GONE);
            unitView.setVisibility(View.GONE);
        }
        lowerPrice = BusiUtil.getValue(productObj, "LowerPrice");
        //显示图片
        if(BaseActivity.isHidePicture == true)
            instance.findViewById(R.id.img_ll).setVisibility(View.GONE);
        else{
            instance.findViewById(R.id.img_ll).setVisibility(View.VISIBLE);

            if(StringUtil.isStringNotEmpty(productImg)){
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader(context,BaseActivity.isHidePicture);
                asyncImageLoader.loadDrawableByPicasso(productImageView,
                        productImg,
                        R.drawable.no_photo);
            }else{
                productImageView.setImageResource(R.drawable.no_photo);
            }
        }

        //设置相关数据
        productNameView.setText(productName);
        productFormView.setText(StringUtil.replaceNullStr(productForm));
        productPropertyView.setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(propertyList)));
        countEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

        TextView stockCountLabel = (TextView) instance.findViewById(R.id.stock_count_label);
        if (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && BaseActivity.IsOpenIO == 0)
            stockCountLabel.setText("库存数量：");
        else
            stockCountLabel.setText("可用库存：");

        // Serial rules are skipped when the PDA screen's static class name is PurchasedOrderAdd.
        // Inside, the count is locked to serial entry only when IsOpenIO is 0 and the host is not
        // PurchasedOrderAdd.
        if(!"0".equals(prdSNManage) && BaseActivity.isOpenSn && !PdaScanActivity.classNameforpda.equals(PurchasedOrderAdd.class.getName())){//如果商品启用了序列号管理且系统开启了序列号管理
            snIconView.setVisibility(View.VISIBLE);
            if(BaseActivity.IsOpenIO == 0 && !(this.activity instanceof PurchasedOrderAdd)){// 不启用分仓  不允许修改数量 ，扫描进入
                shortButton.setVisibility(View.GONE);
                plusButton.setVisibility(View.GONE);
                snButton.setVisibility(View.VISIBLE);
                countEdit.setEnabled(false);
                if(StringUtil.isStringNotEmpty(count)){
                    this.count = count;
                    countEdit.setText(this.count);
                }else{
                    this.count = "0";
                    countEdit.setText(this.count);
                }
                // Purchase, sale-return, and PDA scans started for those two screens ask the user
                // to add new serial numbers; all other flows ask to select existing ones.
                if (this.activity instanceof SaleReturnAddForMultiWarehouseActivity
                        || this.activity instanceof PurchasedAddActivity
                        || this.activity instanceof SaleReturnAddActivity
                        || PdaScanActivity.classNameforpda.equals(PurchasedAddActivity.class.getName())
                        || PdaScanActivity.classNameforpda.equals(SaleReturnAddActivity.class.getName())){
                    AndroidUtil.showToastMessage(context,"请新增商品序列号",Toast.LENGTH_LONG);
                }else{
                    AndroidUtil.showToastMessage(context,"请选择商品序列号",Toast.LENGTH_LONG);
                }
            }else{
                shortButton.setVisibility(View.VISIBLE);
                plusButton.setVisibility(View.VISIBLE);
                snButton.setVisibility(View.GONE);

                countEdit.setEnabled(true);
                if(StringUtil.isStringNotEmpty(count)){
                    this.count = count;
                }else{
                    this.count = "1";
                }
                // In the editable serial case the count is formatted to the count decimal setting.
                // The non-serial branch below shows it exactly as given.
                countEdit.setText(StringUtil.formatCount(this.count, UserLoginInfo.getInstances().getCountDecimalDigits()));
            }
        }else{
            snIconView.setVisibility(View.GONE);
            shortButton.setVisibility(View.VISIBLE);
            plusButton.setVisibility(View.VISIBLE);
            snButton.setVisibility(View.GONE);

            countEdit.setEnabled(true);
            if(StringUtil.isStringNotEmpty(count)){
                this.count = count;
            }else{
                this.count = "1";
            }
            countEdit.setText(this.count);
        }
        // Main-unit products show stock in ProductUnitName. Others split stock between curUnitName
        // and ProductUnitName using curUnitRatio, and take curUnitId as unitId.
        if("1".equals(isOncemain)){
            unitName = BusiUtil.getValue(productObj, "ProductUnitName");
            countAndUnitView.setText(stockCount+unitName);
        }else{
            String unitRatio = BusiUtil.getValue(productObj, "curUnitRatio");
            unitName = BusiUtil.getValue(productObj ,"curUnitName");
            String productUnitName = BusiUtil.getValue(productObj, "ProductUnitName");
            setStockUnitText(unitRatio,unitName,stockCount,productUnitName);
            unitId = BusiUtil.getValue(productObj,"curUnitId");
        }

        unitView.setText(unitName);

        // The near-price row is shown only for product type 51 on the PDA screen in sale-return
        // mode.
        if(BusiUtil.getProductType() == 51 && (activity instanceof PdaScanActivity
                && PdaScanActivity.isSaleReturn())){
            findViewById(R.id.select_price).setVisibility(View.VISIBLE);
        }else
            findViewById(R.id.select_price).setVisibility(View.GONE);

        // Sale returns and purchase-return scans try, in order: recent purchase price ("3"),
        // special ("7"), client-rank ("99"), then the list price the user may view. They write
        // both the price and the total field.
        if (activity instanceof SaleReturnAddActivity
                || (activity instanceof CaptureActivity && CaptureActivity.isPurReturn())
                || (activity instanceof PdaScanActivity && PdaScanActivity.isPurReturn())){
            String specialPrice =  BusiUtil.getValue(productObj, "SpecialPrice");
            String clientPrice =  BusiUtil.getValue(productObj, "ClientPrice");
            if (StringUtil.isStringNotEmpty(nearBuyPrice)) {//最近采购价
                this.price = nearBuyPrice;
                this.priceType = "3";    // 最近采购价
            }else if (StringUtil.isStringNotEmpty(specialPrice)){//特价
                this.price = specialPrice;
                this.priceType = "7";    // 特价
            }else if(StringUtil.isStringNotEmpty(clientPrice)){//专属等级
                this.price = clientPrice;
                this.priceType = "99";    // 客户设置的等级价格
            } else {
                if (isRetail) {	//零售价
                    if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))//是否有零售价查看权限
                        this.price = BusiUtil.getValue(productObj, "SalePrice");
                } else {	//批发价
                    if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))//是否有批发价查看权限
                        this.price = BusiUtil.getValue(productObj, "PFPrice");
                }
            }
            totalAmtEdit.setText(StringUtil.parseMoneyEdit(this.price,BaseActivity.MoneyDecimalDigits));
            priceEdit.setText(StringUtil.parseMoneyEdit(this.price,BaseActivity.MoneyDecimalDigits));
        }else{
            // Other buy flows prefer a non-empty price argument, keeping the current priceType.
            // Next comes the recent purchase price (type "3"), else BuyPrice (type "1").
            if (StringUtil.isStringNotEmpty(price)) {
                this.price = price;
            }else if (StringUtil.isStringNotEmpty(nearBuyPrice)) {//最近采购价
                this.price = nearBuyPrice;
                this.priceType = "3";    // 最近采购价
            }else{
                this.price = BusiUtil.getValue(productObj, "BuyPrice");
                this.priceType = "1";    // 进货价
            }
            totalAmtEdit.setText(StringUtil.parseMoneyEdit(this.price,BaseActivity.MoneyDecimalDigits));
            // Without the purchase-price permission and with no recent price, the price field
            // shows "0", while the total field still got this.price above.
            if(!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice) && StringUtil.isStringEmpty(nearBuyPrice)){//是否有查看进货价格权限
                priceEdit.setText("0");
            }else{
                priceEdit.setText(StringUtil.parseMoneyEdit(this.price,BaseActivity.MoneyDecimalDigits));
            }
        }

        if(StringUtil.isStringEmpty(barcode))
            instance.findViewById(R.id.barcode_ll).setVisibility(View.GONE);
        else{
            instance.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);
            barcodeTextView.setText(barcode);
        }

        // Set only after all writes above, so the watcher callbacks those writes fire still see
        // the previous buyMode.
        this.buyMode = true;
        // Purchase orders hide both the stock count and its label.
        if (this.activity instanceof PurchasedOrderAdd){
            countAndUnitView.setVisibility(View.GONE);
            stockCountLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Sends Type 1 with the unit, product, CSName and branch to the near-price URL. On success it
     * opens the panel, lists the returned Data, then releases the guard one second later via
     * postDelayed on the new panel, so taps within that second are ignored. On error the guard is
     * released at once.
     */
    private void requestNearPrice(JSONObject product) {

        if (!requestingNearPrice) {
            requestingNearPrice = true;

            JSONObject params = new JSONObject();
            try {
                params.put("Type", 1);
                params.put("ProductUnit", unitId);
                params.put("ProductId", productId);
                params.put("CSName", csName);
                params.put("BranchId", UserLoginInfo.getInstances().getBranchId());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            AsyncRequestUtil.getInstance(context)
                    .request(new ResultCallBack() {

                        @Override
                        public void onError(JSONObject errorInfo) {
                            requestingNearPrice = false;
                        }

                        @Override
                        public void onSuccess(JSONObject resultJson) throws JSONException {
                            // The panel must exist before addPriceOptions, which looks up
                            // list_view inside selectPriceLayout.
                            showSelectPricePanel(R.layout.include_select_price_list);
                            addPriceOptions(resultJson.getJSONArray("Data"), getClientRank(resultJson.getJSONArray("Data")));

                            selectPriceLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestingNearPrice = false;

                                }
                            }, 1000);
                        }
                    }, params, APPUrl.URL_queryProductNearPrice);
        }
    }

    /**
     * Inflates a fresh panel and hooks its back row to close it. It adds the panel over baseLayout
     * and slides it in over 200 ms, from one panel-width to the right to its resting place.
     * Fill-before and fill-after hold the start and end positions around the run.
     */
    private void showSelectPricePanel(int id){

        selectPriceLayout = (LinearLayout)getLayoutInflater().inflate(id,null);

        //点击返回关闭面板
        selectPriceLayout.findViewById(R.id.ll_select_price_back).setOnClickListener(new SelectPriceBackClickListener(BusiContinueScanProductDialog.this));
        final AnimationSet translate = new AnimationSet(true);
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0);
        mytranslateanimup0.setDuration(200);
        translate.addAnimation(mytranslateanimup0);
        translate.setFillAfter(true);
        translate.setFillBefore(true);

        baseLayout.addView(selectPriceLayout);
        // A clickable panel consumes touches, so taps on it do not reach the dialog fields
        // underneath.
        selectPriceLayout.setClickable(true);
        selectPriceLayout.startAnimation(translate);
    }

    final void onSelectPriceBackClick(View v) {
        hideSelectPricePanel();
    }

    /**
     * Starts a 200 ms slide to the right and removes the panel from baseLayout in the same call.
     * It needs a panel created by showSelectPricePanel; otherwise selectPriceLayout is null.
     */
    private void hideSelectPricePanel(){
        AnimationSet translate = new AnimationSet(true);
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0);
        mytranslateanimup0.setDuration(200);
        translate.addAnimation(mytranslateanimup0);
        translate.setFillAfter(true);
        translate.setFillBefore(true);
        selectPriceLayout.startAnimation(translate);
        baseLayout.removeView(selectPriceLayout);
    }

    /**
     * Returns the entries whose Type differs from type, in order, followed by only the last entry
     * of that type. Example: Types [4,1,4,2] with type "4" give [1,2,4], using the second 4. An
     * entry without Type is printed and dropped. A null or empty input gives an empty array.
     */
    private JSONArray filterUnitsByType(JSONArray unitList,String type){

        JSONArray unitJaryy = new JSONArray();
        JSONObject selPriceType = null;

        if(unitList !=null && unitList.length()>0) {
            int len = unitList.length();
            for (int i=0;i<len;i++) {
                try {
                    JSONObject unitItem = unitList.getJSONObject(i);
                    if(!type.equals(unitItem.getString("Type"))){
                        unitJaryy.put(unitItem);
                    }else{
                        selPriceType = unitItem;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            if(selPriceType!=null)
                unitJaryy.put(selPriceType);
        }

        return unitJaryy;
    }

    /**
     * Returns the ClientRank of the first entry whose ClientRank is present and non-empty, or 0
     * when none has one. Example: Data [{}, {ClientRank:2}, {ClientRank:3}] gives 2.
     */
    private int getClientRank(JSONArray Data) throws JSONException {

        int clientRank=0;
        for(int i=0;i<Data.length();i++){
            JSONObject unit   = Data.getJSONObject(i);
            if(unit.has("ClientRank") && StringUtil.isStringNotEmpty(unit.get("ClientRank").toString())){
                clientRank=unit.getInt("ClientRank");
                break;
            }
        }
        return clientRank;
    }

    /**
     * Adds one selectable row for each returned price the user may see, with type-4 entries
     * reduced to the last one and moved to the end. A row is pre-marked when priceType matches its
     * code and its value equals the current price exactly as doubles. Entries with empty Price are
     * skipped; a non-numeric Type throws NumberFormatException out of this method.
     */
    private void addPriceOptions(JSONArray unitList,int clientRank) throws JSONException {

        // Read once before the loop, so every row compares with the same price, as shown when the
        // panel opened.
        double curPrice  = StringUtil.strToDouble(priceEdit.getText());
        LinearLayout listView = (LinearLayout)selectPriceLayout.findViewById(R.id.list_view);

        unitList = filterUnitsByType(unitList, "4");//类型为4的价格只保留最后一条，放到末尾

        if(unitList!=null && unitList.length()>0){

            int len = unitList.length();
            for(int i=0;i<len;i++){
                JSONObject item = unitList.getJSONObject(i);
                String price   = BusiUtil.getValue(item,"Price");
                if(StringUtil.isStringEmpty(price))
                    continue;
                // Types 1 and 2 need the retail or wholesale permission. Types 3 to 5 need the
                // rank-price permission, the rank setting, and order or order-item mode. Type 6
                // needs any one of the three price permissions, type 7 only a price, and 99 the
                // rank permission, the rank setting and a non-zero client rank.
                switch ( Integer.parseInt(item.getString("Type"))) {
                    case 1:
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){//是否有零售价查看权限
                            //零售价
                            PriceSelectTextView textView1 = new PriceSelectTextView(context);
                            textView1.setLabel("零售价");
                            textView1.setText(price);
                            if(priceType.equals("1") && curPrice==(StringUtil.strToDouble(price)))
                                textView1.setPriceSelected(true);
                            textView1.setOnClickListener(new RetailPriceClickListener(this, price));

                            listView.addView(textView1);
                        }
                        break;
                    case 2:
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){//是否有批发价查看权限
                            //批发价
                            PriceSelectTextView textView2 = new PriceSelectTextView(context);
                            textView2.setLabel("批发价");
                            textView2.setText(price);
                            if(priceType.equals("2") && curPrice==(StringUtil.strToDouble(price)))
                                textView2.setPriceSelected(true);
                            textView2.setOnClickListener(new WholesalePriceClickListener(this, price));
                            listView.addView(textView2);
                        }
                        break;
                    case 3:
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) && UserLoginInfo.getInstances().isOpenClientRankPrice() && (primaryFlag || secondaryFlag)){
                            //等级价一
                            PriceSelectTextView textView3 = new PriceSelectTextView(context);
                            textView3.setLabel("等级价一");
                            textView3.setText(StringUtil.isStringEmpty(price)?"0":price);
                            if(priceType.equals("3") && curPrice==(StringUtil.strToDouble(price)))
                                textView3.setPriceSelected(true);
                            textView3.setOnClickListener(new RankOnePriceClickListener(this, price));
                            listView.addView(textView3);
                        }
                        break;
                    case 4:
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) && UserLoginInfo.getInstances().isOpenClientRankPrice() && (primaryFlag || secondaryFlag)){
                            //等级价二
                            PriceSelectTextView textView4 = new PriceSelectTextView(context);
                            textView4.setLabel("等级价二");
                            textView4.setText(StringUtil.isStringEmpty(price)?"0":price);
                            if(priceType.equals("4") && curPrice==(StringUtil.strToDouble(price)))
                                textView4.setPriceSelected(true);
                            textView4.setOnClickListener(new RankTwoPriceClickListener(this, price));
                            listView.addView(textView4);
                        }
                        break;
                    case 5:
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) &&	UserLoginInfo.getInstances().isOpenClientRankPrice() && (primaryFlag || secondaryFlag)){
                            //等级价三
                            PriceSelectTextView textView5 = new PriceSelectTextView(context);
                            textView5.setLabel("等级价三");
                            textView5.setText(StringUtil.isStringEmpty(price)?"0":price);
                            if(priceType.equals("5") && curPrice==(StringUtil.strToDouble(price)))
                                textView5.setPriceSelected(true);
                            textView5.setOnClickListener(new RankThreePriceClickListener(this, price));
                            listView.addView(textView5);
                        }
                        break;
                    case 6:
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) || BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) || (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))){
                            //最近售价
                            PriceSelectTextView textView6 = new PriceSelectTextView(context);
                            textView6.setLabel("最近售价");
                            textView6.setText(price);
                            if(priceType.equals("3") && curPrice==(StringUtil.strToDouble(price)))
                                textView6.setPriceSelected(true);
                            textView6.setOnClickListener(new RecentPriceClickListener(this, price));
                            listView.addView(textView6);
                        }
                        break;
                    case 7:
                        //特价
                        if(StringUtil.isStringNotEmpty(price)){
                            PriceSelectTextView textView7 = new PriceSelectTextView(context);
                            textView7.setLabel("特价");
                            textView7.setText(price);
                            if(priceType.equals("7") && curPrice==(StringUtil.strToDouble(price)))
                                textView7.setPriceSelected(true);
                            textView7.setOnClickListener(new SpecialPriceClickListener(this, price));
                            listView.addView(textView7);
                        }
                        break;
                    // The label follows the customer's rank: 1, 2 and 3 map to the three rank
                    // labels. Any other non-zero rank still gets a row, but without a label.
                    case 99:
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) && UserLoginInfo.getInstances().isOpenClientRankPrice()){
                            //客户设置的等级价格
                            if(clientRank != 0){
                                PriceSelectTextView textView8 = new PriceSelectTextView(context);
                                if(clientRank == 1)
                                    textView8.setLabel("等级价一");
                                else if(clientRank == 2)
                                    textView8.setLabel("等级价二");
                                else if(clientRank == 3)
                                    textView8.setLabel("等级价三");
                                textView8.setText(StringUtil.isStringEmpty(price)?"0":price);
                                if(priceType.equals("99") && curPrice==(StringUtil.strToDouble(price)))
                                    textView8.setPriceSelected(true);
                                textView8.setOnClickListener(new CustomPriceClickListener(this, price));
                                listView.addView(textView8);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 零售价点击
     */
    final void onRetailPriceClick(String price,View v) {
        // Each price-row handler sets priceType to its code and writes the price using the price
        // decimal setting, not the money one. With watchers bound, that write recomputes the total
        // from the current count. The panel then closes.
        priceType = "1";
        priceEdit.setText(StringUtil.parseMoneyEdit(price,UserLoginInfo.getInstances().getPriceDecimalDigits()));
        hideSelectPricePanel();
    }

    /**
     * 批发价点击
     */
    final void onWholesalePriceClick(String price,View v) {

        // Wholesale rows use code "2"; the write and close follow the same path as the retail
        // handler.
        priceType = "2";
        priceEdit.setText(StringUtil.parseMoneyEdit(price,UserLoginInfo.getInstances().getPriceDecimalDigits()));
        hideSelectPricePanel();

    }

    /**
     * 客户设置的等级价格 点击
     */
    final void onCustomPriceClick(String price,View v) {

        // Client-rank rows use code "99", matching the default that setAllText picks for ranked
        // customers.
        priceType = "99";
        priceEdit.setText(StringUtil.parseMoneyEdit(price,UserLoginInfo.getInstances().getPriceDecimalDigits()));
        hideSelectPricePanel();

    }

    /**
     * 最近售价点击
     */
    final void onRecentPriceClick(String price,View v) {

        // An empty recent price only shows a toast; priceType, the price field and the open panel
        // stay as they were.
        if (StringUtil.isStringEmpty(price)) {
            AndroidUtil.showToastMessage(context, "您最近没有销售过该商品", Toast.LENGTH_LONG);

        } else {
            priceType = "3";
            priceEdit.setText(StringUtil.parseMoneyEdit(price,UserLoginInfo.getInstances().getPriceDecimalDigits()));
            hideSelectPricePanel();
        }
    }

    /**
     * 特价点击
     */
    final void onSpecialPriceClick(String price,View v) {

        // Special-price rows use code "7", which setPriceType also ties to the product tip.
        priceType = "7";
        priceEdit.setText(StringUtil.parseMoneyEdit(price,UserLoginInfo.getInstances().getPriceDecimalDigits()));
        hideSelectPricePanel();

    }

    /**
     * 等级价一
     */
    final void onRankOnePriceClick(String price,View v) {

        // The three rank handlers set codes "3", "4" and "5" in turn, then write and close like
        // the retail handler.
        priceType = "3";
        priceEdit.setText(StringUtil.parseMoneyEdit(price,UserLoginInfo.getInstances().getPriceDecimalDigits()));
        hideSelectPricePanel();

    }

    /**
     * 等级价二
     */
    final void onRankTwoPriceClick(String price,View v) {

        priceType = "4";
        priceEdit.setText(StringUtil.parseMoneyEdit(price,UserLoginInfo.getInstances().getPriceDecimalDigits()));
        hideSelectPricePanel();

    }

    /**
     * 等级价三
     */
    final void onRankThreePriceClick(String price,View v) {

        priceType = "5";
        priceEdit.setText(StringUtil.parseMoneyEdit(price,UserLoginInfo.getInstances().getPriceDecimalDigits()));
        hideSelectPricePanel();

    }



    /**
     * Reflects the last fill or setSelectUnit. After setAllText on a non-main unit it is the
     * product's curUnitId.
     */
    public String getUnitId(){
        return unitId;
    }

    public JSONArray getUnitList(){
        return unitList;
    }

    /**
     * Writes the text as given, without the money formatting that setPrice and setbuyPrice apply.
     */
    public void setOldPrice(String oldPrice) {
        priceEdit.setText(oldPrice);
    }

    /**
     * 设置特价
     */
    public void setSpecialPrice(String specialPrice) {
        // With watchers bound, this write back-computes the unit price from the total and the
        // current count.
        totalAmtEdit.setText(StringUtil.parseMoneyEdit(specialPrice,BaseActivity.MoneyDecimalDigits));
    }


    public void setSnText() {
        snButton.setText("新增序列号");
    }

    /**
     * Hides both the stock value and its label. The fill methods do not show them again.
     */
    public void hideStockView(){
        countAndUnitView.setVisibility(View.GONE);
        ((TextView) instance.findViewById(R.id.stock_count_label)).setVisibility(View.GONE);
    }


    /**
     * 是否是小数商品  1 是小数商品  0普通商品
     */
    private String isDecimal = "0";
    /**
     * The current unit's ratio to the main unit, as text. It is set when a non-main unit is
     * applied and reused by setStockCount to redo the split.
     */
    private String unitRatio = "";
    /**
     * Splits a main-unit stock count into whole current units plus remaining main units. Example:
     * ratio "12", stock "30": 30/12 → 2 whole units, 30 − 24 = 6 left, so the text is "2" +
     * unitName + "6" + mainUnitName. A zero ratio shows the count truncated to an integer with
     * unitName.
     */
    private void setStockUnitText(String unitRatio, String unitName, String stockCount, String mainUnitName) {

        double unitratio = StringUtil.strToDouble(unitRatio);
        double count = StringUtil.strToDouble(stockCount);
        double totalCount = StringUtil.strToDouble(stockCount);

        int tmpPackCount = (int)count;
        if(unitratio!=0){
            tmpPackCount = (int)(count/unitratio);
        }

        // A zero remainder, or a zero ratio, drops the main-unit part. So stock 24 at ratio 12
        // shows just "2" + unitName.
        double tmpCount = unitratio != 0 ? totalCount - tmpPackCount*(unitratio) : 0;
        if(0!=tmpCount)
            countAndUnitView.setText(StringUtil.roundReturnString(tmpPackCount,2)+unitName+StringUtil.roundReturnString(tmpCount,2)+mainUnitName);
        else
            countAndUnitView.setText(StringUtil.roundReturnString(tmpPackCount,2)+unitName);
    }

    private String productCode = "";
    /**
     * Attaches the three watchers that keep price, count and total consistent, the focus check for
     * the minimum price, and the step-button clicks. It runs from initAllViews;
     * addTextChangedListener adds a listener rather than replacing one, so a second call would
     * stack another count watcher.
     */
    private void bindListeners(){

        priceEdit.setOnTextChangedListener(new TextWatcher(){

            // Last accepted price text, restored when a new entry is invalid. It starts empty, so
            // an invalid first entry clears the field.
            String lastText = "";
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                LogUtil.e("isExecute", "isExecute===" + executing);
                if (!executing) {
                    executing = true;
                    // "-" is the placeholder shown when the price may not be viewed, so nothing is
                    // recomputed from it.
                    if(priceEdit.getText().equals("-")){
                        //不让继续执行，说明该price没编辑权限
                        executing = false;
                    }else{
                        if(StringUtil.isStringEmpty(priceEdit.getText())) {
                            executing = false;
                            //没有输入，忽略处理
                        }else{
                            // Invalid text is reported and rolled back to lastText. In buy mode
                            // without the purchase-price permission it is neither reported nor
                            // rolled back, and the total then uses the last stored price instead.
                            if(!StringUtil.isInputNumberAllowNegative(priceEdit.getText().toString())){
                                //非正数，提示输入错误
                                if(!buyMode || BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
                                    //非进货模式或者有进货价权限才提示
                                    AndroidUtil.showToastMessage(context, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);

                                    // The guard is cleared before the rollback write. The restored
                                    // text therefore passes through this watcher again and
                                    // recomputes the total from it.
                                    executing = false;

                                    priceEdit.setText(lastText);
                                    return;
                                }
                            }else{
                                lastText = price = priceEdit.getText();
                            }
                            BusiContinueScanProductDialog.this.count = countEdit.getText().toString();

                            if(StringUtil.isStringNotEmpty(BusiContinueScanProductDialog.this.count)){
                                // Total = count × price. Example: count "3" and price "2.5" give
                                // 7.5, shown with MoneyDecimalDigits. An empty count shows 0.00.
                                double totalAmount = StringUtil.strToDouble(BusiContinueScanProductDialog.this.count) * StringUtil.strToDouble(price);
                                totalAmtEdit.setText(StringUtil.parseMoneyEdit(""+totalAmount,BaseActivity.MoneyDecimalDigits));
                            }else{
                                totalAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",BaseActivity.MoneyDecimalDigits));
                            }

                            executing = false;
                        }
                    }


                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for every change, including programmatic writes from the fill methods and
                // price rows, so the next focus loss may run checkLowerPrice.
                priceChanged=true;
            }
        });

        // The minimum-price check runs only when focus leaves the price field after a change, not
        // on every keystroke.
        priceEdit.setOnFocusChangeListener((v, hasFocus)->{
            if (priceChanged&&!hasFocus){
                checkLowerPrice();
            }
        });

        countEdit.addTextChangedListener(new TextWatcher(){

            // Last accepted count text, restored on invalid entries; starts empty.
            String lastText = "";
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                if (!executing) {
                    executing = true;

                    if(StringUtil.isStringEmpty(countEdit.getText().toString())) {
                        executing = false;
                    }else {
                        // A decimal point in a non-decimal product's count is refused: a toast
                        // names the unit, the old text returns, and the cursor moves to its end.
                        if (s.toString().contains(".")) {
                            if (!isDecimal.equals("1")) {
                                AndroidUtil.showToastMessage(BaseActivity.baseAct, "单位为 " + unitName + " 时，商品数量不能为小数", Toast.LENGTH_SHORT);
                                countEdit.setText(lastText);
                                Selection.setSelection(countEdit.getText(), lastText.length());
                                executing = false;
                                return;
                            } else {
                                // Too many decimal places are trimmed while the guard is still
                                // set, so the trimmed write does not re-enter. Validation then
                                // continues on the trimmed text.
                                if (StringUtil.isCountDecimalDigitsOverSetting(countEdit.getText().toString(), UserLoginInfo.getInstances().getCountDecimalDigits())) {
                                    ((BaseActivity) context).alertForCountDecimalDigits("抱歉，系统设置数量小数位为" + UserLoginInfo.getInstances().getCountDecimalDigits()
                                            + "位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
                                    countEdit.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(countEdit.getText().toString(), UserLoginInfo.getInstances().getCountDecimalDigits()));
                                    Selection.setSelection(countEdit.getText(), countEdit.getText().toString().length());
                                }
                            }
                        }
                        //非正数
                        if(!StringUtil.isInputNumberAllowZeroTwoDecimal(countEdit.getText().toString())){

                            // Failing validation restores the last accepted count while the guard
                            // is still set, so the restored text is not checked again.
                            AndroidUtil.showToastMessage(context, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);

                            countEdit.setText(lastText);
                            executing = false;
                        }else{
                            // An accepted count updates the stored count and price, recomputes
                            // total = count × price, and refreshes the step-button images.
                            lastText = BusiContinueScanProductDialog.this.count = countEdit.getText().toString();

                            BusiContinueScanProductDialog.this.price = priceEdit.getText();

                            if(StringUtil.isStringNotEmpty(price)){
                                double totalAmount = StringUtil.strToDouble(BusiContinueScanProductDialog.this.count) * StringUtil.strToDouble(price);
                                totalAmtEdit.setText(StringUtil.parseMoneyEdit(""+totalAmount,BaseActivity.MoneyDecimalDigits));
                            }else{
                                totalAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",BaseActivity.MoneyDecimalDigits));
                            }

                            executing = false;
                            updateIncDecButtons();
                        }
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Works the unit price back from the total. Example: total 10 with count 4 gives 2.50 at
        // two money digits. An empty or zero count writes 0.00 instead of dividing.
        totalAmtEdit.setOnTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                if (!executing) {
                    executing = true;
                    if(StringUtil.isStringEmpty(totalAmtEdit.getText().toString())) {
                        executing = false;
                    }else{
                        String totalAmt = totalAmtEdit.getText().toString();
                        BusiContinueScanProductDialog.this.count = countEdit.getText().toString();
                        if(StringUtil.isStringNotEmpty(BusiContinueScanProductDialog.this.count) && StringUtil.strToDouble(BusiContinueScanProductDialog.this.count) != 0){
                            priceEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(StringUtil.strToDouble(totalAmt)/StringUtil.strToDouble(BusiContinueScanProductDialog.this.count),BaseActivity.MoneyDecimalDigits),BaseActivity.MoneyDecimalDigits));
                        }else{
                            priceEdit.setText(StringUtil.parseMoneyEdit("0.00",BaseActivity.MoneyDecimalDigits));
                        }

                        executing = false;
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        shortButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        // Minus: an empty field becomes "0", and a count above 1 drops by one and is formatted by
        // unit. Example: "3" gives "2". A count of 1 or less stays and raises the
        // greater-than-zero alert. Any exception resets the field to "0".
        if(v == shortButton){ //减
            String temaCountStr = countEdit.getText().toString();
            try{
                if(StringUtil.isStringEmpty(temaCountStr))
                    countEdit.setText("0");
                else if(StringUtil.strToDouble(temaCountStr) > 1) {

                    double temacount= StringUtil.strToDouble(temaCountStr);
                    temacount = temacount - 1;
                    temaCountStr= StringUtil.doubleToStringForCount(temacount,UserLoginInfo.getInstances().getCountDecimalDigits());
                    temaCountStr= StringUtil.getCountByUnit(temaCountStr, isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
                    countEdit.setText(temaCountStr);
                }else{
                    // The alert shows only while no other bound alert is up; onAlertDismissed
                    // clears the flag. Repeated presses at the limit therefore do not stack
                    // dialogs.
                    if(!zeroAlertShown) {
                        zeroAlertShown = true;
                        ((BaseActivity) context).alert("数量必须大于0", "确认", alertListener);
                    }
                }
            }catch(Exception e){
                countEdit.setText("0");
            }
            updateIncDecButtons();
        }else if(v == plusButton){	//加
            String temaCountStr = countEdit.getText().toString();
            try{
                if(StringUtil.isStringEmpty(temaCountStr))
                    countEdit.setText("1");
                else if(StringUtil.strToDouble(temaCountStr) < 999999999) {
                    double temacount= StringUtil.strToDouble(temaCountStr);
                    temacount = temacount + 1;
                    temaCountStr= StringUtil.doubleToStringForCount(temacount,UserLoginInfo.getInstances().getCountDecimalDigits());
                    temaCountStr= StringUtil.getCountByUnit(temaCountStr, isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
                    countEdit.setText(temaCountStr);
                }else{
                    if(!zeroAlertShown) {
                        zeroAlertShown = true;
                        ((BaseActivity) context).alert("数量需小于10亿", "确认", alertListener);
                    }
                }
            }catch(Exception e){
                countEdit.setText("1");
            }
            updateIncDecButtons();
        }else if(v == close_btn){
            dismiss();
        }
    }

    /**
     * 根据当前的数量确认是否显示可点击的按钮
     */
    private void updateIncDecButtons() {
        // Only the button images change; both buttons stay clickable, and onClick enforces the
        // limits itself.
        double count = StringUtil.strToDouble(countEdit.getText().toString());
        // At 999999999 or more the plus button shows its disabled image.
        if(count >= 999999999)
            plusButton.setBackgroundResource(R.drawable.plus_btn_false);
        else
            plusButton.setBackgroundResource(R.drawable.plus_btn_true);

        // At 1 or less, including an empty field, the minus button shows its disabled image.
        if(count <= 1)
            shortButton.setBackgroundResource(R.drawable.short_btn_false);
        else
            shortButton.setBackgroundResource(R.drawable.short_btn_true);
    }

    /**
     * 设置扫描到序列号
     */
    public void isScanSN(String barcode,String price) {

        // Switches to single-serial display through the static instance. It shows the barcode,
        // hides the total and count rows, swaps the barcode icon, and makes the price read-only
        // with the given value.
        instance.barcodeTextView.setText(barcode);
        instance.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);

        instance.totalAmtEdit.setVisibility(View.GONE);

        instance.findViewById(R.id.count_LL).setVisibility(View.GONE);
        instance.findViewById(R.id.count_line).setVisibility(View.GONE);
        instance.barcodeIconView.setImageResource(R.drawable.sn_icon_oblique);

        priceEdit.setText(StringUtil.parseMoneyEdit(price,BaseActivity.MoneyDecimalDigits));
        priceEdit.setState(false,false);
    }

    /**
     * 设置扫描到序列号
     * @param buyMode true:进货模式
     */
    public void isScanSN(String barcode, JSONObject productObj,boolean buyMode) {
        // Fills a single-serial view from the product. The price is the cost price, or "-" in buy
        // mode without the purchase-price permission, and stays read-only. The unit name becomes
        // the main unit name, and stock is shown without a unit split.
        this.buyMode = buyMode;

        //商品图片
        String productImg = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductImg);
        //商品名称
        String productName = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductName);
        //商品规格型号
        String productForm = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductForm);
        //属性信息
        String propertyList = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_PropertyList);
        //当前库存数量
        String stockCount = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_CurStoreCount);
        stockCount = StringUtil.formatCount(stockCount,UserLoginInfo.getInstances().getCountDecimalDigits());
        //商品进货价
        String buyPrice = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductCostPrice);
        String price = buyPrice;

        unitName =BusiUtil.getValue(productObj, "UnitName");
        mainUnitName = unitName;

        instance.barcodeTextView.setText(barcode);
        instance.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);

        instance.totalAmtEdit.setVisibility(View.GONE);

        instance.findViewById(R.id.count_LL).setVisibility(View.GONE);
        instance.findViewById(R.id.count_line).setVisibility(View.GONE);
        instance.barcodeIconView.setImageResource(R.drawable.sn_icon_oblique);

        // Outside buy mode the cost price is always shown, whatever the price permissions are.
        if(buyMode && !BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {//是否有查看进货价格权限
            priceEdit.setText("-");
        }else{
            priceEdit.setText(StringUtil.parseMoneyEdit(price,BaseActivity.MoneyDecimalDigits));
        }

        priceEdit.setState(false,false);

        //显示图片
        if(BaseActivity.isHidePicture == true)
            instance.findViewById(R.id.img_ll).setVisibility(View.GONE);
        else{
            // When pictures are shown, img_ll's visibility is left as it was; only the image
            // itself is set.
            if(StringUtil.isStringNotEmpty(productImg)){

                AsyncImageLoader asyncImageLoader = new AsyncImageLoader(context,BaseActivity.isHidePicture);
                asyncImageLoader.loadDrawableByPicasso(productImageView,
                        productImg,
                        R.drawable.no_photo);
            }else
                productImageView.setImageResource(R.drawable.no_photo);
        }
        //设置相关数据
        productNameView.setText(productName);
        productFormView.setText(StringUtil.replaceNullStr(productForm));
        productPropertyView.setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(propertyList)));

        ((TextView) instance.findViewById(R.id.stock_count_label)).setText("库存：");
        // Uses the local stock value; the stockCount field is not updated.
        countAndUnitView.setText(stockCount + unitName);
    }

    /**
     * Hides the whole price row, not just the edit field.
     */
    public void hidePricelable() {
        instance.findViewById(R.id.price_ll).setVisibility(View.GONE);
    }

    public void hideBtnContinueScan() {
        instance.findViewById(R.id.btn_continue_scan).setVisibility(View.GONE);//隐藏继续扫描按钮
        instance.findViewById(R.id.btn_continue_scan_line).setVisibility(View.GONE);//隐藏继续扫描按钮line
    }

    /**
     * PDA screens reuse the continue-scan button as a red remove-product button.
     */
    public void setContinueScanTextForPda() {
        Button btn = (Button) instance.findViewById(R.id.btn_continue_scan);
        btn.setText("移除商品");
        btn.setTextColor(getContext().getResources().getColor(R.color.red));

    }

    public void setSureScanTextForPda() {
        Button btn = (Button) instance.findViewById(com.jph.takephoto.R.id.btn_done);
        btn.setText("确认");
    }

    public void setStockCountLabel(String label){
        ((TextView) instance.findViewById(R.id.stock_count_label)).setText(label);
    }

    /**
     * Shows stock plainly when the current unit is the main unit; otherwise it splits by the
     * stored unitRatio. In both cases it stores the value for later unit changes.
     */
    public void setStockCount(String stockCount) {
        if(unitName.equals(mainUnitName)){
            countAndUnitView.setText(stockCount + unitName);
        }else{
            setStockUnitText(unitRatio, unitName, stockCount,mainUnitName);
        }
        this.stockCount = stockCount;
    }

    /**
     * Without the purchase-price permission the field shows "-", which the price watcher skips.
     */
    public void setbuyPrice(String price) {
        if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {//是否有查看进货价格权限
            priceEdit.setText(StringUtil.parseMoneyEdit(price,BaseActivity.MoneyDecimalDigits));
        }else{
            priceEdit.setText("-");
        }
    }

    public String getPrice() {
        return priceEdit.getText();
    }

    /**
     * An empty price becomes "0". The total is price × current count. Example: price 2.5 with
     * count 4 gives 10, formatted with MoneyDecimalDigits.
     */
    public void setPrice(String price) {
        if(StringUtil.isStringEmpty(price)){
            price = "0";
        }

        priceEdit.setText(StringUtil.parseMoneyEdit(price,BaseActivity.MoneyDecimalDigits));
        // With watchers bound, the total write back-computes the price from the total. Both fields
        // end consistent for a non-zero count.
        totalAmtEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(StringUtil.strToDouble(price)*StringUtil.strToDouble(countEdit.getText().toString())
                ,BaseActivity.MoneyDecimalDigits),BaseActivity.MoneyDecimalDigits));

    }

    public String getCount() {
        return countEdit.getText().toString();
    }

    public void setCount(String count) {
        countEdit.setText(count);
    }

    public String getTotalAmt() {
        return totalAmtEdit.getText();
    }

    /**
     * Runs only in mode 1 with a non-empty price, and only then clears priceChanged. A price below
     * LowerPrice raises a toast, but the value is kept.
     */
    private void checkLowerPrice(){
        if(mode == 1 && StringUtil.isStringNotEmpty(priceEdit.getText())){//如果为销售模式则检查是否低于最低售价
            this.priceChanged =false;
            double lPrice = StringUtil.strToDouble(lowerPrice);
            if(StringUtil.strToDouble(priceEdit.getText()) < lPrice)
                AndroidUtil.showToastMessage(context,"当前商品单价低于最低销售价",Toast.LENGTH_LONG);
        }
    }
    public void showProductSNImage() {
        snIconView.setVisibility(View.VISIBLE);
    }

    /**
     * orderMode is read only by the serial check in setAllText, so set it before that call.
     */
    public void setOrder(boolean isOrder) {
        this.orderMode = isOrder;
    }

    /**
     * 已选仓库名称
     */
    private TextView warehouseNameView;

    /**
     * The first call finds the view, binds the click listener with this call's
     * IsOpenMultiWarehouse, and shows the row. Later calls only update the name and id, so the
     * listener keeps the first flag.
     */
    public void setWarehouseName(String WarehouseName,String WarehouseId,boolean IsOpenMultiWarehouse){
        if(warehouseNameView==null){
            warehouseNameView =(TextView)findViewById(R.id.tv_warehouse_name);
            LinearLayout warehouse_ll =(LinearLayout)findViewById(R.id.ll_warehouse);
            warehouse_ll.setOnClickListener(new WarehouseSelectClickListener(BusiContinueScanProductDialog.this,IsOpenMultiWarehouse));
            warehouse_ll.setVisibility(View.VISIBLE);
        }
        warehouseNameView.setText(WarehouseName);
        selectedWarehouseId=WarehouseId;
    }

    /**
     * Opens the shared select screen with request code 80 and the current warehouse id. The result
     * returns to the host activity's onActivityResult, not to this dialog.
     */
    final void openWarehouseSelect(boolean IsOpenMultiWarehouse, View v){
        Intent intent = new Intent(WiseActions.CommonHasHeadSelect_Action);
        intent.putExtra("ActionType","1");
        intent.putExtra("SelectedId",selectedWarehouseId);
        intent.putExtra("IsMultiWarehouse",IsOpenMultiWarehouse);
        ((Activity)context).startActivityForResult(intent, 80);
    }

    public String getSelectedWarehouseId(){
        return  selectedWarehouseId;
    }

    /**
     * Needs setWarehouseName to have run first; before that, warehouseNameView is null.
     */
    public String getSelectedWarehouseName(){
        return warehouseNameView.getText().toString();
    }

    /**
     * 已选仓库ID
     */
    private String  selectedWarehouseId = "";
}
