/*
 * Shows one outbound stock bill in three swipeable tabs: all its lines, the outbound records
 * already made against it, and the lines not yet sent out. On the not-out tab the user picks
 * lines, sets quantities or serial numbers, and carries them to the outbound-add screen. Each tab
 * switch sets tabType, hides that tab's list behind its no-data view and sends a detail query for
 * that tab type. The reply comes back through handle, where setDetailPageInfo fills the header
 * fields and rebuilds only the current tab. The static productListData and ProductViewList hold
 * row data and row views at matching indexes, while checkedCount and each row's hidden is_open
 * text track selection. Saving runs checkAndSave then submitIO, which validates the picked rows,
 * builds a JSON bill and opens the add screen either at once or after a server state check that
 * also answers through handle.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.business.IOBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits slidingMenu, the sensor fields, isOpenSn, outMenuId, state and the handle callback. The
 * business queries it sends report back through handle, which dispatches on the action name.
 */
public class IONotOutDetailActivity extends BaseActivity{
    //productId>position>snSet
    public static Map<String,Map<Integer,Set<String>>> snSetMapMap;
    /**
     * 出库明细商品数据
     * */
    public static  List<Map<String,Object>> productListData = new ArrayList<Map<String,Object>>();
    /**
     * When true, the next onRestart reloads the detail and resets the selection count. It is
     * public and static, so any screen can set it, and onRestart clears it after use.
     */
    public static boolean must_reload = false;
    /**
     * Views of the not-out rows, in productListData order. buildProductViews recreates the list,
     * and the selection and save code read it by index.
     */
    public static List<View> ProductViewList = null;

    /**
     * The three pager pages, filled once in InitViewPager and looked up by position everywhere
     * else.
     */
    public List<View> tabList=new ArrayList<View>();
    /**
     * Page index 0 to 2; the initial 2 matches the initial tabType 3.
     */
    public int curentTabIndex=2;

    /**
     * Keys copied from each reply row into productListData; initListItemKey fills it.
     */
    public List<String> listItemKey = new ArrayList<String>();

