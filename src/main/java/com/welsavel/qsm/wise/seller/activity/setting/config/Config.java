/*
 * Enumerates the system-setting items the settings screens can change, each with a fixed integer
 * code. ConfigUtil sends that code as the ConfigType field of a save request, so the code, not the
 * declaration order, identifies a setting.
 */
package com.welsavel.qsm.wise.seller.activity.setting.config;

/**
 * 系统设置－设置项
 */
public enum Config {
    /**
     * 进项管理
     */
    IO(1),

    /**
     * 销项管理
     */
    SN(2),

    /**
     * 核销管理
     */
    HX(3),

    /**
     * 通用账期
     */
    ZQ(4),

    /**
     * 销售默认税率
     */
    SALE_TAX(5),

    /**
     * 采购默认税率
     */
    BUY_TAX(6),

    /**
     * 允许库存负数
     */
    ALLOW_NEGATIVE(7),

    /**
     * 低于进价销售提醒
     */
    CHECK_LOW_SALE(8),

    /**
     * 销售收款自动收完
     */
    SALE_AUTO_COMPLETE_AMT(9),

    /**
     * 采购付款自动添完
     */
    BUY_AUTO_COMPLETE_AMT(10),

    /**
     * 客户共享
     */
    SHARE_CLIENT(11),

    /**
     * 供应客户共享
     */
    SHARE_SUPPLIERS(12),

    /**
     * 整单优惠率小数点后保留位数
     */
    PRICE_DECIMAL(13),

    /**
     * 商品数量运算保留
     */
    NUMBER_DECIMAL(14),

    /**
     * 商品单位显示设置
     */
    STAPLE_UNIT(15),

    /**
     * 售价低于进价处理方式
     */
    LOWER_SALE_TYPE(49),

    /**
     * 多仓库
     */
    MULTI_WAREHOUSE(16),

    /**
     * 奇偶销售单
     */
    ODD(18),

    /**
     * 客户等级
     */
    CLIENT_RANK(19),

    /**
     * 商品销售折扣金额
     */
    SALE_DETAIL_DISCOUNT(20),

    /**
     * 扫码送红包设置
     */
    REDPACKET(21),

    /**
     * APP应用配置
     */
    ACTIVITY(99),

    /**
     * 智能选仓
     */
    INTELLIGENTSELECTWAREHOUSE(34),
    ;

    /**
     * Wire code sent to the server. Codes are not in declaration order (LOWER_SALE_TYPE is 49 and
     * sits before MULTI_WAREHOUSE at 16), so ordinal() cannot stand in for it.
     */
    private int code;

    Config(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
