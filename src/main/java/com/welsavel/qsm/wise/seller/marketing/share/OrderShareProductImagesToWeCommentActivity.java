/*
 * Shows a product's share text and its images in a grid, and lets the user pass both to a share
 * dialog. launchActivity packs the image JSON and the text fields into the Intent; on create they
 * are read back, a request fetches a short product link and a QR-code image URL, and the editable
 * text is built from the name, specification and property list. imageUrls is one list shared by
 * the grid adapter, the QR toggle and the download loop, and the QR image, when present, is its
 * last entry. The two toggles flip qrCodeAdded and linkAdded and edit the text and the list to
 * match.
 */
package com.welsavel.qsm.wise.seller.marketing.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.DownloadUtil;
import com.welsavel.qsm.app.core.common.FileUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderShareProductImagesToWeCommentActivity extends BaseActivity {

    private String productShortUrl;
    private String productName;
    private String productSpecification;
    private String propertyList;
    private String qrCodeImageUrl;
    private EditText productInfoText;
    private GridView imageGrid;
    private OrderShareProductImagesToWeCommentAdapter imageAdapter;
    /**
     * Both flags start true, so the QR image and the link are included until the user taps their
     * toggles; each tap inverts its flag after the text has been edited.
     */
    private boolean qrCodeAdded = true;
    private boolean linkAdded = true;
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * Counts finished downloads, successful or failed, for the current share tap; it is reset in
     * onShareClick and raised from the download callbacks.
     */
    private int downloadCount;


    public static
    void launchActivity(Activity pActivity, JSONArray pProductDetailImage, String pProductName,
                        String pProductSpecification, String pPropertyList,
                        String pProductUrl) {
        // With no images the activity is not opened and only a toast is shown, so the screen
        // always starts with at least one entry in the image JSON.
        if (pProductDetailImage == null || pProductDetailImage.length() == 0) {
            AndroidUtil.showToast("该商品没有图片，您可以尝试推广链接");
        } else {
            Intent intent = new Intent(pActivity, OrderShareProductImagesToWeCommentActivity.class);
            // The array travels as a string and is parsed again in readIntentData; the extra keys
            // used here must match the ones read there.
            intent.putExtra("ProductImageJsonArray", pProductDetailImage.toString());
            intent.putExtra("ProductName", pProductName);
            intent.putExtra("ProductSpecification", pProductSpecification);
            intent.putExtra("PropertyList", pPropertyList);
            intent.putExtra("ProductUrl", pProductUrl);
            pActivity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_product_images_to_we_comment);
        initViews();
    }

    /**
     * The order matters: readIntentData fills the fields and imageUrls that initProductInfo and
     * initImageGrid then use.
     */
    private void initViews() {
        readIntentData();
        setupTitleBar();
        initProductInfo();
        initLinkAndQrButtons();
        initImageGrid();
    }

    private void setupTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("推广多图");
        titleBar.setBtnRightFive("推广", v -> onShareClick(v), "推广");
    }

    private void onShareClick(View pView) {

        // Stops before the dialog opens when the image-loading setting forbids web pictures,
        // because every image has to be downloaded before it can be shared.
        if (!AndroidUtil.isCanLoadWebPicture()) {
            showToastMessage("您开启了仅在WiFi下加载图片，无法推广");
            return;
        }

        DownloadUtil downloadUtil = DownloadUtil.get();
        // The counter and the bitmap list are fresh for each tap; every decoded bitmap is added to
        // the same list object given to the dialog, and the dialog is told when the batch ends.
        downloadCount = 0;
        List<Bitmap> imageList = new ArrayList<>();
        ShareDialog shareDialog = new ShareDialog(this, imageList, false);
        shareDialog.setTipText("已将文字复制到剪贴板，图片保存至相册，打开微信点击朋友圈选择相册分享并粘贴文案就可以啦");
        shareDialog.setShareText(productInfoText.getText().toString());
        shareDialog.show();
        for (String url : imageUrls) {
            downloadUtil.download(url, FileUtil.getProductPhotoCachePath(), new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File pFile) {
                    Bitmap bitmap = BitmapFactory.decodeFile(pFile.getAbsolutePath());
                    imageList.add(bitmap);
                    downloadCount++;
                    notifyImageProgress(shareDialog, downloadCount);
                }

                @Override
                public void onDownloadFailed() {
                    downloadCount++;
                    // When the last callback is a failure and no bitmap was collected, 0 is passed
                    // so the dialog learns that nothing arrived; for example, three URLs that all
                    // fail give 0 on the third call, while two failures and one success give 3.
                    notifyImageProgress(shareDialog,
                            downloadCount == imageUrls.size() && imageList.isEmpty() ? 0 : downloadCount);
                }

                @Override
                public void onDownloading(int pProgress) {
                }
            });
        }
    }

    /**
     * Acts only at the end of a batch: 0 means no image arrived, and a count equal to
     * imageUrls.size() means every download has reported; counts in between do nothing. With an
     * empty imageUrls no download runs, so neither branch is reached.
     */
    private void notifyImageProgress(ShareDialog pShareDialog, int pDownloadCount) {
        if (pDownloadCount == 0) {
            pShareDialog.onNoImagesDownloaded();
        } else if (pDownloadCount == imageUrls.size()) {
            pShareDialog.onAllImagesDownloaded();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initProductInfo() {
        productInfoText = (EditText) this
                .findViewById(R.id.et_product_info);
        productInfoText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View pView, MotionEvent pMotionEvent) {
                if (pView.getId() == R.id.et_product_info) {

                    // While the text can scroll, the parent is asked not to intercept touches, so
                    // a drag scrolls the EditText rather than the surrounding view; the request is
                    // withdrawn on ACTION_UP.
                    if (isScrollable(productInfoText)) {
                        pView.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (pMotionEvent.getAction()) {
                            case MotionEvent.ACTION_UP:
                                pView.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                }
                // Returning false leaves the event to the EditText's own handling.
                return false;
            }

            /**
             * 是否可以滚动
             */
            private boolean isScrollable(EditText pEditText) {
                int scrollY = pEditText.getScrollY();
                // 控件内容的总高度
                int scrollRange = pEditText.getLayout().getHeight();
                // 控件实际显示的高度
                int scrollExtent = pEditText.getHeight() - pEditText.getCompoundPaddingTop() -
                        pEditText.getCompoundPaddingBottom();
                // 控件内容总高度与实际显示高度的差值
                int scrollDifference = scrollRange - scrollExtent;

                // Example: a layout height of 500 and a view height of 300 with paddings of 20 and
                // 20 give an extent of 260 and a difference of 240; at scrollY 0, 0 < 239, so the
                // text can scroll. Shorter content gives a negative difference, which also yields
                // false at scrollY 0.
                if (scrollDifference == 0) {
                    return false;
                }

                return (scrollY > 0) || (scrollY < scrollDifference - 1);
            }

        });
        // If the short URL has not arrived yet, the text ends with an empty line after the scan
        // line, and onQrCodeResponse later appends the URL there.
        String productInfo = productName;
        if (StringUtil.isStringNotEmpty(productSpecification)) {
            productInfo = productInfo + "\n" + productSpecification;
        }
        if (StringUtil.isStringNotEmpty(propertyList)) {
            productInfo = productInfo + "\n" + propertyList;
        }
        productInfoText.setText(String.format("%s\n扫码进店看货\n%s", productInfo,
                StringUtil.isStringNotEmpty(productShortUrl) ? productShortUrl : ""));
    }

    private void initLinkAndQrButtons() {
        ImageView ivLink = (ImageView) this
                .findViewById(R.id.iv_add_link);
        findViewById(R.id.ll_add_link).setOnClickListener(v -> onAddLinkClick(ivLink, v));
        ImageView ivQrCode = (ImageView) this
                .findViewById(R.id.iv_add_qr_code);
        findViewById(R.id.ll_add_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = productInfoText.getText().toString();
                if (qrCodeAdded) {
                    ivQrCode.setImageResource(R.drawable.class_uncheck);
                    if (qrCodeImageUrl != null) {
                        // Removes the last entry, relying on the QR image having been appended
                        // last by onQrCodeResponse or by the re-add branch below; while there is
                        // no QR URL yet, the list is left alone.
                        imageUrls.remove(imageUrls.size() - 1);
                    }
                    content = content.replace("\n扫码进店看货", "");
                } else {
                    ivQrCode.setImageResource(R.drawable.wxbind_accout);
                    if (qrCodeImageUrl != null) {
                        imageUrls.add(qrCodeImageUrl);
                    }
                    // Keeps the link after the scan line: with link S, the text "Cup\nS" becomes
                    // "Cup", then the scan line, then "S", each on its own line.
                    if (linkAdded) {
                        content = String.format("%s\n扫码进店看货\n%s",
                                content.replace("\n" + productShortUrl, ""), productShortUrl);
                    } else {
                        content = content + "\n扫码进店看货";
                    }
                }
                productInfoText.setText(content);
                // The adapter holds imageUrls itself, so the grid only needs a refresh after the
                // list changes.
                imageAdapter.notifyDataSetChanged();
                qrCodeAdded = !qrCodeAdded;
            }
        });
    }

    /**
     * Removing strips the newline and the short URL; adding appends them only once the short URL
     * has arrived, yet linkAdded flips in both cases.
     */
    private void onAddLinkClick(ImageView ivLink, View view) {
        String content = productInfoText.getText().toString();
        if (linkAdded) {
            ivLink.setImageResource(R.drawable.class_uncheck);
            content = content.replace("\n" + productShortUrl, "");
        } else {
            ivLink.setImageResource(R.drawable.wxbind_accout);
            if (productShortUrl != null) {
                content = content + "\n" + productShortUrl;
            }
        }
        productInfoText.setText(content);
        linkAdded = !linkAdded;
    }

    private void readIntentData() {
        productName = getIntent().getStringExtra("ProductName");
        productSpecification = getIntent().getStringExtra("ProductSpecification");
        propertyList = getIntent().getStringExtra("PropertyList");
        // A JSONException ends parsing and keeps the URLs read before the bad element; each
        // element must carry an ImageUrl.
        try {
            JSONArray productDetailImage = new JSONArray(
                    getIntent().getStringExtra("ProductImageJsonArray"));
            for (int i = 0; i < productDetailImage.length(); i++) {
                JSONObject jsonObject = productDetailImage.getJSONObject(i);
                imageUrls.add(jsonObject.getString("ImageUrl"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ProductUrl", getIntent().getStringExtra("ProductUrl"));
        } catch (JSONException pE) {
            pE.printStackTrace();
        }
        // The QR request is sent before the text box and the grid are set up; onQrCodeResponse
        // edits the text only when productInfoText is non-null.
        AsyncRequestUtil.getInstance(this).request((jsonObject1) -> {
            onQrCodeResponse(jsonObject1);

        }, jsonObject, "User/Common/GetProductQRCodeImg");
    }

    /**
     * Reads both values from the Data object, and a missing key throws before either one is used.
     * The URL is appended with no separator because, when the link was absent, initProductInfo
     * already ended the text with a newline.
     */
    private void onQrCodeResponse(JSONObject pJsonObject) throws JSONException {
        productShortUrl = pJsonObject.getJSONObject("Data").getString("ProductShortUrl");
        qrCodeImageUrl = pJsonObject.getJSONObject("Data").getString("QRCodeImageUrl");
        if(productInfoText != null && linkAdded) {
            productInfoText.setText(String.format("%s%s", productInfoText.getText().toString(), productShortUrl));
        }
        // The image is appended only while the QR toggle is on, which keeps the QR image as the
        // last URL.
        if (qrCodeAdded) {
            imageUrls.add(qrCodeImageUrl);
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void initImageGrid() {
        imageGrid = (GridView) this
                .findViewById(R.id.gv_image);
        // The adapter receives this same list object, so later adds and removes on imageUrls show
        // up after notifyDataSetChanged.
        imageAdapter = new OrderShareProductImagesToWeCommentAdapter(this, imageUrls);
        imageGrid.setAdapter(imageAdapter);
    }

}
