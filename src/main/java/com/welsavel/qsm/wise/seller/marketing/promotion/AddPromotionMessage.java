/*
 * Edits one promotion's image, description and an on/off ad flag, then hands them back to the
 * calling screen through setResult with code 112. Tapping the image opens a bottom panel after
 * camera and storage permissions are granted on API 23+; gallery or camera results go to an
 * external crop step, the crop is decoded, size-checked, Base64-encoded and uploaded through
 * SaleAndStorageBusiness. The upload reply reaches handle, which stores the returned ImageUrl in
 * promotionImage and starts an async load; imageLoaded then shows the drawable and, once per
 * upload, writes it to a local cache file. promotionImage, isAd, bitmap, uploadPending and
 * contentPad are shared across these callbacks.
 */
package com.welsavel.qsm.wise.seller.marketing.promotion;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.FileUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.security.MD5;
import com.welsavel.qsm.app.core.views.FormRemarkEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.views.ContentPad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * @Description: 活动信息
 */
public class AddPromotionMessage extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {
    /**
     * Created in onCreate; onActivityResult passes the Base64 crop to its uploadProductPhoto.
     */
    SaleAndStorageBusiness business = null;
    /**
     * Last drawable obtained for the image, written by both handle and imageLoaded.
     */
    Drawable drawable = null;
    //捕获网络图片
    private AsyncImageLoader imageLoader;
    /**
     * MIME wildcard used both for the gallery pick and as the crop input type.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private ImageView stateImage, photoView;   //广告状态视图，活动图片视图
    private ContentPad contentPad = null;// 上下文操作面板
    /**
     * Image reference returned on save: taken from the "promotionImg" extra, replaced by the
     * server's ImageUrl after an upload, or set to "" by clearPhoto. When empty, the panel offers
     * no clear button.
     */
    private String promotionImage;// 活动图片
    /**
     * Set in handle after a successful upload reply and cleared in imageLoaded, so the local cache
     * is written only for the first drawable delivered after each upload.
     */
    private boolean uploadPending = false;
    /**
     * Holds the decoded crop, then the bitmap built from the loaded drawable;
     * saveProductPhotoCache compresses whatever is here.
     */
    private Bitmap bitmap = null;
    /**
     * Root view built by contentPad.setup(), added to the window by showPadWindow.
     */
    private View padView;// 上下文菜单面板
    /**
     * Ad flag kept as text, "0" for off and "1" for on; stays "0" when the intent has no "IsAd"
     * extra.
     */
    private String isAd = "0";




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_message);
        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("活动信息");
        final FormRemarkEditText describe = findViewById(R.id.describe);  // 描述
        business = new SaleAndStorageBusiness(this);
        describe.setTextHint("请填写活动描述，限500字符");
        describe.setMaxLength(500);

        stateImage = findViewById(R.id.activity_state_img);
        photoView = findViewById(R.id.aa_photo);    // 活动图片
        // 获取活动图片和描述
        if (getIntent().hasExtra("promotionImg")) {
            promotionImage = getIntent().getStringExtra("promotionImg");
            imageLoader = new AsyncImageLoader(AddPromotionMessage.this, BaseActivity.isHidePicture);
            AsyncImageLoader.loadImageByPicasso(photoView,promotionImage,null,this);
            findViewById(R.id.add_custom).setVisibility(View.VISIBLE);   // 删除图片
            findViewById(R.id.line1).setVisibility(View.VISIBLE);        // 删除图片
            findViewById(R.id.line2).setVisibility(View.VISIBLE);        // 删除图片
        }
        if (getIntent().hasExtra("promotionDescrible")) {
            describe.setText(getIntent().getStringExtra("promotionDescrible"));
        }
        if (getIntent().hasExtra("IsAd")) {  // 判断是否为广告
            isAd = getIntent().getStringExtra("IsAd");
        }
        // Only the exact text "0" picks the unable icon; any other incoming value shows the able
        // icon.
        if (isAd.equals("0")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.unable));
        } else {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.able));
        }

        // Save refuses an empty description. Otherwise it returns the image, description and flag
        // under the keys "promotionImg", "promotionDescribe" and "IsAD", which differ from the
        // keys read on entry ("promotionDescrible", "IsAd").
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, view -> {
            if (StringUtil.isStringEmpty(describe.getText())) {
                AndroidUtil.showToastMessage(AddPromotionMessage.this, "请填写活动描述", Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent();
                intent.putExtra("promotionImg", promotionImage);
                intent.putExtra("promotionDescribe", describe.getText());
                intent.putExtra("IsAD", isAd);
                setResult(112, intent);
                finish();
            }
        }, "保存");

        // 添加图片
        photoView.setOnClickListener(v -> {
            showContextPad();

        });
        // Toggles between "1" and "0". Any value other than "1" counts as off, so the first tap
        // sets it to "1".
        stateImage.setOnClickListener(v -> {
            if (isAd.equals("1")) {
                stateImage.setImageDrawable(getResources().getDrawable(R.drawable.unable));
                isAd = "0";
            } else {
                stateImage.setImageDrawable(getResources().getDrawable(R.drawable.able));
                isAd = "1";
            }
        });

    }


    /**
     * Request codes that tie each started activity to its branch in onActivityResult: camera,
     * gallery pick, and crop result.
     */
    public static final int PHOTOHRAPH = 8;// 拍照
    public static final int PHOTOZOOM = 9; // 从图库选择
    public static final int PHOTORESOULT = 10;// 结果
    /**
     * File URI the crop activity writes to. It is set here before the crop starts and read when
     * the PHOTORESOULT result arrives.
     */
    private Uri cropUri = null;

    // 裁剪图片
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);// 输出图片大小
        intent.putExtra("outputY", 600);
        intent.putExtra("return-data", false);// 如果为true的话，把Bitamp返回给data
        intent.putExtra("noFaceDetection", true);

        File tempDir = new File(Environment.getExternalStorageDirectory(),
                "/crop.jpg");

        try {
            if (tempDir.exists()) {
                tempDir.delete();
            }
            tempDir.createNewFile();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        cropUri = Uri.fromFile(tempDir);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);// 裁剪以后把图片保存在该路径
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTORESOULT);// 缩放图片
    }

    /**
     * 请求权限回调函数
     *
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 200 matches the request made in showContextPad. The result only shows a toast, so
        // the user has to tap the image again to open the panel.
        if (requestCode == 200) {
            // 请求被中断时结果数组可能为空
            if (grantResults.length >= 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // 用户同意权限
                AndroidUtil.showToast("权限已开启");

            } else {
                AndroidUtil.showToast("权限被禁用");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void showContextPad() {

        // Both camera and external-storage write permissions are needed. If either is missing,
        // both are requested and the panel is not shown on this tap.
        if (Build.VERSION.SDK_INT >= 23) {
            // 判断是否有相机权限
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 无权限，申请权限
                requestPermissions(new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        200);
                return;
            }
        }
        // A fresh panel is built on every tap, so the clear button reflects the current
        // promotionImage.
        contentPad = new ContentPad(this);
        contentPad.addButton("从图库选择", R.drawable.btn_select_photo, this::pickFromGallery,
                R.color.white);
        contentPad.addButton("拍照", R.drawable.btn_select_photo, this::takePhoto,
                R.color.white);
        if (StringUtil.isStringNotEmpty(promotionImage)) {
            contentPad.addButton("清除该图片", R.drawable.btn_select_photo,
                    this::clearPhoto, R.color.white);
        }
        contentPad.addButton("取消", R.drawable.btn_cancel, this::onCancelClicked,
                R.color.text_color_two);
        padView = contentPad.setup();
        // Adding the panel window is posted to the UI thread; outside touch is enabled on the pad
        // after that.
        runOnUiThread(this::showPadWindow);// 显示操作面板
        contentPad.setOutsideTouchEnable(true);// 设置面板外可触摸
    }

    /**
     * The picked image comes back under PHOTOZOOM, where its URI is passed to startPhotoZoom.
     */
    private void pickFromGallery(View v) {
        contentPad.hidden();
        // 直接从相册获取
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
        intentFromGallery.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intentFromGallery, PHOTOZOOM);
    }

    /**
     * The camera writes to temp.jpg on external storage through the URI from getUriForFile, with
     * read and write grants. onActivityResult rebuilds the same URI to find the photo. Any
     * exception while starting shows an alert whose confirm button hides the panel.
     */
    private void takePhoto(View v) {

        try {
            contentPad.hidden();
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // 将拍摄图片临时保存到SD卡中
            Uri imageUri = getUriForFile(new File(Environment
                    .getExternalStorageDirectory(), "/temp.jpg"));
            // 当系统拍照在有些手机上无法产生预期的图片效果时，有时候是获取不到数据Uri的
            // 我们就传递我们自己的指定的Uri。
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // 运行操作intent临时权限
            openCameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(openCameraIntent, PHOTOHRAPH);
        } catch (Exception ex) {
            alert("获取相机权限失败，无法启动扫描", "确定",
                    this::onCameraErrorConfirmed);
        }
    }

    private void onCameraErrorConfirmed(DialogInterface dialog, int which) {
        contentPad.hidden();
    }

    /**
     * Resets the image to the add-photo placeholder and hides the delete row; saving afterwards
     * returns an empty image string.
     */
    private void clearPhoto(View v) {
        contentPad.hidden();
        promotionImage = "";
        photoView.setImageResource(R.drawable.order_add_photo_btn);
        findViewById(R.id.add_custom).setVisibility(View.GONE);   // 删除图片
        findViewById(R.id.line1).setVisibility(View.GONE);        // 删除图片
        findViewById(R.id.line2).setVisibility(View.GONE);        // 删除图片
    }

    private void onCancelClicked(View v) {
        contentPad.hidden();
    }

    /**
     * Adds padView as a full-width, bottom-anchored, non-focusable application panel window. The
     * panel background alpha of 140 out of 255 makes it about 55% opaque.
     */
    private void showPadWindow() {
        WindowManager wm1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        View contentPadPanel = padView.findViewById(R.id.contentpdpanel);
        contentPadPanel.getBackground().setAlpha(140);
        wm1.addView(padView, params);
    }

    /**
     * Camera and crop results are used only when RESULT_OK. The gallery branch checks only for a
     * non-null intent, and a cancelled pick normally returns none.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK) {
            //  用FileProvider共享文件，传递的Uri为FileProvider的
            // sdk7.0之后，uri发生变化，使用file://uri的形式共享文件时会抛出异常
            Uri imageUri = getUriForFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg"));
            startPhotoZoom(imageUri); // 开始对图片进行裁剪处理
        } else if (requestCode == PHOTOZOOM) {
            if (data != null)
                startPhotoZoom(data.getData()); // 开始对图片进行裁剪处理
        } else if (requestCode == PHOTORESOULT && resultCode == RESULT_OK) {
            if (cropUri != null) {
                bitmap = decodeBitmap(cropUri); // decode bitmap
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(CompressFormat.JPEG, 75, baos);
                    // 图片上传至服务器
                    String imageData = getBitmapStrBase64(bitmap);
                    // The bitmap is also saved through FileUtil to measure its size. Above 20 *
                    // 1024 * 1024 = 20,971,520 bytes, a toast is shown and nothing is uploaded.
                    String picPath = FileUtil.saveBitmap(bitmap);
                    File picFile = new File(picPath);
                    if (picFile.length() > 20 * 1024 * 1024) {
                        AndroidUtil.showToastMessage(AddPromotionMessage.this, "裁剪后的图片需小于20M", Toast.LENGTH_LONG);
                        return;
                    }
                    try {
                        // A JSONException while building the request is only printed; the image
                        // view stays unchanged.
                        business.uploadProductPhoto(imageData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * try-with-resources closes the stream. The result is null if opening fails with an
     * IOException or the data cannot be decoded.
     */
    private Bitmap decodeBitmap(Uri uri) {
        Bitmap result = null;
        try (InputStream input = getContentResolver()
                    .openInputStream(uri)) {
            result = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reacts only to BusinessData whose action is "ACT_UploadProductPhotoLogo", reading ImageUrl
     * from the PARAM_DATA object. A non-empty URL arms uploadPending and starts an async load with
     * this activity as callback; a non-null immediate return is shown at once. An empty URL shows
     * no_photo and hides the delete row. Any exception, such as a missing JSON key, is printed and
     * leaves the screen as it was.
     */
    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData businessData = (BusinessData) data;
                if ("ACT_UploadProductPhotoLogo".equals(businessData
                        .getActionName())) {
                    promotionImage = businessData.getData()
                            .getJSONObject(BusinessData.PARAM_DATA)
                            .getString("ImageUrl");
                    if (StringUtil.isStringNotEmpty(promotionImage)) {
                        uploadPending = true;
                        imageLoader = new AsyncImageLoader(
                                AddPromotionMessage.this,
                                BaseActivity.isHidePicture);
                        this.drawable = imageLoader.loadDrawable(photoView,
                                promotionImage, this, false);
                        if (this.drawable != null)
                            photoView.setImageDrawable(drawable);
                        findViewById(R.id.add_custom).setVisibility(View.VISIBLE);   // 删除图片
                        findViewById(R.id.line1).setVisibility(View.VISIBLE);        // 删除图片
                        findViewById(R.id.line2).setVisibility(View.VISIBLE);        // 删除图片

                    } else {
                        photoView.setImageResource(R.drawable.no_photo);
                        findViewById(R.id.add_custom).setVisibility(View.GONE);   // 删除图片
                        findViewById(R.id.line1).setVisibility(View.GONE);        // 删除图片
                        findViewById(R.id.line2).setVisibility(View.GONE);        // 删除图片
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Callback for loads started in handle. When an upload is pending, the flag is cleared first
     * and the drawable is turned into this.bitmap and cached under promotionImage. A null drawable
     * resets photoView only when the inherited subclassType is "ViewMerchandiseDetail".
     */
    @Override
    public void imageLoaded(ImageView imageView, Drawable imageDrawable,
                            String imageUrls) {
        if (imageDrawable != null) {
            if (uploadPending) {
                uploadPending = false;
                this.bitmap = AndroidUtil.drawableToBitamp(imageDrawable);
                saveProductPhotoCache(promotionImage);
            }
            this.drawable = imageDrawable;
            imageView.setImageDrawable(imageDrawable);
        } else {
            if (this.subclassType.equals("ViewMerchandiseDetail")) {
                photoView.setImageResource(R.drawable.no_photo);
            }

        }

    }

    /**
     * Encodes the bitmap as JPEG at quality 70. Base64.DEFAULT inserts line breaks into the
     * output.
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.JPEG, 70, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }

    // 保存图片至本地文件夹
    private boolean saveProductPhotoCache(String imageUrl) {
        String filename = "";
        try {
            filename = MD5.md5(imageUrl)
                    + imageUrl.substring(imageUrl.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        File folder = new File(getProductPhotoCachePath()); // 如果cache文件夹不存在则要创建
        try {
            if (!folder.exists())
                folder.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An existing file with the same name is deleted first, so the new image replaces it.
        File file = new File(getProductPhotoCachePath() + filename);
        if (file.exists())
            file.delete();// 覆盖保存

        boolean isSuccess = false;
        try {
            isSuccess = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (isSuccess) {
            FileOutputStream stream;
            try {
                stream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            // Writes this.bitmap, set just before in imageLoaded, as JPEG at quality 70.
            bitmap.compress(CompressFormat.JPEG, 70, stream);
            try {
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;

    }


    /**
     * Clicks are handled by the lambdas set in onCreate and by the panel buttons; this interface
     * method does nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
