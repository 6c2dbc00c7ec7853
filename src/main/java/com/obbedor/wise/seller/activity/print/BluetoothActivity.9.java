package com.obbedor.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.dothantech.lpapi.IAtBitmap;
import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.labelprint.LabelPrint60;
import com.obbedor.wise.seller.labelprint.LabelPrintModel;
import com.printer.sdk.PrinterInstance;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BluetoothActivity extends BaseActivity{
	SaleAndStorageBusiness saleStorageBusiness = null;

	ProgressDialog progressDialog = null;

	/**
	 * Static, so the connection flag is shared by every instance of this screen.
	 */
	public static boolean isConnected = false;

	protected static ArrayList<BluetoothDevice> deviceList = null;

	private PrinterInstance printerInstance;
	boolean busy = false;
	private String pendingText = "";

	private ListView deviceListView = null;

	public static BluetoothDevice LasePrinterForLabel;

	public static boolean printText1DBarcode(String customerName, String CustName, String priceText,
											 String commodityNumber, Bundle bundle, int cp_size) {
		IAtBitmap iAtBitmap = IAtBitmap.Factory.createInstance();
		int the_height = 0;
		int the_print_size = 0;
		int the_barcode_height = 0;
		int the_barcode_top = 0;
		int the_print_top = 0;
		int the_barcode_position = 0;
		int the_print_width_size = 0;
		// Each template size sets its own canvas and layout. For any other cp_size no job is
		// started and every layout value stays 0.
		if (cp_size == 3 || cp_size == 4) {
			iAtBitmap.startJob(3000, 2000);
			the_print_size = 2;
			the_barcode_position = 2;
			the_barcode_height = 1;
			the_height = 0;
			the_print_width_size = 30;
			the_barcode_top = 6;
			the_print_top = 0;
		} else if (cp_size == 5) {
			iAtBitmap.startJob(4000, 8000);
			the_print_size = 3;
			the_barcode_position = 4;
			the_barcode_height = 1;
			the_height = 0;
			the_print_width_size = 40;
			the_barcode_top = 34;
			the_print_top = 10;
		} else if (cp_size == 6) {
			iAtBitmap.startJob(4000, 6000);
			the_print_size = 3;
			the_barcode_position = 4;
			the_barcode_height = 1;
			the_height = 0;
			the_print_width_size = 40;
			the_barcode_top = 30;
			the_print_top = 10;
		} else if (cp_size == 7) {
			iAtBitmap.startJob(5000, 8000);
			the_print_size = 4;
			the_barcode_position = 0;
			the_barcode_height = 50;
			the_height = 12;
			the_print_width_size = 50;
			the_barcode_top = 24;
			the_print_top = 5;
			// 文字越长，文字区域越高，条码随之下移
			if (customerName.length() > 11) {
				the_height = 15;
				the_barcode_top = 29;
			}
			if (customerName.length() > 22) {
				the_height = 17;
				the_barcode_top = 35;
			}
			if (customerName.length() > 33) {
				the_height = 22;
				the_barcode_top = 39;
			}
			// The length checks run in order and each later one overrides the earlier, so a
			// 30-character name ends with height 17 and barcode top 35.
			if (customerName.length() > 44) {
				the_height = 27;
				the_barcode_position = 0;
				the_barcode_height = 50;
				the_barcode_top = 43;
				the_print_width_size = 50;
				the_print_top = 5;
			}
		}
		//-----添加内容-----
		iAtBitmap.setItemHorizontalAlignment(0);
		if (cp_size == 7) {
			// Layout values are kept in whole units and scaled by 100 when drawn. With cp_size 7
			// the text box is (50 - 4) * 100 = 4600 wide.
			iAtBitmap.drawText(customerName, 0, the_print_top * 100, (the_print_width_size - 4) * 100, the_height * 100, the_print_size * 100, 0);
		} else {
			iAtBitmap.drawText(customerName, 200, the_print_top * 100, (the_print_width_size - 4) * 100, the_height * 100, the_print_size * 100, 0);
		}

		// With a customer name, that name sits 17 above the barcode and the price 10 above it.
		// Without one, the price moves up into the 17 slot.
		if (cp_size == 7) {
			if (StringUtil.isStringNotEmpty(CustName)) {
				iAtBitmap.drawText(CustName, 0, (the_barcode_top - 17) * 100, (the_print_width_size - 4) * 100, the_height * 100, 300, 0);
				iAtBitmap.drawText(priceText, 0, (the_barcode_top - 10) * 100, (the_print_width_size - 4) * 100, the_height * 100, 400, 1);
			} else {
				iAtBitmap.drawText(priceText, 0, (the_barcode_top - 17) * 100, (the_print_width_size - 4) * 100, the_height * 100, 400, 1);
			}
		}

		if (cp_size == 7) {
			iAtBitmap.setItemHorizontalAlignment(1);
			// Size 7 centres the barcode and gives it (50 - 4) * 100 = 4600 of height.
			iAtBitmap.draw1DBarcode(commodityNumber, 60, 2, the_barcode_top * 100, (the_barcode_height - 4) * 100, 1100, 300);
		} else {
			iAtBitmap.setItemHorizontalAlignment(0);
			iAtBitmap.draw1DBarcode(commodityNumber, 60, the_barcode_position * 100, the_barcode_top * 100, the_barcode_height * 100, 1000, 0);
		}

		// Only sizes 5, 6 and 7 print a line under the barcode. Sizes 3 and 4 stop at the barcode.
		if (cp_size == 7) {
			iAtBitmap.setItemHorizontalAlignment(1);
			iAtBitmap.drawText("AEQ Furniture  ", 0, 7000, the_print_width_size * 100, 0, 400, 1);
		} else if (cp_size == 5 || cp_size == 6) {
			iAtBitmap.setItemHorizontalAlignment(0);
			iAtBitmap.drawText(commodityNumber, the_barcode_position * 100, (the_barcode_top + 11) * 100, 0, 0, 300, 0);
		}

		//-----结束创建-----
		iAtBitmap.endJob();
		// Returns the printer's own result for this job, so a false means the print was not taken.
		return IDzPrinter.Factory.getInstance().print(iAtBitmap, bundle);
	}

	public static void conectPrintDevice(final Context context, BluetoothDevice device, int cp_size, int ColorID, int SizeID, final ArrayList<LabelPrintModel> printModelArrayList, LPAPI.Callback mCallback) {
		// Sizes 1 and 2 are refused before any connection is tried.
		if (cp_size == 1 || cp_size == 2) {
			AndroidUtil.showToastMessage(baseAct, "该模板暂不支持此类型打印机", Toast.LENGTH_SHORT);
		} else {
			// A remembered label printer is connected directly. Without one, the Bluetooth screen
			// is opened with the same choices so the user can pick a device.
			if (LasePrinterForLabel != null) {
				boolean isC = IDzPrinter.Factory.getInstance().connect(String.valueOf(LasePrinterForLabel));
				if (isC) {
					String ColorName = "";
					String SizeName = "";
					String ProductName = "";
					String note = "";
					String price = "";
					String Content = "";
					// One map is reused for every item. Each size always writes the same keys, so
					// every item overwrites the previous item's values.
					Map mapValue = new HashMap();
					for (int i = 0; i < printModelArrayList.size(); i++) {
						// An ID outside 1 to 5 keeps the previous item's value, because ColorName
						// and SizeName are declared outside the loop.
						if (ColorID == 1)
							ColorName = printModelArrayList.get(i).getProductProperty1();
						else if (ColorID == 2)
							ColorName = printModelArrayList.get(i).getProductProperty2();
						else if (ColorID == 3)
							ColorName = printModelArrayList.get(i).getProductProperty3();
						else if (ColorID == 4)
							ColorName = printModelArrayList.get(i).getProductProperty4();
						else if (ColorID == 5)
							ColorName = printModelArrayList.get(i).getProductProperty5();

						if (SizeID == 1)
							SizeName = printModelArrayList.get(i).getProductProperty1();
						else if (SizeID == 2)
							SizeName = printModelArrayList.get(i).getProductProperty2();
						else if (SizeID == 3)
							SizeName = printModelArrayList.get(i).getProductProperty3();
						else if (SizeID == 4)
							SizeName = printModelArrayList.get(i).getProductProperty4();
						else if (SizeID == 5)
							SizeName = printModelArrayList.get(i).getProductProperty5();

						ProductName = printModelArrayList.get(i).getProductName();

						// Only sizes 5 and 6 cut the product name to 20 characters.
						if ((cp_size == 6 || cp_size == 5) && ProductName.length() > 20) {
							ProductName = ProductName.substring(0, 20);
						}

						if (cp_size == 3) {
							mapValue.put("NAME", "品名：" + ProductName);
							mapValue.put("DATE", "日期：");

							Content = "品名：" + ProductName + "\n" + "日期：";
						} else if (cp_size == 4) {
							mapValue.put("NAME", ProductName);
							mapValue.put("PRICE", printModelArrayList.get(i).getSalePrice() + "/" + printModelArrayList.get(i).getProductUnitName());

							Content = "品名：" + ProductName + "\n" + "价格：" + printModelArrayList.get(i).getSalePrice() + "/" + printModelArrayList.get(i).getProductUnitName();
						} else if (cp_size == 5) {
							mapValue.put("NAME", "品名：" + ProductName);
							mapValue.put("NO", "货号：" + printModelArrayList.get(i).getProductCode());
							mapValue.put("PRICE", "价格：" + printModelArrayList.get(i).getSalePrice() + "/" + printModelArrayList.get(i).getProductUnitName());
							mapValue.put("SIZE", "尺码：" + SizeName);
							mapValue.put("COLOR", "颜色：" + ColorName);

							Content = "品名：" + ProductName + "\n" + "货号:" + printModelArrayList.get(i).getProductCode() + "\n" + "尺码：" + SizeName + "\n" + "颜色：" + ColorName + "\n" + "价格：" + printModelArrayList.get(i).getSalePrice() + "/" + printModelArrayList.get(i).getProductUnitName();
						} else if (cp_size == 6) {
							mapValue.put("NAME", "品名：" + ProductName);
							mapValue.put("NO", "货号：" + printModelArrayList.get(i).getProductCode());
							mapValue.put("PRICE", "价格：" + printModelArrayList.get(i).getSalePrice() + "/" + printModelArrayList.get(i).getProductUnitName());
							mapValue.put("SIZE", "尺码：" + SizeName);

							Content = "品名：" + ProductName + "\n" + "货号:" + printModelArrayList.get(i).getProductCode() + "\n" + "尺码：" + SizeName + "\n" + "价格：" + printModelArrayList.get(i).getSalePrice() + "/" + printModelArrayList.get(i).getProductUnitName();
						} else if (cp_size == 7) {
							if (StringUtil.isStringNotEmpty(printModelArrayList.get(i).getProductForm())) {
								note = "\n" + printModelArrayList.get(i).getProductForm();
							} else {
								note = "";
							}

							// Drops the first character of the sale price and puts "$" in front,
							// so the sale price must be non-empty or substring throws.
							price = "\n" + "$" + printModelArrayList.get(i).getSalePrice().substring(1,printModelArrayList.get(i).getSalePrice().length())
									+ "/" + printModelArrayList.get(i).getProductUnitName() + "\n";
						}

						LabelPrint60 lp = new LabelPrint60(printModelArrayList.get(i));
						mapValue.put("BARCODE", lp.getBarCodeStr(printModelArrayList.get(i)));

						// Size 7 draws its own label and passes the per-item print count. Other
						// sizes go through the template printer with the filled map.
						if (cp_size == 7) {
							printText(ProductName, note, price, lp.getBarCodeStr(printModelArrayList.get(i)), printModelArrayList.get(i).getPrintCount(), cp_size);
						} else {
							JCPrinter.printResources(cp_size, mapValue, mCallback, printModelArrayList.get(i).getPrintCount());//打印条码所需数据集合
						}
					}
				} else {
					AndroidUtil.showToastMessage(context, "连接打印机失败", Toast.LENGTH_SHORT);
				}
			} else {
				Intent printIntent = new Intent();
				printIntent.setAction(WiseActions.Bluetooth_Action);
				printIntent.putExtra("ColorId", ColorID);
				printIntent.putExtra("SizeId", SizeID);
				printIntent.putExtra("printSize", cp_size);
				Bundle bundle = new Bundle();
				printIntent.putExtra("printType", 1);
				// The list travels as a Serializable in a nested bundle under
				// "BUNDLE_LABEL_PRINT".
				bundle.putSerializable("printModelArrayList", printModelArrayList);
				printIntent.putExtra("printType", 1);
				printIntent.putExtra("BUNDLE_LABEL_PRINT", bundle);
				context.startActivity(printIntent);
			}
		}
	}

	/**
	 * Reports the printer status to statusHandler, opening the connection first if needed.
	 * Printing starts only on this first connect, and only when the status is 0.
	 */
	private class ConnectThread extends Thread {
		@Override
		public void run() {
			if (printerInstance != null) {
				LogUtil.i("BluetoothActivity", "ConnectThread()---->isConnected=" + isConnected);
				if (isConnected) {
					// 已连接时直接发送当前状态
					int status = printerInstance.getCurrentStatus();
					statusHandler.sendEmptyMessage(status);
					LogUtil.d("BluetoothActivity", "打印机连接状态：" + printerInstance.getCurrentStatus());
				} else {
					LogUtil.d("BluetoothActivity", "isConnected为false");
					if (printerInstance != null) {
						// 打开链接
						try {
							// Any exception while opening counts as not connected rather than
							// ending the thread.
							isConnected = printerInstance.openConnection();
						} catch (Exception e) {
							isConnected = false;
						}
					} else {
						isConnected = false;
					}
					// Stays -1 when there is no printer instance, so printing never starts in that
					// case.
					int status = -1;
					if (printerInstance != null) {
						status = printerInstance.getCurrentStatus();
						statusHandler.sendEmptyMessage(status);
						LogUtil.d("BluetoothActivity", "打印机连接状态：" + printerInstance.getCurrentStatus());
					} else {
						LogUtil.e("BluetoothActivity", "mLabelPrinterInstance为null");
					}
					if (status == 0) {
						// 连接成功后开始打印
						LogUtil.w("BluetoothActivity", "第一次打印");
						startLabelPrintService();
					}

				}
				LogUtil.d("BluetoothActivity", "isConnected:" + isConnected);
			} else {
				AndroidUtil.showToast("mLabelPrinterInstance为null！");
			}
		}
	}
}
