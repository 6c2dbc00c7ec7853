/*
 * Wraps a list view with a pull-down header for refresh and a footer for loading more, driven by
 * scroll-over callbacks from the list. Touch callbacks grow or shrink the header by half of each
 * move delta. On release, a timer task animates it either back to 0 or to the 105-pixel threshold,
 * and reaching the threshold triggers onRefresh. Timer threads only change headerHeight and post
 * numbered messages to messageHandler, which updates the views on the thread that created this
 * view. Callers end each cycle with notifyDidRefresh, notifyDidMore or notifyDidLoad.
 */
package com.obbedor.app.core.views;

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

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

import java.util.Timer;
import java.util.TimerTask;

public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener{
	private ScrollOverListView listView;
	View headerView;
	TextView headerText;
	TextView headerDateText;
	/**
	 * 文字的变化状态：下拉刷新、放开刷新
	 */
	int pullState = 0;
	ImageView headerArrow;
	View headerLoading;
	View footerView,footerLoading;
	TextView footerText;
	private RotateAnimation flipUpAnimation, flipDownAnimation;
	public LinearLayout.LayoutParams mHeaderViewParams;
	
	/**
	 * Header height in pixels, shared by the touch callbacks and the timer tasks; message 4
	 * applies it to the layout.
	 */
	int headerHeight;
	OnPullDownListener pullDownListener;
	
	private Context context;
	private boolean showLine = true;
	public PullDownView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}
	
	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		//自定义属性
		context.obtainStyledAttributes(
				attrs, 
				R.styleable.list).recycle();
		// Reads the boolean hasLine attribute, default true, before the views are built.
		this.showLine = StyleableUtil.getBoolean(attrs, "hasLine", true);
		initViews(context);
	}
	
	/**提示加载完毕
	 *切换为“下拉可以刷新”状态
	 */
	public void notifyDidLoad(){
		// Message 1 sets the header params height to 0 and switches the footer to its all-loaded
		// text.
		messageHandler.sendEmptyMessage(1);
	}
	
	/**提示刷新完毕
	 *隐藏刷新界面
	 */
	public void notifyDidRefresh(){
		// Message 3 clears refreshing and pullState so that a new pull can start, then collapses
		// the header.
		messageHandler.sendEmptyMessage(3);
	}
	
	public void notifyDidMore(){
		// Message 5 clears loadingMore so that onListViewBottomAndPullUp can fire onMore again.
		messageHandler.sendEmptyMessage(5);
	}
	
	/**下拉刷新或是滑动滑动加载回调
	 * @param pullDownListener
	 */
	public void setOnPullDownListener(OnPullDownListener pullDownListener){
		this.pullDownListener = pullDownListener;
	}
	
	/**返回刷新的listView
	 * @return listView
	 */
	public ListView getListView(){
		// setOverScrollMode exists from API 11, so over-scroll is turned off only there; this is
		// applied on every call.
		if (AndroidUtil.getSDKVersion() >= 11)
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		return listView;
	}
	
	/**开启或关闭滑动自动加载更多
	 * @param autoFetchMore
	 * @param bottomPosition
	 */
	public void enableAutoFetchMore(boolean autoFetchMore, int bottomPosition){
		// bottomPosition reaches the list only when enabling; disabling just changes the footer
		// text.
		if (autoFetchMore) {
			listView.setBottomPosition(bottomPosition);
			footerText.setText("加载数据中...");
			footerLoading.setVisibility(View.VISIBLE);
		} else {
			footerText.setText("滑动加载更多...");
			footerLoading.setVisibility(View.GONE);
		}
		this.autoFetchMore = autoFetchMore;
	}
	
	/**下拉刷新调用方法
	 */
	public interface OnPullDownListener{
		/**用户下拉显示松开刷新界面监听方法*/
		public void onRefresh();
		/**滑动加载监听方法*/
		public void onMore();
	}
	
	/**异步提示*/
	private Handler messageHandler = new Handler(){
		// Exceptions from any case are printed and swallowed, so one failed update does not stop
		// later messages.
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1://数据加载完毕
					mHeaderViewParams.height=0;
					headerLoading.setVisibility(View.GONE);
					headerText.setText("下拉可以刷新");
					headerDateText = (TextView)headerView.findViewById(R.id.pulldown_header_date);
					headerDateText.setVisibility(View.VISIBLE);
					headerArrow.setVisibility(View.VISIBLE);
					
					footerText.setText("数据已加载完毕");
					footerLoading.setVisibility(View.GONE);
					break;
				case 2://数据正在刷新
					headerArrow.clearAnimation();
					headerArrow.setVisibility(View.INVISIBLE);
					headerLoading.setVisibility(View.VISIBLE);
					// Case 2 is posted by HeaderSettleTask once the header settles at the
					// threshold. The listener, a no-op by default, starts the actual reload.
					pullDownListener.onRefresh();
					break;
				case 3://数据刷新完毕
					refreshing = false;
					pullState = 0;
					headerArrow.setVisibility(View.VISIBLE);
					headerLoading.setVisibility(View.GONE);
					if(headerDateText == null)
					headerDateText = (TextView)headerView.findViewById(R.id.pulldown_header_date);
					setHeaderHeight(0);
					break;
				case 4://更新下拉视图高度
					// Reads headerHeight under the same lock the timer tasks hold while changing
					// it.
					synchronized (PullDownView.this) { setHeaderHeight(headerHeight); }
					break;
				case 5://数据加载完毕	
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
	
	/**user scroll refresh*/
	volatile boolean refreshing;
	/**
	 * After an upward drag closes the header, headerReset makes the rest of that gesture's moves
	 * be consumed without reopening it. touchStartY anchors the 50-pixel dead zone.
	 */
	private boolean headerReset;
	private float touchStartY;
	/**
	 * loadingMore blocks a second onMore until message 5 clears it.
	 */
	boolean autoFetchMore,loadingMore;
	private volatile boolean touching;
	/**
	 * Only one header timer runs at a time, because onMotionUp cancels the previous one before
	 * scheduling again.
	 */
	private Timer headerTimer;
	
	private void initViews(Context context) {
		try {
			setOrientation(LinearLayout.VERTICAL);
			
			//初始化header区域的文字、图标、进度条
			headerView = LayoutInflater.from(context).inflate(R.layout.pulldown_header, null);
			// The header is the first child, and its params object is kept so that later height
			// changes reuse it.
			mHeaderViewParams  = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			addView(headerView,0,mHeaderViewParams);
			headerText = (TextView)headerView.findViewById(R.id.pulldown_header_text);
			headerText.setTextColor(this.context.getResources().getColor(R.color.list_loading));
			headerArrow = (ImageView)headerView.findViewById(R.id.pulldown_header_arrow);
			headerLoading = headerView.findViewById(R.id.pulldown_header_loading);
			
			// The arrow turns 180 degrees about its centre in 250 ms and holds its end angle, so
			// the up and down flips undo each other.
			flipUpAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			flipUpAnimation.setDuration(250);
			flipUpAnimation.setFillAfter(true);
			flipDownAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			flipDownAnimation.setDuration(250);
			flipDownAnimation.setFillAfter(true);
			
			//初始化footeer区域的文字、图标、进度条
			footerView = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
			footerText = (TextView)footerView.findViewById(R.id.pulldown_footer_text);
			footerText.setTextColor(this.context.getResources().getColor(R.color.list_loading));
			footerLoading = footerView.findViewById(R.id.pulldown_footer_loading);
			
			//初始化listview
			listView = new ScrollOverListView(context);
			LayoutParams list = new LayoutParams(LayoutParams.FILL_PARENT,
					 LayoutParams.FILL_PARENT);
			
			listView.setSelector(R.color.transparent);
			listView.setLayoutParams(list);
			listView.setId(R.id.lstJoyin);
			
			listView.setOnScrollOverListener(this);
			listView.setDividerHeight(1);
			listView.setFooterDividersEnabled(false);
			addView(listView);
			
			// The footer is added before any caller sets an adapter, which older ListView versions
			// require.
			setupFooter();
			
			// A no-op default lets the handler and scroll callbacks call the listener before
			// setOnPullDownListener.
			pullDownListener = new OnPullDownListener(){
				@Override
				public void onRefresh() {
					
				}

				@Override
				public void onMore() {
					
				}
			};
			
			setHeaderHeight(0);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNotNeedPageing()
	{
		footerText.setVisibility(View.GONE);
	}
	private void updateHeaderState() {
			// 105 pixels separates pull-to-refresh from release-to-refresh. An animation starts
			// only on a state change, so repeated moves above the threshold do not restart it, and
			// the reverse flip runs only when coming down from state 2.
			if (mHeaderViewParams.height >= 105) {
				//切换为“松开可以刷新”状态，
				//更改下拉刷新的状态，把上箭头动画效果改为下箭头动画的相反效果
				if(pullState != 2){
					pullState = 2;
					headerText.setText("松开可以刷新");
					headerArrow.startAnimation(flipUpAnimation);
				}
			} else {
				//切换为“下拉可以刷新”状态
				//更改上拉刷新的状态，把下箭头动画效果改为上箭头动画的相反效果
				if((pullState == 1) || (pullState == 0))
					return;
					
					pullState = 1;
					headerText.setText("下拉可以刷新");
					headerArrow.startAnimation(flipDownAnimation);
				
				
			}
	}

	/**使说下拉刷新视图部分高度
	 * @param headerHeight
	 */
	synchronized void setHeaderHeight(int headerHeight) {
		// Synchronized with the timer tasks, which also change headerHeight.
		this.headerHeight = headerHeight;
		mHeaderViewParams.height=headerHeight;
		headerView.setLayoutParams(mHeaderViewParams);
	}

	private void setupFooter() {
		listView.addFooterView(footerView);
		listView.setAdapter(listView.getAdapter());

	}
	
	/**
	 * 列表项是否多于当前可见的项
	 */
	private boolean canLoadMore(){
		// Compares visible data rows with total data rows, both without footers. E.g. first 0,
		// last 10, one footer and 30 items give 10 visible rows against 29 data rows, so more can
		// load; when all data fits on screen it returns false.
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		return last - listView.getFooterViewsCount() - first + 1 < (listView.getCount() - listView.getFooterViewsCount());
	}
	
	@Override
	public boolean onListViewTopAndPullDown(int delta) {
		// Ignored while a refresh runs, or when the list has no data rows.
		if (refreshing||(listView.getCount()-listView.getFooterViewsCount())==0) {
			return false;
		}
		// Adds half the absolute delta, rounded up, so a delta of -15 adds 8.
		headerHeight = (int)Math.ceil(Math.abs(delta)/2.0) + headerHeight;
		if(headerHeight < 0)
			return true;
		setHeaderHeight(headerHeight);
		updateHeaderState();
		return true;
	}

	@Override
	public boolean onListViewBottomAndPullUp(int delta) {
		// Fires onMore once per load, because loadingMore stays true until notifyDidMore posts
		// message 5.
		if (autoFetchMore&&!loadingMore) {
			if(canLoadMore()){
				loadingMore = true;
				footerText.setText("加载数据中...");
				footerLoading.setVisibility(View.VISIBLE);	
				pullDownListener.onMore();
				
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onMotionDown(MotionEvent event) {
		// Setting touching under the lock makes any running timer task cancel itself on its next
		// tick, so a new touch stops the header animation.
		synchronized (this) { touching = true; }
		headerReset = false;
		touchStartY = event.getRawY();
		return false;
	}
	
	@Override
	public boolean onMotionMove(MotionEvent ev, int delta) {
		// Moves within 50 pixels of the touch-down point, or after the header has closed in this
		// gesture, are consumed and change nothing.
		if (headerReset || (int)Math.abs(ev.getRawY() - touchStartY) < 50) {
			return true;
		}
		int v =(int)Math.ceil(Math.abs(delta)/2.0);
		// Only an upward drag (negative delta) with the header open shrinks it, by half the delta
		// rounded up. Reaching 0 resets the state and sets headerReset.
		if (mHeaderViewParams.height > 0&&delta<0) {
			headerHeight-=v;
			if (headerHeight > 0) {
				setHeaderHeight(headerHeight);
				updateHeaderState();
			} else {
				pullState = 0;
				setHeaderHeight(headerHeight = 0);
				headerReset = true;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onMotionUp(MotionEvent ev) {
		touching = false;
		if (mHeaderViewParams.height > 0) {
			// Below 105 pixels the header collapses to 0; at or above it, the header settles to
			// 105 and a refresh starts. Both tasks tick every 10 ms on a daemon timer.
			int delta = headerHeight-105;
			
			if (headerTimer != null) {
				headerTimer.cancel();
			}
			headerTimer = new Timer(true);
			if (delta < 0) {
				headerTimer.scheduleAtFixedRate(new HeaderCollapseTask(), 0, 10);
			}

			else {
				headerTimer.scheduleAtFixedRate(new HeaderSettleTask(), 0, 10);
			}
			return true;
		}
		return false;
	}

	/**
	 * Lowers headerHeight by 10 per tick, posting message 4 each time, until it reaches 105. E.g.
	 * from 140 it goes 130, 120, 110, then 100, which is clamped to 105. It then posts message 2
	 * once, guarded by refreshing.
	 */
	class HeaderSettleTask extends TimerTask {

		@Override
		public void run() {
			synchronized (PullDownView.this) {
			//if mainlist be touched, the headerview should be reset
			//we need cancel the task
			if (touching) {
				cancel();
			
			}else{
				headerHeight-=10;
				if (headerHeight>105) {
					messageHandler.sendEmptyMessage(4);
				} else{
					headerHeight = 105;
					messageHandler.sendEmptyMessage(4);
					
					if (!refreshing) {
						refreshing = true;
						messageHandler.sendEmptyMessage(2);
					}
					cancel();
				}

			}
			}
		}
	}

	/**
	 * Steps toward 0 the same way; e.g. 35 becomes 25, 15, 5, then is clamped to 0 and the task
	 * cancels. It never posts a refresh.
	 */
	class HeaderCollapseTask extends TimerTask {

		@Override
		public void run() {
			synchronized (PullDownView.this) {
			//if mainlist be touched, the headerview should be reset
			//we need cancel the task
			if (touching) {
				cancel();
			
			}else{
				headerHeight-=10;
				if (headerHeight>0) {
					messageHandler.sendEmptyMessage(4);
				} else{
					headerHeight = 0;
					messageHandler.sendEmptyMessage(4);
					cancel();
				}
			}
			}
		}

	}
}
