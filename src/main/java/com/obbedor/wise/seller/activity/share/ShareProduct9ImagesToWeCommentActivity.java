/*
 * Builds a shareable product picture from the product image, an optional sticker overlay and a
 * server-made QR code, then cuts the captured view into nine tiles that are saved to the album for
 * WeChat Moments, and records the share with the server. onCreate calls setUpViews, which reads
 * the Intent, restores two check box states from shared preferences (keyed per user id), starts
 * the sticker request, fills the price labels and asks for the QR image. Each check box toggle
 * flips a flag and sends the QR request again with the new flags. The price types and price lists
 * are public static, reset in readIntentExtras and recomputed by loadPrices on every onResume.
 */
package com.obbedor.wise.seller.activity.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BitmapUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.ImageUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.ShareUtil;
import com.obbedor.app.core.views.DragOrDoomImageView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.h5.PageUtils;
import com.obbedor.wise.seller.order.product.entity.StickerEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分享 九宫格图片
 */

public class ShareProduct9ImagesToWeCommentActivity extends BaseActivity {

    /**
     * 用于保存头尾是否显示的保存KEY
     */
    private String shopSettingKey = "ShopSetKey_"
            + UserLoginInfo.getInstances().getUserId().toLowerCase();

    /**
     * 用于保存推荐商品的保存KEY
     */
    private String productSettingKey = "ProductSetKey_"
            + UserLoginInfo.getInstances().getUserId().toLowerCase();

    /**
     * 用于保存分享时是否允许下单
     */
    private String productOrderKey = "ProductOrderKey_"
            + UserLoginInfo.getInstances().getUserId().toLowerCase();

    /**
     * 商品ID
     */
    private String productId;

    /**
     * 商品规格
     */
    private String unitList = "";
    /**
     * 商品规格的md5
     */
    private String unitMd5Str = "";
    /**
     * Name of the main unit found in setUpViews and appended to both price labels; stays empty
     * when unitList is empty or no unit has IsMainUnit equal to 1.
     */
    private String unitName = "";

    /**
     * 商品图片
     */
    private String productImage;

    /**
     * Intent value "1" forces isShareToOrder to "1" in readIntentExtras and selects the short-URL
     * QR path in requestShareImage.
     */
    private String isShareH5;
    /**
     * When "1", the more-info panel is hidden, the page logs are skipped and requestShareImage
     * picks a QR branch by product type; any other value, including null, takes the default QR
     * request.
     */
    private String isShareToOrder;

    /**
     * 是否上架
     */
    private String isShelf;

    /**
     * 是否显示推荐商品
     */
    private boolean isShowRecommend = true;

    /**
     * 是否显示头尾
     */
    private boolean isShowShopInfo = false;

    /**
     * 是否允许下单
     */
    private boolean isAllowOrderGoods = false;

    /**
     * Sent as IsShowPrice 0/1; only when true is FavPriceType and the per-unit FavPrice map added
     * to the QR request.
     */
    private boolean isShowPrice = false;
    /**
     * Sent as IsShowSalePrice 0/1; starts true, so the sale price map is sent until the user
     * unchecks it.
     */
    private boolean isShowSalePrice = true;

    /**
     * 价格类型
     */
    public static int favPriceType = 0;
    /**
     * loadPrices fills salePriceList only when this is 5, and fills favPriceList only when
     * favPriceType is 0 to 3, picking PFPrice, PFPrice1, PFPrice2 or PFPrice3.
     */
    public static int salePriceType = 5;

    /**
     * One price string per unit, in unitList order; index i is paired with unit i when
     * requestShareImage builds the FavPrice map.
     */
    public static JsonArray favPriceList = new JsonArray();
    /**
     * Same layout as favPriceList, but holding each unit's SalePrice and feeding the SalePrice
     * map.
     */
    public static JsonArray salePriceList = new JsonArray();

    /**
     * 贴纸列表
     */
    private List<StickerEntity> stickerList;

    /**
     * Its width and height size the sticker overlays built on the background thread in
     * loadStickerImages.
     */
    private DragOrDoomImageView previewView;
    /**
     * Created only in setupStickerList after the sticker response arrives, so it is null before
     * that.
     */
    private OrderStickerListAdapter stickerAdapter;

