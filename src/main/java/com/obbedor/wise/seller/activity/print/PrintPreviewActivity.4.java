package com.obbedor.wise.seller.activity.print;

import android.content.Intent;
import android.view.View;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderDetail;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.BluetoothBusiness;
import org.json.JSONObject;

public class PrintPreviewActivity extends BaseActivity implements
		View.OnClickListener {

	private String Type = "1";
	int PrintSize = 58;
	boolean IsIO = false;
	JSONObject busiInfo = null;
	private int saleOrderType = 1;
	String FontSizeEnlarge = "0";
	private BluetoothBusiness bluetoothBusiness = null;

	private JSONObject jsonData = null;
	private JSONObject printJson = null;
	
	private void startPrint(){
		// && binds tighter than ||, so network printing happens only for types 1, 9 and 13 with a
		// non-empty PrintIP extra. Every other case goes to Bluetooth.
		if(!Type.equals("1") && !Type.equals("9") && !Type.equals("13") || !this.getIntent().hasExtra("PrintIP") 
				|| !StringUtil.isStringNotEmpty(this.getIntent().getStringExtra("PrintIP"))){
			// 如果蓝牙没打开
			if (bluetoothBusiness.isOpen() == false) {
				// Returns without opening the print page, so printing needs another call once
				// Bluetooth is on.
				bluetoothBusiness.openBluetooth(PrintPreviewActivity.this);
				return;
			}
			// 打开蓝牙打印页
			Intent intent = new Intent(this, BluetoothActivity.class);
			intent.putExtra("FontSizeEnlarge", FontSizeEnlarge);
			if("7".equals(Type) || "8".equals(Type))
				intent.putExtra("ReceivePay", true);
			// Types 1, 9 and 13 send jsonData and every other type sends printJson, so the
			// matching field must be set before printing.
			if("1".equals(Type) || "9".equals(Type) || "13".equals(Type))
				intent.putExtra("PrintData", jsonData.toString());
			else {
				intent.putExtra("PrintData", printJson.toString());
			}
			intent.putExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt,
					this.getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt));
			intent.putExtra("IsMultiWarehouse", this.getIntent().getStringExtra("IsMultiWarehouse"));

			intent.putExtra("PrintSize", PrintSize);
			intent.putExtra("IsIO", IsIO);
			intent.putExtra("Type", Type);
			startActivity(intent);
		}else{
			Intent intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
			intent.putExtra("SaleOrderType", saleOrderType);
			intent.putExtra("Type", Type);
			intent.putExtra("FontSizeEnlarge", FontSizeEnlarge);
			// Type 13 reaches here too but gets no classType extra.
			if(Type.equals("1")){
				intent.putExtra("classType", SaleDetailActivity.class.getName());
			}else if(Type.equals("9")){
				intent.putExtra("classType", SaleOrderDetail.class.getName());
			}
			intent.putExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt,
					this.getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt));
			intent.putExtra("IsMultiWarehouse", this.getIntent().getStringExtra("IsMultiWarehouse"));
			intent.putExtra("PrintIP", this.getIntent().getStringExtra("PrintIP"));
			intent.putExtra("DeviceName", this.getIntent().getStringExtra("DeviceName"));
			intent.putExtra("PrintData", jsonData.toString());
			
			startActivity(intent);					
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with RESULT_OK opens the Bluetooth action with printJson whatever the
		// Type, without the amount or warehouse extras.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			  Intent intent = new Intent();
			  intent.setAction(WiseActions.Bluetooth_Action);
			  if(printJson.toString() != null)intent.putExtra("PrintData", printJson.toString());
			  if("7".equals(Type) || "8".equals(Type))
				intent.putExtra("ReceivePay", true);
			  intent.putExtra("PrintSize", PrintSize);
			  intent.putExtra("IsIO", IsIO);
			  intent.putExtra("FontSizeEnlarge", FontSizeEnlarge);
			  startActivity(intent);
		}
	}
}