    IOBusiness ioBusiness = null;
    CommonBusiness commonBusiness = null;
    AsyncImageLoader imageLoader = null;
    /**
     * Delivery date, address, phone and contact from the detail reply. They are shown in the
     * delivery block and sent in the bill JSON.
     */
    String receDate = "";
    String receAddress = "";
    String clientTel = "";
    String clientLink = "";
    /**
     * Bill JSON built by submitIO and reused when the state-check reply arrives in handle.
     */
    JSONObject ioJson = null;
    /**
     * True from the moment the add screen is started until onRestart clears it.
     */
    boolean isNavigating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shake listener posts to the handler field declared near the end of the class. Field
        // initialisers run before onCreate, so handler is already built here.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        setContentView(R.layout.io_not_out_detail);
        initViews();
    }

	@Override
	protected void onRestart() {
		// Cleared so openAddPage may start the add screen again after the user returns from it.
		isNavigating = false;
		boolean isFirst = true;
		// A full reload also drops the selection count, because the not-out rows are rebuilt from
		// freshly inflated views.
		if(must_reload){
			loadDetail();
			checkedCount = 0;
			must_reload = false;
			isFirst = false;
		}
		if(isFirst && 3 == tabType){
        }
		super.onRestart();
	}

	void loadDetail() {
		try {
			// Asks whether serial numbers are enabled for the current account set, so handle can
			// set isOpenSn, then queries the detail. Both replies arrive asynchronously through
			// handle.
			queryIsOpenSn(); //判断当前账套是否启用了序列号
			// tabType goes to the server as text ("1", "2" or "3"), so the reply holds only the
			// rows for the visible tab; ioId comes from the IOId intent extra.
			ioBusiness.queryIOOutDetail(tabType+"", ioId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String logTag = "IONotOutDetailActivity";
    private String ioId = "";
	/**
	 * Starts at 3 to match curentTabIndex 2, so the not-out tab is the first one shown and loaded.
	 */
	int tabType = 3;//tab所选的标签 1全部，2出库，3未出库 
	private TitleBarView titleBar = null;
	private LinearLayout headerLayout = null;
	private View slidingMenuView = null;
	/**
	 * Copied from the detail reply's IsLocked. A value of "1" makes checkAndSave offer a warehouse
	 * unlock instead of submitting.
	 */
	private String isLocked = "0";
	/**
	 * Number of not-out rows whose is_open text is "1". toggleItemChecked and selectAll keep it in
	 * step, and it must equal ProductViewList.size() for the select-all button to read 全不选.
	 */
	int checkedCount = 0;
	Button selectAllBtn = null;
	private String crId = "";
	private String crName = "";
	private String crType = "";
	String warehouseName = "";
	String warehouseId = "";
	private String branchId = "";
	String branchName = "";
	private String busiNo = "";
	String busiType = "";
	private String remark = "";
	/**
	 * Set only when the product type is 51 and the detail carries an OnlineOrderId. It goes along
	 * with write-back and the add screen, and a non-empty value blocks saving outside online
	 * pattern.
	 */
	String onlineOrderId;
	private String onlineOrderNo ="";
	boolean isBuyReturn = false;
	private boolean isFromBillAdd = false;//是否从单据新增页进入

	private void initViews()
	{
		// Without view permission on the outbound menu, the screen shows a toast and finishes.
		if(!BusiUtil.getPermByMenuId(outMenuId,BusiUtil.PERM_VIEW))
		{
			AndroidUtil.showToastMessage(this, this.getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
			finish();
		}
		SettingBusiness settingBusiness = new SettingBusiness(this);
		settingBusiness.querySysConfigValue("IsAllowOfflineIO");

		this.querySOBState();

		// The pages must exist before updateTabVisibility runs at the end, since that method
		// reaches into tabList by index 0 to 2.
		InitViewPager();
		slidingMenu = this.initSlidingMenu(R.layout.io_out_detail_menu);
		slidingMenuView = slidingMenu.getMenu();
		// The keys must be in place before any detail reply, because setDetailPageInfo copies only
		// these keys from each row.
		initListItemKey();
		imageLoader = new AsyncImageLoader(this,isHidePicture);
		// Read before updateTabVisibility triggers loadDetail, which sends it with the query.
		ioId = getIntent().getStringExtra("IOId");
		isFromBillAdd = getIntent().getBooleanExtra("isFromBillAdd", false);
		// Created before updateTabVisibility, whose loadDetail call uses it.
		ioBusiness = new IOBusiness(this);
		commonBusiness = new CommonBusiness(this);

		this.headerLayout = (LinearLayout) findViewById(R.id.header);
		
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		// The title is the IO description for the BusiType extra plus 单. The same text labels the
		// menu button and, with 详细 added, the detail header.
		String titleStr = BusiUtil.getIODesc("1", getIntent().getStringExtra("BusiType")) + "单";
		titleBar.setTitle(titleStr);
		titleBar.setBtnRightFirst(R.drawable.title_info_btn,new OnClickListener() {
			
			@Override
			public void onClick(View v) {//标题上按钮点击事件，打开侧滑菜单
				onMenuClick(v);
			}
		},titleStr);
		
		((TextView)findViewById(R.id.detail_label)).setText(titleStr + "详细");
		
		allSelectImage = (ImageView) findViewById(R.id.all_select);
		inSelectImage = (ImageView) findViewById(R.id.in_select);
		notInSelectImage = (ImageView) findViewById(R.id.not_in_select);
		
		((Button)findViewById(R.id.all_btn)).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				onAllClick(v);
			}
		});
		
		((Button)findViewById(R.id.in_btn)).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				onInClick(v);
			}
		});
		
		((Button)findViewById(R.id.not_in_btn)).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				onNotInClick(v);
			}
		});

		// Hides the initial tab's list and fires the first detail load for tabType 3;
		// updateTabColors then marks the not-out button.
		updateTabVisibility();
		updateTabColors();
	}

    ViewPager viewPager;
    //ImageViews in tab
    ImageView allSelectImage;
    ImageView inSelectImage;
    ImageView notInSelectImage;

    /**
     * Inflates the three pages in tab order, so tabList index 0, 1 and 2 are the all, out and
     * not-out pages that the other methods look up by position.
     */
    public void InitViewPager()
    {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        LayoutInflater mLi = getLayoutInflater();

        View view1 = mLi.inflate(R.layout.io_out_detail_inner_one, null);
        View view2 = mLi.inflate(R.layout.io_out_detail_inner_two, null);
        View view3 = mLi.inflate(R.layout.io_out_detail_inner_three, null);

        tabList.add(view1);
        tabList.add(view2);
        tabList.add(view3);

        viewPager.setAdapter(new TabPagerAdapter(tabList));
        // Opens on page 2, in step with the initial tabType 3.
        viewPager.setCurrentItem(curentTabIndex);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public void setCurrentTabIndex(int index)
    {
        this.curentTabIndex=index;
    }

    /**
     * Maps a swipe to a tab: page index 0, 1 or 2 gives tabType 1, 2 or 3. It then runs the same
     * indicator, colour and reload steps as the tab buttons.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
					tabType = 1;
                    setCurrentTabIndex(0);
                    allSelectImage.setVisibility(View.VISIBLE);
                    inSelectImage.setVisibility(View.GONE);
                    notInSelectImage.setVisibility(View.GONE);
                    updateTabVisibility();
    				updateTabColors();
                    break;
                case 1:
					tabType = 2;
                    setCurrentTabIndex(1);
                    allSelectImage.setVisibility(View.GONE);
                    inSelectImage.setVisibility(View.VISIBLE);
                    notInSelectImage.setVisibility(View.GONE);
                    updateTabColors();
                    updateTabVisibility();
                    break;
                case 2:
						tabType = 3;
						// The not-out rows are rebuilt by the reload, so any earlier selection
						// count is dropped.
						checkedCount = 0;
                        setCurrentTabIndex(2);
                        allSelectImage.setVisibility(View.GONE);
                        inSelectImage.setVisibility(View.GONE);
                        notInSelectImage.setVisibility(View.VISIBLE);
                        updateTabColors();
                        updateTabVisibility();
					break;
            }
        }

    }

    /**
     * Pager adapter over a fixed list of pre-inflated pages. It adds and removes the same View
     * objects, so each page keeps its children and the code can find views in tabList at any time.
     */
    public class TabPagerAdapter extends PagerAdapter {

        public List<View> mListViews;

        public TabPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Adds the stored page for this position and returns that View as its key, which
         * isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager)arg0).addView(mListViews.get(arg1), 0);
            return mListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0==arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        /**
         * Returns no saved adapter state; restoreState likewise does nothing.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }

    /**
     * Gives the selected tab's button the tab_select_line colour and the other two black. A
     * tabType outside 1 to 3 leaves the colours unchanged.
     */
    void updateTabColors()
    {
    	if(1 == tabType)
    	{
    		((Button)findViewById(R.id.all_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
    		((Button)findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.black));
    		((Button)findViewById(R.id.not_in_btn)).setTextColor(getResources().getColor(R.color.black));
    	}
    	else if(2 == tabType)
    	{
    		((Button)findViewById(R.id.all_btn)).setTextColor(getResources().getColor(R.color.black));
    		((Button)findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
    		((Button)findViewById(R.id.not_in_btn)).setTextColor(getResources().getColor(R.color.black));
    	}
    	else if(3 == tabType)
    	{
    		((Button)findViewById(R.id.all_btn)).setTextColor(getResources().getColor(R.color.black));
    		((Button)findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.black));
    		((Button)findViewById(R.id.not_in_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
    	}
    }

    /**
     * Before each reload, the current tab's scroll list is hidden, its no-data view shown and
     * llBtn hidden. setDetailPageInfo reveals the list again only if the reply has rows.
     */
    void updateTabVisibility()
    {
    	if(1 == tabType)
    	{
    		tabList.get(0).findViewById(R.id.sv_one).setVisibility(View.GONE);
    		tabList.get(0).findViewById(R.id.llNoDataRoot).setVisibility(View.VISIBLE);
			findViewById(R.id.llBtn).setVisibility(View.GONE);
    	}
    	else if(2 == tabType)
    	{
    		tabList.get(1).findViewById(R.id.sv_two).setVisibility(View.GONE);
    		tabList.get(1).findViewById(R.id.llNoDataRoot).setVisibility(View.VISIBLE);
			findViewById(R.id.llBtn).setVisibility(View.GONE);
    	}
    	else if(3 == tabType)
    	{
    		tabList.get(2).findViewById(R.id.sv_three).setVisibility(View.GONE);
    		tabList.get(2).findViewById(R.id.llNoDataRoot).setVisibility(View.VISIBLE);
			findViewById(R.id.llBtn).setVisibility(View.GONE);
    	}
		// Every tab change therefore sends a fresh detail query for the new tabType.
		loadDetail();
    }

    final void onMenuClick(View v)
    {
    	slidingMenu.showMenu();
    }
    
    /**
     * Tab button for all lines: sets tabType 1 before updateTabVisibility, so the reload asks for
     * that tab.
     */
    final void onAllClick(View v) 
    {
    	tabType = 1;
    	allSelectImage.setVisibility(View.VISIBLE);
        inSelectImage.setVisibility(View.GONE);
        notInSelectImage.setVisibility(View.GONE);
        updateTabVisibility();
        updateTabColors();
        // Moving the pager fires onPageSelected when the page actually changes, which repeats the
        // same state updates and the reload.
        viewPager.setCurrentItem(0);
	}
    
    final void onInClick(View v) 
    {
    	tabType = 2;
    	allSelectImage.setVisibility(View.GONE);
        notInSelectImage.setVisibility(View.GONE);
        inSelectImage.setVisibility(View.VISIBLE);
        
        updateTabVisibility();
        updateTabColors();
        viewPager.setCurrentItem(1);
	}

    final void onNotInClick(View v) 
    {
    	tabType = 3;
    	// Entering the not-out tab rebuilds its rows, so the selection count restarts at zero.
    	checkedCount = 0;
    	allSelectImage.setVisibility(View.GONE);
        notInSelectImage.setVisibility(View.VISIBLE);
        inSelectImage.setVisibility(View.GONE);
        
        updateTabVisibility();
        updateTabColors();
        viewPager.setCurrentItem(2);
	}
    
    
	/**
	 * Fills the out tab with one card per outbound record in the reply. Each card shows the record
	 * number and a row per product with its out quantity. Tapping a card opens that record's own
	 * detail, and a long press offers to void it through onWriteBackConfirm. The caller clears the
	 * container first, so repeated replies do not stack cards.
	 */
	private void buildInTabItems(JSONArray jsonArray) {
		final LinearLayout two = (LinearLayout) tabList.get(1).findViewById(R.id.two);
		try {
			for (int i = 0, count = jsonArray.length(); i < count; i++) {
				final JSONObject ioObj = jsonArray.getJSONObject(i);
				// This local ioId shadows the field, so the card acts on this record's id, not on
				// the bill shown by the screen.
				final String ioId = ioObj.getString(IOInListDataAdapter.PARAM_IOId);
				final String busiType = ioObj.getString(IOInListDataAdapter.PARAM_BusiType);
				View convertView = getLayoutInflater().inflate(R.layout.io_not_out_detail_io_in_item, null);

				// Only a WriteBack value of "0" lets the long press offer voiding.
				final String writeBack = ioObj.getString(IOInListDataAdapter.PARAM_WriteBack);
				
				convertView.findViewById(R.id.listView).setOnLongClickListener(new OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View arg0) 
					{
						// Voiding needs the write-off permission for this record's creator and
						// business user; otherwise a toast explains the refusal.
						if(BusiUtil.getWriteOffOtherBillPerm(BusiUtil.getValue(ioObj, "CreateUserId"),BusiUtil.getValue(ioObj, "BusiUserId")))
						{
							if("0".equals(writeBack))
							{
								// canChangeStore is checked after the permission and write-back
								// state. If it fails, no dialog appears, but the press is still
								// consumed.
								if(canChangeStore())
								{
									confirm("确定要作废这条单据么？", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											onWriteBackConfirm(ioId, dialog, which);
										}
									});
								}
								// Returning true consumes the long press so the click listener
								// does not fire too; the other paths return false and let it
								// through.
								return true;
							}
						}
						else
						{
							AndroidUtil.showToastMessage(IONotOutDetailActivity.this, "您没有作废该单据的权限", Toast.LENGTH_SHORT);
						}
						return false;
					}
				});
				convertView.findViewById(R.id.listView).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openIODetail(ioId, busiType, v);
					}
				});

				((TextView) convertView.findViewById(R.id.ioNo)).setText("出库单号：" + ioObj.getString(IOInListDataAdapter.PARAM_IONo));

				// The product rows go into the same listView layout that carries the card's click
				// and long-press listeners.
				LinearLayout product_list = (LinearLayout) convertView.findViewById(R.id.listView);
				JSONArray productList = ioObj.getJSONArray(IOInListDataAdapter.PARAM_ProductList);
				for (int j = 0, jCount = productList.length(); j < jCount; j++) {
					View pvConvertView = this.getLayoutInflater().inflate(R.layout.io_detail_merchandise_list_item_two, null);
					final JSONObject ioObj2 = productList.getJSONObject(j);

					// The first row of each card hides its top divider.
					if(j == 0){
						pvConvertView.findViewById(R.id.top_line).setVisibility(View.GONE);
					} 
					ImageView product_image = (ImageView) pvConvertView.findViewById(R.id.product_image);
					final String imgUrl = BusiUtil.getValue(ioObj2, "ProductImg");
					imageLoader.loadDrawableByPicasso(product_image, imgUrl, R.drawable.no_photo);
					product_image.setOnClickListener(new OnClickListener()
		        	{
						@Override
						public void onClick(View v) 
						{
							onProductImageClick(imgUrl, v);
						}
		        	});
					
					// The serial-number icon shows only when SNManage is present and parses to a
					// non-zero int.
					if(ioObj2.has(IOInListDataAdapter.PARAM_SNManage)){
						if(StringUtil.StringToInt(ioObj2.getString(IOInListDataAdapter.PARAM_SNManage)+"")!=0)
						{//前台控制序列号显示隐藏
							pvConvertView.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
						}
						else
						{
							pvConvertView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
						}
					}else {
						pvConvertView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
					}
					
					((TextView) pvConvertView.findViewById(R.id.product_name)).setText(BusiUtil.formatProductNameWithPropertyAndForm(BusiUtil.getValue(ioObj2, IOInListDataAdapter.PARAM_ProductName), BusiUtil.getValue(ioObj2, IOInListDataAdapter.PARAM_ProductForm), BusiUtil.getValue(ioObj2, IOInListDataAdapter.PARAM_PropertyList)));

					((TextView) pvConvertView.findViewById(R.id.count_label)).setText("已出库数量：");

					// IOCount is formatted by its IsDecimal flag and the user's count decimal
					// digits before the unit name is appended.
					String ioYCount = StringUtil.getCountByUnit(ioObj2.getString(IOInListDataAdapter.PARAM_IOCount), ioObj2.getString(IOInListDataAdapter.PARAM_IsDecimal), UserLoginInfo.getInstances().getCountDecimalDigits());
					((TextView) pvConvertView.findViewById(R.id.IoYCount)).setText(ioYCount + StringUtil.replaceNullStr(ioObj2.getString(IOInListDataAdapter.PARAM_UnitName)));

					product_list.addView(pvConvertView);
				}
				// Cards are appended in reply order.
				two.addView(convertView);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the void request for the chosen record with this screen's onlineOrderId. The success
	 * reply in handle shows its message and reloads the detail.
	 */
	final void onWriteBackConfirm(final String ioId0, DialogInterface dialog,
			int which) {
		try {
			ioBusiness.iOOutWriteBack(ioId0, onlineOrderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开单据详细
	 * @param ioId
	 * @param BusiType
	 * @param v
	 */
	final static void openIODetail(String ioId,String BusiType,View v) 
	{
		// Opens the outbound detail screen for another record through the static baseAct, passing
		// its id and business type under the adapter's key names.
		Intent intent = new Intent();
		intent.putExtra(IOInListDataAdapter.PARAM_IOId, ioId);
		intent.putExtra(IOInListDataAdapter.PARAM_BusiType, BusiType);
		intent.setAction(WiseActions.IOOutDetail_Action);
		baseAct.startActivity(intent);
	}

	//显示商品大图
	final void onProductImageClick(String imgUrl, View v) 
	{
		showProductImage(imgUrl);
	}

	/**
	 * Gathers the serial numbers already assigned to other rows of the same product, so a serial
	 * screen for row pos can tell which ones are taken. For rows [A, B, A] with pos 0 and product
	 * A, only row 2's SNList is read. Parse errors are printed and the loop moves on.
	 */
	JSONArray getOtherSnArray(int pos,String productId){
		JSONArray jArray = new JSONArray();
		for(int i=0;i<productListData.size();i++)
		{
			// Every row must carry ProductId, since toString is called on it before the position
			// check.
			String Id = productListData.get(i).get("ProductId").toString();
			if(i==pos){
				continue;
			}else{
				if(productId.equals( Id ))
				{
					if(productListData.get(i).containsKey("SNList"))
					{
						try {
							JSONArray snArray = new JSONArray(productListData.get(i).get("SNList").toString());
							for(int j=0;j<snArray.length();j++){
								jArray.put(snArray.getJSONObject(j));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return jArray;
	}

	/**
	 * Builds one editable row per productListData entry on the not-out tab and records each view
	 * in ProductViewList at the same index. submitIO relies on this when it reads
	 * productListData.get(i) for view i. Rows with serial management and serials enabled get a
	 * serial picker (plus a scan button for busiType 3) instead of plus and minus buttons. The
	 * select-all and save buttons are wired after the loop.
	 */
	private void buildProductViews() {
		final LinearLayout three = (LinearLayout) tabList.get(2).findViewById(R.id.three);
		// A fresh list on each build, so views from an earlier reply are no longer counted by
		// selectAll or checkAndSave.
		ProductViewList = new LinkedList<View>();
		for (int i = 0, count = productListData.size(); i < count; i++) {
			final int position = i;
			final Map<String,Object> productMap = productListData.get(i);
			View convertView = getLayoutInflater().inflate(R.layout.io_out_detail_merchandise_list_item_three, null);

			// Only the first row shows its top divider.
			if(i == 0){
				convertView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}

			// SNManage is read as an int once and reused for the icon, the button choice and the
			// starting amount.
			int SNManage = StringUtil.StringToInt(productMap.get(IOInListDataAdapter.PARAM_SNManage).toString());
			if(productMap.containsKey(IOInListDataAdapter.PARAM_SNManage)){
				if(SNManage!=0)
				{//前台控制序列号显示隐藏
					convertView.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
				}
				else
				{
					convertView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
				}
			} else {
				convertView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
			}

			final TextView canPlusLabel = ((TextView) convertView.findViewById(R.id.can_plus));
			final TextView canPlusSnLabel = ((TextView) convertView.findViewById(R.id.can_short));

			((TextView) convertView.findViewById(R.id.detail_id)).setText(productMap.get(IOInListDataAdapter.PARAM_Id).toString());

			// Passed to the serial picker together with the product id.
			final String busiDetailId = productMap.get(IOInListDataAdapter.PARAM_BusiDetailId).toString();

			TextView product_name = (TextView) convertView.findViewById(R.id.product_name);
			String ProductForm = "";
			if(productMap.containsKey(IOInListDataAdapter.PARAM_ProductForm)) {
				ProductForm = productMap.get(IOInListDataAdapter.PARAM_ProductForm).toString();
			}
			String PropertyList = "";
			if(productMap.containsKey(IOInListDataAdapter.PARAM_PropertyList)){
				PropertyList = BusiUtil.formatPropertyList(productMap.get(IOInListDataAdapter.PARAM_PropertyList).toString());
			}
			// When the product type is 2, the property list is left out of the shown name.
			if(BusiUtil.getProductType() == 2){PropertyList = "";}
			// The name text is ProductName, then /ProductForm and /PropertyList, each added only
			// when non-empty. submitIO reads this text back for its error toasts.
			product_name.setText(StringUtil.replaceNullStr(productMap.get(IOInListDataAdapter.PARAM_ProductName).toString()) +
					(StringUtil.isStringEmpty(ProductForm)?"":"/"+ProductForm)+
					(StringUtil.isStringEmpty(PropertyList)?"":"/"+PropertyList));

			ImageView product_image = (ImageView) convertView.findViewById(R.id.product_image);
			final String url = BusiUtil.getValueFromMap(productMap, "ProductImg");
			imageLoader.loadDrawableByPicasso(product_image, url, R.drawable.no_photo);
			product_image.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					onDetailImageClick(url, v);
				}
			});

			// IsDecimal "0" means whole units only; the text watcher below enforces that.
			final String isDecimal = (String) productMap.get(IOInListDataAdapter.PARAM_IsDecimal);

			// The remaining (not-out) count, formatted to the user's decimal digits. It is also
			// the upper bound for the plus button.
			String nCount = StringUtil.getCountByUnit(productMap.get(IOInListDataAdapter.PARAM_IONCount).toString(), isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());//保留数量小数点
			final String unitName  = productMap.get(IOInListDataAdapter.PARAM_UnitName).toString();
			((TextView) convertView.findViewById(R.id.IoNCount)).setText(nCount + unitName);
			final String productId = productMap.get(IOInListDataAdapter.PARAM_ProductId).toString();
			final TextView is_open_flag = ((TextView) convertView.findViewById(R.id.is_open));
			final ImageView check_icon = ((ImageView) convertView.findViewById(R.id.check_icon));
			final LinearLayout more_info =  (LinearLayout) convertView.findViewById(R.id.more_info);


			// Tapping a row toggles its selection and shows or hides its quantity area.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleItemChecked(is_open_flag,more_info,check_icon,v);

				}
			});



			final Button minus_btn = (Button) convertView.findViewById(R.id.short_btn);
			final Button plus_btn = (Button) convertView.findViewById(R.id.plus_btn);
			final EditText amount = (EditText) convertView.findViewById(R.id.amount);
			// Focusing the field selects its text, so a typed quantity replaces the old one.
			amount.setSelectAllOnFocus(true);

			final LinearLayout ll_btn =(LinearLayout) convertView.findViewById(R.id.io_in_detail_ll_code_btn);
			// The parsed remaining count, captured by the listeners below.
			final double nCountD = StringUtil.strToDouble(nCount);
			Button must_add_sn_btn =(Button) convertView.findViewById(R.id.must_add_sn_btn);
			// Serial-managed rows take their quantity from the chosen serials. The field is
			// disabled and plus and minus are hidden, so only the picker or scanner changes it.
			if(isOpenSn && SNManage!=0){
				must_add_sn_btn.setVisibility(View.VISIBLE);

				// Scanning is offered only when busiType parses to 3; busiType was set by
				// setDetailPageInfo before this build.
				if(StringUtil.StringToInt(busiType) == 3){
					ll_btn.setVisibility(View.VISIBLE);
				}
				minus_btn.setVisibility(View.GONE);
				plus_btn.setVisibility(View.GONE);
				amount.setEnabled(false);
				must_add_sn_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openSnSelect(productId, busiDetailId, nCountD, position, productMap, v);
					}
				});
				ll_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openSnScan(amount, nCountD, productMap, position, productId, v);
					}
				});
			}else{
				must_add_sn_btn.setVisibility(View.GONE);
				ll_btn.setVisibility(View.GONE);
				minus_btn.setVisibility(View.VISIBLE);
				plus_btn.setVisibility(View.VISIBLE);
				amount.setEnabled(true);
				// Plus and minus act only while the watcher has left their flag labels at "1".
				plus_btn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) 
					{
						increaseCount(canPlusLabel, amount, arg0);
					}
				});

				minus_btn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) 
					{
						decreaseCount(canPlusSnLabel, amount,arg0);
					}
				});
			}

			// Re-checks every edit. It rejects a decimal point on whole-unit rows by restoring the
			// pre-edit text and trims digits beyond the user's setting. It then sets the plus and
			// minus flags from the new value.
			amount.addTextChangedListener(new TextWatcher() {
				// Text before the current edit, captured in beforeTextChanged so a rejected edit
				// can be rolled back.
				String curStr = "";
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {
					// setText here fires this watcher again with the restored text, which normally
					// has no point and so takes the other branch.
					if(isDecimal.equals("0") && arg0.toString().contains(".")){
						amount.setText(StringUtil.formatCount(curStr,UserLoginInfo.getInstances().getCountDecimalDigits()));
						Selection.setSelection(amount.getText(), amount.getText().toString().length());
						AndroidUtil.showToastMessage(baseAct, "单位为 "+unitName+" 时，不允许输入小数", Toast.LENGTH_LONG);
					}else {
						minus_btn.setBackgroundResource(R.drawable.short_btn_true);
						plus_btn.setBackgroundResource(R.drawable.plus_btn_true);
							// Both flags start enabled and are turned off below by the bounds
							// checks.
							canPlusLabel.setText("1");
							canPlusSnLabel.setText("1");

						String ioCountStr = amount.getText().toString();
						// Too many decimal places: alert, cut the text to the allowed digits and
						// move the cursor to the end.
						if(StringUtil.isCountDecimalDigitsOverSetting(ioCountStr,UserLoginInfo.getInstances().getCountDecimalDigits())){//数量小数点超出系统设置位数
							alertForCountDecimalDigits("抱歉，系统设置数量小数位为"+UserLoginInfo.getInstances().getCountDecimalDigits()+"位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
							amount.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(ioCountStr,UserLoginInfo.getInstances().getCountDecimalDigits()));
							Selection.setSelection(amount.getText(), amount.getText().toString().length());
						}
						
						double ioC = StringUtil.strToDouble(amount.getText().toString());
						
							// Plus is disabled when one more would pass the remaining count. With
							// nCountD 5: at 4, 4+1 is not above 5, so plus stays on; at 5 it turns
							// off; at 4.5, 5.5 is above 5, so it turns off.
							if(ioC == nCountD || StringUtil.add(ioC, 1)>nCountD){
								plus_btn.setBackgroundResource(R.drawable.plus_btn_false);
									canPlusLabel.setText("0");
							}
							// Minus is disabled at 1 or below, so the buttons alone never take a
							// count under 1.
							if(ioC<=1){
								minus_btn.setBackgroundResource(R.drawable.short_btn_false);
									canPlusSnLabel.setText("0");
							}

					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
											  int arg2, int arg3) {
					// Saved on every change so onTextChanged can roll back to it.
					curStr = arg0.toString();
				}

				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});
			// Serial-managed rows of busiType 3 start at 0, so the count grows as serials are
			// scanned or picked. Every other row starts at the full remaining count.
			if(StringUtil.StringToInt(busiType)==3 )
			{
				if(isOpenSn && SNManage!=0){
					amount.setText(0+"");
				}else{
					amount.setText(StringUtil.parseCountView(nCount));
				}
			} else {
				amount.setText(StringUtil.parseCountView(nCount));
			}
			three.addView(convertView);
			// Added in the same order as productListData, keeping the index match.
			ProductViewList.add(convertView);//所有商品项视图的引用
		}
		// These buttons live on the not-out page, so selectAllBtn stays null until the first
		// build; setDetailPageInfo checks for that.
		selectAllBtn = (Button) tabList.get(2).findViewById(R.id.selectAllBtn);
		selectAllBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				onSelectAllClick(v);
			}
		});
		((Button) tabList.get(2).findViewById(R.id.ioInBtn)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				onSaveClick(v);
			}
		});
	}


	final void onDetailImageClick(String imgUrl, View v) 
	{
		showProductImage(imgUrl);
	}

	/**
	 * Flips a row between selected and not, using the row's is_open text ("0" or "1") as the
	 * stored state, and changes checkedCount by one. The select-all label then shows 全不选 only when
	 * every row is selected.
	 */
	final void toggleItemChecked(TextView is_open_flag, LinearLayout more_info, ImageView check_icon, View v) {
		if("0".equals(is_open_flag.getText().toString())) {
			more_info.setVisibility(View.VISIBLE);

			checkedCount++;
			check_icon.setImageResource(R.drawable.class_check);
			is_open_flag.setText("1");
		} else {
			more_info.setVisibility(View.GONE);

			check_icon.setImageResource(R.drawable.class_uncheck);
			checkedCount--;
			is_open_flag.setText("0");
		}

		if(checkedCount == ProductViewList.size())
		{
			selectAllBtn.setText("全不选");
		}
		else
		{
			selectAllBtn.setText("全选");
		}
	}

	/**
	 * Opens the serial picker for row i with the warehouse, business type, remaining count and
	 * position. Serials held by other rows of the same product go in OtherSelectedSn, and this
	 * row's current SNList is passed so the picker can start from it.
	 */
	final void openSnSelect(String productId, String busiDetailId, double nCount, int i,Map productMap, View v) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.SelectSn_Action);
		intent.putExtra("classType","IOOut"); //IOOut为出库
		intent.putExtra("ProductId",productId);
		intent.putExtra("WarehouseId",warehouseId);
		intent.putExtra("BranchName",branchName);
		intent.putExtra("WarehouseName",warehouseName);
		intent.putExtra("BusiDetailId",busiDetailId);
		intent.putExtra("BusiType",busiType);
		intent.putExtra("IsBuyReturn",isBuyReturn);

		intent.putExtra("IONCount",nCount+"");
		intent.putExtra("Position",i);
		// getOtherSnArray runs twice, once for the length test and once for the extra.
		if(getOtherSnArray(i, productId).length()>0){
			intent.putExtra("OtherSelectedSn",getOtherSnArray(i, productId).toString());
		}
		if(productMap.containsKey("SNList")){
			intent.putExtra("SNList",productMap.get("SNList").toString());
		}
		baseContext.startActivity(intent);
	}

	/**
	 * Opens continuous serial scanning for row i unless the amount already equals the remaining
	 * count. The whole product map is sent as JSON, along with its CurStoreCount, the other rows'
	 * serials and this row's SNList.
	 */
	final void openSnScan(EditText amount, double nCount, Map productMap, int i, String productId, View v) {
		// Compares parsed doubles exactly: with nCount 3 and amount "3", scanning is refused and
		// 序列号数量已满 is shown.
		if(nCount == StringUtil.strToDouble(amount.getText().toString())){
			alert("序列号数量已满");
		}else{
			JSONObject productObj = new JSONObject(productMap);
			Intent intent = new Intent(WiseActions.SaleAddandIOoutScanSNCapture_Action);
			intent.putExtra("ClassType","IOOut");
			intent.putExtra("ScanHint","请扫描商品 序列号");
			if(getOtherSnArray(i, productId).length()>0){
				intent.putExtra("OtherSelectedSn",getOtherSnArray(i, productId).toString());
			}
			if(productMap.containsKey("SNList")){
				intent.putExtra("SNList",productMap.get("SNList").toString());
			}

			intent.putExtra("IsBusiContinuousScan",true);
			intent.putExtra("IsScanSaleSN",true);
			intent.putExtra("Position",i);
			intent.putExtra("IONCount",nCount+"");
			intent.putExtra("ProductObj",productObj.toString());
			// CurStoreCount must be in the map, since toString is called on it.
			intent.putExtra("CurStoreCount", productMap.get(IOInListDataAdapter.PARAM_CurStoreCount).toString());
			intent.putExtra("ProductId",productId);
			intent.putExtra("WarehouseId",warehouseId);
			baseContext.startActivity(intent);
		}
	}

	/**
	 * Adds 1 to the amount only when the plus flag label reads "1". An empty field becomes "0"
	 * rather than 1, and any parse failure also resets it to "0". The text watcher then recomputes
	 * both flags.
	 */
	static final void increaseCount(TextView canPlusLabel,EditText amount, View arg0) {
		if("1".equals(canPlusLabel.getText().toString())) {
			String curCountStr = amount.getText().toString();
			try{
				if(!StringUtil.isStringEmpty(curCountStr)){
					amount.setText(StringUtil.parseCountView(StringUtil.add(StringUtil.strToDouble(curCountStr), 1)+""));							
				}
				else
				{
					amount.setText("0");	
				}
				
			} catch(Exception ex){
				amount.setText("0");
			}
		}
	}
	/**
	 * Subtracts 1 only when the minus flag reads "1" and the current value is above 1, so 2 goes
	 * to 1 but 1 stays 1. Empty or unparsable text becomes "0".
	 */
	static final void decreaseCount(TextView canPlusSnLabel,EditText amount,View arg0) {
		if("1".equals(canPlusSnLabel.getText().toString())) {
			String curCountStr = amount.getText().toString();
			try{
				if(StringUtil.isStringEmpty(curCountStr)){
					amount.setText("0");	
				}else if(Double.parseDouble(curCountStr) > 1) {
					amount.setText(StringUtil.parseCountView(StringUtil.sub(StringUtil.strToDouble(curCountStr), 1)+""));	
				}	
			} catch(Exception ex){
				amount.setText("0");
			}
		}
	}

	final void onSelectAllClick(View v) 
	{
		selectAll();
	}

	final void onSaveClick(View v) 
	{
		checkAndSave();
	}

	/**
	 * Selects every not-out row unless all are already selected, in which case it clears them all.
	 * checkedCount is set to 0 or to the list size to match.
	 */
	private void selectAll()
	{
		if(checkedCount == ProductViewList.size())
		{
			// Here checkedCount equals the list size, so this loop walks every row.
			int clen = checkedCount;
			for(int i =0;i<clen;i++)
			{
				View item = ProductViewList.get(i);

				((TextView) item.findViewById(R.id.is_open)).setText("0");
				((ImageView) item.findViewById(R.id.check_icon)).setImageResource(R.drawable.class_uncheck);
				((LinearLayout) item.findViewById(R.id.more_info)).setVisibility(View.GONE);
			}
			checkedCount = 0;
			selectAllBtn.setText("全选");
		}
		else
		{
			for(int i = 0,len = ProductViewList.size();i<len; i++)
			{
				View item = ProductViewList.get(i);

				((TextView) item.findViewById(R.id.is_open)).setText("1");
				((ImageView) item.findViewById(R.id.check_icon)).setImageResource(R.drawable.class_check);
				((LinearLayout) item.findViewById(R.id.more_info)).setVisibility(View.VISIBLE);
			}
			checkedCount = ProductViewList.size();
			selectAllBtn.setText("全不选");
		}
	}

	/**
	 * Checks run in a fixed order, and the first failure stops with a message: data editing
	 * allowed, outbound permission, at least one row selected, warehouse not locked, and no online
	 * order outside online pattern. Only when all pass does submitIO run.
	 */
	private void checkAndSave()
	{
		try {
			if(!LoginActivity.IsCanEditData) 
			{
				AndroidUtil.showToastMessage(this, this.getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
			}
			else if(!BusiUtil.getPermByMenuId(outMenuId,BusiUtil.PERM_WAREHOUSE_OUT))
			{
				AndroidUtil.showToastMessage(this, this.getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
			}
			else if(checkedCount == 0)
			{
				AndroidUtil.showToastMessage(this, "请选择出库商品。", Toast.LENGTH_LONG);
			}
			else if(isLocked.equals("1"))
			{
				// A locked warehouse offers 快速解锁, which asks the server to unlock and, on success,
				// submits from handle; 知道了 closes the screen.
				confirm("原单据中的仓库正在盘点，请解锁该仓库后再进行此操作！", "快速解锁", "知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								onUnlockConfirm(dialog, which);
							}
						},new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								onUnlockCancel(dialog, which);
							}
						});
			}
			else
			{//check ok; commit
				// A bill tied to an online shop order cannot be submitted while not in online
				// pattern.
				if(!BusiUtil.isOnlinePattern() && StringUtil.isStringNotEmpty(onlineOrderId)){
					showToastMessage("原单为网店订单，兼容模式下不支持该操作！");
				} else {
					submitIO();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//解锁仓库
	final void onUnlockConfirm(DialogInterface dialog, int which) {
		// Unlock request for the bill's warehouse. Its success reply in handle clears isLocked and
		// calls submitIO, so saving resumes without another tap.
		try {
			SaleAndStorageBusiness sasBusiness = new SaleAndStorageBusiness(
					IONotOutDetailActivity.this);
			sasBusiness.updateWarehouseLockState(warehouseId,
					warehouseName, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Declining the unlock closes the screen.
	 */
	final void onUnlockCancel(DialogInterface dialog, int which) {
		finish();
	}

	/**
	 * Builds the outbound bill JSON from the header fields saved by setDetailPageInfo plus one
	 * detail object per selected row, validating each row as it goes. Any failed check shows a
	 * toast and returns without opening anything. It then opens the add screen directly in online
	 * pattern or when the server is unreachable, or otherwise asks the server to confirm the bill
	 * state first.
	 */
	private void submitIO() throws JSONException {
		// Kept in the field because the CheckIOState reply opens the add page from it later.
		ioJson = new JSONObject();
		ioJson.put(IOInListDataAdapter.PARAM_CRId, crId);
		ioJson.put(IOInListDataAdapter.PARAM_CRName, crName);
		ioJson.put(IOInListDataAdapter.PARAM_CRType, crType);
		ioJson.put(IOInListDataAdapter.PARAM_WarehouseId,warehouseId);
		ioJson.put(IOInListDataAdapter.PARAM_WarehouseName,warehouseName);
		ioJson.put(IOInListDataAdapter.PARAM_BranchId,branchId);
		ioJson.put(IOInListDataAdapter.PARAM_BranchName,branchName);
		ioJson.put(IOInListDataAdapter.PARAM_BusiNo,busiNo);
		ioJson.put(IOInListDataAdapter.PARAM_IOId,ioId);
		ioJson.put(IOInListDataAdapter.PARAM_BusiType,busiType);
		ioJson.put(IOInListDataAdapter.PARAM_IsBuyReturn, isBuyReturn);
		ioJson.put(IOInListDataAdapter.PARAM_ReceDate, receDate);
		ioJson.put(IOInListDataAdapter.PARAM_ReceAddress, receAddress);
		ioJson.put(IOInListDataAdapter.PARAM_ClientLink, clientLink);
		ioJson.put(IOInListDataAdapter.PARAM_ClientTel, clientTel);
		ioJson.put(IOInListDataAdapter.PARAM_IORemark,remark);
		ioJson.put("OnlineOrderNo",onlineOrderNo);
		JSONArray detailList = new JSONArray();

		//遍历选择
		for(int i =0,len = ProductViewList.size(); i< len; i++)
		{
			// View i pairs with productListData entry i; both lists are filled in the same loop in
			// buildProductViews.
			View productItem = ProductViewList.get(i);

			// Only rows whose is_open text is "1" are sent.
			if("1".equals(((TextView) productItem.findViewById(R.id.is_open)).getText().toString()))
			{
				String detailId = ((TextView) productItem.findViewById(R.id.detail_id)).getText().toString();
				String countStr = ((EditText) productItem.findViewById(R.id.amount)).getText().toString();
				String productName = ((TextView) productItem.findViewById(R.id.product_name)).getText().toString();


				// A count that parses to 0 is refused for every selected row.
				if(StringUtil.strToDouble(countStr) == 0)
				{
					AndroidUtil.showToastMessage(baseContext, "商品["+productName+"]的出库数量必须大于0。", Toast.LENGTH_LONG);
					return;
				}
				else
				{
					// Whole-unit rows (IsDecimal "0") must hold text that passes checkInt;
					// anything else is refused with a toast.
					if((productListData.get(i).containsKey(IOInListDataAdapter.PARAM_IsDecimal))
							&& "0".equals(productListData.get(i).get(IOInListDataAdapter.PARAM_IsDecimal).toString()))
					{
						if((StringUtil.isStringNotEmpty(countStr) && !CommonUtil.checkInt(countStr)))
						{
							AndroidUtil.showToastMessage(baseContext, "商品["+productName+"]的出库数量必须输入整数。", Toast.LENGTH_LONG);
							return;
						}
					}

					// Finds the data entry with the same detail Id as the row's hidden detail_id
					// text and writes the typed count into its IOCount. The map in productListData
					// therefore keeps the edited value.
					for(int ii=0,lenList = productListData.size(); ii<lenList; ii++)
					{
						Map<String, Object> ioListData = productListData.get(ii);
						String ioListDetailId = ioListData.get(IOInListDataAdapter.PARAM_Id).toString();

						if(detailId.equals(ioListDetailId))
						{//检索到对应的数据，覆盖本次出库数量
							ioListData.put("IOCount", countStr);

							JSONObject detail = new JSONObject();
							for (Iterator iterator = ioListData.keySet().iterator(); iterator.hasNext(); ) {
								String key = (String) iterator.next();

								// A non-empty SNList string is turned back into a JSON array;
								// every other key is copied as stored.
								if("SNList".equals(key) && ioListData.get(key)!=null && StringUtil.isStringNotEmpty(ioListData.get(key).toString())){
									detail.put(key,new JSONArray(ioListData.get(key).toString()));
								}else{
									detail.put(key, ioListData.get(key));
								}
							}detailList.put(detail);
						}
					}
					//序列号管理的商品校验序列号数量，否则校验出库数量
					if(StringUtil.StringToInt(detailList.getJSONObject(detailList.length()-1).getString(IOInListDataAdapter.PARAM_SNManage))!=0 && isOpenSn)
					{
						// These checks run against the last appended detail, which is this row's
						// entry when its Id matched. For a serial-managed row with serials
						// enabled, IOCount as an int must equal the SNList length, and with no
						// SNList it must be 0. For example, 3 serials pass only with count 3.
						String checkProductName = detailList.getJSONObject(detailList.length()-1).getString(IOInListDataAdapter.PARAM_ProductName);
						String checkIOCount = detailList.getJSONObject(detailList.length()-1).getString(IOInListDataAdapter.PARAM_IOCount);
						JSONArray snList = null;
						if(detailList.getJSONObject(detailList.length()-1).has("SNList"))
							snList = detailList.getJSONObject(detailList.length()-1).getJSONArray("SNList");
						boolean isPass1 = false;
						if(snList != null)
						{
							//出库数量须与snList的length相等
							if(StringUtil.StringToInt(checkIOCount) == snList.length())
							{
								isPass1 = true;
							}
						}
						else
						{
							//无序列号时出库数量须为0
							if(StringUtil.StringToInt(checkIOCount) == 0)
							{
								isPass1 = true;
							}
						}
						if(!isPass1)
						{
							AndroidUtil.showToastMessage(baseContext, "商品["+checkProductName+"]出库数量与序列号数量不一致，请维护序列号！", Toast.LENGTH_LONG);
							return;
						}
					}
					else
					{
						// Other rows must not exceed their remaining count: remaining 5 lets 5
						// through but refuses 6.
						String checkProductName = detailList.getJSONObject(detailList.length()-1).getString(IOInListDataAdapter.PARAM_ProductName);
						String checkIONCount = detailList.getJSONObject(detailList.length()-1).getString(IOInListDataAdapter.PARAM_IONCount);
						double v1 = StringUtil.strToDouble(countStr);
						double v2 = StringUtil.strToDouble(checkIONCount);
						if(v1 > v2)
						{
							AndroidUtil.showToastMessage(baseContext, "商品["+checkProductName+"]出库数量已大于未出库数量！", Toast.LENGTH_LONG);
							return;
						}
					}
				}
			}
		} ioJson.put(IOInListDataAdapter.PARAM_DetailList, detailList);


		// Online pattern holds when login_flag is set or the per-user IsOnlinePatternKey
		// preference (default true) is true. In that case the bill goes straight to the add
		// screen.
		if (LoginActivity.login_flag || BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,
				UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
			openAddPage(ioJson.toString());
		} else {//离线模式
			// Offline with the server unreachable: open the add screen without a server check.
			if (!JoyinWiseApplication.isServer_can_connection()) {//未连接上
				openAddPage(ioJson.toString());
			} else { //连接上但未开启联网模式
				// Server reachable but online pattern off: the state-check reply in handle decides
				// whether to open the add screen.
				checkServerIoState(detailList);
			}
		}

	}

	/**
	 * Sends each detail's Id as IODetailId, with its IOCount, to checkIOState for this ioId.
	 * Nothing is sent when the server is unreachable or detailList is null.
	 */
	private void checkServerIoState(JSONArray detailList){
		if(JoyinWiseApplication.isServer_can_connection()){
			try {
				JSONArray detailList2 = new JSONArray();
				if(detailList!=null){
					for(int i=0;i<detailList.length();i++){
						JSONObject inObj = detailList.getJSONObject(i);
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("IODetailId",BusiUtil.getValue(inObj, "Id"));
						jsonObj.put("IOCount",BusiUtil.getValue(inObj, IOInListDataAdapter.PARAM_IOCount));
						detailList2.put(jsonObj);
					}
					ioBusiness.checkIOState(ioId, 1, detailList2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * isNavigating stops a second add screen from opening while one is already starting, for
	 * instance from repeated save taps or a late check reply; onRestart clears it.
	 */
	private void openAddPage(String ioJson){
		if(!isNavigating) {
			isNavigating = true;
			Intent intent = new Intent();
			intent.setAction(WiseActions.IOOutAdd_Action);
			intent.putExtra("IOObj", ioJson);
			intent.putExtra("isFromBillAdd", isFromBillAdd);
			intent.putExtra("OnlineOrderId", onlineOrderId);
			// Request code 12 is matched in onActivityResult.
			startActivityForResult(intent, 12);
		}
	}

	/**
	 * Builds the all-lines tab. Each entry gets a read-only row with its total count, its out
	 * count when non-zero, a 全部出库 or 部分出库 state and the line remark. The container is cleared
	 * first.
	 */
	private void buildDetailViews() {
		LinearLayout listView = (LinearLayout) tabList.get(0).findViewById(R.id.listView);
		listView.removeAllViews();
		for (int i = 0,len = productListData.size(); i < len; i++) {
			View convertView = this.getLayoutInflater().inflate(R.layout.io_detail_merchandise_list_item_one, null);
			Map<String,Object> productMap = productListData.get(i);

			if(i == 0){
				convertView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			} 
			ImageView product_image = (ImageView) convertView.findViewById(R.id.product_image);
			final String imgUrl = BusiUtil.getValueFromMap(productMap, "ProductImg");
			imageLoader.loadDrawableByPicasso(product_image, imgUrl, R.drawable.no_photo);
			product_image.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					onOneImageClick(imgUrl, v);
				}
			});

			if(productMap.containsKey(IOInListDataAdapter.PARAM_SNManage)){
				if(StringUtil.StringToInt(productMap.get(IOInListDataAdapter.PARAM_SNManage)+"")!=0)
				{//前台控制序列号显示隐藏
					convertView.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
				}
				else
				{
					convertView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
				}
			} else {
				convertView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
			}

			TextView product_name = (TextView) convertView.findViewById(R.id.product_name);
			String ProductForm = productMap.get(IOInListDataAdapter.PARAM_ProductForm).toString();
			String PropertyList = BusiUtil.formatPropertyList(productMap.get(IOInListDataAdapter.PARAM_PropertyList).toString());
			if(BusiUtil.getProductType() == 2){PropertyList = "";}
			product_name.setText(productMap.get(IOInListDataAdapter.PARAM_ProductName)+
					(StringUtil.isStringEmpty(ProductForm)?"":"/"+ProductForm)+
					(StringUtil.isStringEmpty(PropertyList)?"":"/"+PropertyList));

			((TextView)convertView.findViewById(R.id.state_label)).setText("出库状态：");

			TextView state = ((TextView) convertView.findViewById(R.id.state));
			String isDecimal = productMap.get(IOInListDataAdapter.PARAM_IsDecimal).toString();
			String ioYCount = StringUtil.getCountByUnit(productMap.get(IOInListDataAdapter.PARAM_IOYCount).toString(), isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());//保留数量小数点
			String nCount = StringUtil.getCountByUnit(productMap.get(IOInListDataAdapter.PARAM_IONCount).toString(), isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());//保留数量小数点
			String ioCount = StringUtil.getCountByUnit(productMap.get(IOInListDataAdapter.PARAM_IOCount).toString(), isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());//保留数量小数点
			((TextView) convertView.findViewById(R.id.IoCount)).setText(ioCount
					+ StringUtil.replaceNullStr((String) productMap.get(IOInListDataAdapter.PARAM_UnitName)));

			// The state shows only when something has gone out. Out 4 with remaining 6 gives 部分出库,
			// out 10 with remaining 0 gives 全部出库, and out 0 hides the state.
			if(0.0 != StringUtil.strToDouble(ioYCount)) {
				convertView.findViewById(R.id.state_ll).setVisibility(View.VISIBLE);
				state.setVisibility(View.VISIBLE);
				if(StringUtil.strToDouble(nCount)==0) {//未出库数量为0
					state.setText("全部出库");
				}
				else {
					state.setText("部分出库");
				}
			}
			else { //已出库数量为0时状态不显示
				convertView.findViewById(R.id.state_ll).setVisibility(View.GONE);
				state.setVisibility(View.GONE);
			}

			// The out-count line appears only under the same non-zero condition.
			if(0.0 != StringUtil.strToDouble(ioYCount)) {
				convertView.findViewById(R.id.ll_IOYCount).setVisibility(View.VISIBLE);
				((TextView)convertView.findViewById(R.id.count_label)).setText("已出库数量：");
				((TextView) convertView.findViewById(R.id.IoYCount)).setText(ioYCount + StringUtil.replaceNullStr((String) productMap.get(IOInListDataAdapter.PARAM_UnitName)));
			}
			// A missing IORemark key leaves the remark area as the layout has it; an empty one
			// hides it.
			if (productMap.containsKey(IOInListDataAdapter.PARAM_IORemark)) {
				String remarkMap = productMap.get(IOInListDataAdapter.PARAM_IORemark).toString();
				if (StringUtil.isStringNotEmpty(remarkMap)) {
					(convertView.findViewById(R.id.remark_ll)).setVisibility(View.VISIBLE);
					((TextView) convertView.findViewById(R.id.remark)).setText(remarkMap);
				} else {
					(convertView.findViewById(R.id.remark_ll)).setVisibility(View.GONE);
				}
			}
			listView.addView(convertView);
		}
	}

	final void onOneImageClick(String imgUrl, View v) 
	{
		showProductImage(imgUrl);
	}

	/**
	 * Closes without setting the list reload flag, unlike backReload.
	 */
	public void goBack() {
		finish();
	}

	/**
	 * Sets the shared isRunReloadOnce flag on BaseListActivity before finishing.
	 */
	public void backReload() {
		//实现返回刷新
		BaseListActivity.isRunReloadOnce = true;
		finish();
	}


	/**
	 * Dispatches async business replies by action name, and handles only BusinessData results. A
	 * failed reply of any action shows its message in a dialog, and JSON errors are printed.
	 */
	@Override
	public void handle(Object result, MessageType msgType) {
		try {
			if(result instanceof BusinessData)
			{
				BusinessData busiData = (BusinessData)result;
				if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess))
				{//success
					if("IOBusiness.QueryIOOUTDetail".equals(busiData.getActionName()))
					{//query
						// The detail reply rebuilds the header and the current tab.
						setDetailPageInfo(busiData);
					}
					else if("IOBusiness.IOOUTWriteBack".equals(busiData.getActionName()))
					{
						sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
						// After a successful void, the current tab is reloaded.
						loadDetail();
					}
					else if("IOBusiness.CheckIOState".equals(busiData.getActionName()))
					{
						JSONObject checkData = busiData.getData().getJSONObject("Data");
						// A missing IOState counts as false, so the add screen opens only on an
						// explicit true.
						boolean ioSataus = checkData.has("IOState")?checkData.getBoolean("IOState"):false;
						if(ioSataus){//状态可用
							openAddPage(ioJson.toString());
						}else{
							AndroidUtil.showToastMessage(this, busiData.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
						}
					}
					else if("ACT_Config_Sn".equals(busiData.getActionName()))
					{
						JSONObject msg = busiData.getData().getJSONObject("Data");
						// ConfigValue 0 or 1 sets isOpenSn; any other value leaves it as it was.
						int configValue = msg.getInt("ConfigValue");
						if(configValue == 0)
							isOpenSn = false;
						else if(configValue == 1)
							isOpenSn = true;
					}
					else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(busiData.getActionName()))
					{
						// The account-set state goes into the inherited state field.
						state = busiData.getData().getInt(BusinessData.PARAM_DATA);
					}else if("ACT_WareHouse_UpdateWarehouseLockState".equals(busiData.getActionName()))
					{
                        // A successful unlock clears the lock flag, so a later checkAndSave does
                        // not ask again, then submits the picked rows at once.
                        isLocked = "0";
						submitIO();
					}
				}
				else
				{//fail
					sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Reads the detail reply: stores the header fields that submitIO later sends, fills the header
	 * views, then rebuilds only the tab named by tabType. The all and not-out tabs copy each row
	 * into productListData through listItemKey, storing JSON null or the text "null" as an empty
	 * string.
	 */
	public void setDetailPageInfo(BusinessData busiData) throws JSONException {
		
		JSONObject data = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
		this.isLocked = data.getString("IsLocked");
		warehouseId = data.getString(IOInListDataAdapter.PARAM_WarehouseId);
		warehouseName = data.getString(IOInListDataAdapter.PARAM_WarehouseName);
		branchId = data.getString(IOInListDataAdapter.PARAM_BranchId);
		branchName = data.getString(IOInListDataAdapter.PARAM_BranchName);
		busiNo = data.getString(IOInListDataAdapter.PARAM_BusiNo);
		remark = data.getString(IOInListDataAdapter.PARAM_IORemark);
		busiType = data.getString(IOInListDataAdapter.PARAM_BusiType);

		// isBuyReturn and the CR fields keep their earlier values when the reply lacks them.
		if(data.has(IOInListDataAdapter.PARAM_IsBuyReturn))
			isBuyReturn = data.getBoolean(IOInListDataAdapter.PARAM_IsBuyReturn);
		if(data.has(IOInListDataAdapter.PARAM_CRId)){
			crId = data.getString(IOInListDataAdapter.PARAM_CRId);
		}
		if(data.has(IOInListDataAdapter.PARAM_CRName)){
			crName = data.getString(IOInListDataAdapter.PARAM_CRName);
		}
		if(data.has(IOInListDataAdapter.PARAM_CRType)){
			crType = data.getString(IOInListDataAdapter.PARAM_CRType);
		}
		data.getInt(IOInListDataAdapter.PARAM_WriteBack);
		((SearchDropDownView) findViewById(R.id.io_in_warehouse)).setText(BusiUtil.getNowVersionStr(data.getString(IOInListDataAdapter.PARAM_BranchName),data.getString(IOInListDataAdapter.PARAM_WarehouseName)));

		// Online-order fields are shown only for product type 51 with a non-empty OnlineOrderId,
		// and the busiNo label changes to 关联销售单号.
		if(BusiUtil.getProductType() == 51 && StringUtil.isStringNotEmpty(data.getString("OnlineOrderId"))){
			onlineOrderId = data.getString("OnlineOrderId");
			onlineOrderNo = data.getString("OnlineOrderNo");

			findViewById(R.id.internet_shop).setVisibility(View.VISIBLE);
			((SearchDropDownView)findViewById(R.id.busiNo)).setLabel("关联销售单号");
			findViewById(R.id.orderbusiNo).setVisibility(View.VISIBLE);
			((SearchDropDownView)findViewById(R.id.orderbusiNo)).setText(onlineOrderNo);
		}

		((SearchDropDownView) findViewById(R.id.busiNo)).setText(busiNo);
		((SearchDropDownView) findViewById(R.id.io_user)).setText(data.getString(IOInListDataAdapter.PARAM_IOUserName));
		((SearchDropDownView) findViewById(R.id.io_date)).setText(data.getString(IOInListDataAdapter.PARAM_BusiDate));
		((SearchDropDownView) findViewById(R.id.create_user)).setText(data.getString(IOInListDataAdapter.PARAM_CreateUserName));
		((SearchDropDownView) findViewById(R.id.create_date)).setText(data.getString(IOInListDataAdapter.PARAM_CreateDate));

		receDate = data.getString(IOInListDataAdapter.PARAM_ReceDate);
		receAddress = data.getString(IOInListDataAdapter.PARAM_ReceAddress);
		clientTel = data.getString(IOInListDataAdapter.PARAM_ClientTel);
		clientLink = data.getString(IOInListDataAdapter.PARAM_ClientLink);

		// The delivery block is hidden only when date, address, contact and phone are all empty.
		if(!StringUtil.isStringNotEmpty(receAddress) && !StringUtil.isStringNotEmpty(clientLink) && !StringUtil.isStringNotEmpty(clientTel)&& !StringUtil.isStringNotEmpty(receDate)){
			findViewById(R.id.sendGoodsInfo).setVisibility(View.GONE);
		}else{
			findViewById(R.id.sendGoodsInfo).setVisibility(View.VISIBLE);
			((SearchDropDownView) findViewById(R.id.sendTime)).setText(receDate);
			((SearchDropDownView) findViewById(R.id.linkMan)).setText(clientLink);
			((SearchDropDownView) findViewById(R.id.linkTel)).setText(clientTel);
			((TextView) findViewById(R.id.sendAddress)).setText(receAddress);
		}

		((TextView) findViewById(R.id.remark)).setText(StringUtil.replaceNullStr(data.getString(IOInListDataAdapter.PARAM_IORemark)));

		JSONArray productList = data.getJSONArray(IOInListDataAdapter.PARAM_DetailList);
		// An empty list for the current tab shows its no-data view; for tab 3 it also hides the
		// bottom buttons.
		if(1 == tabType){//全部
			if(productList.length() > 0) {
				// The all and not-out tabs share productListData, so loading one replaces the
				// other's rows.
				this.productListData.clear();
				for (int i = 0,len = productList.length(); i < len; i++) {
					Map<String, Object> productMap = new HashMap<String, Object>();
					for (String itemKey : this.listItemKey) {
						if(productList.getJSONObject(i).has(itemKey))
						{
							Object value = productList.getJSONObject(i).get(itemKey);
							if(value==null || "null".equals(value.toString())){
								productMap.put(itemKey, "");
							}else{
								productMap.put(itemKey, value);
							}
						}
					}
					this.productListData.add(productMap);
				}
				buildDetailViews();
				tabList.get(0).findViewById(R.id.sv_one).setVisibility(View.VISIBLE);
				tabList.get(0).findViewById(R.id.llNoDataRoot).setVisibility(View.GONE);
			} else {
				tabList.get(0).findViewById(R.id.sv_one).setVisibility(View.GONE);
				tabList.get(0).findViewById(R.id.llNoDataRoot).setVisibility(View.VISIBLE);
				findViewById(R.id.llBtn).setVisibility(View.GONE);
			}
		} else if(2 == tabType) {//出库
			if(productList.length() > 0) {
				tabList.get(1).findViewById(R.id.llNoDataRoot).setVisibility(View.GONE);
				tabList.get(1).findViewById(R.id.sv_two).setVisibility(View.VISIBLE);
				((LinearLayout) tabList.get(1).findViewById(R.id.two)).removeAllViews();
				// Out-tab cards are built straight from the JSON array and do not touch
				// productListData.
				buildInTabItems(productList);
			} else { //无出库记录时不显示列表
				tabList.get(1).findViewById(R.id.llNoDataRoot).setVisibility(View.VISIBLE);
				tabList.get(1).findViewById(R.id.sv_two).setVisibility(View.GONE);
			}
		} else if(3 == tabType){
			if(productList.length() > 0) {
				this.productListData.clear();
				for (int i = 0,len = productList.length(); i < len; i++) {
					Map<String, Object> productMap = new HashMap<String, Object>();
					for (String itemKey : this.listItemKey) {
						if(productList.getJSONObject(i).has(itemKey))
						{
							Object value = productList.getJSONObject(i).get(itemKey);
							if(value==null || "null".equals(value.toString())){
								productMap.put(itemKey, "");
							}else{
								productMap.put(itemKey, value);
							}
						}
					}
					this.productListData.add(productMap);
				}

				tabList.get(2).findViewById(R.id.llNoDataRoot).setVisibility(View.GONE);
				tabList.get(2).findViewById(R.id.sv_three).setVisibility(View.VISIBLE);
				((LinearLayout) tabList.get(2).findViewById(R.id.three)).removeAllViews();
				buildProductViews();
				tabList.get(2).findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE); //未出库时按钮显示
			} else { //无未出库商品时不显示列表和按钮
				tabList.get(2).findViewById(R.id.llNoDataRoot).setVisibility(View.VISIBLE);
				tabList.get(2).findViewById(R.id.sv_three).setVisibility(View.GONE);
				tabList.get(2).findViewById(R.id.bottom_menu).setVisibility(View.GONE);
			}

			// Runs even for an empty list, in which case the map becomes null.
			buildSnSetMap(productList);
		}

		//未出库商品列表未构建过时按钮尚不存在
		if(selectAllBtn != null) {
			selectAllBtn.setText("全选");
		}
	}
	/**
	 * 构建选择出库商品所有序列号的集合
	 * @param productList
	 * @throws JSONException
	 */
	private void buildSnSetMap(JSONArray productList) throws JSONException {
		//如果productList内的商品都不相同，则无需序列号标记
		Set<String> set = new HashSet<String>();
		// Counts distinct product ids. When every row has its own product, no serial marking is
		// needed and snSetMapMap becomes null. Otherwise each product id gets a map from row
		// position to an empty set: rows [A, B, A] give A with positions 0 and 2, and B with
		// position 1.
		for(int i = 0;i<productList.length();i++){
			set.add(productList.getJSONObject(i).getString("ProductId"));
		}
		if(set.size()==productList.length()){
			//无需序列号标记
			snSetMapMap = null;
		} else {
			snSetMapMap = new HashMap<String, Map<Integer, Set<String>>>();//每次build清空
			//productId>position>snSet
			for(String productId: set){
				Map<Integer,Set<String>> temp = new HashMap<Integer,Set<String>>();
				snSetMapMap.put(productId,temp);
			}
			// Keys are row positions in productList, the same order in which productListData was
			// filled.
			for(int i = 0;i<productList.length();i++){
				JSONObject po = productList.getJSONObject(i);
				Set<String> set2 = new HashSet<String>();
				snSetMapMap.get(po.getString("ProductId")).put(i,set2);
			}
		}
	}



	/**
	 * 初始化列表项数组结构
	 */
	public void initListItemKey(){
		// setDetailPageInfo copies only these keys from each detail row. A key left out here is
		// absent from productListData and from the detail JSON that submitIO builds.
		listItemKey.add(IOInListDataAdapter.PARAM_ProductForm);
		listItemKey.add(IOInListDataAdapter.PARAM_IOYCount);
		listItemKey.add(IOInListDataAdapter.PARAM_IONCount);
		listItemKey.add(IOInListDataAdapter.PARAM_IsDecimal);
		listItemKey.add(IOInListDataAdapter.PARAM_IOCount);
		listItemKey.add(IOInListDataAdapter.PARAM_UnitName);
		listItemKey.add(IOInListDataAdapter.PARAM_UnitId);
		listItemKey.add(IOInListDataAdapter.PARAM_Id);
		listItemKey.add(IOInListDataAdapter.PARAM_ProductName);
		listItemKey.add(IOInListDataAdapter.PARAM_ProductImg);
		listItemKey.add(IOInListDataAdapter.PARAM_SNList);
		listItemKey.add(IOInListDataAdapter.PARAM_ProductId);
		listItemKey.add(IOInListDataAdapter.PARAM_BusiDetailId);
		listItemKey.add(IOInListDataAdapter.PARAM_SNManage);
		listItemKey.add(IOInListDataAdapter.PARAM_IORemark);
		listItemKey.add(IOInListDataAdapter.PARAM_PropertyList);
		listItemKey.add(IOInListDataAdapter.PARAM_CurStoreCount);
		// PTId and PackageDetail are carried through to the submitted detail as well.
		listItemKey.add("PTId");
		listItemKey.add("PackageDetail");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Back first closes an open sliding menu; the key is still passed to the superclass
		// afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()){
			slidingMenu.toggle();
		}
		return super.onKeyDown(keyCode, e);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 12 from the add screen closes this screen with result 12, but only when it was
		// opened from the bill add page; otherwise the screen stays.
		if(requestCode == 12 && resultCode == 12){
			if(isFromBillAdd){
				setResult(12);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onResume() {
		super.onResume();
		//注册Sensor  加速传感器
		if(sensorManager!=null) {
			// Shake detection listens only while the screen is in front: it is registered here and
			// unregistered in onStop.
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null){
			// Stops accelerometer updates once the screen is no longer visible.
			sensorManager.unregisterListener(sensorEventListener);
		}
	}


	/**
	 * Receives messages from the shake listener created in onCreate.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case BaseActivity.SENSOR_SHAKE://摇一摇事件
					// A shake opens the help page unless IsOpenHelpPage says one is already open.
					if(!IsOpenHelpPage)
						sharkAction();
					break;
			}
		}
	};

	/**
	 * Opens the help page for the not-out detail module.
	 */
	public void sharkAction(){
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Out_Not_Detail);
		startActivity(intent);
	}
}
