/*
 * Binds one row of a stock-state list for each product map, filling the stock_state_list_item
 * layout with a stock count, a stock or retail total, in and out counts, optional opening and
 * closing counts and a product picture. getView reuses a recycled row through the
 * StockStateViewHolder kept in its tag and reads every value from the item map by the PARAM_ keys.
 * Labels and visible sections are chosen from static flags on BaseActivity, the login info and
 * static state on the hosting activity class. Products whose state is "0" get a grey palette and a
 * disabled icon, and tapping the picture passes its path to openProductImage.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.report.stockstate.StockStateActivity;
import com.obbedor.wise.seller.order.stock.OrderStockQueryActivity;

import java.util.List;
import java.util.Map;

public class StockStateListAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * Map keys read from each item; being public static and not final, any reassignment changes
	 * what every instance of this adapter reads.
	 */
	public static String PARAM_unitname = "mainunitname";
	public static String PARAM_inputstockcount="instockcount";//入库数量
	public static String PARAM_productstate = "productstate";//商品状态（是否启用，禁用）
	public static String PARAM_stockcount = "currentstockcount";//库存数量
	public static String PARAM_outputstockcount = "outstockcount";//出库数量
	public static String PARAM_productamt = "productamt";//库存金额
	public static String PARAM_salepriceamt = "salepriceamt";//零售总额
	public static String PARAM_productname = "productname";//商品名称
	public static String PARAM_productid = "productid";
	public static String PARAM_productimg = "productimg";
	public static String PARAM_productcost = "productcost";//成本单价
	public static String PARAM_initstockcount = "initstockcount";//期初数量
	public static String PARAM_propertytext="property_mobile";//属性
	public static String PARAM_productform="productform";//规格
	public static String PARAM_SNManage="snmanage";//序列号管理
	public static String PARAM_winstockcountstr = "winstockcountstr";//report
	public static String PARAM_woutstockcountstr = "woutstockcountstr";//report
	public static String PARAM_availablestockstr="availablestockstr";//可用库存
	public static String PARAM_orderstockstr="orderstockstr";//占用库存
	public static String PARAM_isdecimal = "isdecimal";
	public static String PARAM_onstock="onstock";
	public static String PARAM_previousperiodstockcount="previousperiodstockcount";
	public static String PARAM_currentperiodstockcount="currentperiodstockcount";
	public static String PARAM_OrderStock="orderstock";
	
	/**
	 * Same object handed to the super constructor; kept so getView can test which activity hosts
	 * the list and read colours from its resources.
	 */
	Activity activity = null;
	AsyncImageLoader imageLoader = null;
    private boolean isEditable = false;

	public StockStateListAdapter(Activity activity,
			List<Map<String, Object>> data, boolean isEditable) {
		super(activity, 0, data);
		this.activity = activity;
		// The hide-picture flag is passed by value here, while getView re-reads
		// BaseActivity.isHidePicture on each bind.
		this.imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
        this.isEditable = isEditable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StockStateViewHolder holder = null;
		View rowView = convertView;
		try {
			// A recycled row already carries its holder in the tag, so the findViewById lookups
			// run once per inflated row; each branch below sets the same views both ways so the
			// previous item's state is overwritten.
			if (rowView != null) {
				holder = (StockStateViewHolder) rowView.getTag();
			} else {
				// Inflated with no parent, so no parent layout params are applied at inflate time;
				// the cast requires the adapter's context to be an Activity.
				rowView = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.stock_state_list_item, null);
				holder = new StockStateViewHolder(rowView);
				rowView.setTag(holder);
			}

			Map<String, Object> item = getItem(position);

			ImageView product_image = holder.b;//图片
			TextView productName = holder.e;//商品名称
			TextView stockCount = holder.g;//可用库存
			TextView stockCountLabel = holder.f;//可用库存：
			TextView stock_amt = holder.i;//库存总额
			TextView stockAmtLabel = holder.h;//库存总额：
			TextView outCount = holder.p;//预计出库数量
			TextView previousDurationCount = holder.m;//期初
			TextView currentDurationCount = holder.t;//期末
			TextView outCountLabel = holder.o;//预计出库数量：
			TextView inCount = holder.r;//预计入库数量
			TextView inCountLabel = holder.q;//预计入库数量：
			TextView previousDurationCountLabel = holder.l;//期初：
			TextView currentDurationCountLabel = holder.s;//期末：
			ImageView disable_img = holder.v;//禁用图片
			
			// Count fields also go through getStockCount before the unit-aware formatting applied
			// further down.
			String unitName = BusiUtil.getValueFromMap(item, PARAM_unitname);
			String inputstockcount = StringUtil.getStockCount(BusiUtil.getValueFromMap(item, PARAM_inputstockcount));//入库数量
			String productstate = BusiUtil.getValueFromMap(item,  PARAM_productstate);//商品状态
			String stockcountstr = StringUtil.getStockCount(BusiUtil.getValueFromMap(item,  PARAM_stockcount));//库存数量
			String outputstockcount = StringUtil.getStockCount(BusiUtil.getValueFromMap(item,  PARAM_outputstockcount));//出库数量
			String previousperiodstockcount=StringUtil.getStockCount(BusiUtil.getValueFromMap(item, PARAM_previousperiodstockcount));
			String currentperiodstockcount=StringUtil.getStockCount(BusiUtil.getValueFromMap(item, PARAM_currentperiodstockcount));
			String productamt =BusiUtil.getValueFromMap(item, PARAM_productamt);//库存金额
			String salepriceamt = BusiUtil.getValueFromMap(item, PARAM_salepriceamt);//零售总额
			String productname = BusiUtil.getValueFromMap(item, PARAM_productname);//商品名称
			String productImg = BusiUtil.getValueFromMap(item, PARAM_productimg);//图片
			String spec = BusiUtil.getValueFromMap(item,PARAM_productform);//商品规格
			String property = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(item, PARAM_propertytext));//商品属性
			String stockCountStr = "";
			// The total count is shown when in/out processing is off, multiple warehouses are off
			// and the login may edit data, or whenever the product type is 2; otherwise the
			// available stock is shown. Example: IsOpenIO = 1 with product type 1 gives the 可用库存
			// label and the availablestockstr value.
			if((BaseActivity.IsOpenIO == 0 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && LoginActivity.IsCanEditData) || BusiUtil.getProductType()==2){
				stockCountLabel.setText("库存数量：");
				// Formatted from the raw map value using the item's isdecimal flag and the
				// account's count decimal digits.
				stockCountStr = StringUtil.getCountByUnit(BusiUtil.getValueFromMap(item,  PARAM_stockcount),
						BusiUtil.getValueFromMap(item,  PARAM_isdecimal),UserLoginInfo.getInstances().getCountDecimalDigits());//库存数量	
			}else {
				stockCountLabel.setText("可用库存：");
				stockCountStr = StringUtil.getCountByUnit(BusiUtil.getValueFromMap(item,  PARAM_availablestockstr),
						BusiUtil.getValueFromMap(item,  PARAM_isdecimal),UserLoginInfo.getInstances().getCountDecimalDigits());//可用库存	
			}
				
				
			// The unit is appended with no separator, so "12" and "box" display as "12box".
			stockCount.setText(stockCountStr + unitName);

			// The in/out row (ll_stock) appears only in online mode.
			if(!BusiUtil.isOnlinePattern()){
				holder.j.setVisibility(View.GONE);//不显示已入已出
			}else{
				holder.j.setVisibility(View.VISIBLE);//显示已入已出
			}
			boolean  isShowStockAmt;
			// The hosting activity class decides which static totalShowType applies; an empty or
			// "0" value selects the stock amount, any other value the retail amount.
			if(activity instanceof OrderStockQueryActivity){
				isShowStockAmt = StringUtil.isStringEmpty(OrderStockQueryActivity.totalShowType)
						|| "0".equals(OrderStockQueryActivity.totalShowType);//库存总额true，零售总额false
			}else{
				isShowStockAmt = StringUtil.isStringEmpty(StockStateActivity.totalShowType)
						|| "0".equals(StockStateActivity.totalShowType);//库存总额true，零售总额false
			}
			if(isShowStockAmt){
				stockAmtLabel.setText("库存总额：");
				// Each total needs its matching price permission (cost price for the stock amount,
				// retail price for the retail total); without it the cell shows "-" instead of a
				// figure.
				if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
					stock_amt.setText(StringUtil.parseMoneyView(productamt,BaseActivity.MoneyDecimalDigits));//库存金额
				}else {
					stock_amt.setText("-");//没有查看价格权限时
				}
				
			}else{
				stockAmtLabel.setText("零售价总额：");
				if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
					stock_amt.setText(StringUtil.parseMoneyView(salepriceamt,BaseActivity.MoneyDecimalDigits));//零售总额
				}else {
					stock_amt.setText("-");//没有查看价格权限时
				}
			}
			// 选择的时间类型不为5时显示期初、期末
			if (activity instanceof OrderStockQueryActivity
					&& ((OrderStockQueryActivity) activity).getChooseTime().type != 5) {
				// Reached only for an OrderStockQueryActivity whose chosen time type is not 5:
				// all_info_ll is hidden and the opening and closing counts are shown. Every other
				// host, StockStateActivity included, takes the else branch.
				holder.k.setVisibility(View.GONE);
				holder.n.setVisibility(View.VISIBLE);//显示期初、期末
				holder.u.setVisibility(View.VISIBLE);//显示期初、期末
				// Opening and closing counts use the same isdecimal flag and decimal digits as the
				// stock count.
				String previousperiodstockcountStr=StringUtil.getCountByUnit(previousperiodstockcount,
						BusiUtil.getValueFromMap(item,  PARAM_isdecimal),UserLoginInfo.getInstances().getCountDecimalDigits());//期初
				String currentperiodstockcountStr=StringUtil.getCountByUnit(currentperiodstockcount,
						BusiUtil.getValueFromMap(item,  PARAM_isdecimal),UserLoginInfo.getInstances().getCountDecimalDigits());//期末
				previousDurationCount.setText(previousperiodstockcountStr +unitName);
				currentDurationCount.setText(currentperiodstockcountStr +unitName);
			}else {
				// The opening and closing text is left as it was but hidden together with its
				// containers.
				holder.k.setVisibility(View.VISIBLE);
				holder.n.setVisibility(View.GONE);//不显示期初、期末
				holder.u.setVisibility(View.GONE);//不显示期初、期末
			}
			// In and out counts are filled whether or not ll_stock is visible.
			String outputstockcountStr=StringUtil.getCountByUnit(outputstockcount,
					BusiUtil.getValueFromMap(item,  PARAM_isdecimal),UserLoginInfo.getInstances().getCountDecimalDigits());//出库数量
			String inputstockcountStr=StringUtil.getCountByUnit(inputstockcount,
					BusiUtil.getValueFromMap(item,  PARAM_isdecimal),UserLoginInfo.getInstances().getCountDecimalDigits());//入库数量
			outCount.setText(outputstockcountStr+unitName);//已出库数量，
			inCount.setText(inputstockcountStr+unitName);//已入库数量
			// Name, spec and formatted property are joined with "/", skipping empty parts; e.g.
			// "Tea", "500g" and an empty property give "Tea/500g".
			productName.setText(productname
					+ (StringUtil.isStringEmpty(spec) ? "" : "/" + spec)
					+ (StringUtil.isStringEmpty(property) ? "" : "/" + property));

			// When pictures are hidden the whole image area, picture and SN icon alike, is
			// collapsed and no image is loaded.
			if (BaseActivity.isHidePicture) {
				holder.d.setVisibility(View.GONE);
			}else {
				holder.d.setVisibility(View.VISIBLE);
				// An empty path sets no_photo directly, replacing whatever a recycled row last
				// showed; otherwise the loader falls back to no_photo.
				if (StringUtil.isStringNotEmpty(productImg)) {
					this.imageLoader.loadDrawableByPicasso(product_image, productImg, R.drawable.no_photo);
				}else {
					product_image.setImageResource(R.drawable.no_photo);
				}
				// The lambda captures this item's path, and a new listener replaces the previous
				// one on each bind.
				product_image.setOnClickListener(v -> openProductImage(productImg, v));
				ImageView snIcon=holder.c;//sn图标
				if (BaseActivity.isOpenSn) {

				}
				// The SN icon is hidden on every bind that shows pictures.
				snIcon.setVisibility(View.GONE);
			}
			
			// Only the exact string "0" marks a disabled product; any other value, empty included,
			// gets the normal palette. Both branches recolour all thirteen text views so a
			// recycled row drops the previous item's colours.
			if("0".equals(productstate)){
				disable_img.setImageResource(R.drawable.disabled_icon);
				disable_img.setVisibility(View.VISIBLE);
				productName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				stockCountLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				stockCount.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				stockAmtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				stock_amt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				outCountLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				outCount.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				inCountLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				inCount.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				previousDurationCountLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				previousDurationCount.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				currentDurationCountLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				currentDurationCount.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			}else{
				// INVISIBLE keeps the icon's space, so rows of enabled and disabled products lay
				// out alike.
				disable_img.setVisibility(View.INVISIBLE);
				productName.setTextColor(activity.getResources().getColor(R.color.form_label));
				stockCountLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				stockCount.setTextColor(activity.getResources().getColor(R.color.form_label));
				stockAmtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				stock_amt.setTextColor(activity.getResources().getColor(R.color.form_label));
				outCountLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				outCount.setTextColor(activity.getResources().getColor(R.color.form_label));
				inCountLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				inCount.setTextColor(activity.getResources().getColor(R.color.form_label));
				previousDurationCountLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				previousDurationCount.setTextColor(activity.getResources().getColor(R.color.form_label));
				currentDurationCountLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				currentDurationCount.setTextColor(activity.getResources().getColor(R.color.form_label));
			}

		} catch (Exception e) {
			// Any failure while binding is printed and the row is still returned, possibly only
			// partly filled.
			e.printStackTrace();
		}
		return rowView;
	}

	/**
	 * Static, so the tap is handled by whichever activity BaseActivity.baseAct refers to at that
	 * moment, not necessarily the adapter's own activity.
	 */
	final static void openProductImage(String path, View v) {
		BaseActivity.baseAct.showProductImage(path);
	}

	/**
	 * Caches a row's child views once per inflated row; the constructor binds each field to a
	 * layout id, e.g. j to ll_stock, k to all_info_ll, n and u to the opening and closing count
	 * containers.
	 */
	static class StockStateViewHolder {
		ImageView b;
		ImageView c;//sn图标
		LinearLayout d;//图片、sn背景
		TextView e;//商品名称
		TextView f;//可用库存：
		TextView g;//可用库存
		TextView h;//库存总额：
		TextView i;//库存总额
		LinearLayout j;
		LinearLayout k;
		TextView l;//期初：
		TextView m;//期初
		LinearLayout n;//期初 背景
		TextView o;//预计出库数量：
		TextView p;//预计出库数量
		TextView q;//预计入库数量：
		TextView r;//预计入库数量
		TextView s;//期末：
		TextView t;//期末
		LinearLayout u;//期末 背景
		ImageView v;//禁用图片
		View itemView;
		
		/**
		 * findViewById returns null for an id absent from the layout, so such a field stays null
		 * until getView touches it and fails inside its catch.
		 */
		public StockStateViewHolder(View rowView) {
			itemView = rowView;
			b = (ImageView) rowView.findViewById(R.id.product_image);
			c =(ImageView) rowView.findViewById(R.id.sn_icon);
			d = (LinearLayout) rowView.findViewById(R.id.product_image_ll);
			e = (TextView) rowView.findViewById(R.id.product_name);
			f =(TextView) rowView.findViewById(R.id.stock_count_label);
			g = (TextView) rowView.findViewById(R.id.stock_count);
			h = (TextView) rowView.findViewById(R.id.stock_amt_label);
			i = (TextView) rowView.findViewById(R.id.stock_amt);
			j = (LinearLayout) rowView.findViewById(R.id.ll_stock);
			k = (LinearLayout) rowView.findViewById(R.id.all_info_ll);
			l =(TextView) rowView.findViewById(R.id.previous_duration_count_label);
			m = (TextView) rowView.findViewById(R.id.previous_duration_count_view);
			n = (LinearLayout) rowView.findViewById(R.id.previous_duration_count_ll);
			o =(TextView) rowView.findViewById(R.id.out_count_label);
			p = (TextView) rowView.findViewById(R.id.out_count);
			q =(TextView) rowView.findViewById(R.id.in_count_label);
			r = (TextView) rowView.findViewById(R.id.in_count);
			s =(TextView) rowView.findViewById(R.id.current_duration_count_label);
			t = (TextView) rowView.findViewById(R.id.current_duration_count_view);
			u = (LinearLayout) rowView.findViewById(R.id.current_duration_count_ll);
			v = (ImageView) rowView.findViewById(R.id.disable_img);
			
		}
	}


}
