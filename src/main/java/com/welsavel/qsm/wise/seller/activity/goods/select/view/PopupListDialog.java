/*
 * Bottom-anchored, full-width dialog that wraps a caller-supplied adapter and item click listener,
 * with a cancel button. It caps the list height at five rows measured from the first row. It
 * records whether the adapter was empty so callers can check isNoData(). Every dismiss() call is
 * reported to its own listener.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.wise.seller.R;

public class PopupListDialog extends Dialog {

    private boolean noData = false;
    private ListAdapter adapter;
    private OnDismissListener dismissListener;

    public PopupListDialog(Context context, ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        super(context, R.style.BottomPopupWindowDialogStyle);
        //定义布局文件
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_dialog_list_view, null);
        setContentView(layout);
        // Kept so that getAdapter() returns the caller's adapter instance.
        this.adapter = adapter;
        //使dialog在最下端显示
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attr = mWindow.getAttributes();
        //dialog横向充满屏幕
        attr.width = AndroidUtil.getScreenWidth(context);
        mWindow.setAttributes(attr);

        ListView listView = (ListView) layout.findViewById(R.id.lv_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        // An empty adapter sets noData and returns before the list is sized and before the cancel
        // button is wired.
        if (listView.getCount() == 0) {
            noData = true;
            return;
        }
        //最多显示5条数据的高度
        int itemHeight;
        if(listView.getCount() < 5) {
            itemHeight = listView.getCount();
        } else {
            itemHeight = 5;
        }
        View itemView = adapter.getView(0, null, listView);
        itemView.measure(0, 0);
        // Height is the row count times the first row's height, plus one divider between each
        // pair, e.g. 3 rows of 60 px with 2 px dividers give 184 px.
        listView.getLayoutParams().height = itemView.getMeasuredHeight() * itemHeight + (listView.getDividerHeight() * (itemHeight - 1));
        findViewById(R.id.btn_cancel).setOnClickListener(view -> onCancelClick(view));
	}

    private void onCancelClick(View view) {
        this.dismiss();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * The listener runs after the dialog is dismissed. It is this class's own interface, separate
     * from Dialog's DialogInterface listener, and is called only from this method.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public boolean isNoData() {
        return noData;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
