package com.jalnotra.video.vast.activity;

import android.view.View;
import android.widget.TextView;

import com.jalnotra.video.vast.model.TRACKING_EVENTS_TYPE;

import java.util.TimerTask;

/**
 * Every 250 ms: fires start, firstQuartile, midpoint and thirdQuartile once each as playback passes 0, 1/4, 1/2 and
 * 3/4 of the video (activity.current counts those fired), and once the skip offset (seconds) is reached, allows
 * skipping and shows the skip box.
 */
class QuartileTimerTask extends TimerTask {
	private static final TRACKING_EVENTS_TYPE[] QUARTILES = {TRACKING_EVENTS_TYPE.start,
			TRACKING_EVENTS_TYPE.firstQuartile, TRACKING_EVENTS_TYPE.midpoint, TRACKING_EVENTS_TYPE.thirdQuartile};

	private final VASTAdActivity activity;
	private final int duration;
	private final int skipOffset;

	QuartileTimerTask(VASTAdActivity activity, int duration, int skipOffset) {
		this.activity = activity;
		this.duration = duration;
		this.skipOffset = skipOffset;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.videoView == null)
					return;
				int total = duration > 0 ? duration : activity.videoView.getDuration();
				int position = activity.videoView.getCurrentPosition();
				if (total > 0 && activity.current < QUARTILES.length
						&& position >= (long) total * activity.current / 4) {
					activity.processTrackingEvent(QUARTILES[activity.current++]);
				}
				if (skipOffset > 0 && !activity.skipAllowed && position / 1000 >= skipOffset
						&& activity.rl != null) {
					activity.skipAllowed = true;
					View box = activity.rl.findViewById(10001);
					TextView label = (TextView) activity.rl.findViewById(10002);
					if (label != null)
						label.setText("跳过视频");
					if (box != null)
						box.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
