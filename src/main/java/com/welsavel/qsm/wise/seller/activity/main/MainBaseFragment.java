/*
 * Abstract base for the home fragments. The hooks initTop, sendRequestToServer, redrawView and the
 * two mode changes do nothing unless a subclass overrides them. Creation, and every time the
 * fragment is shown again, runs initTop then sendRequestToServer, with redrawView added on
 * re-show. The handle methods, marked CallSuper, copy server flags into static BaseActivity fields
 * and UserLoginInfo. Most of them then refresh the host's bottom bar, so the host must be
 * MainWithFragmentsActivity.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.fragment.BaseFragment;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页基础Fragment
 */
public abstract class MainBaseFragment extends BaseFragment {

	/**
	 * 切换到在线模式
	 */
	public void onChangeToOnlineMode() {

	}

	/**
	 * 向服务器发送请求
	 */
	public void sendRequestToServer() {

	}

	/**
	 * 切换到离线模式
	 */
	public void onChangeToOfflineMode() {

	}

	/**
	 * 初始化顶部区域
	 */
	public void initTop() {

	}

	/**
	 * 重绘视图
	 */
	public void redrawView() {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the view itself.
		return inflater.inflate(R.layout.main_fragment, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// The hooks run before the super call.
		initTop();
		sendRequestToServer();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only a change to visible triggers a refresh; hiding just calls super.
		if (!hidden) {
			initTop();
			sendRequestToServer();
			redrawView();
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Expects Data with IsOpenIO, plus IOOut and IOIn, each holding Count and LastDate. A missing
	 * key throws before any later field is set.
	 */
	@CallSuper
	public void handleQueryIOStateOnSuccess(BusinessData objData) throws JSONException {
		JSONObject data = objData.getData().getJSONObject(BusinessData.PARAM_DATA);
		BaseActivity.IsOpenIO = data.getInt("IsOpenIO");
		UserLoginInfo.getInstances().setIsOpenIO(BaseActivity.IsOpenIO == 1);

		JSONObject ioOut = data.getJSONObject("IOOut");
		BaseActivity.out_not_read = ioOut.getInt("Count");
		BaseActivity.last_read_out_list_time = ioOut.getString("LastDate");

		JSONObject ioIn = data.getJSONObject("IOIn");
		BaseActivity.in_not_read = ioIn.getInt("Count");
		BaseActivity.last_read_in_list_time = ioIn.getString("LastDate");

		// The unread flag is true when either count is non-zero; for example, out 0 and in 2 gives
		// true. The bottom-bar call that follows casts the host, so any other host throws
		// ClassCastException.
		if (BaseActivity.out_not_read == 0 && BaseActivity.in_not_read == 0) {
			BaseActivity.hasNoReadIO = false;
		} else {
			BaseActivity.hasNoReadIO = true;
		}

		((MainWithFragmentsActivity) getActivity()).getBottomBarView().setAllBottomButtonBySelectedIndex();
	}

	/**
	 * Passes the flag straight to the bottom bar's service tab.
	 */
	@CallSuper
	public void handleQueryServiceOnSuccess(boolean hasNoServiceContacted) throws JSONException {
		((MainWithFragmentsActivity) getActivity()).getBottomBarView().setServiceTabStatus(hasNoServiceContacted);
	}

	@CallSuper
	public void handleQuerySnOnSuccess(BusinessData businessData) throws JSONException {
		JSONObject data = businessData.getData().getJSONObject("Data");
		int configValue = data.getInt("ConfigValue");
		// A ConfigValue other than 0 or 1 leaves isOpenSn unchanged, and that earlier value is
		// still written to UserLoginInfo.
		if (configValue == 0) {
			BaseActivity.isOpenSn = false;
		} else if (configValue == 1) {
			BaseActivity.isOpenSn = true;
		}
		UserLoginInfo.getInstances().setIsOpenSN(BaseActivity.isOpenSn);
	}

	@CallSuper
	public void handleQueryClientOverdueOnSuccess(BusinessData businessData) throws JSONException {
		JSONObject data = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
		// IsOverDue is stored as-is in hasNoReadReceivePay, and the bottom bar is not refreshed
		// here.
		BaseActivity.hasNoReadReceivePay = data.getBoolean("IsOverDue");
	}
}
