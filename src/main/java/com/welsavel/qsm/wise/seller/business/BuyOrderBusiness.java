/*
 * Requests the details of one purchase order by id. The server reply is tagged
 * ACT_BuyOrder_QueryBuyOrderById so the caller's response handler can recognise it.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyOrderBusiness extends BaseBusiness{
	public static final String ACT_BuyOrder_QueryBuyOrderById = "ACT_BuyOrder_QueryBuyOrderById";
	
	
	public BuyOrderBusiness(BaseActivity baseActivity) {
		super(baseActivity);
	}
	
    /**
     * 查看订单详情
     * @param buyid
     * @param flagreturn
     * @throws JSONException
     */
    public void queryBuyOrderById(String buyid, String flagreturn) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("BuyId", buyid);
        // FlagReturn is passed through unchanged from the caller.
        jo.put("FlagReturn", flagreturn);
        requestServer(jo, APPUrl.getTransPath("User/BuyOrder/QueryBuyOrderById"), ACT_BuyOrder_QueryBuyOrderById);
    }
}
