/*
 * Builds three modal dialogs over the current activity that neither the back button nor an outside
 * tap can cancel, and each is skipped while BaseActivity.login_flag is set. The release-notes
 * dialog fills up to five text rows by product type, and either of its buttons hands control back
 * through INewFunction. The promotional dialog is limited per activity code and user through
 * shared preferences, loads a remote image, and routes a tap by type and URL content. The
 * cloud-server notice shares static state (handler, countdownSeconds, confirmButton) with
 * countdownRunnable, which ticks once a second to relabel and finally enable the confirm button.
 * Confirming saves a system config and clears the first-login flag in the response callback before
 * dismissing.
 */
package com.welsavel.qsm.wise.seller.activity.main.newfunction;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFunctionUtil  {

	/**
	 * Seconds left before the cloud-server confirm button is enabled. It is static and shared
	 * across shows, so it is reset to 20 before each dialog and again when the count reaches zero.
	 */
	private static int countdownSeconds = 20; 
	/**
	 * Confirm button of the most recently shown cloud-server dialog. countdownRunnable writes to
	 * it, so it must be assigned before the first tick is posted.
	 */
	private static Button confirmButton;
	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class, and
	 * it is the thread countdownRunnable runs on.
	 */
	private static Handler handler = new Handler();

	public static void showNewFunction(final BaseActivity act,final INewFunction inf) {
		// Same early return as the other entry points: nothing is shown while login_flag is set.
		if (BaseActivity.login_flag) {
			return;
		}

		View view = act.getLayoutInflater().inflate(R.layout.new_function, null);
		TextView tv1 =(TextView) view.findViewById(R.id.tv_1);
		TextView tv2 =(TextView) view.findViewById(R.id.tv_2);
		TextView tv3 =(TextView) view.findViewById(R.id.tv_3);
		TextView tv4 =(TextView) view.findViewById(R.id.tv_4);
		TextView tv5 =(TextView) view.findViewById(R.id.tv_5);
		TextView tv6 =(TextView) view.findViewById(R.id.tv_6);
		TextView tv7 =(TextView) view.findViewById(R.id.tv_7);
		tv1.setVisibility(View.VISIBLE);
		tv2.setVisibility(View.VISIBLE);
		tv3.setVisibility(View.VISIBLE);
		// Product type 3 fills three rows, 51 fills five, type 1 on the basic version fills four,
		// and every other case, including type 1 that is not basic, fills five. Rows 4 and 5 are
		// made visible only in the branches that fill them.
		if (3 == BusiUtil.getProductType()) {
			tv1.setText("1 销售单分享后，下游客户可订阅单据后续通知，协作更方便；");
			tv2.setText("2 单据、商品、账单的分享反馈入口移至首页，且反馈列表优化，更易于阅读；");
			tv3.setText("3【专业版】多单位商品支持同时以大小单位来盘点，更省时省力；");
		} else if (51 == BusiUtil.getProductType()) {
			tv4.setVisibility(View.VISIBLE);
			tv5.setVisibility(View.VISIBLE);
			tv1.setText("1 门店预订单、销售单分享后，下游客户可订阅单据后续通知，协作更方便；");
			tv2.setText("2 单据、商品、账单的分享反馈入口移至首页，且反馈列表优化，更易于阅读；");
			tv3.setText("3 不允许负库存销售时，商品、单据分享的推荐商品模块不再推荐无库存商品；");
			tv4.setText("4 多单位商品支持同时以大小单位来盘点，更省时省力；");
			tv5.setText("5 修复开启多仓销售后，手机端不推送销售单待出库通知的问题；");
		} else if (1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsBasicVersion()) {
			tv4.setVisibility(View.VISIBLE);
			tv1.setText("1 销售单分享后，下游客户可订阅单据后续通知，协作更方便；");
			tv2.setText("2 单据、商品、账单的分享反馈入口移至首页，且反馈列表优化，更易于阅读；");
			tv3.setText("3 不允许负库存销售时，商品、单据分享的推荐商品模块不再推荐无库存商品；");
			tv4.setText("4 多单位商品支持同时以大小单位来盘点，更省时省力；");
		} else {
			tv4.setVisibility(View.VISIBLE);
			tv5.setVisibility(View.VISIBLE);
			tv1.setText("1 销售预订单、销售单分享后，下游客户可订阅单据后续通知，协作更方便；");
			tv2.setText("2 单据、商品、账单的分享反馈入口移至首页，且反馈列表优化，更易于阅读；");
			tv3.setText("3 不允许负库存销售时，商品、单据分享的推荐商品模块不再推荐无库存商品；");
			tv4.setText("4 多单位商品支持同时以大小单位来盘点，更省时省力；");
			tv5.setText("5 修复开启多仓销售后，手机端不推送销售单待出库通知的问题；");
		}
		final Dialog dialog = new Dialog(act, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false); // 点击空白处不能取消
		// With back and outside taps both disabled, the close and confirm views are the only ways
		// out.
		dialog.setCancelable(false);

		dialog.getWindow().getAttributes().gravity = Gravity.TOP;
		// Division runs before multiplication, so integer truncation happens first. A 1080-pixel
		// width gives 1080/100 = 10, then ×95 = 950 rather than 1026. A 1920 height likewise gives
		// 19 × 90 = 1710.
		dialog.getWindow().getAttributes().width = AndroidUtil.getScreenWidth(BaseActivity.baseAct) / 100 * 95;
		dialog.getWindow().getAttributes().height = AndroidUtil.getScreenHeight(BaseActivity.baseAct) / 100 * 90;

		ImageView ivClose = (ImageView) view.findViewById(R.id.close_btn);
		ivClose.setOnClickListener(v -> closeNewFunction(inf, dialog, v));

		TextView tvConfirm = (TextView) view.findViewById(R.id.confirm_btn);
		tvConfirm.setOnClickListener(v -> confirmNewFunction(inf, dialog, v));

		dialog.show();
	}
	
	/**
	 * Calls showMobilePay before setOnlineStoreDialog, then dismisses. confirmNewFunction does
	 * exactly the same, so the two buttons behave alike.
	 */
	private static void closeNewFunction(final INewFunction inf, final Dialog dialog, final View v) {
		inf.showMobilePay();

		inf.setOnlineStoreDialog();
		dialog.dismiss();
	}
	
	private static void confirmNewFunction(final INewFunction inf, final Dialog dialog, final View v) {
		inf.showMobilePay();

		inf.setOnlineStoreDialog();
		dialog.dismiss();
	}
	
	public static void showMainActivity(String activityCode,String imgUrl, String url, final int type) {
		// On API 23+ without storage write permission, the method requests it with code 200 and
		// returns. Nothing is shown and no show is counted, so a later call has to retry.
		if (Build.VERSION.SDK_INT >= 23) {
			int permissionResult = BaseActivity.baseAct.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permissionResult != PackageManager.PERMISSION_GRANTED) {
				BaseActivity.baseAct.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						200);
				return;
			}
		}
		if (BaseActivity.login_flag) {
			return;
		}
		// 同一活动最多展示3次，且两次展示间隔超过一天
		
		String actSpName = activityCode.toLowerCase() + "_" + UserLoginInfo.getInstances().getUserId().toLowerCase() + "_ActivityShowTimes";
		// Both keys combine the lowercased activity code and user id, so counts and times are kept
		// per activity per user. A null code or user id would throw at toLowerCase.
		String actLastSpName = activityCode.toLowerCase() + "_" + UserLoginInfo.getInstances().getUserId().toLowerCase() + "_ActivityLastShowTime";
		int actShowTimes = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, actSpName, 0);
		// A missing count reads as 0. Once 3 shows are stored, the dialog is never shown again for
		// that key.
		if (actShowTimes >= 3){
			return;
		}else {
			String actLastShowTime = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, actLastSpName);
			// When a last-show time exists, the elapsed time is compared with 86,400,000. The
			// variable named seconds actually holds milliseconds. For example, a show 23 hours ago
			// gives 82,800,000, which is within the limit, so the method returns. No stored time
			// means this is the first show.
			if (StringUtil.isStringNotEmpty(actLastShowTime)) {
				// 获取时间差
				long seconds = System.currentTimeMillis() - DateUtil.parseTimeStrToDate(actLastShowTime).getTime();
				// 间隔一天
				if (seconds <= 1000 * 60 * 60 * 24) {
					return;
				}
			}
			
			// Count and timestamp are saved before the dialog is built, so the show is counted
			// even if the image never loads.
			actShowTimes = actShowTimes + 1;
			BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, actSpName, actShowTimes);
			BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, actLastSpName,DateUtil.formatDateTime(new Date()));
		}
		
		new AsyncImageLoader(BaseActivity.baseAct, false);
		
		View view = BaseActivity.baseAct.getLayoutInflater().inflate(R.layout.layout_main_activity_view, null);
		final Dialog dialog = new Dialog(BaseActivity.baseAct, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false); // 点击空白处不能取消
		dialog.setCancelable(false);
		// Centered, unlike the release-notes dialog, and no width or height is set.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		
		ImageView iv_activity = (ImageView) view.findViewById(R.id.iv_activity);
		AsyncImageLoader.loadImageByPicasso(iv_activity, imgUrl, BaseActivity.baseContext);


		ImageView ivClose = (ImageView) view.findViewById(R.id.close_btn);
		ivClose.setOnClickListener(v -> dismissDialog(dialog, v));

		// The image is tappable only when url is non-empty; otherwise the close button is the only
		// action.
		if (StringUtil.isStringNotEmpty(url)) {
			iv_activity.setOnClickListener(v -> handleActivityClick(type, url, dialog, v));
		}

		dialog.show();
	}
	
	private static void dismissDialog(final Dialog dialog, final View view) {
		dialog.dismiss();
	}
	
	/**
	 * Checks run in order. A url containing 专属客服 opens online chat before the QQ and WeChat Work
	 * tests are reached, and every path ends by dismissing the dialog.
	 */
	private static void handleActivityClick(final int type, final String url, final Dialog dialog, final View view) {
		if (3 == type) {
			PageUtils.openMiniProgram(url);
		} else {
			// The intent is built up front but started only in the final branch.
			Intent intent_pay = new Intent(BaseActivity.baseContext, ProductPayActivity.class);
			if (url.indexOf("专属客服") > -1) {
				PageUtils.toOnlineAsk();
			} else if (url.indexOf("wpa1.qq.com") > -1 && url.indexOf("qidian=true") > -1) {
				PageUtils.toOpenBrowser(url);
			} else if (url.indexOf("work.weixin.qq.com") > -1 && url.indexOf("kfid") > -1) {
				PageUtils.toOnlineAsk(url);
			} else {
				// WebDetail pages get ContactId, UserId and GetSource=3 appended, joined with & if
				// a query already exists and with ? otherwise. For example,
				// .../Activity/WebDetail?id=5 becomes ...?id=5&ContactId=…&UserId=…&GetSource=3.
				if (url.indexOf("Activity/WebDetail") > -1) {
					String tmpUrl = url;
					if (tmpUrl.indexOf("?") > -1) {
						tmpUrl = tmpUrl + "&";
					} else {
						tmpUrl = tmpUrl + "?";
					}
					tmpUrl = tmpUrl + "ContactId=" + UserLoginInfo.getInstances().getContactId() + "&UserId="
							+ UserLoginInfo.getInstances().getUserId() + "&GetSource=3";
					intent_pay.putExtra("Url", tmpUrl);
				} else {
					intent_pay.putExtra("Url", url);
				}

				BaseActivity.baseAct.startActivity(intent_pay);
			}
		}
		dialog.dismiss();
	}
	
	/**
	 * Each run decrements first, so the first tick, one second after show, reads 19s. At 0 the
	 * label drops the count, the counter resets to 20, and the button is turned blue and enabled.
	 * Otherwise the runnable reposts itself one second later.
	 */
	private static Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			countdownSeconds--;
			if (countdownSeconds == 0) {
				confirmButton.setText("同意并开始使用");
				countdownSeconds = 20;
				// Removes any queued copy of this runnable so the finished countdown stops for
				// good.
				handler.removeCallbacks(this);
				confirmButton.setBackgroundResource(R.drawable.btn_blue_bg);
				confirmButton.setEnabled(true);
			} else {
				confirmButton.setText("同意并开始使用（" + countdownSeconds + "s）");
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	public static void showCloudServerTipDialog(final BaseActivity activity,final boolean showFeedbackDialog) {
		if (BaseActivity.login_flag) {
			return;
		}
		
		// Cancels a countdown left from an earlier dialog and restarts at 20, so two shows never
		// tick the shared counter together.
		handler.removeCallbacks(countdownRunnable);
		countdownSeconds = 20;

		View view = BaseActivity.baseAct.getLayoutInflater().inflate(R.layout.layout_cloud_server_view, null);
		final Dialog dialog = new Dialog(BaseActivity.baseAct, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false); // 点击空白处不能取消
		dialog.setCancelable(false);

		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		TextView tvkf = (TextView) view.findViewById(R.id.tv_feedback);
		TextView tvmsg1 = (TextView) view.findViewById(R.id.tv_cloud_server_tip_1);
		// The first notice line embeds the user's contact code.
		tvmsg1
				.setText("1、您当前购买软件服务包括软件使用许可及SaaS云服务器服务，软件账号为" + UserLoginInfo.getInstances().getContactCode() + "。");
		// When showFeedbackDialog is false, the button area is hidden and the link opens a help
		// page. Only this branch makes iv_close visible and wires it to dismiss. When it is true,
		// the link contacts support instead.
		if (!showFeedbackDialog) {
			view.findViewById(R.id.ll_btn_area).setVisibility(View.GONE);
			tvkf.setText(Html.fromHtml("<u>了解更多</u>"));
			tvkf.setOnClickListener(v -> openHelpPage(v));
			view.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
			view.findViewById(R.id.iv_close).setOnClickListener(v -> dismissDialogOnClick(dialog, v));
		} else {
			tvkf.setText(Html.fromHtml("<u>联系客服</u>"));
			tvkf.setOnClickListener(v -> contactOnlineService(activity, v));

		}

		// Cancel logs page event MB100002 and logs the user out.
		view.findViewById(R.id.btn_cancle).setOnClickListener(v -> logoutOnClick(activity, v));

		// Stored in the static field so countdownRunnable can relabel and enable it.
		confirmButton = (Button) view.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(v -> confirmCloudServerTip(activity, dialog, v));

		dialog.show();

		// The first tick is posted one second after the dialog appears.
		handler.postDelayed(countdownRunnable, 1000);
	}
	
    private static void openHelpPage(View view) {
        PageUtils.toOpenBrowser("https://help.example/cloud-server-tip");
    }
    
    private static void dismissDialogOnClick(Dialog dialog, View view) {
        dialog.dismiss();
    }
    
    private static void contactOnlineService(BaseActivity activity, View view) {
        // Logs page event MB100003 before opening online chat.
        new CommonBusiness(activity).savePageLog("MB100003");
        PageUtils.toOnlineAsk();
    }
    
    private static void logoutOnClick(BaseActivity activity, View view) {
        new CommonBusiness(activity).savePageLog("MB100002");
        activity.logout(false);
    }
    
    /**
     * Logs MB100001, then posts ConfigType 50 with ConfigValue 0 to SaveSysConfig. The dialog
     * stays open until the response callback runs.
     */
    private static void confirmCloudServerTip(BaseActivity activity, final Dialog dialog, View view) {
        new CommonBusiness(activity).savePageLog("MB100001");
        JSONObject httpParamJson = new JSONObject();
        try {
            httpParamJson.put("ConfigType", 50);
            httpParamJson.put("ConfigValue", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(response -> onSysConfigSaved(dialog, response), httpParamJson, "User/SystemConfig/SaveSysConfig");
    }
	
	/**
     * 保存用户设置回调
     */
    private static void onSysConfigSaved(final Dialog dialog, JSONObject jsonObject) throws JSONException {
        // 更新数据
		UserLoginInfo.getInstances().setIsFirstLogin_ForCloudServer(0);
        // Clears the cloud-server first-login flag, then dismisses. The response content is not
        // inspected.
        dialog.dismiss();
    }
}
