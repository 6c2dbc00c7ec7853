/*
 * Searches for a product by keyword or barcode in one warehouse. Pressing search, go or enter
 * sends the text and the WarehouseId extra to queryMerchandiseByBarCode. isSearching then blocks
 * further searches until handle receives the reply. On a successful reply, handle stores the data
 * in the static rpData, and showScanResult shows a toast saying whether a product was found; it
 * finishes the screen only when one was. A text watcher keeps the clear button visible only while
 * the field has text.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryInventoryProductActivity extends BaseActivity implements View.OnClickListener {
    SaleAndStorageBusiness saleStorageBusiness = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_inventory_product);
        initView();
    }

    private void initView() {
        saleStorageBusiness = new SaleAndStorageBusiness(this);

        TitleBarView titlebar = (TitleBarView) findViewById(R.id.titleBar);
        titlebar.setTitle("查找商品");
        et_key = (EditText) findViewById(R.id.search_key);
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field also resets searchKeyword, so an old keyword does not survive
                // a clear.
                if (StringUtil.isStringEmpty(et_key.getText().toString())) {
                    findViewById(R.id.btn_clear).setVisibility(View.GONE);
                    searchKeyword = "";
                } else
                    findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_key.setOnEditorActionListener((v, actionId, event) -> {
            // IME_NULL covers the enter key, alongside the keyboard's search and go actions.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_GO)
                    && !isSearching) {
                searchKeyword =  et_key.getText().toString();
                // isSearching is cleared in handle(), once a response arrives.
                String warehouseId = getIntent().getStringExtra("WarehouseId");
                // An empty keyword sends nothing and leaves isSearching false, so the user can
                // type and try again.
                if (StringUtil.isStringNotEmpty(searchKeyword)) {
                    isSearching = true;
                    try {
                        // Only the keyword and warehouse vary; the other arguments are the same
                        // for every search from this screen.
                        saleStorageBusiness.queryMerchandiseByBarCode(searchKeyword,
                                warehouseId, "1",
                                "", "1", "1", "");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the editor's default handling of the
            // action still runs.
            return false;
        });

        findViewById(R.id.btn_clear).setOnClickListener(new ClearTextListener(this));

    }

    public EditText et_key;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        }
    }

    /**
     * Because it is static, the last reply stays set after this activity finishes and is shared by
     * all instances.
     */
    public static JSONObject rpData = null;
    String searchKeyword = "";

    /**
     * Setting empty text runs the text watcher, which hides the clear button and resets
     * searchKeyword.
     */
    final void clearKeyword(View v) {
        et_key.setText("");
    }

    @Override
    public void handle(Object obj, MessageType messageType) {
        try {
            if (obj instanceof BusinessData) {
                BusinessData retData = (BusinessData) obj;
                boolean isSuccess = retData.getData().getBoolean(BusinessData.RP_IsSuccess);
                if (isSuccess) {
                    // The action name is matched against a string literal rather than a constant
                    // from SaleAndStorageBusiness.
                    if ("ACT_QueryMerchandiseByBarCode".equals(retData.getActionName())) {
                        rpData = retData.getData();
                        showScanResult();
                        isSearching = false;
                    }
                } else {
                    // A failed reply also clears isSearching, so the user can search again after
                    // the dialog.
                    isSearching = false;
                    sendMessageToActivity(retData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showScanResult() {
        try {
            JSONObject reqData = rpData.getJSONObject(BusinessData.PARAM_DATA);
            // The "HasData" flag inside PARAM_DATA decides the outcome. If a reply lacks it,
            // getBoolean throws, the exception is only printed, and neither toast shows.
            boolean isSuccess = reqData.getBoolean("HasData");
            if (isSuccess) {
                AndroidUtil.showToastMessage(this, "扫描到商品", Toast.LENGTH_LONG);
                // The screen finishes without setResult, so a caller waiting for a result gets the
                // default cancelled result.
                finish();
            } else {
                // The screen stays open so the user can try another keyword.
                AndroidUtil.showToastMessage(this, "未扫描到商品", Toast.LENGTH_LONG);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
