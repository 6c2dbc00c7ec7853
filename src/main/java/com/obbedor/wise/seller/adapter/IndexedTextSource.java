/*
 * Contract for a source of text by index, with item and section counts.
 */
package com.obbedor.wise.seller.adapter;

public interface IndexedTextSource {
    public String getText(int index);

    public int getCount();
    
    public int getSectionCount();

}
