// Stand-in for the chart library the app imports (no registry serves it in a version with these
// calls): the part line and bar charts share. It keeps the data it is given and draws it with
// plain lines in a window of x values; a tap reports the nearest point of the first set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * In this stub the grid-background, pinch-zoom, scale and double-tap flags are only stored,
     * and nothing reads them, unlike the library.
     */
    private boolean drawGridBackground = true, pinchZoom, scaleEnabled = true, touchEnabled = true,
            doubleTapToZoom = true;
    private float visibleXMax = Float.MAX_VALUE, visibleXMin = 0f;
    private float viewLeft = Float.NEGATIVE_INFINITY;
    private OnChartValueSelectedListener selectedListener;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXMax = range;
    }

    public void setVisibleXRangeMinimum(float range) {
        visibleXMin = range;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    /** The data changed: draw again. */
    public void notifyDataSetChanged() {
        // Here this only redraws; the library instead recomputes data bounds and leaves the redraw
        // to invalidate.
        invalidate();
    }

    /** Moves the left edge of the visible window to x (kept inside the data). */
    public void moveViewTo(float x, float y, YAxis.AxisDependency axis) {
        // y and axis are ignored here, while the library also centres the view on y.
        viewLeft = x;
        invalidate();
    }

    /** The visible x window {from, to}, or null without points. */
    public float[] visibleX() {
        float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
        if (data != null) {
            for (DataSet<?> set : data.getDataSets()) {
                for (Entry e : set.getValues()) {
                    lo = Math.min(lo, e.getX());
                    hi = Math.max(hi, e.getX());
                }
            }
        }
        if (lo > hi) return null;
        float range = Math.max(Math.min(visibleXMax, hi - lo), Math.min(visibleXMin, hi - lo));
        float left = Math.max(lo, Math.min(viewLeft, hi - range));
        return new float[]{left, left + Math.max(range, 1f)};
    }

    /** The y range {from, to} for the window: the axis bounds where set, else the data's. */
    protected float[] visibleY(float[] x) {
        YAxis axis = axisLeft.isEnabled() ? axisLeft : axisRight;
        float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
        for (DataSet<?> set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                if (e.getX() < x[0] || e.getX() > x[1]) continue;
                lo = Math.min(lo, e.getY());
                hi = Math.max(hi, e.getY());
            }
        }
        if (axis.getMin() != null) lo = axis.getMin();
        if (axis.getMax() != null) hi = axis.getMax();
        else if (hi > lo) hi += (hi - lo) * axis.getSpaceTop() / 100f;
        if (lo > hi) lo = hi = 0;
        if (hi == lo) hi = lo + 1;
        return new float[]{lo, hi};
    }

    protected float px(float x, float[] xs, RectF r) {
        return r.left + (x - xs[0]) / (xs[1] - xs[0]) * r.width();
    }

    protected float py(float y, float[] ys, RectF r) {
        return r.bottom - (y - ys[0]) / (ys[1] - ys[0]) * r.height();
    }

    /** Draws the sets inside r. */
    protected abstract void drawData(Canvas canvas, RectF r, float[] xs, float[] ys);

    @Override
    protected void onDraw(Canvas canvas) {
        // No legend, description, grid lines or grid background are drawn here, and only the left
        // axis's limit lines; the library draws all of these.
        float[] xs = data == null ? null : visibleX();
        if (xs == null) return;
        float[] ys = visibleY(xs);
        float text = 10 * getResources().getDisplayMetrics().density;
        RectF r = new RectF(getPaddingLeft(), getPaddingTop() + text, getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() - text);
        paint.setTextSize(text);
        paint.setStyle(Paint.Style.STROKE);
        for (LimitLine line : axisLeft.getLimitLines()) {
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth());
            paint.setPathEffect(line.getDash() == null ? null
                    : new DashPathEffect(new float[]{line.getDash()[0], line.getDash()[1]}, line.getDash()[2]));
            float y = py(line.getLimit(), ys, r);
            canvas.drawLine(r.left, y, r.right, y, paint);
        }
        paint.setPathEffect(null);
        drawData(canvas, r, xs, ys);
        paint.setStyle(Paint.Style.FILL);
        YAxis axis = axisLeft.isEnabled() ? axisLeft : axisRight;
        if (axis.isEnabled()) {
            paint.setColor(axis.getTextColor());
            canvas.drawText(axis.label(ys[1]), r.left, r.top, paint);
            canvas.drawText(axis.label(ys[0]), r.left, r.bottom + text, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a tap, on release, is handled, and it reports the nearest entry of the first set;
        // unlike the library, there is no dragging or zooming.
        if (!touchEnabled || selectedListener == null || data == null || data.getDataSetCount() == 0) return false;
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        float[] xs = visibleX();
        List<? extends Entry> points = data.getDataSetByIndex(0).getValues();
        Entry nearest = null;
        if (xs != null && getWidth() > 0) {
            float x = xs[0] + event.getX() / getWidth() * (xs[1] - xs[0]);
            for (Entry e : points) {
                if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) nearest = e;
            }
        }
        if (nearest == null) selectedListener.onNothingSelected();
        else selectedListener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY(), 0));
        return true;
    }
}
