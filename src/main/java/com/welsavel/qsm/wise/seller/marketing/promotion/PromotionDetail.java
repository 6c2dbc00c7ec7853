/*
 * Shows the detail page of one marketing activity, either a special-price activity (activityType
 * "1", the default) or a package activity ("2"), and lets the user promote, edit, enable or stop,
 * and copy it from the title bar's more menu. onCreate checks view permission, builds that menu
 * and asks the business object for the activity. The reply reaches handle, which fills the header
 * views, rebuilds the static listData and renders either product rows or package rows into one
 * LinearLayout. State changes go through updatePromotionState. After a successful change, handle
 * either opens the editor (when the stop was requested from edit) or clears listData and reloads
 * the detail. A shake reported through messageHandler opens the help page for the current type.
 */
package com.welsavel.qsm.wise.seller.marketing.promotion;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseTabListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.FinanacialManagementBusiness;
import com.welsavel.qsm.wise.seller.order.goods.InviteCustomOpenInternetShopDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营销活动详情
 *
 */
public class PromotionDetail extends BaseActivity {

    /**
     * Rows of the current activity, filled in handle and read by both render methods, by
     * buildCheckRequest and by the row click handlers. Being static, it is shared by every
     * instance of this page, so onCreate and the post-update reload clear it before it is
     * refilled.
     */
    public static List<Map<String, Object>> listData = new ArrayList<>();
    private TextView promotionNameView;
    private TextView periodView;
    private TextView descriptionView;
    private ImageView imageView;
    private FinanacialManagementBusiness business;
    private AsyncImageLoader imageLoader;
    /**
     * Activity number from the detail reply; it is sent with every updatePromotionState call and
     * stays null until the first reply arrives.
     */
    private String activityNo;

    // startDate
    private Date startDate;
    /**
     * With startDate, the activity period parsed from the detail reply as yyyy-MM-dd;
     * buildCheckRequest formats both into the conflict check, so they hold values only after a
     * detail load.
     */
    private Date endDate;

    /**
     * Server id of the activity, taken from the detail reply rather than from the launching
     * intent; it stays empty until that reply arrives, and every menu action passes it on.
     */
    private String activityId = "";
    private String activityImage = "";
    /**
     * Current state: the toasts in handle treat "1" as enabled and "0" as stopped. The intent may
     * preset it and each detail reply overwrites it. Every toggle sends the opposite value: "0"
     * becomes "1" and anything else becomes "0".
     */
    private String activityState = "1";
    /**
     * Menu ids for permission checks: in every check in this class, activityType "1" uses
     * packageMenuId and any other type uses promotionMenuId.
     */
    private String promotionMenuId = "160101";
    private String packageMenuId = "160301";
    /**
     * Raised just before a stop requested from the edit confirmation, so that a successful reply
     * opens the editor instead of reloading. It is cleared when that reply arrives, when the
     * update fails, or when the request cannot be built.
     */
    private boolean pendingEditAfterUpdate = false;
    /**
     * Activity kind from the intent extra activityType. "1" selects the product rows and the
     * special-price help module, while "2" selects package rows when the detail arrives.
     */
    private String activityType = "1";


