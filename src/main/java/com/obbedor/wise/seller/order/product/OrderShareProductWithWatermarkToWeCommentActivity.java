/*
 * Lets a seller build a product share image and caption, then send both to the WeChat Moments
 * share screen. launchActivity checks that there is an image URL and passes the product fields as
 * extras. onCreate reads them, asks the server for a short link and a QR code image, and fills an
 * editable caption. It then fetches the sticker list, and a background thread merges each sticker
 * onto the product photo. The two flags linkAdded and qrCodeAdded must stay in step with the
 * caption text, because the toggles edit that text by exact substring. qrCodeBitmap and the
 * sticker bitmaps are filled in asynchronously, so sharing checks for them first.
 */
package com.obbedor.wise.seller.order.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.ImageUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.ShareUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.order.product.adapter.OrderStickersListAdapter;
import com.obbedor.wise.seller.order.product.entity.StickerEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * linkAdded and qrCodeAdded both start true because the first caption already holds the scan hint
 * line and a slot for the short URL. Each toggle flips its flag only after it has rewritten the
 * caption.
 */
public class OrderShareProductWithWatermarkToWeCommentActivity extends BaseActivity {
    private EditText productInfoEdit;

    //商品图片
    private ImageView previewImage;

    //贴纸数据
    private List<StickerEntity> stickers;

    //贴纸列表适配器
    private OrderStickersListAdapter stickersAdapter;

    /**
     * 是否添加了商品链接
     */
    private boolean linkAdded = true;

    /**
     * 是否添加了二维码
     */
    private boolean qrCodeAdded = true;

    //商品名称
    private String productName;
    //商品规格
    private String specification;
    //商品属性
    private String propertyList;

    //商品短链
    private String shortUrl;
    //二维码链接
    private String qrCodeImageUrl;
    //商品图片链接
    private String productImageUrl;

