/*
 * Holds a Bluetooth device's name and address exactly as given; the fields are public and mutable,
 * and the getters read them directly.
 */
package com.ralvivo.labelprinter.sdk;

/**
 * A bonded or found Bluetooth printer.
 */
public class PrinterInfo {

    public String name;
    public String address;

    public PrinterInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
