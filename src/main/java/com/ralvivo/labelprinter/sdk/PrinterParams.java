package com.ralvivo.labelprinter.sdk;

/**
 * Print settings applied before each print (see MalibYpSdkApi.setPrintParams): chroma 0-16, gap
 * space 0-255, page type 0-4 and the horizontal and vertical offsets, whose sign gives the
 * direction.
 */
public class PrinterParams {

    public int chroma;
    public int space;
    public int pageType;
    public int offsetH;
    public int offsetV;
}
