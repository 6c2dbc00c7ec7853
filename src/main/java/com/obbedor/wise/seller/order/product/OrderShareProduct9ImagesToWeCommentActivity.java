/*
 * Builds a promotional caption and image for one product, then hands nine pieces of the rendered
 * image to a messaging app's timeline-share screen, along with the caption text. Intent extras
 * supply the product text and the main image URL. One request fetches the short link and the QR
 * code image, and another fetches stickers whose bitmaps are downloaded on a background thread
 * before the sticker strip is shown. The caption EditText is shared state: the link and QR toggles
 * rewrite it by string replacement, and linkEnabled and qrEnabled record what it currently
 * contains.
 */
package com.obbedor.wise.seller.order.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BitmapUtil;
import com.obbedor.app.core.common.ImageUtil;
import com.obbedor.app.core.common.ShareUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.DragOrDoomImageView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.order.product.adapter.OrderStickerListAdapter;
import com.obbedor.wise.seller.order.product.entity.StickerEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderShareProduct9ImagesToWeCommentActivity extends BaseActivity {
    
    private String productName;
    private String productSpecification;
    private String propertyList;
    private String productImageUrl;
    /**
     * Null until the short-link request answers; the toggles splice this exact value into and out
     * of the caption text.
     */
    private String productShortUrl;
    private EditText productInfoEdit;
    private DragOrDoomImageView previewImage;
    private ImageView watermarkImage;
    private ImageView qrImage;
    /**
     * Rebuilt on every share; saveBitmapToFile appends one file Uri per piece, so the Uri order is
     * the order of the nine saves.
     */
    private ArrayList<Uri> shareUris;
    /**
     * Both start true to match the initial caption, which already holds the scan line and a slot
     * for the link; each toggle flips its flag only after editing the text.
     */
    private boolean linkEnabled = true;
    private boolean qrEnabled = true;
    /**
     * Filled from the sticker response; after the bitmaps load, a placeholder with no image is
     * inserted at index 0, so list positions line up with adapter positions.
     */
    private List<StickerEntity> stickerList;
    private OrderStickerListAdapter stickerAdapter;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_product_9_images_to_we_comment);
        init();
    }
    
    private void init() {
        // loadProductData only reads extras and sends the link request, so the caption built next
        // starts without the short link; the response appends it later.
        loadProductData();
        initTitleBar();
        initProductInfo();
        initClickListeners();
        findViews();
        loadStickers();
    }
    
    private void loadProductData() {
        productName = getIntent().getStringExtra("ProductName");
        productSpecification = getIntent().getStringExtra("ProductSpecification");
        propertyList = getIntent().getStringExtra("PropertyList");
        productImageUrl = getIntent().getStringExtra("ProductImageUrl");
        JSONObject reqParams = new JSONObject();
        try {
            // A JSONException here is only printed, and the request is still sent with whatever
            // the object holds.
            reqParams.put("ProductUrl", getIntent().getStringExtra("ProductUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response supplies Data.ProductShortUrl and Data.QRCodeImageUrl. The link is appended
        // straight onto the caption, which initProductInfo leaves ending in a newline after the
        // scan line, so '…\n扫码进店看货\n' gains the link on that last line.
        AsyncRequestUtil.getInstance(this)
                .request(
                        reqObj -> {
                            productShortUrl = reqObj.getJSONObject("Data").getString("ProductShortUrl");
                            if (productInfoEdit != null) {
                                productInfoEdit.setText(String.format("%s%s", productInfoEdit.getText().toString(), productShortUrl));
                            }
                            String qrImageUrl = reqObj.getJSONObject("Data").getString("QRCodeImageUrl");
                            AsyncImageLoader.loadImageByPicasso(qrImage, qrImageUrl, null, this);
                        }
                        , reqParams, APPUrl.URL_GetProductQRCodeImg);
    }
    
    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("推广主图（九宫切图）");
        titleBar.setBtnRightFive("推广", new NineImagesShareClickListener(this), "推广");
    }
    
    /**
     * 将预览图切成九张分享到朋友圈
     */
    final void shareWithWeChat(View view) {

        // Returns with a toast when ShareUtil reports the app unavailable, before any file is
        // written.
        if (!ShareUtil.isWXAvailable(this)) {
            showToastMessage("微信版本过低或者没有安装，需要升级或安装微信才能使用！");
            return;
        }

        // The well view is hidden only while fl_image is captured, so it is left out of the bitmap
        // and its nine pieces. It is shown again after shareBitmaps has already called
        // startActivity.
        findViewById(R.id.well).setVisibility(View.GONE);
        Bitmap bitmap = BitmapUtil.getBitmapFromView(findViewById(R.id.fl_image));
        shareBitmaps(bitmap);
        findViewById(R.id.well).setVisibility(View.VISIBLE);
    }
    
    /**
     * 初始化商品信息
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initProductInfo() {
        productInfoEdit = (EditText) findViewById(R.id.et_product_info);
        // When the caption overflows its box, the parent is told not to intercept touches, so
        // drags scroll the EditText instead of the page; on ACTION_UP, interception is allowed
        // again. Returning false still lets the EditText handle the event.
        productInfoEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_product_info) {
                    if (isTextScrollable(productInfoEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }

            private boolean isTextScrollable(EditText editText) {
                int scrollY = editText.getScrollY();
                // This is the laid-out text height minus the visible inner height. For example,
                // 600 px of text in a 400 px box with 20 px top and bottom padding gives 600 − 360
                // = 240.
                int scrollRange = editText.getLayout().getHeight()
                        - (editText.getHeight() - editText.getCompoundPaddingTop()
                        - editText.getCompoundPaddingBottom());

                if (scrollRange == 0) {
                    return false;
                }

                // True when scrolled down at all, or not yet at the bottom. A range of zero, or a
                // negative range with scrollY 0 (text shorter than the box), gives false.
                return ((scrollY > 0) || (scrollY < scrollRange - 1));
            }
        });
        // The name comes first, then the specification and the property list, each on its own line
        // only when non-empty, then the scan line and the short link. If the link has not arrived,
        // this ends in a trailing newline, e.g. 'Shoe\nRed\n扫码进店看货\n'.
        String productInfo = this.productName;
        if (StringUtil.isStringNotEmpty(productSpecification)) {
            productInfo = String.format("%s\n%s", productInfo, productSpecification);
        }
        if (StringUtil.isStringNotEmpty(propertyList)) {
            productInfo = String.format("%s\n%s", productInfo, propertyList);
        }

        productInfo = String.format("%s\n扫码进店看货\n%s",productInfo, StringUtil.isStringNotEmpty(productShortUrl) ? productShortUrl : "");
        productInfoEdit.setText(productInfo);
    }
    
    private void initClickListeners() {
        ImageView addLinkImage = (ImageView) findViewById(R.id.iv_add_link);
        View addLinkLayout = findViewById(R.id.ll_add_link);
        NineImagesAddLinkListener addLinkListener = new NineImagesAddLinkListener(this, addLinkImage);
        addLinkLayout.setOnClickListener(addLinkListener);
        ImageView addQrCodeImage = (ImageView) findViewById(R.id.iv_add_qr_code);
        View addQrCodeLayout = findViewById(R.id.ll_add_qr_code);
        // Off hides the QR overlay and removes the scan line. On shows the overlay and rebuilds
        // the ending so that the link follows the scan line. With the link on, 'Name\nurl' loses
        // '\nurl' and becomes 'Name\n扫码进店看货\nurl'.
        addQrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String productInfo = productInfoEdit.getText().toString();
                if (qrEnabled) {
                    // These are the same two drawables toggleLink uses for the off and on states.
                    addQrCodeImage.setImageResource(R.drawable.class_uncheck);
                    qrImage.setVisibility(View.GONE);
                    productInfo = productInfo.replace("\n扫码进店看货", "");
                } else {
                    addQrCodeImage.setImageResource(R.drawable.wxbind_accout);
                    qrImage.setVisibility(View.VISIBLE);
                    if (linkEnabled) {
                        productInfo = productInfo.replace("\n"+productShortUrl, "");
                        productInfo = String.format("%s\n扫码进店看货\n%s",productInfo, productShortUrl);
                    } else {
                        productInfo = productInfo + "\n扫码进店看货";
                    }
                }
                productInfoEdit.setText(productInfo);
                // Flipped last, because the branches above test the old state.
                qrEnabled = !qrEnabled;
            }
        });
    }
    
    /**
     * 切换是否添加短链
     */
    final void toggleLink(ImageView addLinkImage, View addLinkLayout) {
        String productInfo = productInfoEdit.getText().toString();
        if (linkEnabled) {
            addLinkImage.setImageResource(R.drawable.class_uncheck);
            productInfo = productInfo.replace("\n"+productShortUrl, "");
        } else {
            addLinkImage.setImageResource(R.drawable.wxbind_accout);
            productInfo = productInfo + "\n"+productShortUrl;
        }
        productInfoEdit.setText(productInfo);
        linkEnabled = !linkEnabled;
    }
    
    /**
     * 关联控件
     */
    private void findViews() {
        previewImage = (DragOrDoomImageView) findViewById(R.id.ddiv_preview);
        watermarkImage = (ImageView) findViewById(R.id.iv_watermark);
        qrImage = (ImageView) findViewById(R.id.iv_qr);
    }
    
    
    private void loadStickers() {
        // The response's Data.Data array becomes stickerList. The adapter is built on that list
        // before any bitmap loads, and the bitmaps and placeholder appear later through the same
        // list object.
        AsyncRequestUtil.getInstance(this).request(reqObj -> {
            stickerList = StickerEntity.turnJsonArrayToList(reqObj.getJSONObject("Data").getJSONArray("Data"));
            initStickerList();
            loadStickerBitmaps();
        }, new JSONObject(), APPUrl.URL_GetShareStickerInfo);
    }
    
    private void loadStickerBitmaps() {
        // Runs on a plain background thread. Each downloaded sticker is passed through
        // putWatermarkToCoverage at the preview view's current width and height, and the result
        // replaces the stored bitmap. A failed download leaves that sticker's bitmap unset.
        new Thread(() -> {
            for (StickerEntity item : stickerList) {
                Bitmap stickerBitmap = AsyncImageLoader.getBitmap(item.getImageUrl());
                if (stickerBitmap != null) {
                    item.setImageBitmap(stickerBitmap);
                    stickerBitmap = ImageUtil.putWatermarkToCoverage(previewImage.getWidth(), previewImage.getHeight(), stickerBitmap, item.getDirection());
                    item.setImageBitmap(stickerBitmap);
                }
            }
            // The product image is fetched scaled to the screen width and is set on the preview
            // only inside the runOnUiThread block below.
            int width = AndroidUtil.getScreenWidth(this);
            Bitmap product = AsyncImageLoader.getBitmap(productImageUrl, width);
            runOnUiThread(() -> {
                // Index 0 is a placeholder with no image, added only after all downloads finish,
                // on the UI thread where the adapter reads this list. The click listener treats
                // position 0 as "no sticker", and the adapter picks up the insert on
                // notifyDataSetChanged.
                stickerList.add(0, new StickerEntity(null));
                previewImage.setImage(product);
                stickerAdapter.notifyDataSetChanged();
                // The strip is revealed only after the downloads, the placeholder insert and the
                // refresh.
                findViewById(R.id.ll_stickers).setVisibility(View.VISIBLE);
            });
        }).start();
    }
    
    private void initStickerList() {
        RecyclerView stickerRecyclerView = (RecyclerView) findViewById(R.id.rv_stickers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerRecyclerView.setLayoutManager(linearLayoutManager);
        stickerAdapter = new OrderStickerListAdapter(stickerList, this, productImageUrl);
        // Position 0 is the placeholder and hides the watermark overlay. Any other position shows
        // that sticker's processed bitmap, which is null if its download failed.
        stickerAdapter.setOnItemClickListener((itemView, position) -> {
            if (position == 0) {
                watermarkImage.setVisibility(View.GONE);
                return;
            }
            watermarkImage.setVisibility(View.VISIBLE);
            StickerEntity se = stickerList.get(position);
            watermarkImage.setImageBitmap(se.getImageBitmap());
        });
        stickerRecyclerView.setAdapter(stickerAdapter);
    }
    
    private void shareBitmaps(Bitmap bitmap) {
        // The nine pieces are saved as 1 through 9 in the order of these calls, and that order
        // becomes the order of EXTRA_STREAM.
        shareUris = new ArrayList<>();
        saveBitmapToFile(BitmapUtil.getBitmapTopLeft(bitmap), "1");
        saveBitmapToFile(BitmapUtil.getBitmapTop(bitmap), "2");
        saveBitmapToFile(BitmapUtil.getBitmapTopRight(bitmap), "3");
        saveBitmapToFile(BitmapUtil.getBitmapCenterLeft(bitmap), "4");
        saveBitmapToFile(BitmapUtil.getBitmapCenter(bitmap), "5");
        saveBitmapToFile(BitmapUtil.getBitmapCenterRight(bitmap), "6");
        saveBitmapToFile(BitmapUtil.getBitmapBottomLeft(bitmap), "7");
        saveBitmapToFile(BitmapUtil.getBitmapBottom(bitmap), "8");
        saveBitmapToFile(BitmapUtil.getBitmapBottomRight(bitmap), "9");
    
        Intent intent = new Intent();
        // The intent targets the timeline-share activity explicitly and passes the edited caption
        // as the Kdescription extra.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
        intent.putExtra("Kdescription", productInfoEdit.getText().toString());
        startActivity(intent);
    }
    
    private void saveBitmapToFile(Bitmap image, String imgName) {
        File file = null;
        try {
            // Each share reuses the same nine fixed file names under external storage, deleting
            // any earlier file first.
            file = new File("/storage/emulated/0/", imgName + ".jpg");
            if (file.exists())  // 如果文件存在
            {
                file.delete(); // 删除文件
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even after a caught exception, so shareUris still gets one entry per call.
        shareUris.add(Uri.fromFile(file));
    }
    
    public static void launchActivity(Activity activity, String productUrl, String productName, String productSpecification, String propertyList, String productImageUrl) {
        // A null or empty image URL is refused with a toast instead of starting the screen;
        // otherwise the five arguments travel as string extras that loadProductData reads back.
        if (StringUtil.isStringEmpty(productImageUrl)) {
            AndroidUtil.showToast("该商品没有图片，您可以尝试推广链接");
            return;
        }
        Intent intent = new Intent(activity, OrderShareProduct9ImagesToWeCommentActivity.class);
        intent.putExtra("ProductUrl", productUrl);
        intent.putExtra("ProductName", productName);
        intent.putExtra("ProductSpecification",productSpecification);
        intent.putExtra("PropertyList",propertyList);
        intent.putExtra("ProductImageUrl", productImageUrl);
        activity.startActivity(intent);
    }
}
