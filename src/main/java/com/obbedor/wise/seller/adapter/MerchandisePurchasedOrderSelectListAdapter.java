/*
 * Renders each product row of a product-picking list where the user checks products and enters a
 * count and a unit price for each. Each getView call inflates a fresh row, fills in the name,
 * reference price, serial-number icon and image, and restores any earlier selection before wiring
 * the listeners. The row checkbox, the +/- buttons, the text watchers and the focus listeners all
 * push their values into static state on MerchandisePurchasedOrderSelectList through
 * updatePerProductFor, submitDataCheck, submitDataPerProduct and removePerProductFor. A hidden
 * can_short TextView holds "1" or "0" to tell decrementCount whether the count may be lowered.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.MerchandisePurchasedSelectListActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.MerchandisePurchasedOrderSelectList;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;

import java.util.List;
import java.util.Map;

/**
 * 
 * 功能： 选择商品之间的进货单转入适配器
 */
public class MerchandisePurchasedOrderSelectListAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {

	/**
	 * Keys for reading each row map; PARAM_SN_MANAGE and PARAM_SNManage both hold the string
	 * "SNManage", so either reaches the same entry.
	 */
	public static String PARAM_ProductId = "ProductId";//商品ID
	public static String PARAM_ProductCode = "ProductCode";//商品编码
	public static String PARAM_ProductName = "ProductName";//商品名称
	public static String PARAM_ProductUnit = "ProductUnit";//商品单位
	public static String PARAM_ProductUnitName = "ProductUnitName";//商品单位名称
	public static String PARAM_CurStoreCount = "CurStoreCount";//商品当前库存
	public static String PARAM_ProductCostPrice = "ProductCostPrice";//商品进价
	public static String PARAM_ProductSalePrice = "ProductSalePrice";//商品售价
	public static String PARAM_StoreWarnning = "StoreWarnning";//库存预警值
	public static String PARAM_ProductForm = "ProductForm";//商品型号
	public static String PARAM_ClassName = "ClassName";
	public static String PARAM_StrPropertyValue = "StrPropertyValue";//商品属性
	public static String PARAM_AvgCostPriceStr = "AvgCostPriceStr";
	public static String PARAM_InitStockCount = "InitStockCount";//商品初始库存数量
	public static String PARAM_InitStockAmt = "InitStockAmt";//商品初始库存金额
	public static String PARAM_IsDecimal = "IsDecimal";//商品数量是否支持小数
	public static String PARAM_LowSalePrice = "LowSalePrice";//最低售价
	public static String PARAM_LowerStock = "LowerStock";//最低库存
	public static String PARAM_HighStock = "HighStock";//最高库存
	public static String PARAM_PropertyList = "PropertyList";
	public static String PARAM_SN_MANAGE = "SNManage";
    public static String PARAM_SALEORBUYCOUNT = "SaleOrBuyCount"; //销售/进货次数
    public static String PARAM_BarCode = "BarCode";
    public static String PARAM_ProductRemark = "ProductRemark";
    public static String PARAM_ProductImg = "ProductImg";
    public static String PARAM_SNManage = "SNManage";
    public static String PARAM_PFPrice = "PFPrice";
	public ImageView arrow_icon = null;
	public View rowView = null;
	/**
	 * Hosting activity, reached through the cast in the constructor; used for colour resources,
	 * toasts and the decimal-digit alert.
	 */
	MerchandisePurchasedOrderSelectList orderSelectActivity = null;
	/**
	 * The same list handed to the superclass; getItem reads from it directly, so an out-of-range
	 * position throws IndexOutOfBoundsException.
	 */
	List<Map<String, Object>> itemList = null;
	/**
	 * Built with BaseActivity.isHidePicture, the same flag getView checks before showing the image
	 * area.
	 */
	AsyncImageLoader imageLoader = null;
	
	private String tag = "";

	@Override
	public Map<String, Object> getItem(int position) {
		return itemList.get(position);
	}

