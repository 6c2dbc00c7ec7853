/*
 * Builds a nine-tile collage of a product image for sharing to WeChat Moments. On start it reads
 * the product id and image from the intent, restores two checkbox choices from shared preferences,
 * fetches sticker overlays and requests a QR code image. The QR endpoint depends on product type
 * and mall status, and each checkbox toggle saves its choice and requests the QR code again.
 * Stickers are scaled to the preview on a worker thread, then the product bitmap and a leading
 * empty sticker entry are applied on the UI thread. Sharing snapshots the framed preview, cuts it
 * into nine bitmaps, saves them through AlbumSaveDialog and posts a feedback record carrying the
 * QR response's short key.
 */
package com.welsavel.qsm.wise.seller.product.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BitmapUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.app.core.views.DragOrDoomImageView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.marketing.share.OrderStickerListAdapter;
import com.welsavel.qsm.wise.seller.order.product.entity.StickerEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品九宫格拼图分享
 *
 */
public class ShareProduct9ImagesToWeCommentActivity extends BaseActivity {
    private ImageView qrImage;
    private ImageView watermarkImage;
    private List<StickerEntity> stickers;
    private OrderStickerListAdapter stickerAdapter;
    /**
     * Set by onQrCodeLoaded and onMiniProgramQrLoaded; onProductQrLoaded writes only a local
     * variable with the same name.
     */
    private String qrCodeUrl;
    private DragOrDoomImageView previewImage;
    private String productId;
    private String productImageUrl;
    /**
     * The product-URL QR path never sets this value, so the feedback request in
     * buildNineGridAndShare may send null.
     */
    private String shortKey;
    /**
     * Both defaults are overwritten from shared preferences in initCheckBoxes before the first QR
     * request.
     */
    private boolean isShowRecommendProduct = true;
    private boolean isShowShopInfo = false;
    /**
     * Keys are built from the lowercased user id when the activity is constructed, so a logged-in
     * user id must exist by then. Each user therefore keeps separate checkbox choices.
     */
    private String shopSetKey = "ShopSetKey_" + UserLoginInfo.getInstances().getUserId().toLowerCase();
    private String productSetKey = "ProductSetKey_" + UserLoginInfo.getInstances().getUserId().toLowerCase();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_product_9_images_to_we_comment);
        initViews();
    }

    private void initViews() {
        // Order matters here. Intent extras come first because requestQrCode needs productId and
        // setupStickerList needs productImageUrl. initCheckBoxes runs before requestQrCode so the
        // saved flags go into the request. initPreviewViews sets qrImage, previewImage and
        // watermarkImage before the async callbacks write to them.
        readIntentExtras();
        initTitleBar();
        initCheckBoxes();
        initPreviewViews();
        loadStickerInfo();
        findViewById(R.id.btn_share).setOnClickListener(this::onShareClick);
        findViewById(R.id.tv_setting).setOnClickListener(ShareProduct9ImagesToWeCommentActivity::onSettingClick);
        findViewById(R.id.iv_help_icon).setOnClickListener(this::showHelpDialog);
        requestQrCode();
    }

    private void onShareClick(View view) {
        shareCollage();
    }

    private static void onSettingClick(View view) {
        PageUtils.toShopInfoSet();
    }

    private void showHelpDialog(View view) {
        alert("勾选后，分享时会在该商品详情下方添加推荐商品模块，智能展示购买该商品的客户，最有可能购买的其他8个商品。", "友情提示", "知道了", null, true);

    }

    private void readIntentExtras() {
        productId = getIntent().getStringExtra("ProductId");
        productImageUrl = getIntent().getStringExtra("ProductImage");
    }

    /**
     * The two flags are sent as 1 or 0. A JSONException while building the parameters is only
     * logged, and the request is still sent.
     */
    private void requestQrCode() {
        JSONObject parameter = new JSONObject();
        try {
            // 商品ID
            parameter.put("ProductId", productId);

            parameter.put("IsShowRecommendProduct", isShowRecommendProduct ? 1 : 0);
            // 是否展示店铺信息
            parameter.put("IsShowShopInfo", isShowShopInfo ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For product type 51, an open mall uses the mini-program endpoint with the full
        // parameters; otherwise only the intent's ProductUrl is sent. Every other product type
        // uses the mini-program endpoint.
        if (51 == BusiUtil.getProductType()) {
            // 开通商城获取小程序二维码
            if (UserLoginInfo.getInstances().getIsOpenAppMall()) {
                AsyncRequestUtil.getInstance(this).request(this::onQrCodeLoaded,
                        parameter, "User/Product/SelectProductMiniProgramImg");
            } else {
                // This request carries no checkbox flags, so toggling them does not change this QR
                // image.
                JSONObject params = new JSONObject();
                try {
                    params.put("ProductUrl", getIntent().getStringExtra("ProductUrl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AsyncRequestUtil.getInstance(this).request(this::onProductQrLoaded, params, "User/Common/GetProductQRCodeImg");
            }
        } else {
            AsyncRequestUtil.getInstance(this).request(this::onMiniProgramQrLoaded, parameter, "User/Product/SelectProductMiniProgramImg");
        }
    }

    /**
     * Reads Data.QRCodeImageUrl and Data.ShortKey. getString throws if either is missing, and
     * qrImage then stays unchanged.
     */
    private void onQrCodeLoaded(JSONObject map) throws JSONException {
        qrCodeUrl = map.getJSONObject("Data").getString("QRCodeImageUrl");
        shortKey = map.getJSONObject("Data").getString("ShortKey");
        AsyncImageLoader.loadImageByPicasso(qrImage, qrCodeUrl, null, this);
    }

    private void onProductQrLoaded(JSONObject map) throws JSONException {
        String qrCodeUrl = map.getJSONObject("Data").getString("QRCodeImageUrl");
        AsyncImageLoader.loadImageByPicasso(qrImage, qrCodeUrl, null, this);
    }

    private void onMiniProgramQrLoaded(JSONObject map) throws JSONException {
        qrCodeUrl = map.getJSONObject("Data").getString("QRCodeImageUrl");
        shortKey = map.getJSONObject("Data").getString("ShortKey");
        AsyncImageLoader.loadImageByPicasso(qrImage, qrCodeUrl, null, this);
    }

    private void initTitleBar() {
        ((TitleBarView) findViewById(R.id.titleBar)).setTitle("朋友圈九宫格拼图");
    }

    private void shareCollage() {
        // Checks run in order: picture loading first, then WeChat availability. Either failure
        // shows a toast and shares nothing.
        if (!AndroidUtil.isCanLoadWebPicture()) {
            showToastMessage("您开启了仅在WiFi下加载图片，无法推广");
            return;
        }

        // 判断微信是否可用
        if (!ShareUtil.isWXAvailable(this)) {
            showToastMessage("微信版本过低或者没有安装，需要升级或安装微信才能使用！");
            return;
        }

        // The view with id well is hidden while fl_image is captured, so it is left out of the
        // snapshot. It is shown again afterwards.
        findViewById(R.id.well).setVisibility(View.GONE);
        Bitmap bitmap = BitmapUtil.getBitmapFromView(findViewById(R.id.fl_image));
        buildNineGridAndShare(bitmap);
        findViewById(R.id.well).setVisibility(View.VISIBLE);
    }

    private void initCheckBoxes() {
        ImageView ivCheckOne = (ImageView) findViewById(R.id.iv_check_1);
        findViewById(R.id.ll_check_1).setOnClickListener(v -> toggleRecommend(ivCheckOne, v));
        ImageView ivCheckTwo = (ImageView) findViewById(R.id.iv_check_2);
        findViewById(R.id.ll_check_2).setOnClickListener(v -> toggleShopInfo(ivCheckTwo, v));

        // When nothing is stored, the recommend box starts checked (true) and the shop-info box
        // unchecked (false).
        isShowRecommendProduct = BusiUtil.getSharedPreferencesValue(this, productSetKey, true);
        if (isShowRecommendProduct) {
            ivCheckOne.setImageResource(R.drawable.blue_check);
        } else {
            ivCheckOne.setImageResource(R.drawable.class_uncheck);
        }

        isShowShopInfo = BusiUtil.getSharedPreferencesValue(this, shopSetKey, false);
        if (isShowShopInfo) {
            ivCheckTwo.setImageResource(R.drawable.blue_check);
        } else {
            ivCheckTwo.setImageResource(R.drawable.class_uncheck);
        }
    }

    private void toggleRecommend(ImageView ivCheckOne, View view) {
        // The icon is chosen from the old value before the flag flips. The new value is then saved
        // and sent in a fresh QR request, because both flags are request parameters.
        if (isShowRecommendProduct) {
            ivCheckOne.setImageResource(R.drawable.class_uncheck);
        } else {
            ivCheckOne.setImageResource(R.drawable.blue_check);
        }

        isShowRecommendProduct = !isShowRecommendProduct;
        BusiUtil.setSharedPreferencesValue(this, productSetKey, isShowRecommendProduct);
        requestQrCode();
    }

    private void toggleShopInfo(ImageView ivCheckTwo, View view) {
        if (isShowShopInfo) {
            ivCheckTwo.setImageResource(R.drawable.class_uncheck);
        } else {
            ivCheckTwo.setImageResource(R.drawable.blue_check);
        }

        isShowShopInfo = !isShowShopInfo;
        BusiUtil.setSharedPreferencesValue(this, shopSetKey, isShowShopInfo);
        requestQrCode();
    }

    private void initPreviewViews() {
        previewImage = (DragOrDoomImageView) findViewById(R.id.ddiv_preview);
        watermarkImage = (ImageView) findViewById(R.id.iv_watermark);
        qrImage = (ImageView) findViewById(R.id.iv_qr);
        // Product type 51 hides the extra-info section, matching the separate QR path used for
        // that type.
        if (51 == BusiUtil.getProductType()) {
            findViewById(R.id.ll_more_info).setVisibility(View.GONE);
        }
    }

    private void loadStickerInfo() {
        AsyncRequestUtil.getInstance(this).request(this::onStickerInfoLoaded, new JSONObject(), "User/Common/GetShareStickerInfo");
    }

    private void onStickerInfoLoaded(JSONObject jsonObject) throws JSONException {
        // Stickers sit in a nested Data.Data array. The adapter is created before processStickers,
        // because showPreview later calls notifyDataSetChanged on it.
        stickers = StickerEntity.turnJsonArrayToList(jsonObject.getJSONObject("Data").getJSONArray("Data"));
        setupStickerList();
        processStickers();
    }

    private void processStickers() {
        // applyWatermarks runs on a separate thread, and its UI work is posted back through
        // runOnUiThread.
        new Thread(this::applyWatermarks).start();
    }


    private void applyWatermarks() {
        for (StickerEntity sticker : stickers) {
            // A sticker whose bitmap fails to load keeps its entry with no image. Otherwise the
            // raw bitmap is replaced by a watermark sized to the preview's width and height,
            // placed by the sticker's direction.
            Bitmap bitmap = AsyncImageLoader.getBitmap(sticker.getImageUrl());
            if (bitmap != null) {
                sticker.setImageBitmap(bitmap);
                sticker.setImageBitmap(ImageUtil.putWatermarkToCoverage(
                        previewImage.getWidth(),
                        previewImage.getHeight(),
                        bitmap, sticker.getDirection()));
            }
        }

        // An entry with null is put at position 0 on the UI thread. onStickerSelected treats
        // position 0 as "no sticker" and hides the watermark.
        int screenWidth = AndroidUtil.getScreenWidth(this);
        // The product image is fetched at screen width on this worker thread, then passed to
        // showPreview on the UI thread.
        Bitmap bitmap = AsyncImageLoader.getBitmap(productImageUrl, screenWidth);
        runOnUiThread(() -> {
            stickers.add(0, new StickerEntity(null));
            showPreview(bitmap);
        });
    }

    private void showPreview(Bitmap bitmap) {
        previewImage.setImage(bitmap);
        stickerAdapter.notifyDataSetChanged();
        findViewById(R.id.ll_stickers).setVisibility(View.VISIBLE);
    }

    private void setupStickerList() {
        RecyclerView rvStickers = (RecyclerView) findViewById(R.id.rv_stickers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvStickers.setLayoutManager(linearLayoutManager);
        stickerAdapter = new OrderStickerListAdapter(stickers, this, productImageUrl);
        // Position 1 is chosen before the empty entry exists. Once that entry is inserted at index
        // 0, index 1 points at the first sticker from the server.
        stickerAdapter.setSelectedPosition(1, watermarkImage);
        stickerAdapter.setOnItemClickListener(this::onStickerSelected);
        rvStickers.setAdapter(stickerAdapter);
    }

    /**
     * position indexes stickers including the empty entry, so position k shows the (k-1)th fetched
     * sticker.
     */
    private void onStickerSelected(View view, int position) {
        if (position == 0) {
            watermarkImage.setVisibility(View.GONE);
        } else {
            watermarkImage.setVisibility(View.VISIBLE);
            watermarkImage.setImageBitmap(stickers.get(position).getImageBitmap());
        }
    }

    private void buildNineGridAndShare(final Bitmap bitmap) {
        List<Bitmap> bitmaps = new ArrayList<>();
        // Tiles are added from bottom-right to top-left, the reverse of reading order, and passed
        // to AlbumSaveDialog in that order.
        bitmaps.add(BitmapUtil.getBitmapBottomRight(bitmap));
        bitmaps.add(BitmapUtil.getBitmapBottom(bitmap));
        bitmaps.add(BitmapUtil.getBitmapBottomLeft(bitmap));
        bitmaps.add(BitmapUtil.getBitmapCenterRight(bitmap));
        bitmaps.add(BitmapUtil.getBitmapCenter(bitmap));
        bitmaps.add(BitmapUtil.getBitmapCenterLeft(bitmap));
        bitmaps.add(BitmapUtil.getBitmapTopRight(bitmap));
        bitmaps.add(BitmapUtil.getBitmapTop(bitmap));
        bitmaps.add(BitmapUtil.getBitmapTopLeft(bitmap));

        AlbumSaveDialog dialog = new AlbumSaveDialog(this, bitmaps, true);
        dialog.setHintMessage("已将图片保存至相册，打开微信点击朋友圈选择相册（文件夹名称Demo），按顺序分享即可。");
        dialog.show();
        // The dialog is shown before save is called, so its hint is visible while the nine images
        // are written.
        dialog.save();

        JSONObject parameter = new JSONObject();
        try {
            parameter.put("BusiType", 2001);
            parameter.put("FBType", 7);
            parameter.put("BusiId", productId);
            // shortKey comes from the last QR response that carried one.
            parameter.put("ShortKey", shortKey);
            parameter.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both callbacks are empty, so the feedback result never changes the screen.
        AsyncRequestUtil.getInstance(this).request(ShareProduct9ImagesToWeCommentActivity::onFeedbackSuccess,
                ShareProduct9ImagesToWeCommentActivity::onFeedbackError, parameter,
                "User/MiniProgramShare/AddFeedBack");
    }

    private static void onFeedbackError(JSONObject jsonObject) throws JSONException {
    }

    private static void onFeedbackSuccess(JSONObject jsonObject) throws JSONException {
    }

}
