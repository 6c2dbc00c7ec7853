/*
 * Wraps a ScrollOverListView with a pull-to-refresh header and a load-more footer. The list
 * reports touch and edge events through the OnScrollOverListener callbacks. Pulling at the top
 * grows the header; on release it either slides back to zero or snaps to 105 px and calls
 * onRefresh. Pulling up at the bottom calls onMore when auto-fetch is on. Timer tasks shrink the
 * header off the UI thread by changing headerHeight and posting messages, and a Handler applies
 * the view changes on the UI thread. Callers report completion with notifyDidRefresh,
 * notifyDidMore or notifyDidLoad, which clear the refreshing and loadingMore flags that otherwise
 * block further requests.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.Timer;
import java.util.TimerTask;

public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener {

    /**
     * Requested header height in pixels. It is kept apart from mHeaderViewParams.height because
     * the timer tasks change it off the UI thread before message 4 applies it.
     */
    private int headerHeight;
    /**
     * 2 means the header is at or past the 105 px release threshold; 1 means it was pulled back
     * below it after crossing.
     */
    private int pullState = 0;// 0,没下拉

    public LinearLayout.LayoutParams mHeaderViewParams;
    private View headerView;
    private ImageView headerArrow;
    private TextView headerText;
    private TextView headerDateText;
    private View headerLoading;

    private ScrollOverListView listView;

    private View footerView;
    private TextView footerText;
    private View footerLoading;

    private boolean hasLine = true;

    /**
     * Set when a snap starts a refresh and cleared by messages 1 or 3; while it is true, top pulls
     * are ignored.
     */
    private boolean refreshing;

    /**
     * Set when onMore fires and cleared by messages 1 and 5, so only one load-more runs at a time.
     */
    private boolean loadingMore;

    private boolean autoFetchMore;

    /**
     * Read by the timer tasks so that a new touch cancels a running header animation.
     */
    private boolean touching;

    /**
     * Set when shrinking the header reaches zero; it swallows the rest of that gesture's moves
     * until the next down event.
     */
    private boolean headerLocked;

    private float downY;

    private RotateAnimation flipUpAnim;
    private RotateAnimation flipDownAnim;

    private OnPullDownListener listener;

    /**
     * The one active header animation; a new release cancels it so two tasks never change
     * headerHeight together.
     */
    private Timer headerTimer;

    private Context context;

    public interface OnPullDownListener {

        /**
         * 当前刷新
         */
        public void onRefresh();

        /**
         * 加载更多
         */
        public void onMore();

    }

    /**
     * Posts message 1, which ends any refresh or load-more, collapses the header and marks the
     * footer as fully loaded.
     */
    public void notifyDidLoad() {
        handler.sendEmptyMessage(1);
    }

    public void notifyDidRefresh() {
        handler.sendEmptyMessage(3);
    }

    public void notifyDidMore() {
        handler.sendEmptyMessage(5);
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.listener = listener;
    }

    /**
     * Message codes: 1 all data loaded, 2 start refresh (hide arrow, show spinner, call
     * onRefresh), 3 refresh done, 4 apply headerHeight to the view, 5 load-more done. The Handler
     * is bound to the thread that builds the view, so updates from timer threads reach the views
     * only through here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        refreshing = false;
                        pullState = 0;
                        setHeaderHeight(0);
                        headerLoading.setVisibility(View.GONE);
                        headerText.setText("下拉可以刷新");
                        headerDateText = (TextView) headerView.findViewById(R.id.pulldown_header_date);
                        headerDateText.setVisibility(View.VISIBLE);
                        headerArrow.setVisibility(View.VISIBLE);

                        footerText.setText("数据已加载完毕");
                        footerLoading.setVisibility(View.GONE);

                        break;

                    case 2:
                        headerArrow.clearAnimation();
                        headerArrow.setVisibility(View.INVISIBLE);
                        headerLoading.setVisibility(View.VISIBLE);
                        // listener is not null unless a caller sets null, since initView installs
                        // a no-op default.
                        listener.onRefresh();
                        break;

                    case 3:
                        refreshing = false;
                        pullState = 0;
                        headerArrow.setVisibility(View.VISIBLE);
                        headerLoading.setVisibility(View.GONE);
                        if (headerDateText == null) {
                            headerDateText = (TextView) headerView.findViewById(R.id.pulldown_header_date);
                        }
                        setHeaderHeight(0);

                        break;

                    case 4:
                        setHeaderHeight(headerHeight);
                        break;

                    case 5:
                        setHeaderHeight(0);
                        loadingMore = false;
                        footerText.setText("滑动加载更多...");
                        footerLoading.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public PullDownView(Context context) {
        super(context);
        initView(context);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        context.obtainStyledAttributes(attrs, R.styleable.list).recycle();
        hasLine = StyleableUtil.getBoolean(attrs, "hasLine", true);

        initView(context);
    }

    public ListView getListView() {
        // Value 2 is View.OVER_SCROLL_NEVER. It is set only on API 11 and above, turning off the
        // list's own overscroll effect.
        if (AndroidUtil.getSDKVersion() >= 11) {
            listView.setOverScrollMode(2);
        }
        return listView;
    }

    /**
     * With enable true, the footer shows the loading text right away and index goes to the list's
     * setBottomPosition. onListViewBottomAndPullUp does nothing while this is off.
     */
    public void enableAutoFetchMore(boolean enable, int index) {
        if (enable) {
            listView.setBottomPosition(index);
            footerText.setText("加载数据中...");
            footerLoading.setVisibility(View.VISIBLE);
        } else {
            footerText.setText("滑动加载更多...");
            footerLoading.setVisibility(View.GONE);
        }
        autoFetchMore = enable;
    }

    private void initView(Context context) {
        try {
            setOrientation(LinearLayout.VERTICAL);

            headerView = LayoutInflater.from(context).inflate(R.layout.pulldown_header, null);

            mHeaderViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(headerView, 0, mHeaderViewParams);

            headerText = (TextView) headerView.findViewById(R.id.pulldown_header_text);
            headerText.setTextColor(context.getResources().getColor(R.color.list_loading));
            headerArrow = (ImageView) headerView.findViewById(R.id.pulldown_header_arrow);
            headerLoading = headerView.findViewById(R.id.pulldown_header_loading);

            flipUpAnim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            flipUpAnim.setDuration(250);
            flipUpAnim.setFillAfter(true);

            flipDownAnim = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            flipDownAnim.setDuration(250);
            flipDownAnim.setFillAfter(true);

            footerView = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
            footerText = (TextView) footerView.findViewById(R.id.pulldown_footer_text);
            footerText.setTextColor(context.getResources().getColor(R.color.list_loading));
            footerLoading = footerView.findViewById(R.id.pulldown_footer_loading);

            listView = new ScrollOverListView(context);
            LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            listView.setSelector(R.color.transparent);
            listView.setLayoutParams(listViewParams);
            listView.setId(R.id.lstJoyin);
            listView.setOnScrollOverListener(this);
            listView.setDividerHeight(1);
            listView.setFooterDividersEnabled(false);
            addView(listView);

            // The footer is attached during init, before any caller can set an adapter through
            // getListView.
            initFooter();

            // A no-op default, so the handler and the bottom pull can call the listener before
            // setOnPullDownListener is used.
            listener = new OnPullDownListener() {
                public void onRefresh() {
                }

                public void onMore() {
                }
            };

            setHeaderHeight(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNotNeedPageing() {
        footerText.setVisibility(View.GONE);
    }

    /**
     * Runs after each height change. Reaching 105 px or more flips the arrow up once and shows the
     * release prompt. Dropping back below flips it down only if the state was 2, so a pull that
     * never crossed the threshold does not animate.
     */
    private void updateHeaderState() {
        if (mHeaderViewParams.height >= 105) {
            if (pullState == 2) {
                return;
            }
            pullState = 2;
            headerText.setText("松开可以刷新");
            headerArrow.startAnimation(flipUpAnim);
        } else {
            if (pullState == 1 || pullState == 0) {
                return;
            }
            pullState = 1;
            headerText.setText("下拉可以刷新");
            headerArrow.startAnimation(flipDownAnim);
        }
    }

    private void setHeaderHeight(int size) {
        this.headerHeight = size;
        this.mHeaderViewParams.height = size;
        headerView.setLayoutParams(mHeaderViewParams);
    }

    private void initFooter() {
        listView.addFooterView(footerView);
        listView.setAdapter(listView.getAdapter());
    }

    /**
     * True when the list has more data rows than are visible. For example, rows 0 to 10 visible
     * with one footer gives 10 - 1 - 0 + 1 = 10 visible data rows; with 20 data rows plus the
     * footer, 10 < 20, so more remain.
     */
    private boolean isScrollable() {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition() - listView.getFooterViewsCount() - first + 1;

        return last < listView.getCount() - listView.getFooterViewsCount();
    }

    @Override
    public boolean onListViewTopAndPullDown(int delta) {

        // No header pull while a refresh runs or while the list holds only the footer.
        if (refreshing || listView.getCount() - listView.getFooterViewsCount() == 0)
            return false;

        // Half the finger movement, rounded up; for example, delta -7 grows the header by 4 px.
        int deltah = (int) Math.ceil(Math.abs(delta) / 2d);
        headerHeight += deltah;

        if (headerHeight >= 0) {
            setHeaderHeight(headerHeight);
            updateHeaderState();
        }
        return true;
    }

    @Override
    public boolean onListViewBottomAndPullUp(int delta) {

        // Blocked unless auto-fetch is on and no load-more is pending; a list that fits on screen
        // never triggers onMore.
        if (!autoFetchMore || loadingMore)
            return false;

        if (isScrollable()) {
            loadingMore = true;
            footerText.setText("加载数据中...");
            footerLoading.setVisibility(View.VISIBLE);
            listener.onMore();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Records the start point for the 50 px dead zone in onMotionMove and marks the touch so that
     * running header tasks stop.
     */
    @Override
    public boolean onMotionDown(MotionEvent ev) {
        touching = true;
        headerLocked = false;
        downY = ev.getRawY();
        return false;
    }

    @Override
    public boolean onMotionMove(MotionEvent ev, int delta) {

        if (headerLocked) {
            return true;
        }

        // Distance in pixels from the down point, despite the name.
        int downTime = (int) Math.abs(ev.getRawY() - downY);

        // Moves within 50 px of the down point are consumed without effect.
        if (downTime < 50) {
            return true;
        }

        int deltah = (int) Math.ceil(Math.abs(delta) / 2d);

        // Only shrinks an open header, and only for a negative delta. Reaching zero resets the
        // state and locks the header for the rest of the gesture; other moves return false and go
        // to the list.
        if (mHeaderViewParams.height > 0 && delta < 0) {
            headerHeight -= deltah;
            if (headerHeight > 0) {
                setHeaderHeight(headerHeight);
                updateHeaderState();
            } else {
                pullState = 0;
                headerHeight = 0;
                setHeaderHeight(headerHeight);
                headerLocked = true;
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onMotionUp(MotionEvent ev) {
        touching = false;

        // At 105 px or more the header snaps to 105 and refreshes; below that it slides to 0. For
        // example, released at 135, the snap task steps to 125 and 115, then clamps to 105 and
        // starts the refresh.
        if (mHeaderViewParams.height > 0) {
            int length = headerHeight - 105;
            if (headerTimer != null) {
                headerTimer.cancel();
            }
            // A daemon timer, so it does not keep the process alive; each tick removes 10 px every
            // 10 ms.
            Timer timer = new Timer(true);
            headerTimer = timer;

            if (length < 0) {
                timer.scheduleAtFixedRate(new ResetHeaderTask(), 0, 10);
            } else {
                timer.scheduleAtFixedRate(new SnapHeaderTask(), 0, 10);
            }

            return true;
        }
        return false;
    }

    /**
     * Stops at 105 px and posts message 2 only if no refresh is already running, so repeated snaps
     * during one refresh do not call onRefresh again.
     */
    class SnapHeaderTask extends TimerTask {

        @Override
        public void run() {
            if (touching) {
                cancel();
            } else {
                headerHeight -= 10;
                if (headerHeight > 105) {
                    handler.sendEmptyMessage(4);
                } else {
                    headerHeight = 105;
                    handler.sendEmptyMessage(4);
                    if (!refreshing) {
                        refreshing = true;
                        handler.sendEmptyMessage(2);
                    }
                    cancel();
                }
            }
        }
    }

    /**
     * Slides the header to 0 in 10 px steps; a new touch stops it where it is.
     */
    class ResetHeaderTask extends TimerTask {

        @Override
        public void run() {
            if (touching) {
                cancel();
            } else {
                headerHeight -= 10;
                if (headerHeight > 0) {
                    handler.sendEmptyMessage(4);
                } else {
                    headerHeight = 0;
                    handler.sendEmptyMessage(4);
                    cancel();
                }
            }
        }
    }
}
