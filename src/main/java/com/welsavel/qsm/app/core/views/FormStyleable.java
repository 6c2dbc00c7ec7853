/*
 * Holds the XML attribute names that form widgets look up through StyleableUtil. In the shown
 * views, FormEditCanRunText reads label, labelcolor, mustinput, isMoney, showline, isPassword,
 * inputtype, hint, isNumericKeypad, isIntegerKeypad, maxLength, enabled, text, valuecolor and
 * isEdit. FormRemarkEditText reads only hint. The values are lookup strings, so renaming a value
 * breaks every layout that uses the old attribute name.
 */
package com.welsavel.qsm.app.core.views;

public class FormStyleable {

	public static final String isForm	 = "isForm";
	public static final String is_pro = "is_pro";
	public static final String type = "type";
	public static final String widgetType = "widgetType";
	public static final String select_index = "select_index";
	public static final String viewType = "viewType";
	public static final String selectType = "selectType";	//选择类型 第三个维度
	public static final String label = "label";
	/**
	 * The attribute name is all lowercase, "labelweight", unlike the constant's name.
	 */
	public static final String labelWeight = "labelweight";
	public static final String value = "value";
	public static final String has_arrow = "has_arrow";
	public static final String mustinput = "mustinput";
	public static final String isSmallFont = "isSmallFont";
	// 是否模糊搜索
	public static final String isSeacher = "isSeacher";
	public static final String show_label_icon = "show_label_icon";
	public static final String hasLine = "hasLine";	// 是否在底部显示横线

	public static final String add_action = "add_action";	// 底部添加功能按钮
	public static final String has_add = "has_add";	// 增加是否有权限
	public static final String moduleid_add = "moduleid_add";	// 增加moduleid
	public static final String list_action = "list_action";	// 页面功能按钮
	public static final String moduleid_list = "moduleid_list"; //页面moduleid
	public static final String is_canopen = "is_canopen";	// 是否隐藏菜单
	public static final String is_plug = "is_plug";	// 插件优先
	public static final String is_main_menu = "is_main_menu";	// 主菜单
	public static final String menu_type = "menu_type";	// 菜单类型

	public static final String hiddenStop = "hiddenStop"; // 隐藏按钮用来控制界面中"隐藏停用"
	public static final String VerifyWarehousePerm = "VerifyWarehousePerm";
	public static final String showStopAccount = "showStopAccount"; //暂停有效
	public static final String showPayAccount = "showPayAccount";   //现款账面显示

	// 是否要上传状态
	public static final String isOrder = "isOrder";
	public static final String showAdd = "showAdd";		// 是否显示添加选项

	public static final String is_add = "is_add";		// 是否显示添加选项
	public static final String addPermFlag = "addPermFlag";

	public static final String clearFocus = "clearFocus";
	public static final String ontouchClearFocus = "ontouchClearFocus";
	/**
	 * FormEditCanRunText treats code 2 as a white label; any other code keeps the layout color.
	 */
	public static final String labelcolor = "labelcolor";//标签颜色

	public static final String isInputMoney	 = "isInputMoney";	// 是否是可输入状态的金额输入框

	public static final String isMoney = "isMoney";			// 是否有金额要处理
	public static final String isMoneyAllowNegtive = "isMoneyAllowNegtive";		// 是否允许有负数
	public static final String isMoneyRound = "isMoneyRound";					// 是否对金额进行四舍五入
	/**
	 * Read as a string and matched against "1" to "5" to pick the keyboard type.
	 */
	public static final String inputtype	 = "inputtype";
	/**
	 * FormEditCanRunText limits the length to 200 when this attribute is absent.
	 */
	public static final String maxLength = "maxLength";
	public static final String hint = "hint";


	public static final String isIntegerKeypad	 = "isIntegerKeypad";
	public static final String isNumericKeypad	 = "isNumericKeypad";
	public static final String isLimitDate = "isLimitDate";		// 是否是限定日期类型
	/**
	 * The XML attribute name is "isUsesrPassword", so layouts must use that spelling rather than
	 * the constant's name.
	 */
	public static final String isPassword = "isUsesrPassword";

	/**
	 * False starts FormEditCanRunText in view mode by calling setState(false, mustInput).
	 */
	public static final String isEdit = "isEdit";	// 控制字段的编辑和查看模式
	public static final String heightType = "heightType";	// 设置item的高度 65或是50

	// 支持自定义表单显示停用
	public static final String showLock = "showLock";
	public static final String enabled = "enabled";
	public static final String text = "text";
	public static final String showline = "showline";	// 是否显示下划线

	public static final String content = "content";
	public static final String contentbold = "contentbold";
	public static final String contentsize = "contentsize";
	public static final String labelbold = "labelbold";
	public static final String labelsize = "labelsize";
	/**
	 * FormEditCanRunText accepts codes 2 and 3 to choose a value text color; 1 is the default.
	 */
	public static final String valuecolor = "valuecolor";/**字段的值颜色 */
	public static final String selectAllOnFocus = "selectAllOnFocus";	// 选中值为0的数字输入框
    public static final String contentlines = "contentlines";


	public static final String tipmsg = "tipmsg";	// 在值下面提示文字信息
	public static final String tip = "tip";	// 在值下面提示文字信息
}
