/*
 * Runs a swipeable help walkthrough with one dot indicator per page, where the last page holds a
 * start button that leaves the help. initPages builds the page list first, and initIndicators then
 * sizes the dots from it, so the two must run in that order. Page changes call updateIndicator,
 * which moves the focused dot and hides the dots on the last page. When opened as a first launch,
 * leaving starts the login action, loading the last logged-in local user first if one is stored.
 */
package com.obbedor.wise.seller.activity.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.adapter.HelpViewPagerAdapter;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.wise.seller.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助页面
 */
public class HelpActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Boolean intent extra key; true marks the first launch, after which leaving the help starts
	 * login.
	 */
	public static String PARAM_IS_FIRST = "IS_FIRST";
	
    private ViewPager helpPager;  
    private List<View> pageViews;
    private HelpViewPagerAdapter pagerAdapter;
    private ImageView[] indicators;
    private int currentPage;
    boolean isFirstLaunch;
	int initialPage = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class sees it during its own setup.
		mustLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		// Must come before initIndicators, which sizes its dot array from pageViews.
		initPages();  
        initIndicators();
	}
    
    @SuppressLint("InflateParams")
	private void initPages(){
		isFirstLaunch = getIntent().getBooleanExtra(PARAM_IS_FIRST, false);
		
         LayoutInflater inflater = LayoutInflater.from(this);  
         pageViews = new ArrayList<View>();  
         pageViews.add(inflater.inflate(R.layout.help1, null));  
         pageViews.add(inflater.inflate(R.layout.help2, null));

		// The third page and its dot appear only when the product type is not 51, giving four
		// pages instead of three.
		if(BusiUtil.getProductType() != 51){
		  pageViews.add(inflater.inflate(R.layout.help3, null));
		  findViewById(R.id.dot3).setVisibility(View.VISIBLE);
		}

		// The last page carries the start image that leaves the help.
		View view = inflater.inflate(R.layout.help4, null);
         pageViews.add(view);
        ((ImageView)view.findViewById(R.id.iv_start)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStartClick(v);
			}
		});
         
         pagerAdapter = new HelpViewPagerAdapter(pageViews,this);
         
         helpPager = (ViewPager) findViewById(R.id.helpPager);
         helpPager.setAdapter(pagerAdapter);  
         helpPager.setOnPageChangeListener(this);  
	}
    
    final void onStartClick(View v){
    	leaveHelp();
    }
 
    /**
     * Decodes a raw resource at two bytes per pixel (RGB_565) and always closes the stream, even
     * when decoding throws.
     */
    public static Bitmap readBitMap(Context context, int resId){   
        BitmapFactory.Options opt = new BitmapFactory.Options();    
        opt.inPreferredConfig = Bitmap.Config.RGB_565;    
        opt.inPurgeable = true;    
        opt.inInputShareable = true;    
        //获取资源图片   
        InputStream is = context.getResources().openRawResource(resId);    
        try {
            return BitmapFactory.decodeStream(is,null,opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    } 
    
    void leaveHelp(){
    	// Only a first launch goes on to the login action; in every case the help page then
    	// finishes.
    	if(isFirstLaunch){
			Intent intent = new Intent();
			try {
				
				// Loads the user marked as last logged in; if a row is found it is put into
				// LocalUserInfo before the login action starts.
				JSONObject obj = LoginUserDBHelper.queryJSONObject("select * from sys_local_user where is_last_login = 1", null);
				
				if(obj == null){
					intent.setAction(WiseActions.Login_Action);
		        }else{
					LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(obj);
					intent.setAction(WiseActions.Login_Action);
		        }
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(intent);
    	}
    	finish();
    }

    private void initIndicators(){  
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll);

        // Takes the first pageViews.size() children of the dot layout, so that layout must hold at
        // least that many image views.
        indicators = new ImageView[pageViews.size()];  
        for (int i = 0; i < pageViews.size(); i++) {  
           indicators[i] = (ImageView) linearLayout.getChildAt(i);  
            indicators[i].setImageResource(R.drawable.page_indicator);  
        }  
        
        currentPage = 0;//当前页默认设置为0  
        indicators[currentPage].setImageResource(R.drawable.page_indicator_focused);
    }  
      
    private void updateIndicator(int pos){
        // Ignores positions outside the page range and a repeat of the current page. For example,
        // with 4 pages, selecting page 3 focuses dot 3 and hides the dots.
        if(pos <0||pos > pageViews.size()-1||currentPage == pos){  
            return;  
        }
        
        indicators[pos].setImageResource(R.drawable.page_indicator_focused);   
        indicators[currentPage].setImageResource(R.drawable.page_indicator);
        currentPage = pos;  
        //最后一页隐藏指示器
        if(currentPage >= pageViews.size() - 1){
        	findViewById(R.id.ll).setVisibility(View.GONE);
        }else{
        	findViewById(R.id.ll).setVisibility(View.VISIBLE);
        }
    }  
  
    @Override  
    public void onPageScrollStateChanged(int arg0) {  
          
    }  
  
    @Override  
    public void onPageScrolled(int arg0, float arg1, int arg2) {  
    }  
  
    @Override  
    public void onPageSelected(int arg0) {  
        updateIndicator(arg0);  
    }  

}
