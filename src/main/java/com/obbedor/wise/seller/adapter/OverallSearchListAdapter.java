/*
 * Builds the rows of a global search result list, where each row is a string-to-object map and the
 * layout is chosen per row from the static search mode in OverallSearchActivity.selectType and, in
 * the mixed mode "", from the row's BusiType. Product rows show name, stock, price, codes and a
 * picture; bill rows show one of many document kinds in five label/value pairs; client and
 * supplier rows show contact details and an outstanding balance. Text matched against
 * OverallSearchActivity.searchKeyStr goes through StringUtil.getMarkedStr, and many parts are
 * shown, hidden or recoloured by switches read from BaseActivity, UserLoginInfo and BusiUtil at
 * bind time. getView inflates a fresh row on every call, so nothing set on one row carries over to
 * another.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.OverallSearchActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The generic type is the row record; getItem(position) returns the map that getView renders, and
 * the base class receives the context, a resource id of 0 and the list.
 */
public class OverallSearchListAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {
    /**
     * Created once in the constructor and shared by every product row to request pictures.
     */
    private AsyncImageLoader imageLoader = null;
    /**
     * Used for colour lookups in getView; getView also casts getContext() to Activity, so the
     * context handed to the base class must be an Activity.
     */
    private Activity activity = null;

    /**
     * Keys of the bill fields in each row map, read through BusiUtil.getValueFromMap; BusiType
     * picks the layout in mixed mode and, in bill rows, which labels and fields are filled.
     */
    public static String PARAM_BusiType = "BusiType";
    /**
     * Read only for sales orders (BusiType "11"), where the value "2" switches the number label to
     * the online-order wording.
     */
    public static String PARAM_OrderSaleType = "OrderSaleType";
    public static String PARAM_BusiId = "BusiId";
    public static String PARAM_BusiNO = "BusiNO";
    public static String PARAM_BusiAmt = "BusiAmt";
    public static String PARAM_BusiClientName = "BusiClientName";
    public static String PARAM_BusiSupplierName = "BusiSupplierName";
    public static String PARAM_StrProductName = "StrProductName";
    public static String PARAM_BusiRemark = "BusiRemark";
    public static String PARAM_BusiDate = "BusiDate";
    public static String PARAM_CreateDate = "CreateDate";
    /**
     * Compared with "0" after the bill fields are filled to decide whether the row keeps normal
     * colours or is greyed out with a status marker.
     */
    public static String PARAM_WriteBack = "WriteBack";
    /**
     * Warehouse names pair with the branch names below; BusiUtil.getNowVersionStr combines a
     * branch with its warehouse for stocktake, inbound, outbound and transfer rows.
     */
    public static String PARAM_BusiWarehouseIn = "BusiWarehouseIn";
    public static String PARAM_BusiWarehouseOut = "BusiWarehouseOut";
    public static String PARAM_BusiBranchIn = "BusiBranchIn";
    public static String PARAM_BusiBranchOut = "BusiBranchOut";
    /**
     * Read only by income/expense rows (BusiType "14").
     */
    public static String PARAM_BusiProjectName = "BusiProjectName";

    /**
     * Passes 0 as the layout resource because getView inflates its own layouts per row; the image
     * loader receives the value of BaseActivity.isHidePicture as it stands when the adapter is
     * built.
     */
    public OverallSearchListAdapter(Activity activity,
                                   List<Map<String, Object>> list) {
        super(activity, 0, list);
        this.activity = activity;
        imageLoader = new AsyncImageLoader(this.activity,BaseActivity.isHidePicture);
    }

