/*
 * Holds the data behind one category node: its display name, type, optional class id, child count,
 * and the list of selected products. ProductClassHolder reads this list to count the node's badge
 * and uses canExpand to decide whether to draw an arrow.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.list.classify;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;

import java.util.ArrayList;
import java.util.List;

public class ProductClassItem {
    private String name;
    private ProductClassType type;
    private String classId;
    private int childCount;
    //查询出来的当前展示的商品信息
    private List<BaseProductBean> selectProductList = new ArrayList<>();


    /**
     * This constructor leaves classId null and childCount 0, so canExpand always returns false for
     * items built with it.
     */
    public ProductClassItem(String name, ProductClassType type, List<BaseProductBean> selectProductList) {
        this.name = name;
        this.type = type;
        // Stores the caller's list reference, replacing the default empty list.
        this.selectProductList = selectProductList;
    }

    public ProductClassItem(String name, String classId, int childCount, ProductClassType type,
                            List<BaseProductBean> selectProductList) {
        this.name = name;
        this.classId = classId;
        this.type = type;
        this.childCount = childCount;
        this.selectProductList = selectProductList;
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

    public List<BaseProductBean> getSelectProductList() {
        return selectProductList;
    }

    public boolean canExpand() {
        // A node is expandable only when it has a non-empty class id and a non-zero child count.
        return !(StringUtil.isStringEmpty(classId) || childCount == 0);
    }

    /**
     * ProductClassHolder picks a special icon only for PACKAGE, MODEL and HOT; the other types
     * show no type icon.
     */
    public enum ProductClassType {
        PACKAGE,   // 套装
        MODEL,     // 款式
        HOT,       // 热销
        SPECIAL,     //特价
        NORMAL,     // 普通
        LOWER_STOCK  //库存预警
    }

}
