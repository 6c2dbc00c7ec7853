/*
 * Lets the user browse a tree of customer or supplier classes page by page and pick one, which is
 * returned as ClassId and ClassName with the launch mode as result code. initData reads the mode
 * and starting class from the intent; queryContactsClass asks the customer or supplier business
 * for one page of children of parentClassId, and handle() renders the response into rootLayout.
 * classPath holds the breadcrumb from the root entry down to the current class: refreshGuide draws
 * it, while crumb taps, row taps and the back key push or pop it and restart paging at page 1.
 * Long-pressing an editable row opens a pad to rename or delete it, and save and remove responses
 * reload page 1.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SupplierBusiness;
import com.obbedor.wise.seller.views.ContentPad;
import com.obbedor.wise.seller.views.ProductClassListGuideView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsClassSelectActivity
		extends BaseActivity implements OnClickListener {
	private String tag = "ContactsClassSelectActivity";


	SaleAndStorageBusiness saleStorageBusiness = null;
	CustomBusiness customBusiness = null;
	SupplierBusiness supplierBusiness = null;

	LinearLayout guideLayout = null;
	LinearLayout rootLayout = null;
	ImageView noDataImage = null;
	/**
	 * Class whose children are listed. The empty string is the top level, matching the ClassId of
	 * the root breadcrumb entry. It is also the parent given to new classes in saveClass.
	 */
	String parentClassId = "";
	private Dialog editDialog = null;

	/**
	 * Class preselected by the caller. A row with this id gets the checked icon; when it is empty,
	 * the all-classes row is checked instead.
	 */
	String initialClassId = ""; 
	/**
	 * Ids toggled by tapping the next-level area of rows that cannot be entered.
	 */
	ArrayList<String> selectedClassIds = new ArrayList<String>(); 
	/**
	 * Breadcrumb stack of class JSON objects, with index 0 the root entry; each entry needs
	 * ClassId and ClassName strings.
	 */
	List<JSONObject> classPath = new ArrayList<JSONObject>();
	/**
	 * Id passed to the save call: empty when adding, the class id when renaming.
	 */
	private String editingClassId = "";

	/**
	 * Launch mode: 111 and 3 use the customer business, 222 and 4 the supplier business, and 3 and
	 * 4 are picker modes. It is also the result code.
	 */
	int actionType = 111;
	private TextView dialogTitle;
	private EditText classNameInput;
	private Button yesButton;
	private Button noButton;
	private String titleText = "选择分类";

	/**
	 * Set from the size of the last page: a full page of Page_Size rows means more may follow.
	 */
	public boolean hasNext = false;
	public static final int Page_Size = 50;
	/**
	 * Last page requested, 1-based once a query has run; 0 means the next query starts over.
	 */
	public int curPageIndex = 0;
	public boolean isloading = false;
	/**
	 * Number of query responses still to arrive that belong to a superseded listing and must be
	 * dropped.
	 */
	private int staleQueries = 0;
	private TitleBarView titleBar = null;

	private ContentPad contextPad = null;
	private View contextPadView;
	/**
	 * True while the long-press pad is in the window, so the back key closes it first.
	 */
	boolean contextPadShowing = false;
	/** The row whose quick buttons show after a long press. */
	View quickView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_class_select_list);
		initData();
	}

	private void initData() {
		// The intent default matches the field default, so a missing extra gives customer class
		// management.
		actionType = this.getIntent().getIntExtra("ActionType", 111);
		initialClassId = this.getIntent().getStringExtra("ClassId");
		customBusiness = new CustomBusiness(this);
		supplierBusiness = new SupplierBusiness(this);
		saleStorageBusiness = new SaleAndStorageBusiness(this);

		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		// Any mode other than these four keeps the default title.
		if (actionType == 111)
		{
			titleText = "客户分类";
		}else if(actionType == 222)
		{
			titleText = "供应商分类";
		}
		else if(actionType == 3)
		{
			titleText = "选择客户分类";
		}else if(actionType == 4)
		{
			titleText = "选择供应商分类";
		}
		titleBar.setTitle(titleText);

		// Only the picker modes get an add button in the title bar.
		if(3 == actionType || 4 == actionType)
		{
			titleBar.setBtnRightFirst(R.drawable.title_add_btn,new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					showAddDialog();
				}
			}, "新增分类");
		}

		guideLayout = (LinearLayout) findViewById(R.id.llGuide);
		rootLayout = (LinearLayout) findViewById(R.id.llRoot);
		noDataImage = (ImageView) findViewById(R.id.llNoData);
		// handle() treats a classPath size of 1 as the top level, which relies on refreshGuide
		// adding the root entry to the cleared path.
		queryContactsClass();
		classPath.clear();
		refreshGuide();

		findViewById(R.id.load_more).setOnClickListener(this);
	}

	void showAddDialog()
	{
		// The dialog is built once and reused for both adding and renaming; its views are held in
		// fields.
		if (editDialog == null) {
			editDialog = initEditDialog();
		}

		dialogTitle.setText("新增分类");
		// An empty editing id makes saveClass create a new class rather than rename one.
		editingClassId = "";
		classNameInput.setText("");
		showDialog();
	}

	private void showDialog()
	{
		if(!(editDialog instanceof Dialog)){
			editDialog.show();
		}else{
			VdsAgent.showDialog(editDialog);
		}
		classNameInput.requestFocus();
	}

	/**
	 * Builds the untitled name dialog and stores its title, input and buttons in fields.
	 * showAddDialog, showEditDialog and saveClass read those fields, so this must run first.
	 */
	public Dialog initEditDialog() {
		View view = getLayoutInflater().inflate(R.layout.class_save, null);
		final Dialog menu = new Dialog(this);
		menu.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menu.setContentView(view);

		dialogTitle = (TextView) view.findViewById(R.id.class_title);
		noButton = (Button) view.findViewById(R.id.btn_no);
		yesButton = (Button) view.findViewById(R.id.btn_yes);
		classNameInput = (EditText) view.findViewById(R.id.className);

		noButton.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				menu.dismiss();
			}
		});
		// Yes only starts the save. The dialog is dismissed in handle() when the save succeeds, so
		// it stays open after a validation error or a failed save.
		yesButton.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				saveClass();
			}
		});
		return menu;
	}


	void saveClass()
	{

		try {
			String className = classNameInput.getText().toString().trim();

			JSONArray aParms = new JSONArray();
			JSONObject object = new JSONObject();
			object.put(Validator.Param_Tip, "分类名称").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, className);

			aParms.put(object);
			// The name is required, so an empty trimmed name fails validation and its error
			// message is shown instead of saving.
			object = Validator.validatorData(aParms);
			if(!object.getBoolean(Validator.Param_CanExecute))
			{
				alert(object.getString(Validator.Param_ErrorMsg));
			}else
			{
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				String operatorId = UserLoginInfo.getInstances().getUserId();
				String branchId = UserLoginInfo.getInstances().getBranchId();

				// Modes 3 and 111 save to the customer business, 4 and 222 to the supplier
				// business; any other mode saves nothing. Single quotes are stripped from the name
				// before sending.
				if(3 == actionType || 111 == actionType)
				{
					customBusiness.saveCustomClass(editingClassId,parentClassId,className.trim().replace("'",""),contactId,
							sobId,branchId,operatorId);

				}else if(4 == actionType || 222 == actionType)
				{
					supplierBusiness.saveSupplierClass(editingClassId,parentClassId,className.trim().replace("'",""),contactId,
							sobId,branchId,operatorId);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws the breadcrumb from classPath. It first inserts the root entry with an empty ClassId
	 * when the path is empty, so the path is never empty afterwards.
	 */
	void refreshGuide() {
		try {
			if (classPath.size() == 0) {
				JSONObject root = new JSONObject();
				root.put("ClassId", "");
				root.put("ClassName", "全部");
				classPath.add(root);
			}

			guideLayout.removeAllViews();
			// At most the last five entries are drawn: with 7 entries startIndex is 2, and indices
			// 2 to 6 are shown.
			int startIndex = classPath.size() > 5 ? classPath.size() - 5 : 0;
			for (int i = startIndex; i < classPath.size(); i++) {

				JSONObject obj = classPath.get(i);
				String text = obj.getString("ClassName");
				String id = obj.getString("ClassId");

				ProductClassListGuideView view = null;
				// The first drawn crumb gets style 0, the last style 2 and the others 1. With a
				// single entry the first check wins, so it gets style 0.
				if (i == startIndex) {
					view = ProductClassListGuideView.create(this, text, id, 0);
				} else if (i == classPath.size() - 1) {
					view = ProductClassListGuideView.create(this, text, id, 2);
				} else {
					view = ProductClassListGuideView.create(this, text, id, 1);
				}

				// The absolute index in classPath is passed, so tapping a crumb truncates the path
				// to it even when earlier entries are hidden.
				final int position = i;
				view.setOnClickListener(v -> enterClass(position, text, id, v));
				guideLayout.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Jumps to the crumb at position. It drops every deeper entry and redraws, then titles the
	 * screen with the mode title at the root or the class name otherwise. Finally it restarts the
	 * listing at page 1 under that class id.
	 */
	final void enterClass(int position, String stringExtra, String id, View v) {
		
		for (int i = classPath.size() - 1; i > position; i--) {
			classPath.remove(i);
		}
		refreshGuide();

		if(position == 0)
			titleBar.setTitle(titleText);
		else
			titleBar.setTitle(stringExtra);

		parentClassId = id;
		curPageIndex = 0;
		queryContactsClass();
	}

	/**
	 * The child arrow and divider are hidden for system classes, and for classes without children
	 * outside the picker modes. In modes 3 and 4, every non-system row shows them, since any row
	 * there can be entered.
	 */
	private View createItemView(String text, boolean isChildClass, boolean isSysClass) {
		View view = getLayoutInflater().inflate(R.layout.contacts_class_select_list_item, null);
		((TextView) view.findViewById(R.id.txtName)).setText(text);

		if ((!isChildClass && 3 != actionType && 4 != actionType)|| isSysClass) 
		{
			view.findViewById(R.id.has_child_icon).setVisibility(View.GONE);
			view.findViewById(R.id.has_next_line).setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first closes the pad, then climbs one breadcrumb level; only at the root
		// does it fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(contextPadShowing)
			{
				contextPadShowing = false;
				contextPad.hidden();
				return true;
			}
			// Example: the path root, A, B becomes root, A, and the listing restarts with A's
			// children under the title A. With only root left, the key is not consumed here.
			if (classPath.size() > 1) {
				classPath.remove(classPath.size() - 1);
				String id = "";
				try {
					id = classPath.get(classPath.size() - 1).getString(
							"ClassId");
					String text = classPath.get(classPath.size() - 1).getString("ClassName");
					if(classPath.size() == 1)
					{
						titleBar.setTitle(titleText);
					}
					else
						titleBar.setTitle(text);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				refreshGuide();
				parentClassId = id;

				curPageIndex = 0;
				queryContactsClass();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pages start at 1. Callers set curPageIndex to 0 before calling to restart from page 1; the
	 * load-more button calls without resetting to fetch the next page. The isloading flag drops
	 * repeat load-more calls until handle() sees a query response; a restart while loading marks
	 * the pending response to be skipped.
	 */
	public void queryContactsClass() {

		// Example: page 2 is in flight (curPageIndex 2) and the user opens a class, which sets
		// curPageIndex to 0. staleQueries becomes 1 and page 1 of the new class is requested; the
		// late page 2 response is then discarded in handle().
		if(isloading)
		{
			if(curPageIndex != 0)
				return;
			staleQueries++;
		}

		isloading = true;
		// Incremented before the request, so curPageIndex already names the page being fetched
		// when its response is handled.
		curPageIndex++;
		try {
			
			// Page 1 clears the rows; later pages append below them.
			if(curPageIndex == 1)
				rootLayout.removeAllViews();

			if(111 == actionType || 3 == actionType)
				customBusiness.queryCustomClassByParentId(parentClassId,curPageIndex,Page_Size);
			else if(222 == actionType || 4 == actionType)
				supplierBusiness.querySupplierClassByParentId(parentClassId,curPageIndex,Page_Size);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updateLoadMoreVisibility(){

		if(hasNext)
		{
			findViewById(R.id.load_more).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.load_more).setVisibility(View.GONE);
		}
	}


	/**
	 * Dispatches business responses by action name. Only responses whose data reports success are
	 * processed; a failure shows the returned message in a dialog.
	 */
	@Override
	public void handle(Object data, MessageType what) {
		try {
			if (data instanceof BusinessData) {
				BusinessData bData = (BusinessData) data;
				boolean canContinue;
				canContinue = bData.getData().getBoolean(BusinessData.RP_IsSuccess);
				if (canContinue) {

					if ("CustomBusiness.QueryCustomClassByParentClassId".equals(bData.getActionName())
							|| SupplierBusiness.ACT_QuerySupplierClassByParentClassId.equals(bData.getActionName())){
						// A response for a superseded listing is dropped and isloading stays set,
						// since the newer request is still pending.
						if(staleQueries > 0)
						{
							staleQueries--;
							return;
						}
						JSONArray dataArr = bData.getData().getJSONArray("Data");

						if(dataArr != null && dataArr.length() > 0)
						{
							setNoData(false);

							// Example: 50 rows set hasNext and show load more, while 30 rows hide
							// it. A full page followed by an empty page reaches the else branch
							// below, which only hides the button because curPageIndex is then 2.
							if(dataArr.length() < Page_Size)
							{
								hasNext = false;
							}
							else
							{
								hasNext = true;
							}
							updateLoadMoreVisibility();

							// The all-classes row appears only in modes 111 and 222, on page 1 at
							// the top level; tapping it returns an empty ClassId.
							if(3 != actionType && 4 != actionType && curPageIndex == 1 && classPath.size() == 1 )
							{
								View root = createItemView("全部", false, false);
								root.findViewById(R.id.ll_select).setOnClickListener(new OnClickListener() {
									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										Intent in= new Intent();
										in.putExtra("ClassId", "");
										in.putExtra("ClassName", "全部");
										setResult(actionType, in);

										finish();
									}
								});
								ImageView iv = (ImageView) root.findViewById(R.id.select_icon);
								if(StringUtil.isStringEmpty(initialClassId))
									iv.setImageResource(R.drawable.checked_s);

								rootLayout.addView(root);
							}

							for (int i = 0; i < dataArr.length(); i++) {

								final JSONObject item = dataArr.getJSONObject(i);
								final String text = item.getString("ClassName");
								final String id = item.getString("ClassId");
								final String sysClassFlag = item.getString("IsSys");

								// Only rows with IsSys "0" can be entered or long-pressed for
								// editing; any other value shows the system-class toast instead.
								final boolean isParentClass = item.getInt("ChildCount") > 0;
								final boolean isTopSysClass = "1".equals(sysClassFlag);

								final View layout = createItemView(text,isParentClass,isTopSysClass);

								layout.findViewById(R.id.ll_go_next)
										.setOnClickListener(new OnClickListener() {
											@Override
											@Instrumented
											public void onClick(View v) {
												VdsAgent.onClick(this, v);
												// In picker modes every row can be entered, even
												// without children. Elsewhere, a childless row's
												// next-level area only toggles its id in
												// selectedClassIds.
												if(isParentClass || 3 == actionType || 4 == actionType)
												{ 
													if("0".equals(sysClassFlag))
													{
														titleBar.setTitle(text);
														// Rows are cleared at once rather than on the page 1
														// response, and curPageIndex 0 makes
														// queryContactsClass restart paging.
														rootLayout.removeAllViews();

														parentClassId = id;
														classPath.add(item);
														refreshGuide();

														curPageIndex = 0;
														queryContactsClass();
													}else
													{
														AndroidUtil.showToastMessage(ContactsClassSelectActivity.this,"默认分类为系统初始化分类，不允许编辑、删除或添加子分类",Toast.LENGTH_LONG);
													}

												}else
												{ 
													if(selectedClassIds.contains(id))
														selectedClassIds.remove(id);
													else
														selectedClassIds.add(id);
												}
											}
										});

								layout.findViewById(R.id.ll_select).setOnLongClickListener(new OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										if("0".equals(sysClassFlag))
										{
											showContextPad(isParentClass,id,text);
										}else
										{
											AndroidUtil.showToastMessage(ContactsClassSelectActivity.this,"默认分类为系统初始化分类，不允许编辑、删除或添加子分类",Toast.LENGTH_LONG);
										}
										return true;
									}
								});

								final ImageView iv = (ImageView) layout.findViewById(R.id.select_icon);

								// Tapping the name area checks the row and returns its id and name
								// with actionType as the result code, ending the activity.
								layout.findViewById(R.id.ll_select).setOnClickListener(new OnClickListener() {
									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										iv.setImageResource(R.drawable.checked_s);
										Intent in= new Intent();
										in.putExtra("ClassId", id);
										in.putExtra("ClassName", text);
										setResult(actionType, in);

										baseAct.finish();
									}
								});

								// The last row of each page hides its bottom line, and the first
								// row of any page after the first shows its top line.
								if(i == dataArr.length() - 1)
									layout.findViewById(R.id.bottom_line).setVisibility(View.GONE); 
								if(curPageIndex != 1 && i == 0)
									layout.findViewById(R.id.top_line).setVisibility(View.VISIBLE); 

								if (id.equals(initialClassId))
								{
									iv.setImageResource(R.drawable.checked_s);
								}

								rootLayout.addView(layout);
							}
						}
						else
						{
							hasNext = false;
							updateLoadMoreVisibility();

							if(curPageIndex == 1)
								setNoData(true);
						}

						// Cleared only after a successful current response, which lets load more
						// run again.
						isloading = false;
					}
					else if ("CustomBusiness.SaveCustomerClass".equals(bData.getActionName())
							|| SupplierBusiness.ACT_SaveSupplierClass.equals(bData.getActionName())) {
						Toast toast = Toast.makeText(baseContext, bData.getData().getString(BusinessData.RP_Message),
								Toast.LENGTH_LONG);
						if(!(toast instanceof Toast)){
							toast.show();
						} else {
							VdsAgent.showToast(toast);
						}
						editDialog.dismiss();
						curPageIndex = 0;
						queryContactsClass();

					}else if ("CustomBusiness.RemoveCustomerClass".equals(bData.getActionName())
							|| SupplierBusiness.ACT_RemoveSupplierClass.equals(bData.getActionName())) {
						Toast toast = Toast.makeText(baseContext, bData.getData().getString(BusinessData.RP_Message),
								Toast.LENGTH_LONG);
						if(!(toast instanceof Toast)){
							toast.show();
						} else {
							VdsAgent.showToast(toast);
						}

						// Removal also reloads page 1 so the removed row disappears from the list.
						curPageIndex = 0;
						queryContactsClass();
					}
					
				}
				else {
					if("CustomBusiness.QueryCustomClassByParentClassId".equals(bData.getActionName())
							|| SupplierBusiness.ACT_QuerySupplierClassByParentClassId.equals(bData.getActionName())){
						// When the current query fails, the page counter steps back so the next
						// load more asks for the same page: a failed page 3 leaves curPageIndex at
						// 2. A stale failure only uses up one stale count.
						if(staleQueries > 0)
							staleQueries--;
						else
						{
							isloading = false;
							curPageIndex--;
						}
					}

					sendMessageToActivity(bData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new pad on each long press, with rename, delete and cancel buttons, and adds its
	 * view as a full-width window at the bottom of the screen. Each button hides the pad and
	 * clears contextPadShowing.
	 */
	public void showContextPad(final boolean isParentClass, final String classId, final String className)
	{
		contextPad = new ContentPad(this);

		contextPad.addButton("重命名",
				R.drawable.btn_select_photo, new OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View arg0) {
						VdsAgent.onClick(this, arg0);
						contextPad.hidden();
						contextPadShowing = false;
						showEditDialog(classId,className);
					}
				}, R.color.btn_blue);

		contextPad.addButton("删除", R.drawable.btn_select_photo,
				new OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						contextPad.hidden();
						contextPadShowing = false;

						// Classes with children cannot be deleted; only childless ones reach the
						// confirmation.
						if(isParentClass) 
						{
							alert("该分类有子分类，不能删除");
						}
						else
						{
							confirmRemoveClass(classId);
						}
					}
				}, R.color.red);

		contextPad.addButton("取消", R.drawable.btn_cancel,
				new OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);

						contextPad.hidden();
						contextPadShowing = false;
					}
				}, R.color.text_color_two);

		contextPadView = contextPad.setup(); 

		// The window is added through runOnUiThread, but contextPadShowing is set straight away,
		// so the back key treats the pad as shown.
		runOnUiThread(new Runnable() {
			public void run() {
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT, 1000,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.RGBA_8888);
				params.gravity = Gravity.BOTTOM;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;

				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				// The panel background gets alpha 140 out of 255, making it partly transparent.
				contextPadView.findViewById(R.id.contentpdpanel)
						.getBackground().setAlpha(140);

				wm.addView(contextPadView, params);
			}
		});

		contextPadShowing = true;

		contextPad.setOutsideTouchEnable(true);
	}

	/**
	 * Sends the remove request only after the user confirms; the result comes back to handle(),
	 * which reloads page 1.
	 */
	void confirmRemoveClass(final String classId){
		confirm("确定要删除该分类？", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				try {
					// Removal goes to the customer or supplier business, matching the mode.
					if(3 == actionType || 111 == actionType){ 
						customBusiness.removeCustomClass(classId);
					}else if(4 == actionType || 222 == actionType){ 
						supplierBusiness.removeSupplierClass(classId);
					}
				} catch (JSONException e) {
					
				}

			}
		});
	}

	/**
	 * Reuses the name dialog for renaming: the class id becomes editingClassId so saveClass
	 * updates that class, and the current name is prefilled.
	 */
	void showEditDialog(String classId,String className)
	{
		if (editDialog == null) {
			editDialog = initEditDialog();
		}

		dialogTitle.setText("编辑分类");
		editingClassId = classId;
		classNameInput.setText(className);
		showDialog();
	}

	/**
	 * Swaps the class list for the no-data image and last line, or back again; both branches of
	 * the mode check set the same image.
	 */
	public void setNoData(boolean isNoData)
	{
		if(isNoData)
		{
			findViewById(R.id.class_list).setVisibility(View.GONE);
			
			if(3 != actionType && 4 != actionType)
			{
				noDataImage.setImageResource(R.drawable.no_data_img);
			}else
			{
				noDataImage.setImageResource(R.drawable.no_data_img);
			}
			
			noDataImage.setVisibility(View.VISIBLE);
			findViewById(R.id.last_line).setVisibility(View.VISIBLE);
		}else
		{
			findViewById(R.id.class_list).setVisibility(View.VISIBLE);
			noDataImage.setVisibility(View.GONE);
			findViewById(R.id.last_line).setVisibility(View.GONE);
		}
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		// Load more calls the query without resetting curPageIndex, so it fetches the page after
		// the last one.
		if(view.getId() == R.id.load_more)
		{
			queryContactsClass();
		}
	}
}
