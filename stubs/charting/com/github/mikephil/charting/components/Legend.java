// Stand-in for the chart library the app imports: the chart's legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
