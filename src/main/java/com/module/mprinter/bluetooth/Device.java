/*
 * Holds one device's MAC, name and rssi signal value, with a null name stored as "Unknown";
 * devices sort so that the highest rssi comes first.
 */
package com.module.mprinter.bluetooth;

public class Device implements Comparable<Device> {
    private String mac;
    private String name;
    private int rssi;

    public Device(String mac, String name, int rssi) {
        this.mac = mac;
        this.name = name;
        this.rssi = rssi;
        if(this.name == null) this.name = "Unknown";
    }

    /**
     * The result is -1 when this rssi is higher, 1 when lower and 0 when equal, so a sorted list
     * runs from strongest to weakest.
     */
    @Override
    public int compareTo(Device d) {
        if((this.rssi > d.rssi)||(rssi > d.rssi)) return -1;
        else return (this.rssi < d.rssi) ? 1 : 0;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
