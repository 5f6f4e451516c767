// Stand-in for the chart library the app imports: line chart data.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
}
