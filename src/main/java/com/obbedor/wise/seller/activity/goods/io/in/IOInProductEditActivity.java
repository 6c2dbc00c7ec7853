/*
 * Lets the user edit one product row of the inbound document held in IOInAddActivity.listData: its
 * quantity, its serial numbers and its remark. initViews reads the row's values from the launching
 * intent, wires the title bar and the delete button, then calls fillViews. fillViews picks one of
 * two modes: a serial-number mode, where the count is locked and a button opens a serial-number
 * screen, or a plain mode with minus and plus buttons. onRestart copies the length of the public
 * static snList into the count field when the user comes back. saveProduct checks the count
 * against the pending quantity and the unit's decimal rule, writes the count, serial numbers and
 * remark back into the row at position, and closes.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IOInProductEditActivity extends BaseActivity {

    /**
     * Static, so it outlives this instance and is visible to other classes; initViews resets it to
     * null and reloads it from the SNList extra on every start, and onRestart reads its length.
     */
    public static JSONArray snList = null;
    SaleAndStorageBusiness business = null;
    String productId = "";
    private String TAG = "IOInProductEditActivity";
    private TitleBarView titleBar = null;
    /**
     * Seeded from the intent for display, then overwritten with the text of countEdit when saving.
     */
    private String ioCount = "";
    /**
     * Quantity not yet received: saveProduct rejects any count above it, and refreshButtons uses
     * it to disable the plus button.
     */
    String pendingCount = "";
    /**
     * Index of the edited row in IOInAddActivity.listData; it is 0 when the Position extra is
     * missing.
     */
    int position = 0;
    EditText countEdit = null;
    /**
     * A nonzero value, together with isOpenSn, switches the screen to serial-number mode.
     */
    private int snManage = 0;
    private Button shortBtn = null;
    private Button plusBtn = null;
    private Button mustAddSnBtn = null;
    /**
     * "0" means the unit allows only whole numbers: the text watcher then rejects a dot, and
     * saveProduct rejects non-integer counts.
     */
    private String isDecimal = "";
    private String unitName = "";
    private String productForm = "";
    private String propertyList = "";
    String warehouseId = "";
    String warehouseName = "";
    String branchName = "";
    private String productName = "";
    String productImg = "";
    String busiType = "";
    boolean isSaleReturn = false;
    String busiDetailId = "";

    /**
     * Sent as BusiDetailId to the serial selector for busiType 7; for a type-4 sale return,
     * busiDetailId is sent instead.
     */
    String relateHasDetailIOId = "";
    private String ioRemark = "";
    private FormRemarkEditText remarkEdit = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.io_in_product_edit);

        initViews();
    }

    /**
     * Must run before fillViews, because fillViews reads every field loaded here and the buttons
     * found here.
     */
    private void initViews() {
        business = new SaleAndStorageBusiness(this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        productId = getIntent().getStringExtra(IOInListDataAdapter.PARAM_ProductId);
        ioCount = getIntent().getStringExtra(IOInListDataAdapter.PARAM_IOCount);
        pendingCount = getIntent().getStringExtra(IOInListDataAdapter.PARAM_IONCount);
        position = getIntent().getIntExtra("Position", 0);
        unitName = getIntent().getStringExtra(IOInListDataAdapter.PARAM_UnitName);
        isDecimal = getIntent().getStringExtra("IsDecimal");
        productForm = getIntent().getStringExtra(IOInListDataAdapter.PARAM_ProductForm);
        propertyList = getIntent().getStringExtra(IOInListDataAdapter.PARAM_PropertyList);
        warehouseId = getIntent().getStringExtra(IOInListDataAdapter.PARAM_WarehouseId);
        warehouseName = getIntent().getStringExtra(IOInListDataAdapter.PARAM_WarehouseName);
        branchName = getIntent().getStringExtra(IOInListDataAdapter.PARAM_BranchName);
        snManage = getIntent().getIntExtra(IOInListDataAdapter.PARAM_SNManage, 0);
        productName = getIntent().getStringExtra(IOInListDataAdapter.PARAM_ProductName);
        busiDetailId = getIntent().getStringExtra(IOInListDataAdapter.PARAM_BusiDetailId);
        busiType = getIntent().getStringExtra(IOInListDataAdapter.PARAM_BusiType);
        isSaleReturn = getIntent().getBooleanExtra(IOInListDataAdapter.PARAM_IsSaleReturn, false);
        relateHasDetailIOId = getIntent().getStringExtra(IOInListDataAdapter.PARAM_RelateHasDetailIOId);
        // Read only when present, so a missing extra leaves the empty default that fillViews puts
        // into the remark field.
        if (getIntent().hasExtra("IORemark"))
            ioRemark = getIntent().getStringExtra("IORemark");
        remarkEdit = (FormRemarkEditText) findViewById(R.id.remark);
        remarkEdit.setMaxLength(100);
        // For product type 2 the remark field is hidden, but saveProduct still copies its text
        // into the row.
        if (BusiUtil.getProductType() == 2) {
            remarkEdit.setVisibility(View.GONE);
        }
        if (getIntent().hasExtra(IOInListDataAdapter.PARAM_ProductImg))
            productImg = getIntent().getStringExtra(IOInListDataAdapter.PARAM_ProductImg);

        // The list is taken from the extra when it is present and non-empty. Otherwise it starts
        // empty.
        snList = null;
        if (getIntent().hasExtra("SNList")) {
            try {
                if (StringUtil.isStringNotEmpty(getIntent().getStringExtra("SNList"))) {
                    snList = new JSONArray(getIntent().getStringExtra("SNList"));
                }
            } catch (JSONException e) {
                // A malformed string leaves snList null, which saveProduct then counts as zero
                // serial numbers.
                e.printStackTrace();
            }
        }
        countEdit = (EditText) findViewById(R.id.count);

        shortBtn = (Button) findViewById(R.id.short_btn);
        plusBtn = (Button) findViewById(R.id.plus_btn);
        mustAddSnBtn = (Button) findViewById(R.id.must_add_sn_btn);
        // Evaluated as (type 4 and a sale return) or type 7. These are the same two cases in which
        // fillViews opens the selector instead of the add screen, so the label matches the action.
        if ((4 == StringUtil.StringToInt(busiType)) && isSaleReturn || 7 == StringUtil.StringToInt(busiType))
            mustAddSnBtn.setText("选择序列号");
        else
            mustAddSnBtn.setText("新增序列号");

        titleBar.setTitle("入库商品");
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                saveProduct();
            }
        }, "保存");

        // Deleting is offered only when the document has more than one row, so the last remaining
        // row cannot be removed from this screen.
        if (IOInAddActivity.listData.size() > 1) {
            findViewById(R.id.delete_product).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirm("确认要从单据中删除该商品吗?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Removes the row by index and closes without saving, so any edits
                            // made on this screen are dropped.
                            IOInAddActivity.listData.remove(position);
                            baseAct.finish();
                        }
                    });
                }
            });
        } else {
            findViewById(R.id.delete_product).setVisibility(View.GONE);
        }
        fillViews();

        findViewById(R.id.product_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProductImage(productImg);
            }
        });

        ((EditText) findViewById(R.id.et_focus)).clearFocus();
    }

    /**
     * Reads the current count and remark, runs the checks in order, and stops at the first failure
     * with an alert or toast. On success it writes into the row and finishes, so a failed check
     * leaves the screen open.
     */
    void saveProduct() {
        try {
            JSONArray valiList = new JSONArray();
            ioCount = countEdit.getText().toString();
            // The count is a required field; when validation fails, Param_CanExecute comes back
            // false with a message and nothing is written.
            valiList.put(new JSONObject()
                    .put(Validator.Param_Tip, "数量")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value, ioCount)
                    .put(Validator.Param_Type, 16));

            JSONObject jsonObject = com.obbedor.app.core.validator.Validator.validatorData(valiList);
            if (!jsonObject.getBoolean(com.obbedor.app.core.validator.Validator.Param_CanExecute)) {
                alert(jsonObject.getString(com.obbedor.app.core.validator.Validator.Param_ErrorMsg));
                return;
            }
            ioRemark = remarkEdit.getText().toString();
            // Checks run in this order. With pending "5", a count of "6" fails the second check.
            // With isDecimal "0", a count of "2.5" passes the first two checks and fails the
            // third.
            if (StringUtil.strToDouble(ioCount) <= 0) {
                alert("数量必须大于0。");
            } else if (StringUtil.strToDouble(ioCount) > StringUtil.strToDouble(pendingCount)) {
                alert("数量不能大于未入库数量。");
            } else if ("0".equals(isDecimal) && !CommonUtil.checkInt(ioCount)) {
                alert("单位为 " + unitName + " 时，商品数量不能为小数。");
            } else {
                // In serial-number mode the count must agree with the serial list, and the stored
                // count comes from the list length instead of the typed text.
                if (snManage != 0 && isOpenSn) {
                    boolean flag = false;

                    // the entered count must match the number of serial numbers
                    if ((snList != null || StringUtil.StringToInt(ioCount) == 0) && (snList == null || StringUtil.StringToInt(ioCount) == snList.length()))
                        flag = true;

                    if (!flag) {
                        AndroidUtil.showToastMessage(this, "该商品入库数量与序列号数量不一致，请维护序列号！", 1);
                        return;
                    }

                    // The list and remark are written into the same JSONObject the add screen
                    // holds, so that screen sees the change without any result being returned.
                    IOInAddActivity.listData.get(position).put("SNList", snList);
                    IOInAddActivity.listData.get(position).put("IORemark", ioRemark);

                    IOInAddActivity.listData.get(getIntent().getIntExtra("Position", 1)).put("SNList", snList);
                    IOInAddActivity.listData.get(getIntent().getIntExtra("Position", 1)).put("IOCount", snList.length() + "");
                } else {
                    // In plain mode the typed count string is stored as is.
                    IOInAddActivity.listData.get(getIntent().getIntExtra("Position", 1)).put("IOCount", ioCount);
                    IOInAddActivity.listData.get(position).put("IORemark", ioRemark);
                }

                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts only to a BusinessData whose success flag is false, showing its message as a dialog;
     * successful results and other result types are ignored.
     */
    @Override
    public void handle(Object result, com.obbedor.app.core.common.MessageType type) {
        try {
            BusinessData data;
            if (result instanceof BusinessData) {
                data = (BusinessData) result;
                if (!data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gate the minus and plus clicks. Only refreshButtons sets them; it runs after each button
     * press and at the end of fillViews, but not while typing.
     */
    boolean canDecrease = true;
    boolean canIncrease = true;

    /**
     * Disables minus at a count of 1 or less, and disables plus when StringUtil.sub of the pending
     * and current counts is below 1. For example, with pending 5 and count 4.5 the result is 0.5,
     * so plus is disabled; with count 3 it is 2, so both buttons stay enabled.
     */
    void refreshButtons() {
        double tempCount = StringUtil.strToDouble(countEdit.getText().toString());
        double tempPendingCount = StringUtil.strToDouble(pendingCount);
        if (tempCount <= 1) {
            shortBtn.setBackgroundResource(R.drawable.short_btn_false);
            canDecrease = false;
        } else {
            canDecrease = true;
            shortBtn.setBackgroundResource(R.drawable.short_btn_true);
        }

        if (StringUtil.sub(tempPendingCount, tempCount) < 1) {
            plusBtn.setBackgroundResource(R.drawable.plus_btn_false);
            canIncrease = false;
        } else {
            canIncrease = true;
            plusBtn.setBackgroundResource(R.drawable.plus_btn_true);
        }

    }

    private void fillViews() {

        // In serial-number mode the count cannot be typed; it follows the serial list through
        // onRestart.
        if (snManage != 0 && isOpenSn) {
            findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
            shortBtn.setVisibility(View.GONE);
            plusBtn.setVisibility(View.GONE);
            mustAddSnBtn.setVisibility(View.VISIBLE);
            countEdit.setEnabled(false);
            mustAddSnBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    // Type-4 sale returns and type-7 documents choose serials from an existing
                    // detail; every other type opens the screen that adds new serials.
                    if ((4 == StringUtil.StringToInt(busiType)) && isSaleReturn) {
                        intent.setAction(WiseActions.SelectSn_Action);
                        intent.putExtra("classType", "IOInEdit");
                        intent.putExtra("BusiDetailId", busiDetailId);
                        if (snList != null)
                            intent.putExtra("SNList", snList.toString());
                    } else if (7 == StringUtil.StringToInt(busiType)) {
                        intent.setAction(WiseActions.SelectSn_Action);
                        intent.putExtra("classType", "IOInEdit");
                        intent.putExtra("BusiDetailId", relateHasDetailIOId);
                        if (snList != null)
                            intent.putExtra("SNList", snList.toString());
                    } else {
                        // The add screen receives its class type and list under the keys
                        // "ClassType" and "SnList", while the selector receives "classType" and
                        // "SNList".
                        intent.setAction(WiseActions.AddSn_Action);
                        intent.putExtra("ClassType", "IOInEdit");
                        if (snList != null)
                            intent.putExtra("SnList", snList.toString());
                    }
                    intent.putExtra("BusiType", busiType);
                    intent.putExtra("ProductId", productId);
                    intent.putExtra("WarehouseId", warehouseId);
                    intent.putExtra("BranchName", branchName);
                    intent.putExtra("WarehouseName", warehouseName);
                    intent.putExtra("IONCount", pendingCount + "");
                    intent.putExtra("Position", position);
                    // When the user returns from the started screen, onRestart copies the serial
                    // count into countEdit.
                    baseContext.startActivity(intent);
                }
            });
        } else {
            shortBtn.setVisibility(View.VISIBLE);
            plusBtn.setVisibility(View.VISIBLE);
            mustAddSnBtn.setVisibility(View.GONE);
            countEdit.setEnabled(true);

            shortBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text becomes "0". Counts above 1 drop by one: "3" gives "2", and "3.5"
                    // gives 2.5 formatted to the user's count decimal digits. Counts of 1 or less
                    // are left unchanged, and text that cannot be parsed becomes "0".
                    if (canDecrease) {
                        String countStr = countEdit.getText().toString();
                        try {
                            if (StringUtil.isStringEmpty(countStr)) {
                                countEdit.setText("0");
                            } else if (StringUtil.strToDouble(countStr) > 1) {
                                if (countStr.indexOf(".") > -1) {
                                    double tempCount = Double.parseDouble(countStr) - 1;
                                    countEdit.setText(StringUtil.doubleToStringForCount(tempCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
                                } else {
                                    countEdit.setText("" + (Integer.parseInt(countStr) - 1));
                                }
                            }
                        } catch (Exception e) {
                            countEdit.setText("0");
                        }
                        refreshButtons();
                    }
                }
            });

            plusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text becomes "1". A value with a dot is increased as a double and
                    // formatted to the user's count decimal digits; otherwise it is increased as
                    // an int. Text that cannot be parsed becomes "1". The pending limit is applied
                    // only through canIncrease.
                    if (canIncrease) {
                        String countStr = countEdit.getText().toString();
                        try {
                            if (StringUtil.isStringEmpty(countStr)) {
                                countEdit.setText("1");
                            } else if (countStr.indexOf(".") > -1) {
                                double tempCount = Double.parseDouble(countStr) + 1;
                                countEdit.setText(StringUtil.doubleToStringForCount(tempCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
                            } else {
                                countEdit.setText("" + (Integer.parseInt(countStr) + 1));
                            }
                        } catch (Exception e) {
                            countEdit.setText("1");
                        }
                        refreshButtons();
                    }
                }
            });
        }
        remarkEdit.setText(ioRemark);

        ((TextView) findViewById(R.id.product_name)).setText(productName);
        ((TextView) findViewById(R.id.product_form)).setText(StringUtil.replaceNullStr(productForm));
        ((TextView) findViewById(R.id.attribute)).setText(StringUtil.replaceNullStr(propertyList));
        ((TextView) findViewById(R.id.ioNCount)).setText(StringUtil.getCountByUnit(pendingCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()) + unitName);
        // In serial-number mode the raw count is shown; otherwise it is formatted by the unit's
        // decimal rule.
        if (snManage != 0 && isOpenSn)
            countEdit.setText(ioCount + "");
        else
            countEdit.setText(StringUtil.getCountByUnit(ioCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
        // The watcher is added after the initial setText, so filling the field from the intent
        // does not trigger the decimal check.
        countEdit.addTextChangedListener(new TextWatcher() {
            private String lastText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restores the text from before the edit and moves the cursor to the end. The
                // restored text has no dot, so the setText it causes does not trigger this branch
                // again.
                if (s.toString().contains(".") && isDecimal.equals("0")) {
                    countEdit.setText(lastText);
                    Selection.setSelection(countEdit.getText(), countEdit.getText().toString().length());
                    AndroidUtil.showToastMessage(baseAct, "单位为 " + unitName + " 时，不允许输入小数", 1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Saves the text before each edit so that a rejected dot can be undone.
                lastText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ImageView productImage = (ImageView) findViewById(R.id.product_image);
        // The image is loaded only when a path was passed; otherwise the layout's default image
        // stays, though a click still calls showProductImage with the empty path.
        if (StringUtil.isStringNotEmpty(productImg)) {
            AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this, isHidePicture);
            asyncImageLoader.loadDrawableByPicasso(productImage, productImg, R.drawable.no_photo);
        }

        // Sets the initial button states and the canDecrease and canIncrease flags from the count
        // just filled in.
        refreshButtons();
    }

    /**
     * Runs when the user comes back from another screen. A non-null snList overwrites the count
     * field with its length, which in serial-number mode is the only way that field changes.
     */
    @Override
    protected void onRestart() {
        if (snList != null)
            countEdit.setText(snList.length() + "");
        super.onRestart();
    }

}
