// Stand-in for com.amap.api.services.help.Inputtips (third-party SDK, not served on Maven Central): only what the app calls.
package com.amap.api.services.help;

public class Inputtips {
}
