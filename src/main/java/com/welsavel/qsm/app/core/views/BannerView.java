/*
 * Shows a swipeable strip of promotional banners built from a JSON array, with a row of dots
 * marking the current page and a single "new" corner badge. setData derives a per-user key prefix
 * by hashing the user id and SobId with MD5, then loadBanners inflates one page per entry and
 * initDots styles one existing dot per page. setData must run before setNowSelect or any page
 * callback, because those read pageViews, dotViews, activityIds and viewPager. Whether a banner
 * counts as new is kept in shared preferences under prefix plus activity id, defaulting to true,
 * and tapping the banner writes false.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.security.MD5;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.BannerViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerView extends LinearLayout implements ViewPager.OnPageChangeListener{
    private ViewPager viewPager;
    private BannerViewPagerAdapter pagerAdapter ;
    private List<View> pageViews;
    /**
     * One dot per page, taken from the existing children of the ll layout rather than created
     * here.
     */
    private ImageView dotViews[];
    /**
     * Index of the page whose dot is selected; setCurrentDot updates it and setNowSelect advances
     * from it.
     */
    private int currentIndex;
    private JSONArray bannerData = null;
    Context context;
    /**
     * Makes the first setNowSelect call a no-op, so the first banner stays in view on the first
     * call.
     */
    private boolean isFirstShow = true; //是否第一次显示

    public BannerView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Activity id for each page, indexed by page position, read by the click and page-change
     * handlers.
     */
    private String[] activityIds = new String[5];

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The inflated banner_view layout supplies the bannerPager, ll and newcorner views that
        // later findViewById calls look up.
        LayoutInflater.from(context).inflate(R.layout.banner_view, this, true);
    }

    /**
     * 绑定数据
     * @param data
     */
    public void setData(JSONArray data){
        bannerData = data;
        // If MD5 throws, suffix keeps the plain concatenation of the two ids.
        suffix = UserLoginInfo.getInstances().getUserId() + UserLoginInfo.getInstances().getSobId();
        try {
            suffix = MD5.md5(suffix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // loadBanners must come first because initDots sizes its dot array from the pageViews list
        // built there.
        loadBanners();
        initDots();
    }

    /**
     * Static, so every BannerView shares one prefix and the last setData call decides it.
     */
    public static String suffix = "";

    /**
     * 绑定轮播图片
     */
    private void loadBanners() {
        LayoutInflater inflater = LayoutInflater.from(BaseActivity.baseContext);

        //绑定图片
        pageViews = new ArrayList<>();
        // With null data, pageViews stays empty and no adapter or listener is attached.
        if(bannerData != null){
            AsyncImageLoader asyncImageLoader = new AsyncImageLoader(context, BaseActivity.isHidePicture);
            for (int i = 0; i < bannerData.length(); i++) {
                try {
                    JSONObject item = bannerData.getJSONObject(i);
                    View page = inflater.inflate(R.layout.banner, null);
                    pageViews.add(page);
                    ImageView iv = (ImageView) page.findViewById(R.id.banner_img);
                    String picUrl = BusiUtil.getValue(item, "ActivityBannerImage");
                    //每个轮播图对应的活动id
                    activityIds[i] = BusiUtil.getValue(item, "ActivityId");
                    String key = activityIds[i];
                    //获取当前id对应的状态
                    boolean state = BusiUtil.getSharedPreferencesValue(context, suffix + activityIds[i], true);
                    // The badge is one shared view, so after the loop it reflects the last
                    // banner's state until a page callback updates it.
                    setNewCorner(state);
                    //绑定图片
                    if (StringUtil.isStringNotEmpty(picUrl)) {
                        asyncImageLoader.loadDrawableByPicasso(iv, picUrl, null);
                    }
                    final String url = BusiUtil.getValue(item, "ActivityUrl");
                    // Copies the loop index into a final local so each page's click handler keeps
                    // its own position.
                    final int index = i;
                    page.setOnClickListener(v -> onBannerClick(index, url, v));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //绑定适配器
            pagerAdapter = new BannerViewPagerAdapter(pageViews,BaseActivity.baseAct);
            viewPager = (ViewPager) findViewById(R.id.bannerPager);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(this);
        }
    }

    /**
     * 点击轮播图跳转到对应的活动界面
     * @param index
     * @param url
     * @param v
     */
    private void onBannerClick(int index, String url, View v) {
        Intent intent = new Intent();
        intent.setAction(WiseActions.ActivityDetail_Action);
        intent.putExtra("ActivityId", activityIds[index]);
        intent.putExtra("ActivityUrl", url);
        //如果是新的活动记录id并修改对号状态
        BusiUtil.setSharedPreferencesValue(context, suffix + activityIds[index], false);
        setNewCorner(false);
        context.startActivity(intent);
    }

    /**
     * 设置选择的按钮索引
     */
    public void setNowSelect(){
        if(!isFirstShow){
            // Advances one page with wrap-around; with 3 pages at index 2, (2 + 1) % 3 gives 0.
            viewPager.setCurrentItem((currentIndex + 1) % pageViews.size()); //设置到某个图片
        }
        isFirstShow = false;
    }

    /**
     * 初始化界面上的点
     */
    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

        dotViews = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            // The ll layout must have at least as many children as there are pages.
            dotViews[i] = (ImageView) ll.getChildAt(i);
            // Same rule as setCurrentDot: the selected position gets dot, every other position
            // gets dot_activity.
            if(i == 0)
                dotViews[i].setImageResource(R.drawable.dot);
            else
                dotViews[i].setImageResource(R.drawable.dot_activity);
            dotViews[i].setVisibility(View.VISIBLE);
            dotViews[i].setEnabled(true);
        }

        currentIndex = 0;
        // A disabled dot marks the selected one; the guard skips this when there are no pages.
        if (dotViews.length > 0)
            dotViews[currentIndex].setEnabled(false);// 设置为选中状态
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //获取当前id对应的状态
        boolean state = BusiUtil.getSharedPreferencesValue(context, suffix + activityIds[position], true);
        setNewCorner(state);
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentDot(position);
        //获取当前id对应的状态
        boolean state = BusiUtil.getSharedPreferencesValue(context, suffix + activityIds[position], true);
        setNewCorner(state);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 显示新活动的红色对号
     * @param show
     */
    public void setNewCorner(boolean show) {
        if (show) {
            findViewById(R.id.newcorner).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.newcorner).setVisibility(GONE);
        }
    }

    /**
     * 设置当前的引导页
     * @param position
     */
    private void setCurrentDot(int position) {
        // Ignores positions outside the page list.
        if (position < 0 || position > pageViews.size() - 1) {
            return;
        }

        // Moves the disabled (selected) state from the old dot to the new one before recording the
        // new index.
        dotViews[position].setEnabled(false);
        dotViews[currentIndex].setEnabled(true);

        currentIndex = position;
        for (int i = 0; i<pageViews.size(); i++){
            if(position == i)
                dotViews[i].setImageResource(R.drawable.dot);
            else
                dotViews[i].setImageResource(R.drawable.dot_activity);
        }
    }
}
