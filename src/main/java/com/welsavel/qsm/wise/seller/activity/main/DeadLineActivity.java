/*
 * Screen shown when the software has expired or, for product type 3, when the bill quota is used
 * up. initViews picks the texts and the button label from the product type, the IsMonth extra, the
 * pay state and the channel flag. For DZ channel clients it hides the buttons and the ad area, and
 * onCreate skips the ad request. Otherwise loadAdList fetches the activity home list. showAdList
 * then shows the first entry's image, which is downloaded, decoded and set on the UI thread, and
 * onAdClick routes clicks by URL pattern. The back key logs out and closes the screen.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.ImageUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.h5.YouZanShopActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.RoundAngleImageView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件到期
 */
public class DeadLineActivity extends BaseActivity implements View.OnClickListener {



	private Button buyButton = null;

	/**
	 * Read from the IsMonth extra. It chooses the monthly-limit wording over the total-limit
	 * wording for product type 3.
	 */
	private boolean isMonth = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deadline);

		initViews();

		// Matches initViews hiding the ad area for channel clients, so they send no ad request.
		if (!UserLoginInfo.getInstances().getIsDZChannelClient()) {
			loadAdList();
		}
	}

	/**
	 * 初始化控件和页面数据
	 */
	private void initViews() {
		buyButton = (Button) this.findViewById(R.id.btn_buy);
		isMonth = getIntent().getBooleanExtra("IsMonth", false);
		if (BusiUtil.isZHSMApp()) {
            ((ImageView) findViewById(R.id.iv_top_logo)).setImageResource(R.drawable.zhsm_deadline_top_logo);
        }

        // For product type 3 the screen reports a bill limit, not an expiry. onClick sends the buy
        // button to an intro page instead of payment.
        if (3 == BusiUtil.getProductType()) {
            buyButton.setText("立即升级");
            if(isMonth){
                ((TextView) findViewById(R.id.tv_title)).setText("本月单据量已达上限");
                ((TextView) findViewById(R.id.tv_content_1)).setText("免费版每月单据量上限100张，本月已无法继续开单，专业版不限单据量，建议升级使用。");
            } else {
                ((TextView) findViewById(R.id.tv_title)).setText("单据量已达上限");
                ((TextView) findViewById(R.id.tv_content_1)).setText("免费版上限3000张单据");
                findViewById(R.id.tv_content_2).setVisibility(View.VISIBLE);

            }
		} else {
            ((TextView) findViewById(R.id.tv_content_1)).setText("你的软件已于" + UserLoginInfo.getInstances().getDeadLineDate() + "到期");

            // Paid users get a renew label. Unpaid type-1 users without a public shop get a
            // promotional line. Other cases keep the layout's default label.
            if (UserLoginInfo.getInstances().getIsPay()) {
                buyButton.setText("立即续费");
            } else if (1 == BusiUtil.getProductType()) {
                if (!UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    findViewById(R.id.tv_content_2).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_content_2)).setText("现在购买，送小程序商城使用权！");
                }
            }
        }

		buyButton.setOnClickListener(this);
		this.findViewById(R.id.btn_contactus).setOnClickListener(this);

		// Runs after the product-type branches, so for channel clients it overrides any
		// tv_content_2 text set above. It also hides both buttons even though their listeners are
		// already attached.
		if (UserLoginInfo.getInstances().getIsDZChannelClient()) {
			findViewById(R.id.tv_content_2).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_content_2)).setText("请联系代理商进行续费");
			findViewById(R.id.btn_buy).setVisibility(View.GONE);
			findViewById(R.id.btn_contactus).setVisibility(View.GONE);
			findViewById(R.id.ll_ad_area).setVisibility(View.GONE);
		}
	}

	/**
	 * Called from onResume on every resume and does nothing.
	 */
	public void queryData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		queryData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_buy) {
            // Uses the same product-type test as initViews, so the button's label and its
            // destination agree.
            if (3 == BusiUtil.getProductType()) {
                Intent intent = new Intent(baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", "/other/introducepage/index");
                startActivity(intent);
            } else {
				startActivity(new Intent(baseContext, ProductPayActivity.class));
            }
		} else if (v.getId() == R.id.btn_contactus) {
			PageUtils.toOnlineAsk();
		}
	}

	/**
	 * 加载广告列表
	 */
	private void loadAdList() {
        // Sends empty parameters. Success goes to showAdList; errors go to onAdListError, which
        // does nothing and leaves the ad area as the layout sets it.
        AsyncRequestUtil.getInstance().request(this::showAdList, DeadLineActivity::onAdListError, new JSONObject(),
            "User/Dataindex/QueryActivityHomeList");
    }

	/**
	 * 展示广告列表
	 */
	private void showAdList(JSONObject data) throws JSONException {
		JSONArray list = data.getJSONArray("Data");
		// Only the first entry is used, however many are returned. An empty list hides the ad
		// area.
		if (list.length() > 0) {
			findViewById(R.id.ll_ad_area).setVisibility(View.VISIBLE);

			final String adUrl = list.getJSONObject(0).getString("ActivityHomeUrl");
			String adImage = list.getJSONObject(0).getString("ActivityHomeImage");

			RoundAngleImageView mImageView = (RoundAngleImageView) this.findViewById(R.id.iv_ad_image);
			// The click listener below is set right away, so clicks work before the image arrives.
			ImageUtil.downloadImage(adImage, result -> loadAdImage(mImageView, result));

			mImageView.setOnClickListener(v -> onAdClick(adUrl, v));
		} else {
			findViewById(R.id.ll_ad_area).setVisibility(View.GONE);
		}
	}

	/**
	 * 加载广告图片
	 */
	private void loadAdImage(RoundAngleImageView mImageView, File display) {
		// A null file skips decoding, and the image view keeps whatever it already shows.
		if (display != null) {
			// display + "" turns the File into its path string. decodeFile returns null when the
			// file can't be decoded.
			Bitmap mBimap = BitmapFactory.decodeFile(display + "");
			// The bitmap is set via runOnUiThread because views may only be touched on the UI
			// thread.
			runOnUiThread(() -> setAdBitmap(mImageView, mBimap));
		}
	}

	private static void setAdBitmap(RoundAngleImageView mImageView, Bitmap mBimap) {
		mImageView.setImageBitmap(mBimap);
	}

	private static void onAdListError(JSONObject data) throws JSONException {

	}

	/**
	 * 点击广告处理
	 */
	private void onAdClick(String adUrl, View v) {
		Intent intent = new Intent();
		// Patterns are tested in order and the first match wins; for example, a youzan.com URL
		// that also contains kfid opens YouZanShopActivity. A work.weixin.qq.com URL without kfid
		// falls through to the payment page.
		if (adUrl.indexOf("专属客服") > -1) {
            PageUtils.toOnlineAsk();
		} else if (adUrl.indexOf("youzan.com") > -1) {
			intent.setClass(baseContext, YouZanShopActivity.class);
			intent.putExtra("YouZanUrl", adUrl);
			startActivity(intent);
		} else if (adUrl.indexOf("work.weixin.qq.com") > -1 && adUrl.indexOf("kfid") > -1) {
			PageUtils.toOnlineAsk(adUrl);
		} else if (adUrl.indexOf("wpa1.qq.com") > -1 && adUrl.indexOf("qidian=true") > -1) {
			PageUtils.toOpenBrowser(adUrl);
		} else {
			// Any unmatched URL opens ProductPayActivity with that Url and ClickBackClosePage set.
			intent.setClass(baseContext, ProductPayActivity.class);
			intent.putExtra("Url", adUrl);
			intent.putExtra("ClickBackClosePage", true);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back logs out with false before finishing. Returning true stops the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			logout(false);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