    //商品二维码
    private Bitmap qrCodeBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_product_to_we_comment);

        // loadProductInfo runs first but its reply comes later. Its callback appends shortUrl only
        // when the edit box already exists; otherwise initProductInfoEdit reads shortUrl itself.
        // This covers either order of arrival.
        initData();
    }

    private void initData() {
        loadProductInfo();

        initTitleBar();

        initProductInfoEdit();

        initAddButtons();

        initPreview();

        loadStickers();
    }

    private void loadProductInfo() {
        productName = getIntent().getStringExtra("ProductName");
        specification = getIntent().getStringExtra("ProductSpecification");
        propertyList = getIntent().getStringExtra("PropertyList");
        productImageUrl = getIntent().getStringExtra("ProductImageUrl");

        JSONObject obj = new JSONObject();
        try {
            obj.put("ProductUrl", getIntent().getStringExtra("ProductUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts the product URL to the QR endpoint. The reply's Data object gives the short link
        // and the QR image URL.
        AsyncRequestUtil.getInstance(OrderShareProductWithWatermarkToWeCommentActivity.this).request( (result) -> {
            shortUrl = result.getJSONObject("Data").getString("ProductShortUrl");
            qrCodeImageUrl = result.getJSONObject("Data").getString("QRCodeImageUrl");

            if (productInfoEdit != null) {
                // The first caption ends with a newline and an empty URL slot, so appending
                // shortUrl here puts it on its own last line.
                productInfoEdit.setText(String.format("%s%s", productInfoEdit.getText().toString(), shortUrl));
            }

            // The QR image is downloaded on its own thread, so qrCodeBitmap may still be null at
            // share time. addQrCodeWatermark then leaves the QR out of the banner.
            new Thread(() -> qrCodeBitmap = AsyncImageLoader.getBitmap(qrCodeImageUrl)).start();
        }, obj, APPUrl.URL_GetProductQRCodeImg);
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("推广主图");

        titleBar.setBtnRightFive("推广", new ShareButtonClickListener(this), "推广");
    }

    /**
     * 朋友圈图标点击事件
     */
    final void shareToWeChatTimeline(View v){
        // The checks run in order. The sticker guard fails while the list request is pending
        // (adapter null), when the selected position is past the end of the list, or while the
        // background thread has not yet set that entry's bitmap.
        if(!ShareUtil.isWXAvailable(this)){
            showToastMessage("微信版本过低或者没有安装，需要升级或安装微信才能使用！" );
        }else if(stickersAdapter == null || stickersAdapter.getSelectedPosition() >= stickers.size()
                || stickers.get(stickersAdapter.getSelectedPosition()).getImageBitmap() == null){
            showToastMessage("贴纸加载中，请稍候");
        }else{
            // With the QR option on, the selected sticker image is stacked with the banner from
            // buildShareImage; otherwise the sticker image is sent alone.
            sendToTimeline(qrCodeAdded ? ImageUtil.compositeTwoBitmapUpAndDown(stickers.get(stickersAdapter.getSelectedPosition()).getImageBitmap(), buildShareImage(), false)
                    : stickers.get(stickersAdapter.getSelectedPosition()).getImageBitmap());
        }
    }

    /**
     * 发送到朋友圈
     */
    private void sendToTimeline(Bitmap bitmap) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");

        File file = null;
        try {
            // The file name is the MD5 of the product image URL, so repeated shares of one product
            // reuse one file. Any old copy is deleted before writing.
            file = new File(Environment.getExternalStorageDirectory().getPath(),
                    MD5.md5(productImageUrl));
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToastMessage("图片保存失败");
            // If saving fails, the method returns before the share screen is launched.
            return;
        }

        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        imageUris.add(Uri.fromFile(file));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

        // The current caption text, including any user edits, goes along with the image under the
        // "Kdescription" key.
        intent.putExtra("Kdescription", productInfoEdit.getText().toString());
        startActivity(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initProductInfoEdit() {
        productInfoEdit = (EditText) findViewById(R.id.et_product_info);
        productInfoEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the caption can scroll, the parent is asked not to intercept touches, so a
                // drag scrolls the text rather than the outer container. The request is released
                // on ACTION_UP. Returning false lets the EditText still handle the event.
                if (v.getId() == R.id.et_product_info) {
                    if (hasScrollableContent(productInfoEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        switch (event.getAction()){
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                            default:
                                break;
                        }
                    }
                }
                return false;
            }

            /**
             * 判断文本框是否可以滚动
             */
            private boolean hasScrollableContent(EditText editText) {
                int scrollY = editText.getScrollY();
                // scrollRange is the text layout height minus the visible content height. Example:
                // a layout of 500 in a 300 view with 20+20 padding gives 240, decremented to 239,
                // so scrollY 0 returns true. A short text gives a negative range and false.
                int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());

                if (scrollRange == 0) {
                    return false;
                }

                scrollRange--;

                return scrollY > 0 || scrollY < scrollRange;
            }
        });

        // A null productName appears as the literal text "null", from Java string concatenation
        // and formatting.
        String text = productName;

        if (StringUtil.isStringNotEmpty(specification)) {
            text += "\n" + specification;
        }

        if (StringUtil.isStringNotEmpty(propertyList)) {
            text += "\n" + propertyList;
        }

        // Builds the layout that the toggles expect: the product lines, then "\n扫码进店看货", then "\n"
        // and the short URL (empty until the reply arrives).
        productInfoEdit.setText(String.format("%s\n扫码进店看货\n%s", text, StringUtil.isStringNotEmpty(shortUrl) ? shortUrl : ""));
    }

    private void initAddButtons() {
        ImageView addLinkIcon = (ImageView) findViewById(R.id.iv_add_link);
        findViewById(R.id.ll_add_link).setOnClickListener(new AddLinkClickListener(this, addLinkIcon));

        ImageView addQrIcon = (ImageView) findViewById(R.id.iv_add_qr_code);
        findViewById(R.id.ll_add_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Turning the QR option off removes every "\n扫码进店看货" from the caption and leaves
                // the URL line in place.
                String text = productInfoEdit.getText().toString();

                if (qrCodeAdded) {
                    addQrIcon.setImageResource(R.drawable.class_uncheck);
                    text = text.replace("\n" + "扫码进店看货", "");
                } else {
                    addQrIcon.setImageResource(R.drawable.wxbind_accout);
                    text = buildText(text);
                }

                productInfoEdit.setText(text);
                // The flag also decides whether shareToWeChatTimeline attaches the banner image.
                qrCodeAdded = !qrCodeAdded;
            }

            // With the link on, the URL is taken out and added back after the hint, so the URL
            // stays last. Example: "Name\nURL" becomes "Name\n扫码进店看货\nURL". With the link off,
            // only the hint is appended.
            private String buildText(String text) {
                return linkAdded ?
                        String.format("%s\n扫码进店看货\n%s", text.replace("\n" + shortUrl, ""), shortUrl) :
                        text.concat("\n扫码进店看货");
            }
        });
    }

    /**
     * 商品链接点击时切换状态
     */
    final void toggleLink(ImageView addLinkIcon, View linkLayout) {
        // Removing the link deletes every "\n"+shortUrl in the caption. Adding it appends the link
        // at the end, after any hint line.
        String text = productInfoEdit.getText().toString();

        if (linkAdded) {
            addLinkIcon.setImageResource(R.drawable.class_uncheck);
            text = text.replace("\n" + shortUrl, "");
        } else {
            addLinkIcon.setImageResource(R.drawable.wxbind_accout);
            text += "\n" + shortUrl;
        }

        productInfoEdit.setText(text);
        linkAdded = !linkAdded;
    }

    private void initPreview() {
        previewImage = (ImageView) findViewById(R.id.iv_preview);
    }

    private void loadStickers() {
        // The request body is empty, and stickers come from Data.Data. The list is built before
        // any bitmap exists, so entries have no image until loadStickerBitmaps sets one.
        AsyncRequestUtil.getInstance(this).request((result) -> {
            stickers = StickerEntity.turnJsonArrayToList(result.getJSONObject("Data").getJSONArray("Data"));
            initStickersList();
            loadStickerBitmaps();
        }, new JSONObject(), APPUrl.URL_GetShareStickerInfo);
    }

    private void loadStickerBitmaps() {
        new Thread( () -> {
            // The product photo is fetched at screen width. If either the photo or a sticker fails
            // to load, that entry falls back to the plain photo, which may itself be null.
            int screenWidth = AndroidUtil.getScreenWidth(this);
            Bitmap productImage = AsyncImageLoader.getBitmap(productImageUrl, screenWidth);
            for (StickerEntity entity : stickers) {
                Bitmap stickerImage = AsyncImageLoader.getBitmap(entity.getImageUrl());
                if (stickerImage != null && productImage != null) {
                    entity.setImageBitmap(mergeSticker(productImage, stickerImage, entity.getDirection()));
                } else {
                    entity.setImageBitmap(productImage);
                }
            }

            // View changes are posted back to the UI thread. Index 0 gets the plain photo, which
            // shifts every loaded sticker down one position. The sticker strip becomes visible
            // only after this.
            runOnUiThread(() -> {
                previewImage.setImageBitmap(productImage);
                stickers.add(0, new StickerEntity(productImage));
                stickersAdapter.notifyDataSetChanged();

                findViewById(R.id.ll_stickers).setVisibility(View.VISIBLE);
            });
        }).start();
    }

    /**
     * 合成贴纸
     */
    private Bitmap mergeSticker(Bitmap productImage, Bitmap stickerImage, int direction) {
        // The branches call the top (1), bottom (2), left (3) and right watermark helpers; any
        // other value goes to right. Top and bottom scale the sticker to the photo's width: a
        // 540-wide sticker on a 1080 photo gives a factor of 2.0. Left and right match the photo's
        // height instead. The float divisor keeps the division fractional.
        if (direction == 1 || direction == 2) {
            // 贴纸以宽度缩放
            float width = stickerImage.getWidth();
            stickerImage = ImageUtil.scaleWithGeometric(stickerImage, productImage.getWidth() / width);

            return direction == 1 ? ImageUtil.createWatermarkTop(this, productImage, stickerImage, 0) :
                    ImageUtil.createWatermarkBottom(this, productImage, stickerImage, 0);
        } else {
            // 贴纸以高度缩放
            float height = stickerImage.getHeight();
            stickerImage = ImageUtil.scaleWithGeometric(stickerImage, productImage.getHeight() / height);

            return direction == 3 ? ImageUtil.createWatermarkLeft(this, productImage, stickerImage, 0) :
                    ImageUtil.createWatermarkRight(this, productImage, stickerImage, 0);
        }
    }

    /**
     * 初始化贴纸列表
     */
    private void initStickersList() {
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_stickers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(layoutManager);
        // The adapter wraps the same list object, so the index 0 entry added later shows up after
        // notifyDataSetChanged. A tap on an item shows its bitmap in the preview.
        stickersAdapter = new OrderStickersListAdapter(stickers);
        // 设置事件监听
        stickersAdapter.setOnItemClickListener((view, position) -> previewImage.setImageBitmap(stickers.get(position).getImageBitmap()));
        list.setAdapter(stickersAdapter);
    }

    /**
     * 制作带二维码及商品链接的商品图片
     */
    private Bitmap buildShareImage() {
        // The white banner is width by 0.4 width, e.g. 1080×432. The name area takes 0.2 width
        // (216) at the top, and the contact panel sits in the lower half. Each step returns the
        // bitmap that the next step draws on.
        double screenWidth = AndroidUtil.getScreenWidth(this);
        double imageHeight = screenWidth * 0.4;

        Bitmap bitmap = Bitmap.createBitmap((int) screenWidth, (int) imageHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor("#FFFFFF"));

        //加入商品名称,规格,属性
        bitmap = drawProductName(bitmap, screenWidth, 0.2 * screenWidth);

        //加入联系人及地址
        bitmap = drawContactInfo(bitmap, screenWidth, imageHeight);

        //加入二维码
        bitmap = addQrCodeWatermark(bitmap, screenWidth);

        return bitmap;
    }

    /**
     * 添加二维码
     */
    private Bitmap addQrCodeWatermark(Bitmap bitmap, double screenWidth) {
        if (qrCodeBitmap != null) {
            // The QR is scaled to a square of width/3.5 − 20 (about 288 px on a 1080 screen). It
            // is inset 10 px at the top right, with a caption at the bottom right.
            Bitmap qrCodeImage = ImageUtil.createWaterMaskRightTop(this, bitmap, ImageUtil.scaleWithWH(qrCodeBitmap, screenWidth / 3.5 - 20, screenWidth / 3.5 - 20), 10, 10);
            return ImageUtil.drawTextToRightBottom(this, qrCodeImage, "扫码进店看看", 14, Color.parseColor("#000000"), 10, 10);
        }
        return bitmap;
    }

    /**
     * 绘制联系方式
     */
    private Bitmap drawContactInfo(Bitmap bitmap, double screenWidth, double imageHeight) {
        //绘制联系人及地址
        double imgHeight = (imageHeight / 2) - 20;
        // With a banner height of 432, imgHeight is 196 and the panel is 1050 wide. The logo is
        // scaled to 176 square at the top left, and the contact name starts at x = 206.
        Bitmap phoneBitmap = Bitmap.createBitmap((int) (screenWidth - 30), (int) imgHeight, Bitmap.Config.RGB_565);
        phoneBitmap.eraseColor(Color.parseColor("#FFFFFF"));

        //联系人
        Bitmap circleLogo = ImageUtil.createWaterMaskLeftTop(this, phoneBitmap,
                ImageUtil.scaleWithWH(AndroidUtil.getIcon(this, this), imgHeight - 20, imgHeight - 20), 0, 0);
        phoneBitmap = ImageUtil.drawTextToLeftTop(this, circleLogo, UserLoginInfo.getInstances().getContactName(), 14, Color.parseColor("#000000"), (int) (imgHeight + 10), 0);

        //加入地址
        String contactAddress = UserLoginInfo.getInstances().getAddress();
        // Addresses over 36 characters are cut to 34 plus "...", and anything over 18 characters
        // is split after character 18. Example: 40 characters become 37, drawn as 18 on the first
        // line and 19 on the second.
        if(contactAddress.length()>36)
            contactAddress = contactAddress.substring(0,34)+"...";
        if(contactAddress.length()>18)
            contactAddress = contactAddress.substring(0,18)+"\n"+contactAddress.substring(18,contactAddress.length());

        // The address is drawn at x = imgHeight + 10 and y = imgHeight/4 + 10, which is 206 and 59
        // for imgHeight 196. The panel is then placed at the banner's bottom left with 10 px
        // insets.
        phoneBitmap = ImageUtil.drawTextToLeftTop(this, phoneBitmap, contactAddress, 10, Color.parseColor("#d6d6d6"), (int) (imgHeight + 10), (int) ((imgHeight / 4) + 10));
        phoneBitmap = ImageUtil.createWaterMaskLeftBottom(this, bitmap, phoneBitmap, 10, 10);

        return phoneBitmap;
    }

    /**
     * 绘制商品名称
     */
    private Bitmap drawProductName(Bitmap bitmap, double screenWidth, double imageHeight) {
        String productNameWithProperty = ProductUtils.getProductNameWithSpecificationProperty(productName, specification, propertyList);

        int bitmapWidth = (int) (screenWidth - 20);
        int bitmapHeight = (int) imageHeight;

        // Same truncation as the address: more than 36 characters keep 34 plus "...", then the
        // text splits into two lines after character 18.
        if (productNameWithProperty.length()>36)
            productNameWithProperty = productNameWithProperty.substring(0,34)+"...";
        if (productNameWithProperty.length()>18)
            productNameWithProperty = productNameWithProperty.substring(0,18)+"\n"+productNameWithProperty.substring(18,productNameWithProperty.length());

        //加入商品名称
        Bitmap productNameBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
        productNameBitmap.eraseColor(Color.parseColor("#FFFFFF"));

        productNameBitmap = ImageUtil.drawTextToLeftTop(this,
                productNameBitmap,
                productNameWithProperty,
                14,
                Color.parseColor("#000000"), 10, 10);

        // The name panel is 20 px narrower than the screen and is placed at offset 10,10 on the
        // banner.
        return ImageUtil.createWaterMaskBitmap(bitmap, productNameBitmap, 10, 10);
    }

    public static void launchActivity(Activity context, String productUrl, String productName, String specification, String propertyList, String imageUrl) {
        // A product without an image URL is refused with a toast. The extra keys must match the
        // ones read in loadProductInfo.
        if (StringUtil.isStringEmpty(imageUrl)) {
            AndroidUtil.showToast("该商品没有图片，您可以尝试推广链接");
        } else {
            Intent intent = new Intent(context, OrderShareProductWithWatermarkToWeCommentActivity.class);
            intent.putExtra("ProductUrl", productUrl);
            intent.putExtra("ProductName", productName);
            intent.putExtra("ProductSpecification", specification);
            intent.putExtra("PropertyList", propertyList);
            intent.putExtra("ProductImageUrl", imageUrl);
            context.startActivity(intent);
        }
    }
}
