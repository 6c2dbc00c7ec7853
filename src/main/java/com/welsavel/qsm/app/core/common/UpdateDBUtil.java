/*
 * Keeps a lazily built, shared catalogue of database tables, each entry a three-element String
 * array holding a table name, a column name and a Chinese description. getTableInfoList fills the
 * list on first use and returns that same list object to every later caller. getTableInfo builds a
 * second index over the list the first time it runs, then answers name lookups from that index
 * without regard to letter case. Both caches sit in static fields, so every caller shares them and
 * they last as long as the class stays loaded.
 */
package com.welsavel.qsm.app.core.common;

import com.obbedor.app.core.common.CommonUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateDBUtil {
    /**
     * Each element has exactly three entries in a fixed order: index 0 is the table name, index 1
     * the column name and index 2 the description; getTableInfo relies on index 0 being the table
     * name.
     */
    static List<String[]> tableInfoList;
    /**
     * Maps the lowercased table name to the same array objects held in tableInfoList; it stays
     * null until getTableInfo first runs and is never rebuilt after that, so entries added to the
     * list later are not found here.
     */
    static Map<String, String[]> tableInfoMap;
    public static String downloadTime;

    /**
     * Builds the list only when CommonUtil reports that it is not a non-empty collection, so the
     * first call fills it and later calls return the same object. Callers get the live list, not a
     * copy, so adding, removing or editing arrays changes what every later caller sees. Entries
     * keep the order of the add calls below.
     */
    public static List<String[]> getTableInfoList() {
        if (!CommonUtil.isCollectionNotEmpty(tableInfoList)) {
            tableInfoList = new ArrayList<String[]>();
            tableInfoList.add(new String[]{"CP_SOB", "SOBId", "账套信息"});
            tableInfoList.add(new String[]{"CP_Sys_User", "UserId", "员工信息"});
            tableInfoList.add(new String[]{"CP_Account", "AccountId", "收付款账号"});
            tableInfoList.add(new String[]{"CP_Account_Tran", "Id", "账户转账"});
            tableInfoList.add(new String[]{"cp_product_class", "ClassId", "商品分类"});
            tableInfoList.add(new String[]{"CP_Product_Info", "ProductId", "商品信息"});
            tableInfoList.add(new String[]{"CP_UnitSetting", "UnitId", "商品单位"});
            tableInfoList.add(new String[]{"CP_Product_Unit", "Id", "单位管理"});
            tableInfoList.add(new String[]{"CP_Branch", "BranchId", "门店管理"});
            tableInfoList.add(new String[]{"CP_Product_PropertyText", "PropertyId", "商品属性值"});
            tableInfoList.add(new String[]{"CP_Product_CustomColumn", "Id", "商品属性"});
            tableInfoList.add(new String[]{"CP_Client_Info", "ClientId", "客户"});
            tableInfoList.add(new String[]{"CP_Client_Class", "ClassId", "客户分类"});
            tableInfoList.add(new String[]{"CP_Supplier_Info", "SupplierId", "供应商"});
            tableInfoList.add(new String[]{"CP_Supplier_Class", "ClassId", "供应商分类"});
            tableInfoList.add(new String[]{"CP_BillNo_Setting", "SetId", "单号设置"});
            // Descriptions are not unique: these three assembly tables share one, and two stock
            // tables further down share another. Only index 0 tells entries apart.
            tableInfoList.add(new String[]{"cp_assembly", "AssemblyId", "组装拆卸"});
            tableInfoList.add(new String[]{"cp_assembly_bom", "BomId", "组装拆卸"});
            tableInfoList.add(new String[]{"cp_assembly_newpro", "NewProId", "组装拆卸"});
            tableInfoList.add(new String[]{"CP_Sale", "SaleId", "销售"});
            tableInfoList.add(new String[]{"CP_Sale_Detail", "Id", "销售详细"});
            tableInfoList.add(new String[]{"CP_Buy", "BuyId", "进货"});
            tableInfoList.add(new String[]{"CP_Buy_Detail", "Id", "进货详细"});
            tableInfoList.add(new String[]{"CP_Warehouse_IO", "IOId", "出入库表"});
            tableInfoList.add(new String[]{"CP_Warehouse_IO_Detail", "Id", "出入库详细"});
            tableInfoList.add(new String[]{"CP_Inv_TakBill", "TakBillId", "盘点单"});
            tableInfoList.add(new String[]{"CP_Inv_Taking", "TakId", "盘点单明细"});
            tableInfoList.add(new String[]{"cp_Inv_Taking_Serial", "Id", "盘点序列号表"});
            tableInfoList.add(new String[]{"CP_Sale_Return", "ReturnId", "销售退货"});
            tableInfoList.add(new String[]{"CP_Sale_Return_Detail", "Id", "销售退货详细"});
            tableInfoList.add(new String[]{"CP_Buy_Return", "ReturnId", "进货退货"});
            tableInfoList.add(new String[]{"CP_Buy_Return_Detail", "Id", "进货退货详细"});
            tableInfoList.add(new String[]{"CP_InComeAndPay", "Id", "收入支出"});
            tableInfoList.add(new String[]{"CP_InComeAndPay_Project", "ProjectId", "收入支出项目"});
            tableInfoList.add(new String[]{"CP_Client_Receive", "ReceiveId", "应收款"});
            tableInfoList.add(new String[]{"CP_Client_Receive_Detail", "DetailId", "应收款明细"});
            tableInfoList.add(new String[]{"CP_Supplier_Payment", "PaymentId", "应付款"});
            tableInfoList.add(new String[]{"CP_Supplier_Payment_Detail", "DetailId", "应付款明细"});
            tableInfoList.add(new String[]{"CP_Capital_Detail", "CapitalId", "资金流水表"});
            tableInfoList.add(new String[]{"cp_sys_config_m", "Key", "本地系统参数"});
            tableInfoList.add(new String[]{"cp_sys_config", "ConfigCode", "服务端系统参数"});
            tableInfoList.add(new String[]{"cp_warehouse", "WarehouseId", "仓库表"});
            tableInfoList.add(new String[]{"cp_productInitStock", "Id", "商品库存表"});
            tableInfoList.add(new String[]{"CP_Product_InvWarning", "Id", "库存预警表"});
            tableInfoList.add(new String[]{"cp_transfer", "TranId", "调拨表"});
            tableInfoList.add(new String[]{"cp_transfer_detail", "Id", "调拨明细表"});
            tableInfoList.add(new String[]{"cp_lend", "LendId", "借入借出表"});
            tableInfoList.add(new String[]{"cp_Lend_detail", "Id", "借入借出明细表"});
            tableInfoList.add(new String[]{"cp_Lend_return", "ReturnId", "借入借出归还表"});
            tableInfoList.add(new String[]{"cp_Lend_return_detail", "Id", "借入借出归还明细表"});
            tableInfoList.add(new String[]{"CP_SerialNo_IO_Detail", "Id", "序列号明细表"});
            tableInfoList.add(new String[]{"CP_Product_SerialNo", "SerialId", "序列号表"});
            tableInfoList.add(new String[]{"cp_sys_viewhis", "Id", "未读记录表"});

            tableInfoList.add(new String[]{"cp_print_template", "Id", "打印模板表"});
            tableInfoList.add(new String[]{"CP_User_Warehouse", "Id", "用户仓库权限表"});
            tableInfoList.add(new String[]{"CP_Product_PT", "PTId", "商品套餐表"});
            tableInfoList.add(new String[]{"CP_Product_PT_Detail", "Id", "商品套餐明细表"});
            tableInfoList.add(new String[]{"CP_Busi_PT_Detail", "Id", "业务商品套餐明细表"});
            tableInfoList.add(new String[]{"CP_Busi_Detail_Ext", "Id", "单行折扣明细表"});
            tableInfoList.add(new String[]{"CP_UserOperateLog", "LogId", "操作日志表"});
            tableInfoList.add(new String[]{"CP_WarehouseProductStockCount", "Id", "商品库存表"});
            tableInfoList.add(new String[]{"CP_Sale_Order", "SaleId", "销售预订"});
            tableInfoList.add(new String[]{"CP_Sale_Order_Detail", "Id", "销售预订详细"});
            tableInfoList.add(new String[]{"CP_Buy_Order", "BuyId", "进货预订"});
            tableInfoList.add(new String[]{"CP_Buy_Order_Detail", "Id", "进货预订详细"});
            tableInfoList.add(new String[]{"CP_AccountPeriod","APId","账期表"});
            tableInfoList.add(new String[]{"CP_Product_Activity","ActivityId","营销活动表"});
            tableInfoList.add(new String[]{"CP_Product_Activity_Detail","Id","营销活动明细表"});
        }
        return tableInfoList;
    }

    /**
     * Looks up an entry by table name, ignoring case: getTableInfo("cp_sale") and
     * getTableInfo("CP_SALE") both lowercase to "cp_sale" and return the {"CP_Sale", "SaleId",
     * ...} array. It returns null when no table matches, and a null tableName throws
     * NullPointerException at toLowerCase.
     */
    public static String[] getTableInfo(String tableName) {
        if (tableInfoMap == null) {
            tableInfoMap = new HashMap<String, String[]>();
            for (String[] tableInfo : getTableInfoList()) {
                // Keys are lowercased here and again at lookup, so mixed-case names such as
                // cp_productInitStock still match. If two table names lowercased to the same key,
                // the later put would replace the earlier one.
                tableInfoMap.put(tableInfo[0].toLowerCase(), tableInfo);
            }
        }
        return tableInfoMap.get(tableName.toLowerCase());
    }
}
