/*
 * Builds a shareable product image. The activity reads product details from the launch intent,
 * requests a short link and a QR code image, then requests a sticker list and composes each
 * sticker onto the product photo on a background thread. The composites are stored back on the
 * StickerEntity objects in stickerList. That list also backs the horizontal adapter, and the plain
 * photo is inserted at index 0 once composing ends. On share, the selected composite is optionally
 * stacked over a white info panel, written to external storage, registered with MediaStore and
 * sent to an external timeline-share activity with the edited caption; two toggles keep
 * linkVisible and infoPanelEnabled in step with the caption text.
 */
package com.welsavel.qsm.wise.seller.marketing.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.common.ProductUtils;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.security.MD5;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.order.product.entity.StickerEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderShareProductWithWatermarkToWeCommentActivity extends BaseActivity {

    private EditText productInfoEdit;
    /**
     * Filled by onStickersResponse and passed by reference to the adapter, so the bitmaps set on
     * entries and the preview inserted at index 0 show in the list after notifyDataSetChanged.
     */
    private List<StickerEntity> stickerList;
    private ImageView previewImage;
    private OrderStickersListAdapter stickersAdapter;
    /**
     * Mirrors the link toggle: true means the caption carries a "\n" + productShortUrl fragment
     * that toggleLink can strip again.
     */
    private boolean linkVisible = true;
    /**
     * When true, onShareClicked stacks the createShareBitmap panel under the sticker image and the
     * caption carries the prompt line; the QR toggle flips it.
     */
    private boolean infoPanelEnabled = true;
    private String productName;
    private String productSpecification;
    private String propertyList;
    private String productImageUrl;
    private String productShortUrl;
    /**
     * Written by a worker thread after the QR response and null until that download finishes;
     * addSloganWatermark leaves the QR code out while it is null.
     */
    private Bitmap qrCodeBitmap;
    private String qrCodeImageUrl;

    /**
     * Refuses to start without a product image URL, because every sticker composite is drawn onto
     * that image; the other extras may be null and are read back under the same keys in
     * requestProductQrCode.
     */
    public static void launchActivity(Activity activity, String ProductUrl, String ProductName, String ProductSpecification, String PropertyList, String ProductImageUrl) {
        if (StringUtil.isStringEmpty(ProductImageUrl)) {
            AndroidUtil.showToast("该商品没有图片，您可以尝试推广链接");
            return;
        }

        Intent intent = new Intent(activity, OrderShareProductWithWatermarkToWeCommentActivity.class);

        intent.putExtra("ProductUrl", ProductUrl);
        intent.putExtra("ProductName", ProductName);
        intent.putExtra("ProductSpecification", ProductSpecification);
        intent.putExtra("PropertyList", PropertyList);
        intent.putExtra("ProductImageUrl", ProductImageUrl);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_product_to_we_comment);

        initViews();
    }

    /**
     * requestProductQrCode must run first because it copies the intent extras into the fields that
     * initProductInfoEdit uses to build the caption; both network requests answer later through
     * their callbacks.
     */
    private void initViews() {
        requestProductQrCode();
        initTitleBar();
        initProductInfoEdit();
        initLinkButtons();
        initPreview();
        requestStickers();
    }

    private void requestProductQrCode() {
        productName = getIntent().getStringExtra("ProductName");
        productSpecification = getIntent().getStringExtra("ProductSpecification");
        propertyList = getIntent().getStringExtra("PropertyList");
        productImageUrl = getIntent().getStringExtra("ProductImageUrl");

        // A JSONException from put is only logged, and the request is sent with whatever params
        // holds.
        JSONObject params = new JSONObject();
        try {
            params.put("ProductUrl", getIntent().getStringExtra("ProductUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance(OrderShareProductWithWatermarkToWeCommentActivity.this).request((JSONObject response) -> onQrCodeResponse(response), params, "User/Common/GetProductQRCodeImg");
    }

    /**
     * Appends the short URL to whatever the caption holds. If initProductInfoEdit ran before this
     * response, productShortUrl was null there and the caption's last line was left empty, so this
     * fills it. The QR image is fetched on a new thread, and qrCodeBitmap is usable only once that
     * thread finishes.
     */
    private void onQrCodeResponse(JSONObject response) throws JSONException {
        productShortUrl = response.getJSONObject("Data").getString("ProductShortUrl");
        qrCodeImageUrl = response.getJSONObject("Data").getString("QRCodeImageUrl");

        if (productInfoEdit != null) {
            productInfoEdit.setText(String.format("%s%s", productInfoEdit.getText().toString(), productShortUrl));
        }

        new Thread(() -> loadQrCodeBitmap()).start();
    }

    private void loadQrCodeBitmap() {
        qrCodeBitmap = AsyncImageLoader.getBitmap(qrCodeImageUrl);
    }

    private void initTitleBar() {
        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("推广主图");
        titleBar.setBtnRightFive("推广", (View view) -> onShareClicked(view), "推广");
    }

    /**
     * Checks that web images may load and that the share app is available, then shares the bitmap
     * at the adapter's selected position.
     */
    private void onShareClicked(View view) {
        if (!AndroidUtil.isCanLoadWebPicture()) {
            showToastMessage("您开启了仅在WiFi下加载图片，无法推广");
            return;
        }

        if (!ShareUtil.isWXAvailable(this)) {
            showToastMessage("微信版本过低或者没有安装，需要升级或安装微信才能使用！");
            return;
        }

        // The bitmap stays null until composeStickerImages has set it, and the selected index is
        // checked against the list size, so either case gives the still-generating toast instead
        // of a share.
        Bitmap selectedBitmap = stickersAdapter == null || stickersAdapter.getSelectedPosition() >= stickerList.size()
                ? null : stickerList.get(stickersAdapter.getSelectedPosition()).getImageBitmap();
        if (selectedBitmap == null) {
            showToastMessage("图片正在生成，请稍后再试");
            return;
        }

        // With the panel enabled, the sticker composite goes on top and the white info panel below
        // it; otherwise the composite is shared alone.
        shareToTimeline(infoPanelEnabled ? ImageUtil.compositeTwoBitmapUpAndDown(
                stickerList.get(stickersAdapter.getSelectedPosition()).getImageBitmap(),
                createShareBitmap(), false)
                : stickerList.get(stickersAdapter.getSelectedPosition()).getImageBitmap());
    }

    /**
     * Writes the image to the root of external storage and sends it by content URI. The file name
     * is the MD5 of the product image URL, so repeated shares of one product replace the same file
     * and can reuse its MediaStore row.
     */
    private void shareToTimeline(Bitmap bitmap) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");

        File file = null;
        try {
            String sdcardString = Environment.getExternalStorageDirectory().getPath();
            file = new File(sdcardString, MD5.md5(productImageUrl) + ".jpg");
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream stream = new FileOutputStream(file);
            try {
                // PNG ignores the quality value 90. The finally block closes the stream even if
                // compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                stream.flush();
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToastMessage("图片保存失败，无法推广");
            return;
        }

        // The current caption, including any user edits, travels with the image as the
        // Kdescription extra.
        intent.putExtra("Kdescription", productInfoEdit.getText().toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(Intent.EXTRA_STREAM, getImageContentUri(baseContext, file));

        startActivity(intent);
    }

    /**
     * 通过文件创建Uri
     */
    public Uri getImageContentUri(Context context, File imageFile) {

        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            }
            cursor.close();
        }

        // With no match or no cursor, a new row pointing at the file is inserted, and the
        // resolver's returned URI is used; it can be null if the insert fails.
        if (uri == null) {

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return uri;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initProductInfoEdit() {
        productInfoEdit = findViewById(R.id.et_product_info);
        // Lets the EditText scroll inside a scrolling parent. While its text overflows, the parent
        // is told not to intercept touches until ACTION_UP. Returning false keeps the EditText's
        // own touch handling.
        productInfoEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.et_product_info) {
                    if (isTextScrollable(productInfoEdit)) {
                        // 屏蔽父类 View 触摸事件
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        // 在离开 view 时，显示父类事件
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }

            /**
             * 判断文字是否多到可以滑动（超出一屏）
             */
            private boolean isTextScrollable(EditText editText) {
                int viewHeight = editText.getScrollY();
                // lastHeight is the scrollable distance: layout height minus the inner visible
                // height. Example: a 600px layout in a 440px view with 20px top and bottom padding
                // gives 600 - 400 = 200; at scrollY 0, 0 < 199 holds, so the text counts as
                // scrollable.
                int lastHeight = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());

                if (lastHeight != 0 && (viewHeight > 0 || viewHeight < lastHeight - 1)) {
                    return true;
                }

                return false;
            }
        });

        // The caption is the name, then the optional specification and property lines, then the
        // prompt line and the short URL; the toggles below depend on these exact newline-prefixed
        // fragments.
        String productInfo = productName;

        if (StringUtil.isStringNotEmpty(productSpecification)) {
            productInfo = productInfo + "\n" + productSpecification;
        }

        if (StringUtil.isStringNotEmpty(propertyList)) {
            productInfo = productInfo + "\n" + propertyList;
        }

        productInfo = String.format("%s\n扫码进店看货\n%s", productInfo, StringUtil.isStringNotEmpty(productShortUrl) ? productShortUrl : "");
        productInfoEdit.setText(productInfo);
    }

    /**
     * Both toggles rewrite the caption with String.replace on fragments this class wrote; if the
     * user has edited a fragment away, the replace matches nothing and only the icon and flag
     * change.
     */
    private void initLinkButtons() {
        ImageView addLinkView = findViewById(R.id.iv_add_link);
        findViewById(R.id.ll_add_link).setOnClickListener((View view) -> {
            toggleLink(addLinkView, view);
        });

        ImageView addQrCodeView = findViewById(R.id.iv_add_qr_code);
        findViewById(R.id.ll_add_qr_code).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String productInfo = productInfoEdit.getText().toString();

                // Turning the panel off removes the prompt line, and turning it on re-adds it
                // through buildInfoText; the flag flips only after the new text is set.
                if (infoPanelEnabled) {
                    addQrCodeView.setImageResource(R.drawable.class_uncheck);
                    productInfo = productInfo.replace("\n扫码进店看货", "");
                } else {
                    addQrCodeView.setImageResource(R.drawable.wxbind_accout);
                    productInfo = buildInfoText(productInfo);
                }

                productInfoEdit.setText(productInfo);
                infoPanelEnabled = !infoPanelEnabled;
            }

            // With the link shown, the URL is removed and re-appended after the prompt so the
            // prompt sits above it: "Name\nURL" becomes "Name\n<prompt>\nURL". Without the link,
            // the prompt is simply appended.
            private String buildInfoText(String productInfo) {
                return linkVisible ? String.format("%s\n扫码进店看货\n%s",
                        productInfo.replace("\n" + productShortUrl, ""), productShortUrl)
                        : productInfo.concat("\n扫码进店看货");
            }
        });
    }

    /**
     * Strips or appends "\n" + productShortUrl and then flips linkVisible, so the icon, flag and
     * caption change together.
     */
    private void toggleLink(ImageView addLinkView, View view) {
        String productInfo = productInfoEdit.getText().toString();

        if (linkVisible) {
            addLinkView.setImageResource(R.drawable.class_uncheck);
            productInfo = productInfo.replace("\n" + productShortUrl, "");
        } else {
            addLinkView.setImageResource(R.drawable.wxbind_accout);
            productInfo = productInfo + "\n" + productShortUrl;
        }

        productInfoEdit.setText(productInfo);
        linkVisible = !linkVisible;
    }

    private void initPreview() {
        previewImage = findViewById(R.id.iv_preview);
    }

    private void requestStickers() {
        JSONObject params = new JSONObject();
        AsyncRequestUtil.getInstance(OrderShareProductWithWatermarkToWeCommentActivity.this).request((JSONObject response) -> onStickersResponse(response), params, "User/Common/GetShareStickerInfo");
    }

    /**
     * The sticker array sits at Data.Data. The adapter is built on this same list before composing
     * starts, so its rows first show without images.
     */
    private void onStickersResponse(JSONObject response) throws JSONException {
        stickerList = StickerEntity.turnJsonArrayToList(response.getJSONObject("Data").getJSONArray("Data"));

        initStickerList();
        startComposeStickers();
    }

    private void startComposeStickers() {
        new Thread(() -> composeStickerImages()).start();
    }

    /**
     * Runs on a worker thread. It loads the product photo at screen width, then downloads each
     * sticker and stores the composite on its entity. A sticker whose image fails to load gets the
     * plain photo instead. UI changes are posted back with runOnUiThread.
     */
    private void composeStickerImages() {
        int width = AndroidUtil.getScreenWidth(this);
        Bitmap sourceBitmap = AsyncImageLoader.getBitmap(productImageUrl, width);
        // If the photo fails, no entity gets a bitmap and the sticker strip never becomes visible,
        // so sharing keeps showing the still-generating toast.
        if (sourceBitmap == null) {
            runOnUiThread(() -> showToastMessage("商品图片加载失败"));
            return;
        }

        for (StickerEntity sticker : stickerList) {
            Bitmap waterMarkBitmap = AsyncImageLoader.getBitmap(sticker.getImageUrl());

            if (waterMarkBitmap != null) {
                sticker.setImageBitmap(watermarkSticker(sourceBitmap, waterMarkBitmap, sticker.getDirection()));
            } else {
                sticker.setImageBitmap(sourceBitmap);
            }
        }

        runOnUiThread(() -> showPreview(sourceBitmap));
    }

    /**
     * Inserting the plain photo at index 0 shifts every server sticker up by one. Adapter position
     * 0, selected by default, is therefore the unwatermarked image, and sharing can only succeed
     * after this has run.
     */
    private void showPreview(Bitmap bitmap) {
        previewImage.setImageBitmap(bitmap);
        stickerList.add(0, new StickerEntity(bitmap));
        stickersAdapter.notifyDataSetChanged();
        findViewById(R.id.ll_stickers).setVisibility(View.VISIBLE);
    }

    /**
     * Directions 1 and 2 scale the sticker to the photo's width and place it at the top or bottom.
     * Any other value scales it to the photo's height and places it left for 3, right otherwise.
     * Example: a 1080px-wide photo and a 540px-wide sticker give scale 2.0.
     */
    private Bitmap watermarkSticker(Bitmap sourceBitmap, Bitmap waterMarkBitmap, int direction) {
        Bitmap bitmap = null;

        if (direction == 1 || direction == 2) {
            float scale = (float) sourceBitmap.getWidth() / (float) waterMarkBitmap.getWidth();
            waterMarkBitmap = ImageUtil.scaleWithGeometric(waterMarkBitmap, scale);

            if (direction == 1) {
                bitmap = ImageUtil.createWatermarkTop(this, sourceBitmap, waterMarkBitmap, 0);
            } else {
                bitmap = ImageUtil.createWatermarkBottom(this, sourceBitmap, waterMarkBitmap, 0);
            }
        } else {
            float scale = (float) sourceBitmap.getHeight() / (float) waterMarkBitmap.getHeight();
            waterMarkBitmap = ImageUtil.scaleWithGeometric(waterMarkBitmap, scale);

            if (direction == 3) {
                bitmap = ImageUtil.createWatermarkLeft(this, sourceBitmap, waterMarkBitmap, 0);
            } else {
                bitmap = ImageUtil.createWatermarkRight(this, sourceBitmap, waterMarkBitmap, 0);
            }
        }

        return bitmap;
    }

    /**
     * A click only changes the preview; the selected index lives in the adapter and is read back
     * in onShareClicked.
     */
    private void initStickerList() {
        RecyclerView stickersView = findViewById(R.id.rv_stickers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickersView.setLayoutManager(layoutManager);

        stickersAdapter = new OrderStickersListAdapter(stickerList);
        stickersAdapter.setOnItemClickListener((View view, int positon) -> onStickerSelected(view, positon));
        stickersView.setAdapter(stickersAdapter);
    }

    private void onStickerSelected(View view, int positon) {
        previewImage.setImageBitmap(stickerList.get(positon).getImageBitmap());
    }

    /**
     * Draws a white panel 0.4 times the screen width tall, with the name area at the top, the
     * contact block at the bottom left and the QR code with its slogan on the right. Example: a
     * 1080px screen gives a 1080x432 panel with a 216px name area.
     */
    private Bitmap createShareBitmap() {
        double width = AndroidUtil.getScreenWidth(this);
        double height = width * 0.4;
        Bitmap bgBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        bgBitmap.eraseColor(android.graphics.Color.parseColor("#FFFFFF"));

        double productNameHeight = width * 0.2;

        bgBitmap = createProductNameBitmap(bgBitmap, width, productNameHeight);
        bgBitmap = createContactInfoBitmap(bgBitmap, width, height);
        bgBitmap = addSloganWatermark(bgBitmap, width);

        return bgBitmap;
    }

    private Bitmap addSloganWatermark(Bitmap bgBitmap, double width) {
        if (qrCodeBitmap == null) {
            return bgBitmap;
        }

        // Each side is width / 3.5 - 20, about 288px on a 1080px screen; the QR code is placed
        // 10px in from the top right corner.
        double newQrCodeHeight = width / 3.5 - 20;
        double newQrCodeWidth = width / 3.5 - 20;

        Bitmap newQrCodeBitmap = ImageUtil.scaleWithWH(qrCodeBitmap, newQrCodeHeight, newQrCodeWidth);
        bgBitmap = ImageUtil.createWaterMaskRightTop(this, bgBitmap, newQrCodeBitmap, 10, 10);

        int textSize = 14;
        String slongText = "扫码进店看看";

        bgBitmap = ImageUtil.drawTextToRightBottom(this, bgBitmap, slongText, textSize, android.graphics.Color.parseColor("#000000"), 10, 10);

        return bgBitmap;
    }

    private Bitmap createContactInfoBitmap(Bitmap bgBitmap, double width, double height) {
        // The contact strip is half the panel height minus 20 and is 30px narrower than the panel.
        // On a 1080x432 panel, partHeight is 196 and the logo is 176 square, in a 1050px strip
        // placed 10px from the bottom left.
        double partHeight = height / 2 - 20;
        double logoSize = partHeight - 20;

        Bitmap partBitmap = Bitmap.createBitmap((int) (width - 30), (int) partHeight, Bitmap.Config.RGB_565);
        partBitmap.eraseColor(android.graphics.Color.parseColor("#FFFFFF"));

        Bitmap logoBitmap = AndroidUtil.getIcon(this, this);
        logoBitmap = ImageUtil.scaleWithWH(logoBitmap, logoSize, logoSize);
        partBitmap = ImageUtil.createWaterMaskLeftTop(this, partBitmap, logoBitmap, 0, 0);

        int textLeftPadding = 0;
        int textRightPadding = (int) (partHeight + 10);
        int textSize = 14;

        String contactName = UserLoginInfo.getInstances().getContactName();

        int contactNameColor = android.graphics.Color.parseColor("#000000");
        partBitmap = ImageUtil.drawTextToLeftTop(this, partBitmap, contactName, textSize, contactNameColor, textRightPadding, textLeftPadding);

        String address = UserLoginInfo.getInstances().getAddress();

        // Addresses over 36 characters are cut to 34 plus "..." (37 in total), and anything over
        // 18 is broken onto a second line at index 18.
        if (address.length() > 36) {
            address = address.substring(0, 34) + "...";
        }

        int addressColor = android.graphics.Color.parseColor("#d6d6d6");
        textRightPadding = (int) (partHeight + 10);
        textLeftPadding = (int) ((partHeight / 4) + 10);
        textSize = 10;

        if (address.length() > 18) {
            address = address.substring(0, 18) + "\n" + address.substring(18, address.length());
        }

        partBitmap = ImageUtil.drawTextToLeftTop(this, partBitmap, address, textSize, addressColor, textRightPadding, textLeftPadding);

        bgBitmap = ImageUtil.createWaterMaskLeftBottom(this, bgBitmap, partBitmap, 10, 10);

        return bgBitmap;
    }

    private Bitmap createProductNameBitmap(Bitmap bgBitmap, double width, double height) {
        String productNameText = ProductUtils.getProductNameWithSpecificationProperty(productName, productSpecification, propertyList);
        double optimalWidth = width - 20;
        double optimalHeight = height;
        int textSize = 14;
        int textLeftPadding = 10;
        int textTopPadding = 10;
        int productNameColor = android.graphics.Color.parseColor("#000000");

        // Names over 36 characters become 34 plus "...", and names over 18 are split at index 18;
        // for example, a 40-character name ends as 18 characters, a newline, then 19.
        if (productNameText.length() > 36) {
            productNameText = productNameText.substring(0, 34) + "...";
        }

        Bitmap partBitmap = Bitmap.createBitmap(
                (int) optimalWidth, (int) optimalHeight, Bitmap.Config.RGB_565);
        partBitmap.eraseColor(android.graphics.Color.parseColor("#FFFFFF"));

        if (productNameText.length() > 18) {
            productNameText = productNameText.substring(0, 18) + "\n"
                    + productNameText.substring(18, productNameText.length());
        }

        partBitmap = ImageUtil.drawTextToLeftTop(this, partBitmap, productNameText, textSize,
                productNameColor, textTopPadding, textLeftPadding);
        bgBitmap = ImageUtil.createWaterMaskBitmap(bgBitmap, partBitmap, 10, 10);

        return bgBitmap;
    }
}
