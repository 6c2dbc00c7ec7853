/*
 * Draws the radio buttons of a RadioGroup as one joined segmented control. Border width, corner
 * radius, tint and checked-text colour come from resource defaults and are overridden by XML
 * attributes in the two-argument constructor before the corner helper is built. After inflation,
 * and whenever the tint changes, each child gets a text-colour state list and a checked/unchecked
 * background whose corner radii depend on the child's place in the row or column. Each child
 * except the last gets a negative margin so neighbouring borders overlap.
 */
package com.welsavel.qsm.wise.seller.activity.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.obbedor.wise.seller.R;

public class SegmentedGroup extends RadioGroup {

    // Inner Corner Helper class
    private class CornerHelper {
        /**
         * Both resources must be GradientDrawable shapes, because applySegmentBackground casts
         * them.
         */
        private final int checkedRes = R.drawable.radio_checked;
        private final int uncheckedRes = R.drawable.radio_unchecked;


        /**
         * Nearly square corners for inner edges: 0.1 dp, which at a density of 3 is 0.3 pixels.
         */
        private final float strokeInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0.1f, getResources().getDisplayMetrics());

        private float radius;

        /**
         * Points at one of the six preset arrays; callers receive the shared array itself.
         */
        private float currentCorners[];

        private final float firstHorizontalCorners[]; // 第一个的情况
        private final float lastHorizontalCorners[]; // 最后一个的情况
        private final float middleCorners[]; // 中间的水平情况
        private final float singleCorners[]; // 单独一个的情况
        private final float firstVerticalCorners[];//垂直显示 第一个的情况
        private final float lastVerticalCorners[];//垂直显示最后一个的情况

        /**
         * Cache of the last count and index; -1 forces the first call to pick an array.
         */
        private int lastChildCount = -1;
        private int lastIndex = -1;


        @SuppressWarnings("SuspiciousNameCombination")
        public CornerHelper(float radius) {
            this.radius = radius;

            // GradientDrawable reads eight values as x/y radius pairs for top-left, top-right,
            // bottom-right and bottom-left, so the first horizontal segment rounds only its left
            // side.
            firstHorizontalCorners = new float[]{
                    this.radius, this.radius,
                    strokeInset, strokeInset,
                    strokeInset, strokeInset,
                    this.radius, this.radius
            };

            lastHorizontalCorners = new float[]{
                    strokeInset, strokeInset,
                    this.radius, this.radius,
                    this.radius, this.radius,
                    strokeInset, strokeInset
            };

            middleCorners = new float[]{
                    strokeInset, strokeInset,
                    strokeInset, strokeInset,
                    strokeInset, strokeInset,
                    strokeInset, strokeInset
            };

            singleCorners = new float[]{
                    this.radius, this.radius,
                    this.radius, this.radius,
                    this.radius, this.radius,
                    this.radius, this.radius
            };

            // In a vertical group the first child rounds its top corners and the last its bottom
            // corners.
            firstVerticalCorners = new float[]{
                    this.radius, this.radius,
                    this.radius, this.radius,
                    strokeInset, strokeInset,
                    strokeInset, strokeInset
            };

            lastVerticalCorners = new float[]{
                    strokeInset, strokeInset,
                    strokeInset, strokeInset,
                    this.radius, this.radius,
                    this.radius, this.radius
            };
        }

        public int getCheckedRes() {
            return checkedRes;
        }

        public int getUncheckedRes() {
            return uncheckedRes;
        }

        private int getChildCount() {
            return SegmentedGroup.this.getChildCount();
        }

        private int indexOfView(View view) {
            return SegmentedGroup.this.indexOfChild(view);
        }

        /**
         * For three horizontal children, index 0 gets firstHorizontalCorners, index 2
         * lastHorizontalCorners and index 1 middleCorners; a lone child gets singleCorners
         * whatever the orientation.
         */
        private void updateSegment(int viewCount, int viewIndex) {
            //If count and index same as last time, just return
            if (lastChildCount == viewCount && lastIndex == viewIndex) {
                return;
            }

            lastChildCount = viewCount;
            lastIndex = viewIndex;

            if (lastChildCount == 1) {
                currentCorners = singleCorners;
            } else if (lastIndex == 0) {
                currentCorners = SegmentedGroup.this.getOrientation() == LinearLayout.HORIZONTAL ? firstHorizontalCorners : firstVerticalCorners;
            } else if (lastIndex == lastChildCount - 1) {
                currentCorners = SegmentedGroup.this.getOrientation() == LinearLayout.HORIZONTAL ? lastHorizontalCorners : lastVerticalCorners;
            } else {
                currentCorners = middleCorners;
            }
        }

