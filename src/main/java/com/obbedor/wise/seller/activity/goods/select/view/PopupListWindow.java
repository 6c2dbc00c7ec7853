/*
 * Shows a screen-wide PopupWindow whose list comes from a caller-supplied adapter and click
 * listener, placed just above an anchor view. The constructor configures background, outside
 * touch, focus, animation and size. It then caps the list height at five rows, unless the adapter
 * is empty, in which case it records noData and returns. show() asks calculatePopWindowPos for a
 * vertical offset that puts the measured content right above the anchor. dismiss() notifies this
 * class's own listener after closing.
 */
package com.obbedor.wise.seller.activity.goods.select.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

/**
 *  自定义popupWindow
 */

public class PopupListWindow extends PopupWindow {

    private Context            context; //定义一个上下文
    private ListAdapter        adapter; //适配器
    private OnDismissListener dismissListener;
    private ListView listView;
    private boolean noData = false;

    public PopupListWindow(Context context,  ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        super(context, null, R.style.BottomPopupWindowDialogStyle);

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_list_view, null); //初始化布局
        setContentView(view);

        this.context = context;
        this.adapter = adapter;

        //设置PopupWindow外部区域是否可触摸
        this.setBackgroundDrawable(new ColorDrawable()); //设置PopupWindow的背景
        // Outside touches are paired with the background drawable set just above, because
        // PopupWindow on older platform versions only reacts to touches outside its content when a
        // background is present.
        this.setOutsideTouchable(true); //设置PopupWindow是否能响应外部点击事件
        // A focusable popup receives key events such as back, so the back key closes it rather
        // than the screen behind.
        this.setFocusable(true); //设置PopupWindow是否能获取焦点
        this.setAnimationStyle(R.style.PopupWindowAnim); //设置PopupWindow退出动画
        this.setWidth(AndroidUtil.getScreenWidth(context)); //设置PopupWindow的宽度，这里设置和屏幕一样长
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置PopupWindow的高度，这里设置包裹内容

        //初始化listView
        listView = view.findViewById(R.id.lv_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);

        if(listView.getCount() == 0) {
            noData = true;
            return;
        }
        int maxCount = Math.min(5, listView.getCount()); // 最多显示5条
        View listItem = adapter.getView(0, null, listView);
        listItem.measure(0, 0);
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // With 50-pixel rows, 1-pixel dividers and 12 items, maxCount is 5 and the height is 50 *
        // 5 + 1 * 4 = 254; for 2 items it is 50 * 2 + 1 * 1 = 101.
        layoutParams.height = listItem.getMeasuredHeight() * maxCount + listView.getDividerHeight() * ( maxCount - 1 );
    }

    //显示PopupWindow
    public void show(View rootView, View relativeView) {
        // The popup is placed at x = 0 with Gravity.TOP, at the y value from
        // calculatePopWindowPos, which measures the content view held by this window.
        int[] position = calculatePopWindowPos(rootView, relativeView, getContentView());
        if (!(this instanceof PopupWindow)) {
            showAtLocation(relativeView, Gravity.TOP, 0, position[1]);
        } else {
            VdsAgent.showAtLocation((PopupWindow) this, relativeView, Gravity.TOP, 0, position[1]);
        }
    }

    /**
     * 计算PopWindow的显示位置
     */
    public int[] calculatePopWindowPos(View rootView, View relativeView, View contentView) {
        final int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        // 获取relativeView的坐标.
        relativeView.getLocationInWindow(anchorLoc);
        final int anchorHeight = relativeView.getHeight();
        // 获取屏幕的高宽.
        final int screenHeight = rootView.getHeight();
        final int screenWidth = rootView.getWidth();
        // An unshown content view has no laid-out size, so measure(0, 0) with UNSPECIFIED specs
        // supplies its natural height and width first.
        contentView.measure(0, 0);
        // 计算contentView的高宽.
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();

        // 计算contentView的坐标.
        windowPos[0] = screenWidth - windowWidth;
        // y is the anchor's top in window coordinates minus the popup height minus half a dp in
        // pixels; with the anchor top at 1500, content height 600 and dip2px giving 2, y = 898, so
        // the popup's bottom edge sits just above the anchor. The x value right-aligns content of
        // the measured width with the root view.
        windowPos[1] = anchorLoc[1] - windowHeight - AndroidUtil.dip2px(context, 0.5f);

        return windowPos;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void dismiss() {
        // As in the dialog version, the custom listener runs only after PopupWindow has closed the
        // window.
        super.dismiss();
        if(dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     *  设置dismiss监听
     */
    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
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
