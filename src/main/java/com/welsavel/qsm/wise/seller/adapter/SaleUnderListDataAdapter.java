/*
 * Lists sales made below the lowest allowed price, with date header rows mixed in. A row map that
 * contains the BusinessData.PARAM_ShowHead key is drawn as a header showing its BusinessDate. Any
 * other row shows the product image, a formatted name, the lowest and actual sale prices, the
 * product code and the operator name. Most values are read with get().toString(), so a missing key
 * throws; the catch logs it and returns the row as far as it was built.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 低价销售列表适配器
 */
public class SaleUnderListDataAdapter extends ArrayAdapter<Map<String, Object>> {

    public static String PARAM_BusinessId = "BusinessId";//业务编号
    public static String PARAM_ProductName = "ProductName";//商品名称
    public static String PARAM_BusinessDate = "BusinessDate";//业务日期
    public static String PARAM_LowestSalePrice = "LowestSalePrice";//最低售价
    public static String PARAM_ReallySalePrice = "ReallySalePrice";//实际售价
    public static String PARAM_ProductCode = "ProductCode";//商品编号
    public static String PARAM_OperateUserName = "OperateUserName";//审核人
    public static String PARAM_UnitName = "UnitName";//单位
    public static String PARAM_ProductImg = "ProductImg";//图片

    Activity activity = null;

    /**
     * 异步图片加载对象
     **/
    private AsyncImageLoader imageLoader = null;

    /**
     * 构造函数
     */
    public SaleUnderListDataAdapter(Activity activity, List<Map<String, Object>> data) {
        super(activity, 0, data);
        this.activity = activity;
    }

    /**
     * adapter调用方法
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        try {
            Map<String, Object> data = getItem(position);

            // The date is read before the header check, so every row, header or item, must carry
            // BusinessDate or getView returns null.
            String date = data.get(PARAM_BusinessDate).toString();

            // Only the presence of the key matters, not its value.
            if (data.containsKey(BusinessData.PARAM_ShowHead)) {
                LayoutInflater inflate = ((Activity) getContext()).getLayoutInflater();
                v = inflate.inflate(R.layout.common_header, null);
                TextView t = (TextView) v.findViewById(R.id.Head_Name);
                //设置头信息文字，日期
                t.setText(date);
                return v;
            }

            // Item rows are inflated fresh each time and convertView is not reused.
            LayoutInflater inflate = ((Activity) getContext()).getLayoutInflater();
            v = inflate.inflate(R.layout.sale_under_list_item, null);

            TextView product_name = (TextView) v.findViewById(R.id.product_name);
            // Logs the product name for every item row that is drawn.
            LogUtil.i("SaleUnderListDataAdapter", data.get(PARAM_ProductName).toString());

            ImageView product_image = (ImageView) v.findViewById(R.id.product_image);

            String productimg = data.get(PARAM_ProductImg).toString();
            // Picasso loads the image only for a non-empty path; otherwise the view keeps the
            // image set in the layout.
            if (StringUtil.isStringNotEmpty(productimg)) {
                Picasso.with(activity).load(productimg).into(product_image);
            }


            // Only the product name goes through replaceNullStr; form and property text are passed
            // as getValueFromMap returns them.
            String productname = BusiUtil.formatProductNameWithPropertyAndForm(
                    StringUtil.replaceNullStr(BusiUtil.getValueFromMap(data, PARAM_ProductName)),
                    BusiUtil.getValueFromMap(data, "ProductForm"), BusiUtil.getValueFromMap(data, "PropertyText"));
            product_name.setText(productname);

            // The lowest price is shown as raw text, while the actual price below is parsed to a
            // double and reformatted to the login's price decimal digits.
            String LowestSalePrice = data.get(PARAM_LowestSalePrice).toString();
            ((TextView) v.findViewById(R.id.canusestock)).setText(StringUtil.replaceNullStr(LowestSalePrice));

            String ReallySalePrice = data.get(PARAM_ReallySalePrice).toString();
            ((TextView) v.findViewById(R.id.ReallySalePrice)).setText(StringUtil.doubleToStr(
                    StringUtil.strToDouble(ReallySalePrice), UserLoginInfo.getInstances().getPriceDecimalDigits()));

            String ProductCode = data.get(PARAM_ProductCode).toString();
            ((TextView) v.findViewById(R.id.product_no)).setText(StringUtil.replaceNullStr(ProductCode));

            String OperateUserName = data.get(PARAM_OperateUserName).toString();
            ((TextView) v.findViewById(R.id.assessor_name)).setText(StringUtil.replaceNullStr(OperateUserName));


        } catch (Exception ex) {
            // Only the exception text is logged, without a stack trace.
            LogUtil.e("SaleUnderListDataAdapter", ex.toString());
        }
        return v;
    }

}
