/*
 * Shows an online-shop customer report with three sections: a trend chart of visits and sales, a
 * client list per salesperson, and a pie chart of customer composition. onCreate checks the view
 * permission, builds the views and sends one ReportBusiness query for each section. Each section
 * keeps its own time selection in fields. Responses come back through handle, which uses the
 * action name to route them to drawChart, fillClientList or the pie chart. A section's time
 * control opens SelectTime with a request code, and onActivityResult stores the choice and re-runs
 * only that section's query.
 */
package com.obbedor.wise.seller.order.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.BusiuserSaleItem;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.OrderMainSaleTrendView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.business.ReportBusiness;
import com.obbedor.wise.seller.views.InternetShopCustomFormChart;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternetCustomAnalyseReport extends BaseActivity{
	private TitleBarView titleBarView;
	private InternetShopCustomFormChart customFormChart = null;
	private ReportBusiness reportBusiness;
	private String visitTimeName = "近7天";
	private String visitStartDate = "";
	private String visitEndDate = "";
	private String componentTimeId = "3";
	private String componentTimeName = "30天";

	private String menuPermissionId = "130301";
	/**
	 * xStrings holds the x-axis labels and yStrings the five y-axis tick labels; drawChart
	 * replaces or rewrites them on every trend response.
	 */
	String[] xStrings = new String[7];    	//X\Y轴刻度
	String[] yStrings = new String[5];
	/**
	 * y1Ints holds the visit-count series and y2Ints the sale-count series; drawChart resizes both
	 * to the data length, or to the padded length when there are more than 7 points.
	 */
	int[] y1Ints = new int[7];   //线数据
	int[] y2Ints = new int[7];
	/**
	 * computeAxisScale writes these, and drawChart reads them to build the y labels and to place
	 * the lines in the chart view.
	 */
	double start,end,step; 					//起始点、终点、步长。目的是让刻度均匀出现。
	/**
	 * The permission check runs before setContentView, so a user without view rights gets a toast
	 * and the activity closes without inflating the layout or sending any request. messageHandler
	 * is set by a field initializer, so it already exists when the sensor listener is built here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		customFormChart = new InternetShopCustomFormChart(this);

		if(!BusiUtil.getPermByMenuId(menuPermissionId, BusiUtil.PERM_VIEW)){
			 AndroidUtil.showToastMessage(this,getResources().getString(R.string.no_perm),1);
			 finish();
			 return;
		 }
		
		reportBusiness = new ReportBusiness(this);

		setContentView(R.layout.internet_custom_report);
		
		titleBarView = (TitleBarView)findViewById(R.id.title);
	
		titleBarView.setTitle("网店客户分析");
		
		reportBusiness.queryClientComponentDetail();
		
		// initViews must run after setContentView, because it looks up the chart container and the
		// time controls in the layout.
		initViews();
		
		// The three queries are independent, and their answers arrive later through handle in any
		// order.
		loadVisitTrend();
		loadInvClient();
		loadClientComponent();
	}
	
	private void loadVisitTrend(){
		reportBusiness.queryVisitTrend(visitTimeId,visitStartDate,visitEndDate);
	}
	
	private void loadInvClient(){
		reportBusiness.queryInvClient(invClientTimeId, invClientStartDate, invClientEndDate);
	}
	
	private void loadClientComponent(){
		// Only the preset Id drives this section; the start and end dates are always sent empty.
		reportBusiness.queryClientComponent(componentTimeId, "", "");
	}
	
	private void initViews(){
		LinearLayout l = (LinearLayout)findViewById(R.id.chart_view);
		l.addView(customFormChart);
		// The shared report filter menu is reused here, with its warehouse search row hidden.
		slidingMenu = initSlidingMenu(R.layout.report_screen_list_menu);

		menuroot = slidingMenu.getMenu();
		menuroot.findViewById(R.id.warehouse_search).setVisibility(View.GONE);
		
		findViewById(R.id.busi_develop_custom_lable).setOnClickListener(this::openCustomDetail);
		
		findViewById(R.id.internet_shop_com_lable).setOnClickListener(this::openShopCustomDetail);
		
		findViewById(R.id.one_time).setOnClickListener(this::pickOneTime);
		
		findViewById(R.id.two_time).setOnClickListener(this::pickTwoTime);
		
		findViewById(R.id.rl_three_time).setOnClickListener(this::pickThreeTime);
		
		findViewById(R.id.three_time_tip).setOnClickListener(this::showHelpDialog);

		((DropDownView)findViewById(R.id.one_time)).setText(visitTimeName);
		((DropDownView)findViewById(R.id.two_time)).setText(invClientTimeName);
		((TextView)findViewById(R.id.three_time)).setText(componentTimeName);
	}
	
	/**
	 * Passes the client section's current period to the detail screen, so the detail opens on the
	 * same range.
	 */
	final void openCustomDetail(View v){
		Intent intent = new Intent();
		intent.putExtra("SelectDateType",invClientTimeId);
		intent.putExtra("StartDate",invClientStartDate);
		intent.putExtra("EndDate",invClientEndDate);
		intent.setClass(this, BusiuserDevelopCustomDetail.class);
		startActivity(intent);
	}
	
	/**
	 * Only the component period Id is passed, because this section never stores custom dates.
	 */
	final void openShopCustomDetail(View v){
		Intent intent = new Intent();
		intent.putExtra("SelectDateType",componentTimeId);
		intent.setClass(this, IntenterShopCustomFormDetail.class);
		startActivity(intent);
	}

	private String visitTimeId = "1";
	//选择拜访时间统计
	final void pickOneTime(View v){
		Intent datepick = new Intent();
		datepick.putExtra("Id", visitTimeId);
		datepick.putExtra("startDate",visitStartDate);
		datepick.putExtra("endDate",visitEndDate);
		datepick.putExtra("type", "1");
		datepick.setClass(this, SelectTime.class);
	    startActivityForResult(datepick, 11); 
	}
	
	private String invClientTimeId = "1";
	private String invClientTimeName = "近7天";
	private String invClientStartDate = "";
	private String invClientEndDate = "";
	
	/**
	 * Works the same way as pickOneTime, but uses request code 22 and the client list section's
	 * fields.
	 */
	final void pickTwoTime(View v){
		Intent datepick = new Intent();
		datepick.putExtra("Id", invClientTimeId);
		datepick.putExtra("type", "2");
		datepick.putExtra("startDate",invClientStartDate);
		datepick.putExtra("endDate",invClientEndDate);
		datepick.setClass(this, SelectTime.class);
	    startActivityForResult(datepick, 22); 
	}
	//选择按组件分析时间段
	final void pickThreeTime(View v){
		// Sends only the preset Id; on return, onActivityResult reads just Id and Name for this
		// section.
		Intent datepick = new Intent();
		datepick.putExtra("type", "3");
		datepick.putExtra("Id", componentTimeId);
		datepick.setClass(this, SelectTime.class);
	    startActivityForResult(datepick, 33); 
	}
	
	/**
	 * Explains the five customer categories. ignoreDialogClick is passed as the button callback,
	 * and it does nothing.
	 */
	final void showHelpDialog(View v){
		alert("系统以固定时长作为一个周期，并以客户在最近2个周期的行为特征，对客户进行分类", "1 活跃客户：正常访问并在网店下单的客户，这类客户占比越多网店经营越健康；\n" +
				"2 可能下单客户：正常访问，且本周期尚未订货的客户，保持跟进可能促进其下单；\n" +
				"3 可能流失客户：需要跟进，否则可能流失掉的客户；\n" +
				"4 已流失客户：已经流失，需要通过一定努力才能拉回的客户；\n" +
				"5 其他：上述之外的客户", "提示信息", "知道了", InternetCustomAnalyseReport::ignoreDialogClick, 1);
	}
	
    final static void ignoreDialogClick(DialogInterface _dialog, int _id){
    }
	
	/**
	 * A response whose RP_IsSuccess flag is false is ignored. Any JSON or cast exception is caught
	 * and only logged, so a malformed response leaves the section showing its previous content.
	 */
	@Override
	public void handle(Object data,MessageType msgType){
		try{
			if(data instanceof BusinessData){
				BusinessData busiData = (BusinessData)data;
				JSONObject resultData = busiData.getData();
				boolean isSuccess = resultData.getBoolean(BusinessData.RP_IsSuccess);
				if(isSuccess){
					if("ACT_QueryVisitTrend".equals(busiData.getActionName())){
						drawChart(resultData.getJSONObject("Data").getJSONArray("VisitCountDataList")
								,resultData.getJSONObject("Data").getJSONArray("SaleCountDataList"));
					}else if("ACT_QueryInvClient".equals(busiData.getActionName())){
						fillClientList(busiData.getData().getJSONArray("Data"));
					}else if("ACT_QueryClientComponent".equals(busiData.getActionName())){
						customFormChart.initPieChart(busiData.getData().getJSONObject("Data"));
					}else if("ACT_QuerySituation".equals(busiData.getActionName())){
						// Fills the four summary counters, showing each value as the raw string
						// from the response.
						JSONObject data1 = resultData.getJSONObject("Data");
						
						String allInviteNum = data1.getString("ClientCount");	//客户数
						String normalNum = data1.getString("TotalSaleCount");	//销售单数
						String lostNum = data1.getString("TodayVisitCount");	//今日拜访数
						String pushNum = data1.getString("TodaySaleCount");		//今日下单数
						
						((TextView)findViewById(R.id.totol_client_count)).setText(allInviteNum);
						((TextView)findViewById(R.id.totol_sale_count)).setText(normalNum);
						((TextView)findViewById(R.id.today_visit_count)).setText(lostNum);
						((TextView)findViewById(R.id.today_sale_count)).setText(pushNum);
					}
				}
			}
		}catch(Exception e){
			LogUtil.d("11321",""+e);
		}
	}

	/**
	 * Only result code 789 counts as a confirmed choice; any other code, or a null Intent, leaves
	 * the selections unchanged. An empty Id means a custom date range, so the label is replaced by
	 * the dates.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
			return;
		if (requestCode == 11 && resultCode == 789) {
			visitTimeId = data.getStringExtra("Id");
			visitTimeName = data.getStringExtra("Name");
			((DropDownView)findViewById(R.id.one_time)).setText(visitTimeName);
			if(StringUtil.isStringEmpty(visitTimeId)){
				visitStartDate = data.getStringExtra("startDate");
				visitEndDate = data.getStringExtra("endDate");
				((DropDownView)findViewById(R.id.one_time)).setText(visitStartDate+"~"+visitEndDate);
			}
			loadVisitTrend();
		}else if (requestCode == 22 && resultCode == 789) {
			invClientTimeId = data.getStringExtra("Id");
			invClientTimeName = data.getStringExtra("Name");
			((DropDownView)findViewById(R.id.two_time)).setText(invClientTimeName);
			if(StringUtil.isStringEmpty(invClientTimeId)){
				invClientStartDate = data.getStringExtra("startDate");
				invClientEndDate = data.getStringExtra("endDate");
				// In the client section either date may be empty. With no start date the label
				// shows "截止至" plus the end date; with no end date it shows the start date plus
				// "至今"; otherwise it shows start~end.
				if(StringUtil.isStringEmpty(invClientStartDate)){
					((DropDownView)findViewById(R.id.two_time)).setText("截止至"+invClientEndDate);
				}else if(StringUtil.isStringEmpty(invClientEndDate)){
					((DropDownView)findViewById(R.id.two_time)).setText(invClientStartDate+"至今");
				}else{
					((DropDownView)findViewById(R.id.two_time)).setText(invClientStartDate+"~"+invClientEndDate);
				}
			}
			loadInvClient();
		}else if (requestCode == 33 && resultCode == 789) {
			componentTimeId = data.getStringExtra("Id");
			componentTimeName = data.getStringExtra("Name");
			((TextView)findViewById(R.id.three_time)).setText(componentTimeName);
			loadClientComponent();
		}
	}
	
	//画图
    @SuppressWarnings("deprecation")
	public void drawChart(JSONArray array,JSONArray array2)throws JSONException{

    	// Min and max run over both series, so the two lines share one y scale. The x labels and
    	// series lengths depend on the point count, and then the old chart view is replaced by a
    	// new one.
    	double min = Double.MAX_VALUE;
    	double max = Double.MIN_VALUE;
	    if(array.length()<=7){
    		y1Ints = new int[array.length()];
    		y2Ints = new int[array.length()];
    		xStrings = new String[array.length()];
    	 }else{
    		 y1Ints = new int[array.length()];
     		y2Ints = new int[array.length()];
     		xStrings = new String[7];
     	}
       	for (int i = 0; i < array.length(); i++) {
    			double dataY = array.getJSONObject(i).getDouble("TotalVisitCount");
        		y1Ints[i] = (int)dataY;
        		max = Math.max(max, dataY);
        		min = Math.min(min, dataY);
    	}
        for (int i = 0; i < array2.length(); i++) {
            double dataY = array2.getJSONObject(i).getDouble("TotalSaleCount");
            y2Ints[i] = (int)dataY;
            max = Math.max(max, dataY);
    		min = Math.min(min, dataY);
		}
        
    	//x轴
        if(array.length()<=7){
        	for (int i = 0; i < array.length(); i++) {
                // With 7 points or fewer, each point is labelled with its own date, with dashes
                // replaced by dots.
                String date = array.getJSONObject(i).getString("TotalDate").replace('-', '.');
                xStrings[i] = date;
            }    
        }else{
        	// aftday is ceil(n/7), the day gap between the 7 labels. For example, 30 points give
        	// 30/7 = 4 plus 1, so aftday is 5 and the labels fall on days 0, 5, …, 30.
        	int aftday =0;
        	if(array.length() % 7 != 0)  aftday = array.length() / 7 +1;
        	else aftday = array.length() / 7;
        	 SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");
        	 
        	 Date plusDaysBefore = null;
        	try {
        		
				// Only the first TotalDate is parsed, using the "MM-dd" pattern. The later labels
				// come from adding aftday days to it, not from the data.
				plusDaysBefore = sdf1.parse(array.getJSONObject(0).getString("TotalDate"));
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
        	Calendar calendar = Calendar.getInstance();
            calendar.setTime(plusDaysBefore);
	        for (int i = 0; i < 7; i++) {
	            Date plusDaysAfter = calendar.getTime(); 
	            
	            xStrings[i] = sdf1.format(plusDaysAfter);
	            
	            calendar.add(Calendar.DATE, + aftday);
	        }
	        // Both series are resized to aftday*6+1, so the last label sits on the last slot.
	        // Values beyond that length are dropped and missing slots are filled with 0. For
	        // example, 30 points give a length of 31, with the last slot at zero.
	        int [] y1=new int [aftday*6+1];
	        for(int i=0;i<y1.length;i++){
	        	if(i<y1Ints.length){
	        		y1[i] = y1Ints[i];
	        	}else{
	        		y1[i] = 0;
	        	}
	        		
	        }
	        y1Ints = y1;
	        int [] y2=new int [aftday*6+1];
	        for(int i=0;i<y2.length;i++){
	        	if(i<y2Ints.length){
	        		y2[i] = y2Ints[i];
	        	}else{
	        		y2[i] = 0;
	        	}
	        }
	        y2Ints = y2;
        }
        // Four intervals give five tick values, which matches the length of yStrings.
        computeAxisScale(min, max, 4);
    	for (int i = 0; i < yStrings.length; i++) {
    		yStrings[i] = formatAmount(start+i*step);
		}

		// dataSeries and dataColors are parallel lists: visits are drawn in blue and sales in
		// violet.
		List dataSeries=new ArrayList();
		List<Integer> dataColors=new ArrayList<Integer>();
		
		dataSeries.add(y1Ints);dataColors.add(R.color.report_blue);
		dataSeries.add(y2Ints);dataColors.add(R.color.report_violet);
		
		LinearLayout  l = (LinearLayout) findViewById(R.id.customCurveChart1);
		// The old chart is cleared first, so repeated responses do not stack chart views.
		l.removeAllViews();
		OrderMainSaleTrendView saleTrendView = new OrderMainSaleTrendView(this,
				xStrings, yStrings, dataSeries, dataColors, false,step,start,
				getResources().getColor(R.color.detail_line),
				getResources().getColor(R.color.detail_line));
		l.addView(saleTrendView);
     }

	/**
	 * Rebuilds the list from scratch on each response, and an empty array shows the no_data view.
	 * If any row has a negative client count or sale amount, the rows added so far are removed,
	 * no_data is shown and the loop stops. A row that fails to parse as JSON is skipped and is not
	 * added.
	 */
	private void fillClientList(JSONArray array){
		LinearLayout llist = (LinearLayout)findViewById(R.id.list);
		llist.removeAllViews();
		if(array.length()<1){
			findViewById(R.id.no_data).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.no_data).setVisibility(View.GONE);
			for (int i = 0; i < array.length(); i++) {
				BusiuserSaleItem item = new BusiuserSaleItem(this);
				
				try {
					JSONObject o = array.getJSONObject(i);
					
					String busiName = BusiUtil.getValue(o, "BusiUserName");
					String rPercent = BusiUtil.getValue(o, "SaleAmtPercent");
					String cPercent = BusiUtil.getValue(o, "ClientCountPercent");
					String cCount = BusiUtil.getValue(o, "ClientCount");
					String saleAmt = BusiUtil.getValue(o, "SaleAmt");
					if (StringUtil.strToDouble(cCount)<0 || StringUtil.strToDouble(saleAmt)<0) {
						llist.removeAllViews();
						findViewById(R.id.no_data).setVisibility(View.VISIBLE);
						break;
					}
					item.setAllData(busiName
							,cPercent,cCount,rPercent,saleAmt);
					
					llist.addView(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//切换单位 
	private String formatAmount(double amountValue){
        // Values of 10000 or more in absolute size are divided by 10000 and marked 万, with at most
        // one decimal place. For example, 12345 becomes "1.2万", while 850 stays "850".
        String par="#####.#";
        DecimalFormat f=new DecimalFormat(par);
        if (Math.abs(amountValue)>=10000) {
        	amountValue=amountValue/10000;
        	return f.format(amountValue)+"万";
        }else{
        	return f.format(amountValue);
        }  
    }
	
   
	 /**
	  * Scales a table of round steps by pow, which is 10 raised to the integer part of
	  * log10(range) minus 2. It takes the first step that splits the range into fewer than coord
	  * intervals, then sets start one step below the first multiple of step at or above min. For
	  * example, min 0, max 37 and coord 4 give pow 0.1: step 10 still gives 4 intervals, step 15
	  * gives 3, so step is 15, start is -15 and end is 45. If coord is below 1 or max is below
	  * min, the method returns and leaves step and start unchanged.
	  */
	 private  void computeAxisScale(double min, double max,int coord) {
        if(coord<1||max<min) return;
        double t=max-min;
        // A range under 1 is widened evenly to 1, so the logarithm below is never negative.
        if(t<1){
        	max+=(1-t)/2;
        	min-=(1-t)/2;
        }
       
        t=max-min;
        double tt=Math.log(t)/Math.log(10);//指数
        int ittt=(int)tt;
        double pow=Math.pow(10, ittt-2);//数量级
        double[] tempSteps={
                1,1.5,2,2.5,3,5,10,15,20,25,50,100,150,200,250,500,1000,2000,10000,50000
        };
        int i=0;
        for(double tempStep:tempSteps){
            tempStep=tempStep*pow;
            int len=(int)(t/tempStep)+1;
            if(len<coord){
                break;
            }
            i++;
        } 
        step=(tempSteps[i])*pow;
        start=((int)Math.ceil(min/step)-1)*step;
        end=0;
        i=0;
        // end becomes the first tick above max.
        while(true){
            if((start+step*i)>max){
                break;
            }else{
                end=(start+step*(i+1));
            }
            i++;
        }
      
    }
	 
	/**
	 * Registering here pairs with unregistering in onStop. sensorManager comes from BaseActivity
	 * and may be null.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}
	}
	//注销不用
	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {// 注销监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	/**
	 * Receives shake messages from the sensor listener. The help page is not opened while
	 * BaseActivity.IsOpenHelpPage is set.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE: {
				if(!BaseActivity.IsOpenHelpPage)
					sharkAction();
				break;
			}
			default:
				break;
			}
		}
	};
	
	//摇一摇
	public void sharkAction() {
		// Opens the help page with this report's module id.
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId",HelpCenterModuleIdConstantForOrderPlus.Report_Online_Client);
		startActivity(intent);
	}
}
