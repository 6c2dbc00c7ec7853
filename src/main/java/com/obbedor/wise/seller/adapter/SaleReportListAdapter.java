/*
 * Builds the rows of a sales report list whose items are string-keyed maps, in one of two modes
 * set by the constructor's type string. Mode "0" lists products with image, form, property text
 * and an enabled or stopped state. Any other mode lists clients with their number of sales. Both
 * modes share the amount and unit columns, and a stopped product is drawn with a block icon and
 * grey text. Tapping a product image hands its URL to BaseActivity.baseAct for display.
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

public class SaleReportListAdapter extends ArrayAdapter<Map<String,Object>> {

    /**
     * Product-mode keys, looked up in each row map through BusiUtil.getValueFromMap.
     */
    public static String PARAM_salecount = "salecount";
    public static String PARAM_saleamt = "saleamt";
    public static String PARAM_productname = "productname";
    public static String PARAM_productid = "productid";
    public static String PARAM_saleaverageamt = "saleaverageamt";
    public static String PARAM_salegrossprofitmargin = "salegrossprofitmargin";
    public static String PARAM_salegrossprofit = "salegrossprofit";
    public static String PARAM_returncount = "returncount";
    public static String PARAM_returnamt = "returnamt";
    public static String PARAM_barcode = "barcode";
    public static String PARAM_unitname = "unitname";
    public static String PARAM_productimg = "productimg";
    public static String PARAM_productform = "productform";
    public static String PARAM_productcode = "productcode";
    public static String PARAM_saletax = "saletax";
    public static String PARAM_propertytext = "propertytext";
    public static String PARAM_productstate = "productstate"; // 1启用，0停用
    public static String PARAM_SNManage = "SNManage"; // 1启用
    public static String PARAM_isdecimal = "isdecimal"; // 1小数

    /**
     * Client-mode keys. PARAM_clientsalecount supplies the count shown in client rows.
     */
    public static String PARAM_clientname = "clientname";
    public static String PARAM_clientid = "clientid";
    public static String PARAM_clientsalecount = "saleitems";	// 客户销售笔数

    AsyncImageLoader imageLoader = null;
    Activity activity = null;
    /**
     * "0" selects product rows and any other value selects client rows. The constructor overwrites
     * this default.
     */
    String listMode = "1";

    public SaleReportListAdapter(Activity act, List<Map<String,Object>> data,String type)
    {
        super(act,0,data);
        this.activity = act;
        imageLoader = new AsyncImageLoader(activity,BaseActivity.isHidePicture);
        // type is kept as given. A null type acts as client mode, because every check is written
        // as "0".equals(listMode).
        this.listMode = type;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = null;

        try
        {
            // A new row is inflated on every call. The item map is fetched afterwards, inside the
            // same try.
            rowView = (((Activity)getContext()).getLayoutInflater()).inflate(R.layout.sale_report_list_item, null);
            Map<String,Object> item = getItem(position);
            ImageView proImgV = (ImageView) rowView.findViewById(R.id.product_image);
            TextView nameView = (TextView)rowView.findViewById(R.id.name);
            TextView saleCount = (TextView)rowView.findViewById(R.id.sale_count);
            TextView saleCountLabel = (TextView)rowView.findViewById(R.id.sale_count_label);
            TextView saleAmt = (TextView)rowView.findViewById(R.id.sale_amt);
            TextView saleAmtLabel = (TextView)rowView.findViewById(R.id.sale_amt_label);
            ImageView stopImageV = (ImageView) rowView.findViewById(R.id.stop_img);

            String name = "";
            String scount = "";
            String samt = "";
            String unitname = "";
            String imgUrl = "";
            String form = "";
            String property = "";

            // Only product mode can set this to false, so client rows always get the normal
            // colours and an invisible stop icon.
            boolean stockState = true;

            if ("0".equals(listMode))
            {
                imgUrl = BusiUtil.getValueFromMap(item, PARAM_productimg);
                name = BusiUtil.getValueFromMap(item, PARAM_productname);
                form = BusiUtil.getValueFromMap(item, PARAM_productform);
                property = BusiUtil.getValueFromMap(item, PARAM_propertytext);
                property = BusiUtil.formatPropertyList(property);
                scount = BusiUtil.getValueFromMap(item, PARAM_salecount);
                scount = StringUtil.getStockCount(scount);
                String state = BusiUtil.getValueFromMap(item, PARAM_productstate);
                // Only an explicit "0" state stops a product. "1" or any other text leaves it
                // enabled.
                if(state.equals("0"))
                {
                    stockState = false;
                }
            }
            else
            {
                name = BusiUtil.getValueFromMap(item, PARAM_clientname);
                scount = BusiUtil.getValueFromMap(item, PARAM_clientsalecount);
                scount = StringUtil.getStockCount(scount);
            }


            // Amount and unit come from the same keys in both modes.
            samt = BusiUtil.getValueFromMap(item, PARAM_saleamt);
            unitname = BusiUtil.getValueFromMap(item, PARAM_unitname);

            // The image column shows only in product mode when pictures are not hidden. Otherwise
            // its whole container is GONE.
            if(!BaseActivity.isHidePicture && "0".equals(listMode))
            {
                /**商品列表为1时，不显示图片**/
                rowView.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
                if (StringUtil.isStringNotEmpty((imgUrl))){

                    // The listener captures this row's map, so a tap shows the image of the
                    // product the row was built for.
                    proImgV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onProductImageClick(item,v);
                        }
                    });



                    // Rows with an empty image URL get neither a click listener nor a load
                    // request.
                    imageLoader.loadDrawableByPicasso(proImgV, imgUrl,R.drawable.no_photo);
                }

                ImageView imageView = (ImageView) rowView.findViewById(R.id.sn_icon);
                boolean SNManage = BaseActivity.isOpenSn;
                // The SN icon stays hidden in every product row.
                imageView.setVisibility(View.GONE);
            }
            else
            {
                rowView.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
            }

            // Form and property are added with slashes only when non-empty. Name Tea, form Box and
            // property Red give Tea/Box/Red; with an empty form the result is Tea/Red. Client rows
            // leave both empty, so only the client name shows.
            nameView.setText(name+
                    (StringUtil.isStringEmpty(form) ? "" : ("/"+form))+
                    (StringUtil.isStringEmpty(property) ? "" : ("/"+property)));

            if ("0".equals(listMode))
            {
                saleCountLabel.setText("销售量：");
            }
            else
            {
                saleCountLabel.setText("销售笔数：");
            }

            // The count has already passed through getStockCount. Here getCountByUnit formats it
            // using the row's isdecimal flag and the user's count decimal digits, and then the
            // unit name is appended.
            saleCount.setText(StringUtil.getCountByUnit(scount,BusiUtil.getValueFromMap(item, PARAM_isdecimal),UserLoginInfo.getInstances().getCountDecimalDigits())+unitname);
            saleAmt.setText(StringUtil.parseMoneyView(samt, BaseActivity.MoneyDecimalDigits));

            // A stopped product gets the block icon and text_color_eight on every text. Enabled
            // rows keep the icon INVISIBLE, so it still takes up its space.
            if(!stockState)
            {
                stopImageV.setImageResource(R.drawable.block);
                stopImageV.setVisibility(View.VISIBLE);
                nameView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                saleAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                saleAmtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                saleCount.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                saleCountLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            }
            else
            {
                stopImageV.setVisibility(View.INVISIBLE);
                nameView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                saleAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                saleAmtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                saleCount.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                saleCountLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));

                if(BaseActivity.isHidePicture && BaseActivity.isOpenSn)
                {

                }
                else
                {
                    stopImageV.setVisibility(View.INVISIBLE);
                }
            }
        }
        catch (Exception ex)
        {
        	// Failures are printed, and the row is still returned, whether partly filled or null.
        	ex.printStackTrace();
        }
        return rowView;
    }

    /****** 单击图片****/
    private static  void onProductImageClick(Map<String, Object> item, View v) {
        String imgUrl = BusiUtil.getValueFromMap(item, PARAM_productimg);
        BaseActivity.baseAct.showProductImage(imgUrl);
    }
}
