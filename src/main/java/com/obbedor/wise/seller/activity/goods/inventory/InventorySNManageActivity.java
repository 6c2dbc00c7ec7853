/*
 * Edits the serial-number list of one product in one warehouse and returns the edited list to the
 * calling screen as a JSON string. Known entries come either from an "SNList" intent extra or from
 * an asynchronous query whose reply arrives in handle. Each entry becomes an SNFormEditText row in
 * snViews; rows marked deleted stay in that list, and deletedCount tracks them so the shown count
 * is snViews.size() minus deletedCount. Adding runs validateInput, then checkSnStatus against
 * local data, then a server existence query, and only a successful reply reaches addSnToList,
 * which creates the rows. Back or confirmCount calls buildResult, which merges rows into snList
 * entries and finishes either at once or after a further server check for draft edits.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.SNFormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：sn序列号管理
 */
public class InventorySNManageActivity extends BaseActivity implements View.OnClickListener {

    /*Business*/
    SaleAndStorageBusiness saleBusiness = null;
    CommonBusiness commonBusiness = null;

    /*控件相关*/
    private LinearLayout singleAddLayout = null;
    private LinearLayout bulkAddLayout = null;
    /**
     * Shows the able drawable in bulk mode and the unable drawable otherwise; a click on it calls
     * toggleBulkMode.
     */
    private ImageView bulkInputIcon = null;
    /**
     * snEdit and remarkEdit belong to the single-add layout, and prefixEdit, firstNoEdit and
     * countEdit to the bulk-add layout. validateInput reads both groups and addSnToList clears
     * them.
     */
    FormEditText snEdit = null,remarkEdit = null,prefixEdit = null,firstNoEdit = null,countEdit = null;
    /**
     * Holds the row views on screen. A row can still be in snViews without being visible here,
     * because deleted known rows are hidden or removed from this layout.
     */
    LinearLayout snListLayout = null;
    /**
     * Shows snViews.size() minus deletedCount, rewritten after every add or delete.
     */
    TextView snCountView = null;

    /*层数据变量*/
    private boolean bulkMode = false;
    /**
     * Set by validateInput and read by addSn and addSnToList. addSn advances firstNo while it
     * checks duplicates, and addSnToList then reads it again from firstNoEdit.
     */
    private String singleSn = "",prefix = "",firstNo  = "";
    /**
     * The validated bulk count, from 1 to 100, used both for the duplicate check loop and for
     * building rows.
     */
    private int bulkCount = 0 ;

    /*业务变量*/
    List<SNFormEditText> snViews = null;
    /**
     * Built by buildResult and sent as the SNList extra by finishWithResult; while it is still
     * null, no extra is added.
     */
    JSONArray    resultList = null;
    /**
     * Entries known before this screen's edits, each read with SerialNo, SerialType and
     * SerialRemark and optionally Id or SerialId. In this class SerialType "2" marks a deleted
     * entry, "3" is put on queried and revived entries, and "1" on entries built for new rows.
     * Null when no extra was parsed and no query reply has filled it yet.
     */
    JSONArray snList = null;
    /**
     * When true, rows show their arrow and get a click listener for the remark; when false the
     * arrow is hidden and only the long-press delete remains.
     */
    boolean editable = true;
    private String warehouseId = "";
    /**
     * idCounter gives every created row a distinct view id, which the toggleRemark methods compare
     * to tell rows apart. deletedCount is the number of rows in snViews that are marked deleted.
     */
    int idCounter = 0,deletedCount = 0;
    private String productId = ""; //商品id

    /**
     * Trimmed text of the count field, captured by confirmCount; it stays empty until that runs.
     */
    public  String sncount=""; //个数输入框的值


    public String getSncount() {
        return sncount;
    }

