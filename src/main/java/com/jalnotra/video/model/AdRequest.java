/*
 * Holds the parameters of one ad request as a plain bean. VideoAdLoader.run fills it, passes it to
 * AdUtils.generateToken, then reads it back through the getters in a fixed order to build the
 * request string. Every field starts with a default, so a setter the loader skips leaves that
 * default in the request. The setters do no validation of their arguments.
 */
package com.jalnotra.video.model;

import java.io.Serializable;

public final class AdRequest implements Serializable {
	private String appId = null;
	/**
	 * Defaults to 0; run overwrites it with 1.
	 */
	private Integer platform = 0;
	/**
	 * Defaults to 0; run asks for 5.
	 */
	private Integer count = 0;
	private String adSize = null;
	private String appName = null;
	/**
	 * Defaults to 0; run stores AdUtils.VERSION here.
	 */
	private Integer slot = 0;
	private String packageName = null;
	private String signature;
	private String uuid = null;
	private String deviceModel = null;
	private String time = null;
	private String token = null;
	/**
	 * Starts at -1 rather than 0; run sets it to 1.
	 */
	private Integer sort = -1;
	private String screenSize = null;
	/**
	 * Stays at 0 until run sets it from AdUtils.getChannel.
	 */
	private Integer channel = 0;
	/**
	 * Stays null unless run finds no device info, in which case it is set explicitly.
	 */
	private String extra = null;
	private String encodedUa = null;
	private String netType = null;
	private String language = null;
	private String operator = null;
	private String ipAddress = null;
	private String userAgent = null;
	private String androidId = null;
	/**
	 * Holds the API key passed to VideoAdLoader; it starts non-null so the request string carries
	 * no null here before it is set.
	 */
	private String params = "";
	/**
	 * The default of 1.5 is replaced by AdUtils.getDensity in run.
	 */
	private Double density = 1.5;
	/**
	 * Kept as the version text until run sets the real app version.
	 */
	private String appVersion = "0";
	/**
	 * A primitive int, so getAdType never returns null, unlike the Integer getters.
	 */
	private int adType = 0;
	/**
	 * Defaults to 1, but run sets 0 explicitly.
	 */
	private Integer format = 1;

	public final Integer getPlatform() {
		return this.platform;
	}

	public final String getIpAddress() {
		return this.ipAddress;
	}

	public final void setSlot(Integer slot) {
		this.slot = slot;
	}

	public final String getUserAgent() {
		return this.userAgent;
	}

	public final Integer getFormat() {
		return this.format;
	}

	public final String getExtra() {
		return this.extra;
	}

	public final void setPlatform(Integer platform) {
		this.platform = platform;
	}

	public final String getEncodedUa() {
		return this.encodedUa;
	}

	public final String getLanguage() {
		return this.language;
	}

	public final void setFormat(Integer format) {
		this.format = format;
	}

	public final String getOperator() {
		return this.operator;
	}

	public final void setNetworkId(String networkId) {
	}

	public final String getScreenSize() {
		return this.screenSize;
	}

	public final void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public final String getDeviceModel() {
		return this.deviceModel;
	}

	public final void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final void setEncodedUa(String encodedUa) {
		this.encodedUa = encodedUa;
	}

	public final void setNetType(String netType) {
		this.netType = netType;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}

	public final void setOperator(String operator) {
		this.operator = operator;
	}

	public final void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public final String getSignature() {
		return this.signature;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final String getParams() {
		return this.params;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final Double getDensity() {
		return this.density;
	}

	public final void setDensity(Double density) {
		this.density = density;
	}

	public final void setCpuInfo(String cpuInfo) {

	}

	public final void setSdkVersion(String sdkVersion) {

	}

	public final void setOsVersion(String osVersion) {

	}

	public final void setMacAddress(String macAddress) {

	}

	public final void setParams(String params) {
		this.params = params;
	}

	public final String getAdSize() {
		return this.adSize;
	}

	public final int getAdType() {
		return this.adType;
	}

	public final String getAppId() {
		return this.appId;
	}

	public final String getAppName() {
		return this.appName;
	}

	public final String getAppVersion() {
		return this.appVersion;
	}

	public final String getNetType() {
		return this.netType;
	}

	public final String getTime() {
		return this.time;
	}

	public final String getToken() {
		return this.token;
	}

	public final String getUuid() {
		return this.uuid;
	}

	public final Integer getCount() {
		return this.count;
	}

	public final void setCount(Integer count) {
		this.count = count;
	}

	public final void setAdSize(String adSize) {
		this.adSize = adSize;
	}

	public final void setAdType(int adType) {
		this.adType = adType;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public final void setCid(String cid) {

	}

	public final Integer getChannel() {
		return this.channel;
	}

	public final Integer getSort() {
		return this.sort;
	}

	public final Integer getSlot() {
		return this.slot;
	}

	public final void setChannel(Integer channel) {
		this.channel = channel;
	}

	public final String getAndroidId() {
		return this.androidId;
	}

	public final void setSort(Integer sort) {
		this.sort = sort;
	}
}
