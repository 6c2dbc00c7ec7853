package com.obbedor.wise.seller.activity.goods.sale;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;
import com.obbedor.wise.seller.adapter.ReturnedPurchasedDetailDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新增销售退货
 */
@SuppressLint("UseSparseArrays")
public class SaleReturnAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {   
    private JSONArray itemArray;
    private int selectedIndex;
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    JSONObject dataJson = null;
    boolean isEdit = false;
    String warehouseName = "";
    CommonBusiness commonBusiness = null;
    JSONObject extraJson = null;
    String tempText = "";
    String extraText = "";
    private BusiContinueScanProductDialog scanProductDialog = null;
    private String currentText = "";
    private int snManageFlag = 0;
    private String returnState = "1";
    private FormCanEditSaleSpinner clientSpinner = null;
    private String branchName = "";
    private String branchId = "";
    private int saleType = 0;
    private boolean allowRelatedEdit = true;
    private String stockCount = "";
    private Map<String, Double> countLimitMap = new HashMap<String, Double>();//处理超过销售个数的退货管理
    private String clientRank = "";
    private String warehouseId = "";//默认显示仓库
    private double totalAmount = 0;

    List<View> viewList = null;
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> listData = new ArrayList();
    public static boolean relateSale = true;

    /**
     * Read once when the activity is created. Changing the setting later does not affect this
     * screen.
     */
    private boolean isDiscountEnabled = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount();
    
