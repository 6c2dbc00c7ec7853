package com.obbedor.wise.seller.activity.print;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 立即打印页面
 * 
 */
public class PrintImmediatelyActivity extends BaseActivity implements
		View.OnClickListener {
	// 打印纸张宽度，默认为58，800时打印全部项目
	int paperWidth = 58;
	// 打印设置的数据
	JSONObject printSetting = null;
	// 关联业务数据
	JSONObject extraData = new JSONObject();
	String header = "";
	String bottomTitle = "";

	Timer settingTimer = new Timer();
	Timer delayTimer = new Timer();

	private SaleAndStorageBusiness saleAndStorageBusiness = null;
	private JSONObject busiData = null;
	private boolean isOpenTax = false;
	
	private JSONObject printData = null;
	private String busiType = "1";
	private boolean autoClose = true;
	private boolean printBarCode = false;
	
	/**
	 * Timer tasks run on the timer's own thread, so the intent is read and the printer connected
	 * on the UI thread.
	 */
	TimerTask bluetoothCheckTask = new TimerTask() {
		@Override
 		public void run() {
 			runOnUiThread(() -> {
				readIntentExtras();
			});
		}
	};


	/**
	 * Trims printData to the items enabled in printSetting for busiType "9", "13" or "1" and sets
	 * the product-table and barcode flags. The same FieldN means different items per busiType.
	 * printData must be non-null. JSONException from a missing key ends the method before the
	 * flags are set.
	 */
	private void fillPrintData() throws JSONException{
		int productType = BusiUtil.getProductType();
 		if(printSetting != null && printSetting.length() > 0){
			String field1 = BusiUtil.getValue(printSetting,"Field1");
			String field2 = BusiUtil.getValue(printSetting,"Field2");
			String field3 = BusiUtil.getValue(printSetting,"Field3");
			String field4 = BusiUtil.getValue(printSetting,"Field4");
			String field5 = BusiUtil.getValue(printSetting,"Field5");
			String field6 = BusiUtil.getValue(printSetting,"Field6");
			String field7 = BusiUtil.getValue(printSetting,"Field7");
			String field8 = BusiUtil.getValue(printSetting,"Field8");
			BusiUtil.getValue(printSetting,"Field9");
			BusiUtil.getValue(printSetting,"Field10");
			String field11 = BusiUtil.getValue(printSetting,"Field11");
			String field12 = BusiUtil.getValue(printSetting,"Field12");

 			//零售的打印设置
			if("9".equals(busiType)){
				if("1".equals(field1) || paperWidth == 800){
					// SaleType is read without a has() check, so extraData must contain it when
					// this item is on or the width is 800.
					printData.put("SaleType", extraData.getString("SaleType")); // 零售销售类型
				}else{
					printData.remove("SaleType");
				   }
				if("1".equals(field2) || paperWidth == 800){
					if(extraData.has("DiscountRate"))
						printData.put("DiscountRate",extraData.getString("DiscountRate"));
				}else{
					printData.remove("DiscountRate");
				}
				// With tax off, an existing TaxAmt in printData is neither added nor removed.
				if(isOpenTax){
					if("1".equals(field3) || paperWidth == 800){
						if(extraData.has("TaxAmt"))
							printData.put("TaxAmt",extraData.getString("TaxAmt"));
					}else{
						printData.remove("TaxAmt");
					}
				}
				
				
				if("1".equals(field4) || paperWidth == 800){
					if(extraData.has("OtherFee")){
						printData.put("OtherFee",extraData.getString("OtherFee"));
					}	
				}else{
					printData.remove("OtherFee");
				}
 				if("1".equals(field6) || paperWidth == 800){
					if(extraData.has("Remark")){
						printData.put("Remark",extraData.getString("Remark"));
					}
				}else{
					printData.remove("Remark");
				}
				
				if("1".equals(field7) || paperWidth == 800){
					// BranchName is added only for product type 1 with a system branch. It is
					// removed only when the item is off.
					if(BusiUtil.getProductType() == 1)
					{
 						if(UserLoginInfo.getInstances().getIsSysBranch()){
							printData.put("BranchName",extraData.getString("BranchName"));
						}
					}
				}else{
					printData.remove("BranchName");
				}
				if("1".equals(field8) || paperWidth == 800){
					if(extraData.has("SendDate")){
						printData.put("SendDate",extraData.getString("SendDate"));
					}
					if(extraData.has("SendLink")){
						printData.put("SendLink",extraData.getString("SendLink"));
					}
					if(extraData.has("SendTel")){
						printData.put("SendTel", extraData.getString("SendTel"));
					}
					if(extraData.has("SendAddress")){
						printData.put("SendAddress", extraData.getString("SendAddress"));
					}
				}
				// FractionAmt is copied whenever extraData has it, whatever the settings.
				if(extraData.has("FractionAmt")){  // 抹零金额
					printData.put("FractionAmt",extraData.getString("FractionAmt"));
				}
			} else if("13".equals(busiType)){
				// Here Field1 controls OtherFee, read without a has() check. The 800 override does
				// not apply in this branch.
				if("1".equals(field1))
					printData.put("OtherFee",extraData.getString("OtherFee"));
				else
					printData.remove("OtherFee");

				if("1".equals(field3)){
					if(extraData.has("PayType"))
						printData.put("PayType",extraData.getString("PayType"));
				} else{
					printData.remove("PayType");
				}


				// Warehouse is dropped when multiple warehouses are on for the user or the
				// document. busiData must hold IsMultiWarehouse or this throws.
				if(!"1".equals(field4) || UserLoginInfo.getInstances().getIsOpenMultiWarehouse() 
						|| busiData.getString("IsMultiWarehouse").equals("1")){
					printData.remove("WarehouseName");
				} else{
					if(extraData.has("WarehouseName"))
						printData.put("WarehouseName",extraData.getString("WarehouseName"));
				}
				if("1".equals(field2)){
					if(extraData.has("Remark"))
						printData.put("Remark",extraData.getString("Remark"));
				}else{
					printData.remove("Remark");
				}
				
				// DiscountRate is never printed for busiType "13".
				printData.remove("DiscountRate");

				if("1".equals(field7)){
					if(extraData.has("SendDate"))
						printData.put("SendDate",extraData.getString("SendDate"));

					if(extraData.has("SendLink"))
						printData.put("SendLink",extraData.getString("SendLink"));

					if(extraData.has("SendTel"))
						printData.put("SendTel", extraData.getString("SendTel"));

					if(extraData.has("SendAddress"))
						printData.put("SendAddress", extraData.getString("SendAddress"));

					if(extraData.has("LogisticsCode"))
						printData.put("LogisticsCode", extraData.getString("LogisticsCode"));

					if(extraData.has("LogisticsCompany"))
						printData.put("LogisticsCompany", extraData.getString("LogisticsCompany"));
				}
				if("1".equals(field8))
					if(extraData.has("RedPacket"))
						printData.put("RedPacket",extraData.getString("RedPacket"));

			} else if("1".equals(busiType)){
				// 销售
				if("1".equals(field1) || paperWidth == 800){
					if(extraData.has("SaleType"))
						printData.put("SaleType",extraData.getString("SaleType"));
				}else{
					printData.remove("SaleType");
				   }
				if("1".equals(field2) || paperWidth == 800){
					// Product type 2 never prints the warehouse, even at width 800.
					if(productType == 2 || UserLoginInfo.getInstances().getIsOpenMultiWarehouse() 
							|| busiData.getString("IsMultiWarehouse").equals("1")){
						printData.remove("WarehouseName");
					} else{
						if(extraData.has("WarehouseName"))
							printData.put("WarehouseName",extraData.getString("WarehouseName"));
					}
				}else{
					printData.remove("WarehouseName");
				}
				if("1".equals(field3) || paperWidth == 800){
					if(extraData.has("DiscountRate"))
						printData.put("DiscountRate",StringUtil.parseMoneyEdit(extraData.getString("DiscountRate"), MoneyDecimalDigits));
				}else{
					printData.remove("DiscountRate");
				}
 				// The ShowTax extra forces tax handling even when isOpenTax is false.
 				if(isOpenTax || getIntent().hasExtra("ShowTax")){
					if("1".equals(field4) || paperWidth == 800){
						if(extraData.has("TaxAmt"))
							printData.put("TaxAmt",extraData.getString("TaxAmt"));
					}else{
						printData.remove("TaxAmt");
					}
				}
				
				if("1".equals(field5) || paperWidth == 800){
				if(extraData.has("OtherFee")){
					printData.put("OtherFee",extraData.getString("OtherFee"));
				}	
				}else{
					printData.remove("OtherFee");
				}
				
				
				if("1".equals(field6) || paperWidth == 800){
					if(extraData.has("AccountName"))
						printData.put("AccountName",extraData.getString("AccountName"));
				}else{
					printData.remove("AccountName");
				}
				if("1".equals(field7) || paperWidth == 800){
					if(extraData.has("Remark"))
						printData.put("Remark",extraData.getString("Remark"));
				}else{
					printData.remove("Remark");
				}
				// RedPacket ignores the 800 override and is never removed when the item is off.
				if("1".equals(field12)){
					if(extraData.has("RedPacket"))
						printData.put("RedPacket",extraData.getString("RedPacket"));
				}

				if("1".equals(field8) || paperWidth == 800){
					if(extraData.has("AllDebt"))
						printData.put("AllDebt",extraData.getString("AllDebt"));
				}else{
					printData.remove("AllDebt");
				}
				if("1".equals(field11) || paperWidth == 800){
					if(extraData.has("SendDate")){
						printData.put("SendDate",extraData.getString("SendDate"));
					}
					if(extraData.has("SendLink")){
						printData.put("SendLink",extraData.getString("SendLink"));
					}
					if(extraData.has("SendTel")){
						printData.put("SendTel", extraData.getString("SendTel"));
					}
					if(extraData.has("SendAddress")){
						printData.put("SendAddress", extraData.getString("SendAddress"));
					}
					if(extraData.has("LogisticsCode")){
						printData.put("LogisticsCode", extraData.getString("LogisticsCode"));
					}
					if(extraData.has("LogisticsCompany")){
						printData.put("LogisticsCompany", extraData.getString("LogisticsCompany"));
					}
				}
				// Same as retail: FractionAmt is copied whenever present.
				if(extraData.has("FractionAmt")){  // 抹零金额
					printData.put("FractionAmt",extraData.getString("FractionAmt"));
				}
			}
		} else{
			//没有打印设置的，就把打印销售、服务的默认设置恢复
			if("9".equals(busiType)){
				if(extraData.has("SaleType"))
					printData.put("SaleType",extraData.getString("SaleType"));
				if(extraData.has("DiscountRate"))
					printData.put("DiscountRate",extraData.getString("DiscountRate"));
				if(isOpenTax && extraData.has("TaxAmt"))
					printData.put("TaxAmt",extraData.getString("TaxAmt"));
				if(extraData.has("OtherFee")){
					printData.put("OtherFee",extraData.getString("OtherFee"));
				}
				if(extraData.has("Remark")){
					printData.put("Remark",extraData.getString("Remark"));
				}
				if(extraData.has("BranchName")){
					printData.put("BranchName", extraData.getString("BranchName"));
				}
			} else if("13".equals(busiType)){
				// An empty warehouse name is not copied.
				if(extraData.has("WarehouseName") && StringUtil.isStringNotEmpty(extraData.getString("WarehouseName")))
					printData.put("WarehouseName",extraData.getString("WarehouseName"));
				if(extraData.has("OtherFee"))
					printData.put("OtherFee",extraData.getString("OtherFee"));
				if(extraData.has("PayType"))
					printData.put("PayType",extraData.getString("PayType"));
				if(extraData.has("RedPacket"))
					printData.put("RedPacket",extraData.getString("RedPacket"));
				if(extraData.has("Remark"))
					printData.put("Remark",extraData.getString("Remark"));
			}else if("1".equals(busiType)){
				if(extraData.has("SaleType"))
					printData.put("SaleType",extraData.getString("SaleType"));
				// Product type 2 leaves the warehouse out here too.
				if(extraData.has("WarehouseName") && (productType != 2))
					printData.put("WarehouseName",extraData.getString("WarehouseName"));
				if(extraData.has("DiscountRate"))
					printData.put("DiscountRate",extraData.getString("DiscountRate"));
				if((isOpenTax || getIntent().hasExtra("ShowTax")) && extraData.has("TaxAmt"))
					printData.put("TaxAmt",extraData.getString("TaxAmt"));
				if(extraData.has("OtherFee")){
					printData.put("OtherFee",extraData.getString("OtherFee"));
				}
				if(extraData.has("AccountName")){
					printData.put("AccountName",extraData.getString("AccountName"));
				}
				if(extraData.has("Remark")){
					printData.put("Remark",extraData.getString("Remark"));
				}
				if(extraData.has("AllDebt"))
					printData.put("AllDebt",extraData.getString("AllDebt"));

				if(extraData.has("RedPacket")){
					printData.put("RedPacket",extraData.getString("RedPacket"));
				}
		}

		}
		
		String isPrintProductForm="";
		String isPrintBarCode = "";
		TextView tvProductForm = null;
		if("1".equals(busiType)){
			// The product-table and barcode switches sit in different fields depending on busiType
			// and product type. Product type 2 sales have no barcode switch, so it stays empty and
			// prints off.
			if(BusiUtil.getProductType() == 2)
			{
				isPrintProductForm = BusiUtil.getValue(printSetting,"Field7");
			}else
			{
				isPrintProductForm = BusiUtil.getValue(printSetting,"Field9");
				isPrintBarCode = BusiUtil.getValue(printSetting,"Field10");
			}
			tvProductForm = (TextView)findViewById(R.id.product_label);
		}else if("13".equals(busiType)){
			isPrintProductForm = BusiUtil.getValue(printSetting,"Field5");
			isPrintBarCode = BusiUtil.getValue(printSetting,"Field6");
			tvProductForm = (TextView)findViewById(R.id.product_label);
		}else if("9".equals(busiType)){
			if(BusiUtil.getProductType() == 1)
			{
				isPrintProductForm = BusiUtil.getValue(printSetting,"Field8");
				isPrintBarCode = BusiUtil.getValue(printSetting,"Field9");
			}else
			{
				isPrintProductForm = BusiUtil.getValue(printSetting,"Field7");
				isPrintBarCode = BusiUtil.getValue(printSetting,"Field8");
			}
			tvProductForm = (TextView)findViewById(R.id.product_label);
		}

		// Only a non-empty value other than "1" hides the product table; an empty or missing value
		// prints it. Hiding it also clears autoClose.
		if(!StringUtil.isStringEmpty(isPrintProductForm) && !"1".equals(isPrintProductForm)) { //不要打印商品表格
			if(tvProductForm != null) {
				tvProductForm.setText(PrintUtil.getPrintKey("商品",paperWidth+"",busiType + ""));
			}
			try {
				printData.put("PrintProductForm",false);
				autoClose = false;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			if(tvProductForm != null) {
				tvProductForm.setText(PrintUtil.getPrintKey("商品",paperWidth+"",busiType + ""));
			}
			try {
				printData.put("PrintProductForm",true);
				autoClose = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The barcode prints only on an exact "1"; anything else, including empty, turns it off.
		if("1".equals(isPrintBarCode)){
			try {
				printData.put("PrintBarCode",true);
				printBarCode = true;
			}catch (JSONException e){
				e.printStackTrace();
			}
		}else{
			try {
				printData.put("PrintBarCode",false);
				printBarCode = false;
			}catch (JSONException e){
				e.printStackTrace();
			}
		}

	}
	
	private void loadPrintSetting(){
		// IsModel true skips fetching settings by user and busiType; the extras are read after a
		// 300 ms delay instead.
		boolean bluetoothModel = getIntent().hasExtra("IsModel") ? getIntent().getBooleanExtra("IsModel", false) : false;

		if(bluetoothModel)
			delayTimer.schedule(bluetoothCheckTask, 300);
		else{
			try {
				saleAndStorageBusiness.getSettingByUserIdAndType(busiType);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void readIntentExtras(){
		// Cancelling makes delayTimer unusable, and bluetoothCheckTask can run only once, so the
		// delayed IsModel path works once per activity instance; scheduling again would throw
		// IllegalStateException.
		delayTimer.cancel();
		
		if(getIntent().hasExtra("PrintData")){
			String str = getIntent().getStringExtra("PrintData");

			try {
				// If the string does not parse, printData keeps its previous value, which may
				// still be null.
				printData = new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		if(getIntent().hasExtra("Type")){
			busiType = getIntent().getStringExtra("Type");
			// PrintSize is read only when Type is present, and then falls back to 80, not the
			// field default of 58.
			paperWidth = getIntent().getIntExtra("PrintSize", 80);
		}

		connectPrinter();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 loads the print settings only on RESULT_OK; any other result closes the
		// page.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// 返回成功则加载打印设置，否则关闭页面
				loadPrintSetting();
			} else {
				finish();
			}
		}
	}
}
