// Stand-in for the ad SDK's per-ad display settings (background and text colours, 0..255 each).
package com.galribex.util.obj;

public class AdExtra {
    public int bgRed, bgGreen, bgBlue;
    public int textRed, textGreen, textBlue;
}
