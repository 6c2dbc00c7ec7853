/*
 * Builds rows for the list of sales below the guide price. A map with JsonKeys.showHeadKey becomes
 * a header showing the business date. Other maps show product name, image, lowest and actual sale
 * price, product code and operator name. Images load through Picasso, bound to the activity. Any
 * exception is logged, and whatever view was built so far, or null, is returned.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * @desription 低于指导价销售列表适配器
 */
public class SaleUnderListAdapter extends ArrayAdapter {
	/**
	 * Keys of the row maps; businessIdKey is not read in this class.
	 */
	public static String unitNameKey = "UnitName";
	public static String reallySalePriceKey = "ReallySalePrice";
	public static String productNameKey = "ProductName";
	public static String productCodeKey = "ProductCode";
	public static String operateUserNameKey = "OperateUserName";
	public static String lowestSalePriceKey = "LowestSalePrice";
	public static String productImgKey = "ProductImg";
	public static String businessDateKey = "BusinessDate";
	public static String businessIdKey = "BusinessId";

	Activity activity = null;
	private AsyncImageLoader imageLoader = null;

	public SaleUnderListAdapter(Activity context, List objects) {
		super(context, 0, objects);
		activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			Map item = (Map) getItem(position);
			// BusinessDate is read before the header check, so if it is missing, item rows throw
			// too and end in the catch with view still null.
			String date = item.get(businessDateKey).toString();
			if(item.containsKey(JsonKeys.showHeadKey)){
				LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
				view = inflater.inflate(R.layout.common_header,null);
				TextView lab_date = (TextView)view.findViewById(R.id.Head_Name);
				lab_date.setText(date);
			}else{
				LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
				view = inflater.inflate(R.layout.sale_under_list_item, null);
				TextView name = (TextView) view.findViewById(R.id.product_name);
				LogUtil.infoTagged("SaleUnderListDataAdapter", item.get(
						productNameKey).toString());

				ImageView itemImgIV = (ImageView) view
						.findViewById(R.id.product_image);
				String productImg = item.get(productImgKey).toString();
				LogUtil.infoTagged("SaleUnderListDataAdapter",productImg);
				// An image load starts only for valid URL text; otherwise the layout's own image
				// stays.
				if(FormatUtil.isValidText(productImg)){
					Picasso.with(activity).load(productImg).into(itemImgIV);
				}
				// Every text goes through FormatUtil.orUnknown. The lowest sale price is written
				// into the view with id canusestock.
				name.setText(FormatUtil.orUnknown(item.get(productNameKey).toString()));
				((TextView) view.findViewById(R.id.canusestock)).setText(FormatUtil.orUnknown(item.get(lowestSalePriceKey).toString()));
				((TextView) view.findViewById(R.id.ReallySalePrice)).setText(FormatUtil.orUnknown(item.get(reallySalePriceKey).toString()));
				((TextView) view.findViewById(R.id.product_no)).setText(FormatUtil.orUnknown(item.get(productCodeKey).toString()));
				((TextView) view.findViewById(R.id.assessor_name)).setText(FormatUtil.orUnknown(item.get(operateUserNameKey).toString()));

			}

		}catch(Exception ex){
			// If the failure comes after inflation, the partly filled row is still returned and
			// shown.
			LogUtil.error("SaleUnderListDataAdapter",ex.toString());
		}
		return view;
	}
}
