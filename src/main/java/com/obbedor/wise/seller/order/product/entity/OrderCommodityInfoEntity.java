/*
 * Holds one product as the order screens see it: setData fills it from a server JSON object, and
 * the getters return display strings and JSON arrays for saving. setData fills the plain fields
 * first, then parseSpecification, parseUnits and parseImages, which write into the specification,
 * unit and image objects the constructor already built. Those objects must exist before setData
 * runs. The vice-unit getters, setters, hasBarcode and hasInputPrice all index a fixed list of
 * three vice units. getImagesJSONArray, getUnitsJSONArray and getRelateProductJSONArray produce
 * the output shapes, and getSnWarehouseArray flattens the stored warehouse array each time it is
 * called.
 */
package com.obbedor.wise.seller.order.product.entity;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc：网店商品信息
 */
public class OrderCommodityInfoEntity implements Serializable {
    /**
     * 商品Id
     */
    private String commodityId;
    /**
     * 商品名称
     */
    private String commodityName;
    /**
     * 商品代码
     */
    private String commodityNo;
    /**
     * 商品标签
     */
    private String productLabel;
    /**
     * 商品描述
     */
    private String desc;
    /**
     * 商品备注
     */
    private String remark;
    /**
     * 商品是否上架
     */
    private int shelf = 0;
    /**
     * 商品分类Id
     */
    private String classId;
    /**
     * 商品分类名称
     */
    private String className;
    /**
     * 商品是否多单位
     */
    private boolean multiUnit = false;
    /**
     * 商品主单位
     */
    private UnitEntity mainUnit;
    /**
     * 商品辅单位
     */
    private List<UnitEntity> viceUnits;
    /**
     * 商品是否启用SN
     */
    private int snManage = 0;
    /**
     * 商品状态
     */
    private int productState = 1;
    /**
     * 商品图片列表
     */
    private List<OrderProductImageEntity> images;
    /**
     * SN仓库数据列表
     */
    private JSONArray warehouseArray;
    /**
     * 商品规格信息
     */
    private OrderProductSpecificationEntity specificationInfo;
    /**
     * 当前库存列表
     */
    private JSONArray curStockList;

    private JSONArray initAndStockArray;

    private JSONArray initAndStockArrayForDetail;

    private JSONArray stockWarnArray;

    private boolean setInit = false;

    private boolean hasSn = false;

    private boolean inWaitIO = false;

    private ArrayList<RelativeProductEntity> relativeProductEntities;

    /**
     * Written both by setData from "RelateProductCount" and by setRelativeProductEntities from the
     * list size, so whichever of the two runs last decides the value.
     */
    private int relateProductCount;

    /**
     * Read from "NotEmptyProductDesc" by setData, with a default of 0 when the key is absent.
     */
    private int notEmptyProductDesc;
    /**
     * 是否被单据引用的标记
     */
    private boolean refByBills;

    public boolean isSetInit() {
        return setInit;
    }

    public void setSetInit(boolean setInit) {
        this.setInit = setInit;
    }

    /**
     * Builds the main unit and exactly three empty vice units ahead of time. parseUnits calls
     * setData on these same instances, and the indexed getters and setters use get/set at
     * positions 0 to 2, which would throw on a shorter list.
     */
    public OrderCommodityInfoEntity() {
        productState = 1;
        images = new ArrayList<>();
        specificationInfo = new OrderProductSpecificationEntity();
        productLabel = "";
        multiUnit = false;
        viceUnits = new ArrayList<>();
        UnitEntity vu1 = new UnitEntity();
        UnitEntity vu2 = new UnitEntity();
        UnitEntity vu3 = new UnitEntity();

        viceUnits.add(vu1);
        viceUnits.add(vu2);
        viceUnits.add(vu3);

        mainUnit = new UnitEntity();
    }

