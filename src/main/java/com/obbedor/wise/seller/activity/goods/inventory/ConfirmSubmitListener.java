/*
 * Submit button handler for a count: it requires an operator, closes the title bar popup, sets
 * saveType to "1", then picks the save path.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import org.json.JSONException;

import com.obbedor.app.core.common.FormatUtil;

/**
   * 点击提交盘点按钮
   *
   */
class ConfirmSubmitListener implements View.OnClickListener {
  final InventoryCountsNewActivity activity;
  ConfirmSubmitListener(InventoryCountsNewActivity paramInventoryCountsNewActivity)
  {
  	activity = paramInventoryCountsNewActivity;
  }
  	
	  public void onClick(View v) {
		if(FormatUtil.isEmpty(activity.operatorId))
		{
			activity.alert("请选择经手人");
		}
		else
		{
			activity.titleBar.popupWindow.dismiss();
			activity.saveType = "1";
			
			// With a valid bill id, the listed items go to queryInventoryAllSnExist first; without
			// one, saveService runs at once.
			if(FormatUtil.isValidText(activity.takBillId))
			{
				try {
					activity.saleAndStorageBusiness.queryInventoryAllSnExist(InventoryCountsNewActivity.listData);
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}else{		
			    activity.saveService();
			}
		}
      }
  }
