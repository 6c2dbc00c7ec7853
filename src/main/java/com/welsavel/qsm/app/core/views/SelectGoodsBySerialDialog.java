/*
 * Dialog that lists the products matching a scanned serial number, marks those already chosen, and
 * reports the picked row by position. createDialog builds one static instance (replacing any
 * earlier one), sizes it, and binds the list; the caller then calls setGoodsList, which creates
 * the adapter, and optionally setSaleType, which the adapter reads when rows are drawn. A click
 * goes to the ICallBack if one is set, otherwise to the host NotOpenWarehouseSaleCaptureActivity's
 * setSelected. The chosen check first searches that activity's static
 * hasSelectedProductBySerialList and only then asks the callback. Back dismisses the dialog and
 * finishes the host activity.
 */
package com.welsavel.qsm.app.core.views;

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
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多个商品，依次进行扫码，选出对应商品，打开此弹窗
 */
public class SelectGoodsBySerialDialog extends Dialog {
	/**
	 * onItemClick and onKeyDown dismiss through this field, so it always refers to the most
	 * recently created dialog.
	 */
	private static SelectGoodsBySerialDialog instance = null;
	/**
	 * Static and overwritten by every constructor call; cast to the host activity on click and on
	 * back.
	 */
	private static Context activityContext = null;
	private ListView listView;
	private JSONArray goodsList; // 商品列表
	private boolean useSalePrice = true; // 销售类型，true=零售，false=批发

	private ICallBack callBack; // 回调接口

	public SelectGoodsBySerialDialog(Context context, int theme) {
		super(context, theme);
		activityContext = context;
	}

	/**
	 * 设置callback
	 * @param callBack
	 */
	public void setICallBack(ICallBack callBack){
		this.callBack = callBack;
	}

	/**
	 * 创建SelectGoodsBySerialDialog
	 * @param context
	 * @return
	 */
	public static SelectGoodsBySerialDialog createDialog(Context context) {
		View dialoglayout = BaseActivity.baseAct.getLayoutInflater().inflate(R.layout.select_goods_by_serial_number, null);
		instance = new SelectGoodsBySerialDialog(context, R.style.CustomProgressDialog);
		// Back does not cancel the dialog; onKeyDown handles it instead.
		instance.setCancelable(false);
		instance.setContentView(dialoglayout);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Integer division runs first, so a 1080-pixel width gives 1080/100 = 10, times 95 = 950
		// pixels.
		instance.getWindow().getAttributes().width = AndroidUtil.getScreenWidth(BaseActivity.baseAct)/100*95;
		// Same integer arithmetic: a 1920-pixel height gives 19 * 60 = 1140 pixels.
		instance.getWindow().getAttributes().height = AndroidUtil.getScreenHeight(BaseActivity.baseAct)/100*60;
		instance.bindListView();
		return instance;
	}

	public void setSaleType(boolean useSalePrice){
		this.useSalePrice = useSalePrice;
	}

	/**
	 * 绑定ListView
	 */
	private void bindListView() {
		listView = (ListView)findViewById(R.id.lv_select_goods_by_serial_number);
		listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
	}

	/**
	 * ListView点击事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A registered callback takes priority; without one the context must be a
		// NotOpenWarehouseSaleCaptureActivity.
		if(this.callBack != null){
			this.callBack.onProductItemClick(position);
		} else {
			// 回传到 NotOpenWarehouseSaleCaptureActivity 选中的商品位置
			((NotOpenWarehouseSaleCaptureActivity) activityContext).setSelected(position);
		}
		instance.dismiss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back closes the dialog and finishes the host, which must be a BaseActivity.
			instance.dismiss();
			((BaseActivity) activityContext).finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置商品列表
	 * @param goodsList
	 */
	public void setGoodsList(JSONArray goodsList){
		this.goodsList = goodsList;
		// Each call builds a fresh adapter over the new list.
		bindAdapter();
	}

	/**
	 * 绑定适配器
	 */
	private void bindAdapter() {
		goodsAdapter = new GoodsAdapter(activityContext, goodsList);
		listView.setAdapter(goodsAdapter);
	}
	
