/*
 * A selectable print-option row. The label fills the name view and a check image marks the
 * selected state. Labels that mention a scannable barcode also get a tip icon that opens an
 * explanatory alert through BaseActivity.baseAct.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.wise.seller.R;

public class PrintItemSelectView extends RelativeLayout {

    private Context context = null;
    private TextView nameText = null;
    private ImageView selectImage = null;
    private boolean selected = false;

    public PrintItemSelectView(final Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.print_select_item, this, true);

        nameText = (TextView) findViewById(R.id.name);
        selectImage = (ImageView) findViewById(R.id.select_img);
    }

    public void setLabel(String str) {

        nameText.setText(str);

        // The tip icon appears only when the label contains both substrings; nothing here hides it
        // again on a later call.
        if (str.indexOf("条形码") > -1 && str.indexOf("可扫描") > -1) {
            findViewById(R.id.iv_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_tip).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.baseAct.alert("勾选可打印出图形条形码，支持扫描快速识别；谊和YP-80、谊和YP-1、谊和YP10、谊和YP10S、雅柯莱M3、趣印M110、趣印M120打印机及云打印-小票暂不支持该功能");
                }
            });
        }
    }

    public void setNameSelected(boolean selected) {
        if (selected) {
            selectImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so the label does not shift when
            // selection toggles; the flag below mirrors the image for getIsSelected.
            selectImage.setVisibility(View.INVISIBLE);
        }
        this.selected = selected;
    }

    public boolean getIsSelected() {
        return selected;
    }

    public String getText() {
        return nameText.getText().toString();
    }
}
