/*
 * Lists product classes one level at a time, loading pages of up to 50 rows through
 * SaleAndStorageBusiness and building one row view per class. From the list the user can drill
 * into child classes, pick a class to hand back to the caller, or rename and delete a class.
 * classStack holds the path from the root entry to the current level, and refreshGuide draws it as
 * a breadcrumb bar. navigateToGuide, enterSubClass and the back key change that path, set
 * parentClassId and reset curPageIndex to 0 before calling queryProductClass, so the next response
 * rebuilds the list from page 1. Every response, including those for save and remove, arrives in
 * handle, which dispatches on the action name. isloading and reloadPending allow only one list
 * request at a time while still honouring a reset made during a load.
 */
package com.welsavel.qsm.wise.seller.product;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.validator.Validator;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.views.ContentPad;
import com.welsavel.qsm.wise.seller.views.ProductClassListGuideView;
import com.welsavel.qsm.wise.seller.views.ProductClassView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductClassActivity extends BaseActivity implements OnClickListener {
    /**
     * Rows requested per page; a response with fewer rows than this is taken as the last page.
     */
    public static final int Page_Size = 50;
    /**
     * True when the last page came back full, which keeps the load_more button visible.
     */
    public boolean hasNext = false;
    /**
     * Number of the last page requested; 0 means the next queryProductClass call starts over at
     * page 1 and clears the list.
     */
    public int curPageIndex = 0;
    /**
     * Set while a list request is outstanding; cleared when its response is handled, whether it
     * succeeded or failed.
     */
    public boolean isloading = false;
    /**
     * Set when a restart (curPageIndex 0) is asked for during a load; handle then drops that
     * load's rows and queries page 1 instead.
     */
    private boolean reloadPending = false;
    SaleAndStorageBusiness business = null;
    LinearLayout guideLayout = null;
    LinearLayout rootLayout = null;
    LinearLayout noDataLayout = null;
    /**
     * Id of the class whose children are listed; empty at the root level, and sent as the parent
     * of a newly saved class.
     */
    String parentClassId = "";
    /**
     * Current choice handed back to the caller; rows with this id are drawn as selected, and an
     * empty id means the all entry.
     */
    String selectedClassId = "";
    /**
     * Class chosen by the last long press, used by rename and delete.
     */
    String editClassId;
    String editClassName;

    /**
     * Breadcrumb path: index 0 is always the root entry with an empty ClassId, added by
     * refreshGuide, and each later entry is the server row of a class entered through
     * enterSubClass.
     */
    List<JSONObject> classStack = new ArrayList<JSONObject>();

    String classType = "";
    String selectedClassName = "";
    /**
     * This field is reused between rows. An item without IsSys is treated as a normal class.
     */
    int sysFlag = 0;// 系统分类标记位,此参数转为int类型,0是普通分类,1是系统初始化分类,系统分类不允许编辑和删除

    private String logTag = "ProductClassActivity";
    private Dialog editDialog = null;
    private TextView titleView;
    private EditText classNameEdit;
    private Button noButton;
    private Button yesButton;
    /**
     * 1 is the default; 2 is select mode, which hides the all row, shows arrows on plain leaf
     * classes, blocks deleting the selected class and makes back and the title button return the
     * selection.
     */
    private int actionType = 1;// 操作类型(2:选择商品分类)
    private String defaultTitle = "选择商品分类";
    private TitleBarView titleBarView = null;

    private ContentPad contentPad = null;
    private View contextPadView = null;
    /**
     * Tracks the overlay so the back key closes it before leaving the level.
     */
    private boolean contextPadShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_class_list);
        initViews();
    }

    private void initViews() {
        business = new SaleAndStorageBusiness(this);
        if (getIntent().hasExtra("ActionType")) {
            actionType = getIntent().getIntExtra("ActionType", 1);
        }

        //标题栏
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle(defaultTitle);
        titleBarView.setBtnLeftOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode with a class already chosen, the title button hands that class
                // back; otherwise it closes, and finish may still return a result.
                if (2 == actionType && StringUtil.isStringNotEmpty(selectedClassId)) {
                    returnResult();
                } else  {
                    finish();
                }
            }
        });
        classType = getIntent().getStringExtra("ClassType");
        if(getIntent().hasExtra("ClassId")){
            selectedClassId = getIntent().getStringExtra("ClassId");
        }
        if(getIntent().hasExtra("ClassName")){
            selectedClassName = getIntent().getStringExtra("ClassName");
        }
        guideLayout = (LinearLayout) findViewById(R.id.llGuide);
        rootLayout = (LinearLayout) findViewById(R.id.llRoot);
        noDataLayout = (LinearLayout) findViewById(R.id.llNoData);

        // The request goes out before the breadcrumb is built; list rows are drawn only when
        // handle receives the response.
        queryProductClass();
        // Clearing leaves the stack empty so refreshGuide inserts the root entry as index 0.
        classStack.clear();
        refreshGuide();
        findViewById(R.id.load_more).setOnClickListener(this);
    }

    //刷新引导条
    private void refreshGuide() {
        try {
            if(classStack.size() == 0){
                JSONObject json = new JSONObject();
                json.put("ClassId", "");
                json.put("ClassName", "全部");
                classStack.add(json);
            }
            guideLayout.removeAllViews();


            // Only the last five levels are drawn: with seven entries start is 2, so indices 2 to
            // 6 appear.
            int start = 0;
            if (classStack.size() > 5) {
                start = classStack.size() - 5;
            }
            for (int i = start; i < classStack.size(); i++) {
                JSONObject json = classStack.get(i);
                final String className = json.getString("ClassName");
                final String classId = json.getString("ClassId");
                // position is the absolute stack index, not the drawn index, so a click trims the
                // stack correctly even when earlier levels are hidden.
                final int position = i;
                final ProductClassListGuideView guideView;
                // Style 0 marks the first drawn item, 2 the last and 1 those between; a single
                // entry gets style 0 because the first test wins.
                if(i == start){
                    guideView = ProductClassListGuideView.create(this, className, classId, 0);

                }else if(i == classStack.size() - 1){
                    guideView = ProductClassListGuideView.create(this, className, classId, 2);
                }else{
                    guideView = ProductClassListGuideView.create(this, className, classId, 1);
                }
                guideView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToGuide(position, className, classId, guideView);
                    }
                });
                //标题栏
                if (i == 0) {
                    titleBarView.setTitle(defaultTitle);
                } else {
                    titleBarView.setTitle(className);
                }
                guideLayout.addView(guideView);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 导航到指定条目
     *
     * @param position 当前点击位置
     */
    private void navigateToGuide(int position, String className, String classId, View view) {

        // Drops every level deeper than the clicked one; clicking index 0 leaves only the root.
        for (int i = classStack.size() - 1; i > position; i--) {
            classStack.remove(i);
        }

        //标题栏
        if (position == 0) {
            titleBarView.setTitle(defaultTitle);
        } else {
            titleBarView.setTitle(className);
        }

        refreshGuide();

        // Resetting the page to 0 makes queryProductClass request page 1 and clear the old rows.
        parentClassId = classId;
        curPageIndex = 0;
        queryProductClass();
    }

    public void queryProductClass() {
        // Only one list request runs at a time. Example: curPageIndex 2 becomes 3 and page 3 is
        // requested; for page 1 the old rows are removed first.
        if (!isloading) {
            isloading = true;
            curPageIndex++;
            try {
                if (curPageIndex == 1) {
                    rootLayout.removeAllViews();
                }
                business.queryProductClass(parentClassId, curPageIndex, Page_Size);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (curPageIndex == 0) {
            reloadPending = true;
        }
    }

    @Override
    public void handle(Object data, MessageType type) {
        try {
            if (data instanceof BusinessData) {
                BusinessData bd = (BusinessData) data;
                if (bd.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_ProductClassSetting_QueryProductClassList".equals(bd.getActionName())) {
                        // A reset was queued while this page loaded, so its rows belong to an old
                        // level; they are discarded and page 1 is requested, since curPageIndex is
                        // still 0.
                        if (reloadPending) {
                            reloadPending = false;
                            isloading = false;
                            queryProductClass();
                            return;
                        }
                        JSONArray ja = bd.getData().getJSONArray("Data");
                        if (ja != null && ja.length() > 0) {
                            setNoData(false);
                            // Example: 50 rows set hasNext and show load_more; a later page of 12
                            // rows hides it.
                            if (ja.length() < Page_Size) {
                                hasNext = false;
                            } else {
                                hasNext = true;
                            }

                            this.updateLoadMoreVisibility();

                            // The all row appears only at the root, outside select mode, on the
                            // first page, and is drawn as selected when no class is chosen.
                            if (StringUtil.isStringEmpty(parentClassId) && actionType != 2 && curPageIndex == 1) {
                                //全部选项
                                JSONObject json = new JSONObject();
                                json.put("ClassName", "全部");
                                json.put("ClassId", "");
                                final ProductClassView view = new ProductClassView(this, null);
                                if(StringUtil.isStringEmpty(selectedClassId)){
                                    view.setIsSelected(true);
                                }
                                view.getSelectLL();
                                view.setRes("全部", "");
                                view.setArrowVisible(false);
                                view.setOnClickListener(v -> {
                                    selectAll(view);
                                });
                                rootLayout.addView(view);
                            }

                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject js = ja.getJSONObject(i);
                                final ProductClassView view = new ProductClassView(this, null);
                                // The last row of each page hides its bottom divider, and the
                                // first row of a later page shows a top one so the pages join.
                                if (i == ja.length() - 1) {
                                    view.setLineVisible(false);
                                }
                                if (curPageIndex != 1 && i == 0) {
                                    view.setTopLineVisible(true);
                                }
                                final String className = js.getString("ClassName");
                                final String classId = js.getString("ClassId");
                                final int childCount = js.getInt("ChildCount");
                                if(selectedClassId.equals(classId)){
                                    view.setIsSelected(true);
                                }
                                // Tapping a row picks that class and ends the activity, whether or
                                // not it has children.
                                view.setOnClickListener(v -> {
                                    selectClass(classId, className, view);
                                });
                                view.setRes(className, classId);
                                // For a leaf the arrow confirms the class and is shown only in
                                // select mode for a class whose IsSys is not "1"; for a class with
                                // children the arrow opens the next level.
                                if (childCount == 0) {
                                    if(2 == actionType && !"1".equals(js.optString("IsSys"))){
                                        view.setArrowVisible(true);
                                    }else{
                                        view.setArrowVisible(false);
                                    }
                                    view.findViewById(R.id.arrow_ll).setOnClickListener(v -> {
                                        confirmClass(classId, className, view);
                                    });
                                } else {
                                    view.setArrowVisible(true);
                                    view.findViewById(R.id.arrow_ll).setOnClickListener(v -> {
                                        enterSubClass(js, classId, view);
                                    });
                                }
                                // The long-press result comes from onClassLongPress, so the press
                                // is not consumed when editing is not allowed.
                                view.setOnLongClickListener(v -> {
                                    return onClassLongPress(js, classId, className, childCount, view);
                                });
                                rootLayout.addView(view);
                            }
                        } else {
                            // An empty first page shows the no-data view; an empty later page only
                            // ends paging.
                            if (curPageIndex == 1) {
                                setNoData(true);
                            }
                            hasNext = false;
                            this.updateLoadMoreVisibility();
                        }
                        isloading = false;
                    } else if ("ACT_ProductClassSetting_SaveProductClass".equals(bd.getActionName())) {
                        JSONObject js = bd.getData().getJSONObject("Data");
                        // In select mode the saved class becomes the selection, so its row is
                        // highlighted after the reload.
                        if (actionType == 2) {
                            selectedClassId = js.getString("ClassId");
                            selectedClassName = js.getString("ClassName");
                        }
                        // Save and remove both rebuild the current level from page 1; if a list
                        // load is running, the reload is queued through reloadPending.
                        curPageIndex = 0;
                        queryProductClass();
                    } else if ("ACT_ProductClassSetting_RemoveProductClass".equals(bd.getActionName())) {
                        curPageIndex = 0;
                        queryProductClass();
                    }
                } else {
                    if ("ACT_ProductClassSetting_QueryProductClassList".equals(bd.getActionName())) {
                        // Clearing isloading first lets the queued reload or a later retry
                        // through.
                        isloading = false;
                        if (reloadPending) {
                            reloadPending = false;
                            queryProductClass();
                            return;
                        }
                        // Stepping back lets the next load-more request the same page again: a
                        // failed page 3 leaves curPageIndex at 2.
                        curPageIndex--;
                    }
                    // Failures are shown as the server message in a dialog, except a list failure
                    // that is superseded by a queued reload.
                    sendMessageToActivity(bd.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The all choice returns an empty ClassId with the all label.
     */
    private void selectAll(View view) {
        selectedClassId = "";
        selectedClassName = "全部";
        returnResult();
    }

    private void selectClass(String classId, String className, View view) {
        selectedClassId = classId;
        selectedClassName = className;
        returnResult();
    }

    /**
     * Reached from the arrow of a leaf row; it gives the same result as tapping the row.
     */
    private void confirmClass(String classId, String className, View view) {
        selectedClassId = classId;
        selectedClassName = className;
        returnResult();
    }

    /**
     * Only a class whose IsSys is 0 or absent is entered; IsSys 1 shows an alert, and any other
     * value does nothing.
     */
    private void enterSubClass(JSONObject js, String classId, View view) {
        //进入子分类
        sysFlag = 0;
        if (js.has("IsSys")) {
            try {
                // An IsSys that cannot be read as a number throws before the assignment, leaving
                // sysFlag at 0, so the class is entered.
                sysFlag = js.getInt("IsSys");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (sysFlag == 0) {
            rootLayout.removeAllViews();
            parentClassId = classId;
            // The row's own JSON carries ClassId and ClassName, so it becomes the new breadcrumb
            // tail and the title.
            classStack.add(js);
            curPageIndex = 0;
            refreshGuide();
            curPageIndex = 0;

            queryProductClass();

        } else if (sysFlag == 1) {//系统分类不允许修改和添加子分类
            alert("默认分类为系统初始化分类，不允许编辑、删除或添加子分类");
        }
    }

    /**
     * Returns false without acting unless both LoginActivity.IsCanEditData and the CanEdit extra
     * (default false) allow editing. Otherwise it stores the class for rename and delete and opens
     * the action pad, or alerts for a system class, and returns true.
     */
    private boolean onClassLongPress(JSONObject js, String classId, String className, int childCount, View view) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
            return false;
        }

        boolean canEdit = getIntent().getBooleanExtra("CanEdit", false);
        if (!canEdit) {
            return false;
        }

        sysFlag = 0;
        if (js.has("IsSys")) {
            try {
                sysFlag = js.getInt("IsSys");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (sysFlag == 0) {//0是普通分类,1是系统初始化分类,系统分类不允许编辑、删除或添加子分类
            editClassId = classId;
            editClassName = className;
            // hasChild is used later to refuse deleting a class that has children.
            showContextPad(childCount == 0 ? false : true,
                    classId, className);

        } else if (sysFlag == 1) {
            alert("默认分类为系统初始化分类，不允许编辑、删除或添加子分类");
        }
        return true;
    }

    /**
     * 显示上下文操作菜单
     */
    public void showContextPad(boolean hasChild, final String classId, final String className) {

        // A new pad is built on every call with rename, delete and cancel buttons; each button
        // hides the pad and clears contextPadShowing before it acts.
        contentPad = new ContentPad(this);
        contentPad.addButton(
                "重命名",
                R.drawable.btn_select_photo,
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        contentPad.hidden();
                        contextPadShowing = false;
                        showEditDialog();
                    }
                }, R.color.btn_blue);

        contentPad.addButton("删除", R.drawable.btn_select_photo, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                contentPad.hidden();
                contextPadShowing = false;
                // Delete is refused for the class currently chosen in select mode and for a class
                // with children; otherwise it goes through a confirmation dialog.
                if (classId.equals(selectedClassId) && actionType == 2) {//当前选中的分类不允许删除
                    alert("选中的分类不允许删除");
                } else if (hasChild) {
                    alert("该分类有子分类，不能删除");
                } else {
                    confirmDelete();
                }
            }
        }, R.color.red);

        contentPad.addButton(
                "取消",
                R.drawable.btn_cancel,
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        contentPad.hidden();
                        contextPadShowing = false;
                    }
                }, R.color.text_color_two);

        contextPadView = contentPad.setup();

        // 显示遮挡层
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // The pad is attached as a full-width panel window at the bottom with a background
                // alpha of 140 out of 255; FLAG_NOT_FOCUSABLE keeps key input with the activity,
                // so onKeyDown still sees back while the pad shows.
                android.view.WindowManager.LayoutParams mParams = new android.view.WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT,
                        android.view.WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                        android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        android.graphics.PixelFormat.RGBA_8888);
                mParams.gravity = android.view.Gravity.BOTTOM;
                mParams.width = ViewGroup.LayoutParams.FILL_PARENT;
                (contextPadView.findViewById(R.id.contentpdpanel)).getBackground()
                        .setAlpha(140);
                mWindowManager.addView(contextPadView, mParams);
            }
        });

        contextPadShowing = true;
        contentPad.setOutsideTouchEnable(true);
    }

    private void updateLoadMoreVisibility() {
        if (hasNext) {
            findViewById(R.id.load_more).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.load_more).setVisibility(View.GONE);
        }
    }

    /**
     * 显示编辑窗口
     */
    private void showEditDialog() {
        // The dialog is built once and reused; initEditDialog also fills titleView, classNameEdit
        // and the buttons, so it must run before they are touched below.
        if (editDialog == null) {
            editDialog = initEditDialog();
        }
        classNameEdit.setEnabled(true);
        // An empty editClassId means a new class. editClassId is the id that saveService sends,
        // set to empty for a new one.
        if (StringUtil.isStringEmpty(editClassId)) {
            titleView.setText("新增分类");
            editClassId = "";
            classNameEdit.setText("");
        } else {
            titleView.setText("编辑分类");
            classNameEdit.setText(editClassName);
        }

        // Opens the soft keyboard for the name field each time the dialog appears.
        editDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //显示输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(classNameEdit, InputMethodManager.SHOW_FORCED);
            }
        });
        editDialog.show();
    }

    private void confirmDelete() {
        // Deletes editClassId, the class from the last long press, only after the user confirms;
        // the list reload follows in handle when the remove response arrives.
        confirm("确定要删除分类【" + editClassName + "】吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    business.removeProductClass(editClassId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the title-less save dialog: the no button closes it, the yes button runs saveService,
     * and a watcher caps the name at 30 characters.
     */
    public Dialog initEditDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.class_save, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        titleView = (TextView) dialogView.findViewById(R.id.class_title);
        noButton = (Button) dialogView.findViewById(R.id.btn_no);
        yesButton = (Button) dialogView.findViewById(R.id.btn_yes);
        classNameEdit = (EditText) dialogView.findViewById(R.id.className);
        classNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes made while the field is disabled or unfocused are not checked.
                if (!classNameEdit.isEnabled()) {
                } else {
                    if (classNameEdit.isFocused()) {
                        Editable editable = classNameEdit.getText();
                        int slen = classNameEdit.getText().length();
                        // 分类名称最多30个字
                        if (slen > 30) {
                            Toast.makeText(ProductClassActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT)
                                    .show();
                            String text = editable.toString();
                            // Example: typing a 31st character at the end leaves the cursor at 31,
                            // which is clamped to 30 once the text is cut to its first 30
                            // characters.
                            int selEndIndex = Selection.getSelectionEnd(editable);
                            text = text.substring(0, 30);
                            // setText fires this watcher again, but the new length of 30 passes
                            // the check, so the cut does not repeat.
                            classNameEdit.setText(text);
                            editable = classNameEdit.getText();

                            //新字符串的长度
                            int newLen = editable.length();
                            if (selEndIndex > newLen) {
                                selEndIndex = editable.length();
                            }

                            //设置新光标所在的位置
                            Selection.setSelection(editable, selEndIndex);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        noButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveService();
            }
        });
        return dialog;
    }


    public void saveService() {
        try {
            // The validator only requires a value; on failure its message is shown and the dialog
            // stays open for correction.
            String className = classNameEdit.getText().toString();
            JSONArray validateParaArray = new JSONArray();
            validateParaArray.put(new JSONObject().put(Validator.Param_Tip, "分类名称")
                    .put(Validator.Param_MustInput, true).put(Validator.Param_Value, className));
            JSONObject result = Validator.validatorData(validateParaArray);
            if (result.getBoolean(Validator.Param_CanExecute)) {
                editDialog.dismiss();
                String contractId = UserLoginInfo.getInstances().getContactId();
                String sobId = UserLoginInfo.getInstances().getSobId();
                String userId = UserLoginInfo.getInstances().getUserId();
                // The name is trimmed and single quotes are removed before sending; parentClassId
                // places a new class under the level being shown, and the list reload follows in
                // handle.
                business.saveProductClass(editClassId, parentClassId, contractId, sobId, className.trim().replace("'", ""), userId);
            } else {
                this.alert(result.getString(Validator.Param_ErrorMsg));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the class list and the empty placeholder, hiding the divider line when the
     * list is empty.
     */
    public void setNoData(boolean isNoData) {
        if (isNoData) {
            rootLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends result code 1 with ClassName and ClassId; finish may set the same result again for the
     * inventory caller.
     */
    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("ClassName", selectedClassName);
        data.putExtra("ClassId", selectedClassId);
        setResult(1, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the action pad, then climbs one level, and leaves only from the root:
        // it returns the selection in select mode and otherwise closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contextPadShowing) {
                contextPadShowing = false;
                contentPad.hidden();
                return true;
            }
            String classId = "";
            // Example: stack [all, A, B] becomes [all, A] and A's children are reloaded from page
            // 1; popping back to the root yields an empty parentClassId.
            if (classStack.size() > 1) {
                classStack.remove(classStack.size() - 1);
                try {
                    classId = classStack.get(classStack.size() - 1).getString("ClassId");
                    //标题栏
                    String className = classStack.get(classStack.size() - 1).getString("ClassName");
                    if (classStack.size() == 1) {
                        titleBarView.setTitle(defaultTitle);
                    } else {
                        titleBarView.setTitle(className);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshGuide();
                parentClassId = classId;
                curPageIndex = 0;
                queryProductClass();

            } else {

                if (actionType == 2) {
                    returnResult();
                } else {
                    finish();
                }
            }
            // Back is always consumed here, so the default handling never runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        // Fetches the next page; the click is ignored while a load runs.
        if (v.getId() == R.id.load_more) {
            queryProductClass();
        }
    }


    @Override
    public void finish() {
        // When the caller is the inventory query screen, every exit, plain back included, returns
        // the current selection.
        String classType1 = getIntent().getStringExtra("ClassType");
        if (WiseActions.InventoryQueryList_Action.equals(classType1)) {//库存查询页面
            Intent data = new Intent();
            data.putExtra("ClassName", selectedClassName);
            data.putExtra("ClassId", selectedClassId);
            setResult(1, data);
        }
        super.finish();
    }


}
