/*
 * Builds rows for the products on one stock-take bill. Each row shows the name with spec and
 * properties, an image, counts formatted by IsDecimal and the user's count decimal digits, and an
 * SN icon. countType picks the layout. In mode 1 the row shows book and real counts plus a result
 * derived from the overage and shortage amounts. In modes 2 and 3 it shows only the overage or the
 * shortage.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class InventoryCountsDetailDataAdapter extends ArrayAdapter<Map<String,Object>> {

	public static String PARAM_TakId="TakId";
	public static String PARAM_ProductId="ProductId";         //    int 商品ID 
	public static String PARAM_ProductCode="ProductCode";     //    string 商品编号 
	public static String PARAM_ProductName="ProductName";     //    string 商品名称 
	public static String PARAM_ProductForm="ProductForm";     //    string 商品规格 
	public static String PARAM_TakSaveCount="TakSaveCount";   //    string 账面数量 
	public static String PARAM_TakCount="TakCount";           //    bit 盘点结果（1-盘亏 2-盘盈 3-账面与实际相符）
	public static String PARAM_UnitName="UnitName";           //    string 单位 
	public static String PARAM_TakRealCount="TakRealCount";    //    int 实盘数量 
	public static String PARAM_SNManage="SNManage";           //    int sn管理（0-没有序列号 1-有序列号） 
	public static String PARAM_ProductImg="ProductImg";       //    string 商品图片 
	public static String PARAM_Overage="Overage";             //    string 盘盈数量 
	public static String PARAM_Shortage="Shortage";           //    string 盘亏数量 
	public static String PARAM_PropertyList="PropertyList";   //    array 属性列表 
	public static String PARAM_SNCount="SNCount";             //    int sn数量 
	public static String PARAM_FitCount="FitCount";           //    bit 账实是否相等 1-相等，0-不相等  
    public static String PARAM_IsDecimal="IsDecimal";         //	int	是否允许小数(1-允许，0-不允许)
	Activity activity = null;
	AsyncImageLoader imageLoader = null;
    /**
     * getView treats 1 and 2 as described, and any other value like 3.
     */
    private int countType;//1账面  2 盘盈  3盘亏 
	
	public InventoryCountsDetailDataAdapter(Activity context,List<Map<String,Object>> data,int countType)
	{
		super(context, 0, data);
		activity = context;
		this.countType = countType;
	    // The loader is created once per adapter and takes the value of BaseActivity.isHidePicture
	    // at construction time.
	    imageLoader= new AsyncImageLoader(activity,BaseActivity.isHidePicture);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		try{
			view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.inventory_count_detail_list_item, null);
			
			Map<String,Object> map = getItem(position); 
			
			TextView productName = (TextView) view.findViewById(R.id.product_name);
			// The name is set again below with spec and properties appended.
			productName.setText(StringUtil.replaceNullStr(map.get(PARAM_ProductName).toString()));
			
			String form = map.get(PARAM_ProductForm).toString();
			String property = BusiUtil.getValueFromMap(map, PARAM_PropertyList);
			property = BusiUtil.formatPropertyList(property);
			
			// Product type 2 drops the property text, so only name and spec remain.
			if(2 == BusiUtil.getProductType()){
				property = "";
			}
			
			// Each part is added with a "/" only when it is non-empty. For example, name "Pen",
			// form "Blue" and an empty property give "Pen/Blue".
			productName.setText(StringUtil.replaceNullStr(map.get(PARAM_ProductName).toString())+(StringUtil.isStringEmpty(form)?"":"/"+form)+(StringUtil.isStringEmpty(property)?"":"/"+property));
			
			TextView status = (TextView) view.findViewById(R.id.status);
			TextView status_label=(TextView) view.findViewById(R.id.status_label);
			
			ImageView productImage = (ImageView) view.findViewById(R.id.product_image);
			String imgUrl = map.get(PARAM_ProductImg).toString();
			// With an empty URL nothing is loaded, so the layout's default image stays.
			if(StringUtil.isStringNotEmpty(imgUrl))
				imageLoader.loadDrawableByPicasso(productImage, imgUrl, R.drawable.no_photo);
			
			String isDecimal = map.get(PARAM_IsDecimal).toString();
			
			// Overage and shortage are formatted first and parsed back for the comparisons below,
			// so the result matches the rounding of the displayed text.
			String overage = StringUtil.getCountByUnit(map.get(PARAM_Overage).toString(),isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
			String shortage = StringUtil.getCountByUnit(map.get(PARAM_Shortage).toString(),isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
			
			//计算状态
			if(StringUtil.strToDouble(overage) == 0 && StringUtil.strToDouble(shortage) == 0){  //无盈亏
				status.setText("无盈亏");
				status.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_eight));
			}else if(StringUtil.strToDouble(overage) > 0 && StringUtil.strToDouble(shortage) > 0){  //有盈亏
				status.setText("有盈亏");
				status.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_six));
			}else if(StringUtil.strToDouble(overage) > 0){  //盘盈
				status.setText("盘盈");
				status.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_seven));
			}else{ //盘亏
				status.setText("盘亏");
				status.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.red));
			}
			
			TextView overageCountLabel =(TextView)view.findViewById(R.id.count_label1);
			TextView shortageCountLabel=(TextView)view.findViewById(R.id.count_label2);
			TextView overageCount = (TextView) view.findViewById(R.id.Overage_Count);
			TextView shortageCount = (TextView) view.findViewById(R.id.Shortage_Count);
			
			String unit = map.get(PARAM_UnitName).toString();
			String count = StringUtil.getCountByUnit(map.get(PARAM_TakSaveCount).toString(),isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
			String real_count = StringUtil.getCountByUnit(map.get(PARAM_TakRealCount).toString(),isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
			
			// Mode 1 puts the unit straight after each figure. For example, book "10", real "8"
			// and unit "box" show "10box" and "8box".
			if(1 == countType){
				overageCountLabel.setText("账面数量：");
				shortageCountLabel.setText("实际数量：");
				overageCount.setText(count+unit);
				shortageCount.setText(real_count+unit);
		
				view.findViewById(R.id.count_two).setVisibility(View.VISIBLE);
				status.setVisibility(View.VISIBLE);
				status_label.setVisibility(View.VISIBLE);
			}else if(2 == countType){//盘盈
				overageCountLabel.setText("盘盈数量：");
				overageCount.setText(overage+unit);
				
				// Modes 2 and 3 hide the second count line and the status, so only one amount is
				// visible.
				view.findViewById(R.id.count_two).setVisibility(View.GONE);
				status.setVisibility(View.GONE);
				status_label.setVisibility(View.GONE);
		   }else{ // 3 盘亏
			    overageCountLabel.setText("盘亏数量：");
			    overageCount.setText(shortage+unit);
			    
			    view.findViewById(R.id.count_two).setVisibility(View.GONE);
			    status.setVisibility(View.GONE);
			    status_label.setVisibility(View.GONE);
		   }
			// The SN icon appears only when serial numbers are enabled globally and SNManage
			// parses to a non-zero value.
			int snCount = StringUtil.StringToInt(map.get(PARAM_SNManage).toString());
			
			ImageView sn_icon = (ImageView) view.findViewById(R.id.sn_icon);
			
			if(BaseActivity.isOpenSn && snCount != 0){
				sn_icon.setVisibility(View.VISIBLE);
			}else{
				sn_icon.setVisibility(View.GONE);
			}
		}catch(Exception e){
			// Any failure is printed, and the partly bound row is still returned.
			e.printStackTrace();
		}
		return view;
    }
}
