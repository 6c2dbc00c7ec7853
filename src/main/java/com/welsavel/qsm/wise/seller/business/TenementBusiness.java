/*
 * Issues three announcement requests: fetching one announcement by id, marking one as read for a
 * given user, and fetching the newest five items. Each builds a JSONObject, resolves its route
 * with APPUrl.getTransPath and calls the inherited requestServer with its own action string.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: TenementBusiness
 * @Description: 公告查看详情业务处理
 */

public class TenementBusiness extends BaseBusiness {

	public TenementBusiness(BaseActivity parent) {
		super(parent);
	}

	/**
	 * 
	 * @Description: 通过Id获取某一公告详情
	 */
	public static String ACT_QueryAnnouncementById = "tenementBusiness.queryAnnouncementById";

	public void queryAnnouncementById(String newsId)
			throws JSONException {
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("NewsId", newsId);// 公告Id
		String transpath = APPUrl.getTransPath("User/News/GetNewsById");
		this.requestServer(JsonParam, transpath, ACT_QueryAnnouncementById);
	}

	/**
	 * 
	 * @Description:标记一条公告为已读
	 */
	public static String ACT_MarkAnnouncementById = "tenementBusiness.markAnnouncementById";

	/**
	 * The user id comes from the caller rather than from a session singleton.
	 */
	public void markAnnouncementById(String newsId, String userId)
			throws JSONException {
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("UserId", userId);
		JsonParam.put("NewsId", newsId);// 公告标识
		String transpath = APPUrl.getTransPath("User/News/ReadedNews");
		this.requestServer(JsonParam, transpath, ACT_MarkAnnouncementById);
	}

	/**
	 * 
	 * @Description:查询前五条公告和活动
	 */
	public static String ACT_QueryTopNews = "tenementBusiness.queryTopNews";

	/**
	 * Fixed paging of page 1 with 5 rows, sorted by PubDate descending, yields the five newest
	 * items. PubType is one comma-separated string, not a JSON array.
	 */
	public void queryTopNews() throws JSONException {
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("PubType", "2,3,7");// 发布对象类型
		JsonParam.put("Page", 1);
		JsonParam.put("Rp", 5);
		JsonParam.put("SortName", "PubDate");
		JsonParam.put("SortOrder", "desc");
		String transpath = APPUrl.getTransPath("User/News/GetTopNews");
		this.requestServer(JsonParam, transpath, ACT_QueryTopNews);
	}
}
