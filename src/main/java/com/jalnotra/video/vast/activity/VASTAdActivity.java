/*
 * Plays a list of VAST video ads full-screen, one after another, and fires their tracking,
 * impression, error and click URLs. onCreate reads the models from the intent and builds parallel
 * per-model lists of trackings, companions and clicks. All these lists are indexed by
 * currentIndex. The MediaPlayer callbacks drive playback: onPrepared fires impressions and adds
 * the companion and icon web views, while onCompletion calls switchPlay to advance to the next
 * model or to put the last one into a paused closing state. Lifecycle callbacks save the position
 * and stop the quartile timer on pause, then restart both on restart, while
 * VastAdController.current is told to pause, resume, finish or report errors.
 */
package com.jalnotra.video.vast.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalnotra.video.AdviewWebView;
import com.jalnotra.video.utils.AdUtils;
import com.jalnotra.video.utils.AdWebView;
import com.jalnotra.video.utils.UrlFetcher;
import com.jalnotra.video.vast.VastAdController;
import com.jalnotra.video.vast.model.TRACKING_EVENTS_TYPE;
import com.jalnotra.video.vast.model.VASTCompanionAd;
import com.jalnotra.video.vast.model.VASTIcon;
import com.jalnotra.video.vast.model.VASTModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public class VASTAdActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnTouchListener {

	/**
	 * Playback position in milliseconds. It is saved on pause and on click-through, reset to zero
	 * for each new model, and used by onPrepared to seek back.
	 */
	private int currentPosition;

	private int companionWidth;
	private int companionHeight;
	private ProgressBar progressBar;
	VideoView videoView;
	AdWebView companionWebView;
	private Timer quartileTimer;
	AdWebView iconWebView;
	RelativeLayout rl;
	private float density;

	/**
	 * Each entry holds the tracking map of the model at the same index in vastModels. The two
	 * sibling lists below follow the same index order.
	 */
	private ArrayList trackingsList = new ArrayList();
	private ArrayList companionAdsList = new ArrayList();
	private ArrayList videoClicks = new ArrayList();
	/**
	 * Models deserialized from the intent in onCreate. Every other method reads the current one
	 * through currentIndex.
	 */
	private ArrayList vastModels = null;
	/**
	 * Fill-parent params centred in the parent, shared by the root layout and by each video view
	 * added to it.
	 */
	private RelativeLayout.LayoutParams rlpFF = new RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	private int iconWidth;
	private int iconHeight;
	private int currentIndex = 0;
	int current = 0;
	/**
	 * Set once impressions are fired in onPrepared, so a later re-prepare such as a resume does
	 * not fire them again for the same model.
	 */
	private boolean impressionsFired = false;
	/**
	 * Set by onError so switchPlay does not report completion for a model that failed.
	 */
	private boolean hasError = false;
	private boolean completeFired = false;
	/**
	 * Gates video-area clicks in onTouch. It stays false while loading and becomes true in
	 * onPrepared or in the final closing state.
	 */
	private boolean videoReady = false;
	/**
	 * When set, onPrepared leaves the video paused instead of playing it.
	 */
	private boolean startPaused = false;
	boolean skipAllowed = false;
	boolean skipButtonVisible = true;
	/**
	 * Set when the last model has ended and the close label is shown. The next switchPlay then
	 * closes the activity.
	 */
	private boolean closing = false;
	private int screenWidth, screenHeight;
	int count = 0;

	/**
	 * Builds identical down and up points from one touch. A value past the screen size becomes -1.
	 * In percent mode it is per-mille of the screen: rawX 540 on a 1080 px wide screen gives
	 * 540*1000/1080 = 500.
	 */
	private String getCoordinateJson(int rawX, int rawY, boolean isPercent){
		JSONObject jo=new JSONObject();
		
		int[] screenSize = AdUtils.getScreenSize(this, true);
		int screenWidth = screenSize[0];
		int screenHeight = screenSize[1];
		try {
			jo.put("down_x", (rawX > screenWidth ? -1 : (isPercent?rawX*1000/screenWidth:rawX))+"");
			jo.put("down_y", (rawY > screenHeight ? -1 : (isPercent?rawY*1000/screenHeight:rawY))+"");
			jo.put("up_x", (rawX > screenWidth ? -1 : (isPercent?rawX*1000/screenWidth:rawX))+"");
			jo.put("up_y", (rawY > screenHeight ? -1 : (isPercent?rawY*1000/screenHeight:rawY))+"");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return jo.toString();
	}
	/**
	 * Positions 0 to 5 fill {CLICKAREA}, {RELATIVE_COORD}, {ABSOLUTE_COORD}, {LATITUDE},
	 * {LONGITUDE} and {UUID}, in that order. Any other argument count returns the input unchanged.
	 */
	private static String replaceMacros(String input,String ... replaceStrings){
		if(replaceStrings.length!=6) return input;
		// "-999" means the value is unknown, so the macro text is left in place rather than
		// replaced.
		String input2=input.replace("{CLICKAREA}", replaceStrings[0].equals("-999")?"{CLICKAREA}":replaceStrings[0]);
		String input3=input2.replace("{RELATIVE_COORD}", replaceStrings[1].equals("-999")?"{RELATIVE_COORD}":replaceStrings[1]);
		String input4=input3.replace("{ABSOLUTE_COORD}", replaceStrings[2].equals("-999")?"{ABSOLUTE_COORD}":replaceStrings[2]);
		String input5=input4.replace("{LATITUDE}", replaceStrings[3].equals("-999")?"{LATITUDE}":replaceStrings[3]);
		String input6=input5.replace("{LONGITUDE}", replaceStrings[4].equals("-999")?"{LONGITUDE}":replaceStrings[4]);
		String input7=input6.replace("{UUID}", replaceStrings[5].equals("-999")?"{UUID}":replaceStrings[5]);
		return input7;
	}
	/**
	 * Looks up the current model's map of event type to URL list. A missing event yields a null
	 * list, which fireUrls only logs.
	 */
	void processTrackingEvent(TRACKING_EVENTS_TYPE eventType) {
		AdUtils.logInfo("entered Processing Event: " + eventType);
		HashMap eventsMap = (HashMap) trackingsList.get(currentIndex);
		fireTrackingUrls((List<String>) (eventsMap.get(eventType)));
	}

	/**
	 * Handles a click on the video, companion or icon. It pauses playback and the controller ad,
	 * fires the click-tracking URLs with coordinate and location macros, and then opens the
	 * click-through URL in AdviewWebView.
	 */
	private void processClickThrough(String clickThrough,List<String> clickTrackingUrls, int rawX, int rawY) {

		AdUtils.logInfo("entered infoClicked:");
		// The position is saved so onPrepared can seek back to it after the web view activity
		// returns.
		if (videoView.isPlaying()) {
			videoView.pause();
			currentPosition = videoView.getCurrentPosition();
		}
		AdUtils.logInfo("entered processClickThroughEvent:");
		if (VastAdController.current != null) {
			VastAdController.current.pauseAd();
		}
		String[] location = AdUtils.getLocation(this);
		String[] arr=new String[6];
		// The click-area macro is "0" for clicks, whereas plain tracking calls leave it as "-999".
		arr[0]="0";
		// {RELATIVE_COORD} receives pixel coordinates and {ABSOLUTE_COORD} receives per-mille
		// ones, since the order of these slots is fixed by replaceMacros.
		arr[1]=getCoordinateJson(rawX, rawY, false);
		arr[2]=getCoordinateJson(rawX, rawY, true);
		arr[5]=AdUtils.getImei(this);
		// Without a location, the latitude and longitude macros stay unreplaced.
		if(location!=null){
			arr[3]=location[0];//lat
			arr[4]=location[1];//long
		} else {
			arr[3]="-999";
			arr[4]="-999";
		}
		fireUrls(clickTrackingUrls,arr);
		try {
			Intent it = new Intent();
			it.putExtra("adview_url",clickThrough);
			it.setClass(this, AdviewWebView.class);
			this.startActivity(it);
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
	}

	private void fireTrackingUrls(List<String> urls){
		fireUrls(urls,null);
	}
	/**
	 * Fetches each URL after macro substitution. With a null arr, a default macro set is built
	 * lazily on the first URL and reused for the rest, so an empty list costs no location or IMEI
	 * lookup.
	 */
	private void fireUrls(List<String> urls,String[] arr) {
		AdUtils.logInfo("entered fireUrls");
		if (urls != null) {
			Iterator<String> urlIterator = urls.iterator();
			while (urlIterator.hasNext()) {
				String url = urlIterator.next();
				Log.i("fireUrls", "url:" + url);
				if(arr==null){
					String[] location = AdUtils.getLocation(this);
					arr=new String[6];
					arr[0]="-999";//click area
					arr[1]="-999";//rel
					arr[2]="-999";//abs
					arr[5]=AdUtils.getImei(this);
					if(location!=null){
						arr[3]=location[0];//lat
						arr[4]=location[1];//long
					} else {
						arr[3]="-999";
						arr[4]="-999";
					}
				}
				url=replaceMacros(url,arr);
				UrlFetcher.fetch(url);
			}
		} else
			AdUtils.logInfo("\turl list is null");
	}

	// Play switch code below handles the case when you have
	// multiple VAST responses.
	final void switchPlay(boolean showclose) {
		// A switch to the next model shows no video until onPrepared sets this back to true.
		videoReady = false;
		// Another model follows: complete is reported for the current one, and then the next
		// model's picked media file is played.
		if ((currentIndex + 1) < vastModels.size()) {
			// completeFired is cleared below once the next model is picked, so each model reports
			// completion once.
			if (!hasError && !completeFired) {
				completeFired = true;
				processTrackingEvent(TRACKING_EVENTS_TYPE.complete);
			}
			// The pre-increment moves currentIndex before anything reads the new model, so all
			// per-index lists now refer to the next ad.
			videoView.setVideoPath(((VASTModel) vastModels
					.get(++currentIndex)).getPickedMediaFileURL());
			// Reset so that onPrepared fires the impressions of the next model and starts it at zero.
			impressionsFired = false;
			completeFired = false;
			currentPosition = 0;
			videoView.requestFocus();
			videoView.start();
		} else {
			AdUtils.logInfo("switchPlay all is done");
			// A second call after the closing state has been entered ends the activity.
			if (closing) {
				closeActivity();
			} else {
				// Only the showclose argument sets startPaused, and onCompletion passes false.
				if(showclose) startPaused=true;
				processTrackingEvent(TRACKING_EVENTS_TYPE.complete);

				// A controller that reports itself finished closes the ad at once. Otherwise the
				// video is parked near its end with the close label showing.
				if (VastAdController.current != null && VastAdController.current.isFinished()) {
					closeActivity();
					VastAdController.current.resumeAd();
				} else {

					// seek video close to its end
					currentPosition = (int) (videoView.getDuration() * 0.9);
					// For example, a 30000 ms video seeks to 27000 ms. The video is then paused
					// there, leaving a frame behind the close panel.
					videoView.seekTo(currentPosition);
					videoView.pause();

					((TextView) rl.findViewById(10002)).setText("关闭页面");
					// View 10001 is the skip panel built by showSkipButton, and 10002 is its text
					// view.
					rl.findViewById(10001).setVisibility(View.VISIBLE);

					// closing must be true before the next completion or skip, so that the
					// following switchPlay closes the activity instead of replaying this branch.
					closing = true;
					videoReady = true;
					if (VastAdController.current != null) {
						VastAdController.current.resumeAd();
					}
				}
			}
		}
	}

	/**
	 * Replaces any earlier icon view with a web view for the first icon of the current creative.
	 * It returns true only when one was added, and any exception counts as false.
	 */
	private boolean addIconView() {
		try {
			if (iconWebView != null) {
				rl.removeView(iconWebView);
				iconWebView.destroy();
				iconWebView = null;
			}
			ArrayList icons = (ArrayList) ((VASTModel) vastModels
					.get(currentIndex)).getAppropriateCreative().getVastIcons();
			if (icons != null) {
				// Only the first icon is used, even when the creative lists several.
				final VASTIcon icon = (VASTIcon) icons.get(0);
				if (icon != null) {
					iconWebView = new AdWebView(this);
					iconWebView.setId(10004);
					iconWebView.getSettings().setJavaScriptEnabled(true);
					iconWidth = icon.getWidth();
					iconHeight = icon.getHeight();
					// The icon's declared size is scaled by the smaller of the screen-to-video
					// ratios. For a 1080x1920 screen and a 1280x720 video, wr=0.84375 and hr≈2.67,
					// so a 60x40 icon becomes 50x33.
					float wr=(float)screenWidth/((VASTModel) vastModels.get(currentIndex)).getVideoWidth();

					float hr=(float)screenHeight/((VASTModel) vastModels.get(currentIndex)).getVideoHeight();
					if(wr<=hr){
						iconWidth = (int)(iconWidth * wr);
						iconHeight = (int)(iconHeight * wr);
					}else {
						iconWidth = (int)(iconWidth * hr);
						iconHeight = (int)(iconHeight * hr);
					}

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							iconWidth, iconHeight);
					String xPoisition = icon.getXPosition();
					String yPosition = icon.getYPosition();
					// With no position given the icon is only centred vertically. An unrecognized
					// value adds no rule for that axis.
					if (TextUtils.isEmpty(xPoisition)
							&& TextUtils.isEmpty(yPosition)) {
						params.addRule(RelativeLayout.CENTER_VERTICAL);
					} else {
						if (!TextUtils.isEmpty(xPoisition)
								&& xPoisition.equalsIgnoreCase("left")) {
							params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						} else if (!TextUtils.isEmpty(xPoisition)
								&& xPoisition.equalsIgnoreCase("right")) {
							params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						}

						if (!TextUtils.isEmpty(yPosition)
								&& yPosition.equalsIgnoreCase("top")) {
							params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						} else if (!TextUtils.isEmpty(yPosition)
								&& yPosition.equalsIgnoreCase("bottom")) {
							params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						}
					}

					// Touches reach onTouch through id 10004, which opens the icon's
					// click-through.
					iconWebView.setOnTouchListener(this);

					iconWebView
							.setWebViewClient(new IconWebViewClient(this, icon));

					// Fades the view in over 500 ms.
					AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
					alphaAnim.setDuration(500);
					iconWebView.setAnimation(alphaAnim);
					alphaAnim.start();
					rl.addView(iconWebView, params);

					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same as addIconView, but for the current model's chosen companion ad. It uses id 10003 and
	 * is centred horizontally, with no vertical rule.
	 */
	private boolean addCompanionView() {
		VASTCompanionAd companion;
		try {
			if (companionWebView != null) {
				rl.removeView(companionWebView);
				companionWebView.destroy();
				companionWebView = null;
			}
			companion = ((VASTModel) vastModels.get(currentIndex))
					.getAppropriateCompanionAd();
			if (companion != null) {
				companionWebView = new AdWebView(this);
				companionWebView.setId(10003);
				companionWebView.getSettings().setJavaScriptEnabled(true);
				companionWidth = companion.getWidth();
				companionHeight = companion.getHeight();
				// Uses the same min-ratio scaling as the icon, so the companion keeps its
				// proportions relative to the video.
				float wr=(float)screenWidth/((VASTModel) vastModels.get(currentIndex)).getVideoWidth();

				float hr=(float)screenHeight/((VASTModel) vastModels.get(currentIndex)).getVideoHeight();
				if(wr<=hr){
					companionWidth = (int)(companionWidth * wr);
					companionHeight = (int)(companionHeight * wr);
				}else {
					companionWidth = (int)(companionWidth * hr);
					companionHeight = (int)(companionHeight * hr);
				}

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						companionWidth, companionHeight);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				companionWebView.setOnTouchListener(this);

				companionWebView
						.setWebViewClient(new CompanionWebViewClient(this,
								companion));

				AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
				alphaAnim.setDuration(500);
				companionWebView.setAnimation(alphaAnim);
				alphaAnim.start();
				rl.addView(companionWebView, params);
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Rebuilds the skip panel (id 10001) with the label for the current state. Its visibility
	 * follows skipOffset, the saved position and closing.
	 */
	private void showSkipButton() {
		int skipOffset = ((VASTModel) vastModels.get(currentIndex))
				.getAppropriateCreative().getSkipoffset();
		// A skipOffset of zero or less leaves skipAllowed true with show false, so the panel is
		// built but invisible.
		skipAllowed = true;

		String text;
		boolean show;

		if (skipOffset > 0) {
			show = false;
			// Converts the saved milliseconds to whole seconds so they compare with skipOffset.
			// With skipOffset 5 and a position of 4999 ms, pos is 4 and the countdown label is
			// still shown.
			int pos = currentPosition / 1000;
			if (closing) {
				text = "关闭页面";
				show = true;
			} else if (pos >= skipOffset) {
				skipAllowed = true;
				text = "跳过视频";
				show = true;
			} else {
				skipAllowed = false;
				// Skipping is not yet allowed, but the panel stays visible to show the countdown,
				// because the invisible case needs skipAllowed to be true.
				text = "播放{rep}秒后\n跳过视频".replace("{rep}", skipOffset + "");
			}
		} else {
			text = "跳过视频";
			show = false;
		}
		if (rl != null) {
			// Removes the previous panel first, so repeated calls from onCreate and onRestart do
			// not stack copies.
			rl.removeView(rl.findViewById(10001));
			RelativeLayout skipp = new RelativeLayout(this);
			skipp.setId(10001);
			TextView tv = new TextView(this);
			tv.setId(10002);

			skipp.setBackgroundColor(Color.parseColor("#88404040"));
			RelativeLayout.LayoutParams skippParams = new RelativeLayout.LayoutParams(
					(int) (100 * density), (int) (50 * density));
			RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			skippParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			skippParams.addRule(RelativeLayout.CENTER_VERTICAL);
			skipp.addView(tv, tvParams);

			tv.setTextColor(Color.WHITE);
			tv.setTextScaleX(1.1f);
			tv.setText(text);
			skipp.setOnClickListener(new SkipClickListener(this));
			if (skipAllowed && !show) {
				skipp.setVisibility(View.INVISIBLE);
			} else {
				skipp.setVisibility(View.VISIBLE);
			}

			rl.addView(skipp, skippParams);
		}
	}

	/**
	 * Starts a QuartileTimerTask every 250 ms from time zero with the current duration and skip
	 * offset. Any earlier timer is cancelled first, so at most one runs.
	 */
	private void startQuartileTimer() {
		AdUtils.logInfo("entered startQuartileTimer");
		stopQuartileTimer();
		// No timer is started once completion has been reported for this model.
		if (completeFired) {
			AdUtils.logInfo("ending quartileTimer becuase the video has been replayed");
			return;
		}
		int skipOffset = (((VASTModel) vastModels.get(currentIndex))
				.getAppropriateCreative().getSkipoffset());
		int duration = videoView.getDuration();
		quartileTimer = new Timer();
		quartileTimer.scheduleAtFixedRate(
				new QuartileTimerTask(this, duration, skipOffset), 0, 250);
	}

	// Timer handling
	final void stopQuartileTimer() {

		// cancel() stops later runs of the task, and clearing the field lets startQuartileTimer
		// tell that no timer is running.
		if (quartileTimer != null) {
			quartileTimer.cancel();
			quartileTimer = null;
		}
	}

	/**
	 * Notifies the controller before finishing. The controller must be non-null here, or finish is
	 * never reached.
	 */
	final void closeActivity() {

		// Expects VastAdController.current to be set.
		VastAdController.current.finishAd();
		finish();
	}

	/**
	 * Shows the spinner and blocks video clicks until onPrepared hides the spinner again.
	 */
	private void showLoading() {
		videoReady = false;
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each end of a video hands over to switchPlay, which chains the models and then runs the
	 * close sequence.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		AdUtils.logInfo("onCompletion");
		switchPlay(false);
	}

	/**
	 * Sets the orientation, unpacks the models and builds the root layout, video view, spinner and
	 * skip panel, then starts loading the first model. With a null or empty model list nothing
	 * after the orientation step runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int desiredOrientation;
		int paramOrientation = -1;
		if (VastAdController.current != null) {
			paramOrientation = VastAdController.current.getOrientation();
		}
			// An orientation of -1, or no controller at all, falls back to the current
			// configuration's orientation.
			desiredOrientation = -1 == paramOrientation ? getResources().getConfiguration().orientation : paramOrientation;
			switch (desiredOrientation) {
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			// The value 7 passes through unchanged, and any unlisted value becomes sensor
			// landscape.
			case 7:
				desiredOrientation = 7;
				break;
			default:
				desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				break;
			}
			setRequestedOrientation(desiredOrientation);
		// The extra must hold VASTModel objects, because every use casts its elements to that
		// type.
		vastModels = (ArrayList) getIntent().getSerializableExtra("vastModels");
		if (vastModels != null && !vastModels.isEmpty()) {
			// Fills the three per-model lists in model order, so list index i always matches
			// vastModels index i.
			for (int i = 0; i < vastModels.size(); i++) {
				trackingsList.add(((VASTModel) vastModels.get(i))
						.getAppropriateCreative().getTrackings());
				companionAdsList.add(((VASTModel) vastModels.get(i))
						.getAppropriateCreative().getVastCompanionAds());
				videoClicks.add(((VASTModel) vastModels.get(i))
						.getAppropriateCreative().getVideoClicks());
			}

			DisplayMetrics metrics = this.getResources().getDisplayMetrics();
			density = metrics.density;
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;

			// Android requires window features to be requested before setContentView, which is why
			// this runs first.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			rlpFF.addRule(RelativeLayout.CENTER_IN_PARENT);
			rl = new RelativeLayout(this);
			rl.setLayoutParams(rlpFF);
			rl.setPadding(0, 0, 0, 0);
			rl.setBackgroundColor(Color.BLACK);
			this.setContentView(rl, rlpFF);

			videoView = new VideoView(this);
			rl.addView(videoView, rlpFF);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			progressBar = new ProgressBar(this);
			progressBar.setLayoutParams(params);
			rl.addView(progressBar);

			// Starts hidden, and showLoading turns it on immediately afterwards.
			progressBar.setVisibility(View.GONE);

			showLoading();

			AdUtils.logInfo("setFirstVideoView");
			// Loading starts at index 0. The listeners set right after this call cover this video
			// and every later path switchPlay sets.
			videoView.setVideoPath(((VASTModel) vastModels.get(currentIndex)).getPickedMediaFileURL());
			videoView.requestFocus();
			videoView.setOnErrorListener(this);
			videoView.setOnTouchListener(this);
			videoView.setOnCompletionListener(this);
			videoView.setOnPreparedListener(this);
			// Set Skip button
			showSkipButton();
			// The timer is started here, before onPrepared has run, using whatever duration the
			// view reports at this point.
			startQuartileTimer();

		}
	}

	/**
	 * Stops the timer and playback and detaches the callbacks, so none of them runs on a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopQuartileTimer();
		AdUtils.logInfo("entered cleanUpMediaPlayer ");
		if (videoView != null) {
			if (videoView.isPlaying())
				videoView.stopPlayback();
			videoView.setOnCompletionListener(null);
			videoView.setOnErrorListener(null);
			videoView.setOnPreparedListener(null);
		}
	}

	/**
	 * Fires the current model's error URLs, reports the error code to the controller and closes.
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		AdUtils.logInfo("entered onError -- (MediaPlayer callback)");
		hasError = true;

		AdUtils.logInfo("Shutting down Activity due to Media Player errors: WHAT:"
				+ what + ": EXTRA:" + extra + ":");

		AdUtils.logInfo("entered processErrorEvent");
		fireTrackingUrls((((VASTModel) vastModels.get(currentIndex)))
				.getErrorUrl());

		VastAdController.current.reportError(what);

		closeActivity();
		return true;
	}

	/**
	 * Swallows the back key while the ad is shown
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and nothing else happens. Other keys go to the default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Saves the position, reports pause and stops the timer. Failures are only printed, for
	 * example an index lookup when no models were loaded.
	 */
	@Override
	protected void onPause() {
		AdUtils.logInfo("entered on onPause --(life cycle event)");
		super.onPause();
		try {
			if (videoView != null) {
				currentPosition = videoView.getCurrentPosition();
				AdUtils.logInfo("mCurrentVideoPosition=" + currentPosition);
			}

			processTrackingEvent(TRACKING_EVENTS_TYPE.pause);
			stopQuartileTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		AdUtils.logInfo("onPrepared");
		videoReady = true;
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}

		// A saved position means this prepare is a resume or a return from a click-through, so
		// playback continues from there. In the closing state the video stays paused.
		if (currentPosition > 0) {
			AdUtils.logInfo("seeking to location:" + currentPosition);
			videoView.seekTo(currentPosition);
			if(closing){
				videoView.pause();
			}
		}
		if (!impressionsFired) {
			AdUtils.logInfo("entered processImpressions");

			impressionsFired = true;

			fireTrackingUrls(((VASTModel) vastModels.get(currentIndex))
					.getImpressions());
		}
		// When startPaused is set, the video is started and then paused at once.
		if (!startPaused) {
			videoView.start();
		} else {
			videoView.start();
			videoView.pause();
		}
		// The companion view is rebuilt on every prepare, replacing any view from before.
		if (addCompanionView()) {
			VASTCompanionAd companion = ((VASTModel) vastModels.get(currentIndex))
					.getAppropriateCompanionAd();
			if (companion != null) {
				try {
					// Content is chosen in order: HTML, then iframe, then static resource. Only
					// the static case is wrapped in an image tag.
					String realUrl = companion.getHtmlValue();
					if (TextUtils.isEmpty(realUrl)) {
						realUrl = companion.getiFrameValue();
					}
					boolean isIFrame = true;
					if (TextUtils.isEmpty(realUrl)) {
						realUrl = companion.getStaticValue();
						isIFrame = false;
					}
					
					if (isIFrame) {
						if (realUrl.startsWith("http://") || realUrl.startsWith("https://")) {
							companionWebView
									.loadUrl(realUrl);
						} else {
							companionWebView.loadData(
									realUrl,
									"text/html; charset=UTF-8",
									null);
						}
					} else {
						// The static value is HTML-encoded and placed as a full-size image with
						// margins and padding removed.
						String html = "<meta charset='utf-8'>"
								+ "<style type='text/css'>"
								+ "* { padding: 0px; margin: 0px;}"
								+ "a:link { text-decoration: none;}"
								+ "</style>"
								+ "<div  style='width: 100%; height: 100%;'>"
								+ "<img src=\""
								+ TextUtils.htmlEncode(realUrl)
								+ "\""
								+ " width=\"100%\" height=\"100%\" >" + "</div>";
						companionWebView.loadData(html,
								"text/html; charset=UTF-8", null);

					}
					
					// The companion's tracking-event URLs are fired as soon as it is shown, not
					// when it is clicked.
					if (companion.getCompanionClicks()!=null) { //click_url
						fireTrackingUrls(companion.getCompanionClicks().getTrackingEvent());//事件跟踪地址
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		// Loads the first icon with the same content order and loading rules as the companion.
		if (addIconView()) {
			ArrayList icons = (ArrayList) ((VASTModel) vastModels
					.get(currentIndex)).getAppropriateCreative().getVastIcons();
			// These early returns only end onPrepared, since the icon step is the last one.
			if (icons == null){
				return;
			}
			try {
				final VASTIcon icon = (VASTIcon) icons.get(0);
				if (icon == null) {
					return;
				}
				String realUrl = icon.getHtmlValue();
				if (TextUtils.isEmpty(realUrl)) {
					realUrl = icon.getiFrameValue();
				}
				boolean isIFrame = true;
				if (TextUtils.isEmpty(realUrl)) {
					realUrl = icon.getStaticValue();
					isIFrame = false;
				}
				if (isIFrame) {
					if (realUrl.startsWith("http://") || realUrl.startsWith("https://")) {
						iconWebView
								.loadUrl(realUrl);
					} else {
						iconWebView.loadData(
								realUrl,
								"text/html; charset=UTF-8",
								null);
					}
				} else {
					String html = "<meta charset='utf-8'>"
							+ "<style type='text/css'>"
							+ "* { padding: 0px; margin: 0px;}"
							+ "a:link { text-decoration: none;}"
							+ "</style>"
							+ "<div  style='width: 100%; height: 100%;'>"
							+ "<img src=\""
							+ TextUtils.htmlEncode(realUrl)
							+ "\""
							+ " width=\"100%\" height=\"100%\" >" + "</div>";
					iconWebView.loadData(html,
							"text/html; charset=UTF-8", null);

				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Shows the spinner and either recreates the video view or resumes the existing one. Either
	 * way onPrepared runs again and seeks to the saved position, after which the skip panel and
	 * timer are rebuilt and resume is reported.
	 */
	@Override
	protected void onRestart() {
		AdUtils.logInfo("entered on onRestart --(life cycle event)");
		super.onRestart();
		showLoading();
		if (currentPosition > 0) {
			AdUtils.logInfo("seeking to location:" + currentPosition);
		}
		// A new view needs the same listeners as in onCreate, so that completion, errors and
		// clicks keep working.
		if (videoView == null) {
			videoView = new VideoView(this);
			videoView.setVideoPath(((VASTModel) vastModels.get(currentIndex)).getPickedMediaFileURL());
			videoView.requestFocus();
			videoView.setOnErrorListener(this);
			videoView.setOnTouchListener(this);
			videoView.setOnPreparedListener(this);
			videoView.setOnCompletionListener(this);
			rl.addView(videoView, rlpFF);
		} else {
			videoView.resume();
		}
		showSkipButton();
		startQuartileTimer();
		processTrackingEvent(TRACKING_EVENTS_TYPE.resume);
	}

	/**
	 * Dispatches on the view id. Id 10003 is the companion, 10004 is the icon, and every other
	 * view, including the video view, counts as the video area.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case 10003:
			if (event.getAction() != MotionEvent.ACTION_DOWN) break;
			String clickUrl=((VASTModel) vastModels.get(currentIndex))
					.getAppropriateCompanionAd().getCompanionClicks()
					.getClickThrough();
			AdUtils.logInfo("clickThrough url: " + clickUrl);
			processClickThrough(clickUrl
                    ,((VASTModel)vastModels.get(currentIndex)).getAppropriateCompanionAd().getCompanionClicks().getClickTracking()
                    ,(int)event.getRawX(),(int)event.getRawY());
			break;
		// Icon clicks read the click-through and tracking lists of the first icon, the same one
		// addIconView displays.
		case 10004:
			if (event.getAction() != MotionEvent.ACTION_DOWN) break;
			String clickUrl2=((VASTIcon) ((VASTModel) vastModels
					.get(currentIndex)).getAppropriateCreative().getVastIcons()
					.get(0)).getIconClicks().getClickThrough();
			AdUtils.logInfo("clickThrough url: " + clickUrl2);
			processClickThrough(clickUrl2
					,((VASTIcon) ((VASTModel) vastModels
					.get(currentIndex)).getAppropriateCreative().getVastIcons()
					.get(0)).getIconClicks().getClickTracking()
					 ,(int)event.getRawX(),(int)event.getRawY());
			break;
		default:
			// Video-area clicks are ignored while loading and when the creative has no video
			// clicks or no click-through URL.
			if (videoReady && event.getAction() == MotionEvent.ACTION_DOWN) {
				if (vastModels.get(currentIndex) != null
						&& ((VASTModel) vastModels.get(currentIndex))
								.getAppropriateCreative() != null
						&& ((VASTModel) vastModels.get(currentIndex))
								.getAppropriateCreative().getVideoClicks() != null) {
					String clickUrl3=((VASTModel) vastModels.get(currentIndex))
							.getAppropriateCreative().getVideoClicks()
							.getClickThrough();
					AdUtils.logInfo("clickThrough url: " + clickUrl3);
					if(clickUrl3!=null){
						processClickThrough(clickUrl3
								,((VASTModel) vastModels.get(currentIndex))
								.getAppropriateCreative().getVideoClicks().getClickTracking() ,
								(int) event.getRawX(),(int)event.getRawY());
					}
				}
			}
			break;
		}
		// The touch is never consumed, so the view's own handling, such as web view touches, still
		// runs.
		return false;
	}
}
