package com.obbedor.wise.seller.activity.print;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Print preview screen. applyPrintLayout decides which optional document fields appear in the
 * preview and which values go into printJson.
 */
public class PrintPreviewActivity extends BaseActivity implements
        View.OnClickListener {
    boolean isCompactLayout = false;
    /**
     * Per-type switches keyed Field1, Field2 and so on. A switch counts as on only when its value
     * is "1", and null or empty means every field is shown.
     */
    JSONObject busiInfo = null; // 打印字段配置
    /**
     * Source of the optional values. Only keys whose view is turned on are copied into printJson,
     * so this must be filled before applyPrintLayout runs.
     */
    JSONObject extraFields = new JSONObject(); // 单据附加字段数据
    private boolean isLoaded = false; // 是否显示税额
    private JSONObject printJson = null; // 打印数据对象
    /**
     * Compared as a string. The values handled are "1" to "10", "12" and "13"; any other value
     * changes no view and sets PrintProductForm true and PrintBarCode false.
     */
    private String printType = "1"; // 票据类型
    private boolean isPreviewEnabled = true; // 是否打印商品详细
    private boolean hasPrintData = false; // 是否打印条码

    /**
     * 根据系统参数构造打印参数
     */
    private void applyPrintLayout() throws JSONException {
        // Product type 2 keeps the warehouse value out for types 1 to 4. It also changes where the
        // product switch is read for types 1 and 2.
        int productType = BusiUtil.getProductType();
        // A null or empty configuration takes the else branch, which shows every optional field of
        // the type. With a configuration, a field counts as on only when its value is exactly "1",
        // so a missing key or any other value hides it.
        if (busiInfo != null && busiInfo.length() > 0) {

            String Field1 = BusiUtil.getValue(busiInfo, "Field1");
            String Field2 = BusiUtil.getValue(busiInfo, "Field2");
            String Field3 = BusiUtil.getValue(busiInfo, "Field3");
            String Field4 = BusiUtil.getValue(busiInfo, "Field4");
            String Field5 = BusiUtil.getValue(busiInfo, "Field5");
            String Field6 = BusiUtil.getValue(busiInfo, "Field6");
            String Field7 = BusiUtil.getValue(busiInfo, "Field7");
            String Field8 = BusiUtil.getValue(busiInfo, "Field8");
            String Field9 = BusiUtil.getValue(busiInfo, "Field9");
            BusiUtil.getValue(busiInfo, "Field10");
            String Field11 = BusiUtil.getValue(busiInfo, "Field11");
            String Field12 = BusiUtil.getValue(busiInfo, "Field12");

            // This chain handles types 9 and 13. The chain starting with type 1 below is a
            // separate if, but printType holds a single value, so at most one branch of the two
            // chains runs.
            if ("9".equals(printType)) {
                if ("1".equals(Field1)) {
                    findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                    if (extraFields.has("SaleType")) {
                        // Values are copied only when extraFields has the key. Otherwise printJson
                        // keeps whatever it already held for that key.
                        printJson.put("SaleType",
                                extraFields.getString("SaleType"));
                    }
                } else {
                    findViewById(R.id.sale_type).setVisibility(View.GONE);
                }
                if ("1".equals(Field2)) {
                    findViewById(R.id.discount_rate).setVisibility(
                            View.VISIBLE);
                    if (extraFields.has("DiscountRate")) {
                        printJson.put("DiscountRate",
                                extraFields.getString("DiscountRate"));
                    }
                } else {
                    findViewById(R.id.discount_rate).setVisibility(View.GONE);
                }

                // The tax amount shows only when isLoaded is true and the type's tax switch is
                // "1". With isLoaded false it is hidden whatever the configuration says.
                if (isLoaded) {
                    if ("1".equals(Field3)) {
                        findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                        if (extraFields.has("TaxAmt")) {
                            printJson.put("TaxAmt",
                                    extraFields.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }

                if ("1".equals(Field4)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (extraFields.has("OtherFee")) {
                        printJson.put("OtherFee",
                                extraFields.getString("OtherFee"));
                    }

                }

                // FractionAmt ignores the configuration: it is shown whenever extraFields carries
                // it. BusiUtil.getValue is given 0.0 as the fallback, so the value written is
                // numeric.
                if (extraFields.has("FractionAmt")) {
                    findViewById(R.id.tv_odd).setVisibility(View.VISIBLE);
                    printJson.put("FractionAmt", BusiUtil.getValue(extraFields, "FractionAmt", 0.0));
                }

                if ("1".equals(Field5)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    if (extraFields.has("AccountName")) {
                        printJson.put("AccountName",
                                extraFields.getString("AccountName"));
                    }
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                }


                if ("1".equals(Field6)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark",
                                extraFields.getString("Remark"));
                    }
                }

                if ("1".equals(Field7)) {
                    // The branch name appears only for product type 1 and a user whose
                    // getIsSysBranch is true. Otherwise it is hidden even when Field7 is "1".
                    if (BusiUtil.getProductType() != 1 || !UserLoginInfo.getInstances().getIsSysBranch()) {
                        findViewById(R.id.branch_name).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.branch_name).setVisibility(View.VISIBLE);
                        // BranchName must exist in extraFields here, because it is read without a
                        // has check. A missing key throws JSONException out of the method and
                        // skips every later step.
                        printJson.put("BranchName", extraFields.getString("BranchName"));
                    }
                } else {
                    findViewById(R.id.branch_name).setVisibility(View.GONE);
                }

                // Field9 turns on all four delivery views together. Each of the four values is
                // copied only when extraFields has it.
                if ("1".equals(Field9)) {
                    if (extraFields.has("SendDate")) {
                        printJson.put("SendDate", extraFields.getString("SendDate"));
                    }

                    findViewById(R.id.send_date).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_link).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_address).setVisibility(View.VISIBLE);

                    if (extraFields.has("SendLink")) {
                        printJson.put("SendLink", extraFields.getString("SendLink"));
                    }
                    if (extraFields.has("SendTel")) {
                        printJson.put("SendTel", extraFields.getString("SendTel"));
                    }
                    if (extraFields.has("SendAddress")) {
                        printJson.put("SendAddress", extraFields.getString("SendAddress"));
                    }
                }
            } else if ("13".equals(printType)) {
                if ("1".equals(Field1)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (extraFields.has("OtherFee")) {
                        printJson.put("OtherFee", extraFields.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }

                if ("1".equals(Field2)) {

                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }

                if ("1".equals(Field3)) {
                    ((TextView) findViewById(R.id.pay_way)).setVisibility(View.VISIBLE);
                    if (extraFields.has("PayType")) {
                        printJson.put("PayType", extraFields.getString("PayType"));
                    }
                } else {
                    findViewById(R.id.pay_way).setVisibility(View.GONE);
                }

                // The order of the conditions matters. WarehouseName is fetched with getString
                // only when Field4 is "1" and multi-warehouse is off. In that case the key must
                // exist in extraFields, or a JSONException leaves the method before
                // PrintProductForm and PrintBarCode are set.
                if ("1".equals(Field4) && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                        && StringUtil.isStringNotEmpty(extraFields.getString("WarehouseName"))) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (extraFields.has("WarehouseName")) {
                        printJson.put("WarehouseName",extraFields.getString("WarehouseName"));
                    }
                } else {
                    // Hiding the view does not clear the value. printJson may already hold a
                    // WarehouseName, so the key is removed to keep it out of the print data.
                    printJson.remove("WarehouseName");
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }

                if ("1".equals(Field7)) {
                    if (extraFields.has("SendDate")) {
                        printJson.put("SendDate", extraFields.getString("SendDate"));
                    }

                    findViewById(R.id.send_date).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_link).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_address).setVisibility(View.VISIBLE);

                    if (extraFields.has("SendLink")) {
                        printJson.put("SendLink", extraFields.getString("SendLink"));
                    }
                    if (extraFields.has("SendTel")) {
                        printJson.put("SendTel", extraFields.getString("SendTel"));
                    }

                    if (extraFields.has("SendAddress")) {
                        printJson.put("SendAddress", extraFields.getString("SendAddress"));
                    }

                    // LogisticsCompany and LogisticsCode are copied with get, so they keep their
                    // JSON type instead of being turned into strings. Each view shows only when
                    // its key is present.
                    if (extraFields.has("LogisticsCompany")) {
                        printJson.put("LogisticsCompany", extraFields.get("LogisticsCompany"));
                        findViewById(R.id.logistics_company).setVisibility(View.VISIBLE);
                    }

                    if (extraFields.has("LogisticsCode")) {
                        printJson.put("LogisticsCode", extraFields.get("LogisticsCode"));
                        findViewById(R.id.logistics_busi_no).setVisibility(View.VISIBLE);
                    }
                }

                // The red packet needs both the config switch and the value in extraFields; if
                // either is missing, the view is hidden.
                if ("1".equals(Field8) && extraFields.has("RedPacket")) {
                    findViewById(R.id.discount_red_packet).setVisibility(View.VISIBLE);
                    printJson.put("RedPacket", extraFields.get("RedPacket"));
                }else {
                    findViewById(R.id.discount_red_packet).setVisibility(View.GONE);
                }
            }

            if ("1".equals(printType)) {
                if ("1".equals(Field1)) {
                    findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                    if (extraFields.has("SaleType")) {
                        printJson.put("SaleType", extraFields.getString("SaleType"));
                    }
                } else {
                    findViewById(R.id.sale_type).setVisibility(View.GONE);
                }
                // IsMultiWarehouse is read from the launching intent only after the three earlier
                // conditions hold. When they do, the extra must be present: getStringExtra returns
                // null for a missing extra, and calling equals on null throws.
                if ("1".equals(Field2) && productType != 2 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                        && !getIntent().getStringExtra("IsMultiWarehouse").equals("1")) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (extraFields.has("WarehouseName")) {
                        printJson.put("WarehouseName", extraFields.getString("WarehouseName"));
                    }
                } else {
                    // As for type 13, a warehouse that is switched off is also removed from
                    // printJson, not just hidden.
                    printJson.remove("WarehouseName");
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if ("1".equals(Field3)) {
                    findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
                    if (extraFields.has("DiscountRate")) {
                        printJson.put("DiscountRate",
                                extraFields.getString("DiscountRate"));
                    }
                } else {
                    findViewById(R.id.discount_rate).setVisibility(View.GONE);
                }

                if (isLoaded) {
                    if ("1".equals(Field4)) {
                        findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                        if (extraFields.has("TaxAmt")) {
                            printJson.put("TaxAmt",
                                    extraFields.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }

                if ("1".equals(Field5)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (extraFields.has("OtherFee")) {
                        printJson.put("OtherFee",
                                extraFields.getString("OtherFee"));
                    }

                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }

                if (extraFields.has("FractionAmt")) {
                    findViewById(R.id.tv_odd).setVisibility(View.VISIBLE);
                    printJson.put("FractionAmt", BusiUtil.getValue(extraFields, "FractionAmt", 0.0));
                }

                if ("1".equals(Field6)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    if (extraFields.has("AccountName")) {
                        printJson.put("AccountName",
                                extraFields.getString("AccountName"));
                    }
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                }

                if ("1".equals(Field7)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }

                if ("1".equals(Field8)) {
                    findViewById(R.id.all_debt).setVisibility(View.VISIBLE);
                    if (extraFields.has("AllDebt")) {
                        printJson.put("AllDebt", extraFields.getString("AllDebt"));
                    }
                } else {
                    findViewById(R.id.all_debt).setVisibility(View.GONE);
                }

                // For type 1 the delivery block is switched by Field11. Besides the four delivery
                // views, it also shows the logistics views when their values exist.
                if ("1".equals(Field11)) {
                    if (extraFields.has("SendDate")) {
                        printJson.put("SendDate", extraFields.getString("SendDate"));
                    }

                    findViewById(R.id.send_date).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_link).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_address).setVisibility(View.VISIBLE);

                    if (extraFields.has("SendLink")) {
                        printJson.put("SendLink", extraFields.getString("SendLink"));
                    }
                    if (extraFields.has("SendTel")) {
                        printJson.put("SendTel", extraFields.getString("SendTel"));
                    }

                    if (extraFields.has("SendAddress")) {
                        printJson.put("SendAddress", extraFields.getString("SendAddress"));
                    }

                    if (extraFields.has("LogisticsCompany")) {
                        printJson.put("LogisticsCompany", extraFields.get("LogisticsCompany"));
                        findViewById(R.id.logistics_company).setVisibility(View.VISIBLE);
                    }
                    if (extraFields.has("LogisticsCode")) {
                        printJson.put("LogisticsCode", extraFields.get("LogisticsCode"));
                        findViewById(R.id.logistics_busi_no).setVisibility(View.VISIBLE);
                    }
                }

                // For type 1 the red packet switch is Field12. The view is hidden unless both the
                // switch and the value are present.
                if ("1".equals(Field12) && extraFields.has("RedPacket")) {
                    findViewById(R.id.discount_red_packet).setVisibility(View.VISIBLE);
                    printJson.put("RedPacket", extraFields.get("RedPacket"));
                }else {
                    findViewById(R.id.discount_red_packet).setVisibility(View.GONE);
                }
            } else if ("2".equals(printType)) {
                if ("1".equals(Field1)) {
                    findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                    if (extraFields.has("SaleType")) {
                        printJson.put("SaleType", extraFields.getString("SaleType"));
                    }
                } else {
                    findViewById(R.id.sale_type).setVisibility(View.GONE);
                }
                // As for type 1, the intent must carry IsMultiWarehouse whenever Field2 is "1",
                // product type is not 2 and multi-warehouse is off. Otherwise the equals call
                // throws.
                if ("1".equals(Field2) && productType != 2 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                        && !getIntent().getStringExtra("IsMultiWarehouse").equals("1")) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (extraFields.has("WarehouseName")) {
                        printJson.put("WarehouseName", extraFields.getString("WarehouseName"));
                    }
                } else {
                    printJson.remove("WarehouseName");
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if ("1".equals(Field3)) {
                    TextView related_no = ((TextView) findViewById(R.id.related_no));
                    // The related-number view is shown only if it already has text, so its text
                    // must be filled before this method runs. An empty view stays hidden even when
                    // the switch is "1".
                    if (StringUtil.isStringNotEmpty(related_no.getText().toString())) {
                        related_no.setVisibility(View.VISIBLE);
                        if (extraFields.has("RelatedNo")) {
                            printJson.put("RelatedNo",
                                    extraFields.getString("RelatedNo"));
                        }
                    } else {
                        related_no.setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.related_no).setVisibility(View.GONE);
                }

                // For type 2 the tax switch is Field7, not the Field3 or Field4 used by the other
                // types.
                if (isLoaded) {
                    if ("1".equals(Field7)) {
                        ((TextView) findViewById(R.id.rate_amt)).setVisibility(View.VISIBLE);
                        if (extraFields.has("TaxAmt")) {
                            printJson.put("TaxAmt",
                                    extraFields.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }

                if ("1".equals(Field4)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (extraFields.has("OtherFee")) {
                        printJson.put("OtherFee",
                                extraFields.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }

                if ("1".equals(Field5)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    if (extraFields.has("AccountName")) {
                        printJson.put("AccountName",
                                extraFields.getString("AccountName"));
                    }
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                }

                if ("1".equals(Field6)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("10".equals(printType)) {

                if (isLoaded) {
                    if ("1".equals(Field3)) {
                        ((TextView) findViewById(R.id.rate_amt)).setVisibility(View.VISIBLE);
                        if (extraFields.has("TaxAmt")) {
                            printJson.put("TaxAmt",
                                    extraFields.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }

                if ("1".equals(Field1)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (extraFields.has("OtherFee")) {
                        printJson.put("OtherFee",
                                extraFields.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }


                if ("1".equals(Field2)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }

            } else if ("3".equals(printType)) {
                // The warehouse never shows for product type 2, whatever Field1 is. The same rule
                // applies to type 4.
                if ("1".equals(Field1) && productType != 2) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (extraFields.has("WarehouseName")) {
                        printJson.put("WarehouseName", extraFields.getString("WarehouseName"));
                    }
                } else {
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if (isLoaded) {
                    if ("1".equals(Field2)) {
                        ((TextView) findViewById(R.id.rate_amt))
                                .setVisibility(View.VISIBLE);
                        if (extraFields.has("TaxAmt")) {
                            printJson.put("TaxAmt",
                                    extraFields.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }

                if ("1".equals(Field3)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (extraFields.has("OtherFee")) {
                        printJson.put("OtherFee",
                                extraFields.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }

                if ("1".equals(Field4)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    if (extraFields.has("AccountName")) {
                        printJson.put("AccountName",
                                extraFields.getString("AccountName"));
                    }
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                }

                if ("1".equals(Field5)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("4".equals(printType)) {

                if ("1".equals(Field1) && productType != 2) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (extraFields.has("WarehouseName")) {
                        printJson.put("WarehouseName", extraFields.getString("WarehouseName"));
                    }
                } else {
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if ("1".equals(Field2)) {
                    TextView related_no = ((TextView) findViewById(R.id.related_no));
                    if (StringUtil.isStringNotEmpty(related_no.getText().toString())) {
                        related_no.setVisibility(View.VISIBLE);
                        if (extraFields.has("RelatedNo")) {
                            printJson.put("RelatedNo",
                                    extraFields.getString("RelatedNo"));
                        }
                    } else {
                        related_no.setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.related_no).setVisibility(View.GONE);
                }

                if (isLoaded) {
                    if ("1".equals(Field3)) {
                        ((TextView) findViewById(R.id.rate_amt))
                                .setVisibility(View.VISIBLE);
                        if (extraFields.has("TaxAmt")) {
                            printJson.put("TaxAmt",
                                    extraFields.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }

                if ("1".equals(Field4)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (extraFields.has("OtherFee")) {
                        printJson.put("OtherFee",
                                extraFields.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }

                if ("1".equals(Field5)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    if (extraFields.has("AccountName")) {
                        printJson.put("AccountName",
                                extraFields.getString("AccountName"));
                    }
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                }

                if ("1".equals(Field6)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("5".equals(printType)) {
                // Unlike types 2 and 4, types 5 and 6 show the related number when it is switched
                // on, without checking that the view has text.
                if ("1".equals(Field1)) {
                    ((TextView) findViewById(R.id.related_no))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("RelatedNo")) {
                        printJson.put("RelatedNo",
                                extraFields.getString("RelatedNo"));
                    }
                } else {
                    findViewById(R.id.related_no).setVisibility(View.GONE);
                }

                if ("1".equals(Field2)) {
                    ((TextView) findViewById(R.id.warehouse))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("WarehouseName")) {
                        printJson.put("WarehouseName",
                                extraFields.getString("WarehouseName"));
                    }
                } else {
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }

                if ("1".equals(Field3)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("6".equals(printType)) {
                if ("1".equals(Field1)) {
                    ((TextView) findViewById(R.id.related_no))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("RelatedNo")) {
                        printJson.put("RelatedNo",
                                extraFields.getString("RelatedNo"));
                    }
                } else {
                    findViewById(R.id.related_no).setVisibility(View.GONE);
                }

                if ("1".equals(Field2)) {
                    ((TextView) findViewById(R.id.warehouse))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("WarehouseName")) {
                        printJson.put("WarehouseName",
                                extraFields.getString("WarehouseName"));
                    }
                } else {
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                // One view covers the four wl_ values, and each value is copied only when present.
                if ("1".equals(Field3)) {
                    findViewById(R.id.logistics_info).setVisibility(
                            View.VISIBLE);
                    if (extraFields.has("wl_no")) {
                        printJson.put("wl_no", extraFields.getString("wl_no"));
                    }
                    if (extraFields.has("wl_fee")) {
                        printJson.put("wl_fee", extraFields.getString("wl_fee"));
                    }
                    if (extraFields.has("wl_account")) {
                        printJson.put("wl_account",
                                extraFields.getString("wl_account"));
                    }

                    if (extraFields.has("wl_company")) {
                        printJson.put("wl_company",
                                extraFields.getString("wl_company"));
                    }
                } else {
                    findViewById(R.id.logistics_info).setVisibility(View.GONE);
                }

                if ("1".equals(Field4)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("7".equals(printType)) {
                if ("1".equals(Field1)) {
                    ((TextView) findViewById(R.id.FavAmt))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("FavAmt")) {
                        printJson.put("FavAmt", extraFields.getString("FavAmt"));
                    }
                } else {
                    findViewById(R.id.FavAmt).setVisibility(View.GONE);
                }

                if ("1".equals(Field2)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    if (extraFields.has("AccountName")) {
                        printJson.put("AccountName",
                                extraFields.getString("AccountName"));
                    }
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                }

                if ("1".equals(Field3)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("8".equals(printType)) {
                if ("1".equals(Field1)) {
                    ((TextView) findViewById(R.id.FavAmt))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("FavAmt")) {
                        printJson.put("FavAmt", extraFields.getString("FavAmt"));
                    }
                } else {
                    findViewById(R.id.FavAmt).setVisibility(View.GONE);
                }

                if ("1".equals(Field2)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    if (extraFields.has("AccountName")) {
                        printJson.put("AccountName",
                                extraFields.getString("AccountName"));
                    }
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                }
                if ("1".equals(Field3)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("12".equals(printType)) {
                if ("1".equals(Field1)) {
                    findViewById(R.id.other_fee)
                            .setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                    printJson.remove("OtherFee");
                }
                if ("1".equals(Field2)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                    printJson.remove("AccountName");
                }
                if ("1".equals(Field3)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                    printJson.remove("Remark");
                }
            }
        } else {// 没有字段配置时显示全部字段
            if ("9".equals(printType)) {
                findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                if (extraFields.has("SaleType")) {
                    printJson.put("SaleType", extraFields.getString("SaleType"));
                }

                findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
                if (extraFields.has("DiscountRate")) {
                    printJson.put("DiscountRate",
                            extraFields.getString("DiscountRate"));
                }

                // 是否显示税额
                if (isLoaded) {
                    findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                    if (extraFields.has("TaxAmt")) {
                        printJson.put("TaxAmt", extraFields.getString("TaxAmt"));
                    }
                }

                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (extraFields.has("OtherFee")) {
                    printJson.put("OtherFee", extraFields.getString("OtherFee"));
                }

                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }

                // In show-all mode the branch name depends only on whether extraFields has
                // BranchName. There is no product type or branch check as in the configured case.
                if (extraFields.has("BranchName")) {
                    findViewById(R.id.branch_name).setVisibility(View.VISIBLE);
                    printJson.put("BranchName", extraFields.getString("BranchName"));
                } else {
                    findViewById(R.id.branch_name).setVisibility(View.GONE);
                }
            } else if ("1".equals(printType)) {
                findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                if (extraFields.has("SaleType")) {
                    printJson.put("SaleType", extraFields.getString("SaleType"));
                }
                findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                // The warehouse view is shown for every product type, but its value is copied only
                // when product type is not 2.
                if (extraFields.has("WarehouseName") && productType != 2) {
                    printJson.put("WarehouseName",
                            extraFields.getString("WarehouseName"));
                }

                findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
                if (extraFields.has("DiscountRate")) {
                    printJson.put("DiscountRate",
                            extraFields.getString("DiscountRate"));
                }
                // 是否显示税额
                if (isLoaded) {
                    findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                    if (extraFields.has("TaxAmt")) {
                        printJson.put("TaxAmt", extraFields.getString("TaxAmt"));
                    }
                }

                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (extraFields.has("OtherFee")) {
                    printJson.put("OtherFee", extraFields.getString("OtherFee"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (extraFields.has("AccountName")) {
                    printJson.put("AccountName",
                            extraFields.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }
                findViewById(R.id.all_debt).setVisibility(View.VISIBLE);
                if (extraFields.has("AllDebt")) {
                    printJson.put("AllDebt",
                            extraFields.getString("AllDebt"));
                }
            } else if ("2".equals(printType)) {
                findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                if (extraFields.has("SaleType")) {
                    printJson.put("SaleType", extraFields.getString("SaleType"));
                }
                findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                if (extraFields.has("WarehouseName") && productType != 2) {
                    printJson.put("WarehouseName",
                            extraFields.getString("WarehouseName"));
                }
                ((TextView) findViewById(R.id.related_no))
                        .setVisibility(View.VISIBLE);
                if (extraFields.has("RelatedNo")) {
                    printJson.put("RelatedNo",
                            extraFields.getString("RelatedNo"));
                }

                if (isLoaded) {
                    ((TextView) findViewById(R.id.rate_amt))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("TaxAmt")) {
                        printJson.put("TaxAmt", extraFields.getString("TaxAmt"));
                    }
                }

                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (extraFields.has("OtherFee")) {
                    printJson.put("OtherFee", extraFields.getString("OtherFee"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (extraFields.has("AccountName")) {
                    printJson.put("AccountName",
                            extraFields.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }
            } else if ("10".equals(printType)) {

                if (isLoaded) {
                    ((TextView) findViewById(R.id.rate_amt)).setVisibility(View.VISIBLE);
                    if (extraFields.has("TaxAmt")) {
                        printJson.put("TaxAmt",
                                extraFields.getString("TaxAmt"));
                    }
                }

                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (extraFields.has("OtherFee")) {
                    printJson.put("OtherFee",
                            extraFields.getString("OtherFee"));
                }

                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }

            } else if ("3".equals(printType)) {
                findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                if (extraFields.has("WarehouseName") && productType != 2) {
                    printJson.put("WarehouseName",
                            extraFields.getString("WarehouseName"));
                }
                if (isLoaded) {
                    ((TextView) findViewById(R.id.rate_amt))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("TaxAmt")) {
                        printJson.put("TaxAmt", extraFields.getString("TaxAmt"));
                    }
                }

                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (extraFields.has("OtherFee")) {
                    printJson.put("OtherFee", extraFields.getString("OtherFee"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (extraFields.has("AccountName")) {
                    printJson.put("AccountName",
                            extraFields.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }
            } else if ("4".equals(printType)) {
                findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                if (extraFields.has("WarehouseName") && productType != 2) {
                    printJson.put("WarehouseName",
                            extraFields.getString("WarehouseName"));
                }
                ((TextView) findViewById(R.id.related_no))
                        .setVisibility(View.VISIBLE);
                if (extraFields.has("RelatedNo")) {
                    printJson.put("RelatedNo",
                            extraFields.getString("RelatedNo"));
                }

                if (isLoaded) {
                    ((TextView) findViewById(R.id.rate_amt))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("TaxAmt")) {
                        printJson.put("TaxAmt", extraFields.getString("TaxAmt"));
                    }
                }

                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (extraFields.has("OtherFee")) {
                    printJson.put("OtherFee", extraFields.getString("OtherFee"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (extraFields.has("AccountName")) {
                    printJson.put("AccountName",
                            extraFields.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }
            } else if ("5".equals(printType)) {
                ((TextView) findViewById(R.id.related_no)).setVisibility(View.VISIBLE);
                if (extraFields.has("RelatedNo")) {
                    printJson.put("RelatedNo",
                            extraFields.getString("RelatedNo"));
                }
                ((TextView) findViewById(R.id.warehouse)).setVisibility(View.VISIBLE);
                if (extraFields.has("WarehouseName")) {
                    printJson.put("WarehouseName",
                            extraFields.getString("WarehouseName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }

            } else if ("6".equals(printType)) {
                ((TextView) findViewById(R.id.related_no)).setVisibility(View.VISIBLE);
                if (extraFields.has("RelatedNo")) {
                    printJson.put("RelatedNo",
                            extraFields.getString("RelatedNo"));
                }

                ((TextView) findViewById(R.id.warehouse)).setVisibility(View.VISIBLE);
                if (extraFields.has("WarehouseName")) {
                    printJson.put("WarehouseName",
                            extraFields.getString("WarehouseName"));
                }

                findViewById(R.id.logistics_info).setVisibility(View.VISIBLE);
                if (extraFields.has("wl_no")) {
                    printJson.put("wl_no", extraFields.getString("wl_no"));
                }
                if (extraFields.has("wl_fee")) {
                    printJson.put("wl_fee", extraFields.getString("wl_fee"));
                }
                if (extraFields.has("wl_account")) {
                    printJson.put("wl_account",
                            extraFields.getString("wl_account"));
                }

                if (extraFields.has("wl_company")) {
                    printJson.put("wl_company",
                            extraFields.getString("wl_company"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark",
                            extraFields.getString("Remark"));
                }

            } else if ("7".equals(printType)) {
                ((TextView) findViewById(R.id.FavAmt)).setVisibility(View.VISIBLE);
                if (extraFields.has("FavAmt")) {
                    printJson.put("FavAmt", extraFields.getString("FavAmt"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (extraFields.has("AccountName")) {
                    printJson.put("AccountName",
                            extraFields.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }
            } else if ("8".equals(printType)) {
                ((TextView) findViewById(R.id.FavAmt)).setVisibility(View.VISIBLE);
                if (extraFields.has("FavAmt")) {
                    printJson.put("FavAmt", extraFields.getString("FavAmt"));
                }

                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (extraFields.has("AccountName")) {
                    printJson.put("AccountName",
                            extraFields.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }
            }
        }

        // Which config field holds the product and barcode switches depends on the type, and for
        // types 1 and 2 also on product type. Type 1 reads Field7 when product type is 2,
        // otherwise Field9 for products and Field10 for barcodes. Type 2 reads Field7, or Field8
        // and Field9.
        String isPrintProduct = "";// 是否打印商品详细
        String isPrintBarCode = "";
        TextView textView = null;
        // Types with no case here, such as 7 and 8, leave textView null and both switches empty.
        // They therefore get PrintProductForm true, PrintBarCode false and an unchanged label.
        if ("1".equals(printType)) {
            if (BusiUtil.getProductType() == 2) {
                isPrintProduct = BusiUtil.getValue(busiInfo, "Field7");
            } else {
                isPrintProduct = BusiUtil.getValue(busiInfo, "Field9");
                isPrintBarCode = BusiUtil.getValue(busiInfo, "Field10");
            }
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("2".equals(printType)) {
            if (BusiUtil.getProductType() == 2) {
                isPrintProduct = BusiUtil.getValue(busiInfo, "Field7");
            } else {
                isPrintProduct = BusiUtil.getValue(busiInfo, "Field8");
                isPrintBarCode = BusiUtil.getValue(busiInfo, "Field9");
            }
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("3".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field6");
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("4".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field7");
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("5".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field4");
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("6".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field5");
            isPrintBarCode = BusiUtil.getValue(busiInfo, "Field6");
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("12".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field4");
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("10".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field4");
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("9".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field7");
            isPrintBarCode = BusiUtil.getValue(busiInfo, "Field8");
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("13".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field5");
            isPrintBarCode = BusiUtil.getValue(busiInfo, "Field6");
            textView = (TextView) findViewById(R.id.product_label);
        }

        // An empty or missing product switch counts as on, but the barcode switch below counts as
        // on only when it is exactly "1". For example, isPrintProduct "" with isPrintBarCode ""
        // gives PrintProductForm true and PrintBarCode false.
        if (StringUtil.isStringEmpty(isPrintProduct)
                || "1".equals(isPrintProduct)) {

            // put with a constant key and a boolean value does not fail with the platform
            // org.json. The catch is there because put declares JSONException. Catching it here
            // keeps a failure from ending the method, unlike the puts above it, which propagate.
            try {
                printJson.put("PrintProductForm", true);
                // isPreviewEnabled always ends up equal to the PrintProductForm value written just
                // above; change the two together.
                isPreviewEnabled = true;
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            // textView is null for types without a case above, so the label is changed only for
            // the listed types.
            if (textView != null) {
                textView.setText("商品");
            }
            try {
                printJson.put("PrintProductForm", false);
                isPreviewEnabled = false;
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        if ("1".equals(isPrintBarCode)) {
            try {
                printJson.put("PrintBarCode", true);
                // hasPrintData always ends up equal to the PrintBarCode value written just above;
                // change the two together.
                hasPrintData = true;
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            try {
                printJson.put("PrintBarCode", false);
                hasPrintData = false;
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
