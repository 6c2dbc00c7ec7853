/*
 * Turns a JSON array of menu objects into home-screen grid cells, each showing a title and an icon
 * chosen from the entry's MenuId. When a cell is tapped, the tap is logged and then routed in a
 * fixed order: the delivery page, an external browser, an H5 web page, or an Intent action named
 * by the entry. The activities are started from the static BaseActivity.baseAct, not from the
 * adapter's own context.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.h5.PageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页快捷菜单列表
 */
public class QuickMenuListAdapter extends BaseAdapter{
	
	Context context = null;
	private JSONArray menuArray;

    public QuickMenuListAdapter(Context context, JSONArray menuArray) {
		this.context = context;
    	this.menuArray = menuArray;
    }
    
    @Override
	public int getCount() {
		return menuArray.length();
    }

    @Override
    public Object getItem(int position) {  
        try {
			// Any JSONException is caught and null is returned instead. In org.json this happens
			// when the index is out of range or the entry is not an object.
			return menuArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
    }  
 
    @Override  
    public long getItemId(int position) {  
        // The position doubles as the id, so an id follows the index and not the menu.
        return position;  
    }  

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {  
        // A new cell is inflated only when there is no recycled view. If inflation throws, the
        // still-null convertView is returned as is.
        if (convertView == null) { 
        	try{
	        	convertView = LayoutInflater.from(context).inflate(R.layout.grid_quick_menu_item,  
	                    null);  
	        }catch(Exception e){
	        	e.printStackTrace();
	        	return convertView;
	        }
        }

        // All binding shares one try. If MenuId or MenuName is missing, getString throws, and a
        // recycled view keeps the previous row's title, icon and click listener.
        try{
	        JSONObject item = menuArray.getJSONObject(position);
			String menuId = item.getString("MenuId");
	        
			String menuName=item.getString("MenuName");
			
			// Menu 130701 is shown under a fixed alternative title whenever quick sale is not open
			// for the logged-in user.
			if(menuId.equals("130701") && !UserLoginInfo.getInstances().getIsOpenQuickSale())
			{
				menuName = "日结报表";
			}
			((TextView) convertView.findViewById(R.id.quick_menu_title)).setText(menuName);
			
			((ImageView) convertView.findViewById(R.id.quick_menu_icon)).setImageResource(
					AndroidUtil.getMenuItemIconByMenuId(menuId));
			// The listener is set again on every bind, so a recycled cell opens the menu of its
			// current position.
			convertView.findViewById(R.id.quick_menu_main).setOnClickListener(v -> {
				BusiUtil.insertPageLogForHomeQuickMenu(menuId);

				Intent intent = new Intent();
				// Checks run in order: the delivery menu, then 180102 only when an online service
				// URL is set, then the H5 lookup, then the menu's ListAct.
				if(menuId.equals(MenuId.deliveryMenuId)) {
					PageUtils.toDelivery();
				}else if("180102".equals(menuId) && StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getOnlineServiceUrl())){
					intent.setData(Uri.parse(UserLoginInfo.getInstances().getOnlineServiceUrl()));//Url 就是你要打开的网址
					intent.setAction(Intent.ACTION_VIEW);
					BaseActivity.baseAct.startActivity(intent); //启动浏览器
				}else {
					// Element 0 of the result is cast to Boolean and decides whether the page is
					// H5. Element 1 is cast to String and used as the IndexPath.
					Object[] isH5 = H5Path.isShowH5(menuId, false);
					boolean h5Flag = (Boolean) isH5[0];
					if (h5Flag) {
						Intent saleIntent = new Intent(BaseActivity.baseAct, H5WebActivity.class);
						saleIntent.putExtra("IndexPath", (String) isH5[1]);
						// Only these two menus pass a router name and a JSON parameter string
						// along with the path.
						if ("1001001".equals(menuId)) {
							saleIntent.putExtra("routerName", "bill_saleorder_list");
							saleIntent.putExtra("routerPara", "{\"saleOrderType\": \"2\"}");
						} else if (MenuId.pjMenuId.equals(menuId)) {
							saleIntent.putExtra("routerName", "basic_product_list");
							saleIntent.putExtra("routerPara", "{\"ProductType\": \"2\"}");
						}
						BaseActivity.baseAct.startActivity(saleIntent);
					} else {
						// Any other menu opens the screen its ListAct names; one without it opens
						// nothing.
						intent.setAction(item.optString("ListAct"));
						if (StringUtil.isStringNotEmpty(intent.getAction())) {
							BaseActivity.baseAct.startActivity(intent);
						}
					}
				}
			});
        }catch(Exception e){
        	e.printStackTrace();
        }

        return convertView;
    }
}
