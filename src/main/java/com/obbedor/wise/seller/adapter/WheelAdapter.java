/*
 * Contract that exposes an item count, each item's text by index, and a maximum length.
 */
package com.obbedor.wise.seller.adapter;

public interface WheelAdapter {

    public int getItemsCount();
    
    public String getItem(int index);
    
    public int getMaximumLength();
}
