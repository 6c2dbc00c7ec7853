// Stand-in for com.baidu.location.BDLocationListener (third-party SDK, not served on Maven Central): only what the app calls.
package com.baidu.location;

public interface BDLocationListener {
}
