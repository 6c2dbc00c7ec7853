// Stand-in for com.github.mikephil.charting.data.LineDataSet (third-party SDK, not served on Maven Central): only what the app calls.
package com.github.mikephil.charting.data;

public class LineDataSet {
}
