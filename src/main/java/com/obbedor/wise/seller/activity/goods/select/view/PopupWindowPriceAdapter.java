/*
 * Backs a price-choice list in which each row shows a price name and the price formatted with the
 * logged-in user's decimal-digit setting. An info icon appears only for the recent-sale and
 * recent-buy price types. A check mark marks the selected price. An optional input price narrows
 * the check mark: once set, a row is marked only if it is selected and its price equals the input.
 */
package com.obbedor.wise.seller.activity.goods.select.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;

import java.util.List;

public class PopupWindowPriceAdapter extends ArrayAdapter<PriceBean> {

    private Context context; //定义一个上下文
    private Double inputPrice;

    public PopupWindowPriceAdapter(@NonNull Context context, List<PriceBean> priceBeans) {
        super(context, 0, priceBeans);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        //加载布局为一个视图
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_popup_window_price, parent, false);
        // Rows are inflated fresh on each call. The price is first turned into a string, then
        // formatted again, and both steps get the same digit count from the UserLoginInfo
        // singleton.
        PriceBean price = getItem(position);
        if(price != null) {
            ((TextView)itemView.findViewById(R.id.tv_price_name)).setText(price.getPriceName());
            ((TextView)itemView.findViewById(R.id.tv_price)).setText(StringUtil.parseMoneySplitView(DoubleUtil.getPriceStr(price.getPrice().doubleValue(), UserLoginInfo.getInstances().getPriceDecimalDigits()),
                    UserLoginInfo.getInstances().getPriceDecimalDigits()));
            //设置tip监听
            ImageView tvTip = itemView.findViewById(R.id.tv_price_tip);
            // Types are compared by their numeric value; each recent type gets its own click
            // explanation, and any other type hides the icon.
            if(price.getType() == PriceBean.PriceType.RECENT_SALE_PRICE.getValue()) {
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setOnClickListener(PopupWindowPriceAdapter::onRecentSalePriceTipClick);
            }else if(price.getType() == PriceBean.PriceType.RECENT_BUY_PRICE.getValue()) {
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setOnClickListener(PopupWindowPriceAdapter::onRecentBuyPriceTipClick);
            }else{
                tvTip.setVisibility(View.GONE);
            }
            ImageView selected = itemView.findViewById(R.id.iv_selected_icon);
            // Without an input price the selected flag alone decides the mark; with one, both the
            // flag and equality with the row's price must hold.
            if(price.isSelected() && (inputPrice == null || inputPrice.equals(price.getPrice()))) {
                selected.setVisibility(View.VISIBLE);
            } else {
                selected.setVisibility(View.GONE);
            }
        }
        return itemView;
    }

    /**
     * The handlers are static and only show fixed text through BaseActivity.baseAct, so they read
     * no row state and ignore their view argument. This one explains the recent sale price as the
     * last price this item was sold at to this customer within 30 days.
     */
    static final void onRecentSalePriceTipClick(View it) {
        BaseActivity.baseAct.alert("最近售价是指30天内，最近一次该商品卖给该客户的价格");
    }

    /**
     * Explains the recent buy price as the last price paid to this supplier within 30 days.
     */
    static final void onRecentBuyPriceTipClick(View it) {
        BaseActivity.baseAct.alert("最近进价是指30天内，最近一次从该供应商购买的价格");
    }

    /**
     * The value is autoboxed and applies to every later getView call; rows already on screen keep
     * their old mark until they are drawn again, and this setter cannot return inputPrice to null.
     */
    public void setInputPrice(double price) {
        this.inputPrice = price;
    }

}
