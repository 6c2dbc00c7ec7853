package com.telrovex.sdk;

public class PrinterConstants {

    /** Printer width in dots that middle and right alignment centre or align against. */
    public static int paperWidth = 576;

    /** Where an image goes across the paper; ALIGN_LEFTSPACE moves it right by a given number of dots. */
    public enum PAlign {
        ALIGN_LEFT, ALIGN_MIDDLE, ALIGN_RIGHT, ALIGN_LEFTSPACE
    }
}
