/*
 * Builds a title bar by inflating R.layout.title_bar into this RelativeLayout and wiring up a back
 * button, a title, a search box with a clear button, five right-hand slots and several popups.
 * Search mode is tracked in isSearchShowing. showSearchCondition swaps the title for the search
 * box, and the back handlers close search first instead of leaving the activity. Each popup method
 * inflates a layout into the shared menu and popupWindow fields, so the shared click listener
 * dismisses whichever popup was shown last. The share actions pass text from SendBillActivity's
 * static fields or caller values to ShareSDK platforms; most post a short notification that
 * handleMessage later cancels and report errors to the Handler given through setShareHandler.
 */
package com.obbedor.app.core.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.init.BeginningDataQueryActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用getTxtTitle可以获取标题文本控件 getTxtTitle().setVisibility可以设置其是否展示
 * 使用setBtnLeftOnClickListener可以设置左侧按钮的点击监听
 */

public class TitleBarView extends RelativeLayout implements Handler.Callback {
	
	/**
	 * Context given to the inflating constructor; the single-argument constructor leaves it null.
	 */
	Context context;
	
	private TextView backTextView; // 返回右边的文字
	private TextView titleView; // 标题
	/**
	 * Second title view, changed only through setTitleCenter and hideTitleCenter.
	 */
	private TextView titleCenterView;
	/**
	 * Outer layouts of the five right-hand slots; a slot is shown or hidden by setting the
	 * visibility of these layouts, not of the inner buttons.
	 */
	private LinearLayout firstLayout, secondLayout, thirdLayout,fourLayout,fiveLayout;
	
	/**
	 * Search input; the constructor sets its IME action to search.
	 */
	EditText searchEditText;
	private RelativeLayout searchLayout;
	LinearLayout clearButton;
	/**
	 * Public so callers can reach the left button directly; the constructor gives it a listener
	 * built with this view, and changeToFirstLevelMenu replaces that listener.
	 */
	public LinearLayout btnLeft;
	private ImageView menuIcon;
	/**
	 * Shared by every popup method. Each call stores a new PopupWindow here, so dismissing through
	 * this field reaches only the most recently shown popup; it stays null until a popup is first
	 * shown.
	 */
	public PopupWindow popupWindow = null;
	/**
	 * Root of the most recently inflated popup layout, overwritten by each popup method and by
	 * setMenuTextsize.
	 */
	public View menu = null;

    /**
     * Set by initTitleMenu and initShareMenu; when search closes, the menu arrow reappears only if
     * this is true.
     */
    boolean hasMenu=false;
    /**
     * True while the search box replaces the title; the back handlers check it so they close
     * search before doing anything else.
     */
    boolean isSearchShowing = false;
    /**
     * This flag and hasThirdButton are recorded so that search mode hides, and later restores,
     * only the slots a caller has shown.
     */
    private boolean hasSecondButton = false;
    private boolean hasThirdButton =false;
    private ImageView titleBackImage = null;
    TextView warehouseNameView;
    /**
     * 获取后退按钮布局
     */
    public LinearLayout getBackLinearLayout()
    {
    	// Returns the same layout as the public btnLeft field.
    	return this.btnLeft;
    }
	public void setSearchHint(String hintStr)
	{
		this.searchEditText.setHint(hintStr);
	}
    /**
     * Inflates nothing and sets no fields, so every other method here depends on the two-argument
     * constructor having run.
     */
    public TitleBarView(Context context) 
    {
        super(context);
    }

    Activity activity;
    
