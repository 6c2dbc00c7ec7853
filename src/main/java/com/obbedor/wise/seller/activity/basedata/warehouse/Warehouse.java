/*
 * Holds one warehouse's ids and names, fixed at construction, plus locked and stopped flags that
 * can be changed afterwards. The constants are JSON keys for warehouse rows;
 * StockWarnValueActivity uses the name, branch-name and id keys when it writes rows.
 */
package com.obbedor.wise.seller.activity.basedata.warehouse;

public class Warehouse {

	public static final String WAREHOUSE_NAME = "WarehouseName";
	public static final String BRANCH_NAME = "BranchName";
	public static final String WAREHOUSE_ID = "WarehouseId";
	public static final String BRANCH_ID = "BranchId";
	public static final String IS_LOCKED = "IsLocked";
	public static final String IS_STOP = "IsStop";
	
	private String warehouseId;
	private String warehouseName;
	private String branchId;
	private String branchName;
	private boolean locked = false;
	private boolean stop = false;

	/**
	 * The field defaults of false are overwritten here by the given flags.
	 */
	public Warehouse(String warehouseId, String warehouseName, String branchId, String branchName, boolean isLocked, boolean isStop) {
		super();
		this.warehouseId = warehouseId;
		this.warehouseName = warehouseName;
		this.branchId = branchId;
		this.branchName = branchName;
		this.locked = isLocked;
		this.stop = isStop;
	}

	public String getWarehouseId() {
		return warehouseId;
	}

	public String getWarehouseName() {
		return warehouseName;
	}

	public String getBranchId() {
		return branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isStop() {
		return stop;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}
}
