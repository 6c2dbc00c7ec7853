/*
 * Shows a product's description as HTML in a WebView. onCreate sets up the screen and, only when
 * the intent carries "ProductId", asks SaleAndStorageBusiness to query the description. The reply
 * arrives later in handle, which adds two stylesheet links in front of the HTML and loads it into
 * the page.
 */
package com.obbedor.wise.seller.order.product;

import android.os.Bundle;
import android.webkit.WebView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品的详细介绍页面
 */
public class OrderCommodityDescActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_web_activity);
		((TitleBarView)findViewById(R.id.titleBar)).setTitle("详细介绍");
		String productId = "";
		// Without a "ProductId" extra no query is made, so handle is never fed and the web view
		// stays empty.
		if(getIntent().hasExtra("ProductId")){
			productId = getIntent().getStringExtra("ProductId");
			SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);
			business.queryCommodityDesc(productId);
		}
	}

	@Override
	public void handle(Object data, MessageType type) {
		try {
			if(data instanceof BusinessData){
				BusinessData busData = (BusinessData)data;
				// A reply that reports failure is ignored, with no message to the user.
				if(busData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					JSONObject jo = busData.getData().getJSONObject("Data");
					String productDesc = jo.getString("ProductDesc");
					// Both stylesheets are read from the app's assets folder and are placed ahead
					// of the server HTML so that they style it.
					productDesc = "<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\" type=\"text/css\" />"
							+"<link rel=\"stylesheet\" href=\"file:///android_asset/normalize.css\" type=\"text/css\" />"
							+productDesc;
					WebView webView = (WebView) findViewById(R.id.webView);
					webView.loadDataWithBaseURL("",
							productDesc, "text/html", "UTF-8", "");
				}
			}
		} catch (JSONException e) {
			// A reply missing "Data" or "ProductDesc" is only logged, and the page stays blank.
			e.printStackTrace();
		}
	}
}
