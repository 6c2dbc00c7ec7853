/*
 * Long-pressing a returned product row opens a confirmation dialog. Its confirm handler receives
 * this listener, with its position, layout and view, to remove the row.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.LinearLayout;

class SaleReturnProductLongClickListener implements View.OnLongClickListener{	
	final SaleReturnAddActivity activity;
	final LinearLayout layout;
	final int position;
	final View view;
	SaleReturnProductLongClickListener(SaleReturnAddActivity a,int p,LinearLayout l,View v){
		activity = a;position = p;layout = l;view = v;
	
    } 
	 @Override
	 public boolean onLongClick(View view) {
		 //长按删除退货商品 	        
        activity.confirm("确定要删除选中的退货商品吗？",new SaleReturnDeleteConfirmListener(this));    
    	// Returning true consumes the long press, so the row's regular click handler does not also
    	// fire.
    	return true;
	 }

}
