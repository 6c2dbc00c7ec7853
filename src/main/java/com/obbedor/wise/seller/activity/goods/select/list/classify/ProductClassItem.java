/*
 * Holds one product category entry: its display name, an optional class id and child count, and a
 * type tag that the tree row uses to choose its icon.
 */
package com.obbedor.wise.seller.activity.goods.select.list.classify;

import com.obbedor.app.core.common.StringUtil;

public class ProductClassItem {
    private String name; // 名称
    private String classId;// 分类id
    private int count;
    private ProductClassType type;
    public ProductClassItem(String name,ProductClassType type) {
        this.name = name;
        this.type = type;
    }

    public ProductClassItem(String name,String classId, int count,ProductClassType type) {
        this.name = name;
        this.classId = classId;
        this.type = type;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getClassId() {
        return classId;
    }

    public ProductClassType getType() {
        return type;
    }

    /**
     * 是否可展开
     */
    public boolean canExpand(){
        // An item expands only when it has a class id and a non-zero count. The two-argument
        // constructor sets neither, so those items never expand. For example, id "12" with count 3
        // expands, but the same id with count 0 does not.
        return !StringUtil.isStringEmpty(classId) && count != 0;
    }

    public enum ProductClassType{
        PACKAGE ,// 组装品类
        MODEL ,// 型号品类
        HOT ,// 热销品类
        SPECIAL ,// 优惠品类
        NORMAL,// 正常品类
        LOWER_STOCK // 低库存品类
    }
}
