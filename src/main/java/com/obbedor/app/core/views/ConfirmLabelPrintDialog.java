/*
 * A label-print dialog wraps a NumberAddMinusInputView for the copy count with confirm and cancel
 * buttons. Clicks go to one ConfirmLabelPrintCallBack, and the dialog never dismisses itself, so
 * the callback must close it. The count, maximum and out-of-range listener are passed straight
 * through to the count input.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.jph.takephoto.R;

//打印标签弹框
public class ConfirmLabelPrintDialog extends Dialog{

	private TextView confirmView = null;
	private TextView cancelView = null;
	private NumberAddMinusInputView countInput = null;
	private ConfirmLabelPrintCallBack callback = null;
	private TextView countText;

	public interface ConfirmLabelPrintCallBack {
		void doConfirm(ConfirmLabelPrintDialog dialog, NumberAddMinusInputView countInput);

		void doCancel(ConfirmLabelPrintDialog dialog);
	}
	
	/**
	 * The context is cast to Activity to inflate the layout, so it must be an Activity.
	 */
	public ConfirmLabelPrintDialog(@NonNull Context context) {
		super(context, R.style.Theme_AppCompat_Dialog);
		setContentView(((Activity)context).getLayoutInflater()
		.inflate(com.obbedor.wise.seller.R.layout.dialog_label_print, null));
		bindViews();
	}

	public void setConfirmLabelPrintListener(ConfirmLabelPrintCallBack callback){
		this.callback = callback;
	}
	
	/**
	 * 类说明：初始化组件
	 */
	private void bindViews()
	{
		confirmView = (TextView) findViewById(com.obbedor.wise.seller.R.id.tvConfirmPrint);
		cancelView = (TextView) findViewById(com.obbedor.wise.seller.R.id.tvCancel);
		countInput = (NumberAddMinusInputView) findViewById(com.obbedor.wise.seller.R.id.numberAddMinusInputView);
		countText = (TextView) findViewById(com.obbedor.wise.seller.R.id.tvPrintCountText);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onConfirmClick(view);
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onCancelClick(view);
			}
		});
	}

	/**
	 * With no callback set, confirm and cancel clicks do nothing, and the dialog stays open.
	 */
	final void onConfirmClick(View view){
		if (callback != null)
			callback.doConfirm(this,countInput);
	}

	final void onCancelClick(View view){
		if (callback != null) callback.doCancel(this);
	}

	/**
	 * Hiding uses INVISIBLE, so the count text keeps its space and the layout does not shift.
	 */
	public void setIsShowMiddleContent(final boolean isShow){
		if (isShow) {
			countText.setVisibility(View.VISIBLE);
		}else{
			countText.setVisibility(View.INVISIBLE);
		}
	}

	public String getPrintCount(){
		return countInput.getCount();
	}

	public void setPrintCount(int count){
		countInput.setCount(count);
	}

	public void setMaxPrintSize(int size){
		countInput.setMaxNumber(size);
	}

	public void setOutRangeListener(NumberAddMinusInputView.OnDataOutRangeListener listener){
		countInput.setOnDataOutRangeListener(listener);
	}
}
