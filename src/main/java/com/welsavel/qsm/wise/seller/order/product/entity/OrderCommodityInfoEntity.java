/*
 * Holds one product's details loaded from a server JSON record and rebuilds upload JSON from them.
 * setData fills the scalar fields and stock arrays, then initSpecification, initUnits and
 * initImages build the nested specification, unit and image objects. A main unit and three
 * vice-unit slots exist from construction, so the unit getters and the barcode and price checks
 * always find four units. The get...JSONArray methods turn images, related products and units back
 * into arrays for upload. getNameWithSpec, getMainImageUrl and getProductUrl derive display values
 * from the same state.
 */
package com.welsavel.qsm.wise.seller.order.product.entity;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品的详细属性或信息实体类;
 **/
public class OrderCommodityInfoEntity implements Serializable {

    private String commodityId;// 商品ID;
    private String commodityName;// 商品名称;
    private String commodityNo;// 商品编号;
    private String classId;// 分类ID;
    private String className;// 分类名字;
    private String remark;// 商品备注(商品描述);

    private int productState = 1; // 商品状态;
    private int shelf; // 商品是否上架;
    private int notEmptyProductDesc;//是否有商品描述;
    private int relateProductCount;//关联商品数;
    private String desc;//文字描述;
    /**
     * Null until it is set or first read through getRelativeProductEntities, which creates an
     * empty list. While it is null, getRelateProductJSONArray returns null.
     */
    private ArrayList<RelativeProductEntity> relativeProductEntities;//关联商品实体类;
    private JSONArray curStockList;//商品当前库存下仓库列表;
    private JSONArray warehouseArray;//仓库信息;

    private int snManage;// 商品是否启动SN/IMEI;

    /**
     * initImages fills this list at ShowOrder positions. Entries whose isAdd is true stay in the
     * list but are left out by getImagesJSONArray.
     */
    private List<OrderProductImageEntity> images = new ArrayList<>();// 商品图片;
    private OrderProductSpecificationEntity specificationInfo = new OrderProductSpecificationEntity();// 商品规格信息;

    private String productLabel = "";//标签

    private boolean init = false;//是否启用了期初;

    private boolean hasSn = false;//是否增加了sn或IMEI;

    private boolean inWaitIO = false;//true标识如果要选则sn或IMEI,则需要在待入库里面选择并且已选择了,false标识还没有选择那种类型(sn,IMEI);

    private boolean multiUnit = false;// 是否启用多单位

    /**
     * Holds exactly three slots from construction. setViceUnit1..3 replace a slot rather than
     * adding one, and initUnits fills the slots in the order vice units appear.
     */
    private List<UnitEntity> viceUnits = new ArrayList<>();

    private UnitEntity mainUnit = new UnitEntity();

    private boolean productIsRef = false;

    private JSONArray initAndStockArray;// 期初数组列表;

    private JSONArray initAndStockArrayForDetail;// 详情页面会被用到,避免因为增加商品而产生重新赋值冲突;

    private JSONArray stockWarnArray;// 库存预警

    private boolean refByBills = false;// 单据关联过的商品

    /**
     * Adds three empty vice units so index 0 to 2 exists for the vice-unit getters, hasBarcode,
     * hasInputPrice and getUnitsJSONArray, even for a single-unit product.
     */
    public OrderCommodityInfoEntity() {
        UnitEntity unitEntity1 = new UnitEntity();
        UnitEntity unitEntity2 = new UnitEntity();
        UnitEntity unitEntity3 = new UnitEntity();
        viceUnits.add(unitEntity1);
        viceUnits.add(unitEntity2);
        viceUnits.add(unitEntity3);
    }

    @Override
    public String toString() {
        // Prints only the name and the id, each followed by a newline.
        return new StringBuilder("商品名称：").append(commodityName).append("\n")
                .append("商品Id：").append(commodityId).append("\n").toString();
    }

    public boolean isSetInit() {
        return init;
    }

