/*
 * Renders one product line of an inventory-count bill from a map keyed by the public constants,
 * inflating a new row on every call. The row shows name, form, properties and image. Overage and
 * Shortage classify the line as no difference, both, overage only or shortage. The countType fixed
 * at construction then chooses between book and actual counts or a single overage or shortage
 * figure. Counts are reformatted to two decimals when IsDecimal is "1", and the serial-number icon
 * depends on a global switch and the item's SNManage.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 盘点单商品列表项
 */
public class InventoryCountDetailAdapter extends ArrayAdapter
{
	public static String TakId = "TakId";
	
	public static String ProductId = "ProductId";
	public static String ProductCode = "ProductCode";
	public static String ProductName = "ProductName";
	public static String ProductForm = "ProductForm";
	//账面数量
	public static String TakSaveCount = "TakSaveCount";
	//盘点数量
	public static String TakCount = "TakCount";
	
	public static String UnitName = "UnitName";
	
	/**
	 * The 实际数量 line in countType 1 reads this key, not TakCount.
	 */
	public static String TakRealCount = "TakRealCount";
	
	public static String SNManage = "SNManage";
	
	public static String ProductImg = "ProductImg";
	
	public static String Overage = "Overage";
	public static String Shortage = "Shortage";
	public static String PropertyList = "PropertyList";
	public static String SNCount = "SNCount";
	public static String FitCount = "FitCount";
	
	public static String IsDecimal = "IsDecimal";
	
	Activity activity = null;
	/**
	 * Created once per adapter and reused for every row's product picture.
	 */
	AsyncImageLoader imageLoader = null;
	
	private int countType;//1是显示账面数量和实际数量，2是盘盈数量，其他是盘亏数量
	
