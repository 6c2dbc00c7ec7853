/*
 * Builds three announcement requests for the server's News routes: fetch one item by id, mark one
 * as read for a user, and list the newest items. Each request is sent through the inherited
 * requestServer with its action code.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

//租用服务
public class TenementBusiness extends BaseBusiness{
	public static String  ACT_QueryAnnouncementById = "tenementBusiness.queryAnnouncementById";			//Action code 获取公告详情 
	public static String  ACT_MarkAnnouncementById = "tenementBusiness.markAnnouncementById";			//Action code 标记未读公告变为已读 
	public static String  ACT_QueryTopNews = "tenementBusiness.queryTopNews";			//Action code 查询最新公告 
	
	public TenementBusiness(BaseActivity activity) {
		super(activity);
	}

	public void queryAnnouncementById(String NewsId) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("NewsId", NewsId);
	    requestServer(json, APPUrl.getTransPath("News/GetNewsById") , ACT_QueryAnnouncementById);
	}
	
	/**
	 * The read mark is tied to the given UserId, not to the logged-in session.
	 */
	public void markAnnouncementById(String NewsId,String UserId) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("UserId", UserId);
		json.put("NewsId", NewsId);
	    requestServer(json, APPUrl.getTransPath("News/ReadedNews") , ACT_MarkAnnouncementById);
	}
	
	public void queryTopNews() throws JSONException{
		JSONObject json = new JSONObject();
		// PubType is a single comma-joined string of three type codes, not a JSON array.
		json.put("PubType", "2,3,7");
		// Asks for the first page of five items, newest PubDate first.
		json.put("Page", 1);
		json.put("rp", 5);
		json.put("SortName", "PubDate");
		json.put("SortOrder", "desc");
	    requestServer(json, APPUrl.getTransPath("News/GetTopNews") , ACT_QueryTopNews);
	}
}
