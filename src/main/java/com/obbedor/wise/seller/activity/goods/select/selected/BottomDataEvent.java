package com.obbedor.wise.seller.activity.goods.select.selected;

/**
 * Carries no data; receiving it tells the selected list to redraw its count and amount.
 */
public class BottomDataEvent {
}
