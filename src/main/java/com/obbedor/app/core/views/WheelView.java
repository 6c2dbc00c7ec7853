package com.obbedor.app.core.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.listener.OnWheelChangedListener;
import com.obbedor.app.core.listener.OnWheelScrollListener;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.IndexedTextSource;
import com.obbedor.wise.seller.adapter.WheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Numeric wheel view.
 */
public class WheelView extends View {
    /**
     * Wheel adapter
     */
    IndexedTextSource adapter = null;
    /**
     * Index into the adapter. Outside a scroll it is always within [0, adapter.getCount()),
     * because setCurrentItem2 rejects or wraps other values.
     */
    int currentItem = 0;
    private int itemWidth = 0;
    private int labelWidth = 0;

    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    /**
     * The text paints
     */
    private TextPaint itemPaint;
    private TextPaint currentPaint;
    private TextPaint hintPaint;

    /**
     * The layouts
     */
    private StaticLayout itemLayout;
    private StaticLayout labelLayout;
    private StaticLayout currentItemLayout;
    /**
     * The widget's label
     */
    private String label;

    /**
     * The selection drawable
     */
    private Drawable selectionDrawable;

    /**
     * Shadow gradient colors
     */
    private static final int[] shadowColors = new int[] {
            Color.WHITE, 0x00FFFFFF, 0x00FFFFFF };

    /**
     * Extra spacing between the item lines
     */
    public static int itemPadding = 15;//添加控件的item之间的距离
    /**
     * Offset hiding a part of the top and bottom items
     */
    private int itemGap = 0;
    /**
     * Must stay positive. getItemHeight divides the view height by it before any layout exists.
     */
    private int visibleItems = 5;

    /**
     * Cached item height
     */
    private int cachedItemHeight = 0;

    /**
     * Are items cyclic
     */
    boolean cyclic = false;
    /**
     * Context
     */
    Context context = null;
    /**
     * Scroller
     */
    Scroller scroller;
    /**
     * While true, itemLayout also holds the centre row and currentItemLayout is dropped, so every
     * row moves together.
     */
    boolean scrolling;

    /**
     * Pixel shift of the rows from their rest position. A positive value moves toward earlier
     * items.
     */
    int scrollOffset;

    /**
     * Current scroll state
     */
    int scrollStartY;

    /**
     * Notifying listeners
     */
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollListeners = new LinkedList<OnWheelScrollListener>();

    /**
     * Gesture listener
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new WheelViewGestureListener(this);

    /**
     * Gesture detector
     */
    private GestureDetector gestureDetector;

    /**
     * Set by initPaints from the screen height on every measure pass.
     */
    public int itemTextSize;
    public int labelTextSize;

