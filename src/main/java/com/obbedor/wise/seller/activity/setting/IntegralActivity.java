/*
 * Shows the signed-in contact's points balance, total points and soon-to-expire points, and links
 * to the detail, rule, exchange, gift and sign-in screens. initView first paints the last reply
 * cached in shared preferences under a per-contact key, then asks IntegralBusiness for fresh
 * figures. The reply arrives in handle, which stores it under the same key and passes it to
 * updatePointsView. updatePointsView fills the three string fields that onClick later reads, so
 * the detail screen and the expiry alert use the last loaded values. onRestart repeats the query
 * so the figures refresh when the user comes back to this screen.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.IntegralBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralActivity extends BaseActivity implements View.OnClickListener {

	private IntegralBusiness business = null;// 积分中心业务类
	/**
	 * Built once, when the activity object is created, from the contact id of the current login,
	 * so each contact reads and writes its own cached points reply.
	 */
	private String pointsKey = "PointsKey_" + UserLoginInfo.getInstances().getContactId();
	/**
	 * Kept as text because they are only shown or passed on; they stay "0" until the cache or a
	 * server reply has been parsed.
	 */
	private String nowYearPoints = "0";// 临期积分
	private String points = "0";
	private String totalPoints = "0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral);
		
		initView();
		setImmersion();
	}

	private void initView(){
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle("积分中心");
		
		// Shows the cached figures at once, so the screen is not empty while the query runs; a
		// cached string that does not parse is only printed and the defaults stay.
		if(BusiUtil.sharedPreferencesContainsKey(this, pointsKey)){
			try {
				updatePointsView(new JSONObject(BusiUtil.getSharedPreferencesValue(this, pointsKey)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// For product type 1, the exchange section is hidden unless the user is an admin or a
		// system-branch user.
		if(1==BusiUtil.getProductType() && 
				!UserLoginInfo.getInstances().getIsAdmin() && !UserLoginInfo.getInstances().getIsSysBranch())
			findViewById(R.id.ll_points_exchange).setVisibility(View.GONE);
		
		findViewById(R.id.imb_cancle_tip).setOnClickListener(this);
		findViewById(R.id.ll_integral_detail).setOnClickListener(this);//积分明细
		findViewById(R.id.ll_integral_rule).setOnClickListener(this);//积分规则
		findViewById(R.id.ll_integral_exchange).setOnClickListener(this);//积分兑换
		findViewById(R.id.ll_mygift).setOnClickListener(this);//我的礼品
		// The sign-in button is wired to the static openIntegralSign rather than to onClick.
		titleBarView.setBtnRightFour("我的签到", IntegralActivity::openIntegralSign, "签到");
		// The business object must exist before queryPointDetail, or that call would fail.
		business = new IntegralBusiness(this);
		queryPointDetail();
		
		// For product type 51, the gift and exchange rows lose their arrows and their click
		// listeners, so onClick never receives those ids, and the "please wait" labels show
		// instead.
		if(51==BusiUtil.getProductType()){
			findViewById(R.id.tv_please_wait_1).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_please_wait_2).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_arrow).setVisibility(View.GONE);
			findViewById(R.id.iv_arrow1).setVisibility(View.GONE);
			findViewById(R.id.iv_hot).setVisibility(View.GONE);
			findViewById(R.id.ll_mygift).setOnClickListener(null);
			findViewById(R.id.ll_integral_exchange).setOnClickListener(null);
			findViewById(R.id.ll_top).setBackground(getResources().getDrawable(R.drawable.config_bg));
		}
	}
	
	/**
	 * canOperatePoints is called again for each branch: 1 opens the sign-in screen, 2 and 3 show
	 * the two expiry toasts, and any other value does nothing.
	 */
	final static void openIntegralSign(View v){
	  if(1==BusiUtil.canOperatePoints()){
		Intent i = new Intent();
		i.setAction(WiseActions.IntegralSign_Action);
		baseAct.startActivity(i);
	  }else if(2==BusiUtil.canOperatePoints()){
		AndroidUtil.showToastMessage(baseContext, "您的试用期已结束，积分功能暂时无法使用，请续费后继续该操作",1);
	  }else if(3==BusiUtil.canOperatePoints()){
		AndroidUtil.showToastMessage(baseContext, "您的账号已到期，积分功能暂时无法使用，请续费后继续该操作",1);
	  }
	}
	
	private void queryPointDetail(){
		try {
			business.queryPointDetail();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-queries on return from another screen, such as after an exchange, so the balance
		// shown is current.
		queryPointDetail();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_integral_detail:
			Intent i = new Intent();
			// Passes totalPoints as text; the detail list shows it as the header total of its
			// first tab.
			i.putExtra("NowPoints", totalPoints);
			i.setAction(WiseActions.IntegralDetailList_Action);
			baseAct.startActivity(i);
			break;
		case R.id.ll_integral_rule:
			Intent i2 = new Intent();
			i2.setAction(WiseActions.IntegralRule_Action);
			baseAct.startActivity(i2);
			break;
		case R.id.ll_integral_exchange:
			// Both the exchange and the gift entries are refused for non-admins with a toast.
			if(!UserLoginInfo.getInstances().getIsAdmin())
			{
				AndroidUtil.showToastMessage(baseAct, "您没有该操作的权限",1);
				return ;
			}
			Intent i3 = new Intent();
			i3.setAction(WiseActions.IntegralExchange_Action);
			baseAct.startActivity(i3);
			break;
		case R.id.ll_mygift:
			if(!UserLoginInfo.getInstances().getIsAdmin())
			{
				AndroidUtil.showToastMessage(baseAct, "您没有该操作的权限",1);
				return ;
			}

			Intent i4 = new Intent();
			i4.setAction(WiseActions.MyGift_Action);
			baseAct.startActivity(i4);
			break;
		case R.id.imb_cancle_tip:
			// Builds the expiry notice from nowYearPoints, naming the year before getNowYear() as
			// the year the points were earned and the current year as the year they expire.
			alert("您在"+(DateUtil.getNowYear() -1 )+"年获取的积分目前还剩余"+nowYearPoints+"积分，该部分积分将在"+DateUtil.getNowYear()
				+"年12月31日23:59:59到期。请及时兑换。");
			break;
		default:
			break;
		}
	}
	
	/**
	 * { Points:积分余额, TotalPoints:总收益积分, FastExpirPoints:临期积分，即将在本年12月31日
	 * 过期的积分 }
	 */
	private void updatePointsView(JSONObject jo2){
		TextView tv_all_integral = (TextView) findViewById(R.id.tv_now_integral);//总积分
		TextView tv_now_integral = (TextView) findViewById(R.id.tv_all_integral);//当前可用积分
		TextView tv_cancle_integral = (TextView) findViewById(R.id.tv_cancle_integral);//临期积分

		// getInt throws when a key is missing or not numeric. Points and TotalPoints are set
		// before FastExpirPoints is read, so a reply without FastExpirPoints still updates the
		// first two but leaves nowYearPoints and the tip button as they were.
		try {
			points = jo2.getInt("Points")+"";
			totalPoints = jo2.getInt("TotalPoints")+"";
			// totalPoints goes to the view with id tv_now_integral and points to the view with id
			// tv_all_integral.
			tv_all_integral.setText(totalPoints);
			tv_now_integral.setText(points);
			nowYearPoints = jo2.getInt("FastExpirPoints")+"";
			tv_cancle_integral.setText(nowYearPoints);
			// The tip button only shows when some points are about to expire and getNowMonth() is
			// 9 or more.
			if(jo2.getInt("FastExpirPoints")>0&&DateUtil.getNowMonth()>=9){
				findViewById(R.id.imb_cancle_tip).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.imb_cancle_tip).setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e(TAG, e.toString());
		}
	}
	
	@Override
	public void handle(Object data, MessageType type) {
		try {
			if (data instanceof BusinessData) {
				BusinessData bData = ((BusinessData) data);
				// On success, only the point-detail action is handled; the reply's data object is
				// cached first and then rendered, so the next launch starts from it.
				if (bData.getData().getBoolean(
						BusinessData.RP_IsSuccess)) {

					if (IntegralBusiness.ACT_ContactPoint_queryPointDetail
							.equals(bData.getActionName())) {
						BusiUtil.setSharedPreferencesValue(this,pointsKey, bData.getData()
								.getJSONObject(BusinessData.PARAM_DATA).toString());
						updatePointsView(bData.getData()
								.getJSONObject(BusinessData.PARAM_DATA));
					}
				} else {
					// Any failed request shows the server's message as a dialog.
					sendMessageToActivity(bData.getData().getString(
							BusinessData.RP_Message),
							MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
