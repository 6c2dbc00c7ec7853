/*
 * Holds one warehouse record: its ID and name, the ID and name of the branch it belongs to, and
 * two flags for locked and stopped. The four strings can be set only through the constructor and
 * have getters only. The locked and stop flags also have setters, so they are the only state that
 * can change after construction. The six string constants give one PascalCase name per field.
 */
package com.welsavel.qsm.wise.seller.activity.basedata.warehouse;

/**
 * 仓库
 */
public class Warehouse {
    public static final String WAREHOUSE_ID = "WarehouseId";
    public static final String WAREHOUSE_NAME = "WarehouseName";
    public static final String BRANCH_NAME = "BranchName";
    public static final String BRANCH_ID = "BranchId";
    public static final String IS_LOCKED = "IsLocked";
    public static final String IS_STOP = "IsStop";

    private String warehouseId;
    private String warehouseName;
    private String branchId;
    private String branchName;
    /**
     * The false initializers never show, because the only constructor always overwrites both
     * flags.
     */
    private boolean locked = false;
    private boolean stop = false;

    public Warehouse(String warehouseId, String warehouseName, String branchId, String branchName, boolean locked, boolean stop) {
        this.warehouseId = warehouseId;
        this.warehouseName = warehouseName;
        this.branchId = branchId;
        this.branchName = branchName;
        this.locked = locked;
        this.stop = stop;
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

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
