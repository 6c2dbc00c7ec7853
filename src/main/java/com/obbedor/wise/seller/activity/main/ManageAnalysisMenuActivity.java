package com.obbedor.wise.seller.activity.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.CommonBusinessRequest;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.MainBottomBarView;
import com.obbedor.wise.seller.views.MainTopBarView;
import com.obbedor.wise.seller.views.SecondMenuItemView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageAnalysisMenuActivity extends BaseActivity implements AsyncImageLoader.OnImageLoadedListener{

    View slidingMenuView = null;

    TextView dataNumView = null;
    MainTopBarView topBar = null;

    private AsyncImageLoader helper = null;

    Timer refreshTimer = new Timer();
    // 定时任务
    TimerTask refreshTask = new AnalysisMenuRefreshTask(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.analysis_menu);
        initViews();

    }

    @Override
    public void setTopView() {
        topBar.setTopView();

    }

    private void initViews(){
        helper = new AsyncImageLoader(this);
        topBar = findViewById(R.id.top);
        topBar.setTitle("慧分析");
        topBar.setOverallSearch(false);
        setTopView();

        MainBottomBarView bottom = findViewById(R.id.bottom_bar);
        bottom.setNoReadIconForReceivePay(true);

        //初始化侧滑菜单
        slidingMenu = initMainSlidingMenu(R.layout.main_sliding_menu, 0);
        slidingMenuView = slidingMenu.getMenu();
        if (1 == AppCommonHelper.getClientPattern()) slidingMenuView.findViewById(R.id.main_sliding_menu_sys).setVisibility(View.GONE);
        if(login_flag){
            slidingMenuView.findViewById(R.id.ll_change).setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.ll_first).setOnClickListener(new AnalysisMenuClickListener(this));
        slidingMenuView.findViewById(R.id.main_sliding_menu_setting).setOnClickListener(new AnalysisMenuTipClickListener(this));

        dataNumView = slidingMenuView.findViewById(R.id.data_num);
        refreshTimer.schedule(refreshTask, 0, 500);

        try {
            ImageView imgLogo = findViewById(R.id.logo);
            imgLogo.setImageBitmap(AndroidUtil.getRoundIcon(this, this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView account_type = slidingMenuView.findViewById(R.id.account_type);
        if(LoginSession.getInstance().getUserLoginName().equals(getResources().getString(R.string.show_username))){
            account_type.setText("演示账户");
        }
        else if(LoginSession.getInstance().isPay() || 2== AppCommonHelper.getProductType()){
            account_type.setVisibility(View.GONE);
        }
        else{
            account_type.setText("试用");
        }

        refreshOffLineCount();
        queryIOState();

        if(2 == AppCommonHelper.getProductType()){
            SecondMenuItemView stockCount = findViewById(R.id.stockCount);
            stockCount.setContent("商品的库存状况");
        }

        String userName = LoginSession.getInstance().getUserName();
        if(1== AppCommonHelper.getProductType())
            userName = userName + "("+ LoginSession.getInstance().getBranchName() +")";

        ((TextView)slidingMenuView.findViewById(R.id.sliding_username)).setText(userName);
        ((TextView)slidingMenuView.findViewById(R.id.tv_rank)).setText(AppCommonHelper.getVipLabel());

        ((TextView)slidingMenuView.findViewById(R.id.tv_contactName)).setText(LoginSession.getInstance().getContactName());

        //消息小红点
        boolean IsShowedRedDotMain = AppCommonHelper.getPrefBoolean(this,"IsShowedRedDotMain"+ suffix,false);
        topBar.setRedDotVisibility(IsShowedRedDotMain);

        //左侧按钮小红点是否展示
        boolean IsShowedRedDotSlideMenuSetting = AppCommonHelper.getPrefBoolean(this,"IsShowedRedDotSlideMenuSetting"+ suffix,false);
        if(IsShowedRedDotSlideMenuSetting){
            slidingMenuView.findViewById(R.id.tips_red_dot_slide).setVisibility(View.VISIBLE);
        }else{
            slidingMenuView.findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);
        }

        refreshInviteMenu();
        refreshAdArea();
    }

    private void refreshAdArea() {
        if(FormatUtil.isValidText(adId)){
            String keyVipAdInfo = LoginSession.getInstance().getUserId() + "_"+adId;

            boolean IsShowedVipAdInfo = AppCommonHelper.getPrefBoolean(baseContext,keyVipAdInfo,false);
            if(!IsShowedVipAdInfo){
                topBar.setRedDotVisibility(true);
            }

            if(FormatUtil.isValidText(adImageUrl)){
                slidingMenuView.findViewById(R.id.rl_ad_area).setVisibility(View.VISIBLE);
                ((TextView)slidingMenuView.findViewById(R.id.tv_buy)).setText(adTitle);
            }
        }
    }

    public void refreshInviteMenu(){
        try {
            boolean IsShowActivitySlideMenu = AppCommonHelper.getPrefBoolean(this,"IsShowActivitySlideMenu",false);
            if (IsShowActivitySlideMenu){
                slidingMenuView.findViewById(R.id.main_sliding_menu_inviteLL).setVisibility(View.VISIBLE);
                String ActivitySlideMenuData = AppCommonHelper.getPrefString(this,"ActivitySlideMenuData");
                JSONObject data=new JSONObject(ActivitySlideMenuData);
                ((TextView)slidingMenuView.findViewById(R.id.main_sliding_menu_invite_texttitle)).setText(AppCommonHelper.getJsonString(data,"ActivityTitle"));

                //是否展示红点
                boolean isShowRedDot=AppCommonHelper.getPrefBoolean(this,"IsShowedRedDotSlideMenuInvite"+ suffix,false);
                if(isShowRedDot){
                    slidingMenuView.findViewById(R.id.tips_red_dot_slide2).setVisibility(View.VISIBLE);
                }
                else{
                    slidingMenuView.findViewById(R.id.tips_red_dot_slide2).setVisibility(View.GONE);
                }
            }
            else{
                slidingMenuView.findViewById(R.id.main_sliding_menu_inviteLL).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    final void refreshOffLineCount(){
        int dataCount = DBHelper.getOffLineDataCount();
        dataNumView.setText(""  + dataCount);
        if(dataCount <= 0){
            dataNumView.setVisibility(View.GONE);
        }
        else if(dataCount > 0 && dataCount < 10){
            dataNumView.setVisibility(View.VISIBLE);
            dataNumView.setBackgroundResource(R.drawable.one_num_bg);
        }
        else if(dataCount >= 10 && dataCount < 100){
            dataNumView.setVisibility(View.VISIBLE);
            dataNumView.setBackgroundResource(R.drawable.more_num_bg);
        }
        else{
            dataNumView.setVisibility(View.VISIBLE);
            dataNumView.setBackgroundResource(R.drawable.more_num_bg);
            dataNumView.setText("99+");
        }
        ((TextView)slidingMenuView.findViewById(R.id.success_time)).setText(AndroidUtil.getSysTime());
    }

    @Override
    public void handle(Object data, MessageType resultCode) {
        try {
            if (data instanceof JsonKeys) {
                JsonKeys jsonKeys = (JsonKeys)data;
                if(jsonKeys.getJsonObject().getBoolean(JsonKeys.isSuccessKey)){
                    if( CommonBusinessRequest.ioStateAction.equals(jsonKeys.getText())){
                        JSONObject dataObj = jsonKeys.getJsonObject().getJSONObject(JsonKeys.dataKey);
                        IsOpenIO = dataObj.getInt("IsOpenIO");
                        if(IsOpenIO == 0){
                            MainBottomBarView bottom = findViewById(R.id.bottom_bar);
                            bottom.setNoReadIcon(false);
                            return;
                        }else{
                            JSONObject out = dataObj.getJSONObject("IOOut");
                            out_not_read = out.getInt("Count");
                            last_read_out_list_time = out.getString("LastDate");
                            JSONObject in = dataObj.getJSONObject("IOIn");
                            in_not_read = in.getInt("Count");
                            last_read_in_list_time = in.getString("LastDate");
                            if(out_not_read == 0 && in_not_read == 0 ){
                                hasNoReadIO = false;
                            }else{
                                hasNoReadIO = true;
                            }
                            MainBottomBarView bottom = findViewById(R.id.bottom_bar);
                            bottom.setNoReadIcon(true);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.handle(data, resultCode);
    }

    @Override
    protected void onRestart() {
        queryIOState();
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        refreshTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onImageLoaded(ImageView imageView, Drawable drawable, String imageUrl) {
        if(drawable != null)
            imageView.setImageDrawable(drawable);
    }

}
