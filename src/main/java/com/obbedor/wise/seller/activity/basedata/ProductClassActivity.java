/*
 * Lets the user browse a tree of product classes one level at a time. The user can pick a class
 * and hand it back as an activity result, and in the merchandise flow can also add, rename and
 * delete classes. Each list load goes out through SaleAndStorageBusiness and comes back in
 * handle(), which builds one ProductClassView row per returned class and wires its click, arrow
 * and long-press actions. classStack holds the breadcrumb path from the root entry down to
 * parentClassId, and refreshClassGuide() redraws it whenever a drill-down, crumb click or back
 * press changes the level. queryProductClass() and handle() share the paging state (curPageIndex,
 * hasNext, isloading, staleReplies), and every save or remove reply reloads page 1 of the current
 * level.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.views.ContentPad;
import com.obbedor.wise.seller.views.ProductClassListGuideView;
import com.obbedor.wise.seller.views.ProductClassView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductClassActivity extends BaseActivity implements OnClickListener{
    /**
     * Rows per page. A reply with fewer rows than this ends paging, so a reply of 50 keeps the
     * load-more button visible and a later empty page hides it.
     */
    public static final int Page_Size = 50;
    public boolean hasNext = false;
    /**
     * Number of the last page requested at the current level. 0 means nothing has been asked yet,
     * and it is reset to 0 before every reload.
     */
    public int curPageIndex = 0;
    public boolean isloading = false;
    /** Replies still due for list queries that a later reload replaced; they are skipped. */
    int staleReplies = 0;
    SaleAndStorageBusiness business = null;
    LinearLayout llGuide = null;
    LinearLayout llRoot = null;
    LinearLayout llNoData = null; 
    /**
     * Class whose children are listed. Empty means the top level, matching the empty ClassId of
     * the root breadcrumb entry.
     */
    String parentClassId = "";
	/**
	 * Current choice returned to the caller. An empty id with the name 全部 stands for all classes,
	 * and any row whose id equals it is drawn as selected.
	 */
	String selectedClassId = ""; 
	/**
	 * Class targeted by the edit dialog and the delete confirm. A long-pressed row sets it, and
	 * the add button clears it to empty so the save creates a new class.
	 */
	String editClassId ;String editClassName;
    /**
     * Breadcrumb path. Index 0 is the root entry added by refreshClassGuide(), each later entry is
     * the JSON row of a class drilled into, and the last entry's id is parentClassId.
     */
    List<JSONObject> classStack = new ArrayList<JSONObject>();
    /**
     * ClassType extra from the caller. The merchandise action enables the add button and makes the
     * arrows of leaf rows drill in instead of returning a selection.
     */
    String classType = "";
    String selectedClassName = "";
    int isSys = 0;//是否是系统预置分类  0非 1是
    private String logTag = "ProductClassActivity";
    
    private Dialog editDialog = null;
    private TextView classTitle;
    private Button btnNo, btnYes;
    EditText classNameInput;
    int actionType = 1;//为2时选中后返回所选分类
    //业务标题
    private String titleText = "选择商品分类";
    private TitleBarView titleBar = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_class_list);
        initViews();
    }
    
    private void initViews(){
    	business = new SaleAndStorageBusiness(this);
    	// ActionType defaults to 1. Only 2 changes behaviour here: leaving returns the selection,
    	// there is no 全部 row, and editable leaves show arrows.
    	if(getIntent().hasExtra("ActionType"))
    		actionType = getIntent().getIntExtra("ActionType", 1);
    	titleBar = (TitleBarView) findViewById(R.id.titleBar);
    	titleBar.setTitle(titleText);
        titleBar.setBtnLeftOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this,arg0);
				// In selection mode with a class chosen, leaving returns it. Otherwise finish()
				// runs, which still returns the selection to the inventory query caller.
				if(actionType == 2 && StringUtil.isStringNotEmpty(selectedClassId))
					returnSelectedClass();
				else
					finish();
			}
		});
		
		classType = getIntent().getStringExtra("ClassType");
		// The add button appears only for the merchandise flow and only when the add/edit
		// permission check for the menu passes.
		if(StringUtil.isStringNotEmpty(classType) && classType.equals(WiseActions.AddMerchandise_Action) 
				&& BusiUtil.getPermByMenuId("140105", BusiUtil.PERM_ADD_EDIT))
	    	titleBar.setBtnRightFirst(R.drawable.title_add_btn, new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View arg0) {
					VdsAgent.onClick(this,arg0);
					// Empty edit fields make showEditDialog() open in add mode.
					editClassId = "";
					editClassName = "";
					showEditDialog();
				}
			}, "新增分类");
		
		if (getIntent().hasExtra("ClassId")) {
			selectedClassId = getIntent().getStringExtra("ClassId");
		}
		if (getIntent().hasExtra("ClassName")) {
			selectedClassName = getIntent().getStringExtra("ClassName");
		}
		llGuide = (LinearLayout) findViewById(R.id.llGuide);
    	llRoot = (LinearLayout)findViewById(R.id.llRoot);
    	llNoData = (LinearLayout)findViewById(R.id.llNoData);
    	
    	// Starts at page 1 of the top level, since parentClassId is empty and curPageIndex is 0.
    	queryProductClass();
    	//刷新路径
    	classStack.clear();
		// Clearing and then refreshing seeds the stack with only the root entry 全部, so the first
		// crumb and the title start at the top level.
		refreshClassGuide();
		findViewById(R.id.load_more).setOnClickListener(this);
    }
    
    /**
     * Rebuilds the breadcrumb bar from classStack, seeding the root entry if the stack is empty.
     * It also sets the title: the root shows titleText and a deeper level shows the last class
     * name.
     */
    void refreshClassGuide(){
        try {
            if(classStack.size() == 0){
              JSONObject obj = new JSONObject();
              obj.put("ClassId","");
              obj.put("ClassName", "全部");
              classStack.add(obj);
            }
            llGuide.removeAllViews();
            int forCnt = 0;
            // Only the last five levels fit. With seven entries forCnt is 2, so entries 2 to 6 are
            // drawn: entry 2 in first-crumb style 0, entry 6 in last style 2 and the rest in style
            // 1. With a single entry, that crumb takes style 0.
            if(classStack.size() > 5){//如果层级大于5层，显示后5层
              forCnt = classStack.size() - 5;
            }
            for(int i =  forCnt;i<classStack.size();i++){
              JSONObject obj = classStack.get(i);
              final String className =  obj.getString("ClassName");
              final String classId = obj.getString("ClassId");
              ProductClassListGuideView plv = null;
              if(i == forCnt){
                plv =  ProductClassListGuideView.create(this, className, classId, 0);//第1级
              }else if(i == (classStack.size() - 1)){//最后一级
                plv =  ProductClassListGuideView.create(this, className, classId, 2);
              }else{//中间级别
                plv =  ProductClassListGuideView.create(this, className, classId, 1); 
              }
              // position is the index in classStack, not among the drawn crumbs, so trimming after
              // it keeps the path up to the clicked level.
              final int position = i;
              plv.setOnClickListener(new OnClickListener() {
                
                @Override
                @Instrumented
                public void onClick(View arg0) {
                    VdsAgent.onClick(this,arg0);
                    //如果不是点击的最后一级，那么就要把点击级别以后的删除
                    for (int j = classStack.size() - 1; j > position; j--) {
                    classStack.remove(j);
                    }
                  if(position == 0)
                      titleBar.setTitle(titleText);
                  else
                      titleBar.setTitle(className);
                  // Redrawing here also resets the title from the trimmed stack. The level then
                  // reloads from page 1 with the clicked class as parent, and clicking the root
                  // sets parentClassId back to empty.
                  refreshClassGuide();
                  parentClassId = classId;
                  curPageIndex = 0;
                  queryProductClass();
                }
              });
              // Each pass overwrites the title, so it ends as the last crumb's name, or as
              // titleText when only the root is in the stack.
              if(i == 0)
                  titleBar.setTitle(titleText);
              else
                  titleBar.setTitle(className);
              llGuide.addView(plv);
            }
        } catch (JSONException e) {
        	ThrowableExtension.printStackTrace(e);
        } 
    }
    
    /**
     * Sends one list request for the next page of the children of parentClassId.
     */
    public void queryProductClass(){
    	// Example: a load-more while page 1 is loading sees isloading true and curPageIndex 1, so
    	// it is dropped. A drill-in at that moment sees curPageIndex 0, so it passes and the
    	// pending reply is counted as stale.
    	if(!isloading || curPageIndex == 0){
    		if(isloading)
    			staleReplies++;
    		isloading = true;
			// The page index is advanced before the request, so callers reset curPageIndex to 0 to
			// reload from page 1, and only page 1 clears the list. isloading drops a second
			// load-more call until handle() answers the list query; a reload is sent anyway and
			// the reply it replaces is skipped.
			curPageIndex++;
			try {
				if(curPageIndex == 1)
					llRoot.removeAllViews();
			    business.queryProductClass(parentClassId, curPageIndex,Page_Size);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
    	}
    }
    
    @Override
    public void handle(Object message,MessageType messageType) {
        try {
            if (message instanceof BusinessData) {
                BusinessData data = (BusinessData) message;
                // Success is read from the reply's IsSuccess flag. On failure the reply message is
                // passed on with MessageType.SHOW_DIALOG.
                if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
                	if("ACT_ProductClassSetting_QueryProductClassList".equals(data.getActionName())){
                	    // A reply to a replaced query is dropped before it touches the list or
                	    // isloading, so isloading stays true until a non-stale reply arrives.
                	    if(staleReplies > 0){
                	    	staleReplies--;
                	    	return;
                	    }
                	    JSONArray jsonArray = data.getData().getJSONArray("Data");
                	    if (jsonArray != null && jsonArray.length() > 0) {
                	    	setNoData(false);
                	    	// Example: 50 rows set hasNext true and show load more, while 12 rows
                	    	// set it false and hide it.
                	    	if(jsonArray.length() < Page_Size)
                	    		hasNext = false;
                	    	else
                	    		hasNext = true;
                	    	updateLoadMoreVisibility();
							
							/*全部一个节点最开始*/
							if(StringUtil.isStringEmpty(parentClassId) && actionType != 2 && curPageIndex == 1){
								JSONObject obj = new JSONObject();
								obj.put("ClassName", "全部");
								obj.put("ClassId", "");
								final ProductClassView classItem = new ProductClassView(this,null);
							    if(StringUtil.isStringEmpty(selectedClassId))
                                  classItem.setIsSelected(true);
								LinearLayout lla = classItem.getSelectLL();
								classItem.setRes("全部", "");
								/*全部一个节点没有箭头*/
								classItem.setArrowVisible(false);
								lla.setOnClickListener(new OnClickListener() {
									
									@Override
									@Instrumented
									public void onClick(View arg0) {
										VdsAgent.onClick(this,arg0);
										selectedClassId = "";
										selectedClassName = "全部";
										returnSelectedClass();
									}
								});
								llRoot.addView(classItem);
							}
							
							for ( int i = 0; i < jsonArray.length(); i++) {
								//设置获取到的数据
								final JSONObject jsonObject = jsonArray.getJSONObject(i);
								final ProductClassView classItem = new ProductClassView(this,null);
								//设置每一行的底部长线
								if(i == jsonArray.length() - 1)
									classItem.setLineVisible(false);
								if(curPageIndex != 1 && i == 0)
									classItem.setTopLineVisible(true);
								final String className = jsonObject.getString("ClassName");
								final String classId = jsonObject.getString("ClassId");
								//判断当前行是否选中
								if(selectedClassId.equals(classId))
								    classItem.setIsSelected(true);
								// Tapping a row body always returns that class, whether or not it
								// has children.
								classItem.setOnClickListener(new OnClickListener() {
									@Override
									@Instrumented
									public void onClick(View arg0) {
										VdsAgent.onClick(this,arg0);
										selectedClassId = classId;
										selectedClassName = className;
										returnSelectedClass();
									}
								});
								classItem.setRes(className, classId);
								// ChildCount decides the arrow: a row with children drills in,
								// while a leaf's arrow action depends on classType.
								final int childCount = jsonObject.getInt("ChildCount");
								//没有子分类
								if(childCount == 0){
									//actionType为2且不是系统分类时显示箭头
									if(2 == actionType && 1 != jsonObject.optInt("IsSys"))
										classItem.setArrowVisible(true);
									else
										classItem.setArrowVisible(false);
									//添加进货商品
									if(classType.equals(WiseActions.AddMerchandise_Action)){
										classItem.findViewById(R.id.arrow_ll).setOnClickListener(new OnClickListener() {
											@Override
											@Instrumented
											public void onClick(View view) {
												VdsAgent.onClick(this,view);
												// isSys is a shared field, reset for each row; a row
												// without IsSys is a normal class. A value of 1 blocks
												// drilling in, renaming and deleting.
												isSys = 0;
												if(jsonObject.has("IsSys"))
													try {
														isSys = jsonObject.getInt("IsSys");
													} catch (JSONException e) {
														ThrowableExtension.printStackTrace(e);
													}
												if(isSys == 0){
													titleBar.setTitle(className);
													llRoot.removeAllViews();
													parentClassId = classId;
	                                                classStack.add(jsonObject);
	                                                refreshClassGuide();
	                                                curPageIndex =0;
	                                                queryProductClass();
												} else if(isSys == 1)
													alert("默认分类为系统初始化分类，不允许编辑、删除或添加子分类");
											}
										});
									}else{
										classItem.findViewById(R.id.arrow_ll).setOnClickListener(new OnClickListener() {
											@Override
											@Instrumented
											public void onClick(View view) {
												VdsAgent.onClick(this,view);
												selectedClassId = classId;
												selectedClassName = className;
												returnSelectedClass();
											}
										});
									}
								}else{
									//有子分类时显示箭头
									classItem.setArrowVisible(true);
									classItem.findViewById(R.id.arrow_ll).setOnClickListener(new OnClickListener() {
										@Override
										@Instrumented
										public void onClick(View view) {
											VdsAgent.onClick(this,view);
											isSys = 0;
											if(jsonObject.has("IsSys"))
												try {
													isSys = jsonObject.getInt("IsSys");
												} catch (JSONException e) {
													ThrowableExtension.printStackTrace(e);
												}
											if(isSys == 0){
												// Drilling in clears the rows, makes the class the
												// new parent and pushes its JSON row onto the
												// breadcrumb. The level then reloads from page 1.
												llRoot.removeAllViews();
												parentClassId = classId;
				                                classStack.add(jsonObject);
				                                curPageIndex =0;
				                                refreshClassGuide();
				                                curPageIndex =0;
				                                queryProductClass();
											} else if(isSys == 1)
												alert("默认分类为系统初始化分类，不允许编辑、删除或添加子分类");
										}
									});
								}
								//长按弹出操作菜单
								classItem.setOnLongClickListener(new OnLongClickListener() {
									@Override
									public boolean onLongClick(View arg0) {
										// With data editing disabled, a toast is shown and false
										// is returned, which leaves the long press unconsumed.
										if (!LoginActivity.IsCanEditData) {
											AndroidUtil.showToastMessage(ProductClassActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
											return false;
										}
										isSys = 0;
										if(jsonObject.has("IsSys"))
											try {
												isSys = jsonObject.getInt("IsSys");
											} catch (JSONException e) {
												ThrowableExtension.printStackTrace(e);
											}
										if(isSys == 0){
                                          // Stores the target for the rename dialog and the delete
                                          // confirm, which read editClassId and editClassName
                                          // rather than taking parameters.
                                          editClassId = classId;
                                          editClassName = className;
                                          // childCount != 0 is passed so the delete button can
                                          // refuse a class that has children.
                                          showContextPad(childCount != 0,classId,className);
										} else if(isSys == 1)
											alert("默认分类为系统初始化分类，不允许编辑、删除或添加子分类");
										return true;
									}
								});
								llRoot.addView(classItem);
							}
                	    } else{
                	    	// An empty page 1 shows the no-data placeholder. An empty later page
                	    	// only ends paging and keeps the rows already shown.
                	    	if(curPageIndex == 1){
								setNoData(true);
                	    	}
							hasNext = false;
							updateLoadMoreVisibility();
                	    }
                		// isloading clears only after a non-stale list reply, whether or not it
                		// had rows.
                		isloading = false;
                	} else if("ACT_ProductClassSetting_SaveProductClass".equals(data.getActionName())){
                		JSONObject jb = data.getData().getJSONObject("Data");
                		// In selection mode the class just saved becomes the selection, so a new
                		// or renamed class is marked and returned on exit.
                		if (actionType == 2) {
                			selectedClassId = jb.getString("ClassId");
                			selectedClassName = jb.getString("ClassName");
						}
						// Resetting to 0 forces a full reload of the current level. If a list
						// query is still pending, its reply becomes stale.
						curPageIndex = 0;
                		queryProductClass();
                	}else if("ACT_ProductClassSetting_RemoveProductClass".equals(data.getActionName())){
						curPageIndex = 0;
                		queryProductClass();
                	}
                }else{
                	if("ACT_ProductClassSetting_QueryProductClassList".equals(data.getActionName())){
                		if(staleReplies > 0)
                			staleReplies--;
                		else{
                			isloading = false;
                			// Rolling the counter back lets the next load-more ask for the same
                			// page again. For example, a failed page 2 leaves curPageIndex at 1.
                			curPageIndex--;
                		}
                	}
                    sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
        	ThrowableExtension.printStackTrace(e);
        }
    }
    
    boolean isContentPadShowing = false;
    /** The row whose quick menu is open, and whether its arrow showed before the menu hid it. */
    View selectedView;
    boolean arrowWasVisible;
    private ContentPad contentPad = null; 
    /**
     * Builds a three-button quick menu (rename, delete, cancel) for a long-pressed class and adds
     * it as a full-screen overlay through WindowManager. Each button and the back key hide it and
     * clear isContentPadShowing.
     */
    public void showContextPad(final boolean hasChildren,final String classId,final String className){
        contentPad = new ContentPad(this);
        contentPad.addButton("重命名", R.drawable.btn_select_photo, new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this,arg0);
                contentPad.hidden();
                isContentPadShowing = false;
                showEditDialog();
            }
        }, R.color.btn_blue);
        
        contentPad.addButton("删除", R.drawable.btn_select_photo, new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this,arg0);
                contentPad.hidden(); 
                isContentPadShowing = false;
				// Delete is refused for the currently selected class in selection mode and for a
				// class with children. Only otherwise is the confirm dialog shown.
				if (classId.equals(selectedClassId) && actionType == 2)
					alert("选中的分类不允许删除");
				else if(hasChildren)  
                    alert("该分类有子分类，不能删除");
                else
                    confirmDelete();
            }
        }, R.color.red);
        
        contentPad.addButton("取消", R.drawable.btn_cancel, new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                contentPad.hidden();
                isContentPadShowing = false;
            }
        }, R.color.text_color_two);
       
        contextPadRoot = contentPad.setup();
        // runOnUiThread runs the block at once when already on the UI thread, as it is for a long
        // press.
        runOnUiThread(new Runnable() {   
            public void run() {
               WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
               final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                     WindowManager.LayoutParams.MATCH_PARENT,
                     WindowManager.LayoutParams.MATCH_PARENT,  
                     1000,
                     WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                     PixelFormat.RGBA_8888);
                  lp.gravity = Gravity.BOTTOM; 
                  lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                  
                  // Alpha 140 on the 0–255 scale makes the panel background partly see-through.
                  contextPadRoot.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
                  wm.addView(contextPadRoot, lp);
                }});
        isContentPadShowing = true;
        contentPad.setOutsideTouchEnable(true);
    }
    private View contextPadRoot;
    
    /**
     * Shows the load-more button only while hasNext says another full page may exist.
     */
    private void updateLoadMoreVisibility(){
		if(hasNext)
			findViewById(R.id.load_more).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.load_more).setVisibility(View.GONE);
	}
    
    /**
     * Opens the shared add/rename dialog, creating it on first use. initEditDialog() must run
     * first because it assigns classTitle, classNameInput and the buttons used here.
     */
    void showEditDialog(){
    	if(editDialog == null)
    		editDialog = initEditDialog();
    	classNameInput.setEnabled(true);
    	
    	if (StringUtil.isStringEmpty(editClassId)) {
    		classTitle.setText("新增分类");
			// saveService() sends editClassId as the id to save. An empty id creates a class
			// under parentClassId, otherwise editClassId is renamed; the selection is kept.
            classNameInput.setText("");
		}else{
			classTitle.setText("编辑分类");
            classNameInput.setText(editClassName);
		}
    	//弹出键盘
    	editDialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);      
          inputMgr.showSoftInput(classNameInput, 2);
        }
      });

        if (editDialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog)editDialog);
        }else {
            editDialog.show();
        }
    }
    
    void confirmDelete(){
    	// Uses the editClassName and editClassId set by the long press. The removal reply reloads
    	// the list in handle().
    	confirm("确定要删除分类【" + editClassName + "】吗？",new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog,int id) {
                VdsAgent.onClick(this,dialog,id);
                try {
                    business.removeProductClass(editClassId);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }
    
    /**
     * Inflates the add/rename layout into an untitled Dialog and stores its views in fields. It
     * caps the name at 30 characters, wires cancel to dismiss and wires confirm to saveService().
     */
    public Dialog initEditDialog() {    	
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.class_save, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        
        classTitle = (TextView) (TextView) dialogView.findViewById(R.id.class_title);
        btnNo = (Button) dialogView.findViewById(R.id.btn_no);
        btnYes = (Button) dialogView.findViewById(R.id.btn_yes);
        classNameInput = (EditText) dialogView.findViewById(R.id.className);

		classNameInput.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only typing into the focused field is trimmed. A setText while the field lacks
				// focus, as in showEditDialog(), is not checked.
				if (classNameInput.isEnabled() && classNameInput.isFocused()) {
					Editable editable = classNameInput.getText();
					if (classNameInput.getText().length() > 30) {
						Toast toast = Toast.makeText(ProductClassActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
						if (toast instanceof Toast) {
							VdsAgent.showToast((Toast)toast);
						}else {
							toast.show();
						}
						// Example: pasting up to 35 characters with the cursor at 35 keeps the
						// first 30 and puts the cursor at 30. The nested change event then sees 30
						// characters and stops.
						int selEndIndex = Selection.getSelectionEnd(editable);
						String str = editable.toString();
						// 截取新字符串
						String newStr = str.substring(0, 30);
						classNameInput.setText(newStr);
						editable = classNameInput.getText();
						int newLen = editable.length();
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						// 设置新光标所在的位置
						Selection.setSelection(editable, selEndIndex);

					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

        btnNo.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this,arg0);
            	dialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
				saveService();
            }
        });
        return dialog;
    }
    
    /**
     * Validates that a name was entered, then dismisses the dialog and sends the save with the
     * contact, sob and user ids from UserLoginInfo. On a validation error the dialog stays open
     * and the error message is shown.
     */
    public void saveService() {
		try {
			String className = classNameInput.getText().toString();
			JSONArray validatorArr = new JSONArray();
			JSONObject nameObj = new JSONObject();
			nameObj.put(Validator.Param_Tip, "分类名称").put(
					Validator.Param_MustInput, true).put(Validator.Param_Value,
					className);
			validatorArr.put(nameObj);
			JSONObject result = Validator.validatorData(validatorArr);
			if (result.getBoolean(Validator.Param_CanExecute)) {
            	editDialog.dismiss();
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				String userId = UserLoginInfo.getInstances().getUserId();
				// The name is trimmed and stripped of single quotes, so " Tea's " is saved as
				// "Teas".
				business.saveProductClass(editClassId, parentClassId,
						contactId, sobId,
						className.trim().replace("'", ""), userId);
                
			}else{
                alert(result.getString(Validator.Param_ErrorMsg));
            }
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
    
    /**
     * Switches between the class list and the empty placeholder, hiding the divider when the list
     * is empty.
     */
    public void setNoData(boolean isNoData){
    	if(isNoData){
    		llRoot.setVisibility(View.GONE);
    		llNoData.setVisibility(View.VISIBLE);
    		findViewById(R.id.line).setVisibility(View.GONE);
    	}else{
    		llRoot.setVisibility(View.VISIBLE);
    		llNoData.setVisibility(View.GONE);
    		findViewById(R.id.line).setVisibility(View.VISIBLE);
    	}
	}
    
    /**
     * Returns the selection with result code 1 and closes. An empty id stands for 全部.
     */
    void returnSelectedClass() {
    	Intent i = new Intent();
		if (classType.equals(WiseActions.AddMerchandise_Action) || classType.equals(WiseActions.InventoryQueryList_Action))
			i.putExtra("ClassName", selectedClassName);
		i.putExtra("ClassName", selectedClassName);
		i.putExtra("ClassId", selectedClassId);
		setResult(1, i);
		finish();
	}
    /**
     * Back first closes the quick menu, then climbs one breadcrumb level, and only at the root
     * leaves, returning the selection in selection mode.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {    
       if (keyCode == KeyEvent.KEYCODE_BACK){   
            if (isContentPadShowing ) {
                isContentPadShowing = false;
                contentPad.hidden();
            }else{
                // Popping always leaves at least the root, whose empty ClassId makes the reload
                // list the top-level classes.
                if(classStack.size() > 1){
	                classStack.remove(classStack.size()-1);
	                	String classId="";
	                	try {
							classId = classStack.get(classStack.size()-1).getString("ClassId");
							String className = classStack.get(classStack.size()-1).getString("ClassName");
							if(classStack.size() == 1)
			                	titleBar.setTitle(titleText);
			                else
			                	titleBar.setTitle(className);
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}
	                
	                refreshClassGuide();
	                parentClassId = classId;
	                curPageIndex = 0;
	                queryProductClass();
                }else{
                	if(actionType == 2)
						returnSelectedClass();
					else
						finish();
                }
            }
            // Returning true consumes back in every branch, so the base handling never runs for
            // it.
            return true;
        } 
        else
            return super.onKeyDown(keyCode, event);
    }

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this,view);
		// Load more asks for the next page, and queryProductClass() drops it while another page is
		// still loading.
		if(view.getId() == R.id.load_more){
			queryProductClass();
		}
	}

	/**
	 * Inventory query callers get the selection as result 1 on any exit, including the title bar's
	 * back button.
	 */
	@Override
	public void finish() {
		Intent i = getIntent();
		String classType = i.getStringExtra("ClassType");
		if(WiseActions.InventoryQueryList_Action.equals(classType)){
			Intent intent = new Intent();
			intent.putExtra("ClassName", selectedClassName);
			intent.putExtra("ClassId", selectedClassId);
			setResult(1, intent);
		}
		super.finish();
	}
}
