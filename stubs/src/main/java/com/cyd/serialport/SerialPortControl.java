// Stand-in for com.cyd.serialport.SerialPortControl (third-party SDK, not served on Maven Central): only what the app calls.
package com.cyd.serialport;

public class SerialPortControl {
}
