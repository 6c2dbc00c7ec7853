/*
 * Shows a document's delivery details (delivery time, contact person, contact phone and receiving
 * address), taken from intent extras keyed by IOInListDataAdapter constants. The address field is
 * set to read-only, and no value is sent back to the caller.
 */
package com.obbedor.wise.seller.activity.goods;

import android.os.Bundle;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;

public class SendGoodsInfoActivity extends BaseActivity {

	private String tag = "SendGoodsInfoActivity";
	private TitleBarView titleBar = null;
	String receDate = "";
	String receAddress = "";
	String linkMan = "";
	String linkTel = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_goods_info);
		initView();
	}
	
	private void initView()
	{
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("送货信息");
		
		
		// The phone and contact fields come from the ClientTel and ClientLink extras.
		receDate = getIntent().getStringExtra(IOInListDataAdapter.PARAM_ReceDate);
		receAddress = getIntent().getStringExtra(IOInListDataAdapter.PARAM_ReceAddress);
		linkTel = getIntent().getStringExtra(IOInListDataAdapter.PARAM_ClientTel);
		linkMan = getIntent().getStringExtra(IOInListDataAdapter.PARAM_ClientLink);
		
		((FormEditText)findViewById(R.id.sendTime)).setText(receDate);
		((FormEditText)findViewById(R.id.linkMan)).setText(linkMan);
		((FormEditText)findViewById(R.id.linkTel)).setText(linkTel);
		((FormRemarkEditText)findViewById(R.id.receaddress)).setText(receAddress);
		((FormRemarkEditText)findViewById(R.id.receaddress)).setCanEdit(false);
	}

	/**
	 * Empty because this screen sends no business requests, so no replies arrive here.
	 */
	@Override
	public void handle(Object data, MessageType msgType) {
	}

}
