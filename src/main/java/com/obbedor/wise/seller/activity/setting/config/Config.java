package com.obbedor.wise.seller.activity.setting.config;

public enum Config{

	IO(1),//库存出入库
	SN(2),//序列号
	HX(3),//销售核销
	ZQ(4),//账期管理
	SALE_TAX(5),// 销售含税
	BUY_TAX(6),// 采购含税
	ALLOW_NEGATIVE(7),// 允许负库存
	CHECK_LOW_SALE(8),// 销售低于售价
	SALE_AUTO_COMPLETE_AMT(9),//销售默认已收
	BUY_AUTO_COMPLETE_AMT(10),// 采购默认已付全款
	SHARE_CLIENT(11),//共享客户
	SHARE_SUPPLIERS(12),//共享供应商
	PRICE_DECIMAL(13),//小数点位数-金额
	NUMBER_DECIMAL(14),//小数点位数-数量
	STAPLE_UNIT(15),//是否首选单位
	MULTI_WAREHOUSE(16),//多仓库
	ODD(18), //抹零方式
	CLIENT_RANK(19),// 客户价格等级
	SALE_DETAIL_DISCOUNT(20),// 订单商品折扣明细开关
	REDPACKET(21),// 收款设置--收款红包
	ACTIVITY(99);// APP应用配置

	/**
	 * Codes are explicit, not ordinal, and 17 is skipped. Add new entries with new codes and never
	 * shift existing ones.
	 */
	private int code;
	private Config(int code){
		this.code = code;
	}

	public int getCode(){
		return code;
	}

}
