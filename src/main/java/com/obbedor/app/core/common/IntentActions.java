/*
 * Intent action names for the scan screens, each taken from ActivityClassNames.
 */
package com.obbedor.app.core.common;

/**
 * 扫描界面的 action，与 ActivityClassNames 中的相同
 */
public class IntentActions {
	public static final String SCAN = ActivityClassNames.scanAction;
	public static final String SCAN_WITHOUT_WAREHOUSE = ActivityClassNames.notOpenWarehouseSaleScanAction;
	public static final String SN_SCAN = ActivityClassNames.saleAddandIOoutScanSNCaptureAction;
}
