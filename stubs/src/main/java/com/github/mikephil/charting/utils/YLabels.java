// Stand-in for com.github.mikephil.charting.utils.YLabels (third-party SDK, not served on Maven Central): only what the app calls.
package com.github.mikephil.charting.utils;

public class YLabels {
}
