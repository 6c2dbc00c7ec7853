/*
 * Shows the movement history of one serial number: which product it belongs to, whether it is in
 * stock, and the documents it passed through. The starting page supplies the serial id, product
 * id, state, number and remark in the Intent. onCreate first binds the views and checks
 * permission, then reads those extras and calls query, which asks SaleAndStorageBusiness for one
 * page of track records. handle fills the product header from the reply and passes the record list
 * to the base list. Tapping a record opens its document detail page when the user may see it.
 * Shaking the device opens the help page for this module.
 */
package com.welsavel.qsm.wise.seller.activity.goods.sn;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.adapter.TrackSnAdapter;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 序列号跟踪
 */


public class TrackSnActivity extends BaseListActivity{

    /**
     * Created in postLoadMoreMessage before the first query. query dereferences it, so any query
     * before that point would fail.
     */
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    CommonBusiness commonBusiness = null;

    /**
     * Set from each successful reply and read when the product image is tapped. Until the first
     * reply arrives, a tap passes the empty string.
     */
    String productImageUrl = ""; //点击放大查看图片

    /**
     * The sensor listener built in onCreate receives this handler. A message with what 10 is the
     * only one that acts: it opens help through sharkAction, but only while
     * BaseActivity.IsOpenHelpPage is false, so a help page that is already open is not opened
     * again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                if (!BaseActivity.IsOpenHelpPage) { //帮助页已打开时不再响应摇晃
                    sharkAction();
                }
            }
        }
    };

    private TitleBarView titleBarView = null;
    private TextView productNameView = null; //商品名字
    private TextView productFormView = null; //商品规格
    private TextView unitView = null; //单位
    private TextView serialNoView = null; //显示的序列号
    private TextView serialStateView = null; //序列号状态
    private TextView remarkView = null; //备注
    private ImageView productImageView = null; //商品图片
    private String serialId = ""; //序列号id
    private String productId = ""; //商品id
    private String serialState = ""; //序列号状态
    private String serialNo = ""; //序列号
    private String serialRemark = ""; //备注
    /**
     * This menu id is the key that BusiUtil.getPermByMenuId checks for the view permission when
     * the page opens.
     */
    private String menuId = "100306"; //菜单id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is only created here. onResume registers it and onStop unregisters it, so
        // shakes are heard only while the page is in the foreground.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);

