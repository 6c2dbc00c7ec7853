/*
 * Shows a fixed explanation page for a product feature. On creation it writes a page log, loads
 * the layout and sets the title bar. A tap on the config button opens an alert saying the feature
 * is available only on the web client.
 */
package com.welsavel.qsm.wise.seller.product.order;

import android.os.Bundle;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

/**
 * 描述：自定义属性说明
 */
public class OrderProductPropertyIntroduceActivity extends BaseActivity
		implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 写操作日志
		new CommonBusiness(baseAct).savePageLog("MP215");

		// The layout must be set before initViews, because initViews looks up the title bar and
		// the button by id.
		setContentView(R.layout.activity_order_product_property_introduce); // 设置布局
		initViews(); // 加载组件
		initData(); // 加载数据
	}

	// 初始化组件
	private void initViews() {
		((TitleBarView) findViewById(R.id.titleBar)).setTitle("商品智能合并");

		findViewById(R.id.btn_config).setOnClickListener(this);
	}

	// 加载数据
	private void initData() {}

	@Override
	public void onClick(View v) {
		// Ids other than btn_config are ignored, so the button registered in initViews is the only
		// view that reacts.
		if (v.getId() == R.id.btn_config) {
			alert("移动端尚不支持该功能，您可以前往示例ERP网页端体验该功能。", "敬请期待", "知道了", null, true);
		}
	}

}
