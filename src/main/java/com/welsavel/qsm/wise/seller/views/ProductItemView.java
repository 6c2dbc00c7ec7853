/*
 * Inflates a product order row and fills it from plain strings. The View subclass only holds the
 * Context; callers use the View that initView returns. In the selected state the total goes to
 * money_detail inside a visible price_detail with a separator. Otherwise it goes to the money
 * field, and price_detail and the separator are hidden.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.wise.seller.R;

public class ProductItemView extends View {
    private View itemView;
    private Context context;
    public ProductItemView(Context context) {
        super(context);
        this.context = context;
    }
    public View initView(String name, String Info, String startTime, String endTime, String totalPrice, boolean isSelected) {
        // With a null parent, the root layout params from the XML apply only once the caller adds
        // the row to a container. Each call builds a new row and replaces itemView.
        itemView = LayoutInflater.from(context).inflate(R.layout.product_order_item,null);

        ((FormEditText)itemView.findViewById(R.id.product_name)).setText(name);
        ((FormEditText)itemView.findViewById(R.id.product_info)).setText(Info);
        ((FormEditText)itemView.findViewById(R.id.start_time)).setText(startTime);
        ((FormEditText)itemView.findViewById(R.id.end_time)).setText(endTime);
        if(isSelected){
            itemView.findViewById(R.id.money).setVisibility(View.GONE);
            itemView.findViewById(R.id.price_detail).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.sep_line).setVisibility(View.VISIBLE);
            ((TextView)itemView.findViewById(R.id.money_detail)).setText(totalPrice);
        }else{ 
            itemView.findViewById(R.id.money).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.price_detail).setVisibility(View.GONE);
            ((FormEditText)itemView.findViewById(R.id.money)).setText(totalPrice);
            itemView.findViewById(R.id.sep_line).setVisibility(View.GONE);
        }
        return itemView;
    }
}
