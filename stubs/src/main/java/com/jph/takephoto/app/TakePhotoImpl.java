// Stand-in for com.jph.takephoto.app.TakePhotoImpl (third-party SDK, not served on Maven Central): only what the app calls.
package com.jph.takephoto.app;

public class TakePhotoImpl {
}
