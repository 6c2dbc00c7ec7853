/*
 * Builds JSON request bodies for shared back-end calls and hands each to the inherited
 * requestServer, along with a path and one of the action-key constants declared at the top. The
 * calls cover logging, global search, reconciliation, employees, suppliers, serial numbers and
 * overdue checks. Each method creates a fresh JSONObject and fills it from its arguments and from
 * the UserLoginInfo singleton, so nothing is kept between calls. Methods from insertLog through
 * getSOBState wrap the path in APPUrl.getTransPath, while querySn and every method after it pass a
 * bare relative path. Several methods share one action key, so a handler keyed on the action alone
 * cannot tell their responses apart.
 */
package com.welsavel.qsm.app.core.common;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.business.BaseBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets requestServer from BaseBusiness; the only instance state is whatever BaseBusiness holds for
 * the activity given to the constructor.
 */
public class CommonBusiness extends BaseBusiness {

    /**
     * Action keys, passed as the third argument of requestServer. All six queryEmployee overloads
     * use ACT_QueryEmployee, and querySn and queryInvertorySn share ACT_Query_Sn_Detail.
     * queryShopGuide calls the same employee path but under its own key.
     */
    public static String ACT_QueryEmployee = "CommonBusiness.ACT_QueryEmployee";
    public static String ACT_QueryShopGuide = "CommonBusiness.ACT_QueryShopGuide";
    public static String ACT_QuerySupplier = "CommonBusiness.ACT_QuerySupplier";
    public static String ACT_Query_Sn_Detail = "CommonBusiness.querysnDetail";
    public static String ACT_Query_IO_State = "CommonBusiness.queryIOState";
    public static String ACT_searchList = "CommonBusiness.searchList";
    public static String ACT_OverallsearchProductDetail = "CommonBusiness.ACT_OverallsearchProductDetail";
    public static String ACT_QueryAllSysConfig = "SystemConfig/QueryAllSysConfig";
    public static String ACT_QueryBillNoByType = "CommonBusiness.QueryBillNoByType";
    public static String SetType_Clearance = "26";//清理单Type
    public static String setType_BarginPrice = "27";
    public static String setType_PTActivity = "28";
    public static String SetType_Transfer = "15";//调拨单Type
    public static String setType_PT = "22";
    public static String ACT_Common_InsertDeepLinkRecord = "CommonBusiness.InsertDeepLinkRecord";
    public static String ACT_GetMainActivity = "ACT_GetMainActivity";

    /* 对账 */
    public static String ACT_QueryBalanceState = "Balance/QueryBalanceState"; //查询对账状态
    public static String ACT_QueryBalanceList = "Balance/QueryBalanceList";//查询对账内容
    public static String ACT_QueryBalanceTimes = "Balance/QueryNowYearBalanceCount";//查询对账次数
    public static String ACT_WaitingBalanceCancekl = "Balance/WaitBalanceCanCel";//待对账撤销
    public static String ACT_WaitingBalanceInsert = "Balance/WaitBalanceInsert";//添加待对账
    public static String ACT_QueryIsWaitBalance = "Balance/IsWaitBalance";//有待对账单据
    public static String ACT_AccountPeriod_QueryClientOverdue = "AccountPeriod_QueryClientOverdue";//查询是否有预警信息
    public static String ACT_AccountPeriod_QueryIsOverdueByClient = "AccountPeriod_QueryIsOverdueByClient";//查询是否有预警信息
    /**
     * 保存日志
     */
    public static String ACT_OperateLog_InsertLog = "OperateLog.InsertLog";
    public static String ACT_StoreReserve_GetSOBState = "ACT_StoreReserve_GetSOBState";

    /*记录页面日志 */
    public static String ACT_SavePageLog = "ACT_SavePageLog";

    /**
     * The activity is only passed up to BaseBusiness; this class adds no instance fields.
     */
    public CommonBusiness(BaseActivity context) {
        super(context);
    }

