package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.event.ReloadEvent;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedPurchasedDetailDataAdapter;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.adapter.WareHouseListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleReturnAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener,
        AsyncImageLoader.ImageCallback {
    public static String saleId = null;

    /**
     * This list is static, so it outlives the activity. initListView clears it before refilling,
     * and goBack and backReload clear it on leaving.
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String,Object>>();

    private DropDownView batchWarehouseDropDown;

    public String clientId = "";

    SaleAndStorageBusiness saleStorageBusiness = null;

    boolean isAddingProduct = false;

    List<View> viewList = null;

    String warehouseName = "";
    String saleDate = "";

    AutoCompleteTextView clientInput = null;

    String busiId = "";

    private boolean hasLoaded = false;

    /**
     * Message 10 triggers sharkAction, except while a help page is open.
     */
    Handler sharkHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    if(!BaseActivity.IsOpenHelpPage)
                        sharkAction();
                    break;
                default:
                    break;
            }
        }
    };

    ClientBusiUserUtil clientBusiUserUtil = new ClientBusiUserUtil(this);

    private String stateText = "";
    private FormEditText inputEdit = null;
    private int stateValue = 0;
    private DropDownView saleSpinner = null;
    private String accountId = "";
    private DropDownView accountDropDown = null;
    private String saleUserId = "";
    private DropDownView warehouseDropDown = null;
    private FormEditText baseDataEdit = null;
    private FormCanEditSaleSpinner clientSpinner = null;
    private String branchId = "";
    private int saleType = 0;
    private boolean isStaffSaleUser = true;
    private String warehouseId = "";
    private String originalWarehouseId = "";
    private String originalWarehouseName = "";
    /**
     * Read once at construction, so a change to this setting applies only to new screens.
     */
    private boolean isDiscountEnabled = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount();
    private boolean hasFilteredOut = false;
    private boolean hasPackageWithPt = false;
    private boolean hasDeletedProduct = false;

    @SuppressWarnings("unchecked")
    public void initListView(BusinessData busiData) {

        try {
            JSONObject data = busiData.getData().getJSONObject(
                    BusinessData.PARAM_DATA);
            JSONArray listDetailData = data.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
            // DiscountRate arrives as a percentage and becomes a factor here, e.g. 90 becomes 0.9,
            // so a sale price of 50 gives a per-unit return price of 45.00.
            double discountType = StringUtil.strToDouble(getJsonString(data,SaleModifyDataAdapter.PARAM_DiscountRate)) / 100.0;
            double interValue = StringUtil.strToDouble(getJsonString(data, "RedPacket"));
            int length = listDetailData.length();

            listData.clear();

            if (data.has(SaleModifyDataAdapter.PARAM_BillType))
                saleType = data.getInt(SaleModifyDataAdapter.PARAM_BillType);
            // The total is summed over every detail line, including lines skipped below, so each
            // line's RedPacket share is taken against the whole original bill.
            double totalAmt = 0;
            for (int n = 0; n < length; n++) {
                JSONObject tmpData = listDetailData.getJSONObject(n);

                double discountAmt = StringUtil.mul(
                        StringUtil.strToDouble( tmpData.get(SaleModifyDataAdapter.PARAM_SalePrice).toString()),
                        StringUtil.strToDouble(tmpData.get(SaleModifyDataAdapter.PARAM_SaleCount).toString()));
                totalAmt = discountAmt + totalAmt;
            }

            for (int n = 0; n < length; n++) {
                JSONObject tmpData = listDetailData.getJSONObject(n);

                double noReturnCount = StringUtil.strToDouble(tmpData.get(PurchasedModifyDataAdapter.PARAM_NoReturnCount).toString());
                // Lines with nothing left to return are dropped first, so they set none of the
                // flags below.
                if (noReturnCount<=0) {
                    continue;
                }
                // Lines with ProductState 0 are never listed. An empty PTId sets hasFilteredOut,
                // and any other PTId sets hasPackageWithPt.
                if (tmpData.getInt("ProductState") == 0) {
                    if (StringUtil.isStringEmpty(tmpData.getString("PTId"))) {
                        hasFilteredOut = true;
                    }else {
                        hasPackageWithPt = true;
                    }

                    continue;
                }

                if (tmpData.has("ProductIsDel") && 1 == tmpData.getInt("ProductIsDel")) {
                    hasDeletedProduct = true;
                    continue;
                }

                // Every field is copied as a string. The puts below overwrite keys that share a
                // name with numeric values.
                Map<String,Object> tmpMap = new HashMap<String, Object>();
                Iterator<String> keys = tmpData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    tmpMap.put(key, tmpData.getString(key));
                }
                String salePrice = StringUtil.objectToDoubleString(getJsonString(tmpData, SaleModifyDataAdapter.PARAM_SalePrice));

                String returnAmtStr = StringUtil.parseMoneyEdit("" + StringUtil.strToDouble(salePrice) * discountType, BaseActivity.MoneyDecimalDigits);
                if (interValue > 0) {
                    double b3li = StringUtil.mul(StringUtil.strToDouble(salePrice), interValue);
                    // The RedPacket amount is spread over lines in proportion to unit price
                    // against the bill total. E.g. a total of 200, a RedPacket of 20 and a price
                    // of 50 take 50*20/200 = 5 off, so 45.00 becomes 40.00.
                    double realReceAmtTmp  = StringUtil.div(b3li, totalAmt, BaseActivity.MoneyDecimalDigits);
                    returnAmtStr = StringUtil.doubleToStr(StringUtil.sub(StringUtil.strToDouble(returnAmtStr), realReceAmtTmp),BaseActivity.MoneyDecimalDigits);
                }
                final String refPrice = BusiUtil.getValueFromMap(tmpMap, "RefPrice");
                // The discount rate is the return price over RefPrice times 100, to two decimals,
                // e.g. 45/50 gives 90.00. It is skipped when RefPrice is 0 so the division never
                // runs with a zero divisor.
                if (isDiscountEnabled && StringUtil.strToDouble(refPrice) != 0) {
                    double discountRateValue = DoubleUtil.div(returnAmtStr,refPrice);
                    discountRateValue = DoubleUtil.mul(discountRateValue, 100.0);
                    String discountRate = DoubleUtil.getPriceStr(discountRateValue, 2);
                    tmpMap.put("DiscountRate", discountRate);
                }
                tmpMap.put(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice, returnAmtStr);

                // IsHasSN is true only for a present, non-empty SNList. SNList itself is stored
                // even when empty.
                boolean isHasSN = false;
                if (tmpData.has("SNList")) {
                    JSONArray snList = tmpData.getJSONArray("SNList");
                    if(snList==null || snList.length() ==0){
                        isHasSN = false;
                    }else{
                        isHasSN = true;
                    }

                    tmpMap.put("SNList", snList);
                }
                tmpMap.put("IsHasSN", isHasSN);

                // NeedReturnCount, when present, replaces the remaining returnable count. A line
                // is kept only if the resulting count is above 0.
                double realRturnCount = noReturnCount;
                if (tmpData.has(SaleModifyDataAdapter.PARAM_NeedReturnCount)) {
                    realRturnCount = StringUtil.strToDouble(getJsonString(tmpData,SaleModifyDataAdapter.PARAM_NeedReturnCount).toString());
                }
                tmpMap.put(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount, realRturnCount);

                double _amt = StringUtil.strToDouble(tmpMap.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice).toString());
                double retutnAmt = _amt * realRturnCount;

                tmpMap.put(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt, retutnAmt);
                double taxRate = StringUtil.strToDouble(StringUtil.parseMoneyStrToDecimal(getJsonString(tmpData,SaleModifyDataAdapter.PARAM_TaxRate).toString()));
                tmpMap.put(ReturnedPurchasedDetailDataAdapter.PARAM_TaxRate, taxRate);
                tmpMap.put(ReturnedPurchasedDetailDataAdapter.PARAM_Id,StringUtil.objectToDoubleString(getJsonString(tmpData,SaleModifyDataAdapter.PARAM_Id)));
                // The tax is added on top of the return amount, e.g. 40 * 3 = 120 at a 13 rate
                // gives a tax of 15.6 and 135.6 after tax. ReturnAmt is stored as a double and
                // TaxAmt as a string.
                tmpMap.put(ReturnedPurchasedDetailDataAdapter.PARAM_AfterTaxAmt, retutnAmt + retutnAmt * taxRate / 100);
                tmpMap.put(ReturnedPurchasedDetailDataAdapter.PARAM_TaxAmt, StringUtil.doubleToString(retutnAmt * taxRate / 100));
                if(realRturnCount>0)
                    listData.add(tmpMap);
            }

            // With no returnable line under product type 51, the message depends on whether the
            // bill had any detail lines at all.
            if(listData.size()==0&&BusiUtil.getProductType()==51){
                AndroidUtil.showToastMessage(baseContext,
                        length <= 0 ? "已停用套餐不可退货，系统已自动过滤" : "对不起,当前选择的销售单已无商品可以进行退货操作,请重新选择!", 1);
                ((LinearLayout)findViewById(R.id.batch_delete)).setVisibility(View.GONE);
            }else if(listData.size()!=0) {

                // One stopped or locked warehouse on any line aborts loading before any form field
                // is filled. Both alert handlers close the activity.
                for (Map<String, Object> tmpData : listData) {
                    String strIsStop = BusiUtil.getValueFromMap(tmpData, "WarehouseIsStop");
                    if (strIsStop.equals("1")) {
                        alert("原单据中的仓库已停用", "知道了",
                                (dialogInterface, i) -> exitOnCancel(dialogInterface, i));
                        return;
                    }
                    if (BusiUtil.getValueFromMap(tmpData, "IsLocked").equals("1")) {
                        alert("原单据中的仓库正在盘点，请解锁该仓库后再进行此操作！", "知道了",
                                (dialogInterface, i) -> exitOnConfirm(dialogInterface, i));
                        return;
                    }
                }

                ((FormEditText)findViewById(R.id.otherAmt)).setText(StringUtil.parseMoneyEdit(getJsonString(data, SaleModifyDataAdapter.PARAM_OtherAmt), BaseActivity.MoneyDecimalDigits));
                ((FormEditText)findViewById(R.id.saleNo)).setText(getJsonString(data, SaleModifyDataAdapter.PARAM_SaleNo));
                // The original warehouse is kept apart from the editable current one.
                originalWarehouseId = warehouseId = getJsonString(data, SaleModifyDataAdapter.PARAM_WarehouseId);
                originalWarehouseName = warehouseName = getJsonString(data, SaleModifyDataAdapter.PARAM_WarehouseName);
                saleSpinner.setText(warehouseId, BusiUtil.getNowVersionStr(getJsonString(data, "BranchName"), getJsonString(data, SaleModifyDataAdapter.PARAM_WarehouseName)));
                clientId = getJsonString(data, SaleModifyDataAdapter.PARAM_ClientId);
                try {
                    double FAReceAmt = StringUtil.strToDouble(getJsonString(data, SaleModifyDataAdapter.PARAM_FAReceAmt));
                    double ReceAmt = StringUtil.strToDouble(getJsonString(data, SaleModifyDataAdapter.PARAM_ReceAmt));

                    // Received less than FAReceAmt means the original sale still has an
                    // outstanding balance. This only warns and does not block the return.
                    if(ReceAmt < FAReceAmt)
                    {
                        AndroidUtil.showToastMessage(this, "当前关联销售单有欠款，请注意实退金额。",
                                Toast.LENGTH_LONG);
                    }
                }catch (Exception ex){
                    ThrowableExtension.printStackTrace(ex);
                }
                clientSpinner.setText(clientId, getJsonString(data, SaleModifyDataAdapter.PARAM_ClientName));
                // The client comes from the original bill and must not change.
                clientSpinner.setState(false, false);//设置不可修改的状态

                branchId = getJsonString(data, WareHouseListAdapter.PARAM_BranchId);
                clientSpinner.setBranchId(branchId);
                clientSpinner.setIsSelectContact(true);//设置客户和经手人的级联

                clientBusiUserUtil.setClientData(data);

                //帐户未停用时带出原单据的结算账户
                if (BusiUtil.getValue(data, "AccountIsStop").equals("0")) {
                    String type = getJsonString(data, SaleListDataAdapter.PARAM_AccountType);
                    if (!"1".equals(type) && !"2".equals(type)) {
                        accountId = getJsonString(data, SaleModifyDataAdapter.PARAM_AccountId);
                        accountDropDown.setText(accountId, getJsonString(data, SaleModifyDataAdapter.PARAM_AccountName));
                    }
                } else {
                    accountId = "";
                    accountDropDown.setText("", "");
                    AndroidUtil.showToastMessage(this, getJsonString(data, SaleModifyDataAdapter.PARAM_AccountName) + "账户已停用，请重新选择账户", Toast.LENGTH_LONG);
                }

                String SaleUserDel = getJsonString(data, "SaleUserDel");

                showListView();
                if ("1".equals(SaleUserDel)) {
                    warehouseDropDown.setText("");
                } else {
                    // For product type 1 the original handler is kept only when that user's branch
                    // matches the bill's branch. Other product types always keep it.
                    if (BusiUtil.getProductType() != 1 ||
                            BusiUtil.getProductType() == 1
                                    &&
                                    BusiUtil.getValue(data, "SaleUserBranchId").equals(branchId)) {
                        saleUserId = getJsonString(data, SaleModifyDataAdapter.PARAM_SaleUser);
                        String saleUserName = getJsonString(data, SaleModifyDataAdapter.PARAM_SaleUserName);
                        // The label gets a suffix except for product type 2. Type "1" marks a
                        // non-staff user, an empty or "0" type marks staff, and other values leave
                        // isStaffSaleUser unchanged.
                        if (BusiUtil.getProductType() != 2) {
                            String saleUserType = getJsonString(data, "SaleUserType");
                            if (!StringUtil.isStringEmpty(saleUserType) && !"0".equals(saleUserType)) {
                                if ("1".equals(saleUserType)) {
                                    saleUserName += "（导购员）";
                                    isStaffSaleUser = false;
                                }
                            } else {
                                saleUserName += "（员工）";
                                isStaffSaleUser = true;
                            }
                        }
                        warehouseDropDown.setText(saleUserId, saleUserName);
                    } else
                        warehouseDropDown.setText("");
                }

                // A handler bound to the client takes precedence over the one from the original
                // bill.
                if (clientBusiUserUtil.hasUser()) {
                    saleUserId = clientBusiUserUtil.getClientBusiUserId();
                    warehouseDropDown.setText(clientBusiUserUtil.getClientBusiUserId(), clientBusiUserUtil.getClientBusiUserName());
                }

                // saleService uses this to reject return dates earlier than the sale date.
                this.saleDate = getJsonString(data, SaleModifyDataAdapter.PARAM_SaleDate);

                batchWarehouseDropDown.setVisibility(View.GONE);

            }else{
                AndroidUtil.showToastMessage(baseContext,"对不起,当前选择的销售单已无商品可以进行退货操作,请重新选择!",1);
                ((LinearLayout)findViewById(R.id.batch_delete)).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    final void exitOnCancel(DialogInterface dialogInterface, int i) {
        finish();
    }

    final void exitOnConfirm(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * Returns "" for a missing key or a failed read, never null.
     */
    private String getJsonString(JSONObject obj,String key)
    {
        String value = "";
        if(obj.has(key))
        {
            try {
                value = obj.getString(key);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return value;
    }

    public void initReturnNo(BusinessData busiData) throws JSONException {
        JSONObject obj = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
        String no = obj.getString(BusinessData.PARAM_BillNo);
        baseDataEdit.setText(no);
        ((TextView)findViewById(R.id.billNo_txt)).setText(no);
    }

    public void goBack() {
        listData.clear();
        saleId = "";
        finish();
    }


    public void backReload() {
        listData.clear();
        saleId = "";
        // A ReloadEvent is posted so list screens refresh. The print setting is then requested
        // with type "2".
        BaseListActivity.isRunReloadOnce = true;
        EventBus.getDefault().post(new ReloadEvent());
        try {
            saleStorageBusiness.getSettingByUserIdAndType("2");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void checkPrintAfterSave(BusinessData busiData) throws JSONException {
        JSONObject obj = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
        // Without HasData, printing stays off and the activity simply closes.
        boolean hasData = obj.getBoolean("HasData");
        String isPrint = "0";
        String isEnlargeFont = "0";
        if(hasData){
            JSONObject objSetting = obj.getJSONObject("SettingData");
            isPrint = objSetting.getString("NowPrint");
            isEnlargeFont = BusiUtil.getValue(objSetting,"IsEnlargeFont");
        }
        // Printing is offered only when the setting asks for it and the user holds print
        // permission on this menu.
        if ("1".equals(isPrint)&&BusiUtil.getPermByMenuId(saleReturnMenuId, BusiUtil.PERM_PRINT)) {
            final String finalIsEnlargeFont = isEnlargeFont;
            confirm("立即打印该单据吗？", "确定", "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    openPrintPreview(finalIsEnlargeFont, dialogInterface, i);
                }
            },  new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    exitOnDismiss(dialogInterface, i);
                }
            });

        } else {
            finish();
        }
    }

    final void openPrintPreview(String isEnlargeFont, DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(SaleReturnAddForMultiWarehouseActivity.this, PrintPreviewActivity.class);
        intent.putExtra("classType", SaleReturnDetailActivity.class.getName());
        intent.putExtra("BusiId", busiId);
        intent.putExtra("Type", "2");
        intent.putExtra("IsMultiWarehouse","1");
        intent.putExtra("FontSizeEnlarge", isEnlargeFont);

        // Finishing after starting the preview keeps Back from returning to the saved form.
        startActivity(intent);
        finish();
    }

    final void exitOnDismiss(DialogInterface dialogInterface, int i) {
        finish();
    }

    public void saveService() {
        isAddingProduct = true;

        try {
            String saleNo 		= 	baseDataEdit.getText();
            String returnDate 	= 	((DropDownView)this.findViewById(R.id.returnDate)).getText();
            String whoInput		= 	warehouseDropDown.getSelectValue();
            String money_2 		= 	((FormEditText)findViewById(R.id.realReceAmt)).getText();
            clientId	= 	clientSpinner.getText();

            if(StringUtil.isStringEmpty(clientId)){
                AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", 1);
                return;
            }

            // This local value shadows the field. Validation uses whatever the dropdown currently
            // holds.
            String accountId = accountDropDown.getSelectValue();
            JSONObject newObj = null;
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(new JSONObject().put(Validator.Param_Tip,"销售退货编号").put(Validator.Param_MustInput, true).put(Validator.Param_Value, saleNo).put(Validator.Param_FieldType, 4));
            jsonArray.put(new JSONObject().put(Validator.Param_Tip,"其他费用").put(Validator.Param_MustInput, false).put(Validator.Param_Value, inputEdit.getText()).put(Validator.Param_Type, 10));
            jsonArray.put(new JSONObject().put(Validator.Param_Tip,"退货日期").put(Validator.Param_MustInput, true).put(Validator.Param_Value, returnDate).put(Validator.Param_FieldType, 2));
            jsonArray.put(new JSONObject().put(Validator.Param_Tip,"结算账户").put(Validator.Param_MustInput, true).put(Validator.Param_Value, accountId).put(Validator.Param_FieldType, 2));
            jsonArray.put(new JSONObject().put(Validator.Param_Tip,"经手人").put(Validator.Param_MustInput, true).put(Validator.Param_Value, whoInput).put(Validator.Param_FieldType, 2));
            jsonArray.put(new JSONObject().put(Validator.Param_Tip,"实退金额").put(Validator.Param_MustInput, true).put(Validator.Param_Value, money_2).put(Validator.Param_Type, 10));

            // Fields are checked in array order, and only the first failure message is shown.
            newObj = Validator.validatorData(jsonArray);

            if (!newObj.getBoolean(Validator.Param_CanExecute)) {
                alert(newObj.getString(Validator.Param_ErrorMsg));
                return;
            }

            // Each of these checks stops the save at the first failure, in the order shown.
            if (!checkSnCount()) {
                alert("商品开启序列号，则商品数量和序列号数量需一致");
                return;
            }

            //开单和退货日期比较
            if (StringUtil.isStringNotEmpty(this.saleDate) && this.saleDate.compareTo(returnDate) >= 1) {
                alert("关联销售单退货，退货日期不能小于销售日期");
                return;
            }

            // 判断是否有没有仓库权限的商品
            if (hasWarehouseWarning()) {
                AndroidUtil.showToastMessage(this, "您没有标红仓库的权限，请移除无仓库权限的商品或联系管理员配置权限",
                        Toast.LENGTH_LONG);
                return;
            }

            //商品是否录入退货数量
            if (hasEmptyAmount()) {
                AndroidUtil.showToastMessage(this, "退货数量不能为空或为0", Toast.LENGTH_LONG);
                return;
            }

            //应退金额
            String shouldReturnAmt = ((FormEditText)findViewById(R.id.shouldReturnAmt)).getText().toString();
            double sotmpd = StringUtil.strToDouble(shouldReturnAmt);
            double payablemd = StringUtil.strToDouble(money_2);
            // Refunding more than the total needs explicit confirmation. Both paths end in
            // querySOBState.
            if(payablemd> sotmpd){
                confirm("实退金额已大于总计金额,确认保存?",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        confirmSaveContinue(dialogInterface, i);
                    }
                });

                return;
            }

            querySOBState();

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    final void confirmSaveContinue(DialogInterface dialogInterface, int i) {
        querySOBState();
    }
}
