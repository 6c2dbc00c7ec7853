/*
 * Gson-mapped record of a branch with an id, a name and an IsSys integer. The two static parsers
 * fill it from a JSON object or a JSON array, and each call builds a fresh Gson instance.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BranchBean {
    @SerializedName("BranchId")
    private String mBranchId;
    @SerializedName("BranchName")
    private String mBranchName;
    @SerializedName("IsSys")
    private int mIsSys;

    public int getIsSys() {
        return mIsSys;
    }

    public void setIsSys(int mIsSys) {
        this.mIsSys = mIsSys;
    }

    public String getBranchId() {
        return mBranchId;
    }

    public void setBranchId(String branchId) {
        mBranchId = branchId;
    }

    public String getBranchName() {
        return mBranchName;
    }

    public void setBranchName(String branchName) {
        mBranchName = branchName;
    }

    /**
     * The hash is taken from the branch id alone, so two beans with the same id hash alike; a bean
     * whose id is null throws NullPointerException here.
     */
    @Override
    public int hashCode() {
        return mBranchId.hashCode();
    }

    public static BranchBean objectFromData(String str) {
        return new Gson().fromJson(str, BranchBean.class);
    }

    public static List<BranchBean> getList(String str) {
        return new Gson().fromJson(str,new TypeToken<List<BranchBean>>() {}.getType());
    }
}
