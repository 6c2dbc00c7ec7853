/*
 * Action strings that list adapters use to open selection screens; each one is taken from
 * ActivityClassNames.
 */
package com.obbedor.app.core.common;

/**
 * 列表适配器打开选择界面所用的 action，与 ActivityClassNames 中的相同
 */
public class ActionConstants {
	public static String priceSelectActivity = ActivityClassNames.priceSelectActivity;
	public static String billProductUnitSelectActivity = ActivityClassNames.billProductUnitSelectActivity;
}
