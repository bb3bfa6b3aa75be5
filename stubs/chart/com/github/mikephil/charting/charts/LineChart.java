// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. Written from
// the app's callers: only the classes and members the app calls, under the library's names.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Draws each data set of its {@link LineData} as a line (straight or cubic), optionally filled
 * down to the bottom, over an x window of at most {@link #setVisibleXRangeMaximum} whose left edge
 * {@link #moveViewToX} sets. The y scale spans 0 and the entries in the window, plus 10 % above.
 * Touching the chart highlights the nearest entry and shows the marker there.
 */
public class LineChart extends View {
    private LineData data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private MarkerView marker;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean highlightPerDragEnabled = true;
    private boolean drawGridBackground = false;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float viewLeft = Float.NaN;
    private Highlight highlight;

    // The window of the last draw, which touches are mapped with.
    private float fromX;
    private float toX;
    private float minY;
    private float maxY;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(0xFFF0F0F0);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    /** Recomputes the data's bounds after its entries changed; call {@link #invalidate} to redraw. */
    public void notifyDataSetChanged() {
        if (data != null) data.notifyDataChanged();
    }

    public Description getDescription() {
        return description;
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

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /** Kept for the callers; with the stand-in a drag moves the highlight, it does not scroll. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Kept for the callers; the stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Kept for the callers; the stand-in does not zoom. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return highlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** At most this many x units are shown at once. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Puts the window's left edge at {@code xValue}, as far as the data reaches. */
    public void moveViewToX(float xValue) {
        viewLeft = xValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (drawGridBackground) canvas.drawRect(left, top, right, bottom, gridPaint);
        // Without data the stub draws nothing more; the library writes its no-data text in the
        // middle of the chart instead.
        if (data == null || data.getEntryCount() == 0 || right <= left || bottom <= top) return;

        float range = Math.min(visibleXRangeMaximum, data.getXMax() - data.getXMin());
        float from = Float.isNaN(viewLeft) ? data.getXMin() : viewLeft;
        fromX = Math.max(data.getXMin(), Math.min(from, data.getXMax() - range));
        toX = fromX + range;
        minY = 0f;
        maxY = 0f;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                if (e.getX() < fromX || e.getX() > toX) continue;
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (maxY <= minY) maxY = minY + 1f;
        maxY += (maxY - minY) * 0.1f; // headroom, so the highest point is not cut at the top edge

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (LineDataSet set : data.getDataSets()) drawDataSet(canvas, set, bottom);
        canvas.restore();

        // Only the marker is drawn at the highlight; the library also draws highlight lines
        // through the entry by default.
        if (marker != null && highlight != null) {
            LineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
            Entry e = set == null ? null : entryAt(set, highlight.getX());
            if (e != null && e.getX() >= fromX && e.getX() <= toX) {
                marker.refreshContent(e, highlight);
                marker.draw(canvas, pixelX(e.getX()), pixelY(e.getY()));
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float bottom) {
        List<Entry> values = set.getValues();
        // One entry on each side of the window is included, so the line runs to the edges.
        int first = -1;
        int last = -1;
        for (int i = 0; i < values.size(); i++) {
            float x = values.get(i).getX();
            if (x >= fromX && first < 0) first = Math.max(0, i - 1);
            if (x <= toX) last = Math.min(values.size() - 1, i + 1);
        }
        if (first < 0 || last < first) return;

        Path line = new Path();
        boolean cubic = set.getMode() == LineDataSet.Mode.CUBIC_BEZIER;
        float intensity = set.getCubicIntensity();
        line.moveTo(pixelX(values.get(first).getX()), pixelY(values.get(first).getY()));
        for (int i = first + 1; i <= last; i++) {
            Entry cur = values.get(i);
            if (!cubic) {
                line.lineTo(pixelX(cur.getX()), pixelY(cur.getY()));
                continue;
            }
            // Control points follow the slope through the neighbours, as the library's cubic mode does.
            Entry prev = values.get(i - 1);
            Entry prevPrev = values.get(Math.max(i - 2, 0));
            Entry next = values.get(Math.min(i + 1, values.size() - 1));
            float prevDx = (pixelX(cur.getX()) - pixelX(prevPrev.getX())) * intensity;
            float prevDy = (pixelY(cur.getY()) - pixelY(prevPrev.getY())) * intensity;
            float curDx = (pixelX(next.getX()) - pixelX(prev.getX())) * intensity;
            float curDy = (pixelY(next.getY()) - pixelY(prev.getY())) * intensity;
            line.cubicTo(pixelX(prev.getX()) + prevDx, pixelY(prev.getY()) + prevDy,
                    pixelX(cur.getX()) - curDx, pixelY(cur.getY()) - curDy,
                    pixelX(cur.getX()), pixelY(cur.getY()));
        }

        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(pixelX(values.get(last).getX()), bottom);
            fill.lineTo(pixelX(values.get(first).getX()), bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), (int) bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                fillPaint.setColor(set.getColor());
                fillPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, fillPaint);
            }
        }

        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(line, linePaint);

        if (set.isDrawCirclesEnabled()) {
            fillPaint.setColor(set.getColor());
            for (int i = first; i <= last; i++) {
                canvas.drawCircle(pixelX(values.get(i).getX()), pixelY(values.get(i).getY()), dp(4f), fillPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getEntryCount() == 0) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN
                || (action == MotionEvent.ACTION_MOVE && highlightPerDragEnabled)) {
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            highlight = highlightAt(event.getX(), event.getY());
            invalidate();
        } else if (action == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The entry nearest to the touch: nearest in x within each data set, then nearest on screen. */
    private Highlight highlightAt(float px, float py) {
        float x = toX > fromX
                ? fromX + (px - getPaddingLeft()) / (getWidth() - getPaddingLeft() - getPaddingRight()) * (toX - fromX)
                : fromX;
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<LineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            Entry nearest = null;
            for (Entry e : sets.get(i).getValues()) {
                if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) nearest = e;
            }
            if (nearest == null) continue;
            float distance = (float) Math.hypot(pixelX(nearest.getX()) - px, pixelY(nearest.getY()) - py);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new Highlight(nearest.getX(), nearest.getY(), i);
            }
        }
        return best;
    }

    private static Entry entryAt(LineDataSet set, float x) {
        for (Entry e : set.getValues()) if (e.getX() == x) return e;
        return null;
    }

    private float pixelX(float x) {
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingRight() - left;
        if (toX <= fromX) return left + width / 2f;
        return left + (x - fromX) / (toX - fromX) * width;
    }

    private float pixelY(float y) {
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - getPaddingTop();
        return bottom - (y - minY) / (maxY - minY) * height;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
