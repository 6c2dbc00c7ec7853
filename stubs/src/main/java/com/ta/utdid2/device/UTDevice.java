// Stand-in for com.ta.utdid2.device.UTDevice (third-party SDK, not served on Maven Central): only what the app calls.
package com.ta.utdid2.device;

public class UTDevice {
}