    final void openProductEdit(String PTId, Map currMap, int position, String productId,View view) //修改商品
    {
    	Intent intent = new Intent();
    	
    	// A non-empty PTId opens the package edit screen; otherwise the single-product edit screen
    	// opens. The package branch calls toString() on the count, price and tax entries, so they
    	// must be present.
    	if(StringUtil.isStringNotEmpty(PTId)){
    		intent.setAction(WiseActions.SaleReturnProductPackageEdit_Action);
    		intent.putExtra("PTId", PTId);
    		if(currMap.containsKey("ReturnRemark"))
    			intent.putExtra("ReturnRemark", currMap.get("ReturnRemark").toString());
            intent.putExtra("ReturnCount", currMap.get(SaleModifyDataAdapter.PARAM_ReturnCount).toString());
            intent.putExtra("ReturnPrice", currMap.get(SaleModifyDataAdapter.PARAM_ReturnPrice).toString());
            intent.putExtra("TaxRate", currMap.get(SaleModifyDataAdapter.PARAM_TaxRate).toString());
            intent.putExtra("TaxAmt", currMap.get(SaleModifyDataAdapter.PARAM_TaxAmt).toString());
    		intent.putExtra("ActionType", WiseActions.SaleReturnAddForWarehouse_Action);
            intent.putExtra("Position", position);
            intent.putExtra("ProductName", currMap.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
            intent.putExtra("RefPrice", BusiUtil.getValueFromMap(currMap, "RefPrice"));
            intent.putExtra("PackageDetail", BusiUtil.getValueFromMap(currMap, "PackageDetail"));
            if(isDiscountEnabled)
            	intent.putExtra("DiscountRate", BusiUtil.getValueFromMap(currMap, "DiscountRate"));
            // NeedReturnCount is sent only when the return is linked to a sale, as the upper bound
            // on the edit screen.
            if(relateSale && currMap.containsKey(SaleModifyDataAdapter.PARAM_NeedReturnCount))
                intent.putExtra("NeedReturnCount", currMap.get(SaleModifyDataAdapter.PARAM_NeedReturnCount).toString());
    	}else{
    		intent.putExtra("ProductId", productId);
            intent.putExtra("WarehouseId", BusiUtil.getValueFromMap(currMap, "WarehouseId"));
            intent.putExtra("BranchName", branchName);
            intent.putExtra("BranchId", branchId);
            intent.putExtra("WarehouseName", BusiUtil.getValueFromMap(currMap, "WarehouseName"));
            intent.putExtra("RefPrice", BusiUtil.getValueFromMap(currMap, "RefPrice"));
            intent.putExtra("ReturnCount", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_ReturnCount));
            intent.putExtra("ReturnPrice", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_ReturnPrice));
            intent.putExtra("TaxRate", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_TaxRate));
            if(currMap.containsKey("ReturnRemark"))
    			intent.putExtra("ReturnRemark", currMap.get("ReturnRemark").toString());
            if(relateSale && currMap.containsKey(SaleModifyDataAdapter.PARAM_NeedReturnCount))
                intent.putExtra("NeedReturnCount", currMap.get(SaleModifyDataAdapter.PARAM_NeedReturnCount).toString());
            intent.putExtra("TaxAmt", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_TaxAmt));  
            intent.putExtra("UnitId", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_ProductUnit));
            if(currMap.containsKey(SaleModifyDataAdapter.PARAM_UnitName))
                intent.putExtra("UnitName", currMap.get(SaleModifyDataAdapter.PARAM_UnitName).toString());
            else
                if(currMap.containsKey(SaleModifyDataAdapter.PARAM_ProductUnitName))
                    intent.putExtra("UnitName", currMap.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
            intent.putExtra("IsDecimal", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_IsDecimal));
            intent.putExtra("ActionType", WiseActions.SaleReturnAddForWarehouse_Action);
            // The sale detail id only exists for a return linked to a sale.
            if(relateSale)
            	intent.putExtra("SaleDetailId", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_Id));
            intent.putExtra("Position", position);
            intent.putExtra("IsHasSN", (Boolean)currMap.get("IsHasSN"));
            intent.putExtra("SaleType", saleType);
            if(currMap.containsKey("SNList")){
            	intent.putExtra("SNList", currMap.get("SNList").toString());
            }
            LogUtil.d("123456799", currMap+"");
            LogUtil.d("12345678797", saleType+"");
            // The row's own PriceType is passed through replaceNullStr with 1 as the fallback. For
            // saleType 1 the fallback is 2.
            if(saleType != 1)
            	intent.putExtra("PriceType",  StringUtil.replaceNullStr(BusiUtil.getValueFromMap(currMap, "PriceType"),"1"));
            else
            	intent.putExtra("PriceType",  StringUtil.replaceNullStr(BusiUtil.getValueFromMap(currMap, "PriceType"),"2"));
    		intent.putExtra("ContactName", clientSpinner.getText());
            intent.putExtra("ReturnState", returnState);
            intent.putExtra("ClientRank", clientRank);
            if(isDiscountEnabled)
            	intent.putExtra("DiscountRate", BusiUtil.getValueFromMap(currMap, "DiscountRate"));
    		intent.setAction(WiseActions.SaleReturnProductEdit_Action);
    	}
        
        baseAct.startActivity(intent);
    }
    
    /**
     * viewList and listData are removed at the same index so the two lists stay aligned row for
     * row.
     */
    final void removeListItem(int position, LinearLayout parent, View view, DialogInterface dialog, int which){
    	 viewList.remove(position);
         parent.removeView(view);
         listData.remove(position);
         showListView();
    }
    
    final void openSnSelect(String productId, String warehouseId, Map currMap, Button snBtnTmp, View view){
    	 Intent intent = new Intent();
         // The cap is looked up with the same productId+warehouseId key that fillProductViews
         // filled. The value is null for a row that has not been drawn yet.
         intent.putExtra("NeedReturnCount", countLimitMap.get(productId+warehouseId));
         intent.setAction(WiseActions.SelectSn_Action);
         intent.putExtra("classType", "addSaleReturnForM");
         intent.putExtra("SaleDetailId", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_Id));
         // Remembers the row so the result of request 22 can be applied to it when the list is
         // redrawn.
         selectedIndex = (Integer) snBtnTmp.getTag();
         intent.putExtra("SNList", BusiUtil.getValueFromMap(currMap, "SNList").toString());
         startActivityForResult(intent, 22);
    }

    // 商品信息展示
    @SuppressLint("InflateParams")
	@SuppressWarnings("unchecked")
	private void  fillProductViews(){
        // The whole list is rebuilt from listData. Totals and views start empty each time.
        totalAmount = 0;
        LinearLayout listView = (LinearLayout) findViewById(R.id.listView);
        listView.removeAllViews();
        viewList = new ArrayList<View>();
        
        int len = listData.size();
        for (int i = 0; i < len; i++) {
            View view = getLayoutInflater().inflate(
                    R.layout.return_add_product_item, null);
            viewList.add(view);
            final Map currMap = listData.get(i);
            // The first row has no divider above it.
            if (i == 0) {
                view.findViewById(R.id.top_line).setVisibility(View.GONE);
            } else {
            	view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            }
            
            final int position = i;
            
            ImageView  btnLess  = (ImageView) view.findViewById(R.id.short_btn);
            ImageView btnAdd  = (ImageView) view.findViewById(R.id.plus_btn);
            final EditText etAmount=(EditText)view.findViewById(R.id.amount);
            final String productId = BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_ProductId);
            final String warehouseId = BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_WarehouseId);
            // The cap is keyed by productId and warehouseId joined together, so the same product
            // in two warehouses gets two limits. Every row must carry NeedReturnCount, because
            // toString() is called on it directly.
            countLimitMap.put(productId+warehouseId, StringUtil.strToDouble(currMap.get(SaleModifyDataAdapter.PARAM_NeedReturnCount).toString()));

            //处理商品序列号
            final Button snBtnTmp = (Button)view.findViewById(R.id.must_add_sn_btn);
            // snManageFlag is a field and is only overwritten when the row has the key. A row
            // without it keeps the value from an earlier row.
            if(currMap.containsKey(MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE))
                snManageFlag = StringUtil.StringToInt(BusiUtil.getValueFromMap(currMap, MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE));
            // For serial-managed rows the count comes only from serial selection. The +/- buttons
            // are hidden and typing is disabled.
            if(snManageFlag!=0 && isOpenSn && BaseActivity.IsOpenIO == 0){
            	btnLess.setVisibility(View.GONE);
            	btnAdd.setVisibility(View.GONE);
            	snBtnTmp.setVisibility(View.VISIBLE);
            	etAmount.setEnabled(false);
            }
            // The row index stored here is read back in openSnSelect to know which row the serial
            // result belongs to.
            snBtnTmp.setTag(position);
            snBtnTmp.setOnClickListener(new SnSelectClickListener(this, productId, warehouseId, currMap, snBtnTmp));

            TextView productName = (TextView) view
                    .findViewById(R.id.productName);
            String productForm = "";
            String PropertyListStr = "";
            if(currMap.containsKey(SaleModifyDataAdapter.PARAM_ProductForm))
                productForm = String.valueOf(currMap
                        .get(SaleModifyDataAdapter.PARAM_ProductForm));
            if(currMap.containsKey("PropertyList")){
            	PropertyListStr = BusiUtil.formatPropertyList(currMap.get("PropertyList").toString());
            }
            // Name, form and property text are joined with "/", and empty parts are skipped. For
            // example "Shirt", "" and "Red" give "Shirt/Red".
            productName.setText(String.valueOf(currMap
                    .get(SaleModifyDataAdapter.PARAM_ProductName))
                    + (StringUtil.isStringEmpty(productForm) ? "" : "/"
                            + productForm) + (StringUtil.isStringEmpty(PropertyListStr) ? "" : "/"
                            + PropertyListStr));

            if (currMap.containsKey("WarehouseId")) {
                TextView warehouseName = (TextView) view.findViewById(R.id.tv_product_warehouse);
                // A row with an empty warehouse takes the activity's default warehouse. It is
                // written into the map, so later edits and the edit screen receive it.
                if(StringUtil.isStringEmpty(currMap.get("WarehouseId").toString())){
                	currMap.put("WarehouseId", this.warehouseId);
                	currMap.put("WarehouseName", this.warehouseName);
                }
                warehouseName.setVisibility(View.VISIBLE);
                warehouseName.setText(currMap.get("WarehouseName").toString());
            }

            TextView price = (TextView) view.findViewById(R.id.price);
            price.setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(currMap, ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice),MoneyDecimalDigits));

            String unitName = BusiUtil.getValueFromMap(currMap,SaleModifyDataAdapter.PARAM_ProductUnitName);
            if(StringUtil.isStringEmpty(unitName) && currMap.containsKey("UnitName"))
                unitName = currMap.get("UnitName").toString();
            String countStr = StringUtil.getCountByUnit(BusiUtil.getValueFromMap(currMap, ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount),
                    BusiUtil.getValueFromMap(currMap,SaleModifyDataAdapter.PARAM_IsDecimal),UserLoginInfo.getInstances().getCountDecimalDigits());
            TextView count = (TextView) view.findViewById(R.id.count);
            count.setText(countStr+unitName);
            ((EditText)view.findViewById(R.id.amount)).setText(countStr);
            // The running total adds the formatted count of every row, so it uses the same
            // rounding the user sees.
            totalAmount += StringUtil.strToDouble(countStr);
            stockCount = StringUtil.getStockCount(BusiUtil.getValueFromMap(currMap, ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount));

            if(relateSale){
                TextView count1 = (TextView) view.findViewById(R.id.count);
                count1.setText(countStr+unitName);
            }

            LinearLayout llItemMain = (LinearLayout)view.findViewById(R.id.item_main);
            final String PTId = BusiUtil.getValueFromMap(currMap,"PTId");
            TextView isPackageState = (TextView)view.findViewById(R.id.is_package_state);
            if(StringUtil.isStringNotEmpty(PTId)) {
            	isPackageState.setVisibility(View.VISIBLE);
            } else {
            	isPackageState.setVisibility(View.GONE);
            }
            
            double SpecialPrice = BusiUtil.getValueFromMap(currMap, "SpecialPrice",0.0);
			double SalePrice = BusiUtil.getValueFromMap(currMap, "SalePrice",0.0);
			// This applies only when the product type is 51 and the row has a SpecialPrice. An
			// equal special and sale price marks the row as special price with PriceType 7.
			// Otherwise PriceType is 1 for saleType 0 and 2 for any other saleType.
			if(BusiUtil.getProductType() == 51 && currMap.containsKey("SpecialPrice")){
				if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(currMap, "SpecialPrice")) && SpecialPrice == SalePrice){
					isPackageState.setVisibility(View.VISIBLE);
					isPackageState.setText("特价");
					isPackageState.setBackgroundResource(R.drawable.green_bg);
					currMap.put("PriceType", "7");
				}
				else{
					currMap.put("PriceType", saleType == 0 ? "1" : "2");
				}
			}
            
            // The +/- buttons are set against the row's cap so they match the current count.
            updateQuantityButtons(etAmount, btnLess, btnAdd, countLimitMap.get(productId+warehouseId));

            if(itemArray != null ){
                // selectedIndex was set from the serial button's tag in openSnSelect. Only that
                // row takes the returned serial list.
                if(i == selectedIndex) {
                	// The text watcher is only attached further down. This setText therefore does
                	// not trigger it, and ReturnCount and the totals are updated by hand below.
                	// The count becomes the number of serials chosen, for example 3 entries give
                	// 3.
                	etAmount.setText(StringUtil.doubleToStringForCount(StringUtil.strToDouble(itemArray.length()+""), UserLoginInfo.getInstances().getCountDecimalDigits()));
                    currMap.put("SNList", itemArray);
                }
                currMap.put("ReturnCount", etAmount.getText().toString());
                calculateMoney();
                // One row's count may have just changed, so the total is rebuilt from every row's
                // stored ReturnCount rather than added to.
                totalAmount = 0;
                for(Map<String, Object> itemMap:listData){
                    totalAmount += StringUtil.strToDouble(itemMap.get("ReturnCount").toString());
                }

                // ReturnAmt is the count times the return price, for example 3 × 12.50 = 37.50.
                currMap.put("ReturnAmt", StringUtil.doubleToString(StringUtil.strToDouble(etAmount.getText().toString())*StringUtil.strToDouble(currMap.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice).toString())));
                ((FormEditText)findViewById(R.id.total_product_count)).setText(StringUtil.formatCount(totalAmount, UserLoginInfo.getInstances().getCountDecimalDigits()));//汇总数量 

                ((TextView)view.findViewById(R.id.count)).setText(etAmount.getText().toString()+currMap.get("UnitName").toString());
            }

            llItemMain.setOnClickListener(new ProductDetailClickListener(this, PTId, currMap, position, productId));
            llItemMain.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirm("确定要删除选中的退货商品吗？", new RemoveItemConfirmListener(SaleReturnAddForMultiWarehouseActivity.this, position, listView, view));
                    return true;
                }
            });
            
            btnLess.setOnClickListener(new DecreaseCountClickListener(this, etAmount, btnLess, btnAdd, 
            		productId, warehouseId, view, currMap));
            
            btnAdd.setOnClickListener(new IncreaseCountClickListener(this, etAmount, productId, warehouseId, btnLess, btnAdd, view, currMap));

            etAmount.addTextChangedListener(new TextWatcher() {
				private String earStr = "";

				@Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {

                    // An empty field changes nothing. The stored ReturnCount keeps its last value
                    // until a number is typed.
                    if (!StringUtil.isStringEmpty(etAmount.getText().toString())) {
                        if (!StringUtil.isInputNumberAllowNegativeTwoDecimal(etAmount
                                .getText().toString())) {
                            AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
                                    "请输入正确的数量，如2.00或2，必须小于10亿（不含）",
                                    Toast.LENGTH_LONG);
                            // Invalid input is replaced by the text captured in beforeTextChanged.
                            // The setText re-enters this watcher with the old, valid value.
                            etAmount.setText(StringUtil
                                    .formatCount(earStr,
                                            UserLoginInfo.getInstances().getCountDecimalDigits()));
                        } else {
                        	// Going over the cap writes the cap back into the field. That setText
                        	// fires this watcher again, and the second pass takes the else branch
                        	// and stores the capped count. So ReturnCount never exceeds the row's
                        	// NeedReturnCount.
                        	if (StringUtil.strToDouble(etAmount.getText().toString()) > countLimitMap.get(productId + warehouseId)) {
                                etAmount.setText(StringUtil.doubleToStringForCount(countLimitMap.get(productId+warehouseId), UserLoginInfo.getInstances().getCountDecimalDigits()));
                            } else {
                                currMap.put("ReturnCount", etAmount.getText().toString());
                                totalAmount = 0;
                                for (Map<String, Object> itemMap : listData) {
                                    totalAmount += StringUtil.strToDouble(itemMap.get("ReturnCount").toString());
                                }
                                currMap.put("ReturnAmt", StringUtil.doubleToString(StringUtil.strToDouble(etAmount.getText().toString()) * StringUtil.strToDouble(currMap.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice).toString())));
                                ((FormEditText) findViewById(R.id.total_product_count)).setText(StringUtil.formatCount(totalAmount, UserLoginInfo.getInstances().getCountDecimalDigits()));//汇总数量 

                                ((TextView) view.findViewById(R.id.count)).setText(etAmount.getText().toString() + currMap.get("UnitName").toString());
                                calculateMoney();

                                updateQuantityButtons(etAmount, btnLess, btnAdd, countLimitMap.get(productId + warehouseId));
                            }
                        }

                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                    // Holds the text before each edit, so a rejected entry can be rolled back to
                    // it.
                    earStr = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            listView.addView(view);


        }
        FormEditText ferProductCount =(FormEditText) findViewById(R.id.total_product_count);
        ferProductCount.setText(StringUtil.formatCount(totalAmount, UserLoginInfo.getInstances().getCountDecimalDigits()));
    }

}
