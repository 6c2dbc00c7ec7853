/*
 * A labelled on/off row. The constructor inflates view_switch, finds its children, then applies
 * the SwitchView attributes and hooks the switch image to onToggleClick. The switch state decides
 * both the image and the value text, and the view state decides which of the two is shown. A click
 * on the image calls one of two listeners, chosen by the current state, and then flips that state,
 * unless setOnSwitchToggleListener(listener) has replaced the image's click handler.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

public class SwitchView extends RelativeLayout {
    private TextView valueText, labelView, secondLabelView, mustInputLabel;
    private ImageView switchImage;
    private View topLine;
    private View bottomLine;
    private boolean switchState;
    private boolean viewState;
    private View.OnClickListener onClickListener;
    private View.OnClickListener onToggleListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_switch, this);
        // initViews must run before initAttributes, which writes into the views it finds.
        initViews();
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        labelView = (TextView) findViewById(R.id.tv_label);
        valueText = (TextView) findViewById(R.id.tv_value);
        secondLabelView = (TextView) findViewById(R.id.tv_second_label);
        mustInputLabel = (TextView) findViewById(R.id.tv_must_input_label);
        switchImage = (ImageView) findViewById(R.id.iv_switch);
        topLine = findViewById(R.id.view_top_line);
        bottomLine = findViewById(R.id.view_bottom_line);
    }

    /**
     * 初始化控件的属性
     *
     * @param context      上下文
     * @param attrs        属性集
     * @param defStyleAttr 样式
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by position: 1 and 2 are the labels, 3 the must-input mark, 4 and 5
        // the bottom and top lines, 7 the initial state (1 means on) and 6 the view state; index 0
        // is not read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SwitchView, defStyleAttr, 0);
        setLabels(typedArray.getString(1), typedArray.getString(2));
        mustInputLabel.setVisibility(typedArray.getBoolean(3, false) ? View.VISIBLE : View.GONE);
        setBottomLineVisibility(typedArray.getBoolean(4, false) ? View.VISIBLE : View.GONE);
        setTopLineVisibility(typedArray.getBoolean(5, false) ? View.VISIBLE : View.GONE);
        setSwitchState(typedArray.getInt(7, 0) == 1);
        switchImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onToggleClick(v);
            }
        });
        // A view state of 0, the default, shows the image; any other value shows the text instead.
        setViewState(typedArray.getInt(6, 0) == 0);
        // The array is recycled last, since every read above uses it.
        typedArray.recycle();
    }

    /**
     * 点击图片响应事件
     */
    final void onToggleClick(View v) {
        // The listener is picked from the state before the flip. A row that is on calls
        // onToggleListener and one that is off calls onClickListener, and inside either,
        // getSwitchState still returns the old value.
        if (switchState) {
            if (onToggleListener != null) {
                onToggleListener.onClick(v);
            }
        } else {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
        // The state flips even when no listener is set.
        setSwitchState(!switchState);
    }

    /**
     * 设置标签显示的文字
     *
     * @param label       主标签文字
     * @param secondLabel 次标签文字
     */
    private void setLabels(String label, String secondLabel) {
        setLabel(label);
        setSecondLabel(secondLabel);
    }

    /**
     * 设置切换按钮的状态
     */
    public void setSwitchState(boolean switchState) {
        // This only updates the image and the text; no listener runs, so programmatic changes are
        // silent.
        this.switchState = switchState;
        if (switchState) {
            switchImage.setImageResource(R.drawable.able);
            valueText.setText("开启");

        } else {
            switchImage.setImageResource(R.drawable.unable);
            valueText.setText("关闭");
        }
    }

    /**
     * 适用SN序列号的开启样式
     */
    public void setSwitchStateForSN(boolean switchState) {
        // The images are the same as in setSwitchState, but the value words differ; the text is
        // only seen when the view state is false.
        this.switchState = switchState;
        if (switchState) {
            switchImage.setImageResource(R.drawable.able);
            valueText.setText("启用");

        } else {
            switchImage.setImageResource(R.drawable.unable);
            valueText.setText("停用");
        }
    }

    /**
     * 选择视图显示的状态
     */
    public void setViewState(boolean viewState) {
        this.viewState = viewState;
        if (viewState) {
            switchImage.setVisibility(VISIBLE);
            valueText.setVisibility(GONE);
        } else {
            switchImage.setVisibility(GONE);
            valueText.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置主标签显示的文字
     */
    public void setLabel(String label) {
        labelView.setText(label);
    }

    /**
     * 设置次标签显示的文字
     */
    public void setSecondLabel(String label) {
        // Null or empty hides the second label; any other text shows it.
        if (!TextUtils.isEmpty(label)) {
            secondLabelView.setVisibility(View.VISIBLE);
            secondLabelView.setText(label);
        } else {
            secondLabelView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置底部线条的显示状态
     */
    public void setBottomLineVisibility(int state) {
        bottomLine.setVisibility(state);
    }

    /**
     * 设置顶部线条的显示状态
     */
    public void setTopLineVisibility(int state) {
        topLine.setVisibility(state);
    }

    /**
     * 得到切换按钮的状态
     */
    public boolean getSwitchState() {
        return switchState;
    }

    /**
     * 得到视图的显示状态
     */
    public boolean getViewState() {
        return viewState;
    }

    /**
     * 设置切换监听，开/关按钮设置不同监听
     *
     * @param onClickListener  点击“开启”的监听
     * @param onToggleListener 点击“关闭”的监听
     */
    public void setOnSwitchToggleListener(@Nullable View.OnClickListener onClickListener, @Nullable View.OnClickListener onToggleListener) {
        this.onClickListener = onClickListener;
        this.onToggleListener = onToggleListener;
    }

    /**
     * 设置切换按钮的点击监听
     */
    public void setOnSwitchToggleListener(@Nullable View.OnClickListener listener) {
        // This replaces the image's click handler set in initAttributes, so onToggleClick no
        // longer runs: the state stops flipping on click and the two-listener pair is ignored.
        switchImage.setOnClickListener(listener);
    }

    /**
     * 执行按钮切换监听
     */
    @Override
    public boolean performClick() {
        // Delegates to the image, so whichever click handler it currently has runs.
        return switchImage.performClick();
    }
}
