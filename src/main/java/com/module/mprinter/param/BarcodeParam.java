/*
 * Describes a barcode to lay out: a TextParam rectangle and content, plus the barcode type,
 * whether the code text is shown and whether to force its size. The static factories build the
 * rectangle from a centre point and an extent.
 */
package com.module.mprinter.param;

import com.module.mprinter.zxing.BarcodeType;

public class BarcodeParam extends TextParam{

    /** 条形码类型 */
    public BarcodeType barcodeType;

    /** 是否显示条码 */
    public boolean isShowCode = true;

    /** 是否强制大小 */
    public boolean isForceResize;

    public BarcodeParam(float left, float top, float right, float bottom, String content, BarcodeType type) {
        // A fixed text size of 2 is passed to TextParam; barcodeType is the only extra field the
        // constructor sets.
        super(left, top, right, bottom, content, 2);

        barcodeType = type;
    }

    // 根据中心坐标X及条码内容计算条码参数
    public static BarcodeParam getParamByCenterX(float centerX, float lineWidth, float top, float bottom, String content, BarcodeType type) {
        // Left and right sit half the width either side of the centre: centerX 100 with lineWidth
        // 60 gives left 70 and right 130.
        float left = centerX - lineWidth / 2;
        float right = centerX + lineWidth / 2;

        return new BarcodeParam(left, top, right, bottom, content, type);
    }

    // 根据中心坐标Y及条码内容计算条码参数
    public static BarcodeParam getParamByCenterY(float centerY, float lineHeight, float left, float right, String content, BarcodeType type) {
        // The same half-extent split applies vertically: centerY 50 with lineHeight 20 gives top
        // 40 and bottom 60.
        float top = centerY - lineHeight / 2;
        float bottom = centerY + lineHeight / 2;

        return new BarcodeParam(left, top, right, bottom, content, type);
    }

    // 根据中心坐标X,Y及条码内容计算条码参数
    public static BarcodeParam getParamByCenter(float centerX, float lineWidth, float centerY, float lineHeight, String content, BarcodeType type) {
        float left = centerX - lineWidth / 2;
        float right = centerX + lineWidth / 2;
        float top = centerY - lineHeight / 2;
        float bottom = centerY + lineHeight / 2;

        return new BarcodeParam(left, top, right, bottom, content, type);
    }
}
