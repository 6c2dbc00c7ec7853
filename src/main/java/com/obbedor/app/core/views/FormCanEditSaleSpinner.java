/*
 * Lets the user pick a client (viewType "2") or a supplier ("3") by typing into an auto-complete
 * field or by opening a contact selection screen. The two-argument constructor inflates the layout
 * and reads XML attributes. setDataArray then installs a locally loaded list and its adapter, and
 * an empty list switches searching to a server query. The search key, the button and queryContact
 * each either store an id and name through setText(id, name) or start the selection screen with
 * request code 10 for clients or 11 for suppliers, so the hosting activity receives the pick.
 * setState and setRunText switch between the editable row and a read-only text view.
 */
package com.obbedor.app.core.views;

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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.adapter.AutoTextSaleAdapater;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.views.ComAutoCompleteTextView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormCanEditSaleSpinner extends RelativeLayout implements View.OnClickListener{

	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	
	TextView labelView = null;
	ImageView mustInputIcon = null;
	
	/**
	 * Locally loaded contact rows. This stays null until setDataArray runs, so the touch listener
	 * and the lookup methods test for null first.
	 */
	JSONArray dataArray = null;
	
	ComAutoCompleteTextView valueInput = null;  // 下拉框

	private RelativeLayout selectLayout = null;
	private RelativeLayout textLayout = null;
	private TextView runTextView = null;
	
	LinearLayout btnLayout = null;
	private Context context;
	Activity activity;

	private String selectedId = "";
	private String selectedName = "";
	private LinearLayout lineLayout = null;
	/**
	 * The constructor's last step overwrites this default with the "viewType" XML attribute.
	 * Branches test only "2" and "3": the toast falls to the supplier text for any other value,
	 * while the intent branches start nothing for it.
	 */
	String viewType = "0";//客户 = "2",供应商 = "3"
	private String branchId = "";
	private String warehouseId = "";

	private boolean showTip = false;

	private String tip = "";

	private boolean isSelectContact = false;
	private boolean showAdd = true;
	private String showStop = "0";

	/**
	 * True means no local list is usable and the search key queries the server. It starts true, so
	 * searching before setDataArray also goes to the server.
	 */
	private boolean isOver300Contacts = true;
	private boolean isTemporaryClient = false;

	OkHttpClient okHttpClient = new OkHttpClient();

	public void setisTemporaryClient(boolean isTemporaryClient) {
		this.isTemporaryClient = isTemporaryClient;
	}

	/**
	 * Needs the two-argument constructor, because valueInput is null otherwise. It makes the field
	 * a single-line search box whose IME search action resolves the typed text to one contact or
	 * opens the selection screen.
	 */
	public void setSaleContactSearch(){
		valueInput.setSingleLine();
		valueInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		valueInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					// Blank input only shows a prompt naming a client or a supplier, and no lookup
					// happens.
					if(StringUtil.isStringEmpty(valueInput.getText().toString())) {
						if ("2".equals(viewType)) {
							AndroidUtil.showToastMessage(activity, "请输入客户名称", Toast.LENGTH_SHORT);//搜索
						} else {
							AndroidUtil.showToastMessage(activity, "请输入供应商名称", Toast.LENGTH_SHORT);//搜索
						}
					}else{
						JSONObject itemObject = new JSONObject();
						// isOver300Contacts is false only after setDataArray received a non-empty
						// array, so adapter exists here, and item 0 is the first row of the
						// current filtered list.
						if (!isOver300Contacts) {
							itemObject = (JSONObject) adapter.getItem(0);
						}

						if (isOver300Contacts) {
							// contacts were not loaded locally, so query the server
							queryContact();
						} else {
							if (itemObject.has("IsNew")) {
								// possibly no item matched with input string in contacts
							} else if (hasSingleExistingClient()) {
								// Only matched one existing clients
								if ("2".equals(viewType)) {
									setText(BusiUtil.getValue(itemObject, "ClientId"), BusiUtil.getValue(itemObject, "ClientName"));
								} else {
									setText(BusiUtil.getValue(itemObject, "SupplierId"), BusiUtil.getValue(itemObject, "SupplierName"));
								}
								// Moves the cursor to the end of the filled-in name before the
								// list is closed.
								Selection.setSelection(valueInput.getText(), valueInput.getText().toString().length());
								valueInput.dismissDropDown();
							} else {
								// matched multiple clients but did not select from drop down list
								// go to select client/supplier page
								Intent intent = new Intent();
								intent.putExtra("searchkey",valueInput.getText().toString());
								intent.putExtra("ShowAdd",showAdd);
								intent.setAction(WiseActions.ContactsSelect_Action);
								if ("2".equals(viewType))
								{
									intent.putExtra("ActionType", true);
									intent.putExtra("Title", "选择客户");
									intent.putExtra("ShowRelate", true);
									intent.putExtra("IsTemporaryClient", isTemporaryClient);
									activity.startActivityForResult(intent,10);
								}else if ("3".equals(viewType))
								{
									intent.putExtra("Title", "选择供应商");
									intent.putExtra("ActionType", false);
									intent.putExtra("ShowRelate", true);
									activity.startActivityForResult(intent,11);
								}
							}
						}
					}
				}
				// Returning false leaves the editor action to the view's default handling as well.
				return false;
			}

			// True only when the filtered adapter holds exactly one row without the "IsNew"
			// marker. For example, two rows give false, and the caller opens the selection screen
			// with the typed key.
			private boolean hasSingleExistingClient() {
				if (adapter!=null && adapter.getCount() == 1) {
					JSONObject client = (JSONObject) adapter.getItem(0);
					return !client.has("IsNew");
				} else {
					return false;
				}
			}
		});
	}
	/**
	 * Guards against overlapping server queries. The flag is cleared 1000 ms after a response
	 * arrives, so repeated search presses in that window are ignored.
	 */
	private boolean requesting = false;
	private void queryContact(){
		if(!requesting){
			try {
				requesting = true;
				JSONObject json = new JSONObject();
				json.put("SearchKey",valueInput.getText());
				json.put("IsSelect","1");
				json.put("SearchType","1");
				AsyncRequestUtil.getInstance().request(jsonObject -> {
					// A missing "Data" key or an empty value leaves this array empty. For example,
					// 1 row fills the field directly, while 0 or 3 rows open the selection screen
					// with the typed key.
					JSONArray dataArray = new JSONArray();
					if (jsonObject.has("Data")
							&& StringUtil.isStringNotEmpty(jsonObject.get("Data").toString()))
					{
						dataArray = jsonObject.getJSONArray("Data");
					}

					if (dataArray.length()==1) {
						JSONObject data = dataArray.getJSONObject(0);
						if ("2".equals(viewType)) {
							setText(BusiUtil.getValue(data, "ClientId"), BusiUtil.getValue(data, "ClientName"));
						} else {
							setText(BusiUtil.getValue(data, "SupplierId"), BusiUtil.getValue(data, "SupplierName"));
						}
					} else {
						// go to select client/supplier page
						Intent intent = new Intent();
						intent.putExtra("searchkey",valueInput.getText().toString());
						intent.putExtra("ShowAdd",showAdd);
						intent.setAction(WiseActions.ContactsSelect_Action);

						if ("2".equals(viewType))
						{
							intent.putExtra("ActionType", true);
							intent.putExtra("Title", "选择客户");
							intent.putExtra("ShowRelate", true);
							intent.putExtra("IsTemporaryClient", isTemporaryClient);
							activity.startActivityForResult(intent,10);
						}else if ("3".equals(viewType))
						{
							intent.putExtra("Title", "选择供应商");
							intent.putExtra("ActionType", false);
							intent.putExtra("ShowRelate", true);
							activity.startActivityForResult(intent,11);
						}
					}
					postDelayed(()->{
						requesting = false;
					},1000);
				}, json, "2".equals(viewType)?APPUrl.URL_QueryCustom:APPUrl.URL_QuerySupplier);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener){
		valueInput.setOnItemSelectedListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled){
		valueInput.setEnabled(enabled);
		btnLayout.setEnabled(enabled);
		if(!enabled)
			mustInputIcon.setVisibility(View.INVISIBLE);
		this.enabled = enabled;
	}
	
	public void setEnabled(boolean enabled,boolean showMustInput){
		valueInput.setEnabled(enabled);
		btnLayout.setEnabled(enabled);
		if(!enabled)
			mustInputIcon.setVisibility(View.INVISIBLE);
		else if(showMustInput)
			mustInputIcon.setVisibility(View.VISIBLE);
		this.enabled = enabled;
	}

	public void setWarehouseId(String warehouseId){
		this.warehouseId = warehouseId;
	}

	public void setWarehouseInfo(String warehouseId,String branchId){
		this.warehouseId = warehouseId;
		this.branchId = branchId;
	}
	
	public void setShowTip(boolean showTip){
		this.showTip = showTip;
	}
	
	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * Only stores the context. Nothing is inflated, so every view field and activity stay null,
	 * and methods that touch them need the other constructor.
	 */
	public FormCanEditSaleSpinner(Context context) {
		super(context);
		this.context = context;
	}

	public FormCanEditSaleSpinner(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		// The context must be an Activity, because toasts and startActivityForResult run through
		// it.
		this.activity = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.form_can_edit_spinner, this,true); 
		
		labelView = (TextView)this.findViewById(R.id.txtLabel);
		mustInputIcon = (ImageView)this.findViewById(R.id.mustInput);
		mustInputIcon = (ImageView)this.findViewById(R.id.mustInput);
		valueInput = (ComAutoCompleteTextView) this.findViewById(R.id.txtValue);
		// A first guess that pushes the list a full screen width left. initDropDownListStyle
		// replaces it once the field has a screen position.
		valueInput.setDropDownHorizontalOffset(-AndroidUtil.getScreenWidth(activity));
		valueInput.setDropDownWidth(AndroidUtil.getScreenWidth(activity));
		initDropDownListStyle();
		// AutoCompleteTextView treats thresholds below 1 as 1, so the empty-field list is opened
		// by the touch listener instead.
		valueInput.setThreshold(0);
		selectLayout = (RelativeLayout)this.findViewById(R.id.select);
		textLayout = (RelativeLayout)this.findViewById(R.id.txt);
		runTextView = (TextView) this.findViewById(R.id.runtxtValue);

		context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();  
        //是否必填  
        boolean mustInput = StyleableUtil.getBoolean(attrs,"mustinput",false);  
        
        if(!mustInput)
        	mustInputIcon.setVisibility(View.INVISIBLE);
        else
        	mustInputIcon.setVisibility(View.VISIBLE);
        
        // Defaults to 20 characters, and the LengthFilter cuts typed or pasted text to that
        // length.
        int maxLength = StyleableUtil.getInt(attrs,"maxLength",20);

        valueInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        
        lineLayout = (LinearLayout)this.findViewById(R.id.line);

        // Passed on as the "ShowAdd" extra whenever the selection screen is opened.
        showAdd = StyleableUtil.getBoolean(attrs, "showAdd", true);
        
        boolean showLine = StyleableUtil.getBoolean(attrs,"showline",true);
        
        if(showLine)
        	lineLayout.setVisibility(View.VISIBLE);
        else
        	lineLayout.setVisibility(View.GONE);
        
        //标签  
        String label = StyleableUtil.getString(attrs,"label");  
        // With no label, the whole label container is hidden rather than left empty.
        if(StringUtil.isStringNotEmpty(label))
        	labelView.setText(label); 
        else
        	this.findViewById(R.id.llLabel).setVisibility(View.GONE);
        
        //提示文字  
        String text = StyleableUtil.getString(attrs,"hint");  
        if(StringUtil.isStringNotEmpty(text))
        	valueInput.setHint(text);
        btnLayout = (LinearLayout)this.findViewById(R.id.btn);
        btnLayout.setOnClickListener(this);

		valueInput.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before,
									  int count)
			{
				// Every single quote is removed, so "a'bc" becomes "abc". setText re-enters this
				// watcher, which then finds no quote left.
				Editable etable = valueInput.getText();
				if (valueInput.getText().toString().indexOf("'") > -1)
				{
					String contacts = valueInput.getText().toString();

					// A lone quote such as "'" is cleared, and the full list is reopened so the
					// user can still pick.
					if (contacts.length() > 1)
					{
						valueInput.setText(contacts.replace("'", ""));
						Editable ea = valueInput.getText();
						int len = ea.length();
						if (len > 0)
							Selection.setSelection(ea, len);

					} else
					{
						valueInput.setText("");
						if(!valueInput.isPopupShowing()){
							valueInput.showDropDown();
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				LogUtil.i("afterTextChanged", valueInput.getText()
						.toString());
			}
		});

		valueInput.setOnTouchListener((view, motionEvent) -> {
			// Only an empty field with loaded data opens the list. Its height is min(count, 5) ×
			// 44 dp: 12 contacts give 220 dp, 3 give 132 dp. Returning false keeps normal focus
			// and cursor handling.
			if(valueInput.getText().toString().length() == 0 && !valueInput.isPopupShowing() && dataArray!=null) {
				valueInput.setDropDownHeight(AndroidUtil.dip2px(activity,Math.min(dataArray.length(),5)*44));
				valueInput.showDropDown();

			}
			return false;
		});
		// Read last, so the viewType default only survives when the attribute yields it.
		viewType = StyleableUtil.getString(attrs, "viewType");
	}

	public void setLabel(String label){
		labelView.setText(label);
	}
	
	public void showLine(boolean isShow){
		if(isShow)
			lineLayout.setVisibility(View.VISIBLE);
		else
			lineLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Created by setDataArray and replaced on each call; null before the first call.
	 */
	AutoTextSaleAdapater adapter = null;
	
	public void setDataArray(JSONArray dataArray) {

		// An empty array, for example one from a company with many contacts, marks the list as
		// unusable, and the search key then queries the server.
		isOver300Contacts = dataArray.length() == 0 ? true:false;
		this.dataArray = dataArray;
		adapter = new AutoTextSaleAdapater(getDataArray(), valueInput,activity,viewType);
		valueInput.setAdapter(adapter);
	}

	public boolean getIsOver300Contacts() {
		return isOver300Contacts;
	}

	public JSONArray getDataArray() {
		return dataArray;
	}

	private boolean enabled = true;

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
			case R.id.btn:
				if ("2".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", selectedId);
					intent.putExtra("Name", selectedName);
					if (showStop.equals("1")) {
						intent.putExtra("IsShowStop", showStop);
					}
					intent.putExtra("ActionType", true);
					intent.putExtra("ShowAdd", showAdd);
					intent.putExtra("ShowRelate", true);
					intent.putExtra("Title", "选择客户");
					intent.putExtra("BranchId", branchId);
					if (isSelectContact) {
						intent.putExtra("IsSelectContact", true);
					}
					intent.setAction(WiseActions.ContactsSelect_Action);
					intent.putExtra("IsTemporaryClient", isTemporaryClient);
					activity.startActivityForResult(intent, 10);
					break;
				}
				if ("3".equals(viewType)) {
					Intent intent = new Intent();
					if (showStop.equals("1")) {
						intent.putExtra("IsShowStop", showStop);
					}
					intent.putExtra("Id", selectedId);
					intent.putExtra("Name", selectedName);
					intent.putExtra("Title", "选择供应商");
					intent.putExtra("ShowAdd", showAdd);
					intent.putExtra("ShowRelate", true);
					intent.putExtra("BranchId", branchId);
					if (isSelectContact) {
						intent.putExtra("IsSelectContact", true);
					}
					intent.putExtra("ActionType", false);
					intent.setAction(WiseActions.ContactsSelect_Action);
					activity.startActivityForResult(intent, 11);
				}
				break;
			default:
				break;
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

	/**
	 * Linear scan for the first row whose ClientName equals the name exactly; that whole row is
	 * handed to clientBusiUserUtil. With no match or no data the helper is reset and "" is
	 * returned. Rows lacking the keys throw JSONException, which is printed and skipped.
	 */
	public String getClientIdByClientName(String clientName, ClientBusiUserUtil clientBusiUserUtil)
	{
		if(dataArray!=null){
			for (int i =0;i<dataArray.length();i++)
			{
				try
				{
					JSONObject object = dataArray.getJSONObject(i);
					String name = object.getString("ClientName");
					if (name.equals(clientName))
					{
						JSONObject userObj = object;
						clientBusiUserUtil.setData(userObj);

						return object.getString("ClientId");
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		clientBusiUserUtil.reset();
		return "";
	}

	/**
	 * The same scan over SupplierName, returning SupplierId or "" with no helper to update.
	 */
	public String getSupplierIdBySupplierName(String supplierName)
	{
		if(dataArray!=null){
			for (int i =0;i<dataArray.length();i++)
			{
				try
				{
					JSONObject object = dataArray.getJSONObject(i);
					String name = object.getString("SupplierName");
					if (name.equals(supplierName))
						return object.getString("SupplierId");
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	public void setCanEdit(boolean b)
	{
		valueInput.setEnabled(b);
	}

	/**
	 * Only the branch field changes; the adapter is given the same array again, and the branch is
	 * not passed to it here.
	 */
	public void setBranchId(String branchId)
	{
		this.branchId = branchId;
		if(adapter!=null){
			adapter.setArray(getDataArray());
		}
	}

	public void setIsSelectContact(boolean isSelectContact) {
		this.isSelectContact = isSelectContact;
	}

	public String getSelectedId(){
		return selectedId;
	}

	/**
	 * Edit mode shows the input row and sets the required marker from isMustInput. Read-only mode
	 * hides both and copies the current input text into the plain text view.
	 */
	public void setState(boolean isEdit,boolean isMustInput)
	{
		if (isEdit)
		{
			if(isMustInput){
				mustInputIcon.setVisibility(View.VISIBLE);
			}else{
				mustInputIcon.setVisibility(View.INVISIBLE);
			}
			this.findViewById(R.id.select).setVisibility(View.VISIBLE);
			this.findViewById(R.id.txt).setVisibility(View.GONE);
		} else
		{
			mustInputIcon.setVisibility(View.INVISIBLE);
			this.findViewById(R.id.select).setVisibility(View.GONE);
			this.findViewById(R.id.txt).setVisibility(View.VISIBLE);
			runTextView.setText(valueInput.getText().toString());
		}

	}

	public void setLabelColor(int color)
	{
		labelView.setTextColor(color);
	}

	public void setBtnEnabled(boolean enabled)
	{
		btnLayout.setEnabled(enabled);

	}

	/**
	 * Switches to the read-only row. A null value or the string "null" is shown as empty, and a
	 * disabled read-only view then gets the placeholder hint.
	 */
	public void setRunText(String s)
	{
		mustInputIcon.setVisibility(View.INVISIBLE);
		selectLayout.setVisibility(View.GONE);
		textLayout.setVisibility(View.VISIBLE);
		runTextView.setTextColor(getResources().getColor(R.color.text_color_two));
		if (s == null || "null".equals(s.toString())){
			s = "";
		}
		
		//说明是只读要加个默认值
		if(!runTextView.isEnabled() && s.equals("")){
			runTextView.setHint("无");
		}
		runTextView.setText(s);
	}

	/**
	 * Finds the row whose ClientId equals value and shows its ClientName. selectedId is left
	 * unchanged. ClientName is read before the id is compared, so every scanned row needs that key
	 * or JSONException is thrown.
	 */
	public void setSelectValue(String value) throws JSONException
	{
		if (dataArray != null && dataArray.length() > 0)
		{
			for (int i = 0; i < dataArray.length(); i++)
			{
				JSONObject item = dataArray.getJSONObject(i);
				String itemValue = item.getString("ClientName");
				if (value.equals(item.getString("ClientId")))
				{
					valueInput.setText(itemValue);
					break;
				}

			}
		}

	}

	public String getSelectedText()
	{
		if(dataArray!=null && dataArray.length()>0){
		}
		
		return "";
	}

	/**
	 * Surrounding spaces are trimmed, so "  abc " is returned as "abc".
	 */
	public String getText()
	{
		return valueInput.getText().toString().trim();
	}

	/**
	 * Shows the editable row and the required marker whatever the mustinput attribute said.
	 * selectedId and selectedName are not changed.
	 */
	public void setText(String v)
	{
		selectLayout.setVisibility(View.VISIBLE);
		textLayout.setVisibility(View.GONE);
		mustInputIcon.setVisibility(View.VISIBLE);
		valueInput.setText(v);
	}

	/**
	 * Records the id and the name together with the shown text, so the button can later pass them
	 * to the selection screen as Id and Name.
	 */
	public void setText(String relateId,String relateName){
		selectedId = relateId;
		selectedName = relateName;
		valueInput.setText(relateName);
		Selection.setSelection(valueInput.getText(), relateName.length());
	}

	public void setShowStop(String showStop) {
		this.showStop = showStop;
	}


	/**
	 * Only the input gives up focus; the layout itself is not passed to super.
	 */
	@Override
	public void clearFocus()
	{
		valueInput.clearFocus();
	}

	public void addTextChangedListener(final TextWatcher watcher){

		// This adds a second watcher that repeats the quote removal. Only onTextChanged is
		// forwarded, and only with the field's current text. beforeTextChanged and
		// afterTextChanged never reach the caller.
		valueInput.addTextChangedListener(new TextWatcher()
		{


			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count)
			{
				Editable etable = valueInput.getText();
				if (valueInput.getText().toString().indexOf("'") > -1 )
				{
					String contacts = valueInput.getText().toString();

					LogUtil.d("FormCanEditSpinner",contacts);
					if (contacts.length() > 1)
					{
						valueInput.setText(contacts.replace("'", ""));
						Editable ea = valueInput.getText();
						int len = ea.length();
						if (len > 0)
							Selection.setSelection(ea, len);

					} else
					{
						valueInput.setText("");
					}
				}

				// s is stale once a nested setText has replaced the text, which the nested call
				// has already passed on.
				if (s.toString().equals(valueInput.getText().toString()))
					watcher.onTextChanged(s, start, before, count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				LogUtil.i("afterTextChanged", valueInput.getText()
						.toString());
			}
		});

	}

	public void setRelateId(String relateId){
		selectedId = relateId;
	}

	public void setRelateName(String relateName){
		selectedName = relateName;
	}

	/**
	 * Runs 1000 ms later so the field has been laid out. The offset moves the list back to near
	 * the screen's left edge: a field at x=320 px gets -270, so the list starts 50 px from the
	 * edge and spans the full screen width, 25 px below the field.
	 */
	public void initDropDownListStyle(){
		valueInput.postDelayed(()->{
			int[] location = new int[2];
			valueInput.getLocationOnScreen(location);
			valueInput.setDropDownHorizontalOffset(-location[0]+50);
			valueInput.setDropDownVerticalOffset(25);
			valueInput.setDropDownWidth(AndroidUtil.getScreenWidth(activity));
		},1000);
	}

}
