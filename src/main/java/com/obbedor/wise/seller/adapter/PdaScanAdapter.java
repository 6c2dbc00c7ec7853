/*
 * Renders rows of scanned products, each a map, showing name, unit, price and a quantity. The
 * quantity's key (BuyCount, ReturnCount, TranCount or SaleCount) and the stock rules depend on the
 * screen class name held in PdaScanActivity.classNameforpda. Pressing plus or minus starts an
 * AutoRepeatThread that, while the matching held flag stays true, sleeps 200 ms and then posts
 * increaseCount or decreaseCount to the UI thread, followed by colour updates. Each new count is
 * written back through updateCountInList to PdaScanActivity.updateListData. alertShown stops
 * further limit alerts until resetAlertFlag clears it.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderAdd;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAdd;
import com.obbedor.wise.seller.activity.goods.transfer.TransferAddActivity;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PdaScanAdapter extends ArrayAdapter<Map<String,Object>>{
	/**
	 * Keys read from each row map. PARAM_Unit and PARAM_CurUnit are chosen between by the IsMain
	 * or IsMainUnit flag in getView.
	 */
	public static String PARAM_ProductName = "ProductName";
	public static String PARAM_SalePrice = "SalePrice";
	public static String PARAM_SNManage = "SNManage";
	public static String PARAM_Unit = "ProductUnitName";
	public static String PARAM_CurUnit = "curUnitName";
	public static String PARAM_CurCount = "CurStoreCount";
	public static String PARAM_PFPrice = "PFPrice";
	Activity activity = null;
	AsyncImageLoader imageLoader = null;
	/**
	 * The activity must be a BaseActivity and a PdaScanActivity, because count changes cast it to
	 * both. The image loader is built once with the global hide-picture setting.
	 */
	public PdaScanAdapter(Activity activity, List<Map<String, Object>> dataList) {
        super(activity, 0, dataList);
        this.activity = activity;
        imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);

    }
	
	/**
	 * Only one repeat thread is tracked per adapter, so a new press on any row interrupts the
	 * previous thread and only the latest press keeps stepping.
	 */
	AutoRepeatThread repeatThread;
	/**
	 * These act as loop conditions for the running thread. A release sets the matching flag false,
	 * and resetLongPressFlag clears both.
	 */
	boolean minusHeld = true;
	boolean plusHeld =true;


    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    	final Map<String,Object> dataInfo = getItem(position);
    	View view = null;
		try
		{
			view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.pda_scan_list_item, null);
			
			TextView productName = (TextView)view.findViewById(R.id.product_name);
			productName.setText(BusiUtil.getValueFromMap(dataInfo,PARAM_ProductName));			
			TextView price = (TextView)view.findViewById(R.id.price);
			TextView unit = (TextView)view.findViewById(R.id.unit);
			
			
			// Rows carry either IsMain or IsMainUnit. A value of "1" shows the main unit name; any
			// other value shows the current unit name.
			if(dataInfo.containsKey("IsMain")){
			if(dataInfo.get("IsMain").equals("1"))
			{
				unit.setText(dataInfo.get(PARAM_Unit).toString());
			}
			else
			{
				unit.setText(dataInfo.get(PARAM_CurUnit).toString());
			}}
			else{
				if(dataInfo.get("IsMainUnit").equals("1"))
				{
					unit.setText(dataInfo.get(PARAM_Unit).toString());
				}
				else
				{
					unit.setText(dataInfo.get(PARAM_CurUnit).toString());
				}
			}

			// Defaults to 0 when the key is absent. A value of 1 later hides the stepper buttons
			// when IsOpenIO is 0.
			int isSNManage = 0;
			if(dataInfo.containsKey(PARAM_SNManage))
				isSNManage = StringUtil.StringToInt(dataInfo.get(PARAM_SNManage).toString());
			
			// With pictures hidden, the whole image block stays gone, so the SN icon is only set
			// in the else branch.
			if(BaseActivity.isHidePicture) 
			{
				view.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
		
			}
			else
			{
				view.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
				ImageView proImg = (ImageView)view.findViewById(R.id.product_image);
				String imageAddr = dataInfo.get("ProductImg").toString();
				
				// The click listener is attached even for an empty address, but an image is loaded
				// only for a non-empty one, with no_photo passed alongside.
				proImg.setOnClickListener(new ProductImageClickListener2(imageAddr));
	
				if(StringUtil.isStringNotEmpty(imageAddr))
				{
					imageLoader.loadDrawableByPicasso(proImg, imageAddr, R.drawable.no_photo);
				}
				
				ImageView snImg = (ImageView)view.findViewById(R.id.sn_icon);
				// The SN icon shows only when serial numbers are enabled globally and this
				// product's SNManage is non-zero.
				if(!BaseActivity.isOpenSn || isSNManage == 0)
				{
					snImg.setVisibility(View.GONE);
				}
				else
				{
					snImg.setVisibility(View.VISIBLE);
				}
			}
			
			final TextView countTV = (TextView) view.findViewById(R.id.count);
			// Starts at 1 and is replaced by whichever count key fits the current screen. It then
			// decides the button colours.
			double saleCount = 1;
			// Purchase and purchase-order screens use BuyCount and BuyPrice. A matching screen
			// whose row lacks BuyCount falls through to the SaleCount branch.
			if((PurchasedAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)||PurchasedOrderAdd.class.getName().equals(PdaScanActivity.classNameforpda))&&(dataInfo.containsKey("BuyCount"))){
				saleCount = StringUtil.strToDouble(dataInfo.get("BuyCount").toString());
				countTV.setText(StringUtil.getStockCount(dataInfo.get("BuyCount").toString()));
				

				price.setText(StringUtil.parseMoneySplitView(dataInfo.get("BuyPrice").toString(),BaseActivity.MoneyDecimalDigits));
			}
			
			else if((SaleReturnAddForMultiWarehouseActivity.class.getName().equals(PdaScanActivity.classNameforpda)||SaleReturnAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)||PurchasedReturnAddActivity.class.getName().equals(PdaScanActivity.classNameforpda))&&(dataInfo.containsKey("ReturnCount"))){
				saleCount = StringUtil.strToDouble(dataInfo.get("ReturnCount").toString());
				countTV.setText(StringUtil.getStockCount(dataInfo.get("ReturnCount").toString()));

				price.setText(StringUtil.parseMoneySplitView(dataInfo.get("ReturnPrice").toString(),BaseActivity.MoneyDecimalDigits));
			}
			else if(TransferAddActivity.class.getName().equals(PdaScanActivity.classNameforpda) && dataInfo.containsKey("TranCount")){
				saleCount = StringUtil.strToDouble(dataInfo.get("TranCount").toString());
				countTV.setText(StringUtil.getStockCount(dataInfo.get("TranCount").toString()));
				price.setText("调拨数量：");
				if(StringUtil.strToDouble(dataInfo.get("TranCount").toString())
						.compareTo(StringUtil.strToDouble(dataInfo.get(PARAM_CurCount).toString()))>0){
					countTV.setTextColor(activity.getResources().getColor(R.color.red));
				}
				view.findViewById(R.id.tv_mul).setVisibility(View.GONE);
			}else{
				saleCount = StringUtil.strToDouble(dataInfo.get("SaleCount").toString());
				countTV.setText(StringUtil.getStockCount(dataInfo.get("SaleCount").toString()));
				price.setText(StringUtil.parseMoneySplitView(dataInfo.get(PARAM_SalePrice).toString(),BaseActivity.MoneyDecimalDigits));
				if(StringUtil.strToDouble(dataInfo.get("SaleCount").toString()).compareTo(StringUtil.strToDouble(dataInfo.get(PARAM_CurCount).toString()))>0
						&&(SaleAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)
								||TransferAddActivity.class.getName().equals(PdaScanActivity.classNameforpda))){
					countTV.setTextColor(activity.getResources().getColor(R.color.red));
				}
			}
						
			LinearLayout addBtn = (LinearLayout)view.findViewById(R.id.plus_btn);
			LinearLayout reduceBtn = (LinearLayout)view.findViewById(R.id.short_btn);
			final TextView reduceTextView = (TextView) view.findViewById(R.id.short_btn_txt);
			final TextView addTextView = (TextView) view.findViewById(R.id.add_btn_txt);
			// When IsOpenIO is 0, serial-managed products cannot be stepped by hand, except on the
			// purchase-order and sale-order screens.
			if(BaseActivity.IsOpenIO == 0 && isSNManage==1){
				if(!PdaScanActivity.classNameforpda.equals(PurchasedOrderAdd.class.getName())
						&&!SaleOrderAdd.class.getName().equals(PdaScanActivity.classNameforpda)){
					addBtn.setVisibility(View.GONE);
					reduceBtn.setVisibility(View.GONE);
				}
			}

			updateButtonColors(addTextView, reduceTextView, saleCount, dataInfo);
			

			// The flag is set before the thread starts, so the loop sees it true on its first
			// check.
			addBtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
				    switch (event.getAction()){
				        case MotionEvent.ACTION_DOWN:
				            if (repeatThread != null) {
				                repeatThread.interrupt();
				            }
				            repeatThread = new AutoRepeatThread(true, countTV, dataInfo, addTextView, reduceTextView, position);
				            plusHeld = true;
				            repeatThread.start();
				            break;
				        // Release, cancel and any move all end the loop. The flag is checked
				        // before each 200 ms sleep, so at most one more step follows. Returning
				        // true consumes the gesture so the later events reach this listener.
				        case MotionEvent.ACTION_UP:
				        case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_MOVE:
							if (repeatThread != null) {
								plusHeld = false;
							}
				            break;
				    }
				    return true;
				}
			});
			
			
			// Mirrors the plus button, using minusHeld and a decreasing thread.
			reduceBtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
				    switch (event.getAction()){
				        case MotionEvent.ACTION_DOWN:
				            if (repeatThread != null) {
				                repeatThread.interrupt();
				            }
				            repeatThread = new AutoRepeatThread(false, countTV, dataInfo, addTextView, reduceTextView, position);
				            minusHeld = true;
				            repeatThread.start();
				            break;
				        case MotionEvent.ACTION_UP:
				        case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_MOVE:
							if (repeatThread != null) {
								minusHeld = false;
							}
				            break;
				    }
				    return true;
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return view;
    }
	
	/**
	 * Keeps a held button from stacking limit dialogs. resetAlertFlag has the dialog-click
	 * signature and clears the flag.
	 */
	boolean alertShown = false;
	private DialogInterface.OnClickListener alertListener = new AlertClickListener(this);
	final void resetAlertFlag(DialogInterface dialog, int which) {
		alertShown = false;
	}
	/**
	 * The view argument is ignored. The address goes to the shared BaseActivity.baseAct.
	 */
	static final void previewProductImage(String address,View view){
		BaseActivity.baseAct.showProductImage(address);
	}
	/**
	 * Reads the count from the text view, not the map, so it steps from what is shown. It steps
	 * down by 1 only while the count is above 1, so 2.5 becomes 1.5. At 1 or below it shows one
	 * alert and returns the count unchanged, which still refreshes the colours.
	 */
	double decreaseCount(TextView countTV, Map<String, Object> dataInfo, int position){
		double count = StringUtil.strToDouble(countTV.getText().toString());
		if(count>1){
			count = count - 1;
			// The count can still exceed stock after stepping down. This warns only when negative
			// stock is allowed and the screen is sale-add or transfer-add.
			if(count>StringUtil.strToDouble(dataInfo.get(PARAM_CurCount).toString()) 
					&& BaseActivity.isAllowNegativeInventory
						&& (PdaScanActivity.classNameforpda.equals(TransferAddActivity.class.getName())
								|| PdaScanActivity.classNameforpda.equals(SaleAddActivity.class.getName()))
					){
				AndroidUtil.showToastMessage(activity, "库存不足，继续操作将会导致负库存", 1);
			} 
			
		}else if(!alertShown){
			alertShown = true;
			((BaseActivity)activity).alert("数量必须大于0", "确认", alertListener);
			return count;
		}
		
		// The new count is formatted with the user's count-decimal setting and the row's IsDecimal
		// flag before it goes to both the view and the list.
		String tempCount = StringUtil.getCountByUnit(
				StringUtil.doubleToStringForCount(count,UserLoginInfo.getInstances().getCountDecimalDigits()),
				dataInfo.get("IsDecimal").toString(),UserLoginInfo.getInstances().getCountDecimalDigits());
		
		countTV.setText(tempCount);
		updateCountInList(dataInfo, tempCount, position);
		
		return count;
	}
	
	/**
	 * Caps the count below 999999999; at the cap it shows one alert and returns. At or above
	 * CurStoreCount, with negatives allowed, sale and transfer screens warn and still step; with
	 * negatives off, they refuse. For example, with stock 3, a count of 3 and a sale screen, a
	 * toast shows and 3 is returned. Other screens step silently.
	 */
	double increaseCount(TextView countTV, Map<String, Object> dataInfo, int position){
		double count = StringUtil.strToDouble(countTV.getText().toString());
		if(count < 999999999){
			if(count >= StringUtil.strToDouble(dataInfo.get(PARAM_CurCount).toString())){
				if(BaseActivity.isAllowNegativeInventory){
					if(PdaScanActivity.classNameforpda.equals(TransferAddActivity.class.getName())
								|| PdaScanActivity.classNameforpda.equals(SaleAddActivity.class.getName())){
						AndroidUtil.showToastMessage(activity, "库存不足，继续操作将会导致负库存", 1);
					}
				} else {
					if (PdaScanActivity.classNameforpda.equals(TransferAddActivity.class.getName())) {
						AndroidUtil.showToastMessage(activity, "库存不足,无法继续调拨", 1);
						return count;
					} else if(PdaScanActivity.classNameforpda.equals(SaleAddActivity.class.getName())){
						AndroidUtil.showToastMessage(activity, "库存不足,无法继续销售", 1);
						return count;
					}
				}
			}
			count = count + 1;
			String tempCount = StringUtil.getCountByUnit(StringUtil.doubleToStringForCount(count,UserLoginInfo.getInstances().getCountDecimalDigits()),
					dataInfo.get("IsDecimal").toString(),UserLoginInfo.getInstances().getCountDecimalDigits());
			
			countTV.setText(tempCount);
			updateCountInList(dataInfo, tempCount, position);	
		}else if(!alertShown){
			alertShown = true;
			((BaseActivity)activity).alert("数量需小于10亿", "确认", alertListener);
		}
		return count;
	}
	
	/**
	 * Red only when negatives are allowed and the count exceeds stock. Otherwise it resets to the
	 * normal colour, which clears a red set in getView.
	 */
	void updateCountColor(TextView countTV, double count, Map<String, Object> dataInfo){
		if(BaseActivity.isAllowNegativeInventory && count > StringUtil.strToDouble(dataInfo.get(PARAM_CurCount).toString())){
			countTV.setTextColor(activity.getResources().getColor(R.color.red));
		} else {
			countTV.setTextColor(activity.getResources().getColor(R.color.text_color_two));
		}
	}
	
	/**
	 * Plus is greyed at the cap, or when negatives are off and the count exactly equals stock on a
	 * sale or transfer screen. Minus is greyed only at exactly 1.
	 */
	void updateButtonColors(TextView addTextView, TextView reduceTextView, double count, Map<String, Object> dataInfo) {
		if(((!BaseActivity.isAllowNegativeInventory
					&& count == StringUtil.strToDouble(dataInfo.get(PARAM_CurCount).toString())
					&& (PdaScanActivity.classNameforpda.equals(SaleAddActivity.class.getName())
							|| PdaScanActivity.classNameforpda.equals(TransferAddActivity.class.getName())))
				|| count >= 999999999)){
			addTextView.setTextColor(activity.getResources().getColor(R.color.about_value));
		} else {
			addTextView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
		}
		
		if(count == 1){
			reduceTextView.setTextColor(activity.getResources().getColor(R.color.about_value));
		}else{
			reduceTextView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
		}
	}
	
	/**
	 * The key follows which count key the row holds, checked in the order BuyCount, ReturnCount,
	 * TranCount, and otherwise SaleCount. It does not follow the screen. A one-entry map is sent
	 * to the activity together with the row position.
	 */
	private void updateCountInList(Map<String, Object>  dataInfo, String tempCount, int position){
		Map<String, Object> updateMap = new HashMap<String, Object>();
		if(dataInfo.containsKey("BuyCount")){
			updateMap.put("BuyCount", tempCount);
		}else if(dataInfo.containsKey("ReturnCount")){
			updateMap.put("ReturnCount", tempCount);
		}else if(dataInfo.containsKey("TranCount")){//调拨
			updateMap.put("TranCount",tempCount);
		}else{
			updateMap.put("SaleCount", tempCount);
		}
		((PdaScanActivity)activity).updateListData(position, updateMap);
	}
		
	
	/**
	 * Captures the row's views, map and position at press time. Only the loop and the sleeps run
	 * off the UI thread; every count and colour change is posted with runOnUiThread.
	 */
	class AutoRepeatThread  extends Thread {
		private boolean increase;
		TextView countTV;
		Map<String,Object> dataInfo;
		TextView addTextView;
		TextView reduceTextView;
		int position;
		PdaScanAdapter getAdapter() {
			return PdaScanAdapter.this;
		}
		public AutoRepeatThread(boolean increase, TextView countTV, Map<String, Object> dataInfo, TextView addTextView, TextView reduceTextView, int position){
			this.increase = increase;
			this.countTV = countTV;
			this.dataInfo = dataInfo;
			this.addTextView = addTextView;
			this.reduceTextView = reduceTextView;
			this.position = position;
		}
		@Override
		public void run() {
			try {
				// The direction is fixed per thread, and each loop rereads the adapter's held flag
				// on every pass.
				if(this.increase){
					while(plusHeld) {
	                    sleep(200);
	                    activity.runOnUiThread(() -> {
						double count = increaseCount(countTV, dataInfo, position);
						updateButtonColors(addTextView, reduceTextView, count,dataInfo);
						
						if(SaleAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)
								|| TransferAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)){
							updateCountColor(countTV, count, dataInfo);
						}
	                    });
	                    super.run();
					}
				 } else{
					 while (minusHeld) {
						sleep(200);
						activity.runOnUiThread(() -> {
						double count = decreaseCount(countTV, dataInfo, position);
						updateButtonColors(addTextView, reduceTextView, count,dataInfo);
						if(SaleAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)
								|| TransferAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)){
							
							updateCountColor(countTV, count, dataInfo);
						}
						});
						super.run();
					 }
				}
				
			} catch (InterruptedException e) {
				// A newer press on plus or minus interrupts this thread: it simply stops.
			}
        }
    }
	
	/**
	 * Clearing both flags makes any running repeat thread exit after its current sleep and step.
	 */
	public void resetLongPressFlag(){
		this.plusHeld = false;
		this.minusHeld = false;
	}
}
