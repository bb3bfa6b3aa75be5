/*
 * Holds the paints, a path and colours for drawing a shadow. setShadowColor derives the ambient,
 * spot and penumbra colours from one base colour through ColorHelper.withAlpha with 68, 20 and 0.
 * Only the ambient colour is set on shadowPaint.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.util.ColorHelper;

public final class ShadowDrawer {
    public static final float[] ambientPositions;
    public static final float[] spotPositions;
    public static final int[] ambientColors;
    public static final int[] spotColors;
    public final Path shadowPath;
    public final Paint shadowPaint;
    public final Paint cornerPaint;
    public final Paint edgePaint;
    public final Paint edgeCornerPaint;
    public int penumbraColor;
    public int ambientColor;
    public int spotColor;

    public ShadowDrawer() {
        shadowPath = new Path();
        edgePaint = new Paint();
        shadowPaint = new Paint();
        // Must follow the creation of shadowPaint, because setShadowColor writes to it.
        setShadowColor(Color.BLACK);
        edgePaint.setColor(0);
        cornerPaint = new Paint(4);
        cornerPaint.setStyle(Paint.Style.FILL);
        // Copies cornerPaint's settings, so it must come after the fill style is set.
        edgeCornerPaint = new Paint(cornerPaint);
    }

    public void setShadowColor(int shadowColor) {
        ambientColor = ColorHelper.withAlpha(shadowColor, 68);
        spotColor = ColorHelper.withAlpha(shadowColor, 20);
        penumbraColor = ColorHelper.withAlpha(shadowColor, 0);
        shadowPaint.setColor(ambientColor);
    }

    static {
        // ambientColors has three slots to match ambientPositions, and spotColors has four to
        // match spotPositions.
        ambientColors = new int[3];
        spotColors = new int[4];
        ambientPositions = new float[]{0, .5f, 1};
        spotPositions = new float[]{0, 0, .5f, 1};
    }
}
