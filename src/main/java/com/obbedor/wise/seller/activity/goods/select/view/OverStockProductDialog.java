/*
 * Shows a centred dialog listing products with insufficient stock, each row showing the product's
 * complete name as styled text. The constructor inflates the layout and sizes the window to 90% of
 * the screen width. It then binds a private ArrayAdapter to the list. When the list has rows, it
 * fixes the list height to fit at most five rows and makes the OK button dismiss the dialog.
 */
package com.obbedor.wise.seller.activity.goods.select.view;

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

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;

import java.util.List;

/**
 *单据中多个商品库存不足时弹出
 */

public class OverStockProductDialog extends Dialog {

    private ListAdapter adapter; //适配器

    public OverStockProductDialog(@NonNull Context context, List<ProductBean> productList) {
        super(context, R.style.BottomPopupWindowDialogStyle);

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_over_stock_product, null); // 获取布局
        setContentView(view);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Multiplying before dividing keeps integer rounding small; on a 1080-pixel-wide screen
        // this gives 1080 * 9 / 10 = 972 pixels.
        params.width = AndroidUtil.getScreenWidth(context) * 9 / 10;
        window.setAttributes(params);

        //设置适配器
        adapter = new OverStockProductAdapter(context, productList);
        ListView listView = view.findViewById(R.id.lv_list);
        listView.setAdapter(adapter);
        if(listView.getCount() != 0) {
            // Only the first row is measured, and its height stands for every row; with 48-pixel
            // rows, 1-pixel dividers and 8 products, maxCount is 5 and the height is 48 * 5 + 1 *
            // 4 = 244.
            int maxCount = Math.min(5, listView.getCount()); // 最多显示5条
            View listItem = adapter.getView(0, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural size before
            // the list is laid out.
            listItem.measure(0, 0);
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = listItem.getMeasuredHeight() * maxCount + listView.getDividerHeight() * ( maxCount - 1 );

            //设置监听
            findViewById(R.id.btn_ok).setOnClickListener(this::onOkClick);
        }
    }

    final void onOkClick(View v) {
       dismiss();
    }

    private class OverStockProductAdapter extends ArrayAdapter<ProductBean> {

        private Context context;

        public OverStockProductAdapter(@NonNull Context context, List<ProductBean> productList) {
            // Resource id 0 is passed because getView inflates its own row layout, so
            // ArrayAdapter's default TextView lookup is never reached.
            super(context, 0, productList);
            this.context = context;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            //加载布局为一个视图
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_over_stock_product, parent, false);
            // convertView is not reused, so each call inflates a new row; getItem returns the
            // element at this position from the list given to the constructor.
            ProductBean product = getItem(position);

            ((TextView) itemView.findViewById(R.id.tv_product_name)).setText(product.getSpannableStringCompleteName());
            return itemView;
        }
    }

}
