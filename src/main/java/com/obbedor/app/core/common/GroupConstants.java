/*
 * Holds a group's title and the ids of the items placed in it; the list starts empty.
 */
package com.obbedor.app.core.common;

import java.util.ArrayList;
import java.util.List;

public class GroupConstants {
	/**
	 * 分组标题
	 */
	public String groupName = "";
	/**
	 * 分组项
	 */
	public List<String> itemIdList = new ArrayList<String>();

	public GroupConstants(String matchStrPY) {
		this.groupName = matchStrPY;
	}

}
