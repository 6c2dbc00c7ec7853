// Stand-in for com.jph.takephoto.permission.InvokeListener (third-party SDK, not served on Maven Central): only what the app calls.
package com.jph.takephoto.permission;

public interface InvokeListener {
}
