/*
 * Holds one warehouse record parsed from server JSON, together with two client-side flags:
 * selected and order. The static helpers parse a list with plain Gson, find a warehouse by id, and
 * mark the matching entry in a list as selected. Matching always goes through isSame, so ids are
 * compared without regard to case.
 */
package com.obbedor.wise.seller.activity.goods.select.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.obbedor.app.core.common.StringUtil;

import java.util.List;

public class WarehouseBean {

	public static WarehouseBean objectFromData(String str) {
		return new Gson().fromJson(str, WarehouseBean.class);
	  }

	  public static List<WarehouseBean> getList(String str){
		List<WarehouseBean> list=  new Gson().fromJson(str, new TypeToken<List<WarehouseBean>>(){}.getType());
		  return list;
	  }
	  
	  public String toJson(){
		  return new Gson().toJson(this);
	  }
	  
	  /**
	   * The int fields are 0 when the key is missing from the JSON.
	   */
	  public int getDefaultOption() {
	    return mDefaultOption;
	  }
	  public void setDefaultOption(int defaultOption) {
	    mDefaultOption = defaultOption;
	  }
	  public int getIsLocked() {
	    return mIsLocked;
	  }
	  public void setIsLocked(int isLocked) {
	    mIsLocked = isLocked;
	  }
	  public int getIsSys() {
	    return mIsSys;
	  }
	  public void setIsSys(int isSys) {
	    mIsSys = isSys;
	  }
	  public String getBranchId() {
	    return mBranchId;
	  }
	  public void setBranchId(String branchId) {
	    mBranchId = branchId;
	  }
	  public String getWarehouseId() {
	    return mWarehouseId;
	  }
	  public void setWarehouseId(String warehouseId) {
	    mWarehouseId = warehouseId;
	  }
	  public String getBranchName() {
	    return mBranchName;
	  }
	  public void setBranchName(String branchName) {
	    mBranchName = branchName;
	  }
	  public String getWarehouseName() {
	    return mWarehouseName;
	  }
	  public void setWarehouseName(String warehouseName) {
	    mWarehouseName = warehouseName;
	  }
	
	  /**
	   * Not annotated, so Gson reads and writes it as "isSelected".
	   */
	  private boolean isSelected = false;
	  public boolean isSelected() {
	    return isSelected;
	  }
	  public void setSelected(boolean isSelected) {
	    this.isSelected = isSelected;
	  }

	//判断仓库ID是相同
	  public boolean isSame(String warehouseID){
		  // A null argument matches only a bean whose id is also null. Otherwise case is ignored,
		  // and a bean without an id does not match.
		  if(warehouseID == null)
			  return mWarehouseId == null;
		  else
		  	return mWarehouseId != null && mWarehouseId.toLowerCase().equals(warehouseID.toLowerCase());
	  }
	
	  /**
	   * Returns the first warehouse whose id matches, or null when none does. A null id finds a
	   * warehouse that has no id. The list itself must not be null.
	   */
	  public static WarehouseBean queryBean(List<WarehouseBean> beans,String warehouseId){
		  for (WarehouseBean warehouseBean : beans) {
			if(warehouseBean.isSame(warehouseId))
				return warehouseBean;
		  }
		  return null;
	  }
	  
	  @SerializedName("DefaultOption")
	  private int mDefaultOption;
	  @SerializedName("IsLocked")
	  private int mIsLocked;
	  @SerializedName("IsSys")
	  private int mIsSys;
	  @SerializedName("BranchId")
	  private String mBranchId;
	  @SerializedName("WarehouseId")
	  private String mWarehouseId;
	  @SerializedName("BranchName")
	  private String mBranchName;
	  @SerializedName("WarehouseName")
	  private String mWarehouseName;

	/**
	 * A null list or an empty id leaves every flag unchanged. Otherwise exactly the matching
	 * entries are selected and all others are cleared. It returns the same list.
	 */
	public static List<WarehouseBean> putSelectToList(List<WarehouseBean> beans,String warehouseId){
		if(beans != null && !StringUtil.isStringEmpty(warehouseId)){
			for (WarehouseBean bean : beans) {
				bean.setSelected(bean.isSame(warehouseId));
			}
		}
		return beans;
	}

	/**
	 * Client-side flag that Gson still serializes under the name "mIsOrder", since the field is
	 * not transient.
	 */
	private boolean mIsOrder = false;

	public boolean isOrder() {
		return mIsOrder;
	}

	public void setOrder(boolean order) {
		mIsOrder = order;
	}
}
