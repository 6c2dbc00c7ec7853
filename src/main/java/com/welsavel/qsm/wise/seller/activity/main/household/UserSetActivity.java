/*
 * Shows the staff and permissions menu, whose rows and add icons each open a PageUtils page for
 * users, roles or guides. It also fills and shows a contact panel from the inherited kf_ fields
 * unless kf_isclose or kf_is_add is set. The panel can be dismissed and, when kf_gzh_link is
 * non-empty, tapped to open a mini program.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.h5.PageUtils;

public class UserSetActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_set);
        init();
    }

    private void init(){
        ((TitleBarView)findViewById(R.id.titleBar)).setTitle("员工及权限");
        findViewById(R.id.rl_user_menu).setOnClickListener(this);
        findViewById(R.id.rl_role_menu).setOnClickListener(this);
        findViewById(R.id.rl_guide_menu).setOnClickListener(this);
        findViewById(R.id.iv_user_add).setOnClickListener(this);
        findViewById(R.id.iv_role_add).setOnClickListener(this);
        findViewById(R.id.iv_guide_add).setOnClickListener(this);
        if(!kf_isclose && !kf_is_add) {
            // Closing hides the panel and sets kf_isclose, which the check above reads on the next
            // init.
            findViewById(R.id.iv_close_add_wx).setOnClickListener(view -> {
                findViewById(R.id.ll_kf).setVisibility(View.GONE);
                kf_isclose = true;
            });
            ((TextView)findViewById(R.id.tv_kf_name)).setText(kf_name);
            AsyncImageLoader.loadImageByPicassoForLogo(baseContext, (ImageView) findViewById(R.id.kf_logo), kf_photo, AndroidUtil.getDefaultIcon());
            // Without a link the panel gets no click listener, and tapping it does nothing.
            if (StringUtil.isStringNotEmpty(kf_gzh_link)) {
                findViewById(R.id.ll_kf).setOnClickListener(view -> {
                    PageUtils.openMiniProgram(kf_gzh_link);
                });
            }
            findViewById(R.id.ll_kf).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The ids are distinct, so at most one branch runs even though the later checks are
        // separate ifs rather than else-ifs.
        if(view.getId() == R.id.rl_user_menu){
            PageUtils.toUserList();
        }else if(view.getId() == R.id.rl_role_menu){
            PageUtils.toRoleList();
        }
        if(view.getId() == R.id.rl_guide_menu){
            PageUtils.toGuideList();
        }
        if(view.getId() == R.id.iv_user_add){
            PageUtils.toUserAdd();
        }
        if(view.getId() == R.id.iv_role_add){
            PageUtils.toRoleAdd();
        }
        if(view.getId() == R.id.iv_guide_add){
            PageUtils.toGuideAdd();
        }
    }
}
