// Stand-in for com.jph.takephoto.model.TImage (third-party SDK, not served on Maven Central): only what the app calls.
package com.jph.takephoto.model;

public class TImage {
}
