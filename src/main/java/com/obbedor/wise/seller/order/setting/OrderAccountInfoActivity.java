/*
 * Shows the signed-in account's details and lets the user edit them: the contact name, the trade,
 * the logo image and the points balance, plus buttons for purchases, discounts, password, logout
 * and account switching. initView fills every view from the UserLoginInfo singleton and is run
 * again after an account switch. A logo change runs through the gallery or camera, then the system
 * crop activity, then a Base64 upload, then a rounded local copy once handle/ationResult see the
 * server's reply. The points balance is shown from a SharedPreferences cache first and replaced
 * when the query reply arrives. A shake picked up by the accelerometer listener, registered
 * between onResume and onStop, opens the help page.
 */
package com.obbedor.wise.seller.order.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Selection;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.login.LoginRegisterActivity;
import com.obbedor.wise.seller.activity.login.LoginUserSelectActivity;
import com.obbedor.wise.seller.activity.login.SelectTradeActivity;
import com.obbedor.wise.seller.activity.pay.OrderListActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.setting.IntegralRuleActivity;
import com.obbedor.wise.seller.activity.setting.ModPasswordActivity;
import com.obbedor.wise.seller.activity.setting.MyDiscount;
import com.obbedor.wise.seller.business.IntegralBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.views.ContentPad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAccountInfoActivity extends BaseActivity {

    /**
     * onActivityResult uses these request codes to tell the camera, gallery and crop results
     * apart. It also handles 30 for the trade picker and 321 for the account picker, which are
     * used as plain literals.
     */
    public static final int PHOTOHRAPH = 1;
    public static final int PHOTOZOOM = 2;
    public static final int PHOTORESOULT = 3;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    Context context;
    SettingBusiness settingBusiness = null;
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    private ImageView enterpriseIcon;
    /**
     * The crop activity writes its output here and onActivityResult decodes it from here. initView
     * sets it to crop.jpg in a camera folder on external storage, so it is null until initView has
     * run.
     */
    private Uri cropUri = null;
    /**
     * Points figure shown in tv_point. It starts at "0", is replaced from the cached JSON in
     * initView, and is replaced again by each successful points reply.
     */
    private String pointsText = "0";
    /**
     * ContentPad builds the panel view once and it is reused after that. popupShown records
     * whether the view has been added to the WindowManager, which must happen only once and is
     * undone in onDestroy.
     */
    private View popupView;
    private boolean popupShown = false;
    private ContentPad contentPad = null;
    /**
     * True while the photo-source panel is on screen, so the back key closes the panel instead of
     * finishing the activity.
     */
    private boolean popupVisible = false;
    /**
     * Holds the cropped image from the upload in onActivityResult until refreshLogo saves it,
     * which happens after the server confirms the upload.
     */
    Bitmap logoBitmap = null;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity. The shake listener posts SENSOR_SHAKE here, and the help page is skipped while
     * IsOpenHelpPage is set.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    if (!IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener exists from creation on but only receives events after onResume registers
        // it, and stops after onStop.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);

        setContentView(R.layout.activity_order_account_info);
        context = this;
        initView();
    }

    /**
     * Also runs again when the account picker (code 321) returns, so each step must be repeatable.
     * It re-creates the business objects, re-reads UserLoginInfo, rebinds the listeners and sends
     * the points query again.
     */
    private void initView() {
        settingBusiness = new SettingBusiness(this);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);

        TitleBarView title = (TitleBarView) findViewById(R.id.titleBar);
        title.setTitle("账户信息");
        enterpriseIcon = (ImageView) findViewById(R.id.enterprise_icon);

        //产品类型为2时不显示到期时间和购买记录等产品购买类信息
        if (2 == BusiUtil.getProductType()) {
            findViewById(R.id.end_timeLL).setVisibility(View.GONE);
            findViewById(R.id.buy_record).setVisibility(View.GONE);
            findViewById(R.id.buy_now).setVisibility(View.GONE);
            findViewById(R.id.user_countTopLine).setVisibility(View.GONE);
            findViewById(R.id.buy_recordTopLine).setVisibility(View.GONE);
            findViewById(R.id.buy_nowTopLine).setVisibility(View.GONE);
        }

        //判断是否是管理员
        if (UserLoginInfo.getInstances().getIsAdmin()) {
            // Only admins can change the logo. For other users the listener is cleared and the
            // icon is made non-clickable, so the photo panel cannot open.
            bindIconClick();
        } else {
            enterpriseIcon.setOnClickListener(null);
            enterpriseIcon.setClickable(false);
        }

        // refreshLogo makes the same getIcon call after saving a new logo, so one loader serves
        // both the startup icon and the updated one.
        Bitmap bitmap = AndroidUtil.getIcon(this, this);

        enterpriseIcon.setImageBitmap(bitmap);

        ((TextView) findViewById(R.id.com_name)).setText(UserLoginInfo.getInstances().getContactName());

        ((TextView) findViewById(R.id.tv_com_name)).setText(StringUtil.ellipsisString(UserLoginInfo.getInstances().getContactName(), 15));

        ((TextView) findViewById(R.id.end_time)).setText(UserLoginInfo.getInstances().getDeadLineDate());

        ((TextView) findViewById(R.id.user_count)).setText(UserLoginInfo.getInstances().getAllowEmpCount());

        ((TextView) findViewById(R.id.cur_account)).setText(UserLoginInfo.getInstances().getUserLoginName());

        // The purchase-related handlers test LoginActivity.login_flag, while the change_account
        // check below tests LoginRegisterActivity.login_flag, a different flag.
        findViewById(R.id.buy_record).setOnClickListener(this::onOrderRecordClick);

        if (LoginRegisterActivity.login_flag) {
            findViewById(R.id.change_account).setVisibility(View.GONE);
        }

        findViewById(R.id.logout).setOnClickListener(this::onLogoutClick);

        findViewById(R.id.buy_now).setOnClickListener(this::onProductPayClick);
        findViewById(R.id.my_didcount).setOnClickListener(this::onMyDiscountClick);

        // mkdir creates only the last folder level. The crop output file itself is written later
        // by the crop activity.
        File folder = new File(Environment.getExternalStorageDirectory()
                .toString() + File.separator + "camera");
        if (!folder.exists()) {
            folder.mkdir();
        }
        cropUri = Uri.fromFile(new File(folder, "crop.jpg"));

        String tradeName = UserLoginInfo.getInstances().getTradeName();
        // An empty trade name is replaced by a prompt text, so the row never shows blank.
        if (StringUtil.isStringEmpty(tradeName)) {
            tradeName = "请选择";
        }
        ((TextView) findViewById(R.id.tv_trade_name))
                .setText(tradeName);
        // onRankClick opens the trade picker with request code 30. onActivityResult then reloads
        // the trade name from UserLoginInfo.
        findViewById(R.id.ll_select_trade).setOnClickListener(this::onRankClick);

        ((TextView) findViewById(R.id.tv_rank))
                .setText(BusiUtil.getRankStr());
        findViewById(R.id.tv_rank).setOnClickListener(this::onIntegralRuleClick);

        String userName = UserLoginInfo.getInstances().getUserName();
        ((TextView) findViewById(R.id.tv_user_name)).setText(userName);

        String accountName = UserLoginInfo.getInstances().getUserLoginName();
        ((TextView) findViewById(R.id.tv_account_name)).setText(accountName);

        // This is a reference to a static method, so the handler has no activity instance and
        // works through baseContext.
        findViewById(R.id.ll_point).setOnClickListener(OrderAccountInfoActivity::onIntegralClick);

        findViewById(R.id.change_account).setOnClickListener(this::onChangeAccountClick);
        // The cache key is "PointsKey_" plus the contact id, for example "PointsKey_42" for
        // contact 42. A cached {"TotalPoints":120,...} shows 120. A malformed cache is logged and
        // pointsText keeps its previous value.
        if (BusiUtil.sharedPreferencesContainsKey(this, "PointsKey_" + UserLoginInfo.getInstances().getContactId())) {
            try {
                JSONObject j = new JSONObject(BusiUtil.getSharedPreferencesValue(this, "PointsKey_" + UserLoginInfo.getInstances().getContactId()));
                pointsText = j.getInt("TotalPoints") + "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // queryPoints only sends the request. The next line shows the cached value at once, and
        // ationResult overwrites it when the reply arrives.
        queryPoints();
        ((TextView) findViewById(R.id.tv_point)).setText("当前积分" + pointsText);

        // The pencil icon and the shortened name TextView share one listener, so tapping either
        // starts editing.
        final View.OnClickListener companyNameListener = this::onEditCompanyNameClick;
        findViewById(R.id.iv_change_company_name).setOnClickListener(companyNameListener);
        findViewById(R.id.tv_com_name).setOnClickListener(companyNameListener);
        ((EditText) findViewById(R.id.com_name)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, done or the enter key (IME_NULL) disables the EditText and shows the
                // pencil again, but leaves the EditText visible and saves nothing. Returning false
                // lets the editor's default handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_NULL ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    findViewById(R.id.com_name).setEnabled(false);
                    findViewById(R.id.iv_change_company_name).setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // A tap on rl_top is what saves the edited contact name.
        findViewById(R.id.rl_top).setOnClickListener(this::onSaveCompanyNameClick);

        findViewById(R.id.ll_finish).setOnClickListener(this::onBackClick);
    }

    /**
     * Opens the order list when LoginActivity.login_flag is false; when the flag is set, a toast
     * is shown instead.
     */
    final void onOrderRecordClick (View v) {
        if(!LoginActivity.login_flag){
            Intent intent = new Intent();
            intent.setClass(baseAct,
                    OrderListActivity.class);
            startActivity(intent);
        }else if(!LoginActivity.login_flag){
            Toast.makeText(baseAct, "对不起，您无权操作该功能", Toast.LENGTH_SHORT).show();
        }else if(LoginActivity.login_flag){
            Toast.makeText(baseAct, "当前为演示帐号，不能查看缴费记录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * logout is an inherited method; this handler only passes false.
     */
    final void onLogoutClick (View v) {
        logout(false);
    }

    /**
     * When LoginActivity.login_flag is set, payment is blocked and a toast is shown instead.
     */
    final void onProductPayClick (View v) {
        if(!LoginActivity.login_flag){
            Intent intent = new Intent();
            intent.setClass(baseAct,
                    ProductPayActivity.class);
            startActivity(intent);
        }else{
            Toast.makeText(baseAct, "当前为演示帐号，不能缴费", Toast.LENGTH_SHORT).show();
        }
    }

    final void onMyDiscountClick (View v) {
        Intent intent = new Intent();
        intent.setClass(baseAct,
                MyDiscount.class);
        startActivity(intent);
    }

    /**
     * Only admins reach the trade picker. Request code 30 is matched in onActivityResult, which
     * refreshes tv_trade_name.
     */
    final void onRankClick (View v) {
        if (UserLoginInfo.getInstances().getIsAdmin()) {
            SelectTradeActivity.launchActivityForUpdateTrade(OrderAccountInfoActivity.this, 30);
        } else {
            AndroidUtil.showToastMessage(this, "对不起，您没有权限进行该操作", Toast.LENGTH_SHORT);
        }
    }

    final void onIntegralRuleClick (View v) {
        Intent intent = new Intent();
        intent.setClass(this, IntegralRuleActivity.class);
        startActivity(intent);
    }

    /**
     * When offline it shows a toast and starts a CheckNetTask with an empty argument. When online
     * it sends the implicit Integral_Action intent through the static baseContext.
     */
    final static void onIntegralClick (View v) {
        if (!JoyinWiseApplication.isServer_can_connection()) {
            AndroidUtil.showToastMessage(baseContext, "当前处于离线状态，该功能暂不可用！", Toast.LENGTH_LONG);
            new CheckNetTask().execute("");
        } else {
            Intent intent = new Intent();
            intent.setAction(WiseActions.Integral_Action);
            baseContext.startActivity(intent);
        }
    }

    /**
     * onActivityResult reruns initView for 321 whatever the result code, so the screen is
     * refreshed even if the user backs out of the picker.
     */
    final void onChangeAccountClick (View v) {
        Intent intent = new Intent();
        intent.setClass(OrderAccountInfoActivity.this, LoginUserSelectActivity.class);
        startActivityForResult(intent, 321);
    }

    /**
     * Swaps the shortened TextView for the editable full name, focuses it and opens the soft
     * keyboard. The TextView is reset to the full contact name so it is current when shown again.
     */
    final void onEditCompanyNameClick (View v) {
        EditText editText = ((EditText) findViewById(R.id.com_name));
        editText.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_com_name).setVisibility(View.GONE);
        editText.setEnabled(true);
        editText.requestFocus();
        // Puts the cursor after the last character; for an 8-character name the selection is set
        // to index 8.
        Selection.setSelection(editText.getText(), editText.getText().toString().length());
        AndroidUtil.showSoftInputFromWindow(this);
        findViewById(R.id.iv_change_company_name).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_com_name)).setText(UserLoginInfo.getInstances().getContactName());
    }

    /**
     * Acts only while the EditText is still enabled, that is, while editing. It always swaps back
     * to the TextView and then saves when the text is not empty.
     */
    final void onSaveCompanyNameClick (View v) {
        if (findViewById(R.id.com_name).isEnabled()) {
            findViewById(R.id.com_name).setEnabled(false);
            findViewById(R.id.iv_change_company_name).setVisibility(View.VISIBLE);
            try {
                findViewById(R.id.com_name).setVisibility(View.GONE);
                findViewById(R.id.tv_com_name).setVisibility(View.VISIBLE);

                String comName = ((EditText) findViewById(R.id.com_name)).getText().toString();
                // Empty input skips both the server call and the local update, and the TextView
                // keeps the unshortened name onEditCompanyNameClick put there. UpdateContactName
                // runs before setContactName, so a JSONException from it leaves the local name
                // unchanged.
                if (!StringUtil.isStringEmpty(comName)) {
                    settingBusiness.UpdateContactName(UserLoginInfo.getInstances().getContactId(), comName);
                    UserLoginInfo.getInstances().setContactName(comName);
                    ((TextView) findViewById(R.id.tv_com_name)).setText(StringUtil.ellipsisString(UserLoginInfo.getInstances().getContactName(), 15));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    final void onBackClick (View v) {
        finish();
    }

    private void bindIconClick() {
        enterpriseIcon.setOnClickListener(this::onIconClick);
    }

    final void onIconClick (View v) {
        showContextPad();
    }

    //显示选择头像来源的弹出面板
    public void showContextPad() {
        // Builds the three-button panel on first use only. Later calls reuse popupView and
        // contentPad, which the button handlers rely on.
        if (popupView == null) {
            contentPad = new ContentPad(this);
            contentPad.addButton("从相册选取", R.drawable.btn_select_photo, this::onPickAlbumClick, R.color.white);
            contentPad.addButton("用相机拍照", R.drawable.btn_select_photo, this::onTakePhotoClick, R.color.white);
            contentPad.addButton("取消", R.drawable.btn_cancel, this::onCancelPopupClick, R.color.text_color_two);

            popupView = contentPad.setup();
            contentPad.setOutsideTouchEnable(true);
        }

        // Once the view has been added to the window, showing it again only needs the visibility
        // changed. Called from a click on the UI thread, runOnUiThread runs the Runnable at once.
        if (popupShown) {
            OrderAccountInfoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popupView.setVisibility(View.VISIBLE);
                }
            });

        } else {
            OrderAccountInfoActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // A full-width application panel anchored at the bottom. FLAG_NOT_FOCUSABLE
                    // keeps key focus in the activity window, so onKeyDown still sees the back key
                    // while the panel is up.
                    WindowManager windows = (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE);
                    final WindowManager.LayoutParams flayoutParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.RGBA_8888);
                    flayoutParams.gravity = Gravity.BOTTOM;
                    flayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

                    View layoutpan = popupView
                            .findViewById(R.id.contentpdpanel);
                    Drawable drawable = layoutpan.getBackground();
                    // An alpha of 140 out of 255 makes the panel background about 55% opaque.
                    drawable.setAlpha(140);
                    // The only addView for this panel. Setting popupShown here makes later calls
                    // take the visibility branch and tells onDestroy to remove the view.
                    windows.addView(popupView, flayoutParams);
                    popupShown = true;
                }
            });
        }

        // Set in both branches, so the back key treats the panel as open from this call on.
        popupVisible = true;
    }

    /**
     * Starts the gallery picker with PHOTOZOOM. The Uri it returns goes straight into
     * startPhotoZoom.
     */
    final void onPickAlbumClick (View v) {
        contentPad.hidden();
        popupVisible = false;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTOZOOM);
    }

    final void onTakePhotoClick (View v) {
        contentPad.hidden();
        popupVisible = false;
        // 调用系统的拍照功能
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(),
                        "temp.jpg")));
        // The camera writes to temp.jpg because of EXTRA_OUTPUT. onActivityResult rebuilds the
        // same path for PHOTOHRAPH rather than reading the returned Intent.
        startActivityForResult(intent, PHOTOHRAPH);
    }

    final void onCancelPopupClick (View v) {
        contentPad.hidden();
        popupVisible = false;
    }

    /**
     * Only BusinessData replies are handled. When RP_IsSuccess is true the reply goes to
     * ationResult; otherwise the server's RP_Message is shown as a dialog. A JSONException from
     * either path is logged, and the screen is left as it was.
     */
    @Override
    public void handle(Object result, MessageType messageType) {
        try {
            if (result instanceof BusinessData) {
                BusinessData data = (BusinessData) result;

                Boolean isSuccess = data.getData().getBoolean(BusinessData.RP_IsSuccess);
                if (isSuccess) {
                    ationResult(data);
                } else {
                    sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the action name. A logo upload reply passes its "Message" field to refreshLogo
     * as the logo address, a points reply updates the cache and the label, and any other action is
     * ignored.
     */
    public void ationResult(BusinessData result) throws JSONException {
        if ("SystemConfig.UploadContactLogo".equals(result.getActionName())) {
            refreshLogo(result.getData().getString("Message"));
        } else if (IntegralBusiness.ACT_ContactPoint_queryPointDetail.equals(result.getActionName())) {
            // Caches the whole data object, which is the shape initView reads TotalPoints from the
            // next time the screen is built.
            BusiUtil.setSharedPreferencesValue(this, "PointsKey_" + UserLoginInfo.getInstances().getContactId(), result.getData().getJSONObject(BusinessData.PARAM_DATA).toString());
            // Read with getString here but with getInt in initView; for a reply of 120 both show
            // "120".
            pointsText = result.getData().getJSONObject(BusinessData.PARAM_DATA).getString("TotalPoints");
            ((TextView) findViewById(R.id.tv_point)).setText("当前积分" + pointsText);
        }
    }

    /**
     * Any exception while saving is logged and the previous icon stays on screen. One example is a
     * logoUrl shorter than four characters, which makes substring in saveBitmap throw.
     */
    private void refreshLogo(String logoUrl){
        try {
            saveBitmap(logoBitmap, logoUrl);
            Bitmap bitmap = AndroidUtil.getIcon(this, this);

            enterpriseIcon.setImageBitmap(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                ByteArrayOutputStream baos = null;
                if (baos != null)
                    baos.close();
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }
    }

    /**
     * Codes 30, 321 and PHOTOHRAPH are checked before the null-data return; 30 and 321 for any
     * result code, PHOTOHRAPH only on RESULT_OK. A camera given EXTRA_OUTPUT returns no data Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The trade picker's result is applied whatever the result code; the name is simply
        // re-read from UserLoginInfo.
        if (requestCode == 30) {
            ((TextView) findViewById(R.id.tv_trade_name)).setText(UserLoginInfo.getInstances().getTradeName());
        }
        if (requestCode == 321) {
            initView();
        }
        // The camera reply carries no data Intent, so it is handled before the null check and the
        // image is read from temp.jpg.
        if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK) {
            // 设置文件保存路径这里放在跟目录下
            File picture = new File(Environment.getExternalStorageDirectory()
                    + "/temp.jpg");
            startPhotoZoom(Uri.fromFile(picture));
        }

        if (data == null) {
            return;
        }

        // PHOTOZOOM ignores the result code and proceeds whenever data is not null.
        if (requestCode == PHOTOZOOM) {
            startPhotoZoom(data.getData());
        }else if (requestCode == PHOTORESOULT && resultCode == RESULT_OK) {
            // return-data is false in startPhotoZoom, so the cropped image is read from cropUri
            // rather than from data.
            if (cropUri != null){
                //根据路径获取图片bitmap
                logoBitmap = decodeUri(cropUri);
                if(logoBitmap!=null){
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    logoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bo);
                    // The crop is sent as a Base64 JPEG at quality 70. logoBitmap is kept so
                    // refreshLogo can save it once the upload reply arrives.
                    String img = getBitmapStrBase64(logoBitmap);
                    try {
                        settingBusiness.UpdateLogo(UserLoginInfo.getInstances().getContactId(), img);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // When data is null the method returns above, before this super call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * try-with-resources closes the stream. The method returns null if the Uri cannot be opened,
     * and BitmapFactory also returns null for undecodable data.
     */
    private Bitmap decodeUri(Uri selectedImage) {
        try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For login name "shop", a logoUrl ending in ".jpg" gives "shop_Circle_LOGO.jpg" and any other
     * ending gives "shop_Circle_LOGO.png". The file lives under getCachePath.
     */
    public void saveBitmap(Bitmap bm, String logoUrl) {
        SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
        String fileName = UserLoginInfo.getInstances().getUserLoginName() + "_Circle_LOGO.png";
        // Compares only the last four characters, so the test is case-sensitive: ".JPG" falls back
        // to the .png name.
        if (logoUrl.substring(logoUrl.length() - 4, logoUrl.length()).equals(".jpg")) {
            fileName = UserLoginInfo.getInstances().getUserLoginName() + "_Circle_LOGO.jpg";
        }
        // Deletes and recreates the file, returns early if no stream can be opened, and commits
        // the "<login>_Circle_ContactLogo" preference synchronously. It then writes the bitmap as
        // PNG after AndroidUtil.toRoundBitmap; PNG is lossless, so the quality argument of 0 has
        // no effect.
        File f = new File(getCachePath() + fileName); if (f.exists()) { f.delete(); } try { f.createNewFile(); } catch (IOException e) { e.printStackTrace(); } FileOutputStream fOut = null; try { fOut = new FileOutputStream(f); } catch (FileNotFoundException e) { e.printStackTrace(); return; } sharedPreferences.edit().putString(UserLoginInfo.getInstances().getUserLoginName() + "_Circle_ContactLogo", fileName).commit(); bm = AndroidUtil.toRoundBitmap(bm); bm.compress(Bitmap.CompressFormat.PNG, 0, fOut); try {
        // Flush and close are separate try blocks, so a failed flush still reaches close.
        fOut.flush();
    } catch (IOException e) {
        e.printStackTrace();
    } try {
        fOut.close();
    } catch (IOException e) {
        e.printStackTrace();
    } }

    /**
     * Base64.DEFAULT wraps the output with line breaks every 76 characters and pads with '='.
     */
    public static String getBitmapStrBase64(Bitmap bitmap) { ByteArrayOutputStream bos = new ByteArrayOutputStream(); bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);// 参数70表示图片质量；100表示不压缩
        byte[] bytes = bos.toByteArray(); return Base64.encodeToString(bytes, Base64.DEFAULT); }

    /**
     * The aspect ratio 20:13 matches the 300x195 output, since 300/20 = 15 and 15 × 13 = 195. With
     * return-data false and EXTRA_OUTPUT set to cropUri, the image is written to the file and the
     * reply comes back as PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) { Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");// 设置裁剪
        intent.putExtra("crop", "true");// aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 20);
        intent.putExtra("aspectY", 13);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 195);
        intent.putExtra("noFaceDetection", true);//关闭人脸识别
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);

        startActivityForResult(intent, PHOTORESOULT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 回退按扭
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press closes an open photo panel; the next one finishes the activity.
            // Either way the key is consumed.
            if (popupVisible) {
                contentPad.hidden();
                popupVisible = false;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * integralBusiness is an inherited field. The reply returns through handle and ationResult
     * under ACT_ContactPoint_queryPointDetail.
     */
    private void queryPoints() {
        try {
            integralBusiness.queryPointDetail();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is skipped when sensorManager is null, and then no shake messages reach the
        // handler.
        if (sensorManager != null)
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 3);//SENSOR_DELAY_NORMAL
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onResume, so the listener stops once the activity is no
        // longer visible.
        if (sensorManager != null)//取消注册 监听
            sensorManager.unregisterListener(sensorEventListener);
    }

    @Override
    public void onDestroy() {
        // The panel was added straight to the WindowManager, so it must be removed here before the
        // activity's window goes away.
        if (popupShown) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(popupView);
            popupShown = false;
        }
        super.onDestroy();
    }

    //摇一摇后，跳转到帮助界面
    public void sharkAction() {
        // Opens the help page with the account-info module id as its "ModuleId" extra.
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Main_AccountInfo);
        startActivity(intent);

    }

    /**
     * This check uses UserLoginInfo.getLoginFlag instead of the static login_flag fields. The
     * duration 1 equals Toast.LENGTH_LONG.
     */
    public void onClickModPassword(View view){
        if(!UserLoginInfo.getInstances().getLoginFlag()){
            Intent intent =new Intent();
            intent.setClass(this,ModPasswordActivity.class);
            startActivity(intent);
        }else {
            AndroidUtil.showToastMessage(this, "当前为演示帐号，不能修改密码", 1);
        }
    }
}
