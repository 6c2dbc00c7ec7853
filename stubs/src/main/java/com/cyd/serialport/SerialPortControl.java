// Stand-in for the serial-port power control of a handheld reader: no such device here, so
// switching its power fails.
package com.cyd.serialport;

public class SerialPortControl {
    public static boolean ioControl(String device, byte value) {
        return false;
    }
}