    /**
     * 保存日志
     *
     * @param module   模块
     * @param OperType 操作类型
     * @param BussiId  单据id
     * @param BusiNo   单据编号
     * @param remark   备注
     */
    public void insertLog(String module, String OperType, String BussiId,
                          String BusiNo, String remark) {
        // A JSONException while filling the body is printed and swallowed, so the request is still
        // sent with whatever keys were put before the failure, and callers never see it.
        JSONObject requestObject = new JSONObject();
        try {
            // Keys do not follow the parameter names: OperType is sent as OperateDesc and remark
            // as BusiName, so renaming parameters must leave these keys alone.
            requestObject.put("MoudleId", module);//模块id
            requestObject.put("OperateDesc", OperType);//操作描述
            requestObject.put("BusiId", BussiId);//业务单据内码
            requestObject.put("BusiNo", BusiNo);//单据编号
            requestObject.put("BusiName", remark);//业务名称
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = APPUrl.getTransPath("User/Common/InsertLog");
        requestServer(requestObject, url, ACT_OperateLog_InsertLog);
    }

    //按类型查询单号
    public void queryBillNoByType(String SetType, String ContactId, String SOBId) throws JSONException {
        JSONObject requestObject = new JSONObject();
        requestObject.put("SetType", SetType);
        requestObject.put("ContactId", ContactId);
        requestObject.put("SOBId", SOBId);
        // Type is fixed at "1" on every call; only SetType, ContactId and SOBId come from the
        // caller.
        requestObject.put("Type", "1");
        String url = APPUrl.getTransPath("User/BillNo/QueryBillNoByType");
        requestServer(requestObject, url, ACT_QueryBillNoByType);
    }

    //全局查询
    public void searchList(String FromScan, String BillType, String SearchType, String SearchKey, int Page, int Rp) throws JSONException {
        JSONObject requestObject = new JSONObject();
        requestObject.put("FromScan", FromScan);//类型 1.主图查询，2条码查询
        requestObject.put("BillType", BillType);//单据类型
        // SearchKey is trimmed before sending, so a null SearchKey throws NullPointerException
        // here and no request goes out.
        requestObject.put("SearchKey", SearchKey.trim());//搜索关键词
        requestObject.put("SearchType", SearchType);//查询类型条件，数据字典
        //根据全局搜索权限提供给服务端
        if (UserLoginInfo.getInstances().getIsAdmin()) {// admin 标识传""
            requestObject.put("BillTypeList", "");
        } else {
            JSONArray jsonArray = BusiUtil.getOverallSearchBillPermission();
            StringBuffer stringMenber = new StringBuffer();
            // Puts a comma after every element except the last. Permissions [3, 7, 12] give
            // "3,7,12", one element gives "3", and an empty array gives "", the same value an
            // admin sends.
            for (int i = 0; i < jsonArray.length(); i++) {
                if (i != jsonArray.length() - 1) {
                    stringMenber.append(jsonArray.get(i) + ",");
                } else {
                    stringMenber.append(jsonArray.get(i));
                }
            }
            requestObject.put("BillTypeList", stringMenber.toString());//权限
        }
        requestObject.put("UserId", UserLoginInfo.getInstances().getUserId());
        // Users at the system branch send an empty BranchId instead of their own branch id.
        if (UserLoginInfo.getInstances().getIsSysBranch()) {
            requestObject.put("BranchId", "");
        } else {
            requestObject.put("BranchId", UserLoginInfo.getInstances().getBranchId());//门店Id
        }
        requestObject.put("Page", Page);
        requestObject.put("Rp", Rp);
        requestObject.put("UserId", UserLoginInfo.getInstances().getUserId());
        // PermFlag is omitted entirely, not sent empty, when the product type is 2 or the user is
        // an admin; in every other case the user's PermFlag is added.
        if (BusiUtil.getProductType() == 2
                || UserLoginInfo.getInstances().getIsAdmin()) {// 连锁 或者 超级员工 PermFlag 不传
        } else {
            //权限id
            requestObject.put("PermFlag", UserLoginInfo.getInstances().getPermFlag());
        }

        String url = APPUrl.getTransPath("User/Query/SearchList");
        requestServer(requestObject, url, ACT_searchList);
    }

    /**获取查询商品详情
     *
     * @param BranchId
     * @param WarehouseId
     * @param ProductId
     * @throws JSONException
     */
    public void searchProductDetail(String BranchId, String WarehouseId, String ProductId) throws JSONException {
        // Only UserId comes from the login session; branch, warehouse and product ids are sent
        // exactly as given.
        JSONObject requestObject = new JSONObject();
        requestObject.put("BranchId", BranchId);
        requestObject.put("WarehouseId", WarehouseId);
        requestObject.put("ProductId", ProductId);
        requestObject.put("UserId", UserLoginInfo.getInstances().getUserId());
        String url = APPUrl.getTransPath("User/Common/SearchProductDetail");
        requestServer(requestObject, url, ACT_OverallsearchProductDetail);
    }


    /**
     * 查询对账内容
     *
     * @throws JSONException
     */
    public void queryBalanceList() throws JSONException {
        // Sends only the session UserId, with no date range.
        JSONObject requestObject = new JSONObject();
        requestObject.put("UserId",UserLoginInfo.getInstances().getUserId());
        String url = APPUrl.getTransPath("User/Balance/QueryBalanceList");
        requestServer(requestObject, url, ACT_QueryBalanceList);
    }

    /**
     * 查询是否有待对账的单据
     *
     * @param StartDate
     * @param EndDate
     * @throws JSONException
     */
    public void queryIsWaitingBalance(String StartDate, String EndDate) throws JSONException {
        JSONObject requestObject = new JSONObject();
        requestObject.put("EndDate", EndDate);
        requestObject.put("StartDate", StartDate);
        // ProductVersion is derived from the product type: 51 is sent unchanged and any other
        // value is sent plus one, so product type 2 gives ProductVersion 3.
        if (BusiUtil.getProductType()==51) {
            requestObject.put("ProductVersion", BusiUtil.getProductType());
        }else{
            requestObject.put("ProductVersion", BusiUtil.getProductType()+1);
        }
        requestObject.put("UserId", UserLoginInfo.getInstances().getUserId());
        String url = APPUrl.getTransPath("User/Balance/IsWaitBalance");
        requestServer(requestObject, url, ACT_QueryIsWaitBalance);
    }

    /**
     * 添加待对账
     *
     * @param StartDate
     * @param EndDate
     * @throws JSONException
     */
    public void WaitingBalanceInsert(String StartDate, String EndDate) throws JSONException {
        // Sends the same date range and UserId as queryIsWaitingBalance, but no ProductVersion.
        JSONObject requestObject = new JSONObject();
        requestObject.put("EndDate", EndDate);
        requestObject.put("StartDate", StartDate);
        requestObject.put("UserId", UserLoginInfo.getInstances().getUserId());
        String url = APPUrl.getTransPath("User/Balance/WaitBalanceInsert");
        requestServer(requestObject, url, ACT_WaitingBalanceInsert);
    }

    /**
     * @throws JSONException
     */
    public void queryBalancetimes() throws JSONException {
        // The body is an empty object; the call carries no parameters from the client.
        JSONObject requestObject = new JSONObject();
        String url = APPUrl.getTransPath("User/Balance/QueryNowYearBalanceCount");
        requestServer(requestObject, url, ACT_QueryBalanceTimes);
    }

    public void queryBalanceState() throws JSONException {
        // As in queryBalancetimes, the body is empty.
        JSONObject requestObject = new JSONObject();
        String url = APPUrl.getTransPath("User/Balance/QueryBalanceState");
        requestServer(requestObject, url, ACT_QueryBalanceState);
    }

    //撤销待对账

    /**
     * @throws JSONException
     */
    public void WaitBalanceCanCel() throws JSONException {
        // Only UserId is sent; unlike WaitingBalanceInsert there is no date range.
        JSONObject requestObject = new JSONObject();
        requestObject.put("UserId",UserLoginInfo.getInstances().getUserId());
        String url = APPUrl.getTransPath("User/Balance/WaitBalanceCanCel");
        requestServer(requestObject, url, ACT_WaitingBalanceCancekl);
    }

    /**
     * @throws JSONException
     */
    public void queryAllSysConfig(boolean IsChangeSOB) throws JSONException {
        JSONObject requestObject = new JSONObject();
        // IsChangeSOB goes in as a JSON boolean, not as the "1"/"0" strings other methods here use
        // for flags.
        requestObject.put("IsChangeSOB", IsChangeSOB);
        String url = APPUrl.getTransPath("User/SystemConfig/QueryAllSysConfig");
        requestServer(requestObject, url, ACT_QueryAllSysConfig);
    }


    /**
     * 查询所有员工
     *
     * @param queryCreateUser    false 查询可查看创建人
     * @param page
     * @param rp
     * @param VerifyWarehousePerm false 屏蔽仓库权限查询
     * @throws JSONException
     */
    public void queryEmployee(String queryCreateUser, int page, int rp,
                              String branchId,
                              String ShowType, boolean VerifyWarehousePerm, boolean ShowLock) throws JSONException {
        // Flags are encoded two ways here. showLock is always present as "1" or "0".
        // VerifyWarehousePerm is added as "1" only when true and is otherwise left out, never sent
        // as "0".
        JSONObject requestObject = new JSONObject();
        requestObject.put("queryCreateUser", queryCreateUser);
        requestObject.put("Page", page);
        requestObject.put("Rp", rp);
        requestObject.put("BranchId", branchId);
        requestObject.put("UserType", "0");// 当前参数已不使用 传0
        requestObject.put("showLock", ShowLock ? "1" : "0");// true表示需要显示锁定类型的员工，false表示不需要
        if (VerifyWarehousePerm) {// true表示需要验证仓库权限
            requestObject.put("VerifyWarehousePerm", "1");
        }
        requestObject.put("ShowType", ShowType);// 1.显示查看创建人字段.2....以后再扩展
        String url = APPUrl.getTransPath("User/Employee/QueryEmployee");
        requestServer(requestObject, url, ACT_QueryEmployee);
    }


    /**
     * 根据员工类型查询员工
     *
     * @param queryCreateUser    false 查询可查看创建人
     * @param page
     * @param rp
     * @param VerifyWarehousePerm false 屏蔽仓库权限查询
     * @throws JSONException
     */
    public void queryEmployee(String warehouseId, String queryCreateUser, int page,
                              int rp, String branchId, String showType, boolean VerifyWarehousePerm,
                              String userType) throws JSONException {
        JSONObject requestObject = new JSONObject();
        // WarehouseId is added only when non-empty, so an empty warehouse id sends no key at all.
        if (StringUtil.isStringNotEmpty(warehouseId)) {
            requestObject.put("WarehouseId", warehouseId);
        }
        requestObject.put("queryCreateUser", queryCreateUser);
        requestObject.put("Page", page);
        requestObject.put("Rp", rp);
        requestObject.put("BranchId", branchId);
        if (VerifyWarehousePerm) {// true表示需要验证仓库权限
            requestObject.put("VerifyWarehousePerm", "1");
        }
        // An empty userType falls back to "0", the same value the overloads without a userType
        // parameter always send.
        if (StringUtil.isStringNotEmpty(userType)) {// 用户显示类型
            requestObject.put("UserType", userType);// 2.获取导购员不分页(流水查询，按导购员汇总)
        } else {
            requestObject.put("UserType", "0");
        }
        requestObject.put("ShowType", showType);// 1.显示查看创建人字段.2....以后再扩展
        String url = APPUrl.getTransPath("User/Employee/QueryEmployee");
        requestServer(requestObject, url, ACT_QueryEmployee);
    }

    /**
     * 根据员工类型查询员工
     *
     * @param queryCreateUser    false 查询可查看创建人
     * @param page
     * @param rp
     * @param VerifyWarehousePerm false 屏蔽仓库权限查询
     * @throws JSONException
     */
    public void queryEmployee(String warehouseId, String queryCreateUser, int page,
                              int rp, String branchId, String showType,
                              boolean VerifyWarehousePerm, String userType,String CanLookOtherBill) throws JSONException {
        // Builds the same body as the userType overload above and adds CanLookOtherBill as given.
        JSONObject requestObject = new JSONObject();
        if (StringUtil.isStringNotEmpty(warehouseId)) {
            requestObject.put("WarehouseId", warehouseId);
        }
        requestObject.put("queryCreateUser", queryCreateUser);
        requestObject.put("Page", page);
        requestObject.put("Rp", rp);
        requestObject.put("BranchId", branchId);
        if (VerifyWarehousePerm) {// true表示需要验证仓库权限
            requestObject.put("VerifyWarehousePerm", "1");
        }
        if (StringUtil.isStringNotEmpty(userType)) {// 用户显示类型
            requestObject.put("UserType", userType);// 2.获取导购员不分页(流水查询，按导购员汇总)
        } else {
            requestObject.put("UserType", "0");
        }
        requestObject.put("ShowType", showType);// 1.显示查看创建人字段.2....以后再扩展
        requestObject.put("CanLookOtherBill", CanLookOtherBill);
        String url = APPUrl.getTransPath("User/Employee/QueryEmployee");
        requestServer(requestObject, url, ACT_QueryEmployee);
    }

    /**
     * 查询所有员工
     *
     * @param queryCreateUser    false 查询可查看创建人
     * @param page
     * @param rp
     * @param VerifyWarehousePerm false 屏蔽仓库权限查询
     * @throws JSONException
     */
    public void queryEmployee(String queryCreateUser, int page, int rp,
                              String branchId, String showType,
                              boolean VerifyWarehousePerm,String CanLookOtherBill,boolean ShowLock) throws JSONException {
        JSONObject requestObject = new JSONObject();
        requestObject.put("queryCreateUser", queryCreateUser);
        requestObject.put("Page", page);
        requestObject.put("Rp", rp);
        requestObject.put("UserType", "0");
        requestObject.put("BranchId", branchId);
        // Warehouse permission is requested only when VerifyWarehousePerm is true and
        // CanLookOtherBill is exactly "0". With VerifyWarehousePerm true, CanLookOtherBill must
        // not be null, because equals is called on it. For example, (true, "1") leaves the key
        // out.
        if (VerifyWarehousePerm&&CanLookOtherBill.equals("0")) {// true表示需要验证仓库权限
            requestObject.put("VerifyWarehousePerm", "1");
        }
        requestObject.put("ShowType", showType);// 1.显示查看创建人字段.2....以后再扩展
        requestObject.put("showLock", ShowLock ? "1" : "0");
        requestObject.put("CanLookOtherBill", CanLookOtherBill);
        String url = APPUrl.getTransPath("User/Employee/QueryEmployee");
        requestServer(requestObject, url, ACT_QueryEmployee);
    }


    /**
     * 查询导购
     *
     * @param branchId
     * @throws JSONException
     */
    public void queryShopGuide(String branchId, String ShowLock) throws JSONException {
        // Asks the employee path for UserType "1", page 1 with 10000 rows so the list comes back
        // as a single page. The response is reported under ACT_QueryShopGuide rather than
        // ACT_QueryEmployee.
        JSONObject requestObject = new JSONObject();
        requestObject.put("queryCreateUser", "");
        requestObject.put("Page", 1);
        requestObject.put("Rp", 10000);
        requestObject.put("BranchId", branchId);
        requestObject.put("UserType", "1");
        requestObject.put("ShowType", "0");
        // showLock is passed through as the caller's string, unlike the overloads that map a
        // boolean to "1"/"0".
        requestObject.put("showLock", ShowLock);// 是否需要显示锁定类型的员工
        String url = APPUrl.getTransPath("User/Employee/QueryEmployee");
        requestServer(requestObject, url, ACT_QueryShopGuide);
    }


    /**
     * 查询所有员工-本店调拨
     *
     * @param inWarehouseId
     * @param warehouseId
     * @param queryCreateUser     false 查询可查看创建人
     * @param page
     * @param rp
     * @param VerifyWarehousePerm false 屏蔽仓库权限查询
     * @throws JSONException
     */
    public void queryEmployee(String inWarehouseId, String warehouseId,
                              String queryCreateUser, int page, int rp,
                              String branchId,
                              String ShowType, boolean VerifyWarehousePerm) throws JSONException {
        // Same-branch variant: sends both InWarehouseId and WarehouseId with the caller's
        // branchId, and no InBranchId or OutBranchId.
        JSONObject requestObject = new JSONObject();
        requestObject.put("InWarehouseId", inWarehouseId);
        requestObject.put("WarehouseId", warehouseId);
        requestObject.put("queryCreateUser", queryCreateUser);
        requestObject.put("Page", page);
        requestObject.put("UserType", "0");// 当前参数已不使用 传0
        requestObject.put("Rp", rp);
        requestObject.put("BranchId", branchId);
        if (VerifyWarehousePerm) {// true表示需要验证仓库权限
            requestObject.put("VerifyWarehousePerm", "1");
        }
        requestObject.put("ShowType", ShowType);// 1.显示查看创建人字段.2....以后再扩展
        String url = APPUrl.getTransPath("User/Employee/QueryEmployee");
        requestServer(requestObject, url, ACT_QueryEmployee);
    }

    /**
     * 查询所有员工-分店调拨
     *
     * @param inWarehouseId
     * @param warehouseId
     * @param queryCreateUser     false 查询可查看创建人
     * @param page
     * @param rp
     * @param VerifyWarehousePerm false 屏蔽仓库权限查询
     * @throws JSONException
     */
    public void queryEmployee(String inWarehouseId, String warehouseId,
                              String queryCreateUser, int page, int rp,
                              String inBranchId, String outBranchId,
                              String ShowType, boolean VerifyWarehousePerm) throws JSONException {
        // Cross-branch variant: takes the branch ids of both ends of the transfer instead of a
        // single branchId.
        JSONObject requestObject = new JSONObject();
        requestObject.put("InWarehouseId", inWarehouseId);
        requestObject.put("WarehouseId", warehouseId);// 自己门店的仓库
        requestObject.put("queryCreateUser", queryCreateUser);
        requestObject.put("Page", page);
        requestObject.put("Rp", rp);
        requestObject.put("UserType", "0");
        requestObject.put("InBranchId", inBranchId);// 收货门店id
        // BranchId is always the logged-in user's branch, not a parameter; the transfer's two
        // branches travel in InBranchId and OutBranchId.
        requestObject.put("BranchId", UserLoginInfo.getInstances().getBranchId());
        requestObject.put("OutBranchId", outBranchId);
        if (VerifyWarehousePerm) {// true表示需要验证仓库权限
            requestObject.put("VerifyWarehousePerm", "1");
        }
        requestObject.put("ShowType", ShowType);// 1.显示查看创建人字段.2....以后再扩展
        String url = APPUrl.getTransPath("User/Employee/QueryEmployee");
        requestServer(requestObject, url, ACT_QueryEmployee);
    }


    /**
     * 获得供应商下拉列表
     *
     * @throws JSONException
     */
    public void querySupplier() throws JSONException {
        // BranchId is added only for users who are neither admin nor at the system branch; for the
        // rest the key is absent, whereas searchList sends an empty BranchId instead.
        JSONObject requestObject = new JSONObject();
        //管理员或总部门店不传BranchId
        if (!UserLoginInfo.getInstances().getIsAdmin()
                && !UserLoginInfo.getInstances().getIsSysBranch()) {
            requestObject.put("BranchId", UserLoginInfo.getInstances().getBranchId());
        }
        String url = APPUrl.getTransPath("User/Supplier/QuerySupplierDropDown");
        requestServer(requestObject, url, ACT_QuerySupplier);
    }

    /**
     * 根据SOBId 查询账套状态
     *
     * @param SOBId
     */
    public void getSOBState(String SOBId) throws JSONException {
        JSONObject requestObject = new JSONObject();
        // Only the SOBId argument is sent, with no session fields.
        requestObject.put("SOBId", SOBId);
        String url = APPUrl.getTransPath("User/StoreReserve/GetSOBState");
        requestServer(requestObject, url, ACT_StoreReserve_GetSOBState);
    }

    /**
     * 获取IO序列号
     *
     * @param ProductId 商品Id
     * @param BusiId        业务单据Id
     * @param BusiDetailId 业务单据DetailId
     * @throws JSONException
     */
    public void querySn(String ProductId, String BusiId,
                        String BusiDetailId, boolean IsIO, int BillIsOpenIO) throws JSONException {
        JSONObject requestObject = new JSONObject();
        requestObject.put("ProductId", ProductId);
        requestObject.put("BusiId", BusiId);
        requestObject.put("BusiDetailId", BusiDetailId);
        // IsIO goes as a JSON boolean and BillIsOpenIO as a JSON number, exactly as passed.
        requestObject.put("IsIO", IsIO);
        requestObject.put("BillIsOpenIO", BillIsOpenIO);
        String url = "User/CommonBusiness/QuerySNDetail";
        requestServer(requestObject, url, ACT_Query_Sn_Detail);
    }

    /**
     * 获取IO序列号
     *
     * @param ProductId 商品Id
     * @param BusiId        业务单据Id
     * @param BusiDetailId 业务单据DetailId
     * @throws JSONException
     */
    public void queryInvertorySn(String WarehouseId, String ProductId, String BusiId,
                                 String BusiDetailId) throws JSONException {
        JSONObject requestObject = new JSONObject();
        requestObject.put("WarehouseId", WarehouseId);
        requestObject.put("ProductId", ProductId);
        requestObject.put("BusiId", BusiId);
        requestObject.put("BusiDetailId", BusiDetailId);
        String url = "User/CommonBusiness/QueryInventorysnDetail";
        // Reports under ACT_Query_Sn_Detail, the same key as querySn, so a handler on that key
        // receives both kinds of response; this call adds WarehouseId and omits the IO flags.
        requestServer(requestObject, url, ACT_Query_Sn_Detail);
    }
    /**
     * 查询进销存状态
     *
     * @throws JSONException
     */
    public void queryIOState(String UserId, String BranchId) throws JSONException {
        JSONObject requestObject = new JSONObject();
        // UserId and BranchId come from the caller, not from UserLoginInfo as in most other
        // methods here.
        requestObject.put("UserId", UserId);
        requestObject.put("BranchId", BranchId);
        String url = "User/IO/QueryIOState";
        requestServer(requestObject, url, ACT_Query_IO_State);
    }

    /**
     * 查询预警客户
     * @throws JSONException
     */
    public void queryClientOverdueInfo() throws JSONException {
        JSONObject requestObject = new JSONObject();
        requestObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
        requestObject.put("SOBId", UserLoginInfo.getInstances().getSobId());
        requestObject.put("UserId", UserLoginInfo.getInstances().getUserId());
        // BranchId is added only when the product type is 2 and the user is not at the system
        // branch; every other combination sends no BranchId key.
        if (2 == BusiUtil.getProductType()
                && !UserLoginInfo.getInstances().getIsSysBranch()) {
            requestObject.put("BranchId", UserLoginInfo.getInstances().getBranchId());
        }
        String url = "User/AccountPeriod/QueryClientOverdueInfo";
        requestServer(requestObject, url, ACT_AccountPeriod_QueryClientOverdue);
    }

    /**
     * 查询是否存在超欠款信息
     * @throws JSONException
     */
    public void queryIsOverdueByClientName(String ClientName) throws JSONException {
        JSONObject requestObject = new JSONObject();
        // Sends the same session fields as queryClientOverdueInfo plus ClientName, and never a
        // BranchId.
        requestObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
        requestObject.put("SOBId", UserLoginInfo.getInstances().getSobId());
        requestObject.put("UserId", UserLoginInfo.getInstances().getUserId());
        requestObject.put("ClientName", ClientName);
        String url = "User/AccountPeriod/QueryIsOverdueByClient";
        requestServer(requestObject, url, ACT_AccountPeriod_QueryIsOverdueByClient);
    }

    /**
     * 记录DeepLink点击
     *
     * @throws JSONException
     */
    public void insertDeepLinkRecord(
            String RecordId,
            String ContactId,
            String UserId, int Type)
            throws JSONException {
        JSONObject requestObject = new JSONObject();
        // Every id comes from the caller rather than the session; Type is sent as a JSON number.
        requestObject.put("ContactId", ContactId);
        requestObject.put("RecordId", RecordId);//记录ID
        requestObject.put("UserId", UserId);
        requestObject.put("Type", Type);//点击类型
        String url = "User/Common/InsertDeepLinkRecord";
        requestServer(requestObject, url, ACT_Common_InsertDeepLinkRecord);
    }

    /**
     * 记录页面日志
     */
    public void savePageLog(String FunId) {
        // Catches any Exception, including one raised inside requestServer, and only prints it. So
        // savePageLog never throws to its caller, unlike most methods here, which declare
        // JSONException.
        try{
            JSONObject requestObject = new JSONObject();
            requestObject.put("FunId", FunId);
            String url = "User/Common/InsertPageLog";
            requestServer(requestObject, url, ACT_SavePageLog);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取首页入口
     * @throws JSONException
     */
    public void getMainActivity() throws JSONException {
        // The body is empty; the response is identified only by ACT_GetMainActivity.
        JSONObject requestObject = new JSONObject();
        String url = "User/Main/GetMainActivity";
        requestServer(requestObject, url, ACT_GetMainActivity);
    }
}
