/*
 * Modal dialog that lists the complete names of the given products. It is centred at 90% of the
 * screen width, sizes its list to show at most five rows and has a confirm button that closes it.
 * Row height is measured once from the first row and used for every row.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;

import java.util.List;

public class OverStockProductDialog extends Dialog {
    private ListAdapter adapter;

    public OverStockProductDialog(Context context, List<ProductBean> overStockProductList) {
        super(context, R.style.BottomPopupWindowDialogStyle);
        //定义布局文件
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_over_stock_product, null);
        setContentView(layout);
        //使dialog居中显示
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attr = mWindow.getAttributes();
        //dialog宽度占屏幕的9/10
        attr.width = AndroidUtil.getScreenWidth(context) * 9 / 10;
        mWindow.setAttributes(attr);

        adapter = new OverStockProductAdapter(context, overStockProductList);
        ListView listView = (ListView) layout.findViewById(R.id.lv_list);
        listView.setAdapter(adapter);
        // With no products the constructor stops here, before the list is sized and before the
        // confirm button gets its listener.
        if (listView.getCount() == 0) {
            return;
        }
        //最多显示5条数据的高度
        int itemHeight;
        // The number of visible rows is min(count, 5).
        if(listView.getCount() < 5) {
            itemHeight = listView.getCount();
        } else {
            itemHeight = 5;
        }
        // The first row's measured height stands for every row; measure(0, 0) passes UNSPECIFIED
        // for both sides. E.g. 7 products with 48 px rows and a 1 px divider give 5*48 + 4*1 = 244
        // px.
        View itemView = adapter.getView(0, null, listView);
        itemView.measure(0, 0);
        listView.getLayoutParams().height = itemView.getMeasuredHeight() * itemHeight + (listView.getDividerHeight() * (itemHeight - 1));
        findViewById(R.id.btn_ok).setOnClickListener(view -> onConfirmClick(view));
	}

    private void onConfirmClick(View view) {
        this.dismiss();
    }


    /**
     * Inflates a new row on every call and shows the product's complete name as styled text.
     */
    private class OverStockProductAdapter extends ArrayAdapter<ProductBean> {

        private Context context;

        public OverStockProductAdapter(Context paramContext, List<ProductBean> overStockProductList) {
            super(paramContext, 0, overStockProductList);
            this.context = paramContext;
        }

        @NonNull
        public View getView(int position, @Nullable View view, @NonNull ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_over_stock_product, viewGroup, false);
            ProductBean product = getItem(position);
            ((TextView) itemView.findViewById(R.id.tv_product_name)).setText(product.getSpannableStringCompleteName());
            return itemView;
        }
    }
}
