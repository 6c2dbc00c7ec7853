/*
 * Builds the row view for one category node of the tree list (the atv TreeNode library), showing
 * the category name, an arrow or type icon, and a red badge with how much of the current selection
 * falls under that node. createNodeView inflates the layout and caches the item, the node and the
 * two views in fields. toggle and changeTextColor reuse those cached fields later, so they only
 * work after createNodeView has run for this holder. The badge sums normal products whose top
 * class id matches the node's class id, ignoring case. For leaf PACKAGE nodes it sums non-model
 * package counts instead, and for MODEL nodes it counts model entries.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.list.classify;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;

/**
 * 分类目录XML配置
 */

public class ProductClassHolder extends TreeNode.BaseNodeViewHolder<ProductClassItem> {
    /**
     * Kept separately from the base holder's context and used only for resources, such as the
     * badge backgrounds and the name text colour.
     */
    private Context context;
    private TextView nameView;
    private ImageView iconView;

    private ProductClassItem item;
    private TreeNode treeNode;


    public ProductClassHolder(Context context) {
        super(context);
        this.context = context;
    }



    @Override
    public View createNodeView(TreeNode node, ProductClassItem item) {

        final LayoutInflater inflater = LayoutInflater.from(super.context);
        // Inflated with a null parent, so the tree view attaches and sizes the returned row
        // itself.
        final View view = inflater.inflate(R.layout.item_product_select_class, null, false);

        // Cached so that toggle can later check whether the node is expandable and how deep it
        // sits.
        this.item = item;
        this.treeNode = node;
        nameView = (TextView) view.findViewById(R.id.tv_name);
        nameView.setText(this.item.getName());
        iconView = (ImageView) view.findViewById(R.id.iv_icon);

        //展示选中数量
        double selectCount = 0;
        // Only normal products are counted here; packages are skipped and handled further down for
        // PACKAGE and MODEL nodes.
        for (int i = 0; i < item.getSelectProductList().size(); i++) {
            if (!item.getSelectProductList().get(i).isNormalProduct()) {
                continue;
            }
            // With an empty class id nothing is counted, so selectCount stays 0 and this block
            // sets no badge.
            if (StringUtil.isStringNotEmpty(this.item.getClassId())) {
                // The cast is valid only because the check above guarantees a normal product,
                // which is a ProductBean.
                if (((ProductBean) item.getSelectProductList().get(i)).getTopClassId().toLowerCase()
                        .equals(this.item.getClassId().toLowerCase())) {
                    selectCount += item.getSelectProductList().get(i).getBusiBean().getCount();

                }
            }
        }

        if (selectCount > 0) {
            if (selectCount < 99) {
                // Cuts the decimal text to one fractional digit without rounding. For example,
                // 12.37 becomes "12.37" cut at indexOf(".") + 2, giving 12.3.
                selectCount = StringUtil.strToDouble((selectCount + "")
                        .substring(0, (selectCount + "").indexOf(".") + 2));
            }
            view.findViewById(R.id.tv_select_count).setVisibility(View.VISIBLE);
            int selectCountInt = (int) selectCount;
            // Whole counts use the small dot when they have one digit and the wider background
            // otherwise: 5.0 shows "5" on the dot, 12.0 shows "12" on the wide one. A fractional
            // count such as 2.5 always uses the wide background.
            if (selectCountInt == selectCount) {
                if ((selectCountInt + "").length() > 1) {
                    ((TextView) view.findViewById(R.id.tv_select_count))
                            .setBackground(context.getResources().getDrawable(R.drawable.red_dog_bg1));
                } else {
                    ((TextView) view.findViewById(R.id.tv_select_count))
                            .setBackground(context.getResources().getDrawable(R.drawable.red_dot_bg));
                }
                ((TextView) view.findViewById(R.id.tv_select_count))
                        .setText(selectCount > 99 ? "99+" : selectCountInt + "");
            } else {
                ((TextView) view.findViewById(R.id.tv_select_count))
                        .setText(selectCount > 99 ? "99+" : selectCount + "");
                ((TextView) view.findViewById(R.id.tv_select_count))
                        .setBackground(context.getResources().getDrawable(R.drawable.red_dog_bg1));

            }

        }


        //目前最多可以展示四级数据
        if (treeNode.getLevel() >= 4) {
            // Nodes at level 4 or deeper get neither an icon nor the package or model badge.
            iconView.setVisibility(View.GONE);
        } else {
            if (this.item.canExpand()) {
                // toggle later swaps this arrow between expanded and unexpanded.
                iconView.setImageResource(R.drawable.unexpanded);
            } else {
                if (this.item.getType() == ProductClassItem.ProductClassType.PACKAGE){
                    iconView.setImageResource(R.drawable.class_package);

                    // Counts the quantity of package entries that are not models. If both this and
                    // the normal-product sum are above 0, this text replaces the earlier badge
                    // text.
                    double packageCount = 0;
                    for (int i = 0; i < item.getSelectProductList().size(); i++) {
                        if (item.getSelectProductList().get(i).isNormalProduct()) {
                            continue;
                        }

                        // Non-normal entries are assumed to be ProductPackageBean, so this cast
                        // would fail for any other bean type.
                        if (!((ProductPackageBean) item.getSelectProductList().get(i)).isModel()) {
                            packageCount += item.getSelectProductList().get(i).getBusiBean().getCount();

                        }
                    }
                    // A whole count such as 4.0 shows "4" and a fraction such as 3.5 shows "3.5".
                    // Anything above 99 shows "99+".
                    if (packageCount > 0) {
                        view.findViewById(R.id.tv_select_count).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.tv_select_count))
                                .setText(packageCount > 99 ? "99+"
                                        : (packageCount == (int) packageCount ? (int) packageCount + "" : packageCount + ""));

                    }
                } else if (this.item.getType() == ProductClassItem.ProductClassType.MODEL) {
                    iconView.setImageResource(R.drawable.class_package);

                    //展示款式商品展示的数量
                    int selectCountInt = 0;
                    for (int i = 0; i < item.getSelectProductList().size(); i++) {
                        if (item.getSelectProductList().get(i).isNormalProduct()) {
                            continue;
                        }

                        if (((ProductPackageBean) item.getSelectProductList().get(i)).isModel()) {
                            selectCountInt ++;

                        }
                    }
                    if (selectCountInt > 0) {
                        view.findViewById(R.id.tv_select_count).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.tv_select_count))
                                .setText(selectCountInt > 99 ? "99+" : selectCountInt + "");

                    }

                    // Replaces the package icon set above, so MODEL nodes end up showing
                    // class_model.
                    iconView.setImageResource(R.drawable.class_model);

                } else if (this.item.getType() == ProductClassItem.ProductClassType.HOT) {
                    iconView.setImageResource(R.drawable.class_hot);

                }

            }

        }
        return view;
    }

    @Override
    public void toggle(boolean active) {
        // Applies the same expandability and depth rule as createNodeView, so only nodes that drew
        // an arrow get it swapped.
        if (item.canExpand() && treeNode.getLevel() < 4) {
            if (active) {
                iconView.setImageResource(R.drawable.expanded);
            } else {
                iconView.setImageResource(R.drawable.unexpanded);
            }
        }
        super.toggle(active);
    }


    /**
     * Blue marks the clicked row and the resource colour restores the normal title colour. It
     * relies on nameView having been set by createNodeView.
     */
    public void changeTextColor(boolean isClick) {
        if (isClick) {
            nameView.setTextColor(Color.parseColor("#56adf9"));
        } else {
            nameView.setTextColor(context.getResources().getColor(R.color.all_color_item_main_title));
        }
    }



}
