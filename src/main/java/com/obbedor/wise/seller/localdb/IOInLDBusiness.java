/*
 * Wraps stock-in document operations: each public method hands the caller's JSON to
 * LuaUtil.excuteLuaMethod with a Lua routine name, a result key and a failure message, and returns
 * the JSON that call produces. No state is kept between calls.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;

import org.json.JSONObject;

public class IOInLDBusiness  extends BaseLDBusiness {


    /*
     * 查询入库单列表
     */
    public JSONObject queryIOInList(JSONObject data) {
        return  LuaUtil.excuteLuaMethod(data,"queryIOInList","query_io_in_result","查询入库单失败");
    }

    /*
     * 查询入库单明细
     */
    public JSONObject queryIOInDetail(JSONObject data) {
        return  LuaUtil.excuteLuaMethod(data,"queryIOInDetail","query_io_in_detail_result","查询入库单明细失败");
    }

    /*
     * 新增入库
     */
    public JSONObject iOInSave(JSONObject data) {
        // The Lua routine invoked is iOInAdd, not iOInSave, so renaming either side must keep this
        // pairing.
        return  LuaUtil.excuteLuaMethod(data,"iOInAdd","io_in_save_result","新增入库失败");
    }

    public JSONObject queryProductByProductIdAndIOId(JSONObject data) {
        return  LuaUtil.excuteLuaMethod(data,"queryProductByProductIdAndIOId","io_detail_product_detail_result","获取信息失败");
    }

    /*
     * 作废入库
     */
    public JSONObject iOInWriteBack(JSONObject data) {
        return  LuaUtil.excuteLuaMethod(data,"iOInWriteBack","io_in_writeback_result","作废入库失败");
    }

}
