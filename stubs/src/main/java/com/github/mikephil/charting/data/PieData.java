// Stand-in for MPAndroidChart's PieData.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {
    public PieData(List<String> xVals, List<PieDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, dataSet);
    }
}
