package com.obbedor.wise.seller.activity.h5;

import android.view.View;

/**
 * One button of an H5 title bar: its title, its icon number (0 or unknown shows the title as
 * text) and what a click does. Folded menu entries are built without an icon.
 */
public class MenuBean {
    private String menuTitle;
    private int menuIcon;
    private View.OnClickListener menuClickListener;

    public MenuBean(String menuTitle, int menuIcon, View.OnClickListener menuClickListener) {
        this.menuTitle = menuTitle;
        this.menuIcon = menuIcon;
        this.menuClickListener = menuClickListener;
    }

    public MenuBean(String menuTitle, View.OnClickListener menuClickListener) {
        this(menuTitle, 0, menuClickListener);
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public View.OnClickListener getMenuClickListener() {
        return menuClickListener;
    }
}
