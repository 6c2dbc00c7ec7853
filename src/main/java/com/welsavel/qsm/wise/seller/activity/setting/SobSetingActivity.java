/*
 * Shows the list of account sets and switches the session to the one the user picks. onCreate
 * builds the CommonBusiness helper and calls query() to request the list. handle receives each
 * response by action name: the list response gets a synthetic "current" entry put at position 0
 * before it reaches addData. Tapping a different set opens a confirm dialog, whose right button
 * writes the chosen SOBId and BranchId into UserLoginInfo and then requests all system config. The
 * config response updates shared settings, sets result code 25 with the chosen BalName and
 * finishes, so a switch needs both requests to succeed in that order.
 */
package com.welsavel.qsm.wise.seller.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.BalanceLineUpDialog;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.adapter.SobSettingListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换账套界面
 */

public class SobSetingActivity extends BaseListActivity {
    /**
     * Created in onCreate before query() runs; it is passed this activity, and its responses are
     * told apart in handle by getActionName.
     */
    CommonBusiness commonBusiness = null;
    /**
     * Public static and shared across the app. In this class it is written only by the
     * right-button listener set in onCreate, which onItemClick replaces before the dialog can
     * confirm a switch.
     */
    public static String SobSetId = "";
    private BalanceLineUpDialog balanceLineUpDialog = null; //切换账套提示对话框
    /**
     * Set on each item click and read twice: for the dialog text and as the BalName extra returned
     * after the config response arrives.
     */
    private String selectedBalName = "";//选择的账套名称
    private ImageView balanceIcon = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBarView titileTv = (TitleBarView) findViewById(R.id.titleBar);
        titileTv.setTitle("切换账套");
        commonBusiness = new CommonBusiness(this);