    private boolean showCountDecimal = false;

	/**
	 * act must be a MerchandisePurchasedOrderSelectList or the cast throws ClassCastException. The
	 * layout id passed up is 0 because getView inflates its own row layout.
	 */
	public MerchandisePurchasedOrderSelectListAdapter(Activity act,
			List<Map<String, Object>> args,String _tag) {
		super(act, 0, args);
		orderSelectActivity = (MerchandisePurchasedOrderSelectList)act;
		this.itemList = args;
		imageLoader = new AsyncImageLoader(act,BaseActivity.isHidePicture);
		tag = _tag;
	}
	
	/**
	 * Joins name, model and property text with "/" and drops empty parts. For example, name "Tea",
	 * form "500g" and an empty property give "Tea/500g". When BusiUtil.getProductType() is 2 the
	 * property part is always dropped. The map must hold ProductForm, PropertyList and
	 * ProductName, since toString is called on each value.
	 */
	private void bindProductName(View convertView,Map item){
		
		TextView product_name = (TextView)convertView.findViewById(R.id.product_name);
		
		String productForm = (item.get(PARAM_ProductForm)).toString();
		String propertyValue = BusiUtil.formatPropertyList((item.get(PARAM_PropertyList)).toString());
		
		if(BusiUtil.getProductType() == 2){
			propertyValue = "";
		}
		
		String productName = StringUtil.replaceNullStr(item.get(PARAM_ProductName).toString()) 
				+ (StringUtil.isStringEmpty(productForm)?"":("/"+productForm))
				+ (StringUtil.isStringEmpty(propertyValue)?"":("/"+propertyValue))
				;
		
		product_name.setText(productName);
	}

	/**
	 * recycledView is ignored and a new row is inflated on every call. Because of this, listeners
	 * and text watchers from an older row are never stacked onto the view that is returned.
	 */
	@Override
	public View getView(int position, View recycledView, ViewGroup parent) {
		final View convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.merchandise_purchased_order_select_list_item, null);
		
		final Map item = getItem(position);
		
		bindProductName(convertView,item);
		
		String CurStoreCount = BusiUtil.getValueFromMap(item, PARAM_CurStoreCount);//总库存

		if(showCountDecimal){
			StringUtil.doubleToStringForCount(StringUtil.strToDouble(CurStoreCount), UserLoginInfo.getInstances()
					.getCountDecimalDigits());
		}

		TextView refer_price_label = (TextView)convertView.findViewById(R.id.refer_price_label);
		TextView refer_price = (TextView)convertView.findViewById(R.id.refer_price);
		
		// The reference purchase price, formatted with MoneyDecimalDigits, is shown only to users
		// with the Perm_JHPrice permission; otherwise its whole row is hidden.
		if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
			convertView.findViewById(R.id.refer_price_ll).setVisibility(View.VISIBLE);
			refer_price.setVisibility(View.VISIBLE);
			
