/*
 * Builds the JSON bodies for two server requests, the message-reminder counts and the
 * stock-warning goods list, and passes each to the inherited requestServer with a transaction path
 * from APPUrl and one of the two ACT_ tags declared here. Nothing is returned or stored, and the
 * tag travels with the request so its reply can be matched to the call. The first method handles
 * JSON errors itself, while the second leaves them to its caller.
 */
package com.obbedor.wise.seller.business;

import android.text.TextUtils;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRemindingBusiness extends BaseBusiness {
    /* 消息提醒相关 */
    // 消息提醒
    public static final String ACT_message_reminding = "ACT_message_reminding";

    //库存预警列表
    public static final String ACT_QueryStockWarningList = "ACT_QueryStockWarningList";

    /**
     * Hands the activity to BaseBusiness; this class keeps no state of its own.
     */
    public MessageRemindingBusiness(BaseActivity context){
        super(context);
    }

    /** 获取消息提醒列表
     *
     * @param Type     消息类型 1.提醒；2.预警（ 0.全部）
     * @param AllowView 0.全部消息；1.采购（监管）；2.销售（批发）；3.其他
     * @param IsSysBranch 是否点击了"系统小店"消息
     * @param IsOpenAccountPeriod 是否开启启用账期
     */
    public void getAllMessageRemindCount(int Type,int AllowView,boolean IsSysBranch,boolean IsOpenAccountPeriod){
        // A JSONException from any put is only logged, so on failure nothing is sent and the
        // caller is not told.
        try {
            JSONObject json = new JSONObject();
            json.put("Type",Type);//消息类型1.提醒；2.预警（ 0.全部）
            json.put("AllowView",AllowView);//0.全部消息；1.采购（监管）；2.销售（批发）；3.其他
            json.put("IsSysBranch",IsSysBranch);//是否点击了"系统小店"消息
            json.put("IsOpenAccountPeriod",IsOpenAccountPeriod);//是否开启账期
            //产品类型不为2且不是管理员时才传权限码
            if (BusiUtil.getProductType() != 2 && !UserLoginInfo.getInstances().getIsAdmin()){
                // When the check fails, the PermFlag key is left out entirely. For example,
                // product type 2, or any admin, sends just the four fields above.
                json.put("PermFlag", UserLoginInfo.getInstances().getPermFlag());//权限码
            }
            requestServer(json,APPUrl.getTransPath(APPUrl.URL_MessageReminding),ACT_message_reminding);
        }
        catch (JSONException e) {
            LogUtil.e("MessageRemindingBusiness",e.toString());
        }
    }

    /**
     * 查询库存预警商品列表
     * type:商品类型（1实体商品；2虚拟商品）
     * ClassId:查询某个类别的商品
     * WarehouseId:区分仓库
     * SearchKey:商品名称、商品编号、商品简称
     * Page:页码
     * Rp:每页大小
     * */
    public void queryStockWarningList(int goodsType,String classId,String warehouseId,String searchKey,int page,int rp,String searchBranchId) throws JSONException {
        JSONObject object = new JSONObject();
        // Only 1 and 2 are passed on, and they go as the strings "1" and "2". Any other value,
        // such as 0 or -1, becomes an empty string.
        if (goodsType == 1 || goodsType == 2) {
            object.put("Type", goodsType + "");   //0或empty， 全部商品；1，实体商品；2，虚拟商品
        }
        else {
            object.put("Type", "");   //0或empty， 全部商品；1，实体商品；2，虚拟商品
        }
        object.put("ClassId", classId);         //查询条件
        object.put("WarehouseId", warehouseId);         //查询条件
        // Turning null into an empty string keeps the SearchBranchId key in the body, because
        // JSONObject.put with a null value removes the key instead.
        if (TextUtils.isEmpty(searchBranchId)) {
            searchBranchId = "";
        }
        object.put("SearchBranchId", searchBranchId);         //查询条件
        LogUtil.d("MessageRemindingBusiness","SearchBranchId--->"+searchBranchId);
        // Writing WarehouseId again replaces the earlier entry with the same value, so the body
        // still carries a single WarehouseId.
        object.put("WarehouseId", warehouseId);         //查询条件
        object.put("SearchKey", searchKey);     //查询关键字

        object.put("Page", page);
        // The page size goes under lowercase rp, unlike the capitalized Page above.
        object.put("rp", rp);

        requestServer(object, APPUrl.getTransPath(APPUrl.URL_QueryStockWarningList), ACT_QueryStockWarningList);
    }

}