	public InventoryCountDetailAdapter(Activity _activity, List _items, int countType)
	{
		super(_activity, 0, _items);
		this.activity = _activity;
		this.countType = countType;
		imageLoader = new AsyncImageLoader(_activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = null;
		
		try
		{
			// convertView is ignored, so every position gets freshly inflated views.
			row = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.inventory_count_detail_list_item, null);
			
			Map item = (Map) getItem(position);
			if(2 == AppCommonHelper.getProductType())
			{
				row.findViewById(R.id.property_line).setVisibility(View.GONE);
			}
			
			TextView productName = (TextView) row.findViewById(R.id.product_name);
			productName.setText(FormatUtil.orUnknown(item.get(ProductName).toString()));
			
			TextView productForm = (TextView) row.findViewById(R.id.product_form);
			// Concatenating with "" turns a missing ProductForm into the text "null" instead of
			// throwing; orUnknown then decides what is displayed.
			productForm.setText(FormatUtil.orUnknown(""+item.get(ProductForm)));
			
			TextView attribute = (TextView) row.findViewById(R.id.attribute);
			attribute.setText(FormatUtil.orUnknown(AppCommonHelper.filterEmptyItems(""+item.get(PropertyList))));
			
			TextView carryForward = (TextView) row
					.findViewById(R.id.status);
			TextView cfTitle = (TextView) row
					.findViewById(R.id.status_label);
			ImageView productImg = (ImageView)row.findViewById(R.id.product_image);
			// ProductImg must be present because toString on null throws; the picture is loaded
			// only when isValidText accepts the address, otherwise the layout's image stays.
			String imgSrc = item.get(ProductImg).toString();
			if(FormatUtil.isValidText(imgSrc)){
				imageLoader.loadDrawableByPicasso(productImg, imgSrc,R.drawable.no_photo);
			}
			
			//盘盈数量
			String Overage = item.get(InventoryCountDetailAdapter.Overage).toString();
			//盘亏数量  Shortage
			String Shortage = item.get(InventoryCountDetailAdapter.Shortage).toString();
			
			// The classification uses the raw strings before any decimal formatting. Overage "0"
			// with Shortage "3" falls to the last branch (盘亏, red), and Overage "2" with Shortage
			// "0" gives 盘盈. A negative overage with zero shortage also lands on 盘亏.
			if(FormatUtil.parseDoubleSafe(Overage)==0 && FormatUtil.parseDoubleSafe(Shortage)==0){//盘盈数量和盘亏数量都为0，则显示无盈亏
				carryForward.setText("无盈亏");
				// Colours in this block come from the static BaseActivity.baseAct rather than the
				// activity field.
				carryForward.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_eight));//无盈亏
			}else if(FormatUtil.parseDoubleSafe(Overage) > 0 && FormatUtil.parseDoubleSafe(Shortage) > 0){//盘盈数量和盘亏数量都大于0，则显示有盈亏
				carryForward.setText("有盈亏");
				carryForward.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_six));//有盈亏
			}else if(FormatUtil.parseDoubleSafe(Overage) > 0){//显示盘盈
				carryForward.setText("盘盈");
				carryForward.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_seven));//盘盈
			}else{//否则显示盘亏
				carryForward.setText("盘亏");
				carryForward.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.red));//盘亏，红色
			}
			
			TextView countlabel1 = (TextView) row.findViewById(R.id.count_label1);
			TextView countlabel2 = (TextView) row.findViewById(R.id.count_label2);
			TextView countnubmer1 = (TextView) row.findViewById(R.id.Overage_Count);
			TextView countnubmer2 = (TextView) row.findViewById(R.id.Shortage_Count);
			
			
			String  unitName = item.get(UnitName).toString();
			
			//账面数量
			String saveCount = item.get(InventoryCountDetailAdapter.TakSaveCount).toString();
			//实盘数量
			String TakCount = item.get(InventoryCountDetailAdapter.TakRealCount).toString();
			
			// IsDecimal must be present, since equals is called on the map value. The comparison
			// is against a String, so only the text "1" matches. With "1", each of the four counts
			// is parsed and passed through formatTwoDecimals; otherwise the raw strings are shown
			// as received.
			if(item.get(IsDecimal).equals("1")){
				saveCount = FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(saveCount));
				TakCount = FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(TakCount));
				Overage = FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(Overage));
				Shortage = FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(Shortage));
			}
			if(1 == countType){//1是显示账面数量和实际数量，2是盘盈数量，其他是盘亏数量
				countlabel1.setText("账面数量：");
				countlabel2.setText("实际数量：");
				// The unit is appended with no separator; for example, saveCount "12" and UnitName
				// "箱" give "12箱".
				countnubmer1.setText(saveCount + unitName);
				countnubmer2.setText(TakCount +unitName);
				row.findViewById(R.id.count_two).setVisibility(View.VISIBLE);
				carryForward.setVisibility(View.VISIBLE);
				cfTitle.setVisibility(View.VISIBLE);
			}else if(2 == countType){
				countlabel1.setText("盘盈数量：");
				countnubmer1.setText(Overage + unitName);
				// The single-figure modes hide the second count line and the status text with its
				// label, so the classification set above is not visible there.
				row.findViewById(R.id.count_two).setVisibility(View.GONE);
				carryForward.setVisibility(View.GONE);
				cfTitle.setVisibility(View.GONE);
			}else{
				countlabel1.setText("盘亏数量：");
				countnubmer1.setText(Shortage + unitName);
				row.findViewById(R.id.count_two).setVisibility(View.GONE);
				carryForward.setVisibility(View.GONE);
				cfTitle.setVisibility(View.GONE);
			}
			
			int snManage = FormatUtil.parseIntSafe(item.get(SNManage).toString());
			ImageView snIcon = (ImageView)row.findViewById(R.id.sn_icon);
			// Any non-zero SNManage counts here, combined with the global isOpenSn flag;
			// InventoryListAdapter requires exactly 1 instead.
			if(BaseActivity.isOpenSn && snManage != 0){
				snIcon.setVisibility(View.VISIBLE);
			}else{
				snIcon.setVisibility(View.GONE);
			}
		}catch(Exception e){
		}
		
		// The empty catch returns a partly filled row when a field fails, or null if inflation
		// itself failed.
		return row;
	}
}
