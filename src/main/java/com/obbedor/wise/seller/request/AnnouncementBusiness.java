/*
 * Builds announcement requests. Each method fills a JSONObject and sends it through the inherited
 * sendRequest to a literal News route resolved by ApiRouteTable.identity, tagged with one of the
 * three static strings.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告
 *
 */
public class AnnouncementBusiness extends RequestDispatcher
{
    /**
     * 获取最新公告
     */
    public static String queryTopNews = "tenementBusiness.queryTopNews";


    /**
     * 标记公告已读
     */
    public static String markAnnouncementById = "tenementBusiness.markAnnouncementById";

    /**
     * 根据ID查询公告
     */
    public static String queryAnnouncementById = "tenementBusiness.queryAnnouncementById";


    public AnnouncementBusiness(BaseActivity activity)
    {
        super(activity);
    }

    /**
     * 标记公告已读
     */

    public void markAnnouncementRead(final String newsId,final String userId) throws JSONException {
        // The reader's id comes from the caller rather than from LoginSession, so the caller
        // decides which user the read mark is recorded for.
        JSONObject json = new JSONObject();
        json.put("UserId", userId);
        json.put("NewsId", newsId);

        sendRequest(json, ApiRouteTable
                        .identity("News/ReadedNews"),
                markAnnouncementById);
    }


    /**
     * 获取最新公告
     * @throws JSONException
     */
    public void requestTopNews() throws JSONException {
        // Fixed query: only page 1 with rp 5, sorted by PubDate descending, so the newest matching
        // announcements come first. PubType is sent as one comma-separated string, not as an
        // array.
        JSONObject json = new JSONObject();
        json.put("PubType", "2,3,7");
        json.put("Page", 1);
        json.put("rp", 5);
        json.put("SortName", "PubDate");
        json.put("SortOrder", "desc");

        sendRequest(json, ApiRouteTable.identity("News/GetTopNews"),queryTopNews);
    }


    /**
     * 根据ID查询公告
     * @param newsId
     * @throws JSONException
     */
    public void queryAnnouncementById(final String newsId) throws JSONException {
        JSONObject json = new JSONObject();
        // Only the id is sent; no user field is attached to this lookup.
        json.put("NewsId", newsId);

        sendRequest(json, ApiRouteTable
                        .identity("News/GetNewsById"),
                queryAnnouncementById);
    }


}
