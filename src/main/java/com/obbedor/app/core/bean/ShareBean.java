/*
 * Carries the title, content, image URL, link and callback of a share action, built either through
 * the constructor or from a JSON string whose keys match the serialized names.
 */
package com.obbedor.app.core.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ShareBean {
	@SerializedName("title")
	private String title;
	@SerializedName("content")
	private String content;
	@SerializedName("imgUrl")
	private String imgUrl;
	@SerializedName("url")
	private String url;
	@SerializedName("callback")
	private String callback;

	public ShareBean(String title, String content, String imgUrl, String url, String callback) {
		this.title = title;
		this.content = content;
		this.imgUrl = imgUrl;
		this.url = url;
		this.callback = callback;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getCallBack() {
		return callback;
	}

	/**
	 * Uses a new Gson for each call; keys missing from the JSON leave their fields null.
	 */
	public static ShareBean objectFromData(String str) {

		return new Gson().fromJson(str, ShareBean.class);
	}
}
