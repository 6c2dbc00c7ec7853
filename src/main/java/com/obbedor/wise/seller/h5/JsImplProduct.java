/*
 * Exposes product actions to page JavaScript: each @JavascriptInterface method takes one JSON
 * string, parses it with Gson, and either starts another screen through the host activity held in
 * the shared CommonBus or, for price templates, writes static fields on the nine-image share
 * activity. Label printing turns each array element into a LabelPrintModel, normalizes its
 * property and unit fields, and hands the list to the label print confirmation screen inside a
 * Bundle. The host activity must be set on the bus before any method that starts a screen runs.
 * Malformed JSON or a missing required key throws out of the call instead of being reported back
 * to the page.
 */
package com.obbedor.wise.seller.h5;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.labelprint.LabelPrintConfirmActivity;
import com.obbedor.wise.seller.activity.share.ShareProduct9ImagesToWeCommentActivity;
import com.obbedor.wise.seller.labelprint.LabelPrintModel;
import com.obbedor.wise.seller.order.goods.InviteCustomOpenInternetShopDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsImplProduct extends JsImplBase {

    JsImplProduct(CommonBus bus){
        super(bus);
    }

    /**
     * 打印标签
     * @param params 打印数据
     */
    @JavascriptInterface
    public void printLabel(String params){
        // Gson throws on text that is not valid JSON, and getAsJsonArray throws if the top level
        // is not an array, so params must be a JSON array of label objects.
        JsonParser parser = new JsonParser();
        JsonArray printDataArr = parser.parse(params).getAsJsonArray();
        LogUtil.d("JsImplProduct", "label print data = " + printDataArr.toString());

        ArrayList<LabelPrintModel> models = new ArrayList<>();
        for(JsonElement jsBean : printDataArr){
            LabelPrintModel model = LabelPrintModel.objectFromData(jsBean.toString());
            // A property value that is a UUID is replaced by the matching Str field (property1 by
            // productPropertyStr1, and so on up to 5); values that are not UUIDs are kept as they
            // are.
            if(StringUtil.isUuid(model.getProductProperty1()))
                model.setProductProperty1(model.getProductPropertyStr1());
            if(StringUtil.isUuid(model.getProductProperty2()))
                model.setProductProperty2(model.getProductPropertyStr2());
            if(StringUtil.isUuid(model.getProductProperty3()))
                model.setProductProperty3(model.getProductPropertyStr3());
            if(StringUtil.isUuid(model.getProductProperty4()))
                model.setProductProperty4(model.getProductPropertyStr4());
            if(StringUtil.isUuid(model.getProductProperty5()))
                model.setProductProperty5(model.getProductPropertyStr5());

            // 标签默认打印条码在前面
            int first = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix
                    + "LABEL_PRINT_FIRST", 1);
            // The preference is read once per element with default 1, so with nothing stored every
            // label prints the barcode first; any other stored value, for example 0, turns it off
            // for all labels in this call.
            if (first==1) {
                model.setPrintBarCodeFirst(true);
            }else {
                model.setPrintBarCodeFirst(false);
            }
            // A non-empty unitName overrides productUnitName; the main-unit lookup below only runs
            // when both leave the unit name empty.
            if(StringUtil.isStringNotEmpty(model.getUnitName())) {
                model.setProductUnitName(model.getUnitName());
            }
            if (StringUtil.isStringEmpty(model.getProductUnitName())) {
                JSONArray jsonArray;
                try {
                    // unitListStr must be a JSON array; the first entry whose IsMainUnit equals 1
                    // supplies the name, e.g.
                    // [{IsMainUnit:0,UnitName:box},{IsMainUnit:1,UnitName:piece}] yields piece. If
                    // no entry matches, the name stays empty.
                    jsonArray = new JSONArray(model.getUnitListStr());

                    for (int i = 0, iLen = jsonArray.length(); i < iLen; i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        int isMain = jsonObj.getInt("IsMainUnit");
                        if (1 == isMain) {
                            model.setProductUnitName(jsonObj.getString("UnitName"));
                            break;
                        }
                    }
                } catch (JSONException e) {
                    // A malformed list, or an entry reached before a match that lacks IsMainUnit,
                    // ends the lookup here; the model is still added with whatever unit name it
                    // had.
                    e.printStackTrace();
                }
            }
            models.add(model);

        }
        Intent printIndent = new Intent();
        // getActivity() is the H5WebActivity on the bus, so setActivity must have been called; the
        // models go in as one Serializable ArrayList inside the BUNDLE_LABEL_PRINT Bundle.
        printIndent.setClass(mCommonBus.getActivity(), LabelPrintConfirmActivity.class);

        Bundle bundle = new Bundle();
        printIndent.putExtra("printType", 1);
        bundle.putSerializable("printModelArrayList",models);
        printIndent.putExtra("BUNDLE_LABEL_PRINT", bundle);

        mCommonBus.getActivity().startActivity(printIndent);
    }

    /**
     * 打印多商品标签
     */
    @JavascriptInterface
    public void printLabelForMain(String params){
        // params must be a JSON object holding MainProductCount and SingleProductCount, read as
        // strings, and a ProductList array; an absent count key makes get return null and the call
        // throw.
        JsonParser parser = new JsonParser();
        JsonObject printObj = parser.parse(params).getAsJsonObject();

        String MainProductCount=printObj.get("MainProductCount").getAsString();
        String SingleProductCount=printObj.get("SingleProductCount").getAsString();
        JsonArray printDataArr = printObj.getAsJsonArray("ProductList");
        LogUtil.show("JsImplProduct", "multi product label print data = " + params);

        ArrayList<LabelPrintModel> models = new ArrayList<>();
        // Each product goes through the same normalization as in printLabel: UUID properties
        // swapped for their Str text, the barcode-first preference, and the fallback to the main
        // unit's name.
        for(JsonElement jsBean : printDataArr){
            LabelPrintModel model = LabelPrintModel.objectFromData(jsBean.toString());
            if(StringUtil.isUuid(model.getProductProperty1()))
                model.setProductProperty1(model.getProductPropertyStr1());
            if(StringUtil.isUuid(model.getProductProperty2()))
                model.setProductProperty2(model.getProductPropertyStr2());
            if(StringUtil.isUuid(model.getProductProperty3()))
                model.setProductProperty3(model.getProductPropertyStr3());
            if(StringUtil.isUuid(model.getProductProperty4()))
                model.setProductProperty4(model.getProductPropertyStr4());
            if(StringUtil.isUuid(model.getProductProperty5()))
                model.setProductProperty5(model.getProductPropertyStr5());

            // 标签默认打印条码在前面
            int first = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix
                    + "LABEL_PRINT_FIRST", 1);
            if (first==1) {
                model.setPrintBarCodeFirst(true);
            }else {
                model.setPrintBarCodeFirst(false);
            }
            if(StringUtil.isStringNotEmpty(model.getUnitName())) {
                model.setProductUnitName(model.getUnitName());
            }
            if (StringUtil.isStringEmpty(model.getProductUnitName())) {
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(model.getUnitListStr());

                    for (int i = 0, iLen = jsonArray.length(); i < iLen; i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        int isMain = jsonObj.getInt("IsMainUnit");
                        if (1 == isMain) {
                            model.setProductUnitName(jsonObj.getString("UnitName"));
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            models.add(model);

        }
        Intent printIndent = new Intent();
        printIndent.setClass(mCommonBus.getActivity(), LabelPrintConfirmActivity.class);

        Bundle bundle = new Bundle();
        printIndent.putExtra("printType", 1);
        // The two counts travel as extras beside the same printType and Bundle that printLabel
        // sends.
        printIndent.putExtra("MainProductCount",MainProductCount);
        printIndent.putExtra("SingleProductCount",SingleProductCount);
        bundle.putSerializable("printModelArrayList",models);
        printIndent.putExtra("BUNDLE_LABEL_PRINT", bundle);

        mCommonBus.getActivity().startActivity(printIndent);
    }

    /**
     * 商品推广
     */
    @JavascriptInterface
    public void promoteProduct(String params){
        JsonParser parser = new JsonParser();
        JsonObject printObj = parser.parse(params).getAsJsonObject();
        LogUtil.e("JsImplProduct",printObj.toString());

        Intent printIndent = new Intent();

        // getAsByte narrows the JSON number to a byte before it is widened to int, so values
        // outside -128 to 127 wrap; small codes such as 1 to 4 come through unchanged.
        int type = printObj.get("type").getAsByte();
        String ProductImageUrl = printObj.get("ProductImageUrl").getAsString();
        // Image URLs arrive joined by !@#; for example a!@#b gives two entries, a with showOrder 0
        // as the main image and b with showOrder 1. An empty string still yields one entry with an
        // empty URL.
        String[] Images = ProductImageUrl.split("!@#");
        String FirstImageUrl = "";

        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObject;
        for(int i=0;i<Images.length;i++){
            jsonObject = new JsonObject();
            jsonObject.addProperty("ImageUrl",Images[i]);//网络链接
            // The same URL is written under both ImageUrl and imageUrl, so a reader using either
            // spelling finds it.
            jsonObject.addProperty("imageUrl",Images[i]);//网络链接
            jsonObject.addProperty("showOrder",i);
            jsonObject.addProperty("isMainImage",i==0?1:0);
            jsonObject.addProperty("isDel",0);
            jsonArray.add(jsonObject);
            if(i==0)
                FirstImageUrl = Images[i];
        }

        // Only the first image URL goes out as ProductImageUrl; the full list goes in
        // ProductImageJsonArray below.
        printIndent.putExtra("ProductImageUrl",FirstImageUrl);
        // Types 1 to 3 pick an implicit action and type 4 names the dialog class directly; any
        // other type sets neither, leaving the intent with no target.
        switch (type){
            case 1:
                printIndent.setAction(WiseActions.OrderShareProductWithWatermarkToWeComment_Action);
                break;
            case 2:
                printIndent.setAction(WiseActions.OrderShareProduct9ImagesToWeComment_Action);
                break;
            case 3:
                printIndent.setAction(WiseActions.OrderShareProductImagesToWeComment_Action);
                break;
            case 4:
                printIndent.setClass(mCommonBus.getActivity(), InviteCustomOpenInternetShopDialog.class);
                break;
        }


        // These four keys are required: Gson's get returns null for an absent key, and getAsString
        // on that null throws.
        String  ProductUrl = printObj.get("ProductUrl").getAsString();
        String  ProductName = printObj.get("ProductName").getAsString();
        String  ProductSpecification = printObj.get("ProductSpecification").getAsString();
        String  PropertyList = printObj.get("PropertyList").getAsString();


        printIndent.putExtra("ProductUrl",ProductUrl);
        printIndent.putExtra("ProductName",ProductName);
        printIndent.putExtra("ProductSpecification",ProductSpecification);
        printIndent.putExtra("PropertyList",PropertyList);
        // Limit24Hours is optional and is only forwarded when present.
        if (printObj.has("Limit24Hours")) {
            String Limit24Hours = printObj.get("Limit24Hours").getAsString();
            printIndent.putExtra("Limit24Hours", Limit24Hours);
        }
        printIndent.putExtra("ProductImageJsonArray", jsonArray.toString());

        mCommonBus.getActivity().startActivity(printIndent);
    }

    /**
     * JS-sdk 9张图片分享
     */
    @JavascriptInterface
    public void shareNineImageProduct(String params){
        JsonParser parser = new JsonParser();
        JsonObject printObj = parser.parse(params).getAsJsonObject();
        LogUtil.e("JsImplProduct",printObj.toString());

        Intent printIndent = new Intent();

        // The five string fields below are required; Limit24Hours and the unit data after them are
        // optional.
        printIndent.setAction(WiseActions.ShareProduct9ImagesToWeComment_Action);
        String ProductImage = printObj.get("ProductImage").getAsString();
        printIndent.putExtra("ProductImage",ProductImage);
        String ProductId = printObj.get("ProductId").getAsString();
        printIndent.putExtra("ProductId",ProductId);
        String IsShelf = printObj.get("IsShelf").getAsString();
        printIndent.putExtra("IsShelf",IsShelf);
        String IsShareToOrder = printObj.get("IsShareToOrder").getAsString();
        printIndent.putExtra("IsShareToOrder",IsShareToOrder);
        String IsShareH5 = printObj.get("IsShareH5").getAsString();
        printIndent.putExtra("IsShareH5",IsShareH5);

        if (printObj.has("Limit24Hours")) {
            String Limit24Hours = printObj.get("Limit24Hours").getAsString();
            printIndent.putExtra("Limit24Hours", Limit24Hours);
        }

        if (printObj.has("UnitList")) {
            // UnitList must be a JSON array and UnitMd5Str a JSON object; each is turned back into
            // JSON text so the intent can carry it as a string extra.
            String unitList = printObj.get("UnitList").getAsJsonArray().toString();
            printIndent.putExtra("UnitList", unitList);
        }
        if (printObj.has("UnitMd5Str")) {
            String unitMd5Str = printObj.get("UnitMd5Str").getAsJsonObject().toString();
            printIndent.putExtra("UnitMd5Str", unitMd5Str);
        }


        mCommonBus.getActivity().startActivity(printIndent);
    }

    /**
     * JS-sdk 9张图片分享形成取价模板
     */
    @JavascriptInterface
    public void saveShareProductPrice(String params){
        JsonParser parser = new JsonParser();
        JsonObject printObj = parser.parse(params).getAsJsonObject();
        LogUtil.d("JsImplProduct",params);

        // Nothing is started here; the values land in static fields of
        // ShareProduct9ImagesToWeCommentActivity, so they persist across calls until overwritten.
        int priceType = printObj.get("PriceType").getAsInt();
        int favType = printObj.get("FavType").getAsInt();
        // PriceType 1 updates the fav pair and any other value updates the sale pair, with FavType
        // supplying the type in both cases. A list is only replaced when its key is present;
        // otherwise the earlier list stays.
        if(1 == priceType){
            ShareProduct9ImagesToWeCommentActivity.favPriceType = favType;

            if(printObj.has("SpecialPriceList"))
                ShareProduct9ImagesToWeCommentActivity.favPriceList
                    = printObj.get("SpecialPriceList").getAsJsonArray();
        }else{
            ShareProduct9ImagesToWeCommentActivity.salePriceType = favType;

            if(printObj.has("SalePriceList"))
                ShareProduct9ImagesToWeCommentActivity.salePriceList
                        = printObj.get("SalePriceList").getAsJsonArray();
        }

    }

}
