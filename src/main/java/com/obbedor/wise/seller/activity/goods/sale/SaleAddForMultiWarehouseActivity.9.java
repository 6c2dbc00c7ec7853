package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form activity for creating a sale from an existing bill. initOrderFormData fills this form and
 * the shared static listData from the bill JSON held in clientData.
 */
public class SaleAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback{

	public static List<Map<String,Object>> listData= new ArrayList<Map<String,Object>>();
	public static String taxRateStr = "";

	private double fixedTotalAmt;//表头折扣金额
	private double discountRatio;
	private double backCalculationAmount;//表头销售金额

	private int originalTotalCount;
	private List<Double> discountRateList;

	SaleAndStorageBusiness saleAndStorageBusiness;
	CommonBusiness commonBusiness;
	boolean isEditMode;
	String branchId;
	AutoCompleteTextView clientNameView;
	JSONObject clientData;

	private FormEditText billNoField;
	private FormEditText extraAmtEdit;
	private DropDownView baseDataDropDown;
	private DropDownView salesmanDropDown;
	private FormCanEditSaleSpinner clientSpinner;
	private TitleBarView titleBar;
	private FormEditText busiNoEdit;
	private String salesUserId;
	private String branchName;
	private boolean isDiscountRate;
	private boolean isRetailSale;
	private boolean hasSendInfo;
	private boolean isEmployee;
	private String clientRank;
	private boolean hasFilteredOut;
	private boolean hasDisabledProducts;
	private boolean hasDeletedProduct;
	private JSONObject orderJson;
	private ClientBusiUserUtil clientBusiUserUtil;

	/**
	 * Requires clientData to hold the detail array and DiscountType, or the getters throw
	 * JSONException. Rows are appended to listData, which this method never clears, and the
	 * running flags are only ever set to true here, never reset.
	 */
	public void initOrderFormData() throws JSONException {
		originalTotalCount = 0;
		boolean hasSameRow = false;
		discountRateList = new ArrayList<Double>();
		orderJson = new JSONObject();

		orderJson.put("OrderProductList",new JSONArray());
		JSONArray saleDetailList = clientData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
		
		//单据是否开启了税率
		String IsOpenTaxRate = "";
		if(clientData.has("IsOpenTaxRate")){
			IsOpenTaxRate = clientData.getString("IsOpenTaxRate");
		}

		//处理表头折扣
		if(clientData.getInt(SaleModifyDataAdapter.PARAM_DiscountType)==1){
			backCalculationAmount = BusiUtil.getValue(clientData,"SaleAmt",0.0);
			fixedTotalAmt = StringUtil.strToDouble(getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_DisAmt));
		}

		// Every detail row adds to originalTotalCount and OrderProductList, even rows that are
		// skipped further down for having nothing left to return or being disabled.
		for(int i=0;i<saleDetailList.length();i++){
			JSONObject item = saleDetailList.getJSONObject(i);
			originalTotalCount += Double.parseDouble(item.getString("SaleCount"));
			discountRateList.add(Double.parseDouble(item.getString("SaleCount")));
			
			//判断有没有相同商品加入到了订货单
			for(int j=0;j<orderJson.getJSONArray("OrderProductList").length();j++){
				// Product ids are compared case-insensitively, so OrderProductList holds each
				// product only once even when the bill repeats it.
				if(item.getString(MerchandiseListAdapter.PARAM_ProductId).toLowerCase().equals(orderJson.getJSONArray("OrderProductList").getJSONObject(j).getString(MerchandiseListAdapter.PARAM_ProductId).toLowerCase())){
					hasSameRow = true;
					break;
				}
			}
			
			// The flag is reset so that the next row starts its duplicate search clean.
			if(hasSameRow){
				hasSameRow = false;
			}else{
				orderJson.getJSONArray("OrderProductList").put(new JSONObject().put("ProductId",item.getString(MerchandiseListAdapter.PARAM_ProductId)));
			}

			double noReCount = StringUtil.strToDouble(item.get(PurchasedModifyDataAdapter.PARAM_NoReturnCount)
					.toString());
			
			// Rows whose NoReturnCount is zero or less never reach listData.
			if(noReCount > 0){//只添加仍有未退数量的
				//判断是否无效或删除的商品
				if(1 != item.getInt("ProductState")){
					if(StringUtil.isStringEmpty(item.getString("PTId"))){
						hasFilteredOut = true;
					}else{
						hasDisabledProducts = true;
					}
					continue;
				}else{
					if(item.has("ProductIsDel") && 1 == item.getInt("ProductIsDel")){
						hasDeletedProduct = true;
						continue;
					}
				}
				
				Iterator it = item.keys();
				Map<String,Object> map = new HashMap<String,Object>();
				while (it.hasNext()) {
					String key = (String)it.next();
					// Id is stored as OrderDetailId and LowerPrice as LowSalePrice. Every other
					// key is copied unchanged.
					if(key.equals("Id"))
						map.put("OrderDetailId",item.get(key));
					else if (key.equals("LowerPrice"))
						map.put("LowSalePrice",item.get(key));
					else
					map.put(key, item.get(key));
				}

				double salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map,"SalePrice"));

