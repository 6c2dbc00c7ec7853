/*
 * Runnable that, each time it runs, sends one request to the URL given at construction through
 * AdUtils.sendRequest.
 */
package com.jalnotra.video;

import com.jalnotra.video.util.AdUtils;

public final class ReportTask implements Runnable {
	private String url;
	private String content = "";

	public ReportTask(String url) {
		this.url = url;
		content = "";
	}

	@Override
	public final void run() {
		AdUtils.sendRequest(url, content);
	}
}