        // The order matters: loadNextPage binds serialStateView and titleBarView, and
        // postLoadMoreMessage writes to both before calling query.
        loadNextPage();
        postLoadMoreMessage();

    }


    /**
     * 检查权限并初始化界面控件
     */
    private void loadNextPage(){

        // Without the view permission a toast is shown and finish is requested. The view binding
        // below still runs in the same call.
        if(!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW)){
            AndroidUtil.showToastMessage(TrackSnActivity.this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            finish();
        }

        // All view lookups depend on the layout returned by getLayout, which the base class is
        // expected to have set by now.
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        productNameView = (TextView) findViewById(R.id.productName);
        unitView = (TextView) findViewById(R.id.unit);
        serialNoView = (TextView) findViewById(R.id.serialNo);
        productFormView = (TextView) findViewById(R.id.product_form);
        productImageView = (ImageView) findViewById(R.id.product_image);

        // The click handler reads productImageUrl at tap time, not at bind time, so it always
        // shows the image from the latest reply.
        productImageView.setOnClickListener(this::onProductImageClick);

        serialStateView = (TextView) findViewById(R.id.serialState);
        remarkView = (TextView) findViewById(R.id.remark);

    }

    private void onProductImageClick(View v) {
        showProductImage(productImageUrl);
    }

    /**
     * 读取上个页面传过来的参数并开始查询
     */
    private void postLoadMoreMessage() {
        // Both business objects take this activity. Replies come back through handle(Object,
        // MessageType).
        commonBusiness = new CommonBusiness(this);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        /*-------上个页面传过来的参数--------*/
        serialId = getIntent().getStringExtra("SerialId"); //序列号Id
        productId = getIntent().getStringExtra("ProductId"); //商品id
        serialState = getIntent().getStringExtra("SerialState");  //序列号的状态
        // Only "1" (checked out) and "0" (in stock) restyle the label. Any other value, including
        // a missing extra, leaves the layout's default text and background.
        if ("1".equals(serialState)) {
            serialStateView.setText("已出库");
            serialStateView.setBackgroundResource(R.drawable.out_bg);
            serialStateView.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_five));

        }else if ("0".equals(serialState)) {
            serialStateView.setText("在库");
            serialStateView.setBackgroundResource(R.drawable.in_bg);
            serialStateView.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_seven));
        }
        // The number and remark come only from the Intent, not from the server. handle shows them
        // after each successful reply.
        serialNo = getIntent().getStringExtra("SerialNo");  //序列号编号
        serialRemark = getIntent().getStringExtra("SerialRemark");  //序列号备注
        titleBarView.setTitle("序列号跟踪");

        // Starts the first page at the base class's current page index.
        query();
    }

    @Override
    public int getLayout() {
        // This layout must contain every id looked up in loadNextPage and the list views used by
        // setNoData.
        return R.layout.sn_track_list;
    }

    @Override
    public void query() {
        try {
            // Requests page curPageIndex with APPConstants.PageMiddleSize rows for this serial and
            // product. A JSONException while building the request is only printed, and super.query
            // still runs.
            saleAndStorageBusiness.querySnAllTrack(serialId, productId, curPageIndex, APPConstants.PageMiddleSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base class's own query bookkeeping runs after the request is sent.
        super.query();
    }

    @Override
    public void reLoad() {
        super.reLoad();

    }

    @Override
    public void handle(Object obj, MessageType msgType) {
        try {
        /*-------序列号相关操作--------*/
            if (obj instanceof BusinessData) {

                BusinessData bd = (BusinessData) obj;

                    // The success branch needs both a matching action name and the success flag.
                    // If either fails, the timeout branch is tried, and anything else falls to the
                    // generic message dialog.
                    if ("SaleAndStorageBusiness.queryAllSn".equals(bd.getActionName())
                            && bd.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                        JSONObject resultData = bd.getData().getJSONObject(BusinessData.PARAM_DATA);

                        { // 商品基本信息
                            String strProductName = resultData.getString(TrackSnAdapter.PARAM_ProductName);
                            String strProductForm = resultData.getString(TrackSnAdapter.PARAM_ProductForm);
                            String strProductAttribute = BusiUtil.formatPropertyList(resultData.getString(TrackSnAdapter.PARAM_PropertyList));
                            // The header joins name, form and formatted properties with "/" and
                            // skips any empty part. For example, name "Phone", form "X1" and no
                            // properties give "Phone/X1".
                            productNameView.setText(strProductName
                                            + (StringUtil.isStringEmpty(strProductForm) ? "" : "/" + strProductForm)
                                            + (StringUtil.isStringEmpty(strProductAttribute) ? "" : "/" + strProductAttribute)
                                                    );
                        }

                        // Refreshed on every reply. The image is loaded only when the URL is
                        // non-empty, with no_photo as the placeholder; isHidePicture is passed
                        // through to the loader.
                        productImageUrl = resultData.getString(TrackSnAdapter.PARAM_ProductImg);

                        // 展示商品图片
                        if (StringUtil.isStringNotEmpty(productImageUrl)) {
                            new AsyncImageLoader(this, isHidePicture)
                                    .loadDrawableByPicasso(productImageView, productImageUrl, R.drawable.no_photo);
                        }

                        //展示单位
                        String strUnitName = resultData.getString(TrackSnAdapter.PARAM_UnitName);
                        // Unit and serial number are rewritten on each page reply, so later pages
                        // repeat the same header values.
                        unitView.setText(strUnitName);


                        //展示序列号
                        serialNoView.setText(serialNo);

                        // replaceNullStr keeps a missing remark extra from reaching the TextView.
                        remarkView.setText(StringUtil.replaceNullStr(serialRemark));


                        //加载到列表中
                        bd.getData().put("Data", resultData.getJSONArray("List"));

                        // The line above replaces the reply's "Data" entry with the "List" array,
                        // so this call gets the records themselves and not the product object.
                        // BusiDate is passed as the key for them.
                        addData(bd, TrackSnAdapter.PARAM_BusiDate);

                    }else if ("SaleAndStorageBusiness.queryAllSn".equals(bd.getActionName())
                            && BusinessData.TimeOutCode.equals(bd.getData().getString(BusinessData.RequstState))) {
                        // On timeout the user may retry. Confirm runs onTimeOutConfirm, and cancel
                        // runs onTimeOutCancel, which does nothing.
                        confirm(getResources().getString(R.string.time_out_tip),
                                "确定", "取消",
                                this::onTimeOutConfirm,
                                TrackSnActivity::onTimeOutCancel);
                    }  else{
                        // Used both for replies that report failure and for BusinessData from any
                        // other action, showing its RP_Message in a dialog.
                        sendMessageToActivity(bd.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 超时确认
     */
    private void onTimeOutConfirm(DialogInterface dialog, int which) {
        // Shows the list and hides the no-data view before refreshing, so the retry result is
        // visible even after an earlier empty state.
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * 超时取消
     */
    private static void onTimeOutCancel(DialogInterface dialog, int which) {
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // Made over the base class's listData, the same list that onItemClick indexes.
        return new TrackSnAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {
        // These keys name the fields kept from each record. onItemClick later reads BusiId,
        // BusiType, BranchId, BusiUserId, CreateUserId and HasWarehousePerm from these maps.
        listItemKey.add(TrackSnAdapter.PARAM_BusiDate);
        listItemKey.add(TrackSnAdapter.PARAM_BusiId);
        listItemKey.add(TrackSnAdapter.PARAM_BusiNo);
        listItemKey.add(TrackSnAdapter.PARAM_BusiType);
        listItemKey.add(TrackSnAdapter.PARAM_CreateDate);
        listItemKey.add(TrackSnAdapter.PARAM_WarehouseName);
        listItemKey.add(TrackSnAdapter.PARAM_BranchName);
        listItemKey.add(TrackSnAdapter.PARAM_SerialState);
        listItemKey.add(TrackSnAdapter.PARAM_WriteBack);
        listItemKey.add(TrackSnAdapter.PARAM_StrBusiType);
        listItemKey.add(TrackSnAdapter.PARAM_BranchId);
        listItemKey.add(TrackSnAdapter.PARAM_CreateUserId);
        // BusiUserId is added by literal name and read back the same way in onItemClick as the
        // handler id.
        listItemKey.add("BusiUserId");
        listItemKey.add(TrackSnAdapter.PARAM_HasWarehousePerm);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Taps during a refresh are ignored, because listData may be changing.
        if (getIsRefreshing()) {
            return;
        }

        // Guards against positions beyond listData, such as a footer row.
        if (position >= listData.size()) {
            return;
        }

        // The per-record warehouse permission is stored as a value whose string form is parsed.
        // Anything other than "true" (ignoring case) counts as no permission.
        boolean hasWarehousePerm = Boolean.parseBoolean(listData.get(position).get(TrackSnAdapter.PARAM_HasWarehousePerm).toString());
        if (!hasWarehousePerm) {
            AndroidUtil.showToastMessage(this, "对不起，您当前无权限查看该单据", Toast.LENGTH_LONG);
            return;
        }

        //------------------启动单据明细页面---------------------
        boolean bNoSupport = true;
        /*--------相关参数-------*/
        String busiId = "";
        String busiName = "";
        // A record without BusiId, or with an empty one, does nothing when tapped.
        if(listData.get(position).containsKey(TrackSnAdapter.PARAM_BusiId)){
            busiId = listData.get(position).get(TrackSnAdapter.PARAM_BusiId).toString(); //单据id
        }

        if(StringUtil.isStringEmpty(busiId)){
            return;
        }
        int busiType;
        // StringToInt turns the stored type into the switch key below.
        busiType = StringUtil.StringToInt(listData.get(position).get(TrackSnAdapter.PARAM_BusiType).toString());

        /***** 所在部门权限控制 ******/
        String branchId = BusiUtil.getValueFromMap(listData.get(position), "BranchId");
        /***** 经手人权限控制 *****/
        String billHandlerId = BusiUtil.getValueFromMap(listData.get(position), "BusiUserId");
        /***** 制单人权限控制 *****/
        String billMakerId = BusiUtil.getValueFromMap(listData.get(position), TrackSnAdapter.PARAM_CreateUserId);

        // 这些单据类型需要校验当前用户能否查看他人单据
        if ((1 == busiType || 2 == busiType
                || 3 == busiType || 4 == busiType
                || 5 == busiType || 7 == busiType
                || 20 == busiType || 21 == busiType ) && !BusiUtil.getLocalUserCanLookOtherBill(billMakerId, billHandlerId, branchId)) {
            AndroidUtil.showToastMessage(TrackSnActivity.baseAct, getString(R.string.no_perm_see_bill), Toast.LENGTH_LONG);
            return;
        }

        // The types that open a detail page clear bNoSupport. Types 6 and 8–11 only set busiName
        // and leave it true. For example, type 8 sets busiName to "借入" and then shows the
        // web-version notice.
        switch (busiType) {
            case 1: //进货单
                PageUtils.toBuyDetail(busiId);
                bNoSupport = false;
                break;

            case 2: //进货退货单
               PageUtils.toBuyReturnDetail(busiId);
               bNoSupport = false;
                break;
            case 3: //销售单
               PageUtils.toSaleDetail(busiId);
               bNoSupport = false;
                break;

            case 4: //销售退货单
                PageUtils.toSaleReturnDetail(busiId);
                bNoSupport = false;
                break;

            case 5: //库存调整
               PageUtils.toInvDetail(busiId);
               bNoSupport = false;
                break;
            case 6:
                busiName = "组装拆卸";
                break;
            case 8:
                busiName = "借入";
                break;
            case 9:
                busiName = "借出";
                break;
            case 10:
                busiName = "借入归还";
                break;
            case 11:
                busiName = "借出归还";
                break;

            case 7: //调拨单
                PageUtils.toTransferDetail(busiId);
                bNoSupport = false;
                break;
            case 12:
                PageUtils.toSaleDetail(busiId);
                bNoSupport = false;
                break;
            case 13:
                PageUtils.toBuyDetail(busiId);
                bNoSupport = false;
                break;

            case 20:
                PageUtils.toIOOutDetail(busiId);
                bNoSupport = false;
                break;

            case 21:
                PageUtils.toIOInDetail(busiId);
                bNoSupport = false;
                break;
            // Unknown types clear bNoSupport, so the tap does nothing at all, with no notice.
            default:
                bNoSupport = false;
                break;
        }

        // Reached only for types 6 and 8–11, after the permission check (which skips those types).
        if (bNoSupport) { //没有支持该业务类型的处理
            String webUrl = "https://web-one.example/";
            // When BusiUtil.getProductType() returns 51, a different web address is put in the
            // notice.
            if (BusiUtil.getProductType() == 51){
                webUrl = "https://web-two.example/";
            }

            // The message is the document name followed by a line telling the user to view it in
            // the web version, with its login address.
            String pathName = busiName +
                    "功能请在软件网页版中查看。\n（网页版登录地址：" + webUrl + "）";
            alert(pathName);
        }

    }

    @Override
    public void setNoData(boolean isNoData) {
        // Exactly one of the pull-down list and the no-data view is visible at any time.
        if (isNoData) { //没数据
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {//有数据
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // sensorManager comes from the base class. If it is null, shake detection is off for this
        // page.
        if (null != sensorManager) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop stops the listener once the page is hidden; onResume registers
        // it again.
        if (null != sensorManager) sensorManager.unregisterListener(sensorEventListener);
    }

    /**
     * 摇晃事件
     */
    public void sharkAction() {
        // Opens HelpPageActivity with the serial-number-tracking module id, so help opens on the
        // matching topic.
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId" , HelpCenterModuleIdConstant.SnQuery_Track);
        startActivity(intent);
    }

}
