/*
 * Renders one selectable product-class row made of a name, a check icon, an arrow and top and
 * bottom divider lines. The two-argument constructor looks up each child once, and the setters
 * then toggle them. Click and long-click listeners go to the name text and the llRoot child
 * instead of this view, so taps anywhere in the row reach the same handler. The one-argument
 * constructor inflates nothing and leaves every child reference null.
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

public class ProductClassView extends LinearLayout{
    Context context;
    private TextView nameView;
    private ImageView selectIcon = null;
    private LinearLayout arrowLayout = null;
    private LinearLayout lineLayout = null;
    private LinearLayout topLineLayout = null;
    private LinearLayout selectIconLayout = null;
    private String name;
    private String code;

    public ProductClassView(Context context) {
        super(context);
        this.context = context;
    }

    public ProductClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.product_class_view, this, true);
        nameView = (TextView)findViewById(R.id.txtName);
        selectIcon = (ImageView)findViewById(R.id.select_icon);
        arrowLayout = (LinearLayout)findViewById(R.id.arrow_ll);
        lineLayout = (LinearLayout)findViewById(R.id.line);
        topLineLayout = (LinearLayout)findViewById(R.id.top_line);
        selectIconLayout = (LinearLayout)findViewById(R.id.select_icon_ll);
    }

    /**
     * code is stored but never shown; only name reaches the text view.
     */
    public void setRes(String name, String code) {
        this.name = name;
        this.code = code;

        nameView.setText(name);
    }

    /**
     * super is not called, so this container never holds the listener itself; only the two child
     * views do.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        nameView.setOnClickListener(l);
        findViewById(R.id.llRoot).setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        nameView.setOnLongClickListener(l);
        findViewById(R.id.llRoot).setOnLongClickListener(l);
    }
    /**
     * Swaps between the checked and unchecked drawables and leaves the icon's visibility
     * unchanged.
     */
    public void setIsSelected(boolean isSelected){
        if(isSelected){
            selectIcon.setImageResource(R.drawable.checked_s);
        }else{
            selectIcon.setImageResource(R.drawable.checked_n);
        }
    }
    /**
     * Returns the live child view, so callers can change the icon directly and bypass
     * setIsSelected.
     */
    public ImageView getSelectImage(){
        return this.selectIcon;
    }
    public LinearLayout getSelectLL(){
        return this.selectIconLayout;
    }
    /**
     * GONE is used rather than INVISIBLE, so hiding the arrow also frees its space in the row; the
     * two line setters below work the same way.
     */
    public void setArrowVisible(boolean isVisible){
        if (isVisible){
            arrowLayout.setVisibility(VISIBLE);
        }else {
            arrowLayout.setVisibility(GONE);
        }
    }
    public void setLineVisible(boolean isVisible){
        if (isVisible){
            lineLayout.setVisibility(VISIBLE);
        }else {
            lineLayout.setVisibility(GONE);
        }
    }
    public void setTopLineVisible(boolean isVisible){
        if (isVisible){
            topLineLayout.setVisibility(VISIBLE);
        }else {
            topLineLayout.setVisibility(GONE);
        }
    }
}
