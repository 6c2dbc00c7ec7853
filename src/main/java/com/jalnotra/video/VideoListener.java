package com.jalnotra.video;

/** What a VideoAdLoader's caller hears: a video's address, or why there is none. */
public interface VideoListener {
	void onReceivedVideo(String videoUrl);

	void onFailedReceived(int code, String message);
}