    public void setSetInit(boolean init) {
        this.init = init;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityNo() {
        return commodityNo;
    }

    public void setCommodityNo(String commodityNo) {
        this.commodityNo = commodityNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getProductState() {
        return productState;
    }

    public void setProductState(int productState) {
        this.productState = productState;
    }

    public List<OrderProductImageEntity> getImages() {
        return images;
    }

    public void setImages(List<OrderProductImageEntity> images) {
        this.images = images;
    }

    public OrderProductSpecificationEntity getSpecificationInfo() {
        return specificationInfo;
    }

    public void setSpecificationInfo(OrderProductSpecificationEntity specificationInfo) {
        this.specificationInfo = specificationInfo;
    }

    public JSONArray getCurStockList() {
        return curStockList;
    }

    public void setCurStockList(JSONArray curStockList) {
        this.curStockList = curStockList;
    }

    /**
     * Flattens the SnList array of every warehouse into one array, in warehouse order. Two
     * warehouses holding 2 and 1 entries give 3 results. A warehouse without SnList throws; the
     * exception is logged and the loop moves on to the next warehouse. A null warehouseArray
     * yields an empty array, not null.
     */
    public JSONArray getSnWarehouseArray() {
        JSONArray result = new JSONArray();
        if (warehouseArray != null) {
            for (int i = 0; i < warehouseArray.length(); i++) {
                JSONObject warehouseJson;
                try {
                    warehouseJson = warehouseArray.getJSONObject(i);
                    JSONArray snList = warehouseJson.getJSONArray("SnList");
                    for (int j = 0; j < snList.length(); j++) {
                        result.put(snList.getJSONObject(j));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return result;
    }

    /**
     * Stores the whole warehouse array. getSnWarehouseArray derives the SN list from it on each
     * call.
     */
    public void setSnWarehouseArray(JSONArray snWarehouseArray) {
        this.warehouseArray = snWarehouseArray;
    }

    public JSONArray getWarehouseArray(){
        return warehouseArray;
    }

    /**
     * A null array and a zero-length array both count as empty.
     */
    public boolean isWarehouseArrayEmpty() {
        return warehouseArray == null
                || warehouseArray.length() == 0;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isMultiUnit() {
        return multiUnit;
    }

    public void setMultiUnit(boolean multiUnit) {
        this.multiUnit = multiUnit;
    }

    public UnitEntity getMainUnit() {
        return mainUnit;
    }

    public void setMainUnit(UnitEntity mainUnit) {
        this.mainUnit = mainUnit;
    }

    public UnitEntity getViceUnit1() {
        return viceUnits.get(0);
    }

    public void setViceUnit1(UnitEntity viceUnit1) {
        viceUnits.set(0, viceUnit1);
    }

    public UnitEntity getViceUnit2() {
        return viceUnits.get(1);
    }

    public void setViceUnit2(UnitEntity viceUnit2) {
        viceUnits.set(1, viceUnit2);
    }

    public UnitEntity getViceUnit3() {
        return viceUnits.get(2);
    }

    public void setViceUnit3(UnitEntity viceUnit3) {
        viceUnits.set(2, viceUnit3);
    }

    public List<UnitEntity> getViceUnits() {
        return viceUnits;
    }

    public int getSnManage() {
        return snManage;
    }

    public void setSnManage(int snManage) {
        this.snManage = snManage;
    }

    public int getShelf() {
        return shelf;
    }

    public void setShelf(int shelf) {
        this.shelf = shelf;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getProductLabel() {
        return productLabel;
    }

    public void setProductLabel(String productLabel) {
        this.productLabel = productLabel;
    }

    public boolean getProductIsRef() {
        return productIsRef;
    }

    /**
     * Creates and keeps an empty list on the first call. After that, getRelateProductJSONArray
     * returns an empty array instead of null.
     */
    public ArrayList<RelativeProductEntity> getRelativeProductEntities() {
        if (relativeProductEntities == null) {
            relativeProductEntities = new ArrayList<>();
        }
        return relativeProductEntities;
    }

    /**
     * Keeps relateProductCount equal to the new list's size. The argument must not be null because
     * its size is read.
     */
    public void setRelativeProductEntities(ArrayList<RelativeProductEntity> relativeProductEntities) {
        this.relativeProductEntities = relativeProductEntities;
        this.relateProductCount = relativeProductEntities.size();
    }

    public boolean isInWaitIO() {
        return inWaitIO;
    }

    public void setInWaitIO(boolean inWaitIO) {
        this.inWaitIO = inWaitIO;
    }

    public JSONArray getInitAndStockArray() {
        return initAndStockArray;
    }

    /**
     * A null array and a zero-length array both count as empty.
     */
    public boolean isInitAndStockArrayEmpty() {
        return initAndStockArray == null
                || initAndStockArray.length() == 0;
    }

    /**
     * Replaces only the working array. initAndStockArrayForDetail keeps the value setData gave it.
     */
    public void setInitAndStockArray(JSONArray initAndStockArray) {
        this.initAndStockArray = initAndStockArray;
    }

    public JSONArray getInitAndStockArrayForDetail() {
        return initAndStockArrayForDetail;
    }

    public void setInitAndStockArrayForDetail(JSONArray initAndStockArrayForDetail) {
        this.initAndStockArrayForDetail = initAndStockArrayForDetail;
    }

    public int getNotEmptyProductDesc() {
        return notEmptyProductDesc;
    }

    public JSONArray getStockWarnArray() {
        return stockWarnArray;
    }

    public void setStockWarnArray(JSONArray stockWarnArray) {
        this.stockWarnArray = stockWarnArray;
    }

    public boolean isHasSn() {
        return hasSn;
    }

    public void setHasSn(boolean hasSn) {
        this.hasSn = hasSn;
    }

    public boolean isRefByBills() {
        return refByBills;
    }

    public void setRefByBills(boolean refByBills) {
        this.refByBills = refByBills;
    }

    /**
     * Keys read with getString, getInt or getJSONArray are required and throw when missing. The
     * exception is caught and logged, so fields assigned before the failing key keep their new
     * values and later fields and init helpers are skipped. Keys read through BusiUtil.getValue
     * with a third argument get that argument as their default.
     */
    public void setData(JSONObject jsonObject) {
        try {
            commodityId = jsonObject.getString("ProductId");
            commodityName = jsonObject.getString("ProductName");
            commodityNo = jsonObject.getString("ProductCode");
            classId = jsonObject.getString("ClassId");
            className = jsonObject.getString("ClassName");
            remark = BusiUtil.getValue(jsonObject, "ProductRemark");
            productState = jsonObject.getInt("ProductState");
            shelf = BusiUtil.getValue(jsonObject, "IsShelf", 0);
            snManage = jsonObject.getInt("SNManage");
            productLabel = BusiUtil.getValue(jsonObject, "ProductLabel");
            notEmptyProductDesc = BusiUtil.getValue(jsonObject, "NotEmptyProductDesc", 0);
            relateProductCount = BusiUtil.getValue(jsonObject, "RelateProductCount", 0);
            productIsRef = BusiUtil.getValue(jsonObject, "ProductIsRef", false);

            stockWarnArray = jsonObject.getJSONArray("ProductWarningList");
            // Both stock fields start from the InitStock entry. Later calls to
            // setInitAndStockArray change only the working field.
            initAndStockArrayForDetail = jsonObject.getJSONArray("InitStock");
            initAndStockArray = jsonObject.getJSONArray("InitStock");

            // initSpecification replaces specificationInfo, and initUnits writes into the existing
            // mainUnit and vice slots. initImages appends to images without clearing it, so
            // calling setData twice on one object adds the images again.
            initSpecification(jsonObject);
            initUnits(jsonObject);
            initImages(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getRelateProductCount() {
        return relateProductCount;
    }

    // 商品规格信息初始化;
    private void initSpecification(JSONObject jsonObject) throws JSONException {
        // ProductForm is optional. All five Property keys are required, and all five PropertyText
        // keys are required as well when any property value is non-empty.
        String modle = BusiUtil.getValue(jsonObject, "ProductForm");
        String property1 = jsonObject.getString("Property1");
        String property2 = jsonObject.getString("Property2");
        String property3 = jsonObject.getString("Property3");
        String property4 = jsonObject.getString("Property4");
        String property5 = jsonObject.getString("Property5");
        // When all five property values are empty, only the form is kept and the entity stays
        // single-specification. Otherwise each value is paired with its text and the entity is
        // marked multi-specification.
        if (StringUtil.isStringEmpty(property1)
                && StringUtil.isStringEmpty(property2)
                && StringUtil.isStringEmpty(property3)
                && StringUtil.isStringEmpty(property4)
                && StringUtil.isStringEmpty(property5)) {
            specificationInfo = new OrderProductSpecificationEntity(modle);
        } else {
            String propertyName1 = jsonObject.getString("PropertyText1");
            String propertyName2 = jsonObject.getString("PropertyText2");
            String propertyName3 = jsonObject.getString("PropertyText3");
            String propertyName4 = jsonObject.getString("PropertyText4");
            String propertyName5 = jsonObject.getString("PropertyText5");
            specificationInfo = new OrderProductSpecificationEntity(modle, property1,
                    propertyName1, property2, propertyName2, property3, propertyName3,
                    property4, propertyName4, property5, propertyName5);
        }
    }

    // 商品单位对应信息初始化;
    private void initUnits(JSONObject jsonObject) throws JSONException {
        // One unit makes a single-unit product and fills only mainUnit. Otherwise the entry with
        // IsMainUnit 1 fills mainUnit and each other entry fills the next vice slot, so at most
        // three non-main entries fit. Example: [vice A, main B, vice C] gives main B, vice1 A and
        // vice2 C.
        JSONArray units = jsonObject.getJSONArray("UnitList");
        if (units.length() == 1) {
            multiUnit = false;
            mainUnit.setData(units.getJSONObject(0));
        } else {
            multiUnit = true;
            int viceIndex = 0;
            for (int i = 0; i < units.length(); i++) {
                JSONObject unitObj = units.getJSONObject(i);
                int isMainUnit = unitObj.getInt("IsMainUnit");
                if(1 == isMainUnit){//主单位;
                    mainUnit.setData(unitObj);
                } else {//副单位;
                    // viceIndex counts only non-main entries, so the main unit's position in the
                    // list leaves no gap among the vice slots.
                    viceUnits.get(viceIndex++).setData(unitObj);
                }
            }
        }
    }

    // 商品图片信息初始化;
    private void initImages(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("ImageList")) {
            JSONArray imageList = jsonObject.getJSONArray("ImageList");
            for (int i = 0; i < imageList.length(); i++) {
                JSONObject imageJson = imageList.getJSONObject(i);
                OrderProductImageEntity image = new OrderProductImageEntity(imageJson.getString("ImageUrl"));
                int isMain = imageJson.getInt("IsMainImage");
                image.setMain(isMain == 1 ? true : false);
                // Example: ShowOrder values 2, 0, 1 arriving in that order give [A], then [B, A],
                // then [B, C, A].
                int showOrder = imageJson.getInt("ShowOrder");
                // ArrayList.add(index) needs ShowOrder no larger than the current size. A larger
                // ShowOrder appends the image at the end instead.
                images.add(Math.min(showOrder, images.size()), image);
            }
        } else {
            // Without ImageList, the single ProductImg url becomes the first image. It is not
            // marked main, so getMainImageUrl skips it.
            OrderProductImageEntity image = new OrderProductImageEntity(jsonObject.getString("ProductImg"));
            images.add(0, image);
        }
    }

    // 是否有条码;
    public boolean hasBarcode(){
        // True when any of the four unit slots has a non-empty barcode.
        return StringUtil.isStringNotEmpty(mainUnit.getBarcode())
                || StringUtil.isStringNotEmpty(getViceUnit1().getBarcode())
                || StringUtil.isStringNotEmpty(getViceUnit2().getBarcode())
                || StringUtil.isStringNotEmpty(getViceUnit3().getBarcode());
    }

    // 获取上传的的商品图片数据,跳过增加图片按钮项;
    public JSONArray getImagesJSONArray() {
        // showOrder is the index in images, and skipped add items still count. For [add, A, B], A
        // is sent with 1 and B with 2.
        JSONArray array = new JSONArray();
        OrderProductImageEntity image;
        for (int i = 0; i < images.size(); i++) {
            image = images.get(i);
            if (!image.isAdd()) {
                array.put(image.toJson(i));
            }
        }
        return array;
    }

    // 获取上传的的关联性产品数据;
    public JSONArray getRelateProductJSONArray(){
        if (null == relativeProductEntities) {
            return null;
        }
        // Each entry carries its list position as showOrder, so list order is the order sent. If
        // that put fails, it is logged and the entry is still added without showOrder.
        JSONArray array = new JSONArray();
        RelativeProductEntity relativeProductEntity;
        for (int i = 0; i < relativeProductEntities.size(); i++) {
            relativeProductEntity = relativeProductEntities.get(i);
            JSONObject object = relativeProductEntity.toJSONObject();
            try {
                object.put("showOrder", i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array;
    }

    // 获取上传的单位信息数据,副单位依次填写,遇到空的副单位即停止;
    public JSONArray getUnitsJSONArray() {
        // The main unit always goes first with flag 1, and vice units follow with flag 0. The
        // chain stops at the first empty slot, so when vice1 is empty, vice2 and vice3 are not
        // sent even if they are filled.
        JSONArray array = new JSONArray();
        array.put(mainUnit.toJSONObject(1));
        if (!getViceUnit1().isEmpty()) {
            array.put(getViceUnit1().toJSONObject(0));
            if (!getViceUnit2().isEmpty()) {
                array.put(getViceUnit2().toJSONObject(0));
                if (!getViceUnit3().isEmpty()) {
                    array.put(getViceUnit3().toJSONObject(0));
                }
            }
        }
        return array;
    }

    // 获取商品主图url,没有主图时返回空串;
    public String getMainImageUrl() {
        // Returns the url of the first image flagged main in list order. When several are flagged,
        // the earliest one wins.
        for (OrderProductImageEntity image : images) {
            if (image.isMain()) {
                return image.getImageUrl();
            }
        }
        return "";
    }

    // 获取带规格(产品形态和其他五种规格)的商品名称(格式为：(商品名称/产品形态/规格名1,规格名2...) );
    public String getNameWithSpec() {
        // Example: name "Cup", form "Large" and spec names "Red" and "" give "Cup/Large/Red". With
        // an empty form and no spec names, the result is just "Cup".
        String modle = getSpecificationInfo().getProductSpecification();
        String modleText = modle;
        if (StringUtil.isStringNotEmpty(modleText)) {
            modleText = "/" + modleText;
        }

        String specText = getSpecificationInfo().getSpecifications();

        if (StringUtil.isStringNotEmpty(specText)) {
            specText = "/" + specText;
        }

        return getCommodityName() + modleText  + specText;
    }

    // 判断商品售价是否已经设置过;
    public boolean hasInputPrice() {
        // True when any of the four unit slots reports an entered price.
        return mainUnit.hasInputPrice() || getViceUnit1().hasInputPrice()
                || getViceUnit2().hasInputPrice() || getViceUnit3().hasInputPrice();
    }

    // 商品分享链接
    public String getProductUrl() {
        // Starts from the logged-in user's share base URL. It passes the user id as an outer
        // parameter and again inside the Rqurl value, together with this product's id.
        String url = UserLoginInfo.getInstances().getOrderShopShareUrl()+"?View=2&UserId="
                + UserLoginInfo.getInstances().getUserId() +
                "&Rqurl=goods/productdetail?IsShare=1&UserId="+ UserLoginInfo.getInstances().getUserId() +
                "&ProductId="+getCommodityId();

        return url;
    }
}
