/*
 * Draws one category row in a tree view. createNodeView inflates the row, shows the item name,
 * picks the leading icon and keeps the node and item. Rows at tree level 4 or deeper get no icon.
 * Expandable rows show an arrow, and other rows show an icon chosen by category type. toggle and
 * changeTextColor read fields that createNodeView sets, so they must run after it.
 */
package com.obbedor.wise.seller.activity.goods.select.list.classify;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.wise.seller.R;
import com.unnamed.b.atv.model.TreeNode;

public class ProductClassHolder extends TreeNode.BaseNodeViewHolder<ProductClassItem> {
    private ImageView ivIcon;
    private TextView tvName;
    private ProductClassItem item;
    private Context context;
    private TreeNode node;
    public ProductClassHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createNodeView(TreeNode node, ProductClassItem item) {
        View view = LayoutInflater.from(super.context).inflate(R.layout.item_product_select_class, null, false);
        this.item = item;
        this.node = node;

        tvName = view.findViewById(R.id.tv_name);
        tvName.setText(this.item.getName());

        ivIcon = view.findViewById(R.id.iv_icon);

        // The level test comes first, so a deep expandable node still gets no icon. toggle repeats
        // the same test, so it never sets an image on the hidden icon.
        if(this.node.getLevel() >= 4){
            ivIcon.setVisibility(View.GONE);
        }else{
            if(this.item.canExpand()){
                ivIcon.setImageResource(R.drawable.unexpanded);
            }else{
                // SPECIAL, NORMAL and LOWER_STOCK have no branch here, so no image is set for
                // them.
                if(this.item.getType() == ProductClassItem.ProductClassType.PACKAGE){
                    ivIcon.setImageResource(R.drawable.class_package);
                }else if(this.item.getType() == ProductClassItem.ProductClassType.MODEL){
                    ivIcon.setImageResource(R.drawable.class_model);
                }else if(this.item.getType() == ProductClassItem.ProductClassType.HOT){
                    ivIcon.setImageResource(R.drawable.class_hot);
                }

            }
        }

        return view;
    }

    @Override
    public void toggle(boolean active) {
        if(item.canExpand()){
            if(node.getLevel() < 4){
                if(active)
                    ivIcon.setImageResource(R.drawable.expanded);
                else
                    ivIcon.setImageResource(R.drawable.unexpanded);
            }
        }
        super.toggle(active);
    }

    public void changeTextColor(boolean isSelected)
    {
        if(isSelected) {
            // A selected row uses a fixed blue, and an unselected row goes back to the title color
            // from resources.
            tvName.setTextColor(Color.parseColor("#56adf9"));
        }else{
            tvName.setTextColor(context.getResources().getColor(R.color.all_color_item_main_title));
        }
    }
}
