/*
 * Lists sale return records page by page and lets the user filter, sort, search, void them and
 * attach a photo of the paper document. Filter values live in the sliding search panel, and the
 * key box, scan result and rank bar feed searchKey, queryType and the sort fields. query() reads
 * all of them into one request through SaleAndStorageBusiness, and every response comes back
 * through handle(), which dispatches on the action name. A long press leads either to voiding the
 * return or to a gallery or camera pick. The pick returns through onActivityResult, is uploaded,
 * and is then registered against the row fields captured when the upload was chosen.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.event.ReloadEvent;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SearchRemarkEditText;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.ReturnedSaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.views.ContentPad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 销售退货列表<br>
 */
public class ReturnedSaleListActivity extends BaseListActivity implements AsyncImageLoader.ImageCallback{

    /**
     * Created in initViews; query() calls it, so initViews must run before the first query in
     * onCreate.
     */
    SaleAndStorageBusiness saleStorageBusiness = null;

    /**
     * Last array from the rank bar: index 0 is the return date order, then return number, client
     * name and received amount.
     */
    private String[] rankState;

    /**
     * Receives the shake messages posted by the sensor listener built in onCreate.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // A shake opens the help page only when no help page is already open, so repeated
                // shakes do not stack help screens.
                case BaseActivity.SENSOR_SHAKE:
                    if(!BaseActivity.IsOpenHelpPage)
                        sharkAction();
                    break;
            }
        }
    };

    /**
     * Clears the typed key and switches queryType to "2" before reloading, while key searches use
     * "1".
     */
    final void resetSearch(View v) {
        searchKey = "";
        queryType = "2";
        reLoad();
    }


    private String tag = "ReturnedSaleListActivity";

