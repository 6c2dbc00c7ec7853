/*
 * Android screen for building, editing or viewing a product package: a set of component products,
 * each with a count and unit price, plus a package name, number and price. Component rows live in
 * the static listData, which callers fill before an edit or detail launch. The selection, scan and
 * product-edit flows add to it, and refreshProductList redraws it and resets the price field to
 * the rows' total. Saving validates the form and either updates the row at position or appends a
 * new map in BarginPriceAddOrderActivity.listData, then returns result 11. A new package's number
 * comes from a server bill-number reply handled in handle, combined with the static TcNo counter.
 */
package com.obbedor.wise.seller.order.promotion;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAdd;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.order.goods.PtSaleListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the add-product and scan buttons wired in onCreate, and as an
 * image callback only through the empty imageLoaded.
 */
public class AddPTActivity extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback {

	private TitleBarView titleBar;
	private FormEditText nameEdit,//套餐名称
						 numberEdit,//套餐编号
						 priceEdit;//套餐价格
	
	/**
	 * In detail mode detailLayout is shown and addLayout hidden; in the other modes both keep the
	 * visibility set by the layout.
	 */
	private LinearLayout detailLayout,
						 addLayout;
	/**
	 * Read-only copies of name, number and price, filled only in detail mode; the price gets a
	 * "/个" suffix.
	 */
	private TextView ptNameView,
					 ptNoView,
					 ptPriceView;
	
	/**
	 * The four thumbnail slots are filled from the first rows of listData in onCreate. With one to
	 * three rows the unused slots show the add button image, and with no rows none of them is
	 * touched.
	 */
	private ImageView imageView1,imageView2,imageView3,imageView4,singleImageView;
	
	/**
	 * Static package counter shared by every instance in the process. onCreate takes it from the
	 * PtCode extra when present, and handle seeds it from a bill number when it is 0. Each new
	 * package saved increments it, so the next launch gets the following number.
	 */
	public static int TcNo = 0;
	
	/**
	 * Latest bill number from the server, kept as the template whose characters 10 to 12 are
	 * replaced by the padded counter.
	 */
	public static String OneNo = "";
	
	/**
	 * Replaced by a fresh loader for each row image in refreshProductList.
	 */
	private AsyncImageLoader imageLoader;
	
	private CommonBusiness commonBusiness;
	
	/**
	 * Static component list shared across screens and instances; each row is a String-keyed map
	 * with keys such as ProductId, ProductUnit, SalePrice and SaleCount. It outlives this screen
	 * and is cleared only when a new package is started.
	 */
	public static List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
	
	/**
	 * Product from the latest scan, waiting for the dialog's continue or done button. It is set
	 * back to null once added, so a second tap adds nothing.
	 */
	private JSONObject scannedProduct=null;
	/**
	 * Created on the first scan result and reused for every later one.
	 */
	private BusiContinueScanProductDialog scanDialog=null;
	
	
	
	/**
	 * isEditMode comes from a position extra and isShowDetail from showDetail. isReferenced is
	 * true for IsRef equal to "1" and blocks adding or deleting components. isFromOrderLine hides
	 * the row arrows and turns row taps into no-ops.
	 */
	private boolean isEditMode = false,//是否是编辑套餐
					isShowDetail = false,//是否是查看详情
					isSelectDone = false,
					isReferenced = false,//该套餐是否被引用
					isFromOrderLine = false;// 是否是从订单明细界面中过来的
	
	/**
	 * Filled only in detail mode, from the PTId extra, and passed to the sales-detail list.
	 */
	private String ptId="";//套餐ID
	
	//定义新增的Map
	private Map<String,Object> newPtMap = new HashMap<String,Object>();
	
	//编辑套餐部分
	private int position;//当前编辑Position
	