        /**
         * Called twice per child by applySegmentBackground; the second call returns early from the
         * cache and hands back the same array.
         */
        public float[] getCornerRadii(View view) {
            updateSegment(getChildCount(), indexOfView(view));
            return currentCorners;
        }

    }

    private CornerHelper cornerHelper;
    private int checkedTextColor = Color.WHITE;
    /**
     * Field initializers run after the RadioGroup constructor and before readAttributes, so these
     * defaults are in place when the attributes are read.
     */
    private Resources resources = getResources();
    private int tintColor = resources.getColor(R.color.radio_button_selected_color);
    private int borderWidth = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
    private Float cornerRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);

    public SegmentedGroup(Context context) {
        super(context);
        init();
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before init so the XML corner radius reaches the CornerHelper; the one-argument
        // constructor keeps the resource defaults.
        readAttributes(attrs);
        init();
    }

    private void readAttributes(AttributeSet attrs) {
        Resources.Theme theme = getContext().getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.SegmentedGroup, 0, 0);

        try {
            borderWidth = (int) typedArray.getDimension(R.styleable.SegmentedGroup_sc_border_width, getResources().getDimension(R.dimen.radio_button_stroke_border));
            cornerRadius = typedArray.getDimension(R.styleable.SegmentedGroup_sc_corner_radius, getResources().getDimension(R.dimen.radio_button_conner_radius));
            tintColor = typedArray.getColor(R.styleable.SegmentedGroup_sc_tint_color, getResources().getColor(R.color.radio_button_selected_color));
            // Without the attribute, checked text defaults to the platform white.
            checkedTextColor = typedArray.getColor(R.styleable.SegmentedGroup_sc_checked_text_color, getResources().getColor(android.R.color.white));
        } finally {
            typedArray.recycle();
        }
    }

    private void init() {
        // The radius is fixed here; later tint changes reuse the same helper.
        cornerHelper = new CornerHelper(cornerRadius);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Backgrounds are applied once the XML children exist; children added later get none until
        // updateBackground is called.
        updateBackground();
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;

        updateBackground();
    }

    /**
     * tintColor:选中后背景颜色，realCheckedTextColor:选中时的字体颜色
     *
     * @param tintColor
     */
    public void setTintColor(int tintColor, int realCheckedTextColor) {
        this.tintColor = tintColor;
        this.checkedTextColor = realCheckedTextColor;
        updateBackground();
    }

    @SuppressLint("NewApi")
    public void updateBackground() {
        // Each child must be a Button, such as a RadioButton, because applySegmentBackground casts
        // it.
        int count = super.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            applySegmentBackground(child);

            // With a border width of 2, every child except the last gets a margin of -2 on its
            // right (or bottom when vertical), so adjacent strokes overlap into one line.
            if (i != count - 1) {
                LayoutParams currentParams = (LayoutParams) child.getLayoutParams();
                // Fresh params keep only width, height and weight; other margins or gravity on the
                // child are dropped.
                LayoutParams params = new LayoutParams(currentParams.width, currentParams.height, currentParams.weight);
                if (getOrientation() == HORIZONTAL) {
                    params.setMargins(0, 0, -borderWidth, 0);
                } else {
                    params.setMargins(0, 0, 0, -borderWidth);
                }
                child.setLayoutParams(params);
            }
        }
    }

    private void applySegmentBackground(View view) {
        int checkedRes = cornerHelper.getCheckedRes();
        int uncheckedRes = cornerHelper.getUncheckedRes();

        // Matched in order: pressed shows gray, unpressed unchecked shows the tint, unpressed
        // checked shows checkedTextColor.
        int[] colors = {Color.GRAY, tintColor, checkedTextColor};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed};//触摸反应
        states[1] = new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked};
        states[2] = new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked};//进行radio选中的状态

        ColorStateList buttonTextColorStateList = new ColorStateList(states, colors);

        ((Button) view).setTextColor(buttonTextColorStateList);

        // mutate gives each child its own drawable state, so the colour and radius changes below
        // do not leak to other users of the same resource.
        Drawable checked = resources.getDrawable(checkedRes).mutate();
        Drawable unchecked = resources.getDrawable(uncheckedRes).mutate();
        ((GradientDrawable) checked).setColor(tintColor);
        ((GradientDrawable) checked).setStroke(borderWidth, tintColor);

        ((GradientDrawable) unchecked).setStroke(borderWidth, tintColor);
        ((GradientDrawable) checked).setCornerRadii(cornerHelper.getCornerRadii(view));
        ((GradientDrawable) unchecked).setCornerRadii(cornerHelper.getCornerRadii(view));
        // Checked segments are filled and stroked with the tint; unchecked ones keep their own
        // fill and get only the tinted stroke.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, unchecked);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(stateListDrawable);
        } else {
            view.setBackgroundDrawable(stateListDrawable);
        }
    }
}