    /**
     * 相应水印贴纸的 ImageView
     * */
    private ImageView watermarkView;

    /**
     * 二维码 的 ImageView
     * */
    private ImageView qrView;

    /**
     * Set by the QR response handlers; onProductQrLoaded writes a local of the same name instead,
     * so the H5 path leaves this field unset.
     */
    private String qrCodeImageUrl;

    /**
     * Sent as ShortKey with the share feedback; only the non-H5 QR handlers set it, so it is null
     * if sharing happens before their response or on the H5 path.
     */
    private String shortKey;

    /**
     * Inflates the layout and hands all setup to setUpViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_product_9_images_to_we_comment);
        setUpViews();
    }

    private void setUpViews() {
        // Must run first: initViewRefs reads isShareToOrder and isShelf, the unit scan and
        // loadPrices read unitList, and the static price state is reset here.
        readIntentExtras();

        setTitleBar();
        initCheckBoxes();
        // View references are taken before any request starts, so the QR and sticker callbacks
        // find qrView, watermarkView and previewView already set.
        initViewRefs();
        loadStickers();


        findViewById(R.id.btn_share).setOnClickListener(v -> onShareClick(v));
        findViewById(R.id.tv_setting).setOnClickListener(v -> onShopInfoSetClick(v));

        //查找主单位名称
        if(StringUtil.isStringNotEmpty(unitList)){
            // The first unit with IsMainUnit 1 wins; for
            // [{"IsMainUnit":0,"UnitName":"箱"},{"IsMainUnit":1,"UnitName":"个"}] unitName becomes
            // "个". A JSONException, such as a missing key, ends the scan and unitName stays empty.
            try {
                JSONArray jArray = new JSONArray(unitList);
                for (int i = 0,count = jArray.length(); i < count; i++){
                    JSONObject jObj = jArray.getJSONObject(i);
                    if( 1 == jObj.getInt("IsMainUnit")){//是主单位
                        unitName = jObj.getString("UnitName");
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs after the scan so the labels already carry unitName.
        loadPrices();

        findViewById(R.id.tv_setting_4).setOnClickListener(v -> onFavPriceSetClick(v));
        findViewById(R.id.tv_setting_5).setOnClickListener(v -> onSalePriceSetClick(v));

        findViewById(R.id.iv_help_icon).setOnClickListener(v -> showRecommendHelp(v));
        findViewById(R.id.iv_help_icon_3).setOnClickListener(v -> showOrderButtonHelp(v));


        // Sent last, after initCheckBoxes restored the saved flags, so the first QR request uses
        // them.
        requestShareImage();
    }

    /**
     * The share page event is logged only outside the share-to-order mode, matching the view log
     * in readIntentExtras.
     */
    private void onShareClick(View v) {
        if (!"1".equals(isShareToOrder)) {
            CommonBusiness commonBusiness = new CommonBusiness(baseAct);
            commonBusiness.savePageLog("MB2160107");
        }
        captureAndShare();
    }

    /**
     * Uses no instance state, so it can be static.
     */
    private static void onShopInfoSetClick(View view) {
        PageUtils.toShopInfoSet();
    }

    /**
     * First argument 1 marks the favourite price and 2 the sale price; both open the same
     * price-setting page with the current types, unitList and both lists serialized as JSON text.
     */
    private void onFavPriceSetClick(View v) {
        PageUtils.toPriceSet(1, favPriceType, unitList,
                favPriceList.toString(), salePriceList.toString());
    }

    private void onSalePriceSetClick(View v) {
        PageUtils.toPriceSet(2, salePriceType, unitList,
                favPriceList.toString(), salePriceList.toString());
    }

    /**
     * Both help icons show a plain dialog explaining what the matching check box adds to the
     * shared page.
     */
    private void showRecommendHelp(View v) {
        alert("勾选后，分享时会在该商品详情下方添加推荐商品模块，智能展示购买该商品的客户，最有可能购买的其他8个商品。",
                "友情提示", "知道了", null,
                true);
    }

