/*
 * Sends a StartDate query to the SqlLite/QuerySqlLiteDB route through the inherited requestServer
 * and tags it with the query action code.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class SqlLiteBusiness extends BaseBusiness{

	public static String  ACT_QuerySqlLiteDB = "SqlLiteBusiness.QuerySqlLiteDB";			
	public static String  ACT_UploadSqlLiteDB = "SqlLiteBusiness.UploadSqlLiteDB";		
	
	public SqlLiteBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * StartDate is forwarded exactly as given, without any format check.
	 */
	public void querySqlLiteDB(String StartDate) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("StartDate", StartDate);
	    requestServer(json, APPUrl.getTransPath("SqlLite/QuerySqlLiteDB") , ACT_QuerySqlLiteDB);
	}
	
	
}
