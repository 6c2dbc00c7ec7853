/*
 * Start-count button on the count detail screen. The checks run in order, and it opens the
 * copy-new-count screen only when the login allows edits, the warehouse is not stopped and its
 * lock state is not "0".
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

/**
 * 开始盘点前检查账套与仓库状态
 *
 */
class CountsStartListener implements View.OnClickListener{
	final InventoryCountsDetailActivity activity;
	
	CountsStartListener(InventoryCountsDetailActivity paramInventoryCountsDetailActivity)
	{
		activity = paramInventoryCountsDetailActivity;
	}
	
	  public void onClick(View v){
		  //判断账套状态
		  if (!LoginActivity.IsCanEditData) {
            	AndroidUtil.showToast(activity,"当前为已结存账套，不可做任何改动",0);
            	return;
          }
		  
		  if(activity.warehouseStopped){
			  activity.alert("仓库"+activity.warehouseName+"已停用", "知道了",null);
		  }else if(activity.warehouseLockState.equals("0")){
			  // An unlocked warehouse gets a confirm dialog whose first button carries an
			  // InventoryRetryDialogListener built on this listener.
			  activity.confirm("该仓库暂未锁定，锁定后才可以进行盘点", "快速锁定","暂不盘点" ,new InventoryRetryDialogListener(this)
			  		,null);
	      }else{
		      activity.openCopyNewCount();
	      }  
      }
  }
