/*
 * Renders each row of a warehouse popup list. The row text is the warehouse name, plus, depending
 * on the options passed to the constructor, a styled available-stock suffix; locked and selected
 * rows are also marked. The constructors only store options, and getView reads them together with
 * each WarehouseBean and the count decimal digits from UserLoginInfo each time a row is drawn.
 * Selection comes from setSelectedWarehouseId when a non-null id has been set, and otherwise from
 * each bean's own selected flag, so a caller that sets an id must have the list redraw before the
 * change shows.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.WarehouseBean;

import java.util.List;

/**
 * 仓库名
 *
 */
public class PopupWindowWarehouseAdapter extends ArrayAdapter<WarehouseBean> {

    private Context context;
    /**
     * Unit text shown after the stock. While it is null or empty, neither stock suffix is drawn
     * and rows show only the name.
     */
    private String unit;
    private String subUnit;
    /**
     * When non-null, this replaces every bean's isSelected() flag in deciding which row shows the
     * check icon.
     */
    private String selectedWarehouseId;
    private boolean multiUnitEnabled = false;
    /**
     * Quantity passed to the multi-unit formatter; the multi-unit suffix is drawn only when this
     * is not zero.
     */
    private double quantity = 0;
    /**
     * Enables the plain stock suffix. That suffix is tried before the multi-unit one, so it wins
     * when both could apply.
     */
    private boolean showAvailableStock = false;
    private boolean showLockedTag = false;

    /**
     * Name-only rows: unit stays null, so no stock suffix is shown, and the locked tag stays
     * hidden.
     */
    public PopupWindowWarehouseAdapter(Context context, List<WarehouseBean> list) {
        super(context, 0, list);
        this.context = context;
    }

    //多单位+库存 库存的前面全局显示
    public PopupWindowWarehouseAdapter(Context context, List<WarehouseBean> list, String unit, double quantity, String subUnit, boolean multiUnitEnabled, boolean showAvailableStock, boolean showLockedTag){
        // Keeps every option as given without checks; an empty unit simply falls back to name-only
        // rows.
        super(context, 0, list);
        this.context=context;
        this.unit=unit;
        this.quantity=quantity;
        this.subUnit=subUnit;
        this.multiUnitEnabled=multiUnitEnabled;
        this.showAvailableStock=showAvailableStock;
        this.showLockedTag=showLockedTag;
    }


