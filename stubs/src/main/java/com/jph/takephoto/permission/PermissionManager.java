// Stand-in for com.jph.takephoto.permission.PermissionManager (third-party SDK, not served on Maven Central): only what the app calls.
package com.jph.takephoto.permission;

public class PermissionManager {
}
