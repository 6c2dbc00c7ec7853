/*
 * Carries the parsed reply for VideoAdLoader. getMessage returns the text parseResponse stored
 * with setMessage, which parseAdList then reads as the ad array.
 */
package com.jalnotra.video.model;

import java.io.Serializable;

public final class AdResponse implements Serializable {
	private String message = null;

	public final String getMessage() {
		return this.message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void setAdCount(int adCount) {

	}

	public final void setMsg(String msg) {

	}

	public final void setResult(int result) {

	}
}