    /**
     * Constructor
     */
    public WheelView(Context context) {
        super(context);
        // gestureListener is a field initializer, so it already exists when init builds the
        // detector.
        init(context);
        this.context = context;
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        this.context = context;
    }

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        this.context = context;
    }

    /**
     * Initializes class data
     * @param context the context
     */
    private void init(Context context) {
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press off, a finger held still keeps feeding scroll events instead of being
        // taken as a long press.
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);
    }

    /**
     * Gets wheel adapter
     * @return the adapter
     */
    public IndexedTextSource getAdapter() {
        return adapter;
    }

    /**
     * Sets wheel adapter
     * @param adapter the new wheel adapter
     */
    public void setAdapter(IndexedTextSource adapter) {
        this.adapter = adapter;
        resetLayouts();
        invalidate();
    }

    public void setAdapter(final WheelAdapter adapter) {
        setAdapter(new IndexedTextSource() {
            public String getText(int index) { return adapter.getItem(index); }
            public int getCount() { return adapter.getItemsCount(); }
            public int getSectionCount() { return adapter.getMaximumLength(); }
        });
    }

    /**
     * Set the the specified scrolling interpolator
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        // Stops the old scroller first. Any scroll in progress is cut short rather than finished
        // with the new interpolator.
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    /**
     * Gets count of visible items
     * @return the count of visible items
     */
    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * Sets count of visible items
     * @param count the new count
     */
    public void setVisibleItems(int count) {
        // cachedItemHeight is kept as it is. Only the fallback height and the built text depend on
        // the count.
        visibleItems = count;
        invalidate();
    }

    /**
     * Gets label
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets label
     * @param newLabel the label to set
     */
    public void setLabel(String newLabel) {
        if (label == null || !label.equals(newLabel)) {
            label = newLabel;
            // Dropping the layout makes createLayouts rebuild it with the new text on the next
            // measure or draw.
            labelLayout = null;
            invalidate();
        }
    }

    /**
     * Adds wheel changing listener
     * @param listener the listener
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Notifies changing listeners
     * @param oldValue the old wheel value
     * @param newValue the new wheel value
     */
    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Listeners must not register further listeners from inside a callback. The for-each
        // iterator over the LinkedList would throw ConcurrentModificationException.
        for (OnWheelChangedListener changingListener : changingListeners) {
            changingListener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * Notifies listeners about starting scrolling
     */
    protected void notifyScrollStarted() {
        for (OnWheelScrollListener listener : scrollListeners) {
            listener.onScrollingStarted(this);
        }
    }

    /**
     * Notifies listeners about ended scrolling
     */
    protected void notifyScrollEnded() {
        for (OnWheelScrollListener listener : scrollListeners) {
            listener.onScrollingFinished(this);
        }
    }

    /**
     * Gets current value
     * @return the current value
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the current item. Does nothing when index is wrong.
     *
     * @param index the item index
     * @param animated the animation flag
     */
    public void setCurrentItem2(int index, boolean animated) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }

        if (index < 0 || index >= adapter.getCount()) {
            // Wraps into range, e.g. with 12 items, -3 becomes 9 and 14 becomes 2. Out-of-range
            // indexes on a non-cyclic wheel are ignored.
            if (cyclic) {
                while (index < 0) {
                    index += adapter.getCount();
                }
                index %= adapter.getCount();
            } else{
                return;
            }
        }
        if (index != currentItem) {
            if (animated) {
                // The animated path leaves currentItem alone. scrollBy updates it as the offset
                // crosses whole items.
                int itemsToScroll = index - currentItem;

                scrollAnimated(itemsToScroll, 400);
            } else {
                // Layouts are dropped before listeners run, so the next draw builds text around
                // the new item.
                resetLayouts();

                int old = currentItem;
                currentItem = index;

                notifyChangingListeners(old, currentItem);

                invalidate();
            }
        }
    }

    /**
     * Sets the current item w/o animation. Does nothing when index is wrong.
     *
     * @param index the item index
     */
    public void setCurrentItem(int index) {
        setCurrentItem2(index, false);
    }

    /**
     * Set wheel cyclic flag
     *
     * @param isCyclic the flag to set
     */
    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
        // Wrapping changes which texts fill the rows above and below, so the built layouts are
        // stale.
        resetLayouts();
    }

    /**
     * Resets layouts
     */
    private void resetLayouts() {
        itemLayout = null;
        currentItemLayout = null;
        // labelLayout is kept because the label does not depend on the current item.
        scrollOffset = 0;
    }

    /**
     * Initializes resources
     */
    private void initPaints() {
        // Requires BaseActivity.baseAct to be set before the first measure.
        int screenHeight = AndroidUtil.getScreenHeight(BaseActivity.baseAct);
        // Division comes first, e.g. height 1920 gives 13*4 = 52px for items and 14*5 = 70px for
        // the centre row.
        itemTextSize = (screenHeight / 140) * 4;
        labelTextSize = (screenHeight / 130) * 5;
        itemGap = itemTextSize / 5;

        // Paints are created once. Sizes computed on later passes are not applied to paints that
        // already exist.
        if(itemPaint == null) {
            itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            itemPaint.setTextSize(itemTextSize);
        }

        if(currentPaint == null) {
            currentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            currentPaint.setTextSize(labelTextSize);
            currentPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);
        }

        if (hintPaint == null) {
            hintPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            hintPaint.setTextSize(24);
            hintPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFAAAAAA);
            hintPaint.setColor(0xFFAAAAAA);
        }

        if (selectionDrawable == null){
            selectionDrawable = getContext().getResources().getDrawable(R.drawable.wheel_val);
        }

        if (topShadow == null)
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);

        if (bottomShadow == null)
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);

        // Runs on every measure pass, not only the first.
        setBackgroundResource(R.drawable.wheel_bg);
    }

    /**
     * Calculates desired height for layout
     *
     * @param layout the source layout
     * @return the desired layout height
     */
    private int calculateHeight(Layout layout) {
        // Without a layout the measured height is 0, so the view stays empty until it is laid out
        // with an exact height.
        if (layout == null)
            return 0;

        // 根据高度算出item的大小
        int result = Math.max(getItemHeight() * visibleItems - (itemGap * 2) - itemPadding, getSuggestedMinimumHeight());

        // Example: items of 60px, 5 visible and itemPadding 15 give 300 - 2*itemGap - 15. The
        // result is never below the suggested minimum.
        return result;
    }

    /**
     * Returns text item by index
     * @param index the item index
     * @return the item or null
     */
    private String getItemText(int index) {
        if (adapter == null || adapter.getCount() == 0) {
            // Returns null instead of text. buildItemsText turns that into an empty line, so row
            // positions stay aligned.
            return null;
        }
        int count = adapter.getCount();
        String text = null;
        if (index >= 0 && index < count) {
            text = adapter.getText(index);
        } else if (cyclic) {
            int value = index;
            while (value < 0) {
                value += count;
            }
            value %= count;
            return adapter.getText(value);
        }

        return text;
    }

    /**
     * Builds text depending on current value.
     *
     * @param useCurrentValue flag to add the current value to the selected items
     * @return the items text
     */
    private String buildItemsText(boolean useCurrentValue) {
        StringBuilder itemsText = new StringBuilder();
        // One extra row on each side, so a row is ready to slide in, e.g. 5 visible gives lines
        // current-3 to current+3: 7 lines and 6 line breaks.
        int addItems = visibleItems / 2 + 1;

        for (int i = currentItem - addItems; i <= currentItem + addItems; i++) {
            // When not scrolling, the centre line is left blank because currentItemLayout draws it
            // with the bold paint.
            if (useCurrentValue || i != currentItem) {
                String text = getItemText(i);
                if (text != null) itemsText.append(text);
            }
            // A break is added even after an empty text, so line i always maps to item currentItem
            // - addItems + i.
            if (i<currentItem + addItems)  itemsText.append("\n");
        }
        return itemsText.toString();
    }

    /**
     * Calculates max text length for wheel items
     *
     * @return the max text length
     */
    private int getMaxTextLength() {
        int sectionCount = 0;
        IndexedTextSource adapter = getAdapter();
        if (adapter == null) {
            return sectionCount;
        }

        sectionCount = adapter.getSectionCount();
        if (sectionCount > 0) {
            // A positive section count is used directly as the character count. Item texts are not
            // scanned then.
            return sectionCount;
        }

        // Get all items length, using integer step.
        int itemCount = adapter.getCount();
        int adapterLength = 0;
        int visibleWindow = visibleItems / 2;

        String maxText = null;
        int startItem = Math.max(currentItem - visibleWindow, 0);// 开始取item的index
        // Scans from half a window above the current item to a full window below, clamped to [0,
        // count).
        int endItem = Math.min(currentItem + visibleItems, itemCount);// 结束item的index
        for (int i = startItem; i < endItem; i++) { //Find next maxText
            String text = adapter.getText(i);

            if (text != null && (maxText == null || maxText.length() < text.length())) {
                maxText = text;
            }
        }
        adapterLength = maxText != null ? maxText.length() : 0;
        // Length in characters. calculateLayoutWidth multiplies it by the width of "0", so wider
        // glyphs can overflow.
        return adapterLength;
    }

    /**
     * Returns height of wheel item
     * @return the item height
     */
    final int getItemHeight() {
        if (cachedItemHeight != 0) {
            return cachedItemHeight;
        } else if (itemLayout != null && itemLayout.getLineCount() > 2) {
            // Line pitch, including itemPadding, is measured once and cached. Nothing in this
            // class clears the cache.
            cachedItemHeight = itemLayout.getLineTop(2) - itemLayout.getLineTop(1);
            return cachedItemHeight;
        }

        // Before any layout this is the view height / visibleItems, which is 0 before the view has
        // a size. scrollBy divides by this value.
        return getHeight() / visibleItems;
    }

    /**
     * Calculates control width and creates text layouts
     * @param widthSize the input layout width
     * @param mode the layout mode
     * @return the calculated control width
     */
    private int calculateLayoutWidth(int widthSize, int mode) {
        // Paints must exist before text widths are measured.
        initPaints();
        int maxLength = getMaxTextLength();
        int width;

        if (maxLength > 0) {
            // Example: 4 characters with "0" at 28.3px, rounded up to 29, gives 116px, then 126
            // after the +10.
            itemWidth = (int) (maxLength * (float) Math.ceil(Layout.getDesiredWidth("0", itemPaint)));
        } else {
            itemWidth = 0;
        }
        itemWidth += 10; // make it some more

        labelWidth = 0;
        if (label != null && label.length() > 0) {
            labelWidth = (int) Math.ceil(Layout.getDesiredWidth(label, currentPaint));
        }

        boolean recalculate = false;

        if (mode == MeasureSpec.EXACTLY) {
            width = widthSize;
            recalculate = true;
        } else {
            width = itemWidth + labelWidth;
            width += 0;

            if (labelWidth > 0) {
                // 8px gap between the item column and the label. The recalculation below and
                // drawLabels use the same 8.
                width += 8;
            }

            width = Math.max(width, getSuggestedMinimumWidth());

            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
                recalculate = true;
            }
        }

        if (recalculate) {
            // recalculate width
            int pureWidth = width - 8 - 0;
            if (pureWidth <= 0) {
                itemWidth = labelWidth = 0;
            }
            if (labelWidth > 0) {
                // Splits in proportion, e.g. item 126 and label 54 squeezed into 150: pure 142
                // gives item 99 and label 43.
                double newWidthItems = (double) itemWidth * pureWidth / (itemWidth + labelWidth);
                itemWidth = (int) newWidthItems;
                labelWidth = pureWidth - itemWidth;
            } else {
                // With no label the gap is given back, so the item column takes the full width.
                itemWidth = pureWidth + 8;
            }
        }

        // A width of 0 leaves the layouts unbuilt. onDraw then draws only the selection and
        // shadows.
        if (itemWidth > 0) {
            createLayouts(itemWidth, labelWidth);
        }

        return width;
    }

    /**
     * Creates layouts
     * @param widthItems width of items layout
     * @param widthLabel width of label layout
     */
    private void createLayouts(int widthItems, int widthLabel) {
        // increaseWidthTo can only grow a layout, so a wider existing one is rebuilt. A reused
        // layout keeps its old text until resetLayouts drops it.
        if (itemLayout != null && itemLayout.getWidth() <= widthItems) {
            itemLayout.increaseWidthTo(widthItems);
        } else {
            // The spacingAdd itemPadding is what getItemHeight measures as the line pitch. With a
            // label, items are right-aligned toward it.
            itemLayout = new StaticLayout(buildItemsText(scrolling),
                    itemPaint, widthItems,
                    widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1.0f, itemPadding, false);
        }

        if (!scrolling && (currentItemLayout == null || currentItemLayout.getWidth() > widthItems)) {
            String currentText = getAdapter() != null ?  getAdapter().getText(currentItem) : null;
            // StaticLayout needs non-null text, so a missing adapter or item becomes an empty row.
            currentText = currentText == null ? "" : currentText;
            currentItemLayout = new StaticLayout(currentText,
                    currentPaint, widthItems,
                    widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1.0f, itemPadding, false);
        } else if (scrolling) {
            currentItemLayout = null;
        } else {
            // Reached only when not scrolling and the layout exists with width ≤ widthItems.
            currentItemLayout.increaseWidthTo(widthItems);
        }

        if (widthLabel > 0) {
            if (labelLayout != null && labelLayout.getWidth() <= widthLabel){
                labelLayout.increaseWidthTo(widthLabel);
            } else {
                labelLayout = new StaticLayout(label,
                        hintPaint, widthLabel,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, itemPadding, false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width is computed first because it builds itemLayout, which calculateHeight needs.
        int width = calculateLayoutWidth(widthSize, widthMode);

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = calculateHeight(itemLayout);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (itemLayout == null) {
            if (itemWidth == 0) {
                // Not measured with a width yet, so the current view width is used as an exact
                // spec.
                calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
            } else {
                // Layouts dropped by resetLayouts are rebuilt at the sizes from the last measure.
                createLayouts(itemWidth, labelWidth);
            }
        }

        if (itemWidth > 0) {
            canvas.save();
            // Skip padding space and hide a part of top and bottom items
            canvas.translate(0, - itemGap);
            drawItems(canvas);
            drawLabels(canvas);
            canvas.restore();
        }

        // Drawn after the items so the selection band and shadows overlay the text.
        drawSelection(canvas);
        drawShadows(canvas);
    }

    /**
     * Draws shadows on top and bottom of control
     * @param canvas the canvas for drawing
     */
    private void drawShadows(Canvas canvas) {
        // Shadow bounds are fixed pixels and not derived from the item height. On a view shorter
        // than 200px the two gradients overlap.
        int shadowHeight = 200;
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);

        bottomShadow.setBounds(0, 150, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    /**
     * Draws label
     * @param canvas the canvas for drawing
     */
    private void drawLabels(Canvas canvas) {
        //覆盖前一个当前值的画板内容

        currentPaint.setColor(0xFF000000);
        currentPaint.drawableState = getDrawableState();

        Rect bounds = new Rect();
        itemLayout.getLineBounds(visibleItems / 2, bounds);

        if (labelLayout != null) {
            canvas.save();
            canvas.translate(itemLayout.getWidth() + 8, bounds.top);
            labelLayout.draw(canvas);
            canvas.restore();
        }

        if (currentItemLayout != null) {
            canvas.save();
            // Follows scrollOffset so the bold row moves with the others. It is null while
            // scrolling.
            canvas.translate(0, bounds.top + scrollOffset);
            currentItemLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws items
     * @param canvas the canvas for drawing
     */
    private void drawItems(Canvas canvas) {
        canvas.save();

        // Hides the extra row above the window that buildItemsText adds.
        int top = -itemLayout.getLineTop(1) + scrollOffset;
        canvas.translate(0, top);

        itemPaint.setColor(0xFFAAAAAA);
        itemPaint.drawableState = getDrawableState();
        itemLayout.draw(canvas);

        canvas.restore();
    }

    /**
     * Draws selection
     * @param canvas the canvas for drawing
     */
    private void drawSelection(Canvas canvas) {
        int centerY = getHeight() / 2;
        // The band is one item high and centred vertically.
        int offset = getItemHeight() / 2;
        selectionDrawable.setBounds(0, centerY - offset, getWidth(), centerY + offset);
        selectionDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getAdapter() != null) {

            // An ACTION_UP the detector does not consume snaps the wheel to the nearest item.
            if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
                finishScrolling();
            }

        }
        // Always consumes the event so the view keeps receiving the rest of the gesture, even
        // without an adapter.
        return true;
    }

    /**
     * Scroll the wheel
     *
     * @param itemsToScroll items to scroll
     * @param time scrolling duration
     */
    public void scrollAnimated(int itemsToScroll, int time) {
        scroller.forceFinished(true);
        scrollStartY = scrollOffset;
        // Distance is measured from the current offset, e.g. 2 items of 60px from offset 10
        // scrolls from 10 by 110 to 120.
        int offset = itemsToScroll * getItemHeight();

        scroller.startScroll(0, scrollStartY, 0, offset - scrollStartY, time);
        // Any pending message is cancelled first.
        setNextMessage(SCROLL_MESSAGE);
        startScrolling();
    }

    /**
     * Scroll the wheel
     *
     * @param distance scrolling distince
     */
    void scrollBy(int distance) {
        scrollOffset += distance;

        int itemHeight = getItemHeight();
        // Whole items crossed, truncated toward zero, e.g. offset 130 with 60px items gives 2
        // items, pos current-2 and 10px left over.
        int count = scrollOffset / itemHeight;
        int pos = currentItem - count;
        // Requires a non-null adapter.
        if (cyclic && adapter.getCount() > 0) {
            while (pos < 0) {
                pos += adapter.getCount();
            }
            pos %= adapter.getCount();
        } else if (scrolling) {
            if (pos < 0) {
                // Clamped at the first item. count is reduced so the overshoot stays in
                // scrollOffset instead of being consumed.
                count = currentItem;
                pos = 0;
            }
            else if (pos >= adapter.getCount()) {
                count = currentItem - adapter.getCount() + 1;
                pos = adapter.getCount() - 1;
            }
        } else {
            // With an empty adapter this gives -1, which setCurrentItem2 ignores.
            pos = Math.min(Math.max(pos, 0), adapter.getCount() - 1);
        }

        // Saved because setCurrentItem2 calls resetLayouts, which zeroes scrollOffset.
        int offset = scrollOffset;
        if (pos != currentItem) {
            setCurrentItem2(pos, false);
        } else {
            invalidate();
        }

        // Static scrolling to compensate the `itemNumer * itemHeight + apt + y` equation
        scrollOffset = offset - (itemHeight * count);
        
        // 处理滑动到顶部和底部的时候不能继续移动的问题
        if (scrollOffset > getHeight()) {
            // Keeps the offset between one and two view heights, e.g. height 300 and offset 650
            // give 350.
            scrollOffset = scrollOffset % getHeight() + getHeight();
        }
    }

    // Messages
    private final int SCROLL_MESSAGE = 0x00;
    private final int CHECK_MESSAGE = 0x01;

    /**
     * Set next message to queue
     * @param message the message to set
     */
    final void setNextMessage(int message) {
        // At most one scroll or check message is pending at a time.
        cancelMessages();
        animationHandler.sendEmptyMessage(message);
    }

    /**
     * Cancel last message
     */
    final void cancelMessages() {
        animationHandler.removeMessages(SCROLL_MESSAGE);
        animationHandler.removeMessages(CHECK_MESSAGE);
    }

    /**
     * Finishes scrolling
     */
    final void finishScrolling() {
        if (adapter == null)
            return;
        // startScroll below begins at 0, matching this reset.
        scrollStartY = 0;
        int offset = scrollOffset;
        int itemHeight = getItemHeight();
        // On a cyclic wheel the snap past half an item always applies.
        boolean needToIncrease = offset>0? currentItem<adapter.getCount(): currentItem>0;
        if ((cyclic ||needToIncrease) &&
               Math.abs((float) offset) > (float) itemHeight / 2)
        {
            // Past half an item it snaps to the neighbour, e.g. height 60 and offset 40 gives 40 -
            // 61 = -21. Offset 20 stays 20.
            if (offset < 0)
                offset += itemHeight + 1;
            else
                offset -= itemHeight + 1;
        }
        // Within 1px the wheel stops at once instead of animating.
        if (Math.abs(offset) > 1) {

            scroller.startScroll(0, 0, 0, offset, 400);
            setNextMessage(CHECK_MESSAGE);
        } else {
            stopScrolling();
        }
    }

    void stopScrolling() {
        if (scrolling) {
            // Listeners hear the end only once per scroll.
            notifyScrollEnded();
            scrolling = false;
        }

        // Rebuilds the bold centre row and clears the leftover offset.
        resetLayouts();
        invalidate();
    }

    /**
     * Starts scrolling
     */
    final void startScrolling() {
        // Listeners hear the start only on the transition into scrolling.
        if (!scrolling) {
            scrolling = true;
            notifyScrollStarted();
        }
    }

    /**
     * Handles messages
     */
    Handler animationHandler = new WheelViewScrollHandler(this);
}
