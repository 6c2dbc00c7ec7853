/*
 * Holds one second-level menu: its name and the groups listed under it.
 */
package com.obbedor.app.core.common;

import java.util.ArrayList;
import java.util.List;

public class SecondMenuConstants {
	//二级菜单的名称
	public String secondMenuName = "";
	//该二级菜单下各group数组
	public List<GroupConstants> groupList = new ArrayList<GroupConstants>();
	
	public SecondMenuConstants(String secondMenuName){
		this.secondMenuName = secondMenuName;
	}
}
