/*
 * A menu row whose appearance and behaviour come from the XML attributes read in the two-argument
 * constructor. That constructor picks one of two layouts from the product type and menu id, then
 * fills the title, optional content line, icon, arrow and add button. It also attaches click
 * listeners that receive this view and the action string. Only that constructor inflates a layout
 * and looks up child views, so the public setters depend on it. The package-level helpers store
 * the last selected view and keep a per-menu click counter in shared preferences.
 */
package com.obbedor.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.StyleableUtil;
import com.obbedor.wise.seller.R;

public class SecondMenuItemView extends RelativeLayout {
	Context context;
	Activity activity;
	int moduleIdList;
	int moduleIdAdd;
	int menuId;
	String menuCode;
	View selectedView;
	
	private TextView dataNum;
	private ImageView menuIconRedDot;

	public SecondMenuItemView(Context context) {
		super(context);
	}

	public SecondMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		activity = (Activity) this.context;

		// The typed array is recycled without being read; the values below are read by attribute
		// name through StyleableUtil.
		context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
		menuId = StyleableUtil.getInt(attrs, "type", 0);
		// The code is the decimal text of the id, so type 409 gives "409"; a missing type
		// attribute gives 0 and "0".
		menuCode = String.valueOf(menuId);

		// The order layout is used only under product type 51 and only for ids outside this list;
		// every other case gets the quick menu layout. Both layouts must provide each id looked up
		// below.
		if ((BusiUtil.getProductType() == 51)
				&& (menuId != 409 && menuId != 401) && menuId != 402 && menuId != 405 && menuId != 406 && menuId != 407
				&& menuId != 130601 && menuId != 411 && menuId != 412 && menuId != 413
			    && menuId != 414 && menuId != 415 && menuId != 416 && menuId != 417 && menuId != 418 && menuId != 419 && menuId != 420 && menuId != 421
				&& menuId != 422) {
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.item_order_second_menu, this, true);
		}else {
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.second_quick_menu_item, this, true);
		}

		String title = StyleableUtil.getString(attrs, "label");
		((TextView) findViewById(R.id.quick_menu_title)).setText(title);

		//部分模块显示标签图标
		if ((130601 ==  menuId)
				||(209 == menuId)
				||(  555== menuId)
				||(303 == menuId)){
			// The label icon is switched on only for these four ids; in every other case its
			// visibility comes from the layout.
			findViewById(R.id.quick_menu_label_icon).setVisibility(VISIBLE);
		}

		String menu_content = StyleableUtil.getString(attrs, "content");

		// An empty content attribute removes the content line from the layout entirely rather than
		// showing blank text.
		if (StringUtil.isStringEmpty(menu_content)) {
			findViewById(R.id.quick_menu_content).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.quick_menu_content)).setText(menu_content);
		}
		moduleIdList = StyleableUtil.getInt(attrs, "moduleid_list", 0);
		moduleIdAdd = StyleableUtil.getInt(attrs, "moduleid_add", 0);
		((ImageView)findViewById(R.id.quick_menu_icon)).setImageResource(AndroidUtil.getMenuItemIcon(menuId));
		menuIconRedDot = (ImageView) findViewById(R.id.iv_menu_icon_red_dot);
		// The add button is shown by default and the arrow is hidden by default.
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
			// The list button background is replaced only when the add button is shown, so the two
			// buttons are styled as a pair.
			if((BusiUtil.getProductType() == 51)) {
				findViewById(R.id.menu_list_btn).setBackgroundResource(R.drawable.order_main_quick_menu_left_background);
			}
			findViewById(R.id.quick_menu_add).setVisibility(View.VISIBLE);
			// A listener is attached only for a non-empty action; otherwise the add button gets no
			// listener from this code.
			if (StringUtil.isStringNotEmpty(add_action)) {
				findViewById(R.id.quick_menu_add_btn).setOnClickListener(new SecondMenuItemClickListener(this, add_action));
			}
		}
		if (StringUtil.isStringNotEmpty(list_action)) {
			findViewById(R.id.menu_list_btn).setOnClickListener(new SecondMenuItemClickListener2(this, list_action));
		}
		// setNoReadCount dereferences this field, so it must be found here.
		dataNum = (TextView)findViewById(R.id.data_num);
	}

	/**
	 * Unlike the constructor, a non-empty title makes the content line visible again after an
	 * earlier call hid it.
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
	boolean showOverdueAccount = false;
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
		// Zero or negative counts hide the badge. For example, 7 shows "7" on the single-digit
		// background, and 150 shows "99+" on the wider background.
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
	/**
	 * The dot is looked up on each call, whereas the icon dot below uses the reference cached in
	 * the constructor.
	 */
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

	/** 记下当前选中的菜单项 */
	void markSelected(View view) {
		selectedView = view;
	}

	/** 记录菜单的点击次数 */
	void recordMenuClick(String code) {
		// Code "409" gives the key "MenuClick_409". The stored count defaults to 0, so the first
		// click writes 1 and later clicks read the stored value and add one to it.
		String key = "MenuClick_" + code;
		BusiUtil.setSharedPreferencesValue(context, key, BusiUtil.getSharedPreferencesValue(context, key, 0) + 1);
	}
}
