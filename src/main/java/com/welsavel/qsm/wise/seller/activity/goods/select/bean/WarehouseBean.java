/*
 * Maps a warehouse record (ids, names, flags and available stock) to and from JSON with a default
 * Gson, and keeps two flags that are not mapped by name: selected and order. The static helpers
 * find a warehouse by id and mark the chosen one in a list, both through isSame, which accepts
 * null and ignores case.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.welsavel.qsm.app.core.common.StringUtil;

import java.util.List;

public class WarehouseBean {

        @SerializedName("DefaultOption")
        private int mDefaultOption; //默认值

        @SerializedName("IsLocked")
        private int mIsLocked;      //是否锁定

        @SerializedName("IsSys")
        private int mIsSys;          //是否是系统

        @SerializedName("BranchId")
        private String mBranchId;           //门店Id

        @SerializedName("WarehouseId")
        private String mWarehouseId;        //仓库Id
        /**
         * Gson builds this class through its no-argument constructor, so the initializer applies.
         * A record without IsInvtak keeps 1, which getIsCheckStock reads as true.
         */
        @SerializedName("IsInvtak")
        private int mIsCheckStock = 1;      //是否采用库存校验

        public static WarehouseBean objectFromData(String str) {// 将json字符串转成javaBean
            return new Gson().fromJson(str, WarehouseBean.class);
        }

        public static List<WarehouseBean> getList(String json) {
            return new Gson().fromJson(json, new TypeToken<List<WarehouseBean>>() {}.getType());
        }

        /**
         * Returns the first warehouse whose id matches without regard to case, or null when none
         * does. A null warehouseId matches a warehouse whose id is also null.
         */
        public static WarehouseBean queryBean(List<WarehouseBean> list, String warehouseId) {
            for (WarehouseBean bean : list) {
                if (bean.isSame(warehouseId))
                    return bean;
            }
            return null;
        }

        /**
         * Works in place on the same list. A null list or an id that StringUtil.isStringEmpty
         * rejects leaves all existing flags unchanged.
         */
        public static List<WarehouseBean> putSelectToList(List<WarehouseBean> list, String warehouseId) {
            if (list == null || StringUtil.isStringEmpty(warehouseId))
                return list;
            for (WarehouseBean bean : list) {
                bean.setSelected(bean.isSame(warehouseId));
            }
            return list;

        }

        public String toJson() {// 将javaBean转成json字符串
            return new Gson().toJson(this);
        }

        @SerializedName("WarehouseName")
        private String mWarehouseName;      //仓库名称

        @SerializedName("BranchName")
        private String mBranchName;         //门店名称

        /**
         * Neither isSelected nor mIsOrder has a SerializedName, so Gson still reads and writes
         * them under their field names.
         */
        private boolean isSelected = false;

        public int getDefaultOption() {
            return mDefaultOption;
        }

        public void setDefaultOption(int DefaultOption) {
            this.mDefaultOption = DefaultOption;
        }

        public int getIsLocked() {
            return mIsLocked;
        }

        public void setIsLocked(int IsLocked) {
            this.mIsLocked = IsLocked;
        }

        public int getIsSys() {
            return mIsSys;
        }

        public void setIsSys(int IsSys) {
            this.mIsSys = IsSys;
        }

        public String getBranchId() {
            return mBranchId;
        }

        public void setBranchId(String BranchId) {
            this.mBranchId = BranchId;
        }

        public String getWarehouseId() {
            return mWarehouseId;
        }

        public void setWarehouseId(String WarehouseId) {
            this.mWarehouseId = WarehouseId;
        }

        public String getBranchName() {
            return mBranchName;
        }

        public void setBranchName(String BranchName) {
            this.mBranchName = BranchName;
        }

        public String getWarehouseName() {
            return mWarehouseName;
        }

        public void setWarehouseName(String WarehouseName) {
            this.mWarehouseName = WarehouseName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public boolean isSame(String warehouseId) {
            // Two null ids count as the same, and a null on only one side does not. Otherwise case
            // is ignored, so "WH1" matches "wh1".
            if (warehouseId == null)
                return mWarehouseId == null;
            if (mWarehouseId == null)
                return false;
            return mWarehouseId.toLowerCase().equals(warehouseId.toLowerCase());
        }
        private boolean mIsOrder =false;
        public boolean isOrder(){
            return mIsOrder;
        }

        public void setOrder(boolean order) {
            mIsOrder = order;
        }

        @SerializedName("AvailableStockCount")
        private String mAvailableStockCount;//可用库存

        public double getAvailableStockCount(){
            // The count arrives as a string and is converted by StringUtil.strToDouble on each
            // call.
            return StringUtil.strToDouble(mAvailableStockCount);
        }


        public void setmAvailableStockCount(String mAvailableStockCount) {
            this.mAvailableStockCount = mAvailableStockCount;
        }

        @Override
        public int hashCode() {
            // Uses only the warehouse id; a null id throws NullPointerException.
            return mWarehouseId.hashCode();
        }

        public boolean getIsCheckStock() {
            // Only a stored value of 1 gives true; 0 or any other number gives false.
            return mIsCheckStock == 1;
        }
    }
