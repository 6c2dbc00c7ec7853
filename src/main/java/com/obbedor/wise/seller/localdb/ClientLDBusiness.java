/*
 * Forwards client, client-category and receivable/payable summary requests to
 * LuaUtil.excuteLuaMethod, passing param unchanged with a Lua function name, a result name and a
 * message string. Most methods pass an empty message. The last three pass a Chinese failure text.
 * No method adds logic or state, so each call stands alone.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;

import org.json.JSONObject;

/**
 * 客户相关接口
 *
 */
public class ClientLDBusiness extends BaseLDBusiness{

    /**
     * 添加客户分类
     */
    public JSONObject saveClientClass(JSONObject param){

        // Several Java names differ from their Lua functions: addClientClass, deleteClientClass,
        // queryClientListByParentId, addClientInfo, delClient and getClientInfoById. A search by
        // the Java name alone misses the Lua side.
        return LuaUtil.excuteLuaMethod(param,"addClientClass","client_class_add_result","");

    }


    /**
     * 删除客户分类
     */
    public JSONObject removeClientClass(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"deleteClientClass","client_class_delete_result","");
    }


    /**
     * 根据分类id查询子分类列表
     */
    public JSONObject queryCustomClassByParentClassId(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryClientClassListByParentId","client_class_list_result","");
    }

    /**
     * 查询客户列表
     */
    public JSONObject queryClientList(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryClientList","client_list_result","");
    }

    /**
     * 特定业务类型的客户列表查询
     */
    public JSONObject queryOrderClientPlusList(JSONObject param){
        // The Java and Lua names match here. The result name order_client_list_result is distinct
        // from the plain client list's client_list_result.
        return LuaUtil.excuteLuaMethod(param,"queryOrderClientPlusList","order_client_list_result","");
    }

    /**
     * 查询初始化客户列表
     */
    public JSONObject queryInitClientList(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryInitClientList","init_client_list_result","");
    }

    /**
     * 保存客户信息
     */
    public JSONObject saveClient(JSONObject param){

        return LuaUtil.excuteLuaMethod(param,"addClientInfo","client_add_result","");

    }

    /**
     * 删除客户信息
     */
    public JSONObject removeClient(JSONObject param){

        return LuaUtil.excuteLuaMethod(param,"delClient","delete_client_result","");

    }

    /**
     * 停用客户
     */
    public JSONObject stopClient(JSONObject param){

        return LuaUtil.excuteLuaMethod(param,"stopClient","stop_client_result","");

    }

    /**
     * 获取客户信息
     */
    public JSONObject clientDetail(JSONObject param){

        return LuaUtil.excuteLuaMethod(param,"getClientInfoById","detail_client_result","");

    }

    /**
     * 查询应收应付款汇总信息
     */
    public JSONObject queryGeneralAPInfo(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryGeneralAPInfo","query_general_ap_info_result","");
    }

    /**
     * 查询应收应付款汇总状态
     */
    public JSONObject queryGlobalAPState(JSONObject param){
        // This reuses the result name query_general_ap_info_result from queryGeneralAPInfo while
        // calling a different Lua function, queryGlobalAPState. The two calls therefore produce
        // results under the same name.
        return LuaUtil.excuteLuaMethod(param,"queryGlobalAPState","query_general_ap_info_result","");
    }

    /**
     * 获取客户下拉列表
     */
    public JSONObject queryCustomerList(JSONObject param){
        // queryCustomerList calls the Lua function queryClientDropDownList. Unlike the other
        // client queries above, it passes a failure message.
        return LuaUtil.excuteLuaMethod(param,"queryClientDropDownList","query_client_dropdown_list_result","获取客户下拉列表失败");
    }

    /**
     * 批量关联业务员
     */
    public JSONObject batchUpdateRelationSalesman(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"batchUpdateRelationSalesman","batch_update_relation_salesman","批量关联业务员失败");
    }


    /**
     * 根据姓名查询客户
     */
    public JSONObject queryClientByName(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryClientByName","query_client_by_name","根据姓名查询客户失败");
    }
}