				//商品金额
				double sumNum = StringUtil.mul(noReCount,salePrice);

				//税额与含税金额
				double taxRate = StringUtil.strToDouble(BusiUtil.getValue(item,SaleModifyDataAdapter.PARAM_TaxRate).toString());
				// Amounts are based on the count not yet returned. For example, 3 left at 10.0
				// with a 13 rate gives a SaleAmt of 30, a TaxAmt of 3.9 and an AfterTaxAmt of
				// 33.9.
				double afterTaxAmt = StringUtil.add(sumNum,StringUtil.mul(sumNum,StringUtil.div(taxRate, 100)));
				double taxAmt = StringUtil.mul(sumNum,StringUtil.div(taxRate, 100));

				map.put(SaleModifyDataAdapter.PARAM_SaleCount,noReCount+"");
				map.put(SaleModifyDataAdapter.PARAM_SaleAmt, sumNum + "");
				map.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, afterTaxAmt + "");
				map.put(SaleModifyDataAdapter.PARAM_TaxAmt,taxAmt + "");

				// The bill had tax turned on but the current setting is off, so the row is shown
				// without tax.
				if("1".equals(IsOpenTaxRate) && 0 == isOpenSaleTaxRate){
					//税率、税额置0，含税金额等于商品金额
					map.put(SaleModifyDataAdapter.PARAM_TaxRate, "0");
					map.put(SaleModifyDataAdapter.PARAM_TaxAmt, "0");
					map.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, map.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
				}else if("0".equals(IsOpenTaxRate) && 1 == isOpenSaleTaxRate){
					//按当前税率重算税额与含税金额
					Double displayTaxRate = StringUtil.strToDouble(taxRateStr);
					Double SaleAmt = StringUtil.strToDouble(map.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
					map.put(SaleModifyDataAdapter.PARAM_TaxRate, taxRateStr);
					map.put(SaleModifyDataAdapter.PARAM_TaxAmt, (SaleAmt * (StringUtil.div(displayTaxRate, 100))) + "");
					map.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt,(SaleAmt * displayTaxRate / 100 + SaleAmt) + "");
				}
				
				// This is the row's original sold count, as opposed to noReCount, which is what
				// remains.
				double SaleCount = BusiUtil.getValue(item,SaleModifyDataAdapter.PARAM_SaleCount,0);

				map.put("OriginalCount", SaleCount);
				map.put("OriginalNoReturnCount", noReCount);//原无退数量
				map.put("OriginalPrice",salePrice);//原售价

				//商品折扣金额
				double SaleAmount = BusiUtil.getValue(item,SaleModifyDataAdapter.PARAM_SaleAmt,0.0);
				// The header discount amount is spread by each row's share of the header SaleAmt.
				// For example, a header SaleAmt of 200 with a DisAmt of 20, and a row SaleAmt of
				// 50 over 5 units, gives a DisAmt of 5 and a SingleDisAmt of 1. fixedTotalAmt is
				// set only when DiscountType is 1.
				if(fixedTotalAmt != 0 && SaleAmount != 0){
					double proDisAmt = StringUtil.mul(StringUtil.div(SaleAmount,backCalculationAmount),fixedTotalAmt);
					//商品折扣总额:proDisAmt
					map.put("DisAmt", proDisAmt);
					//单个商品折扣金额
					map.put("SingleDisAmt",StringUtil.div(proDisAmt,SaleCount));
				}else{
					map.put("DisAmt",0.0);
					map.put("SingleDisAmt",0.0);
				}

				// For price type 7 the original SalePrice is kept under OldSpecialPrice.
				if(BusiUtil.getValueFromMap(map,"PriceType").equals("7")){
					//价格类型7：记录原售价
					map.put("OldSpecialPrice",BusiUtil.getValueFromMap(map,"SalePrice"));
				}

				listData.add(map);
			}
			
		}
		
		// Guards the division when the header amount is zero. For example, 20 / 200 gives 0.1.
		if(backCalculationAmount != 0)
			discountRatio = StringUtil.div(fixedTotalAmt, backCalculationAmount);
		else
			discountRatio = 0;
		
		branchId = getStringOrEmpty(clientData,"BranchId");
		branchName = getStringOrEmpty(clientData,"BranchName");
		
		// System defaults are queried only when the bill names a branch.
		if(StringUtil.isStringNotEmpty(branchId)){//查询分店的系统默认设置
			saleAndStorageBusiness.querySystemAllDefault(branchId);
		}
		
		String clientId = getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_ClientId);
		clientSpinner.setText(clientId,getStringOrEmpty(clientData, SaleModifyDataAdapter.PARAM_ClientName));		
		
		clientRank = getStringOrEmpty(clientData,"ClientRank");

		//查询客户是否逾期
		commonBusiness.queryIsOverdueByClientName(getStringOrEmpty(clientData, SaleModifyDataAdapter.PARAM_ClientName));

		clientNameView.setFocusable(true);
		clientNameView.setFocusableInTouchMode(true);
		
		int billType;
		// A missing BillType counts as 0. Any value other than 1 is treated as retail.
		if(clientData.has(SaleModifyDataAdapter.PARAM_BillType)){
			billType = clientData.getInt(SaleModifyDataAdapter.PARAM_BillType);
		}else{
			billType = 0;
		}
				
		ImageView sale_type_img =(ImageView) findViewById(R.id.sale_type_img);
		if(1 != billType){
			isRetailSale = true;
			sale_type_img.setImageResource(R.drawable.icon_sale_type_sale);
		}else{
			isRetailSale = false;
			sale_type_img.setImageResource(R.drawable.icon_sale_type_pf);
		}
		
		((TextView)findViewById(R.id.sale_type_str)).setText(1 == billType? "\u6279\u53d1":"\u96f6\u552e");
		
		if(1 != billType){
			isRetailSale = true;
		}else{
			isRetailSale = false;
		}
		
		((FormEditText)findViewById(R.id.saleAmt)).setText(getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_SaleAmt));

		if(1 == isOpenSaleTaxRate){
			((FormEditText)findViewById(R.id.rateAmt)).setVisibility(View.VISIBLE);
			((FormEditText)findViewById(R.id.rateAmt)).setText(getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_TaxAmt));
		}else{
			((FormEditText)findViewById(R.id.rateAmt)).setVisibility(View.GONE);
		}
		
		extraAmtEdit.setText(getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_OtherAmt));

		((DropDownView)findViewById(R.id.saleDate)).setText(CommonUtil.getNowTimeStr());

		//处理单据中的经手人改变的问题
		String salesUserDel = getStringOrEmpty(clientData,"SaleUserDel");
		String salesUserState = getStringOrEmpty(clientData,"SaleUserState");

		String saleUser = getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_SaleUserName);

		// When the helper has a user, its deleted flag, locked flag and name replace the bill's
		// own values.
		clientBusiUserUtil.setClientData(clientData);
		if(clientBusiUserUtil.hasUser()){
			salesUserDel = clientBusiUserUtil.isUserDel()?"1":"0";
			salesUserState = clientBusiUserUtil.isUserLock()?"1":"0";
			saleUser = clientBusiUserUtil.getClientBusiUserName();
		}

		// The bill's salesman is reused only when neither deleted nor locked.
		if("0".equals(salesUserDel) && salesUserState.equals("0")) {
			//需要判断用户是否属于当前分店
			if((BusiUtil.getProductType() == 1) && !( 1 == BusiUtil.getProductType() && (BusiUtil.getValue(clientData,"SaleUserBranchId").equals(branchId))) ){
				salesmanDropDown.setText("","");
			}else {
				salesUserId = getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_SaleUser);

				// For product types other than 2, a label suffix is added according to
				// SaleUserType. An empty value or "0" marks an employee, "1" marks the other kind,
				// and any other value adds nothing.
				if (BusiUtil.getProductType() != 2) {
					String saleUserType = getStringOrEmpty(clientData, "SaleUserType");

					if (!StringUtil.isStringEmpty(saleUserType) && !"0".equals(saleUserType)) {
						if ("1".equals(saleUserType)) {
							saleUser += "\uff08\u5bfc\u8d2d\u5458\uff09";
							isEmployee = false;
						}
					} else {
						saleUser += "\uff08\u5458\u5de5\uff09";
						isEmployee = true;
					}
				}

				salesmanDropDown.setText(salesUserId, saleUser);
			}
		}else{
			// For product types other than 2, a deleted or locked salesman is replaced by the
			// logged-in user. For type 2 the field is cleared and a message is shown instead.
			if(BusiUtil.getProductType() != 2){
				if(salesUserDel.equals("1") || salesUserState.equals("1")){
					//如果经手人已经删除或者停用 归为当前用户
					salesUserId = UserLoginInfo.getInstances().getUserId();
					salesmanDropDown.setText(salesUserId,UserLoginInfo.getInstances().getUserName());
				}
			}else{
				if(salesUserDel.equals("1")){
					//经手人删除
					salesUserId = "";
					salesmanDropDown.setText("","");
					AndroidUtil.showToastMessage(this,"\u7ecf\u624b\u4eba\u5df2\u505c\u7528\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u7ecf\u624b\u4eba",1);
				}else if(salesUserState.equals("1")){
					//经手人锁定
					salesUserId = "";
					salesmanDropDown.setText("","");
					AndroidUtil.showToastMessage(this,"\u7ecf\u624b\u4eba\u5df2\u9501\u5b9a\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u7ecf\u624b\u4eba",1);
				}
			}
		}
		((FormRemarkEditText) findViewById(R.id.saleRemark)).setText(getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_SaleRemark));

		// Runs only after listData has been filled above.
		refreshProductList2();
		
		FormEditText discountRateText = (FormEditText) findViewById(R.id.discountRate);
		ImageView rate_amt_img = (ImageView) findViewById(R.id.discount_type_img);

		// A missing DiscountType counts as 0, which means a discount rate. Any other value means a
		// discount amount.
		int clientType = clientData.has(SaleModifyDataAdapter.PARAM_DiscountType) ? clientData.getInt(SaleModifyDataAdapter.PARAM_DiscountType) : 0;
		if (clientType == 0) {
			isDiscountRate = true;
		}else {
			isDiscountRate = false;
		}
		if (isDiscountRate) {
			discountRateText.setLabel("\u6298\u6263\u7387");
			rate_amt_img.setImageResource(R.drawable.icon_discount_rate);
			discountRateText.setText(getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_DiscountRate));
		} else {
			discountRateText.setLabel("\u6298\u6263\u989d");
			rate_amt_img.setImageResource(R.drawable.icon_discount_amt);
			discountRateText.setText(getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_DisAmt));
		}

		String sendDate = BusiUtil.getValue(clientData, "ReceDate");
		String clientLink = BusiUtil.getValue(clientData, "ClientLink");
		String clientTel = BusiUtil.getValue(clientData, "ClientTel");
		String receAddress = BusiUtil.getValue(clientData, "ReceAddress");

		DropDownView send_date_v = (DropDownView) findViewById(R.id.send_date);
		FormEditText linkman = (FormEditText) findViewById(R.id.link_man);
		FormEditText link_tel = (FormEditText) findViewById(R.id.link_tel);
		FormRemarkEditText send_address = (FormRemarkEditText) findViewById(R.id.send_address);
		ImageView send_image = (ImageView) findViewById(R.id.send_image);

		// When the bill carries no delivery info, the section is hidden but prefilled with today's
		// date and the client's stored contact details, so turning delivery on shows usable
		// values.
		if(StringUtil.isStringEmpty(sendDate) && StringUtil.isStringEmpty(clientLink) &&
				StringUtil.isStringEmpty(clientTel) && StringUtil.isStringEmpty(receAddress)){
			hasSendInfo = false;
			send_image.setImageResource(R.drawable.unable);
			findViewById(R.id.send_info_ll).setVisibility(View.GONE);
			findViewById(R.id.send_address_ll).setVisibility(View.GONE);


			String storeClientLink = BusiUtil.getValue(clientData, "OldClientLink");
			String storeClientTel = BusiUtil.getValue(clientData, "OldClientTel");
			String storeClientAddress = BusiUtil.getValue(clientData, "OldClientAddress");

			send_date_v.setText(CommonUtil.getNowDateStr());
			linkman.setText(storeClientLink);
			link_tel.setText(storeClientTel);
			send_address.setText(storeClientAddress);
		}else{
			hasSendInfo = true;
			send_image.setImageResource(R.drawable.able);
			findViewById(R.id.send_info_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.send_address_ll).setVisibility(View.VISIBLE);

			send_date_v.setText(sendDate);
			linkman.setText(clientLink);
			link_tel.setText(clientTel);
			send_address.setText(receAddress);
		}
		
		// The client and base data are shown read-only, because they come from the original bill.
		clientSpinner.setState(false,false);
		baseDataDropDown.setState(true,false);
		findViewById(R.id.show_base_data).setVisibility(View.GONE);
		clientSpinner.showLine(true);
		
		busiNoEdit.setState(false,false);
		busiNoEdit.setVisibility(View.VISIBLE);
		findViewById(R.id.busi_no_line).setVisibility(View.VISIBLE);
		findViewById(R.id.base_info).setVisibility(View.VISIBLE);
		findViewById(R.id.sale_type_img).setVisibility(View.VISIBLE);
		TextView sale_type_str_tv = (TextView)findViewById(R.id.sale_type_str);
		sale_type_str_tv.setVisibility(View.GONE);
		TextView sale_type_tv = (TextView)findViewById(R.id.sale_type);
		sale_type_str_tv.setTextColor(getResources().getColor(R.color.detail_content));
		sale_type_tv.setTextColor(getResources().getColor(R.color.detail_label));
		
		findViewById(R.id.sale_type_line).setVisibility(View.GONE);

		findViewById(R.id.warehouse_top_line).setVisibility(View.GONE);
		baseDataDropDown.setFirstLineVisiable(true);
		
		// The visible sale type text follows isRetailSale.
		if(isRetailSale){
			sale_type_str_tv.setText("\u96f6\u552e");
		}else{
			sale_type_str_tv.setText("\u6279\u53d1");
		}
	}

}
