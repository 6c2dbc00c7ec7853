/*
 * Shows one on/off system setting, picked by the integer extra "LaunchType" (1 to 10) that the
 * static launch methods put on the intent. onCreate calls initConfig, which reads that type, fills
 * in the title, name, tip and background, and then reads the setting's current state from the
 * UserLoginInfo singleton. For types 5, 6, 8 and 9 it also builds extra panels. Switch taps go
 * through onClickSwitch, which sends a save request to APPUrl.URL_SaveSysConfig through
 * AsyncRequestUtil, and the singleton and views change only in the success callback. Tax rates and
 * client rank rates typed into the inputs are sent from finish, and only when the text watchers
 * have set the matching edited flag.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.obbedor.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigActivity extends BaseActivity {
	/**
	 * Setting selector read from the intent in initConfig; every setup, open/close and save method
	 * branches on it. If the extra is missing it stays 0: no branch matches, isConfigOpen returns
	 * false and getConfigType falls back to Config.IO.
	 */
	private int launchType = 0;
	/**
	 * Set by the buy tax watcher each time it accepts text, and read in finish to decide whether
	 * to send the rate. The watcher is attached before the stored rate is written into the input,
	 * so an accepted prefill also sets it.
	 */
	private boolean buyTaxEdited = false;
	/**
	 * Same role as buyTaxEdited, for the sale tax input of the second row shown on the type 6
	 * page.
	 */
	private boolean saleTaxEdited = false;
	/**
	 * Shared by all three rank rate watchers, so an accepted change to any one of them lets finish
	 * send all three rates.
	 */
	private boolean clientRankEdited = false;
	/**
	 * The main switch icon, assigned first in initSwitchState: the blue drawable means open and
	 * R.drawable.unable means closed.
	 */
	private ImageView switchImage;
	/**
	 * Assigned only by setupBuyTaxRate (type 6); finish reads it only when launchType is 6.
	 */
	private EditText buyTaxRateInput;
	private EditText saleTaxRateInput;
	/**
	 * The three rank rate inputs are assigned only by setupClientRankPrice (type 8); finish and
	 * showClientRankRates touch them only on that path.
	 */
	private EditText rankRate1Input;
	private EditText rankRate2Input;
	private EditText rankRate3Input;

	/**
	 * Each launcher starts this same activity and differs only in the LaunchType value: IO 1,
	 * multi-warehouse 2, SN 3, HX 4, ZQ 5, tax 6, mobile pay 7, CL 8, odd 9, sale detail discount
	 * 10.
	 */
	public static void launchActivityForIO(Activity activity){
	    Intent it = new Intent(activity,ConfigActivity.class);
	    it.putExtra("LaunchType", 1);
	    activity.startActivity(it);
    }
	
	public static void launchActivityForMultiWarehouse(Activity activity){
	    Intent it = new Intent(activity,ConfigActivity.class);
	    it.putExtra("LaunchType", 2);
	    activity.startActivity(it);
    }
	
	public static void launchActivityForSN(Activity activity){
	    Intent it = new Intent(activity,ConfigActivity.class);
	    it.putExtra("LaunchType", 3);
	    activity.startActivity(it);
    }
	
	public static void launchActivityForHX(Activity activity){
	    Intent it = new Intent(activity,ConfigActivity.class);
	    it.putExtra("LaunchType", 4);
	    activity.startActivity(it);
    }
	
	public static void launchActivityForZQ(Activity activity){
	    Intent it = new Intent(activity,ConfigActivity.class);
	    it.putExtra("LaunchType", 5);
	    activity.startActivity(it);
    }
	
	public static void launchActivityForTax(Activity activity){
	    Intent it = new Intent(activity,ConfigActivity.class);
	    it.putExtra("LaunchType", 6);
	    activity.startActivity(it);
    }

    /**
     * Type 7 shows only a tip: setConfigTip hides the switch row for it, so no open or close
     * request starts from this page.
     */
    public static void launchActivityForMobilePay(Activity activity){
        Intent intent = new Intent(activity,ConfigActivity.class);
        intent.putExtra("LaunchType",7);
        activity.startActivity(intent);
    }

    public static void launchActivityForCL(Activity activity){
        Intent intent = new Intent(activity,ConfigActivity.class);
        intent.putExtra("LaunchType",8);
        activity.startActivity(intent);
    }
    
    public static void launchActivityForOdd(Activity activity){
        Intent intent = new Intent(activity,ConfigActivity.class);
        intent.putExtra("LaunchType",9);
        activity.startActivity(intent);
    }

    public static void launchActivityForSaleDetailDiscount(Activity activity){
        Intent intent = new Intent(activity,ConfigActivity.class);
        intent.putExtra("LaunchType",10);
        activity.startActivity(intent);
    }

    /**
     * Posts to a Handler on the calling thread's looper, so the scroll runs after the current
     * work, when newly shown views can have their sizes. offset = fragment's measured height minus
     * the scroll view's height, clamped to 0. For example, 1800 and 1200 scroll to y 600, while
     * 900 and 1200 give -300, which becomes 0 and leaves the page at the top.
     */
    public static void scrollToBottom(final View scrollView, final View fragment) {
        Handler mHandler = new Handler();
        mHandler.post(() -> {
            // Null views make the posted task do nothing instead of throwing later on the looper.
            if (scrollView == null || fragment == null) {return;}
            int offset = fragment.getMeasuredHeight() - scrollView.getHeight();
            if (offset < 0) {
                offset = 0;
            }
            scrollView.scrollTo(0, offset);
        });
    }
	
     @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initConfig, because every setup step looks its views up
        // with findViewById.
        setContentView(R.layout.activity_config);
        initConfig();
     }

     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);

         if (requestCode == 1 && resultCode == 1) {
             // The page's StartDate, EndDate, AccountPeriod and Limit extras are packed by
             // ConfigUtil.getZQRqJson and saved. Only on success is the detail row shown and the
             // account period flag set to true.
             AsyncRequestUtil req = AsyncRequestUtil.getInstance(ConfigActivity.this);

             req.request(result -> {
                 showAccountPeriodDetail();
                 UserLoginInfo.getInstances().setIsOpenAccountPeriod(true);
             },ConfigUtil.getZQRqJson(data.getStringExtra("StartDate"),
                     data.getStringExtra("EndDate"),data.getStringExtra("AccountPeriod"),data.getStringExtra("Limit")),
                     APPUrl.URL_SaveSysConfig);
         }
     }

     /**
      * The order matters. launchType must be read first because every later method branches on it,
      * and initSwitchState runs last because it assigns switchImage before the type-specific
      * panels use it.
      */
     private void initConfig() {
         launchType = getIntent().getIntExtra("LaunchType", 0);
         
         setTitle();
         
         setConfigName();
         
         setConfigTip();
         
         setBackgroundImage();

         initSwitchState();
     }

    /**
     * The switch turns blue only when the stored flag for this type is open. The branches then add
     * the extra views: type 5 shows the detail row only if the account period is already open,
     * type 6 builds both tax rows, type 8 the rank rate inputs, and type 9 the odd options when
     * oddProcess is not 0.
     */
    private void initSwitchState() {
         switchImage = (ImageView) findViewById(R.id.iv_switch);
         if(isConfigOpen()) {
             switchImage.setImageResource(R.drawable.all_switch_bg_blue);
         }
         
         if(launchType ==5) {
             if(UserLoginInfo.getInstances().getIsOpenAccountPeriod()) {
                showAccountPeriodDetail();
             }
         } else if (launchType == 6) {
             setupBuyTaxRate();
             setupSaleTaxRate();
         } else if(launchType == 8) {
             setupClientRankPrice();
         } else if(launchType ==9){
         	if(UserLoginInfo.getInstances().getOddProcess() != 0){
         		findViewById(R.id.ll_odd).setVisibility(View.VISIBLE);
				refreshOddOptions();
			}
		 }
     }

	/**
	 * Hides all four check marks and then shows the one that matches the stored oddProcess: 1
	 * erase fen, 2 erase dime, 3 round to dime, 4 round to yuan. For example, 3 leaves only
	 * iv_round_to_dime visible. Any other value, including 0, leaves all four hidden.
	 */
	private void refreshOddOptions() {
		int oddOperation = UserLoginInfo.getInstances().getOddProcess();
		findViewById(R.id.iv_erase_fen).setVisibility(View.GONE);
		findViewById(R.id.iv_erase_dime).setVisibility(View.GONE);
		findViewById(R.id.iv_round_to_dime).setVisibility(View.GONE);
		findViewById(R.id.iv_round_to_yuan).setVisibility(View.GONE);
		if(oddOperation == 1){
			findViewById(R.id.iv_erase_fen).setVisibility(View.VISIBLE);
		}else if(oddOperation == 2){
			findViewById(R.id.iv_erase_dime).setVisibility(View.VISIBLE);
		}else if(oddOperation == 3){
			findViewById(R.id.iv_round_to_dime).setVisibility(View.VISIBLE);
		}else if(oddOperation == 4){
			findViewById(R.id.iv_round_to_yuan).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each rank input gets two watchers: the inline range and decimal check is added first, then
	 * ProductUtils.moneyTextWatcher with its label. Then come focus listeners that refill an empty
	 * field, then the stored rates, and last the clear buttons.
	 */
	private void setupClientRankPrice() {
        final ImageView clearStep1 = (ImageView)findViewById(R.id.iv_cl_clear_pf1);
        final ImageView clearStep2 = (ImageView)findViewById(R.id.iv_cl_clear_pf2);
        final ImageView clearStep3 = (ImageView)findViewById(R.id.iv_cl_clear_pf3);
        rankRate1Input = (EditText) findViewById(R.id.et_config_value_cl_pf1);
        rankRate2Input = (EditText) findViewById(R.id.et_config_value_cl_pf2);
        rankRate3Input = (EditText) findViewById(R.id.et_config_value_cl_pf3);
        
        // Rejects text that parses above 1E06 (restores the last accepted text, puts the cursor at
        // start and shows a toast) or that has more than two digits after the point (restores
        // silently). "12.345" gives 6 - 2 = 4 > 3 and is rejected, while "12.34" gives 3 and is
        // kept. The restore calls setText again, which re-enters this method with the old text,
        // and that text passes.
        rankRate1Input.addTextChangedListener(new TextWatcher() {
            // Last accepted text, kept per watcher. It starts as "0", so a rejection before any
            // accepted text puts "0" back.
            String lastValue = "0";
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int lengthBefore, int lengthAfter) {
                if (StringUtil.strToDouble(s.toString()) > 1E06) {
                    rankRate1Input.setText(lastValue);
                    rankRate1Input.setSelection(start);
                    showToastMessage("等级价折扣率必须为0-100的数字");
                }else if (s.toString().contains(".")&&s.length() - s.toString().indexOf(".") > 3) {
                    rankRate1Input.setText(lastValue);
                    rankRate1Input.setSelection(start);
                } else{
                    // The clear icon is shown only while the field has text, so it hides itself
                    // once the field is emptied by typing or by its clear button.
                    if(StringUtil.isStringEmpty(s.toString())) {
                        clearStep1.setVisibility(View.GONE);
                    } else {
                        clearStep1.setVisibility(View.VISIBLE);
                    }
                    lastValue = s.toString();
                    clientRankEdited = true;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same checks as the first rank watcher, applied to the second rate input and its own
        // clear icon.
        rankRate2Input.addTextChangedListener(new TextWatcher() {
            String lastValue = "0";
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int lengthBefore, int lengthAfter) {
                if (StringUtil.strToDouble(s.toString()) > 1E06) {
                    rankRate2Input.setText(lastValue);
                    rankRate2Input.setSelection(start);
                    showToastMessage("等级价折扣率必须为0-100的数字");
                }else if (s.toString().contains(".")&&s.length() - s.toString().indexOf(".") > 3) {
                    rankRate2Input.setText(lastValue);
                    rankRate2Input.setSelection(start);
                } else{
                    if(StringUtil.isStringEmpty(s.toString())) {
                        clearStep2.setVisibility(View.GONE);
                    } else {
                        clearStep2.setVisibility(View.VISIBLE);
                    }
                    lastValue = s.toString();
                    clientRankEdited = true;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        // Same checks again for the third rate input. Only the toast text differs from the first
        // two watchers.
        rankRate3Input.addTextChangedListener(new TextWatcher() {
            String lastValue = "0";
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int lengthBefore, int lengthAfter) {
                if (StringUtil.strToDouble(s.toString()) > 1E06) {
                    rankRate3Input.setText(lastValue);
                    rankRate3Input.setSelection(start);
                    showToastMessage("折扣填值范围为0-100万");
                }else if (s.toString().contains(".")&&s.length() - s.toString().indexOf(".") > 3) {
                    rankRate3Input.setText(lastValue);
                    rankRate3Input.setSelection(start);
                } else{
                    if(StringUtil.isStringEmpty(s.toString())) {
                        clearStep3.setVisibility(View.GONE);
                    } else {
                        clearStep3.setVisibility(View.VISIBLE);
                    }
                    lastValue = s.toString();
                    clientRankEdited = true;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        // Registered after the inline watchers, so for each change these run after the range and
        // decimal checks above.
        rankRate1Input.addTextChangedListener(ProductUtils.moneyTextWatcher(rankRate1Input,"等级价一"));
        rankRate2Input.addTextChangedListener(ProductUtils.moneyTextWatcher(rankRate2Input,"等级价二"));
        rankRate3Input.addTextChangedListener(ProductUtils.moneyTextWatcher(rankRate3Input,"等级价三"));
        
		// When a rank field loses focus while empty, it is refilled with "100", so finish never
		// sees an empty field the user simply left.
		rankRate1Input.setOnFocusChangeListener((v, hasFocus) -> {
            if(!rankRate1Input.hasFocus()){
                if(StringUtil.isStringEmpty(rankRate1Input.getText().toString()))
                    rankRate1Input.setText("100");
            }
        });
        
        rankRate2Input.setOnFocusChangeListener((v, hasFocus) -> {
            if(!rankRate2Input.hasFocus()){
                if(StringUtil.isStringEmpty(rankRate2Input.getText().toString()))
                    rankRate2Input.setText("100");
            }
        });
        
        rankRate3Input.setOnFocusChangeListener((v, hasFocus) -> {
            if(!rankRate3Input.hasFocus()){
                if(StringUtil.isStringEmpty(rankRate3Input.getText().toString()))
                    rankRate3Input.setText("100");
            }
        });
        
        
        // Called after the watchers are attached, so the stored rates written here go through
        // them: the clear icons appear and clientRankEdited is set.
        showClientRankRates();
        clearStep1.setOnClickListener(new RankRate1ClearListener(this, clearStep1));
        clearStep2.setOnClickListener(new RankRate2ClearListener(this, clearStep2));
        clearStep3.setOnClickListener(new RankRate3ClearListener(this, clearStep3));
    }

    /**
     * Does nothing unless client rank price is open. Otherwise it fills the three inputs using the
     * account's count decimal digits and reveals the divider and the input block. It is also
     * called from the switch-on success callback for type 8.
     */
    private void showClientRankRates() {
        if(UserLoginInfo.getInstances().isOpenClientRankPrice()) {
            switchImage.setImageResource(R.drawable.all_switch_bg_blue);
            rankRate1Input.setText(StringUtil.formatCount(UserLoginInfo.getInstances().getClientRankRate1(),
                    UserLoginInfo.getInstances().getCountDecimalDigits()));
            rankRate2Input.setText(StringUtil.formatCount(UserLoginInfo.getInstances().getClientRankRate2(),
                    UserLoginInfo.getInstances().getCountDecimalDigits()));
            rankRate3Input.setText(StringUtil.formatCount(UserLoginInfo.getInstances().getClientRankRate3(),
                    UserLoginInfo.getInstances().getCountDecimalDigits()));
            findViewById(R.id.view_dividing_line).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_config_value_cl).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the field, hides its clear icon and gives the field focus, so leaving it afterwards
     * refills "100" through the focus listener. The method is not private, so other classes in
     * this package can call it.
     */
    final void clearRankRate1(final ImageView clearStep1, View v) {
        rankRate1Input.setText("");
        clearStep1.setVisibility(View.GONE);
        rankRate1Input.requestFocus();
    }

    final void clearRankRate2(final ImageView clearStep2, View v) {
        rankRate2Input.setText("");
        clearStep2.setVisibility(View.GONE);
        rankRate2Input.requestFocus();
    }

    final void clearRankRate3(final ImageView clearStep3, View v) {
        rankRate3Input.setText("");
        clearStep3.setVisibility(View.GONE);
        rankRate3Input.requestFocus();
    }

    /**
     * Same pattern as the rank inputs, but the upper limit is 100.0. For example, "100.5" is
     * rejected with a toast, "99.999" is rejected for its third decimal, and "99.99" is accepted.
     * The stored rate is filled in only when buy tax is already open.
     */
    private void setupBuyTaxRate() {
        final ImageView clearFirst = (ImageView) findViewById(R.id.iv_clear);
        buyTaxRateInput = (EditText) findViewById(R.id.et_config_value);

        buyTaxRateInput.addTextChangedListener(new TextWatcher() {
            String lastValue = "0";
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int lengthBefore, int lengthAfter) {
                if (StringUtil.strToDouble(s.toString()) > 100.0) {
                    buyTaxRateInput.setText(lastValue);
                    buyTaxRateInput.setSelection(start);
                    showToastMessage("税率必须为0-100的数字");
                }else if (s.toString().contains(".")&&s.length() - s.toString().indexOf(".") > 3) {
                    buyTaxRateInput.setText(lastValue);
                    buyTaxRateInput.setSelection(start);
                } else{
                    if(StringUtil.isStringEmpty(s.toString())) {
                        clearFirst.setVisibility(View.GONE);
                    } else {
                        clearFirst.setVisibility(View.VISIBLE);
                    }
                    lastValue = s.toString();
                    buyTaxEdited = true;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Prefill happens after the watcher is attached, so it passes the same checks and shows
        // the clear icon.
        if(UserLoginInfo.getInstances().getIsOpenBuyTaxRate()) {
            switchImage.setImageResource(R.drawable.all_switch_bg_blue);
            buyTaxRateInput.setText(StringUtil.formatCount(UserLoginInfo.getInstances().getBuyTaxRate(),
                    UserLoginInfo.getInstances().getCountDecimalDigits()));
            findViewById(R.id.view_dividing_line).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_config_value).setVisibility(View.VISIBLE);
        }
        clearFirst.setOnClickListener(new BuyTaxClearListener(this, clearFirst));
    }

    /**
     * Unlike the rank clear methods, this does not request focus. The field is left empty, and
     * finish skips sending an empty rate.
     */
    final void clearBuyTaxRate(final ImageView clearFirst, View v) {
        buyTaxRateInput.setText("");
        clearFirst.setVisibility(View.GONE);
    }

    /**
     * The second row (ll_config_2) carries sale tax with its own switch, iv_switch_2. The main
     * switch and onClickSwitch handle buy tax only, while this row's switch goes to
     * toggleSaleTaxRate.
     */
    private void setupSaleTaxRate() {
        findViewById(R.id.ll_config_2).setVisibility(View.VISIBLE);
        final ImageView clearSecond = (ImageView) findViewById(R.id.iv_clear_2);
        ImageView switchImage2 = (ImageView) findViewById(R.id.iv_switch_2);
        saleTaxRateInput = (EditText) findViewById(R.id.et_config_value_2);

        saleTaxRateInput.addTextChangedListener(new TextWatcher() {
            String lastValue = "0";
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int lengthBefore, int lengthAfter) {
                // Same 0 to 100 and two-decimal checks as the buy tax watcher. Accepted text sets
                // saleTaxEdited.
                if (StringUtil.strToDouble(s.toString()) > 100.0) {
                    saleTaxRateInput.setText(lastValue);
                    saleTaxRateInput.setSelection(start);
                    showToastMessage("税率必须为0-100的数字");
                }else if (s.toString().contains(".")&&s.length() - s.toString().indexOf(".") > 3) {
                    saleTaxRateInput.setText(lastValue);
                    saleTaxRateInput.setSelection(start);
                } else{
                    if(StringUtil.isStringEmpty(s.toString())) {
                        clearSecond.setVisibility(View.GONE);
                    } else {
                        clearSecond.setVisibility(View.VISIBLE);
                    }
                    lastValue = s.toString();
                    saleTaxEdited = true;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if(UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
            switchImage2.setImageResource(R.drawable.all_switch_bg_blue);
            findViewById(R.id.view_dividing_line_2).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_config_value_2).setVisibility(View.VISIBLE);
            saleTaxRateInput.setText(StringUtil.formatCount(UserLoginInfo.getInstances().getSaleTaxRate(),
                    UserLoginInfo.getInstances().getCountDecimalDigits()));
        }
        switchImage2.setOnClickListener(new SaleTaxSwitchClickListener(this, switchImage2));

        clearSecond.setOnClickListener(new SaleTaxClearListener(this, clearSecond));
    }

    /**
     * Chooses the request from the stored sale tax flag, not from the icon. Closing sends CLOSE.
     * Opening sends OPEN with whatever the sale tax input holds at that moment. The icon, row and
     * flag change only when the request succeeds.
     */
    final void toggleSaleTaxRate(final ImageView switchImage2, View v) {
        if(UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
            AsyncRequestUtil req1 = AsyncRequestUtil.getInstance(ConfigActivity.this);
            req1.request(result -> {
                switchImage2.setImageResource(R.drawable.unable);
                findViewById(R.id.view_dividing_line_2).setVisibility(View.GONE);
                findViewById(R.id.rl_config_value_2).setVisibility(View.GONE);
                UserLoginInfo.getInstances().setIsOpenSaleTaxRate(false);
            },ConfigUtil.getRqJson(Config.SALE_TAX, ConfigValue.CLOSE),APPUrl.URL_SaveSysConfig);
        } else {
            AsyncRequestUtil req2 = AsyncRequestUtil.getInstance(ConfigActivity.this);
            req2.request(result -> {
                switchImage2.setImageResource(R.drawable.all_switch_bg_blue);
                findViewById(R.id.view_dividing_line_2).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_config_value_2).setVisibility(View.VISIBLE);
                UserLoginInfo.getInstances().setIsOpenSaleTaxRate(true);
            },ConfigUtil.getRqJson(Config.SALE_TAX, ConfigValue.OPEN, saleTaxRateInput.getText().toString()),
                    APPUrl.URL_SaveSysConfig);
        }
    }

    final void clearSaleTaxRate(final ImageView clearSecond, View v) {
        saleTaxRateInput.setText("");
        clearSecond.setVisibility(View.GONE);
    }

    /**
     * Picks the background drawable for types 1 to 10. Any other value leaves the layout's own
     * image.
     */
    private void setBackgroundImage() {
         if(launchType ==1)
             ((ImageView)findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_io);
         else if(launchType == 2)
             ((ImageView)findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_mutli_warehouse);
         else if(launchType == 3)
             ((ImageView)findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_sn);
         else if(launchType == 4)
             ((ImageView)findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_hx);
         else if(launchType == 5)
             ((ImageView)findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_zq);
         else if(launchType == 6)
             ((ImageView)findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_tax);
         else if(launchType == 7)
             ((ImageView)findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_mobile_pay);
         else if(launchType == 8)
             ((ImageView)findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_cl);
         else if(launchType == 9)
         	((ImageView)findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_odd);
		 else if (launchType == 10) {
             ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_sale_detail_discount);
         }
     }
     
     /**
      * For type 6 this also reveals and labels the second row, which setupSaleTaxRate reveals
      * again. Type 7 gets no name because its switch row is hidden in setConfigTip.
      */
     private void setConfigName() {
         if(launchType ==1)
             ((TextView)findViewById(R.id.tv_config_name)).setText("启用出入库管理");
         else if(launchType == 2)
             ((TextView)findViewById(R.id.tv_config_name)).setText("启用多仓");
         else if(launchType == 3)
             ((TextView)findViewById(R.id.tv_config_name)).setText("启用商品序列号");
         else if(launchType == 4)
             ((TextView)findViewById(R.id.tv_config_name)).setText("启用核销功能");
         else if(launchType == 5)
             ((TextView)findViewById(R.id.tv_config_name)).setText("启用账期管理");
         else if(launchType == 6) {
             findViewById(R.id.ll_config_2).setVisibility(View.VISIBLE);
             ((TextView)findViewById(R.id.tv_config_name_2)).setText("启用销售税率支持");
             ((TextView)findViewById(R.id.tv_config_value_label_2)).setText("默认销售税率（%）");
             ((TextView)findViewById(R.id.tv_config_name)).setText("启用进货税率支持");
             ((TextView)findViewById(R.id.tv_config_value_label)).setText("默认进货税率（%）");
         } else if(launchType == 8) {
             ((TextView) findViewById(R.id.tv_config_name)).setText("启用客户等级价");
         } else if (launchType == 9) {
             ((TextView) findViewById(R.id.tv_config_name)).setText("启用单据零头处理");
         } else if (launchType == 10) {
             ((TextView) findViewById(R.id.tv_config_name)).setText("启用单行折扣");
         }
     }
     
     private void setConfigTip() {
         if(launchType ==1)
             ((TextView)findViewById(R.id.tv_config_tip)).setText("开启后，销售（退货）、进货（退货）、借入借出（归还）、调拨业务都会经过待出入库流程，由仓管人员统一负责出入库管理。");
         else if(launchType == 2)
             ((TextView)findViewById(R.id.tv_config_tip)).setText("开启后，销售（退货）、销售订单业务新增单据时，均支持选择多个仓库。销售订单审核后会自动锁定库存，且无库存商品可以通过预订来统计商品库存缺口。");
         else if(launchType == 3)
             ((TextView)findViewById(R.id.tv_config_tip)).setText("电子及其他行业中，用序列号作为商品的唯一性标识，启用商品序列号支持可以帮助您跟踪和管理商品。");
         else if(launchType == 4)
             ((TextView)findViewById(R.id.tv_config_tip)).setText("核销单据是为企业处理与供应商、客户之间业务交易产生的大量的往来款项而设定的，用来解决企业往来业务款项核销的。");
         else if(launchType == 5)
             ((TextView)findViewById(R.id.tv_config_tip)).setText("启用后，可以账期的形式管理客户欠款，欠款到期后系统会自动提醒您对账收款 。");
         else if(launchType == 6) {
             ((TextView)findViewById(R.id.tv_config_tip)).setText("商户根据具体经营销售情况，可启用销售税率支持。此税率不包含在商品价格内，是根据商品价格进行计算并计入结算金额。");
         } else if (launchType == 7) {
             // For type 7 the switch row is hidden and the dashed lines are shown, so the page
             // carries only the tip.
             findViewById(R.id.ll_config).setVisibility(View.GONE);
             findViewById(R.id.view_dash_line_1).setVisibility(View.VISIBLE);
             findViewById(R.id.view_dash_line_2).setVisibility(View.VISIBLE);

             // The address put into the tip through %s depends on whether
             // BusiUtil.getProductType() returns 51.
             String url = BusiUtil.getProductType() == 51 ? "http://store.example/web" : "http://web.example";

             ((TextView)findViewById(R.id.tv_config_tip)).setText(String.format("移动支付是支付宝和微信推出的针对线下商家的移动支付方案，顾客可以通过扫描收银机上的二维码付款，或者收银员通过扫描用户手机出示的付款码亦可完成收款。\n开启移动支付需登录至网页端系统设置中进行设置 %s", url));
         } else if(launchType == 8) {
             ((TextView)findViewById(R.id.tv_config_tip)).setText("若同一个商品针对不同等级的客户价格不同，您可在此处开启客户等级价，并在客户管理时为不同客户设置不同等级，商品管理时为商品设置多种等级价。");
         } else if (launchType == 9) {
         	// The tips for types 9 and 10 also branch on product type 51 and list different
         	// document kinds.
         	if(BusiUtil.getProductType() == 51){
				((TextView)findViewById(R.id.tv_config_tip)).setText("针对门店订单、销售单、零售收银时应收金额的零头处理");
			}else{
				((TextView)findViewById(R.id.tv_config_tip)).setText("针对销售订单、销售单、零售收银时应收金额的零头处理（PC端暂不支持零头处理）");
			}
         } else if (launchType == 10) {
         	if(BusiUtil.getProductType() == 51){
				((TextView)findViewById(R.id.tv_config_tip)).setText("开启后，网店订单、门店订单、零售收银、销售单、销售退货单支持单行商品更改折扣。");
			}else{
				((TextView)findViewById(R.id.tv_config_tip)).setText("开启后，销售订单、零售收银、销售单、销售退货单支持单行商品更改折扣。");
			}
         }
     }
     
     private void setTitle() {
         // The back row is wired before the type branches, so it works for every launch type,
         // including unknown ones.
         findViewById(R.id.ll_back).setOnClickListener(new BackClickListener(this));
         
         if(launchType ==1)
             ((TextView)findViewById(R.id.tv_title)).setText("启用出入库管理");
         else if(launchType == 2)
             ((TextView)findViewById(R.id.tv_title)).setText("销售启用多仓");
         else if(launchType == 3)
             ((TextView)findViewById(R.id.tv_title)).setText("启用商品序列号");
         else if(launchType == 4)
             ((TextView)findViewById(R.id.tv_title)).setText("启用核销功能");
         else if(launchType == 5)
             ((TextView)findViewById(R.id.tv_title)).setText("启用账期管理");
         else if(launchType == 6)
             ((TextView)findViewById(R.id.tv_title)).setText("税率支持");
         else if(launchType == 7)
             ((TextView)findViewById(R.id.tv_title)).setText("移动支付");
         else if (launchType == 8) {
             ((TextView) findViewById(R.id.tv_title)).setText("启用客户等级价");
         } else if(launchType == 9){
             ((TextView)findViewById(R.id.tv_title)).setText("启用单据零头处理");
         } else if (launchType == 10) {
             ((TextView) findViewById(R.id.tv_title)).setText("启用单行折扣");
         }
     }
     
     /**
      * Goes through the overridden finish below, so leaving by the back row still sends any edited
      * tax or rank rates.
      */
     final void onBackClicked(View v) {
         ConfigActivity.this.finish();
     }
     
     /**
      * isOpen is the state being asked for, the opposite of the stored flag. Opening goes through
      * a different path for each type. Closing uses one CLOSE request for getConfigType() and on
      * success hides the views added for that type.
      */
     public void onClickSwitch(View v) {
         boolean isOpen = !isConfigOpen();
         if(isOpen) {
             if (launchType == 4) {
                 // Write-off opens a dialog first; its confirm click goes to confirmWriteOff with
                 // the dialog, which still holds the three choices.
                 final HXConfirmDialog dialog = new HXConfirmDialog(ConfigActivity.this);
                 dialog.show();
                 dialog.setOnClickConfirmListener(v1 -> confirmWriteOff(dialog, v1));
			} else if (launchType == 5) {
                 // Two steps: first an empty request to URL_QueryGeneralAPInfo. Its Data object is
                 // reused as the save body after ConfigType is set to 4, CreditLimit is copied to
                 // the key "CreditLimt" and ConfigValue is set to 1. Only after that save succeeds
                 // does the detail page open and the flag get set.
                 AsyncRequestUtil.getInstance(ConfigActivity.this).request(new ResultCallBack() {
                     @Override
                     public void onSuccess(JSONObject json) throws JSONException {
                         JSONObject data = json.getJSONObject("Data");
                         data.put("ConfigType",4);
                         data.put("CreditLimt",data.getString("CreditLimit"));
                         data.put("ConfigValue",1);
                         AsyncRequestUtil.getInstance().request(result -> {
                             ConfigZQActivity.launchActivity(ConfigActivity.this,1);
                             showAccountPeriodDetail();
                             UserLoginInfo.getInstances().setIsOpenAccountPeriod(true);
                         }, data,APPUrl.URL_SaveSysConfig);
                     }

                     @Override
                     public void onError(JSONObject json) throws JSONException {
                         // If the first query fails, its Message is shown in an alert, and the
                         // alert's button finishes the page.
                         alert(json.getString("Message"), (dialog, which) -> finish());
                     }
                 },new JSONObject(),APPUrl.URL_QueryGeneralAPInfo);
             } else if (launchType == 6) {
                 // The main switch opens buy tax only; sale tax has its own switch in the second
                 // row.
                 AsyncRequestUtil req = AsyncRequestUtil.getInstance(ConfigActivity.this);

                 req.request(result -> {
                     switchImage.setImageResource(R.drawable.all_switch_bg_blue);
                     
                     findViewById(R.id.view_dividing_line).setVisibility(View.VISIBLE);
                     findViewById(R.id.rl_config_value).setVisibility(View.VISIBLE);
                     setConfigOpen(true);
                     showToastMessage("系统设置更新成功");
                 },ConfigUtil.getRqJson(Config.BUY_TAX, ConfigValue.OPEN),APPUrl.URL_SaveSysConfig);
             } else if(launchType ==8) {
                 AsyncRequestUtil req = AsyncRequestUtil.getInstance(ConfigActivity.this);
                 
                 req.request(result -> {
                     switchImage.setImageResource(R.drawable.all_switch_bg_blue);
                     
                     // Because scrollToBottom posts its work, calling it before
                     // showClientRankRates still lets the scroll run after this callback has made
                     // the rate block visible.
                     scrollToBottom(findViewById(R.id.scrollView),findViewById(R.id.fragment));
                     
                     setConfigOpen(true);
                     // The inputs and their watchers were set up when the page opened.
                     showClientRankRates();
                     showToastMessage("系统设置更新成功");
                 },ConfigUtil.getRqJson(Config.CLIENT_RANK, ConfigValue.OPEN),APPUrl.URL_SaveSysConfig);
             } else if(launchType ==9) {
                 // The request sends ERASE_FEN as the value. setConfigOpen(true) first stores 1,
                 // and the following setOddProcess then stores ERASE_FEN's value, so
                 // refreshOddOptions marks that option.
                 AsyncRequestUtil req = AsyncRequestUtil.getInstance(ConfigActivity.this);

                 req.request(result -> {
                     setConfigOpen(true);
                     switchImage.setImageResource(R.drawable.all_switch_bg_blue);
                     findViewById(R.id.ll_odd).setVisibility(View.VISIBLE);
                     //默认选择“抹掉分”
                     UserLoginInfo.getInstances().setOddProcess(ConfigValue.ERASE_FEN.getValue());
                     refreshOddOptions();
                     scrollToBottom(findViewById(R.id.scrollView),findViewById(R.id.fragment));
                     showToastMessage("系统设置更新成功");
                 },ConfigUtil.getRqJson(Config.ODD, ConfigValue.ERASE_FEN),APPUrl.URL_SaveSysConfig);
			} else if (launchType == 10) {
                 // Opening is confirmed through a dialog that explains how discount amounts
                 // change. The listener gets this activity, and onDialogConfirm below has the
                 // DialogInterface click signature and calls openConfig.
                 String msg = "启用单行折扣后，新增单据、详情中每行商品增加各自的折扣和折后单价，且销售历史列表中折扣金额的算法更改，导致折扣金额与之前的计算结果不同。";
                 confirm(msg, new SingleLineDiscountConfirmListener(this));
			} else {
                 // Types 1 to 3 and any other value send a plain OPEN for getConfigType().
                 openConfig();
             }
         } else {
             AsyncRequestUtil req2 = AsyncRequestUtil.getInstance(ConfigActivity.this);
             
             req2.request(new ResultCallBack() {
                 @Override
                 public void onSuccess(JSONObject json) {
                     setConfigOpen(false);
                     hideConfigViews();
                     showToastMessage("系统设置更新成功");
                 }
                 
                 @Override
                 public void onError(JSONObject json) throws JSONException {
                     // An error without a "Code" key is shown as a toast for types 1, 3 and 4 and
                     // as a dialog for the others. An error with "Code" is always shown as a
                     // dialog.
                     if(!json.has("Code")) {
                        if(launchType ==1 || launchType ==3 || launchType ==4) {
                            showToastMessage(json.getString("Message"));
                        } else {
                            sendMessageToActivity(json.getString("Message"),MessageType.SHOW_DIALOG);
                        }
                     } else {
                         sendMessageToActivity(json.getString("Message"),MessageType.SHOW_DIALOG);
                     }
                 }
             },ConfigUtil.getRqJson(getConfigType(), ConfigValue.CLOSE),APPUrl.URL_SaveSysConfig);
         }
     }

     /**
      * The toast is shown before the request because write-off may take a while. The dialog stays
      * open until the save succeeds, and the body is built from the dialog's three isOpenConfig
      * choices.
      */
     final void confirmWriteOff(final HXConfirmDialog dialog, View v) {
         showToastMessage("正在核销，请稍等");
         AsyncRequestUtil req = AsyncRequestUtil.getInstance(ConfigActivity.this);

         req.request(result -> {
             dialog.dismiss();
             setConfigOpen(true);
             switchImage.setImageResource(R.drawable.all_switch_bg_blue);
             showToastMessage("系统设置更新成功");
         }, ConfigUtil.getRqJson(dialog.isOpenConfig1(), dialog.isOpenConfig2(),
                 dialog.isOpenConfig3()), APPUrl.URL_SaveSysConfig);
     }

     final void onDialogConfirm(DialogInterface dialog, int which) {
         openConfig();
     }

     /**
      * Generic OPEN for the current type. The switch, flag and toast change only when the request
      * succeeds.
      */
     private void openConfig() {
         AsyncRequestUtil req = AsyncRequestUtil.getInstance(ConfigActivity.this);

         req.request(result -> {
             switchImage.setImageResource(R.drawable.all_switch_bg_blue);
             setConfigOpen(true);
             showToastMessage("系统设置更新成功");
         }, ConfigUtil.getRqJson(getConfigType(), ConfigValue.OPEN),
                 APPUrl.URL_SaveSysConfig);
     }

     /**
      * Reverses what opening showed for each type. Types 5, 6, 8 and 9 also hide their panels, and
      * every type resets the switch icon.
      */
     private void hideConfigViews() {
         switchImage.setImageResource(R.drawable.unable);
         if(launchType ==5) {
             findViewById(R.id.view_dividing_line).setVisibility(View.GONE);
             findViewById(R.id.rl_config_detail).setVisibility(View.GONE);
         } else if(launchType == 6) {
             findViewById(R.id.view_dividing_line).setVisibility(View.GONE);
             findViewById(R.id.rl_config_value).setVisibility(View.GONE);
         } else if(launchType ==8) {
             findViewById(R.id.ll_config_value_cl).setVisibility(View.GONE);
             findViewById(R.id.view_dividing_line).setVisibility(View.GONE);
         }else if(launchType ==9) {
         	findViewById(R.id.ll_odd).setVisibility(View.GONE);
		 }
     }

     /**
      * Writes the flag for the current type into the UserLoginInfo singleton, which the rest of
      * the page reads. For type 9 it stores the number 1 or 0 in oddProcess instead of a boolean.
      * Type 7 has no branch, so nothing is stored.
      */
     private void setConfigOpen(boolean isOpen) {
         if(launchType ==1)
             UserLoginInfo.getInstances().setIsOpenIO(isOpen);
         else if(launchType == 2)
             UserLoginInfo.getInstances().setIsOpenMultiWarehouse(isOpen);
         else if(launchType == 3)
             UserLoginInfo.getInstances().setIsOpenSN(isOpen);
         else if(launchType == 4)
             UserLoginInfo.getInstances().setIsOpenWriteOff(isOpen);
         else if(launchType == 5)
             UserLoginInfo.getInstances().setIsOpenAccountPeriod(isOpen);
         else if(launchType == 6)
             UserLoginInfo.getInstances().setIsOpenBuyTaxRate(isOpen);
         else if(launchType == 8)
             UserLoginInfo.getInstances().setIsOpenClientRank(isOpen);
         else if(launchType == 9)
         	UserLoginInfo.getInstances().setOddProcess(isOpen ? 1 : 0);
         else if (launchType == 10) {
             UserLoginInfo.getInstances().setIsOpenSaleDetailDiscount(isOpen);
         }
     }

     /**
      * Reads the stored state for the current type. Type 9 counts as open when oddProcess is not
      * 0, and an unmatched type returns false.
      */
     private boolean isConfigOpen() {
         if(launchType ==1)
             return UserLoginInfo.getInstances().getIsOpenIO();
         else if(launchType == 2)
             return UserLoginInfo.getInstances().getIsOpenMultiWarehouse();
         else if(launchType == 3)
             return UserLoginInfo.getInstances().getIsOpenSN();
         else if(launchType == 4)
             return UserLoginInfo.getInstances().getIsOpenWriteOff();
         else if(launchType == 5)
             return UserLoginInfo.getInstances().getIsOpenAccountPeriod();
         else if(launchType == 6)
             return UserLoginInfo.getInstances().getIsOpenBuyTaxRate();
         else if(launchType == 7)
             return UserLoginInfo.getInstances().getIsOpenBuyTaxRate();
         else if(launchType == 8)
             return UserLoginInfo.getInstances().isOpenClientRankPrice();
         else if(launchType == 9)
         	return UserLoginInfo.getInstances().getOddProcess() != 0;
         else if (launchType == 10) {
             return UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount();
         }
         return false;
     }

     /**
      * A chained conditional that maps the type to the Config sent in open and close requests. Any
      * type without its own case, 7 included, maps to Config.IO.
      */
     private Config getConfigType() {
         return launchType == 1 ? Config.IO :
         launchType == 2 ? Config.MULTI_WAREHOUSE :
         launchType == 3 ? Config.SN :
         launchType == 4 ? Config.HX :
         launchType == 5 ? Config.ZQ :
         launchType == 6 ? Config.BUY_TAX :
         launchType == 8 ? Config.CLIENT_RANK :
         launchType == 9 ? Config.ODD :
         launchType == 10 ? Config.SALE_DETAIL_DISCOUNT : Config.IO;
     }

     /**
      * Makes the account period row clickable (onAccountPeriodClick opens the detail page with 1)
      * and shows it with its divider. The switch is set to blue here without reading the stored
      * flag.
      */
     private void showAccountPeriodDetail() {
         RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl_config_detail);
         rl.setOnClickListener(new AccountPeriodClickListener(this));
 
         switchImage.setImageResource(R.drawable.all_switch_bg_blue);
         rl.setVisibility(View.VISIBLE);
         findViewById(R.id.view_dividing_line).setVisibility(View.VISIBLE);
     }

     final void onAccountPeriodClick(View v) {
         ConfigZQActivity.launchActivity(ConfigActivity.this,1);
     }

     /**
      * super.finish runs first and the saves follow. For type 6, each tax rate is sent only if it
      * was edited, its setting is open and its input is not empty. The singleton is updated in the
      * success callback by reading the input text again.
      */
     @Override
     public void finish() {
         super.finish();
         if (launchType == 6) {
             if (buyTaxEdited && UserLoginInfo.getInstances().getIsOpenBuyTaxRate()
                     && StringUtil.isStringNotEmpty(buyTaxRateInput.getText().toString())) {
                 AsyncRequestUtil req3 = AsyncRequestUtil.getInstance(ConfigActivity.this);
                 req3.request(result -> UserLoginInfo.getInstances().setBuyTaxRate(
                         StringUtil.strToDouble(buyTaxRateInput.getText().toString())),
                         ConfigUtil.getRqJson(Config.BUY_TAX, ConfigValue.OPEN,
                         buyTaxRateInput.getText().toString()),APPUrl.URL_SaveSysConfig);
             }

             if (saleTaxEdited && UserLoginInfo.getInstances().getIsOpenSaleTaxRate()
                     && StringUtil.isStringNotEmpty(saleTaxRateInput.getText().toString())) {
                 AsyncRequestUtil req3 = AsyncRequestUtil.getInstance(ConfigActivity.this);
                 req3.request(result -> UserLoginInfo.getInstances().setSaleTaxRate(
                         StringUtil.strToDouble(saleTaxRateInput.getText().toString())),
                         ConfigUtil.getRqJson(Config.SALE_TAX, ConfigValue.OPEN,
                         saleTaxRateInput.getText().toString()),APPUrl.URL_SaveSysConfig);
             }
         } else if (launchType == 8) {
             // For type 8, only the first rank input is checked for emptiness. All three texts are
             // then sent together and, on success, stored as rates 1 to 3.
             if (clientRankEdited && UserLoginInfo.getInstances().isOpenClientRankPrice()
                     && StringUtil.isStringNotEmpty(rankRate1Input.getText().toString())) {
                 AsyncRequestUtil req3 = AsyncRequestUtil.getInstance(ConfigActivity.this);
                 req3.request(result -> {
                     UserLoginInfo.getInstances().setClientRankRate1(StringUtil.strToDouble(rankRate1Input.getText().toString()));
                     UserLoginInfo.getInstances().setClientRankRate2(StringUtil.strToDouble(rankRate2Input.getText().toString()));
                     UserLoginInfo.getInstances().setClientRankRate3(StringUtil.strToDouble(rankRate3Input.getText().toString()));
                 },ConfigUtil.getRqJsonForClientRank(Config.CLIENT_RANK, ConfigValue.OPEN,rankRate1Input.getText().toString()
                         ,rankRate2Input.getText().toString(),rankRate3Input.getText().toString()),
                         APPUrl.URL_SaveSysConfig);
             }
         }
     }

	/**
	 * Maps the tapped row to its rounding option. An id outside the four rows keeps CLOSE.
	 */
	public void onClickOdd(View v) {
		ConfigValue i = ConfigValue.CLOSE;
		if(v.getId() == R.id.rl_erase_fen){
    		i = ConfigValue.ERASE_FEN;
		}else if(v.getId() == R.id.rl_erase_dime){
    		i = ConfigValue.ERASE_DIME;
		}else if(v.getId() == R.id.rl_round_to_dime){
    		i = ConfigValue.ROUND_TO_DIME;
		}else if(v.getId() == R.id.rl_round_to_yuan){
    		i = ConfigValue.ROUND_TO_YUAN;
		}
		// A copy is needed because i is reassigned above, and the lambda may capture only an
		// effectively final variable.
		ConfigValue finalI = i;
		// The choice is stored and the check marks are redrawn only after the server accepts it,
		// so a failed request leaves the old mark in place.
		AsyncRequestUtil.getInstance(this).request(result ->{
				UserLoginInfo.getInstances().setOddProcess(finalI.getValue());
				refreshOddOptions();
			},
			ConfigUtil.getRqJson(Config.ODD, finalI),APPUrl.URL_SaveSysConfig);
					
	}
}
