// Stand-in for the chart library the app imports under shrunk names: a line chart. Each set is
// drawn as a plain line through its points in the visible window.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import m.j_2;
import m.k_2;
import m.l_2;

public class e_2 extends Chart<k_2> {
    public e_2(Context context) {
        super(context);
    }

    @Override
    protected void drawData(Canvas canvas, RectF r, float[] xs, float[] ys) {
        float density = getResources().getDisplayMetrics().density;
        for (l_2 set : getData().j()) {
            Path path = new Path();
            boolean first = true;
            for (j_2 e : set.s0()) {
                if (e.e() < xs[0] || e.e() > xs[1]) continue;
                float x = px(e.e(), xs, r), y = py(e.b(), ys, r);
                if (first) path.moveTo(x, y);
                else path.lineTo(x, y);
                first = false;
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);
        }
    }
}
