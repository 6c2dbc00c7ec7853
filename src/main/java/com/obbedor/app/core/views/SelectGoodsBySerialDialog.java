/*
 * Dialog listing goods matched by serial number, showing a price per main unit and marking each
 * row whose serial is already selected. createDialog builds the dialog, sizes it against the
 * screen and stores it in the static instance. setGoodsList must then supply the JSON list, which
 * both the adapter and the selection checks read. Tapping a row hands its position to the host
 * activity and dismisses the dialog, while the back key dismisses it and finishes the host. A row
 * counts as selected when its first serial appears in any of three static selection lists held by
 * other activities.
 */
package com.obbedor.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.NotOpenWarehouseSaleCaptureActivity;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 按串号选择商品
 */
public class SelectGoodsBySerialDialog extends Dialog {

	/**
	 * The context this dialog was built with. The click handler, back handler and adapter all
	 * use it.
	 */
	Context context = null;
	
	public SelectGoodsBySerialDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public SelectGoodsBySerialDialog(Context context, int theme) {
	    super(context, theme);
	    this.context = context;
	}
	
	private JSONArray goodsList;	// 商品列表, 格式{"ProductId":"xxx", "ProductName":"xxx", "ProductImg":"xxx",
									// "SalePrice":"xxx" , "PFPrice":"xxx" ，“MainUnitName”，“SNList”:[{"SerialId":"xxx"}]}
	private ListView listView;
	
	/**
	 * The dialog last built by createDialog. It is cleared when that dialog is dismissed.
	 */
	static SelectGoodsBySerialDialog instance = null;
	
	private boolean saleType = true;	//true:销售，false:批发
	
	/*
	 * 设置为销售单据， 还是批发单据
	 */
	public void setSaleType(boolean isSale) {
		this.saleType = isSale;
	}
	
	/**
	 * 创建按串号选择商品的对话框
	 */
	public static SelectGoodsBySerialDialog createDialog(Context context) {
		// The inflater and screen size come from BaseActivity.baseAct, not from the context
		// argument. The context serves the dialog itself and the row and back handlers.
		LayoutInflater  inflater = BaseActivity.baseAct.getLayoutInflater(); 
		View layout=inflater.inflate(R.layout.select_goods_by_serial_number, null);
		
		instance = new SelectGoodsBySerialDialog(context, R.style.CustomProgressDialog);
		// Not cancelable, so back does not cancel the dialog by itself; onKeyDown handles back
		// instead.
		instance.setCancelable(false);
		instance.setContentView(layout);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Multiplication runs first. For example, a width of 1080 gives 1080*95 = 102600, then
		// /100 = 1026.
		instance.getWindow().getAttributes().width = AndroidUtil.getScreenWidth(BaseActivity.baseAct)*95/100;
		// Same order as the width: a height of 1920 gives 1920*60 = 115200, then /100 = 1152.
		instance.getWindow().getAttributes().height = AndroidUtil.getScreenHeight(BaseActivity.baseAct)*60/100;
		
		// Must come after setContentView, because initListView finds the list view inside the
		// content just set.
		instance.initListView();
		return instance;
	}
	
