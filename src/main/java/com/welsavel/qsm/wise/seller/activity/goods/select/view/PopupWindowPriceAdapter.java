/*
 * Adapter for a price choice list. Each row shows the price name and the price formatted to the
 * user's price decimal digits. Recent sale and recent purchase price types get an info icon, and
 * the selected entry gets a check mark. setInputPrice() limits the check mark to the entry whose
 * price equals the typed price.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;

import java.util.List;

public class PopupWindowPriceAdapter extends ArrayAdapter<PriceBean> {
    private Context context;
    /**
     * Null until setInputPrice() is called; while it is null, the check mark follows isSelected()
     * alone.
     */
    private Double inputPrice;

    public PopupWindowPriceAdapter(Context paramContext, List<PriceBean> priceList) {
        super(paramContext, 0, priceList);
        this.context = paramContext;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup viewGroup) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_window_price, viewGroup, false);
        PriceBean bean = getItem(position);
        // A null item gets the bare inflated row with no text filled in.
        if(bean == null) {
            return convertView;
        }
        ((TextView)convertView.findViewById(R.id.tv_price_name)).setText(bean.getPriceName());
        String price = StringUtil.parseMoneySplitView(DoubleUtil.getPriceStr(bean.getPrice(), UserLoginInfo.getInstances().getPriceDecimalDigits()), UserLoginInfo.getInstances().getPriceDecimalDigits());
        ((TextView)convertView.findViewById(R.id.tv_price)).setText(price);
        ImageView tipImg = convertView.findViewById(R.id.tv_price_tip);
        // Only the recent sale and recent purchase price types show the tip icon, each with its
        // own explanation alert; every other type hides it.
        if(bean.getType() == PriceBean.PriceType.RECENT_SALE_PRICE.getValue()) {
            tipImg.setVisibility(View.VISIBLE);
            tipImg.setOnClickListener(view1 -> showRecentSalePriceTip(view1));
        } else if(bean.getType() == PriceBean.PriceType.RECENT_BUY_PRICE.getValue()) {
            tipImg.setVisibility(View.VISIBLE);
            tipImg.setOnClickListener(view1 -> showRecentBuyPriceTip(view1));
        } else {
            tipImg.setVisibility(View.GONE);
        }
        ImageView img = convertView.findViewById(R.id.iv_selected_icon);
        // The check mark needs the selected flag and, once an input price is set, an exact Double
        // match. A selected 12.5 with input 12.5 shows it; with input 13.0 it is hidden.
        if(bean.isSelected() && (inputPrice == null || inputPrice.equals(bean.getPrice()))) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static void showRecentSalePriceTip(View view) {
        // Tells the user that the recent sale price is the latest price, within 30 days, at which
        // this product was sold to this customer.
        BaseActivity.baseAct.alert("最近售价是指30天内，最近一次该商品卖给该客户的价格");
    }

    private static void showRecentBuyPriceTip(View view) {
        BaseActivity.baseAct.alert("最近进价是指30天内，最近一次从该供应商购买的价格");
    }

    /**
     * Boxes the value, so once it is set, inputPrice is never null again.
     */
    public void setInputPrice(double price) {
        this.inputPrice = price;
    }
}
