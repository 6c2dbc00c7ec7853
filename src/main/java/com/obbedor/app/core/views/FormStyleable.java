/*
 * String keys under which the form views look up XML attributes through StyleableUtil. Each
 * constant's value, not its Java name, is what must appear as the attribute name in a layout, and
 * in some cases the two differ.
 */
package com.obbedor.app.core.views;

public class FormStyleable {
	
public static final String addPermFlag = "addPermFlag";
	
	public static final String add_action = "add_action";
	public static final String list_action = "list_action";
	
	public static final String moduleid_add = "moduleid_add";
	public static final String moduleid_list = "moduleid_list";
	
	//需要验证仓库权限
	public static final String VerifyWarehousePerm = "VerifyWarehousePerm";
	
	/**
	 * The value is all lowercase, labelweight.
	 */
	public static final String labelWeight = "labelweight";
	
	public static final String select_index = "select_index";
	
	//组件样式
	public static final String type = "type";
	
		
	public static final String has_add = "has_add";
	public static final String has_arrow = "has_arrow";
	
	public static final String viewType = "viewType";
	public static final String widgetType = "widgetType";
	public static final  String value = "value";
	public static final  String content = "content";
	
	//label
	public static final String label = "label";
	public static final String labelbold = "labelbold";
	public static final String labelsize = "labelsize";
	public static final String labelcolor = "labelcolor";
	
	//content
	public static final String contentbold = "contentbold";
	public static final String contentsize = "contentsize";
	public static final String heightType = "heightType";
	public static final String showline = "showline";
	
	/**
	 * FormEditCanRunText falls back to 200 when this attribute is absent.
	 */
	public final static String maxLength = "maxLength";
	public static final String hString = "hString";
	public static final  String tip = "tip";
	
	public static final String hasLine = "hasLine";
	
	public static final  String isSeacher = "isSeacher";
	
	public static final String isDetail = "isDetail";
	
	
	/**
	 * Read as a string code from 1 to 5 by FormEditCanRunText.
	 */
	public static final String inputtype = ("inputtype");
	
	public static final String hint = ("hint");
	
	public static final String isNumericKeypad = ("isNumericKeypad");
	
	public static final String tipmsg = ("tipmsg");
	
	public static final String mustinput = ("mustinput");
	public static final String isInputMoney = ("isInputMoney");
	
	public static final String contentlines = ("contentlines");
	
	/**
	 * An integer code; in FormEditCanRunText, 2 and 3 recolor the read-only value.
	 */
	public static final String valuecolor = ("valuecolor");
	
	public static final String isMoney = ("isMoney");
	
	/**
	 * false switches FormEditCanRunText to its read-only view, while enabled below only toggles
	 * the container.
	 */
	public static final String isEdit = ("isEdit");
	
	public static final String enabled = ("enabled");
	
	public static final String text = ("text");
	
	public static final String isStringegerKeypad = ("isStringegerKeypad");
	
	public static final String ontouchClearFocus = ("ontouchClearFocus");
	
	public static final String clearFocus = ("clearFocus");
	
	public static final String selectAllOnFocus = ("selectAllOnFocus");
	
	/**
	 * When set together with isNumericKeypad, FormEditCanRunText applies this one last.
	 */
	public static final String isIntegerKeypad = ("isIntegerKeypad");
	
	public static final String selectType = ("selectType");
	
	public static final String isOrder = ("isOrder");
	
	public static final String isForm = ("isForm");
	
	/**
	 * The attribute name is isUsesrPassword, so layouts must use that spelling.
	 */
	public static final String isPassword = ("isUsesrPassword");
	
	public static final String isMoneyRound = ("isMoneyRound");
	
	public static final String showAdd = ("showAdd");
	
	public static final String showType = ("showType");
	
	public static final String showPayAccount = ("showPayAccount");
	
	public static final String showLock = ("showLock");
	
	public static final String showStopAccount = ("showStopAccount");
	
	public static final String isLimitDate = ("isLimitDate");
	
	public static final String setMinDate = ("setMinDate");
	
	public static final String isSmallFont = ("isSmallFont");
	
	public static final String hiddenStop = ("hiddenStop");
	
	public static final String isMoneyAllowNegtive = ("isMoneyAllowNegtive");
	
}
