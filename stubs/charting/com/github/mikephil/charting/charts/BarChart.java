// Stand-in for the chart library the app imports: a bar chart. Each point is drawn as a plain bar
// from 0, labelled below by the x axis' formatter.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {
    private boolean drawBarShadow, fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public void setDrawBarShadow(boolean draw) {
        drawBarShadow = draw;
    }

    /** Widens the x range by half a bar on each side so whole bars show. */
    public void setFitBars(boolean fit) {
        fitBars = fit;
    }

    @Override
    public float[] visibleX() {
        float[] xs = super.visibleX();
        if (xs == null || !fitBars) return xs;
        float half = getData().getBarWidth() / 2;
        return new float[]{xs[0] - half, xs[1] + half};
    }

    @Override
    protected void drawData(Canvas canvas, RectF r, float[] xs, float[] ys) {
        float half = getData().getBarWidth() / 2;
        for (BarDataSet set : getData().getDataSets()) {
            for (BarEntry e : set.getValues()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(px(e.getX() - half, xs, r), py(Math.max(e.getY(), 0), ys, r),
                        px(e.getX() + half, xs, r), py(Math.min(e.getY(), 0), ys, r), paint);
                if (getXAxis().isEnabled()) {
                    paint.setColor(getXAxis().getTextColor());
                    canvas.drawText(getXAxis().label(e.getX()), px(e.getX() - half, xs, r), r.bottom + paint.getTextSize(), paint);
                }
            }
        }
    }
}
