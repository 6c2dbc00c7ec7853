/*
 * Shows a swipeable row of promotion banners with page dots and a "new" corner badge for each
 * promotion. setData must be called before any paging. It derives a per-user key prefix, builds
 * one page per JSON entry in initBanners, then takes the dots from the layout in initDots. Page
 * changes update the selected dot and show the badge until the user has opened that promotion;
 * this state lives in shared preferences under the prefix plus the promotion id. A click records
 * the visit, hides the badge and opens the detail screen, and setNowSelect lets a caller
 * auto-advance the pages.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.security.MD5;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.BannerViewPagerAdapter;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerView extends LinearLayout implements
		ViewPager.OnPageChangeListener {
    /**
     * Static, so every BannerView shares the prefix computed by the latest setData call.
     */
    public static String suffix = "";
    private List<View> bannerViews;
    private ImageView[] dotViews;
    private BannerViewPagerAdapter pagerAdapter;
	private ViewPager bannerPager;
    private int currentIndex;

    private JSONArray bannerData = null;

    /**
     * True until the first setNowSelect call, which is consumed without moving the pager.
     */
    private boolean skipNextAdvance = true;

    /**
     * Promotion ids by page index. The badge key for page i is suffix plus activityIds[i].
     */
    String[] activityIds = new String[5];

    Context context;

	 public BannerView(Context c)
		{
		  super(c);
          context = c;
		}
	 
	  public BannerView(Context c, AttributeSet attrs) {
          super(c, attrs);
          context = c;
          android.view.LayoutInflater li = android.view.LayoutInflater.from(context);

          li.inflate(R.layout.banner_view, this,
                  true);
	  }

    public void setData(JSONArray data)
    {
        bannerData = data;
        // The prefix ties the seen-flags to the logged-in user and account set. If hashing throws,
        // the plain concatenation is kept, because it was assigned before the try.
        suffix = UserLoginInfo.getInstances().getUserId()+UserLoginInfo.getInstances().getSobId();
        try {
            suffix = MD5.md5(suffix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initDots sizes its arrays from bannerViews, so the pages must be built first.
        initBanners();
        initDots();
    }
	 
   	//初始化展示的广告轮播图
 	private void initBanners() { 
 		
 		LayoutInflater inflater = LayoutInflater.from(BaseActivity.baseContext);  
 		
 		// Recreated on each setData call. With null data it stays empty and the pager is left
 		// without an adapter.
 		bannerViews = new ArrayList<View>(); 
 		
        if(bannerData != null)
        {
            AsyncImageLoader loader = new AsyncImageLoader(context,BaseActivity.isHidePicture);

            for(int i=0;i<bannerData.length();i++)
            {
                try
                {
                    JSONObject itemData = bannerData.getJSONObject(i);

                    View v = inflater.inflate(R.layout.banner,null);
                    bannerViews.add(v);

                    ImageView b = (ImageView)v.findViewById(R.id.banner_img);

                    String img = BusiUtil.getValue(itemData,"ActivityBannerImage");
                    activityIds[i] = BusiUtil.getValue(itemData,"ActivityId");
                    // Copied to a local so the click lambda captures the id from this iteration.
                    String activityId = activityIds[i];

                    // The badge defaults to true, so a promotion with no stored flag counts as
                    // new. The badge reflects the last page built here, and the page listeners
                    // update it as the user moves.
                    setNewCorner(BusiUtil.getSharedPreferencesValue(context , suffix + activityIds[i] , true));
                    if(StringUtil.isStringNotEmpty(img))
                        loader.loadDrawableByPicasso(b,img,null);

                    final String actionUrl = BusiUtil.getValue(itemData,"ActivityUrl");

                    final int index = i;
                    v.setOnClickListener(view -> onBannerClicked(activityId, index, actionUrl, view));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

 		    pagerAdapter = new BannerViewPagerAdapter(bannerViews,BaseActivity.baseAct);   
 		    bannerPager = (ViewPager) this.findViewById(R.id.bannerPager);
 		    bannerPager.setAdapter(pagerAdapter);   
 		    bannerPager.setOnPageChangeListener(this);   
        }
 	}

    /**
     * Records the click with the app version and type "2". It then clears the stored flag so the
     * badge stays hidden for this promotion, and starts the detail screen by action with id and
     * URL extras. A JSONException from the record call is printed and navigation still happens.
     */
    final void onBannerClicked(String activityId, int index, String actionUrl, View v)
    {
        String appVersion =  AndroidUtil.getAppVersionName(BaseActivity.baseAct);
        SettingBusiness busiBiz = new SettingBusiness(BaseActivity.baseAct);
        try {
            busiBiz.setRecommendAppClickRecord(appVersion, activityId, "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setAction(WiseActions.ActivityDetail_Action);
        intent.putExtra("ActivityId",this.activityIds[index]);
        intent.putExtra("ActivityUrl",actionUrl);
        BusiUtil.setSharedPreferencesValue(context,suffix+this.activityIds[index], false);
        setNewCorner(false);

        context.startActivity(intent);
    }

    public void setNowSelect(){

        if(!skipNextAdvance) {

            // Advances one page and wraps: with three banners at index 2, (2+1)%3 = 0 returns to
            // the first page.
            bannerPager.setCurrentItem((currentIndex+1) % bannerViews.size());
        }
        else{
            skipNextAdvance = false;
        }
    }

    //初始化圆点
    private void initDots() {
        // Dots are existing ImageView children of this container, taken in order. The layout must
        // hold at least as many as there are banners, and extra children are left untouched.
        LinearLayout ll = (LinearLayout) this.findViewById(R.id.ll);

        dotViews = new ImageView[bannerViews.size()];

        for (int i = 0; i < bannerViews.size(); i++) {
            dotViews[i] = (ImageView) ll.getChildAt(i);
            if(i==0)
                dotViews[i].setImageResource(R.drawable.dot);
            else
                dotViews[i].setImageResource(R.drawable.dot_activity);

            dotViews[i].setVisibility(VISIBLE);
            dotViews[i].setEnabled(true);

        }

        currentIndex = 0;
        // A disabled dot marks the selected page, and setCurrentDot re-enables the previous one.
        // With no banners there is no dot to mark.
        if (dotViews.length > 0)
            dotViews[currentIndex].setEnabled(false);
    }

    //当前页状态改变  
    @Override
    public void onPageScrollStateChanged(int arg0) {
    	
    }

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
        // arg0 is the position of the leftmost visible page during a swipe, so the badge follows
        // the page being dragged until onPageSelected settles it.
        setNewCorner(BusiUtil.getSharedPreferencesValue(context, suffix + activityIds[arg0], true));
	}
	
    @Override
    public void onPageSelected(int pos) {
    	
    	setCurrentDot(pos);
        setNewCorner(BusiUtil.getSharedPreferencesValue(context, suffix + activityIds[pos], true));
    }  
    
    public void setNewCorner(boolean b)
    {
        if(b)
            this.findViewById(R.id.newcorner).setVisibility(VISIBLE);
        else
            this.findViewById(R.id.newcorner).setVisibility(GONE);

    }
    
	//设置（选中/非选中）状态显示的圆点  
    private void setCurrentDot(int positon) {  
        // Out-of-range positions are ignored, leaving the dots and currentIndex unchanged.
        if (positon < 0 || positon > bannerViews.size() - 1) {
            return;  
        }

        dotViews[positon].setEnabled(false);  

        dotViews[currentIndex].setEnabled(true);

        currentIndex = positon; 
                
        // Redraws every dot: the selected one gets the dot image and the rest get dot_activity.
        for (int i = 0; i < bannerViews.size(); i++) {  
        	if(positon == i)
        		dotViews[i].setImageResource(R.drawable.dot);
        	else
        		dotViews[i].setImageResource(R.drawable.dot_activity);
        } 

    }  
 		

}
