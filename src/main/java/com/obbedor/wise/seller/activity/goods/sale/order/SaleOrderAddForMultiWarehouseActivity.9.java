package com.obbedor.wise.seller.activity.goods.sale.order;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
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
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;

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

/**
 * 销售单-添加
 *
 */
public class SaleOrderAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback{
	private final String headerTitle;
	private final String cancelLabel;

	public static List<Map<String,Object>> listData = new ArrayList<>();
	private DropDownView busiUserSelector;
	private String contactId;
	private String accountId;

	//业务员
	private boolean isEmployee;//表示当前是员工还是导购员
	private String saleUserId;//销售人员ID

	private FormCanEditSaleSpinner clientSpinner;
	private DropDownView warehouseDropDown;

	private FormEditText otherAmtEdit;

	private TextView billImageLabel;
	private ImageView aaPhotoImage;

	private int billMode;//单据模式(1:编辑模式、2:复制模式)，默认为正常添加模式

	private String photoUrl;//原图路径
	private Bitmap photoBitmap;
	private boolean hasPhoto;
	private String cachedPhotoName;

    private int checkSalePriceMode;
    private boolean discountEnabled;
    Handler handler;
    List<View> viewList;

    ClientBusiUserUtil clientUserUtil;

    private BusiContinueScanProductDialog scanDialog;