    /**
     * Receives messages from the sensor listener created in onCreate; a what value of 10 marks a
     * shake, which opens the help page unless BaseActivity.IsOpenHelpPage is already true.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 震动处理
            if (msg.what == 10) {// 摇一摇
                if (!BaseActivity.IsOpenHelpPage) {
                    sharkAction();
                }
            }
        }
    };

    /**
     * Reads the intent extras, checks view permission, sets the title and logs the page view by
     * type, builds the more menu, and then starts the detail query whose reply is handled in
     * handle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener posts to messageHandler; it is registered with the accelerometer in
        // onResume and unregistered in onStop.
        sensorEventListener = new JoyinWiseSensorEventListener(this.messageHandler);
        setContentView(R.layout.promotion_detail_xml);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        if (getIntent().hasExtra("activityType")) {
            activityType = getIntent().getStringExtra("activityType");
        }
        // View permission is checked against the type's menu id; without it a toast is shown and
        // finish is called.
        if (!BusiUtil.getPermByMenuId(activityType.equals("1") ? packageMenuId : promotionMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
            finish();
        }
        if (getIntent().hasExtra("activityState")) {
            activityState = getIntent().getStringExtra("activityState");
        }
        if (getIntent().hasExtra("selectType")) {
            // selectType defaults to 0 and, together with activityState, decides whether the
            // promote item appears.
            selectType = getIntent().getIntExtra("selectType", 0);
        }
        if (activityType.equals("1")) {
            titleBarView.setTitle("特价活动详情");
            new CommonBusiness(baseAct).savePageLog("MP802");
        } else {
            titleBarView.setTitle("套餐活动详情");
            new CommonBusiness(baseAct).savePageLog("MP805");
        }
        // listData is static and may still hold rows from an earlier page, and handle only appends
        // to it, so it is emptied before the first load.
        listData.clear();
        // Menu handlers and menu titles are built as two lists under the same conditions, so they
        // keep the same length and order: four entries each when the promote item is shown,
        // otherwise three.
        List<View.OnClickListener> listItemAllOnclickListener = new LinkedList<>();
        business = new FinanacialManagementBusiness(this);
        promotionNameView = (TextView) findViewById(R.id.promotion_name);
        periodView = (TextView) findViewById(R.id.promotion_peroid);
        descriptionView = (TextView) findViewById(R.id.promotion_decrible);
        imageView = (ImageView) findViewById(R.id.promotion_img);

        // 推广 only for enabled activities
        if (activityState.equals("1") && (selectType == 1 || selectType == 0)) {
            // The promote item is only offered for an enabled activity ("1") with selectType 0 or
            // 1.
            listItemAllOnclickListener.add(v -> openInviteShopDialog(titleBarView, v));
        }
        listItemAllOnclickListener.add(v -> onEditClick(titleBarView, v));
        listItemAllOnclickListener.add(v -> onStopClick(titleBarView, v));
        listItemAllOnclickListener.add(v -> onCopyClick(titleBarView, v));

        List<String> rightTitlesList = new LinkedList<>();
        if (activityState.equals("1") && (selectType == 0 || selectType == 1)) {
            rightTitlesList.add("推广");
        }
        rightTitlesList.add("编辑");
        rightTitlesList.add("启用/停用");
        rightTitlesList.add("复制新增");
        titleBarView.setBtnRightThird(R.drawable.title_more_btn, listItemAllOnclickListener, rightTitlesList, "更多");
        try {
            // The ActivityId extra must be present, because toString is called on it; the reply is
            // handled asynchronously in handle.
            business.queryPromotionDetail(getIntent().getStringExtra("ActivityId").toString(), activityType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 推广
    private void openInviteShopDialog(TitleBarView titleBarView, View v) {
        // Each menu handler first closes the popup and then stops with a toast when
        // LoginActivity.IsCanEditData is false.
        titleBarView.popupWindow.dismiss();
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToastMessage(this.baseAct, baseContext.getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
            return;
        }
        // Passes the activity image, current name text, id and type to the invite screen; image
        // and id come from the last detail reply, so they are empty before it arrives.
        Intent intent = new Intent();
        intent.putExtra("IsFromPromotion", true);
        intent.putExtra("IsFromPromotion", true);
        intent.putExtra("ActivityImage", activityImage);
        intent.putExtra("ActivityName", promotionNameView.getText());
        intent.putExtra("ActivityId", activityId);
        intent.putExtra("ActivityType", activityType);
        intent.setClass(PromotionDetail.this, InviteCustomOpenInternetShopDialog.class);
        startActivity(intent);
    }

    // 编辑
    private void onEditClick(TitleBarView titleBarView, View v) {
        titleBarView.popupWindow.dismiss();
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToastMessage(this.baseAct, baseContext.getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
            return;
        }
        // Editing needs add/edit permission on the type's menu id.
        if (!BusiUtil.getPermByMenuId(activityType.equals("1") ? packageMenuId : promotionMenuId, BusiUtil.PERM_ADD_EDIT)) {
            AndroidUtil.showToastMessage(this, PromotionDetail.this.getResources().getString(R.string.no_perm), 1);
            return;
        }
        // An enabled activity cannot be edited directly: the user is asked to stop it first, and
        // confirmStopPromotion leads to the editor once the stop succeeds.
        if (activityState.equals("1")) {
            this.confirm("活动在启用状态下不可编辑，是否停用改活动", "确认", "取消",
                    (dialog, which) -> confirmStopPromotion(dialog, which),
                    (dialog, which) -> dismissDialog(dialog, which));
        } else {
            // A stopped activity opens the editor straight away with its type and id.
            Intent intentToBargin = new Intent();
            intentToBargin.setClass(PromotionDetail.this, BarginPriceAddOrderActivity.class);
            intentToBargin.putExtra("activityType", activityType);
            intentToBargin.putExtra("ActivityId", activityId);
            startActivity(intentToBargin);
        }
    }

    /**
     * Positive action of the edit confirmation. Stopping needs its own stop permission, checked
     * here because the edit path only checked add/edit. The flag is raised before the request so
     * that handle opens the editor on success. With activityState "1", the call sends "0".
     */
    private void confirmStopPromotion(DialogInterface dialog, int which) {
        if (!BusiUtil.getPermByMenuId(activityType.equals("1") ? packageMenuId : promotionMenuId, BusiUtil.PERM_STOP)) {
            AndroidUtil.showToastMessage(PromotionDetail.this, PromotionDetail.this.getResources().getString(R.string.no_perm), 1);
            return;
        }
        try {
            pendingEditAfterUpdate = true;
            business.updatePromotionState(activityId, activityType, activityNo, activityState.equals("0") ? "1" : "0");
        } catch (JSONException e) {
            // No request was sent, so no reply will arrive to clear the flag.
            pendingEditAfterUpdate = false;
            e.printStackTrace();
        }
    }

