/*
 * Lets the user pick a product edition and then continues into the main screen. initProductViews
 * reads the "TradeCode" extra to decide whether an industry-edition row is shown and which texts
 * fill it. A click on the professional row starts the main activity at once with the caller's
 * account, password and deadline extras. The base and trade rows first post a config request, and
 * its success callback updates UserLoginInfo before starting the main activity and finishing this
 * one. Server failures surface through showErrorMessage or handle.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import com.obbedor.wise.seller.activity.login.LoginUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.h5.PageUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectProductActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Industry code from the launching intent, 0 when the extra is absent; both initProductViews
	 * and the trade-row click read it, so it is set before any click can happen.
	 */
	private int tradeCode =0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_product);
		initProductViews();
	}

	private void initProductViews() {
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择产品版本");

		findViewById(R.id.rl_zy).setOnClickListener(this);
		findViewById(R.id.rl_base).setOnClickListener(this);
		findViewById(R.id.rl_ask).setOnClickListener(this);

		tradeCode = getIntent().getIntExtra("TradeCode",0);

		// The basic-edition row is always hidden here; only the professional and ask rows, plus
		// the trade row for the four codes below, are shown.
		findViewById(R.id.rl_base).setVisibility(View.GONE);
		// Only codes 3, 4, 8 and 18 reveal the industry row and give it a click listener; any
		// other value, including the default 0, leaves it untouched.
		if (3 == tradeCode || 4 == tradeCode || 8 == tradeCode || 18 == tradeCode) {
			findViewById(R.id.rl_trade).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_trade).setOnClickListener(this);

			TextView tradeTitle = (TextView) findViewById(R.id.tv_trade_title);
			TextView tradeContent = (TextView) findViewById(R.id.tv_trade_content);
			TextView tradeGood1 = (TextView) findViewById(R.id.tv_trade_tip1);
			TextView tradeGood2 = (TextView) findViewById(R.id.tv_trade_tip2);
			TextView tradeGood3 = (TextView) findViewById(R.id.tv_trade_tip3);
			TextView tradeGood4 = (TextView) findViewById(R.id.tv_trade_tip4);

			// Every branch fills the same six text views, so a new industry needs a branch here
			// and a matching SelectType branch in onClick.
			if (3 == tradeCode) {
				// 3 快消版
				tradeTitle.setText("快消版");
				tradeContent.setText("为快消行业量身定制的进销存，功能紧贴行业实际情况，专业性更强");
				tradeGood1.setText("√  包含专业版所有功能");
				tradeGood2.setText("√  全面贴合快消场景，快消品行业必备");
				tradeGood3.setText("√  拜访管理、销售换货、客户定位、线路管理、钱货日清");
				tradeGood4.setText("√  “人、货、车” 多方位助力商户线上线下一体化");
			} else if (4 == tradeCode) {
				// 4 服装版
				tradeTitle.setText("服装版");
				tradeContent.setText("为服装箱包行业量身定制的进销存，功能紧贴行业实际情况，专业性更强");

				tradeGood1.setText("√  包含专业版所有功能");
				tradeGood2.setText("√  深入解决服装行业开单慢、库存管理难、上新效率低等难题");
				tradeGood3.setText("√  分多属性对商品统一管理，不惧商品颜色、尺码种类繁多");
				tradeGood4.setText("√  自定义字段，兼备自主&灵活，按需自主维护面料、材质等商品相关信息");
			}else if (8 == tradeCode) {
				// 8 家电数码版
				tradeTitle.setText("家电数码版");
				tradeContent.setText("为家电数码行业量身定制的进销存，功能紧贴行业实际情况，专业性更强");

				tradeGood1.setText("√  包含专业版所有功能");
				tradeGood2.setText("√  针对家电数码行业产品特点，助力家电数码行业实现精细化管理");
				tradeGood3.setText("√  实现序列号商品维护、商品多属性细分、快捷改价");
				tradeGood4.setText("√  自定义字段，兼备自主&灵活，按需自主维护商品品牌等相关信息");
			} else if (18 == tradeCode) {
				// 18 五金建材版
				tradeTitle.setText("五金建材版");
				tradeContent.setText("为五金建材行业量身定制的进销存，功能紧贴行业实际情况，专业性更强");

				tradeGood1.setText("√  包含专业版所有功能");
				tradeGood2.setText("√  门窗家装多属性管理无需担心尺寸多/颜色多/规格多难管理");
				tradeGood3.setText("√  针对产品定制、销售、出库等环节的全流程管理");
				tradeGood4.setText("√  自定义字段，兼备自主&灵活，按需自主维护产品材质、装饰风格等相关信息");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 选择专业版
			case R.id.rl_zy:
				// No server call for this edition; the login credentials handed in by the caller
				// are forwarded unchanged.
				LoginUtil.startMainActivity(getIntent().getStringExtra("account"), getIntent().getStringExtra("password"), getIntent().getStringExtra("deadline"));
				finish();
				break;
			// 选择基础版
			case R.id.rl_base: {
				// Marks the account as basic edition, sent together with the IsNeedUpdateEndDate
				// flag; onBaseVersionSaved sets the matching local deadline.
				JSONObject json = new JSONObject();
				try {
					json.put("ConfigValue", "1");
					json.put("ConfigCode", "IsBasicVersion");
					json.put("ConfigName", "是否是基础版");
					json.put("IsNeedUpdateEndDate", "1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On success onBaseVersionSaved runs; unlike the trade request, this call uses the
				// instance bound to this activity and passes no error callback.
				AsyncRequestUtil.getInstance(this).request(this::onBaseVersionSaved,
						json, "User/Sys/SaveConfig");
				break;
			}
			case R.id.rl_trade: {
				// Maps the trade code to the request's SelectType: 3 gives 1, 4 gives 2, 8 gives
				// 3, 18 gives 4. Codes 4, 8 and 18 also store the trade code as the user's trade
				// id before the request.
				Integer typeId = null;
				// 快消
				if (3 == tradeCode) {
					typeId = 1;
				} else
				// 服装
				if (4 == tradeCode) {
					typeId = 2;

					//设置行业ID
					UserLoginInfo.getInstances().setTradeId(tradeCode);
				} else
				// 家电数码
				if (8 == tradeCode) {
					typeId = 3;

					//设置行业ID
					UserLoginInfo.getInstances().setTradeId(tradeCode);
				} else
				// 五金建材
				if (18 == tradeCode) {
					typeId = 4;

					//设置行业ID
					UserLoginInfo.getInstances().setTradeId(tradeCode);
				}

				JSONObject json = new JSONObject();
				try {
					// typeId stays null only if tradeCode matched none of the four codes, but the
					// row gets a listener only for those codes.
					json.put("SelectType", typeId);
					json.put("ContactId",UserLoginInfo.getInstances().getContactId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Success runs onSupportCustomFieldSaved; failure shows the response's Message
				// text as a toast.
				AsyncRequestUtil.getInstance().request(this::onSupportCustomFieldSaved,
                    SelectProductActivity::showErrorMessage, json, "User/SystemConfig/SaveSysConfigForRegister");
			}
			break;
			case R.id.rl_ask:
				PageUtils.toOnlineAsk();
				break;
		}
	}

	/**
	 * Runs after the base-version save succeeds; the response body is not read.
	 */
	private void onBaseVersionSaved(JSONObject json) throws JSONException {
		UserLoginInfo.getInstances().setIsBasicVersion(true);
		// The local deadline is today plus 6 days, so a save on the 1st of a month stores the 7th,
		// formatted by DateUtil.
		UserLoginInfo.getInstances().setDeadLineDate(DateUtil.format(DateUtil.addDay(new Date(), 6)));
		LoginUtil.startMainActivity(getIntent().getStringExtra("account"), getIntent().getStringExtra("password"), getIntent().getStringExtra("deadline"));
		finish();
	}

	// 选择行业
	private void onSupportCustomFieldSaved(JSONObject json) throws JSONException {
		// 设置支持自定义字段
		UserLoginInfo.getInstances().setIsSupportCustomField("1");
		// Same hand-off as the professional path, after custom-field support is flagged with "1".
		LoginUtil.startMainActivity(getIntent().getStringExtra("account"), getIntent().getStringExtra("password"), getIntent().getStringExtra("deadline"));
		finish();
	}

	/**
	 * Static so it can be passed as a method reference; getString throws JSONException when the
	 * response has no Message key.
	 */
	private static void showErrorMessage(JSONObject json) throws JSONException {
		AndroidUtil.showToast(json.getString("Message"));
	}

	@Override
	public void handle(Object o, MessageType messageType) {
		try {
			if (o instanceof BusinessData) {
				BusinessData businessData = (BusinessData) o;
				// Only failures are acted on, by showing the server message as a dialog;
				// getBoolean throws when the success flag is missing, which ends in the catch
				// below.
				if (!businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