    public TitleBarView(Context context, AttributeSet attrs) 
    {
    	super(context, attrs);
		this.context = context;
		// The cast requires an Activity context; inflating this view with any other Context throws
		// ClassCastException here.
		activity  = (Activity)this.context;
		// With attachToRoot true, title_bar's children sit directly under this RelativeLayout,
		// which is why the findViewById calls on this view below can find them.
		LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
		
		// Must run after inflation because it looks up bottom_line among the inflated children.
		setTopView();
	    
		titleCenterView = (TextView)findViewById(R.id.tvTitleCenter);
		// 右边按钮布局
		firstLayout = (LinearLayout) findViewById(R.id.ll_first);
		secondLayout = (LinearLayout) findViewById(R.id.ll_second);
		thirdLayout = (LinearLayout) findViewById(R.id.ll_third);
		fourLayout = (LinearLayout) findViewById(R.id.ll_four);
		fiveLayout = (LinearLayout) findViewById(R.id.ll_five);
		// 确保按钮有点击效果
		firstLayout.setAddStatesFromChildren(true);
		secondLayout.setAddStatesFromChildren(true);
		thirdLayout.setAddStatesFromChildren(true);
		fourLayout.setAddStatesFromChildren(true);
		fiveLayout.setAddStatesFromChildren(true);
		
		// 搜索框及左边按钮
		searchEditText = (EditText) findViewById(R.id.top_search);
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		
		searchLayout = (RelativeLayout) findViewById(R.id.ll_top_search);
		titleView = (TextView) findViewById(R.id.txtTitle);
		clearButton = (LinearLayout) findViewById(R.id.btnClear);
		btnLeft = (LinearLayout) findViewById(R.id.btnLeft);
		menuIcon = (ImageView)findViewById(R.id.menu_icon);
		backTextView = (TextView) findViewById(R.id.txtTitleBack);

        titleBackImage = (ImageView)findViewById(R.id.iv_title_back);
		// Default back action; setBtnLeftOnClickListener and changeToFirstLevelMenu set other
		// listeners on the same view.
		btnLeft.setOnClickListener(new BackClickListener(this, context));
		
		// A long press shows a "返回" tip whose top-left corner sits at the button's right edge and
		// bottom; for example, a button with left 0, width 96 and bottom 120 puts the tip at (96,
		// 120).
		findViewById(R.id.btnLeft).setOnLongClickListener((View v)->{
				showTip(v.getLeft()+v.getWidth(), v.getBottom(), "返回",false);
				return true;
		});

		clearButton.setOnClickListener(new ClearSearchTextClickListener(this));
		searchEditText.addTextChangedListener(new TextWatcher(){
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is shown only while the box holds text.
				if(StringUtil.isStringNotEmpty(searchEditText.getText().toString()))
					clearButton.setVisibility(View.VISIBLE);
				else
					clearButton.setVisibility(View.GONE);
				
				// Any apostrophe in the box is removed and the rest of the text is kept. For
				// example "a'bc" becomes "abc". A lone "'" is cleared to an empty box.
				if(searchEditText.getText().toString().indexOf("'")>-1)
				{
					String str = searchEditText.getText().toString();
					if(str.length()>1)
					{
						str = str.replace("'", "");
						// This setText runs onTextChanged again; on that pass no apostrophe
						// remains, so the else branch moves the cursor to the end once more.
						searchEditText.setText(str);
						int position = searchEditText.getText().length();        // 取得文字輸入框的文字在总长度  
						// Stripping can leave nothing: "''" becomes "", position is 0 and the
						// selection call is skipped.
						if (position > 0)
						{
						    Selection.setSelection(searchEditText.getText(), position);
						}
					}
					else
					{
						// This setText also runs the watcher again, which sees an empty box, hides
						// the clear button and puts the cursor at 0.
						searchEditText.setText("");
					}
				}
				else
					Selection.setSelection(searchEditText.getText(), searchEditText.getText().length());
			}

			public void afterTextChanged(Editable s) {
				
			}
			
		});
    } 
    
    /**
     * Back action in normal mode. While search is open it drops focus, hides the keyboard and
     * closes search, keeping the activity; otherwise it finishes the activity that the given
     * context is cast to.
     */
    final void onBackClick(Context context, View v)
    {
    	if(isSearchShowing)
		{
    		searchEditText.clearFocus();
			// The keyboard is hidden against the search box's window token before
			// showSearchCondition(false) hides the box.
			InputMethodManager im =  (InputMethodManager)activity.getSystemService((Context.INPUT_METHOD_SERVICE));
			im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			showSearchCondition(false,"");
		}
		else
		{
			((Activity)context).finish();
		}
    }
    
    /**
     * Emptying the box also runs the watcher, which hides the clear button.
     */
    final void clearSearchText(View v)
    {
    	searchEditText.setText("");
    }
    
    public TextView getTxtTitle()
    {
    	return titleView;
    }
    
    public EditText getEt_search()
    {
    	return searchEditText;
    }

    /**
     * Chooses the bottom_line background. The offline drawable is used when the per-user
     * preference (key = lowercased user id plus IsOnlinePatternKey, default true) is false and
     * BaseActivity.login_flag is false. Otherwise config_bg is used for product type 51 and
     * main_search for any other type.
     */
    public void setTopView()
    {
		if( !BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext
		, UserLoginInfo.getInstances().getUserId().toLowerCase()+APPConstants.IsOnlinePatternKey, true)
				&& !BaseActivity.login_flag)
		{
			this.findViewById(R.id.bottom_line).setBackgroundResource(R.drawable.main_search_disonline);
		}
		else
		{
			if(BusiUtil.getProductType() == 51)
				this.findViewById(R.id.bottom_line).setBackgroundResource(R.drawable.config_bg);
			else
				this.findViewById(R.id.bottom_line).setBackgroundResource(R.drawable.main_search);
		}
    }
    
	public void setTopColor()
    {
		// Repaints the title layout background and turns the title black; the bottom_line
		// background chosen by setTopView is left as it is.
		this.findViewById(R.id.titleLayout).setBackgroundResource(R.drawable.add_quick_btn);
		titleView.setTextColor(activity.getResources().getColor(R.color.black));
    }

    /**
     * 更改标题栏返回按钮的图片
     */
    public void setTitleBackBG(int id){
        titleBackImage.setImageResource(id);
    }


    /**
     * 设置标题栏返回图标是否显示
     */
    public void setTitleBackNo(boolean isShow){
        // When the icon is hidden, a 20 px left padding on the title replaces the space the icon
        // took up.
        if(isShow){
            titleBackImage.setVisibility(VISIBLE);
            titleView.setPadding(0,0,0,0);
        }else{
            titleBackImage.setVisibility(GONE);
            titleView.setPadding(20,0,0,0);
        }
    }
	
    public boolean getSearchIsShow()
    {
    	return isSearchShowing;
    }
    
    /**
     * 隐藏搜索框
     */
    public void hideSearch()
    {
    	// Same steps as the search branch of onBackClick; showSearchCondition(false) also clears
    	// the flag set here.
    	isSearchShowing = false;
		searchEditText.clearFocus();
		InputMethodManager im =  (InputMethodManager)activity.getSystemService((Context.INPUT_METHOD_SERVICE));
		im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		showSearchCondition(false, "");
    }
    
	public void initTitleMenu()
	{
    	// Turns the title into a menu trigger: shows the arrow icon, records hasMenu so that
    	// closing search restores the arrow, and adds a title click listener built with this view.
    	hasMenu = true;
    	menuIcon.setVisibility(View.VISIBLE);
    	titleView.setOnClickListener(new TitleClickListener(this));
	}
	
	final void onTitleClick(View v)
    {
    	// Opens the title dropdown built by showPopupWindow.
    	showPopupWindow();
    }
	
	public void initShareMenu(boolean isProductNumberValid,String fileLocalPath)
	{
		// Wires one share slot according to the flag. True puts share listeners on the second
		// slot's layout and button, false on the first slot's, so a tap on either area of the slot
		// works. Each listener carries the flag and the path.
		hasMenu = true;
		ImageButton btnRightFirst = (ImageButton) findViewById(R.id.btnRightFirst);
		LinearLayout ll_first = (LinearLayout) findViewById(R.id.ll_first);
		
		ImageButton btnRightSecond = (ImageButton) findViewById(R.id.btnRightSecond);
		LinearLayout ll_second = (LinearLayout) findViewById(R.id.ll_second);
		if(isProductNumberValid)
		{
			ll_second.setOnClickListener(new ShareItemClickListener1(this,isProductNumberValid,fileLocalPath));
			btnRightSecond.setOnClickListener(new ShareItemClickListener2(this,isProductNumberValid,fileLocalPath));
		}
		else
		{
			ll_first.setOnClickListener(new ShareItemClickListener3(this,isProductNumberValid,fileLocalPath));
			btnRightFirst.setOnClickListener(new ShareItemClickListener4(this,isProductNumberValid,fileLocalPath));
		}
	}
	
	/**
	 * The four share callbacks differ only by name; each opens the share popup with the flag and
	 * path it received.
	 */
	final void onShareItemClick4(boolean isProductNumberValid,String fileLocalPath,View v)
    {
    	this.showSharePopupWindow(isProductNumberValid,fileLocalPath);
    }
	
	final void onShareItemClick3(boolean isProductNumberValid,String fileLocalPath,View v)
    {
    	this.showSharePopupWindow(isProductNumberValid,fileLocalPath);
    }
   
	final void onShareItemClick2(boolean isProductNumberValid,String fileLocalPath,View v)
    {
    	showSharePopupWindow(isProductNumberValid,fileLocalPath);
    }
	
	final void onShareItemClick1(boolean isProductNumberValid,String fileLocalPath,View v)
    {
    	showSharePopupWindow(isProductNumberValid,fileLocalPath);
    }
    
	/**
	 * Shows the title dropdown under txtTitle and routes its four items to menuItemClickListener,
	 * which starts the matching activity.
	 */
	public void showPopupWindow() {
		menu = LayoutInflater.from(context).inflate(R.layout.popup_window, null);
		popupWindow = new PopupWindow(menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 00000000 is an octal literal equal to 0, so this drawable is fully transparent.
		ColorDrawable dw = new ColorDrawable(00000000);  // 设置所有点击区域可消失该popupwindow
		popupWindow.setBackgroundDrawable(dw);
		
		// Screen height picks the vertical drop offset: 1280 gives 30 px and 800 gives 20 px.
		// Together the two branches cover every height.
		int height = AndroidUtil.getScreenHeight(activity);
		if(height > 800)
		{
			VdsAgent.showAsDropDown(popupWindow, findViewById(R.id.txtTitle), 0, 30);
		}
		else if(height <= 800)
		{
			VdsAgent.showAsDropDown(popupWindow, findViewById(R.id.txtTitle), 0, 20);  // 屏幕高度不超过800时，下拉偏移20px
		}
		
		// The listeners go onto this freshly inflated menu; the next popup inflates a new copy
		// that needs its own.
		menu.findViewById(R.id.menu1).setOnClickListener(menuItemClickListener);
		menu.findViewById(R.id.menu2).setOnClickListener(menuItemClickListener);
		menu.findViewById(R.id.menu3).setOnClickListener(menuItemClickListener);
		menu.findViewById(R.id.menu4).setOnClickListener(menuItemClickListener);

	}

    public void hidePopupWindow() {
        // Does nothing when no popup has been shown yet; otherwise it dismisses only the popup
        // currently held in the field.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
	
	/**
	 * Opens the share menu. With the flag true, only the QQ entry stays, and it shares the image
	 * at fileLocalPath. With it false, all five entries go to menuItemClickListener, which shares
	 * text built from SendBillActivity.
	 */
	public void  showSharePopupWindow(boolean isProductNumberValid,String fileLocalPath){
		
		menu = LayoutInflater.from(context).inflate(R.layout.share_popup_window, null);
		
		popupWindow = new PopupWindow(menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(00000000);  // 设置所有点击区域可消失该popupwindow
		popupWindow.setBackgroundDrawable(dw);
		
		// The popup hangs from btnRightFirst, 30 px left and 10 px down, whichever slot opened it.
		VdsAgent.showAsDropDown(popupWindow, findViewById(R.id.btnRightFirst), -30, 10);
		
		if(isProductNumberValid)
		{
			menu.findViewById(R.id.copy_content).setVisibility(View.GONE);
			menu.findViewById(R.id.sms).setVisibility(View.GONE);
			menu.findViewById(R.id.mail).setVisibility(View.GONE);
			menu.findViewById(R.id.qq).setOnClickListener(new QqShareClickListener(this,fileLocalPath));
			menu.findViewById(R.id.wechat).setVisibility(View.GONE);
		}
		else
		{
			menu.findViewById(R.id.copy_content).setOnClickListener(menuItemClickListener);
			menu.findViewById(R.id.sms).setOnClickListener(menuItemClickListener);
			menu.findViewById(R.id.mail).setOnClickListener(menuItemClickListener);
			menu.findViewById(R.id.qq).setOnClickListener(menuItemClickListener);
			menu.findViewById(R.id.wechat).setOnClickListener(menuItemClickListener);
		}
	}
	
	final void onQqImageClick(String fileLocalPath,View v)
    {
    	// Passes the image path straight to shareImageToQQ.
    	shareImageToQQ(fileLocalPath);
    }
	
	/**
	 * Shares a local image file to QQ. If the client check fails, a toast is shown and nothing is
	 * shared. Otherwise a two-second launch notification is posted, the share starts, and the
	 * listener then removes the stored authorization on completion or error.
	 */
	private void shareImageToQQ(String fileLocalPath){
		
		ShareSDK.initSDK(context);  
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.setImageUrl(fileLocalPath);
		Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
		if(!qq.isClientValid())
			AndroidUtil.showToastMessage(activity, activity.getString(R.string.qq_client_inavailable), 1);
		else
		{
			showShareNotification(2000, "正在启动分享...");
			qq.share(sp);
			qq.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					// On error a message whose bundle has "msg" = "分享失败" is sent to shareHandler,
					// so setShareHandler must have been called beforehand.
					Message msg = new Message();  
	                Bundle data = new Bundle();  
	                data.putString("msg", "分享失败");  
	                msg.setData(data);  
	                qq.removeAccount();
	                shareHandler.sendMessage(msg);
				}
				
				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					qq.removeAccount();
				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
				}
			});
		}
	}
	
	public void setTitle(String str){
		this.titleView.setText(str);
	}

	public String getTitle(){
		return titleView.getText().toString();
	}

	/**
	 * Shows a custom toast inflated from R.layout.toast, with its top-left corner placed at offset
	 * (x, y) from the top-left of the screen.
	 */
	void showTip(int x, int y, String tipStr,boolean useLeft) { // 在指定位置显示提示
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast,  
		        (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		text.setText(tipStr);
		
		Toast toast = new Toast(context.getApplicationContext());
		if(useLeft)
			toast.setGravity(Gravity.TOP|Gravity.LEFT, x, y);
		else
			toast.setGravity(Gravity.TOP|Gravity.LEFT, x, y);
		toast.setDuration(1000); // toast显示时间
		toast.setView(layout); // 显示那个layout
		VdsAgent.showToast(toast);
	}
	
	/** 是否显示搜索框 
	 * @param needShow 是否显示
	 * @param searchTipStr 搜索框提示文字 */
	public void showSearchCondition(boolean needShow, String searchTipStr) {

		// The flag is stored first, so the back handlers and getSearchIsShow see the new mode.
		isSearchShowing = needShow;
		if (needShow) {
			searchLayout.setVisibility(View.VISIBLE);
			// Focus is requested before the keyboard call below, which shows the keyboard for
			// whatever view the activity reports as focused.
			searchEditText.requestFocus();
			searchEditText.setHint(searchTipStr);
			titleView.setVisibility(View.GONE);
			backTextView.setVisibility(View.VISIBLE);
			menuIcon.setVisibility(View.GONE);
			
			// 显示虚拟键盘
			InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (activity.getCurrentFocus() != null) { // 当前焦点可能为空
				inputManager.showSoftInput(activity.getCurrentFocus(), 0);
			} 
			
			// Only slots flagged as in use are hidden here and restored on close; the first,
			// fourth and fifth slots keep their visibility in both modes.
			if(hasSecondButton)
				secondLayout.setVisibility(View.GONE);
			if(hasThirdButton)
				thirdLayout.setVisibility(View.GONE);
		} else {
			searchLayout.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			backTextView.setVisibility(View.GONE);
			// The menu arrow comes back only for bars set up through initTitleMenu or
			// initShareMenu.
			if(hasMenu) 
				menuIcon.setVisibility(View.VISIBLE);
			
			if(hasSecondButton)
				secondLayout.setVisibility(View.VISIBLE);
			if(hasThirdButton)
				thirdLayout.setVisibility(View.VISIBLE);
		}
	}


	 /**
     * 获取搜索框的值
     */
    public String getSearchValue() {
        return searchEditText.getText().toString();
    }
    
    public void setSercherValue(String str) {
        // Setting the text runs the watcher, so apostrophes are stripped and the clear button
        // updates.
        searchEditText.setText(str);
    }
    
    // Button
    public void setBtnLeftOnClickListener(View.OnClickListener listener) {
        // Replaces the default back listener; the long-press tip set in the constructor stays.
        findViewById(R.id.btnLeft).setOnClickListener(listener);
    }
    
    public void setBtnRightFirst(int resId, OnClickListener listener,String tip) {
    	ImageButton btnRightFirst = (ImageButton) findViewById(R.id.btnRightFirst);
    	// A zero resource id or a null listener hides the first slot instead of binding it.
    	if(resId == 0 || listener == null)
    		firstLayout.setVisibility(View.GONE);
    	else
    		bindButton(btnRightFirst, resId, listener, firstLayout,tip);
    	
    }

    /**
     * In this overload resId is the label text; a null text or a null listener hides the fourth
     * slot.
     */
    public void setBtnRightFour(String resId, OnClickListener listener,String tip){
    	TextView btnRightFour = (TextView) findViewById(R.id.btnRightFour);
    	if(resId == null || listener == null)
    		fourLayout.setVisibility(View.GONE);
    	else
    		bindTextButton(btnRightFour, resId, listener, fourLayout,tip);
    }
    /**
     * Same rule as the fourth slot, applied to the fifth.
     */
    public void setBtnRightFive(String resId, OnClickListener listener,String tip){
    	TextView btnRightFive = (TextView) findViewById(R.id.btnRightFive);
    	if(resId == null || listener == null)
    		fiveLayout.setVisibility(View.GONE);
    	else
    		bindTextButton(btnRightFive, resId, listener, fiveLayout,tip);
    }
    
    public TextView getBtnRightFour()
    {
    	// Looks the view up on each call rather than caching it.
    	return (TextView) findViewById(R.id.btnRightFour);
    }
    
    public void setBtnRightFour(boolean isShow)
    {
    	if(isShow)
    		fourLayout.setVisibility(View.VISIBLE);
    	else
    		fourLayout.setVisibility(View.GONE);
    }
    
    public LinearLayout getLLFour()
    {
    	return (LinearLayout) findViewById(R.id.ll_four);
    }
    public void setTip(String str) { // 显示提示
   	 // The tip's x is half the display width minus 40 px, so a 1080 px wide display gives 500; its
   	 // y is the first slot's bottom.
   	 showTip(((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/2-40, firstLayout.getBottom(), str,true);
    }
    
    public void setBtnRightFirstIsShow(boolean isShow)
    {
    	// The null check matters only if the inflating constructor did not run.
    	if(firstLayout!= null)
    	{
    		if(isShow)
    			firstLayout.setVisibility(View.VISIBLE);
    		else
    			firstLayout.setVisibility(View.GONE);
    	}
    }

    public void setBtnRightFirstBackgroundImg(int id){
        // A zero id is ignored and the current background stays.
        if(id != 0)
        {
            ImageButton button = (ImageButton) findViewById(R.id.btnRightFirst);
            button.setBackgroundResource(id);
        }

    }
    
    public void setBtnRightFirstLLBackgroud(int id)
    {
    	if(id != 0)
    		firstLayout.setBackgroundResource(id);
    }
    
    public void setBtnRightFirst(boolean isShow)
    {
    	if(isShow)
    		firstLayout.setVisibility(View.VISIBLE);
    	else
    		firstLayout.setVisibility(View.GONE);
		
    }

    public void setBtnRightFive(boolean isShow)
    {
    	if(isShow)
    		fiveLayout.setVisibility(View.VISIBLE);
    	else
    		fiveLayout.setVisibility(View.GONE);
		
    }
    
    /**
     * Updating hasSecondButton keeps search mode from restoring a slot hidden here, or from
     * leaving one shown here hidden.
     */
    public void setBtnRightSecond(boolean isShow)
    {
    	if(isShow)
    	{
    		hasSecondButton = true;
    		secondLayout.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		hasSecondButton = false;
    		secondLayout.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Sets the image, not the background, of the first button and forces its slot visible; no
     * listener is bound.
     */
    public void setBtnRightFirstBackgroundResource(int image) 
    {
    	ImageButton btnRightFirst = (ImageButton) findViewById(R.id.btnRightFirst);
    	bindButtonImage(btnRightFirst, image,firstLayout);
	}
    
    public void setBtnRightSecondBackgroundResource(int image) {
    	ImageButton btnRightSecond = (ImageButton) findViewById(R.id.btnRightSecond);
    	bindButtonImage(btnRightSecond, image,secondLayout);
	}
    
    public void setBtnRightSecond(int resId, OnClickListener listener,String tip) {
    	// Marks the second slot as in use, so search mode hides and restores it. Unlike the first
    	// slot, a zero id or a null listener is not filtered out.
    	hasSecondButton = true;
    	ImageButton btnRightSecond = (ImageButton) findViewById(R.id.btnRightSecond);
    	bindButton(btnRightSecond, resId, listener, secondLayout,tip);
    }
    
    public void setBtnRightThird(int resId, OnClickListener listener,String tip) {
    	hasThirdButton = true;
    	ImageButton btnRightThird = (ImageButton) findViewById(R.id.btnRightThird);
    	bindButton(btnRightThird, resId, listener, thirdLayout,tip);
    }
    
    public void setBtnRightThird(boolean isShow) {
    	
    	// Same bookkeeping as setBtnRightSecond(boolean), applied to the third slot.
    	if(isShow)
    	{
    		hasThirdButton = true;
    		thirdLayout.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		hasThirdButton = false;
    		thirdLayout.setVisibility(View.GONE);
    	}
    }
    
    public void setBtnRightThird(int resId, List<OnClickListener> listeners,List<String> menuNames,String tip) {
    	// Makes the third slot a dropdown: listeners and menuNames are paired by index, and
    	// showMenuPopupWindow displays them when the slot or its button is tapped.
    	hasThirdButton = true;
    	ImageButton btnRightThird = (ImageButton) findViewById(R.id.btnRightThird);
    	bindMenuButton(btnRightThird, resId, thirdLayout, listeners,menuNames,tip);
    }
    
    public void setBtnRightThirdBackgroundResource(int image) {
    	ImageButton btnRightThird = (ImageButton) findViewById(R.id.btnRightThird);
    	bindButtonImage(btnRightThird, image,thirdLayout);
	}
    
    private void bindButton(ImageButton button, int id,
            OnClickListener listener, final LinearLayout ll,final String tip) {
    	// Shows the slot, sets the button background, and gives the same listener to the button
    	// and its outer layout so both areas act alike. A long press shows the tip near the top
    	// centre, just below the slot.
    	ll.setVisibility(View.VISIBLE);   // 显示外层LinearLayout
		button.setBackgroundResource(id);
		button.setOnClickListener(listener);
		ll.setOnClickListener(listener);
		final WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		button.setOnLongClickListener(v-> {
			showTip(windowManager.getDefaultDisplay().getWidth()/2-40, ll.getBottom(), tip,true);
			return true;
		});
	}
    
    private void bindTextButton(TextView button,  String str,
            OnClickListener listener, final LinearLayout ll,final String tip) {
    	// Text version of bindButton: only the outer layout gets the click and long-press
    	// listeners, so taps on the text view are handled through the layout.
    	ll.setVisibility(View.VISIBLE);   // 显示外层LinearLayout
    	button.setText(str);
    	ll.setOnClickListener(listener);
    	final WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	ll.setOnLongClickListener((View v)->{

    			showTip(windowManager.getDefaultDisplay().getWidth()/2-40, ll.getBottom(), tip,true);
    			return true;
    	});
	}
    
    private void bindMenuButton(ImageButton button, int id, final LinearLayout ll,
            List<OnClickListener> listeners, List<String> menuNames, final String tip) {
    	// Like bindButton, except that taps on the slot or the button open the dropdown built from
    	// listeners and menuNames, through listener objects holding this view and both lists.
    	ll.setVisibility(View.VISIBLE);   // 显示外层LinearLayout
    	button.setBackgroundResource(id);
    	// 点击时弹出菜单
    	ll.setOnClickListener(new MenuLayoutClickListener(this, listeners, menuNames));
    	button.setOnClickListener(new MenuButtonClickListener(this, listeners, menuNames));
    	final WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	button.setOnLongClickListener(v-> {
    		showTip(windowManager.getDefaultDisplay().getWidth()/2-40, ll.getBottom(), tip,true);
    		return true;
    	});
    }
    final void onMenuItemClick2(List<OnClickListener> l, List<String> menuNames,View v)
    {
    	// Both dropdown callbacks open the same popup from the lists they were built with.
    	showMenuPopupWindow(l,menuNames);
    }
    final void onMenuItemClick1(List<OnClickListener> l, List<String> menuNames,View v)
    {
    	showMenuPopupWindow(l, menuNames);
    }
    
    /**
     * Fills up to five rows under the third button; row i shows menuNames.get(i) and runs
     * l.get(i), so menuNames needs at least as many entries as l. Size 1 hides row 2, and sizes 3
     * to 5 reveal rows 3 up to the size, so size 3 fills tv1 to tv3 and reveals ll_3. Any size
     * outside 1 to 5 shows the popup with no row bound.
     */
    public void showMenuPopupWindow(List<OnClickListener> l, List<String> menuNames) {
		menu = LayoutInflater.from(context).inflate(R.layout.menu_popup_window, null);
		popupWindow = new PopupWindow(menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(00000000);  // 设置所有点击区域可消失该popupwindow
		popupWindow.setBackgroundDrawable(dw);
		// Offset 15 px left and 10 px down from btnRightThird.
		VdsAgent.showAsDropDown(popupWindow, findViewById(R.id.btnRightThird), -15, 10);
		TextView tv1 = (TextView) menu.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) menu.findViewById(R.id.tv_2);
		TextView tv3 = (TextView) menu.findViewById(R.id.tv_3);
		TextView tv4 = (TextView) menu.findViewById(R.id.tv_4);
		TextView tv5 = (TextView) menu.findViewById(R.id.tv_5);
		if(l.size() == 1)
		{
			tv1.setText(menuNames.get(0));
			tv1.setOnClickListener(l.get(0));
			menu.findViewById(R.id.ll_2).setVisibility(View.GONE);
		}
		else if(l.size() == 2)
		{
			tv1.setText(menuNames.get(0));
			tv1.setOnClickListener(l.get(0));
			tv2.setText(menuNames.get(1));
			tv2.setOnClickListener(l.get(1));
		}
		else if(l.size() == 3)
		{
			tv1.setText(menuNames.get(0));
			tv1.setOnClickListener(l.get(0));
			tv2.setText(menuNames.get(1));
			tv2.setOnClickListener(l.get(1));
			menu.findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
			tv3.setText(menuNames.get(2));
			tv3.setOnClickListener(l.get(2));
		}
		else if(l.size() == 4)
		{
			tv1.setText(menuNames.get(0));
			tv1.setOnClickListener(l.get(0));
			tv2.setText(menuNames.get(1));
			tv2.setOnClickListener(l.get(1));
			menu.findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
			tv3.setText(menuNames.get(2));
			tv3.setOnClickListener(l.get(2));
			menu.findViewById(R.id.ll_4).setVisibility(View.VISIBLE);
			tv4.setText(menuNames.get(3));
			tv4.setOnClickListener(l.get(3));
		}
		else if(l.size() == 5)
		{
			tv1.setText(menuNames.get(0));
			tv1.setOnClickListener(l.get(0));
			tv2.setText(menuNames.get(1));
			tv2.setOnClickListener(l.get(1));
			menu.findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
			tv3.setText(menuNames.get(2));
			tv3.setOnClickListener(l.get(2));
			menu.findViewById(R.id.ll_4).setVisibility(View.VISIBLE);
			tv4.setText(menuNames.get(3));
			tv4.setOnClickListener(l.get(3));
			menu.findViewById(R.id.ll_5).setVisibility(View.VISIBLE);
			tv5.setText(menuNames.get(4));
			tv5.setOnClickListener(l.get(4));
		}
	}
    
    public void setMenuTextsize(){
    	// Inflates a fresh copy of the dropdown layout into the shared menu field and sets its
    	// first row to 10 sp; this method does not attach the copy to any popup.
    	menu = LayoutInflater.from(context).inflate(R.layout.menu_popup_window, null);
    	TextView tv1 = (TextView) menu.findViewById(R.id.tv_1);
    	tv1.setTextSize(10);
    }
    
    /**
     * Shared handler for the title dropdown and the text-share menu, dispatching on the clicked
     * view id. Dropdown items start an activity by action and finish the current one unless it is
     * BeginningDataQueryActivity. Share items act only when SendBillActivity.isSuccess is true and
     * otherwise show a long toast.
     */
    private OnClickListener menuItemClickListener = new OnClickListener() {
    	
    	@Override
    	@Instrumented
    	public void onClick(View v) {
    		// Reports the click to VdsAgent before handling it.
    		VdsAgent.onClick(this, v);

    		if(v.getId() == R.id.menu1)
    		{
    			Intent intent = new Intent();
				intent.setAction(WiseActions.InitProduct_Action);
				context.startActivity(intent);
				
				Class cls = activity.getClass();
				// The classes are compared exactly, so a subclass of BeginningDataQueryActivity is
				// still finished.
				if( BeginningDataQueryActivity.class != cls )
					activity.finish();
    		}
    		else if(v.getId() == R.id.menu2)
    		{
    			Intent intent = new Intent();
    			intent.setAction(WiseActions.InitReceiveList_Action);
    			context.startActivity(intent);
				
				Class cls = activity.getClass();
				if( BeginningDataQueryActivity.class != cls )
					activity.finish();
    		}
    		else if(v.getId() == R.id.menu3)
    		{
    			Intent intent = new Intent();
    			intent.setAction(WiseActions.InitPayList_Action);
    			context.startActivity(intent);
				
				Class cls = activity.getClass();
				if( BeginningDataQueryActivity.class != cls )
					activity.finish();
    		}
    		else if(v.getId() == R.id.menu4)
    		{
    			Intent intent = new Intent();
    			intent.setAction(WiseActions.InitAccountList_Action);
    			context.startActivity(intent);
				
				Class cls = activity.getClass();
				if( BeginningDataQueryActivity.class != cls )
					activity.finish();
    		}
    		else if(v.getId() == R.id.copy_content)
			{
    			if(SendBillActivity.isSuccess)
    				copyContent();
    			else
    				AndroidUtil.showToastMessage(context, "获取服务器数据失败，不能复制内容",Toast.LENGTH_LONG);
			}
    		else if(v.getId() == R.id.sms)
			{
				if(SendBillActivity.isSuccess)
					shareBySMS("");
				else
	   				AndroidUtil.showToastMessage(context, "获取服务器数据失败，不能用短信分享",Toast.LENGTH_LONG);
			}
    		else if(v.getId() == R.id.mail)
			{
    			if(SendBillActivity.isSuccess)
    				shareByEmail();
    			else
    				AndroidUtil.showToastMessage(context, "获取服务器数据失败，不能用电子邮件分享",Toast.LENGTH_LONG);
			}
    		else if(v.getId() == R.id.qq)
			{
    			if(SendBillActivity.isSuccess)
    				shareTextToQQ();
    			else
    				AndroidUtil.showToastMessage(context, "获取服务器数据失败，不能分享给QQ好友",Toast.LENGTH_LONG);
			}
    		else if(v.getId() == R.id.wechat)
			{  
    			if(SendBillActivity.isSuccess)
    				shareTextToWeChat();
    			else
    				AndroidUtil.showToastMessage(context, "获取服务器数据失败，不能分享给微信好友",Toast.LENGTH_LONG);
			}
    		
    		// Runs after every branch, including ids that match none, and dismisses whatever popup
    		// the shared field holds.
    		popupWindow.dismiss();
    	
    	}
    	
	};
	
	private void bindButtonImage(ImageButton button, int image,LinearLayout linearLayout) {
	        // Forces the slot visible and sets the image; no listener is bound here.
	        linearLayout.setVisibility(View.VISIBLE);   // 显示外层LinearLayout
			button.setImageResource(image);
	}
	
	/**
	 * 通过邮件分享
	 */
	void shareByEmail()
	{
        // Builds the bill text (bill content, optional remark, link) and opens an email share with
        // a fixed recipient and a title made from the contact name. The remark is added only when
        // SendBillActivity.isAddRemark is true and the remark text is non-empty; a remark "ok"
        // gives "。(备注：ok)。" between content and link.
        ShareSDK.initSDK(activity);
        Email.ShareParams sp = new Email.ShareParams();
        
        String str = SendBillActivity.remarkContentView.getText();
        String remarkStr ="";
        if(StringUtil.isStringNotEmpty(str) && SendBillActivity.isAddRemark)
        	remarkStr = "。(备注："+str+")。";
        String content = SendBillActivity.billContentStr+remarkStr+SendBillActivity.linkStrForOther;
        
        String account = "share@mail.example";

        sp.title = UserLoginInfo.getInstances().getContactName()+"电子对账单";
        sp.setAddress(account);
        sp.setText(content);
        
        Platform em = ShareSDK.getPlatform(activity,Email.NAME);
        // Two-second launch notification; the listener is attached after share has been called.
        showShareNotification(2000, "正在启动分享...");
        em.share(sp);
        em.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				LogUtil.d("emailshare", arg2.getMessage());
				LogUtil.d("emailshare", "ERROR");
				Message msg = new Message();  
	            Bundle data = new Bundle();  
	            data.putString("msg", "分享失败");  
	            msg.setData(data);  
	            em.removeAccount();
	            shareHandler.sendMessage(msg);
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				em.removeAccount();
				
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
	}
	
	/**
	 * 用短信分享
	 */
	public void shareBySMS(String phoneNumber)
	{
		// 设置短信内容
		String str = SendBillActivity.remarkContentView.getText();
        // The remark follows the same rule as in shareByEmail.
        String remarkStr ="";
        if(StringUtil.isStringNotEmpty(str) && SendBillActivity.isAddRemark)
        	remarkStr = "。(备注："+str+")。";
        String content = SendBillActivity.billContentStr+remarkStr+SendBillActivity.linkStrForOther;

        // A non-empty number opens a compose screen addressed through an smsto: URI. An empty
        // number, which the share menu passes, opens the message list with the text prefilled
        // through the sms_body extra.
        if(StringUtil.isStringNotEmpty(phoneNumber))
        {
    		// 跳转到短信发送界面
    		Uri smsToUri = Uri.parse("smsto:"+phoneNumber);
    		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
    		intent.putExtra("sms_body", content);
    		activity.startActivity(intent);
        }
        else   // 跳转到短信列表界面
        {
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.putExtra("sms_body", content);
        	intent.setType("vnd.android-dir/mms-sms");  
        	activity.startActivity(intent);  
        }
	}
	
	public void copyContent()
	{
        // Copies the same bill text to the clipboard, except that here the remark closes with ")."
        // instead of ")。", as in "(备注：ok).".
        String str = SendBillActivity.remarkContentView.getText();
        String remarkStr ="";
        if(StringUtil.isStringNotEmpty(str) && SendBillActivity.isAddRemark)
        	remarkStr = "。(备注："+str+").";
        String content = SendBillActivity.billContentStr+remarkStr+SendBillActivity.linkStrForOther;
        
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
        cmb.setText(content);
        
        // The success toast is shown right after setText, with no check of the result.
        AndroidUtil.showToastMessage(activity, "复制成功", Toast.LENGTH_LONG);
	}
	
	void shareTextToQQ()
	{
        // Text share to QQ. The message is the view-password text, the optional remark and the
        // link, and tapping the title opens SendBillActivity.linkStr. The image is the contact
        // logo when present, otherwise a fixed fallback URL chosen by product type; both branches
        // build the same title.
        ShareSDK.initSDK(activity);
        String str = SendBillActivity.remarkContentView.getText();
        String remarkStr ="";
        if(StringUtil.isStringNotEmpty(str) && SendBillActivity.isAddRemark)
        	remarkStr = "。(备注："+str+")";
        Platform      qq      = ShareSDK.getPlatform(activity, QQ.NAME);

        if(!qq.isClientValid())
 	       AndroidUtil.showToastMessage(context, context.getString(R.string.qq_client_inavailable), 1);
        else
        {
	        Platform.ShareParams   sp      = new Platform.ShareParams();
	        String content = SendBillActivity.viewPasswordStr+remarkStr+SendBillActivity.linkStrForOther;
	        sp.setTitleUrl(SendBillActivity.linkStr);
	        sp.setText(content);
	        if(BusiUtil.getProductType() == 51)
	        {
	        	sp.setTitle(UserLoginInfo.getInstances().getContactName()+"单据分享");
	        	if(StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getContactLogo()))
	        		sp.setImageUrl(UserLoginInfo.getInstances().getContactLogo());
	        	else
	        		sp.setImageUrl("http://cdn.example/qrcode/icon.png");
	        }
	        else
	        {
	        	sp.setTitle(UserLoginInfo.getInstances().getContactName()+"单据分享");
	        	if(StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getContactLogo()))
	        		sp.setImageUrl(UserLoginInfo.getInstances().getContactLogo());
	        	else
	        		sp.setImageUrl("https://site.example/images/logo.png");
	        }

            // The notification here lasts three seconds; on error the listener only removes the
            // authorization and sends nothing to shareHandler.
            qq.share(sp);
            showShareNotification(3000, "正在启动分享...");
            qq.setPlatformActionListener(new PlatformActionListener() {
      			
      			@Override
      			public void onError(Platform arg0, int arg1, Throwable arg2) {
	                qq.removeAccount();
      			}
      			
      			@Override
      			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
      				qq.removeAccount();
      				
      			}
      			
      			@Override
      			public void onCancel(Platform arg0, int arg1) {
      			}
	    	});
        }
	}

	void shareTextToWeChat()
	{
			// WeChat friend share as a webpage. The text is built as for QQ, the link is
			// linkStrForOther from its first "http" onward, and the logo fallback rule is the
			// same.
			ShareSDK.initSDK(activity);
	        String str = SendBillActivity.remarkContentView.getText();
	        String remarkStr ="";
	        if(StringUtil.isStringNotEmpty(str) && SendBillActivity.isAddRemark)
	        	remarkStr = "。(备注："+str+")";
			String content = SendBillActivity.viewPasswordStr+remarkStr+SendBillActivity.linkStrForOther;
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setText(content);
			sp.setShareType(Platform.SHARE_WEBPAGE); // 以网页形式分享
			if(BusiUtil.getProductType() == 51)
	        {
	        	sp.setTitle(UserLoginInfo.getInstances().getContactName()+"单据分享");
	        	if(StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getContactLogo()))
	        		sp.setImageUrl(UserLoginInfo.getInstances().getContactLogo());
	        	else
	        		sp.setImageUrl("http://cdn.example/qrcode/icon.png");
	        }
	        else
	        {
	        	sp.setTitle(UserLoginInfo.getInstances().getContactName()+"单据分享");
	        	if(StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getContactLogo()))
	        		sp.setImageUrl(UserLoginInfo.getInstances().getContactLogo());
	        	else
	        		sp.setImageUrl("https://site.example/images/logo.png");
	        }
			// linkStrForOther must contain "http", because indexOf returns -1 otherwise and
			// substring(-1) throws. With "see " in front of the link, the first four characters
			// are dropped.
			sp.setUrl(SendBillActivity.linkStrForOther.substring(SendBillActivity.linkStrForOther.indexOf("http")));
			
			Platform wechat = ShareSDK.getPlatform(activity,Wechat.NAME);
			if(!wechat.isClientValid())
			{
				AndroidUtil.showToastMessage(context, context.getString(R.string.wechat_client_inavailable), 1);
			}
			else
			{
				showShareNotification(2000, "正在启动分享...");
				wechat.share(sp);
				wechat.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Message msg = new Message();  
		                Bundle data = new Bundle();  
		                data.putString("msg", "分享失败");  
		                msg.setData(data);  
		                wechat.removeAccount();
		                shareHandler.sendMessage(msg);
					}
					
					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						wechat.removeAccount();
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
					}
				});
			}
	}
	
	 @TargetApi(16)
		private void showShareNotification(long delayTime,String content) {
			try{
			 // This local context shadows the field; the manager is taken from the application
			 // context.
			 Context context = getContext().getApplicationContext();
	        
	        int id = 165191050;
	        NotificationManager nm = (NotificationManager)
	      		  context.getSystemService(Context.NOTIFICATION_SERVICE);
	        
	        nm.cancel(id);
	        
			long when = System.currentTimeMillis();
			
	        PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(),0);
			
			// The builder uses BaseActivity.baseContext, and the title reads app_name from
			// com.jph.takephoto.R.
			Notification noti = new Notification.Builder(BaseActivity.baseContext)
					.setAutoCancel(true)
					.setContentTitle(getContext().getString(com.jph.takephoto.R.string.app_name))
					.setContentText(content).setContentIntent(pi)
					.setWhen(when).build();
			nm.notify(id, noti);
			
			// 使用handler延迟取消该通知
			if(delayTime > 0)
			{
				Message msg  = new Message();
				msg.what = 3;
				msg.obj = nm;
				msg.arg1 = id;
				UIHandler.sendMessageDelayed(msg, delayTime, this);
			}
	        
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	 
	 // 分享的handler
	 Handler shareHandler;
	 
	 public void setShareHandler(Handler handler)
	 {
		 // Must be set before any share that can fail, since the error callbacks send their
		 // message straight to this handler.
		 this.shareHandler = handler;
	 }
	 
	/**
	 * Handles only what=3 from showShareNotification, cancelling the id in arg1 through the
	 * manager in obj; it returns false in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
		case 3: {
			NotificationManager nm=(NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;

		}
		return false;
	}
	
	/**
	 * 设置编辑框搜索之后触发的事件
	 */
	public void setOnEditorFinishEvent(TextView.OnEditorActionListener l)
	{
		// Also makes the box visible; since the constructor set the IME action to search, the
		// listener sees IME_ACTION_SEARCH when the user submits.
		searchEditText.setVisibility(View.VISIBLE);
		searchEditText.setOnEditorActionListener(l);
	}
	public EditText getSearchEditText()
	{
		return this.searchEditText;
	}
	public void showBackText() {
		// Makes the back text visible from any hidden state and leaves search mode unchanged.
		if(backTextView.getVisibility() == View.GONE
				|| backTextView.getVisibility() == View.INVISIBLE)
		backTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置中间title
	 * @param title
	 */
	public void setTitleCenter(String title){
		// A null or empty title leaves the centre view as it was, including hidden.
		if(!TextUtils.isEmpty(title)){
			titleCenterView.setText(title);
			titleCenterView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏中间title
	 */
	public void hideTitleCenter(){
		if( titleCenterView.getVisibility() == View.VISIBLE){
			titleCenterView.setVisibility(View.GONE);
		}
	}

     /**
      * These fields hold the current warehouse selection and stay empty strings until
      * setWarehouseSelectMode runs.
      */
     String warehouseId = "";
     String warehouseName ="";
	/**
	 * Shows the warehouse label beside the title and opens a TitleBarSelectPopupWindow when it is
	 * tapped. Names longer than five characters are cut to five plus "...", so "ABCDEFG" becomes
	 * "ABCDE...". The stored warehouseName is this shortened text, so getWarehouseName returns it
	 * too. warehouseName must be non-null.
	 */
	public void setWarehouseSelectMode(final List<Map<String,Object>> warehouseList, String warehouseName, String warehouseId
			, final WarehouseSelectListViewInterface listener, String title) {
		setTitle(title);
		warehouseNameView = ((TextView) findViewById(R.id.tv_warehouse_name));
		warehouseNameView.setVisibility(View.VISIBLE);
		if(warehouseName.length() > 5)
			warehouseName = warehouseName.substring(0,5) +"...";
		warehouseNameView.setText(warehouseName);
		this.warehouseName = warehouseName;
		this.warehouseId =warehouseId;
		warehouseNameView.setOnClickListener(new OnClickListener() {
			private TitleBarSelectPopupWindow selectPopup;

			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				// A new popup is built on each tap. Its callback shortens the chosen name, updates
				// the label and both fields, calls listener.onItemClick and then dismisses the
				// popup, so the listener already sees the new values through the getters.
				selectPopup = new TitleBarSelectPopupWindow(activity, warehouseList, (position, warehouseName1, warehouseId1) -> {
					if(warehouseName1.length() >5)
						warehouseName1 = warehouseName1.substring(0,5) + "...";
					warehouseNameView.setText(warehouseName1);
					TitleBarView.this.warehouseName = warehouseName1;
					TitleBarView.this.warehouseId = warehouseId1;
					listener.onItemClick();
					selectPopup.dismiss();
				});
				selectPopup.setFocusable(true);
				VdsAgent.showAsDropDown(selectPopup, warehouseNameView, -100, 0);
			}
		});
	}
	/**
	 * Called after the fields hold the new selection; it carries no arguments.
	 */
	public  interface WarehouseSelectListViewInterface{
		void onItemClick();
	}

	public interface OnWarehouseSelectListener {
		void onSelected();
	}

	/**
	 * 将左侧按钮改为一级菜单模式
	 */
	public void changeToFirstLevelMenu(final View.OnClickListener listener)
	{
        // Shows the sliding button, hides the back arrow and replaces the left listener with one
        // that carries the caller's listener.
        findViewById(R.id.btnSliding_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_title_back).setVisibility(View.GONE);
        btnLeft.setOnClickListener(new FirstLevelClickListener(this, listener));
	}
	
	/**
	 * 同步数据时在左侧按钮的位置显示同步状态（与 MainTopBarView 相同）
	 */
	public void setSysDataView(boolean isVis)
	{
		// true shows the sync state in place of the sliding button; false restores the sliding
		// button.
		findViewById(R.id.btnSliding_ll).setVisibility(isVis ? View.GONE : View.VISIBLE);
		findViewById(R.id.main_top_sys_state).setVisibility(isVis ? View.VISIBLE : View.GONE);
	}

	final void onFirstLevelBackClick(final View.OnClickListener listener, View v)
    {
		// In first-level mode a back tap closes search and restores the sliding button; only when
		// search is already closed is the click passed on to the caller's listener.
		if(isSearchShowing)
		{
			searchEditText.clearFocus();
			InputMethodManager im =  (InputMethodManager)activity.getSystemService((Context.INPUT_METHOD_SERVICE));
			im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			showSearchCondition(false,"");
			setSysDataView(false);
		}
		else
		{
			listener.onClick(v);
		}
    }
	/**
	 * 将标题左侧按钮从一级菜单模式改为普通标题模式
	 */
	public void changeFirstLeftButtonFromFirstLevelMenuToNormal()
	{
        // Reverts the icons only; the left button keeps the listener set by
        // changeToFirstLevelMenu.
        findViewById(R.id.btnSliding_ll).setVisibility(View.GONE);
        findViewById(R.id.iv_title_back).setVisibility(View.VISIBLE);
	}
	
	/**
	 * 将标题旁边小箭头消失
	 */
	public void setTitleArrowVisible()
	{
        // INVISIBLE keeps the arrow's space in the layout, unlike GONE.
        findViewById(R.id.iv_title_back).setVisibility(View.INVISIBLE);
	}

	public String getWarehouseId() {
		return warehouseId;
	}

	public String getWarehouseName() {
		return warehouseName;
	}
	
	/**
	 * 发送给微信好友
	 * @param title 标题
	 * @param text  文本
	 * @param imageUrl 图片
	 * @param url   链接地址
	 */
	public void shareMarketingToWeChat(String title, String text,String imageUrl,String url)
	{
		// Webpage share to a WeChat friend with the caller's title, text, image and link; when the
		// client check fails, only a toast is shown.
		ShareSDK.initSDK(activity);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE); // 以网页形式分享
		sp.setText(text);
		sp.setTitle(title);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		Platform wechat = ShareSDK.getPlatform(activity, Wechat.NAME);
		if(!wechat.isClientValid())
			AndroidUtil.showToastMessage(context, context.getString(R.string.wechat_client_inavailable), 1);
		else
		{
			showShareNotification(2000, "正在启动分享...");
			wechat.share(sp);
			wechat.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message msg = new Message();  
					Bundle data = new Bundle();  
					data.putString("msg", "分享失败");  
					msg.setData(data);  
					wechat.removeAccount();
					shareHandler.sendMessage(msg);
				}
				
				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					wechat.removeAccount();
				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
				}
			});
		}
	}
	
	/**
	 * 发送到朋友圈
	 * @param title 标题
	 * @param text  文本
	 * @param imageUrl 图片
	 * @param url   链接地址
	 */
	public void shareMarketingToWeXinMoments(String title, String text,String imageUrl,String url)
	{
		// Same as the friend share, but sent to Moments through WechatMoments params and without a
		// launch notification.
		ShareSDK.initSDK(activity);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE); // 以网页形式分享
		sp.setText(text);
		sp.setTitle(title);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		Platform wechat = ShareSDK.getPlatform(activity, WechatMoments.NAME);
		if(!wechat.isClientValid())
			AndroidUtil.showToastMessage(context, context.getString(R.string.wechat_client_inavailable), 1);
		else
		{
			wechat.share(sp);
			wechat.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message msg = new Message();  
					Bundle data = new Bundle();  
					data.putString("msg", "分享失败");  
					msg.setData(data);  
					wechat.removeAccount();
					shareHandler.sendMessage(msg);
				}
				
				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					wechat.removeAccount();
				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
				}
			});
		}
		
	}
	
	/**
	 * 分享到QQ空间
	 * @param title 标题
	 * @param text  文本
	 * @param imageUrl 图片
	 * @param titleUrl   链接地址
	 */
	public void shareMarketingToQZone(String title, String text,String imageUrl,String titleUrl)
	{
		// QZone share filled through the public fields of QZone.ShareParams. There is no client
		// check, and the listener is attached before share is called.
		ShareSDK.initSDK(activity);
		  final QZone.ShareParams sp = new QZone.ShareParams();
		    //分享标题
		    sp.title = title;
		    //详情跳转的URL的地址
		    sp.titleUrl = titleUrl;
		    //分享内容
		    sp.text = text;
		    //图片网络地址 或者 本地图片地址
		    sp.imageUrl = imageUrl;
		    //分享时的评论
		    sp.comment = "";
		    //网站名称
		    sp.site  = "示例站点";
		    //网站的url地址
		    sp.siteUrl = "http://m.site.example";

		    //发布到QQ空间
		    Platform qzone= ShareSDK.getPlatform(activity,QZone.NAME);

		    qzone.setPlatformActionListener(new PlatformActionListener() {

		        @Override
		        public void onError(Platform arg0, int arg1, Throwable arg2) {

					//分享失败
		            Message msg = new Message();
		            Bundle data = new Bundle();
		            data.putString("msg", "分享失败");
		            msg.setData(data);
					qzone.removeAccount();
					shareHandler.sendMessage(msg);
		        }

		        @Override
		        public void onComplete(Platform arg0, int arg1,
		                HashMap<String, Object> arg2) {

					qzone.removeAccount();
		        }


		        @Override
		        public void onCancel(Platform arg0, int arg1) {
		            //分享取消操作

		        }

		    });

		    //执行分享
		    qzone.share(sp);
		
	}
	
	/**
	 * 分享到QQ好友
	 * @param title 标题
	 * @param text  文本
	 * @param imageUrl 图片
	 * @param titleUrl   链接地址
	 */
	public void shareMarketingToQQ(String title, String text,String imageUrl,String titleUrl)
	{
		 // Same flow as shareTextToQQ but with caller values; errors only remove the
		 // authorization.
		 ShareSDK.initSDK(activity);
		 Platform qq = ShareSDK.getPlatform(activity,QQ.NAME);
		 
		 if(!qq.isClientValid())
			 AndroidUtil.showToastMessage(context, context.getString(R.string.qq_client_inavailable), 1);
		 else
		 {
			 //分享设置
			 Platform.ShareParams sp = new Platform.ShareParams();
			 
		    sp.setTitle(title);
		    sp.setTitleUrl(titleUrl);  //点击标题的连接跳转
		    sp.setText(text);   //QQ消息显示的文本
		    sp.setImageUrl(imageUrl);  //qq消息显示缩略图
		    
		    qq.share(sp);
		    showShareNotification(3000, "正在启动分享...");
		    qq.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
	                qq.removeAccount();
				}
				
				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					qq.removeAccount();
				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
				}
			});
		 }
	}
	
	public void showSharePopUpWindowForInfluence(String title, String text,String imageUrl,String url)
	{
		// Two-entry share menu anchored the same way as showSharePopupWindow. One listener holding
		// the four values serves both entries, and onInfluenceShareClick picks the platform by
		// view id.
		menu = LayoutInflater.from(context).inflate(R.layout.share_popupwindow_for_influence, null);
		popupWindow = new PopupWindow(menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(00000000);  // 设置所有点击区域可消失该popupwindow
		popupWindow.setBackgroundDrawable(dw);
		VdsAgent.showAsDropDown(popupWindow, findViewById(R.id.btnRightFirst), -30, 10);
		InfluenceShareClickListener clickListener = new InfluenceShareClickListener(this,title,text,imageUrl,url);
		menu.findViewById(R.id.wechat_moments).setOnClickListener(clickListener);
		menu.findViewById(R.id.wechat).setOnClickListener(clickListener);
		}
	final void onInfluenceShareClick(String title, String text,String imageUrl,String url,View v)
    {
		 // Ids other than the two share entries are ignored.
		 switch (v.getId()) {
		case R.id.wechat_moments:
			shareMarketingToWeXinMoments(title,text,imageUrl,url);
			break;
		case R.id.wechat:
			shareMarketingToWeChat(title,text,imageUrl,url);
			break;
		default:
			break;
		}
    }
	
}
