/*
 * Pairs QR code content and its rectangle with the error correction level to encode it at.
 */
package com.module.mprinter.param;

import com.module.mprinter.zxing.ErrorCorrectionLevel;

public class QrcodeParam extends ContentParam{

    /**
     * Not checked here, so it may be null if the caller passes null.
     */
    public ErrorCorrectionLevel errorCorrectionLevel;

    public QrcodeParam(float left, float top, float right, float bottom, String content, ErrorCorrectionLevel errorCorrectionLevel) {
        super(left, top, right, bottom, content);

        this.errorCorrectionLevel = errorCorrectionLevel;
    }

}
