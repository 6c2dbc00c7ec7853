/*
 * Shows a product's images in a grid with an editable caption, and shares all of them to a
 * messaging app's timeline-share screen, optionally with a QR code image. Image URLs come from a
 * JSON array extra. A request then fetches the short link and the QR image URL, and the QR URL is
 * appended as the last grid item while the QR option is on. The caption EditText and the imageUrls
 * list are shared state, edited by the link and QR toggles and guarded by linkEnabled and
 * qrEnabled. Sharing converts the URLs to Uris through ShareUtil on a background thread, behind a
 * progress message.
 */
package com.obbedor.wise.seller.order.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ShareUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.order.product.adapter.OrderShareProductImagesToWeCommentAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderShareProductImagesToWeCommentActivity extends BaseActivity {

    private String productName;
    private String productSpecification;
    private String propertyList;
    private String productShortUrl;
    /**
     * Null until the request answers. The QR toggle adds or removes a list entry only when this is
     * non-null.
     */
    private String qrCodeImageUrl;
    private EditText productInfoEdit;
    private GridView imageGrid;
    private boolean linkEnabled = true;
    private boolean qrEnabled = true;
    private OrderShareProductImagesToWeCommentAdapter imageAdapter;
    /**
     * Handed to the grid adapter as is, so each change needs notifyDataSetChanged. The QR URL,
     * when present, is kept as the last entry.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_product_images_to_we_comment);
        init();
    }
    
    private void init() {
        // The request is sent before initImageGrid runs, and its callback notifies imageAdapter,
        // so it depends on the grid being set up by the time the response arrives.
        loadProductData();
        initTitleBar();
        initProductInfo();
        initClickListeners();
        initImageGrid();
    }
    
    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("推广多图");
        titleBar.setBtnRightFive("推广", new ImagesShareClickListener(this), "推广");
    }
    
    /**
     * 分享多图到朋友圈
     */
    final void shareWithWeChat(View view) {

        if (!ShareUtil.isWXAvailable(this)) {
            showToastMessage("微信版本过低或者没有安装，需要升级或安装微信才能使用！");
            return;
        }
    
        // The progress message is raised before the thread starts and closed from that thread
        // after startActivity returns; the URL-to-Uri work in getUrisForSharingToPYQ happens off
        // the UI thread.
        baseAct.sendMessageToActivity("正在打包图片",MessageType.SHOW_PROGRESS_BAR);
        new Thread(() -> {
            ArrayList<Uri> shareImageUris = ShareUtil.getUrisForSharingToPYQ(imageUrls);
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareImageUris);
            // The caption is read at send time, so it includes any edits and toggles made so far.
            intent.putExtra("Kdescription", productInfoEdit.getText().toString());
            startActivity(intent);
            baseAct.sendMessageToActivity("打包图片完毕",MessageType.CLOSE_PROGRESS_BAR);
        }).start();
    }
    
    /**
     * 初始化商品信息
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initProductInfo() {
        productInfoEdit = (EditText) findViewById(R.id.et_product_info);
        // Lets a long caption scroll inside its box instead of the page, using the same
        // scroll-range test as the nine-image screen.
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
                int scrollRange = editText.getLayout().getHeight()
                        - (editText.getHeight() - editText.getCompoundPaddingTop()
                        - editText.getCompoundPaddingBottom());

                if (scrollRange == 0) {
                    return false;
                }

                return ((scrollY > 0) || (scrollY < scrollRange - 1));
            }
        });
        // If the short link has not arrived, the caption ends with the scan line and a trailing
        // newline, which the response later fills.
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
        ImagesAddLinkListener addLinkListener = new ImagesAddLinkListener(this, addLinkImage);
        addLinkLayout.setOnClickListener(addLinkListener);
        ImageView addQrCodeImage = (ImageView) findViewById(R.id.iv_add_qr_code);
        View addQrCodeLayout = findViewById(R.id.ll_add_qr_code);
        addQrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String productInfo = productInfoEdit.getText().toString();
                // Off removes the last grid URL (the QR image) and the scan line. On re-adds the
                // QR URL at the end and restores the scan line ahead of the link, e.g. 'Name\nurl'
                // becomes 'Name\n扫码进店看货\nurl'. If the user turns the QR off before the response,
                // nothing is removed here, and the callback then skips adding it.
                if (qrEnabled) {
                    addQrCodeImage.setImageResource(R.drawable.class_uncheck);
                    if (qrCodeImageUrl != null) {
                        imageUrls.remove(imageUrls.size() - 1);
                    }
                    productInfo = productInfo.replace("\n扫码进店看货", "");
                } else {
                    addQrCodeImage.setImageResource(R.drawable.wxbind_accout);
                    if (qrCodeImageUrl != null) {
                        imageUrls.add(qrCodeImageUrl);
                    }
                    if (linkEnabled) {
                        productInfo = productInfo.replace("\n"+productShortUrl, "");
                        productInfo = String.format("%s\n扫码进店看货\n%s",productInfo, productShortUrl);
                    } else {
                        productInfo = productInfo + "\n扫码进店看货";
                    }
                }
                productInfoEdit.setText(productInfo);
                // Refreshes the grid after both branches, since either one may have changed
                // imageUrls.
                imageAdapter.notifyDataSetChanged();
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
            productInfo = productInfo.replace("\n" + productShortUrl, "");
        } else {
            addLinkImage.setImageResource(R.drawable.wxbind_accout);
            if (productShortUrl != null) {
                productInfo = productInfo + "\n" + productShortUrl;
            }
        }
        productInfoEdit.setText(productInfo);
        linkEnabled = !linkEnabled;
    }
    
    private void loadProductData() {
        productName = getIntent().getStringExtra("ProductName");
        productSpecification = getIntent().getStringExtra("ProductSpecification");
        propertyList = getIntent().getStringExtra("PropertyList");
        try {
            // If the array extra fails to parse partway, the error is printed and imageUrls keeps
            // the entries parsed before the failure.
            JSONArray imageArray = new JSONArray(getIntent().getStringExtra("ProductImageJsonArray"));
            for (int i = 0; i < imageArray.length(); i++) {
                JSONObject image = imageArray.getJSONObject(i);
                imageUrls.add(image.getString("ImageUrl"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqParams = new JSONObject();
        try {
            reqParams.put("ProductUrl", getIntent().getStringExtra("ProductUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance(this)
                .request(
                        reqObj -> {
                            productShortUrl = reqObj.getJSONObject("Data").getString("ProductShortUrl");
                            qrCodeImageUrl = reqObj.getJSONObject("Data").getString("QRCodeImageUrl");
                            if (productInfoEdit != null && linkEnabled) {
                                productInfoEdit.setText(String.format("%s%s", productInfoEdit.getText().toString(), productShortUrl));
                            }
                            if (qrEnabled) {
                                imageUrls.add(qrCodeImageUrl);
                                imageAdapter.notifyDataSetChanged();
                            }
                        }
                        , reqParams, APPUrl.URL_GetProductQRCodeImg);
    }
    
    private void initImageGrid() {
        imageGrid = (GridView) findViewById(R.id.gv_image);
   
        imageAdapter = new OrderShareProductImagesToWeCommentAdapter(this, imageUrls);
        imageGrid.setAdapter(imageAdapter);
    }
    
    public static void launchActivity(Activity activity, JSONArray imageArray, String productName, String productSpecification, String propertyList, String productUrl) {
        // Null or empty arrays are refused with a toast. Otherwise the array travels as its JSON
        // string and loadProductData parses it back into imageUrls.
        if (imageArray == null || imageArray.length() == 0) {
            AndroidUtil.showToast("该商品没有图片，您可以尝试推广链接");
            return;
        }
        Intent intent = new Intent(activity, OrderShareProductImagesToWeCommentActivity.class);
        intent.putExtra("ProductImageJsonArray",imageArray.toString());
        intent.putExtra("ProductName",productName);
        intent.putExtra("ProductSpecification",productSpecification);
        intent.putExtra("PropertyList",propertyList);
        intent.putExtra("ProductUrl", productUrl);
        activity.startActivity(intent);
    }
}