    @Override
    protected void onResume(){
        super.onResume();
        findViewById(R.id.et_hide).requestFocus();
        // A hidden sync option means the client spinner works in temporary-client mode.
        if(findViewById(R.id.sync_to_client_info).getVisibility() == View.GONE) {
            clientSpinner.setisTemporaryClient(true);
        }else{
            clientSpinner.setisTemporaryClient(false);
        }
        // Registered here and removed in onStop, so the listener only runs while the screen is
        // visible.
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    public void sharkAction(){
     Intent intent=new Intent();
     intent.setClass(baseContext, HelpPageActivity.class);
     // billMode 2 is copy, 1 is edit, and anything else opens help for a new order.
     if(2==billMode){
      intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleOrder_Copy);
     }else if(1==billMode){
      intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleOrder_Edit);
     }else{
      intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleOrder_Add);
     }
     startActivity(intent);
    }

    /**
     * Only when the client's handler may use every warehouse on the order does the handler become
     * the sale user; otherwise the selection stays and a tip page explains the checks.
     */
    private void checkWarehousePermission(){
		AsyncRequestUtil.getInstance(this)
		.request(new SuccessCallBack() {
			@Override
			public void onSuccess(JSONObject result) throws JSONException {
				JSONArray runArr = result.getJSONArray("Data");
				boolean isRuning = allWarehousePermsGranted(runArr);
				if (isRuning) {
					busiUserSelector.setText(clientUserUtil.getClientBusiUserId(),
							clientUserUtil.getClientBusiUserName());
					saleUserId = clientUserUtil.getClientBusiUserId();
				} else {
					TipActivity.launchActivity(
							SaleOrderAddForMultiWarehouseActivity.this,
							String.format("该客户【%s】关联的业务员【%s】无当前出库仓库权限，请做以下检查：",
									clientSpinner.getText(),
									clientUserUtil.getClientBusiUserName()),
							"1、仓库或客户是否选择正确；\n"
									+ "2、该业务员是否具备当前选择的出库仓库权限；",
							"*请前往网页端“员工管理”菜单中检查",
							"请选择经手人");
				}
			}
		},buildWarehousePermJson(clientUserUtil.getClientBusiUserId()),
				APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
    }

	/**
	 * nextAction 1 opens product selection, 2 scans the warehouse, 3 toggles the sale type; any
	 * other value does nothing.
	 */
	private void queryClientThenRun(String clientName,final int nextAction){
		clientUserUtil.queryClientInfoByName(clientName, new SuccessCallBack() {
			@Override
			public void onSuccess(JSONObject result) throws JSONException {
				JSONObject dataObject = result.getJSONObject("Data");
				boolean isClientExist = dataObject.getBoolean("ClientIsExist");
				if (!isClientExist) {
					startSelectProductList();
					next(nextAction);
					clientUserUtil.reset();
				} else {
					clientUserUtil.setData(result.getJSONObject("Data"));
					boolean bll = BusiUtil
							.getBasePerm(BusiUtil.Perm_LookOtherClient);
					// Without Perm_LookOtherClient, a client bound to a different user is refused
					// and the client data is cleared.
					if (!bll) {
						if (clientUserUtil.hasUser()) {
							if (!clientUserUtil.isNowUser()) {
								alert("您暂无权限为该客户开单");
								clientUserUtil.reset();
							} else {
								refreshBusiUserView();
								next(nextAction);
							}
						} else {
							refreshBusiUserView();
							next(nextAction);
						}
					} else {
						refreshBusiUserView();
						next(nextAction);
					}
				}

			}
			private void next(int action){
				if(action == 1){
					startSelectProductList();
				}else if(action == 2){
					startScanWarehouse();
				}else if(action == 3){
					toggleSaleType();
				}
			}
		});
	}

	/**
	 * Unlike queryClientThenRun, a user with Perm_LookOtherClient whose client is bound to another
	 * handler only proceeds if that handler can use every warehouse on the order.
	 */
	private void queryClientWithPerm(String clientName,final int nextAction){
		clientUserUtil.queryClientInfoByName(clientName,(result) -> {
            JSONObject dataObject = null;
            dataObject = result.getJSONObject("Data");
            boolean isClientExist = dataObject.getBoolean("ClientIsExist");
            if (!isClientExist) {
				clientUserUtil.reset();
                continueClientAction(nextAction);
            } else {
            	clientUserUtil.setData(result.getJSONObject("Data"));
                boolean bll = BusiUtil
                        .getBasePerm(BusiUtil.Perm_LookOtherClient);
                if (!bll) {
                    if (clientUserUtil.hasUser()) {
                        // The selector shows the client's handler even when the alert below
                        // refuses the order.
                        refreshBusiUserView();
                        if (!clientUserUtil.isNowUser()) {
                            alert("您暂无权限为该客户开单");
                        } else {
						continueClientAction(nextAction);
                        }
                    } else {
						clientUserUtil.reset();
						continueClientAction(nextAction);
					}
                } else {
                    if(clientUserUtil.hasUser()){
                    	if(clientUserUtil.isNowUser()){
                            refreshBusiUserView();
                            continueClientAction(nextAction);
                    	}else {
							AsyncRequestUtil.getInstance(this).request((result2) -> {
								if (allWarehousePermsGranted(result2.getJSONArray("Data"))) {
									// If the handler is already selected, the order continues
									// without a prompt; otherwise the user must confirm the forced
									// change.
									if (clientUserUtil.isSameUser(busiUserSelector.getSelectValue())) {
										continueClientAction(nextAction);
									} else {
										refreshBusiUserView();
										confirm(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，不可更改",
												clientSpinner.getText(),
												clientUserUtil
														.getClientBusiUserName()),
												(dialog, which) -> onBusiUserChangeConfirmed(nextAction, dialog, which));
									}
								} else {
									refreshBusiUserView();
									alert(String
											.format("该单经手人已为您更改成【%s】关联的业务员【%s】，该员工无对应出库仓库权限，不可开单。",
													clientSpinner.getText(),
													clientUserUtil
															.getClientBusiUserName()));
								}
							},buildWarehousePermJson(clientUserUtil.getClientBusiUserId()),
								APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                    	}
                    }else{
						clientUserUtil.reset();
						continueClientAction(nextAction);
                    }
                }
            }
        });
	}

	/**
	 * The dialog and button are not used; confirming just continues the action.
	 */
	final void onBusiUserChangeConfirmed(int nextAction, DialogInterface dialog, int which) {
		continueClientAction(nextAction);
	}

	/**
	 * True for an empty list; false as soon as any entry has Perm false.
	 */
	private boolean allWarehousePermsGranted(JSONArray list) throws JSONException{
		boolean isRuning = false;
		for(int i=0;i<list.length();i++){
			JSONObject object = list.getJSONObject(i);
			if(!object.getBoolean("Perm")){
				return isRuning;
			}
		}
		isRuning = true;
		return isRuning;
	}

	/**
	 * Collects each distinct non-empty WarehouseId in listData. The body is {UserId,
	 * WarehouseIds:[{WarehouseId}]}, and the warehouse order is not fixed.
	 */
	private JSONObject buildWarehousePermJson(String employeeId) {
		Set<String> warehouseSet = new HashSet<>();
		for (Map<String, Object> dtl : listData) {
			String warehouseId = dtl.get("WarehouseId").toString();
			if(StringUtil.isStringNotEmpty(warehouseId)) {
				warehouseSet.add(warehouseId);
			}
		}
		Iterator<String> it = warehouseSet.iterator();
		JSONObject params = new JSONObject();
		try {
			JSONArray s_list = new JSONArray();
			while (it.hasNext()) {
				String warehouseId = it.next();
				JSONObject object = new JSONObject();
				object.put("WarehouseId", warehouseId);
				s_list.put(object);
			}
			params.put("UserId", employeeId);
			params.put("WarehouseIds", s_list);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return params;
	}

	/**
	 * Type "1" is shown as 导购员 and any other type as 员工. With no bound user, the logged-in user
	 * becomes the handler as an employee.
	 */
	private void refreshBusiUserView(){
		if(clientUserUtil.hasUser()){
			saleUserId = clientUserUtil.getClientBusiUserId();
			isEmployee = !clientUserUtil.getClientBusiUserType().equals("1");
			String name = clientUserUtil.getClientBusiUserName();
			name = isEmployee ? name+"（员工）":name+"（导购员）";
			busiUserSelector.setText(saleUserId,name);
		}else {
			saleUserId = UserLoginInfo.getInstances().getUserId();
			String name = UserLoginInfo.getInstances().getUserName()+"（员工）";
			isEmployee = true;
			busiUserSelector.setText(saleUserId,name);
		}
	}

    /**
     * 折扣开启时按折扣率还原原价并累计折扣金额，否则清除折扣字段
     */
    private double sumDiscountedAmount(String x) {
        double discountTotal = 0.0D;

        for (Map<String, Object> detail : listData) {
            if (discountEnabled == true) {
                detail.put("DiscountPrice", detail.get("SalePrice"));
            	double salePrice = BusiUtil.getValueFromMap(detail, "SalePrice", 0.0D);
                // A missing rate defaults to 100, which leaves the price unchanged and adds
                // nothing.
                double discountRate = BusiUtil.getValueFromMap(detail, "DiscountRate", 100.0D);
                // Guards the division below; a zero rate sets the price to 0.
                if (discountRate == 0.0D) {
                    detail.put("SalePrice", DoubleUtil.getPriceStr(0.0D, UserLoginInfo.getInstances().getPriceDecimalDigits()));
                } else {
                    detail.put("SalePrice", DoubleUtil.getPriceStr(DoubleUtil.div(salePrice, DoubleUtil.div(discountRate, 100.0D)), UserLoginInfo.getInstances().getPriceDecimalDigits()));
                }
                discountTotal = DoubleUtil.mul(Double.toString(DoubleUtil.sub(detail.get("SalePrice").toString(), detail.get("DiscountPrice").toString())), detail.get("SaleCount").toString()) + discountTotal;
            } else {
                detail.remove("DiscountPrice");
                detail.remove("DiscountRate");
            }
        }

        return DoubleUtil.add(Double.toString(discountTotal), x);
    }

	/**
	 * 保存图片到缓存
	 */
	private boolean savePhotoToCache(String photoPath)
	{
		// Cache name is the MD5 of the path plus its extension. A path without a dot leaves the
		// name empty.
		String filename = "";
		try {
			filename = MD5.md5(photoPath) + photoPath.substring(photoPath.lastIndexOf("."));
		} catch (Exception e1) {
			e1.printStackTrace();
		}


		File f = new File(getProductPhotoCachePath());
		try {
			if (!f.exists()) {
				f.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		File file = new File(getProductPhotoCachePath()+filename);

		// Any older copy is deleted so the current bitmap always replaces it.
		if(file.exists()){
			file.delete();
		}

		try {
			if(!file.createNewFile()){
				return true;//缓存文件存在
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}

		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return false;
		}

		// Quality 70 matches getBitmapStrBase64.
		photoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 将Uri转换为图片
	 */
	private Bitmap decodeUriBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream fs = getContentResolver().openInputStream(uri);
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel instead of four and drops alpha.
			bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeStream(fs, null, bmpFactoryOptions);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Null when the Uri cannot be opened or the stream does not decode.
		return bitmap;
	}

	public static String getBitmapStrBase64(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
		// DEFAULT inserts line breaks into the encoded text.
		String str = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		return str;
	}

	/**
	 * 图片下载完成时回调
	 */
	@Override
	public void imageLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl) {
		if (imageDrawable != null) {
			// hasPhoto is cleared before saving, so only the first loaded drawable is written to
			// the cache.
			if (hasPhoto == true) {
				hasPhoto = false;
				photoBitmap = AndroidUtil.drawableToBitamp(imageDrawable);
				savePhotoToCache(photoUrl);
			}

			imageView.setImageDrawable(imageDrawable);
		}
		else {
			// A failed load only shows the placeholder in the ViewMerchandiseDetail variant.
			if (subclassType.equals("ViewMerchandiseDetail")) {
				aaPhotoImage.setImageResource(R.drawable.no_photo);
				billImageLabel.setText("上传纸质单据");
			}
		}
	}
}
