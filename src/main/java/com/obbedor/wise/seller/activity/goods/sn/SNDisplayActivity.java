/*
 * Shows the serial numbers of one product for a business record, passed in through intent extras.
 * onCreate sets the layout and binds the views, then initData reads the extras and calls query,
 * which picks the inventory lookup or the general serial lookup. The reply arrives in handle,
 * which either fills the list or shows the empty image.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.SNDisplayListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;

public class SNDisplayActivity extends BaseActivity{
	private TitleBarView titleBar = null;
	private TextView productNameView = null;
	private ListView listView = null;
	private String productId = "";
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	private String busiDetailId = "";
	private String busiId = "";
	private String productName = "";
	SNDisplayListAdapter adapter = null;
	JSONArray snDataArray = new JSONArray();
	ImageView noDataImage = null;
	private boolean isInventory = false;
	
	private boolean isIO = false;
	private int billIsOpenIO = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sn_display_list);
		
		initUI();
		initData();
	}
	
	public void initUI()
	{
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		productNameView = (TextView)findViewById(R.id.productName);
		listView = (ListView)findViewById(R.id.list_view);
		noDataImage = (ImageView) findViewById(R.id.llNoDataRoot);
	}
	
	public void initData()
	{
		titleBar.setTitle("序列号");
		
		isIO = getIntent().getBooleanExtra("IsIO", false);
		billIsOpenIO = getIntent().getIntExtra("BillIsOpenIO", 0);
		
		// Callers must put the inventory flag under the key "isInvertory"; without it the general
		// lookup runs.
		isInventory = getIntent().getBooleanExtra("isInvertory", false);
		
		productId = getIntent().getStringExtra("ProductId");
		busiDetailId = getIntent().getStringExtra("BusiDetailId");
		busiId = getIntent().getStringExtra("BusiId");
		
		productName = getIntent().getStringExtra("ProductName");
		productNameView.setText(productName);
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		query();
	}
	
	@Override
	public void handle(Object result, MessageType tag) {
		
		try {
			if(result instanceof BusinessData)
			{
				final BusinessData data = (BusinessData) result;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if(SaleAndStorageBusiness.ACT_Query_Sn_Detail.equals(data.getActionName()))
					{
						// The reply's Data array replaces the previous one; a null or empty array
						// shows the empty image, otherwise a new adapter is built with the
						// inventory flag.
						snDataArray = data.getData().getJSONArray("Data");
						if(snDataArray == null)
							setNoData(true);
						else if(snDataArray.length() == 0)
							setNoData(true);
						else
						{
							setNoData(false);
							adapter = new SNDisplayListAdapter(SNDisplayActivity.this,
									snDataArray,isInventory);
							listView.setAdapter(adapter);
						}
					}
				}else{			
					// A failed reply, whatever its action, shows RP_Message in a dialog.
					sendMessageToActivity(data.getData().getString(
							BusinessData.RP_Message),MessageType.SHOW_DIALOG);	
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void query()
	{
		try {
			// Inventory lookups read WarehouseId from the intent at query time; the other lookup
			// passes the IsIO flag and the BillIsOpenIO value, which default to false and 0.
			if(isInventory)
			{
				String warehouseId = getIntent().getStringExtra("WarehouseId");
				saleAndStorageBusiness.queryInvertorySn(warehouseId,productId,
								busiId,busiDetailId);
			}else
			{
				saleAndStorageBusiness.querySn(productId,busiId,
						busiDetailId,isIO,billIsOpenIO);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * true shows the no-data image and hides the list; false does the reverse.
	 */
	public void setNoData(boolean flag)
	{
		if(flag)
		{
			listView.setVisibility(View.GONE);
			noDataImage.setVisibility(View.VISIBLE);
		}else
		{
			listView.setVisibility(View.VISIBLE);
			noDataImage.setVisibility(View.GONE);
		}
	}
	
	

}
