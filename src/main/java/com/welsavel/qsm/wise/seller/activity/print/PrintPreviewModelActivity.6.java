/*
 * Builds sample rows for a print preview and records which optional columns the preview should
 * print. Each loader appends hard-coded documents or product lines to the static lists. While
 * doing so it writes boolean flags (PrintProductForm, PrintBarCode, PrintPC,
 * PrintPCProductionDate) into printData. Which busiData setting key switches each column depends
 * on printType and on BusiUtil.getProductType(), so the same column can be driven by a different
 * FieldN key in each layout. None of the loaders creates the lists or printData, so all of them
 * must be non-null before any loader is called.
 */
package com.welsavel.qsm.wise.seller.activity.print;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintPreviewModelActivity extends BaseActivity implements  View.OnClickListener {
    /**
     * Row lists shared through static fields, so every instance of this activity and any other
     * reader sees the same rows. The loaders only append and never clear, so calling a loader
     * twice leaves duplicate rows.
     */
    public static List<Map<String,Object>> listData;
    public static List<Map<String,Object>> listDataTwo;
    public static List<Map<String,Object>> listDataThree;
    public static List<Map<String,Object>> listDataFour;
    /**
     * Print settings read through BusiUtil.getValue by "FieldN" key. As initialised it holds no
     * keys, so every lookup works on an empty object until it is replaced.
     */
    JSONObject busiData = new JSONObject();

    /**
     * Layout selector compared as a string: "5", "6" and "666" take the label branch of
     * loadProductPreviewData, and other values choose the FieldN mapping in the product-line
     * branch.
     */
    private String printType = "1";
    
    private LinearLayout headerLayout = null;
    private LinearLayout bodyLayout = null;
    private LinearLayout footerLayout = null;
    //打印纸宽
    private String paperWidth = "58";

    /**
     * Starts as null and receives the column flags written by the product loaders; each
     * printData.put would throw NullPointerException if it is still null at that point.
     */
    private JSONObject printData = null;

    private String deviceName = "";

    Timer timer = new Timer();
    /**
     * 多条状态填充(销售单，收款单)
     */
    private void loadSampleData() {
        // Produces one row per list: listData gets a sale row and listDataTwo gets a receipt row,
        // each with its own business number and write-off amounts.
        Map<String,Object> map = new HashMap<String,Object>();
        Map<String,Object> map2 = new HashMap<String,Object>();
        map.put("busino","XSD20140707001");
        map.put("busitypestr","销售");
        map.put("woamt","1.00");
        map.put("thiswoamt","1.00");
        listData.add(map);

        map2.put("busino","SKD20140708000");
        map2.put("busitypestr","收款单");
        map2.put("woamt","90.00");
        map2.put("thiswoamt","1.00");
        listDataTwo.add(map2);
    }

    /**
     * 多条状态填充(销售单，期初)
     */
    private void loadSampleDataWithDetail() {
        // Unlike loadSampleData, both rows go into listData and both carry detailtype 2, giving
        // one list with a sale entry and an opening-balance entry.
        Map<String,Object> map = new HashMap<String,Object>();
        Map<String,Object> map2 = new HashMap<String,Object>();
        map.put("busino","XSD20140707001");
        map.put("busitypestr","销售");
        map.put("woamt","400.00");
        map.put("thiswoamt","100.00");
        map.put("detailtype",2);
        listData.add(map);

        map2.put("busino","无");
        map2.put("busitypestr","期初");
        map2.put("woamt","200.00");
        map2.put("thiswoamt","100.00");
        map2.put("detailtype",2);
        listData.add(map2);
    }
    
    /**
     * 商品开单 标签数据模型
     */

    private void loadProductPreviewData() {
        // Two product rows are filled in parallel and both go into listData at the end, so a
        // preview always shows two lines whichever branch runs.
        Map<String,Object> map = new HashMap<String,Object>();
        Map<String,Object> map2 = new HashMap<String,Object>();
        // Label layouts: each of these three types reads its column switches from its own FieldN
        // keys, unlike the document layouts in the else branch.
        if ("5".equals(printType) || "6".equals(printType) || "666".equals(printType)) {
            //抬头样式
            map.put("UnitName","个");
            map.put("ProductName","水洗麻坐垫");
            map.put("TaxRate","1%");
            map.put("IOCount","1");
            map.put("IONCount","1");
            map2.put("UnitName","个");
            map2.put("ProductName","水洗麻坐垫");

            // The switches default to "", so a key left unset for a type keeps its column off,
            // except field, where empty counts as on.
            String field = "";
            String field1 = "";
            String field2 = "";
            String field3 = "";
            TextView labelTV = null;
            // Type "5" reads the form/spec switch from Field4, the barcode switch from Field5 and
            // the batch switch from Field6. It reads no production-date switch.
            if ("5".equals(printType)) {
                field = BusiUtil.getValue(busiData, "Field4");
                labelTV = (TextView)findViewById(R.id.product_label);
                field1 = BusiUtil.getValue(busiData, "Field5");
                field2 = BusiUtil.getValue(busiData, "Field6");
            } else if ("6".equals(printType) || "666".equals(printType)) {
                field1 = BusiUtil.getValue(busiData, "Field6");
                field = BusiUtil.getValue(busiData, "Field5");
                labelTV = (TextView)findViewById(R.id.product_label);
                // Only "6" reads the batch (Field7) and production-date (Field8) switches. For
                // "666" field2 and field3 stay "", so PrintPC and PrintPCProductionDate are both
                // written false.
                if ("6".equals(printType)) {
                    field2 = BusiUtil.getValue(busiData, "Field7");
                    field3 = BusiUtil.getValue(busiData, "Field8");
                }
            }
            if (null != labelTV) {
                // Concatenating with "" turns whatever getPrintKey returns into its string form
                // before it is shown.
                labelTV.setText("" + PrintUtil.getPrintKey("商品", paperWidth, printType));
            }

            // An empty or "1" switch shows the form. For example, Field4 unset under type "5"
            // gives map "蓝格子", map2 "红格子" and PrintProductForm true.
            if (StringUtil.isStringEmpty(field) || "1".equals(field)) {
                map.put("ProductForm","蓝格子");
                map2.put("ProductForm","红格子");
                if (BusiUtil.getProductType() != 3) {
                    map.put("PropertyList","/大号");
                    map2.put("PropertyList","/大号");
                }

                try {
                    printData.put("PrintProductForm", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Here PropertyList is blanked even when product type is 3, although the on-branch
                // skips PropertyList for that type.
                map.put("ProductForm","");
                map2.put("ProductForm","");
                map.put("PropertyList","");
                map2.put("PropertyList","");

                try {
                    printData.put("PrintProductForm", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Batch columns need both switch "1" and getIsOpenQPB() true. If either fails, PrintPC
            // is still written as false, so the key is always present after this branch.
            if ("1".equals(field2) && UserLoginInfo.getInstances().getIsOpenQPB()) {
                map.put("PCCode","PC20190810");
                map.put("PCEndDate","2019-10-12");
                map2.put("PCCode","PC20190811");
                map2.put("PCEndDate","2019-10-11");

                try {
                    printData.put("PrintPC", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    printData.put("PrintPC", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if ("1".equals(field3)) {
                // Same width rule as for paperWidth: "58" gives "2019-09-12生产", any other width
                // gives "生产日期：2019-09-12".
                if ("58".equals(paperWidth)) {
                    map.put("ProductionDate","2019-09-12生产");
                    map2.put("ProductionDate","2019-09-13生产");
                } else {
                    map.put("ProductionDate","生产日期：2019-09-12");
                    map2.put("ProductionDate","生产日期：2019-09-13");
                }
                map.put("QPBDays","保质期：30天");
                map2.put("QPBDays","保质期：30天");

                try {
                    printData.put("PrintPCProductionDate", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    printData.put("PrintPCProductionDate", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The image barcode value is set whether or not the text barcode is enabled; only
            // BarCode and PrintBarCode follow field1.
            map.put("BarCodeForImage","23333");
            map2.put("BarCodeForImage","23333");
            if ("1".equals(field1)) {
                map.put("BarCode","23333");
                map2.put("BarCode","23333");

                try {
                    printData.put("PrintBarCode", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                map.put("BarCode","");
                map2.put("BarCode","");

                try {
                    printData.put("PrintBarCode", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // map2 gets its counts only here, after the flag logic, so both rows end with IOCount
            // and IONCount "1" in every label case.
            map2.put("IOCount","1");
            map2.put("IONCount","1");
        } else {
            //商品品号
            map.put("ProductCode","SP1234");
            //物料编码
            map.put("ProductSN","10001342312312312434");
            //单位名称
            map.put("UnitName","个");
            //商品名称
            map.put("ProductName","水洗麻坐垫");
            //商品备注
            map.put("ProductRemark","\u6211\u662f\u5907\u6ce8\u6211\u6492\u5927\u53d4\u5927\u5a76\u5927\u6240\u591a\u6492\u591a\u5965\u672f\u5927\u5e08\u5927\u6240\u5927\u6240\u591a\u5965\u672f\u5927\u5e08\u5927\u6240\u5927\u6240\u5927\u53d1\u7684\u53d1\u751f\u53d1\u7684\u8212\u670d\u8212\u670d\u5965\u672f\u5927\u5e08\u5927\u6240\u5927\u6240\u5927\u6492\u591a\u8428\u8fbe\u8428\u8fbe\u662f\u8303\u5fb7\u8428\u53d1\u751f\u7684\u544a\u8bc9\u5bf9\u65b9\u7231\u8fea\u751f\u6492\u591a\u6492\u591a\u6240");
            //商品税率
            map.put("TaxRate","1%");
            //商品里面的售价
            if ("13".equals(printType)) {
                // Only layout "13" gets a discount price column, at the same 210 value as the sale
                // price.
                map.put(SaleModifyDataAdapter.PARAM_DiscountPrice,"210");
            }
            map.put(SaleModifyDataAdapter.PARAM_SalePrice,"210");
            //商品数量
            map.put(SaleModifyDataAdapter.PARAM_SaleCount,"1");
            //商品交易数量
            map.put("TranCount","1");
            //商品销售金额
            map.put(SaleModifyDataAdapter.PARAM_SaleAmt,"210");

            //二份商品的话。
            map2.put("ProductCode","SP1235");
            map2.put("ProductSN","10003435352312312312434");
            map2.put("UnitName","个");
            map2.put("ProductRemark","我是啥");
            map2.put("ProductName","水洗麻坐垫");
            map2.put("TaxRate","1%");
            map2.put(SaleModifyDataAdapter.PARAM_SalePrice,"210");
            if ("13".equals(printType)) {
                map2.put(SaleModifyDataAdapter.PARAM_DiscountPrice,"210");
            }
            map2.put(SaleModifyDataAdapter.PARAM_SaleCount,"1");
            map2.put("TranCount","1");
            map2.put(SaleModifyDataAdapter.PARAM_SaleAmt,"210");

            // In this branch, too, any printType not matched below leaves field, field1 and
            // labelTV unset. The form then shows (empty counts as on), the barcode is off and no
            // label text is set.
            String field = "";
            String field1 = "";
            TextView labelTV = null;
            // Layout "9" moves its two switches up by one key when product type is 2:
            // Field8/Field9 instead of Field7/Field8.
            if ("9".equals(printType)) {
                if (BusiUtil.getProductType() == 2) {
                    field = BusiUtil.getValue(busiData, "Field8");
                    field1 = BusiUtil.getValue(busiData, "Field9");
                } else {
                    field = BusiUtil.getValue(busiData, "Field7");
                    field1 = BusiUtil.getValue(busiData, "Field8");
                }
                labelTV = (TextView)findViewById(R.id.product_label);
            } else if ("1".equals(printType)) {
                // For layout "1" with product type 3, only the form switch (Field7) is read.
                // field1 stays "" so the barcode is off, and no production-date flag is written.
                if (BusiUtil.getProductType() == 3) {
                    field = BusiUtil.getValue(busiData, "Field7");
                } else {
                    field = BusiUtil.getValue(busiData, "Field9");
                    field1 = BusiUtil.getValue(busiData, "Field10");

                    String qpFlag;
                    // The production-date switch lives in Field14 for product type 51 and in
                    // Field13 for every other non-3 type.
                    if (BusiUtil.getProductType() == 51) {
                        qpFlag = BusiUtil.getValue(busiData, "Field14");
                    } else {
                        qpFlag = BusiUtil.getValue(busiData, "Field13");
                    }

                    // Both the account-level getIsOpenQPB() and the setting must be on. Then each
                    // row carries two batch records of production date and shelf life.
                    if (UserLoginInfo.getInstances().getIsOpenQPB() && "1".equals(qpFlag)) {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject json1 = new JSONObject();

                        JSONObject json2 = new JSONObject();
                        try {
                            if ("58".equals(paperWidth)) {
                                json1.put("ProductionDate", "2020-01-01生产");
                                json2.put("ProductionDate", "2020-02-01生产");
                            } else {
                                json1.put("ProductionDate", "生产日期：2020-01-01");
                                json2.put("ProductionDate", "生产日期：2020-02-01");
                            }
                            json1.put("QPBDays", "保质期：30天");
                            json2.put("QPBDays", "保质期：30天");

                            jsonArray.put(json1);
                            jsonArray.put(json2);
                            // Both maps hold the same JSONArray instance, so a change to the
                            // records through one row shows in the other.
                            map.put("QPBRecords", jsonArray);
                            map2.put("QPBRecords", jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // PrintPCProductionDate is written only on this layout-"1" path. Other
                        // layouts in this branch leave whatever value printData already had.
                        try {
                            printData.put("PrintPCProductionDate", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            printData.put("PrintPCProductionDate", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                labelTV = (TextView)findViewById(R.id.product_label);
            } else if ("2".equals(printType)) {
                if (BusiUtil.getProductType() == 3) {
                    field = BusiUtil.getValue(busiData, "Field7");
                } else {
                    field = BusiUtil.getValue(busiData, "Field8");
                    field1 = BusiUtil.getValue(busiData, "Field9");
                }
                labelTV = (TextView)findViewById(R.id.product_label);
            } else if ("3".equals(printType)) {
                field = BusiUtil.getValue(busiData, "Field6");
                labelTV = (TextView)findViewById(R.id.product_label);
                if (BusiUtil.getProductType() != 3) {
                    field1 = BusiUtil.getValue(busiData, "Field7");
                }
            } else if ("10".equals(printType)) {
                field = BusiUtil.getValue(busiData, "Field4");
                labelTV = (TextView)findViewById(R.id.product_label);
                if (BusiUtil.getProductType() != 3) {
                    field1 = BusiUtil.getValue(busiData, "Field5");
                }
            }else if ("4".equals(printType)) {
                field = BusiUtil.getValue(busiData, "Field7");
                labelTV = (TextView)findViewById(R.id.product_label);
                if (BusiUtil.getProductType() != 3) {
                    field1 = BusiUtil.getValue(busiData, "Field8");
                }
            } else if ("12".equals(printType)) {
                field = BusiUtil.getValue(busiData, "Field4");
                labelTV = (TextView)findViewById(R.id.product_label);
                if (BusiUtil.getProductType() != 3) {
                    field1 = BusiUtil.getValue(busiData, "Field5");
                }
            } else if ("13".equals(printType)) {
                // Layout "13" reads both switches for every product type, from Field5 (form) and
                // Field6 (barcode).
                field = BusiUtil.getValue(busiData, "Field5");
                field1 = BusiUtil.getValue(busiData, "Field6");
                labelTV = (TextView)findViewById(R.id.product_label);
            }
            if(null != labelTV) {
                labelTV.setText(PrintUtil.getPrintKey("商品",paperWidth,printType));
            }
            // Worked case: printType "3", product type 1, Field6 "0" and Field7 "1". ProductForm
            // and PropertyList become "", PrintProductForm is false, BarCode is "23333" and
            // PrintBarCode is true.
            if(StringUtil.isStringEmpty(field) || "1".equals(field)) {
                map.put("ProductForm","蓝格子");
                map2.put("ProductForm","红格子");
                if (BusiUtil.getProductType() != 3) {
                    map.put("PropertyList","/大号");
                    map2.put("PropertyList","/大号");
                }

                try {
                    printData.put("PrintProductForm", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                map.put("ProductForm","");
                map2.put("ProductForm","");
                // For product type 3, PropertyList is never put in this branch, so those rows have
                // no such key at all rather than an empty one.
                if (BusiUtil.getProductType() != 3) {
                    map.put("PropertyList","");
                    map2.put("PropertyList","");
                }

                try {
                    printData.put("PrintProductForm", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            map.put("BarCodeForImage","23333");
            map2.put("BarCodeForImage","23333");
            if ("1".equals(field1)) {
                map.put("BarCode","23333");
                map2.put("BarCode","23333");

                try {
                    printData.put("PrintBarCode", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                map.put("BarCode","");
                map2.put("BarCode","");

                try {
                    printData.put("PrintBarCode", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Both rows are appended to the same list, unlike loadProductListData, which spreads its
        // rows over four lists.
        listData.add(map);
        listData.add(map2);
    }
    
    /**
     * 商品列表
     */
    private void loadProductListData() {
        // Builds four product rows with exchange-price fields and adds one to each static list, so
        // each list holds a single line.
        Map<String,Object> map = new HashMap<String,Object>();
        Map<String,Object> map2 = new HashMap<String,Object>();
        Map<String,Object> map3 = new HashMap<String,Object>();
        Map<String,Object> map4 = new HashMap<String,Object>();

        //商品品号
        map.put("ProductCode","SP1234");
        //物料编码
        map.put("ProductSN","10001342312312312434");
        //单位名称
        map.put("UnitName","个");
        //商品名称
        map.put("ProductName","水洗麻坐垫");
        //商品备注
        map.put("ProductRemark","");
        //商品税率
        map.put("TaxRate","1%");
        map.put("ExchangePrice","210");
        map.put("SaleCount","1");
        map.put("ExchangeAmt","210");
        map.put("ProductCount","1");
        map.put("BusiAmt","210");

        //二份商品的话。
        map2.put("ProductCode","SP1235");
        map2.put("ProductSN","10003435352312312312434");
        map2.put("UnitName","个");
        map2.put("ProductRemark","");
        map2.put("ProductName","水洗麻坐垫");
        map2.put("TaxRate","1%");
        map2.put("ExchangePrice","210");
        map2.put("SaleCount","1");
        map2.put("ExchangeAmt","210");
        map2.put("ProductCount","1");
        map2.put("BusiAmt","210");

        //三份商品的话。
        map3.put("ProductCode","SP1236");
        map3.put("ProductSN","10003435352312312312434");
        map3.put("UnitName","个");
        map3.put("ProductRemark","");
        map3.put("ProductName","水洗麻坐垫");
        map3.put("TaxRate","1%");
        map3.put("ExchangePrice","210");
        map3.put("SaleCount","1");
        map3.put("ExchangeAmt","210");
        map3.put("ProductCount","1");
        map3.put("BusiAmt","210");

        //四份商品的话。
        map4.put("ProductCode","SP1237");
        map4.put("ProductSN","10003435352312312312434");
        map4.put("UnitName","个");
        map4.put("ProductRemark","");
        map4.put("ProductName","水洗麻坐垫");
        map4.put("TaxRate","1%");
        map4.put("ExchangePrice","210");
        map4.put("SaleCount","1");
        map4.put("ExchangeAmt","210");
        map4.put("ProductCount","1");
        map4.put("BusiAmt","210");

        // The key choice matches layout "1" of loadProductPreviewData: Field7 for product type 3,
        // otherwise Field9/Field10 plus the Field13/Field14 production-date switch.
        String field = "";
        String field1 = "";
        if (BusiUtil.getProductType() == 3) {
            field = BusiUtil.getValue(busiData, "Field7");
        } else {
            field = BusiUtil.getValue(busiData, "Field9");
            field1 = BusiUtil.getValue(busiData, "Field10");

            String qpFlag;
            if (BusiUtil.getProductType() == 51) {
                qpFlag = BusiUtil.getValue(busiData, "Field14");
            } else {
                qpFlag = BusiUtil.getValue(busiData, "Field13");
            }

            // A single batch record is built here (the preview builds two), and the same array
            // instance is shared by all four rows.
            if (UserLoginInfo.getInstances().getIsOpenQPB() && "1".equals(qpFlag)) {
                JSONArray jsonArray = new JSONArray();

                JSONObject json = new JSONObject();
                try {
                    if ("58".equals(paperWidth)) {
                        json.put("ProductionDate", "2020-01-01生产");
                    } else {
                        json.put("ProductionDate", "生产日期：2020-01-01");
                    }
                    json.put("QPBDays", "保质期：30天");
                    jsonArray.put(json);
                    map.put("QPBRecords", jsonArray);
                    map2.put("QPBRecords", jsonArray);
                    map3.put("QPBRecords", jsonArray);
                    map4.put("QPBRecords", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // As in the preview loader, this flag is written only for types other than 3; for
                // type 3 printData keeps its previous value.
                try {
                    printData.put("PrintPCProductionDate", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    printData.put("PrintPCProductionDate", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        // Unlike the preview loader, the label view is looked up for every printType, so its text
        // is set whenever the view exists in the current layout.
        TextView labelTV = (TextView)findViewById(R.id.product_label);
        if(null != labelTV) {
            labelTV.setText(PrintUtil.getPrintKey("商品",paperWidth,printType));
        }
        // The form switch gives each row a different form name ("蓝格子", "红格子", "粉格子", "黑格子"), and
        // the same "/大号" property unless the product type is 3.
        if(StringUtil.isStringEmpty(field) || "1".equals(field)) {
            map.put("ProductForm","蓝格子");
            map2.put("ProductForm","红格子");
            map3.put("ProductForm","粉格子");
            map4.put("ProductForm","黑格子");
            if (BusiUtil.getProductType() != 3) {
                map.put("PropertyList","/大号");
                map2.put("PropertyList","/大号");
                map3.put("PropertyList","/大号");
                map4.put("PropertyList","/大号");
            }

            try {
                printData.put("PrintProductForm", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            map.put("ProductForm","");
            map2.put("ProductForm","");
            map3.put("ProductForm","");
            map4.put("ProductForm","");
            if (BusiUtil.getProductType() != 3) {
                map.put("PropertyList","");
                map2.put("PropertyList","");
                map3.put("PropertyList","");
                map4.put("PropertyList","");
            }

            try {
                printData.put("PrintProductForm", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        map.put("BarCodeForImage","23333");
        map2.put("BarCodeForImage","23333");
        map3.put("BarCodeForImage","23333");
        map4.put("BarCodeForImage","23333");
        // One barcode switch drives all four rows together, and PrintProductForm and PrintBarCode
        // are always written by this method, never left unset.
        if ("1".equals(field1)) {
            map.put("BarCode","23333");
            map2.put("BarCode","23333");
            map3.put("BarCode","23333");
            map4.put("BarCode","23333");

            try {
                printData.put("PrintBarCode", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            map.put("BarCode","");
            map2.put("BarCode","");
            map3.put("BarCode","");
            map4.put("BarCode","");

            try {
                printData.put("PrintBarCode", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Each row goes to its own list: listData, listDataTwo, listDataThree and listDataFour
        // each gain exactly one entry per call.
        listData.add(map);
        listDataTwo.add(map2);
        listDataThree.add(map3);
        listDataFour.add(map4);
    }
}
