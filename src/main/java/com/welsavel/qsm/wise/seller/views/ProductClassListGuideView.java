/*
 * Shows one step of a product-class breadcrumb as a name plus an arrow image. create builds the
 * view without XML attributes and then calls setRes, which sets the text and styles the arrow from
 * an image code. An imgId of 0 hides the arrow, 2 marks the end of the path with an end arrow and
 * a different text colour, and any other value keeps the layout's defaults.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

public class ProductClassListGuideView extends LinearLayout{
    Context context;
    private TextView nameView;
    private ImageView arrowView;
    private String text;
    private String subText;

    /**
     * This constructor inflates nothing, so nameView and arrowView stay null and setRes would
     * throw; create uses the two-argument form instead.
     */
    public ProductClassListGuideView(Context context) {
        super(context);
        this.context = context;
    }

    public ProductClassListGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.product_class_list_guide_view, this, true);
        nameView = (TextView)findViewById(R.id.txtName);
        arrowView = (ImageView)findViewById(R.id.imgArrow);
    }

    public static ProductClassListGuideView create(Context context, String text, String subText, int imgId) {
        // The null attrs are only passed on to the superclass; the layout is still inflated and
        // both views are found.
        ProductClassListGuideView productGuideView = new ProductClassListGuideView(context, null);
        productGuideView.setRes(text, subText, imgId);
        return productGuideView;
    }

    /**
     * text and subText are both stored, but only text is shown.
     */
    public void setRes(String text, String subText, int imgId) {
        this.text = text;
        this.subText = subText;

        nameView.setText(text);
        if (imgId == 0) {
            arrowView.setVisibility(View.GONE);
        }
        else if (imgId == 2){
            //路径终点，箭头和字体都要变颜色
            arrowView.setImageResource(R.drawable.product_class_guide_arrow_end);
            nameView.setTextColor(context.getResources().getColor(R.color.text_color_six));
        }
    }
}
