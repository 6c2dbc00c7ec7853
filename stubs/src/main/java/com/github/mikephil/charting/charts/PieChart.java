// Stand-in for com.github.mikephil.charting.charts.PieChart (third-party SDK, not served on Maven Central): only what the app calls.
package com.github.mikephil.charting.charts;

public class PieChart {
}
