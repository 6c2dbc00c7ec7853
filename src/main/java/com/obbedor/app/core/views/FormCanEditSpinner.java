/*
 * Builds a form field that lets the user pick a customer (viewType "2") or a supplier (viewType
 * "3"): a label, an auto-complete text input and a picker button. The constructor inflates the
 * layout and reads XML attributes. setDataArray supplies id/name rows that feed the suggestion
 * adapter, and a chosen or matched row records its id in selectedId. The picker button and the IME
 * search action both start the contacts selection activity with request code 10 for customers or
 * 11 for suppliers, so the host activity receives the result. When the local suggestions are
 * empty, queryMatches asks the server on a background thread and fills the field if exactly one
 * record comes back.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.adapter.AutoTextAdapter;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of the picker button, so onClick only has to handle that
 * button's id.
 */
public class FormCanEditSpinner extends RelativeLayout implements View.OnClickListener {

	TextView labelView  = null;
	ImageView requiredMark = null;
	/**
	 * Each row holds the id at index 0 and the display name at index 1; setSelectValue and the
	 * search action look rows up by these positions.
	 */
	String[][] items = null;
	AutoCompleteTextView valueInput = null;
	private RelativeLayout selectLayout = null;
	private RelativeLayout textLayout = null;
	private TextView runTextView = null;
	Activity activity;
	
	LinearLayout selectButton = null;
	/**
	 * Only the value "1" adds the IsShowStop extra when the picker is opened.
	 */
	private String showStopFlag = "0";//是否显示停用的客户或供应商
	/**
	 * Sent as the "Id" extra to the picker. It is set by setText(id, text) and by a single search
	 * match, and it is reset to "" when a single suggestion's name is not found in items.
	 */
	private String selectedId = ""; //选中的ID
	private String selectedName = "";
	/**
	 * The constructor replaces this default with the "viewType" attribute. Values other than "2"
	 * and "3" make the button open nothing.
	 */
	String viewType  = "0"; //2 客户 3 供应商
	/**
	 * An empty branch id, together with showTip, blocks the picker and shows tip instead.
	 */
	private String branchId = "";
	private boolean isSelectContact = false;
	private String warehouseId = "";
	private boolean showTip = false;
	private String tip = "";
	private boolean showAdd = true;
	private boolean addPermFlag = true;
	private Context context;
    /**
     * Content type of the request body built by postJson.
     */
    public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Only stores the context. The layout is not inflated and the view fields stay null, so the
	 * field works only when created through the attribute constructor.
	 */
	public FormCanEditSpinner(Context context) {
		super(context);
		this.context = context;
	}

