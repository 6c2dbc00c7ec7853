package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.TipActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleReturnAddForMultiWarehouseActivity extends BaseActivity
								implements View.OnClickListener ,AsyncImageLoader.ImageCallback {

	SaleAndStorageBusiness saleAndStorageBusiness = null;
	JSONObject billJson = null;
	boolean isModified = false;
	List<View> productViewList = null;
	String busiId = "";

	private boolean hasLoaded = false;
	ClientBusiUserUtil clientBusiUserUtil = new ClientBusiUserUtil(this);


	private String afterTaxAmount = "";
	private String contactPhone = "";
	private int discountType = 0;
	private String addressDetail = "";
	private String clientNameStr = "";
	private String autoSaveFlag = "1";

	private String saleUserId = "";
	private DropDownView warehouseDropDown = null;
	private FormCanEditSaleSpinner clientSpinner = null;

	private String branchName = "";
	private String branchId = "";		
	private int saleType = 0;
	private boolean isEmployee = true;

	private String photoUrl = "";

	private boolean isDiscountEnabled = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount();

	String warehouseName = "";

	AutoCompleteTextView clientInput = null;

	public static String taxRateStr = "";
	public static boolean relateSale = true;
	/**
	 * Launches selection with request code 4 and passes the current warehouse, branch, client and
	 * discount settings along.
	 */
	private void openProductSelect()
	{
		//预取税率
		if(isOpenSaleTaxRate == 1) taxRateStr = defaultSaleTaxRate;

		Intent intent = new Intent();
		intent.setAction(WiseActions.BuySelectProduct_Action);
		intent.putExtra("product_state", "1");
		intent.putExtra("class", SaleReturnAddActivity.class.getName());
		intent.putExtra("IsMultiWarehouse",true);
		intent.putExtra("WarehouseList",warehouseList.toString());
		intent.putExtra("WarehouseId",warehouseId);
		intent.putExtra("WarehouseName",warehouseName);
		intent.putExtra("BranchId",branchId);
		intent.putExtra("BranchName",branchName);
		intent.putExtra("taxRateStr",taxRateStr);
		intent.putExtra("SaleType",saleType);
		intent.putExtra("ContactName",clientSpinner.getText());
		intent.putExtra("ClientName",clientInput.getText().toString());
		intent.putExtra("ClientRank",clientRank);
		intent.putExtra("IsOpenSaleDetailDiscount",isDiscountEnabled);
		startActivityForResult(intent, 4);
		// Cleared after the launch, so later code can tell the list was built by manual selection.
		relateSale = false;
	}
	/**
	 * Static, so it outlives this activity and is shared with any code that reads it.
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();//对应于目前界面上的商品列表
	
	/**
	 * Joins the distinct non-empty WarehouseId values of the rows with commas, for example "a,b".
	 * Order follows the HashSet and is not fixed. An empty list gives "". Every row must carry a
	 * WarehouseId key, or toString fails.
	 */
	private String getWarehouseIds()
	{
		String warehouseIds = "";

		Set<String> warehouseIdSet = new HashSet<String>();

		for (Map<String, Object> map : listData)
		{
			if(StringUtil.isStringNotEmpty(map.get("WarehouseId").toString())){
				warehouseIdSet.add(map.get("WarehouseId").toString());
			}
		}

		Iterator<String> iter = warehouseIdSet.iterator();

		while (iter.hasNext()) {
			String tmp = iter.next();
			// The comma is added only while another id follows, so there is no trailing separator.
			if(iter.hasNext()){
				warehouseIds += tmp+",";
			}else{
				warehouseIds += tmp;
			}
		}
		return warehouseIds;
	}

	@Override
	protected void onResume() {
		super.onResume();
		//注册监听器
		if(sensorManager!=null)
		sensorManager.registerListener(sensorEventListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		super.onStop();
		//取消监听器
		if(sensorManager!=null)
		sensorManager.unregisterListener(sensorEventListener);
	}

	public  void sharkAction()
	{
		Intent intent=new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		// A non-empty busiId means the bill was copied, so the copy help page is opened instead of
		// the add page.
		if (StringUtil.isStringNotEmpty(busiId)){
			intent.putExtra("ModuleId",HelpCenterModuleIdConstant.SaleReturn_Copy);
		}else {
			intent.putExtra("ModuleId",HelpCenterModuleIdConstant.SaleReturn_Add);
		}
		startActivity(intent);
	} 
	
	private String cachedText ="";

	private TitleBarView titleBar = null;

	private JSONArray warehouseList = null;
	private String onlineOrderId;
	public void setonlineOrderId(String  currOnlineOrderId)
	{
		this.onlineOrderId = currOnlineOrderId;
	}

	/**
	 * Minus is disabled at a quantity of 1 or less. Plus stays enabled only while a whole unit
	 * remains below returnCount. Example: returnCount 5 and quantity 4.5 leave 0.5, so plus is
	 * disabled.
	 */
	private void updateCountButtons(EditText editText,ImageView  ibSub, ImageView ibAdd,double returnCount)
	{
		double  n=StringUtil.strToDouble(editText.getText().toString());
		if(n<=1){
			ibSub.setBackgroundResource(R.drawable.short_btn_false);
			canDecreaseQty = false;
		}
		else{
			canDecreaseQty = true;
			ibSub.setBackgroundResource(R.drawable.short_btn_true);
		}
		if(StringUtil.sub(returnCount,n)>=1){
			ibAdd.setBackgroundResource(R.drawable.plus_btn_true);
			canIncreaseQty = true;
		}
		else{
			ibAdd.setBackgroundResource(R.drawable.plus_btn_false);
			canIncreaseQty = false;
		}
	}
	private boolean canDecreaseQty = true;
	private boolean canIncreaseQty = true;
	/**
	 * Each call rewrites ReturnPrice for every row, so it runs once per pass. With discounts on,
	 * the stored ReturnPrice is kept as DiscountPrice and ReturnPrice becomes price divided by
	 * rate/100. Example: price 90, DiscountRate 90 gives ReturnPrice 100, per-unit discount 10,
	 * and with ReturnCount 2 adds 20 to the total. With discounts off it only strips the discount
	 * keys and returns 0.
	 */
	private double calcDiscountAmount()
	{

		double totalPrice = 0D;
		for (Map<String, Object> map : listData) {

			if(isDiscountEnabled){

				map.put("DiscountPrice", map.get("ReturnPrice"));
				double price = BusiUtil.getValueFromMap(map, "ReturnPrice", 0D);
				// A row with no DiscountRate counts as 100, meaning no discount and a zero
				// contribution.
				double discount = BusiUtil.getValueFromMap(map, "DiscountRate", 100D);
				// A rate of 0 would divide by zero, so the list price is set to 0 instead.
				if(discount == 0){
					map.put("ReturnPrice", DoubleUtil.getPriceStr(0D, UserLoginInfo.getInstances().getPriceDecimalDigits()));
				}else{
					map.put("ReturnPrice",
							DoubleUtil.getPriceStr(DoubleUtil.div(price, DoubleUtil.div(discount, 100D))
									, UserLoginInfo.getInstances().getPriceDecimalDigits()));
				}

				double discountPrice = DoubleUtil.sub(map.get("ReturnPrice").toString(), map.get("DiscountPrice").toString());
				totalPrice = DoubleUtil.mul(Double.toString(discountPrice), map.get("ReturnCount").toString()) + totalPrice;
			}else{
				map.remove("DiscountPrice");
				map.remove("DiscountRate");
			}
		}
		return totalPrice;
	}

	private String saleDate = "";
	private void loadSaleUser()
	{
		//自动获取销售员信息或退货员工
		if( clientBusiUserUtil.isUserLock() ||  clientBusiUserUtil.isUserDel())
			clientBusiUserUtil.setClientBusiUserId("");

		if(StringUtil.isStringNotEmpty(clientBusiUserUtil.getClientBusiUserId())) 
		{
			saleUserId = clientBusiUserUtil.getClientBusiUserId();
			// Type "1" is shown as a shopping guide. Every other type counts as an employee.
			isEmployee = clientBusiUserUtil.getClientBusiUserType().equals("1") ? false:true;

			String clientBusiUserName = clientBusiUserUtil.getClientBusiUserName();
			String strMan = isEmployee ? clientBusiUserName+"（员工）" : clientBusiUserName+"（导购员）";
			warehouseDropDown.setText(saleUserId, strMan);
		}else//否则用默认的当前用户
		{
			saleUserId = UserLoginInfo.getInstances().getUserId();

			String strMan = UserLoginInfo.getInstances().getUserName()+"（员工）";
			isEmployee = true;
			warehouseDropDown.setText(saleUserId, strMan);
		}
	}
	
	/**
	 * Asks whether the client's linked user has rights to every warehouse used in the rows. That
	 * user becomes the handler only if all returned entries grant Perm. An empty Data array counts
	 * as granted.
	 */
	private void checkSaleUserWarehousePerm ()
	{
		Set<String> warehouseIdSet = new HashSet<String>();
		for (Map<String, Object> map : listData)
		{
			String warehouseId = map.get("WarehouseId").toString();
			if(StringUtil.isStringNotEmpty(warehouseId)){
				warehouseIdSet.add(warehouseId);
			}
		}

		Iterator<String> iter = warehouseIdSet.iterator();
		JSONObject reversionJo = new JSONObject();
		try {
			JSONArray warehoueSetArray = new JSONArray();
			while (iter.hasNext()) {
				warehoueSetArray.put(new JSONObject().put("WarehouseId",iter.next()));
			}
			reversionJo.put("UserId",clientBusiUserUtil.getClientBusiUserId());
			reversionJo.put("WarehouseIds",warehoueSetArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AsyncRequestUtil.getInstance(this).request((jsonObject) -> {
			JSONArray dataArray = jsonObject.getJSONArray("Data");
			boolean allfalg = true;
			for(int i=0; i<dataArray.length(); i++ ){
				if(dataArray.getJSONObject(i).getBoolean("Perm")) {
					continue;
				}
				allfalg = false;
				break;
			}
			if(allfalg){
				warehouseDropDown.setText(clientBusiUserUtil.getClientBusiUserId(),clientBusiUserUtil.getClientBusiUserName());
				saleUserId = clientBusiUserUtil.getClientBusiUserId();
			}else{
				TipActivity.launchActivity(this,String.format("该客户【%s】关联的业务员【%s】无当前出库仓库权限，请做以下检查：",clientSpinner.getText(),clientBusiUserUtil.getClientBusiUserName()),
						"1、仓库或客户是否选择正确；\n2、该业务员是否具备当前选择的出库仓库权限；",
						"*请前往网页端“员工管理”菜单中检查","请选择经手人");
			}
		},reversionJo, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);

	}
	/**
	 * closeIndex picks the action to run after the client check: 1 opens product selection, 2
	 * starts continuous scanning, 3 toggles the sale type. Any other value runs nothing.
	 */
	private void queryClientThen(String clientName,int closeIndex)
	{
		clientBusiUserUtil.queryClientInfoByName(clientName, new SuccessCallBack(){
			@Override
			public void onSuccess(JSONObject root) throws JSONException {
				if(!root.getJSONObject("Data").getBoolean("ClientIsExist"))
				{
					next(closeIndex);
					clientBusiUserUtil.reset();
				}
				else{
					//如果客户存在，判断 是否有查看他人客户权限，且 本客户还有人管理，且不是调用方法的当前用户，则不允许开单
					clientBusiUserUtil.setData(root.getJSONObject("Data"));

					// Without the right to see other users' clients, a client owned by someone
					// else blocks the follow-up action entirely.
					if( !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient))
					{
						if(clientBusiUserUtil.hasUser()){
							if( !clientBusiUserUtil.isNowUser())
							{
								alert("您暂无权限为该客户开单");
								clientBusiUserUtil.reset();
							}
							else{
								//则直接获取 客户对应的业务员信息
								loadSaleUser();
								next(closeIndex);
							}
						}else{
							loadSaleUser();
							next(closeIndex);
						}
					}
					else
					{
						loadSaleUser();
						next(closeIndex);
					}
				}
			}
			private void next(int closeIndex)
			{
				if(closeIndex == 1) openProductSelect();
				else if(closeIndex == 2) startContinuousScan();
				else if(closeIndex == 3) toggleSaleType();
			}
		});
	}
	/**
	 * saveService runs only when the client is unknown, has no owner, or belongs to the current
	 * user. Otherwise, with the right to see other clients, it waits for the warehouse check and
	 * possibly a confirm dialog.
	 */
	private void checkClientBeforeSave(String clientName)
	{
		clientBusiUserUtil.queryClientInfoByName(clientName, (root)->{
			if(!root.getJSONObject("Data").getBoolean("ClientIsExist"))
			{
				clientBusiUserUtil.reset();
				saveService();
			}
			else
			{
				//如果客户存在，判断 是否有查看他人客户权限，且 本客户还有人管理，且不是 当前用户，则不允许开单

				clientBusiUserUtil.setData(root.getJSONObject("Data"));


					if(!clientBusiUserUtil.hasUser()){
						clientBusiUserUtil.reset();
						saveService();
					}else if(clientBusiUserUtil.isNowUser()){
						loadSaleUser();
						saveService();
					}else {
						loadSaleUser();
						if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient))
						{
							AsyncRequestUtil.getInstance(this).request((jsonObject)->{
								boolean valcheck = hasAllWarehousePerm(jsonObject.getJSONArray("Data"));
								if(!valcheck){
									alert(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，该员工无对应出库仓库权限，不可开单。",clientSpinner.getText(),clientBusiUserUtil.getClientBusiUserName()));
									loadSaleUser();
								}else{
									// When the handler already matches the client's user, the save
									// goes ahead without asking.
									if(clientBusiUserUtil.isSameUser(warehouseDropDown.getSelectValue()))
									{
										saveService();
									}
									else
									{
										loadSaleUser();
										confirm(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，不可更改",clientSpinner.getText(),clientBusiUserUtil.getClientBusiUserName()),
												(dialog, which) -> onSaleUserChangeConfirmed(dialog, which));
									}
								}

							},buildWarehousePermParams(), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);

						}
						else
						{
							alert("您暂无权限为该客户开单",(dialog, which) -> onNoPermAlertConfirmed(dialog, which));
							clientBusiUserUtil.reset();
						}
					}
				}
			}
		);
	}

	final void onSaleUserChangeConfirmed(DialogInterface dialog,int which)
	{
		saveService();
	}
	/**
	 * Clears the handler so the user has to pick one again after being refused.
	 */
	final void onNoPermAlertConfirmed(DialogInterface dialog,int which)
	{
		saleUserId = "";
		warehouseDropDown.setText(saleUserId, "");
	}

	private JSONObject buildWarehousePermParams(){
		Set<String> warehouseIdSet = new HashSet<String>();
		for (Map<String, Object> map : listData)
		{
			String warehouseId = map.get("WarehouseId").toString();
			if(StringUtil.isStringNotEmpty(warehouseId)){
				warehouseIdSet.add(warehouseId);
			}
		}

		Iterator<String> iter = warehouseIdSet.iterator();
		JSONObject reversionJo = new JSONObject();
		try {
			JSONArray warehoueSetArray = new JSONArray();
			while (iter.hasNext()) {
				warehoueSetArray.put(new JSONObject().put("WarehouseId",iter.next()));
			}
			reversionJo.put("UserId",clientBusiUserUtil.getClientBusiUserId());
			reversionJo.put("WarehouseIds",warehoueSetArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return reversionJo;
	}


	/**
	 * Stops at the first entry without Perm. An empty array returns true.
	 */
	private boolean hasAllWarehousePerm(JSONArray dataArray) throws JSONException {

		boolean allfalg = true;
		for(int i=0; i<dataArray.length(); i++ ){
			if(dataArray.getJSONObject(i).getBoolean("Perm")) {
				continue;
			}
			allfalg = false;
			break;
		}
		return allfalg;
	}

	private ImageView photoImageView;
	private TextView photoActionText ;
	private Bitmap photoBitmap = null;
	/**
	 * The cached file is named by the MD5 of the image name plus its original extension.
	 * photoBitmap must already be set.
	 */
	private boolean cachePhoto(String imageName)
	{
		//对图片重命名
		//对图片进行缓存
		String imgName = "";
		try{
			imgName = MD5.md5(imageName) + imageName.substring(imageName.lastIndexOf("."));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		//生成 本地存储的目录文件
		File dir = new File(getProductPhotoCachePath());

		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		File cache = new File(getProductPhotoCachePath() + imgName);
		
		// An existing file is deleted first, so createNewFile creates a fresh one and the newest
		// bitmap replaces the old.
		if(cache.exists()) cache.delete();

		boolean ok = false;
		try {
			ok = cache.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		if (ok) {
			FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(cache);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
		}
		return true;
	}
	private String clientRank = "";//客户等级ID

	private String warehouseId = "";
	//获取图片
	private Bitmap decodeBitmap(Uri uri)
	{
		Bitmap bitmap=null;
		try {
        	InputStream stream = getContentResolver().openInputStream(uri);
        	BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. The result is null if
            // the uri cannot be opened.
            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(stream, null, bitmapOptions);
        	} catch (FileNotFoundException e)  {
        		e.printStackTrace();
        	}
		return bitmap;
	}
	
	public static String getBitmapStrBase64(Bitmap bitmap) { 
		  ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		  bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos); 
		  // Flag 0 is Base64.DEFAULT, which wraps the output into lines.
		  return Base64.encodeToString(bos.toByteArray(), 0); 
	}
	
	@Override
	public void imageLoaded(ImageView imageView, Drawable imageDrawable,String imageUrl) {
        if(imageDrawable!=null)
        {
        	// hasLoaded makes caching happen once. It is reset before the bitmap is cached, so
        	// later loads only update the view.
        	if(hasLoaded){
        		hasLoaded = false;
        		photoBitmap = AndroidUtil.drawableToBitamp(imageDrawable);
        		cachePhoto(photoUrl);
        	}
        	imageView.setImageDrawable(imageDrawable);
        }
        else if(subclassType.equals("ViewMerchandiseDetail"))
        {
        	photoImageView.setImageResource(R.drawable.no_photo);
            photoActionText.setText("上传纸质单据");
        }
    }


}
