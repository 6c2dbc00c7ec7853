/*
 * Builds one tile of the quick-menu picker and keeps its state in hidden TextViews. menu_type
 * holds the type code, canAdd holds "1" or "0", and isAdded holds "1" or "0". A tap flips isAdded,
 * updates the select_state icon, and inserts or deletes this user's row in Local_User_QuickMenu
 * through LoginUserDBHelper. An insert is refused once the user already has
 * APPConstants.Max_QuickMenuNum rows. getMenuId and getSelectState parse the hidden text back, so
 * any writer must keep it numeric.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.views.StyleableUtil;
import com.obbedor.wise.seller.R;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;

public class QuickMenuItem extends RelativeLayout{

    private Context context;
    private Activity activity;
    private TextView isAddedView;

    /**
     * This constructor inflates nothing, so isAddedView and the hidden fields stay unset.
     */
    public QuickMenuItem(Context context) {
        super(context);
    }

    public QuickMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The cast assumes an Activity context; any other Context throws ClassCastException.
        activity = (Activity)this.context;

        LayoutInflater.from(context).inflate(R.layout.quick_menu_item, this, true);

        context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
        final String label = StyleableUtil.getString(attrs, "label");
        ((TextView)findViewById(R.id.quick_menu_title)).setText(label);
        // The type is also written as text into menu_type so that getMenuId can parse it back; a
        // missing attribute gives 0.
        int type = StyleableUtil.getInt(attrs,"type",0);
        ((ImageView)findViewById(R.id.quick_menu_icon)).setImageResource(AndroidUtil.getMenuItemIcon(type));
        ((TextView)findViewById(R.id.menu_type)).setText(String.valueOf(type));
        boolean canAdd = StyleableUtil.getBoolean(attrs,"has_add", false);
        ((TextView)findViewById(R.id.canAdd)).setText(canAdd? "1" : "0");

        isAddedView = (TextView)findViewById(R.id.isAdded);

        findViewById(R.id.menu_item).setOnClickListener(itemClickListener);

        boolean showLabelIcon = StyleableUtil.getBoolean(attrs,"show_label_icon", false);
        if(showLabelIcon)
            findViewById(R.id.quick_menu_label_icon).setVisibility(VISIBLE);
    }

    /**
     * The field is static, so all tiles share it. Each add after the first one in the process uses
     * the previous stamp plus one second instead of the clock, which gives every row a distinct
     * updateDate. For example, if the first add stores 10:00:00, the next two store 10:00:01 and
     * 10:00:02 whatever the real time is.
     */
    private static Date lastAddTime;
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch(view.getId()){
                case R.id.menu_item://添加快捷菜单
                    // "0" means the menu is not yet added, so the tap adds it; any other text,
                    // including "1", removes it.
                    boolean isAdd = isAddedView.getText()
                            .toString().equals("0");
                    setSelectToDb(isAdd);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Marks the tile as added in the hidden state and the icon only; nothing is written to the
     * database.
     */
    public void setIsAdd() {
        ((TextView)findViewById(R.id.isAdded)).setText("1");
        ((ImageView) findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
    }
    /**
     * 设置菜单的介绍信息
     * @param content 介绍信息，为空时隐藏
     */
    public void setContent(String content){

        if(StringUtil.isStringEmpty(content)){
            findViewById(R.id.quick_menu_content).setVisibility(GONE);

        }else{
            ((TextView)findViewById(R.id.quick_menu_content)).setText(content);
            findViewById(R.id.quick_menu_content).setVisibility(VISIBLE);
        }
    }
    // 写入本地数据库 更新UI
    private void setSelectToDb(boolean isAdd) {
        String menuId = getMenuId();
        String userId = UserLoginInfo.getInstances().getUserId();
        String sql = "";
        if (isAdd) {
            String dbid = UUID.randomUUID().toString();
            Date date=new Date();
            if(lastAddTime == null) lastAddTime = date;
            else{
                //每次加一秒，使插入时间各不相同
                lastAddTime = DateUtil.addSeconds(lastAddTime, 1);
            }
            // The space in the formatted date-time is replaced with T before it is stored.
            String updateDate = StringUtil.toDateTimeStr(lastAddTime).replace(" ","T");
            // Counts this user's existing rows, matching userId case-insensitively.
            String tempSql = "select count(*) as Count from Local_User_QuickMenu where lower(userId)=lower('"+userId+"')";
            try {
                int count = LoginUserDBHelper.queryJSONObject(tempSql,null).getInt("Count");
                // At the limit the method returns before touching the UI or writing anything.
                if(count >= APPConstants.Max_QuickMenuNum){
                    Toast.makeText(BaseActivity.baseContext,"快捷菜单最多只能添加8个。",Toast.LENGTH_LONG).show();
                    return;
                }
                // The UI is marked as added before the insert runs at the end of the method.
                isAddedView.setText("1");
                ((ImageView) findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
                sql = "insert into Local_User_QuickMenu" +
                        "(id,userId,menuId,updateDate) " +
                        "values('" + dbid + "','" + userId + "','" + menuId + "','" + updateDate + "')";
                LogUtil.d("QuickMenuItem", "sql=" + sql);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The delete matches menuId plus a case-insensitive userId, so every row for that menu
            // and user is removed together.
            isAddedView.setText("0");
            ((ImageView) findViewById(R.id.select_state)).setImageResource(R.drawable.checked_n);
            sql = "delete from local_user_quickmenu " +
                    "where menuId = '" + menuId + "' " +
                    "and lower(userId) = lower('" + userId + "')";
        }

        LogUtil.d("QuickMenuItemView", sql);
        // Add and remove share this single write.
        LoginUserDBHelper.exeSQL(sql);
    }
    /**
     * Only the icon changes; isAdded keeps its old text, so getSelectState and the next tap still
     * see the earlier flag.
     */
    public void setAlreadySelectState() {
        ((ImageView) findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
    }
    /**
     * Returns the parsed isAdded value, normally 1 or 0, and falls back to 0 when the text is not
     * an integer.
     */
    public int getSelectState() {
        int idAdd;
        try {
            idAdd = Integer.parseInt(isAddedView.getText()
                    .toString());
        } catch (Exception ex) {
            idAdd = 0;
            ex.printStackTrace();
        }
        return idAdd;
    }
    /**
     * Parses menu_type back to an int and maps it through AndroidUtil; the constructor always
     * writes a number there, so the parse only fails if other code changes that text.
     */
    public String getMenuId() {
        String menuId = AndroidUtil.
                getMenuIdByType(Integer.parseInt(((TextView)findViewById(R.id.menu_type)).getText().toString()));
        return menuId;
    }

    public void setLabel(String label) {
        ((TextView)findViewById(R.id.quick_menu_title)).setText(label);
    }
}
