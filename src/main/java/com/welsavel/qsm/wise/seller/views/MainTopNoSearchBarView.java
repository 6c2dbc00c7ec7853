/*
 * Title bar without a search field. The XML constructor writes the label attribute into the title
 * text and picks the bar background from the product type. The one-argument constructor inflates
 * nothing, so setTopView only works on an instance built from XML.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.views.StyleableUtil;
import com.welsavel.qsm.wise.seller.R;

public class MainTopNoSearchBarView extends RelativeLayout {
    private Context context;
    private Activity activity;

    public MainTopNoSearchBarView(Context context) {
        super(context);
    }

    public MainTopNoSearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The cast needs an Activity context; any other context type throws ClassCastException
        // here.
        activity = (Activity) this.context;
        LayoutInflater.from(context).inflate(R.layout.mian_top_no_search_bar, this, true);
        context.obtainStyledAttributes(attrs, R.styleable.Form);
        String label = StyleableUtil.getString(attrs, "label");
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(label);
        slidingButton = (ImageView) findViewById(R.id.btnSliding);
        leftText = (TextView) findViewById(R.id.tvLeftText);
        setTopView();
    }

    private ImageView slidingButton;
    private TextView leftText;


    public void setTopView() {
        // Product type 2 gets the main_search_manystores background, and any other type gets
        // main_search. The method is public, so it can be called again to repaint after the
        // product type changes.
        if (2 == BusiUtil.getProductType()) {
            findViewById(R.id.top_ll).setBackgroundResource(R.drawable.main_search_manystores);
        } else if (2 == BusiUtil.getProductType()) {
            findViewById(R.id.top_ll).setBackgroundResource(R.drawable.main_search_free);
        } else {
            findViewById(R.id.top_ll).setBackgroundResource(R.drawable.main_search);
        }
    }

}
