/*
 * QR error-correction levels that createQRCode maps one to one onto ZXing's levels.
 */
package com.module.mprinter.zxing;

public enum ErrorCorrectionLevel {
    L, M, H, Q
}
