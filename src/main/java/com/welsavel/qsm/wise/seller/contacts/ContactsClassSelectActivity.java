/*
 * Lets the user browse customer or supplier categories one level at a time and pick one, handing
 * its id and name back to the calling screen; in some modes the user can also add, rename or
 * delete categories. The "ActionType" extra sets the title, decides whether the add button
 * appears, and chooses whether CustomBusiness or SupplierBusiness receives each query, save and
 * removal. Requests go out through those business objects, and their replies arrive in handle,
 * which uses the action name to rebuild or extend the list, or to reload it after a save or
 * delete. classStack holds the breadcrumb path and parentClassId the level on screen, while
 * curPageIndex and isloading track paging. Each navigation sets curPageIndex to 0 and calls
 * queryContactsClass, so page 1 replaces the list.
 */
package com.welsavel.qsm.wise.seller.contacts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.validator.Validator;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.CustomBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SupplierBusiness;
import com.welsavel.qsm.wise.seller.views.ContentPad;
import com.welsavel.qsm.wise.seller.views.ProductClassListGuideView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择客户或供应商分类
 * <p/>
 * 公用
 */
public class ContactsClassSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows asked for per page. A reply with fewer rows marks the last page: 49 rows sets hasNext
     * to false, while exactly 50 leaves it true and one more request is needed to find the end.
     */
    public static final int
            Page_Size = 50;
    //是否还有下一页
    public boolean hasNext = false;
    //当前页的下标
    public int curPageIndex = 0;
    //是否在加载中
    public boolean isloading = false;
    SaleAndStorageBusiness saleStorageBusiness = null;
    /**
     * guideLayout holds the breadcrumb views built by refreshGuide, rootLayout holds the category
     * rows appended by handle, and noDataImage is shown in place of the list by setNoData.
     */
    LinearLayout guideLayout = null;
    LinearLayout rootLayout = null;
    ImageView noDataImage = null;
    /**
     * 父类id
     */
    String parentClassId = "";
    /**
     * Taken from the "ClassId" extra. A row whose ClassId equals it starts with the checked icon,
     * and the "全部" row starts checked when it is null or empty.
     */
    String initialClassId = "";
    /**
     * Breadcrumb path. Entry 0 is a made-up root with empty ClassId and name "全部". Each later
     * entry is the full JSON row of a category the user opened, so the last entry's ClassId
     * matches parentClassId.
     */
    List<JSONObject> classStack = new ArrayList<JSONObject>();
    private String tag = "ContactsClassSelectActivity";
    private CustomBusiness customBusiness = null;
    private SupplierBusiness supplierBusiness = null;
    private TextView dialogTitle;
    private Dialog editDialog = null;
    private EditText classNameEdit;
    private Button cancelButton;
    private Button confirmButton;
    private ArrayList<String> selectedIds = new ArrayList<String>();
    /**
     * 当前编辑的ClassId
     */
    private String editClassId = "";
    // 111/222：客户/供应商分类，3/4：选择客户/供应商分类
    private int actionType = 111;
    /**
     * Title for the root level. initViews replaces it with a resource string chosen by mode, and
     * it is restored whenever navigation returns to the root.
     */
    private String titleText = "选择分类";
    private TitleBarView titleBar = null;
    private ContentPad contentPad = null;
    /**
     * True while the context pad window is attached. onKeyDown checks it first, so Back hides the
     * pad before it changes the level.
     */
    private boolean padShowing = false;
    private View contextPadView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_class_select_list);
        initViews();
    }

    /**
     * Reads the mode and the initial id, creates the business objects, sets the title, and adds
     * the title-bar add button only in modes 3 and 4. It then requests the first page of root
     * categories.
     */
    private void initViews() {
        actionType = getIntent().getIntExtra("ActionType", 111);
        initialClassId = getIntent().getStringExtra("ClassId");
        customBusiness = new CustomBusiness(this);
        supplierBusiness = new SupplierBusiness(this);
        saleStorageBusiness = new SaleAndStorageBusiness(this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        if (actionType == 111) {
            titleText = getResources().getString(R.string.client_class_title);
        } else if (actionType == 222) {
            titleText = getResources().getString(R.string.supplier_class_title);
        } else if (actionType == 3) {
            titleText = getResources().getString(R.string.select_client_class_title);
        } else if (actionType == 4) {
            titleText = getResources().getString(R.string.select_supplier_class_title);
        }
        titleBar.setTitle(titleText);
        if (3 == actionType || 4 == actionType) {
            titleBar.setBtnRightFirst(R.drawable.title_add_btn, v -> showAddDialog(v), getResources().getString(R.string.add_class_title));
        }
        guideLayout = (LinearLayout) findViewById(R.id.llGuide);
        rootLayout = (LinearLayout) findViewById(R.id.llRoot);
        noDataImage = (ImageView) findViewById(R.id.llNoData);

        // Here parentClassId is still "" and curPageIndex is 0, so this asks for page 1 of the
        // root level.
        queryContactsClass();

        // refreshGuide puts the root "全部" entry into the empty stack. handle's check
        // classStack.size() == 1, which adds the root "全部" row, relies on that entry.
        classStack.clear();
        refreshGuide();

        findViewById(R.id.load_more).setOnClickListener(this);
    }

    /**
     * Called from the title-bar add button. The View argument is ignored.
     */
    private void showAddDialog(View v) {
        showDialog();
    }

    /**
     * 打开编辑界面
     */
    private void showDialog() {
        // The dialog is built once and reused. initEditDialog also assigns dialogTitle,
        // classNameEdit and the buttons, so those fields are null until the first call.
        if (editDialog == null) {
            editDialog = initEditDialog();
        }
        dialogTitle.setText(getResources().getString(R.string.add_class_title));
        // An empty editClassId makes saveClass create a new class instead of renaming one.
        editClassId = "";
        classNameEdit.setText("");
        showDialogWindow();
    }

    /**
     * 显示编辑界面
     */
    private void showDialogWindow() {
        editDialog.show();
        classNameEdit.requestFocus();

    }

    /**
     * 加载编辑界面
     */
    public Dialog initEditDialog() {
        // One dialog layout serves both adding and renaming; only the title text and the preset
        // name differ.
        View view = this.getLayoutInflater().inflate(R.layout.class_save, null);
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialogTitle = (TextView) view.findViewById(R.id.class_title);
        cancelButton = (Button) view.findViewById(R.id.btn_no);
        confirmButton = (Button) view.findViewById(R.id.btn_yes);

        classNameEdit = (EditText) view.findViewById(R.id.className);
        // Cancel only dismisses the dialog. Confirm leaves it open: the dialog is dismissed only
        // when handle gets a successful save reply, so a failed save keeps the typed name.
        cancelButton.setOnClickListener(v -> dismissDialog(dialog, v));
        confirmButton.setOnClickListener(v -> onSaveClick(v));
        return dialog;
    }

    /**
     * 取消编辑界面时的回调
     *
     * @param dialog
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }


    /**
     * 点击保存时的回调
     *
     * @param ciew
     */
    private void onSaveClick(View ciew) {
        saveClass();
    }

    /**
     * 保存分类
     */
    private void saveClass() {
        try {
            // The trimmed name is checked as a required field. If it is blank, the validator's
            // error message is shown and nothing is sent.
            String className = classNameEdit.getText().toString().trim();
            JSONArray params = new JSONArray();
            params.put(new JSONObject().put(Validator.Param_Tip, "分类名称").put(Validator.Param_MustInput, true).put(Validator.Param_Value, className));
            JSONObject params_r = Validator.validatorData(params);
            if (!params_r.getBoolean(Validator.Param_CanExecute)) {
                //客户端验证不通过
                alert(params_r.getString(Validator.Param_ErrorMsg));
                return;
            }

            // The login context ids go with every save so the record is tied to the current user
            // and branch.
            String contactId = UserLoginInfo.getInstances().getContactId();
            String sobId = UserLoginInfo.getInstances().getSobId();
            String userId = UserLoginInfo.getInstances().getUserId();
            String branchId = UserLoginInfo.getInstances().getBranchId();
            // The class is saved under parentClassId, the level now on screen, with apostrophes
            // removed from the name. For example, at the root parentClassId is "", so a new
            // top-level class is created. An empty editClassId creates a class and a set one
            // renames it. Modes 3 and 111 go to customers, 4 and 222 to suppliers.
            if (3 == actionType || 111 == actionType) {

                //保存客户分类
                customBusiness.saveCustomClass(editClassId, parentClassId, className.trim().replace("'", ""), contactId, sobId, branchId, userId);
            } else if (4 == actionType || 222 == actionType) {
                supplierBusiness.saveSupplierClass(editClassId, parentClassId, className.trim().replace("'", ""), contactId, sobId, branchId, userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void refreshGuide() {
        try {
            // Adds the root entry only when the stack is empty, so later calls just redraw the
            // path.
            if (classStack.size() == 0) {
                JSONObject obj = new JSONObject();
                obj.put("ClassId", "");
                obj.put("ClassName", "全部");
                classStack.add(obj);
            }
            guideLayout.removeAllViews();

            // 最多显示最后5级
            int index = 0;
            // Only the last five levels are drawn. With 7 entries the start index is 2, so entries
            // 2 to 6 appear.
            if (classStack.size() > 5) {
                index = classStack.size() - 5;
            }

            for (int i = index; i < classStack.size(); i++) {
                JSONObject niv1 = classStack.get(i);
                final String className = niv1.getString("ClassName");
                final String classId = niv1.getString("ClassId");
                ProductClassListGuideView pGuide = null;
                // Style 0 marks the first visible entry, 2 the last and 1 the rest. A single entry
                // gets style 0 because the first test is checked first.
                if (i == index) {
                    pGuide = ProductClassListGuideView.create(this, className, classId, 0);
                } else if (i == classStack.size() - 1) {
                    pGuide = ProductClassListGuideView.create(this, className, classId, 2);
                } else {
                    pGuide = ProductClassListGuideView.create(this, className, classId, 1);
                }

                // pos is the entry's index in the whole stack, not its place among the visible
                // ones, so onGuideClick trims correctly even when earlier levels are hidden.
                final int pos = i;
                pGuide.setOnClickListener(v -> onGuideClick(pos, className, classId, v));
                guideLayout.addView(pGuide);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onGuideClick(int index, String className, String classId, View v) {
        // Drops every entry after the clicked one. With 4 entries and index 1 clicked, entries 3
        // and 2 are removed and 2 remain.
        for (int i = classStack.size() - 1; i > index; i--) {
            classStack.remove(i);
        }
        refreshGuide();
        // Index 0 is the root, which uses the mode title instead of the name "全部".
        if (index == 0) {
            titleBar.setTitle(titleText);
        } else {
            titleBar.setTitle(className);
        }
        // Shows the clicked level from its first page.
        parentClassId = classId;
        curPageIndex = 0;
        queryContactsClass();
    }

    /**
     * 创建一条分类的view，用于展示在分类列表里
     *
     * @param name      分类的名称
     * @param showArrow 是否显示向右的箭头
     */
    private View createItemView(String name, boolean showArrow, boolean isSys) {
        // Case by case: with no arrow requested in modes 111/222, the arrow icon and its line are
        // hidden. Otherwise a non-system class keeps them, and a system class has them hidden. So
        // in modes 3 and 4, every non-system class keeps the arrow even without children.
        View view = this.getLayoutInflater().inflate(R.layout.item_contacts_class_select_list, null);
        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        txtName.setText(name);
        if (!showArrow && !(3 == actionType) && !(4 == actionType)) {
            view.findViewById(R.id.has_child_icon).setVisibility(View.GONE);
            view.findViewById(R.id.has_next_line).setVisibility(View.GONE);
            return view;
        }
        // Non-system rows that reach here keep the arrow, which opens the class.
        if (!isSys) {
            return view;
        }
        // System classes never show the arrow, because they cannot be opened.
        view.findViewById(R.id.has_child_icon).setVisibility(View.GONE);
        view.findViewById(R.id.has_next_line).setVisibility(View.GONE);
        return view;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open context pad, then climbs one level. Only at the root is the
        // key passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (padShowing) {
                padShowing = false;
                contentPad.hidden();
                return true;
            }
            // The stack has more than the root, so the last level is popped and its parent becomes
            // the level on screen.
            if (classStack.size() > 1) {
                classStack.remove(classStack.size() - 1);
                String parentId = "";
                try {
                    // If reading the JSON fails, parentId stays "", which reloads the root level.
                    parentId = classStack.get(classStack.size() - 1).getString("ClassId");
                    String className = classStack.get(classStack.size() - 1).getString("ClassName");
                    // One entry left means the root, so the mode title is shown.
                    if (classStack.size() == 1) {
                        titleBar.setTitle(titleText);
                    } else {
                        titleBar.setTitle(className);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshGuide();
                this.parentClassId = parentId;
                curPageIndex = 0;
                queryContactsClass();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 查询客户或供应商分类
     */
    public void queryContactsClass() {
        // isloading stops a second request while one is pending. curPageIndex is raised before
        // sending, so callers reset it to 0 to get page 1.
        if (!isloading) {
            isloading = true;
            curPageIndex++;
            try {
                // Page 1 clears the list; later pages are added below the rows already shown.
                if (curPageIndex == 1) {
                    rootLayout.removeAllViews();
                }
                // Modes other than 111, 3, 222 and 4 send no query here.
                if (111 == actionType || 3 == actionType) {
                    customBusiness.queryCustomClassByParentId(parentClassId, curPageIndex, Page_Size);

                } else if (222 == actionType || 4 == actionType) {
                    supplierBusiness.querySupplierClassByParentId(parentClassId, curPageIndex, Page_Size);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the load-more control only while hasNext says another page may exist.
     */
    private void updateLoadMore() {
        if (hasNext) {
            findViewById(R.id.load_more).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.load_more).setVisibility(View.GONE);
        }
    }

    /**
     * Receives business replies. On success it picks the branch by action name; on failure it
     * shows the server message.
     */
    @Override
    public void handle(Object msg, MessageType messageType) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData businessData = (BusinessData) msg;
                // RP_IsSuccess is read from the reply data before any branch runs.
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    //加载更多分类
                    if ("CustomBusiness.QueryCustomClassByParentClassId".equals(businessData.getActionName())
                            || SupplierBusiness.ACT_QuerySupplierClassByParentClassId.equals(businessData.getActionName())) {
                        // Each element of the "Data" array is one category row with ClassName,
                        // ClassId, IsSys and ChildCount.
                        JSONArray arr = businessData.getData().getJSONArray("Data");
                        if (arr != null && arr.length() > 0) {
                            setNoData(false);
                            // A short page is the last page. A full page of 50 means another
                            // request may return more rows.
                            if (arr.length() < Page_Size) {
                                hasNext = false;
                            } else {
                                hasNext = true;
                            }
                            updateLoadMore();
                            // In modes 111/222, on page 1 at the root, a "全部" row is put at the
                            // top. Picking it returns an empty ClassId and the name "全部".
                            if (!(3 == actionType) && !(4 == actionType)) {
                                if (curPageIndex == 1 && classStack.size() == 1) {
                                    View view = createItemView("全部", false, false);
                                    view.findViewById(R.id.ll_select).setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.putExtra("ClassId", "");
                                            intent.putExtra("ClassName", "全部");

                                            setResult(actionType, intent);
                                            finish();
                                        }
                                    });
                                    ImageView imgSelect = (ImageView) view.findViewById(R.id.select_icon);
                                    // "全部" starts checked when no class was preselected.
                                    if (StringUtil.isStringEmpty(initialClassId)) {
                                        imgSelect.setImageResource(R.drawable.checked_s);
                                    }
                                    rootLayout.addView(view);
                                }
                            }
                            // Builds one row per category and wires three handlers: the arrow
                            // area, a long press on the row, and a tap on the row.
                            for (int i = 0; i < arr.length(); i++) {
                                final JSONObject item = arr.getJSONObject(i);
                                final String className = item.getString("ClassName");
                                final String classId = item.getString("ClassId");
                                final String isSys = item.getString("IsSys");
                                boolean hasChild = false;
                                // A class with a ChildCount above zero can be opened in any mode.
                                if (item.getInt("ChildCount") > 0) {
                                    hasChild = true;
                                }
                                final boolean hasChildCopy = hasChild;

                                // An IsSys value of "1" marks a system class. createItemView hides
                                // its arrow.
                                View view = createItemView(className, hasChild, "1".equals(isSys));
                                view.findViewById(R.id.ll_go_next).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // A class can be opened when it has children, or in modes
                                        // 3 and 4. Only IsSys "0" classes can be opened; others
                                        // show a notice. Opening pushes the row onto the stack and
                                        // loads the class's children from page 1.
                                        if (hasChildCopy || 3 == actionType || 4 == actionType) {
                                            if (!"0".equals(isSys)) {
                                                AndroidUtil.showToastMessage(ContactsClassSelectActivity.this, "默认分类为系统初始化分类，不允许编辑、删除或添加子分类", 1);
                                                return;
                                            }
                                            titleBar.setTitle(className);
                                            rootLayout.removeAllViews();
                                            parentClassId = classId;
                                            // The full JSON row is pushed, and refreshGuide reads
                                            // ClassId and ClassName from it.
                                            classStack.add(item);
                                            refreshGuide();
                                            curPageIndex = 0;
                                            queryContactsClass();
                                        } else {
                                            // For a class that cannot be opened, tapping the arrow
                                            // area adds its id to selectedIds or removes it.
                                            if (selectedIds.contains(classId)) {
                                                selectedIds.remove(classId);
                                            } else {
                                                selectedIds.add(classId);
                                            }
                                        }
                                    }
                                });

                                // A long press opens the rename/delete pad, but only for IsSys "0"
                                // classes.
                                view.findViewById(R.id.ll_select).setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        if ("0".equals(isSys)) {
                                            showContextPad(hasChildCopy, classId, className);
                                        } else {
                                            AndroidUtil.showToastMessage(ContactsClassSelectActivity.this, "默认分类为系统初始化分类，不允许编辑、删除或添加子分类", 1);
                                        }
                                        return true;
                                    }
                                });

                                final ImageView selectIcon = (ImageView) view.findViewById(R.id.select_icon);
                                // A tap on the row returns the class to the caller, using
                                // actionType as the result code, and closes the screen.
                                view.findViewById(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        selectIcon.setImageResource(R.drawable.checked_s);
                                        Intent intent = new Intent();
                                        intent.putExtra("ClassId", classId);
                                        intent.putExtra("ClassName", className);
                                        setResult(actionType, intent);
                                        BaseActivity.baseAct.finish();
                                    }
                                });

                                // The last row of each page has no bottom divider.
                                if (i == arr.length() - 1) {
                                    view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
                                }
                                // On later pages, the first row shows a top divider to separate it
                                // from the previous page.
                                if (curPageIndex != 1 && i == 0) {
                                    view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
                                }

                                // Marks the class passed in by the caller as selected.
                                if (classId.equals(initialClassId)) {
                                    selectIcon.setImageResource(R.drawable.checked_s);
                                }
                                rootLayout.addView(view);

                            }
                        } else {
                            // An empty page ends paging. Only on page 1 does it switch to the
                            // no-data image. For example, a follow-up to a full page of 50 that
                            // returns nothing just hides load-more.
                            hasNext = false;
                            updateLoadMore();
                            if (curPageIndex == 1) {
                                setNoData(true);
                            }
                        }
                        // isloading is cleared only after the rows are built, so a load-more tap
                        // during the build is ignored.
                        isloading = false;
                    }
                    //保存分类
                    else if ("CustomBusiness.SaveCustomerClass".equals(businessData.getActionName())
                            || SupplierBusiness.ACT_SaveSupplierClass.equals(businessData.getActionName())) {

                        // After a save the dialog closes and the current level reloads from page
                        // 1, so the new or renamed class appears.
                        Toast.makeText(baseContext, businessData.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG).show();
                        editDialog.dismiss();
                        curPageIndex = 0;
                        queryContactsClass();

                    }
                    //删除客户或供应商分类
                    else if ("CustomBusiness.RemoveCustomerClass".equals(businessData.getActionName())
                            || SupplierBusiness.ACT_RemoveSupplierClass.equals(businessData.getActionName())) {
                        // After a delete the current level reloads from page 1, so the removed
                        // class drops out.
                        Toast.makeText(baseContext, businessData.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG).show();
                        curPageIndex = 0;
                        queryContactsClass();
                    }
                } else {
                    // On failure, isloading is cleared only for query replies so load-more works
                    // again. Every failure shows the server message as a dialog.
                    if ("CustomBusiness.QueryCustomClassByParentClassId".equals(businessData.getActionName())
                            || SupplierBusiness.ACT_QuerySupplierClassByParentClassId.equals(businessData.getActionName())) {
                        isloading = false;
                    }
                    this.sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (
                JSONException e
                )

        {
            e.printStackTrace();
        }

    }

    /**
     * The hasNext parameter carries the row's child flag and hides the paging field of the same
     * name. Delete is refused when that flag is true. The pad's view is added to the window
     * manager on the UI thread as a full-width, bottom-aligned window with its panel background
     * set to alpha 140 of 255. padShowing then lets Back hide it.
     */
    public void showContextPad(final boolean hasNext, final String classId, final String className) {
        contentPad = new ContentPad(this);
        contentPad.addButton("重命名", R.drawable.btn_select_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPad.hidden();
                padShowing = false;
                showEditClassDialog(classId, className);
            }
        }, R.color.btn_blue);
        contentPad.addButton("删除", R.drawable.btn_select_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPad.hidden();
                padShowing = false;
                // A class with children is never sent for removal; only an alert is shown.
                if (hasNext) {
                    alert("该分类有子分类，不能删除");
                } else {
                    deleteClass(classId);
                }
            }
        }, R.color.red);

        contentPad.addButton("取消", R.drawable.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPad.hidden();
                padShowing = false;
            }
        }, R.color.text_color_two);
        // setup returns the pad's root view, which must exist before the Runnable adds it to the
        // window.
        contextPadView = contentPad.setup();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, 1000,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 1);
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                contextPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
                windowManager.addView(contextPadView, params);
            }
        });
        padShowing = true;
        contentPad.setOutsideTouchEnable(true);
    }

    /**
     * Asks for confirmation first. Removal goes to the business object for the mode, and handle
     * reloads the list once the removal reply arrives.
     */
    private void deleteClass(final String classId) {
        confirm("确定要删除该分类？", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // Removal goes to the customer or supplier business, matching the mode.
                if (3 == actionType || 111 == actionType) {
                    customBusiness.removeCustomClass(classId);
                } else if (4 == actionType || 222 == actionType) {
                    supplierBusiness.removeSupplierClass(classId);
                }
            } catch (JSONException e) {
            }
        }
    });
    }

    /**
     * Reuses the same dialog as adding. Setting editClassId makes saveClass rename this class, and
     * the field is prefilled with its current name.
     */
    private void showEditClassDialog(final String classId, String className) {
        if (editDialog == null) {
            editDialog = initEditDialog();
        }
        dialogTitle.setText("编辑分类");

        editClassId = classId;
        classNameEdit.setText(className);
        showDialogWindow();
    }

    /**
     * When the flag is true, the class list is hidden and the no-data image and last line are
     * shown; when it is false, the reverse.
     */
    public void setNoData(boolean independent) {
        if (independent) {
            findViewById(R.id.class_list).setVisibility(View.GONE);
            if (3 == actionType || 4 == actionType) {
                noDataImage.setImageResource(R.drawable.no_data_img);
            } else {
                noDataImage.setImageResource(R.drawable.no_data_img);
            }
            noDataImage.setVisibility(View.VISIBLE);
            findViewById(R.id.last_line).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.class_list).setVisibility(View.VISIBLE);
            noDataImage.setVisibility(View.GONE);
            findViewById(R.id.last_line).setVisibility(View.GONE);
        }
    }

    /**
     * The load-more control asks for the next page. queryContactsClass's isloading check ignores
     * repeat taps while a page is pending.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.load_more) {
            //加载下一页
            queryContactsClass();
        }
    }
}
