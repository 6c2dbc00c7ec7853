// Stand-in for the Feasycom Bluetooth SDK's found-device record.
package com.feasycom.bean;

public class BluetoothDeviceWrapper {
    private final String name;
    private final String address;

    public BluetoothDeviceWrapper(String name, String address) {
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