    /**
     * initViews must run before initData, because initData's showSnList writes into snListLayout
     * and snCountView, which initViews looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sn_manage);
        initViews();
        initData();
    }

    private void initViews() {
        bulkInputIcon = (ImageView) findViewById(R.id.is_bulk_input);
        singleAddLayout = (LinearLayout) findViewById(R.id.single_add_ll);
        bulkAddLayout = (LinearLayout) findViewById(R.id.bulk_add_ll);
        snCountView = (TextView) findViewById(R.id.sn_count);
        bulkInputIcon = (ImageView) findViewById(R.id.is_bulk_input);
        snEdit = (FormEditText) findViewById(R.id.sn);
        snListLayout = (LinearLayout) findViewById(R.id.sn_list);
        remarkEdit = (FormEditText) findViewById(R.id.remark);
        prefixEdit = (FormEditText) findViewById(R.id.prefix);
        firstNoEdit = (FormEditText) findViewById(R.id.first_no);
        countEdit = (FormEditText) findViewById(R.id.count);

        // bulkMode is still false on creation, so the single-add layout is what appears first;
        // toggleBulkMode later performs the same switch.
        if(bulkMode){
            bulkInputIcon.setImageResource(R.drawable.able);
            bulkAddLayout.setVisibility(View.VISIBLE);
            singleAddLayout.setVisibility(View.GONE);
        }else{
            bulkAddLayout.setVisibility(View.GONE);
            singleAddLayout.setVisibility(View.VISIBLE);
            bulkInputIcon.setImageResource(R.drawable.unable);
        }
        findViewById(R.id.add_sn).setOnClickListener(this);
        bulkInputIcon.setOnClickListener(this);
    }

    private void initData() {
        saleBusiness = new SaleAndStorageBusiness(this);
        warehouseId = getIntent().getStringExtra("WarehouseId");
        productId = getIntent().getStringExtra("ProductId");

        // With the extra present, the list is parsed right away: an empty string gives an empty
        // array, and a parse error leaves snList null. Without it, snList stays null and handle
        // fills it later.
        if(getIntent().hasExtra("SNList")){
            //来自于序列号管理的列表
            String listStr = getIntent().getStringExtra("SNList");
            try {
                if(StringUtil.isStringNotEmpty(listStr))
                    snList = new JSONArray(listStr);
                else
                    snList = new JSONArray();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // The reply comes back through handle under ACT_Product_QuerySnList. Until then snList
            // is null, so no rows are drawn.
            try {
                //进入页面获取原有的序列号信息
                saleBusiness.querySnList(productId, "", warehouseId, UserLoginInfo.getInstances().getBranchId(), "", "", -2, -10);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        TitleBarView titleBarView = (TitleBarView)findViewById(R.id.titleBar);

        titleBarView.setTitle("序列号管理");
        titleBarView.setBtnLeftOnClickListener(new TitleBackClickListener(this));

        // Created before showSnList, which appends every new row to it.
        snViews = new LinkedList<SNFormEditText>();

        subclassType = getIntent().getStringExtra("ClassType");

        ((TextView)findViewById(R.id.warehouse_name)).setText(BusiUtil.getNowVersionStr(getIntent().getStringExtra("BranchName"),getIntent().getStringExtra("WarehouseName")));

        // In the query path snList is still null here, so this call draws nothing.
        showSnList(snList);
    }

    /**
     * Takes a View so it can serve as a click handler. It records the count text first, because
     * saveSnResult may finish the activity.
     */
    final void confirmCount(View v){
        try {
            sncount= countEdit.getText().toString().trim();
            saveSnResult();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches server replies by action name. Any reply whose IsSuccess is false shows its
     * message in a dialog instead. A JSON error is printed and ignored, leaving the screen as it
     * was.
     */
    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if(data instanceof BusinessData){
                BusinessData bData = (BusinessData)data;

                if(bData.getData().getBoolean(BusinessData.RP_IsSuccess)){
                    // Reply to the check sent from addSn through checkSnExist. SnExist 0 lets
                    // addSnToList build the rows from the input fields; any other value shows a
                    // toast and adds nothing. Deleted entries that checkSnStatus revived keep
                    // their revived state either way.
                    if("ACT_Sn_QuerySnExist".equals(bData.getActionName())){
                        int result = bData.getData().getJSONObject(BusinessData.PARAM_DATA).getInt("SnExist");
                        if(result == 0){
                            addSnToList();
                        }else{
                            AndroidUtil.showToastMessage(this, "序列号已存在", 1);
                        }
                    }

                    else if("ACT_Product_QuerySnList".equals(bData.getActionName())){
                        JSONArray list = bData.getData().getJSONArray(BusinessData.PARAM_DATA);
                        if(list != null && list.length() > 0){
                            //存在序列号，新增时不能出现在新增列表里
                            for(int i = 0 ; i < list.length(); i++){
                                // Every queried entry becomes type "3", so none of them falls into
                                // showSnList's hidden type-"2" branch, and checkSnStatus treats
                                // them as live duplicates.
                                list.getJSONObject(i).put("SerialType", "3");
                            }
                            // An empty reply leaves snList null, so nothing is drawn.
                            snList = list;
                            showSnList(snList);
                        }
                    }
                    //判断序列号是否存在
                    else if("ACT_Sn_QueryInventorySnExist".equals(bData.getActionName())){
                        // Reply to the draft check started by buildResult. Only SnExist 0 lets the
                        // screen finish; otherwise the toast carries the server's list message and
                        // the screen stays open for the user to delete those numbers.
                        JSONObject snExistData = bData.getData().getJSONObject(BusinessData.PARAM_DATA);
                        int snExist = snExistData.getInt("SnExist");
                        if(snExist == 0){
                            finishWithResult();
                        }else{
                            AndroidUtil.showToastMessage(this,snExistData.getString("SnExistListMessage")+"序列号已存在,请删除",1);
                        }
                    }
                }else{
                    sendMessageToActivity(bData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one row per entry and does nothing for null or empty input. Type-"2" entries still
     * get a row, but it is hidden, marked deleted and counted, so buildResult reports them again
     * as deleted. Example: three entries with one typed "2", starting from empty state, give
     * snViews 3 rows, deletedCount 1 and a shown count of 2.
     */
    private void showSnList(JSONArray list){
        if(list != null && list.length() != 0){
            try {
                findViewById(R.id.sn_list_ll).setVisibility(View.VISIBLE);
                for(int i = 0 ; i < list.length(); i++){
                    JSONObject item = list.getJSONObject(i);
                    // Holds the entry's SerialType; the value "2" selects the hidden-row branch
                    // below.
                    final String snId = item.getString("SerialType");
                    SNFormEditText sNFormEditText = new SNFormEditText(this);
                    sNFormEditText.setId(idCounter++);
                    sNFormEditText.setAllText(item.getString("SerialNo"), item.getString("SerialRemark"));
                    if (this.editable) {
                        sNFormEditText.hideArrow(false);
                        sNFormEditText.setOnClickListener(new RemarkToggleClickListener(this, sNFormEditText));
                    } else {
                        sNFormEditText.hideArrow(true);
                    }

                    final SNFormEditText finalConvertView = sNFormEditText;
                    // Returning true consumes the long press so no click follows; deletion only
                    // happens after the confirmation dialog.
                    sNFormEditText.setOnLongClickListener(v -> {
                        confirm("确定要删除选中的序列号吗？", new SnDeleteConfirmListener(this,finalConvertView));
                        return true;
                    });

                    if("2".equals(snId)){
                        deletedCount ++;
                        finalConvertView.setIsDel(true);
                        finalConvertView.setVisibility(View.GONE);
                    }
                    snListLayout.addView(sNFormEditText);
                    snViews.add(sNFormEditText);
                }

                snCountView.setText("" + (snViews.size() - deletedCount));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collapses the remark on every other row and flips it on this row, so after any call at most
     * this row shows its remark. Rows are compared by the ids handed out from idCounter.
     */
    final void toggleRemark3(SNFormEditText convertView,View v){
        for(int i=0;i<snViews.size();i++){
            SNFormEditText cview = snViews.get(i);
            if(cview.getId() != convertView.getId()) {
                cview.isShowRemark = false;
                cview.onClickListenerChange(cview.isShowRemark);
            }
        }
        convertView.isShowRemark = !convertView.isShowRemark;
        convertView.onClickListenerChange(convertView.isShowRemark);
    }
    /**
     * Takes the arguments of a dialog button callback plus the row, and hands the row to
     * markSnDeleted.
     */
    final void deleteSnOnDialog(SNFormEditText convertView,DialogInterface dia,int which){
        try {
            markSnDeleted(convertView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * If the row's text exactly matches (case-sensitively) an snList entry carrying Id or
     * SerialId, the row stays in snViews marked deleted so that buildResult reports the deletion.
     * It leaves the layout and deletedCount rises. Any other row is dropped from snViews and the
     * layout entirely, so it never reaches the result. Example: deleting a row "A1" whose entry
     * has an Id keeps snViews' size, adds 1 to deletedCount, and lowers the shown count by one.
     */
    void markSnDeleted(SNFormEditText convertView) throws JSONException {

        boolean isRemove = false;
        if(snList != null)
            for(int i = 0 ; i < snList.length(); i++) {
                if (convertView.getSnText().equals(snList.getJSONObject(i).getString("SerialNo"))) {
                    if(snList.getJSONObject(i).has("Id") || snList.getJSONObject(i).has("SerialId")){
                        convertView.setVisibility(View.GONE);
                        convertView.setIsDel(true);
                        snListLayout.removeView(convertView);
                        deletedCount++;
                        snCountView.setText(String.format(Locale.CHINA, "%d", snViews.size() - deletedCount));
                        isRemove = true;
                    }

                }
            }
        if(!isRemove){
            snViews.remove(convertView);
            snListLayout.removeView(convertView);
            snCountView.setText(String.format("%s", String.valueOf(snViews.size() - deletedCount)));
        }

        // Hides the list section once no visible row remains.
        if(snViews.size() - deletedCount == 0){
            findViewById(R.id.sn_list_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Entry for a row with no snList match: SerialType "1", IsDel "0", tied to the current
     * warehouseId.
     */
    private JSONObject buildSnObject(String sn,String remark){
        JSONObject item = new JSONObject();
        try {
            item.put("SerialType","1");
            item.put("WarehouseId",warehouseId);
            item.put("SerialNo", sn);
            item.put("SerialRemark",remark);
            item.put("IsDel","0");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Returns true only when every check passes; each failing check shows one alert and stops. In
     * bulk mode the prefix may be empty or must pass the serial format, the start number must be a
     * non-negative integer, and the count must be present, not "0", an integer and at most 100.
     * Example: count "150" alerts and returns false, while "20" sets bulkCount to 20.
     */
    private boolean validateInput(){
        boolean result = false;
        if(bulkMode){//批量输入
            prefix = prefixEdit.getText().toString().trim();
            firstNo = firstNoEdit.getText().toString().trim();
            String cs = countEdit.getText().toString().trim();

            if(StringUtil.isStringEmpty(prefix) || StringUtil.isSerialNoFormat(prefix)){

                if( StringUtil.isStringEmpty(firstNo)){
                    alert("请输入起始号");
                }
                else if(!StringUtil.isPositiveIntegerOrZero(firstNo)){
                    alert("请输入0或正整数起始号，如0或1");
                }else{
                    if(StringUtil.isStringEmpty(cs)){
                        alert("请输入个数");
                    }else{
                        if("0".equals(cs)){
                            alert("序列号个数不能为0");
                        }
                        else if(!StringUtil.isPositiveIntegerOrZero(cs)){
                            alert("请输入正整数个数,如1");
                        }else{
                            // The upper limit is compared as a double before StringToInt converts
                            // the count.
                            if(StringUtil.strToDouble(cs) > 100){
                                alert("批量新增序列号个数一次不能超过100,如大于100，请分多次添加");
                            }else{
                                bulkCount =  StringUtil.StringToInt(cs);
                                result = true;
                            }

                        }
                    }
                }
            }else{
                alert("请输入正确的前缀，如：字母,数字,下划线,横线");
            }

        }else{
            // In single mode the length is checked first, on the trimmed text, then emptiness,
            // then the format.
            singleSn = snEdit.getText().toString().trim();

            if(singleSn.length() > 50){
                alert("序列号长度不允许大于50");
            }else if(StringUtil.isStringEmpty(singleSn)){
                alert("请输入序列号");
            }else if(!StringUtil.isSerialNoFormat(singleSn)){
                alert("请输入正确的序列号，如：字母,数字,下划线,横线");
            }else{
                result = true;
            }
        }
        return result;
    }

    /**
     * Checks every candidate number with checkSnStatus and collects only the new ones (status
     * "3"), lowercased, into inputSns for the server existence query. Rows are not created here;
     * they appear later when handle receives a successful reply. Revived numbers (status "1") are
     * not sent, but checkSnStatus has already changed snList and snViews for them.
     */
    private void addSn() throws JSONException {

        if(validateInput()){
            JSONArray inputSns = new JSONArray();
            AndroidUtil.hideSoftInputFromWindow(this);
            if(bulkMode){
                // snList is saved as a string because checkSnStatus changes its entries in place,
                // so keeping the reference would keep those changes. snViews is copied so that
                // rows removed while reviving can be put back.
                List<SNFormEditText> savedViews = new LinkedList<SNFormEditText>(snViews);
                int savedDeletedCount = deletedCount;
                String savedSnList = snList == null ? null : snList.toString();
                for(int i = 0 ; i < bulkCount; i++){
                    // Example: prefix "SN-" and firstNo "5" give the first candidate "SN-5"; each
                    // later candidate comes from StringUtil.stringNoAddOne.
                    String sn = prefix + firstNo;
                    // A candidate longer than 50 characters stops the loop with an alert, and the
                    // query is never sent.
                    if(sn.length() > 50){
                        alert("序列号长度不允许大于50");
                        return ;
                    }
                    String status = checkSnStatus(sn);

                    // A duplicate aborts the remaining bulk numbers too. Numbers before it that
                    // checkSnStatus revived are put back into their deleted state first.
                    if(status.equals("2")){
                        snViews.clear();
                        snViews.addAll(savedViews);
                        deletedCount = savedDeletedCount;
                        if(savedSnList != null)
                            snList = new JSONArray(savedSnList);
                        return;
                    }else if(status.equals("3")){
                        JSONObject snItem = new JSONObject();
                        snItem.put("SerialNo",sn.toLowerCase());
                        inputSns.put(snItem);
                    }
                    // This changes only the field. addSnToList rereads the start number from
                    // firstNoEdit, so the rows begin at the typed value again.
                    firstNo = StringUtil.stringNoAddOne(firstNo);
                }
            }else{

                if(singleSn.length() > 50){
                    alert("序列号长度不允许大于50");
                    return ;
                }

                // checkSnStatus has already shown the toast for a duplicate ("2"). A revived
                // number ("1") adds nothing to inputSns.
                String status = checkSnStatus(singleSn);

                if(status.equals("2")){
                    return;
                }else if(status.equals("3")){
                    JSONObject snItem = new JSONObject();
                    snItem.put("SerialNo",snEdit.getText().toString().toLowerCase().trim());
                    inputSns.put(snItem);
                }
            }

            // Runs even when inputSns is empty because every number was revived; rows appear only
            // if the reply carries SnExist 0.
            checkSnExist(inputSns);

        }
    }
    /**
     * The reply is handled by the ACT_Sn_QuerySnExist branch of handle.
     */
    private void checkSnExist(JSONArray inputList){
        try {
            saleBusiness.querySnExist(inputList,productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes each row whose text matches ignoring case and lowers deletedCount once per removal.
     * It is reached only from checkSnStatus, for a number whose snList entry was typed "2". Such
     * rows are counted as deleted. The views are removed only from snViews, not from snListLayout.
     */
    private void removeSnByText(String sn){
        for(int i = 0 ; i < snViews.size(); i++){
            SNFormEditText snForm = snViews.get(i);
            if(sn.toLowerCase(Locale.getDefault()).equals(snForm.getSnText().toLowerCase())){
                snViews.remove(snForm);
                deletedCount -- ;
            }
        }
    }

    /**
     * Four passes in this order, all ignoring case. A type-"2" entry in snList is changed to "3",
     * its rows are dropped, and the result is "1". A row marked deleted is dropped and the result
     * is "1". A live entry or live row shows a toast and gives "2". Anything else gives "3".
     * Reviving comes first so that a number deleted earlier can be added back. Example: with "AB1"
     * typed "2", checking "ab1" returns "1" and the entry becomes "3".
     */
    private String checkSnStatus(String sn) throws JSONException {

        if(snList != null){
            for(int i = 0 ; i < snList.length(); i++){
                JSONObject snItem = snList.getJSONObject(i);
                String snText = snItem.getString("SerialNo");
                String snType = snItem.getString("SerialType");
                if(sn.toLowerCase(Locale.getDefault()).equals(snText.toLowerCase()) && snType.equals("2")){
                    snItem.put("SerialType","3");
                    removeSnByText(sn);
                    return "1";
                }
            }
        }

        if(snViews != null){
            for(int i = 0 ; i < snViews.size(); i++){
                if(sn.toLowerCase(Locale.getDefault()).equals(snViews.get(i).getSnText().toLowerCase()) && snViews.get(i).getIsDel()){
                    snViews.remove(snViews.get(i));
                    deletedCount -- ;
                    return "1";
                }
            }
        }

        if(snList != null){
            for(int i = 0 ; i < snList.length(); i++){
                if(sn.toLowerCase(Locale.getDefault()).equals(snList.getJSONObject(i).getString("SerialNo").toLowerCase()) && !snList.getJSONObject(i).getString("SerialType").equals("2")){
                    AndroidUtil.showToastMessage(this, sn+"序列号已添加", 1);
                    return "2";
                }
            }
        }

        if(snViews != null){
            for(int i = 0 ; i < snViews.size(); i++){
                if(sn.toLowerCase(Locale.getDefault()).equals(snViews.get(i).getSnText().toLowerCase()) && !snViews.get(i).getIsDel()){
                    AndroidUtil.showToastMessage(this,sn+"序列号已添加",1);
                    return "2";
                }
            }
        }
        return "3";
    }

    /**
     * Runs only after the server confirmed the new numbers. In single mode it builds one row from
     * singleSn and the remark field, then clears both fields. In bulk mode it builds bulkCount
     * rows from the prefix and the start number read again from its field.
     */
    private void addSnToList(){
        if(!bulkMode){
            snEdit.setText("");
            AndroidUtil.showToastMessage(this, "添加成功", 1);
            remarkEdit.clearFocus();
            snEdit.clearFocus();
            final SNFormEditText sNFormEditText = new SNFormEditText(this);
            // The remark text passes through StringUtil.replaceNullStr before it is stored in the
            // row.
            sNFormEditText.setAllText(singleSn, StringUtil.replaceNullStr(remarkEdit.getText().toString()));
            remarkEdit.setText("");

            sNFormEditText.setId(idCounter++);
            if (this.editable) {
                sNFormEditText.hideArrow(false);
                sNFormEditText.setOnClickListener(new AddedSnClickListener(this,sNFormEditText));
            } else {
                sNFormEditText.hideArrow(true);
            }

            final SNFormEditText finalConvertView = sNFormEditText;
            sNFormEditText.setOnLongClickListener(v -> {
                confirm("确定要删除选中的序列号吗？", new SingleSnDeleteListener(this,finalConvertView));
                return true;
            });
            snViews.add(sNFormEditText);
            snListLayout.addView(sNFormEditText);
            snCountView.setText("" + (snViews.size() - deletedCount));
            findViewById(R.id.sn_list_ll).setVisibility(View.VISIBLE);
        }else{
            prefixEdit.setText("");
            countEdit.setText("");
            AndroidUtil.showToastMessage(this,"添加成功",1);
            // Set before the loop, but it equals snViews.size() minus deletedCount after the loop.
            // Example: 4 rows, 1 deleted and bulkCount 3 show 6.
            snCountView.setText("" + (snViews.size() + bulkCount - deletedCount));
            // Read again because addSn advanced firstNo during its duplicate check.
            firstNo = firstNoEdit.getText().toString().trim();
            firstNoEdit.setText("");
            String temp = firstNo;
            for(int i = 0 ; i < bulkCount; i++){
                String newSn = prefix + temp;
                SNFormEditText sNFormEditText = new SNFormEditText(this);
                sNFormEditText.setId(idCounter++);
                sNFormEditText.setAllText(newSn,"");
                if(editable){
                    sNFormEditText.hideArrow(false);
                    sNFormEditText.setOnClickListener(new BulkSnClickListener(this,sNFormEditText));
                }
                else {
                    sNFormEditText.hideArrow(true);
                }
                final SNFormEditText finalConvertView = sNFormEditText;
                sNFormEditText.setOnLongClickListener(v -> {
                    confirm("确定要删除选中的序列号吗？", new BulkSnDeleteListener(this,finalConvertView));
                    return true;
                });
                snListLayout.addView(sNFormEditText);
                snViews.add(sNFormEditText);

                temp = StringUtil.stringNoAddOne(temp);
            }

            findViewById(R.id.sn_list_ll).setVisibility(View.VISIBLE);
        }
    }

    final void toggleRemark2(SNFormEditText convertView,View v){
        for(int i=0;i<snViews.size();i++){
            SNFormEditText cview = snViews.get(i);
            if(cview.getId() != convertView.getId()) {
                cview.isShowRemark = false;
                cview.onClickListenerChange(cview.isShowRemark);
            }
        }
        convertView.isShowRemark = !convertView.isShowRemark;
        convertView.onClickListenerChange(convertView.isShowRemark);
    }
    /**
     * After markSnDeleted, the row is also taken out of snViews and the layout whatever
     * markSnDeleted decided, then the count and section visibility are recomputed.
     */
    final void removeSnOnDialog(SNFormEditText convertView,DialogInterface dia,int which){
        try {
            markSnDeleted(convertView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //去除从未保存的SN列表
        snViews.remove(convertView);
        snListLayout.removeView(convertView);

        snCountView.setText("" + (snViews.size() - deletedCount));

        if(snViews.size() - deletedCount == 0){
            findViewById(R.id.sn_list_ll).setVisibility(View.GONE);
        }

    }
    /**
     * Same steps as toggleRemark3: closes every other row's remark and flips this one.
     */
    final void toggleRemark(SNFormEditText convertView,View v){
        for(int i=0;i<snViews.size();i++){
            SNFormEditText cview = snViews.get(i);
            if(cview.getId() != convertView.getId()) {
                cview.isShowRemark = false;
                cview.onClickListenerChange(cview.isShowRemark);
            }
        }
        convertView.isShowRemark = !convertView.isShowRemark;
        convertView.onClickListenerChange(convertView.isShowRemark);
    }
    /**
     * Drops the row outright without touching snList or deletedCount; only snViews, the layout and
     * the shown count change.
     */
    final void removeSnViewConfirmed(SNFormEditText convertView,DialogInterface dia,int which){
        //去除从未保存的SN列表
        snViews.remove(convertView);
        snListLayout.removeView(convertView);
        snCountView.setText("" + (snViews.size() - deletedCount));

        if(snViews.size() - deletedCount == 0){
            findViewById(R.id.sn_list_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Flips the mode and swaps the icon and the two add layouts; values typed into either layout
     * stay in their fields.
     */
    private void toggleBulkMode(){
        if(bulkMode){
            bulkMode = false;
            bulkInputIcon.setImageResource(R.drawable.unable);
            bulkAddLayout.setVisibility(View.GONE);
            singleAddLayout.setVisibility(View.VISIBLE);
        }else{
            bulkMode = true;
            bulkInputIcon.setImageResource(R.drawable.able);
            bulkAddLayout.setVisibility(View.VISIBLE);
            singleAddLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Both toggle ids switch the mode; add_sn starts addSn, and a JSON error there is only
     * printed.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.is_bulk_input_group:
                toggleBulkMode();
                break;
            case R.id.is_bulk_input:
                toggleBulkMode();
                break;
            case R.id.add_sn:
                try {
                    addSn();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //构建结果
    private void buildResult() throws JSONException {
        // Walks snViews in order and pairs each row with the first snList entry whose SerialNo
        // matches ignoring case. A deleted row's entry gets SerialType "2", and also IsDel "1"
        // when the entry has an Id and was typed "1". A live row copies its remark into the entry.
        // Rows without a match get a new entry from buildSnObject, and snList entries without a
        // row are left out of the result.
        resultList = new JSONArray();
        for(int i = 0 ; i < snViews.size(); i++){
            SNFormEditText sNFormEditText = snViews.get(i);
            int listLength = snList == null ? 0 : snList.length();
            boolean found = false;
            for(int j = 0 ; j < listLength ; j++){
                JSONObject item = snList.getJSONObject(j);
                String snText = sNFormEditText.getSnText();
                if(item.getString("SerialNo").toLowerCase(Locale.getDefault()).equals(snText.toLowerCase())){
                    found = true;
                    if(sNFormEditText.getIsDel()){
                        if(item.has("Id")){
                            if(item.getString("SerialType").equals("1")) {
                                item.put("IsDel", "1");
                            }
                            item.put("SerialType","2");
                        }else{
                            item.put("SerialType","2");
                        }
                    }
                    else{
                        item.put("SerialRemark",sNFormEditText.getRemarkText());
                    }

                    resultList.put(item);
                    break;
                }
            }
            if(!found){
                JSONObject item = buildSnObject(sNFormEditText.getSnText(),sNFormEditText.getRemarkText());
                resultList.put(item);
            }
        }

        // Draft edits need one more server check before leaving; its reply reaches
        // finishWithResult through handle. Otherwise the screen finishes now.
        if(getIntent().hasExtra("IsEditInventoryDraft"))
            saleBusiness.queryInventorySnExist(resultList,productId);
        else
            finishWithResult();

    }
    /**
     * Returns result code 1 with the edit action and the SNList extra. snViews is cleared before
     * finish.
     */
    private void finishWithResult(){
        Intent it = new Intent();
        it.setAction(WiseActions.InventoryProductEdit_Action);
        if(resultList != null)
            it.putExtra("SNList",resultList.toString());
        snViews.clear();
        setResult(1,it);
        finish();
    }
    /**
     * Back is consumed and never passed to the default handling, so the screen closes only through
     * finishWithResult; if buildResult throws, it stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            try {
                saveSnResult();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * size() >= 0 holds for any list, so buildResult runs whenever snViews exists, which initData
     * ensures.
     */
    void saveSnResult() throws JSONException {
        if(snViews != null && snViews.size() >= 0){
            buildResult();
        }
    }
}
