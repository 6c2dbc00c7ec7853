/*
 * Title bar for the H5 screens: a RelativeLayout that inflates view_h5_title into itself, binds
 * its child views with ButterKnife and colours its bottom line by product type. Callers set the
 * title text, add action buttons with showButton, and pass a menu list to setMore, which shows the
 * more button; clicking it opens a drop-down PopupWindow built from that list. removeAllButton
 * undoes both. A tap on back goes to the registered OnClickBackListener, while a long press
 * finishes the hosting Activity, so the view's context must be an Activity.
 */
package com.obbedor.wise.seller.activity.h5;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;

public class H5TitleView extends RelativeLayout {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ll_back)
    LinearLayout mLlBack;
    @BindView(R.id.view_bottom_line)
    View mViewBottomLine;
    @BindView(R.id.ll_btn)
    LinearLayout llBtn;
    @BindView(R.id.ib_more)
    ImageButton ibMore;

    /**
     * Null until setOnClickBackListener is called; while it is null a tap on back does nothing.
     */
    private OnClickBackListener mOnClickBackListener;
    /**
     * Replaced on every showMenuPopupWindow call and read by dismissMoreMenus.
     */
    public PopupWindow mPopupWindow;
    /**
     * Non-null only between setMore and removeAllButton, and it controls whether the more button
     * opens anything.
     */
    private List<MenuBean> mMoreMenus;

    /**
     * Chains to the three-argument constructor with null attributes and style 0.
     */
    public H5TitleView(Context context) {
        this(context, null);
    }

    public H5TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as root attaches the layout's children here, so ButterKnife can
        // bind against it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_h5_title, this);
        ButterKnife.bind(this, view);

        // Must come after binding because it writes to mViewBottomLine.
        setTitleColor();
    }

    /**
     * 设置标题颜色
     */
    public void setTitleColor() {
        // Product types 51, 2 and 3 each pick their own drawable; any other value uses
        // main_search.
        if (51 == BusiUtil.getProductType()) {
            mViewBottomLine.setBackgroundResource(R.drawable.config_bg);
        } else if (2 == BusiUtil.getProductType()) {
            mViewBottomLine.setBackgroundResource(R.drawable.main_search_manystores);
        } else if (3 == BusiUtil.getProductType()) {
            mViewBottomLine.setBackgroundResource(R.drawable.main_search_free);
        } else {
            mViewBottomLine.setBackgroundResource(R.drawable.main_search);
        }
    }

    @OnClick(R.id.ib_more)
    public void onClickMore() {
        // Without a menu list the click is ignored.
        if (null != mMoreMenus) {
            showMenuPopupWindow();
        }
    }

    /**
     * 长按返回按钮
     */
    @OnLongClick(R.id.ll_back)
    public boolean onLongClickBack() {
        ((Activity) getContext()).finish();
        // Returning true consumes the long press, so the tap handler does not also run.
        return true;
    }

    /**
     * 单击返回按钮
     */
    @OnClick(R.id.ll_back)
    public void onClickBack() {
        if (mOnClickBackListener != null) {
            mOnClickBackListener.onClick();
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 显示更多
     */
    public void setMore(List<MenuBean> moreMenus) {
        // Only the list is stored here; the row views are built each time the popup opens.
        this.mMoreMenus = moreMenus;
        ibMore.setVisibility(VISIBLE);
    }

    /**
     * 弹出菜单
     */
    public void showMenuPopupWindow() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.h5_menu_popup_window, null);
        // A focusable popup sized to its content; a new one is created on every call.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);

        // Offset 15 px left and 10 px down from ibMore's lower-left corner; the rows are added
        // after showing, into the view the popup already holds.
        mPopupWindow.showAsDropDown(ibMore, -15, 10);

        LinearLayout llMain = view.findViewById(R.id.ll_main);
        for (MenuBean menuBean : mMoreMenus) {
            TextView textView = new TextView(getContext());
            // Entries with an empty title are skipped, so the popup can have fewer rows than the
            // list has entries.
            if (StringUtil.isStringEmpty(menuBean.getMenuTitle())) {
                continue;
            }
            textView.setText(menuBean.getMenuTitle());
            // 15 dp on the left and right and 8 dp on the top and bottom, converted to pixels for
            // this screen.
            textView.setPadding(AndroidUtil.dip2px(getContext(), 15), AndroidUtil.dip2px(getContext(), 8), AndroidUtil.dip2px(getContext(), 15), AndroidUtil.dip2px(getContext(), 8));
            textView.setTextColor(getResources().getColor(R.color.text_color_one));
            textView.setTextSize(18);
            textView.setBackground(getResources().getDrawable(R.drawable.title_menu));
            // Each row runs its entry's own listener, followed by a divider row.
            textView.setOnClickListener(menuBean.getMenuClickListener());
            llMain.addView(textView);
            llMain.addView(LayoutInflater.from(getContext()).inflate(R.layout.line_quick_menu_bottom, null));
        }
    }

    public void showButton(MenuBean menuBean) {
        // A null entry adds nothing.
        if (null != menuBean) {
            View menuView;
            // An icon id with no mapping gives 0 and a text button showing the title, e.g. id 2; a
            // mapped id such as 4 gives an image button with title_share_btn.
            if (0 == getMenuIconById(menuBean.getMenuIcon())) {
                TextView tvBtn = new TextView(getContext());
                tvBtn.setText(menuBean.getMenuTitle());
                tvBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tvBtn.setTextColor(getContext().getResources().getColor(R.color.title_menu_button));

                menuView = tvBtn;
            } else {
                ImageButton imgBtn = new ImageButton(getContext());
                imgBtn.setImageDrawable(this.getResources().getDrawable(getMenuIconById(menuBean.getMenuIcon())));

                menuView = imgBtn;
            }

            menuView.setOnClickListener(menuBean.getMenuClickListener());
            menuView.setPadding(AndroidUtil.dip2px(getContext(), 10), AndroidUtil.dip2px(getContext(), 12), AndroidUtil.dip2px(getContext(), 10), AndroidUtil.dip2px(getContext(), 12));
            menuView.setBackground(this.getResources().getDrawable(R.drawable.quick_title_back_btn));
            // A long press shows the title in a toast at the button's right and bottom edges,
            // measured in its parent's coordinates.
            menuView.setOnLongClickListener(v -> {
                showToast(menuView.getRight(), menuView.getBottom(), menuBean.getMenuTitle(), true);
                return true;
            });
            // Buttons are added in call order; removeAllButton clears them.
            llBtn.addView(menuView);
        }
    }

    /**
     * 显示Toast
     *
     * @param desc   文字描述
     * @param isLong 是否是长toast
     */
    private void showToast(int x, int y, String desc, boolean isLong) {
        View myLayout = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView toastTextView = myLayout.findViewById(R.id.toast_text);
        toastTextView.setText(desc);
        Toast toast = new Toast(getContext().getApplicationContext());
        if (isLong) {
            // Top-left gravity makes x and y offsets from the screen's top-left corner.
            toast.setGravity(Gravity.LEFT | Gravity.TOP, x, y);
        } else {
            toast.setGravity(Gravity.LEFT | Gravity.TOP, x, y);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(myLayout);
        toast.show();
    }

    /**
     * 取消更多菜单
     */
    public void dismissMoreMenus() {
        // mPopupWindow is set only in showMenuPopupWindow, so the menu must have been opened at
        // least once before this is called.
        mPopupWindow.dismiss();
    }

    /**
     * 移除所有按钮
     */
    public void removeAllButton() {
        // Clears the action buttons, hides more and drops the list, so a tap on more does nothing
        // until the next setMore.
        llBtn.removeAllViews();
        ibMore.setVisibility(GONE);
        mMoreMenus = null;
    }

    /**
     * 设置单击返回监听
     *
     * @param onClickBackListener 监听
     */
    public void setOnClickBackListener(OnClickBackListener onClickBackListener) {
        mOnClickBackListener = onClickBackListener;
    }

    /**
     * Callback for a single tap on back; a long press does not go through it.
     */
    public interface OnClickBackListener {
        void onClick();
    }

    /**
     * 获取菜单图标资源
     *
     * @param iconId 图标id
     * @return 图标资源id，无对应图标时为0
     */
    private int getMenuIconById(int iconId) {
        // Returns 0 for any id without a case, e.g. 2 or 5, and showButton then falls back to a
        // text button.
        int res = 0;
        switch (iconId) {
            case 1:
                res = R.drawable.title_add_btn;
                break;
            case 3:
                res = R.drawable.title_edit_btn;
                break;
            case 4:
                res = R.drawable.title_share_btn;
                break;
            case 14:
                res = R.drawable.title_preview_btn;
                break;
            case 18:
                res = R.drawable.title_copy_btn;
                break;
            case 23:
                res = R.drawable.title_info_btn;
                break;
            case 24:
                res = R.drawable.title_lock;
                break;
            case 25:
                res = R.drawable.title_lock_dot;
                break;
            case 26:
                res = R.drawable.title_filter_btn;
                break;
            case 27:
                res = R.drawable.title_print_btn;
                break;
            case 28:
                res = R.drawable.title_finish_btn;
                break;
            case 29:
                res = R.drawable.title_out_driver_scan;
                break;
            case 30:
                res = R.drawable.title_photo_scan;
                break;
            case 31:
                res = R.drawable.title_batch_delete;
                break;
            default:
                break;
        }
        return res;
    }
}
