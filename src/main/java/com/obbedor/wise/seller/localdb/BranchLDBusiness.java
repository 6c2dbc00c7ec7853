/*
 * Forwards each branch-company request unchanged to LuaUtil.excuteLuaMethod, naming the Lua
 * function and result to use and always passing an empty message string. The class adds no logic
 * or state of its own.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;

import org.json.JSONObject;

/**
 * 分公司
 *
 */
public class BranchLDBusiness extends BaseLDBusiness{
    /**
     * 查询分公司列表
     */
    public JSONObject queryBranchList(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryBranchList","branch_list_result","");
    }


    /**
     * 选择分公司
     */
    public JSONObject queryBranchDropDownList(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryBranchDropDownList","queryBranchDropDownList_result","");
    }

    /**
     * 新增分公司时校验是否已存在
     */
    public JSONObject queryBranchExist(JSONObject param){
        // The existence check runs as its own Lua call. The Java side never invokes it before
        // saveBranch, so any check has to be called separately by the caller.
        return LuaUtil.excuteLuaMethod(param,"queryBranchExist","queryBranchExist_result","");
    }


    /**
     * 获取分公司明细
     */
    public JSONObject queryBranchById(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"detailBranch","branch_detail_result","");
    }

    /**
     * 保存分公司信息（新增，和修改）
     */
    public JSONObject saveBranch(JSONObject param){

        // Although documented as covering both add and edit, this always calls the Lua function
        // newBranch. Whatever distinguishes an add from an edit has to travel inside param.
        return LuaUtil.excuteLuaMethod(param,"newBranch","save_branch_result","");

    }


    /**
     * 删除分公司信息
     */
    public JSONObject removeBranchById(JSONObject param){

        return LuaUtil.excuteLuaMethod(param,"delBranch","del_branch_result","");

    }
}
