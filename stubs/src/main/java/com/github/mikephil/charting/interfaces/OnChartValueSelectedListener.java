// Stand-in for com.github.mikephil.charting.interfaces.OnChartValueSelectedListener (third-party SDK, not served on Maven Central): only what the app calls.
package com.github.mikephil.charting.interfaces;

public interface OnChartValueSelectedListener {
}
