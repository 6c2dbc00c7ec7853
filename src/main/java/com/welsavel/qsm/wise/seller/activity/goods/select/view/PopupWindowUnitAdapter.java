/*
 * Adapter for a unit choice list. Each row shows the unit name, a conversion to the main unit for
 * non-main units, and a check mark when the unit is selected.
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

import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.UnitBean;

import java.util.List;
import java.util.Locale;

public class PopupWindowUnitAdapter extends ArrayAdapter<UnitBean> {
    private Context context;
    private String mainUnitName;

    public PopupWindowUnitAdapter(Context paramContext, List<UnitBean> unitList) {
        super(paramContext, 0, unitList);
        this.context = paramContext;
        // The main unit name is looked up once here; later changes to the list do not update it.
        this.mainUnitName = UnitBean.getMainUnitName(unitList);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup viewGroup) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_window_unit, viewGroup, false);
        // For a non-main unit the ratio text reads like (1box=12pcs) with no spaces. It is built
        // from the unit name, its ratio string and the main unit name. Main-unit rows keep the
        // layout's default ratio text.
        UnitBean unit = getItem(position);
        // A null item gets the bare inflated row.
        if(unit == null) {
            return convertView;
        }
        ((TextView)convertView.findViewById(R.id.tv_unit_name)).setText(unit.getUnitName());
        //如果不是主单位，则显示单位换算
        if(unit.getIsMainUnit() != 1) {
            ((TextView)convertView.findViewById(R.id.tv_ratio)).setText(String.format(Locale.CHINA, "(1%s=%s%s)", unit.getUnitName(), unit.getUnitRatioStr(), mainUnitName));
        }
        // The check mark follows only the unit's selected flag.
        ImageView img = convertView.findViewById(R.id.iv_selected_icon);
        if(unit.isSelected()) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
        return convertView;
    }
}
