/*
 * Shows a screen-wide dialog at the bottom of the screen with any ListAdapter and item-click
 * listener the caller supplies. For an empty adapter the constructor sets noData and returns
 * before sizing the list. Otherwise it limits the list to five rows' height and makes the cancel
 * button dismiss. dismiss() is overridden to notify this class's own one-method listener after the
 * normal dismissal.
 */
package com.obbedor.wise.seller.activity.goods.select.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

/**
 *  底部弹出的列表对话框
 */

public class PopupListDialog extends Dialog {

    private ListAdapter        adapter; //适配器
    private OnDismissListener dismissListener;
    private boolean noData = false;

    public PopupListDialog( Context context, ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        super(context, R.style.BottomPopupWindowDialogStyle);

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_dialog_list_view, null); //初始化布局
        setContentView(view);
        this.adapter = adapter;

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AndroidUtil.getScreenWidth(context);
        window.setAttributes(params);

        //初始化listView
        ListView listView = view.findViewById(R.id.lv_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);

        // The early return leaves noData true, which isNoData() reports, and it also skips the
        // height sizing, since adapter.getView(0, ...) would have no row to build.
        if(listView.getCount() == 0) {
            noData = true;
            return;
        }

        int maxCount = Math.min(5, listView.getCount()); // 最多显示5条
        View listItem = adapter.getView(0, null, listView);
        listItem.measure(0, 0);
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // With 60-pixel rows, 2-pixel dividers and 3 items, maxCount is 3 and the height is 60 * 3
        // + 2 * 2 = 184.
        layoutParams.height = listItem.getMeasuredHeight() * maxCount + listView.getDividerHeight() * ( maxCount - 1 );

        //设置监听
        findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClick);
    }

    final void onCancelClick(View v) {
       dismiss();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void dismiss() {
        // super.dismiss() runs first, so the listener is notified after the dialog has closed;
        // this listener is the nested OnDismissListener, separate from Dialog's own.
        super.dismiss();
        if(dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     *  设置dismiss监听
     */
    public void setOnDismissListener(OnDismissListener listener) {
        // Only one listener is held: a later call replaces the earlier one, and null stops
        // notification.
        dismissListener = listener;
    }

    /**
     * 在构造函数把数据传给listView的适配器，判断适配器的个数，如果是0，noData = true
     */
    public boolean isNoData() {
        return noData;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
