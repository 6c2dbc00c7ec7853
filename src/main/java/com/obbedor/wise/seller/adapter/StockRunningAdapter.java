/*
 * Turns a list of string-keyed maps from a stock-movement query into list rows, one row per map.
 * getView first checks whether a map holds the BusinessData.PARAM_ShowHead key: if so it inflates
 * a date header, otherwise a detail row whose title, number, counterpart, count, status tag,
 * arrow, branch line and colours are picked from billtype, buinesstype and writeback. Several of
 * these choices also read shared static state: BaseActivity.IsOpenIO,
 * StockRunningActivity.IsDecimal, the count decimal digits in UserLoginInfo, and the product type
 * and permissions in BusiUtil. Most map keys come from the public PARAM_ constants; a few literal
 * keys are read inline for special row types.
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
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.report.stockstate.StockRunningActivity;

import java.util.List;
import java.util.Map;

public class StockRunningAdapter extends ArrayAdapter<Map<String, Object>> {
	
	/**
	 * Keys read from each row map. PARAM_billtype and PARAM_WapiType choose how a detail row is
	 * laid out, and only one of PARAM_outputStockCount and PARAM_inputStockCount ends up shown as
	 * the count.
	 */
	public static String PARAM_writeback = "writeback";
	public static String PARAM_stockCount = "stockCount";
	public static String PARAM_busino = "buinesscode";
	public static String PARAM_buinessid = "buinessid";
	public static String PARAM_businodatedesc = "buinessdate";
	public static String PARAM_WapiType = "buinesstype";
	public static String PARAM_crname = "crname";
	public static String PARAM_outputStockCount = "realoutcount";//接口返回的出库量
	public static String PARAM_inputStockCount = "realincount";//接口返回的入库量
	public static String PARAM_unitname = "unitname";
	public static String PARAM_buinessname = "buinessname";
	public static String PARAM_billtype = "billtype";//单据类型
	public static String PARAM_iono = "iono";//出入库单号
	public static String PARAM_ioid = "ioid";
	public static String PARAM_createuserid = "createuserid";
	public static String PARAM_busiuserid = "busiuserid";
	public static String PARAM_branchname = "branchname";
	public static String PARAM_BranchId = "branchid";
	public static String PARAM_orderstock = "orderstock";

	/**
	 * Used only for colour resources; rows are inflated through getContext() instead.
	 */
	Activity activity = null;
	AsyncImageLoader imageLoader = null;
	/**
	 * Set once by the caller. The branch line appears only when this is true and the product-type
	 * and permission checks in getView also pass.
	 */
	boolean showBranch = false;

	public StockRunningAdapter(Activity a,
			List<Map<String, Object>> objects,boolean showBranch) {
		// Resource id 0 is passed because getView inflates its own layouts rather than letting
		// ArrayAdapter do it.
		super(a,0, objects);
		activity = a;
		imageLoader = new AsyncImageLoader(activity,BaseActivity.isHidePicture);
		this.showBranch = showBranch;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is never read, so anything this
		// method leaves unset shows its layout default, never a value from an earlier row.
		Map<String,Object> dataMap = getItem(position);
		View view = null;

		try {
			// Every row, header or detail, reads buinessdate here; a missing one gives an empty
			// header.
			String header =  BusiUtil.getValueFromMap(dataMap, PARAM_businodatedesc);
			// Only the presence of the key matters, not its value; a header row shows nothing but
			// the date text.
			if(dataMap.containsKey(BusinessData.PARAM_ShowHead)){
				view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				TextView headerName = (TextView)view.findViewById(R.id.Head_Name);
				headerName.setText(header);
			}else{
				view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.stock_state_detail_list_item, null);
				TextView busi_name = (TextView) view.findViewById(R.id.busi_name);//单据标题
				TextView busi_no = (TextView) view.findViewById(R.id.busi_no);//单号
				TextView vip_name_label = (TextView) view.findViewById(R.id.vip_name_label);//客户/供应商标签
				TextView vip_name = (TextView) view.findViewById(R.id.vip_name);//客户/供应商名称
				TextView count_label = (TextView) view.findViewById(R.id.count_label);
				TextView count = (TextView) view.findViewById(R.id.count);//出入库量
				TextView ioState = (TextView)view.findViewById(R.id.io_state);// 出入库状态
				LinearLayout listArrow = (LinearLayout)view.findViewById(R.id.list_arrow);//向右箭头
				LinearLayout relateBusiLL = (LinearLayout)view.findViewById(R.id.relate_busi_ll);//关联单据
				TextView relateBusi = (TextView)view.findViewById(R.id.relate_busi);//关联单据
				TextView relateBusiLabel = (TextView)view.findViewById(R.id.relate_busi_label);//关联单据
				TextView branch_name = (TextView) view.findViewById(R.id.branch_name);//网店名称
				LinearLayout branch_name_ll = (LinearLayout)view.findViewById(R.id.branch_name_ll);//网店布局
				TextView branch_name_label = (TextView)view.findViewById(R.id.branch_name_label);//网店名称label

				String writeback = BusiUtil.getValueFromMap(dataMap, PARAM_writeback);
				String busino = BusiUtil.getValueFromMap(dataMap, PARAM_busino);//单号
				String WapiType = BusiUtil.getValueFromMap(dataMap, PARAM_WapiType);//单据类型
				String crname = BusiUtil.getValueFromMap(dataMap, PARAM_crname);//客户/供应商名称
				String unitname = BusiUtil.getValueFromMap(dataMap, PARAM_unitname);//单位名称
				String buinessname = BusiUtil.getValueFromMap(dataMap, PARAM_buinessname);//单据名称
				String billtype = BusiUtil.getValueFromMap(dataMap, PARAM_billtype);
				String iono = BusiUtil.getValueFromMap(dataMap, PARAM_iono);//出入库单号
				String branchname = BusiUtil.getValueFromMap(dataMap, PARAM_branchname);//网店名称

				String countStr = "";
				// Stays true unless a non-empty realoutcount is found. The generic branch below
				// then picks the in label when it is true and the out label when it is false, so
				// there the label names the key that was read.
				boolean isOut = true;

				// The out count wins when both are present, and an empty out value falls back to
				// the in count. For example, realoutcount "" with realincount "5" shows 5 under
				// the in label.
				if(dataMap.containsKey(PARAM_outputStockCount) && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(dataMap,PARAM_outputStockCount))){
					countStr = BusiUtil.getValueFromMap(dataMap,PARAM_outputStockCount);
					countStr = StringUtil.getStockCount(countStr);
					isOut = false;
				}else{
					countStr = BusiUtil.getValueFromMap(dataMap, PARAM_inputStockCount);
					countStr = StringUtil.getStockCount(countStr);
				}

				String buinessName = buinessname;//单据标题
				String countLable = "";//出入库量标题

				String relatedBusiStr = "";//关联单据名称
				String relatedBusiNoStr = "";//关联单据号

				// Billtypes 1 and 2 take the stock-document layout only while IsOpenIO is 1. With
				// any other IsOpenIO they skip the 3 and 4 checks and land in the generic branch
				// by buinesstype. Here the business bill is shown as the related bill, and iono
				// stays as the number displayed at the end.
				if("1".equals(billtype) && BaseActivity.IsOpenIO == 1){
					//呈现关联的单据
					relatedBusiStr = buinessname;
					relatedBusiNoStr = busino;

					relateBusi.setText(relatedBusiStr+"/"+relatedBusiNoStr);
					relateBusiLL.setVisibility(View.VISIBLE);
					ioState.setVisibility(View.GONE);
					
					buinessName = "入库单：";
					countLable = "入库量：";
				}else if("2".equals(billtype) && BaseActivity.IsOpenIO == 1){
					//呈现关联的单据
					relatedBusiStr = buinessname;
					relatedBusiNoStr = busino;

					relateBusi.setText(relatedBusiStr+"/"+relatedBusiNoStr);
					relateBusiLL.setVisibility(View.VISIBLE);
					ioState.setVisibility(View.GONE);
					
					buinessName = "出库单：";
					countLable = "出库量：";
				}else if("3".equals(billtype)){
					relateBusiLL.setVisibility(View.GONE);
					ioState.setVisibility(View.VISIBLE);
					ioState.setText(iono);
					iono = busino;
					buinessName = buinessName+"：";
					countLable = "入库量：";
					ioState.setText("待入库");
				}
				else if("4".equals(billtype)){
					relateBusiLL.setVisibility(View.GONE);
					ioState.setVisibility(View.VISIBLE);
					ioState.setText(iono);
					iono = busino;
					buinessName = buinessName+"：";
					countLable = "出库量：";
					ioState.setText("待出库");
				}
				else{
					// Type 44 returns early with both counts on one line. Labels, number, arrow,
					// branch and colours are then left at their layout defaults. It also needs
					// warehousesimplename; a missing one throws after the view exists, so a partly
					// filled row is returned. A missing count reads as empty.
					if(WapiType.equals("44")){
						busi_name.setText("在途库存"+"-"+dataMap.get("warehousesimplename").toString());
						relateBusiLL.setVisibility(View.GONE);
						ioState.setVisibility(View.GONE);
						branch_name_ll.setVisibility(View.GONE);
						View vip_name_ll = view.findViewById(R.id.vip_name_ll);//关联客户/供应商布局
						vip_name_ll.setVisibility(View.GONE);
						String outcount = BusiUtil.getValueFromMap(dataMap, "buinessoutcount");
						String incount = BusiUtil.getValueFromMap(dataMap, "buinessincount");
						outcount = StringUtil.getCountByUnit(outcount,StockRunningActivity.IsDecimal,UserLoginInfo
								.getInstances().getCountDecimalDigits());
						incount= StringUtil.getCountByUnit(incount,StockRunningActivity.IsDecimal,UserLoginInfo
								.getInstances().getCountDecimalDigits());
						count.setText("出库量："+outcount+unitname+"     入库量："+incount+unitname);
						return view;
					}
					// Lock rows discard the in/out count chosen above and show orderstock instead,
					// with the lock label and tag.
					if(WapiType.equals("31") || WapiType.equals("32")){//锁定库存
						countLable = "锁库量：";
						if(WapiType.equals("32")){//总锁库量按单位比例换算
							// Defaults to 1, which leaves orderstock unchanged. For example,
							// orderstock 12 with UnitRatio 4 is divided to 3 before it is
							// formatted to the user's count digits.
							double unitRatio = 1;//单位比例
							if (dataMap.containsKey("UnitRatio")) {
								unitRatio = StringUtil.strToDouble(BusiUtil.getValueFromMap(dataMap,"UnitRatio"));
							}
							String orderStock = BusiUtil.getValueFromMap(dataMap,PARAM_orderstock);// 总锁库量
							countStr = StringUtil.formatCount(StringUtil.div(StringUtil.strToDouble(orderStock),unitRatio), UserLoginInfo
									.getInstances().getCountDecimalDigits());
						}else {
							String orderStock = BusiUtil.getValueFromMap(dataMap,PARAM_orderstock);
							countStr = StringUtil.getStockCount(orderStock);

						}
						// With IsDecimal "1" the lock count is parsed and formatted again with the
						// same digit setting; the shared count formatting further down is still
						// applied after this.
						if("1".equals(StockRunningActivity.IsDecimal)){
							double v = StringUtil.strToDouble(countStr);

							countStr = StringUtil.doubleToStringForCount(v,UserLoginInfo
									.getInstances().getCountDecimalDigits());
						}
						ioState.setVisibility(View.VISIBLE);
						ioState.setText("锁库");
					}else {
						// Type 0 keeps the bare title with no colon and replaces the in/out label
						// with the opening-stock label.
						countLable = isOut?"入库量：":"出库量：";
						if(!"0".equals(WapiType)){
							buinessName = buinessName+"：";
						}else{
							countLable = "期初库存量：";
						}
						ioState.setVisibility(View.GONE);
					}
					busi_name.setText(buinessName);
					busi_no.setText(busino);
					relateBusiLL.setVisibility(View.GONE);
					//呈现单号
					iono = busino;
				}
				// Every detail row except type 44 gets its count here, formatted by IsDecimal and
				// the count digits, with the unit name appended.
				count.setText(StringUtil.getCountByUnit(countStr,StockRunningActivity.IsDecimal,UserLoginInfo
						.getInstances().getCountDecimalDigits())
						+unitname);
				
				// Stays empty unless a type below sets it. Type 0 hides both the number and the
				// counterpart line. For any other type the number shows, and the counterpart line
				// is labelled supplier for 1, 2, 8, 10 and 13, customer for 3, 4, 9, 11 and 12,
				// and hidden for 5, 6 and 7. Any other type keeps the layout's visibility with an
				// empty label.
				String vip_name_label_str = "";
				if("0".equals(WapiType)){//期初库存不显示单号和客户/供应商
					busi_no.setVisibility(View.GONE);
					
					View vip_name_ll = view.findViewById(R.id.vip_name_ll);//关联客户/供应商布局
					vip_name_ll.setVisibility(View.GONE);
				}
				else{
					busi_no.setVisibility(View.VISIBLE);
					if("1".equals(WapiType)){
						vip_name_label_str = "供应商：";
						View vip_name_ll = view.findViewById(R.id.vip_name_ll);//关联客户/供应商布局
						vip_name_ll.setVisibility(View.VISIBLE);
					}else if("3".equals(WapiType)){
						vip_name_label_str = "客户：";
						View vip_name_ll = view.findViewById(R.id.vip_name_ll);//关联客户/供应商布局
						vip_name_ll.setVisibility(View.VISIBLE);
					}else if("2".equals(WapiType)){
						vip_name_label_str = "供应商：";
						View vip_name_ll = view.findViewById(R.id.vip_name_ll);//关联客户/供应商布局
						vip_name_ll.setVisibility(View.VISIBLE);
					}else if("4".equals(WapiType)){
						vip_name_label_str = "客户：";
						View vip_name_ll = view.findViewById(R.id.vip_name_ll);//关联客户/供应商布局
						vip_name_ll.setVisibility(View.VISIBLE);
					}else if("5".equals(WapiType)){
						View vip_name_ll = view.findViewById(R.id.vip_name_ll);//关联客户/供应商布局
						vip_name_ll.setVisibility(View.GONE);
					}else if("6".equals(WapiType)){
						View vip_name_ll = view.findViewById(R.id.vip_name_ll);//关联客户/供应商布局
						vip_name_ll.setVisibility(View.GONE);
					}
					else if("7".equals(WapiType)){
						View vip_name_ll = view.findViewById(R.id.vip_name_ll);//关联客户/供应商布局
						vip_name_ll.setVisibility(View.GONE);
					}else if("8".equals(WapiType)){
						vip_name_label_str = "供应商：";
						View vip_name_ll = view.findViewById(R.id.vip_name_ll);//关联客户/供应商布局
						vip_name_ll.setVisibility(View.VISIBLE);
					}else if("9".equals(WapiType)){
						vip_name_label_str = "客户：";
						View vip_name_ll = view.findViewById(R.id.vip_name_ll);//关联客户/供应商布局
						vip_name_ll.setVisibility(View.VISIBLE);
					}else if("10".equals(WapiType)){
						vip_name_label_str = "供应商：";
						View vip_name_ll = view.findViewById(R.id.vip_name_ll);//关联客户/供应商布局
						vip_name_ll.setVisibility(View.VISIBLE);
					}else if("11".equals(WapiType)){
						vip_name_label_str = "客户：";
						View vip_name_ll = view.findViewById(R.id.vip_name_ll);//关联客户/供应商布局
						vip_name_ll.setVisibility(View.VISIBLE);
					}else if("12".equals(WapiType)){
						vip_name_label_str = "客户：";
						View vip_name_ll = view.findViewById(R.id.vip_name_ll);//关联客户/供应商布局
						vip_name_ll.setVisibility(View.VISIBLE);
					}else if("13".equals(WapiType)){
						vip_name_label_str = "供应商：";
						View vip_name_ll = view.findViewById(R.id.vip_name_ll);//关联客户/供应商布局
						vip_name_ll.setVisibility(View.VISIBLE);
					}
				}
				
				
				// The arrow shows for billtype 1 or 2 whatever IsOpenIO is, and for the listed
				// buinesstypes. Types 0, 6 and 8 to 11, and any type not listed, hide it.
				if("1".equals(billtype) || "2".equals(billtype) || ("1".equals(WapiType) || "2".equals(WapiType) || "3".equals(WapiType) || "4".equals(WapiType) || "14".equals(WapiType) || "15".equals(WapiType) || "16".equals(WapiType) || "17".equals(WapiType) || "20".equals(WapiType) ||"5".equals(WapiType) || "7".equals(WapiType) || "12".equals(WapiType)
						|| "13".equals(WapiType) || "31".equals(WapiType)||"32".equals(WapiType))){
					listArrow.setVisibility(View.VISIBLE);
				}else{
					listArrow.setVisibility(View.GONE);
				}
				
				// These setters run last and decide the final text. The number comes from iono,
				// which holds the in/out document number for billtypes 1 and 2 with IsOpenIO 1 and
				// holds busino in every other case that reaches this point.
				busi_name.setText(buinessName);
				busi_no.setText(iono);
				vip_name_label.setText(vip_name_label_str);
				vip_name.setText(crname);
				count_label.setText(countLable);

				//hidden branchname or show
				if(1 == BusiUtil.getProductType()){
					// The second operand tests the negation of the first, so the condition amounts
					// to: system branch, or permission to look at other branches.
					if(UserLoginInfo.getInstances().getIsSysBranch() || (UserLoginInfo.getInstances().getIsSysBranch() == false && BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch))){
						//判断网点
						if(showBranch){
							branch_name_ll.setVisibility(View.VISIBLE);
							branch_name.setText(branchname);
						}else{
							branch_name_ll.setVisibility(View.GONE);
						}
					}
					else{
						branch_name_ll.setVisibility(View.GONE);
					}
				}else{
					branch_name_ll.setVisibility(View.GONE);
				}

				ImageView disableImg = (ImageView) view.findViewById(R.id.disable_img);
				// Any writeback other than empty or "0" shows the disable icon, greys every text
				// and hides the status tag, whatever the row type.
				if(!"0".equals(writeback) && !StringUtil.isStringEmpty(writeback)){
					disableImg.setImageResource(R.drawable.disable_icon);
					disableImg.setVisibility(View.VISIBLE);
					busi_name.setTextColor(activity.getResources().getColor(
							R.color.text_color_eight));
					busi_no.setTextColor(activity.getResources().getColor(
							R.color.text_color_eight));
					vip_name_label.setTextColor(activity.getResources().getColor(
							R.color.text_color_eight));
					vip_name.setTextColor(activity.getResources().getColor(
							R.color.text_color_eight));
					count_label.setTextColor(activity.getResources().getColor(
							R.color.text_color_eight));
					count.setTextColor(activity
							.getResources().getColor(R.color.text_color_eight));
					ioState.setTextColor(activity
							.getResources().getColor(R.color.text_color_eight));
					ioState.setVisibility(View.GONE);
					relateBusi.setTextColor(activity
							.getResources().getColor(R.color.text_color_eight));
					relateBusiLabel.setTextColor(activity
							.getResources().getColor(R.color.text_color_eight));
					branch_name.setTextColor(activity
							.getResources().getColor(R.color.text_color_eight));
					branch_name_label.setTextColor(activity
							.getResources().getColor(R.color.text_color_eight));
				}else{
					// Rows not written back can show the return icon only for types 2 and 4. With
					// IsOpenIO 1 the icon is skipped when the row came from a stock document of
					// billtype 1 or 2, and IsOpenIO values other than 0 and 1 hide it.
					if("2".equals(WapiType) || "4".equals(WapiType)){
						if(BaseActivity.IsOpenIO == 0){
							disableImg.setImageResource(R.drawable.return_icon);
							disableImg.setVisibility(View.VISIBLE);
						}else if(BaseActivity.IsOpenIO == 1){
							if("1".equals(billtype)){
								//入库单形成的
								disableImg.setVisibility(View.GONE);
							}else if("2".equals(billtype)){
								//出库单形成的
								disableImg.setVisibility(View.GONE);
							}else{
								disableImg.setImageResource(R.drawable.return_icon);
								disableImg.setVisibility(View.VISIBLE);
							}
						}else{
							disableImg.setVisibility(View.GONE);
						}
					}else {
						disableImg.setVisibility(View.GONE);
					}
					// In this branch the status tag text is white, while the other texts use
					// form_label or text_color_three.
					busi_name.setTextColor(activity.getResources().getColor(
							R.color.form_label));
					busi_no.setTextColor(activity.getResources().getColor(
							R.color.form_label));
					vip_name_label.setTextColor(activity.getResources().getColor(
							R.color.text_color_three));
					vip_name.setTextColor(activity.getResources().getColor(
							R.color.form_label));
					count_label.setTextColor(activity.getResources().getColor(
							R.color.text_color_three));
					count.setTextColor(activity
							.getResources().getColor(R.color.form_label));
					ioState.setTextColor(activity
							.getResources().getColor(R.color.white));
					relateBusi.setTextColor(activity
							.getResources().getColor(R.color.form_label));
					relateBusiLabel.setTextColor(activity
							.getResources().getColor(R.color.text_color_three));
					branch_name.setTextColor(activity
							.getResources().getColor(R.color.form_label));
					branch_name_label.setTextColor(activity
							.getResources().getColor(R.color.text_color_three));
				}
			}
		} catch (Exception e) {
			// A failure is only printed. The row is returned as far as it was filled, and the view
			// is still null if the failure came before inflation.
			e.printStackTrace();
		}
		return view;
	}
}
