/*
 * One-dimensional symbologies that the enum overloads of createBarcode and barcodeWidth switch on.
 */
package com.module.mprinter.zxing;

public enum BarcodeType {
    Code128, Code39, Codabar, EAN8, EAN13, UPCA
}
