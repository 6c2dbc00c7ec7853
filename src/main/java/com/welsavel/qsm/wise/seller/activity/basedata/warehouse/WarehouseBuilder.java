/*
 * Collects warehouse fields through chained setters, each of which stores one value and returns
 * this same builder. createWarehouse then passes all six values to the Warehouse constructor. A
 * field left unset goes through as null for strings and false for flags. The builder keeps its
 * values after createWarehouse, so a second call yields another Warehouse with the same fields.
 */
package com.welsavel.qsm.wise.seller.activity.basedata.warehouse;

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

    /**
     * Despite the is- prefix, this sets the flag and returns the builder rather than a boolean.
     */
    public WarehouseBuilder isLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public WarehouseBuilder isStop(boolean stop) {
        this.stop = stop;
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
        // Argument order must match the constructor: id, name, branch ID, branch name, locked,
        // stop; swapping two of the adjacent String arguments would still compile.
        return new Warehouse(
                this.warehouseId,
                this.warehouseName,
                this.branchId,
                this.branchName,
                this.locked,
                this.stop
        );
    }
}
