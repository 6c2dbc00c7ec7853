/*
 * Turns messages posted to this Handler into VideoListener callbacks: what 1 delivers the video
 * URL of a VideoAd taken from the message Bundle, and what 2 delivers an error text. VideoAdLoader
 * posts both from its worker thread, so the listener runs on the looper thread this handler was
 * created on.
 */
package com.jalnotra.video;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalnotra.video.model.VideoAd;

public final class MessageHandler extends Handler {
	private VideoListener listener = null;

	public MessageHandler(VideoListener listener) {
		this.listener = listener;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			String errMsg = msg.getData().getString("msg");
			// A missing or empty error text is replaced by a fixed fallback, so the listener
			// always gets a non-empty message.
			if (TextUtils.isEmpty(errMsg)) {
				errMsg = "Unknow Error";
			}
			if (listener != null) {
				listener.onFailedReceived(2,errMsg);
			}
			break;
		case 1:
			if (listener != null) {
				String key = "";
				// Reads the ad under the same key VideoAdLoader.run uses with putSerializable;
				// both sides must stay in step.
				VideoAd videoAd = (VideoAd) msg.getData().getSerializable(key);
				listener.onReceivedVideo(videoAd.getVideoUrl());
			}
			break;
		default:
			break;
		}
	}
}
