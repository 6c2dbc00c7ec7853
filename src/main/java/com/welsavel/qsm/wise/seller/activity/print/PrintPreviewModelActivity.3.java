/*
 * Builds the fixed sample receipt for the print preview: fillPreviewData writes labelled demo
 * values into the shared printData JSONObject, and the printType code decides which keys are set
 * and what they hold. Labels for types 6, 666, 7, 9, 13, 1, 14 and 2 go through
 * PrintUtil.getPrintKey with paperWidth and printType, while types 5, 8, 10, 3, 4 and 11 use
 * literal text. The fontSizeEnlarge flag, the sale and purchase tax-rate switches, settings read
 * from UserLoginInfo and the visibility of the discount_red_packet view each change the keys or
 * the amounts. After the type branch, a date line and two counts are added for every type.
 */
package com.welsavel.qsm.wise.seller.activity.print;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.wise.seller.R;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintPreviewModelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts null, so a JSONObject must be assigned before fillPreviewData runs; calling put on
     * null throws NullPointerException, which the JSONException catch does not handle.
     */
    private JSONObject printData = null;
    private String sVersion = "";
    /**
     * fillPreviewData also has branches for 5, 6, 666, 7, 8, 9, 10, 11, 13 and 14; any other code
     * reaches the generic branch, which sets only the totals, operator, date and counts.
     */
    private String printType="1";//单据类型 1.销售 2.销售退货 3.进货 4.进货退货
    /**
     * Passed to every getPrintKey call; the value "808" also suppresses the FractionAmt line for
     * type 9.
     */
    private String paperWidth="58";//纸张宽度
    Timer timer = new Timer();
    /**
     * When "1", the customer label prefix is dropped for types 6, 666, 9, 13, 1, 14 and 2, so Name
     * or ClientName holds just the name.
     */
    private String fontSizeEnlarge = "0";

    // Fills the sample preview data for the current print type.
    private void fillPreviewData(){
        try {
            // Types 5, 6 and 666 store the party under "Name" rather than "ClientName" and set no
            // amounts beyond the shared counts added at the end.
            if("5".equals(printType)){
                printData.put("BusiName","入库单");
            printData.put("Name", "供应商：鑫隆商贸");
            printData.put("BusiNo", "单号：RKD20140716001");
            printData.put("OperateUserName", "经手人：管理员");
            }else if("6".equals(printType)){
                printData.put("BusiName",PrintUtil.getPrintKey("出库单",paperWidth,printType));
                printData.put("Name", (fontSizeEnlarge.equals("1")?"":PrintUtil.getPrintKey("客户：",paperWidth,printType))+"鑫隆商贸");
                printData.put("BusiNo", PrintUtil.getPrintKey("单号",paperWidth,printType)+"：CKD20140716001");
                printData.put("OperateUserName", PrintUtil.getPrintKey("经手人",paperWidth,printType)+"：管理员");
            }else if("666".equals(printType)){
                printData.put("BusiName",PrintUtil.getPrintKey("待出库单",paperWidth,printType));
                printData.put("Name", (fontSizeEnlarge.equals("1")?"":PrintUtil.getPrintKey("客户：",paperWidth,printType))+"鑫隆商贸");
                printData.put("BusiNo", PrintUtil.getPrintKey("单号",paperWidth,printType)+"：CKD20140716001");
                printData.put("OperateUserName", PrintUtil.getPrintKey("经手人",paperWidth,printType)+"：管理员");
            }else if("7".equals(printType)){
                printData.put("BusiName",PrintUtil.getPrintKey("收款单",paperWidth,printType));
                printData.put("ClientName", PrintUtil.getPrintKey("客户：",paperWidth,printType)+"鑫隆商贸");
                printData.put("BusiNo", PrintUtil.getPrintKey("单号",paperWidth,printType)+"：SKD20140716001");
                printData.put("OperateUserName", "管理员");
                printData.put("CurAmt", PrintUtil.getPrintKey("本次实收",paperWidth,printType)+"：430");
                // The write-off lines are added only when write-off is enabled for the login;
                // their sample parts 200 and 230 add up to the 430 shown in CurAmt.
                if(UserLoginInfo.getInstances().getIsOpenWriteOff()) {
                    printData.put("HX", PrintUtil.getPrintKey("合计核销",paperWidth,printType) + "：" + "200");
                    printData.put("YSYF", PrintUtil.getPrintKey("本次预收",paperWidth,printType) + "：" + "230");
                }
            }else if("8".equals(printType)){
                printData.put("BusiName","付款单");
                printData.put("ClientName", "供应商：鑫隆商贸");
                printData.put("BusiNo", "单号：FKD20140716001");
                printData.put("OperateUserName", "管理员");
                printData.put("CurAmt", "本次实付：430");
                // Same write-off rule as type 7, but with literal labels and without getPrintKey.
                if(UserLoginInfo.getInstances().getIsOpenWriteOff()) {
                    printData.put("HX", "合计核销" + "：" + "200");
                    printData.put("YSYF", "本次预付" + "：" + "230");
                }
            }else{
                // Every type that reaches this branch, unknown codes included, gets AllAmt 420 and
                // OperateUserName; type 11 later overwrites OperateUserName with a labelled value.
                printData.put("AllAmt", "420");
                printData.put("OperateUserName", "管理员");
                if("9".equals(printType)){
                    // A product type of 51 selects the first title; any other value selects the
                    // second.
                    String busiTitle = BusiUtil.getProductType()==51?"门店预订":"销售预订";
                    printData.put("BusiName", ""+PrintUtil.getPrintKey(busiTitle,paperWidth,printType));
                    printData.put("ClientName", (fontSizeEnlarge.equals("1")?"":PrintUtil.getPrintKey("客户：",paperWidth,printType))+"鑫隆商贸");
                    printData.put("BusiNo", PrintUtil.getPrintKey("单号",paperWidth,printType)+"：XDD20140716001");
                    // isOpenSaleTaxRate equal to 1 selects the taxed sample 434.2 and sets
                    // IsOpenTax to true; any other value gives 430 and false.
                    if(isOpenSaleTaxRate == 1){
                        printData.put("ShouldPayAmt", PrintUtil.getPrintKey("应收金额",paperWidth,printType)+"：434.2");
                        printData.put("IsOpenTax",true);
                    }else{
                        printData.put("ShouldPayAmt", PrintUtil.getPrintKey("应收金额",paperWidth,printType)+"：430");
                        printData.put("IsOpenTax",false);
                    }
                    // FractionAmt is written only when the odd-amount setting is non-zero and the
                    // paper width is not "808", so a preview can lack this key.
                    if(UserLoginInfo.getInstances().getOddProcess() !=0 && !paperWidth.equals("808")){
                        printData.put("FractionAmt",PrintUtil.getPrintKey("抹零",paperWidth,printType)+"："+0);
                    }
                }else if("13".equals(printType)){
                    // The basic-version setting chooses between the two titles; IsOpenTax is
                    // always false for type 13, whatever the tax switch says.
                    if(UserLoginInfo.getInstances().getIsBasicVersion())
                        printData.put("BusiName", ""+PrintUtil.getPrintKey("网店预订",paperWidth,printType));
                    else
                        printData.put("BusiName", ""+PrintUtil.getPrintKey("网店预订(待发货)",paperWidth,printType));
                    printData.put("ClientName", (fontSizeEnlarge.equals("1")?"":PrintUtil.getPrintKey("客户：",paperWidth,printType))+"鑫隆商贸");
                    printData.put("BusiNo",PrintUtil.getPrintKey("单号",paperWidth,printType)+"：WD20180116001");
                    printData.put("IsOpenTax", false);
                }else if("1".equals(printType)){
                    printData.put("BusiName", ""+PrintUtil.getPrintKey("销售单",paperWidth,printType));
                    printData.put("ClientName", (fontSizeEnlarge.equals("1")?"":PrintUtil.getPrintKey("客户：",paperWidth,printType))+"鑫隆商贸");
                    printData.put("BusiNo", PrintUtil.getPrintKey("单号",paperWidth,printType)+"：XSD20140716001");
                    if(isOpenSaleTaxRate == 1){
                        printData.put("ShouldPayAmt", PrintUtil.getPrintKey("应收金额",paperWidth,printType)+"：434.2");
                        printData.put("RealPayAmt", PrintUtil.getPrintKey("实收金额",paperWidth,printType)+"：424.2");
                        printData.put("IsOpenTax",true);
                        // getVisibility is called directly on the lookup result, so the current
                        // layout must contain discount_red_packet. JSONObject.put replaces an
                        // existing key, so when the view is visible these lines override the
                        // amounts above and lower both by 10: 434.2 and 424.2 become 424.2 and
                        // 414.2.
                        if(findViewById(R.id.discount_red_packet).getVisibility() == View.VISIBLE){
                            printData.put("ShouldPayAmt", PrintUtil.getPrintKey("应收金额",paperWidth,printType)+"：424.2");
                            printData.put("RealPayAmt", PrintUtil.getPrintKey("实收金额",paperWidth,printType)+"：414.2");
                        }
                    }else{
                        printData.put("ShouldPayAmt", PrintUtil.getPrintKey("应收金额",paperWidth,printType)+"：430");
                        printData.put("RealPayAmt", PrintUtil.getPrintKey("实收金额",paperWidth,printType)+"：420");
                        // The same override without tax: 430 and 420 become 420 and 410. IsOpenTax
                        // is written afterwards, and because it is a different key the order makes
                        // no difference.
                        if(findViewById(R.id.discount_red_packet).getVisibility() == View.VISIBLE){
                            printData.put("ShouldPayAmt", PrintUtil.getPrintKey("应收金额",paperWidth,printType)+"：420");
                            printData.put("RealPayAmt", PrintUtil.getPrintKey("实收金额",paperWidth,printType)+"：410");
                        }
                        printData.put("IsOpenTax",false);
                    }
                }else if("14".equals(printType)){
                    printData.put("BusiName", ""+PrintUtil.getPrintKey("销售换货单",paperWidth,printType));
                    printData.put("ClientName", (fontSizeEnlarge.equals("1")?"":PrintUtil.getPrintKey("客户：",paperWidth,printType))+"鑫隆商贸");
                    printData.put("BusiNo", PrintUtil.getPrintKey("单号",paperWidth,printType)+"：XHD20140716001");
                    // Type 14 shows the same figure for the due and the received amount: 434.2
                    // with tax on and 430 without.
                    if(isOpenSaleTaxRate == 1){
                        printData.put("ShouldPayAmt", PrintUtil.getPrintKey("应收金额",paperWidth,printType)+"：434.2");
                        printData.put("RealPayAmt", PrintUtil.getPrintKey("实收金额",paperWidth,printType)+"：434.2");
                        printData.put("IsOpenTax",true);
                    }else{
                        printData.put("ShouldPayAmt", PrintUtil.getPrintKey("应收金额",paperWidth,printType)+"：430");
                        printData.put("RealPayAmt", PrintUtil.getPrintKey("实收金额",paperWidth,printType)+"：430");
                        printData.put("IsOpenTax",false);
                    }
                }else if("2".equals(printType)){
                    printData.put("BusiName", ""+PrintUtil.getPrintKey("销售退货单",paperWidth,printType));
                    printData.put("ClientName", (fontSizeEnlarge.equals("1")?"":PrintUtil.getPrintKey("客户：",paperWidth,printType))+"鑫隆商贸");
                    printData.put("BusiNo", PrintUtil.getPrintKey("单号",paperWidth,printType)+"：XTD20140716001");
                    // Return types use refund labels in the same ShouldPayAmt and RealPayAmt keys,
                    // so the layout reads one pair of keys for both sales and returns.
                    if(isOpenSaleTaxRate == 1){
                        printData.put("ShouldPayAmt", PrintUtil.getPrintKey("应退金额",paperWidth,printType)+"：434.2");
                        printData.put("RealPayAmt", PrintUtil.getPrintKey("实退金额",paperWidth,printType)+"：424.2");
                        printData.put("IsOpenTax",true);
                    }else{
                        printData.put("ShouldPayAmt", PrintUtil.getPrintKey("应退金额",paperWidth,printType)+"：430");
                        printData.put("RealPayAmt", PrintUtil.getPrintKey("实退金额",paperWidth,printType)+"：420");
                        printData.put("IsOpenTax",false);
                    }
                }else if("10".equals(printType)){
                    printData.put("BusiName", "进货预订");
                    printData.put("ClientName", "供应商：鑫隆商贸");
                    printData.put("BusiNo", "单号：JDD20140716001");
                    // Types 10, 3 and 4 check isOpenPurchaseTaxRate instead of the sale flag and
                    // use literal labels that skip getPrintKey.
                    if(isOpenPurchaseTaxRate == 1){
                        printData.put("ShouldPayAmt", "应付金额：434.2");
                        printData.put("IsOpenTax",true);
                    }else{
                        printData.put("ShouldPayAmt", "应付金额：430");
                        printData.put("IsOpenTax",false);
                    }
                }else if("3".equals(printType)){
                    printData.put("BusiName", "进货单");
                    printData.put("ClientName", "供应商：鑫隆商贸");
                    printData.put("BusiNo", "单号：JHD20140716001");
                    if(isOpenPurchaseTaxRate == 1){
                        printData.put("ShouldPayAmt", "应付金额：434.2");
                        printData.put("RealPayAmt", "实付金额：424.2");
                        printData.put("IsOpenTax",true);
                    }else{
                        printData.put("ShouldPayAmt", "应付金额：430");
                        printData.put("RealPayAmt", "实付金额：420");
                        printData.put("IsOpenTax",false);
                    }
                }else if("4".equals(printType)){
                    printData.put("BusiName", "进货退货单");
                    printData.put("ClientName", "供应商：鑫隆商贸");
                    printData.put("BusiNo", "单号：JTD20140716001");
                    if(isOpenPurchaseTaxRate == 1){
                        printData.put("ShouldPayAmt", "应退金额：434.2");
                        printData.put("RealPayAmt", "实退金额：424.2");
                        printData.put("IsOpenTax",true);
                    }else{
                        printData.put("ShouldPayAmt", "应退金额：430");
                        printData.put("RealPayAmt", "实退金额：420");
                        printData.put("IsOpenTax",false);
                    }
                }else if("11".equals(printType)){
                    // Type 11 adds keys that no other branch sets (BusiTypeStr, WoTotalAmt,
                    // BranchName and BusiType) and sets no ShouldPayAmt or IsOpenTax.
                    printData.put("BusiName", "核销单");
                    printData.put("BusiTypeStr", "业务类型：预收冲应收");
                    printData.put("WoTotalAmt", "1.00" );
                    printData.put("ClientName", "客户：鑫隆商贸");
                    printData.put("BranchName", "门店：总店");
                    printData.put("BusiType", "1");
                    printData.put("BusiNo", "单号：HXD20160713114");
                    printData.put("OperateUserName", "经手人：管理员");
                }
            }
            // This runs for every type after the branch: type 13 gets both an order date and a
            // business date, and all other types get only BusiDate.
            if(printType.equals("13")){
                printData.put("OrderDate",PrintUtil.getPrintKey("下单日期",paperWidth,printType)+"：2018-01-26");
                printData.put("BusiDate",PrintUtil.getPrintKey("业务日期",paperWidth,printType)+"：2018-01-26");
            }else printData.put("BusiDate", PrintUtil.getPrintKey("日期",paperWidth,printType)+"：2014-10-14");
            // AllCount and IONCount are set to 2 for every type, including 5 through 8, which have
            // no AllAmt.
            printData.put("AllCount", "2");
            printData.put("IONCount","2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
