/*
 * Serializable ad model built by VideoAdLoader.parseAdList and passed to MessageHandler inside a
 * Bundle. Only status and videoUrl are kept and read back. run delivers an ad when status is 7 or
 * videoUrl is non-empty, and MessageHandler passes videoUrl to the listener.
 */
package com.jalnotra.video.model;

import java.io.Serializable;
import java.util.HashMap;

public final class VideoAd implements Serializable {
	/**
	 * Starts at 0, the same default parseAdList uses when status is absent, so getStatus returns
	 * null only if null is set.
	 */
	private Integer status = 0;
	private String videoUrl = null;

	public final void setExtras(HashMap extras) {
	}

	public final void setListExtras(HashMap listExtras) {
	}

	public final String getVideoUrl() {
		return videoUrl;
	}

	public final void setImageUrls(String[] imageUrls) {
	}

	public final void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public final void setPlayMode(int playMode) {
	}

	public final void setWidth(Integer width) {
	}

	public final void setIconUrl(String iconUrl) {
	}

	public final void setHeight(Integer height) {
	}

	public final void setClickUrl(String clickUrl) {
	}

	public final void setTrackingUrl(String trackingUrl) {
	}

	public final void setAppId(String appId) {
	}

	public final Integer getStatus() {
		return status;
	}

	public final void setPriority(Integer priority) {
	}

	public final void setTitle(String title) {
	}

	public final void setStatus(Integer status) {
		this.status = status;
	}

	public final void setLandingUrl(String landingUrl) {
	}
}