    /**
     * Built in initViews alongside saleStorageBusiness.
     */
    private CommonBusiness commonBusiness = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener must exist before onResume, which registers it with the sensor manager.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);

        // Views and searchPanel are set up first because query() reads its filter values from
        // searchPanel.
        initViews();
        query();
        // Subscribes for ReloadEvent; onDestroy removes the subscription.
        EventBus.getDefault().register(this);
    }

    @Override
    public void reLoad() {

        // Lets the next list response write the total amount again, so the total always matches
        // the current filters.
        totalAmtLoaded = false;

        String createStartDate = ((SearchDropDownView)searchPanel.findViewById(R.id.createStartDate)).getText();
        String createEndDate = ((SearchDropDownView)searchPanel.findViewById(R.id.createEndDate)).getText();

        // Dates are compared as strings, so a start after its end blocks the load with a tip.
        // Equal start and end give compareTo 0 and the load goes ahead.
        if(!(StringUtil.isStringNotEmpty(createStartDate) && StringUtil.isStringNotEmpty(createEndDate)
                && createStartDate.compareTo(createEndDate) >= 1)){

            // The return date range is checked only after the creation date range has passed.
            String ReturnStartDate = ((SearchDropDownView)searchPanel.findViewById(R.id.saleStartDate)).getText();
            String ReturnEndDate = ((SearchDropDownView)searchPanel.findViewById(R.id.saleEndDate)).getText();

            if(!(StringUtil.isStringNotEmpty(ReturnStartDate) && StringUtil.isStringNotEmpty(ReturnEndDate)
                    && ReturnStartDate.compareTo(ReturnEndDate) >= 1)){
                super.reLoad();
            }else{
                alert(getString(R.string.busi_date_tip));
            }
        }else{
            alert(getString(R.string.create_date_tip));
        }

    }

    public EditText et_key;

    /**
     * sortField starts as "desc", so before any rank choice the list is sorted by return date,
     * descending.
     */
    private String sortField = "desc",searchReturnNo,searchClientName,searchFAReceAmt;

    private void initViews(){
        // Page size used for paging here; query() requests the same size.
        nowPageSize = APPConstants.PageMinSize;

        slidingMenu = initSlidingMenu(R.layout.sale_return_list_menu);
        // Every filter lookup in this class goes through this panel view rather than the activity
        // layout.
        searchPanel = slidingMenu.getMenu();

        // finish() only schedules closing, so the rest of setup still runs even without view
        // permission.
        if(!BusiUtil.getPermByMenuId(saleReturnMenuId,BusiUtil.PERM_VIEW)){
            AndroidUtil.showToastMessage(this,getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
            finish();
        }

        // Fetches the state in the background; because sobStateRequested is still false, handle()
        // only stores it and opens nothing.
        querySOBState();
        TitleBarView titleBarView = (TitleBarView)findViewById(R.id.titleBar);
        titleBarView.setTitle("销售退货历史");

        // For product type 1 a user outside the system branch cannot pick a branch, and the
        // warehouse search is pinned to the user's own branch.
        if(1 == BusiUtil.getProductType()){
            if(!UserLoginInfo.getInstances().getIsSysBranch()){
                searchPanel.findViewById(R.id.branch).setVisibility(View.GONE);
                ((SearchDropDownView)searchPanel.findViewById(R.id.warehouse_search)).setBranchId(
                        UserLoginInfo.getInstances().getBranchId());
                ((SearchDropDownView)searchPanel.findViewById(R.id.warehouse_search)).showLine(false);
            }else{
                searchPanel.findViewById(R.id.branch).setVisibility(View.VISIBLE);
            }
        }else{
            searchPanel.findViewById(R.id.branch).setVisibility(View.GONE);
            ((SearchDropDownView)searchPanel.findViewById(R.id.warehouse_search)).showLine(false);
        }

        commonBusiness = new CommonBusiness(ReturnedSaleListActivity.this);
        saleStorageBusiness = new SaleAndStorageBusiness(this);

        if(BusiUtil.getPermByMenuId(saleReturnMenuId,BusiUtil.PERM_ADD)){
            // The add button appears only with add permission and, when allowed, re-requests the
            // state instead of opening the add screen directly.
            titleBarView.setBtnRightFirst(R.drawable.title_add_btn, v -> {

                if(!LoginActivity.IsCanEditData){
                    AndroidUtil.showToastMessage(ReturnedSaleListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                    return;
                }

                querySOBState();

                // Marks the pending state request as user-triggered, so handle() passes the
                // response to getSOBState, which opens the add screen when canChangeStore allows.
                sobStateRequested = true;
            }, "新增销售退货");
        }

        // Focus is cleared and the keyboard hidden before the filter menu slides in.
        titleBarView.setBtnRightSecond(R.drawable.title_filter_btn, v -> {
            et_key.clearFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
            slidingMenu.showMenu();
        }, "销售退货搜索");

        // Finishing the filter panel clears the key search and queries with the filter values
        View.OnClickListener footerClickListener = this::resetSearch;

        // setAddStatesFromChildren makes the container show the pressed state of the button inside
        // it; both views share one listener.
        LinearLayout ll_finish_btn = (LinearLayout)searchPanel.findViewById(R.id.ll_finish_btn);
        ll_finish_btn.setOnClickListener(footerClickListener);
        ll_finish_btn.setAddStatesFromChildren(true);

        ((Button)searchPanel.findViewById(R.id.finish_btn)).setOnClickListener(footerClickListener);

        final LinearLayout ll_search = (LinearLayout)this.findViewById(R.id.ll_search);
        ll_search.setAddStatesFromChildren(true);

        final SelectRank select_rank = (SelectRank)findViewById(R.id.select_rank);

        select_rank.setSaleTxt();

        if(!BusiUtil.isOnlinePattern()){
            select_rank.setViewGone(2);
        }

        // Swaps the search bar for the rank bar. The red search marker tells whether a key is
        // still set while the box is hidden.
        View.OnClickListener rankLis = v -> {
            select_rank.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.GONE);

            if(StringUtil.isStringEmpty(et_key.getText().toString())){
                select_rank.showSearchRed(false);
            }else{
                select_rank.showSearchRed(true);
            }

            AndroidUtil.hideSoftInputFromWindow(ReturnedSaleListActivity.this);

        };

        // Each rank change copies the four sort values and reloads; query() uses the first
        // non-empty one in that order.
        select_rank.setrank(() -> {
            rankState = select_rank.getstate();
            sortField = rankState[0];

            searchReturnNo = rankState[1];
            searchClientName = rankState[2];
            searchFAReceAmt = rankState[3];

            reLoad();
        });

        // Returns from the rank bar to the key box and opens the keyboard on it.
        findViewById(R.id.ll_search_rank).setOnClickListener(v -> {
            select_rank.setVisibility(View.GONE);
            ll_search.setVisibility(View.VISIBLE);
            et_key.setFocusable(true);
            et_key.setFocusableInTouchMode(true);
            et_key.requestFocus();
            AndroidUtil.showSoftInputFromWindow(ReturnedSaleListActivity.this);
        });

        findViewById(R.id.iv_rank).setOnClickListener(rankLis);

        // et_key is assigned here, after the click handlers above that use it; those handlers run
        // only on a click, by which time it is set.
        et_key= (EditText)findViewById(R.id.search_key);
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box, by typing or by the clear button, at once resets the key
                // search and reloads the full list; non-empty text only swaps the scan and clear
                // buttons.
                if (StringUtil.isStringEmpty(et_key.getText().toString())) {
                    findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_clear).setVisibility(View.GONE);

                    searchKey = "";
                    queryType = "1";
                    reLoad();
                }else{
                    findViewById(R.id.btn_bar).setVisibility(View.GONE);
                    findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // isSearching blocks repeated IME actions until handle() clears it on a list response or
        // on any failure. Returning false lets the default editor handling still run.
        et_key.setOnEditorActionListener((v, actionId, event) -> {
            if((actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_GO) && !isSearching){
                searchKey = et_key.getText().toString();
                queryType = "1";
                isSearching = true;
                reLoad();
            }

            return false;
        });

        findViewById(R.id.btn_clear).setOnClickListener(v -> {
            et_key.setText("");
        });

        // Starts the scanner with request code 0; onActivityResult puts the result into the key
        // box and reloads.
        findViewById(R.id.btn_bar).setOnClickListener(v -> {
            Intent intent = new Intent(WiseActions.Scan_Action);
            intent.putExtra("ScanHint","请扫描 单据编号");
            intent.putExtra("Searchkey",true);
            startActivityForResult(intent,0);
        });

        // Resets every filter without querying; write-back is set to "0", which query() treats as
        // no write-back filter.
        findViewById(R.id.clear_btn).setOnClickListener(v -> {
            ((SearchDropDownView)searchPanel.findViewById(R.id.createStartDate)).setText("");
            ((SearchDropDownView)searchPanel.findViewById(R.id.createEndDate)).setText("");
            ((SearchDropDownView)searchPanel.findViewById(R.id.saleStartDate)).setText("");
            ((SearchDropDownView)searchPanel.findViewById(R.id.saleEndDate)).setText("");
            ((SearchDropDownView)searchPanel.findViewById(R.id.create_user)).setText("");
            ((SearchDropDownView)searchPanel.findViewById(R.id.branch)).setText("");
            ((SearchDropDownView)searchPanel.findViewById(R.id.contacts_search)).setText("");
            ((SearchDropDownView)searchPanel.findViewById(R.id.operator_user)).setText("");
            ((SearchDropDownView)searchPanel.findViewById(R.id.warehouse_search)).setText("");
            ((SearchDropDownView)searchPanel.findViewById(R.id.warehouse_search)).setBranchId("");
            ((SearchDropDownView)searchPanel.findViewById(R.id.write_back_search)).setText("0");
            ((SearchRemarkEditText)searchPanel.findViewById(R.id.remark)).setText("");
            ((SearchDropDownView)searchPanel.findViewById(R.id.io_state)).setText("");
            ((SearchDropDownView)searchPanel.findViewById(R.id.print_state)).setText("");
        });

        // For a product type 1 user outside the system branch, the creator and operator pickers
        // use their restricted selection type.
        if(1 == BusiUtil.getProductType()&&!UserLoginInfo.getInstances().getIsSysBranch()){
            ((SearchDropDownView)searchPanel.findViewById(R.id.create_user)).setQueryCreateUser("1");
            ((SearchDropDownView)searchPanel.findViewById(R.id.create_user)).setSelectType("1");
            ((SearchDropDownView)searchPanel.findViewById(R.id.operator_user)).setSelectType("1");
        }

        // Product type 2 hides the warehouse and print state filters and switches the operator
        // picker's view type.
        if(2 == BusiUtil.getProductType()){
            ((SearchDropDownView)searchPanel.findViewById(R.id.operator_user)).setViewType("4");
            searchPanel.findViewById(R.id.warehouse_search).setVisibility(View.GONE);
            ((SearchDropDownView)searchPanel.findViewById(R.id.operator_user)).showLine(false);
            ((SearchDropDownView)searchPanel.findViewById(R.id.print_state)).setVisibility(View.GONE);
        }

        // The result of this request decides whether the in/out state filter stays visible.
        checkRealTimeIO();

    }

    /**
     * True only between the add button's state request and the matching response, or until any
     * failed response resets it.
     */
    boolean sobStateRequested = false;

    private void checkRealTimeIO(){
        try {
            saleStorageBusiness.queryRealTimeIO();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first response after a reLoad as the only source of the total amount.
     */
    private boolean totalAmtLoaded = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // PHOTORESOULT is used by both the gallery and the camera buttons. A gallery pick returns
        // data, while the camera writes temp.jpg and returns no data.
        if(requestCode == PHOTORESOULT)
        {
            if(data != null){

                if(data.getData() == null)
                    return;

                if(data.getData().toString().startsWith("content://")){
                    photoUri = Uri.fromFile(new File(BusiUtil.getFilePathFromContentUri(data.getData(),getContentResolver())));
                }else{
                    photoUri = data.getData();
                }

                imageName = BusiUtil.getImgName(photoUri.toString());
            }
            else if(resultCode == RESULT_OK)
            {
                // The camera case uses the temp.jpg path given as EXTRA_OUTPUT and names the image
                // after the current time down to the second.
                photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));
                SimpleDateFormat sDateFormat   = new SimpleDateFormat("yyyyMMddHHmmss");
                imageName = "图片"+ sDateFormat.format(new Date(System.currentTimeMillis()))+".jpg";
            }


            if(photoUri != null){
                // Only lower-case or upper-case .jpg and .png names pass; any other URI gets a
                // format toast.
                if(photoUri.toString().contains(".jpg") || photoUri.toString().contains(".png")
                        || photoUri.toString().contains(".JPG") || photoUri.toString().contains(".PNG")) {
                    try{
                        File photoFile = new File(photoUri.getPath());
                        long fileSize = photoFile.length();
                        // 6 * 1024 * 1024 = 6,291,456 bytes; a larger file stops the upload with a
                        // toast. A failure while reading the size is only logged, and decoding
                        // goes ahead.
                        if(fileSize > 6 * 1024 * 1024){
                            AndroidUtil.showToastMessage(ReturnedSaleListActivity.this, getString(R.string.picture_too_larger), Toast.LENGTH_LONG);
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Decodes at RGB_565; a null bitmap ends the flow without any message.
                    photoBitmap = decodeUriBitmap(photoUri);

                    if(photoBitmap != null){
                        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

                        // The upload sends a JPEG at quality 70 encoded as Base64 text.
                        final String photoStr = getBitmapStrBase64(photoBitmap);

                        FileUtil.saveBitmap(photoBitmap);

                        saleStorageBusiness = new SaleAndStorageBusiness(this);

                        try {
                            // The response arrives in handle() as ACT_UploadProductPhotoLogo,
                            // which then registers the image against the captured row.
                            saleStorageBusiness.uploadProductPhoto(photoStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    AndroidUtil.showToastMessage(this,getString(R.string.picture_format_error),Toast.LENGTH_SHORT);
                }
            }
        }

        if(data != null){
            // Result code 222 is checked before any request code, so a Barcode result from any
            // request fills the key box and reloads.
            if(resultCode == 222){
                String sn = data.getStringExtra("Barcode");
                et_key.setText(sn);
                searchKey = et_key.getText().toString();
                reLoad();
            }else if(requestCode == 0) {
                if(resultCode==RESULT_OK) {
                    String result = data.getStringExtra("SCAN_RESULT");
                    et_key.setText(result);
                    searchKey = et_key.getText().toString();
                    reLoad();
                }
            }else if(10 == requestCode){
                if(data.hasExtra("RelateId")){
                    ((SearchDropDownView)searchPanel.findViewById(R.id.contacts_search)).setText(data.getStringExtra("RelateId"),data
                            .getStringExtra("RelateName"));
                }
            }else if(2 == requestCode){
                if(data.hasExtra("Id")){
                    ((SearchDropDownView)searchPanel.findViewById(R.id.branch)).setText(data.getStringExtra("Id"),data
                            .getStringExtra("Name"));
                }
            }else if(3 == requestCode){
                if(data.hasExtra("Id")){
                    ((SearchDropDownView)searchPanel.findViewById(R.id.warehouse_search)).setText(data.getStringExtra("Id"),data
                            .getStringExtra("Name"));
                }
            }else if(4 == requestCode){
                if(data.hasExtra("Id")){
                    ((SearchDropDownView)searchPanel.findViewById(R.id.operator_user)).setText(data.getStringExtra("Id"),data
                            .getStringExtra("Name"));
                }
            }else if(5 == requestCode){
                if(data.hasExtra("Id")){
                    ((SearchDropDownView)searchPanel.findViewById(R.id.create_user)).setText(data.getStringExtra("Id"),data
                            .getStringExtra("Name"));
                }
            } else if(requestCode == 106){
                if(data != null){
                    if(data.hasExtra("Id")){
                        ((SearchDropDownView)searchPanel.findViewById(R.id.io_state)).setText(data.getStringExtra("Id"),data
                                .getStringExtra("Name"));
                    }
                }
            }else if(requestCode == 48){
                if(data != null){
                    ((SearchDropDownView)searchPanel.findViewById(R.id.print_state)).setText(data.getStringExtra("Type"),data
                            .getStringExtra("TypeStr"));
                }
            }
        }

    }

    @Override
    public int getLayout() {
        return R.layout.sale_return_list;
    }

    String queryType = "1";

    String searchKey = "";

    @Override
    public void query() {
        try {
            // The clear button stores "0" for no write-back filter, and the request expects an
            // empty value in that case.
            String writeBackType = ((SearchDropDownView)searchPanel.findViewById(R.id.write_back_search)).getText();

            if(writeBackType.equals("0"))
                writeBackType = "";

            String createStartDate = ((SearchDropDownView)searchPanel.findViewById(R.id.createStartDate)).getText();
            String createEndDate = ((SearchDropDownView)searchPanel.findViewById(R.id.createEndDate)).getText();
            String returnStartDate = ((SearchDropDownView)searchPanel.findViewById(R.id.saleStartDate)).getText();
            String returnEndDate =  ((SearchDropDownView)searchPanel.findViewById(R.id.saleEndDate)).getText();
            String createUserId = ((SearchDropDownView)searchPanel.findViewById(R.id.create_user)).getSelectValue();
            String operatorUserId = ((SearchDropDownView)searchPanel.findViewById(R.id.operator_user)).getSelectValue();
            String warehouseId = ((SearchDropDownView)searchPanel.findViewById(R.id.warehouse_search)).getSelectValue();
            // Single quotes are stripped from the remark and surrounding spaces trimmed before it
            // is sent.
            String remark = ((SearchRemarkEditText)searchPanel.findViewById(R.id.remark)).getText()
                    .toString().replace("'","").trim();
            String branchId = ((SearchDropDownView)searchPanel.findViewById(R.id.branch)).getSelectValue();
            String contactId = ((SearchDropDownView)searchPanel.findViewById(R.id.contacts_search)).getSelectValue();
            String ioState = ((SearchDropDownView)searchPanel.findViewById(R.id.io_state)).getSelectValue();
            String printState = ((SearchDropDownView)searchPanel.findViewById(R.id.print_state)).getSelectValue();

            String sortField2 = "";
            String sortOrder2 = "";

            // Only one sort pair is sent: the first non-empty of date, return number, client name
            // and amount wins. For example, an empty sortField with searchReturnNo set gives field
            // "ReturnNo" with that order value.
            if(StringUtil.isStringNotEmpty(sortField)){
                sortField2 = "ReturnDate";
                sortOrder2 = sortField;
            }else if(StringUtil.isStringNotEmpty(searchReturnNo)){
                sortField2 = "ReturnNo";
                sortOrder2 = searchReturnNo;
            }else if(StringUtil.isStringNotEmpty(searchClientName)){
                sortField2 = "ClientName";
                sortOrder2 = searchClientName;
            }else if(StringUtil.isStringNotEmpty(searchFAReceAmt)){
                sortField2 = "FAReceAmt";
                sortOrder2 = searchFAReceAmt;
            }

            // Sends the current page index with the fixed minimum page size; the response is
            // handled in handle().
            saleStorageBusiness.querySaleReturnList(printState,ioState, contactId, branchId, queryType,
                    remark, writeBackType, warehouseId, searchKey.trim(),
                    createStartDate, createEndDate, returnStartDate, returnEndDate,
                    createUserId, operatorUserId, curPageIndex,
                    APPConstants.PageMinSize, sortField2,sortOrder2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base query runs even when building the request threw.
        super.query();
    }

    /**获得是否可以做业务结转*/
    public void getSOBState(BusinessData result) throws JSONException{
        // Stores the state in the shared field before canChangeStore reads it, then opens the add
        // screen if a change is allowed.
        state = result.getData().getInt(BusinessData.PARAM_DATA);

        if(canChangeStore())
        {
            Intent intent = new Intent();
            intent.setAction(WiseActions.SaleReturnAdd_Action);
            startActivity(intent);
        }
    }


    private String imageUrl = "";

    private boolean hasPendingImage = false;

    public static final String IMAGE_UNSPECIFIED = "image/*";

    @Override
    public void handle(Object data, MessageType msgType)
    {
        try {
            if(data instanceof BusinessData)
            {
                BusinessData result = (BusinessData)data;
                // A false success flag takes the failure branch below, whatever the action.
                if(result.getData().getBoolean(BusinessData.RP_IsSuccess))
                {
                    if ("ACT_SaleReturn_QuerySaleReturnList".equals(result.getActionName())) {

                        // ReturnDate is passed to addData only while sorting by date; other sorts
                        // pass an empty key.
                        if(StringUtil.isStringNotEmpty(sortField)){
                            addData(result,ReturnedSaleListDataAdapter.PARAM_ReturnDate);
                        }else{
                            addData(result,"");
                        }

                        // The total is read from the first row's TotalAmt; an empty result shows
                        // "0".
                        if(!totalAmtLoaded){
                            JSONArray array = result.getData().getJSONArray("Data");
                            if(array.length() > 0){
                                ((TextView)findViewById(R.id.totalAmt))
                                        .setText(StringUtil.parseMoneySplitView(BusiUtil.getValue(
                                                array.getJSONObject(0),"TotalAmt"),
                                                BaseActivity.MoneyDecimalDigits));
                            }else
                                ((TextView)findViewById(R.id.totalAmt)).setText("0");

                            totalAmtLoaded = true;
                        }

                        findViewById(R.id.request_focus).requestFocus();

                        // A successful list load closes the filter menu if it was still open.
                        if(slidingMenu.isMenuShowing()){
                            slidingMenu.toggle();
                        }

                        isSearching = false;
                    } else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(result.getActionName())) {

                        // Only a state response that follows the add button goes to getSOBState;
                        // others just update state.
                        if(sobStateRequested){
                            getSOBState(result);
                            sobStateRequested = false;
                        }else
                            state = result.getData().getInt(BusinessData.PARAM_DATA);
                    }else if("ACT_SaleReturn_WriteBackSaleReturn".equals(result.getActionName())){
                        AndroidUtil.showToastMessage(this,result.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                        reLoad();
                    }else if("ACT_UploadProductPhotoLogo".equals(result.getActionName())){
                        // A non-empty URL sets hasPendingImage, which imageLoaded uses to cache
                        // the next loaded image.
                        imageUrl = result.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");

                        if(StringUtil.isStringNotEmpty(imageUrl)){
                            hasPendingImage = true;
                        }

                        // Registers the uploaded image against the row captured when the upload
                        // was chosen, with document type "4", so later reloads do not change which
                        // return it belongs to.
                        saleStorageBusiness.insertImg(returnId,returnNo
                                ,"4",branchId,createUserId,imageUrl,imageName);

                    }else if("ACT_INSERT_UPLOADIMAGE".equals(result.getActionName())){
                        AndroidUtil.showToastMessage(ReturnedSaleListActivity.this,"图片上传成功",Toast.LENGTH_LONG);
                        reLoad();
                    }else if("ACT_RealTime_IO".equals(result.getActionName())){
                        // Scans each config row for IsOpenIO. With no rows the previous IsOpenIO
                        // value decides whether the in/out state filter is hidden.
                        JSONArray array = result.getData().getJSONArray("Data");
                        if(array.length()>0){
                            for(int i = 0; i < array.length() ; i++){
                                JSONObject jsobj = array.getJSONObject(i);
                                if(jsobj.getString("ConfigCode").equals("IsOpenIO")){
                                    IsOpenIO = jsobj.getInt("ConfigValue");
                                }
                            }
                        }
                        if(IsOpenIO == 0)
                            searchPanel.findViewById(R.id.io_state).setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Both flags are reset on any failure so the key search is unblocked and a
                    // later background state response cannot open the add screen.
                    isSearching = false;
                    sobStateRequested = false;

                    // A list timeout offers a retry that shows the list area again and refreshes.
                    if("ACT_SaleReturn_QuerySaleReturnList".equals(result.getActionName())
                            && BusinessData.TimeOutCode.equals(result.getData().getString(BusinessData.RequstState)))
                    {
                        confirm(getResources().getString(R.string.time_out_tip),"确定","取消",
                                (dialog, which) -> {

                                    mPullDownView.setVisibility(View.VISIBLE);
                                    llNoDataRoot.setVisibility(View.GONE);

                                    onRefresh();

                                },(dialog, which) -> {});
                    }else{
                        String errMsg = result.getData().getString(BusinessData.RP_Message);

                        // A write-back error containing that character is shown as a toast; every
                        // other error message goes to a dialog.
                        if("ACT_SaleReturn_WriteBackSaleReturn".equals(result.getActionName())
                                && errMsg.contains("锁")){
                            AndroidUtil.showToastMessage(this,errMsg, Toast.LENGTH_LONG);
                        }else
                            sendMessageToActivity(errMsg, MessageType.SHOW_DIALOG);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // Row layout and display come from ReturnedSaleListDataAdapter over the shared listData.
        return new ReturnedSaleListDataAdapter(this,listData);
    }

    @Override
    public void initListItemKey() {
        // Names the row fields this screen uses, including ReturnId and SaleNo read on click and
        // WriteBack, BusiFilePath, CreateUserId, BusiUserId, OnlineOrderId and BranchId read by
        // long-press handling.
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_SaleNo);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_StrStatrDate);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_PayAmtStr);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_ClientName);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_ReturnNo);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_ReturnId);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_RealPayAmtStr);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_FAReceAmt);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_ReturnDate);
        listItemKey.add(BusinessData.PARAM_CreateDate);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_SaleUserName);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_WriteBack);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_CreateUserName);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_CreateUserName);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_StrReturnDate);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_StrProductName);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_IOState);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_BUSIFILEPATH);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_BUSIUSERID);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_CREATEUSERID);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_OnlineOrderId);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_BusiType);
        listItemKey.add(ReturnedSaleListDataAdapter.PARAM_BranchId);
        listItemKey.add(SaleListDataAdapter.PARAM_PrintTime);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Ignores taps during a refresh and taps past the end of listData.
        if(getIsRefreshing() || position >= listData.size())
            return;

        // String.valueOf turns a missing ReturnId into the text "null" rather than throwing.
        Object objItem = listData.get(position).get(ReturnedSaleListDataAdapter.PARAM_ReturnId);
        String returnId = String.valueOf(objItem);

        Intent intent = new Intent();
        intent.setAction(WiseActions.SaleReturnDetail_Action);
        intent.putExtra("ReturnId", returnId.toString());
        intent.putExtra(ReturnedSaleListDataAdapter.PARAM_SaleNo, String
                .valueOf(listData.get(position).get(ReturnedSaleListDataAdapter.PARAM_SaleNo)));

        startActivity(intent);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View root, int position,
                                   long id)
    {
        // The long press is consumed even when ignored, so no ordinary click follows it.
        if(getIsRefreshing() || position >= listData.size())
            return true;

        String strBusiFilePath = BusiUtil.getValueFromMap(listData.get(position),"BusiFilePath");
        String writeBack = String.valueOf(listData.get(position).get(SaleListDataAdapter.PARAM_WriteBack));

        // The upload-or-void pad appears only when no paper document is attached, the product type
        // is not 2 and the return can still be written back; otherwise the long press goes
        // straight to the write-back checks.
        if(StringUtil.isStringEmpty(strBusiFilePath) && BusiUtil.getProductType() != 2 && canWriteBack(writeBack)){
            showContextPad(1,position);
        }else
            tryWriteBack(position);

        return true;
    }

    public static final int PHOTORESOULT = 13;

    private String returnId;
    private String returnNo;
    private String createUserId;
    private String branchId;

    private View contextPadView;

    private ContentPad contentPad;

    /**
     * Type 1 offers upload, void and cancel; choosing upload rebuilds the pad as type 0 with
     * gallery, camera and cancel.
     */
    public void showContextPad(int type,int position)
    {
        contentPad = new ContentPad(this);
        Map<String,Object> data = listData.get(position);

        if(type == 0){
            contentPad.addButton("从图库选择", R.drawable.btn_select_photo, v -> {
                contentPad.hidden();
                Intent innerIntent = new Intent(Intent.ACTION_PICK,null);
                innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(innerIntent, PHOTORESOULT);
            },R.color.white);
            contentPad.addButton("拍照", R.drawable.btn_select_photo, v -> {
                contentPad.hidden();
                Intent innerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                innerIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
                startActivityForResult(innerIntent, PHOTORESOULT);
            },R.color.white);
            contentPad.addButton("取消", R.drawable.btn_cancel, v -> {
                contentPad.hidden();
            }, R.color.text_color_two);
        }else{
            contentPad.addButton("上传纸质单据", R.drawable.btn_select_photo, v -> {
                contentPad.hidden();

                if(!BusiUtil.isOnlinePattern()){
                    AndroidUtil.showToastMessage(ReturnedSaleListActivity.this,
                            getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
                    return;
                }

                if ((!BusiUtil.getPermByMenuId(saleReturnMenuId, BusiUtil.PERM_ADD))) {
                    AndroidUtil.showToastMessage(ReturnedSaleListActivity.this,
                            getResources().getString(R.string.no_perm), Toast.LENGTH_SHORT);
                    return;
                }

                if(!LoginActivity.IsCanEditData){
                    AndroidUtil.showToastMessage(ReturnedSaleListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                    return;
                }

                // These row values are kept in fields because the upload finishes later, in
                // handle(), after the picker has returned.
                returnId = BusiUtil.getValueFromMap(data, "ReturnId");

                returnNo = BusiUtil.getValueFromMap(data, "ReturnNo");
                createUserId = BusiUtil.getValueFromMap(data, "CreateUserId");
                branchId = BusiUtil.getValueFromMap(data, "BranchId");

                showContextPad(0,position);

            },R.color.text_color_six);
            // Voiding runs the same checks as a direct long press through tryWriteBack.
            contentPad.addButton("作废", R.drawable.btn_select_photo, v -> {
                contentPad.hidden();
                tryWriteBack(position);
            },R.color.red);

            contentPad.addButton("取消", R.drawable.btn_cancel, v -> {
                contentPad.hidden();
            }, R.color.text_color_two);

        }

        // The pad is added straight to the window manager at the bottom, full width and not
        // focusable, with its panel background alpha 140 of 255, about 55% opaque.
        contextPadView = contentPad.setup();
        runOnUiThread(() -> {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams winParam = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    1000,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888);
            winParam.gravity = Gravity.BOTTOM;
            winParam.width = WindowManager.LayoutParams.MATCH_PARENT;
            contextPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
            wm.addView(contextPadView,winParam);

        });

        contentPad.setOutsideTouchEnable(true);
    }

    /**
     * Returns false only when canWriteBack rejects the row's WriteBack value; every other refusal
     * shows a toast and returns true.
     */
    private boolean tryWriteBack(int position){
        boolean canWriteBack = true;

        Map<String,Object> map = listData.get(position);
        String writeBack = String.valueOf(listData.get(position).get(ReturnedSaleListDataAdapter.PARAM_WriteBack));

        // Needs write-back permission on the menu and permission to write off a bill created or
        // handled by the row's users.
        if(BusiUtil.getPermByMenuId(saleReturnMenuId,BusiUtil.PERM_WB)
                && BusiUtil.getWriteOffOtherBillPerm(BusiUtil.getValueFromMap(map, "CreateUserId")
                , BusiUtil.getValueFromMap(map, "BusiUserId")) ){

            if(!canWriteBack(writeBack))
            {
                canWriteBack = false;
                return canWriteBack;
            }


            if(!LoginActivity.IsCanEditData){
                AndroidUtil.showToastMessage(ReturnedSaleListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                return canWriteBack;
            }

            // Offline mode refuses rows tied to an online order.
            if(!BusiUtil.isOnlinePattern() && StringUtil.isStringNotEmpty(map.get("OnlineOrderId").toString())){
                showToastMessage(getString(R.string.order_online_ont_online_tip));
                return canWriteBack;
            }

            // The confirmation sends the void request, and its response toasts the message and
            // reloads the list.
            if(canChangeStore())
            {
                confirm(getString(R.string.writeback_bill_tip),
                        (dialog, which) -> {
                            try {
                                String returnId = String.valueOf(listData.get(position).get(ReturnedSaleListDataAdapter.PARAM_ReturnId));
                                saleStorageBusiness.writeBackSaleReturn(returnId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
            }


        }else{
            AndroidUtil.showToastMessage(this,getString(R.string.no_perm_writeback),Toast.LENGTH_SHORT);
            return canWriteBack;
        }

        return canWriteBack;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open filter menu first instead of leaving the screen.
        if(keyCode==KeyEvent.KEYCODE_BACK&&slidingMenu.isMenuShowing()){
            slidingMenu.toggle();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    private View searchPanel = null;

    /**
     * 设置是否有数据|无数据界面
     * @param flag
     */
    @Override
    public void setNoData(boolean flag)
    {
        // Switches between the pull-down list and the no-data view.
        if(flag)
        {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        }else
        {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume(){
        super.onResume();
        // The accelerometer listener is registered only while the screen is resumed; onStop
        // removes it.
        if(sensorManager != null){
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }

        // A pending one-time reload flag is consumed here, so returning to the screen reloads
        // once.
        if(isRunReloadOnce){
            isRunReloadOnce = false;
            reLoad();
        }

        initOfflineView();
    }
    @Override
    protected void onStop(){
        super.onStop();
        if(sensorManager != null){
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Opens the help page for the sale return list module.
     */
    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleReturn_List);
        startActivity(intent);
    }

    @Override
    public void onDestroy(){
        // Unsubscribes before the base teardown so no ReloadEvent reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the reload can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReload(ReloadEvent message){
        reLoad();
    }

    private Uri photoUri = null;

    private String imageName = "";

    private Bitmap photoBitmap = null;

    /**
     * Writes photoBitmap as JPEG quality 70 to the cache folder under the MD5 of the URL plus its
     * extension; for a URL ending ".png" the name is the MD5 text followed by ".png". Returns
     * false when the file cannot be opened, written or created.
     */
    private boolean saveProductPhotoCache(String picUrl){

        String fileName = "";

        try {
            String md5 = MD5.md5(picUrl);
            String prefix = picUrl.substring(picUrl.lastIndexOf("."));
            fileName = md5 + prefix;
        } catch (Exception e) {
            e.printStackTrace();
        }

        File cacheFile = new File(getProductPhotoCachePath());
        try{
            if(!cacheFile.exists()){
                cacheFile.mkdirs();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Any earlier file with the same name is deleted first, so createNewFile succeeds and the
        // new image replaces it.
        cacheFile = new File(getProductPhotoCachePath() + fileName);

        if(cacheFile.exists()){
            cacheFile.delete();
        }


        try {
            if(cacheFile.createNewFile()){
                FileOutputStream fos = null;

                try{
                    fos = new FileOutputStream(cacheFile);
                }catch(FileNotFoundException e){
                    e.printStackTrace();
                    return false;
                }

                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);

                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns null when the URI cannot be opened or the stream does not decode.
     */
    private Bitmap decodeUriBitmap(Uri uri){
        Bitmap bitmap = null;
        try {
            InputStream input = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4, so a 4000×3000 photo takes 24,000,000
            // bytes instead of 48,000,000.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            try {
                bitmap = BitmapFactory.decodeStream(input, null, options);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Base64 grows the JPEG by 4/3, so 300,000 bytes become 400,000 characters, and DEFAULT also
     * adds line breaks.
     */
    public static String getBitmapStrBase64(Bitmap bitmap){
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bStream);
        byte[] bytes = bStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * The parameter imageUrl shadows the field; the cache name below uses the field set by the
     * upload response.
     */
    @Override
    public void imageLoaded(ImageView imageView, Drawable drawable,
                            String imageUrl) {
        if(drawable != null){

            // Only the first image loaded after an upload is cached; the flag is cleared before
            // saving so later loads are only shown.
            if(hasPendingImage){
                hasPendingImage = false;

                photoBitmap = AndroidUtil.drawableToBitamp(drawable);

                saveProductPhotoCache(this.imageUrl);
            }

            imageView.setImageDrawable(drawable);

        }
    }
}