    /**
     * Negative action of the edit confirmation; it only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    // 启用/停用
    private void onStopClick(TitleBarView titleBarView, View v) {
        titleBarView.popupWindow.dismiss();
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToastMessage(this.baseAct, baseContext.getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
            return;
        }
        // Both enabling and stopping need stop permission.
        if (!BusiUtil.getPermByMenuId(activityType.equals("1") ? packageMenuId : promotionMenuId, BusiUtil.PERM_STOP)) {
            AndroidUtil.showToastMessage(this, PromotionDetail.this.getResources().getString(R.string.no_perm), 1);
            return;
        }
        // Only enabling a special-price activity (state "0", type "1") is checked for product
        // conflicts first. Stopping, or any change to a package activity, is sent directly.
        if (activityState.equals("0") && activityType.equals("1")) {
            // 将要启用检测是否冲突
            JSONObject parameter = buildCheckRequest();
            // The check posts the product ids and period from buildCheckRequest, and its reply
            // goes to handleProductCountResult.
            AsyncRequestUtil.getInstance().request(result -> handleProductCountResult(result), parameter, "User/ProductActivity/CheckCurrentProductActivityCount");
        } else {
            // A JSONException here is only logged, and no state change is sent.
            try {
                business.updatePromotionState(activityId, activityType, activityNo, activityState.equals("0") ? "1" : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Enables the activity only when the server lists no conflicting products. An empty
     * ActivityProductList sends "1", because the state is "0" on this path; any entry shows a
     * toast and leaves the state unchanged. Missing Data or list keys throw JSONException to the
     * request callback.
     */
    private void handleProductCountResult(JSONObject result) throws JSONException {
        if (result.getJSONObject("Data").getJSONArray("ActivityProductList").length() == 0) {
            business.updatePromotionState(activityId, activityType, activityNo, activityState.equals("0") ? "1" : "0");
        } else {
            AndroidUtil.showToast("当前活动中商品与其它活动重复，无法启用");
        }
    }

