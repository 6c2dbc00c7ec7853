/*
 * A price row inflated from price_select_item: a FormEditText showing a formatted price or a
 * placeholder, with an image that marks whether this price is the selected one.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

public class PriceSelectTextView extends RelativeLayout {

    private Context context = null;
    private FormEditText priceEdit = null;
    private ImageView selectImage = null;

    public PriceSelectTextView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.price_select_item, this, true);

        priceEdit = (FormEditText) findViewById(R.id.price);
        selectImage = (ImageView) findViewById(R.id.select_img);
    }


    public void setText(String val) {
        // An empty value shows the placeholder "无" instead of a number. Other values are formatted
        // for display to MoneyDecimalDigits.
        if(StringUtil.isStringEmpty(val)){
            priceEdit.setText("无");
        } else {
            priceEdit.setText(StringUtil.parseMoneyView(val, BaseActivity.MoneyDecimalDigits));
        }
    }

    public void setLabel(String val) {
        priceEdit.setLabel(val);
    }

    public void setPriceSelected(boolean isSelect){
        if (isSelect) {
            selectImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so the row layout does not shift
            // when the selection changes.
            selectImage.setVisibility(View.INVISIBLE);
        }
    }
}
