/*
 * Renders a date-grouped list of product sale records, each a string-keyed map. Items holding the
 * BusinessData.PARAM_ShowHead key become date headers. Other items show product image, name with
 * form and property, lowest and actual sale prices, product code and operator name. Most fields
 * are read with raw get().toString(), so a missing key ends that row inside the catch.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class SaleUnderListDataAdapter extends ArrayAdapter<Map<String,Object>> {

    public static String PARAM_UnitName = "UnitName";
    public static String PARAM_ReallySalePrice = "ReallySalePrice";
    public static String PARAM_ProductName = "ProductName";
    public static String PARAM_ProductCode = "ProductCode";
    public static String PARAM_OperateUserName = "OperateUserName";
    public static String PARAM_LowestSalePrice = "LowestSalePrice";
    public static String PARAM_ProductImg = "ProductImg";
    public static String PARAM_BusinessDate = "BusinessDate";
    public static String PARAM_BusinessId = "BusinessId";
    Activity activity = null;
    private AsyncImageLoader imageLoader = null;

    public SaleUnderListDataAdapter(Activity act, List<Map<String,Object>> data)
    {
        super(act,0,data);
        this.activity = act;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        try{
            Map<String, Object> item = getItem(position);

            // Read for both kinds of row. A missing BusinessDate throws here, and after logging
            // the method returns null.
            String businessDate = item.get(PARAM_BusinessDate).toString();

            // Any item with the ShowHead key, whatever its value, becomes a header showing the
            // date in common_header's Head_Name view.
            if(item.containsKey(BusinessData.PARAM_ShowHead)){
                rowView = (((Activity)getContext()).getLayoutInflater()).inflate(R.layout.common_header, null);
                TextView HeadName = (TextView)rowView.findViewById(R.id.Head_Name);
                HeadName.setText(businessDate);
            }else{
                rowView = (((Activity)getContext()).getLayoutInflater()).inflate(R.layout.sale_under_list_item, null);

                TextView ProductName  = (TextView)rowView.findViewById(R.id.product_name);
                // The product name and image URL are logged before use. A missing key for either
                // throws and leaves the row partly filled.
                LogUtil.i("SaleUnderListDataAdapter",item.get(PARAM_ProductName).toString());
                ImageView productImageView = (ImageView) rowView.findViewById(R.id.product_image);
                String productImg = item.get(PARAM_ProductImg).toString();
                LogUtil.i("SaleUnderListDataAdapter",productImg);
                // Picasso loads the URL straight into the image view. With an empty URL the view
                // keeps its layout image.
                if (StringUtil.isStringNotEmpty((productImg))){
                    Picasso.with(activity).load(productImg).into(productImageView);
                }

                String productName = StringUtil.replaceNullStr(BusiUtil.getValueFromMap(item, PARAM_ProductName));
                String productForm = BusiUtil.getValueFromMap(item, "ProductForm");
                String property = BusiUtil.getValueFromMap(item, "PropertyText");
                // Name, form and property are read through getValueFromMap and combined by
                // formatProductNameWithPropertyAndForm.
                String productInfo = BusiUtil.formatProductNameWithPropertyAndForm(productName,productForm,property);

                ProductName.setText(productInfo);
                TextView UnitName  = (TextView)rowView.findViewById(R.id.canusestock);
                // LowestSalePrice is written to the canusestock view.
                UnitName.setText(StringUtil.replaceNullStr(item.get(PARAM_LowestSalePrice).toString()));

                TextView ReallySalePrice  = (TextView)rowView.findViewById(R.id.ReallySalePrice);
                ReallySalePrice.setText(StringUtil.replaceNullStr(item.get(PARAM_ReallySalePrice).toString()));

                TextView ProductCode = (TextView)rowView.findViewById(R.id.product_no);
                ProductCode.setText(StringUtil.replaceNullStr(item.get(PARAM_ProductCode).toString()));

                TextView OperateUserName = (TextView)rowView.findViewById(R.id.assessor_name);
                OperateUserName.setText(StringUtil.replaceNullStr(item.get(PARAM_OperateUserName).toString()));
            }

        }catch(Exception ex){
            // Only the exception text is logged, and whatever rowView holds at that point is
            // returned.
            LogUtil.e("SaleUnderListDataAdapter",ex.toString());
        }
        return rowView;
    }
}