	/**
	 * 获得已选中商品数量
	 * @return
	 */
	public int getSelectCount() {
		int selectCount = 0;
		// Counts entries that isProductChosen reports; with 3 goods where positions 0 and 2 are
		// chosen it returns 2.
		int goodsLength = goodsList.length();
		for(int i=0; i<goodsLength; i++){
			if(isProductChosen(i)){
				selectCount += 1;
			}
		}
		return selectCount;
	}
	/**
	 * 商品是否已经添加
	 * @param position
	 * @return
	 */
	private boolean isProductChosen(int position){
		boolean flag = false;
		try {
			String proId = goodsList.getJSONObject(position).getString("ProductId");
			JSONArray snList = null;
			// Only the first serial in the entry's SNList is compared.
			String serialId = goodsList.getJSONObject(position).getJSONArray("SNList").getJSONObject(0).getString("SerialId");
			// 判断扫描的序列号是否已经添加
			if(NotOpenWarehouseSaleCaptureActivity.hasSelectedProductBySerialList != null){
				int length = NotOpenWarehouseSaleCaptureActivity.hasSelectedProductBySerialList.length();
				for (int i = 0; i < length; i++) {
					// 如果是同一商品
					JSONObject jsonObject = NotOpenWarehouseSaleCaptureActivity.hasSelectedProductBySerialList.getJSONObject(i);
					// A match needs the same ProductId and then a SerialId found in that product's
					// SNList; a match returns true without asking the callback.
					if(proId.equals(jsonObject.getString("ProductId"))){
						// Holds the SNList of the last product with the same id, or null if none
						// matched, and is passed to the callback.
						snList = jsonObject.getJSONArray("SNList");
						int len = snList.length();
						// 同一商品下，分组序列号列表比较
						for(int j = 0; j < len; j++){
							if(serialId.equals(snList.getJSONObject(j).getString("SerialId"))){
								return true;
							}
						}
					}
				}
			}
			// Without a callback the result is false whenever the static list holds no match.
			if(this.callBack != null){
				flag = this.callBack.checkProductIsChoose(position, proId, snList, serialId);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 数据适配器
	 */
	class GoodsAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private JSONArray goods;
		
		public GoodsAdapter(Context context, JSONArray goods) {
			this.goods = goods;
			// 使LayoutInflater服务可用
			inflater = LayoutInflater.from(context);
		}
		public int getCount() {
			return this.goods.length();
		}
		public Object getItem(int position) {
			// Rows are looked up by position in goods, not through getItem.
			return null;
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			try{
				String imagePath = BusiUtil.getValue(goods.getJSONObject(position), "ProductImg");
				ItemViewHolder holder = new ItemViewHolder();
				// Each row is inflated fresh; convertView is not reused.
				view = inflater.inflate(R.layout.select_goods_by_serial_number_item, null);
				holder.pictureView = (ImageView) view.findViewById(R.id.iv_select_goods_by_serial_number_item_picture);
				holder.selectIcon = (ImageView) view.findViewById(R.id.iv_select_goods_by_serial_number_item_select);
				holder.nameView = (TextView) view.findViewById(R.id.tv_select_goods_by_serial_number_item_goods_name);
				holder.priceView = (TextView) view.findViewById(R.id.tv_select_goods_by_serial_number_item_goods_price);
				holder.nameView.setText(goods.getJSONObject(position).getString("ProductName"));

				// 批发价或零售价
				if(useSalePrice){
					// Formats the retail price to MoneyDecimalDigits places and appends 元/ and the
					// unit name.
					holder.priceView.setText(StringUtil.parseMoneyEdit(goods.getJSONObject(position).getString("SalePrice"),
							BaseActivity.MoneyDecimalDigits) + "元/" + goods.getJSONObject(position).getString("MainUnitName"));
				} else {
					// Wholesale mode uses PFPrice with the same formatting.
					holder.priceView.setText(StringUtil.parseMoneyEdit(goods.getJSONObject(position).getString("PFPrice"),
							BaseActivity.MoneyDecimalDigits) + "元/" + goods.getJSONObject(position).getString("MainUnitName"));
				}
				// Picture-free mode hides the image view instead of loading it.
				if(BaseActivity.isHidePicture){ // 无图模式
					holder.pictureView.setVisibility(View.GONE);
				} else { // 图片是否满足加载条件
					if (StringUtil.isStringNotEmpty(imagePath)) {
						AsyncImageLoader loader = new AsyncImageLoader(activityContext, BaseActivity.isHidePicture);
						loader.loadDrawableByPicasso(holder.pictureView, imagePath, R.drawable.no_photo);
					} else {
						holder.pictureView.setImageResource(R.drawable.no_photo);
					}
				}

				// 商品是否已选中
				if(isProductChosen(position)){
					// The icon reflects isProductChosen at the moment the row is drawn.
					holder.selectIcon.setImageResource(R.drawable.already_add_menu_icon);
				} else {
					holder.selectIcon.setImageResource(R.drawable.checked_n);
				}
				view.setTag(holder);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
		
		/**
		 * 组合控件对象类
		 */
		class ItemViewHolder {
			private ImageView selectIcon = null;
			private ImageView pictureView = null;
			private TextView nameView = null;
			private TextView priceView = null;
		}
	}

	/**
	 * Set by bindAdapter and replaced on each setGoodsList call.
	 */
	private GoodsAdapter goodsAdapter = null;

	/**
	 * 定义回调接口
	 */
	public interface ICallBack{
		/**
		 * 点击事件回调
		 * @param position
		 */
		void onProductItemClick(int position);

		/**
		 * 检查商品是否已选择
		 * @param position
		 * @param productId
		 * @param snList
		 * @param serialId
		 * @return
		 * @throws JSONException
		 */
		boolean checkProductIsChoose(int position, String productId, JSONArray snList, String serialId) throws JSONException;
	}


}
