/*
 * A member row with a dot image, a name and an amount. Each setter looks up its views by id on
 * every call.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

/**
 * 会员信息项
 */
public class VipInfoItem extends RelativeLayout {
    private Context context = null;

    public VipInfoItem(Context context) {
        super(context);
        this.context = context;
        // Only this constructor inflates vip_info_item; the two-argument constructor does not.
        LayoutInflater.from(context).inflate(R.layout.vip_info_item, this, true);
    }

    public VipInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The amount is formatted by StringUtil.parseMoneyView using the decimal digits from
     * BaseActivity.MoneyDecimalDigits.
     */
    public void setAllData(int drawable, String vipName, String vipSaleAmt) {
        ((ImageView) findViewById(R.id.dot)).setImageResource(drawable);
        ((TextView) findViewById(R.id.vip_name)).setText(vipName);
        ((TextView) findViewById(R.id.vip_sale_amt)).setText(StringUtil.parseMoneyView(vipSaleAmt, BaseActivity.MoneyDecimalDigits));
    }

    /**
     * Fills the same three views, but formats the amount with StringUtil.parseCountToStr instead
     * of the money format.
     */
    public void setAllDataForOrder(int drawable, String vipName, String vipSaleAmt) {
        ((ImageView) findViewById(R.id.dot)).setImageResource(drawable);
        ((TextView) findViewById(R.id.vip_name)).setText(vipName);
        ((TextView) findViewById(R.id.vip_sale_amt)).setText(StringUtil.parseCountToStr(vipSaleAmt));
    }
}
