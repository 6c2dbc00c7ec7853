package com.obbedor.wise.seller.activity.basedata;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.PinYin;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.entity.OrderProductSpecificationEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增商品
 *
 */
public class MerchandiseSaveActivity extends BaseActivity implements
		View.OnClickListener, AsyncImageLoader.ImageCallback {

    // 单位信息列表
    public static JSONArray unitJSONArray = null;

    private DropDownView propertyDropDown;

    private final String fixedText;

    SaleAndStorageBusiness saleAndStorageBusiness;

    List<DropDownView> dropDownViews;

    JSONArray cachedUnits;

    JSONArray initStockArray;

    int position;

    /**
     * Initial stock edited in this session; when set, it takes precedence over initStockArray.
     */
    JSONArray initStockArray2;

    JSONArray warehouseStockWarnArray;

    /**
     * Index into cachedUnits of the row sent to the serial number screen.
     */
    int pendingCount;

    private String barCode;

    //脏数据判断
    private  boolean barcodeChanged;

    private boolean initStockChanged;

    private DropDownView classDropDown;

    private DropDownView unitDropDown;

    private DropDownView barCodeView;

    private DropDownView minStockDropDown;

    private DropDownView initStockDropDown;

	private DropDownView brandDropDown;

    private DropDownView property1DropDown;

    private DropDownView property2DropDown;

    private DropDownView property3DropDown;

    private DropDownView property4DropDown;

    private DropDownView property5DropDown;

    private EditText barCodeEdit;

    /**
     * Last barcode sent to the lookup, used to skip repeat queries.
     */
    private String lastBarcode;

    private boolean hasUnitChanged = false;//是否单位有变动

	private Bitmap productBitmap;

    private String classId;
    private String className;

    private boolean isMultiUnit;

    private String mainUnitId;
    private String mainUnitName;

    private String firstSelectedId,property2,property3,
            fourthSelectedId,fifthSelectedId
            ;

	private Uri cropImageUri;

    private String billNo;

    private TextView billNoView;

    private String defaultClassCode;

    private OrderProductSpecificationEntity specificationEntity;

    Handler handler;

    /**
     * True until the batch warning screen reports differing warehouse values.
     */
    private boolean isAllStockWarnSame = true;

    private FormEditText productNameEdit;

	private FormEditText brandNameEdit;

    private FormEditText modelEdit;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
        // Coming back after a unit was deleted does not return early. With IsDelUnit, the main
        // unit and the shared static unit array are reset to empty.
        if (requestCode == 12 && resultCode == 2) {//删除单位后 返回
            if(data.hasExtra("unitName")){
                unitDropDown.setText(data.getStringExtra("unitName"));
                mainUnitName = data.getStringExtra("unitName");
            }

            if(data.hasExtra("IsDelUnit")){
                unitDropDown.setText("","");
                mainUnitId = "";
                unitJSONArray = new JSONArray();
                mainUnitName = "";
            }
        }
		// Result code 7 leaves at once: no branch below runs and super.onActivityResult is
		// skipped.
		if (resultCode == 7)
			return;
		// The camera wrote its picture to temp.jpg at the external storage root. Cropping starts
		// from that file, and the early return skips super.onActivityResult.
		if(requestCode == 8 && resultCode == RESULT_OK){
		    startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg")));
		    return;
		}
		// This branch runs for any result code.
		if(requestCode == 1000){//选择了历史商品名称，返回重新赋值
            minStockDropDown.setFocusable(true);
            minStockDropDown.setFocusableInTouchMode(true);
            minStockDropDown.requestFocus();
            minStockDropDown.requestFocusFromTouch();
            loadUnits();
            refreshPriceRangeText();//刷新基本信息预览
        }
        //直接在相册里面拿能到的图片
		else if(requestCode == 9){ //选择照片
			// data is null when the picker is left without choosing.
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
		}
		else if(requestCode == 10 && resultCode == RESULT_OK){ //裁剪返回
			if(cropImageUri != null){
				// The decoded bitmap is kept in productBitmap, which saveProductPhotoToCache later
				// writes out. A bitmap that cannot be decoded skips the upload.
				productBitmap = decodeBitmapFromUri(cropImageUri);
				if(productBitmap != null){
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					productBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

					String params = getBitmapStrBase64(productBitmap);

					try {
						saleAndStorageBusiness.uploadProductPhoto(params);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else if(requestCode == 11 && resultCode == 1){
			classId = data.getStringExtra("ClassId");
            className = data.getStringExtra("ClassName");
            billNoView.setText(buildClassCode(className));
            classDropDown.setText(className,true);
            classDropDown.requestFocus();
		}else if(requestCode == 12 && resultCode == 1){//选择了单位返回
            hasUnitChanged = false;

            try {
                // On the edit page, a unit whose IsDecimal is not 1 is refused when the saved
                // initial stock is not an integer. A missing IsDecimal extra counts as 1. The
                // stock edited in this session (initStockArray2) wins over the loaded one. On
                // refusal the method returns before super.onActivityResult.
                if (!isAddPage()) {
                    if(!CommonUtil.checkInt(initStockArray2 == null?initStockArray.getJSONObject(0).get("InitStock").toString():
                            initStockArray2.getJSONObject(0).get("InitStock").toString())
                            && data.getIntExtra("IsDecimal", 1) != 1)
                    {
                        alert(getResources().getString(R.string.choose_unit_tip));
                        return;
                    }
                } else {
                    //新增页从单位页返回，须标题加上基本信息
                    isMultiUnit = data.getBooleanExtra("IsMultiUnit",false);//是否有多包装单位
                    TextView basicInfoText = (TextView)findViewById(R.id.baseinfo);
                    TextView cleanAutoInfoText = (TextView)findViewById(R.id.clean_antoinfo);
                    basicInfoText.setText("基本信息");
                    cleanAutoInfoText.setVisibility(View.GONE);
                    findViewById(R.id.barcode_top).setVisibility(View.GONE);

                    applyUnitResult(data);

                    //刷新条形码文本
                    if (StringUtil.isStringNotEmpty(barCode)){
                        barCodeView.setText(barCode);
                        try {
                            unitJSONArray.getJSONObject(0).put("BarCode", barCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}else if(resultCode == 222){//扫描条形码返回
			if(data != null) {
				String barCode = data.getStringExtra("Barcode");
                barCodeEdit.setText(barCode);

                // A product is only looked up by barcode while name and model are empty and brand
                // is empty or "无", so a scan never overwrites details typed by hand.
                if(StringUtil.isStringEmpty(productNameEdit.getText().toString())) {
                    if((StringUtil.isStringEmpty(brandNameEdit.getText().toString())||brandNameEdit.getText().toString().equals("无"))
                            && StringUtil.isStringEmpty(modelEdit.getText().toString())
                            ){
                        // The same barcode is not queried twice in a row. lastBarcode is recorded
                        // only when the query call does not throw.
                        if(StringUtil.isStringEmpty(lastBarcode) || (!lastBarcode.equals(barCodeEdit.getText().toString()))) {
                            try {
                                saleAndStorageBusiness.queryProductByBarcode(barCodeEdit.getText().toString());
                                lastBarcode = barCodeEdit.getText().toString();
                                barcodeChanged = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
			}
		}else if(requestCode == 13){//抓拍条形码返回
            if(data != null) {
                String barCode = data.getStringExtra("SCAN_RESULT");
                barCodeEdit.setText(barCode);

                if(StringUtil.isStringEmpty(productNameEdit.getText().toString())) {
                    if((StringUtil.isStringEmpty(brandNameEdit.getText().toString())||brandNameEdit.getText().toString().equals("无"))
                            && StringUtil.isStringEmpty(modelEdit.getText().toString())
                            ){
                        if(StringUtil.isStringEmpty(lastBarcode) || (!lastBarcode.equals(barCodeEdit.getText().toString()))) {
                            try {
                                saleAndStorageBusiness.queryProductByBarcode(barCodeEdit.getText().toString());
                                lastBarcode = barCodeEdit.getText().toString();
                                barcodeChanged = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
		else if(requestCode == 0 && resultCode == 1){
            String name = data.getStringExtra("Name");
            firstSelectedId = data.getStringExtra("SelectedId");
            property1DropDown.setText(name,true);
			property1DropDown.setFocusable(true);
            property1DropDown.setFocusableInTouchMode(true);
			property1DropDown.requestFocus();
			property1DropDown.requestFocusFromTouch();
        }
		else if(requestCode == 1 && resultCode == 1){
            String name = data.getStringExtra("Name");
            property2 = data.getStringExtra("SelectedId");
            property2DropDown.setText(name,true);
			property2DropDown.setFocusable(true);
            property2DropDown.setFocusableInTouchMode(true);
			property2DropDown.requestFocus();
			property2DropDown.requestFocusFromTouch();
        }
		else if(requestCode == 2 && resultCode == 1){
            String name = data.getStringExtra("Name");
            property3 = data.getStringExtra("SelectedId");
            property3DropDown.setText(name,true);
			property3DropDown.setFocusable(true);
            property3DropDown.setFocusableInTouchMode(true);
			property3DropDown.requestFocus();
			property3DropDown.requestFocusFromTouch();
        }
		else if(requestCode == 3 && resultCode == 1){
            String name = data.getStringExtra("Name");
            fourthSelectedId = data.getStringExtra("SelectedId");
            property4DropDown.setText(name,true);
			property4DropDown.setFocusable(true);
            property4DropDown.setFocusableInTouchMode(true);
			property4DropDown.requestFocus();
			property4DropDown.requestFocusFromTouch();
        }
		else if (requestCode == 18 && resultCode == 1) {

            String productSpecification = data.getStringExtra("ProductSpecification");
            String firstSelectedName = "";
            String property2Name = "";
            String property3Name = "";
            String fourthSelectedName = "";
            String fifthSelectedName = "";
            boolean isMultiSpecification = data.getBooleanExtra("IsMultiSpecification", false);
            // The five ids are overwritten only when IsMultiSpecification is true. Otherwise they
            // keep their earlier values, and the names stay empty. Those earlier ids decide which
            // constructor is used below.
            if (isMultiSpecification) {
                firstSelectedId = data.getStringExtra("SpecificationId1");//规格1 id
                property2 = data.getStringExtra("SpecificationId2");//规格2 id
                property3 = data.getStringExtra("SpecificationId3");//规格3 id
                fourthSelectedId = data.getStringExtra("SpecificationId4");//规格4 id
                fifthSelectedId = data.getStringExtra("SpecificationId5");//规格5 id

                firstSelectedName = data.getStringExtra("SpecificationName1");//规格1 名称
                property2Name = data.getStringExtra("SpecificationName2");//规格2 名称
                property3Name = data.getStringExtra("SpecificationName3");//规格3 名称
                fourthSelectedName = data.getStringExtra("SpecificationName4");//规格4 名称
                fifthSelectedName = data.getStringExtra("SpecificationName5");//规格5 名称
            }
            //未选择任何规格时，直接使用规格文本
            if (StringUtil.isStringEmpty(firstSelectedId) &&
                    StringUtil.isStringEmpty(property2) &&
                    StringUtil.isStringEmpty(property3) &&
                    StringUtil.isStringEmpty(fourthSelectedId) &&
                    StringUtil.isStringEmpty(fifthSelectedId)){
                specificationEntity = new OrderProductSpecificationEntity(data.getStringExtra("ProductSpecification"));
            }else {
                specificationEntity = new OrderProductSpecificationEntity(productSpecification,
                        firstSelectedId, firstSelectedName,
                        property2, property2Name,
                        property3, property3Name,
                        fourthSelectedId, fourthSelectedName,
                        fifthSelectedId, fifthSelectedName
                );

            }
            propertyDropDown.setText(specificationEntity.toString());
        }
		else if(requestCode == 4 && resultCode == 1){
            String name = data.getStringExtra("Name");
            fifthSelectedId = data.getStringExtra("SelectedId");
            property5DropDown.setText(name,true);
			property5DropDown.setFocusable(true);
            property5DropDown.setFocusableInTouchMode(true);
			property5DropDown.requestFocus();
			property5DropDown.requestFocusFromTouch();
        }
		else if(requestCode == 17 && resultCode == 1){
			// The unit array is replaced only when the extra is present, non-empty and parses.
			// Otherwise the previous array stays. The barCode field is cleared after the text
			// refresh has used it.
			if (data.hasExtra("UnitJSONArray")) {
				try {
					String unitJSONArrayStr = data.getStringExtra("UnitJSONArray");
					if (StringUtil.isStringNotEmpty(unitJSONArrayStr)) {
						unitJSONArray =  new JSONArray(unitJSONArrayStr);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			refreshBarCodeText();
			barCodeView.setFocusable(true);
            barCodeView.setFocusableInTouchMode(true);
            barCodeView.requestFocus();
            barCodeView.requestFocusFromTouch();
            barCode = "";
		}
		else if(requestCode == 15) {
			if(resultCode == 1)
			{
				try {
					String SNWarehouseListStr = data.getStringExtra("SNWarehouseList");

					cachedUnits = new JSONArray(SNWarehouseListStr);
                    fillInitStockWithProductCount();
					//刷新初始库存文本
					refreshInitStockText();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Focus returns to the serial number menu even when the screen was cancelled.
			MenuView snManageMV = (MenuView)findViewById(R.id.sn_manage);
			snManageMV.setFocusable(true);
            snManageMV.setFocusableInTouchMode(true);
            snManageMV.requestFocus();
			snManageMV.requestFocusFromTouch();

		}
		else if(requestCode == 19 && resultCode == 1){//预警批量设置
			try {
                isAllStockWarnSame = data.getBooleanExtra("IsAllStockWarnSame",true);
				String warehouseStockWarnArrayStr = data.getStringExtra("WarehouseStockWarnArray");
				warehouseStockWarnArray = new JSONArray(warehouseStockWarnArrayStr);

				//刷新库存预警文本
				refreshStockAlarmText();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if(requestCode == 16){
			if(resultCode == 1) {
				try {
					// Marks the initial stock as changed for the dirty-data check. The text
					// refresh and focus below also run on cancel.
					initStockChanged = true;
					String initStockStr = data.getStringExtra("WarehouseInitStockArray");
					initStockArray2 = new JSONArray(initStockStr);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			refreshInitStockText();
			initStockDropDown.setFocusable(true);
            initStockDropDown.setFocusableInTouchMode(true);
            initStockDropDown.requestFocus();
            initStockDropDown.requestFocusFromTouch();

		}
		else if(requestCode == 900 && resultCode == 1)
		{
			String proSNList = data.getStringExtra("SnList");
            try {
                JSONArray snArray = new JSONArray(proSNList);
                int productCount = countSerialNumbers(snArray);

                // pendingCount is the index into cachedUnits of the row whose serial list was just
                // edited. ProductCount and SNCount both get the counted value, and the row keeps
                // the returned SnList.
                cachedUnits.getJSONObject(pendingCount).put("ProductCount", productCount);
                JSONObject curItem = cachedUnits.getJSONObject(pendingCount);
                curItem.put("SnList",snArray);
                curItem.put("SNCount",productCount);

            } catch (JSONException e) {
                e.printStackTrace();
            }


		}
		else if(requestCode == 2000 && resultCode == 1001){//商品菜单操作

            finish();
        }
		else if(requestCode == 2000 && resultCode == 1002){
            initAddMode();
        }
		else if(requestCode == 2000 && resultCode == 1003){
            initCopyMode();
        }

		// Reached by every path except the early returns above.
		super.onActivityResult(requestCode, resultCode, data);
	}

    private String buildClassCode(String className) {
		String str = PinYin.getFirstPinYin(className);
		// With a bill number, its "_FL_" placeholder is replaced by the class initials. Otherwise
		// a default code with at least two underscores, the first not at the start, has its second
		// segment replaced. For "A_B_C" and initials "XY" the result is "A_XY_C", and any segments
		// after the third are dropped. In all other cases the default code is returned unchanged.
		if(StringUtil.isStringNotEmpty(billNo)) {
			return  billNo.replace("_FL_","_"+str+"_");
		}else if(defaultClassCode.indexOf("_") > 0
				&& defaultClassCode.indexOf("_") != defaultClassCode.lastIndexOf("_")) {
			String codearr[] = defaultClassCode.split("_");
			return  codearr[0]+"_"+""+str+"_"+codearr[2];
		}

		return 	defaultClassCode;
	}

    /**
	 * Description：从uri获取bitmap
	 * @param uri
	 */
	private Bitmap decodeBitmapFromUri(Uri uri){
		try
		{
			// Returns null when the stream cannot be opened or decodeStream cannot decode it.
			Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
			return bitmap;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}  
		return null;  
	}

    /**
     * 计算序列号商品数量
     * @param snArray
     * @return
     */
    private int countSerialNumbers(JSONArray snArray) {
        int count = 0;
        if (snArray != null) {
            int length = snArray.length();
            if (length != 0) {
               // Counting stops at the first entry marked IsDel 1 or SerialState 1, so only the
               // leading run of entries is counted. For [ok, ok, IsDel=1, ok] the result is 2. An
               // entry that fails to parse is skipped without counting, and the loop goes on. A
               // null or empty array gives 0.
               for (int i = 0; i < length; i++) {
                    try {
                        JSONObject curItem = snArray.getJSONObject(i);
                        //遇到已删除的序列号时停止计数
                        if (curItem.has("IsDel") && curItem.getInt("IsDel") == 1) {
                            break;
                        }
                        //遇到状态为1的序列号时停止计数
                        if (curItem.has("SerialState") && curItem.getInt("SerialState") == 1) {
                            break;
                        }

                        count++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return count;
    }

    /**
     * 根据价格权限显示或隐藏价格栏
     */
    private void updatePriceVisibility() {
        // Cost price also takes the all-prices separator with it.
        if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
            findViewById(R.id.sale_price_ll).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.sale_price_ll).setVisibility(View.GONE);
        }

        if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
            findViewById(R.id.pf_price_ll).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.pf_price_ll).setVisibility(View.GONE);
        }

        if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
            findViewById(R.id.cost_price_ll).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.cost_price_ll).setVisibility(View.GONE);
            findViewById(R.id.all_price_line).setVisibility(View.GONE);
        }

        //最低售价权限
        if(BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)){
            findViewById(R.id.low_sale_price).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.low_sale_price).setVisibility(View.GONE);
        }
        //如果没有各价格权限, 隐藏 销售价格
        if (!(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) ||
                BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) ||
                BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) ||
                BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice))){
            findViewById(R.id.sale_price_group_ll).setVisibility(View.GONE);
        }
        //有零售价权限、无批发价和最低售价权限时, 隐藏第一行分隔线
        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) &&
                !BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) &&
                !BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)){
            findViewById(R.id.sale_price_line).setVisibility(View.GONE);
        }
        //有批发价权限、无最低售价权限时, 隐藏第二行分隔线
        if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) &&
                !BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)){
            findViewById(R.id.pf_price_line).setVisibility(View.GONE);
        }
    }

    /**
     *  保存产品图片到本地缓存
     */
    private boolean saveProductPhotoToCache(String imageUrl){

        String imgCacheName = "";
        try {
            // The file name is the MD5 of the URL plus its extension including the dot, so
            // "…/a.png" maps to md5 + ".png". A URL without a dot makes substring throw, and the
            // name stays empty.
            imgCacheName = MD5.md5(imageUrl) + imageUrl.substring(imageUrl.lastIndexOf("."));//指定图片名称为url 的md5 拼接 源url 的扩展名
        }  catch (Exception e) {
            e.printStackTrace();
        }
        //如果文件目录不存在，创建目录
        File tagFile = new File(getProductPhotoCachePath());
        try {
            if (!tagFile.exists()) {
                tagFile.mkdirs();
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        //如果图片文件名在缓存中已存在，先删除再存入产品
        File pathFile = new File(getProductPhotoCachePath()+imgCacheName);
        // An existing file is deleted first so createNewFile can create it fresh.
        if (pathFile.exists()) {
            pathFile.delete();
        }

        boolean isSuccess;
        try {
            //再save
            isSuccess = pathFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (isSuccess) {

            FileOutputStream fos1;
            try {
                fos1 = new FileOutputStream(pathFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            // productBitmap must be non-null here. It is written at JPEG quality 70.
            productBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos1);
            try {
                fos1.flush();
                fos1.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

}