    @Override
    public String toString() {
        return "商品名称：" + commodityName + "\n" + "商品Id：" + commodityId + "\n";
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

    public void setCurStockList(JSONArray stockList) {
        this.curStockList = stockList;
    }

    public JSONArray getCurStockList() {
        return curStockList;
    }

    /**
     * Returns a new flat array built from the "SnList" array of every warehouse entry, in
     * warehouse order. Two warehouses holding 2 and 3 SN objects give 5 objects. When nothing was
     * stored the result is an empty array, not null.
     */
    public JSONArray getSnWarehouseArray() {

        JSONArray snArray = new JSONArray();

        if (warehouseArray == null) {
            return snArray;
        }

        for (int i = 0; i < warehouseArray.length(); i++) {
            // The catch sits inside the outer loop, so a warehouse without "SnList" is skipped and
            // later warehouses are still read. Objects already copied from a warehouse that then
            // fails stay in the result.
            try {
                JSONObject json = warehouseArray.getJSONObject(i);
                JSONArray snWarehouse = json.getJSONArray("SnList");

                for (int j = 0; j < snWarehouse.length(); j++) {
                    snArray.put(snWarehouse.getJSONObject(j));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return snArray;
    }

    public void setSnWarehouseArray(JSONArray snWarehouseList) {
        this.warehouseArray = snWarehouseList;
    }

    public JSONArray getWarehouseArray() {
        return warehouseArray;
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

    /**
     * Slot 0 of the three vice units. The list is created with three entries and is only replaced
     * in place, so positions 0 to 2 stay valid.
     */
    public UnitEntity getViceUnit1() {
        return viceUnits.get(0);
    }

    public UnitEntity getViceUnit2() {
        return viceUnits.get(1);
    }

    public UnitEntity getViceUnit3() {
        return viceUnits.get(2);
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

    /**
     * 商品标签
     */
    public String getProductLabel() {
        return productLabel;
    }

    /**
     * 商品是否被引用
     */
    public boolean getProductIsRef() {
        // Filled from "ProductIsRef" by setData and false otherwise. The field is declared at the
        // end of the class, but its initializer still runs before the constructor body.
        return productIsRef;
    }

    public void setProductLabel(String productLabel) {
        this.productLabel = productLabel;
    }

    /**
     * Creates an empty list on the first call and keeps it. From then on getRelateProductJSONArray
     * returns an empty array instead of null.
     */
    public ArrayList<RelativeProductEntity> getRelativeProductEntities() {
        if (relativeProductEntities == null) {
            relativeProductEntities = new ArrayList<>();
        }
        return relativeProductEntities;
    }

    /**
     * The argument must be non-null because its size is read at once. The count then replaces any
     * RelateProductCount taken from setData.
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

    public void setMainUnit(UnitEntity mainUnit) {
        this.mainUnit = mainUnit;
    }

    public void setViceUnit1(UnitEntity vu1) {
        // Replaces slot 0 rather than appending, which keeps the list at exactly three entries.
        this.viceUnits.set(0, vu1);
    }

    public void setViceUnit2(UnitEntity vu2) {
        this.viceUnits.set(1, vu2);
    }

    public void setViceUnit3(UnitEntity vu3) {
        this.viceUnits.set(2, vu3);
    }

    public JSONArray getInitAndStockArray() {
        return initAndStockArray;
    }

    public JSONArray getInitAndStockArrayForDetail() {
        return initAndStockArrayForDetail;
    }

    public int getNotEmptyProductDesc() {
        return notEmptyProductDesc;
    }

    public void setInitAndStockArray(JSONArray initAndStockArray) {
        this.initAndStockArray = initAndStockArray;
    }

    public void setInitAndStockArrayForDetail(JSONArray initAndStockArrayForDetail) {
        this.initAndStockArrayForDetail = initAndStockArrayForDetail;
    }

    public JSONArray getStockWarnArray() {
        return stockWarnArray;
    }

    public void setStockWarnArray(JSONArray stockWarnArray) {
        this.stockWarnArray = stockWarnArray;
    }

    public void setHasSn(boolean hasSn) {
        this.hasSn = hasSn;
    }

    public boolean isHasSn() {
        return hasSn;
    }

    public boolean isRefByBills() {
        return refByBills;
    }

    public void setRefByBills(boolean refByBills) {
        this.refByBills = refByBills;
    }

    /**
     * Keys read with getString, getInt or getJSONArray are required: org.json throws JSONException
     * when one is missing. The catch only prints the error, and every field after the failing key
     * keeps its old value, including the specification, units and images parsed at the end. Keys
     * read through BusiUtil.getValue pass defaults such as 0 or false.
     */
    public void setData(JSONObject data) {
        try {
            this.commodityId = data.getString("ProductId");
            this.commodityName = data.getString("ProductName");
            this.commodityNo = data.getString("ProductCode");
            this.classId = data.getString("ClassId");
            this.className = data.getString("ClassName");

            this.remark = BusiUtil.getValue(data, "ProductRemark");
            this.productState = data.getInt("ProductState");
            this.shelf = BusiUtil.getValue(data, "IsShelf", 0);
            this.snManage = data.getInt("SNManage");

            this.productLabel = BusiUtil.getValue(data, "ProductLabel");
            this.notEmptyProductDesc = BusiUtil.getValue(data, "NotEmptyProductDesc", 0);
            this.relateProductCount = BusiUtil.getValue(data, "RelateProductCount", 0);

            this.productIsRef = BusiUtil.getValue(data, "ProductIsRef", false);
            // "ProductWarningList" and "InitStock" must be arrays. If either is absent, parsing
            // stops before the three helper methods run.
            this.stockWarnArray = data.getJSONArray("ProductWarningList");
            this.initAndStockArrayForDetail = data.getJSONArray("InitStock");

            // The helpers run last and in this order. parseImages adds into the existing image
            // list, so a second setData call adds the images again.
            parseSpecification(data);
            parseUnits(data);
            parseImages(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getRelateProductCount() {
        return relateProductCount;
    }

    /**
     * Chooses between the two specification constructors. When Property1 to Property5 are all
     * empty, only the "ProductForm" text is kept and multiSpecification stays false. Otherwise the
     * five ids and their PropertyText names go to the multi-spec constructor. The Property keys
     * must be present even when empty, while PropertyText1 to 5 are read only in the second case.
     */
    private void parseSpecification(JSONObject data) throws JSONException {
        String productSpecification = BusiUtil.getValue(data, "ProductForm");

        String specificationId1 = data.getString("Property1");
        String specificationId2 = data.getString("Property2");
        String specificationId3 = data.getString("Property3");
        String specificationId4 = data.getString("Property4");
        String specificationId5 = data.getString("Property5");

        if (StringUtil.isStringEmpty(specificationId1)
                && StringUtil.isStringEmpty(specificationId2)
                && StringUtil.isStringEmpty(specificationId3)
                && StringUtil.isStringEmpty(specificationId4)
                && StringUtil.isStringEmpty(specificationId5)) {

            this.specificationInfo = new OrderProductSpecificationEntity(productSpecification);

        } else {

            String specificationName1 = data.getString("PropertyText1");
            String specificationName2 = data.getString("PropertyText2");
            String specificationName3 = data.getString("PropertyText3");
            String specificationName4 = data.getString("PropertyText4");
            String specificationName5 = data.getString("PropertyText5");

            this.specificationInfo = new OrderProductSpecificationEntity(
                    productSpecification,
                    specificationId1,
                    specificationName1,
                    specificationId2,
                    specificationName2,
                    specificationId3,
                    specificationName3,
                    specificationId4,
                    specificationName4,
                    specificationId5,
                    specificationName5);
        }
    }

    /**
     * With exactly one entry in "UnitList", that entry fills the main unit whatever its IsMainUnit
     * flag says. Otherwise multiUnit becomes true, entries with IsMainUnit 1 fill the main unit,
     * and the rest fill vice slots in list order. For [box as main, pack, piece], box goes to the
     * main unit, pack to slot 0 and piece to slot 1. Only three slots exist, so at most three
     * non-main units can be placed.
     */
    private void parseUnits(JSONObject data) throws JSONException {

        JSONArray unitInfo = data.getJSONArray("UnitList");

        if (unitInfo.length() == 1) {

            this.multiUnit = false;
            this.mainUnit.setData(unitInfo.getJSONObject(0));

        } else {

            this.multiUnit = true;

            for (int i = 0, viceUnitIndex = 0; i < unitInfo.length(); i++) {
                JSONObject oneUnit = unitInfo.getJSONObject(i);

                if (oneUnit.getInt("IsMainUnit") == 1) {

                    this.mainUnit.setData(oneUnit);

                } else {

                    this.viceUnits.get(viceUnitIndex).setData(oneUnit);
                    viceUnitIndex++;

                }
            }
        }
    }

    private void parseImages(JSONObject data) throws JSONException {
        if (data.has("ImageList")) {

            JSONArray images = data.getJSONArray("ImageList");

            for (int i = 0; i < images.length(); i++) {
                JSONObject oneImage = images.getJSONObject(i);
                OrderProductImageEntity image = new OrderProductImageEntity(oneImage.getString("ImageUrl"));
                image.setMain(oneImage.getInt("IsMainImage") == 1);

                // ShowOrder is used as the insert position. Orders 0, 1, 2 arriving in that order
                // land in place; a ShowOrder beyond the current list size appends the image.
                this.images.add(Math.min(oneImage.getInt("ShowOrder"), this.images.size()), image);
            }

        } else {

            // Used when "ImageList" is absent: the single "ProductImg" URL becomes the first image
            // without the main flag, so getMainImageUrl returns "" for it.
            OrderProductImageEntity image = new OrderProductImageEntity(data.getString("ProductImg"));
            images.add(0, image);
        }
    }

    /**
     * 是否有任一单位设置了条码
     */
    public boolean hasBarcode() {
        // All three vice slots exist from construction on, so these getters never run past the end
        // of the list.
        return StringUtil.isStringNotEmpty(mainUnit.getBarcode()) ||
                StringUtil.isStringNotEmpty(getViceUnit1().getBarcode()) ||
                StringUtil.isStringNotEmpty(getViceUnit2().getBarcode()) ||
                StringUtil.isStringNotEmpty(getViceUnit3().getBarcode());
    }

    /**
     * 获取图片列表（不含添加按钮）的JSON数组
     */
    public JSONArray getImagesJSONArray() {
        // showOrder is the position in the full list, placeholders included. For [add, A, B], A
        // gets 1 and B gets 2.
        JSONArray imagesJSONArray = new JSONArray();

        for (int i = 0; i < images.size(); i++) {
            OrderProductImageEntity image = images.get(i);
            if (!image.isAdd()) {
                imagesJSONArray.put(image.toJson(i));
            }
        }

        return imagesJSONArray;
    }

    /**
     * 获取相关商品的JSON数组，未设置相关商品时返回null
     */
    public JSONArray getRelateProductJSONArray() {
        // null here means no list was ever set or asked for through getRelativeProductEntities.
        // Each entry gets showOrder equal to its list position, starting at 0.
        if (relativeProductEntities == null) {
            return null;
        }
        JSONArray relateProductJSONArray = new JSONArray();
        for (int i = 0; i < relativeProductEntities.size(); i++) {
            JSONObject rpJSONObject = relativeProductEntities.get(i).toJSONObject();
            try {
                rpJSONObject.put("showOrder", i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            relateProductJSONArray.put(rpJSONObject);
        }

        return relateProductJSONArray;
    }

    /**
     * 获取所有有效单位的列表
     */
    public JSONArray getUnitsJSONArray() {
        // The main unit always comes first, with flag 1. Vice units follow with flag 0 and stop at
        // the first empty slot, so a filled slot 2 behind an empty slot 1 is not sent.
        JSONArray unitsJSONArray = new JSONArray();

        unitsJSONArray.put(mainUnit.toJSONObject(1));

        if (!getViceUnit1().isEmpty()) {
            unitsJSONArray.put(getViceUnit1().toJSONObject(0));
            if (!getViceUnit2().isEmpty()) {
                unitsJSONArray.put(getViceUnit2().toJSONObject(0));
                if (!getViceUnit3().isEmpty()) {
                    unitsJSONArray.put(getViceUnit3().toJSONObject(0));
                }
            }
        }

        return unitsJSONArray;
    }

    public String getMainImageUrl() {
        // Returns the URL of the first image flagged as main, or "" when no image is.
        String url = "";

        for (OrderProductImageEntity image : images) {
            if (image.isMain()) {
                url = image.getImageUrl();
                break;
            }
        }

        return url;
    }

    /**
     * 返回商品名（规格1/规格2）
     * @return 获取带有规格信息的商品名称
     */
    public String getNameWithSpec() {
        // Joins the name, the form and the attribute names with "/", leaving out empty parts. Name
        // "Tea", form "500g" and attributes "Red,Large" give "Tea/500g/Red,Large". With an empty
        // form the result is "Tea/Red,Large". getSpecifications returns "" for single-spec
        // products, so only the form shows for them.
        String spec;

        spec = getSpecificationInfo().getProductSpecification();
        spec = StringUtil.isStringNotEmpty(spec) ? "/" + spec : spec;

        String spec2 = getSpecificationInfo().getSpecifications();
        spec2 = StringUtil.isStringNotEmpty(spec2) ? "/" + spec2 : spec2;
        return getCommodityName() + spec + spec2;
    }
    public boolean hasInputPrice(){
        // True when the main unit or any of the three vice slots reports an input price.
        return mainUnit.hasInputPrice()||getViceUnit1().hasInputPrice()||getViceUnit2().hasInputPrice()||getViceUnit3().hasInputPrice();
    }

    public String getProductUrl() {
        // Builds a shop login link from the logged-in namespace, user id and app id. The "?"
        // inside rqurl is encoded as %3F, so ProductId travels inside the rqurl value rather than
        // as a parameter of the login URL.
        String url = UserLoginInfo.getInstances().getNameSpace();

        url += "/UCenter-webapp/orderPlus/shop/login/init.htm?";
        url += "View=2";
        url += "&UserId=" + UserLoginInfo.getInstances().getUserId();
        url += "&AppId=" + BusiUtil.getAppId();
        url += "&rqurl=/orderPlus/shop/product/detail.htm%3F";
        url += "ProductId=" + getCommodityId();

        return url;
    }

    /**
     * Set only by setData, from "ProductIsRef".
     */
    private boolean productIsRef = false;

}
