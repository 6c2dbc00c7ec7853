/*
 * Two-step search button: the first click reveals the title bar search field with a hint listing
 * name, code, contact and phone. A click while the field is showing stores the entered text as
 * searchKey, sets queryType to "1" and reloads the list.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

class SearchClickListener implements View.OnClickListener{
    private final ContactsSelectListActivity activity;

    SearchClickListener(ContactsSelectListActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if(activity.titleBar.getSearchIsShow()){
            activity.searchKey = activity.titleBar.getSearchValue();
            activity.queryType = "1";//搜素查询
            activity.reLoad();
        }else{
            activity.titleBar.showSearchCondition(true,
                    "名称、编号、联系人、电话");
        }
    }
}