    // 复制新增
    private void onCopyClick(TitleBarView titleBarView, View v) {
        titleBarView.popupWindow.dismiss();
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToastMessage(this.baseAct, baseContext.getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
            return;
        }
        if (!BusiUtil.getPermByMenuId(activityType.equals("1") ? packageMenuId : promotionMenuId, BusiUtil.PERM_ADD_EDIT)) {
            AndroidUtil.showToastMessage(this, PromotionDetail.this.getResources().getString(R.string.no_perm), 1);
            return;
        }
        // Copy opens the same editor as edit, with the source id and IsCope set to true; it needs
        // add/edit permission but not a stopped activity.
        Intent intent = new Intent();
        intent.setClass(PromotionDetail.this, BarginPriceAddOrderActivity.class);
        intent.putExtra("ActivityId", activityId);
        intent.putExtra("activityType", activityType);
        intent.putExtra("IsCope", true);
        startActivity(intent);
    }

    /**
     * Builds the conflict-check body. ProductIdStr lists every listData row's ProductId, including
     * rows marked IsDel, quoted and comma-separated; StartDate and EndDate use yyyy-MM-dd. For ids
     * 7 and 9 the loop gives '7','9', and the trailing comma is cut. With no rows the string stays
     * empty and nothing is trimmed.
     */
    private JSONObject buildCheckRequest() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        JSONObject parameter = new JSONObject();
        StringBuilder productIds = new StringBuilder();
        for (int i = 0; i < listData.size(); i++) {
            Map<String, Object> map = listData.get(i);
            productIds.append("'");
            productIds.append(map.get("ProductId").toString());
            productIds.append("'");
            productIds.append(",");
        }
        if (StringUtil.isStringNotEmpty(productIds.toString())) {
            productIds = new StringBuilder(productIds.substring(0, productIds.length() - 1));
        }
        try {
            parameter.put("ProductIdStr", productIds.toString());
            // startDate and endDate come from the last detail reply, so this needs that reply to
            // have parsed both dates.
            parameter.put("StartDate", sdf.format(startDate));
            parameter.put("EndDate", sdf.format(endDate));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameter;
    }

