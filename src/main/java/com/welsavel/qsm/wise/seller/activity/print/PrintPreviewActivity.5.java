/*
 * Print preview screen that hands a print job to one of two printing screens. startPrint picks
 * network printing only when the print type, a print-settings permission and a non-empty PrintIP
 * extra all allow it. Otherwise it goes to the Bluetooth printing screen, turning Bluetooth on
 * first if needed. Either way the target screen gets extras copied from this activity's own
 * launching intent. onActivityResult starts a repeating print timer.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.business.BluetoothBusiness;
import java.util.Timer;
import org.json.JSONObject;

/**
 * 打印预览
 */
public class PrintPreviewActivity extends BaseActivity implements
        View.OnClickListener { 
	
	/**
	 * Sent as Field12/Field13 only for print types 1 and 14.
	 */
	String field12;
	String field13;
	
	// 打印参数
	int paperWidth = 58;
	private int printerType;
	boolean isIO = false;
	String fontSizeEnlarge = "0";

	private BluetoothBusiness bluetoothBusiness = null;
	/**
	 * Payload sent for sale-type prints (1, 9, 13, 14); printData is sent for every other type.
	 */
	private JSONObject busiData2 = null;
	private JSONObject printData = null;
	private String printType = "1";
	private int saleOrderType = 1;
	Timer printTimer = new Timer();

	/**
	 * The first branch runs unless all four checks pass: type 1, 9, 13 or 14, PERM_SET on the
	 * print-settings menu, and a PrintIP extra that is present and not empty. For example, type
	 * "7" always takes the first branch, as does type "1" with no PrintIP.
	 */
	private void startPrint() {
		// Immediate network printing only for sale types with a configured printer IP and permission
		if (!printType.equals("1") && !printType.equals("14") && !printType.equals("9") && !printType.equals("13")
				|| !BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)
				|| !getIntent().hasExtra("PrintIP")
				|| !StringUtil.isStringNotEmpty(getIntent().getStringExtra("PrintIP"))) {
			// With printer type 0 and the adapter off, this call only asks to open Bluetooth and
			// does not launch BluetoothActivity.
			if (printerType == 0 && !bluetoothBusiness.isOpen()) {
				bluetoothBusiness.openBluetooth(this);
			} else {
				Intent intent = new Intent(this, BluetoothActivity.class);
				intent.putExtra("PrinterType", getIntent().getIntExtra("PrinterType", 0));
				intent.putExtra("FontSizeEnlarge", fontSizeEnlarge);
				intent.putExtra("PrintIP", getIntent().getStringExtra("PrintIP"));
				// Replaces the PrinterType put above, so this activity's printerType field is the
				// value sent.
				intent.putExtra("PrinterType", printerType);
				intent.putExtra("DeviceName", getIntent().getStringExtra("DeviceName"));
				// Types 7 and 8 are flagged as payment receipts.
				if ("7".equals(printType)||"8".equals(printType)) {
					intent.putExtra("ReceivePay",true);
				}
				if ("1".equals(printType) || "9".equals(printType)|| "13".equals(printType) || "14".equals(printType)) {
					intent.putExtra("PrintData", busiData2.toString());
				} else {
					intent.putExtra("PrintData", printData.toString());
				}
				if ("1".equals(printType) || "14".equals(printType) ) {
					intent.putExtra("Field12",field12);
					intent.putExtra("Field13",field13);
				}
				intent.putExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt,
						getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt));
				intent.putExtra("IsMultiWarehouse", getIntent().getStringExtra("IsMultiWarehouse"));
				intent.putExtra("PrintSize", paperWidth);
				intent.putExtra("IsIO",isIO);
				intent.putExtra("Type",printType);
				
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(WiseActions.PrintImmediatelyActivity_Action);

			intent.putExtra("SaleOrderType", saleOrderType);
			intent.putExtra("Type", printType);
			intent.putExtra("FontSizeEnlarge", fontSizeEnlarge);
			// Type 13 can reach this branch but gets no classType.
			if (printType.equals("1")) {
				intent.putExtra("classType", "SaleDetailActivity");
			} else if (printType.equals("9")) {
				intent.putExtra("classType", "SaleOrderDetail");
			} else if (printType.equals("14")) {
				intent.putExtra("classType", "SaleExchangeDetailActivity");
			}
			intent.putExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt,
					getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt));
			intent.putExtra("IsMultiWarehouse", getIntent().getStringExtra("IsMultiWarehouse"));
			intent.putExtra("PrintIP", getIntent().getStringExtra("PrintIP"));		//打印机路径
			intent.putExtra("PrinterType", printerType);
			intent.putExtra("DeviceName", getIntent().getStringExtra("DeviceName"));
			// Unlike the Bluetooth branch, this path sends busiData2 for every type.
			intent.putExtra("PrintData", busiData2.toString()); 					//打印数据
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// -1 is Activity.RESULT_OK; the task runs at once and then every 3000 ms.
			if (resultCode == -1) {
				printTimer.schedule(printTask, 0, 3000);
			}
		}
	}
}
