/*
 * Stock-out counterpart of the stock-in wrapper: each method passes the request JSON to
 * LuaUtil.excuteLuaMethod with a Lua routine name, a result key and a failure message, and returns
 * its result.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;

import org.json.JSONObject;

public class IOOutLDBusiness  extends BaseLDBusiness {


    /*
     * 查询出库单列表
     */
    public JSONObject queryIOOutList(JSONObject data) {
        return  LuaUtil.excuteLuaMethod(data,"queryIOOutList","query_io_out_result","查询出库单失败");
    }

    /*
     * 查询出库单明细
     */
    public JSONObject queryIOOutDetail(JSONObject data) {
        return  LuaUtil.excuteLuaMethod(data,"queryIOOutDetail","query_io_out_detail_result","查询出库单明细失败");
    }

    /*
     * 新增出库
     */
    public JSONObject iOOutSave(JSONObject data) {
        // Saving calls the Lua routine iOOutAdd rather than one named after this method.
        return  LuaUtil.excuteLuaMethod(data,"iOOutAdd","io_out_save_result","新增出库失败");
    }

    /*
     * 作废出库
     */
    public JSONObject iOOutWriteBack(JSONObject data) {
        return  LuaUtil.excuteLuaMethod(data,"iOOutWriteBack","io_out_writeback_result","作废出库失败");
    }

}
