/*
 * Full-width popup window that lists a caller's adapter items, closes on an outside touch and
 * animates with a popup style. The constructor sizes the list to at most five rows measured from
 * the first row and flags an empty adapter through isNoData(). show() places the window at the top
 * of the parent, using the vertical offset from calculatePopWindowPos(). dismiss() notifies the
 * class's own listener after closing.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.wise.seller.R;

public class PopupListWindow extends PopupWindow {

    private Context context;
    private boolean noData = false;
    private ListAdapter adapter;
    private OnDismissListener dismissListener;
    private ListView listView;

    public PopupListWindow(Context context, ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        super(context, null, R.style.BottomPopupWindowDialogStyle);
        //定义布局文件
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_list_view, null);
        setContentView(layout);
        this.context = context;
        this.adapter = adapter;
        //设置背景
        setBackgroundDrawable(new ColorDrawable());
        //设置点击外部消失
        setOutsideTouchable(true);
        //设置可聚焦
        setFocusable(true);
        //设置动画
        setAnimationStyle(R.style.PopupWindowAnim);
        //设置宽高
        setWidth(AndroidUtil.getScreenWidth(context));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        listView = (ListView) layout.findViewById(R.id.lv_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        // An empty adapter sets noData and skips sizing, so the list keeps its layout height.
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
        // Same sizing rule as the dialogs, e.g. 2 rows of 50 px with a 1 px divider give 101 px.
        listView.getLayoutParams().height = itemView.getMeasuredHeight() * itemHeight + (listView.getDividerHeight() * (itemHeight - 1));
	}

	/**
	 * Only the y value of the computed position is used; the window is shown at the top of parent
	 * and shifted down by that offset.
	 */
	public void show(View anchor, View parent) {
        int[] location = calculatePopWindowPos(anchor, parent, getContentView());
        showAtLocation(parent, Gravity.TOP, 0, location[1]);
    }

    /**
     * 计算弹窗显示的位置
     * @param anchorView  呼出window的view
     * @param parent  显示window的父布局
     * @param contentView   window的内容布局
     * @return window显示的xOff,yOff坐标
     */
    public int[] calculatePopWindowPos(final View anchorView, View parent, final View contentView) {
        // The returned x lines up the window's right edge with the anchor's right edge, e.g. a 300
        // px anchor and 200 px content give 100. y is -2 on API 9 and above. Below that it is the
        // parent's window y minus the content height minus 0.5 dp, which places the window just
        // above the parent.
        final int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        // Window coordinates of parent; its y is used only in the branch below API 9.
        parent.getLocationInWindow(anchorLoc);
        final int anchorHeight = parent.getHeight();
        final int anchorHeight2 = anchorView.getHeight();
        final int anchorWidth = anchorView.getWidth();
        // 计算contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        // 计算contentView的x坐标，使其右端与anchorView的右端对齐
        windowPos[0] = anchorWidth - contentView.getMeasuredWidth();
        // 计算contentView的y坐标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) { // API>=9
            windowPos[1] = -2;
        } else {
            windowPos[1] = anchorLoc[1] - windowHeight - AndroidUtil.dip2px(context, 0.5f);
        }
        return windowPos;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void dismiss() {
        // The listener runs after the window is closed and is called only from this method.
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
