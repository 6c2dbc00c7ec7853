/*
 * Lists the seller's products so each one's related products can be viewed and changed, one row at
 * a time or in a batch mode that replaces or clears relations for many rows together. Search text,
 * sort choice, category, labels and drop-down filters are kept in fields; query() turns them into
 * one queryMerchandiseListForRelate request, but only while needReload is true. handle() receives
 * the replies for the list, the product count, batch add and batch clear, and refreshes the list
 * or leaves batch mode. Batch mode is tracked by the adapter's static isEdit and IsAllSelect flags
 * plus selectedPositions. initTitleBar rebinds the title and bottom buttons and runs again each
 * time batch mode ends.
 */
package com.obbedor.wise.seller.order.marketing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.order.product.OrderProductSelectProductActivity;
import com.obbedor.wise.seller.order.product.entity.RelativeProductEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品关联-列表
 */
public class ProductRelevanceActivity extends BaseListActivity {

	public String billCodeSave = "";
	public String product_state = "";
	/**
	 * Static, so it outlives this instance and is shared with any other code that reads it;
	 * onCreate resets it so a key from an earlier screen is not reused.
	 */
	public static String SearchKey = "";
	public List<Map<String, Object>> selectedDataList = new ArrayList<Map<String, Object>>();
	public TitleBarView tilteBar = null;
	public String showZero = "1";
	SaleAndStorageBusiness saleBusiness = null;
	CommonBusiness commonBusiness = null;
	SettingBusiness settingBusiness = null;
	/**
	 * Created once in initViews and shown from the smart-relate title button until the stored flag
	 * says it has been seen.
	 */
	private IntelligenceReletedProductDialog reletedDialog;
	List<String> menuTitles = new LinkedList<String>();
	List<View.OnClickListener> menuClickListeners = new LinkedList<View.OnClickListener>();
	/**
	 * Holds row indexes into listData, not product ids; each batch action maps these indexes back
	 * to ProductId values. Entries are added by addRelatePosition and removed by list index in
	 * removeRelatePosition.
	 */
	ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter flags are static too, so they must be cleared here or a new screen would
		// open still in batch mode.
		SearchKey = "";
		ProductRelevanceAdapter.isEdit = false;
		ProductRelevanceAdapter.IsAllSelect = false;

