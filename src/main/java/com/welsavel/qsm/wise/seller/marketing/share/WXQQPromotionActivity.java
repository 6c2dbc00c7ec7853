/*
 * Shows a three-page swipeable screen whose tab buttons and indicator images track the current
 * page, plus click handlers that open sharing and promotion screens. onCreate logs a page view,
 * sets the layout, then builds the title bar, the pages and the tabs. A tab click calls
 * setCurrentItem on the pager, which reports back through onPageSelected to restyle the tabs, so a
 * tap and a swipe share one styling path. Page index 0, 1 and 2 means shop, commodity and activity
 * in pageViews, onClick and onPageSelected alike, and all three must keep that order.
 */
package com.welsavel.qsm.wise.seller.marketing.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.marketing.promotion.PromotionActivityList;
import com.welsavel.qsm.wise.seller.order.goods.InviteCustomOpenInternetShopDialog;
import com.welsavel.qsm.wise.seller.order.setting.MyStoreActivity;

import java.util.ArrayList;
import java.util.List;

public class WXQQPromotionActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Holds the three inflated pages for the life of the activity, so the adapter adds and removes
     * the same View objects instead of inflating again.
     */
    private List<View> pageViews;
    private ViewPager  viewPager;

    private Button     shopTab;
    private ImageView  shopIndicator;

    private Button     commodityTab;
    private ImageView  commodityIndicator;

    private Button     activityTab;
    private ImageView  activityIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page log is written before the layout is set, so it is recorded even if later view
        // setup throws.
        CommonBusiness commonBusiness = new CommonBusiness(baseAct);
        commonBusiness.savePageLog("MP811");
        setContentView(R.layout.activity_wx_qq_promotion);
        initViews();
    }

    private void initViews() {
        this.initTitleBar();
        this.initPagesAndTabs();
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        titleBar.setTitle("\u5fae\u4fe1QQ\u63a8\u5e7f");
    }

    /**
     * pageViews must be filled before setAdapter, because the adapter's getCount reads the list as
     * soon as it is attached.
     */
    private void initPagesAndTabs() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        this.pageViews = new ArrayList<>();
        this.pageViews.add(layoutInflater.inflate(R.layout.layout_wx_qq_promotion_shop, null));
        this.pageViews.add(layoutInflater.inflate(R.layout.layout_wx_qq_promotion_commodity, null));
        this.pageViews.add(layoutInflater.inflate(R.layout.layout_wx_qq_promotion_activity, null));

        this.viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(this);

        this.shopIndicator = (ImageView) findViewById(R.id.iv_shop_indicator);
        this.shopTab = (Button) this.findViewById(R.id.btn_shop_tab);
        this.shopTab.setOnClickListener(this);

        this.commodityIndicator = (ImageView) findViewById(R.id.iv_commodity_indicator);
        this.commodityTab = (Button) this.findViewById(R.id.btn_commodity_tab);
        this.commodityTab.setOnClickListener(this);

        this.activityIndicator = (ImageView) findViewById(R.id.iv_activity_indicator);
        this.activityTab = (Button) this.findViewById(R.id.btn_activity_tab);
        this.activityTab.setOnClickListener(this);
    }

    /**
     * Left empty: only the final selected page matters for tab styling, not scroll progress.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Exactly one tab gets the highlight colour and a visible indicator, and the other two are
     * reset, so no earlier highlight survives. Nothing here styles the tabs at start-up; the
     * layout's own defaults apply until the pager reports a selection. Any index outside 0 to 2
     * falls to default and changes nothing.
     */
    @Override
    public void onPageSelected(int arg0) {
        switch (arg0) {
            case 0:
                this.shopTab.setTextColor(this.getResources().getColor(R.color.tab_select_line));
                this.commodityTab.setTextColor(this.getResources().getColor(R.color.black));
                this.activityTab.setTextColor(this.getResources().getColor(R.color.black));

                this.shopIndicator.setVisibility(View.VISIBLE);
                this.commodityIndicator.setVisibility(View.GONE);
                this.activityIndicator.setVisibility(View.GONE);
                break;
            case 1:
                this.shopTab.setTextColor(this.getResources().getColor(R.color.black));
                this.commodityTab.setTextColor(this.getResources().getColor(R.color.tab_select_line));
                this.activityTab.setTextColor(this.getResources().getColor(R.color.black));

                this.shopIndicator.setVisibility(View.GONE);
                this.commodityIndicator.setVisibility(View.VISIBLE);
                this.activityIndicator.setVisibility(View.GONE);
                break;
            case 2:
                this.shopTab.setTextColor(this.getResources().getColor(R.color.black));
                this.commodityTab.setTextColor(this.getResources().getColor(R.color.black));
                this.activityTab.setTextColor(this.getResources().getColor(R.color.tab_select_line));

                this.shopIndicator.setVisibility(View.GONE);
                this.commodityIndicator.setVisibility(View.GONE);
                this.activityIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // For example, tapping the commodity button calls setCurrentItem(1), the pager then calls
        // onPageSelected(1), and the commodity tab is highlighted.
        int id = v.getId();
        if (id == R.id.btn_shop_tab) {
            this.viewPager.setCurrentItem(0);
        } else if (id == R.id.btn_commodity_tab) {
            this.viewPager.setCurrentItem(1);
        } else if (id == R.id.btn_activity_tab) {
            this.viewPager.setCurrentItem(2);
        }
    }

    /**
     * Takes a View so it fits the signature a layout onClick attribute calls; the view itself is
     * never read, and the same holds for the handlers below.
     */
    public void promoteShop(View v) {
        Intent dialog = new Intent(this, InviteCustomOpenInternetShopDialog.class);
        baseAct.overridePendingTransition(R.anim.push_bottom_in, 0);
        startActivity(dialog);
    }

    public void myStore(View v) {
        startActivity(new Intent(this, MyStoreActivity.class));
    }

    public void promoteCommodity(View v) {
        // Without view permission for this menu id, a toast is shown and the method returns before
        // any screen opens; the two handlers below follow the same pattern with their own ids.
        if (!BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_VIEW)) {
            showToastMessage(getString(R.string.no_perm));
            return;
        }
        // The extra IndexPath gives the web screen the path it should load.
        Intent googsToPromotion = new Intent(baseContext, H5WebActivity.class);
        googsToPromotion.putExtra("IndexPath", "/basic/product/list");
        startActivity(googsToPromotion);
    }

    public void promotePackage(View v) {
        if (!BusiUtil.getPermByMenuId("160101", BusiUtil.PERM_VIEW)) {
            showToastMessage(getString(R.string.no_perm));
            return;
        }
        Intent pkgToPromotion = new Intent(this, PromotionActivityList.class);
        // This handler and promoteActivity open the same list screen and differ only in the
        // activityType string, "2" here and "1" there.
        pkgToPromotion.putExtra("activityType", "2");
        startActivity(pkgToPromotion);
    }

    public void promoteActivity(View v) {
        if (!BusiUtil.getPermByMenuId("160301", BusiUtil.PERM_VIEW)) {
            showToastMessage(getString(R.string.no_perm));
            return;
        }
        Intent intent = new Intent(this, PromotionActivityList.class);
        intent.putExtra("activityType", "1");
        startActivity(intent);
    }

    /**
     * Created when the activity object is built, before onCreate, but it only reads pageViews when
     * the pager calls it, which is after the list is filled.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
                                          @Override
                                          public boolean isViewFromObject(View view, Object object) {
                                              // Identity comparison works because instantiateItem
                                              // returns the page view itself as the key object.
                                              return view == object;
                                          }

                                          @Override
                                          public int getCount() {
                                              return WXQQPromotionActivity.this.pageViews.size();
                                          }

                                          @Override
                                          public void destroyItem(ViewGroup container, int position,
                                                  Object object) {
                                              // The view is found by position in pageViews rather
                                              // than by the passed object; both refer to the same
                                              // view, so either would remove it.
                                              container.removeView(WXQQPromotionActivity.this.pageViews
                                                      .get(position));
                                          }

                                          @Override
                                          public Object instantiateItem(ViewGroup container, int position) {
                                              // The pager asks for a page again after destroying
                                              // it, and the stored view is re-added to the
                                              // container and returned as its key.
                                              container.addView(
                                                      WXQQPromotionActivity.this.pageViews.get(position));
                                              return WXQQPromotionActivity.this.pageViews.get(position);
                                          }
                                      };
}
