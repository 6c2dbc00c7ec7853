/*
 * Fetches one video ad on a background thread and reports the outcome through a MessageHandler.
 * run() gathers app and device details into an AdRequest and signs it with a token. It then checks
 * connectivity and a minimum gap since the last attempt, and sends the joined field values to
 * AdUtils.REQUEST_URL. A successful reply is unwrapped by parseResponse, its message parsed into
 * VideoAd objects by parseAdList, and only the first ad is checked and delivered as a what 1
 * message. Each failure path posts a what 2 message with an error text. The finally block stores
 * the attempt time in shared preferences, and the throttle reads it on the next call.
 */
package com.jalnotra.video;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jalnotra.common.message.MessageSender;
import com.jalnotra.common.storage.PreferenceUtils;
import com.jalnotra.video.util.AdUtils;
import com.jalnotra.video.model.AdRequest;
import com.jalnotra.video.model.AdResponse;
import com.jalnotra.video.model.VideoAd;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VideoAdLoader implements Runnable {
	private Context context = null;
	private String appId = null;
	private String apiKey = null;
	/**
	 * Created in the constructor, so it is bound to the looper of the thread that builds the
	 * loader, not the thread that later runs it.
	 */
	private MessageHandler handler = null;
	private int adType;

	/**
	 * Copies string arrays from a JSON value into the ad. For an object, each non-empty key must
	 * map to an array of strings, and the growing map is passed to setExtras after every key. For
	 * an array, its strings go into one map entry passed to setListExtras. Null input leaves the
	 * ad unchanged, and any other type is only logged. A JSONException stops the copy but keeps
	 * what was already set. A non-array value or a non-string item throws ClassCastException,
	 * which is not caught here and reaches parseAdList.
	 */
	private static VideoAd fillAdExtras(Object object, VideoAd adNetwork) {
		HashMap map = new HashMap();
		if (null != object) {
			try {
				if (object instanceof JSONObject) {
					Iterator iterKey = ((JSONObject) object).keys();
					while (iterKey.hasNext()) {
						String key = (String) iterKey.next();
						if (null != key && key.length() > 0) {
							JSONArray jsonValue = (JSONArray) ((JSONObject) object)
									.opt(key);
							String[] value = new String[jsonValue.length()];
							for (int i = 0; i < jsonValue.length(); i++) {
								value[i] = (String) jsonValue.get(i);
							}
							map.put(key, value);
							adNetwork.setExtras(map);
						}
					}
				} else if (object instanceof JSONArray) {
					String[] value = new String[((JSONArray) object).length()];
					for (int i = 0; i < ((JSONArray) object).length(); i++) {
						value[i] = (String) ((JSONArray) object).get(i);
					}
					map.put("", value);
					adNetwork.setListExtras(map);
				} else {
					AdUtils.logInfo("Format error");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return adNetwork;
	}

	/**
	 * Reads the result code from res. Only when it is 1 are the count and message stored;
	 * otherwise only the error text is passed on. A body that is not a JSON object leaves a fresh
	 * AdResponse whose message is null, and parseAdList then returns null.
	 */
	private static AdResponse parseResponse(String response) {
		AdResponse resp = new AdResponse();
		try {
			JSONObject json = new JSONObject(response);
			int result = json.optInt("res", 0);
			if (result == 1) {
				resp.setResult(result);
				int count = json.optInt("", 0);
				resp.setAdCount(count);
				resp.setMessage(json.optString("", null));
			} else {
				resp.setResult(result);
				resp.setMsg(json.optString("", null));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resp;
	}

	/**
	 * Builds one VideoAd per object in a JSON array, in array order, and tags each with this
	 * loader's appId. Null input yields null rather than an empty list. Any exception ends the
	 * loop and returns the ads built so far, so one malformed entry drops itself and every entry
	 * after it.
	 */
	private ArrayList parseAdList(String response) {
		ArrayList<VideoAd> vAdList = null;

		if (response != null) {
			vAdList = new ArrayList<VideoAd>();
			try {
				JSONArray jsonArray = new JSONArray(response);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject adItem = jsonArray.getJSONObject(i);
					VideoAd vAd = new VideoAd();
					vAd.setTitle(adItem.optString("", null));
					vAd.setStatus(adItem.optInt("", 0));
					vAd.setVideoUrl(adItem.optString("", null));
					vAd.setAppId(appId);
					vAd.setIconUrl(adItem.optString("", null));
					vAd.setClickUrl(adItem.optString("", null));
					vAd.setTrackingUrl(adItem.optString("",null));
					vAd.setPriority(adItem.optInt("", 0));
					vAd.setLandingUrl(adItem.optString("", null));
					// Play mode defaults to 1 when the field is absent.
					vAd.setPlayMode(adItem.optInt("", 1));
					JSONArray imageUrlTempJson = adItem.optJSONArray("");
					// Image URLs are set only for a non-empty array; otherwise they are left
					// unset.
					if (imageUrlTempJson != null
							&& imageUrlTempJson.length() > 0) {
						String[] imageUrls = new String[imageUrlTempJson
								.length()];
						for (int j = 0; j < imageUrlTempJson.length(); j++) {
							imageUrls[j] = imageUrlTempJson.getString(j);
						}
						vAd.setImageUrls(imageUrls);
					}

					if (adItem.has("")) {
						String size = adItem.optString("",
								null);
						if (size.matches("")) {
							try {
								vAd.setWidth(Integer.valueOf(size.split("")[1]));
								vAd.setHeight(Integer.valueOf(size.split("")[0]));
							} catch (Exception e) {
								vAd.setWidth(Integer.valueOf(320));
								vAd.setHeight(Integer.valueOf(50));
							}
						}
					}

					JSONArray trackJsonArray = adItem.optJSONArray("");

					JSONObject atComJson = adItem.optJSONObject("");

					// Both calls accept null and then leave the ad unchanged, so absent fields are
					// harmless here.
					fillAdExtras(atComJson, vAd);

					fillAdExtras(trackJsonArray, vAd);

					vAdList.add(vAd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vAdList;
	}

	/**
	 * Only stores its arguments. The context must be an Activity because run casts it to get the
	 * screen size. The listener may be null, since MessageHandler checks it.
	 */
	public VideoAdLoader(Context context, String appId, String apiKey,
			VideoListener listener, int adType) {
		this.appId = appId;
		this.apiKey = apiKey;
		this.context = context;
		this.adType = adType;
		handler = new MessageHandler(listener);
	}

	@Override
	public final void run() {
		Bundle messageObj = new Bundle();

		try {
			Context context = this.context;
			String appId = this.appId;
			String params = this.apiKey;
			int adType = this.adType;
			AdRequest request = new AdRequest();
			// If the context is not an Activity, the cast throws here; the outer catch reports
			// that as GET_AD_ERROR.
			int[] screenSize = AdUtils.getScreenSize((Activity) context, true);
			/* the current seconds */
			long currentSeconds = System.currentTimeMillis() / 1000L;
			String[] ainfo = AdUtils.getDeviceInfo(context);
			String packageName = context.getPackageName();
			String appName = AdUtils.getAppName(context);
			// The SDK version constant is sent as the slot value.
			int adconfig = AdUtils.VERSION;
			String appversion = AdUtils.getAppVersion(context);
			String appid = appId;
			String params1 = params;
			int format = 0;
			// Five ads are requested, though only the first one is used below.
			int count = 5;
			String adsize = screenSize[0] + "" + screenSize[1];
			int platform = 1;
			int channel = AdUtils.getChannel(context);
			String signature = AdUtils.getSignature(context);
			int sort = 1;
			request.setPackageName(packageName);
			request.setAppName(appName);
			request.setSlot(Integer.valueOf(adconfig));
			request.setAppVersion(appversion);
			request.setAppId(appid);
			request.setParams(params1);
			request.setFormat(Integer.valueOf(format));
			request.setCount(Integer.valueOf(count));
			request.setAdType(adType);
			request.setAdSize(adsize);
			request.setPlatform(Integer.valueOf(platform));
			request.setChannel(Integer.valueOf(channel));
			request.setSignature(signature);
			request.setSort(Integer.valueOf(sort));
			// Only the second entry of the device info is used, URL-encoded as UTF-8. Without
			// device info, extra and the encoded user agent are set explicitly; otherwise extra
			// stays null.
			if (ainfo != null) {
				String encodedUa = URLEncoder.encode(ainfo[1], Charset.forName(
						"UTF-8").name());
				request.setEncodedUa(encodedUa);
			} else {
				request.setExtra("");
				request.setEncodedUa("");
			}
			int netinfo[] = AdUtils.getCellInfo(context);
			// Cell info is optional; without it, the network and cell ids are not set.
			if (netinfo != null) {
				request.setNetworkId("" + netinfo[0]);
				request.setCid("" + netinfo[1]);
			}
			String operator = AdUtils.getOperator();
			String language = AdUtils.getLanguage();
			String deviceNumber = AdUtils.getDeviceModel(context);
			String netType = AdUtils.getNetType(context);
			String cpuInfo = AdUtils.getCpuInfo();
			String screenSize1 = screenSize[0] + "" + screenSize[1];
			String androidId = AdUtils.getImei(context);
			String sdkversion = AdUtils.getSdkVersion(context);
			String osversion = AdUtils.getOsVersion(context);
			String imei = AdUtils.getAndroidId(context);
			String ipaddress = AdUtils.getIpAddress(context);
			String ua = AdUtils.getUserAgent(context);
			String time = String.valueOf(currentSeconds);
			String macAddress = AdUtils.getMacAddress(context);
			double density = AdUtils.getDensity(context);
			request.setOperator(operator);
			request.setLanguage(language);
			request.setDeviceModel(deviceNumber);
			request.setNetType(netType);
			request.setCpuInfo(cpuInfo);
			request.setScreenSize(screenSize1);
			request.setUuid(androidId);
			request.setSdkVersion(sdkversion);
			request.setOsVersion(osversion);
			request.setAndroidId(imei);
			request.setIpAddress(ipaddress);
			request.setUserAgent(ua);
			request.setTime(time);
			request.setMacAddress(macAddress);
			request.setDensity(Double.valueOf(density));
			// 生成token
			String token = AdUtils.generateToken(request);
			request.setToken(token);

			// Connectivity is checked only after the request is built. The early return still runs
			// finally, so an offline attempt also resets the throttle clock.
			boolean isNetworkAvailable = AdUtils.isConnectInternet(this.context);
			if (!isNetworkAvailable) {
				messageObj.putString("msg", "");
				MessageSender.sendMessage(handler, 2, messageObj);
				return;
			}

			SharedPreferences mSharedPreferences = context.getSharedPreferences(
					"video_req", Context.MODE_PRIVATE);
			// A call within 3000 ms of the last recorded attempt is refused, and the first call
			// passes because the stored default is 0. Since finally records every attempt, calls
			// at 0, 2000 and 4000 ms are all refused after the first: each gap is 2000 ms.
			if (mSharedPreferences != null) {
				long lastReqTime = mSharedPreferences.getLong("time_req", 0);
				if ((System.currentTimeMillis() - lastReqTime) <= 3000) {
					messageObj.putString("msg", "请求间隔过短");
					MessageSender.sendMessage(handler, 2, messageObj);
					return;
				}
			}
			// Field values are joined in this fixed order into one request body. A null return is
			// treated as a failed request.
			String response = AdUtils.sendRequest(AdUtils.REQUEST_URL,""
					+ request.getPackageName() + "" + request.getAppName()
					+ "" + request.getAppId() + "" + request.getParams() + ""
					+ request.getSlot() + "" + request.getAppVersion() + ""
					+ request.getFormat() + "" + request.getCount() + ""
					+ request.getAdSize() + "" + request.getPlatform() + ""
					+ request.getAdType() + "" + request.getDeviceModel() + ""
					+ request.getTime() + "" + request.getUuid() + ""
					+ request.getToken() + "" + request.getScreenSize() + ""
					+ request.getSort() + "" + request.getOperator() + ""
					+ request.getLanguage() + "" + request.getExtra() + ""
					+ request.getEncodedUa() + "" + request.getNetType() + ""
					+ request.getChannel() + "" + request.getIpAddress() + ""
					+ request.getUserAgent() + "" + request.getSignature()+ ""
					+ request.getAndroidId() + ""+ request.getDensity());
			if (response == null) {
				messageObj.putString("msg", "GET_AD_ERROR");
				MessageSender.sendMessage(handler, 2, messageObj);
			} else {
				// isSuccess and parseResponse each parse the body and read res; only code 1 counts
				// as success.
				if (isSuccess(response)) {
					AdResponse resp = parseResponse(response);
					ArrayList<VideoAd> adList = parseAdList(resp.getMessage());
					if (adList != null && !adList.isEmpty()) {
						VideoAd vAd = adList.get(0);
						// The first ad is delivered if its status is 7 or its video URL is
						// non-empty; otherwise GET_AD_FAILED is reported.
						if ((vAd.getStatus().intValue() == 7)|| (vAd.getVideoUrl() != null && vAd.getVideoUrl().length() > 0)) {
							messageObj.putSerializable("", vAd);
							MessageSender.sendMessage(handler, 1, messageObj);
						} else {
							messageObj.putString("msg", "GET_AD_FAILED");
							MessageSender.sendMessage(handler, 2, messageObj);
						}
					} else {
						messageObj.putString("msg", "NO_FILL");
						MessageSender.sendMessage(handler, 2, messageObj);
					}
				} else {
					// On a failure code, a JSON body is replaced by one of its string fields when
					// that field exists. A body that is not JSON goes to the listener as it is.
					try {
						JSONObject object = new JSONObject(response);
						if (object.has("")) {
							response = object.optString("");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					messageObj.putString("msg", response);
					MessageSender.sendMessage(handler, 2, messageObj);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			messageObj.putString("msg", "GET_AD_ERROR");
			MessageSender.sendMessage(handler, 2, messageObj);
		} finally {
			// Runs on every path, including the early returns, so it stamps each attempt, not only
			// the successful ones.
			PreferenceUtils.saveValue(context, "video_req", "time_req", Long.valueOf(System.currentTimeMillis()));
		}
	}

	/**
	 * True only for a JSON object whose res field is 1. A missing field or an unparsable body
	 * gives false.
	 */
	private static boolean isSuccess(String response) {
		boolean status = false;
		try {
			JSONObject jsonObj = new JSONObject(response);
			int result_code = jsonObj.optInt("res", 0);
			if (result_code == 1) {
				status = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
}
