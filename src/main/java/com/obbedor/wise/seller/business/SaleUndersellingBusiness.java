/*
 * Builds the query for the low-sale warning list and sends it through the requestServer that
 * CommonBusiness provides, with an action value that looks like a path.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.CommonBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleUndersellingBusiness extends CommonBusiness {

	public static final String ACT_QueryLowSaleList = "Warning/QueryLowSaleList";
	
	public SaleUndersellingBusiness(BaseActivity activity) {
		super(activity);
	}

	public void queryUnderSellingList(String permFlag,
			boolean isAdmin, String branchId,
			String searchBranchId, String searchKey,
			int page, int rp)throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("PermFlag", permFlag);
		obj.put("IsAdmin", isAdmin);
		// BranchId is left out when empty, and a null branchId throws NullPointerException at
		// equals.
		if(!branchId.equals(""))
			obj.put("BranchId", branchId);
		
		obj.put("SearchBranchId",searchBranchId);
		obj.put("SearchKey",searchKey);
		obj.put("Page", page);
		obj.put("rp", rp);
		
		requestServer(obj,APPUrl.getTransPath(APPUrl.URL_QueryLowSaleList),ACT_QueryLowSaleList);
	}
	
}
