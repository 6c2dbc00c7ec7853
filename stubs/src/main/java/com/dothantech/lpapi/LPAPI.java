// Stand-in for com.dothantech.lpapi.LPAPI (third-party SDK, not served on Maven Central): only what the app calls.
package com.dothantech.lpapi;

public class LPAPI {
}
