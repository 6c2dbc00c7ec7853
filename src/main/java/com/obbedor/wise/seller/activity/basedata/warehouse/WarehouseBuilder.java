/*
 * Collects warehouse fields through chained setters, each returning the same builder, and
 * createWarehouse passes them to the Warehouse constructor. Fields never set stay null, or false
 * for both flags. Each createWarehouse call makes a new Warehouse from the current values, so one
 * builder can be reused.
 */
package com.obbedor.wise.seller.activity.basedata.warehouse;

public class WarehouseBuilder {

    private String warehouseId;
    private String warehouseName;
    private String branchId;
    private String branchName;
    private boolean locked;
    private boolean stop;

    public WarehouseBuilder warehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
        return this;
    }

    public WarehouseBuilder warehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
        return this;
    }

    public WarehouseBuilder isLocked(boolean isLocked) {
        this.locked = isLocked;
        return this;
    }

    public WarehouseBuilder isStop(boolean isStop) {
        this.stop = isStop;
        return this;
    }

    public WarehouseBuilder branchId(String branchId) {
        this.branchId = branchId;
        return this;
    }

    public WarehouseBuilder branchName(String branchName) {
        this.branchName = branchName;
        return this;
    }

    public Warehouse createWarehouse() {
        return new Warehouse(warehouseId, warehouseName, branchId, branchName, locked, stop);
    }
}
