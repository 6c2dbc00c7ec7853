/*
 * A form row that pairs a label with an AutoCompleteTextView for picking a customer or supplier,
 * either by matching typed text against a locally supplied id/name table or by opening a separate
 * selection screen. The two-argument constructor inflates the layout and reads XML attributes for
 * the required marker, length limit, label, hint, add button and viewType. setDataArray then gives
 * names to the dropdown adapter and keeps the id/name pairs for later lookup. The chosen id and
 * name live in fields that the search action, the background server search and setText(String,
 * String) update, and onClick passes them on to the selection screen. Only the two-argument
 * constructor inflates child views, so the setters need an instance created from XML.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.adapter.AutoTextAdapter;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.wise.seller.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormCanEditSpinner extends RelativeLayout implements View.OnClickListener {

    TextView labelView = null;
    ImageView mustInputIcon = null;
    /**
     * Each row holds an id at index 0 and a display name at index 1, as read by findIdByName,
     * setSelectValue and setDataArray.
     */
    String[][] dataArray = null;
    AutoCompleteTextView valueInput = null;
    LinearLayout btnLayout = null;
    OkHttpClient httpClient = new OkHttpClient();
    AutoTextAdapter adapter = null;
    /**
     * Names copied from dataArray in the same order; this array is what the dropdown adapter
     * shows.
     */
    String[] list = new String[0];
    private RelativeLayout selectLayout = null;
    private RelativeLayout txtLayout = null;
    private TextView txtValueTextView = null;
    /**
     * Only the value "1" is forwarded to the selection screen as IsShowStop; any other value sends
     * nothing.
     */
    private String showStop = "0";
    /**
     * Stays empty until a selection is made; passed to the selection screen so it can mark the
     * current choice.
     */
    private String selectedId = "";
    private String selectedName = "";
    /**
     * "2" selects the customer path (request code 10, client endpoint) and "3" the supplier path
     * (request code 11); other values make the button do nothing.
     */
    private String viewType = "0";
    private String branchId="";
    private boolean selectContact=false;
    private String warehouseId="";
    private boolean showTip = false;
    private String tip ="";
    private boolean showAdd = true;
    private boolean addPermFlag = true;
    private Context context;
    private Activity activity;

    public FormCanEditSpinner(Context context) {
        super(context);
        this.context = context;
    }

    public FormCanEditSpinner(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The context must be an Activity, because the selection screens are started with
        // startActivityForResult on it.
        activity = (Activity) this.context;

        LayoutInflater.from(context).inflate(R.layout.form_can_edit_spinner, this, true);
        labelView = (TextView) findViewById(R.id.txtLabel);
        mustInputIcon = (ImageView) findViewById(R.id.mustInput);
        valueInput = (AutoCompleteTextView) findViewById(R.id.txtValue);
        selectLayout = (RelativeLayout)findViewById(R.id.select);
        txtLayout = (RelativeLayout)findViewById(R.id.txt);
        txtValueTextView = (TextView)findViewById(R.id.runtxtValue);

        context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
        /* 用StyleableUtil来处理参数 */
        boolean mustInput = StyleableUtil.getBoolean(attrs, "mustinput", false);
        if (!mustInput) {
            mustInputIcon.setVisibility(INVISIBLE);
        } else {
            mustInputIcon.setVisibility(VISIBLE);
        }
        // Defaults to 20 when the attribute is absent; the LengthFilter below cuts both typed and
        // programmatically set text to this many characters.
        int maxLength = StyleableUtil.getInt(attrs, "maxLength", 20);
        // Starting values that span the whole screen; initDropDownListStyle replaces the
        // horizontal offset and vertical offset once the field has a screen position.
        valueInput.setDropDownHorizontalOffset(-AndroidUtil.getScreenWidth(activity));
        valueInput.setDropDownWidth(AndroidUtil.getScreenWidth(activity));
        initDropDownListStyle();
        valueInput.setThreshold(0);//设置可自动筛选的字符量
        InputFilter[] enFilter = new InputFilter[1];
        enFilter[0] = new InputFilter.LengthFilter(maxLength);
        valueInput.setFilters(enFilter);
        lineLayout = (LinearLayout) findViewById(R.id.line);
        showAdd = StyleableUtil.getBoolean(attrs, "showAdd", true);
        boolean showLine = StyleableUtil.getBoolean(attrs, "showline", true);
        if (showLine) {
            lineLayout.setVisibility(VISIBLE);
        } else {
            lineLayout.setVisibility(GONE);
        }

        String label = StyleableUtil.getString(attrs, "label");
        if (StringUtil.isStringNotEmpty(label)) {
            labelView.setText(label);
        }else{
            findViewById(R.id.llLabel).setVisibility(GONE);
        }

        String hint = StyleableUtil.getString(attrs, "hint");
        if (StringUtil.isStringNotEmpty(hint)) {
            valueInput.setHint(hint);
        }

        btnLayout = (LinearLayout) findViewById(R.id.btn);
        btnLayout.setOnClickListener(this);
        valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whenever the text holds a single quote, every quote is removed. The setText call
                // re-enters this watcher with the shorter text.
                Editable editable = valueInput.getText();
                // Example: "ab'c" becomes "abc" and the cursor moves to the end at 3; a lone "'"
                // clears the field and opens the dropdown instead.
                if(valueInput.getText().toString().contains("'")){
                    String str = valueInput.getText().toString();
                    if(str.length()>1){
                        str = str.replace("'", "");
                        valueInput.setText(str);
                        int len = valueInput.getText().length();
                        if (len > 0) {
                            Selection.setSelection(valueInput.getText(), len);
                        }
                    }else{
                        valueInput.setText("");
                        if(!valueInput.isPopupShowing()){
                            valueInput.showDropDown();
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.i("afterTextChanged", valueInput.getText().toString());

                // Refreshes the dropdown rows after every edit, including the edits made by the
                // quote stripping above.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        valueInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on an empty field opens the full list, since no typed text would trigger
                // filtering; returning false lets the normal focus and cursor handling run.
                if (valueInput.getText().toString().length() == 0) {
                    if (!valueInput.isPopupShowing()) {
                        //显示下拉框
                        valueInput.showDropDown();
                    }
                }
                return false;
            }
        });
        // Read last, so setViewType called after inflation overrides this attribute value.
        this.viewType = StyleableUtil.getString(attrs, "viewType");
        this.addPermFlag = StyleableUtil.getBoolean(attrs, "addPermFlag", true);
    }
    /**
     * Turns the keyboard action into a search whose outcome depends on the text and the adapter's
     * item count: empty text shows a prompt, no adapter leaves the action unhandled, zero items
     * queries the server, one item is taken directly, and more items open the selection screen
     * with the typed text as its search key.
     */
    public  void setContactSearch(){
        valueInput.setSingleLine();
        valueInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        valueInput.setOnEditorActionListener((v, actionId, event) -> {
              if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                  // The prompt asks for a customer name when viewType is "2" and for a supplier
                  // name otherwise.
                  if(StringUtil.isStringEmpty(valueInput.getText().toString())){
                      if("2".equals(viewType)) {
                          AndroidUtil.showToastMessage(activity, "请输入客户名称", 0);
                      }else{
                          AndroidUtil.showToastMessage(activity, "请输入供应商名称", 0);
                      }
                  }else if(adapter == null) {
                      return false;
                  }else if(adapter.getCount() == 0) {
                      searchInBackground();
                  }else if(adapter.getCount() == 1){
                      String itemData = adapter.getItem(0).toString();
                      setText(itemData);
                      // The id comes from the local table, so it is empty when the single item's
                      // name is not in dataArray.
                      selectedId = findIdByName(itemData);
                      selectedName = itemData;
                      Editable editable = valueInput.getText();
                      // Puts the cursor after the last character so further typing appends.
                      int len = valueInput.getText().toString().length();
                      Selection.setSelection(editable, len);
                      valueInput.dismissDropDown();
                  }else{
                      Intent it = new Intent();
                      it.putExtra("searchkey", valueInput.getText().toString());
                      it.setAction(WiseActions.ContactsSelect_Action);
                      // Any viewType other than "2" or "3" builds the intent but starts nothing.
                      if("2".equals(viewType)) {
                          it.putExtra("ActionType", true);
                          it.putExtra("Title", "选择客户");
                          it.putExtra("AddPermFlag", addPermFlag);
                          activity.startActivityForResult(it, 10);
                      }else if("3".equals(viewType)){
                          it.putExtra("Title", "选择供应商");
                          it.putExtra("ActionType",false);
                          activity.startActivityForResult(it, 11);
                      }
                  }
              }
              // Returning false leaves the editor's default action handling in place.
              return false;
          });
    }
    private void searchInBackground() {
        // The request runs on a new thread because postJson blocks until the server answers.
        new Thread(this::fetchSearchResults).start();
    }

    private void fetchSearchResults() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject = BusiUtil.getCommonRequestJson(jsonObject);
            jsonObject.put("SearchKey",valueInput.getText());
            jsonObject.put("IsSelect", "1");
            jsonObject.put("SearchType","1");
            // viewType "2" queries clients; every other value queries suppliers.
            String requestUrl = APPConstants.WEB_ROOT + ("2".equals(viewType)?"User/Client/QueryClient":"User/Supplier/QuerySupplier");
            String result = postJson(requestUrl, jsonObject.toString());
            JSONObject jsonResult = new JSONObject(result);
            JSONArray array = jsonResult.getJSONArray("Data");
            // Exactly one match is written into the field on the UI thread; zero or several
            // matches open the selection screen seeded with the typed text.
            if(array.length() == 1){
                JSONObject obj =  array.getJSONObject(0);
                activity.runOnUiThread(() -> applySelectedObject(obj));
            }else{
                Intent it = new Intent();
                it.putExtra("searchkey", valueInput.getText().toString());
                it.setAction(WiseActions.ContactsSelect_Action);
                if("2".equals(viewType)) {
                    it.putExtra("ActionType", true);
                    it.putExtra("Title", "选择客户");
                    it.putExtra("AddPermFlag", addPermFlag);
                    activity.startActivityForResult(it, 10);
                }else if("3".equals(viewType)){
                    it.putExtra("Title", "选择供应商");
                    it.putExtra("ActionType",false);
                    activity.startActivityForResult(it, 11);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> AndroidUtil.showToastMessage(activity, "查询失败", 0));
        } catch (JSONException e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> AndroidUtil.showToastMessage(activity, "查询失败", 0));
        }
    }
    /**
     * Linear scan that returns the id of the first row whose name matches, so duplicate names
     * resolve to the earliest row; returns "" when nothing matches or no table is set.
     */
    private String findIdByName(String name) {
        if (dataArray != null) {
            for (String[] sd : dataArray) {
                if (name.equals(sd[1])) {
                    return sd[0];
                }
            }
        }
        return "";
    }
    /**
     * Reads the client or supplier id and name keys depending on viewType, then stores both
     * through setText(String, String).
     */
    private void applySelectedObject(JSONObject obj){
        if("2".equals(viewType)) {
            setText(BusiUtil.getValue(obj, "ClientId"),BusiUtil.getValue(obj, "ClientName"));
        }else {
            setText(BusiUtil.getValue(obj, "SupplierId"),BusiUtil.getValue(obj, "SupplierName"));
        }
    }
    /**
     * Synchronous call that must run off the main thread; the body is returned for any HTTP
     * status, so an error page reaches the JSON parser and is reported there.
     */
    String postJson(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response response = httpClient.newCall(request).execute();
        return  response.body().string();
    }
    /**
     * Content type attached to every request body built by postJson.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }
    public  void setShowTip(boolean showTip){
        this.showTip = showTip;
    }
    public void setTip(String tip){
        this.tip = tip;
    }

    @Override
    public void setEnabled(boolean enabled) {
        valueInput.setEnabled(enabled);
        btnLayout.setEnabled(enabled);
        if (!enabled) {
            mustInputIcon.setVisibility(INVISIBLE);
        }
    }

    public void setCanEdit(boolean value) {
        valueInput.setEnabled(value);
    }

    public void setBranchId(String branchId){this.branchId = branchId;}

    public void setIsSelectContact(boolean selectContact){ this.selectContact = selectContact;}

    public String getSelectedId(){
        return this.selectedId;
    }

    /**
     * 用于设置是否可编辑
     */
    public void setState(boolean enabled, boolean mustInput) {
        // Disabling swaps the editable row for a read-only text holding a copy of the current
        // input; enabling shows the input again and shows the marker only when mustInput is true.
        if (enabled) {
            if (mustInput) {
                mustInputIcon.setVisibility(VISIBLE);
            }
            labelView.setTextColor(getResources().getColor(R.color.form_label));
            valueInput.setVisibility(VISIBLE);
            txtValueTextView.setVisibility(GONE);
        } else {
            mustInputIcon.setVisibility(INVISIBLE);
            labelView.setTextColor(getResources().getColor(R.color.detail_label));
            findViewById(R.id.select).setVisibility(GONE);
            findViewById(R.id.txt).setVisibility(VISIBLE);
            txtValueTextView.setText(valueInput.getText().toString());
        }
    }

    public void setLabelColor(int color) {
        labelView.setTextColor(color);
    }

    /**
     * Unlike the single-argument version, enabling here restores the required marker when
     * isMustInput is true.
     */
    public void setEnabled(boolean value, boolean isMustInput) {
        valueInput.setEnabled(value);
        btnLayout.setEnabled(value);
        if (!value) {
            mustInputIcon.setVisibility(INVISIBLE);
        } else if (isMustInput) {
            mustInputIcon.setVisibility(VISIBLE);
        }
    }

    public void setBtnVisibility(int value) {
        btnLayout.setVisibility(value);
    }

    public void setBtnEnabled(boolean value) {
        btnLayout.setEnabled(value);
    }

    /**
     * Switches to read-only display; null or the literal text "null" is shown as empty.
     */
    public void setRunText(String value) {
        mustInputIcon.setVisibility(INVISIBLE);
        selectLayout.setVisibility(GONE);
        txtLayout.setVisibility(VISIBLE);
        txtValueTextView.setTextColor(getResources().getColor(R.color.text_color_two));
        if(value==null || "null".equals(value.toString())){
            value = "";
        }
        // The placeholder hint is set only when the text view is disabled and the value is empty.
        if (! txtValueTextView.isEnabled() && value.equals("")) {
            txtValueTextView.setHint("无");
        }

        txtValueTextView.setText(value);
    }

    /**
     * Shows the name of the first row whose id matches pid; with no match the field keeps its
     * text, and selectedId is not changed either way.
     */
    public void setSelectValue(String pid) {
        if (dataArray != null && dataArray.length > 0) {
            for (String[] sd : dataArray) {
                if (pid.equals(sd[0])) {
                    valueInput.setText(sd[1]);
                    return;
                }
            }
        }
    }

    public String getSelectedText() {
        if (dataArray != null && dataArray.length > 0) {
            return "";
        }
        return "";
    }

    /**
     * 获得输入值
     */
    public String getText() {
        return valueInput.getText().toString().trim();
    }

    /**
     * Switches back to the editable row and always shows the required marker; selectedId and
     * selectedName are left untouched.
     */
    public void setText(String txt) {
        selectLayout.setVisibility(VISIBLE);
        txtLayout.setVisibility(GONE);
        mustInputIcon.setVisibility(VISIBLE);
        valueInput.setText(txt);
    }

    /**
     * Example: ("7", "North") stores both values, shows "North" and places the cursor at 5, the
     * end of the name.
     */
    public void setText(String selectedId,String selectedName){
        this.selectedId = selectedId;
        this.selectedName = selectedName;
        valueInput.setText(selectedName);
        Editable et = valueInput.getText();
        Selection.setSelection(et,selectedName.length());
    }

    @Override
    public void clearFocus() {
        valueInput.clearFocus();
    }

    /**
     * Each row must have at least two entries, because column 1 supplies the visible names; a new
     * adapter replaces any earlier one.
     */
    public void setDataArray(String[][] data) {
        dataArray = data;
        list = new String[dataArray.length];
        int i = 0;
        for (String[] sd : dataArray) {
            list[i] = sd[1];
            i++;
        }
        adapter = new AutoTextAdapter(list, context.getApplicationContext(),activity,valueInput);
        valueInput.setAdapter(adapter);//用户输入过程中，自动组合方案信息提示
    }

    public void setLabel(String value) {
        labelView.setText(value);
    }

    LinearLayout lineLayout;

    public void setShowStop(String isShowStop) {
        this.showStop = isShowStop;
    }

    /**
     * 是否显示数据尾部的分割线
     */
    public void showLine(boolean isShow) {
        if (isShow) {
            lineLayout.setVisibility(VISIBLE);
        } else {
            lineLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {

            // When a tip is enabled and no branch id is set, the tip toast replaces opening the
            // selection screen.
            if(showTip && StringUtil.isStringEmpty(branchId)){
                AndroidUtil.showToastMessage(BaseActivity.baseContext, tip, 1);
            }else if ("2".equals(viewType)) {
                // The customer request also carries AddPermFlag, which the supplier request below
                // does not; the host activity receives the result under request code 10.
                Intent it = new Intent();
                it.putExtra("Id", selectedId);
                it.putExtra("Name", selectedName);
                it.putExtra("ActionType", true);
                it.putExtra("ShowAdd", this.showAdd);
                it.putExtra("ShowRelate",true);
                it.putExtra("Title", "选择客户");
                it.putExtra("BranchId",branchId);
                it.putExtra("AddPermFlag", addPermFlag);
                if(showStop.equals("1"))
                    it.putExtra("IsShowStop", showStop);

                if(selectContact)
                    it.putExtra("IsSelectContact",true);

                it.setAction(WiseActions.ContactsSelect_Action);
                activity.startActivityForResult(it, 10);
            } else if ("3".equals(viewType)) {
                // The supplier request returns under request code 11, which lets the host activity
                // tell it apart from a customer result.
                Intent it = new Intent();
                it.putExtra("Id", selectedId);
                it.putExtra("Name", selectedName);
                it.putExtra("Title", "选择供应商");
                it.putExtra("ShowAdd", this.showAdd);
                it.putExtra("ShowRelate",true);
                it.putExtra("BranchId",branchId);
                if(showStop.equals("1"))
                    it.putExtra("IsShowStop", showStop);
                if(selectContact)
                    it.putExtra("IsSelectContact",true);

                it.putExtra("ActionType", false);
                it.setAction(WiseActions.ContactsSelect_Action);
                activity.startActivityForResult(it, 11);
            }
        }
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public AutoCompleteTextView getValueView(){
        return valueInput;
    }

    public void setTextHint(String hint) {
        valueInput.setHint(hint);
    }
    public  void initDropDownListStyle(){
           //使用 Handler 延迟调整下拉列表的位置
           valueInput.postDelayed(this::adjustDropDownPosition, 1000);
    }

    private void adjustDropDownPosition() {
        // 根据输入框在屏幕上的位置设置下拉列表的偏移量和宽度
        int[] location = new int[2];
        valueInput.getLocationOnScreen(location);
        // Example: a field whose left edge is at x=300 gets offset -250, so the full-width list
        // starts 50 pixels from the screen's left edge, 25 pixels below the field.
        valueInput.setDropDownHorizontalOffset(-location[0]+50);
        valueInput.setDropDownVerticalOffset(25);
        valueInput.setDropDownWidth(AndroidUtil.getScreenWidth(activity));
    }
}
