package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.StyleableUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

/**
 * Menu entry configured from XML attributes such as type, label, content, list_action and
 * add_action. It has a list button and an optional add button, both gated by per-type permission
 * checks.
 */
public class SecondMenuItemView extends RelativeLayout {
	private Context context;
	private Activity activity;
	int moduleIdList;
	int moduleIdAdd;
	int type;
	
	private TextView dataNum;
	private ImageView menuIconRedDot;

	/**
	 * This constructor inflates no layout and sets no fields, so the setters below need the
	 * attribute constructor.
	 */
	public SecondMenuItemView(Context context) {
		super(context);
	}

	public SecondMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The context is cast to Activity and throws ClassCastException for any other context.
		activity = (Activity) this.context;

		context.obtainStyledAttributes(attrs, R.styleable.Form);
		type = StyleableUtil.getInt(attrs, "type", 0);

		// For product type 51, types outside this list use the order-style layout, and everything
		// else uses the quick-menu layout. Both layouts must supply every id looked up below.
		if ((BusiUtil.getProductType() == 51)
				&& (type != 409 && type != 401) && type != 402 && type != 405 && type != 406 && type != 407
				&& type != 130601 && type != 411 && type != 412 && type != 413
			    && type != 414 && type != 415 && type != 416 && type != 417 && type != 418 && type != 419 && type != 420 && type != 421
				&& type != 422) {
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.item_order_second_menu, this, true);
		}else {
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.second_quick_menu_item, this, true);
		}

		String title = StyleableUtil.getString(attrs, "label");
		((TextView) findViewById(R.id.quick_menu_title)).setText(title);

		//部分模块显示标签图标
		if ((130601 ==  type)
				||(209 == type)
				||(  555== type)
				||(303 == type)){
			findViewById(R.id.quick_menu_label_icon).setVisibility(VISIBLE);
		}

		String menu_content = StyleableUtil.getString(attrs, "content");

		if (StringUtil.isStringEmpty(menu_content)) {
			findViewById(R.id.quick_menu_content).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.quick_menu_content)).setText(menu_content);
		}
		moduleIdList = StyleableUtil.getInt(attrs, "moduleid_list", 0);
		moduleIdAdd = StyleableUtil.getInt(attrs, "moduleid_add", 0);
		((ImageView)findViewById(R.id.quick_menu_icon)).setImageResource(AndroidUtil.getMenuItemIcon(type));
		menuIconRedDot = (ImageView) findViewById(R.id.iv_menu_icon_red_dot);
		// has_add defaults to showing the add button, and has_arrow defaults to hiding the arrow.
		boolean has_add = StyleableUtil.getBoolean(attrs, "has_add", true);
		boolean has_arrow = StyleableUtil.getBoolean(attrs, "has_arrow", false);
		String list_action = StyleableUtil.getString(attrs, "list_action");
		String add_action = StyleableUtil.getString(attrs, "add_action");

		if (has_arrow) {
			findViewById(R.id.quick_menu_arrow).setVisibility(View.VISIBLE);
		}
		if (!has_add) {
			findViewById(R.id.quick_menu_add).setVisibility(View.GONE);
		} else {
			if((BusiUtil.getProductType() == 51)) {
				findViewById(R.id.menu_list_btn).setBackgroundResource(R.drawable.order_main_quick_menu_left_background);
			}
			// For type 209 the add button appears only while cost sharing is open.
			if(type == 209 && !UserLoginInfo.getInstances().getIsOpenCostSharing()){
				findViewById(R.id.quick_menu_add).setVisibility(GONE);
			}else {
				findViewById(R.id.quick_menu_add).setVisibility(View.VISIBLE);
			}
			// Without add_action no click listener is set, so tapping add does nothing.
			if (StringUtil.isStringNotEmpty(add_action)) {
				findViewById(R.id.quick_menu_add_btn).setOnClickListener(v -> {
					startAddAction(add_action, v);
				});
			}
		}
		if (StringUtil.isStringNotEmpty(list_action)) {
			findViewById(R.id.menu_list_btn).setOnClickListener(v -> {
				startListAction(list_action, v);
			});
		}
		dataNum = (TextView)findViewById(R.id.data_num);
	}

	/**
	 * Checks run in this order: account deadline (product type 2 exempt), edit lock, per-type
	 * permission, web routing, the product-51 commodity screen, and finally the plain action
	 * intent.
	 */
	private void startAddAction(final String action, final View v) {
		if (UserLoginInfo.getInstances().getIsDeadLine()&&(BusiUtil.getProductType()!=2)) {
			BaseActivity.baseAct.showTimeoutDialog();
			return;
		}
		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(activity, BaseActivity.baseContext.getString(R.string.balance_sob_no_edit), 0);
			return;
		}
		// && binds tighter than ||, so each type pairs with its own permission. Types not listed
		// skip the check.
		if (507 == type
				&& !BusiUtil.getPermByMenuId(MenuId.warehouseMenuId, BusiUtil.PERM_ADD_EDIT)
				|| 501 == type
				&& !BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_ADD_EDIT)
				|| 301 == type
				&& !BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_ADD_EDIT)
				|| 302 == type
				&& !BusiUtil.getPermByMenuId(MenuId.supplierMenuId, BusiUtil.PERM_ADD_EDIT)
				|| 505 == type
				&& !BusiUtil.getPermByMenuId(MenuId.accountMenuId, BusiUtil.PERM_ADD_EDIT)
				|| 103 == type
				&& !BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_ADD)
				|| 101 == type
				&& !BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_ADD)
				|| 105 == type
				&& !BusiUtil.getPermByMenuId(MenuId.invMenuId, BusiUtil.PERM_ADD)
				|| 203 == type
				&& !BusiUtil.getPermByMenuId(MenuId.receiveMenuId, BusiUtil.PERM_ADD)){
			AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！",
					Toast.LENGTH_LONG);
			return;
		}

		// When turnToWebAdd returns true, no intent is started here.
		if(PageUtils.turnToWebAdd(type)){
			return;
		}
		if (type == 501 && (BusiUtil.getProductType() == 51)){
			activity.startActivity(new Intent(WiseActions.OrderCommodityInfo_Action));
			return;
		}

		Intent intent = new Intent();
		intent.setAction(action);
		activity.startActivity(intent);
	}

	/**
	 * Types 917 and 918 open fixed screens before any permission or edit-lock check.
	 */
	private void startListAction(final String action, final View v) {
		Intent intent = new Intent();
		if(917 == this.type){
			intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
			intent.putExtra("Url","pay/mobile4addService.htm?ServiceType=2");
			intent.putExtra("IsPay",true);
			BaseActivity.baseAct.startActivity(intent);
			return;
		}

		if(918 == this.type){
			intent.setClass(BaseActivity.baseContext, H5WebActivity.class);
			intent.putExtra("IndexPath","/basic/orderplus/promotion/message/list");
			intent.putExtra("BusiType", 41);
			BaseActivity.baseAct.startActivity(intent);
			return;
		}

		// For type 902 the required permission depends on IsOpenIO: 0 needs sale view and 1 needs
		// outbound view. Any other value passes.
		if (904 == this.type && !BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)
				|| 905 == this.type && !BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)
				|| 900 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)
				|| 901 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW)
				|| 903 == this.type
				&& !BusiUtil.getPermByMenuId("100305", BusiUtil.PERM_VIEW)
				|| 906 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)
				|| 130101 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId, BusiUtil.PERM_VIEW)
				|| 130201 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.buyTrendReportMenuId, BusiUtil.PERM_VIEW)
				|| 130401 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.emReportMenuId, BusiUtil.PERM_VIEW)
				|| 130404 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.profitReportMenuId, BusiUtil.PERM_VIEW)
				|| 507 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.warehouseMenuId, BusiUtil.PERM_VIEW)
				|| 501 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)
				|| 301 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_VIEW)
				|| 302 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.supplierMenuId, BusiUtil.PERM_VIEW)
				|| 505 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.accountMenuId, BusiUtil.PERM_VIEW)
				|| 103 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)
				|| 101 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)
				|| 105 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.invMenuId, BusiUtil.PERM_VIEW)
				|| 203 == this.type
				&& !BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)
				|| 902 == this.type
				&& ((BaseActivity.IsOpenIO == 0 && !BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW))
				|| (BaseActivity.IsOpenIO == 1 && !BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)))
		) {
			AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
			return;
		}

		// The per-user first-receive flag is keyed by the lower-cased user id. It is cleared only
		// after the permission check has passed.
		if (BusiUtil.getIsFirstReceive() &&  this.type == 203){
			BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext,UserLoginInfo.getInstances().getUserId().toLowerCase()+ APPConstants.IsFirstShowReceiveRedIcon,false);
		}

		// When editing is locked, only types 130601, 451 and 452 are blocked; other lists still
		// open.
		if (!LoginActivity.IsCanEditData) {
			if (this.type == 130601 || this.type == 451 || this.type == 452) {
				AndroidUtil.showToastMessage(BaseActivity.baseContext, BaseActivity.baseContext.getString(R.string.balance_sob_no_view), Toast.LENGTH_LONG);
				return;
			}
		}

		if(PageUtils.turnToWebList(this.type)){
			return;
		}

		intent.setAction(action);
		activity.startActivity(intent);
	}
	
	/**
	 * Re-shows the content row, because an empty value from the attributes or an earlier call may
	 * have hidden it.
	 */
	public void setContent(String title) {
		if (StringUtil.isStringEmpty(title)) {
			findViewById(R.id.quick_menu_content).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.quick_menu_content))
					.setText(title);
			findViewById(R.id.quick_menu_content).setVisibility(View.VISIBLE);
		}
	}
	private boolean showOverdueAccount = false;
	public void setShowOverdueAccount(boolean show) {
		showOverdueAccount = show;
	}
	public void setCanAdd(boolean visibility) {
		if(!visibility){
			findViewById(R.id.quick_menu_add).setVisibility(View.GONE);
		} else {
			findViewById(R.id.quick_menu_add).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 显示未读数量，超过99显示为99+
	 * @param num
	 */
	public void setNoReadCount(int num) {
		// Zero or negative counts hide the badge. Above 99 the text becomes "99+" on the wider
		// background, so 100 and 5000 look the same.
		if (num > 0) {
			dataNum.setVisibility(View.VISIBLE);
			if (num > 99) {
				dataNum.setText("99+");
				dataNum.setBackgroundResource(R.drawable.more_num_bg);
			} else {
				dataNum.setBackgroundResource(R.drawable.one_num_bg);
				dataNum.setText(num + "");
			}
		} else {
			dataNum.setVisibility(View.GONE);
		}

	}
	public void setNoRead(boolean noRead) {
		if(noRead) {
			findViewById(R.id.im_no_read_red_dot).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.im_no_read_red_dot).setVisibility(View.GONE);
		}
	}

	public void setMenuIconNoRead(boolean noRead) {
		if(noRead) {
			menuIconRedDot.setVisibility(View.VISIBLE);
		} else {
			menuIconRedDot.setVisibility(View.GONE);
		}
	}

	public void setLabel(String conment) {
		((TextView) findViewById(R.id.quick_menu_title)).setText(conment);
	}
}