		SharedPreferences pre = getSharedPreferences(APPConstants.SharedPreferences_URL,
				Context.MODE_PRIVATE);
		// The intro dialog is keyed per login contact and the inherited suffix, so each account
		// sees it once; the flag is stored only when the dialog's button is pressed.
		boolean isShowRelate = pre.getBoolean(suffix+
				UserLoginInfo.getInstances().getContactId() + "IsShowRelated", false);
		if (!isShowRelate) {
			alert(
					"当某个商品关联了其他商品后，则在您的网店中该商品详情页底部会展示关联的商品，且客户购买了该商品，下完订单后也会将关联的商品推荐给客户，最大程度的增加关联商品曝光率，刺激消费，提升销售额（最多可关联8种商品）。",
					"关联商品介绍", "知道了", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							SharedPreferences pre = getSharedPreferences(APPConstants.SharedPreferences_URL,
									Context.MODE_PRIVATE);
							// commit() writes synchronously, so the flag is stored before the
							// guide screen starts.
							pre.edit().putBoolean(suffix+
									UserLoginInfo.getInstances().getContactId() + "IsShowRelated", true).commit();

							//展示关联商品引导图
							Intent intent = new Intent();
							intent.setClass(ProductRelevanceActivity.this, ReletedProductGiude.class);
							startActivity(intent);
							dialog.dismiss();
						}
					}, true);
		}

		// Must run before the offline branch below, because initViews is where saleBusiness is
		// created.
		initViews();

		// Offline, no list request is sent here; the product count is queried first, and handle()
		// decides from that count whether to load the list or switch to search-first mode.
		if(!BusiUtil.isOnlinePattern()){//离线模式下
			try {
				saleBusiness.queryProductCount();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// needReload must be set before reLoad, since query() sends nothing while it is false.
			needReload = true;
			reLoad();
		}

		// Cleared so onRestart reloads only when something has set the flag again after creation.
		isRunReloadOnce = false;
	}

	@Override
	public void onRestart() {
		// Reloads once per set flag: the flag is cleared right after, so a second restart without
		// a new request does nothing.
		if(isRunReloadOnce) {
			reLoad();
			isRunReloadOnce = false;
		}
		super.onRestart();
	}

	private void initViews() {
		// Pages use the small page size; query() passes the same APPConstants.PageMinSize with
		// each request.
		nowPageSize = APPConstants.PageMinSize;
		saleBusiness = new SaleAndStorageBusiness(ProductRelevanceActivity.this);
		commonBusiness = new CommonBusiness(ProductRelevanceActivity.this);
		settingBusiness = new SettingBusiness(ProductRelevanceActivity.this);
		reletedDialog = IntelligenceReletedProductDialog.createDialog(ProductRelevanceActivity.this);
		initTitleBar();
		// Not read elsewhere in this file; list requests pass their own state value to the
		// business call.
		product_state = "1";

		et_key = ((EditText) findViewById(R.id.search_key));

		if(2 == BusiUtil.getProductType())
			et_key.setHint("商品名称、编号、条形码、规格、备注");

		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		// Lets the search layout show the pressed and focused states of its children, so the box
		// looks active while the text field has focus.
		searchLayout.setAddStatesFromChildren(true);
		selectRank = (SelectRank) findViewById(R.id.select_rank);
		selectRank.setViewGone(3);
		if(!BusiUtil.isOnlinePattern())
			selectRank.setViewGone(2);

		// Copies the rank widget's state into the three sort fields; query() later uses only the
		// first non-empty one, in the order creation date, name, code.
		selectRank.setrank(new SelectRank.Rank() {
			@Override
			public void rankBy() {
				rankValues = selectRank.getstate();
				sortOrder = rankValues[0];
				nameSort = rankValues[2];
				codeSort = rankValues[1];
				needReload = true;
				reLoad();
			}
		});
		// Tapping the rank bar swaps it for the search box and opens the keyboard on the field; no
		// reload happens until a search is submitted.
		findViewById(R.id.ll_search_rank).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectRank.setVisibility(View.GONE);
						searchLayout.setVisibility(View.VISIBLE);
						et_key.setFocusable(true);
						et_key.setFocusableInTouchMode(true);
						et_key.requestFocus();
						AndroidUtil.showSoftInputFromWindow(ProductRelevanceActivity.this);
					}
				});
		// The reverse swap: shows the rank bar, hides the keyboard and reloads, so the list
		// reflects the current sort with whatever SearchKey is still set.
		findViewById(R.id.iv_rank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectRank.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
				needReload = true;
				InputMethodManager inm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
				reLoad();
			}
		});

		et_key.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Clearing the text resets SearchKey at once but does not reload; the list changes
				// only on an editor action, a scan or the clear button.
				if (StringUtil.isStringEmpty(et_key.getText().toString())) {
					findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
					ProductRelevanceActivity.SearchKey = "";
				} else {
					findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) {
					// isSearching blocks repeated submits while a search is in flight. It is
					// cleared when a QueryMerchandiseList reply succeeds or a request fails.
					// Returning false lets the IME's default handling continue.
					if (!isSearching) {
						isSearching = true;
						SearchKey = et_key.getText().toString();
						needReload = true;
						reLoad();
						return false;
					}
				}
				return false;
			}
		});

		// Unlike the text watcher, this path also reloads. needReload is not set here, so the
		// reload fetches only if an earlier step left the flag true.
		findViewById(R.id.btn_clear_search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						et_key.setText("");
						ProductRelevanceActivity.SearchKey = "";
						reLoad();
					}
				});
		// Request code 0; onActivityResult puts the scanned text into the field, makes it the
		// search key and reloads.
		findViewById(R.id.btn_bar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent scanAction = new Intent(WiseActions.Scan_Action);
				scanAction.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
				scanAction.putExtra("Searchkey", true);
				startActivityForResult(scanAction, 0);
			}
		});
		initSlidingMenu();
	}

	/**
	 * These three bottom-bar buttons are looked up again each time initTitleBar runs;
	 * updateEditButtonColor and resetEditState use them, so they must not run before initTitleBar.
	 */
	private Button editButton = null;//编辑
	private Button allSelectButton = null;//全选;
	private Button cancelButton = null;//取消选择
	/**
	 * Puts the title bar back in browse mode: title, Back that finishes, the batch button visible.
	 * It also installs the batch button's listener, which binds the bottom buttons when batch mode
	 * starts. It is called again after every exit from batch mode to undo the changes made on
	 * entry.
	 */
	private void initTitleBar(){
		editButton = (Button)findViewById(R.id.btnEdit);
		allSelectButton = (Button)findViewById(R.id.btnAllSelect);
		cancelButton = (Button)findViewById(R.id.btnCancel);

		findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.btnSave)).setText("批量操作");

		tilteBar = (TitleBarView) findViewById(R.id.titleBar);
		tilteBar.setTitle("关联商品");
		// Safe to call here only because cancelButton was assigned just above; with no selection
		// both buttons get the dim color.
		updateEditButtonColor();

		tilteBar.setBtnRightFirst(R.drawable.relete_product_titel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pre = getSharedPreferences(APPConstants.SharedPreferences_URL,
						Context.MODE_PRIVATE);
				// This flag key, unlike the other two in this file, has no suffix prefix, so it is
				// keyed by contact id alone.
				boolean showReletedDialog = pre.getBoolean(UserLoginInfo.getInstances().getContactId()+"IsShowRelatedDialog", false);
				if(!showReletedDialog){
					reletedDialog.show();
				}else{
					//保存系统配置后进入智能关联
					JSONObject data = new JSONObject();
					try {
						data.put("ConfigCode","17");
						data.put("ConfigValue","1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The smart-relate screen opens only from the success callback of the config
					// save, so a failed save keeps the user here.
					AsyncRequestUtil.getInstance(ProductRelevanceActivity.this).request(retData -> {
						LoginActivity.IsAutoProductRelate = true;
						Intent intent = new Intent();
						intent.setClass(ProductRelevanceActivity.this, IntelligenceReletedProduct.class);
						startActivity(intent);
					}, data, APPUrl.URL_SaveSysConfig);
				}
			}
		} ,"智能关联");

		// These locals feed the overflow menu; the two lists are paired by index, so titles and
		// listeners must be added in the same order.
		List<String> menuTitles = new LinkedList<String>();
		menuTitles.add("按分类查看");
		menuTitles.add("筛选");
		List<View.OnClickListener> menuClickListeners = new LinkedList<View.OnClickListener>();
		//按分类查看
		menuClickListeners.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//转到商品分类列表页面
				Intent intent = new Intent();
				// The current classId is sent along; the chosen class returns with request code 2
				// and triggers a reload.
				intent.putExtra("ClassId", classId);
				intent.putExtra("ClassType",WiseActions.MerchandiseList_Action);
				intent.setAction(WiseActions.ProductClassList_Action);
				startActivityForResult(intent, 2);
				tilteBar.popupWindow.dismiss();
			}
		});

		//筛选
		menuClickListeners.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tilteBar.popupWindow.dismiss();
				// Opens the filter menu built in initSlidingMenu; its confirm button applies the
				// filters.
				slidingMenu.toggle();
			}
		});

		tilteBar.setBtnRightThird(R.drawable.title_more_btn, menuClickListeners, menuTitles, "更多");
		// Back in browse mode clears the inherited serial-number selections before finishing, the
		// same as the hardware Back path in onKeyDown.
		tilteBar.btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				perSelectedSerialIds = null;
				snJSONArrayPerMerchandise = null;
				finish();
			}
		});

		(this.findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences pre = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);

				// The batch tip uses a suffix-prefixed, per-contact flag. Edit mode is entered
				// only after the tip is acknowledged the first time, and at once on later taps.
				boolean showEditTip = pre.getBoolean(suffix+UserLoginInfo.getInstances().getContactId() +
						"IsShowBatchEdit", false);

				if (!showEditTip) {
					alert("批量操作支持批量修改和清空关联商品：\n" +
									"批量修改关联商品会将之前的关联关系解除后部重新添加关联商品；\n" +
									"批量清空关联商品会将选择的商品关联关系全部解除；", "温馨提示",
							"知道了", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int witch) {
									SharedPreferences pre = getSharedPreferences(APPConstants.SharedPreferences_URL,
											Context.MODE_PRIVATE);
									pre.edit().putBoolean(suffix+UserLoginInfo.getInstances().getContactId() +
											"IsShowBatchEdit", true).commit();
									// Entering batch mode: hides the smart-relate button, shows
									// the bottom action bar and replaces Back with an exit that
									// resets state and calls initTitleBar to restore browse mode.
									ProductRelevanceAdapter.isEdit = true;
									tilteBar.setBtnRightFirst(false);
									tilteBar.setTitle("取消");
									tilteBar.setTitleBackNo(false);
									adapter.notifyDataSetChanged();
									findViewById(R.id.ll_more_btn).setVisibility(View.VISIBLE);
									findViewById(R.id.btnSave).setVisibility(View.GONE);
									tilteBar.setBtnLeftOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											resetEditState();
											adapter.notifyDataSetChanged();
											initTitleBar();
										}
									});
								}
							}, true);
				}
				else {
					ProductRelevanceAdapter.isEdit = true;
					tilteBar.setBtnRightFirst(false);
					tilteBar.setTitle("取消");
					tilteBar.setTitleBackNo(false);
					adapter.notifyDataSetChanged();
					findViewById(R.id.ll_more_btn).setVisibility(View.VISIBLE);
					findViewById(R.id.btnSave).setVisibility(View.GONE);
					tilteBar.setBtnLeftOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							resetEditState();
							adapter.notifyDataSetChanged();
							initTitleBar();
						}
					});
				}

				// The three bottom-bar listeners are bound here, inside the batch button handler,
				// so they are re-bound on every batch entry and do nothing before the first one.
				editButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A batch edit starts from an empty picker list and empty
						// relatedProductIds, so every product picked is sent and replaces the
						// selected rows' relations.
						if(selectedPositions.size() > 0){
							//跳转到选择商品列表页面
							relatedProductIds.clear();
							ArrayList allProducts = new ArrayList<>();
							Intent intent =new Intent(ProductRelevanceActivity.this,OrderProductSelectProductActivity.class);
							intent.putExtra("ProductList",allProducts);
							startActivityForResult(intent,1);
						}
					}
				});

				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(selectedPositions.size() > 0){
							confirm("温馨提示", "确认清空选择商品的关联关系", "确认", "取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									String productIds = "";
									// Example: selectedPositions [0, 2] with ProductIds A and C
									// builds ",A,C"; the substring below drops the leading comma,
									// giving "A,C".
									for(int j = 0;j<selectedPositions.size();j++){
										productIds += "," + listData.get(selectedPositions.get(j)).get(ProductAddLabelAdapter.PARAM_ProductId);
									}
									if(!productIds.isEmpty()){
										productIds = productIds.substring(1,productIds.length());
									}
									// Sends the clear request; on success handle() shows a toast,
									// leaves batch mode, reloads and rebuilds the title bar.
									saleBusiness.clearManyProductRelation(productIds);
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							});
						}
					}
				});
				// Toggles select-all. Selecting clears the list first so indexes are not
				// duplicated, then adds every loaded row index; the color is refreshed once more
				// at the end.
				allSelectButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(ProductRelevanceAdapter.IsAllSelect){
							selectedPositions.clear();
							ProductRelevanceAdapter.IsAllSelect = false;
							adapter.notifyDataSetChanged();
							allSelectButton.setText("全选");
						}else{
							ProductRelevanceAdapter.IsAllSelect = true;
							selectedPositions.clear();
							for(int i = 0;i<listData.size();i++){
								addRelatePosition(i);
							}
							adapter.notifyDataSetChanged();
							allSelectButton.setText("取消全选");
						}
						updateEditButtonColor();
					}
				});
			}
		});
	}

	/**
	 * Highlights the edit and clear buttons only when at least one row is selected, as a visual
	 * sign that they will act; their handlers check the count themselves.
	 */
	private void updateEditButtonColor() {
		if(selectedPositions.size() > 0){
			((Button)findViewById(R.id.btnEdit)).setTextColor(getResources().getColor(R.color.text_color_six));
			cancelButton.setTextColor(getResources().getColor(R.color.red));
		}else{
			((Button)findViewById(R.id.btnEdit)).setTextColor(getResources().getColor(R.color.text_color_four));
			cancelButton.setTextColor(getResources().getColor(R.color.text_color_four));
		}
	}

	/**
	 * Restores only state and visibility; callers follow it with notifyDataSetChanged and
	 * initTitleBar to redraw rows and restore the title bar.
	 */
	private void resetEditState() {
		ProductRelevanceAdapter.isEdit = false;
		ProductRelevanceAdapter.IsAllSelect = false;
		selectedPositions.clear();
		allSelectButton.setText("全选");
		tilteBar.setTitleBackNo(true);
		(this.findViewById(R.id.btnSave)).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_more_btn).setVisibility(View.GONE);
	}

	private SelectRank selectRank;
	private LinearLayout searchLayout;
	public EditText et_key;
	private String sortOrder = "desc",codeSort,nameSort;
	private String[] rankValues;
	/**
	 * Builds the filter menu. Label and drop-down changes are only stored; nothing reloads until
	 * the confirm button, and handle() closes the menu after a successful list reply.
	 */
	private void initSlidingMenu(){
		slidingMenu = initSlidingMenu(R.layout.merchandise_list_menu);
		menuroot = slidingMenu.getMenu();

		final ImageView labelNewiv = (ImageView)menuroot.findViewById(R.id.iv_label_new);
		final ImageView labelRecommendationiv = (ImageView)menuroot.findViewById(R.id.iv_label_recommendation);
		final ImageView labelHotiv = (ImageView)menuroot.findViewById(R.id.iv_label_hot);
		final View.OnClickListener labelFilterListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateLabelState(labelNewiv,labelRecommendationiv,labelHotiv,view);
			}

		};
		labelNewiv.setOnClickListener(labelFilterListener);
		labelRecommendationiv.setOnClickListener(labelFilterListener);
		labelHotiv.setOnClickListener(labelFilterListener);

		// The product-class block in the menu is hidden; category filtering goes through the
		// overflow menu's class list instead.
		menuroot.findViewById(R.id.ll_label).setVisibility(View.VISIBLE);
		menuroot.findViewById(R.id.product_class).setVisibility(View.GONE);

		productStateDropDown = (SearchDropDownView) menuroot.findViewById(R.id.sddv_product_state);
		productStateDropDown.setVisibility(View.VISIBLE);

		relateCountDropDown = (SearchDropDownView) menuroot.findViewById(R.id.relate_product_count);
		relateCountDropDown.setVisibility(View.VISIBLE);

		productStopSearch = (SearchDropDownView)menuroot.findViewById(R.id.product_stop_search);
		serialStateView = (SearchDropDownView) menuroot.findViewById(R.id.serial_state);

		// The serial-number state filter is shown only when the login has serial numbers enabled;
		// query() sends its value either way.
		if(UserLoginInfo.getInstances().getIsOpenSN())
			serialStateView.setVisibility(View.VISIBLE);
		else
			serialStateView.setVisibility(View.GONE);

		//清除筛选条件
		menuroot.findViewById(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing resets values without reloading; the list keeps its old results until
				// the confirm button is pressed.
				clearFilters(labelNewiv, labelRecommendationiv, labelHotiv, arg0);
			}


		});

		//确定筛选条件
		menuroot.findViewById(R.id.finish_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Applying filters sets needReload so query() actually sends the request.
				needReload = true;
				reLoad();
			}
		});
	}

	/**
	 * Each label icon toggles one field between its label text and the empty string and swaps the
	 * icon to match; query() joins the non-empty ones.
	 */
	private void updateLabelState(ImageView labelNewiv,ImageView labelRecommendationiv,ImageView labelHotiv,View view){
		switch(view.getId()){
			case R.id.iv_label_new:
				if(labelNew.equals("新品")){
					labelNewiv.setImageResource(R.drawable.order_product_label_new_n);
					labelNew = "";
				}else{
					labelNew = "新品";
					labelNewiv.setImageResource(R.drawable.order_product_label_new_s);
				}
				break;
			case R.id.iv_label_recommendation:
				if(labelRecommendation.equals("推荐")){
					labelRecommendationiv.setImageResource(R.drawable.order_product_label_recommendation_n);
					labelRecommendation = "";
				}else{
					labelRecommendation = "推荐";
					labelRecommendationiv.setImageResource(R.drawable.order_product_label_recommendation_s);
				}
				break;
			case R.id.iv_label_hot:
				if(labelHot.equals("热销")){
					labelHot = "";
					labelHotiv.setImageResource(R.drawable.order_product_label_hot_n);
				}else{
					labelHot = "热销";
					labelHotiv.setImageResource(R.drawable.order_product_label_hot_s);
				}
				break;
		}
	}

	/**
	 * The stop-search drop-down is reset to "0" while the other drop-downs are reset to empty, so
	 * its default differs from theirs.
	 */
	private void clearFilters(ImageView labelNewiv,ImageView labelRecommendationiv,ImageView labelHotiv,View menuRoot) {
		selectedLabels = "";
		labelNewiv.setImageResource(R.drawable.order_product_label_new_n);
		labelNew = "";
		labelRecommendationiv.setImageResource(R.drawable.order_product_label_recommendation_n);
		labelRecommendation = "";
		labelHotiv.setImageResource(R.drawable.order_product_label_hot_n);
		labelHot = "";
		serialStateView.setText("");
		productStopSearch.setText("0");
		productStateDropDown.setText("");
		relateCountDropDown.setText("");
	}

	private boolean needReload = false;// 为true时query才发起查询
	/**
	 * Empty means no category filter; it is set only from the class list result under request code
	 * 2.
	 */
	private String classId = "";
	/**
	 * Rebuilt from the three label fields on each query() call, so writes elsewhere are
	 * overwritten before use.
	 */
	private String selectedLabels = "";
	private String labelNew = "";
	private String labelRecommendation = "";
	private String labelHot = "";
	private SearchDropDownView serialStateView;
	private SearchDropDownView productStopSearch;
	private SearchDropDownView productStateDropDown;
	private SearchDropDownView relateCountDropDown;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is used both by the batch edit button and by addRelateProduct for a
		// single row. newIds keeps only the chosen products that are not already in
		// relatedProductIds. In edit mode the target products are the rows in
		// selectedPositions; otherwise it is the row opened by addRelateProduct.
		if (requestCode == 1 && resultCode == 1) {//选择商品后确认添加关联
			// Example: picker returns P1, P2, P3 while P2 is already related, so newIds becomes
			// ",P1,P3" and then "P1,P3".
			ArrayList<RelativeProductEntity> productList = (ArrayList<RelativeProductEntity>) data.getSerializableExtra("ProductList");
			String newIds = "";
			for (RelativeProductEntity rp : productList) {
				if(!relatedProductIds.contains(rp.getProductId()))
					newIds += "," + rp.getProductId();
			}

			if(!newIds.isEmpty()){
				newIds = newIds.substring(1,newIds.length());
			}
			//添加关联商品列表
			String productIds = "";
			// Built even outside edit mode, where selectedPositions is usually empty; the next
			// check then replaces it with the single row's ProductId.
			for(int i  = 0;i<selectedPositions.size();i++){
				productIds += "," + listData.get(selectedPositions.get(i)).get(ProductAddLabelAdapter.PARAM_ProductId);
			}
			if(!productIds.isEmpty()){
				productIds = productIds.substring(1,productIds.length());
			}
			// Uses the static position saved by addRelateProduct, so that call must have happened
			// before the picker returned.
			if(!ProductRelevanceAdapter.isEdit)
				productIds = listData.get(position).get(ProductAddLabelAdapter.PARAM_ProductId).toString();
			saleBusiness.addManyProductRelation(productIds,newIds);
		}else if(requestCode == 333){
			finish();
		}else if(requestCode == 41&& resultCode == 1){//商品状态
			productStateDropDown.setText(data.getStringExtra("Type"), data.getStringExtra("TypeStr"));
		}else if(requestCode == 46&& resultCode == 1){//关联商品数
			relateCountDropDown.setText(data.getStringExtra("Type"), data.getStringExtra("TypeStr"));
		} else if (requestCode == 0 && resultCode == RESULT_OK) {
			String result = data.getStringExtra("SCAN_RESULT");
			et_key.setText(result);
			ProductRelevanceActivity.SearchKey = et_key.getText().toString();
			needReload = true;
			reLoad();
		} else if (requestCode == 2) {
			//更新商品分类
			if (resultCode == 1) {
				classId = data.getStringExtra("ClassId");
				needReload = true;
				reLoad();
			}
		}else if (requestCode == 101 && resultCode == 30) {//序列号状态
			serialStateView.setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
		}
	}

	@Override
	public void query() {
		// Without needReload nothing is sent, and the base query is not run either.
		if (needReload) {
			try {
				String strSortName = "";
				String strSortType = "";
				// Only one sort is sent. sortOrder starts as "desc", so creation date wins unless
				// the rank widget sets it empty; then name beats code.
				if (StringUtil.isStringNotEmpty(sortOrder)) {
					strSortName = "CreateDate";
					strSortType = sortOrder;
				} else if (StringUtil.isStringNotEmpty(nameSort)) {
					strSortName = "ProductName";
					strSortType = nameSort;
				} else if (StringUtil.isStringNotEmpty(codeSort)) {
					strSortName = "ProductCode";
					strSortType = codeSort;
				}
				// Example: new and hot chosen, recommended empty, gives "新品,热销,"; the trailing
				// comma is removed below, leaving "新品,热销".
				selectedLabels = (StringUtil.isStringEmpty(labelNew)?"":(labelNew+",")) + (StringUtil.isStringEmpty(labelRecommendation)?"":(labelRecommendation+",")) + (StringUtil.isStringEmpty(labelHot)?"":(labelHot+","));
				if(StringUtil.isStringNotEmpty(selectedLabels)){
					selectedLabels = selectedLabels.substring(0,selectedLabels.length()-1);
				}
				//查询商品列表数据
				saleBusiness.queryMerchandiseListForRelate(
						"1", productStopSearch.getText(), serialStateView.getSelectValue(),ProductRelevanceActivity.SearchKey.trim(), classId, curPageIndex, APPConstants.PageMinSize, strSortName, strSortType,
						productStateDropDown.getSelectValue(), selectedLabels, "", "",relateCountDropDown.getSelectValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The base query runs after the request is issued and only inside this needReload
			// branch.
			super.query();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.merchandise_list;
	}

	@Override
	public void handle(Object data, MessageType messageType) {//处理请求返回
		BusinessData ret = null;
		if (data instanceof BusinessData) {
			try {
				ret = (BusinessData) data;
				// Successful replies are routed by action name; any unknown name is ignored.
				if (ret.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("QueryMerchandiseList".equals(ret
							.getActionName())) {
						addData(ret, "");
						// Clears the search guard so the next IME submit is accepted; focus moves
						// to a neutral view so the keyboard field loses focus.
						isSearching = false;
						findViewById(R.id.request_focus).requestFocus();

						// Closes the filter menu once results arrive, so confirming a filter ends
						// with the list visible.
						if (slidingMenu.isMenuShowing())
							slidingMenu.toggle();
					} else if ("ACT_ClearProductRelation".equals(ret.getActionName())){
						AndroidUtil.showToastMessage(ProductRelevanceActivity.this, "清空关联商品成功",Toast.LENGTH_SHORT);
						selectedPositions.clear();
						resetEditState();//返回默认状态
						reLoad();
						initTitleBar();
					}else if("ACT_Bill_QueryProductCount".equals(ret.getActionName())){
						// Above the max count the list is not loaded: the large-data tip and
						// search box are shown so the user searches first. Otherwise the list
						// loads normally.
						int count = ret.getData().getInt("Data");
						if(count > APPConstants.maxProductCount){
							//可搜索
							findViewById(R.id.large_tip).setVisibility(View.VISIBLE);
							et_key.requestFocus();
							// One-shot delay of 600 ms: the task cancels its own timer, then asks
							// for the keyboard on the search field.
							final Timer timer = new Timer();
							timer.schedule(
									new TimerTask() {
										public void run() {
											timer.cancel();
											InputMethodManager inputManager = (InputMethodManager) et_key
													.getContext().getSystemService(
															Context.INPUT_METHOD_SERVICE);
											inputManager.showSoftInput(et_key, 0);
										}
									}, 600);
							searchLayout.setVisibility(View.VISIBLE);
							selectRank.setVisibility(View.GONE);
						}else{
							needReload = true;
							reLoad();
						}
					}else if("ACT_AddProductRelation".equals(ret.getActionName())){
						AndroidUtil.showToastMessage(ProductRelevanceActivity.this, "批量修改关联商品成功",Toast.LENGTH_SHORT);
						selectedPositions.clear();
						ProductRelevanceAdapter.isEdit = false;
						ProductRelevanceAdapter.IsAllSelect = false;
						for(int i = 0;i<listData.size();i++){
							listData.get(i).put("IsSelect", "0");
						}
						allSelectButton.setText("全选");
						(this.findViewById(R.id.btnSave)).setVisibility(View.VISIBLE);
						findViewById(R.id.ll_more_btn).setVisibility(View.GONE);
						reLoad();
						tilteBar.setTitleBackNo(true);
						initTitleBar();
					}
				} else {
					// Any failed reply clears the search guard, so a failed list query does not
					// block further searches.
					isSearching = false;
					// The timeout retry prompt is offered only for the list query. Other
					// failures show the server message.
					if ("QueryMerchandiseList".equals(ret.getActionName())
							&& BusinessData.TimeOutCode.equals(ret.getData().getString(BusinessData.RequstState))) {
						confirm(getResources().getString(R.string.time_out_tip),
								"确定", "取消", new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										// Retry makes the list visible again and hides the empty
										// view before refreshing; cancel leaves the screen
										// unchanged.
										mPullDownView.setVisibility(View.VISIBLE);
										llNoDataRoot.setVisibility(View.GONE);
										onRefresh();
									}
								}, new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
									}
								});
					} else {
						sendMessageToActivity(
								ret.getData().getString(BusinessData.RP_Message),
								MessageType.SHOW_DIALOG);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setNoData(boolean infoOrStateType) {
		// true means no rows: the empty image replaces the list. The large-data tip is hidden in
		// both cases.
		if (infoOrStateType) {
			llNoDataRoot.setImageResource(R.drawable.no_data_img);
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
		if(findViewById(R.id.large_tip)!=null)
			findViewById(R.id.large_tip).setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// In batch mode a tap toggles the row's checkbox image directly on the row view; otherwise
		// it opens the product's relation detail.
		Map<String, Object> item = listData.get(position);
		if(ProductRelevanceAdapter.isEdit){
			boolean isContained = false;
			for(int i = 0;i<selectedPositions.size();i++){
				// Integer.equals with the autoboxed int compares values, so this finds the row
				// index inside selectedPositions.
				if(selectedPositions.get(i).equals(position)){
					isContained = true;
					((ImageView)view.findViewById(R.id.iv_check)).setBackground(getResources().getDrawable(R.drawable.class_uncheck));
					// Passes i, the index within selectedPositions, not the row position;
					// removeRelatePosition removes by index.
					removeRelatePosition(i);
					break;
				}
			}

			if(!isContained){
				((ImageView)view.findViewById(R.id.iv_check)).setBackground(getResources().getDrawable(R.drawable.class_check));
				addRelatePosition(position);
			}

		}else{

			Intent intent = new Intent();
			intent.setClass(this, ProductReletedDetailActivity.class);
			intent.putExtra("ProductId",item.get(ProductAddLabelAdapter.PARAM_ProductId).toString());
			startActivity(intent);
		}

	}

	/**
	 * Loads one product's related list and stores it in that row's map under RelateProducts, with
	 * HasShown set true, then redraws. addRelateProduct depends on this data.
	 */
	public void requestSingleProductRelation(final Map<String, Object> item){
		JSONObject data = new JSONObject();
		try {
			data.put("ProductId",item.get(ProductAddLabelAdapter.PARAM_ProductId).toString());
			AsyncRequestUtil.getInstance(ProductRelevanceActivity.this).request(response -> {
				// Throws JSONException inside the callback if the reply lacks Data or
				// RelateProductList.
				JSONArray relateProducts = response.getJSONObject("Data").getJSONArray("RelateProductList");
				item.put("RelateProducts",relateProducts);
				item.put("HasShown",true);
				adapter.notifyDataSetChanged();
			},data, APPUrl.URL_QUERY_COMMODITY_RELATE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes one relation by its id and, on success, reloads that row's related list so the row
	 * redraws without a full list reload.
	 */
	public void clearProductRelation(final Map<String, Object> item, String id){
		try {
			JSONObject data = new JSONObject();
			data.put("RelationId",id);
			AsyncRequestUtil.getInstance(ProductRelevanceActivity.this).request(
					response -> requestSingleProductRelation(item), data, APPUrl.URL_ClearProductRelation);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The adapter receives this activity's listData, which the click and batch handlers index
		// with the same row positions.
		return new ProductRelevanceAdapter(ProductRelevanceActivity.this, listData, isOpenSn);
	}

	@Override
	public void initListItemKey() {
		// ProductId is the key read by every click, clear, add and relation request in this
		// activity; the rest are row display fields.
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductId);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductCode);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductName);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductUnit);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductUnitName);
		listItemKey.add(ProductAddLabelAdapter.PARAM_CurStoreCount);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductCostPrice);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductSalePrice);
		listItemKey.add(ProductAddLabelAdapter.PARAM_StoreWarnning);
		listItemKey.add(ProductAddLabelAdapter.PARAM_SN_MANAGE);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductForm);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ClassName);
		listItemKey.add(ProductAddLabelAdapter.PARAM_StrPropertyValue);
		listItemKey.add(ProductAddLabelAdapter.PARAM_AvgCostPriceStr);
		listItemKey.add(ProductAddLabelAdapter.PARAM_InitStockAmt);
		listItemKey.add(ProductAddLabelAdapter.PARAM_InitStockCount);
		listItemKey.add(ProductAddLabelAdapter.PARAM_IsDecimal);
		listItemKey.add(ProductAddLabelAdapter.PARAM_LowSalePrice);
		listItemKey.add(ProductAddLabelAdapter.PARAM_LowStockCount);
		listItemKey.add(ProductAddLabelAdapter.PARAM_HighStockCount);
		listItemKey.add(ProductAddLabelAdapter.PARAM_PropertyList);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductImg);
		listItemKey.add(ProductAddLabelAdapter.PARAM_BarCode);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductRemark);
		listItemKey.add(ProductAddLabelAdapter.PARAM_LowerStock);
		listItemKey.add(ProductAddLabelAdapter.PARAM_HighStock);
		listItemKey.add(MerchandiseListAdapter.PARAM_PFPrice);
		listItemKey.add(MerchandiseListAdapter.PARAM_IsShelf);
		listItemKey.add(ProductAddLabelAdapter.PARAM_MaxPFPrice);
		listItemKey.add(ProductAddLabelAdapter.PARAM_MaxProductUnitName);
		listItemKey.add(MerchandiseListAdapter.PARAM_ProductState);
		listItemKey.add(ProductAddLabelAdapter.PARAM_RelationProductCount);
		listItemKey.add(MerchandiseListAdapter.PARAM_ProductLabel);
	}


	/**
	 * Static and shared: addRelateProduct stores the row here and onActivityResult reads it when
	 * not in batch mode.
	 */
	public static int position = 0;
	public static String buyCount;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;
		// Back closes the filter menu first. While editing, Back ends edit mode and is consumed
		// because ret stays true. Only otherwise does the key reach the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		} else if(keyCode == KeyEvent.KEYCODE_BACK && ProductRelevanceAdapter.isEdit){
			resetEditState();
			adapter.notifyDataSetChanged();
			initTitleBar();
		} else {
			// Leaving the screen with Back clears the inherited serial-number selection, matching
			// the title-bar Back.
			if(keyCode == KeyEvent.KEYCODE_BACK)
				perSelectedSerialIds = null;

			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Ids already related to the row being edited; onActivityResult skips these so only new
	 * relations are sent. Batch edit clears it, so all picks count as new there.
	 */
	private Set<String> relatedProductIds = new HashSet<String>();
	/**
	 * Opens the picker for one row with its current relations preselected. The row must already
	 * hold a RelateProducts JSONArray, which requestSingleProductRelation stores.
	 */
	public void addRelateProduct(int position){
		this.position = position;
		relatedProductIds.clear();

		ArrayList<RelativeProductEntity> relativeList = new ArrayList<RelativeProductEntity>();
		String productId = listData.get(position).get("ProductId").toString();
		JSONArray relateProducts = (JSONArray)listData.get(position).get("RelateProducts");

		for(int i = 0;i<relateProducts.length();i++){
			JSONObject o = null;
			try {
				o = relateProducts.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RelativeProductEntity entity = new RelativeProductEntity();
			entity.setData(o);

			// Each existing relation is both recorded as an id for filtering and passed to the
			// picker as an entity.
			relatedProductIds.add(entity.getProductId());
			relativeList.add(entity);
		}

		Intent intent =new Intent(ProductRelevanceActivity.this,OrderProductSelectProductActivity.class);
		intent.putExtra("ProductList",relativeList);
		intent.putExtra("ProductId",productId);
		// Request code 1 is shared with batch edit; onActivityResult tells the two apart by
		// ProductRelevanceAdapter.isEdit.
		startActivityForResult(intent,1);
	}

	public void addRelatePosition(int position){

		// Adds without a duplicate check; callers avoid duplicates (onItemClick checks membership,
		// select-all clears first).
		selectedPositions.add(position);
		updateEditButtonColor();
	}

	public void removeRelatePosition(int position){
		// The int overload of ArrayList.remove removes by index, so callers pass an index within
		// selectedPositions, not a row number.
		selectedPositions.remove(position);
		updateEditButtonColor();
	}

	/**
	 * Returns the live list, not a copy, so changes made through it affect the batch actions here.
	 */
	public ArrayList<Integer> getPositionList(){
		return selectedPositions;
	}

}