	/**
	 * 将商品加入套餐商品列表，已存在相同商品时累加数量
	 */
	public static void addProductInforToListData(Map<String,Object> map){
		// Merges by ProductId, ProductUnit and SalePrice through findMatchingIndex. On a match the
		// stored row keeps its other fields, its SaleCount becomes the sum and SaleAmt is
		// recalculated as count times price; the incoming map is dropped. For example, a stored
		// count "2" plus an incoming "3" at price "5.00" gives count 5 and amount 25 in money
		// format. The stored SaleCount must be a String because of the cast.
		if(listData == null){
			listData = new ArrayList<Map<String,Object>>();
		}
		// The incoming map must hold ProductId, ProductUnit, SalePrice and SaleCount; calling
		// toString on a missing key throws NullPointerException.
		String productId = map.get("ProductId").toString();
		String productUnit = map.get("ProductUnit").toString();
		String salePrice = map.get("SalePrice").toString();
		int matchIndex = findMatchingIndex(productId, productUnit, salePrice);
		if(matchIndex != -1){
			Map<String,Object> oldMap = listData.get(matchIndex);
			double newCount = StringUtil.add(StringUtil.strToDouble((String) oldMap.get("SaleCount")),
					StringUtil.strToDouble(map.get("SaleCount").toString()));
			oldMap.put("SaleCount", StringUtil.doubleToStringForCount(newCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
			oldMap.put("SaleAmt", StringUtil.parseMoneyEdit(StringUtil.mul(newCount, StringUtil.strToDouble(salePrice))+"", MoneyDecimalDigits));
		}else{
			listData.add(map);
		}
	}
	
	/**
	 * Sets up the views, reads the launch extras and picks one of three modes: new package
	 * (neither position nor showDetail), edit (position) or detail (showDetail). Order matters
	 * here. listData is cleared for a new package before the thumbnails are drawn. Edit mode fills
	 * the fields before refreshProductList overwrites the price with the component total. Detail
	 * mode replaces the title-bar buttons that were set up earlier.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_pt);
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("添加套餐");
		nameEdit = (FormEditText)findViewById(R.id.name);
		numberEdit = (FormEditText)findViewById(R.id.number);
		priceEdit = (FormEditText)findViewById(R.id.price);
		priceEdit.setIsInputMoney(true);
		detailLayout = (LinearLayout)findViewById(R.id.detail_ll);
		addLayout = (LinearLayout)findViewById(R.id.add_ll);
		ptNameView = (TextView)findViewById(R.id.pt_name_d);
		ptNoView = (TextView)findViewById(R.id.pt_no_d);
		ptPriceView = (TextView)findViewById(R.id.pt_price_d);
		
		imageLoader = new AsyncImageLoader(this, isHidePicture);
		imageView1 = (ImageView)findViewById(R.id.img1);
		imageView2 = (ImageView)findViewById(R.id.img2);
		imageView3 = (ImageView)findViewById(R.id.img3);
		imageView4 = (ImageView)findViewById(R.id.img4);
		singleImageView = (ImageView)findViewById(R.id.one_image);
		
		commonBusiness = new CommonBusiness(this);
		
		// TcNo is static, so without PtCode it keeps whatever value an earlier instance left.
		if(getIntent().hasExtra("PtCode")){
			TcNo = getIntent().getIntExtra("PtCode",0);
		}
		
		if(getIntent().hasExtra("IsRef")){
			// Only the exact string "1" marks the package as referenced; any other value, or no
			// extra at all, leaves adding and deleting components allowed.
			isReferenced = getIntent().getStringExtra("IsRef").equals("1");
		}
		
		// A new package starts with an empty component list, while edit and detail keep the rows
		// the caller left in listData. It is cleared before the thumbnails below are drawn.
		if(!getIntent().hasExtra("showDetail") && !getIntent().hasExtra("position")){
			listData.clear();
		}
		
		LogUtil.d("121212121", listData + "");
		
		// Rows 0 to 3 fill img1, img3, img2 and img4 in that order, and rows past the fourth get
		// no thumbnail. Each row drawn here must have a ProductImg value, since toString is called
		// on it.
		if(listData.size() >= 4){
			
			imageLoader.loadDrawableByPicasso(imageView1, listData.get(0).get("ProductImg").toString(),R.drawable.no_photo_order);
			
			imageLoader.loadDrawableByPicasso(imageView3, listData.get(1).get("ProductImg").toString(),R.drawable.no_photo_order);
			
			imageLoader.loadDrawableByPicasso(imageView2, listData.get(2).get("ProductImg").toString(),R.drawable.no_photo_order);
			
			imageLoader.loadDrawableByPicasso(imageView4, listData.get(3).get("ProductImg").toString(),R.drawable.no_photo_order);
			
		}else if(listData.size() == 3){
			
			imageLoader.loadDrawableByPicasso(imageView1, listData.get(0).get("ProductImg").toString(),R.drawable.no_photo_order);
			
			imageLoader.loadDrawableByPicasso(imageView3, listData.get(1).get("ProductImg").toString(),R.drawable.no_photo_order);
			
			imageLoader.loadDrawableByPicasso(imageView2, listData.get(2).get("ProductImg").toString(),R.drawable.no_photo_order);
			
			imageView4.setImageResource(R.drawable.add_quick_btn);
			
		}else if(listData.size() == 2){
			
			imageLoader.loadDrawableByPicasso(imageView1, listData.get(0).get("ProductImg").toString(),R.drawable.no_photo_order);
			
			imageLoader.loadDrawableByPicasso(imageView3, listData.get(1).get("ProductImg").toString(),R.drawable.no_photo_order);
			
			imageView2.setImageResource(R.drawable.add_quick_btn);
			
			imageView4.setImageResource(R.drawable.add_quick_btn);
		}else if(listData.size() == 1){
			
			imageLoader.loadDrawableByPicasso(imageView1, listData.get(0).get("ProductImg").toString(),R.drawable.no_photo_order);
			
			imageView2.setImageResource(R.drawable.add_quick_btn);
			
			imageView3.setImageResource(R.drawable.add_quick_btn);
			
			imageView4.setImageResource(R.drawable.add_quick_btn);
		}
		
		((LinearLayout)findViewById(R.id.add_product)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.code_btn)).setOnClickListener(this);
		
		// The first title-bar button saves; detail mode hides it again further down.
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				savePackage();
			}
		}, "新增套餐");
		
		// In edit mode the number field is locked and no bill number is requested, so the number
		// passed in ptno is kept.
		if(getIntent().hasExtra("position")){
			position = getIntent().getIntExtra("position", 0);
			isEditMode = true;
			titleBar.setTitle("编辑套餐");
			nameEdit.setText(getIntent().getStringExtra("ptname"));
			numberEdit.setText(getIntent().getStringExtra("ptno"));
			numberEdit.setState(false, false);
			priceEdit.setText(getIntent().getStringExtra("ptprice"));
			// This call resets priceEdit to the sum of component price times count, replacing the
			// ptprice just set.
			refreshProductList();
		}
		
		// Any launch without a position extra, detail view included, asks the server for a package
		// number; the answer arrives later in handle.
		if(!isEditMode){
			try {
				commonBusiness.queryBillNoByType(CommonBusiness.setType_PT,
						UserLoginInfo.getInstances().getContactId(),
						UserLoginInfo.getInstances().getSobId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(getIntent().hasExtra("showDetail")){
			isShowDetail = true;
		}
		if(isShowDetail){
			titleBar.setTitle("套餐详情");
			
			if(getIntent().hasExtra("IsFromOrderLine")){
				isFromOrderLine = getIntent().getBooleanExtra("IsFromOrderLine", false);
				// The sales-detail button is installed further down, and the later hide call after
				// it is the one that has a lasting effect.
				titleBar.setBtnRightThird(false);
			}
			
			// A referenced package only triggers a notice here; the detail layout still loads.
			if(getIntent().hasExtra("ActivityIsRef") && getIntent().getStringExtra("ActivityIsRef").equals("1")){
				AndroidUtil.showToastMessage(this, "该套餐已被业务单据引用，不可编辑", 0);
			}
			
			detailLayout.setVisibility(View.VISIBLE);
			addLayout.setVisibility(View.GONE);
			nameEdit.setText(getIntent().getStringExtra("ptname"));
			numberEdit.setText(getIntent().getStringExtra("ptno"));
			priceEdit.setText(getIntent().getStringExtra("ptprice"));
			ptNameView.setText(getIntent().getStringExtra("ptname"));
			ptNoView.setText(getIntent().getStringExtra("ptno"));
			ptPriceView.setText(getIntent().getStringExtra("ptprice") + "/" + "个");
			ptId = getIntent().getStringExtra("PTId");
			priceEdit.setVisibility(View.GONE);
			findViewById(R.id.detail_about).setVisibility(View.VISIBLE);
			titleBar.setBtnRightFirst(false);
			
			// Detail mode also goes through refreshProductList, so priceEdit is overwritten with
			// the computed total here too, even though that field is hidden.
			refreshProductList();
			
			titleBar.setBtnRightThird(R.drawable.order_sale_detail_btn, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("PTId", ptId);
					intent.setClass(AddPTActivity.this, PtSaleListActivity.class);
					startActivity(intent);
				}
			}, "销售明细");
			if(isFromOrderLine){
				titleBar.setBtnRightThird(false);
			}
		}
	}
	
	/**
	 * Checks name, number and price as required inputs through Validator; the price entry also
	 * carries type code 4 for Validator's own checks. A failed check shows its message and stops.
	 * A JSONException while building the checks is only printed, and saving goes on. An empty
	 * component list stops with a prompt.
	 */
	private void savePackage(){
		JSONArray arrays = new JSONArray();

		try {
			arrays.put(new JSONObject().put(Validator.Param_Tip, "套餐名称")
					.put(Validator.Param_MustInput, true).put(Validator.Param_Value,
							nameEdit.getText().toString()));
			
			arrays.put(new JSONObject().put(Validator.Param_Tip, "套餐编号")
					.put(Validator.Param_MustInput, true).put(Validator.Param_Value,
							numberEdit.getText().toString()));
			
			arrays.put(new JSONObject().put(Validator.Param_Tip, "套餐价格")
					.put(Validator.Param_MustInput, true).put(Validator.Param_Value,
							priceEdit.getText().toString()).put(Validator.Param_Type, 4));
			
			JSONObject validateObj = Validator.validatorData(arrays);
			if (!validateObj.getBoolean(Validator.Param_CanExecute)) {
				AndroidUtil.showToastMessage(this,
						validateObj.getString(Validator.Param_ErrorMsg), 0);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(listData.size() <= 0){
			AndroidUtil.showToastMessage(this, "请选择商品", 0);
			return;
		}
		
		// Edit mode changes the map already at position in BarginPriceAddOrderActivity.listData in
		// place and clears its PTId, so the caller sees the changes without getting a new row.
		// position must be a valid index in that list.
		if(isEditMode){
			Map<String,Object> map = BarginPriceAddOrderActivity.listData.get(position);
			map.put("PTName", nameEdit.getText());
			map.put("PTCode", numberEdit.getText());
			map.put("PTPrice", priceEdit.getText());
			map.put("SalePrice", priceEdit.getText());
			map.put("PTId", "");
			map.put("PTType", "1");
			map.put("PTState", "1");
			// Components are stored under PTDetailList, converted from listData to a JSON array by
			// mapListToJsonArray.
			map.put("PTDetailList", StringUtil.mapListToJsonArray(listData));
		}else{
			// newPtMap is a single map per activity instance, and the screen finishes right after
			// adding it.
			newPtMap.put("PTName", nameEdit.getText());
			newPtMap.put("PTCode", numberEdit.getText());
			newPtMap.put("PTPrice", priceEdit.getText());
			newPtMap.put("SalePrice", priceEdit.getText());
			newPtMap.put("PTId", "");
			newPtMap.put("PTType", "1");
			newPtMap.put("PTState", "1");
			newPtMap.put("PTDetailList", StringUtil.mapListToJsonArray(listData));
			BarginPriceAddOrderActivity.listData.add(newPtMap);
			// Advancing the static counter gives the next new package a different number once
			// handle formats it into the bill-number template.
			TcNo++;
		}
		// Result code 11 is what the caller receives after a successful save; pressing back
		// finishes without setting any result.
		setResult(11);
		finish();
	}
	
	/**
	 * Rebuilds the component list from scratch, with one inflated row per listData entry in list
	 * order. Each row's click and long-click handlers capture its index. While looping it sums
	 * price times count; for rows 3.00 × 2 and 1.50 × 4 the total is 12, which goes into
	 * priceEdit. The package price therefore restarts at the component total after any list
	 * change. The tip counts rows, not units.
	 */
	private void refreshProductList(){
		LinearLayout l = (LinearLayout)findViewById(R.id.listView);
		l.removeAllViews();
		int len = listData.size();
		double total=0;
		
		for(int i=0;i<len;i++){
			final Map<String,Object> map = listData.get(i);
			
			View view = getLayoutInflater().inflate(R.layout.promotion_product_list_item, null);
			// 如果商品 ProductState== 0，就显示一个停用标识
			if (map.containsKey("ProductState")
					&& map.get("ProductState").toString().equals("0")) {
				view.findViewById(R.id.stop_img).setVisibility(View.VISIBLE);
			}
			
			// The divider above the first row is hidden so the list has no leading line.
			if(i == 0){
				view.findViewById(R.id.top_line).setVisibility(View.GONE);
			}else{
				view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}
			
			TextView productName_TV = (TextView) view
					.findViewById(R.id.product_name);
			productName_TV.setMaxWidth((int) (AndroidUtil
					.getScreenWidth(AddPTActivity.this) * 0.75));
			
			ImageView productImage = (ImageView) view
					.findViewById(R.id.product_img);
			if (StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductImg"))) {
				// A new loader is created for each image row and stored in the shared field,
				// replacing the one made in onCreate.
				imageLoader = new AsyncImageLoader(this, isHidePicture);
				imageLoader.loadDrawableByPicasso(productImage, map
						.get("ProductImg").toString(),
						R.drawable.no_photo_order);
			} else {
				productImage.setImageResource(R.drawable.no_photo_order);
			}
			
			
			// The label is the name, then "/model" and "/properties" when each is non-empty; name
			// "Tea", model "500g" and no properties give "Tea/500g".
			String productForm = "";
			String propertyList = "";

			if (map.containsKey(SaleModifyDataAdapter.PARAM_ProductForm)) {
				productForm = String.valueOf(map.get(SaleModifyDataAdapter.PARAM_ProductForm));
			}

			if (map.containsKey("PropertyList")) {
				propertyList = String.valueOf(BusiUtil
						.formatPropertyList(map.get("PropertyList")
								.toString()));
			}
			
			// When getProductType returns 2 the property text is dropped and only the model is
			// appended.
			if(BusiUtil.getProductType() == 2){
				propertyList = "";
			}
			
			// 如果商品型号不为空，名称后面添加上型号，商品属性也是同理
			productName_TV.setText(
					String.valueOf(map.get(SaleModifyDataAdapter.PARAM_ProductName)) + 
					(StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) +  
					(StringUtil.isStringEmpty(propertyList) ? "" : ("/" + propertyList))
					);
			
			((TextView)view.findViewById(R.id.bargin_price)).setText(StringUtil.parseMoneySplitView(map.get(SaleModifyDataAdapter.PARAM_SalePrice).toString(), MoneyDecimalDigits));
			// Each row must hold SalePrice, SaleCount and IsDecimal; how the count is shown
			// depends on IsDecimal and the user's count decimal digits.
			double pSaleCount = StringUtil.strToDouble(map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
			total += StringUtil.mul(StringUtil.strToDouble(map.get(SaleModifyDataAdapter.PARAM_SalePrice).toString()), pSaleCount);
			String pSaleCountDis = StringUtil.getCountByUnit(pSaleCount, map.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString(), UserLoginInfo.getInstances().getCountDecimalDigits());
			String units = BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_ProductUnitName);
			units = StringUtil.replaceNullStr(units);
			//显示订货数+单位
			((TextView)view.findViewById(R.id.product_count)).setText(pSaleCountDis + units);
			
			if(isFromOrderLine){
				//来自订单明细中的话，不可编辑，这里隐藏箭头
				view.findViewById(R.id.list_item_arrow).setVisibility(View.GONE);
			}
			
			// The index is fixed when the row is built; because every deletion redraws the list,
			// the captured indexes stay aligned with listData.
			final int index = i;
			//查看详情部分
			view.findViewById(R.id.item_main).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openProductEdit(map, index, v);
				}
			});
			
			view.findViewById(R.id.item_main).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Deletion is refused in detail view and for referenced packages. The long
					// press is reported as consumed either way, so no click follows it.
					if(!isShowDetail){//查看详情时不能删除
						if(isReferenced){
							AndroidUtil.showToastMessage(AddPTActivity.this, "该商品套餐已经被业务单据引用，不能新增或删除成分商品", 0);
							return true;
						}
						
						// The row is removed only when the dialog invokes DeleteProductListener,
						// which calls onDeleteProductPosition.
						confirm("确定要删除该商品么？", new DeleteProductListener(AddPTActivity.this, index));
					}
					return true;
				}
			});
			l.addView(view);
		}
		
		priceEdit.setText(StringUtil.doubleToString(total));
		
		((TextView)findViewById(R.id.txt_product_tip)).setText("共选择了" + listData.size() + "种商品");
	}
	
	/**
	 * 打开商品编辑界面
	 * @param map 商品信息
	 */
	private void openProductEdit(Map<String,Object> map,int position,View view){
		// For one component row, opens the product edit screen, or the read-only product detail
		// screen in detail mode, under request code 151; nothing opens when the screen came from
		// an order line. The row must contain ProductForm and PropertyList as well as the usual
		// sale keys, since each is read with toString. On return, onActivityResult redraws the
		// list whatever the result code.
		if(!isFromOrderLine){
			Intent it = new Intent();
			if(isShowDetail){
				it.putExtra("IsShowDetail", true);
				it.setAction("com.obbedor.wise.seller.free.action.SaleOrderDetailProduct");
			}else{
				it.setAction("com.obbedor.wise.seller.free.action.SaleOrderProductEdit");
			}
			
			it.putExtra("IsRef", isReferenced);
			it.putExtra("SaleCount", map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
			it.putExtra("SalePrice", map.get(SaleModifyDataAdapter.PARAM_SalePrice).toString());
			it.putExtra("SalePrice", map.get(SaleModifyDataAdapter.PARAM_SalePrice).toString());
			it.putExtra("ActionType", "com.obbedor.wise.seller.free.action.saleOrderAdd");
			it.putExtra("ProductId", map.get(SaleModifyDataAdapter.PARAM_ProductId).toString());
			it.putExtra("Position", position);
			it.putExtra("SaleType", 3);
			it.putExtra("ProductForm", map.get("ProductForm").toString());
			it.putExtra("UnitId", map.get(SaleModifyDataAdapter.PARAM_ProductUnit).toString());
			it.putExtra("UnitName", map.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
			it.putExtra("ProductUnitName", map.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
			it.putExtra("classname", AddPTActivity.class.getName());
			it.putExtra("IsDecimal", map.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString());
			it.putExtra("ProductName", map.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
			it.putExtra("PropertyList", map.get("PropertyList").toString());
			it.putExtra("IsAddPT", true);
			startActivityForResult(it, 151);
		}
	}
	
	/**
	 * Removes the row at the index captured when the list was drawn, then redraws; dialog and
	 * which are not used.
	 */
	final void onDeleteProductPosition(final int position,DialogInterface dialog,int which){
		// 点之后才删除该条商品
		listData.remove(position);
		refreshProductList();
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		// VdsAgent.onClick reports the click to the analytics agent before any handling.
		VdsAgent.onClick(this, v);
		Intent intent;
		switch(v.getId()){
			case R.id.add_product:
				// Both buttons are refused with a notice when the package is referenced by a
				// business document.
				if(isReferenced){
					AndroidUtil.showToastMessage(AddPTActivity.this, "该商品套餐已经被业务单据引用，不能新增或删除成分商品", 0);
				}else{
					intent = new Intent();
					intent.putExtra("IsSaleType", true);
					intent.putExtra("IsAddPT", true);//用于识别是新增套餐进入商品选择界面
					intent.setAction("com.obbedor.wise.seller.free.action.MerchandiseSaleOrderSelectList");
					// Request code 4; onActivityResult redraws only when the selection screen
					// returns result code 1.
					startActivityForResult(intent, 4);
				}
				break;
			case R.id.code_btn:
				if(isReferenced){
					AndroidUtil.showToastMessage(AddPTActivity.this, "该商品套餐已经被业务单据引用，不能新增或删除成分商品", 0);
				}else{
					startScan();
				}
				break;
		}
	}

	/**
	 * Routes each return by request code. Codes 4 and 151 redraw the list. Code 12 is a scan
	 * result: 20 for one scanned product, 21 for products chosen by serial number. Code 123 with
	 * result 3 carries a last quoted price into the scan dialog. Every other combination is
	 * ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 4 && resultCode == 1){
			//在商品选择界面中点击返回按钮返回
			refreshProductList();
		}else if(requestCode==151){
			refreshProductList();
		}else if(requestCode==12 && resultCode==20){
			showScanDialog(data);			
		}else if(requestCode==12 && resultCode==21){
			JSONArray hasSelectedArray;
			try {
				// Result 21 carries a JSON array string. An empty string adds nothing, and a JSON
				// error is printed while keeping any products already added from that array.
				String ss = data.getStringExtra("HasSelectedProductBySerialList");
				if(StringUtil.isStringNotEmpty(ss)){
					hasSelectedArray = new JSONArray(ss);
					addSerialProducts(hasSelectedArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(requestCode == 123 && resultCode == 3){
			// This branch relies on scanDialog already existing, which it does once showScanDialog
			// has run for any scan.
			if(data.hasExtra("Price")){//上次报价
				scanDialog.setSelectId(data.getStringExtra("SelectedId"));
				scanDialog.setOldPrice(data.getStringExtra("Price"));
			}
		}
	}
	
	/**
	 * Acts only on a successful bill-number reply from CommonBusiness; other messages and failed
	 * replies are ignored. Any exception, from a short bill number or missing fields, is logged
	 * and the number field stays as it was.
	 */
	@Override
	public void handle(Object data, MessageType msgType) {
		try{
			if(data instanceof BusinessData){
				BusinessData resp = (BusinessData)data;
				if(resp.getData().getBoolean(BusinessData.RP_IsSuccess) && 
						CommonBusiness.ACT_QueryBillNoByType.equals(resp.getActionName())){
					String billNo = resp.getData().getJSONObject("Data").getString("BillNo");
					OneNo = billNo;
					// With TcNo at 0 the server number is shown unchanged and the counter is
					// seeded from it; otherwise the counter replaces characters 10 to 12 of the
					// stored number.
					if(TcNo == 0){
						numberEdit.setText(billNo);
						numberEdit.setState(false, false);
						// Seeds the running package counter from characters 10 to 12 of the server
						// bill number; for example, if those characters are "005", TcNo
						// becomes 5. A bill number shorter than 13 characters throws here, and the
						// catch below only logs it.
						TcNo = StringUtil.StringToInt((billNo.substring(10, 13)));
					}else{
						// %03d pads to three digits, so TcNo 7 becomes "007" and the shown number
						// differs from OneNo only in those three characters. A counter of 1000 or
						// more gives four digits and makes the number one character longer.
						String No = String.format("%03d", TcNo);
						StringBuffer stringBuffer = new StringBuffer(OneNo);
						stringBuffer.replace(10, 13, No);
						String dString = stringBuffer.toString();
						numberEdit.setText(dString);
						numberEdit.setState(false, false);
					}
				}
			}
		}catch(Exception e){
			LogUtil.d("123456",e+"");
		}
	}
	
	/**
	 * Adds the pending scanned product with the dialog's price, count, total amount and price
	 * level, then redraws; with no product pending it does nothing. Both dialog buttons call this
	 * before dismissing the dialog.
	 */
	private void addScannedProduct(){
		if (scannedProduct != null){
			String price=scanDialog.getPrice();
			double count=StringUtil.strToDouble(scanDialog.getCount());
			double totalPrice=StringUtil.strToDouble(scanDialog.getTotalAmt());
			// 商品报价档次
			String priceType = scanDialog.getPriceType();

			addOrMergeProduct(scannedProduct, count, price, totalPrice, priceType);
			refreshProductList();
			scannedProduct=null;
		}
	}
	
	/**
	 * Adds each product chosen by serial number. Its count is the number of entries in its SNList
	 * and its total is price times that count, so price "10.00" with three serials adds 3 units
	 * and 30. No price level is passed. The list is redrawn after each product, and scannedProduct
	 * serves as a scratch slot and ends null. A JSONException stops at that product, keeping the
	 * ones already added.
	 */
	private void addSerialProducts(JSONArray newSelectedArray) throws JSONException{
		int len = newSelectedArray.length();
		for(int i =0; i< len;i++){
			scannedProduct = newSelectedArray.getJSONObject(i);
			JSONArray productSNList = scannedProduct.getJSONArray("SNList");
			
			double count = productSNList.length();
			String price=scannedProduct.getString("SalePrice");
			double totalPrice=StringUtil.mul(StringUtil.strToDouble(price), count);

			addOrMergeProduct(scannedProduct, count, price, totalPrice,"");
			refreshProductList();
			scannedProduct=null;
		}
	}
	
	/**
	 * Adds one product from a JSON description, or merges it into an existing row with the same
	 * product, unit and price. The unit ID comes from curUnitId when IsMain is "0" and from UnitId
	 * otherwise. An empty price becomes "0.00". A JSONException from a missing field is printed,
	 * and the product is not added.
	 */
	private void addOrMergeProduct(JSONObject newProductMap, double saleCount, String price, double totalPrice, String priceType){
		if(listData == null){
			listData = new ArrayList<Map<String,Object>>();
		}
		try {
			Map<String,Object> map;
			String _salePrice = StringUtil.isStringEmpty(price)?"0.00":price;

			String pId = newProductMap.getString("ProductId");
			String unitId = "0".equals(BusiUtil.getValue(newProductMap, "IsMain")) ? newProductMap.getString("curUnitId") : newProductMap.getString("UnitId");
			String salePrice = _salePrice;

			int matchIndex = findMatchingIndex(pId, unitId, salePrice);

			// 如果列表中已经有同样的商品存在，就在商品数量上面添加值
			if (matchIndex != -1) {
				// 销售数
				map = listData.get(matchIndex);
				// On a match the passed totalPrice is not used: SaleAmt is recomputed from the
				// summed count and the price. The stored SaleCount is cast to String, so the row
				// must hold its count as a String.
				double oldCount = StringUtil.strToDouble((String) map.get("SaleCount"));
				double newAddCount = saleCount;
				double newCount = StringUtil.add(oldCount, newAddCount);
				map.put("SaleCount", StringUtil.doubleToStringForCount(newCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
				map.put("SaleAmt", StringUtil.parseMoneyEdit(StringUtil.mul(newCount, StringUtil.strToDouble(salePrice))+"", MoneyDecimalDigits));
				
				//串号管理的商品合并串号列表
				if(map.get("SNManage").equals("1") && map.containsKey("SNList")){
					JSONArray oldSNList = newProductMap.getJSONArray("SNList");
					JSONArray newSNList = (JSONArray)map.get("SNList");
					for(int i=0;i<oldSNList.length();i++){
						newSNList.put(oldSNList.get(i));
					}
				}
				
			} else {
				// 如果列表中不存在该商品，新增一条记录
				map = new HashMap<String, Object>();
				
				int SNManage = newProductMap.getInt("SNManage");
				String ProductCode = newProductMap.getString("ProductCode");
				// productUnit保存的是商品单位ID
				String ProductUnit = unitId;
				String ProductUnitName;
				String BarCode = "";
				if("0".equals(BusiUtil.getValue(newProductMap, "IsMain"))){//在扫描弹框中切换过单位，选的是副单位
					BarCode = newProductMap.getString("curBarCode");
					ProductUnitName = newProductMap.getString("curUnitName");
					ProductUnit = newProductMap.getString("curUnitId");
				}else{
					BarCode = newProductMap.getString("BarCode");
					ProductUnitName = newProductMap.getString("UnitName");
				}
				String ProductName = newProductMap.getString("ProductName");
				String ProductForm = newProductMap.getString("ProductForm");
				String UnitName = ProductUnitName;
				String ProductId = pId;
				if(StringUtil.isStringEmpty(salePrice)){
					salePrice = "0.00";
				}
				String IsDecimal = newProductMap.getString("IsDecimal");
				String ContactId = UserLoginInfo.getInstances().getContactId();
				String SOBId = UserLoginInfo.getInstances().getSobId();
				String lowSalePrice = newProductMap.getString("LowerPrice");
				String UnitRatio;
				if("0".equals(BusiUtil.getValue(newProductMap, "IsMain"))){//在扫描弹框中切换过单位，选的是副单位
					UnitRatio = newProductMap.getString("curUnitRatio");
				}else{
					UnitRatio = newProductMap.getString("UnitRatio");
				}
				String CurStoreCount = newProductMap.getString("CurStoreCount");
				String PFPrice = newProductMap.getString("PFPrice");
				
				map.put("SNManage", SNManage);
				map.put("ProductCode", ProductCode);
				map.put("ProductUnit", ProductUnit);
				map.put("BarCode", BarCode);
				map.put("PFPrice", PFPrice);
				map.put("ProductName", ProductName);
				map.put("ProductForm", ProductForm);
				map.put("ProductUnitName", ProductUnitName);
				map.put("UnitName", UnitName);
				map.put("UnitRatio", UnitRatio);
				map.put("ProductId", ProductId);
				if(StringUtil.isStringNotEmpty(priceType)){
					map.put("PriceType", priceType);
				}
				map.put("SaleAmt", StringUtil.parseMoneyEdit(totalPrice + "", MoneyDecimalDigits));
				map.put("SalePrice", StringUtil.parseMoneyEdit(salePrice, MoneyDecimalDigits));
				map.put("SaleCount", StringUtil.doubleToStringForCount(saleCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
				map.put("ContactId", ContactId);
				map.put("IsDecimal", IsDecimal);
				map.put("CurStoreCount", CurStoreCount);
				map.put("LowSalePrice", lowSalePrice);
				map.put("SOBId", SOBId);
				map.put("RefPrice", salePrice);
				map.put("PTPrice", salePrice);
				map.put("PTCount", StringUtil.doubleToStringForCount(saleCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
				map.put("PTAmt", StringUtil.parseMoneyEdit(totalPrice + "", MoneyDecimalDigits));
				map.put("PropertyList", 
						newProductMap.getString("PropertyList"));
				// IsShelf defaults to "1" when the product JSON lacks it.
				map.put("IsShelf", newProductMap.has("IsShelf") ?newProductMap.get("IsShelf"):"1");
				
				listData.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断出商品是否在商品列表中有匹配到,需要ProductId,ProductUnit,SalePrice均相等
	 * @param pId 商品ID
	 * @param pUnit 商品单位ID
	 * @param sPrice 销售价格
	 * @return 匹配到的位置，没有匹配到返回-1
	 */
	private static int findMatchingIndex(String pId, String pUnit, String sPrice){
		
		// Returns the first row whose product ID and unit ID match, ignoring case, and whose
		// SalePrice equals sPrice after both pass through parseMoneyEdit with MoneyDecimalDigits.
		// Returns -1 when no row matches or the list is empty. Every row must have a ProductId.
		int matchIndex = -1;
		
		for (int index = 0; index < listData.size(); index++) {
			Map<String, Object> mapData = listData.get(index);
			String aProductId = mapData.get("ProductId").toString().toLowerCase();
			String aUnitName = BusiUtil.getValueFromMap(mapData, "ProductUnit").toLowerCase();
			
			//套餐项按套餐ID比对，单位视为相同
			if(mapData.containsKey("PTId")){
				aProductId = mapData.get("PTId").toString().toLowerCase();
				aUnitName = pUnit.toLowerCase();
			}
			
			if (pId.toLowerCase().equals(aProductId) && pUnit.toLowerCase().equals(aUnitName) 
					&& StringUtil.parseMoneyEdit(sPrice, MoneyDecimalDigits).equals(
							StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(mapData, "SalePrice"), MoneyDecimalDigits))) {
				matchIndex = index;
				break;
			}
		}
		return matchIndex;
	}

	/**
	 * Shows the scan dialog for the product in the ProInfo extra, with the scanned bar code. The
	 * dialog is created and configured once, with stock views hidden and order mode on, and then
	 * reused. Its button listeners are attached again on each call. If ProInfo is empty the dialog
	 * still shows and scannedProduct keeps its earlier value.
	 */
	private void showScanDialog(Intent data){
		String strJsonObjectProductInfo = data.getStringExtra("ProInfo");
		String barCode = data.getStringExtra("BarCode");
		
		if (scanDialog == null) {
			scanDialog = BusiContinueScanProductDialog.createDialog(this);
			scanDialog.initAllViews(0, false, true);
			scanDialog.hideStockView();//不需要显示库存相关
			scanDialog.setOrder(true);
		}

		if (StringUtil.isStringNotEmpty(strJsonObjectProductInfo)) {
			try {
				scannedProduct = new JSONObject(strJsonObjectProductInfo);
				scanDialog.setAllText(scannedProduct,true, barCode, "", "","");
				int isSNManage = scannedProduct.getInt("SNManage");
				if(isSNManage == 1){//串号管理
					scanDialog.showProductSNImage();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Button btnContinueScan = (Button) scanDialog
				.findViewById(R.id.btn_continue_scan);
		Button btnDone = (Button) scanDialog.findViewById(R.id.btn_done);

		btnContinueScan.setOnClickListener(new ScanContinueListener(this));
		btnDone.setOnClickListener(new ScanDoneListener(this));

		scanDialog.show();
	}

	/**
	 * Adds the current product, closes the dialog and starts the next scan under request code 12.
	 * Each scan then returns through onActivityResult and reopens the dialog, looping until the
	 * done button is tapped. A nonzero IsOpenIO picks the warehouse scan action; otherwise the
	 * no-warehouse scan action is used.
	 */
	final void onContinueScan(@SuppressWarnings("unused") View v){
		addScannedProduct();
		Intent showIntent;
		scanDialog.dismiss();
		if(IsOpenIO!=0){
			showIntent = new Intent(WiseActions.Scan_Action);
			showIntent.putExtra("IsBusiContinuousScan", true);
			showIntent.putExtra("WarehouseId", "");
			showIntent.putExtra("BillType", 3);
			startActivityForResult(showIntent, 12);
		}else{
			showIntent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
			showIntent.putExtra("ScanHint","请扫描商品 条形码/商品编号");
			showIntent.putExtra("IsBusiContinuousScan", true);
			showIntent.putExtra("IsNoWarehouseScan", true);
			showIntent.putExtra("WarehouseId", "");
			showIntent.putExtra("BillType", 3);
			startActivityForResult(showIntent, 12);
		}
	}

	/**
	 * Adds the current product and closes the dialog without starting another scan.
	 */
	final void onScanDone(@SuppressWarnings("unused") View v){
		addScannedProduct();
		scanDialog.dismiss();
	}

	/**
	 * First scan, started from the scan button under request code 12. Unlike the continue path, it
	 * passes isAddPTActivity in both branches and the SaleOrderAdd class name in the warehouse
	 * branch.
	 */
	private void startScan(){
		Intent showIntent;
		if(IsOpenIO!=0){
			showIntent = new Intent(WiseActions.Scan_Action);
			showIntent.putExtra("IsBusiContinuousScan", true);
			showIntent.putExtra("BillType", 3);
			showIntent.putExtra("class", SaleOrderAdd.class.getName());
			showIntent.putExtra("isAddPTActivity", true);
			startActivityForResult(showIntent, 12);
		}else{
			showIntent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
			showIntent.putExtra("IsBusiContinuousScan", true);
			showIntent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
			showIntent.putExtra("IsNoWarehouseScan", true);
			showIntent.putExtra("WarehouseId", "");
			showIntent.putExtra("BillType",3);
			showIntent.putExtra("isAddPTActivity", true);
			startActivityForResult(showIntent, 12);
		}
	}
	
	/**
	 * Back finishes without a result code, so nothing is saved; listData keeps its rows until a
	 * new-package launch clears it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean keyResult = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			keyResult = true;
			break;
		default:
			keyResult = super.onKeyDown(keyCode, event);
			break;
		}
		return keyResult;
	}
	
	/**
	 * 商品列表点击删除在对话框中点击确定后的处理
	 */
	class DeleteProductListener implements DialogInterface.OnClickListener{

		private AddPTActivity activity;
		/**
		 * Row index captured when the long-pressed row was drawn.
		 */
		private int position;

		public DeleteProductListener(AddPTActivity activity, int position){
			this.activity = activity;
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Forwards the confirmation to the activity, which removes the row and redraws.
			activity.onDeleteProductPosition(position, dialog, which);
		}
	}

	/**
	 * 扫描弹出框继续扫描监听器
	 */
	class ScanContinueListener implements View.OnClickListener{

		/**
		 * Forwards the scan dialog's continue button to onContinueScan.
		 */
		private AddPTActivity activity;

		public ScanContinueListener(AddPTActivity activity){
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onContinueScan(v);
		}
	}

	/**
	 * 扫描弹出框完成按键处理器
	 */
	class ScanDoneListener implements View.OnClickListener{

		/**
		 * Forwards the scan dialog's done button to onScanDone.
		 */
		private AddPTActivity activity;

		public ScanDoneListener(AddPTActivity activity){
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onScanDone(v);
		}
	}

	/**
	 * Left empty; every image here is loaded with loadDrawableByPicasso directly into its view.
	 */
	@Override
	public void imageLoaded(ImageView imageView, Drawable drawable, String imageUrl) {
		
	}

}
