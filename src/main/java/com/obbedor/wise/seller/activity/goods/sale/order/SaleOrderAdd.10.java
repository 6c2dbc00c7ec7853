package com.obbedor.wise.seller.activity.goods.sale.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.event.ScanEvent;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.scan.ScanProductPresenter;
import com.obbedor.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.obbedor.wise.seller.activity.goods.select.util.SaleOrderTranslateUtil;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增销货单
 */
public class SaleOrderAdd extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {
    /**
     * This list is static, so it is shared by all instances and outlives the activity; each
     * product selection replaces it as a whole.
     */
    public static List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();

    private FormCanEditSaleSpinner clientSpinner;
    private AutoCompleteTextView clientNameInput;
    private DropDownView branchDropDown;
    private DropDownView saleUserDropDown;

    private JSONArray productArray;
    // 保存方式标记，"0" 或 "1"
    private String billId;

    private String clientId;
    private String clientRank;
    private String branchId;
    private String branchName;
    private String warehouseId;
    private String warehouseName;
    private int checkSalePriceMode;
    private boolean isAdminUser;
    private String branchIdValue;//用户选择到单子里的商品信息
    ClientBusiUserUtil clientBusiUserUtil;
    Handler handler;

    private final String clientId_key;
    private final String clientIsExist_key;

    private String saleId;
    private boolean isRetail;         // 是否零售单据
    private boolean hasUploadedPhoto; // 判断是否已经上传图片
    private Bitmap imageBitmap;       // 上传的图片
    private ImageView photoImage;     // 图片对象
    private String busiFilePath;      // 上传的图片路径

    private TextView photoHintText;
    private boolean isAllowDiscount;
    private boolean checkStock;
    private boolean hasSavedDraft;

    private SaleAndStorageBusiness saleAndStorageBusiness;


