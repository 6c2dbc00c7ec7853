/*
 * Shows the signed-in seller's account details from the UserLoginInfo singleton and lets an admin
 * rename the company, pick a trade and replace the logo. initViews fills every field and wires the
 * click handlers, and it runs again when the account-switch screen returns. Logo replacement is a
 * chain of activity results: showContextPad checks permissions and attaches a ContentPad overlay
 * to the WindowManager, the gallery or camera result goes to startPhotoZoom, and the crop result
 * is decoded, Base64-encoded and sent through SettingBusiness.UpdateLogo. Server replies come back
 * through handle, which routes a logo upload to applyUploadedLogo and caches a points-detail reply
 * in shared preferences. An accelerometer listener is registered in onResume and removed in
 * onStop, and it opens the help page through mHander.
 */
package com.welsavel.qsm.wise.seller.order.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.CircleImageView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginRegisterActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginUserSelectActivity;
import com.welsavel.qsm.wise.seller.activity.login.SelectTradeActivity;
import com.welsavel.qsm.wise.seller.activity.pay.OrderListActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.activity.setting.ModPasswordActivity;
import com.welsavel.qsm.wise.seller.business.IntegralBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;
import com.welsavel.qsm.wise.seller.views.ContentPad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 账户信息
 */
public class OrderAccountInfoActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult: PHOTOHRAPH for the camera, PHOTOZOOM for the
     * gallery pick and PHOTORESOULT for the crop. onActivityResult dispatches on them, so they
     * must stay distinct from the codes 30 and 321 used for trade selection and account switching.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTORESOULT = 3;// 结果
    /**
     * MIME filter for the gallery pick intent, so the picker lists images of any format.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int PHOTOZOOM = 2; // 缩放

    /**
     * Set to this in onCreate before initViews runs; attachMaskView uses it to look up the
     * WindowManager.
     */
    Context context;

    SettingBusiness settingBusiness = null;
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * Holds the decoded cropped image from the moment the upload is sent until the server reply
     * arrives. applyUploadedLogo saves this bitmap, so it has to be set in the crop branch of
     * onActivityResult before UpdateLogo is called.
     */
    Bitmap loacBitmap = null;//本地存储头像

    /**
     * Message 10 opens the help page, but only while BaseActivity.IsOpenHelpPage is false. The
     * handler is passed to JoyinWiseSensorEventListener in onCreate.
     */
    Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 10:
                    if(!BaseActivity.IsOpenHelpPage){
                        sharkAction();
                    }
                    break;
            }
        }
    };
    /**
     * Round logo view; it is clickable only for admins, as set in initViews.
     */
    private CircleImageView logoView;

    //如果要通知窗体(Activity)的touch事件，需要将一个透明的全屏view加到窗体的设备管理器中，用于对Touch事件的获取和处理
    private View maskView;
    /**
     * Set by startPhotoZoom to the crop output file and read back when the PHOTORESOULT result
     * arrives; it stays null until the first crop starts.
     */
    private Uri mCutUri = null;

    //当前积分
    private String sumPoint = "0";
    //如果遮罩是添加状态，那么maskAttached 就为true
    private boolean maskAttached = false;
    /**
     * Built lazily, once, in showContextPad. contentPadShowing tracks whether the pad is visible,
     * so the back key in onKeyDown hides the pad instead of finishing the activity.
     */
    private ContentPad contentPad = null;
    private boolean contentPadShowing = false;

    /**
     * Compresses to JPEG at quality 70 and encodes with Base64.DEFAULT, which breaks the output
     * into lines. The bitmap must be non-null.
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is created before the layout is set and is registered with the
        // accelerometer in onResume, so shakes are handled only while the screen is in front.
        sensorEventListener = new JoyinWiseSensorEventListener(mHander);

        setContentView(R.layout.activity_order_account_info);
        // context must be assigned before the first showContextPad call, because attachMaskView
        // reads it.
        context = this;
        initViews();
    }

    /**
     * Can run more than once (again after request 321), so every listener is set, or explicitly
     * cleared, on each run. A rerun then replaces handlers left over from the previous user rather
     * than stacking them.
     */
    private void initViews() {
        //初始化商户设置业务类
        settingBusiness = new SettingBusiness(this);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        TitleBarView titleBarView = findViewById(R.id.titleBar);
        titleBarView.setTitle("账户信息");
        logoView = findViewById(R.id.enterprise_icon);


        // Product type 3 hides the expiry, purchase-record and buy-now rows together with their
        // divider lines.
        if(3 == BusiUtil.getProductType()){
            findViewById(R.id.end_timeLL).setVisibility(View.GONE);
            findViewById(R.id.buy_record).setVisibility(View.GONE);
            findViewById(R.id.buy_now).setVisibility(View.GONE);
            findViewById(R.id.user_countTopLine).setVisibility(View.GONE);
            findViewById(R.id.buy_recordTopLine).setVisibility(View.GONE);
            findViewById(R.id.buy_nowTopLine).setVisibility(View.GONE);
        }
        // Channel clients do not see the purchase-record row or its divider.
        if(UserLoginInfo.getInstances().getIsChannelClient()){
            findViewById(R.id.buy_recordTopLine).setVisibility(View.GONE);
            findViewById(R.id.buy_record).setVisibility(View.GONE);
        }
        // Only admins can tap the logo to change it. For other users the listener is removed and
        // clickability turned off, which undoes an admin binding left by an earlier run.
        if(UserLoginInfo.getInstances().getIsAdmin()){
            bindAdminLogoClick();
        }else{
            logoView.setOnClickListener(null);
            logoView.setClickable(false);
        }

        // Loads the stored logo URL into the round view, falling back to the default icon.
        AsyncImageLoader.loadImageByPicassoForLogo(this, logoView, UserLoginInfo.getInstances().getContactLogo(),
                AndroidUtil.getDefaultIcon());

        //公司名称
        String strAgencyName = UserLoginInfo.getInstances().getContactName();
        ((TextView) findViewById(R.id.com_name)).setText(strAgencyName);

        ((TextView) findViewById(R.id.tv_com_name)).setText(StringUtil.ellipsisString(UserLoginInfo.getInstances().getContactName(), 15));
        //有效期至
        String strUserCount = UserLoginInfo.getInstances().getDeadLineDate();
        ((TextView) findViewById(R.id.end_time)).setText(strUserCount);

        //允许员工数
        String strDeadLineDate = UserLoginInfo.getInstances().getAllowEmpCount();
        ((TextView) findViewById(R.id.user_count)).setText(strDeadLineDate);

        //当前账户信息
        ((TextView) findViewById(R.id.cur_account)).setText(UserLoginInfo.getInstances().getUserLoginName());

        // With LoginActivity.login_flag false the order list opens. With it true the demo-account
        // toast is shown instead.
        findViewById(R.id.buy_record).setOnClickListener(v -> {
            if(!LoginActivity.login_flag){
                Intent start = new Intent();
                start.setClass(baseAct, OrderListActivity.class);
                startActivity(start);
            }else if(!LoginActivity.login_flag ){
                Toast.makeText(baseAct, "对不起，您无权操作该功能", Toast.LENGTH_SHORT).show();
            }else if(LoginActivity.login_flag ){
                Toast.makeText(baseAct, "当前为演示帐号，不能查看缴费记录", Toast.LENGTH_SHORT).show();
            }
        });

        // When LoginRegisterActivity.login_flag is set, the switch-account row is hidden.
        if(LoginRegisterActivity.login_flag){
            findViewById(R.id.change_account).setVisibility(View.GONE);
        }

        //退出登录
        findViewById(R.id.logout).setOnClickListener(v ->
                logout(false)
        );
        //马上购买
        findViewById(R.id.buy_now).setOnClickListener(v -> {
            // Payment opens only when LoginActivity.login_flag is false; otherwise a demo-account
            // toast explains why.
            if(!LoginActivity.login_flag){
                Intent start = new Intent();
                start.setClass(baseAct, ProductPayActivity.class);
                startActivity(start);
            }else{
                Toast.makeText(baseAct, "当前为演示帐号，不能缴费", Toast.LENGTH_SHORT).show();
            }

        });

        // An empty trade name shows a "please select" placeholder instead of a blank row.
        String strtTradeName = UserLoginInfo.getInstances().getTradeName();
        if(StringUtil.isStringEmpty(strtTradeName)) {
            strtTradeName = "请选择";
        }
        ((TextView) findViewById(R.id.tv_trade_name)).setText(strtTradeName);

        // Request code 30 returns to onActivityResult, which rereads the trade name from
        // UserLoginInfo and shows it in tv_trade_name.
        findViewById(R.id.ll_select_trade).setOnClickListener(v -> {
            if(UserLoginInfo.getInstances().getIsAdmin()){
                SelectTradeActivity.launchActivityForUpdateTrade(OrderAccountInfoActivity.this, 30);
            }else{
                AndroidUtil.showToastMessage(OrderAccountInfoActivity.this, "对不起，您没有权限进行该操作", Toast.LENGTH_SHORT);
            }
        });

        // User name and login name are shown as stored, without shortening.
        String userName = UserLoginInfo.getInstances().getUserName();
        ((TextView) findViewById(R.id.tv_user_name)).setText(userName);

        String userAccount = UserLoginInfo.getInstances().getUserLoginName();
        ((TextView) findViewById(R.id.tv_account_name)).setText(userAccount);

        // Request code 321 makes onActivityResult rerun initViews, so every field reflects the
        // account chosen there.
        findViewById(R.id.change_account).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(OrderAccountInfoActivity.this, LoginUserSelectActivity.class);
            startActivityForResult(intent, 321);
        });

        // Points are cached as JSON under "PointsKey_" plus the contact id, the same key
        // ationResult writes. For example, a cached {"TotalPoints":120} shows the label followed
        // by 120. A parse error leaves sumPoint at its previous value, which is "0" on first use.
        if(BusiUtil.sharedPreferencesContainsKey(this, "PointsKey_" + UserLoginInfo.getInstances().getContactId())){
            try {
                JSONObject pointObject = new JSONObject(BusiUtil.getSharedPreferencesValue(this, "PointsKey_" + UserLoginInfo.getInstances().getContactId()));
                sumPoint = pointObject.getInt("TotalPoints") + "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((TextView) findViewById(R.id.tv_point)).setText("当前积分" + sumPoint);

        // Swaps the ellipsized TextView for the full-length EditText, puts the cursor at the end
        // and opens the keyboard. The new name is saved only by the rl_top handler.
        View.OnClickListener editCompanyNameClick = v -> {
            EditText editText = findViewById(R.id.com_name);
            editText.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_com_name).setVisibility(View.GONE);
            editText.setEnabled(true);
            editText.requestFocus();

            // Putting the selection at the text length places the cursor after the last character
            // instead of at the start.
            Editable editable = editText.getText();
            Selection.setSelection(editable, editable.toString().length());
             AndroidUtil.showSoftInputFromWindow(OrderAccountInfoActivity.this);
            findViewById(R.id.iv_change_company_name).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_com_name)).setText(UserLoginInfo.getInstances().getContactName());
        };

        // Only admins get the edit icon and tap-to-edit on the company name. Other users have the
        // handlers cleared.
        if(UserLoginInfo.getInstances().getIsAdmin()) {
            findViewById(R.id.iv_change_company_name).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_change_company_name).setOnClickListener(editCompanyNameClick);
            findViewById(R.id.tv_com_name).setOnClickListener(editCompanyNameClick);
        }else{
            findViewById(R.id.iv_change_company_name).setVisibility(View.GONE);
            findViewById(R.id.iv_change_company_name).setOnClickListener(null);
            findViewById(R.id.tv_com_name).setOnClickListener(null);
            findViewById(R.id.tv_com_name).setClickable(false);
        }

        ((EditText) findViewById(R.id.com_name)).setOnEditorActionListener((v1, actionId, event) -> {
            // 当actionId为SEARCH、UNSPECIFIED或DONE时结束编辑
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                // The IME search, done or unspecified action turns editing off and brings back the
                // edit icon.
                findViewById(R.id.com_name).setEnabled(false);
                findViewById(R.id.iv_change_company_name).setVisibility(View.VISIBLE);
            }
            // Returning false leaves the IME action to its default handling as well.
            return false;
        });

        // Tapping the top area commits an edit in progress, and only while the EditText is
        // enabled. An empty name returns early without sending anything. Otherwise the name is
        // sent through UpdateContactName and written to UserLoginInfo at once, without waiting for
        // the reply. It is shown cut to 15 characters.
        findViewById(R.id.rl_top).setOnClickListener(v -> {
            if(findViewById(R.id.com_name).isEnabled()){
                findViewById(R.id.com_name).setEnabled(false);
                findViewById(R.id.iv_change_company_name).setVisibility(View.VISIBLE);
                try {
                    findViewById(R.id.com_name).setVisibility(View.GONE);
                    findViewById(R.id.tv_com_name).setVisibility(View.VISIBLE);
                    String name = ((EditText) findViewById(R.id.com_name)).getText().toString();
                    if(StringUtil.isStringEmpty(name)){
                        return;
                    }
                    settingBusiness.UpdateContactName(UserLoginInfo.getInstances().getContactId(), name);
                    UserLoginInfo.getInstances().setContactName(name);
                    ((TextView) findViewById(R.id.tv_com_name)).setText(StringUtil.ellipsisString(UserLoginInfo.getInstances().getContactName(), 15));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // The finish row closes the screen the same way the back key does when no pad is open.
        findViewById(R.id.ll_finish).setOnClickListener(v -> finish());


    }

    /**
     * Tapping the logo opens the photo source pad, which first asks for permissions if needed.
     */
    private void bindAdminLogoClick() {
        logoView.setOnClickListener(v -> {
            showContextPad();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Code 200 matches the request in showContextPad. Both camera and storage must be granted,
        // and more than one result must be present. Only a toast follows, so the user has to tap
        // the logo again to open the pad.
        if (requestCode == 200) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                AndroidUtil.showToast("权限已开启");

            } else {
                AndroidUtil.showToast("权限被禁用");
            }
        }
        // Passes the result on so BaseActivity also sees every permission result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    //展示图片截取弹框
    public void showContextPad() {

        // On API 23 and above, a missing camera or storage permission triggers a request and
        // returns without showing the pad.
        if(Build.VERSION.SDK_INT >= 23){
            if(checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                String mPermission [] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(mPermission,200);
                // 权限检查
                return;
            }
        }

        // maskView is null only before the first call, so the three buttons are added once and the
        // pad is reused afterwards.
        if(null == maskView){
            contentPad = new ContentPad(OrderAccountInfoActivity.this);
            // Gallery pick returns as PHOTOZOOM, and its image URI then goes to startPhotoZoom for
            // cropping.
            contentPad.addButton("从相册选取", R.drawable.btn_select_photo, v -> {
                contentPad.hidden();
                contentPadShowing = false;
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent, PHOTOZOOM);
            }, R.color.white);
            contentPad.addButton("用相机拍照", R.drawable.btn_select_photo, v -> {
                contentPad.hidden();
                contentPadShowing = false;
                // 直接调用系统照相机  创建Intent，用于打开系统照相机应用程序
                // 启动android自带照相机进行拍照操作时会启动一个Activity，当拍照操作完成时，我们就需要获取该Activity的返回结果
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to temp.jpg in external storage, and the PHOTOHRAPH branch of
                // onActivityResult reads the photo back from that path.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(new File(Environment.getExternalStorageDirectory(), "/temp" + ".jpg")));// 保存返回的图片的地址
                //FLAG_GRANT_WRITE_URI_PERMISSION授予写入uri的临时权限
                //FLAG_GRANT_READ_URI_PERMISSION授予读取uri的临时权限
                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(camera, PHOTOHRAPH);
            }, R.color.white);
            // Cancel only hides the pad; the overlay stays attached for reuse.
            contentPad.addButton("取消",  R.drawable.btn_cancel, v -> {
                contentPad.hidden();
                contentPadShowing = false;
            }, R.color.text_color_two);
            // setup returns the overlay view that attachMaskView adds to the window.
            maskView = contentPad.setup();
            contentPad.setOutsideTouchEnable(true);
        }

        // The first call adds the overlay to the WindowManager, and later calls only make it
        // visible again. maskAttached keeps the same view from being added twice.
        if(maskAttached){
            this.runOnUiThread(this::showMaskView);
        }
        else{
            this.runOnUiThread(this::attachMaskView);
        }
        // Marked as showing so that the back key hides the pad rather than finishing the activity.
        contentPadShowing = true;
    }

    /**
     * Reuses the attached overlay by making it visible again, with no second addView.
     */
    private void showMaskView(){
        this.maskView.setVisibility(View.VISIBLE);
    }

    // 显示遮罩视图View
    private void attachMaskView(){
        //获取窗口管理器
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        // A full-screen overlay with FLAG_NOT_FOCUSABLE, so key events such as back still go to
        // this activity's window and onKeyDown.
        WindowManager.LayoutParams param = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, //界面宽度
                WindowManager.LayoutParams.MATCH_PARENT,//界面高度设置ViewGroup.LayoutParams.MATCH_PARENT
                1000, //子窗口类型
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, //此窗口不获取按键输入焦点
                PixelFormat.RGBA_8888); //像素格式
        param.gravity = Gravity.BOTTOM;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Alpha 140 of 255 makes the panel background about 55% opaque.
        maskView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140); //设置颜色透明度为140/255
        //view被添加到这个WindowManager对象
        wm.addView(maskView, param);
        // Set only after addView succeeds; onDestroy relies on it to know whether removeView is
        // needed.
        maskAttached = true;
    }


    /**
     * Only BusinessData replies are handled. A reply whose success flag is false shows the
     * server's message as a dialog, and a JSON error is printed and dropped.
     */
    @Override
    public void handle(Object msg, MessageType msgType) {

        try {
            if (msg instanceof BusinessData) {
                BusinessData businessData = (BusinessData) msg;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    ationResult(businessData);
                } else {
                    //失败的处理
                    sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches a successful reply by action name: the logo upload or the points detail. Any
     * other action is ignored.
     */
    public void ationResult(BusinessData businessData) throws JSONException {

        // 上传企业头像
        if ("SystemConfig.UploadContactLogo".equals(businessData.getActionName())) {
            // The reply carries the stored logo path under ACT_UploadContactLogo, which becomes
            // the new logo URL.
            String strLogoPath = businessData.getData().getString("ACT_UploadContactLogo");
            applyUploadedLogo(strLogoPath);
        }else if (IntegralBusiness.ACT_ContactPoint_queryPointDetail.equals(businessData.getActionName())) {
            // Caches the whole data object under the same per-contact key that initViews reads, so
            // the points show on the next visit before any new query.
            BusiUtil.setSharedPreferencesValue(this, "PointsKey_" + UserLoginInfo.getInstances().getContactId(), businessData.getData().getJSONObject(BusinessData.PARAM_DATA).toString());
            sumPoint = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("TotalPoints");
            ((TextView) findViewById(R.id.tv_point)).setText("当前积分" + sumPoint);
        }
    }

    // 上传成功后保存并显示新头像
    private void applyUploadedLogo(String strLogoPath) {
                // Saves the round local copy first, then updates UserLoginInfo and the view. Every
                // exception is caught here, so a failure in saveBitmap also skips the logo update.
                try {
                    saveBitmap(loacBitmap, strLogoPath);

                    UserLoginInfo.getInstances().setContactLogo(strLogoPath);
                    AsyncImageLoader.loadImageByPicassoForLogo(this, logoView, strLogoPath,
                            AndroidUtil.getDefaultIcon());
                } catch (Exception e) {
                    e.printStackTrace();
                }
    }

    //拍照回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The codes 30 and 321 are handled before the null-data check and whatever the result
        // code, so a refresh happens even after a cancel.
        if(requestCode ==30) {
            ((TextView) findViewById(R.id.tv_trade_name)).setText(UserLoginInfo.getInstances().getTradeName());
        }

        if(requestCode == 321) {
            initViews();
        }

        // This branch sits above the null check because the camera was given EXTRA_OUTPUT and may
        // return no data Intent. The photo is read back from the same temp.jpg path that
        // showContextPad passed to the camera, so the two paths must stay identical. A cancelled
        // camera leaves no new photo, so only RESULT_OK goes on to cropping.
        if(requestCode == PHOTOHRAPH && resultCode == RESULT_OK){
            File tempFile = new File(Environment.getExternalStorageDirectory(), "/temp.jpg");
            startPhotoZoom(getUriForFile( tempFile));
        }
        // From here on, a result without a data Intent is ignored.
        if(data == null)
            return;

        // The picked image URI is passed to the cropper; the result code is not checked in this
        // branch.
        if(requestCode == PHOTOZOOM){
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的全路径
                startPhotoZoom(data.getData());
            }
        }

        //裁剪返回
        if(requestCode== PHOTORESOULT &&  resultCode == RESULT_OK){
                // Reads the cropped file that startPhotoZoom told the crop activity to write to.
                if(mCutUri != null) {
                    loacBitmap = decodeBitmapFromUri(mCutUri);
                    if (loacBitmap != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        loacBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                        // This Base64 JPEG string is the payload of the upload request.
                        String strToSave = getBitmapStrBase64(loacBitmap);

                        try {

                            // The reply comes back through handle and ationResult to
                            // applyUploadedLogo, which saves loacBitmap locally.
                            settingBusiness.UpdateLogo(UserLoginInfo.getInstances().getContactId(), strToSave);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null when the stream cannot be opened or the data is not a decodable image.
     * try-with-resources closes the stream in every case.
     */
    private Bitmap decodeBitmapFromUri(Uri uri){
        Bitmap bitmap = null;
        try (InputStream input = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //将圆形头像保存到本地缓存
    public void saveBitmap(Bitmap bitmap, String path){

        // The local copy goes in the cache directory as the login name plus "_Circle_LOGO.jpg",
        // and its full path is stored under the login name plus "_Circle_ContactLogo". For
        // example, login "abc" gives the file "abc_Circle_LOGO.jpg".
        SharedPreferences mySharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL,
                MODE_PRIVATE);

        String strUserKey = UserLoginInfo.getInstances().getUserLoginName() + "_Circle_LOGO.jpg";

        // Any old file is deleted and a new one created, so each save starts from an empty file.
        File file = new File(getCachePath() + strUserKey);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // commit writes the preference synchronously, before the image bytes are written.
        mySharedPreferences.edit().putString(UserLoginInfo.getInstances().getUserLoginName() + "_Circle_ContactLogo",
                getCachePath() + strUserKey).commit();
        // The image is rounded and written as PNG. PNG is lossless, so the quality value 0 has no
        // effect.
        Bitmap newBitmap = AndroidUtil.toRoundBitmap(bitmap);
        newBitmap.compress(Bitmap.CompressFormat.PNG, 0, out);

        // Flush and close are tried separately, so a flush failure still lets close run.
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //对截图后的图片进行处理
    public void startPhotoZoom(Uri uri) {
        // Launches the system crop activity for a square crop: aspect ratio 20:20, which is 1:1,
        // with 250 by 250 output. The result returns as PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // 设置裁剪
        intent.putExtra("crop", "true");
        //添加临时文件读写权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 20);
        intent.putExtra("aspectY", 20);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("noFaceDetection", true);
        // With return-data false the image is not put in the result Intent; it arrives only
        // through the output file.
        intent.putExtra("return-data", false);

        // Deleting and recreating crop.jpg keeps a leftover image from an earlier crop from being
        // read back.
        File corpFile = new File(Environment.getExternalStorageDirectory(), "/crop.jpg");
        try {
            if (corpFile.exists()) {
                corpFile.delete();
            }
            corpFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored in mCutUri so the PHOTORESOULT branch knows which file to decode.
        mCutUri = Uri.fromFile(corpFile);
        intent.putExtra("output", mCutUri);
        // 图像输出格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTORESOULT);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event){
        // Back hides the photo pad when it is showing; otherwise it finishes the activity. Either
        // way it returns true so the default handling does not run.
        if(keycode == KeyEvent.KEYCODE_BACK){
            if(contentPadShowing){
                contentPad.hidden();
                contentPadShowing = false;
            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keycode, event);
    }

    @Override
    public void onDestroy() {
        // The overlay was added straight to the WindowManager, so it is removed here before the
        // activity goes away.
        if (maskAttached) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(maskView);
            maskAttached = false;
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // sensorManager and sensorEventListener come from BaseActivity; the null check skips
        // registration when no sensor manager exists.
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop keeps shakes from reaching the handler while the screen is
        // hidden.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Opens the help page with the account-info module id.
     */
    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Main_AccountInfo);
        startActivity(intent);
    }

    /**
     * Password change opens only when the login flag is false; otherwise a long toast says demo
     * accounts cannot change passwords.
     */
    public void onClickModPassword(View view) {
        if(!UserLoginInfo.getInstances().getLoginFlag()){
            Intent intent = new Intent();
            intent.setClass(this, ModPasswordActivity.class);
            startActivity(intent);
        }else{
            AndroidUtil.showToastMessage(this, "当前为演示帐号，不能修改密码",Toast.LENGTH_LONG);
        }
    }
}