			refer_price_label.setText("参考进货价："); 
			refer_price.setText(StringUtil.parseMoneySplitView(item.get(PARAM_ProductCostPrice)+"", BaseActivity.MoneyDecimalDigits));
		}else{
			convertView.findViewById(R.id.refer_price_ll).setVisibility(View.GONE);
			refer_price.setVisibility(View.GONE); 
		}
		//sn
		if(item.containsKey(PARAM_SNManage))
		{
			// The serial-number icon shows only when SNManage parses to a non-zero int; a missing
			// key also hides it.
			if(StringUtil.StringToInt(""+item.get(PARAM_SNManage))!=0){
				convertView.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
			}else{
				convertView.findViewById(R.id.sn_icon).setVisibility(View.GONE); 
			}
		}else{
			convertView.findViewById(R.id.sn_icon).setVisibility(View.GONE); 
		}
		//图片
		if(BaseActivity.isHidePicture){
			convertView.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
		}else{
			convertView.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
			ImageView product_image = (ImageView)convertView.findViewById(R.id.product_image);
			
			// A tap handler that opens the full image is attached only when a non-empty ProductImg
			// path exists; otherwise the no_photo drawable is shown directly.
			String productImg = "";
			if(item.containsKey("ProductImg")){
				productImg = item.get("ProductImg").toString();
			}

			if(StringUtil.isStringNotEmpty(productImg)){//不是默认的图片 
				product_image.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						showProductImage(item,v);
					}
					
				});
				
				imageLoader.loadDrawableByPicasso(product_image,productImg,R.drawable.no_photo);
			}else{
				product_image.setImageResource(R.drawable.no_photo);
			}
		}
		
		
		
		// Product number, bar code and remark rows are always hidden here. The unit row is shown
		// only when productHasMoreUnit maps this product id to true, and the containsKey check
		// keeps get() from returning null before it is unboxed.
		convertView.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
		convertView.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
		convertView.findViewById(R.id.remark_ll).setVisibility(View.GONE);
		
		if(MerchandisePurchasedSelectListActivity.productHasMoreUnit.containsKey(item.get(PARAM_ProductId).toString()) &&
				MerchandisePurchasedSelectListActivity.productHasMoreUnit.get(item.get(PARAM_ProductId).toString())){
			convertView.findViewById(R.id.unit_ll).setVisibility(View.VISIBLE);
		}
		
		ImageView check_icon = (ImageView)convertView.findViewById(R.id.check_icon);
		LinearLayout more_info = (LinearLayout)convertView.findViewById(R.id.more_info);
		EditText amount = (EditText)convertView.findViewById(R.id.amount);//数量
		EditText price = (EditText)convertView.findViewById(R.id.price);//单价

		// The price field is prefilled with the cost price only when that value exists, is
		// non-empty, is non-zero and the user holds Perm_JHPrice. Otherwise it gets the formatted
		// empty string.
		if(item.containsKey(PARAM_ProductCostPrice) && StringUtil.isStringNotEmpty(""+item.get(PARAM_ProductCostPrice))
				&& StringUtil.strToDouble(item.get(PARAM_ProductCostPrice).toString()) != 0d
				&& BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
			price.setText(StringUtil.parseMoneyEdit(""+StringUtil.strToDouble(item.get(PARAM_ProductCostPrice).toString()), BaseActivity.MoneyDecimalDigits));
		}else{
			price.setText(StringUtil.parseMoneyEdit("", BaseActivity.MoneyDecimalDigits));
		}
		
		// An IsDecimal value of "0" means counts must be whole numbers; the amount watcher below
		// enforces this.
		String isDecimal = BusiUtil.getValueFromMap(item, PARAM_IsDecimal);
		
		if (item != null) { // 处理被选中的已有记录
			// isProductChecked returns the earlier selection map for this id, or null. This
			// restore runs before the text watchers are attached further down, so these setText
			// calls do not trigger validation or updatePerProductFor. For the sale-return caller
			// the ReturnCount/ReturnPrice keys are read; for every other caller,
			// BuyCount/BuyPrice.
			Map eachItem = MerchandisePurchasedOrderSelectList.isProductChecked
					((item.get(PARAM_ProductId)).toString());
			
			if (eachItem != null) { // 填充上次选中的数量进来
				more_info.setVisibility(View.VISIBLE);
				check_icon.setImageResource(R.drawable.class_check);

				if(MerchandisePurchasedOrderSelectList.className.equals(SaleReturnAddActivity.class.getName()))
				{
					amount.setText(StringUtil.getCountByUnit(eachItem.get("ReturnCount").toString(), isDecimal, UserLoginInfo.getInstances()
							.getCountDecimalDigits()));
					price.setText(eachItem.get("ReturnPrice").toString());
					
				}else
				{
					amount.setText(StringUtil.getCountByUnit(eachItem.get("BuyCount").toString(), isDecimal, UserLoginInfo.getInstances()
							.getCountDecimalDigits()));
					price.setText(eachItem.get("BuyPrice").toString());
				}
			}
		}
		
		LinearLayout mainLayout = (LinearLayout)convertView.findViewById(R.id.list_main);
		
		// Tapping anywhere on the row toggles its selection; see toggleCheck.
		mainLayout.setOnClickListener(v -> toggleCheck(more_info, check_icon,
				item, position, amount, price, isDecimal, v));

		Button short_btn = (Button)convertView.findViewById(R.id.short_btn);
		Button plus_btn = (Button)convertView.findViewById(R.id.plus_btn);
		TextView can_short = (TextView)convertView.findViewById(R.id.can_short);
		
		//initial button status
		boolean canShort = updateShortButton(amount, short_btn);
		can_short.setText(canShort?"1":"0");
		
		short_btn.setOnClickListener(v -> decrementCount(can_short, amount, item, price,
				short_btn, v));
		
		plus_btn.setOnClickListener(v -> incrementCount(amount, item, price,
				can_short, short_btn, v));
		
		Button mustAddSnBtn = (Button)convertView.findViewById(R.id.must_add_sn_btn);
		LinearLayout ll_code_btn = (LinearLayout)convertView.findViewById(R.id.ll_code_btn);
		// In this list the serial-code buttons are always hidden, while the +/- buttons and the
		// editable count are always shown.
		mustAddSnBtn.setVisibility(View.GONE);
		ll_code_btn.setVisibility(View.GONE);
		short_btn.setVisibility(View.VISIBLE);
		amount.setFocusable(true);
		plus_btn.setVisibility(View.VISIBLE);
		
		// Captured once so the whole-number toast can name the unit.
		final String unitName = BusiUtil.getValueFromMap(item, PARAM_ProductUnitName);
		amount.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When IsDecimal is "0", every "." is stripped and the caret moves to the end; for
				// example, "12." becomes "12". A lone "." clears the field. Otherwise, text with
				// more decimal digits than the user's setting triggers an alert and is trimmed.
				// Each setText here runs this same watcher again with the new text before the
				// outer call continues.
				if(amount.getText().toString().indexOf(".") > -1)
				{
					if("0".equals(isDecimal))
					{
						AndroidUtil.showToastMessage(BaseActivity.baseAct,("单位为 "+unitName+" 时，商品数量不能为小数"), Toast.LENGTH_SHORT);
						String amountStr = amount.getText().toString();
						if(amountStr.length() > 1)
						{
							amount.setText(amountStr.replace(".", ""));
							int textLen = amount.getText().length();
							if(textLen > 0)
							{
								Selection.setSelection(amount.getText(), textLen);
							}
						}else
						{
							amount.setText("");
						}
					}else
					{
						String amountStr = amount.getText().toString();

						if(StringUtil.isCountDecimalDigitsOverSetting(amountStr, UserLoginInfo.getInstances().getCountDecimalDigits()))
						{
							String msg = "抱歉，系统设置数量小数位为"+UserLoginInfo.getInstances().getCountDecimalDigits()+"位，无法输入更多位数，" +
									"请在设置-功能设置中设置支持更多小数位。" ;
							orderSelectActivity.alertForCountDecimalDigits(msg);

							amount.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(amountStr, UserLoginInfo.getInstances().getCountDecimalDigits()));
							Selection.setSelection(amount.getText(), amount.getText().toString().length());
						}
					}
				}
				
				// Non-empty text that fails isInputNumberAllowZeroTwoDecimal is reset to "0",
				// coloured red and still recorded. Amount-side calls always pass 1 as the fourth
				// argument to updatePerProductFor, and price-side calls pass 0.
				String strTemp = amount.getText().toString();
				if(StringUtil.isStringNotEmpty(strTemp) && !StringUtil.isInputNumberAllowZeroTwoDecimal
						(strTemp))
				{
					amount.setText("0");
					amount.setTextColor(orderSelectActivity.getResources().getColor(R.color.red));
					
					AndroidUtil.showToastMessage(orderSelectActivity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
					
					Selection.setSelection(amount.getText(), amount.getText().toString().length());
					
					MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
							amount.getText().toString(),
							price.getText().toString(),
							1,false);
					
				}else{
					amount.setTextColor(orderSelectActivity.getResources().getColor(R.color.detail_content));
					
					MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
							amount.getText().toString(), 
							price.getText().toString(), 
							1,false);
					
					//更新input flag
					boolean canShort = updateShortButton(amount, short_btn);
					can_short.setText(canShort?"1":"0");
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {}
		});

		// Validation runs on focus loss only while the list is non-empty. submitDataCheck returns
		// "true" on success and an error message otherwise. A serial-number error arrives as
		// "message:count" and is split at ':' so the field takes the count, e.g. "...:3" sets the
		// amount to "3". Any other error sets "0". This path needs SNManage present in the row
		// map.
		amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (!hasFocus&&item != null && getCount() != 0) {// 做本地验证

					if(!amount.getText().toString().equals("0")){
					
					String isSnManage = getItem(position).get(PARAM_SN_MANAGE).toString();
						String errMsg = MerchandisePurchasedOrderSelectList.submitDataCheck
								(item.get(PARAM_ProductId).toString(), position, "", 
										amount.getText().toString(),1,convertView,
										StringUtil.StringToInt(isSnManage),
										item);

						if (errMsg.equals("true")) {
							amount.setTextColor(orderSelectActivity.getResources().getColor(R.color.detail_content));
                            MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
                                    amount.getText().toString(), 
                                    price.getText().toString(), 
                                    1,false);
						} else {
							
							if(errMsg.contains("序列号数量不能超过商品数量")){
								String[] errMsgs=errMsg.split(":");
								errMsg=errMsgs[0];
								amount.setText(errMsgs[1]);
							}else{
								amount.setText("0");
							}
							
							AndroidUtil.showToastMessage(orderSelectActivity, errMsg, Toast.LENGTH_LONG);
							amount.setTextColor(orderSelectActivity.getResources().getColor(R.color.red));
							
							MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
									amount.getText().toString(), 
									price.getText().toString(),
									1,false);
							
							
						}
					}else{
						// A count of "0" skips validation and is recorded as is.
						if(!amount.hasFocus()&&amount.getText().toString().equals("0")){
							MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
									amount.getText().toString(), 
									price.getText().toString(),
									1,false);
						}
					}
				}
			}
		});

		// Each price keystroke is validated with an empty count and flag 0; on failure the field
		// is reset to "0" and coloured red. The value is then recorded once more, and digits
		// beyond MoneyDecimalDigits are cut off.
		price.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				String isSnManage = getItem(position).get(PARAM_SN_MANAGE).toString();
					String errMsg = MerchandisePurchasedOrderSelectList.submitDataCheck
							(item.get(PARAM_ProductId).toString(), position, price.getText().toString(), 
									"",0,convertView,
									StringUtil.StringToInt(isSnManage),
									item);
					if (errMsg.equals("true")) {
						price.setTextColor(orderSelectActivity.getResources().getColor(R.color.detail_content));
                        MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
                                amount.getText().toString(), 
                                price.getText().toString(), 
                                0,false);
					} else {
						price.setText("0");
						AndroidUtil.showToastMessage(orderSelectActivity, errMsg, Toast.LENGTH_LONG);
						price.setTextColor(orderSelectActivity.getResources().getColor(R.color.red));

						MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
                                amount.getText().toString(), 
                                price.getText().toString(), 
																	0,false);
                        
					}
				
				if(item != null && getCount() != 0)
				{
					MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
                            amount.getText().toString(), 
                            price.getText().toString(), 
							0,false);
				}
				
				if(price.getText().toString().indexOf(".") > -1)
				{
					String priceStr = price.getText().toString();
					
					// Cuts the text just after MoneyDecimalDigits fraction digits. With 2 digits,
					// "3.456" has 3 fraction digits, so substring(0, 1+1+2) gives "3.45".
					if(priceStr.length() - priceStr.indexOf(".") - 1 > BaseActivity.MoneyDecimalDigits)
					{
						String tmp = priceStr.substring(0, priceStr.indexOf(".")+1+BaseActivity.MoneyDecimalDigits);
						price.setText(tmp);
					}
				}
				
				if(price.getText().toString().indexOf(".") > -1)
				{
					// Moves the caret to the end after any rewrite, so typing continues after the
					// last digit.
					int textLen = price.getText().length();
					if(textLen > 0)
					{
						Selection.setSelection(price.getText(), textLen);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		
		// On focus loss the price is recorded first and then validated unless it is "0". A failing
		// value is replaced by "0", shown in red and recorded again.
		price.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (!hasFocus&&item != null && getCount() != 0) {// 做本地验证

					MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
							amount.getText().toString(), 
							price.getText().toString(), 
							0,false);
					
					if(!price.getText().toString().equals("0")){
					String isSnManage = getItem(position).get(PARAM_SN_MANAGE).toString();
						String errMsg = MerchandisePurchasedOrderSelectList.submitDataCheck
								(item.get(PARAM_ProductId).toString(), position,
										price.getText().toString(), "",0,convertView,
										StringUtil.StringToInt(isSnManage),
										item);
						if (errMsg.equals("true")) {
							price.setTextColor(orderSelectActivity.getResources().getColor(R.color.detail_content));

							MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
                                    amount.getText().toString(), 
                                    price.getText().toString(), 
                                    0,false);
                            
						} else {
							price.setText("0");
							AndroidUtil.showToastMessage(orderSelectActivity, errMsg, Toast.LENGTH_LONG);
							price.setTextColor(orderSelectActivity.getResources().getColor(R.color.red));

							MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
                                    amount.getText().toString(), 
                                    price.getText().toString(), 
									0,false);
                            
						}
					}else{
						MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
                                amount.getText().toString(), 
                                price.getText().toString(), 
								0,false);
					}
					
					
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Passes the row's ProductImg string to BaseActivity.baseAct for the full-size view. The map
	 * must hold that key.
	 */
	static final void showProductImage(Map item,View convertView)
	{
		BaseActivity.baseAct.showProductImage(item.get(PARAM_ProductImg).toString());
	}
	
	/**
	 * The visibility of more_info is the row's selection state. Unchecking removes the product and
	 * refreshes the save-button label "确认选择(N种)", where N is the size of selectedDataList, or 0
	 * when it is null. Checking sets the static productId, submits the current fields, refreshes
	 * the label and only then sets the count to 1 in unit format. That last setText fires the
	 * amount watcher, so the newly submitted entry also receives the count through
	 * updatePerProductFor.
	 */
	static final void toggleCheck(LinearLayout more_info, ImageView check_icon,
			Map item,int position, EditText amount, EditText price, String isDecimal,View convertView) {
		if (more_info.getVisibility() == View.VISIBLE) {
			more_info.setVisibility(View.GONE);
			check_icon.setImageResource(R.drawable.class_uncheck);

			if (item != null) {
				MerchandisePurchasedOrderSelectList.removePerProductFor(item.get(PARAM_ProductId).toString());
				int selectCount = MerchandisePurchasedOrderSelectList.selectedDataList==null?0:MerchandisePurchasedOrderSelectList.selectedDataList.size();
				MerchandisePurchasedOrderSelectList.saveBtn.setText("确认选择(" + selectCount + "种)");
			}
			
		} else {
			more_info.setVisibility(View.VISIBLE);
			check_icon.setImageResource(R.drawable.class_check);

			if (item != null) {
				MerchandisePurchasedOrderSelectList.productId = (item.get(PARAM_ProductId)).toString();
				MerchandisePurchasedOrderSelectList.submitDataPerProduct(position, amount.getText().toString(), price.getText().toString(),item);
				int selectCount = MerchandisePurchasedOrderSelectList.selectedDataList==null?0:MerchandisePurchasedOrderSelectList.selectedDataList.size();
				MerchandisePurchasedOrderSelectList.saveBtn.setText("确认选择(" + selectCount + "种)");
				
				amount.setText(StringUtil.getCountByUnit(1.0, isDecimal, UserLoginInfo.getInstances()
                        .getCountDecimalDigits()));
				
			}
		}
	}
	
	/**
	 * Acts only when can_short reads "1", and subtracts only when the count is above 1. Decimal
	 * text goes through doubleToStringForCount, e.g. "2.5" becomes 1.5 formatted to the user's
	 * digits, and integer text through Integer.parseInt, e.g. "3" becomes "2". Empty text becomes
	 * "0". Any parse failure, including an integer beyond int range, lands in the catch, sets "0"
	 * and records it.
	 */
	final void decrementCount(TextView can_short,
			EditText amount, Map item, 
			EditText price,Button short_btn,View convertView) {
		if ("1".equals(can_short.getText().toString())) {

			String curCountStr = amount.getText().toString();

			try{
				if (StringUtil.isStringEmpty(curCountStr)) {
					amount.setText("0");
				} else {
					if (Double.parseDouble(curCountStr) > 1) {
						if (curCountStr.indexOf(".") > -1) {
							amount.setText(StringUtil.doubleToStringForCount(Double.parseDouble(curCountStr) - 1, UserLoginInfo
									.getInstances().getCountDecimalDigits()));
						} else {
							amount.setText((Integer.parseInt(curCountStr) - 1) + "");
						}
					}
				}

				MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
						amount.getText().toString(), 
						price.getText().toString(), 
						1,false);
			}catch(Exception e1){
				amount.setText("0");
				MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
						amount.getText().toString(), 
						price.getText().toString(), 
						1,false);
			}

			//更新input flag
			boolean canShort = updateShortButton(amount, short_btn);
			can_short.setText(canShort?"1":"0");
		}

	}

	/**
	 * Returns false and shows the disabled background when the count is at most 1 (for example "1"
	 * or "0.5"). Otherwise it returns true with the enabled background.
	 */
	private boolean updateShortButton(EditText amount,
			Button short_btn) {
		boolean result = true;
		if(StringUtil.strToDouble(amount.getText().toString()) <= 1)
		{
			short_btn.setBackgroundResource(R.drawable.short_btn_false);
			
			result = false;
		}else
		{
			short_btn.setBackgroundResource(R.drawable.short_btn_true);
		}
		
		return result;
	}
	
	/**
	 * Unlike decrementCount, this has no flag gate. "2" becomes "3", and "1.5" becomes 2.5
	 * formatted to the user's digits. Empty text becomes "0", not "1". A parse failure sets "0"
	 * and still records it, and the decrement flag is refreshed afterwards in every case.
	 */
	final void incrementCount( EditText amount, Map item, 
			EditText price,TextView can_short,Button short_btn,View convertView) {
		String curCountStr = amount.getText().toString();

		try{
			if (StringUtil.isStringEmpty(curCountStr)) {
				amount.setText("0");
			} else {
				if (curCountStr.indexOf(".") > -1) {
					amount.setText(StringUtil.doubleToStringForCount(Double.parseDouble(curCountStr) + 1, UserLoginInfo
							.getInstances().getCountDecimalDigits()));
				} else {
					amount.setText((Integer.parseInt(curCountStr) + 1) + "");
				}
			}

			MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
					amount.getText().toString(), 
					price.getText().toString(),
					1,false);
		}catch(Exception e1){
			amount.setText("0");
			
			MerchandisePurchasedOrderSelectList.updatePerProductFor(item.get(PARAM_ProductId).toString(),
					amount.getText().toString(), 
					price.getText().toString(), 
					1,false);
			
        }
		
		//更新input flag
		boolean canShort = updateShortButton(amount, short_btn);
		can_short.setText(canShort?"1":"0");
	}

}
