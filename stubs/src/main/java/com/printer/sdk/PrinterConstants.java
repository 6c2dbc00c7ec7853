// Stand-in for the label printer SDK's constants (alignments, rotations, font and paper sizes, barcode types).
package com.printer.sdk;

public class PrinterConstants {
    public enum PAlign {
        START, CENTER, END
    }

    public enum PRotate {
        Rotate_0, Rotate_90, Rotate_180, Rotate_270
    }

    public enum LableFontSize {
        Size_16, Size_24, Size_32, Size_48, Size_64, Size_72, Size_96
    }

    public enum LablePaperType {
        Size_58mm, Size_80mm, Size_100mm
    }

    public enum PBarcodeType {
        UPC_A, UPC_E, JAN13, JAN8, CODE39, ITF, CODABAR, CODE93, CODE128, QRCODE
    }
}
