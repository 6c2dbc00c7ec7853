/*
 * Lets the user pick a unit price for one product, for a sale or a purchase, and returns the
 * choice to the calling screen. onCreate sets the layout, then initData reads the intent extras,
 * sets the hint text and calls queryNearPrice, which sends the request through
 * SaleAndStorageBusiness. The reply arrives in handle, which reads the client rank first and then
 * hands the data to one of three list builders: order mode, customer-level mode or the standard
 * list. Each builder adds a tappable row per permitted price type and marks the row that matches
 * the incoming code and value. A tap records the code and price, and finishWithPrice returns them
 * and closes the page.
 */
package com.obbedor.wise.seller.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.PriceSelectTextView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择商品单价
 */
public class PriceSelectActivity extends BaseActivity{

	/**
	 * Parsed from the "Price" extra and compared with == against each row's parsed price to
	 * pre-mark a row; it stays 0 when the extra is absent.
	 */
	private double priceValue;
	/**
	 * Built with this activity, so its replies come back through handle.
	 */
	private SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);
	/**
	 * Code of the chosen price kind. initData replaces the default with the "SelectedId" extra,
	 * each builder compares it with a row's code to pre-mark that row, and click handlers
	 * overwrite it before returning.
	 */
	String selectedId = "1";
	/**
	 * Filled only by a click handler and returned as the "Price" extra.
	 */
	String selectedPrice = "";

	/**
	 * 页面类型： 1为销售，3为进货
	 */
	private String priceType = "1";

	/**
	 * 仓库id，如果不传，默认为当前登录人仓库
	 */
	private String branchId = "";

	/**
	 * 业务类型，为2时显示客户级别的价格
	 */
	private String busiType = "";

	/**
	 * 客户级别
	 */
	private int clientRank = 0;
	/**
	 * 当前显示的价格条条数
	 */
	private int visiblePriceCount = 0;

	/**
	 * The layout must be set before initData, because initData and the list builders look up views
	 * in it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.price_select);
		initData();
	}

	/**
	 * Reads the caller's settings into fields before any query, because the builders and
	 * finishWithPrice depend on priceType and busiType.
	 */
	private void initData(){
		selectedId = getIntent().getStringExtra("SelectedId");
		
		TitleBarView headerView = (TitleBarView) findViewById(R.id.titleBar);
		headerView.setTitle("选择价格");
		
		//设置基础信息
		priceType = getIntent().getStringExtra("Type");

		//BusiType：可选参数，2： 客户信息
		if(getIntent().hasExtra("BusiType"))
			busiType = getIntent().getStringExtra("BusiType");

		//选中的Price
		if(getIntent().hasExtra("Price")){
			// A missing "Price" extra leaves priceValue at 0.
			priceValue = StringUtil.strToDouble(getIntent().getStringExtra("Price"));
		}

		TextView vTips = (TextView)findViewById(R.id.tips);
		// Product type 51 with custom levels turned off overrides every other hint. Otherwise a
		// non-empty busiType clears the hint, and type "1" or "3" picks the sale or purchase
		// wording.
		if(!UserLoginInfo.getInstances().getIsOpenCustomLevel() && BusiUtil.getProductType() == 51) {
			vTips.setText("未开启客户等级价，可去网页端客户等级价设置中开启");	
		}else{
			if (StringUtil.isStringNotEmpty(busiType)) {
				vTips.setText("");	
			} else if ("1".equals(priceType)) {
				vTips.setText("最近售价记录了该客户最近的销售价格");	
			}else if ("3".equals(priceType)) {
				vTips.setText("最近进货价记录了该供应商最近的进货价格");	
			}
		}
		
		// Runs last so priceType and busiType are set; results are not on screen until handle
		// receives the reply.
		queryNearPrice();
	}
	
	/**
	 * Sends the price type, unit, product, contact and branch to the server for the nearby-price
	 * list.
	 */
	private void queryNearPrice(){
		String contactName = getIntent().getStringExtra("ContactName");

		String productUnit = getIntent().getStringExtra("ProductUnit");
		String productId = getIntent().getStringExtra("ProductId");
		if(getIntent().hasExtra("BranchId"))
			branchId = getIntent().getStringExtra("BranchId");
		
		// The branch falls back to the logged-in user's branch both when the extra is absent and
		// when it holds an empty string.
		if(StringUtil.isStringEmpty(branchId))
			branchId = UserLoginInfo.getInstances().getBranchId();

		// A JSONException is only logged, so no reply comes and the list stays empty.
		try {
			business.queryProductNearPrice(priceType,productUnit,productId,contactName,branchId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示价格列表(销售和进货的固定价格)，不包含价格方案
	 */
	private void showPriceItems (BusinessData data) {
		// Standard list, used when not in order mode and busiType is not "2"; rows are appended to
		// the list_view layout in array order.
		LinearLayout mListView = (LinearLayout) this.findViewById(R.id.list_view);
		try {
			JSONArray mArray = data.getData().getJSONArray(
					BusinessData.PARAM_DATA);

			//Type:4 的价格排到最后
			mArray = filterByType(mArray,"4");
			if (mArray != null && mArray.length() > 0) {
				int len = mArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = mArray.getJSONObject(i);
					String price = BusiUtil.getValue(obj, "Price");
					//标签文字
					switch (Integer.parseInt(obj.getString("Type"))) {
						// Type 1 (retail) appears only for sales with retail permission and
						// pre-marks on code "1".
						case 1:
							if("1".equals(priceType) &&  BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
								PriceSelectTextView txt = new PriceSelectTextView(this);
								txt.setLabel("零售价");
								txt.setText(price);
								if(selectedId.equals("1") && priceValue == StringUtil.strToDouble(price)){
									txt.setPriceSelected(true);
								}
								txt.setOnClickListener(view -> onRetailPriceClick(price, view));
								mListView.addView(txt);
								visiblePriceCount++;
							}
							break;
						case 2:
							if("1".equals(priceType) &&  BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
								PriceSelectTextView txt = new PriceSelectTextView(this);
								txt.setLabel("批发价");
								txt.setText(price);
								if(selectedId.equals("2") && priceValue == StringUtil.strToDouble(price)){
									txt.setPriceSelected(true);
								}
								txt.setOnClickListener(view -> onWholesalePriceClick(price, view));
								mListView.addView(txt);
								visiblePriceCount++;
							}
							break;
						// Type 3 (reference purchase price) appears only for purchases, so reusing
						// code "1" cannot clash with the retail row.
						case 3:
							if("3".equals(priceType) && BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
								PriceSelectTextView txt = new PriceSelectTextView(this);
								txt.setLabel("参考进货价");
								txt.setText(price);
								if(selectedId.equals("1") && priceValue == StringUtil.strToDouble(price)){
									txt.setPriceSelected(true);
								}
								txt.setOnClickListener(view -> onReferencePriceClick(price, view));
								mListView.addView(txt);
								visiblePriceCount++;
							}
							break;
						// Type 4 appears if any one of the three sale-price permissions is held.
						// Its price may be empty; onRecentSaleClick deals with that.
						case 4:
							if("1".equals(priceType) &&  (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) ||
									BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) || BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))){
								PriceSelectTextView txt = new PriceSelectTextView(this);
								txt.setLabel("最近售价");
								txt.setText(price);
								if(selectedId.equals("3") && priceValue == StringUtil.strToDouble(price)){
									txt.setPriceSelected(true);
								}
								txt.setOnClickListener(view -> onRecentSaleClick(price, view));
								mListView.addView(txt);
								visiblePriceCount++;
							}
							break;
						case 5:
							//最近进价要有对应菜单的查看权限
							if("3".equals(priceType) && BusiUtil.getPermByMenuId("100201",BusiUtil.PERM_VIEW)){
								PriceSelectTextView txt = new PriceSelectTextView(this);
								txt.setLabel("最近进货价");
								txt.setText(price);
								if(selectedId.equals("3") && priceValue == StringUtil.strToDouble(price)){
									txt.setPriceSelected(true);
								}
								txt.setOnClickListener(view -> onRecentPurchaseClick(price, view));
								mListView.addView(txt);
								visiblePriceCount++;
							}
							break;
						// Type 99 needs a nonzero clientRank, set by loadClientRank before this
						// runs. Ranks 1 to 3 choose the label; any other rank leaves the row
						// without a label. An empty price is displayed as "0", but the click still
						// passes the raw price.
						case 99:
							if("1".equals(priceType) &&  BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) && UserLoginInfo.getInstances().isOpenClientRankPrice() && clientRank != 0) {
								PriceSelectTextView txt = new PriceSelectTextView(this);
								if (clientRank == 1) {
									txt.setLabel("等级价一");
								} else if (clientRank == 2) {
									txt.setLabel("等级价二");
								} else if (clientRank == 3) {
									txt.setLabel("等级价三");
								}

								txt.setText(StringUtil.isStringEmpty(price) ? "0" : price);

								if (selectedId.equals("99") && priceValue == StringUtil.strToDouble(price)) {
									txt.setPriceSelected(true);
								}

								txt.setOnClickListener(view -> onRankPriceClick(price, view));
								mListView.addView(txt);
								visiblePriceCount++;
							}
							break;
					}
				}
				// The counter totals rows across the whole array; with none shown, the
				// no-permission tip replaces the hint. An empty array skips this block, so neither
				// tip changes.
				if(visiblePriceCount == 0){
					findViewById(R.id.tip_noperm).setVisibility(View.VISIBLE);
					findViewById(R.id.tips).setVisibility(View.GONE);
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * 零售价标签点击事件
	 */
	final void onRetailPriceClick(String price,View view){
		// Code "1" matches the retail row's pre-mark test on a later opening.
		selectedId = "1";
		selectedPrice = price;
		finishWithPrice(price);
	}

	/**
	 * 批发价标签点击事件
	 */
	final void onWholesalePriceClick(String price,View view){
		// Code "2" marks the wholesale row.
		selectedId = "2";
		selectedPrice = price;
		finishWithPrice(price);
	}

	/**
	 * 参考进货价标签点击事件
	 */
	final void onReferencePriceClick(String price,View view){
		// Shares code "1" with retail; only one of the two rows can appear for a given priceType.
		selectedId = "1";
		selectedPrice = price;
		finishWithPrice(price);
	}

	/**
	 * 级别价标签点击事件
	 */
	final void onRankPriceClick(String price,View view){
		// Code "99" matches the rank-price row in both the standard and order lists.
		selectedId = "99";
		selectedPrice = price;
		finishWithPrice(price);
	}

	/**
	 * 最近售价标签点击事件
	 */
	final void onRecentSaleClick(String price,View view){
		// An empty price means no recent sale is on record, so a toast is shown and the page stays
		// open.
		if(StringUtil.isStringEmpty(price)){
			AndroidUtil.showToastMessage(this,"您最近没有销售过该商品", Toast.LENGTH_LONG);
			return;
		}

		selectedId = "3";
		selectedPrice = price;
		finishWithPrice(price);
	}

	/**
	 * 最近进货价标签点击事件
	 */
	final void onRecentPurchaseClick(String price,View view){
		// Same guard as for recent sales: with no purchase record the page stays open.
		if(StringUtil.isStringEmpty(price)){
			AndroidUtil.showToastMessage(this,"您最近没有进货过该商品", Toast.LENGTH_LONG);
			return;
		}
		
		// Code "3" is shared with recent sale; the two are never shown for the same priceType.
		selectedId = "3";
		selectedPrice = price;
		finishWithPrice(price);
	}

	/**
	 * Builds the result for every click handler. Each caller first sets selectedId and
	 * selectedPrice to the same value it passes in, so RefPrice and Price match.
	 */
	void finishWithPrice(String price) {
		Intent intent = new Intent();
		//1、4为销售，其余为进货
		if(!priceType.equals("1") && !priceType.equals("4"))
			intent.setAction(WiseActions.BuySelectProduct_Action);
		else
			intent.setAction(WiseActions.SaleSelectProduct_Action);
		
		intent.putExtra("SelectedId",selectedId);
		// Both amounts are formatted to the app's money decimal digits before return.
		intent.putExtra("RefPrice",StringUtil.parseMoneyEdit(price,BaseActivity.MoneyDecimalDigits));
		intent.putExtra("Price",StringUtil.parseMoneyEdit(selectedPrice,BaseActivity.MoneyDecimalDigits));
		// Result code 3 is what the caller receives with this intent.
		PriceSelectActivity.this.setResult(3, intent);
		finish();
	}

	/**
	 * Reply callback from BaseActivity; anything that is not BusinessData is ignored.
	 */
	@Override
	public void handle(Object responseData, MessageType messageType) {
		try {
			if(responseData instanceof BusinessData){
				BusinessData data = (BusinessData)responseData;
				//如果访问成功 
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("ACT_queryProductNearPrice".equals(data.getActionName())) {
						// Must run before any builder, because the rank-price rows read
						// clientRank.
						loadClientRank(data.getData().getJSONArray("Data"));
						// Order mode needs product type 51 and the presence of an "IsOrder" extra,
						// whatever its value.
						if (BusiUtil.getProductType() == 51 && getIntent().hasExtra("IsOrder")) {
							showPriceItemsForOrder(data);
						} else {
							//显示客户级别的价格
							if (busiType.equals("2"))
								showCustomLevelPrices(data);
							else
								showPriceItems(data);
						}
					}
					//显示服务器返回的错误
				}else {
					// Shows the server's error text as a dialog.
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}

			}
		} catch (JSONException e) {
			// Any JSON error, including one from loadClientRank, ends handling here with nothing
			// drawn.
			e.printStackTrace();
		} 
	}


	/**
	 * Takes ClientRank from the first entry where it is present and non-empty, then stops. If none
	 * has it, clientRank stays 0 and rank prices stay hidden. A non-numeric value makes getInt
	 * throw to handle.
	 */
	private void loadClientRank(JSONArray mArray) throws JSONException {
		for (int i = 0; i < mArray.length(); i++) {
			JSONObject obj = mArray.getJSONObject(i);
			if (obj.has("ClientRank") && StringUtil.isStringNotEmpty(obj.get("ClientRank").toString())) {
				clientRank = obj.getInt("ClientRank");
				break;
			}
		}
	}

	/**
	 * Order-mode list. Unlike the standard list it does no reordering; it shows recent price as
	 * Type 6 and special price as Type 7, and these require an empty busiType.
	 */
	private void showPriceItemsForOrder(BusinessData data ) {
		LinearLayout mListView = (LinearLayout) this.findViewById(R.id.list_view);
		try {

			JSONArray mArray = data.getData().getJSONArray(
					BusinessData.PARAM_DATA);

			if (mArray != null && mArray.length() > 0) {
				int len = mArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = mArray.getJSONObject(i);

					String price = BusiUtil.getValue(obj, "Price");
					//标签文字
					switch (Integer.parseInt(obj.getString("Type"))) {
						case 1:
							if("1".equals(priceType) &&  BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
								PriceSelectTextView txt = new PriceSelectTextView(this);
								txt.setLabel("零售价");
								txt.setText(price);
								if(selectedId.equals("1") && priceValue == StringUtil.strToDouble(price)){
									txt.setPriceSelected(true);
								}
								txt.setOnClickListener(view -> onOrderRetailClick(price, view));
								mListView.addView(txt);
								visiblePriceCount++;
							}
							break;
						case 2:
							if("1".equals(priceType) &&  BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
								PriceSelectTextView txt = new PriceSelectTextView(this);
								txt.setLabel("批发价");
								txt.setText(price);
								if(selectedId.equals("2") && priceValue == StringUtil.strToDouble(price)){
									txt.setPriceSelected(true);
								}
								txt.setOnClickListener(view -> onOrderWholesaleClick(price, view));
								mListView.addView(txt);
								visiblePriceCount++;
							}
							break;
						// Type 6 serves both sales ("最近售价") and purchases ("最近进价"); the permission
						// test depends on priceType.
						case 6:
							if(("1".equals(priceType) || "3".equals(priceType)) && StringUtil.isStringEmpty(busiType)){

								// With no recent price no row is added; if custom levels are on,
								// the hint is hidden as well.
								if(StringUtil.isStringNotEmpty(price)){
									PriceSelectTextView txt = new PriceSelectTextView(this);
									if("1".equals(priceType)) {
										// A break inside this block leaves the switch, so without
										// permission the entry is skipped and not counted.
										if(BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) || BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) || BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
											txt.setLabel("最近售价");
										else
											break;
									}else if(priceType.equals("3") && BusiUtil.getPermByMenuId("100201",BusiUtil.PERM_VIEW)){
										txt.setLabel("最近进价");
									}else{
										break;
									}

									txt.setText(price);
									if(selectedId.equals("3") && priceValue == StringUtil.strToDouble(price)){
										txt.setPriceSelected(true);
									}
									// Both the sale and purchase variants share one handler that
									// returns code "3".
									txt.setOnClickListener(view -> onOrderRecentPurchaseClick(price, view));
									mListView.addView(txt);
									visiblePriceCount++;
								}else{
									if(UserLoginInfo.getInstances().getIsOpenCustomLevel()){
										findViewById(R.id.tips).setVisibility(View.GONE);
									}
								}
							}
							break;
						// Type 7 (special price) appears only for sales with a non-empty price and
						// pre-marks on code "7".
						case 7:
							if("1".equals(priceType) && StringUtil.isStringEmpty(busiType)){
								if(StringUtil.isStringNotEmpty(price)){
									PriceSelectTextView txt = new PriceSelectTextView(this);
									txt.setLabel("特价");
									txt.setText(price);
									if(selectedId.equals("7") && priceValue == StringUtil.strToDouble(price)){
										txt.setPriceSelected(true);
									}
									txt.setOnClickListener(view -> onOrderSpecialClick(price, view));
									mListView.addView(txt);
									visiblePriceCount++;
								}
							}
								break;
						case 99:
							if("1".equals(priceType) && StringUtil.isStringEmpty(busiType)){
								// Rank rows here also need a non-empty price, unlike the standard
								// list.
								if(BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) && UserLoginInfo.getInstances().isOpenClientRankPrice() && clientRank != 0 && StringUtil.isStringNotEmpty(price)){
									PriceSelectTextView txt = new PriceSelectTextView(this);
									if(clientRank == 1)
										txt.setLabel("等级价一");
									else if(clientRank == 2)
										txt.setLabel("等级价二");
									else if(clientRank == 3)
										txt.setLabel("等级价三");

									txt.setText(StringUtil.isStringEmpty(price)?"0":price);

									if(selectedId.equals("99") && priceValue == StringUtil.strToDouble(price)){
										txt.setPriceSelected(true);
									}

									txt.setOnClickListener(view -> onOrderRankClick(price, view));
									mListView.addView(txt);
									visiblePriceCount++;
								}
							}
							break;
					}
				}
				// Same fallback as the standard list: no visible rows shows the no-permission tip.
				if(visiblePriceCount == 0){
					findViewById(R.id.tip_noperm).setVisibility(View.VISIBLE);
					findViewById(R.id.tips).setVisibility(View.GONE);
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * 订单零售价标签点击事件
	 */
	final void onOrderRetailClick(String price,View view){
		// Order-mode retail, code "1".
		selectedId = "1";
		selectedPrice = price;
		finishWithPrice(price);
	}

	/**
	 * 订单批发价标签点击事件
	 */
	final void onOrderWholesaleClick(String price,View view){
		// Order-mode wholesale, code "2".
		selectedId = "2";
		selectedPrice = price;
		finishWithPrice(price);
	}

	/**
	 * 订单级别价标签点击事件
	 */
	final void onOrderRankClick(String price,View view){
		// Order-mode rank price, code "99".
		selectedId = "99";
		selectedPrice = price;
		finishWithPrice(price);
	}

	/**
	 * 订单最近售价/最近进价标签点击事件
	 */
	final void onOrderRecentPurchaseClick(String price,View view){
		// Used for both recent sale and recent purchase in order mode; no empty check is needed
		// because empty prices never get a row.
		selectedId = "3";
		selectedPrice = price;
		finishWithPrice(price);
	}

	/**
	 * 订单特价标签点击事件
	 */
	final void onOrderSpecialClick(String price,View view){
		// Code "7" matches the special-price pre-mark test.
		selectedId = "7";
		selectedPrice = price;
		finishWithPrice(price);
	}

	/**
	 * 数组过滤：指定类型的价格移到末尾，只保留最后一条
	 */
	private JSONArray filterByType(JSONArray mArray,String filterType){
		// Keeps the order of all other entries and appends the matching one last. For input types
		// [1,4,2,4] the result is [1,2,4], where the 4 is the second one; earlier matches are
		// dropped.
		JSONArray tmpArray = new JSONArray();
		JSONObject retailPrice = null;
		if (mArray != null && mArray.length() > 0) {
			int len = mArray.length();
			for (int i = 0; i < len; i++) {
				// An entry whose object or Type cannot be read is logged and left out of the
				// result.
				try {
					JSONObject obj = mArray.getJSONObject(i);
					if(filterType.equals(obj.getString("Type")))
						retailPrice = obj;
					else
						tmpArray.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(retailPrice != null)
				tmpArray.put(retailPrice);
		}
		// Null or empty input yields an empty array, never null.
		return tmpArray;
	}

	/**
	 * Customer-level list, used when busiType is "2". Types 3, 4 and 5 are level prices one, two
	 * and three with codes "3", "4" and "5", which differ from the codes the other lists use for
	 * those types.
	 */
	private void showCustomLevelPrices(BusinessData data) {
		LinearLayout mListView = (LinearLayout) this.findViewById(R.id.list_view);
		try {

			JSONArray mArray = data.getData().getJSONArray(
					BusinessData.PARAM_DATA);

			if (mArray != null && mArray.length() > 0) {
				int len = mArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = mArray.getJSONObject(i);

					// A missing Price becomes "", and that empty text is displayed as is.
					String price = obj.has("Price") ? obj.getString("Price") : "";
					//标签文字
					switch (Integer.parseInt(obj.getString("Type"))) {
						case 1:
							if("1".equals(priceType) &&  BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
								PriceSelectTextView txt = new PriceSelectTextView(this);
								txt.setLabel("零售价");
								txt.setText(price);
								if(selectedId.equals("1") && priceValue == StringUtil.strToDouble(price)){
									txt.setPriceSelected(true);
								}
								txt.setOnClickListener(view -> onCustomRetailClick(price, view));
								mListView.addView(txt);
								visiblePriceCount++;
							}
							break;
						case 2:
							if("1".equals(priceType) &&  BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
								PriceSelectTextView txt = new PriceSelectTextView(this);
								txt.setLabel("批发价");
								txt.setText(price);
								if(selectedId.equals("2") && priceValue == StringUtil.strToDouble(price)){
									txt.setPriceSelected(true);
								}
								txt.setOnClickListener(view -> onCustomWholesaleClick(price, view));
								mListView.addView(txt);
								visiblePriceCount++;
							}
							break;
						case 3:
							// Level one also needs the purchase-price permission; levels two and
							// three need only custom levels to be on.
							if("1".equals(priceType) && UserLoginInfo.getInstances().getIsOpenCustomLevel() &&
									BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
								PriceSelectTextView txt = new PriceSelectTextView(this);
								txt.setLabel("等级价一");
								txt.setText(price);
								if(selectedId.equals("3") && priceValue == StringUtil.strToDouble(price)){
									txt.setPriceSelected(true);
								}
								txt.setOnClickListener(view -> onCustomLevel1Click(price, view));
								mListView.addView(txt);
								visiblePriceCount++;
							}
							break;
						case 4:
							if("1".equals(priceType) && UserLoginInfo.getInstances().getIsOpenCustomLevel()){
								PriceSelectTextView txt = new PriceSelectTextView(this);
								txt.setLabel("等级价二");
								txt.setText(price);
								if(selectedId.equals("4") && priceValue == StringUtil.strToDouble(price)){
									txt.setPriceSelected(true);
								}
								txt.setOnClickListener(view -> onCustomLevel2Click(price, view));
								mListView.addView(txt);
								visiblePriceCount++;
							}
							break;
						case 5:
							if("1".equals(priceType) && UserLoginInfo.getInstances().getIsOpenCustomLevel()){
								PriceSelectTextView txt = new PriceSelectTextView(this);
								txt.setLabel("等级价三");
								txt.setText(price);
								if(selectedId.equals("5") && priceValue == StringUtil.strToDouble(price)){
									txt.setPriceSelected(true);
								}
								txt.setOnClickListener(view -> onCustomLevel3Click(price, view));
								mListView.addView(txt);
								visiblePriceCount++;
							}
							break;
					}
				}
				// Same no-permission fallback as the other builders.
				if(visiblePriceCount == 0){
					findViewById(R.id.tip_noperm).setVisibility(View.VISIBLE);
					findViewById(R.id.tips).setVisibility(View.GONE);
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * 客户信息-零售价标签点击事件
	 */
	final void onCustomRetailClick(String price,View view){
		// Customer-level retail, code "1".
		selectedId = "1";
		selectedPrice = price;
		finishWithPrice(price);
	}
	
	/**
	 * 客户信息-批发价标签点击事件
	 */
	final void onCustomWholesaleClick(String price,View view){
		// Customer-level wholesale, code "2".
		selectedId = "2";
		selectedPrice = price;
		finishWithPrice(price);
	}
	
	/**
	 * 客户信息-等级价一标签点击事件
	 */
	final void onCustomLevel1Click(String price,View view){
		// Level one returns code "3", matching its pre-mark test above.
		selectedId = "3";
		selectedPrice = price;
		finishWithPrice(price);
	}
	
	/**
	 * 客户信息-等级价二标签点击事件
	 */
	final void onCustomLevel2Click(String price,View view){
		// Level two returns code "4".
		selectedId = "4";
		selectedPrice = price;
		finishWithPrice(price);
	}
	
	/**
	 * 客户信息-等级价三标签点击事件
	 */
	final void onCustomLevel3Click(String price,View view){
		// Level three returns code "5".
		selectedId = "5";
		selectedPrice = price;
		finishWithPrice(price);
	}

}