    /**
     * 渲染特价活动的产品列表
     */
    private void renderProductList() {
        // Rebuilds the container from listData; removing the old views first keeps a reload from
        // showing rows twice.
        LinearLayout parent = (LinearLayout) findViewById(R.id.listView);
        parent.removeAllViews();
        LogUtil.d("123456799", "" + listData);
        int size = listData.size();
        for (int i = 0; i < size; i++) {
            View itemView = getLayoutInflater().inflate(R.layout.promotion_product_list_item, null);
            Map<String, Object> map = listData.get(i);
            // Rows with IsDel "1" are skipped, but i still advances, so the top-line check and the
            // click position use the index in listData, not the visible position.
            if (map.get("IsDel").toString().equals("1")) {
                continue;
            }
            // A stopped product (ProductState "0") shows the stop badge; a row with IsShelf "0"
            // shows the same badge with the not-shelved image instead.
            if (map.get("ProductState").toString().equals("0")) {
                itemView.findViewById(R.id.stop_img).setVisibility(View.VISIBLE);
            }
            if (map.containsKey("IsShelf") && map.get("IsShelf").toString().equals("0")) {
                itemView.findViewById(R.id.stop_img).setVisibility(View.VISIBLE);
                ((ImageView) itemView.findViewById(R.id.stop_img)).setImageResource(R.drawable.bg_not_shelf);
            }
            // Only the row at index 0 of listData hides its top divider.
            if (i == 0) {
                itemView.findViewById(R.id.top_line).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            }
            ((TextView) itemView.findViewById(R.id.price_lable)).setText("特价：");
            TextView productName = (TextView) itemView.findViewById(R.id.product_name);
            // The product name width is capped at three quarters of the screen width, so a width
            // of 1080 gives 810.
            productName.setMaxWidth((int) (AndroidUtil.getScreenWidth(this) * 0.75));
            ImageView productImageView = (ImageView) itemView.findViewById(R.id.product_img);
            // A new loader is made for each row that has an image path; rows with an empty path
            // show the placeholder.
            if (StringUtil.isStringNotEmpty(map.get("ProductImg").toString())) {
                imageLoader = new AsyncImageLoader(this, isHidePicture);
                imageLoader.loadDrawableByPicasso(productImageView, map.get("ProductImg").toString(),
                        R.drawable.no_photo);
            } else {
                productImageView.setImageResource(R.drawable.no_photo);
            }
            // The quantity block is hidden and the special-price block shown for each row on this
            // page.
            itemView.findViewById(R.id.count_ll).setVisibility(View.GONE);
            itemView.findViewById(R.id.bargin_price_ll).setVisibility(View.VISIBLE);
            String ProductForm = "";
            String propertyList = "";
            String SpecialPrice = "";
            // Optional keys default to empty strings so the name and price text can be built
            // without nulls.
            if (map.containsKey(SaleModifyDataAdapter.PARAM_ProductForm)) {
                ProductForm = String.valueOf(map.get(SaleModifyDataAdapter.PARAM_ProductForm));
            }

            if (map.containsKey("PropertyList")) {
                propertyList = String.valueOf(BusiUtil.formatPropertyList(map.get("PropertyList").toString()));
            }

            // When BusiUtil.getProductType() returns 2, properties are left out of the name.
            if (BusiUtil.getProductType() == 2) {
                propertyList = "";
            }

            if (map.containsKey("SpecialPrice")) {
                SpecialPrice = map.get("SpecialPrice").toString();
            }

            ((TextView) itemView.findViewById(R.id.bargin_price)).setText(String.format("%s/%s", StringUtil.parseMoneySplitView(SpecialPrice, MoneyDecimalDigits),
                    map.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString()));
            // The name text is the product name, followed by /form and /properties only when each
            // is non-empty; for name Tea, form Box and no properties it reads Tea/Box.
            productName.setText(String.valueOf(map.get(SaleModifyDataAdapter.PARAM_ProductName))
                    + (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm)
                    + (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList));

            // The original price uses the same money format and unit as the special price above,
            // and is shown struck through.
            TextView productPrice = (TextView) itemView.findViewById(R.id.product_price);
            productPrice.setText(String.format("%s/%s", StringUtil.parseMoneySplitView(map.get("OldPrice").toString(), MoneyDecimalDigits),
                    map.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString()));
            productPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_ProductUnitName);

            // i is copied to an effectively final local so the lambda can capture it.
            int index = i;
            itemView.findViewById(R.id.item_main).setOnClickListener(v -> openProductDetail(map, index, v));
            parent.addView(itemView);
        }
    }

    /**
     * Opens the product detail screen through an action intent with the row's fields and its
     * listData index. Each key read here must be present in the row, which handle puts for every
     * special-price row; request code 151.
     */
    private void openProductDetail(Map<String, Object> map, int position, View v) {
        Intent intent = new Intent();
        intent.setAction(WiseActions.SaleOrderDetailProduct_Action);
        intent.putExtra("ActionType", WiseActions.SaleOrderAdd_Action);
        intent.putExtra("ProductId", map.get(SaleModifyDataAdapter.PARAM_ProductId).toString());
        intent.putExtra("Position", position);
        intent.putExtra("SaleType", 4);
        intent.putExtra("ProductForm", map.get("ProductForm").toString());
        intent.putExtra("UnitId", map.get(SaleModifyDataAdapter.PARAM_ProductUnit).toString());
        intent.putExtra("UnitName", map.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
        intent.putExtra("ProductUnitName", map.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
        intent.putExtra("classname", "BarginPriceAddOrderActivity");
        intent.putExtra("IsDecimal", map.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString());
        intent.putExtra("ProductName", map.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
        intent.putExtra("PropertyList", map.get("PropertyList").toString());
        intent.putExtra("SpecialPrice", map.get("SpecialPrice").toString());
        intent.putExtra("OldPrice", map.get("OldPrice").toString());
        intent.putExtra("ProductImg", map.get("ProductImg").toString());
        startActivityForResult(intent, 151);
    }

    /**
     * 渲染套餐的PT列表
     */
    private void renderPtList() {
        // Rebuilds the container with package rows from listData, removing old views first as
        // renderProductList does.
        LinearLayout parent = (LinearLayout) findViewById(R.id.listView);
        parent.removeAllViews();
        int size = listData.size();
        for (int i = 0; i < size; i++) {
            View itemView = getLayoutInflater().inflate(R.layout.pt_add_list_item, null);
            Map<String, Object> map = listData.get(i);
            // A stopped package (PTState "0") shows the stop badge.
            if (map.get("PTState").toString().equals("0")) {
                itemView.findViewById(R.id.stop_img).setVisibility(View.VISIBLE);
            }
            TextView ptName = (TextView) itemView.findViewById(R.id.PtName);
            TextView ptNo = (TextView) itemView.findViewById(R.id.PtNo);
            TextView ptPrice = (TextView) itemView.findViewById(R.id.PtPrice);
            ptName.setText(map.get("PTName").toString());
            ptNo.setText(map.get("PTCode").toString());
            // The price text is the raw SalePrice followed by /个, with no money formatting.
            ptPrice.setText(map.get("PTPrice").toString() + "/个");
            int index = i;
            // A row click opens the package detail with that row's index.
            itemView.setOnClickListener(v -> openPtDetail(index, map, v));
            parent.addView(itemView);
        }
    }

    /**
     * Opens AddPTActivity with showDetail set for one package, passing its header fields and its
     * products converted to maps; request code 12.
     */
    private void openPtDetail(int index, Map<String, Object> map, View v) {
        Intent intent = new Intent();
        intent.setClass(PromotionDetail.this, AddPTActivity.class);
        intent.putExtra("position", index);
        intent.putExtra("ptname", map.get("PTName").toString());
        intent.putExtra("PTState", map.get("PTState").toString());
        intent.putExtra("ptno", map.get("PTCode").toString());
        intent.putExtra("ptprice", map.get("PTPrice").toString());
        intent.putExtra("showDetail", true);
        intent.putExtra("PTId", map.get("PTId").toString());
        // PTDetailList holds the raw JSONArray that handle stored for this row.
        JSONArray ptDetailItems = (JSONArray) map.get("PTDetailList");
        List<Map<String, Object>> listData1 = new ArrayList<Map<String, Object>>();
        // Keys are renamed on the way: UnitName fills both unit-name keys, PTCount becomes
        // SaleCount, PTPrice becomes SalePrice and IsDecimal1 becomes IsDecimal. An item whose
        // JSON cannot be read is skipped.
        for (int i = 0; i < ptDetailItems.length(); i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            try {
                JSONObject json = ptDetailItems.getJSONObject(i);
                item.put("UnitName", BusiUtil.getValue(json, "UnitName"));
                item.put("ProductUnitName", BusiUtil.getValue(json, "UnitName"));
                item.put("ProductCode", BusiUtil.getValue(json, "ProductCode"));
                item.put("ProductForm", BusiUtil.getValue(json, "ProductForm"));
                item.put("ProductId", BusiUtil.getValue(json, "ProductId"));
                item.put("SaleCount", BusiUtil.getValue(json, "PTCount"));
                item.put("SalePrice", BusiUtil.getValue(json, "PTPrice"));
                item.put("PropertyList", BusiUtil.getValue(json, "PropertyList"));
                item.put("ProductName", BusiUtil.getValue(json, "ProductName"));
                item.put("ProductUnit", BusiUtil.getValue(json, "ProductUnit"));
                item.put("ProductImg", BusiUtil.getValue(json, "ProductImg"));
                item.put("IsDecimal", BusiUtil.getValue(json, "IsDecimal1"));
                item.put("ProductState", BusiUtil.getValue(json, "ProductState"));
                // IsShelf defaults to "1" when the item lacks it.
                item.put("IsShelf", ptDetailItems.getJSONObject(i).has("IsShelf") ?
                        ptDetailItems.getJSONObject(i).get("IsShelf") : "1");
                listData1.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The cast selects the Serializable overload of putExtra, since ArrayList is Serializable
        // and List is not.
        intent.putExtra("list", (ArrayList<Map<String, Object>>) listData1);
        startActivityForResult(intent, 12);
    }

    /**
     * Receives business replies. Success replies are routed by action name: the detail query fills
     * the page, and a state update either opens the editor or reloads the detail. Failure replies
     * clear the edit flag for state updates and show the server message in a dialog. Any exception
     * thrown while reading a reply is only logged.
     */
    @Override
    public void handle(Object business, MessageType type) {
        try {
            if (business instanceof BusinessData) {
                BusinessData messageobj = (BusinessData) business;
                if (messageobj.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("FinanacialManagementBusiness.QueryProductActivityById".equals(messageobj.getActionName())) {
                        // Id and number from the reply replace what the intent gave, so later
                        // actions use the server's values.
                        activityId = messageobj.getData().getJSONObject("Data").get("ActivityId").toString();
                        activityNo = messageobj.getData().getJSONObject("Data").get("ActivityNo").toString();
                        promotionNameView.setText(messageobj.getData().getJSONObject("Data").get("ActivityName").toString());

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // Reset before parsing so a failed parse does not leave dates from an
                        // earlier load.
                        startDate = null;
                        endDate = null;
                        try {
                            // 开始时间
                            startDate = sdf.parse(messageobj.getData().getJSONObject("Data").get("StartDate")
                                    .toString());
                            // 结束时间
                            endDate = sdf.parse(messageobj.getData().getJSONObject("Data").get("EndDate")
                                    .toString());

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The period text joins both dates with ~ in yyyy-MM-dd form.
                        periodView.setText(sdf.format(startDate) + "~" + sdf.format(endDate));
                        descriptionView.setText(messageobj.getData().getJSONObject("Data").get("ActivityRemark")
                                .toString());
                        // The server's state replaces the intent value, and the toggle and edit
                        // checks use it from here on.
                        activityState = messageobj.getData().getJSONObject("Data").get("ActivityState").toString();
                        imageLoader = new AsyncImageLoader(this, isHidePicture);
                        activityImage = messageobj.getData().getJSONObject("Data").get("ActivityImage").toString();
                        imageLoader.loadDrawableByPicasso(imageView,
                                activityImage, R.drawable.no_photo);
                        // BillDetails becomes listData rows. For type "2" there is one map per
                        // package, with SalePrice stored as PTPrice and the raw PTDetailList kept
                        // for openPtDetail. For any other type there is one map per product.
                        JSONArray array = messageobj.getData().getJSONObject("Data").getJSONArray("BillDetails");
                        if (activityType.equals("2")) {
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("PTName", array.getJSONObject(i).get("PTName").toString());
                                map.put("PTCode", array.getJSONObject(i).get("PTCode").toString());
                                map.put("PTPrice", array.getJSONObject(i).get("SalePrice").toString());
                                map.put("PTDetailList", array.getJSONObject(i).get("PTDetailList"));
                                map.put("PTId", array.getJSONObject(i).get("PTId"));
                                map.put("PTState", array.getJSONObject(i).get("PTState"));
                                listData.add(map);
                            }
                            renderPtList();
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("ProductId", array.getJSONObject(i).get(
                                        SaleModifyDataAdapter.PARAM_ProductId).toString());
                                map.put("ProductForm", array.getJSONObject(i).get(
                                        "ProductForm").toString());
                                map.put("ProductUnit", array.getJSONObject(i).get(
                                        SaleModifyDataAdapter.PARAM_ProductUnit).toString());
                                map.put("ProductUnitName", array.getJSONObject(i).get("UnitName")
                                        .toString());
                                map.put("IsDecimal", array.getJSONObject(i).get("IsDecimal1")
                                        .toString());
                                map.put("ProductName", array.getJSONObject(i)
                                        .get(SaleModifyDataAdapter.PARAM_ProductName).toString());
                                map.put("PropertyList", array.getJSONObject(i).get("PropertyList")
                                        .toString());
                                map.put("SpecialPrice", array.getJSONObject(i).get("SpecialPrice")
                                        .toString());
                                map.put("OldPrice", array.getJSONObject(i).get("OldPrice").toString());
                                map.put("ProductImg", array.getJSONObject(i).get("ProductImg"));
                                map.put("IsDel", array.getJSONObject(i).get("IsDel"));
                                map.put("ProductState", array.getJSONObject(i).get("ProductState"));
                                // IsShelf is copied only when present; renderProductList checks
                                // containsKey before reading it.
                                if (array.getJSONObject(i).has("IsShelf"))
                                    map.put("IsShelf", array.getJSONObject(i).get("IsShelf"));
                                listData.add(map);
                            }
                            renderProductList();
                        }
                    } else if ("FinanacialManagementBusiness.QueryProductActivityById".equals(messageobj.getActionName())) {
                        AndroidUtil.showToastMessage(this,
                                messageobj.getData().getString(BusinessData.RP_Message),
                                Toast.LENGTH_SHORT);
                    } else if ("FinanacialManagementBusiness.ACT_UpdatePromotionState".equals(messageobj.getActionName())) {
                        // After a stop requested from edit, the editor opens and the page is not
                        // reloaded.
                        if (pendingEditAfterUpdate) {
                            Intent intentToBargin = new Intent();
                            intentToBargin.setClass(PromotionDetail.this, BarginPriceAddOrderActivity.class);
                            intentToBargin.putExtra("ActivityId", activityId);
                            intentToBargin.putExtra("activityType", activityType);
                            pendingEditAfterUpdate = false;
                            startActivity(intentToBargin);
                            return;
                        }
                        // activityState still holds the value from before the change, so "1" means
                        // the activity was just stopped.
                        if (activityState.equals("1")) {
                            AndroidUtil.showToastMessage(this, "已停用该活动", Toast.LENGTH_SHORT);
                        } else {
                            AndroidUtil.showToastMessage(this, "已启用该活动", Toast.LENGTH_SHORT);
                        }
                        // Cleared because the detail branch appends to listData rather than
                        // replacing it.
                        listData.clear();
                        try {
                            this.business.queryPromotionDetail(activityId,
                                    activityType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The static flag on BaseTabListActivity is set after each successful
                        // state change.
                        BaseTabListActivity.isRunReloadOnce = true;
                    }
                } else {
                    // A failed update will not open the editor, so the pending flag is dropped.
                    if ("FinanacialManagementBusiness.ACT_UpdatePromotionState".equals(messageobj.getActionName())) {
                        pendingEditAfterUpdate = false;
                    }
                    // Any failed reply shows the server message as a dialog.
                    sendMessageToActivity(messageobj.getData().getString(BusinessData.RP_Message),
                            MessageType.SHOW_DIALOG);
                }
            }
        } catch (Exception e) {
            LogUtil.d("123456", e + "");
        }

    }

    /**
     * The accelerometer listener is active only between onResume and onStop; sensorManager is
     * inherited and is checked for null before use.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != sensorManager) {
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != sensorManager) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Opens the help page for this detail: ProductActivity_TJ_Detail for activityType "1",
     * ProductActivity_PT_Detail otherwise.
     */
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.baseContext, HelpPageActivity.class);
        if (activityType.equals("1")) {
            intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_TJ_Detail);
        } else {
            intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_PT_Detail);
        }
        startActivity(intent);
    }

    /**
     * Selection mode from the intent extra selectType, default 0; only 0 and 1 allow the promote
     * menu item.
     */
    private int selectType = 0;

}
