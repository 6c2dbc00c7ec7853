/*
 * Shows three swipeable promotion pages (shop, commodity, activity) under a title bar, each with a
 * tab button and an indicator. initPages inflates the pages once into a list, and the anonymous
 * PagerAdapter serves that list by index, so the list must exist before the adapter is attached.
 * Tab taps move the pager, and the pager's page-selected callback then recolors the tabs and
 * switches the indicator, so taps and swipes end in the same tab state. The promote methods open
 * the next screen. Commodity, package and activity first check a menu view permission and show a
 * no-permission toast when it is missing.
 */
package com.obbedor.wise.seller.order.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.MerchandiseListActivity;
import com.obbedor.wise.seller.order.goods.InviteCustomOpenInternetShopDialog;
import com.obbedor.wise.seller.order.promotion.PromotionActivityList;

import java.util.ArrayList;
import java.util.List;

public class WXQQPromotionActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Page views in tab order. Indexes 0, 1 and 2 must match the tab cases in onClick and
     * onPageSelected.
     */
    private List<View> pages;

    private Button shopTab;
    private Button commodityTab;
    private Button activityTab;

    private ImageView shopIndicator;
    private ImageView commodityIndicator;
    private ImageView activityIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_qq_promotion);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        initPages();
    }

    private void initTitleBar() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("微信QQ推广");
    }

    private void initPages() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // pages is assigned before setAdapter, because every adapter method reads it.
        pages = new ArrayList<>();
        pages.add(inflater.inflate(R.layout.layout_wx_qq_promotion_shop, null));
        pages.add(inflater.inflate(R.layout.layout_wx_qq_promotion_commodity, null));
        pages.add(inflater.inflate(R.layout.layout_wx_qq_promotion_activity, null));
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        shopIndicator = (ImageView) findViewById(R.id.iv_shop_indicator);
        shopTab = (Button) findViewById(R.id.btn_shop_tab);
        shopTab.setOnClickListener(this);

        commodityIndicator = (ImageView) findViewById(R.id.iv_commodity_indicator);
        commodityTab = (Button) findViewById(R.id.btn_commodity_tab);
        commodityTab.setOnClickListener(this);

        activityIndicator = (ImageView) findViewById(R.id.iv_activity_indicator);
        activityTab = (Button) findViewById(R.id.btn_activity_tab);
        activityTab.setOnClickListener(this);
    }


    /**
     * Created along with the activity, before onCreate runs. It serves the cached page views
     * themselves as page keys and never inflates new ones.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in pages, so instantiateItem can add the
            // same view again later.
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the selected tab's text and shows only its indicator; other positions are
        // ignored. ViewPager doesn't call this for the page shown first, so the first tab's
        // initial look isn't set here.
        switch (position) {
            case 0:
                shopTab.setTextColor(getResources().getColor(R.color.tab_select_line));
                commodityTab.setTextColor(getResources().getColor(R.color.black));
                activityTab.setTextColor(getResources().getColor(R.color.black));

                shopIndicator.setVisibility(View.VISIBLE);
                commodityIndicator.setVisibility(View.GONE);
                activityIndicator.setVisibility(View.GONE);
                break;
            case 1:
                shopTab.setTextColor(getResources().getColor(R.color.black));
                commodityTab.setTextColor(getResources().getColor(R.color.tab_select_line));
                activityTab.setTextColor(getResources().getColor(R.color.black));

                shopIndicator.setVisibility(View.GONE);
                commodityIndicator.setVisibility(View.VISIBLE);
                activityIndicator.setVisibility(View.GONE);
                break;
            case 2:
                shopTab.setTextColor(getResources().getColor(R.color.black));
                commodityTab.setTextColor(getResources().getColor(R.color.black));
                activityTab.setTextColor(getResources().getColor(R.color.tab_select_line));

                shopIndicator.setVisibility(View.GONE);
                commodityIndicator.setVisibility(View.GONE);
                activityIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // setCurrentItem triggers onPageSelected when the page actually changes, and that callback
        // updates the tabs. Tapping the tab already shown changes nothing.
        switch (v.getId()) {
            case R.id.btn_shop_tab:
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_commodity_tab:
                viewPager.setCurrentItem(1);
                break;
            case R.id.btn_activity_tab:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * The View argument is not used. The transition is set on this activity right after the
     * dialog activity starts.
     */
    public void promoteShop(View v) {
        Intent intent = new Intent(this, InviteCustomOpenInternetShopDialog.class);
        startActivity(intent);
        // An exit animation of 0 gives this activity no exit transition while the dialog slides
        // in.
        overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    public void promoteCommodity(View v) {
        // Without view permission on menu 140101, only a toast appears.
        if (!BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_VIEW)){
            showToastMessage(getString(R.string.no_perm));
        }else{
            Intent intent = new Intent(this, MerchandiseListActivity.class);
            startActivity(intent);
        }
    }

    public void promotePackage(View v) {
        if (!BusiUtil.getPermByMenuId("160101", BusiUtil.PERM_VIEW))
            showToastMessage(getString(R.string.no_perm));
        else {
            Intent intent = new Intent(this, PromotionActivityList.class);
            // Package and activity promotion open the same list and are told apart by the
            // activityType extra: "2" here after a check on menu 160101, and "1" below after a
            // check on menu 160301.
            intent.putExtra("activityType", "2");
            startActivity(intent);
        }
    }

    public void promoteActivity(View v) {
        if (!BusiUtil.getPermByMenuId("160301", BusiUtil.PERM_VIEW))
            showToastMessage(getString(R.string.no_perm));
        else {
            Intent intent = new Intent(this, PromotionActivityList.class);
            intent.putExtra("activityType", "1");
            startActivity(intent);
        }
    }
}