    /**
     * 验证用户提交的单据信息，为提交数据的接口做准备
     * @param clientName 客户名称
     * @param saveMode 保存方式 1--审核保存， 2--草稿保存
     */
    private void validateClientAndSave(final String clientName, final int saveMode){
            // The sale user is checked before the client name, so an empty sale user is reported
            // first. A click is then simulated on show_base_data and nothing is saved.
            if(StringUtil.isStringEmpty(saleUserDropDown.getText())) {
                showToastMessage("\u8bf7\u9009\u62e9\u7ecf\u624b\u4eba");
                findViewById(R.id.show_base_data).performClick();
                return;
            }else if(StringUtil.isStringEmpty(clientName)) {
                showToastMessage("请选择客户");
                return;
            }else{
                // The lookup is asynchronous, so this method returns before any save starts; every
                // setSaveMode call below runs inside the callback.
                clientBusiUserUtil.queryClientInfoByName(clientName, result -> {
                    JSONObject data = result.getJSONObject("Data");
                    // A name with no existing client takes the new-client path, which needs
                    // add/edit permission on clientMenuId; the client helper is then reset before
                    // saving.
                    if (!data.getBoolean("ClientIsExist")) {//添加
                        if (!BusiUtil.getPermByMenuId(clientMenuId, BusiUtil.PERM_ADD_EDIT)) {
                            alert("对不起，您暂无新增客户的权限");
                            return;
                        }
                        clientBusiUserUtil.reset();
                        setSaveMode(saveMode);
                    } else {//编辑数据
                        clientBusiUserUtil.setData(data);

                        //判断客户是否属于所选分支机构
                        if (!clientBusiUserUtil.isBranchOK(branchDropDown.getSelectValue())) {
                            showToastMessage(getString(R.string.client_repeat_tip));
                            return;
                        }
                        //查看权限
                        if (!BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)) {
                            //1、无查看他人客户权限。

                            //如果有经手人情况下，判断是否是当前用户，如果是当前用户，则保存。
                            if (clientBusiUserUtil.hasUser()) {
                                //1 有设置经手人情况， 1.1判断是否是当前用户， 是则保存， 不是则不让保存
                                if (!clientBusiUserUtil.isNowUser()) {//不是本人客户，不让保存
                                    alert(getString(R.string.no_perm_sale_tip));
                                    refreshContactDisplay();
                                    return;
                                } else {//是本人，则直接保存
                                    refreshContactDisplay();
                                    setSaveMode(saveMode);
                                }
                            } else {
                                //2 没有设置经手人信息情况， 直接保存
                                clientBusiUserUtil.reset();//新客户，重置为当前客户
                                setSaveMode(saveMode);
                            }

                        } else {
                            //2、有查看他人客户权限。
                            //判断是否有经手人
                            if (clientBusiUserUtil.hasUser()) {
                                //1 有设置经手人情况下
                                // 1.1 判断经手人是否是当前用户，是的话保存，不是的话进行提示。
                                if (!clientBusiUserUtil.isNowUser()) {
                                    //1.2 如果开启多仓库，则需判断客户关联业务员的出库仓库权限
                                    if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                                        // With several warehouses enabled, the client's linked
                                        // salesperson is checked against every warehouse used in
                                        // listData before saving. If any permission is missing,
                                        // saving is blocked. If the salesperson is already
                                        // selected, the bill saves directly. Otherwise the user
                                        // must confirm the change first.
                                        AsyncRequestUtil.getInstance(this).request(r -> {
                                            if (!hasAllWarehousePerm(r.getJSONArray("Data"))) {
                                                refreshContactDisplay();
                                                alert(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，该员工无对应出库仓库权限，不可开单。",
                                                        clientSpinner.getText(), clientBusiUserUtil.getClientBusiUserName()));

                                            } else if (clientBusiUserUtil.isSameUser(saleUserDropDown.getSelectValue())) {
                                                setSaveMode(saveMode);
                                            } else {
                                                refreshContactDisplay();
                                                confirm(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，不可更改",
                                                        clientSpinner.getText(), clientBusiUserUtil.getClientBusiUserName()),
                                                        (dialog, which) -> onKeepUserClick(saveMode, dialog, which));
                                            }
                                        }, buildWarehousePermParams(clientBusiUserUtil.getClientBusiUserId()), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                                    } else {
                                        if (clientBusiUserUtil.isSameUser(saleUserDropDown.getSelectValue())) {
                                            setSaveMode(saveMode);
                                        } else {
                                            // Unlike the multi-warehouse branch, the display is
                                            // not refreshed before this prompt, so
                                            // onResetUserClick refreshes it on confirm.
                                            confirm(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，不可更改",
                                                    clientSpinner.getText(), clientBusiUserUtil.getClientBusiUserName()),
                                                    (dialog, which) -> onResetUserClick(saveMode, dialog, which));
                                        }
                                    }
                                } else {
                                    refreshContactDisplay();
                                    setSaveMode(saveMode);
                                }
                            } else {
                                //2 没有设置经手人信息情况下
                                clientBusiUserUtil.reset();//新客户，重置为当前客户
                                setSaveMode(saveMode);
                            }
                        }
                    }
                });
            }
    }

    /**
     * The dialog and which arguments are unused; the signature only fits the DialogInterface click
     * lambda.
     */
    final void onKeepUserClick(int saveMode, DialogInterface dialog, int which){
        setSaveMode(saveMode);
    }

    final void onResetUserClick(int saveMode, DialogInterface dialog, int which){
        refreshContactDisplay();
        setSaveMode( saveMode);
    }

    //构建查询业务员出库仓库权限的请求参数
    private JSONObject buildWarehousePermParams(String userId){
        // The HashSet drops duplicate and empty warehouse ids, e.g. rows W1, W1 and "" send
        // WarehouseIds [{"WarehouseId":"W1"}]. The order of the ids is not defined.
        Set<String> typeSet = new HashSet<>();
        Iterator<String> typeIterator = null;
        for(Map<String,Object> map : listData){
            String WarehouseId = map.get("WarehouseId").toString();
            if(StringUtil.isStringNotEmpty(WarehouseId))
                typeSet.add(WarehouseId);
        }
        typeIterator = typeSet.iterator();
        JSONObject params = new JSONObject();
        try {
            JSONArray warehouseIds = new JSONArray();
            while(typeIterator.hasNext()){
                JSONObject jsonObject = new JSONObject().put("WarehouseId",typeIterator.next());
                warehouseIds.put(jsonObject);
            }
            params.put("UserId",userId);
            params.put("WarehouseIds",warehouseIds);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return params;
    }

    /**
     * An empty array counts as full permission; the first entry with Perm false ends the check. A
     * missing Perm key throws JSONException.
     */
    private boolean hasAllWarehousePerm(JSONArray ja) throws JSONException {
        JSONObject permObject;
        for(int i = 0; i < ja.length(); i++){
            permObject = ja.getJSONObject(i);
            if(!permObject.getBoolean("Perm")){
                return false;
            }
        }
        return true;
    }

    /**
     * Modes 1 and 2 both set billId "0" and differ only in hasSavedDraft; mode 3 sets billId "1".
     * Any other value leaves the flags as they were, but saveService still runs.
     */
    private void setSaveMode(int saveMode) {
        if(saveMode == 1){//审核保存
            checkStock = true;
            hasSavedDraft = false;
            billId = "0";
        }else if(saveMode == 2){//草稿保存
            hasSavedDraft = true;
            checkStock = true;
            billId = "0";
        }else if(saveMode == 3){
            checkStock = true;
            hasSavedDraft = false;
            billId = "1";
        }
        saveService();
    }

    private boolean saveProductPhotoToCache(String path){
        String filename = "";
        try {
            // The cache name is the MD5 of the source path plus its extension, e.g. "/a/b.jpg"
            // gives the hex digest plus ".jpg". If this throws, filename stays empty.
            filename = MD5.md5(path)+path.substring(path.lastIndexOf("."));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        File cachePath = new File(getProductPhotoCachePath());
        try{
            if(!cachePath.exists()){
                cachePath.mkdirs();
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
        File cacheFile = new File(getProductPhotoCachePath()+filename);
        // An older cached copy is deleted so createNewFile can create the file afresh.
        if(cacheFile.exists()){
            cacheFile.delete();
        }
        boolean success;
        try {
            success = cacheFile.createNewFile();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        if(success){
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(cacheFile);
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
                return false;
            }
            // The cached copy is written as JPEG at quality 70, the same setting
            // getBitmapStrBase64 uses.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                return false;
            }
        }
        return true;
    }

    /**
     * 根据uri获取原始位图对象
     * @param uri
     * @return
     */
    private Bitmap loadBitmapFromUri(Uri uri){
        Bitmap bitmap = null;

        try {
            InputStream in = getContentResolver().openInputStream(uri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4, halving memory at the cost of alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // The result is null when the uri cannot be opened or the data cannot be decoded.
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return bitmap;
    }

    /**
     * 根据位图对象生成base64字符串
     * @param bitmap
     * @return
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        // Base64.DEFAULT wraps the output with line breaks.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public void imageLoaded(ImageView imageView, Drawable imageDrawable,
                            String imageUrl) {
        if (imageDrawable != null) {
            // hasUploadedPhoto is cleared before caching, so only the first drawable loaded after
            // an upload is cached.
            if (hasUploadedPhoto) {
                hasUploadedPhoto = false;
                imageBitmap = AndroidUtil.drawableToBitamp(imageDrawable);
                saveProductPhotoToCache(busiFilePath);
            }

            imageView.setImageDrawable(imageDrawable);
        } else {
            // 加载失败图片
            if(subclassType.equals("ViewMerchandiseDetail")){
                photoImage.setImageResource(R.drawable.no_photo);

                photoHintText.setText("上传纸质单据");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyProduct(ShowSelectedProductEvent showSelectedProductEvent) {
        LogUtil.d("selectedProductJson", showSelectedProductEvent.getSelectedProductJson());
        try {
            //用选择的商品填充列表
            branchIdValue = showSelectedProductEvent.getSelectedProductJson();
            listData = SaleOrderTranslateUtil.translateToList(branchIdValue,
                    UserLoginInfo.getInstances().getIsOpenMultiWarehouse(),
                    isRetail ? 0 : 1,
                    UserLoginInfo.getInstances().getIsOpenIO());

            if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                // With several warehouses enabled, warehouse permissions are requested again for
                // the current sale user after every selection.
                isAdminUser = true;
                requestWarehousePerm(saleUserDropDown.getSelectValue());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // This runs even if translating the selection failed, so the view shows whatever listData
        // then holds.
        refreshViewState();
        // The warehouse is replaced only when the event carries a non-empty id.
        if(StringUtil.isStringNotEmpty(showSelectedProductEvent.getWarehouseId())){
            warehouseId = showSelectedProductEvent.getWarehouseId();
            warehouseName = showSelectedProductEvent.getWarehouseName();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showProductDialog(ScanEvent event) {
        String productInfo = event.getProductInfo();

        ProductBean productBean = ProductBean.objectFromData(productInfo);
        Dialog simpleDialog = new SelectSingleProductSimpleDialog(this);
        ScanProductPresenter scanProductPresenter = new ScanProductPresenter(
                (SelectSingleProductBaseContract.View) simpleDialog,
                ProductSelectLaunchUtil.putIntentDataToProductSelectBean(
                        ProductSelectLaunchUtil.getSaleOrderIntent(
                                isRetail?0:1,
                                clientNameInput.getText().toString(),
                                clientRank,
                                warehouseName,
                                warehouseId,
                                branchName,
                                branchId,
                                UserLoginInfo.getInstances().getIsAllowNegativeInventory(),
                                isAllowDiscount,
                                checkSalePriceMode == 1,
                                UserLoginInfo.getInstances().getIsOpenMultiWarehouse(),
                                branchIdValue,
                                productArray,
                                "",
                                UserLoginInfo.getInstances().getIsOpenIO(),
                                UserLoginInfo.getInstances().getIsOpenSaleTaxRate(),
                                UserLoginInfo.getInstances().getSaleTaxRate())),
                productBean,
                1,
                event.getSnList());

        scanProductPresenter.start();

        // simpleDialog is declared as Dialog, so this check always takes the VdsAgent branch.
        if (simpleDialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog) simpleDialog);
        } else {
            simpleDialog.show();
        }
    }

}
