/*
 * Holds module-type keys as sixteen public String constants, each value identical to its field
 * name, so code can name a module by constant instead of a literal.
 */
package com.welsavel.qsm.wise.seller.h5;

public class MoudleTypeConstant {
    public static final String OutInStorage = "OutInStorage";// 出入库单
    public static final String Transfer = "Transfer";// 调拨单
    public static final String BuyOrder = "BuyOrder";// 采购订单
    public static final String AccountPeriod = "AccountPeriod";// 记账期间
    public static final String ClientRank = "ClientRank";// 客户等级
    public static final String SaleBuyOrder = "SaleBuyOrder";// 供应商代销
    public static final String MoreSalesMan = "MoreSalesMan";// 业务员数量
    /**
     * The name and the value use the same spelling, so any text compared against this constant
     * must match it exactly.
     */
    public static final String MultiWatehouse = "MultiWatehouse";// 多仓库
    public static final String MergeProcess = "MergeProcess";// 并单流程
    public static final String SaleInvoice = "SaleInvoice";// 进销发票
    public static final String ProductDT = "ProductDT";// 商品别名
    public static final String SaleOrder = "SaleOrder";// 零售订单
    public static final String Assembly = "Assembly";// 组装拆卸单
    public static final String WriteOff = "WriteOff";// 客户销售核销
    public static final String BorrowLend = "BorrowLend";// 借入借出
    public static final String ProductPackage = "ProductPackage";// 商品套餐

}
