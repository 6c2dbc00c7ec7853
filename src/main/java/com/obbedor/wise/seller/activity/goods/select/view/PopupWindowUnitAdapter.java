/*
 * Backs a unit-choice list in which each row shows a unit name and a check mark when that unit is
 * selected. Units other than the main unit also show a conversion note. The main unit's name is
 * looked up once from the full list in the constructor and reused in every note.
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

import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.bean.UnitBean;

import java.util.List;
import java.util.Locale;

public class PopupWindowUnitAdapter extends ArrayAdapter<UnitBean> {

    private Context context; //定义一个上下文
    private String mainUnitName;

    public PopupWindowUnitAdapter(@NonNull Context context, List<UnitBean> unitBeans) {
        super(context, 0, unitBeans);
        this.context = context;
        // Computed once from the list as passed in, so the note text uses this name even if the
        // list later changes.
        mainUnitName = UnitBean.getMainUnitName(unitBeans);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        //加载布局为一个视图
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_popup_window_unit, parent, false);
        UnitBean unit = getItem(position);
        if(unit != null) {
            ((TextView)itemView.findViewById(R.id.tv_unit_name)).setText(unit.getUnitName());
            // A main-unit flag of 1 means no ratio text is set; for a unit named box, a ratio
            // string of 12 and a main unit named piece, the note reads (1box=12piece).
            if(unit.getIsMainUnit() != 1) {
                ((TextView)itemView.findViewById(R.id.tv_ratio)).setText(String.format(Locale.CHINA, "(1%s=%s%s)", unit.getUnitName(), unit.getUnitRatioStr(), mainUnitName));
            }
            ImageView selected = itemView.findViewById(R.id.iv_selected_icon);
            if(unit.isSelected()) {
                selected.setVisibility(View.VISIBLE);
            } else {
                selected.setVisibility(View.GONE);
            }
        }
        return itemView;
    }


}
