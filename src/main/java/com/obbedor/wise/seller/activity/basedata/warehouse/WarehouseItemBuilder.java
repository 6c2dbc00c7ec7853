/*
 * Collects warehouse fields through chained setters and passes them to the Warehouse constructor
 * in build; the adapter uses it with only a branch name to make header entries.
 */
package com.obbedor.wise.seller.activity.basedata.warehouse;

public class WarehouseItemBuilder {

    private String warehouseId, warehouseName, branchId, branchName;
    private boolean locked, isDefault;

    public WarehouseItemBuilder setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
        return this;
    }

    public WarehouseItemBuilder setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
        return this;
    }

    public WarehouseItemBuilder setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public WarehouseItemBuilder setBranchId(String branchId) {
        this.branchId = branchId;
        return this;
    }

    public WarehouseItemBuilder setBranchName(String branchName) {
        this.branchName = branchName;
        return this;
    }

    /**
     * Unset fields go in as null or false, and isDefault has no setter, so it is always false
     * here.
     */
    public Warehouse build() {
        return new Warehouse(warehouseId, warehouseName, branchId, branchName, locked, isDefault);
    }

}
