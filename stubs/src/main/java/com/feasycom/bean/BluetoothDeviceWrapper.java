// Stand-in for com.feasycom.bean.BluetoothDeviceWrapper (third-party SDK, not served on Maven Central): only what the app calls.
package com.feasycom.bean;

public class BluetoothDeviceWrapper {
}