    /**
     * Any recycled convertView is replaced by a newly inflated layout, so each visibility or
     * colour change below starts from the layout's defaults; reusing views would require every
     * branch to reset everything it can change. Row data comes from getItem(position), and the
     * search mode is read from the static OverallSearchActivity.selectType on each call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Casts the context to Activity for its inflater; a non-Activity context throws
        // ClassCastException here.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        TextView title = null;
        TextView link = null;
        TextView tel = null;
        TextView receAmt = null;
        TextView receAmtLabel = null;

        Map<String, Object> data = getItem(position);
        // Scratch strings reused by the bill and client branches; txtTitle is assigned before
        // every use, so a previous field's value never shows up in the next one.
        String txtTitle = "";
        String txtLink = "";
        String StrTel = "";
        String receAmount = "";
        String writeBack = "";
        // BusiType decides the layout in mixed mode ("0" means product) and the document kind
        // inside the bill layout; OrderSaleType only refines the sales-order label.
        String strType = BusiUtil.getValueFromMap(data, PARAM_BusiType);
        String strFinType = BusiUtil.getValueFromMap(data, PARAM_OrderSaleType);
        //商品
        if("1".equals(OverallSearchActivity.selectType)||("".equals(OverallSearchActivity.selectType) && "0".equals(strType)))
        {
            // Product layout, chosen when the mode is "1", or when the mode is "" (mixed) and this
            // row's BusiType is "0"; for example mode "" with BusiType "3" skips this branch and
            // takes the bill layout.
            convertView = inflater.inflate(R.layout.overall_search_product_list_item, null);
            TextView productTitle = null;
            TextView referLabel = null;
            TextView referPrice = null;
            TextView productNoLabel = null;
            TextView productNo = null;
            TextView barCode = null;
            ImageView productImg = null;
            TextView remark = null;
            TextView remarkLabel = null;
            // Per-row holders filled either from the flat map (mode "1") or from the nested
            // ProInfo object (mixed mode), then shared by the status colouring after both paths.
            String productNOStr = "";
            String productTitleStr = "";
            String productRemarkStr = "";
            String productImgStr = "";
            String productBarCodeStr = "";
            String productForm = "";
            String productPropertyList = "";
            productTitle = (TextView) convertView
                    .findViewById(R.id.product_name);
            referLabel = (TextView) convertView
                    .findViewById(R.id.stockCount_label);
            referPrice = (TextView) convertView
                    .findViewById(R.id.stockCount);
            TextView unitName = (TextView) convertView
                    .findViewById(R.id.unit_name);
            TextView referPriceLabel = (TextView)convertView
                    .findViewById(R.id.refer_price_label);
            TextView referPriceStr = (TextView)convertView
                    .findViewById(R.id.refer_price);
            productImg = (ImageView) convertView
                    .findViewById(R.id.product_image);
            // The picture frame follows the global hide-picture switch on every bind, independent
            // of whether a picture path exists.
            if(BaseActivity.isHidePicture)
            {
                convertView.findViewById(R.id.ll_pic).setVisibility(View.GONE);
            }
            else
            {
                convertView.findViewById(R.id.ll_pic).setVisibility(View.VISIBLE);
            }
            productNoLabel = (TextView)convertView.findViewById(R.id.product_no_label);
            productNo = (TextView) convertView
                    .findViewById(R.id.product_no);
            barCode = (TextView)convertView.findViewById(R.id.bar_code);
            remarkLabel = (TextView)convertView.findViewById(R.id.remark_label);
            remark = (TextView) convertView
                    .findViewById(R.id.remark);
            // Product state; "0" later greys every text and shows the disabled marker.
            String productStstus = "";
            // Mode "1" rows carry product fields directly in the map under
            // MerchandiseSaleSelectListAdapter keys; mixed-mode rows keep the same keys inside a
            // JSONObject, handled in the else branch.
            if("1".equals(OverallSearchActivity.selectType))
            {
                productTitleStr = BusiUtil.getValueFromMap(data, MerchandiseSaleSelectListAdapter.PARAM_ProductName);
                productForm = BusiUtil.getValueFromMap(data, MerchandiseSaleSelectListAdapter.PARAM_ProductForm);
                productPropertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(data, MerchandiseSaleSelectListAdapter.PARAM_PropertyList));
                // The title is the name, then "/form" and "/properties" only when each is not
                // empty; e.g. name "Tea", form "500g" and no properties give "Tea/500g", which is
                // then highlighted against the search key.
                productTitleStr = StringUtil.replaceNullStr(productTitleStr+
                        (StringUtil.isStringEmpty(productForm)?"":"/"+productForm)+
                        (StringUtil.isStringEmpty(productPropertyList)?"":"/"+productPropertyList));
                productTitle
                        .setText(StringUtil.getMarkedStr(productTitleStr, OverallSearchActivity.searchKeyStr));
                // The label reads 库存数量 only when IO is off (0) and multi-warehouse is off; any
                // other combination shows the available-stock wording 可用库存.
                if(BaseActivity.IsOpenIO ==0 &&  !UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
                    referLabel.setText("库存数量：");
                else
                    referLabel.setText("可用库存：");

                unitName.setText(
                        BusiUtil.getValueFromMap(data, MerchandiseSaleSelectListAdapter.PARAM_ProductUnitName));

                // The stock count is formatted to the user's configured number of count decimal
                // places.
                String strcurStoreCount = BusiUtil.getValueFromMap(data, MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount);
                referPrice.setText(StringUtil.formatCount(strcurStoreCount,
                        UserLoginInfo.getInstances().getCountDecimalDigits()));

                // Retail price and its label appear only with the Perm_LSPrice permission; without
                // it both are GONE and take no space.
                if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
                {
                    referPriceStr.setVisibility(View.VISIBLE);
                    String salePrice = BusiUtil.getValueFromMap(data, MerchandiseSaleSelectListAdapter.PARAM_ProductSalePrice);
                    referPriceStr.setText(StringUtil.parseMoneySplitView(salePrice, BaseActivity.MoneyDecimalDigits));

                    referPriceLabel.setVisibility(View.VISIBLE);

                }
                else
                {
                    referPriceStr.setVisibility(View.GONE);
                    referPriceLabel.setVisibility(View.GONE);
                }
                // Serial-number marker: shown only when the key exists and its value converts to a
                // nonzero int. The value is turned into text with "" +, so a null value becomes
                // the text null before StringToInt; a missing key hides the marker.
                if(data.containsKey(MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE) ){
                    if( StringUtil.StringToInt("" + data.get(MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE)) != 0) {
                        (convertView.findViewById(R.id.sn_icon)).setVisibility(View.VISIBLE);
                    }else{
                        (convertView.findViewById(R.id.sn_icon)).setVisibility(View.GONE);
                    }
                }
                else
                {
                    (convertView.findViewById(R.id.sn_icon)).setVisibility(View.GONE);
                }
                // A picture is requested only for a non-empty path, with no_photo passed alongside
                // it; with an empty path the image view keeps its layout default.
                productImgStr = BusiUtil.getValueFromMap(data, MerchandiseSaleSelectListAdapter.PARAM_ProductImg);
                if(StringUtil.isStringNotEmpty(productImgStr))
                {
                    imageLoader.loadDrawableByPicasso(productImg,productImgStr, R.drawable.no_photo);
                }
                // Product code and barcode are highlighted against the search key, while the
                // remark below is shown without highlighting.
                productNOStr = BusiUtil.getValueFromMap(data, MerchandiseSaleSelectListAdapter.PARAM_ProductCode);
                productNo
                        .setText(StringUtil
                                .getMarkedStr(StringUtil.replaceNullStr(productNOStr), OverallSearchActivity.searchKeyStr));
                productBarCodeStr = BusiUtil.getValueFromMap(data, MerchandiseSaleSelectListAdapter.PARAM_BarCode);
                barCode.setText(StringUtil
                        .getMarkedStr(StringUtil.replaceNullStr(productBarCodeStr), OverallSearchActivity.searchKeyStr));
                productRemarkStr = BusiUtil.getValueFromMap(data, MerchandiseSaleSelectListAdapter.PARAM_ProductRemark);
                remark
                        .setText(StringUtil.replaceNullStr(productRemarkStr));

                productStstus = BusiUtil.getValueFromMap(data, MerchandiseListAdapter.PARAM_ProductState);
            }
            else
            {
                // Mixed-mode product fields sit in a JSONObject under ProInfo; the cast requires
                // that value to be a JSONObject, and every read below goes through
                // BusiUtil.getValue on it.
                JSONObject product = (JSONObject)data.get("ProInfo");
                productTitleStr = BusiUtil.getValue(product, MerchandiseSaleSelectListAdapter.PARAM_ProductName);
                productTitle
                        .setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(productTitleStr), OverallSearchActivity.searchKeyStr));
                // Unlike mode "1", only the IO switch decides the stock label here; the
                // multi-warehouse setting is not consulted.
                if (BaseActivity.IsOpenIO == 0)
                    referLabel.setText("库存数量：");
                else
                    referLabel.setText("可用库存：");

                unitName.setText(
                        BusiUtil.getValue(product, MerchandiseSaleSelectListAdapter.PARAM_ProductUnitName));
                String strcurStoreCount = BusiUtil.getValue(product, MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount);
                referPrice.setText(StringUtil.formatCount(strcurStoreCount,
                        UserLoginInfo.getInstances().getCountDecimalDigits()));
                // With the permission, only the price value is made visible here; the label keeps
                // the visibility the layout gives it.
                if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
                {
                    referPriceStr.setVisibility(View.VISIBLE);
                    String salePrice = BusiUtil.getValue(product, MerchandiseSaleSelectListAdapter.PARAM_ProductSalePrice);
                    referPriceStr.setText(StringUtil.parseMoneySplitView(salePrice, BaseActivity.MoneyDecimalDigits));
                }
                else
                {
                    referPriceStr.setVisibility(View.GONE);
                    referPriceLabel.setVisibility(View.GONE);
                }

                // JSONObject.has guards the lookup, but getString can still throw JSONException,
                // which is printed and leaves the serial-number marker at its layout default.
                if(product.has(MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE)){
                    try {
                        if( StringUtil.StringToInt(product.getString(MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE)) != 0) {
                            (convertView.findViewById(R.id.sn_icon)).setVisibility(View.VISIBLE);
                        }else{
                            (convertView.findViewById(R.id.sn_icon)).setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    (convertView.findViewById(R.id.sn_icon)).setVisibility(View.GONE);
                }
                productImgStr = BusiUtil.getValue(product, MerchandiseSaleSelectListAdapter.PARAM_ProductImg);
                if(StringUtil.isStringNotEmpty(productImgStr))
                {
                    imageLoader.loadDrawableByPicasso(productImg,productImgStr, R.drawable.no_photo);
                }
                productNOStr = BusiUtil.getValue(product, MerchandiseSaleSelectListAdapter.PARAM_ProductCode);
                productNo
                        .setText(StringUtil
                                .getMarkedStr(StringUtil.replaceNullStr(productNOStr), OverallSearchActivity.searchKeyStr));
                productBarCodeStr = BusiUtil.getValue(product, MerchandiseSaleSelectListAdapter.PARAM_BarCode);
                barCode.setText(StringUtil
                        .getMarkedStr(StringUtil.replaceNullStr(productBarCodeStr), OverallSearchActivity.searchKeyStr));
                productRemarkStr = BusiUtil.getValue(product, MerchandiseSaleSelectListAdapter.PARAM_ProductRemark);
                remark
                        .setText(StringUtil.replaceNullStr(productRemarkStr));
                // The status is read with MerchandiseListAdapter's state key rather than the
                // sale-select adapter's keys used for the other fields.
                productStstus = BusiUtil.getValue(product, MerchandiseListAdapter.PARAM_ProductState);
            }

            //禁用或删除状态商品区分展示
            if("0".equals(productStstus))
            {
                (convertView.findViewById(R.id.disable_img)).setVisibility(View.VISIBLE);
                // State "0" shows the disabled marker and paints every label and value, including
                // price and stock, in text_color_eight.
                referPriceLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                referPriceStr.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                productTitle.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                productNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                barCode.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                remark.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                productNoLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                remarkLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                referLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                unitName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                referPrice.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            }
            else
            {
                (convertView.findViewById(R.id.disable_img)).setVisibility(View.INVISIBLE);
                // Any other state, including an empty one, restores the normal palette;
                // disable_img is INVISIBLE rather than GONE so it still reserves its space in the
                // layout.
                referPriceLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                productTitle.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                referPriceStr.setTextColor(activity.getResources().getColor(R.color.green));
                productNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                barCode.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                remark.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                productNoLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                remarkLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                referLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                unitName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                referPrice.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            }
        }
        else{
            // Bill layout, used in mode "2" and in mixed mode for any BusiType other than "0".
            // Each BusiType branch fills up to five label/value pairs and hides text5_ll when it
            // has no fifth row; a BusiType not listed below leaves labels and values as the layout
            // defines them.
            if("2".equals(OverallSearchActivity.selectType)||"".equals(OverallSearchActivity.selectType))
            {
                convertView = inflater.inflate(R.layout.overall_search_bill_list_item, null);

                TextView text1Label = (TextView) convertView
                        .findViewById(R.id.text1_label);
                TextView text2Label = (TextView) convertView
                        .findViewById(R.id.text2_label);
                TextView text3Label = (TextView) convertView
                        .findViewById(R.id.text3_label);
                TextView text4Label = (TextView) convertView
                        .findViewById(R.id.text4_label);
                TextView text5Label = (TextView) convertView
                        .findViewById(R.id.text5_label);
                TextView text1 = (TextView) convertView
                        .findViewById(R.id.text1);
                TextView text2 = (TextView) convertView
                        .findViewById(R.id.text2);
                TextView text3 = (TextView) convertView
                        .findViewById(R.id.text3);
                TextView text4 = (TextView) convertView
                        .findViewById(R.id.text4);
                TextView text5 = (TextView) convertView
                        .findViewById(R.id.text5);
                // Bill number, write-back flag and BillState are read for every bill kind; the
                // last two drive the status colouring after the type branches.
                String strBusiNO = BusiUtil.getValueFromMap(data, PARAM_BusiNO);
                writeBack = BusiUtil.getValueFromMap(data,PARAM_WriteBack);
                String strState = BusiUtil.getValueFromMap(data, "BillState");
                // Sales bill: number and remark are highlighted, client and product names are
                // shown plain, and the total is money-formatted and coloured text_color_six.
                if ("1".equals(strType)) {
                    text1Label.setText("销售单：");
                    text1.setText(StringUtil
                            .getMarkedStr(strBusiNO, OverallSearchActivity.searchKeyStr));
                    text2Label.setText("客户：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiClientName);
                    text2.setText(txtTitle);

                    text3Label.setText("商品：");
                    txtTitle =
                            BusiUtil
                                    .getValueFromMap(data, PARAM_StrProductName);
                    text3.setText(StringUtil.replaceNullStr(txtTitle));

                    text4Label.setText("备注：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiRemark);
                    text4.setText(StringUtil
                            .getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    text5Label.setText("总计金额：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiAmt);
                    text5.setText(StringUtil.parseMoneyView(txtTitle, BaseActivity.MoneyDecimalDigits));
                    text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));

                } else if ("11".equals(strType)) {
                    // Sales order label: OrderSaleType "2" gives the online-order wording whatever
                    // the product type; otherwise product type 51 gives the store-order wording
                    // and any other type the sales-order wording. E.g. OrderSaleType "1" with
                    // product type 51 shows 门店订单.
                    if(strFinType.equals("2"))
                    {
                        text1Label.setText("线上订单：");
                    }
                    else if (BusiUtil.getProductType()==51){
                        text1Label.setText("门店订单：");
                    }else{
                        text1Label.setText("销售订单：");
                    }
                    text1.setText(StringUtil
                            .getMarkedStr(strBusiNO, OverallSearchActivity.searchKeyStr));
                    text2Label.setText("客户：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiClientName);
                    text2.setText(txtTitle);

                    text3Label.setText("商品：");
                    txtTitle =
                            BusiUtil
                                    .getValueFromMap(data, PARAM_StrProductName);
                    text3.setText(StringUtil.replaceNullStr(txtTitle));
                    text4Label.setText("备注：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiRemark);
                    text4.setText(StringUtil
                            .getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    text5Label.setText("总计金额：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiAmt);
                    text5.setText(StringUtil.parseMoneyView(txtTitle, BaseActivity.MoneyDecimalDigits));
                    text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                } else if ("44".equals(strType)) {
                    // Web-shop order with the same fields as a sales order; this type is excluded
                    // from every branch of the status colouring below.
                    text1Label.setText("网店订单：");
                    text1.setText(StringUtil
                            .getMarkedStr(strBusiNO, OverallSearchActivity.searchKeyStr));
                    text2Label.setText("客户：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiClientName);
                    text2.setText(txtTitle);

                    text3Label.setText("商品：");
                    txtTitle =
                            BusiUtil
                                    .getValueFromMap(data, PARAM_StrProductName);
                    text3.setText(StringUtil.replaceNullStr(txtTitle));
                    text4Label.setText("备注：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiRemark);
                    text4.setText(StringUtil
                            .getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    text5Label.setText("总计金额：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiAmt);
                    text5.setText(StringUtil.parseMoneyView(txtTitle, BaseActivity.MoneyDecimalDigits));
                    text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                } else if ("2".equals(strType)) {
                    // Sales return, laid out like a sales bill with client, products, remark and
                    // total.
                    text1Label.setText("销售退货单：");
                    text1.setText(StringUtil
                            .getMarkedStr(strBusiNO, OverallSearchActivity.searchKeyStr));
                    text2Label.setText("客户：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiClientName);
                    text2.setText(txtTitle);

                    text3Label.setText("商品：");
                    txtTitle =
                            BusiUtil
                                    .getValueFromMap(data, PARAM_StrProductName);
                    text3.setText(StringUtil.replaceNullStr(txtTitle));
                    text4Label.setText("备注：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiRemark);
                    text4.setText(StringUtil
                            .getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    text5Label.setText("总计金额：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiAmt);
                    text5.setText(StringUtil.parseMoneyView(txtTitle, BaseActivity.MoneyDecimalDigits));
                    text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                }  else if ("33".equals(strType)) {
                    // Purchase order: supplier instead of client, and no amount row, since
                    // text5_ll is hidden.
                    text1Label.setText("进货订单：");
                    text1.setText(StringUtil
                            .getMarkedStr(strBusiNO, OverallSearchActivity.searchKeyStr));
                    text2Label.setText("供应商：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data,
                                    PARAM_BusiSupplierName);
                    text2.setText(txtTitle);

                    text3Label.setText("商品：");
                    txtTitle =
                            BusiUtil
                                    .getValueFromMap(data, PARAM_StrProductName);
                    text3.setText(StringUtil.replaceNullStr(txtTitle));

                    text4Label.setText("备注：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiRemark);
                    text4.setText(StringUtil
                            .getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    (convertView.findViewById(R.id.text5_ll)).setVisibility(View.GONE);

                } else if ("3".equals(strType)) {
                    // Purchase bill: supplier, products, highlighted remark and money-formatted
                    // total.
                    text1Label.setText("进货单：");
                    text1.setText(StringUtil
                            .getMarkedStr(strBusiNO, OverallSearchActivity.searchKeyStr));
                    text2Label.setText("供应商：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data,
                                    PARAM_BusiSupplierName);
                    text2.setText(txtTitle);

                    text3Label.setText("商品：");
                    txtTitle =
                            BusiUtil
                                    .getValueFromMap(data, PARAM_StrProductName);
                    text3.setText(StringUtil.replaceNullStr(txtTitle));

                    text4Label.setText("备注：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiRemark);
                    text4.setText(StringUtil
                            .getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    text5Label.setText("总计金额：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiAmt);
                    text5.setText(StringUtil.parseMoneyView(txtTitle, BaseActivity.MoneyDecimalDigits));
                    text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));

                } else if ("4".equals(strType)) {
                    // Purchase return, laid out like a purchase bill.
                    text1Label.setText("进货退货单：");
                    text1.setText(StringUtil
                            .getMarkedStr(strBusiNO, OverallSearchActivity.searchKeyStr));
                    text2Label.setText("供应商：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data,
                                    PARAM_BusiSupplierName);
                    text2.setText(txtTitle);

                    text3Label.setText("商品：");
                    txtTitle =
                            BusiUtil
                                    .getValueFromMap(data, PARAM_StrProductName);
                    text3.setText(StringUtil.replaceNullStr(txtTitle));

                    text4Label.setText("备注：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiRemark);
                    text4.setText(StringUtil
                            .getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    text5Label.setText("总计金额：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiAmt);
                    text5.setText(StringUtil.parseMoneyView(txtTitle, BaseActivity.MoneyDecimalDigits));
                    text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                }else if ("14".equals(strType)) {
                    // Income/expense bill: row 2 shows the item name, row 3 the highlighted remark
                    // and row 4 the amount, so the money colour goes on text4 and row 5 is hidden.
                    text1Label.setText("日常收支单：");
                    text1.setText(StringUtil
                            .getMarkedStr(strBusiNO, OverallSearchActivity.searchKeyStr));
                    text2Label.setText("收支项目：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data,PARAM_BusiProjectName);
                    text2.setText(txtTitle);

                    text3Label.setText("备注：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiRemark);
                    text3.setText(StringUtil
                            .getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    text4Label.setText("收支金额：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiAmt);
                    text4.setText(StringUtil.parseMoneyView(txtTitle, BaseActivity.MoneyDecimalDigits));
                    text4.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                    (convertView.findViewById(R.id.text5_ll)).setVisibility(View.GONE);

                }else if ("18".equals(strType)) {
                    // Receipt: client in row 2, remark in row 3 and amount in row 4; row 5 hidden.
                    text1Label.setText("收款单：");
                    text1.setText(StringUtil
                            .getMarkedStr(strBusiNO, OverallSearchActivity.searchKeyStr));
                    text2Label.setText("客户：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data,PARAM_BusiClientName);
                    text2.setText(txtTitle);

                    text3Label.setText("备注：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiRemark);
                    text3.setText(StringUtil
                            .getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    text4Label.setText("收款金额：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiAmt);
                    text4.setText(StringUtil.parseMoneyView(txtTitle, BaseActivity.MoneyDecimalDigits));
                    text4.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                    (convertView.findViewById(R.id.text5_ll)).setVisibility(View.GONE);
                }else if ("16".equals(strType)) {
                    // Payment: laid out like a receipt but with the supplier name in row 2.
                    text1Label.setText("付款单：");
                    text1.setText(StringUtil
                            .getMarkedStr(strBusiNO, OverallSearchActivity.searchKeyStr));
                    text2Label.setText("供应商：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data,PARAM_BusiSupplierName);
                    text2.setText(txtTitle);

                    text3Label.setText("备注：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiRemark);
                    text3.setText(StringUtil
                            .getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    text4Label.setText("付款金额：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiAmt);
                    text4.setText(StringUtil.parseMoneyView(txtTitle, BaseActivity.MoneyDecimalDigits));
                    text4.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                    (convertView.findViewById(R.id.text5_ll)).setVisibility(View.GONE);

                }else if ("17".equals(strType)) {
                    // Write-off: the client and supplier rows are each hidden when their name is
                    // empty, so a bill with only a client shows number, client and amount; a
                    // hidden row's label is never set.
                    text1Label.setText("核销单：");
                    text1.setText(StringUtil
                            .getMarkedStr(strBusiNO, OverallSearchActivity.searchKeyStr));
                    txtTitle =
                            BusiUtil.getValueFromMap(data,PARAM_BusiClientName);
                    if(StringUtil.isStringEmpty(txtTitle))
                    {
                        convertView.findViewById(R.id.ll_text2).setVisibility(View.GONE);
                    }
                    else
                    {
                        text2Label.setText("客户：");
                        text2.setText(txtTitle);
                    }
                    txtTitle =
                            BusiUtil.getValueFromMap(data,PARAM_BusiSupplierName);
                    if(StringUtil.isStringEmpty(txtTitle))
                    {
                        convertView.findViewById(R.id.ll_text3).setVisibility(View.GONE);
                    }
                    else
                    {
                        text3Label.setText("供应商：");
                        text3.setText(txtTitle);
                    }

                    text4Label.setText("核销金额：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiAmt);
                    text4.setText(StringUtil.parseMoneyView(txtTitle, BaseActivity.MoneyDecimalDigits));
                    text4.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                    (convertView.findViewById(R.id.text5_ll)).setVisibility(View.GONE);

                }else if ("5".equals(strType)) {
                    // Stocktake: the warehouse text comes from getNowVersionStr with the in-side
                    // branch and warehouse; for product type 2 the warehouse label and value are
                    // hidden while their row container stays.
                    text1Label.setText("盘点单：");
                    text1.setText(StringUtil
                            .getMarkedStr(strBusiNO, OverallSearchActivity.searchKeyStr));
                    text2Label.setText("仓库：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiWarehouseIn);

                    String Branch = BusiUtil.getValueFromMap(data, PARAM_BusiBranchIn);

                    txtTitle = BusiUtil.getNowVersionStr(Branch,txtTitle);
                    text2.setText(txtTitle);

                    if(2==BusiUtil.getProductType()){
                        text2Label.setVisibility(View.GONE);
                        text2.setVisibility(View.GONE);
                    }

                    text3Label.setText("商品：");
                    txtTitle =
                            BusiUtil
                                    .getValueFromMap(data, PARAM_StrProductName);
                    text3.setText(StringUtil.replaceNullStr(txtTitle));
                    text4Label.setText("备注：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiRemark);
                    text4.setText(StringUtil
                            .getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    (convertView.findViewById(R.id.text5_ll)).setVisibility(View.GONE);
                }else if ("12".equals(strType)) {
                    // Inbound bill: warehouse text built from the in-side branch and warehouse; no
                    // amount row.
                    text1Label.setText("入库单：");
                    text1.setText(StringUtil
                            .getMarkedStr(strBusiNO, OverallSearchActivity.searchKeyStr));
                    text2Label.setText("仓库：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiWarehouseIn);
                    String Branch = BusiUtil.getValueFromMap(data, PARAM_BusiBranchIn);
                    txtTitle = BusiUtil.getNowVersionStr(Branch,txtTitle);
                    text2.setText(txtTitle);

                    text3Label.setText("商品：");
                    txtTitle =
                            BusiUtil
                                    .getValueFromMap(data, PARAM_StrProductName);
                    text3.setText(StringUtil.replaceNullStr(txtTitle));

                    text4Label.setText("备注：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiRemark);
                    text4.setText(StringUtil
                            .getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    (convertView.findViewById(R.id.text5_ll)).setVisibility(View.GONE);

                }else if ("13".equals(strType)) {
                    // Outbound bill: warehouse text built from the out-side branch and warehouse;
                    // no amount row.
                    text1Label.setText("出库单：");
                    text1.setText(StringUtil
                            .getMarkedStr(strBusiNO, OverallSearchActivity.searchKeyStr));
                    text2Label.setText("仓库：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiWarehouseOut);
                    String Branch = BusiUtil.getValueFromMap(data, PARAM_BusiBranchOut);
                    txtTitle = BusiUtil.getNowVersionStr(Branch,txtTitle);
                    text2.setText(txtTitle);

                    text3Label.setText("商品：");
                    txtTitle =
                            BusiUtil
                                    .getValueFromMap(data, PARAM_StrProductName);
                    text3.setText(StringUtil.replaceNullStr(txtTitle));

                    text4Label.setText("备注：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiRemark);
                    text4.setText(StringUtil
                            .getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    (convertView.findViewById(R.id.text5_ll)).setVisibility(View.GONE);

                }else if ("7".equals(strType)) {
                    // Transfer: out warehouse in row 2 and in warehouse in row 3, each combined
                    // with its own branch, with Branch reassigned for the second. Products move to
                    // row 4 and the remark to row 5, which is recoloured text_color_three.
                    text1Label.setText("调拨单：");
                    text1.setText(StringUtil
                            .getMarkedStr(strBusiNO, OverallSearchActivity.searchKeyStr));
                    text2Label.setText("调出仓库：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data,
                                    PARAM_BusiWarehouseOut);
                    String Branch = BusiUtil.getValueFromMap(data, PARAM_BusiBranchOut);
                    txtTitle = BusiUtil.getNowVersionStr(Branch,txtTitle);
                    text2.setText(txtTitle);

                    text3Label.setText("调入仓库：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiWarehouseIn);
                    Branch = BusiUtil.getValueFromMap(data, PARAM_BusiBranchIn);
                    txtTitle = BusiUtil.getNowVersionStr(Branch,txtTitle);
                    text3.setText(txtTitle);

                    text4Label.setText("商品：");
                    txtTitle =
                            BusiUtil
                                    .getValueFromMap(data, PARAM_StrProductName);
                    text4.setText(StringUtil.replaceNullStr(txtTitle));
                    text5Label.setText("备注：");
                    txtTitle =
                            BusiUtil.getValueFromMap(data, PARAM_BusiRemark);
                    text5.setText(StringUtil
                            .getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    text5.setTextColor(activity.getResources().getColor(R.color.text_color_three));

                }

                // Status colouring. First branch: write-back "0", BillState not "2" and BusiType
                // "11"; second: write-back "0" and a type other than "11" and "44". Both keep
                // normal colours; any other type except "44" is greyed. E.g. a sales order with
                // write-back "0" and BillState "2" fails the first test on state and the second on
                // type, so it is greyed.
                if("0".equals(writeBack) && !strState.equals("2") && (strType.equals("11") ) && !strType.equals("44"))
                {
                    // The marker is set INVISIBLE so it keeps its space while showing nothing.
                    ImageView disable_img = (ImageView) convertView.findViewById(R.id.disable_img);
                    disable_img.setVisibility(View.INVISIBLE);
                    if("5".equals(strType)){
                        String status = BusiUtil.getValueFromMap(data,"TakingStatus");
                        LogUtil.e("status",status);
                        if("0".equals(status) || "1".equals(status)){
                            disable_img.setVisibility(View.VISIBLE);
                            disable_img.setImageResource(R.drawable.draft);
                        }
                    }
                    text1Label.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    text1.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    text2Label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    text2.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    text3Label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    text3.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                }
                else if ("0".equals(writeBack) && !strType.equals("11") && !strType.equals("44"))
                {
                    // Any non-order bill that is not written back keeps normal colours; the marker
                    // is INVISIBLE unless the stocktake check below turns it on.
                    ImageView disable_img = (ImageView) convertView.findViewById(R.id.disable_img);
                    disable_img.setVisibility(View.INVISIBLE);
                    // For a stocktake, TakingStatus "0" or "1" shows the marker with the draft
                    // image; any other value leaves it hidden.
                    if("5".equals(strType)){
                        String status = BusiUtil.getValueFromMap(data,"TakingStatus");
                        LogUtil.e("status",status);
                        if("0".equals(status) || "1".equals(status)){
                            disable_img.setVisibility(View.VISIBLE);
                            disable_img.setImageResource(R.drawable.draft);
                        }
                    }
                    // Only rows 1 to 3 are recoloured, so rows 4 and 5 keep the colours set in the
                    // type branch, such as the amount's text_color_six.
                    text1Label.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    text1.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    text2Label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    text2.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    text3Label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    text3.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                }else if(!strType.equals("44")){
                    (convertView.findViewById(R.id.disable_img)).setVisibility(View.VISIBLE);
                    // Marker image by product type: for types 0 and 51, sales and purchase orders
                    // ("11", "33") get close_icon and other bills disable_icon; for type 1 only
                    // sales orders get close_icon; other combinations keep the layout's
                    // background. Here the image is set with setBackgroundResource, unlike
                    // setImageResource in the draft case.
                    if(0==BusiUtil.getProductType() ||51==BusiUtil.getProductType()){
                        if(!strType.equals("11") && !strType.equals("33")&& !strType.equals("44"))
                            (convertView.findViewById(R.id.disable_img)).
                                    setBackgroundResource(R.drawable.disable_icon);
                        else
                            (convertView.findViewById(R.id.disable_img)).
                                    setBackgroundResource(R.drawable.close_icon);
                    }
                    else if(BusiUtil.getProductType()==1 && strType.equals("11"))
                    {
                        (convertView.findViewById(R.id.disable_img)).setBackgroundResource(R.drawable.close_icon);
                    }

                    // All five rows are greyed, overriding the amount colour chosen in the type
                    // branch.
                    text1Label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    text1.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    text2Label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    text2.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    text3Label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    text3.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    text4Label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    text4.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    text5Label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    text5.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                }
            }
            else if("3".equals(OverallSearchActivity.selectType)||"4".equals(OverallSearchActivity.selectType)){
                // Client (mode "3") or supplier (mode "4") layout; any other mode inflates nothing
                // and returns the convertView that was passed in.
                convertView = inflater.inflate(R.layout.overall_search_client_supplier_list_item, null);

                // The shared marker is touched only when the key exists and write-off is off, and
                // then "1" shows it; otherwise it keeps its layout visibility. toString() requires
                // a non-null value under the key.
                if(data.containsKey(CustomListDataAdapter.PARAM_IsShared) ){
                    if(!UserLoginInfo.getInstances().getIsOpenWriteOff()){
                        if("1".equals(data.get(CustomListDataAdapter.PARAM_IsShared).toString())){
                            (convertView.findViewById(R.id.share_icon)).setVisibility(View.VISIBLE);
                        }else{
                            (convertView.findViewById(R.id.share_icon)).setVisibility(View.GONE);
                        }
                    }
                }
                title = (TextView) convertView
                        .findViewById(R.id.title);
                link = (TextView) convertView
                        .findViewById(R.id.link);

                tel = (TextView) convertView
                        .findViewById(R.id.tel);

                receAmt = (TextView) convertView
                        .findViewById(R.id.receAmt);

                receAmtLabel = (TextView) convertView
                        .findViewById(R.id.receAmt_label);

                // IsStop "1" recolours the title with list_item_bottom and shows the disabled
                // marker; any other value changes nothing here.
                String isStop = BusiUtil.getValueFromMap(data, "IsStop");
                if(isStop.equals("1")){
                    title.setTextColor(getContext().getResources().getColor(R.color.list_item_bottom));
                    (convertView.findViewById(R.id.disable_img)).setVisibility(View.VISIBLE);

                }

                if("3".equals(OverallSearchActivity.selectType))
                {
                    // Related-partner marker for a client: visible when a non-empty SupplierId is
                    // present and write-off is off, hidden in every other case.
                    if(data.containsKey(CustomListDataAdapter.PARAM_SupplierId) && !UserLoginInfo.getInstances().getIsOpenWriteOff()){
                        if(StringUtil.isStringNotEmpty(data.get(CustomListDataAdapter.PARAM_SupplierId).toString())){
                            (convertView.findViewById(R.id.relate_icon)).setVisibility(View.VISIBLE);
                        }else{
                            (convertView.findViewById(R.id.relate_icon)).setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        (convertView.findViewById(R.id.relate_icon)).setVisibility(View.GONE);
                    }
                    //客户等级显示
                    String level = "";
                    // Level text from CustomRank: "0" or empty gives 普通用户, "1" to "3" give the
                    // first to third level, and any other value leaves level empty. The key must
                    // be present with a non-null value, since toString() is called on it.
                    if(!data.get(CustomListDataAdapter.PARAM_CustomRank).toString().equals("0") && !StringUtil.isStringEmpty(data.get(CustomListDataAdapter.PARAM_CustomRank).toString())){
                        if(data.get(CustomListDataAdapter.PARAM_CustomRank).toString().equals("1")){
                            level = "一级客户";
                        }else  if(data.get(CustomListDataAdapter.PARAM_CustomRank).toString().equals("2")){
                            level = "二级客户";
                        }else  if(data.get(CustomListDataAdapter.PARAM_CustomRank).toString().equals("3")){
                            level = "三级客户";
                        }
                    }else{
                        level = "普通用户";
                    }

                    // With custom levels on, the title is name + "/" + level, e.g. "Acme/二级客户" for
                    // rank "2"; a rank of "7" gives "Acme/". With levels off only the name is
                    // shown.
                    if(UserLoginInfo.getInstances().getIsOpenCustomLevel())
                    {
                        txtTitle = data.get(CustomListDataAdapter.PARAM_CustomName)+"/"
                                +level;
                        title.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    }
                    else
                    {
                        txtTitle = data.get(CustomListDataAdapter.PARAM_CustomName)+"";
                        title.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));
                    }

                    // Concatenating with "" turns a null contact or phone into the text null
                    // before replaceNullStr; both are highlighted against the search key.
                    txtLink = data.get(CustomListDataAdapter.PARAM_ClientLink)+"";
                    link.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(txtLink), OverallSearchActivity.searchKeyStr));
                    StrTel = data.get(CustomListDataAdapter.PARAM_ClientTel)+"";
                    tel.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(StrTel), OverallSearchActivity.searchKeyStr));
                    // The receivable balance is money-formatted when the key exists and shown as
                    // "-" otherwise.
                    if(data.containsKey(CustomListDataAdapter.PARAM_ReceivablesStr))
                    {
                        receAmount = data.get(CustomListDataAdapter.PARAM_ReceivablesStr)+"";

                        receAmt.setText(StringUtil.parseMoneySplitView(receAmount, BaseActivity.MoneyDecimalDigits));
                    }
                    else
                    {
                        receAmt.setText("-");
                    }
                    receAmtLabel.setText("应收欠款：");
                    // Runs after the balance is filled so that, without view permission on the
                    // receivables menu, "-" replaces any amount whatever the data holds.
                    if(!BusiUtil.getPermByMenuId(BaseActivity.receiveMenuId,BusiUtil.PERM_VIEW))
                    {
                        receAmt.setText("-");
                    }
                }
                else if("4".equals(OverallSearchActivity.selectType))
                {
                    // A supplier's related marker uses CustomId the same way the client branch
                    // uses SupplierId, and also needs write-off to be off.
                    if(data.containsKey(SupplierListDataAdapter.PARAM_CustomId) && !UserLoginInfo.getInstances().getIsOpenWriteOff()){
                        if(StringUtil.isStringNotEmpty(data.get(SupplierListDataAdapter.PARAM_CustomId).toString()))
                        {
                            (convertView.findViewById(R.id.relate_icon)).setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            (convertView.findViewById(R.id.relate_icon)).setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        (convertView.findViewById(R.id.relate_icon)).setVisibility(View.GONE);
                    }
                    // Supplier name, contact and phone are highlighted against the search key,
                    // each turned to text with "" + first.
                    txtTitle = data.get(SupplierListDataAdapter.PARAM_SupplierName)+"";
                    title.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(txtTitle), OverallSearchActivity.searchKeyStr));

                    txtLink = data.get(SupplierListDataAdapter.PARAM_SupplierLink)+"";
                    link.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(txtLink), OverallSearchActivity.searchKeyStr));
                    StrTel = data.get(SupplierListDataAdapter.PARAM_SupplierTel)+"";
                    tel.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(StrTel), OverallSearchActivity.searchKeyStr));
                    receAmtLabel.setText("应付欠款：");

                    // The payable balance is money-formatted when present, else "-", and is masked
                    // again by the permission check below.
                    if(data.containsKey(SupplierListDataAdapter.PARAM_PayablesStr))
                    {
                        receAmount = data.get(SupplierListDataAdapter.PARAM_PayablesStr)+"";
                        receAmt.setText(StringUtil.parseMoneySplitView(receAmount, BaseActivity.MoneyDecimalDigits));
                    }
                    else
                    {
                        receAmt.setText("-");
                    }
                    // Without view permission on the payables menu, "-" overwrites the payable
                    // balance set just above.
                    if(!BusiUtil.getPermByMenuId(BaseActivity.payMenuId,BusiUtil.PERM_VIEW))
                    {
                        receAmt.setText("-");
                    }
                }


            }
        }

        // Returns the newly inflated row for the three handled modes.
        return convertView;
    }

}