    /**
     * @param showLockedTag 是否显示锁定标志
     */
    public PopupWindowWarehouseAdapter(Context context, List<WarehouseBean> list, boolean showLockedTag) {
        // Name-only rows as with the two-argument constructor, with the locked tag controlled by
        // the flag.
        super(context, 0, list);
        this.context = context;
        this.showLockedTag = showLockedTag;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on each call, so every row starts from the layout defaults before
        // the steps below set text and visibility.
        View viewTag = LayoutInflater.from(context).inflate(R.layout.item_popup_window_warehouse, parent, false);

        WarehouseBean warehouseBean = getItem(position);
        // A null item yields the blank inflated row, with no text, tag or icon changes.
        if (null == warehouseBean) {
            return viewTag;
        }

        // Reservation entries ignore all stock options and show a fixed label; the locked and
        // selected steps below still run for them.
        if (warehouseBean.isOrder()) {
            ((TextView) viewTag.findViewById(R.id.tv_warehouse_name)).setText("预订(无库存时可选择预订)");
        } else {

            // Plain stock suffix: it needs a unit, a non-empty formatted stock count and
            // showAvailableStock. For a name "A", a formatted count "12" and a unit "box", the
            // text is A(可用库存：12box), with the name and count in black and the label, unit and
            // brackets in gray.
            if (StringUtil.isStringNotEmpty(unit)
                    && StringUtil.isStringNotEmpty(StringUtil.doubleToStr(warehouseBean.getAvailableStockCount(),UserLoginInfo.getInstances().getCountDecimalDigits())) && showAvailableStock ) {
                //多单位显示样式-全局
                SpannableStringBuilder builder = new SpannableStringBuilder();
                ForegroundColorSpan black = new ForegroundColorSpan(Color.parseColor("#000000"));
                SpannableString name = new SpannableString(warehouseBean.getWarehouseName());
                // Each span covers only its own piece and is set before the piece is appended, so
                // the builder keeps one color per piece.
                name.setSpan(black, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(name);

                ForegroundColorSpan gray = new ForegroundColorSpan(Color.parseColor("#999999"));
                SpannableString left = new SpannableString("(可用库存：");
                left.setSpan(gray, 0, left.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(left);

                ForegroundColorSpan white = new ForegroundColorSpan(Color.parseColor("#000000"));
                // The stock is formatted with the count decimal digits.
                SpannableString count = new SpannableString(StringUtil.doubleToStr(warehouseBean.getAvailableStockCount(), UserLoginInfo.getInstances().getCountDecimalDigits()));
                count.setSpan(white, 0, count.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(count);

                // The unit and the closing bracket share one gray span.
                SpannableString right = new SpannableString(unit + ")");
                right.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, right.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(right);
                ((TextView) viewTag.findViewById(R.id.tv_warehouse_name)).setText(builder);
            } else if (StringUtil.isStringNotEmpty(unit) && quantity != 0) {

                //多单位显示样式
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Multi-unit suffix, reached only when the plain suffix did not apply and quantity
                // is non-zero; it starts with the same black name and gray label.
                ForegroundColorSpan black = new ForegroundColorSpan(Color.parseColor("#000000"));
                SpannableString name = new SpannableString(warehouseBean.getWarehouseName());
                name.setSpan(black, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(name);

                ForegroundColorSpan gray = new ForegroundColorSpan(Color.parseColor("#999999"));
                SpannableString left = new SpannableString("(可用库存：");
                left.setSpan(gray, 0, left.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(left);

                // StringUtil.getMultiUnitCountWithStyle builds the styled middle part from
                // quantity, subUnit, unit and the bean's stock, all passed as strings. It also
                // receives multiUnitEnabled as "1" or "0", the decimal digits, and the black and
                // gray colors. Unlike the plain suffix, no unit is appended after it here.
                builder.append(StringUtil.getMultiUnitCountWithStyle(Double.toString(quantity),subUnit,unit,Double.toString(warehouseBean.getAvailableStockCount())
                        , multiUnitEnabled?"1":"0",
                        UserLoginInfo.getInstances().getCountDecimalDigits(),
                        Color.parseColor("#000000"),
                        Color.parseColor("#999999"))
                );

                SpannableString right = new SpannableString(")");
                right.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, right.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(right);
                ((TextView) viewTag.findViewById(R.id.tv_warehouse_name)).setText(builder);
            }else {
                ((TextView) viewTag.findViewById(R.id.tv_warehouse_name)).setText(warehouseBean.getWarehouseName());
            }
        }

        // The locked tag needs both the showLockedTag option and getIsLocked() equal to 1.
        // INVISIBLE rather than GONE keeps the tag's space in the layout.
        if (showLockedTag && warehouseBean.getIsLocked() == 1) {
            viewTag.findViewById(R.id.tv_locked).setVisibility(View.VISIBLE);
        } else {
            viewTag.findViewById(R.id.tv_locked).setVisibility(View.INVISIBLE);
        }

        // An id set through setSelectedWarehouseId decides selection by comparison with each
        // bean's warehouse id; otherwise the bean's own isSelected() flag decides. GONE removes
        // the icon's space when the row is not selected.
        if (selectedWarehouseId != null) {
            if (warehouseBean.getWarehouseId().equals(selectedWarehouseId)) {
                viewTag.findViewById(R.id.iv_selected_icon).setVisibility(View.VISIBLE);
            } else {
                viewTag.findViewById(R.id.iv_selected_icon).setVisibility(View.GONE);
            }
        } else {
            if (warehouseBean.isSelected()) {
                viewTag.findViewById(R.id.iv_selected_icon).setVisibility(View.VISIBLE);
            } else {
                viewTag.findViewById(R.id.iv_selected_icon).setVisibility(View.GONE);
            }
        }

        return viewTag;
    }

    /**
     * Only stores the id, so rows already drawn keep their icon until getView runs again. Passing
     * null returns to the beans' own flags.
     */
    public void setSelectedWarehouseId(String selectedWarehouseId) {
        this.selectedWarehouseId = selectedWarehouseId;
    }
}