        query();
        // 初始化对话框
        balanceLineUpDialog = new BalanceLineUpDialog(this);
        // First right-button action: copies the selected name into SobSetId and finishes without
        // loading config. Every onItemClick that shows the dialog installs its own listener in
        // place of this one.
        balanceLineUpDialog.setrightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SobSetId = selectedBalName;
                finish();
            }
        });
        balanceLineUpDialog.setleftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balanceLineUpDialog.dismiss();
            }
        });
        // selectedBalName still holds its initial value here, so this text is only a placeholder;
        // onItemClick rewrites the title and message before each show.
        balanceLineUpDialog.setDialog("0");
        balanceLineUpDialog.setDialogStyle("友情提醒", "确认切换至账套 " + selectedBalName + "?\n" + "切换至已结存的账套时，只可查看数据，不可增改。", "取消", "确认切换");

    }


    /**
     * Ignores anything that is not BusinessData, then branches on the success flag and on the
     * action name. A JSONException from any step stops the rest of the handling and is only
     * logged.
     */
    @Override
    public void handle(Object param, MessageType msgType) {
        try {
            if (param instanceof BusinessData) {
                BusinessData businessData = (BusinessData) param;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (CommonBusiness.ACT_QueryBalanceList.equals(businessData.getActionName())) {
                        // Parses the last closing month kept by LoginActivity in "yyyy-MM" form.
                        // On a parse failure sobDate stays null.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

                        Date sobDate = null;
                        try {
                            sobDate = sdf.parse(LoginActivity.OnceBalanceTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // With a parsed month the calendar moves one month past it; Calendar.add
                        // rolls a December value into January of the next year. If parsing failed,
                        // the current month is used as it is.
                        Calendar c = Calendar.getInstance();
                        if (sobDate != null) {
                            c.setTime(sobDate);
                            c.add(Calendar.MONTH, 1);
                        }

                        // The month in which the current, still open, set starts.
                        String currentSobDate = sdf.format(c.getTime());

                        //添加一个当前账套,SOBId与BranchId取登录时的账套
                        JSONObject currentSob = new JSONObject();
                        // Label reads "<month>至今", marking a set that runs from that month up to
                        // now.
                        currentSob.put("BalName", currentSobDate + "至今");
                        currentSob.put("SOBId", LoginActivity.cursobid);
                        currentSob.put("BranchId", LoginActivity.curbranchid);

                        //添加一个当前至今的账套信息
                        JSONArray insertJson = new JSONArray();
                        // Put first so it always sits at position 0. onItemClick relies on that:
                        // position 0 is the editable set, and every later row is a closed,
                        // read-only one.
                        insertJson.put(currentSob);

                        // The server rows are appended after the synthetic entry in their original
                        // order. A missing "Data" array throws JSONException, so nothing is added
                        // to the list.
                        JSONArray existJa = businessData.getData().getJSONArray("Data");
                        for (int i = 0; i < existJa.length(); i++) {
                            insertJson.put(existJa.getJSONObject(i));
                        }
                        // Replaces "Data" in the response itself, so addData sees the combined
                        // array.
                        businessData.getData().put("Data", insertJson);

                        addData(businessData, "");
                    } else if (CommonBusiness.ACT_QueryAllSysConfig.equals(businessData.getActionName())) {

                        // Each element is one setting with a ConfigCode and a ConfigValue. A
                        // missing field throws, which skips the dismiss, the result and the finish
                        // below.
                        JSONArray ja = businessData.getData().getJSONArray("Data");
                        // Each flag records whether its code appeared in the response, so that
                        // absent codes can be given defaults after the loop.
                        boolean isOpenBillGiftHave = false;
                        boolean isOpenCostSharingHave = false;
                        boolean isCostSharingWhiteListHave = false;
                        boolean isBillGiftWhiteListHave = false;
                        boolean isRoyaltyWhiteListHave = false;
                        boolean isOpenRoyaltyHave = false;
                        boolean royaltyIsExpireHave = false;
                        boolean ClientVisitDistance = false;
                        boolean ClientVisitNeedPhoto = false;
                        boolean ClientVisitPhotoType = false;
                        boolean IsOpenMultiPropertyHave = false;
                        boolean IsOpenClothingHaver = false;
                        boolean IsOpenHouseholdHaver = false;
                        boolean IsOpenHardwareHaver = false;
                        boolean IsBasicVersionHaver = false;
                        boolean IsOpenPublicShopHaver = false;
                        boolean PublicShopIsExpireHave = false;


                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            String key = jo.getString("ConfigCode");
                            String value = jo.getString("ConfigValue");

                            if (key.equals("IsOpenIO")) {
                                // Integer.valueOf throws NumberFormatException on a non-numeric
                                // value; that exception is not a JSONException, so it is not
                                // caught in this method.
                                IsOpenIO = Integer.valueOf(value);//是否启用了经营管理系统（分公司）。当不启用时，切到分公司，就不同步订单的信息了
                            } else if (key.equals("IsAllowNegativeInventory")) {
                                UserLoginInfo.getInstances().setIsAllowNegativeInventory(value.equals("1"));
                            } else if (key.equals("PriceDecimalDigits")) {
                                // Kept at two places or more: "4" gives 4, while "0" or "1" gives
                                // 2.
                                int PriceDecimal = Integer.valueOf(value);
                                if (PriceDecimal >= 2) {
                                    MoneyDecimalDigits = PriceDecimal;//账套配置所设定的金额小数位
                                } else {
                                    MoneyDecimalDigits = 2;
                                }
                            } else if (key.equals("IsOpenWriteOff")) {
                                UserLoginInfo.IsOpenWriteOffForSob = value.equals("1");//是否开启核销
                            } else if (key.equals("IsOpenAccountPeriod")) {
                                UserLoginInfo.IsOpenAccountPeriodForSob = value.equals("1");//是否启用账期管理

                            } else if (key.equals("IsOpenMultipleWarehouse")) {
                                UserLoginInfo.IsOpenMultiWarehouse = value.equals("1");//是否开启多仓库
                            } else if (key.equals("IsOpenClientRankPrice")) {
                                UserLoginInfo.getInstances().setIsOpenClientRank(value.equals("1"));
                            } else if (key.equals("IsOpenSaleDetailDiscount")) {
                                UserLoginInfo.getInstances().setIsOpenSaleDetailDiscount(value.equals("1"));
                            } else if (key.equals("OddProcess")) {
                                // The value must be numeric, for the same reason as IsOpenIO
                                // above.
                                UserLoginInfo.getInstances().setOddProcess(Integer.valueOf(value));
                            } else if (key.equals("IsOpenCostSharing")) {
                                UserLoginInfo.getInstances().setIsOpenCostSharing(value.equals("1"));
                                isOpenCostSharingHave = true;
                            } else if (key.equals("IsCostSharingWhiteList")) {
                                UserLoginInfo.getInstances().setIsCostSharingWhiteList(value.equals("1"));
                                isCostSharingWhiteListHave = true;
                            } else if (key.equals("IsOpenBillGift")) {
                                UserLoginInfo.getInstances().setIsOpenBillGift(value.equals("1"));
                                isOpenBillGiftHave = true;
                            } else if (key.equals("IsBillGiftWhiteList")) {
                                UserLoginInfo.getInstances().setIsBillGiftWhiteList(value.equals("1"));
                                isBillGiftWhiteListHave = true;
                            } else if (key.equals("IsRoyaltyWhiteList")) {
                                UserLoginInfo.getInstances().setIsRoyaltyWhiteList(value.equals("1"));
                                isRoyaltyWhiteListHave = true;
                            } else if (key.equals("IsOpenRoyalty")) {
                                UserLoginInfo.getInstances().setIsOpenRoyalty(value.equals("1"));
                                isOpenRoyaltyHave = true;
                            } else if (key.equals("RoyaltyIsExpire")) {
                                UserLoginInfo.getInstances().setRoyaltyIsExpire(value.equals("1"));
                                royaltyIsExpireHave = true;
                            } else if (key.equals("ClientVisitDistance")) {
                                // For this code and the ones below, only its presence is recorded;
                                // its value is not read here.
                                ClientVisitDistance = true;
                            } else if (key.equals("ClientVisitNeedPhoto")) {
                                ClientVisitNeedPhoto = true;
                            } else if (key.equals("ClientVisitPhotoType")) {
                                ClientVisitPhotoType = true;
                            } else if (key.equals("IsOpenMultiProperty")) {
                                IsOpenMultiPropertyHave = true;
                            } else if (key.equals("IsOpenClothing")) {
                                IsOpenClothingHaver = true;
                            } else if (key.equals("IsOpenHousehold")) {
                                IsOpenHouseholdHaver = true;
                            } else if (key.equals("IsOpenHardware")) {
                                IsOpenHardwareHaver = true;
                            } else if (key.equals("IsBasicVersion")) {
                                IsBasicVersionHaver = true;
                            } else if (key.equals("IsOpenPublicShop")) {
                                IsOpenPublicShopHaver = true;
                            } else if (key.equals("PublicShopIsExpire")) {
                                PublicShopIsExpireHave = true;
                            }
                        }
                        // Defaults for absent codes. ClientRank, SaleDetailDiscount and OddProcess
                        // have no presence flag; if their codes are absent, they keep the values
                        // reset in onItemClick.
                        if (!isOpenBillGiftHave) {//没有该配置项，则默认关闭
                            UserLoginInfo.getInstances().setIsOpenBillGift(false);
                        }
                        if (!isOpenCostSharingHave) {//没有该配置项，则默认关闭
                            UserLoginInfo.getInstances().setIsOpenCostSharing(false);
                        }
                        if (!isCostSharingWhiteListHave) {//没有该配置项，则默认关闭
                            UserLoginInfo.getInstances().setIsCostSharingWhiteList(false);
                        }
                        if (!isBillGiftWhiteListHave) {//没有该配置项，则默认关闭
                            UserLoginInfo.getInstances().setIsBillGiftWhiteList(false);
                        }
                        if (!isRoyaltyWhiteListHave) {//没有该配置项，则默认关闭
                            UserLoginInfo.getInstances().setIsRoyaltyWhiteList(false);
                        }
                        if (!isOpenRoyaltyHave) {//没有该配置项，则默认关闭
                            UserLoginInfo.getInstances().setIsOpenRoyalty(false);
                        }
                        // Unlike the other switches, a missing RoyaltyIsExpire counts as expired
                        // (true).
                        if (!royaltyIsExpireHave) {//没有该配置项，则默认为到期
                            UserLoginInfo.getInstances().setRoyaltyIsExpire(true);
                        }
                        // These defaults go straight into loginJson rather than through setters.
                        if (!ClientVisitDistance) {//没有该配置项，则默认显示打卡范围
                            UserLoginInfo.getInstances().loginJson.put("ClientVisitDistance", 1);
                        }
                        if (!ClientVisitNeedPhoto) {//没有该配置项，则默认不显示拍照
                            UserLoginInfo.getInstances().loginJson.put("ClientVisitNeedPhoto", 0);
                        }
                        if (!ClientVisitPhotoType) {//没有该配置项，则默认拍照类型为2
                            UserLoginInfo.getInstances().loginJson.put("ClientVisitPhotoType", "2");
                        }
                        if (!IsOpenMultiPropertyHave) {//没有该配置项，则默认为false
                            UserLoginInfo.getInstances().loginJson.put("IsOpenMultiProperty", false);
                        }
                        if (!IsOpenClothingHaver) {//没有该配置项，则默认为false
                            UserLoginInfo.getInstances().loginJson.put("IsOpenClothing", false);
                        }
                        if (!IsOpenHouseholdHaver) {//没有该配置项，则默认为false
                            UserLoginInfo.getInstances().loginJson.put("IsOpenHousehold", false);
                        }
                        if (!IsOpenHardwareHaver) {//没有该配置项，则默认为false
                            UserLoginInfo.getInstances().loginJson.put("IsOpenHardware", false);
                        }
                        if (!IsBasicVersionHaver) {//没有该配置项，则默认为false
                            UserLoginInfo.getInstances().loginJson.put("IsBasicVersion", false);
                        }
                        if (!IsOpenPublicShopHaver) {//没有该配置项，则默认为false
                            UserLoginInfo.getInstances().loginJson.put("IsOpenPublicShop", false);
                        }
                        if (!PublicShopIsExpireHave) {//没有该配置项，则默认为false
                            UserLoginInfo.getInstances().loginJson.put("PublicShopIsExpire", false);
                        }


                        // Runs only after every config entry is applied: the dialog is closed, and
                        // the caller gets result code 25 with the chosen name.
                        balanceLineUpDialog.dismiss();

                        Intent intent = new Intent();
                        intent.putExtra("BalName", selectedBalName);
                        setResult(25, intent);

                        finish();
                    }
                } else {
                    //获取账套数据失败
                    if (CommonBusiness.ACT_QueryBalanceList.equals(businessData.getActionName())) {
                        // A failed list load offers a retry. The confirm button shows the list
                        // view again, hides the empty view and calls onRefresh; the cancel button
                        // does nothing.
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                //刷新页面
                                mPullDownView.setVisibility(View.VISIBLE);
                                llNoDataRoot.setVisibility(View.GONE);
                                onRefresh();

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                    } else if (CommonBusiness.ACT_QueryAllSysConfig.equals(businessData.getActionName())) {
                        // By this point onItemClick has already written the chosen SobId and
                        // BranchId into UserLoginInfo, and the dialog stays open.
                        alert("切换账套失败");
                    } else {
                        // Any other failed action shows the server's RP_Message text in a dialog.
                        String errorMessage = businessData.getData().getString(BusinessData.RP_Message);
                        sendMessageToActivity(errorMessage, MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.sob_setting;
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new SobSettingListAdapter(SobSetingActivity.this, listData);
    }

    /**
     * Field names used for each list row. onItemClick reads BalName, SOBId and BranchId; the
     * synthetic entry from handle carries only those three.
     */
    @Override
    public void initListItemKey() {
        listItemKey.clear();
        listItemKey.add("BalName");
        listItemKey.add("SOBId");
        listItemKey.add("ContactId");
        listItemKey.add("BranchId");
    }

    /**
     * Does nothing while a refresh is running, so a position is never read from a list that is
     * being rebuilt. A row without BalName or SOBId throws NullPointerException, which the catch
     * below only logs.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        try {
            if (!this.getIsRefreshing()) {
                selectedBalName = listData.get(position).get("BalName").toString();
                //选中的账套是当前账套（sobid一致）则不提示，直接切换
                if (listData.get(position).get("SOBId").toString().toLowerCase().equals(UserLoginInfo.getInstances().getSobId().toLowerCase())) {
                    // Same result code and extra as a confirmed switch, but no config is reloaded
                    // and nothing in UserLoginInfo changes.
                    Intent intent = new Intent();
                    intent.putExtra("BalName", listData.get(position).get("BalName").toString());
                    setResult(25, intent);
                    finish();
                    return;
                }
                //每次选择账套时，必须判断是否显示切换账套的提示信息
                balanceLineUpDialog.show();
                // 设置默认状态
                balanceLineUpDialog.setDialog("0");
                // 设置文字
                if (position == 0) {
                    balanceLineUpDialog.setDialogStyle("友情提醒", "确认切换至账套 " + selectedBalName + "?", "取消", "确认切换");
                } else {
                    balanceLineUpDialog.setDialogStyle("友情提醒", "确认切换至账套 " + selectedBalName + "?\n" + "切换至已结存的账套时，只可查看数据，不可增改。", "取消", "确认切换");
                }
                // Installed anew on every click with this position. The row is read from listData
                // only when the user confirms.
                balanceLineUpDialog.setrightBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                UserLoginInfo.balansobId = listData.get(position).get("SOBId").toString(); //设置SOBId
                                UserLoginInfo.balanceBranchId = listData.get(position).get("BranchId").toString(); //设置BranchId，跟随登录分公司
                                //第一个就是 正常的账套
                                if (position != 0) {
                                    LoginActivity.IsCanEditData = false;//已结存的账套不可以编辑
                                } else {
                                    LoginActivity.IsCanEditData = true;//当前账套可以编辑
                                }
                                // Written before the config request, so the session already points
                                // at the chosen set when handle applies the response.
                                UserLoginInfo.getInstances().setSobId(UserLoginInfo.balansobId);
                                UserLoginInfo.getInstances().setBranchId(UserLoginInfo.balanceBranchId);
                                // These three are set by the config handler only when their codes
                                // are present. Resetting them here keeps the previous set's values
                                // from carrying over when a code is missing.
                                UserLoginInfo.getInstances().setIsOpenClientRank(false);
                                UserLoginInfo.getInstances().setIsOpenSaleDetailDiscount(false);
                                UserLoginInfo.getInstances().setOddProcess(0);
                                try {
                                    // Its response arrives in handle's ACT_QueryAllSysConfig
                                    // branch, which finishes this activity on success.
                                    commonBusiness.queryAllSysConfig(true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate; the result comes back through handle as ACT_QueryBalanceList.
     */
    @Override
    public void query() {
        try {
            commonBusiness.queryBalanceList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
