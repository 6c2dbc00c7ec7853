package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.views.ContentPad;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderAdd extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback {

    /**
     * Static, so the selected lines outlive this activity and are shared by every instance. It is
     * cleared when the form loads and before opening the sale list.
     */
    public static List<Map<String,Object>> listData = new ArrayList<Map<String, Object>>();

    private SaleAndStorageBusiness saleAndStorageBusiness;
    private boolean isAutoBillNo;
    private boolean hasEmptyPt;
    private boolean isAdminUser;
    private String saleId;
    private double totalAmount;
    private String totalAmount2;//优惠前总金额
    private String sendDate;
    private String clientLink;
    private String clientTel;
    private String receAddress;
    private String defaultSendLink;
    private String defaultSendTel;
    private String defaultSendRemark;
    private boolean isOpenSend;
    private FormCanEditSaleSpinner clientSpinner;
    private AutoCompleteTextView clientNameInput;
    private DropDownView saleUserDropDown;
    private boolean isRetail;
    private FormEditText otherAmtEdit;
    private String clientId2;
    private final String tag;
    private String billType;
    private int billMode;
    private String billNoValue;
    private String billNo;
    private List<String> bottomMenuItems;

    private String orderTypeLabel;

    private String clientRank;

    private JSONObject clientInfoJson;
    private JSONObject currentProduct;

    private boolean keepContactInfo;

    private boolean  checkStock;

    Handler handler;
    private Uri imageUri;
    private Bitmap photoBitmap;

    private ImageView photoImage;
    private TextView photoHintText;
    private String busiFilePath;
    private ContentPad contentPad;

    private View contentPadView;

    ClientBusiUserUtil clientBusiUserUtil;

    private TextView linkManView;
    private TextView linkTelView;
    private TextView sendRemarkView;
    private TextView sendDateView;

    static final void closeDialog(DialogInterface di, int whichBtn){
            di.dismiss();
    }

    final void onSearchClick(View v) {
        // Product type 2 saves without validating the client name.
        if(BusiUtil.getProductType() != 2)
            validateClientAndSave(clientSpinner.getText(),1);
        else
            setSaveMode(1);
    }

    final void onClientItemClick(AdapterView parent, View view, int position, long id) {
        JSONObject item = (JSONObject) parent.getItemAtPosition(position);
        try {
            // A new client only fills in the typed name; contacts, rank and defaults keep their
            // previous values.
            if(item.has("IsNew") && item.getBoolean("IsNew"))
                clientSpinner.setText(item.getString("ClientName"));
            else {
                String clientName = item.getString("ClientName");
                String clientId = item.getString("ClientId");

                // The default* fields and the current send fields get the same values here. The
                // defaults are the ones passed to setClientInfo.
                defaultSendLink = BusiUtil.getValue(item, "ClientLink");
                defaultSendTel = BusiUtil.getValue(item, "ClientTel");
                defaultSendRemark = BusiUtil.getValue(item, "ReceAddress");
                this.clientLink = BusiUtil.getValue(item, "ClientLink");
                this.clientTel = BusiUtil.getValue(item, "ClientTel");
                this.receAddress = BusiUtil.getValue(item, "ReceAddress");
                clientRank = BusiUtil.getValue(item,"ClientRank");

                setClientInfo(clientName, clientId, defaultSendLink, defaultSendTel, defaultSendRemark);

                //如果不是网店则显示联系人、手机号、送货地址的处理
                if(BusiUtil.getProductType() != 2) {
                    clientBusiUserUtil.setData(item);
                    refreshContactDisplay();
                }
            }

            // The client's sale type is queried only while no lines are selected, so existing
            // lines are not repriced by a client change.
            if(listData.size() == 0 && StringUtil.isStringNotEmpty(clientSpinner.getSelectedId())) {
                try {
                    saleAndStorageBusiness.querySaleTypeByClient(clientSpinner.getSelectedId());
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // Hides the keyboard after a client is picked from the suggestions.
            AndroidUtil.hideSoftInput(SaleOrderAdd.this, clientNameInput);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    final void onPhotoClick(View v) {
        if(!BusiUtil.isOnlinePattern()) {
            AndroidUtil.showToastMessage(SaleOrderAdd.this, getResources().getString(R.string.notOnline_pattern), 0);
            return;
        }

        // A stored file path opens the preview with download enabled; an empty path opens the
        // pick/capture pad instead.
        if(StringUtil.isStringNotEmpty(busiFilePath)) {
            Intent intent=new Intent(SaleOrderAdd.this,PreviewImageActivity.class);
            intent.putExtra("ImageUrl", busiFilePath);
            intent.putExtra("CanDownload" , true);
            startActivity(intent);
        } else {
            showContextPad(0);
        }
    }

    public void showContextPad(int type) {
        contentPad = new ContentPad(this);

        if(type == 0) {
            contentPad.addButton("从图库选择", R.drawable.btn_select_photo,this::onPickImageClick, R.color.white);
            contentPad.addButton("拍照", R.drawable.btn_select_photo,
                    this::onTakePhotoClick, R.color.white);
            contentPad.addButton("取消", R.drawable.btn_cancel,this::onClosePadClick, R.color.text_color_two);
        } else {
            contentPad.addButton("重新上传", R.drawable.btn_select_photo, this::onReuploadClick, R.color.text_color_six);
            contentPad.addButton("删除", R.drawable.btn_select_photo,this::onDeletePhotoClick, R.color.red);
            contentPad.addButton("取消", R.drawable.btn_cancel,this::onCancelPadClick, R.color.text_color_two);
        }

        contentPadView = contentPad.setup();

        // The pad view is built before posting; adding it to the WindowManager runs on the UI
        // thread.
        SaleOrderAdd.this.runOnUiThread(() -> {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888);

            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // An alpha of 140 out of 255 leaves the backdrop about 55% opaque.
            contentPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);

            wm.addView(contentPadView, lp);
        });
        contentPad.setOutsideTouchEnable(true);
    }

    final void onPickImageClick(View v) {
        contentPad.hidden();
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK,null);
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(openAlbumIntent, 13);
    }

    final void onTakePhotoClick(View v) {
        contentPad.hidden();
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to a fixed temp.jpg in the external storage root, replacing any
        // earlier shot. Both gallery and camera use request code 13.
        openCameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"/temp.jpg")));
        startActivityForResult(openCameraIntent, 13);
    }

    final void onClosePadClick(View v) {
        contentPad.hidden();
    }

    final void onReuploadClick(View v){
        contentPad.hidden();
        showContextPad(0);
    }

    final void onDeletePhotoClick(View v){
        contentPad.hidden();
        // An empty path marks "no photo", so the next tap on the photo opens the picker again.
        busiFilePath = "";
        photoImage.setImageResource(R.drawable.order_add_photo_btn);
        findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
        photoHintText.setText("上传纸质单据");
        imageUri = null;//清空图片
        refreshRemarkButton();
    }

    final void onCancelPadClick(View v) {
        contentPad.hidden();
    }


    private void loadDefaultPrintDevice() {
        try {
            saleAndStorageBusiness.getDefaultPrintDeviceByUserId();//加载默认打印设备
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void initOrderForm() {
        // Clears lines left from a previous form, since listData is static.
        listData.clear();//加载销售表单的时候先清空
        String userName = UserLoginInfo.getInstances().getUserName();

        // Appends the "（员工）" label to the user name except for product type 2.
        if(2 != BusiUtil.getProductType())
            saleUserDropDown.setText(UserLoginInfo.getInstances().getUserId(), userName + "（员工）");
        else
            saleUserDropDown.setText(UserLoginInfo.getInstances().getUserId(), userName);

        if(getIntent().hasExtra("SaleId"))
            saleId = getIntent().getStringExtra("SaleId");

        TitleBarView barView = (TitleBarView) findViewById(R.id.titleBar);
        // A non-empty SaleId means edit or copy. A missing Type extra counts as 1, edit. Other
        // Type values set neither billMode nor the title.
        if(StringUtil.isStringNotEmpty(saleId)){//修改销售单
            int type = getIntent().getIntExtra("Type", 1);
            if(type == 1) {//非复制的话虽然有单据ID，但在提交后需要标记为编辑状态
                billMode = 1;
                barView.setTitle("编辑" + orderTypeLabel + "订单");

                try {
                    saleAndStorageBusiness.queryCustomerList(UserLoginInfo.getInstances().getBranchId(), "");
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else if(type == 2){//复制新增
                billMode = 2;
                // Clearing the id makes submitting the copy create a new order.
                saleId = "";//单据ID清空，提交后变为新增
                barView.setTitle("复制新增" + orderTypeLabel + "订单");

                queryBillNoAndCustomerList();//开单模式需要查询客户列表

            }

            if(getIntent().hasExtra("SaleDetail")){//由上个页面直接带过来
                String SaleDetailStr = getIntent().getStringExtra("SaleDetail");
                if(StringUtil.isStringNotEmpty(SaleDetailStr)) {
                    JSONObject o = null;
                    try {
                        o = new JSONObject(SaleDetailStr);
                        setFormData(o);
                        if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                            // Non-admins request warehouses by their own user id; admins pass
                            // billNoValue instead, as it stands after setFormData.
                            if(!UserLoginInfo.getInstances().getIsAdmin()){//不是管理员，需要查询能看到的仓库列表
                                requestWarehousePerm(UserLoginInfo.getInstances().getUserId());
                            }else{//是管理员,单据修改，则查询该员工所属仓库
                                isAdminUser = true;
                                requestWarehousePerm(billNoValue);
                            }
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }else{//新增销售单,而不是复制新增
            barView.setTitle("新增" + orderTypeLabel + "订单");
            // "Save and add another" is offered only for a fresh order, not for edit or copy.
            bottomMenuItems.add("保存并新增");

            try {
                saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

            // The preference key suffix is per user and account set. If MD5 throws, the raw
            // concatenation is used as the suffix.
            clientId2 = UserLoginInfo.getInstances().getUserId() + UserLoginInfo.getInstances().getSobId();
            try {
                clientId2 = MD5.md5(clientId2);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            SharedPreferences preferences = getSharedPreferences(APPConstants.SharedPreferences_URL,Context.MODE_PRIVATE);
            String keySaleType = this.billType + clientId2;
            // The stored flag picks the discount mode: true means rate, reset to "100" (no
            // discount); false means amount, reset to "0.00". Without a stored key, isRetail keeps
            // its current value.
            if(preferences.contains(keySaleType)) { //打开折扣率或者优惠金额的设置
                isRetail = preferences.getBoolean(keySaleType, true);
                ImageView img = (ImageView) findViewById(R.id.discount_type_img);
                FormEditText rateEdit = (FormEditText) findViewById(R.id.discountRate);
                if(isRetail){
                    img.setImageResource(R.drawable.icon_discount_rate);
                    rateEdit.setText("100");
                }else{
                    img.setImageResource(R.drawable.icon_discount_amt);
                    rateEdit.setText("0.00");
                }
            }
            ((DropDownView)findViewById(R.id.saleDate)).setText(CommonUtil.getNowTimeStr());
            ((DropDownView)findViewById(R.id.saleDate)).setShowHMS(true);
            ((TextView)findViewById(R.id.send_date)).setText(CommonUtil.getNowDateStr());

            //查询下一个销售单单据编号和会员
            queryBillNoAndCustomerList();

            SharedPreferences preferences2 = getSharedPreferences(APPConstants.SharedPreferences_URL,Context.MODE_PRIVATE);
            // The send switch is remembered per user and account set under its own key.
            String keyOpenSend = "IsOpenSendKey" + clientId2;
            if(preferences2.contains(keyOpenSend)) {
                isOpenSend = preferences2.getBoolean(keyOpenSend, false);
            }
        }
        // Returning false leaves the long press unconsumed, so the view's click listener can still
        // fire after it.
        findViewById(R.id.main_send_ll).setOnLongClickListener(v -> {//长按事件处理
            confirm("确定要取消送货吗？", "确定", "取消",this::clearSendInfo,
                    SaleOrderAdd::hideDialog);

            return false;
        });
    }

    /**
     * Hides the send panel, shows the send button again, and blanks both the stored send fields
     * and their views. isOpenSend is turned off so the cleared state holds.
     */
    final void clearSendInfo(DialogInterface di, int whichBtn){
        findViewById(R.id.main_send_ll).setVisibility(View.GONE);
        findViewById(R.id.send_msg_btn).setVisibility(View.VISIBLE);
        sendDate = "";
        clientLink = "";
        clientTel = "";
        receAddress = "";

        sendDateView.setText("");
        linkManView.setText("");
        linkTelView.setText("");
        sendRemarkView.setText("");

        isOpenSend = false;
    }

    static final void hideDialog(DialogInterface di, int whichBtn){
        di.dismiss();
    }

    private TextWatcher createTextWatcher(int type,final FormEditText obj) {

        TextWatcher rightWatcher = new TextWatcher() {
            // Each watcher keeps its own last accepted text.
            String lastText = "";
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Type 1 only recalculates; type 2 handles the discount field. Any other type does
                // nothing.
                switch(type){
                    case 1:{
                        calculate();
                        break;
                    }
                    case 2:{
                        FormEditText rateEdit = (FormEditText) findViewById(R.id.discountRate);
                        double rate = StringUtil.strToDouble(rateEdit.getText());//优惠后的折扣率

                        TextView saleAmt = (TextView) findViewById(R.id.saleAmt);
                        TextView prodCount = (TextView) findViewById(R.id.total_product_count);

                        totalAmount2 = StringUtil.filterYJF(totalAmount2);
                        if(isRetail){ //折扣率
                            // Rate mode accepts 0 to 100 only. An out-of-range value is reset to
                            // "100", which fires this watcher again. The break skips updating
                            // lastText and recalculating.
                            if(rate > 100 || rate < 0){
                                rateEdit.setText("100");
                                break;
                            }
                            // Compares the new text with the last accepted text; a false result
                            // stops here, leaving lastText and the totals unchanged.
                            boolean isChecked = ProductUtils.validateAndAmendDiscountRate((EditText) rateEdit.findViewById(R.id.txtValue),s.toString(),lastText);
                            if(!isChecked)
                                break;
                            if(rate != 100){//优惠后的折扣率不等于100
                                // The rate is a percentage of the pre-discount total, e.g. 85 on
                                // 200 gives 170.00. The original total is shown struck through.
                                saleAmt.setText(StringUtil.parseMoneyView(StringUtil.doubleToString(rate * StringUtil.strToDouble(totalAmount2) / 100), MoneyDecimalDigits));
                                prodCount.setText(StringUtil.parseMoneyView(totalAmount2, MoneyDecimalDigits));
                                prodCount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            }else{
                                saleAmt.setText(StringUtil.parseMoneyView(totalAmount2,MoneyDecimalDigits));
                                prodCount.setText("共" + totalAmount + "件");
                                prodCount.getPaint().setFlags(0);//取消删除线
                            }
                        }else{  //优惠金额
                            // Amount mode: the discount must lie between 0 and the pre-discount
                            // total, e.g. up to 200 on a total of 200. Otherwise it resets to
                            // "0.00", warns, and skips the update.
                            if(rate > StringUtil.strToDouble(totalAmount2) || rate < 0){
                                rateEdit.setText("0.00");
                                showToastMessage(getString(R.string.discount_too_larger));
                                break;
                            }

                            if(rate!=0){//优惠金额不等于0
                                // Subtracts the discount from the total, e.g. 200 minus 30 gives
                                // 170.00.
                                saleAmt.setText(StringUtil.parseMoneyView(StringUtil.doubleToString(StringUtil.sub(StringUtil.strToDouble(totalAmount2), rate)), MoneyDecimalDigits));
                                prodCount.setText(StringUtil.parseMoneyView(totalAmount2,MoneyDecimalDigits));
                                prodCount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            }else{
                                saleAmt.setText(StringUtil.parseMoneyView(totalAmount2,MoneyDecimalDigits));
                                prodCount.setText("共" + totalAmount + "件");
                                prodCount.getPaint().setFlags(0);//取消删除线
                            }

                        }
                        // lastText only advances on accepted input, so the validation above always
                        // compares against the last good value.
                        lastText = s.toString();
                        calculate();
                        refreshRateAmount();
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        return rightWatcher;
    }


    private void setClientInfo(String clientName,String clientId,String clientLink,String clientTel,String receAddress){
        clientSpinner.setText(clientId,clientName);

        TextView linkManTxt = (TextView)findViewById(R.id.link_man);
        TextView linkTelTxt = (TextView)findViewById(R.id.link_tel);
        TextView sendAddressTxt = (TextView)findViewById(R.id.send_address);
        // Contact fields are overwritten unless keepContactInfo is set; even then, they are filled
        // when link man, phone and address are all empty, so a kept contact is never replaced by
        // the client's defaults.
        if(!keepContactInfo || (linkManTxt.getText().equals("") && linkTelTxt.getText().equals("") && sendAddressTxt.getText().equals(""))){
            linkManTxt.setText(clientLink);
            linkTelTxt.setText(clientTel);
            sendAddressTxt.setText(receAddress);
        }

    }

    private void initBusiness() {
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        SettingBusiness settingBusiness = new SettingBusiness(this);
        settingBusiness.querySysConfigValue("IsCheckSalePrice");
        querySaleTaxRateIsOpenAndValue();
    }

    private void openSaleList() {
        // Clears the current lines before leaving for the sale list.
        listData.clear();//清除上次选择的单据内容
        Intent intent = new Intent();
        intent.setAction(WiseActions.SaleList_Action);
        startActivity(intent);
    }
}