	public FormCanEditSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The context must be an Activity. It is used to start the picker for a result and to post
		// work back to the UI thread.
		activity = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.form_can_edit_spinner, this, true);

		labelView = (TextView)this.findViewById(R.id.txtLabel);
		
		requiredMark = (ImageView)this.findViewById(R.id.mustInput);
		valueInput = (AutoCompleteTextView)this.findViewById(R.id.txtValue);

		selectLayout = (RelativeLayout)this.findViewById(R.id.select);
		textLayout = (RelativeLayout)this.findViewById(R.id.txt);
		runTextView = (TextView)this.findViewById(R.id.runtxtValue);
		
		// The typed array is recycled at once. Attributes are instead read by name through
		// StyleableUtil.
		context.obtainStyledAttributes(attrs,
				R.styleable.Form).recycle();
		
		boolean isBoolean = StyleableUtil.getBoolean(attrs, "mustinput", false);
		if (!isBoolean){
			requiredMark.setVisibility(View.INVISIBLE);
		}else{
			requiredMark.setVisibility(View.VISIBLE);
		}
		
		// Falls back to 20 characters; the value is enforced by the LengthFilter set below.
		int maxLength = StyleableUtil.getInt(attrs, "maxLength",20);
		
		// A provisional placement that initDropDownListStyle replaces once the view has a real
		// screen position.
		valueInput.setDropDownHorizontalOffset(-AndroidUtil.getScreenWidth(activity));
		valueInput.setDropDownWidth(AndroidUtil.getScreenWidth(activity));
		
		initDropDownListStyle();
		
		// A threshold of 0 lets the drop-down open while the text is empty, which the touch
		// listener relies on.
		valueInput.setThreshold(0);

		valueInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength)});
		
		lineLayout = (LinearLayout)this.findViewById(R.id.line);
		
		showAdd = StyleableUtil.getBoolean(attrs, "showAdd", true);
		
		boolean showline = StyleableUtil.getBoolean(attrs, "showline", true);
		if (showline) {
			lineLayout.setVisibility(View.VISIBLE);
		} else {
			lineLayout.setVisibility(View.GONE);
		}
		
		String label = StyleableUtil.getString(attrs, "label");
		if (StringUtil.isStringNotEmpty(label)) {
			labelView.setText(label);
		}else{
			this.findViewById(R.id.llLabel).setVisibility(View.GONE);
		}

		String hint = StyleableUtil.getString(attrs, "hint");
		if (StringUtil.isStringNotEmpty(hint)) {
			valueInput.setHint(hint);
		}

		selectButton = (LinearLayout)this.findViewById(R.id.btn);
		selectButton.setOnClickListener(this);
		
		
		valueInput.addTextChangedListener(new TextWatcher(){

			// Strips apostrophes as they are typed; for example, "a'b" becomes "ab" with the
			// cursor moved to the end. Calling setText fires this watcher again, but the new text
			// has no apostrophe, so the second pass does nothing.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 不允许输入单引号
				if(valueInput.getText().toString().contains("'")){
					String str = valueInput.getText().toString();
					// A lone "'" has length 1. It is cleared instead, and the full list is opened
					// so the user can still pick.
					if(str.length()>1){
						valueInput.setText(str.replace("'", ""));					
						int length = valueInput.getText().length();
						if(length>0){
							Selection.setSelection(valueInput.getText(), length);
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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				LogUtil.i("afterTextChanged", valueInput.getText().toString());
				// Refreshes the suggestion list after every edit; it is skipped until setDataArray
				// has created the adapter.
				if (adapter!=null)
					adapter.notifyDataSetChanged();
			}
		});
		
		valueInput.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Touching an empty field opens the whole list. Returning false lets the normal
				// touch handling (focus, cursor) still run.
				if(valueInput.getText().toString().length()==0){
					if(!valueInput.isPopupShowing()){
						valueInput.showDropDown();
					}
				}
				return false;
			}
			
		});

		viewType = StyleableUtil.getString(attrs, "viewType");
		addPermFlag = StyleableUtil.getBoolean(attrs, "addPermFlag", true);
	}
	
	/**
	 * Must be called for the keyboard search key to do anything; it makes the input single-line
	 * and shows a search action.
	 */
	public void setContactSearch(){
		valueInput.setSingleLine();
		valueInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		
		valueInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					// An empty search shows the customer prompt only for "2" and the supplier
					// prompt for any other type.
					if(StringUtil.isStringEmpty(valueInput.getText().toString())){
						if("2".equals(viewType)){
							AndroidUtil.showToastMessage(activity, "请输入客户名称", Toast.LENGTH_SHORT);
						} else {
							AndroidUtil.showToastMessage(activity, "请输入供应商名称", Toast.LENGTH_SHORT);
						}
					} else {
						
						// With no adapter (setDataArray never called), a search does nothing.
						if(adapter != null){
							if(adapter.getCount() == 0){
								queryMatches();
							} else if(adapter.getCount() == 1){
								String matchName = adapter.getItem(0).toString();
								// The one-argument setText also forces the edit layout and the
								// required mark visible.
								setText(matchName);
								selectedId = "";
								selectedName = matchName;
								for(String[] staff : items){
									if(matchName.equals(staff[1])){
										selectedId = staff[0];
										break;
									}
								}
								Selection.setSelection(valueInput.getText(), valueInput.getText().toString().length());
								valueInput.dismissDropDown();
							} else {
								Intent intent = new Intent();
								intent.putExtra("searchkey", valueInput.getText().toString());
								intent.setAction(WiseActions.ContactsSelect_Action);
								if("2".equals(viewType)){
									intent.putExtra("ActionType",true);
									intent.putExtra("Title", "选择客户");
									intent.putExtra("AddPermFlag", addPermFlag);
									activity.startActivityForResult(intent, 10);
								} else if("3".equals(viewType)){
									intent.putExtra("Title", "选择供应商");
									intent.putExtra("ActionType",false);
									activity.startActivityForResult(intent, 11);
								}
							}
						}
						
					}
				}
				// Returning false lets the default editor-action handling continue after the
				// search.
				return false;
			}
		});
	}
	
	/**
	 * Runs the blocking postJson call off the main thread. Only UI changes are posted back through
	 * runOnUiThread.
	 */
	private void queryMatches() 
    {
    	Thread th = new Thread(new Runnable(){
        	public void run(){
        		try{
        			JSONObject requestJson = BusiUtil.getCommonRequestJson(new JSONObject());
        			requestJson.put("SearchKey", valueInput.getText());
        			requestJson.put("IsSelect", "1");
        			requestJson.put("SearchType", "1");
        			String postUrl = "";
        			// Type "2" queries the customer endpoint; every other type queries the
        			// supplier endpoint.
        			if("2".equals(viewType)){
        				postUrl = APPConstants.WEB_ROOT+APPUrl.URL_QueryCustom;
        			} else {
        				postUrl = APPConstants.WEB_ROOT+APPUrl.URL_QuerySupplier;
        			}
        			String resultStr = postJson(postUrl, requestJson.toString());
        			// The reply must be a JSON object with a "Data" array. If it is absent or the
        			// body is not JSON, a JSONException is thrown and the failure toast is shown.
        			JSONArray array = (new JSONObject(resultStr)).getJSONArray("Data");
        			if(array.length() == 1){
        				final JSONObject obj = array.getJSONObject(0);
        				// A single record sets both the id and the name through setText(id, text),
        				// on the UI thread.
        				activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if("2".equals(viewType)){
									setText(BusiUtil.getValue(obj, "ClientId"), BusiUtil.getValue(obj, "ClientName"));
		        				} else {
		        					setText(BusiUtil.getValue(obj, "SupplierId"), BusiUtil.getValue(obj, "SupplierName"));
		        				}	
							}
						});
        			} else {
        				// Zero records, like several, fall through to the picker with the typed
        				// text as the search key.
        				Intent intent = new Intent();
						intent.putExtra("searchkey", valueInput.getText().toString());
						intent.setAction(WiseActions.ContactsSelect_Action);
						if("2".equals(viewType)){
							intent.putExtra("ActionType",true);
							intent.putExtra("Title", "选择客户");
							intent.putExtra("AddPermFlag", addPermFlag);
							activity.startActivityForResult(intent, 10);
						} else if("3".equals(viewType)){
							intent.putExtra("Title", "选择供应商");
							intent.putExtra("ActionType",false);
							activity.startActivityForResult(intent, 11);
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
    	});
    	th.start();

    }

	OkHttpClient httpClient = new OkHttpClient();

	/**
	 * Sends the JSON synchronously and returns the body text whatever the HTTP status is. A
	 * non-JSON error body then fails parsing in queryMatches.
	 */
	String postJson(String url, String json) throws IOException {
		RequestBody body = RequestBody.create(JSON, json);
		Request request = new Request.Builder()
		.url(url)
		.post(body)
		.build();
		Response response = httpClient.newCall(request).execute();
		return response.body().string();
	}
	
	public void setWarehouseId(String warehouseId){
		this.warehouseId = warehouseId;
	}
	
	public void setShowTip(boolean showTip){
		this.showTip = showTip;
	}
	
	public void setTip(String tip){
		this.tip = tip;
	}
	
	/**
	 * Disabling hides the required mark; enabling does not show it again.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		valueInput.setEnabled(enabled);
		selectButton.setEnabled(enabled);
		
		if(!enabled)
			 requiredMark.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Changes only the text input; the picker button keeps its state.
	 */
	public void setCanEdit(boolean enabled){
		valueInput.setEnabled(enabled);
	}
	
	public void setBranchId(String branchId){
		this.branchId = branchId;
	}
	
	public void setIsSelectContact(boolean isSelectContact){
		this.isSelectContact = isSelectContact;
	}
	
	public String getSelectedId(){
		return selectedId;
	}
	
	/**
	 * Disabled switches to a read-only text that copies the current input. The enabled branch
	 * toggles the input and run-text views themselves, not the select and text layouts that the
	 * disabled branch switches.
	 */
	public void setState(boolean enabled,boolean isRequired){
		if(enabled){
			if(isRequired)
				requiredMark.setVisibility(View.VISIBLE);
			labelView.setTextColor(getResources().getColor(R.color.form_label));
			valueInput.setVisibility(View.VISIBLE);
			runTextView.setVisibility(View.GONE);
		}else{
			requiredMark.setVisibility(View.INVISIBLE);
			labelView.setTextColor(getResources().getColor(R.color.detail_label));
			this.findViewById(R.id.select).setVisibility(View.GONE);
			this.findViewById(R.id.txt).setVisibility(View.VISIBLE);
			runTextView.setText(valueInput.getText().toString());
		}
	}
	
	public void setLabelColor(int color){
		labelView.setTextColor(color);
	}
	
	/**
	 * Like setEnabled, but also shows the required mark when it is enabled and isRequired is true.
	 */
	public void setEnabled(boolean enabled,boolean isRequired)
	{
		valueInput.setEnabled(enabled);
		selectButton.setEnabled(enabled);
		if(!enabled)
			 requiredMark.setVisibility(View.INVISIBLE);
		else{
			if(isRequired)
				 requiredMark.setVisibility(View.VISIBLE);
		}
	}

	public void setBtnVisibility(int visibility)
	{
		selectButton.setVisibility(visibility);
	}
	
	public void setBtnEnabled(boolean enabled)
	{
		selectButton.setEnabled(enabled);
	}
	
	/**
	 * Switches to read-only display. A null or literal "null" string shows as empty.
	 */
	public void setRunText(String str)
	{
		requiredMark.setVisibility(View.INVISIBLE);
		selectLayout.setVisibility(View.GONE);
		textLayout.setVisibility(View.VISIBLE);
		runTextView.setTextColor(getResources().getColor(R.color.text_color_two));
		if(str ==null || "null".equals(str.toString())){
			str="";
		}
		// The "无" hint is used only when the text view is disabled and the value is empty.
		if(!runTextView.isEnabled()){
			if(str.equals("")){
				runTextView.setHint("无");
			}
		}
		runTextView.setText(str);
	}

	/**
	 * Finds the row whose id equals value and shows its name. With no match, the text is left
	 * unchanged.
	 */
	public void setSelectValue(String value){
		
		if(items != null && items.length > 0){
			for(String[] staff : items){
				if(value.equals(staff[0])){
					valueInput.setText(staff[1]);
					return;
				}
			}
		}
	}
	
	public String getSelectedText(){
		
		// The result is always "", whatever items holds.
		if(items != null && items.length > 0){
		}
		return "";
	}
	
	public String getText(){
		// Surrounding spaces are trimmed, so a value of "  " reads as empty.
		return valueInput.getText().toString().trim();
	}
	
	/**
	 * Shows the text without touching selectedId or selectedName, so these may still describe an
	 * earlier choice.
	 */
	public void setText(String text){
		selectLayout.setVisibility(View.VISIBLE);
		textLayout.setVisibility(View.GONE);
		requiredMark.setVisibility(View.VISIBLE);
		valueInput.setText(text);
	}
	
	/**
	 * text must be non-null, since its length places the cursor at the end.
	 */
	public void setText(String staffId,String text){
		selectedId = staffId;
		selectedName = text;
		valueInput.setText(text);
		Selection.setSelection(valueInput.getText(), text.length());
	}

	
	public void clearFocus(){
		
		valueInput.clearFocus();
	}
	
    AutoTextAdapter adapter = null;
    
	/**
	 * Each row must have at least two elements. Only the names (index 1) go to a new adapter,
	 * which replaces any earlier one.
	 */
	public void setDataArray(String[][] items){
		
		this.items = items;
		displayItems = new String[items.length];
		
		int i = 0;
		for(String[] staff : items){
			
			displayItems[i++] = staff[1];
		}
		
		adapter = new AutoTextAdapter(displayItems, context.getApplicationContext(),activity,valueInput);
		valueInput.setAdapter(adapter);
	}
	
	public void setLabel(String label){
		labelView.setText(label);
	}
	
	LinearLayout lineLayout;
	
	public void setShowStop(String value){
		showStopFlag = value;
	}
	
	public void showLine(boolean showline){
		if (showline) {
			lineLayout.setVisibility(View.VISIBLE);
		} else {
			lineLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			// The tip uses the shared BaseActivity.baseContext and stops before any intent is
			// built.
			if(showTip && StringUtil.isStringEmpty(branchId)){
				AndroidUtil.showToastMessage(BaseActivity.baseContext, tip, Toast.LENGTH_LONG);
				return;
			}
			// The customer picker also gets AddPermFlag and request code 10. The supplier picker
			// below omits AddPermFlag and uses 11.
			if("2".equals(viewType)){
			Intent intent = new Intent();
			intent.putExtra("Id", selectedId);
			intent.putExtra("Name", selectedName);
			intent.putExtra("ActionType",true);
			intent.putExtra("ShowAdd", showAdd);
			intent.putExtra("ShowRelate", true);
			intent.putExtra("Title", "选择客户");
			intent.putExtra("BranchId", branchId);
			intent.putExtra("AddPermFlag", addPermFlag);
			if(showStopFlag.equals("1"))
				intent.putExtra("IsShowStop", showStopFlag);
			if(isSelectContact)
				intent.putExtra("IsSelectContact", true);
			intent.setAction(WiseActions.ContactsSelect_Action);
			activity.startActivityForResult(intent, 10);
			}else if("3".equals(viewType)){
				Intent intent = new Intent();
				intent.putExtra("Id", selectedId);
				intent.putExtra("Name", selectedName);
				intent.putExtra("Title", "选择供应商");
				intent.putExtra("ShowAdd", showAdd);
				intent.putExtra("ShowRelate", true);
				intent.putExtra("BranchId", branchId);
				if(showStopFlag.equals("1"))
					intent.putExtra("IsShowStop", showStopFlag);
				if(isSelectContact)
					intent.putExtra("IsSelectContact", true);
				intent.putExtra("ActionType",false);
				intent.setAction(WiseActions.ContactsSelect_Action);
				activity.startActivityForResult(intent, 11);
			}
			
			break;
		}
	}
	
	/**
	 * Display names in the same order as items, rebuilt by setDataArray.
	 */
	String[] displayItems = new String[0];
	
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}
	
	public AutoCompleteTextView getValueView(){
		return valueInput;
	}
	
	public void setTextHint(String hint){
		valueInput.setHint(hint);
	}
	
	/**
	 * Waits one second so the view is laid out and getLocationOnScreen returns its real position.
	 * For example, an input at x = 300 gets a horizontal offset of -300 + 50 = -250. This pulls
	 * the full-screen-wide list back toward the left screen edge.
	 */
	public void initDropDownListStyle() {
	    valueInput.postDelayed(new Runnable() {
	    	public void run() {
	    		int[] locations = new int[2];
	    		valueInput.getLocationOnScreen(locations);
				valueInput.setDropDownHorizontalOffset(-locations[0] + 50);
				valueInput.setDropDownVerticalOffset(25);
				valueInput.setDropDownWidth(AndroidUtil.getScreenWidth(activity));
	    	}
	    }, 1000);
	    
	}
	
}