	private void initListView() {
		listView = (ListView)findViewById(R.id.lv_select_goods_by_serial_number);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The context must be a PdaScanActivity or a NotOpenWarehouseSaleCaptureActivity,
				// since any other type fails the cast in the else branch. Both receive the row's
				// index into goodsList.
				if(context instanceof PdaScanActivity){
					((PdaScanActivity)context).setSelectProduct(position);
					
				}else{
					((NotOpenWarehouseSaleCaptureActivity)context).setSelected(position);
				}
				
				dismiss();
			}
		});
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog and finishes the host, which must be a BaseActivity. The event
		// is still passed to the superclass afterwards.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			dismiss();
			((BaseActivity)context).finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clears the static reference only when it still points at this dialog, so dismissing an
		// older dialog leaves a newer one's reference in place.
		if (instance == this) {
			instance = null;
		}
	}

	/*
	 * 设置商品列表，并刷新列表
	 */
	public void setGoodsList(JSONArray goodsList) {
		// Each call builds a fresh adapter, so the row markers are recomputed from the current
		// selection lists.
		this.goodsList = goodsList;
		bindAdapter();
	}
	
	private GoodsSerialAdapter adapter = null;
	
	private void bindAdapter() {
		adapter = new GoodsSerialAdapter(context, goodsList);
		listView.setAdapter(adapter);
    }
	
	/**
	 * Rows are built straight from the JSON array by position; getItem returns null, so callers
	 * work with the position instead.
	 */
	class GoodsSerialAdapter extends BaseAdapter{
		private JSONArray goods;
        private LayoutInflater inflater = null;

        public GoodsSerialAdapter(Context c, JSONArray goods){
            this.goods = goods;
            inflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return goods.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            String picUrl;
            ViewHolder holder;

            try {
            	picUrl = BusiUtil.getValue(goods.getJSONObject(position), "ProductImg");
				holder = new  ViewHolder();
				itemView = inflater.inflate(R.layout.select_goods_by_serial_number_item,null);
					
				holder.pictureView = (ImageView) itemView.findViewById(R.id.iv_select_goods_by_serial_number_item_picture);
				holder.selectIcon = (ImageView) itemView.findViewById(R.id.iv_select_goods_by_serial_number_item_select);
				holder.nameView = (TextView) itemView.findViewById(R.id.tv_select_goods_by_serial_number_item_goods_name);
				holder.priceView = (TextView) itemView.findViewById(R.id.tv_select_goods_by_serial_number_item_goods_price);
				
				holder.nameView.setText(goods.getJSONObject(position).getString("ProductName"));
				// saleType true shows SalePrice and false shows PFPrice. Either price is formatted
				// to MoneyDecimalDigits and followed by 元/ and the MainUnitName.
				if(saleType)
					holder.priceView.setText(StringUtil.parseMoneyEdit(goods.getJSONObject(position).getString("SalePrice"), BaseActivity.MoneyDecimalDigits) + "元/" + goods.getJSONObject(position).getString("MainUnitName"));
				else
					holder.priceView.setText(StringUtil.parseMoneyEdit(goods.getJSONObject(position).getString("PFPrice"), BaseActivity.MoneyDecimalDigits) + "元/" + goods.getJSONObject(position).getString("MainUnitName"));
				
				// Hiding pictures removes the image view entirely. Otherwise a non-empty
				// ProductImg is loaded asynchronously with no_photo as its placeholder, and an
				// empty one shows no_photo directly.
				if(BaseActivity.isHidePicture){
					holder.pictureView.setVisibility(View.GONE);
				}else{
					if(StringUtil.isStringNotEmpty(picUrl))
					{
						
						AsyncImageLoader asyncImageLoader = new AsyncImageLoader(SelectGoodsBySerialDialog.this.context,BaseActivity.isHidePicture);
				        asyncImageLoader.loadDrawableByPicasso(holder.pictureView, picUrl,R.drawable.no_photo);
					}
					else
					{
						holder.pictureView.setImageResource(R.drawable.no_photo);
					}
				}
				
				// Each row runs isSerialSelected again, which scans every selection list, so the
				// cost of marking rows grows with the size of those lists.
				if(isSerialSelected(position)){		//判断串号是否已点货
					holder.selectIcon.setImageResource(R.drawable.already_add_menu_icon);		
				}else{
					holder.selectIcon.setImageResource(R.drawable.checked_n);
				}
				itemView.setTag(holder);
			}catch(JSONException e) {
				e.printStackTrace();
			}
            
            return itemView;
        }
        class ViewHolder{
			private ImageView selectIcon =null;
			private ImageView pictureView = null;
			private TextView nameView = null;
			private TextView priceView = null;
		}
    }
	
	/*
     * 返回选中商品数
     */
    public int getSelectCount(){
    	// Counts the rows whose first serial is selected; for example, three goods with rows 0 and
    	// 2 matching give 2. goodsList must have been set first.
    	int selectCount = 0;
    	int len = goodsList.length();
    	for(int i=0;i< len;i++){
    		if(isSerialSelected(i))
    			selectCount = selectCount + 1;
    	}
    	
    	return selectCount;
    }
	
	/**
	 * 判断货品是否选择
	 */
	private boolean isSerialSelected(int position){
		String ProductCode = null;
		String SerialId = null;
		try {
			// Only the first entry of SNList is compared. An empty or missing SNList throws
			// JSONException, which is caught below and yields false.
			ProductCode = goodsList.getJSONObject(position).getString("ProductId");
			SerialId = goodsList.getJSONObject(position).getJSONArray("SNList").getJSONObject(0).getString("SerialId");
			// No scanning happens unless at least one source holds entries. The three sources are
			// then checked in turn, and the first match returns true.
			if(NotOpenWarehouseSaleCaptureActivity.hasSelectedProductBySerialList != null || !SaleAddActivity.listData.isEmpty() || PdaScanActivity.listData.size() != 0){
				
				// This source is a JSONArray of products, each with a nested SNList array. For
				// example, ProductId "A" with serial "S1" matches the entry {ProductId:"A",
				// SNList:[{SerialId:"S2"},{SerialId:"S1"}]} at j = 1.
				if(NotOpenWarehouseSaleCaptureActivity.hasSelectedProductBySerialList != null){
					int len = NotOpenWarehouseSaleCaptureActivity.hasSelectedProductBySerialList.length();
					for(int i=0;i< len;i++){
						JSONObject object = NotOpenWarehouseSaleCaptureActivity.hasSelectedProductBySerialList.getJSONObject(i);
						if(ProductCode.equals(object.getString("ProductId"))){
							JSONArray serialArr = object.getJSONArray("SNList");
							int serialLen = serialArr.length();
							for(int j=0;j < serialLen;j++){
								JSONObject serial = serialArr.getJSONObject(j);
								String arrSerialId = serial.getString("SerialId").toString();
								
								if(SerialId.equals(arrSerialId)){
									return true;
								}
								
							}
						}
					}
				}
				
				if(!SaleAddActivity.listData.isEmpty()){
					Map selectedProduct = new HashMap<String, String>();
					int size = SaleAddActivity.listData.size();
					for(int i=0;i<size;i++){
						selectedProduct = SaleAddActivity.listData.get(i);
						if(ProductCode.equals(selectedProduct.get("ProductId").toString())){
							// Here SNList is stored in the map as a string, so it is parsed back
							// into a JSONArray before the serials are compared.
							JSONArray serialArr = new JSONArray(selectedProduct.get("SNList").toString());
							
							int serialLen = serialArr.length();
							for(int j=0;j < serialLen;j++){
								JSONObject serial = serialArr.getJSONObject(j);
								String arrSerialId = serial.getString("SerialId").toString();
								
								if(SerialId.equals(arrSerialId)){
									return true;
								}
								
							}
						}
					}
				}
				
				// Same check against PdaScanActivity's list, whose SNList values are also strings.
				if(PdaScanActivity.listData.size() != 0){
					Map selectedProduct = new HashMap<String, String>();
					int size = PdaScanActivity.listData.size();
					for(int i=0;i<size;i++){
						selectedProduct = PdaScanActivity.listData.get(i);
						if(ProductCode.equals(selectedProduct.get("ProductId").toString())){
							JSONArray serialArr = new JSONArray(selectedProduct.get("SNList").toString());
							
							int serialLen = serialArr.length();
							for(int j=0;j < serialLen;j++){
								JSONObject serial = serialArr.getJSONObject(j);
								String arrSerialId = serial.getString("SerialId").toString();
								
								if(SerialId.equals(arrSerialId)){
									return true;
								}
								
							}
						}
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached when no source matches or a JSON error was caught.
		return false;
	}

}
