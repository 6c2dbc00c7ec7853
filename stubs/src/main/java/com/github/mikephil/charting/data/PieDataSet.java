// Stand-in for com.github.mikephil.charting.data.PieDataSet (third-party SDK, not served on Maven Central): only what the app calls.
package com.github.mikephil.charting.data;

public class PieDataSet {
}
