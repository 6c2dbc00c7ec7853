/*
 * Builds the look of the ShanYan one-key login authorization page. getUiConfig picks a privacy
 * clause address from the app variant and product type, creates a hidden "other login" TextView,
 * and passes both, together with fixed colours, sizes and offsets, into a ShanYanUIConfig.Builder.
 * The SDK's callback for the custom view goes to onCustomViewCreated, which has an empty body.
 */
package com.welsavel.qsm.app.core.shanyan;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.wise.seller.R;

public class ConfigUtils {
    //自定义布局代码
    public static ShanYanUIConfig getUiConfig(Context mContext) {
        // No branch below sets this for a non-ZHSM app whose product type is not 3, 1 or 51, so in
        // that case the initial value reaches the privacy clause unchanged.
        String privacyProtocolUrl = "";
        // In the ZHSM app, product type 3 selects the free protocol page and every other type
        // selects the standard one.
        if(BusiUtil.isZHSMApp()){
            if (3 == BusiUtil.getProductType()) {
                privacyProtocolUrl = "https://m.app.example/zhsm_protocolFree.html";
            }else {
                privacyProtocolUrl = "https://m.app.example/zhsm_protocol.html";
            }
        }else{
            // Each comparison calls getProductType again, so it can be called up to three times.
            if (3 == BusiUtil.getProductType()) {
                privacyProtocolUrl = "https://m.app.example/protocolFree.html";
            } else if (1 == BusiUtil.getProductType()) {
                privacyProtocolUrl = "https://m.app.example/protocol.html";
            } else if (51 == BusiUtil.getProductType()) {
                privacyProtocolUrl = "https://m.app.example/protocol_ERP.html";
            }
        }

        TextView textView = new TextView(mContext);
        textView.setText("其他方式登录");
        textView.setTextColor(0xFF3A404C);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so the 270 dp top margin is converted with dip2px.
        params.setMargins(0, AndroidUtil.dip2px(mContext,270), 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(params);
        // GONE means the view is added to the page but is neither drawn nor given space until its
        // visibility changes.
        textView.setVisibility(View.GONE);

        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder()
                //授权页标题栏配置
                .setNavColor(Color.parseColor("#ffffff")) //导航栏颜色
                .setNavText("本机号码一键登录") //导航栏名称
                .setNavTextColor(0xFF080808) //导航栏名字颜色
                .setLogoImgPath(BusiUtil.isZHSMApp() ? mContext.getResources().getDrawable(R.drawable.one_key_login_zhsm_logo) :mContext.getResources().getDrawable(R.drawable.one_key_login_logo)) //logo图片
                .setLogoWidth(70) //logo宽度
                .setLogoHeight(70) //logo高度
                .setLogoOffsetY(50) //logo偏移量
                .setLogoHidden(false) //是否隐藏logo
                //授权页号码栏配置
                .setNumberColor(0xFF333333) //手机号码字体颜色
                .setNumFieldOffsetY(140) //手机号码栏自定义Y偏移
                .setNumberSize(18)  //手机号码字体大小
                //授权页登录按钮配置
                .setLogBtnText("一键登录") //登录按钮文字
                .setLogBtnTextColor(0xFFFFFFFF)  //登录按钮文字颜色
                .setLogBtnImgPath(mContext.getResources().getDrawable(R.drawable.onekeybackground)) //登录按钮图片
                .setLogBtnOffsetY(220) //登录按钮自定义Y偏移
                .setLogBtnTextSize(15) //登录按钮字体大小
                .setLogBtnHeight(40) //登录按钮高度
                //隐私条款相关配置
                .setAppPrivacyOne("使用条款", privacyProtocolUrl)//条款1
                .setAppPrivacyColor(0xFF666666,0xFF0085D0) //条款颜色
                .setPrivacyOffsetBottomY(30) //协议栏自定义Y偏移
                //slogan配置
                .setSloganTextColor(0xFF999999) //slogan颜色
                .setSloganOffsetY(195) //slogan自定义Y偏移
                //登录框协议选中状态
                .setPrivacyState(false) //授权页默认是否勾选
                .addCustomView(textView, true, false,
                        (context, view) -> {
                            // The lambda forwards to onCustomViewCreated, which keeps the callback
                            // handling in one named method.
                            onCustomViewCreated(context, view);
                        });


        // The returned config carries every setting from the chain above, including the custom
        // view.
        return builder.build();
    }


    /**
     * 自定义控件回调，目前不做处理
     * @param context 上下文
     * @param view 自定义控件
     */
    private static void onCustomViewCreated(Context context, View view){
    }


}