    private void showOrderButtonHelp(View v) {
        alert("勾选后，分享时会在该商品详情下方添加【去订货】按钮，客户可以点击后前往您的订货商城订购该商品。",
                "友情提示", "知道了", null,
                true);
    }

    /**
     * 加载价格
     */
    private void loadPrices() {
        // Rebuilds the lists from unitList on each call. A list is replaced when it already holds
        // more than i entries, so at i = 0 any non-empty list is cleared; later steps find size
        // equal to i and append. With two units and an old list of size 2: i = 0 clears and adds
        // one, i = 1 appends the second, giving size 2 again. A type outside the handled values
        // leaves its list as it was.
        if(StringUtil.isStringNotEmpty(unitList)) {
            try {
                JSONArray jArray = new JSONArray(unitList);
                for (int i = 0, count = jArray.length(); i < count; i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    if(0 == favPriceType) {
                        if(null == favPriceList
                            || favPriceList.size() > i){
                            favPriceList = new JsonArray();
                        }
                        favPriceList.add(jObj.getString("PFPrice"));
                    }else if(1 == favPriceType){
                        if(null == favPriceList
                            || favPriceList.size() > i){
                            favPriceList = new JsonArray();
                        }
                        favPriceList.add(jObj.getString("PFPrice1"));
                    }else if(2 == favPriceType){
                        if(null == favPriceList
                            || favPriceList.size() > i){
                            favPriceList = new JsonArray();
                        }
                        favPriceList.add(jObj.getString("PFPrice2"));
                    }else if(3 == favPriceType){
                        if(null == favPriceList
                            || favPriceList.size() > i){
                            favPriceList = new JsonArray();
                        }
                        favPriceList.add(jObj.getString("PFPrice3"));
                    }

                    if(5 == salePriceType){
                        if(null == salePriceList
                            || salePriceList.size() > i){
                            salePriceList = new JsonArray();
                        }

                        salePriceList.add(jObj.getString("SalePrice"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Both labels show entry 0, the first unit in unitList, formatted with MoneyDecimalDigits
        // and followed by unitName.
        if(null != favPriceList
            && favPriceList.size() > 0){
            ((TextView)findViewById(R.id.tv_price_fav)).setText(
                    StringUtil.parseMoneySplitView(favPriceList.get(0).getAsString()
                            , MoneyDecimalDigits) + unitName);

            ((TextView)findViewById(R.id.tv_price_sale)).setText(
                    StringUtil.parseMoneySplitView(salePriceList.get(0).getAsString()
                            , MoneyDecimalDigits) + unitName);

        }
    }

    /**
     * onResume also runs right after onCreate, so prices are computed twice at startup; the second
     * run rebuilds the same lists, and later runs pick up the current static types and lists.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadPrices();
    }

    /**
     * 读取 Intent
     */
    private void readIntentExtras() {
        // Extras that are absent come back as null; unitList then stays null and every
        // isStringNotEmpty check skips the unit parsing.
        productId = getIntent().getStringExtra("ProductId");
        productImage = getIntent().getStringExtra("ProductImage");

        isShareH5 = getIntent().getStringExtra("IsShareH5");
        isShareToOrder = getIntent().getStringExtra("IsShareToOrder");

        // An H5 share is always treated as share-to-order.
        if ("1".equals(isShareH5)) {
            isShareToOrder = "1";
        }

        if (!"1".equals(isShareToOrder)) {
            CommonBusiness commonBusiness = new CommonBusiness(baseAct);
            commonBusiness.savePageLog("MP2160103");
        }

        isShelf = getIntent().getStringExtra("IsShelf");

        unitList = getIntent().getStringExtra("UnitList");
        unitMd5Str = getIntent().getStringExtra("UnitMd5Str");

        // These fields are static and outlive the activity, so each new screen starts from
        // favourite type 0, sale type 5 and empty lists.
        salePriceType = 5;
        favPriceType = 0;
        favPriceList = new JsonArray();
        salePriceList = new JsonArray();
    }

    /**
     * 请求分享二维码
     */
    private void requestShareImage() {
        // Called at startup and after each toggle; every call sends a new request built from the
        // current flags, and whichever response arrives loads its image into qrView.
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("ProductId", productId);

            requestObj.put("IsShowRecommendProduct", isShowRecommend ? 1 : 0);

            requestObj.put("IsShowShopInfo", isShowShopInfo ? 1 : 0);
            requestObj.put("IsAllowOrderGoods", isAllowOrderGoods ? 1 : 0);

            // If unitList is empty or does not parse, the array stays empty and both price maps
            // are sent empty.
            JSONArray jArray = new JSONArray();
            if(StringUtil.isStringNotEmpty(unitList)){
                try {
                    jArray = new JSONArray(unitList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            requestObj.put("IsShowPrice", isShowPrice ? 1 : 0);
            requestObj.put("UnitMd5", unitMd5Str);//商品规格的md5

            // Keys are "Price_" plus the lower-cased UnitId, and only units with a list entry are
            // included; units [{"UnitId":"AB"}] with list ["12.5"] give {"Price_ab":"12.5"}, sent
            // as a string.
            if(isShowPrice){
                requestObj.put("FavPriceType", favPriceType);

                JSONObject priceObj = new JSONObject();
                for (int i = 0, count = jArray.length(); i < count; i++){
                    JSONObject jObj = jArray.getJSONObject(i);
                    if(i < favPriceList.size()){
                        priceObj.put("Price_" + jObj.getString("UnitId").toLowerCase(), favPriceList.get(i).getAsString());
                    }
                }
                requestObj.put("FavPrice", priceObj.toString());
            }
            requestObj.put("IsShowSalePrice", isShowSalePrice ? 1 : 0);
            // Built like the favourite map, with "SalePrice_" keys and values from salePriceList.
            if(isShowSalePrice){
                requestObj.put("SalePriceType", salePriceType);
                JSONObject priceObj = new JSONObject();
                for (int i = 0, count = jArray.length(); i < count; i++){
                    JSONObject jObj = jArray.getJSONObject(i);
                    if(i < salePriceList.size()){
                        priceObj.put("SalePrice_" + jObj.getString("UnitId").toLowerCase(), salePriceList.get(i).getAsString());
                    }
                }
                requestObj.put("SalePrice", priceObj.toString());
            }

            // Passed through only when the extra is present.
            if(getIntent().hasExtra("Limit24Hours")){
                requestObj.put("Limit24Hours", getIntent().getStringExtra("Limit24Hours"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Share-to-order picks one of five paths: H5 fetches a short URL first; product type 51
        // calls the same endpoint with or without the app mall; type 1 with a public shop calls it
        // too; anything else adds IsShowShareCode. Outside share-to-order IsShowShareCode is
        // always added.
        if ("1".equals(isShareToOrder)) {
            if ("1".equals(isShareH5)) {
                JSONObject requestObjH5 = new JSONObject();
                try {
                    requestObjH5.put("Type", 1);
                    requestObjH5.put("Id", getIntent().getStringExtra("ProductId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The only request here with an error callback; the H5 product id is read straight
                // from the Intent.
                AsyncRequestUtil.getInstance().request(jobj -> {
                    onShortUrlLoaded(jobj);
                }, jobj -> {
                    onShortUrlError(jobj);
                }, requestObjH5, "User/Product/GetShareShortUrl");
            } else if (51 == BusiUtil.getProductType()
                && UserLoginInfo.getInstances().getIsOpenAppMall()) {
                AsyncRequestUtil.getInstance(this).request ((jobj) -> {
                    onAppMallQrLoaded(jobj);
                }, requestObj, "User/Product/SelectProductMiniProgramImgV2");
            }else if(51 == BusiUtil.getProductType()
                    && !UserLoginInfo.getInstances().getIsOpenAppMall()){
                AsyncRequestUtil.getInstance(this).request((jobj) -> {
                    onMiniProgramQrLoaded(jobj);
                }, requestObj, "User/Product/SelectProductMiniProgramImgV2");
            }else if (1 == BusiUtil.getProductType()
                && UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                AsyncRequestUtil.getInstance(this).request(jobj -> {
                    onPublicShopQrLoaded(jobj);
                }, requestObj, "User/Product/SelectProductMiniProgramImgV2");
            } else {
                try {
                    requestObj.put("IsShowShareCode", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AsyncRequestUtil.getInstance(this).request((jobj) -> {
                    onShareCodeQrLoaded(jobj);
                }, requestObj, "User/Product/SelectProductMiniProgramImgV2");
            }
        } else {
            try {
                requestObj.put("IsShowShareCode", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AsyncRequestUtil.getInstance(this).request((jobj) -> {
                onDefaultQrLoaded(jobj);
            }, requestObj, "User/Product/SelectProductMiniProgramImgV2");
        }
    }

    /**
     * Does nothing, so a failed short-URL request leaves qrView unchanged.
     */
    private static void onShortUrlError(JSONObject jobj) throws JSONException {

    }

    /**
     * Second step of the H5 path: the short URL is turned into a QR image by another request.
     */
    private void onShortUrlLoaded(JSONObject jobj) throws JSONException {
        String shortUrl = jobj.getJSONObject("Data").getString("ShortUrl");
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("ProductUrl", shortUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance(this).request((jobjInner) -> {
            onProductQrLoaded(jobjInner);
        }, requestObj, "User/Common/GetProductQRCodeImg");
    }

    /**
     * The local variable hides the field, so neither qrCodeImageUrl nor shortKey is set on this
     * path.
     */
    private void onProductQrLoaded(JSONObject jobjInner) throws JSONException {
        String qrCodeImageUrl = jobjInner.getJSONObject("Data").getString("QRCodeImageUrl");
        AsyncImageLoader.loadImageByPicasso(qrView, qrCodeImageUrl, null, ShareProduct9ImagesToWeCommentActivity.this);
    }

    /**
     * This and the next four handlers are identical: store the QR URL and ShortKey from Data, then
     * load the image into qrView.
     */
    private void onAppMallQrLoaded(JSONObject jobj) throws JSONException {
        qrCodeImageUrl = jobj.getJSONObject("Data").getString("QRCodeImageUrl");
        shortKey = jobj.getJSONObject("Data").getString("ShortKey");
        AsyncImageLoader.loadImageByPicasso(qrView, qrCodeImageUrl, null, ShareProduct9ImagesToWeCommentActivity.this);
    }

    private void onMiniProgramQrLoaded(JSONObject jobj) throws JSONException {
        qrCodeImageUrl = jobj.getJSONObject("Data").getString("QRCodeImageUrl");
        shortKey = jobj.getJSONObject("Data").getString("ShortKey");
        AsyncImageLoader.loadImageByPicasso(qrView, qrCodeImageUrl, null, ShareProduct9ImagesToWeCommentActivity.this);
    }

    private void onPublicShopQrLoaded(JSONObject jobj) throws JSONException {
        qrCodeImageUrl = jobj.getJSONObject("Data").getString("QRCodeImageUrl");
        shortKey = jobj.getJSONObject("Data").getString("ShortKey");
        AsyncImageLoader.loadImageByPicasso(qrView, qrCodeImageUrl, null, ShareProduct9ImagesToWeCommentActivity.this);
    }

    private void onShareCodeQrLoaded(JSONObject jobj) throws JSONException {
        qrCodeImageUrl = jobj.getJSONObject("Data").getString("QRCodeImageUrl");
        shortKey = jobj.getJSONObject("Data").getString("ShortKey");
        AsyncImageLoader.loadImageByPicasso(qrView, qrCodeImageUrl, null, ShareProduct9ImagesToWeCommentActivity.this);
    }

    /**
     * Handler for the request made outside share-to-order mode.
     */
    private void onDefaultQrLoaded(JSONObject jobj) throws JSONException {
        qrCodeImageUrl = jobj.getJSONObject("Data").getString("QRCodeImageUrl");
        shortKey = jobj.getJSONObject("Data").getString("ShortKey");
        AsyncImageLoader.loadImageByPicasso(qrView, qrCodeImageUrl, null, ShareProduct9ImagesToWeCommentActivity.this);
    }

    /**
     * 设置标题栏
     */
    private void setTitleBar() {
        // Only the title text is set on the bar.
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("朋友圈九宫格拼图");
    }


    /**
     * 截图
     */
    private void captureAndShare() {
        // Both checks return before any view changes, so the screen is left as it was.
        if(!AndroidUtil.isCanLoadWebPicture()){
            showToastMessage("您开启了仅在WiFi下加载图片，无法推广");
            return;
        }

        if(!ShareUtil.isWXAvailable(this)){
            showToastMessage("微信版本过低或者没有安装，需要升级或安装微信才能使用！");
            return;
        }

        // The well view is hidden before the capture so it is left out of the bitmap, and shown
        // again afterwards; the capture and slicing run in between on the UI thread.
        findViewById(R.id.well).setVisibility(View.GONE);

        Bitmap bitmap = BitmapUtil.getBitmapFromView(findViewById(R.id.fl_image));

        shareToAlbum(bitmap);

        findViewById(R.id.well).setVisibility(View.VISIBLE);
    }

    /**
     * Only the recommend and shop-info states are restored from preferences (defaults true and
     * false); order, price and sale-price start from their field defaults each time. The price
     * toggles listen on their image views, the others on the enclosing row.
     */
    private void initCheckBoxes(){
        final ImageView iv_check_1 = (ImageView)findViewById(R.id.iv_check_1);
        findViewById(R.id.ll_check_1).setOnClickListener(v -> toggleRecommend(iv_check_1, v));

        final ImageView iv_check_2 = (ImageView)findViewById(R.id.iv_check_2);
        findViewById(R.id.ll_check_2).setOnClickListener(v -> toggleShopInfo(iv_check_2, v));


        final ImageView iv_check_3 = (ImageView)findViewById(R.id.iv_check_3);
        findViewById(R.id.ll_check_3).setOnClickListener(v -> toggleOrderGoods(iv_check_3, v));


        isShowRecommend = BusiUtil.getSharedPreferencesValue(this, productSettingKey, true);
        if (isShowRecommend) {
            iv_check_1.setImageResource(R.drawable.blue_check);
        } else {
            iv_check_1.setImageResource(R.drawable.class_uncheck);
        }

        isShowShopInfo = BusiUtil.getSharedPreferencesValue(this, shopSettingKey, false);
        if (isShowShopInfo) {
            iv_check_2.setImageResource(R.drawable.blue_check);
        } else {
            iv_check_2.setImageResource(R.drawable.class_uncheck);
        }

        final ImageView iv_check_4 = (ImageView)findViewById(R.id.iv_check_4);
        findViewById(R.id.iv_check_4).setOnClickListener(v -> togglePrice(iv_check_4, v));

        final ImageView iv_check_5 = (ImageView)findViewById(R.id.iv_check_5);
        findViewById(R.id.iv_check_5).setOnClickListener(v -> toggleSalePrice(iv_check_5, v));
    }

    /**
     * Each toggle sets the image for the new state, flips the flag and requests a new QR image;
     * this one also saves the flag under productSettingKey.
     */
    private void toggleRecommend(ImageView iv_check_1, View v){
        if (isShowRecommend) {
            iv_check_1.setImageResource(R.drawable.class_uncheck);
        } else {
            iv_check_1.setImageResource(R.drawable.blue_check);
        }
        isShowRecommend = !isShowRecommend;
        BusiUtil.setSharedPreferencesValue(this, productSettingKey, isShowRecommend);
        requestShareImage();
    }

    /**
     * Saved under shopSettingKey so the choice carries over to the next visit.
     */
    private void toggleShopInfo(ImageView iv_check_2, View v){
        if (isShowShopInfo) {
            iv_check_2.setImageResource(R.drawable.class_uncheck);
        } else {
            iv_check_2.setImageResource(R.drawable.blue_check);
        }
        isShowShopInfo = !isShowShopInfo;
        BusiUtil.setSharedPreferencesValue(this, shopSettingKey, isShowShopInfo);
        requestShareImage();
    }
    /**
     * Not saved, so it resets to false on every visit.
     */
    private void toggleOrderGoods(ImageView iv_check_3, View v){
        if (isAllowOrderGoods) {
            iv_check_3.setImageResource(R.drawable.class_uncheck);
        } else {
            iv_check_3.setImageResource(R.drawable.blue_check);
        }
        isAllowOrderGoods = !isAllowOrderGoods;
        requestShareImage();
    }

    /**
     * Only affects the request: the favourite price map is added or dropped on the next QR
     * request.
     */
    private void togglePrice(ImageView iv_check, View v){
        if (isShowPrice) {
            iv_check.setImageResource(R.drawable.class_uncheck);
        } else {
            iv_check.setImageResource(R.drawable.blue_check);
        }
        isShowPrice = !isShowPrice;
        requestShareImage();
    }

    /**
     * Only affects the request: the sale price map is added or dropped on the next QR request.
     */
    private void toggleSalePrice(ImageView iv_check, View v){
        if (isShowSalePrice) {
            iv_check.setImageResource(R.drawable.class_uncheck);
        } else {
            iv_check.setImageResource(R.drawable.blue_check);
        }
        isShowSalePrice = !isShowSalePrice;
        requestShareImage();
    }

    /**
     * The order row (ll_check_3) is made visible only outside share-to-order mode, when isShelf is
     * "1" and the product type is 51, or 1 with an open, unexpired public shop.
     */
    private void initViewRefs(){

        previewView = (DragOrDoomImageView)findViewById(R.id.ddiv_preview);

        watermarkView = (ImageView) findViewById(R.id.iv_watermark);

        qrView = (ImageView) findViewById(R.id.iv_qr);
        if ("1".equals(isShareToOrder)) {
            findViewById(R.id.ll_more_info).setVisibility(View.GONE);
        } else if ((51 == BusiUtil.getProductType()
                    || (1 == BusiUtil.getProductType()
                    && UserLoginInfo.getInstances().getIsOpenPublicShop()
                    && !UserLoginInfo.getInstances().getPublicShopIsExpire()))
                && "1".equals(isShelf)) {
            findViewById(R.id.ll_check_3).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 读取贴纸列表
     * */
    private void loadStickers(){
        // The request body is empty; the response goes to onStickerInfoLoaded.
        AsyncRequestUtil.getInstance(this).request(jobj -> {
            onStickerInfoLoaded(jobj);
        }, new JSONObject(), "User/Common/GetShareStickerInfo");
    }

    /**
     * The adapter is built on the stickers before their images exist; the bitmaps are filled in
     * afterwards on a background thread.
     */
    private void onStickerInfoLoaded(JSONObject jobj) throws JSONException {
        stickerList = StickerEntity.turnJsonArrayToList(
                jobj.getJSONObject("Data").getJSONArray("Data"));

        setupStickerList();

        loadStickerImagesAsync();
    }

    /**
     * 异步 加载相应贴纸
     * */
    private void loadStickerImagesAsync(){
        // Runs on a separate thread so the image downloads in loadStickerImages stay off the UI
        // thread.
        new Thread(() -> loadStickerImages()).start();
    }

    /**
     * 加载贴纸
     * */
    private void loadStickerImages(){
        //异步加载 贴纸图片
        for(StickerEntity entity : stickerList) {
            // A null bitmap leaves that sticker without an image; a loaded one is first stored as
            // is and then replaced by an overlay sized to previewView and placed by the sticker's
            // direction.
            Bitmap bitmap = AsyncImageLoader.getBitmap(entity.getImageUrl());

            if(null != bitmap){
                //加载相应图片
                entity.setImageBitmap(bitmap);

                entity.setImageBitmap(ImageUtil
                        .putWatermarkToCoverage(previewView.getWidth(), previewView.getHeight(), bitmap
                        , entity.getDirection()));
            }
        }

        //装载商品图片
        int maxWidth = AndroidUtil.getScreenWidth(this);
        Bitmap bitmap = AsyncImageLoader.getBitmap(productImage, maxWidth);

        // The placeholder, the preview and the adapter refresh must happen on the UI thread, so
        // the list the adapter shows changes only there.
        runOnUiThread(() -> {
            //无贴纸
            stickerList.add(0, new StickerEntity(null));
            // After the placeholder is inserted, index 0 means no sticker and the fetched stickers
            // start at 1, as onStickerSelected expects.
            showPreviewImage(bitmap);
        });
    }

    /**
     * 显示待转发图片
     * */
    private void showPreviewImage(Bitmap bitmap){
        // Runs on the UI thread, so the sticker strip becomes visible only once the sticker and
        // product images have been loaded.
        previewView.setImage(bitmap);
        stickerAdapter.notifyDataSetChanged();
        findViewById(R.id.ll_stickers).setVisibility(View.VISIBLE);
    }

    /**
     * 设置贴纸列表
     * */
    private void setupStickerList(){
        // Stickers scroll horizontally in one row.
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rv_stickers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets stickerList and starts with position 1 selected and shown in
        // watermarkView; after the placeholder is inserted at index 0, position 1 holds the first
        // fetched sticker.
        stickerAdapter = new OrderStickerListAdapter(stickerList, this, productImage);

        //初始水印
        stickerAdapter.setSelectedPosition(1, watermarkView);

        stickerAdapter.setOnItemClickListener((v, pos) -> {
            onStickerSelected(v, pos);
        });
        recyclerView.setAdapter(stickerAdapter);
    }

    /**
     * 选择贴纸
     * */
    private void onStickerSelected(View view, int position){
        // Position 0 is the placeholder and hides the overlay; any other position shows that
        // sticker's bitmap, which may still be the unmodified image or null if its load failed.
        if(0 == position){//无贴纸
            watermarkView.setVisibility(View.GONE);
        }else{
            watermarkView.setVisibility(View.VISIBLE);
            watermarkView.setImageBitmap(stickerList.get(position).getImageBitmap());
        }
    }

    /**
     * 将图片切成九宫格并保存，然后上报分享记录
     *
     * @param bitmap
     */
    private void shareToAlbum(Bitmap bitmap) {
        // Tiles are added from bottom-right to top-left, and the saver receives them in that
        // order.
        List<Bitmap> tmpBitmaps = new ArrayList<>();
        tmpBitmaps.add(BitmapUtil.getBitmapBottomRight(bitmap));
        tmpBitmaps.add(BitmapUtil.getBitmapBottom(bitmap));
        tmpBitmaps.add(BitmapUtil.getBitmapBottomLeft(bitmap));

        tmpBitmaps.add(BitmapUtil.getBitmapCenterRight(bitmap));
        tmpBitmaps.add(BitmapUtil.getBitmapCenter(bitmap));
        tmpBitmaps.add(BitmapUtil.getBitmapCenterLeft(bitmap));

        tmpBitmaps.add(BitmapUtil.getBitmapTopRight(bitmap));
        tmpBitmaps.add(BitmapUtil.getBitmapTop(bitmap));
        tmpBitmaps.add(BitmapUtil.getBitmapTopLeft(bitmap));

        WeChatAlbumSaver wcSaver = new WeChatAlbumSaver(this, tmpBitmaps, true);
        wcSaver.setTitle("已将图片保存至相册，打开微信点击朋友圈选择相册（文件夹名称QSM），按顺序分享即可。");
        wcSaver.showSaveProgress();
        wcSaver.startSaving();

        // The share record is sent right after saving starts, without waiting for it to finish;
        // shortKey may still be null here.
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("BusiType", 2001);
            requestObj.put("FBType", 7);
            requestObj.put("BusiId", productId);
            requestObj.put("ShortKey", shortKey);
            requestObj.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance(this).request(jobj -> {
            onFeedbackSuccess(jobj);
        }, jobj -> {
            onFeedbackError(jobj);
        }, requestObj, "User/MiniProgramShare/AddFeedBack");
    }

    /**
     * Both feedback callbacks are empty, so the result of the share record is not shown or acted
     * on.
     */
    private static void onFeedbackError(JSONObject jobj) throws JSONException {

    }

    private static void onFeedbackSuccess(JSONObject jobj) throws JSONException {

    }
}
