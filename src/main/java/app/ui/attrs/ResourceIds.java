/*
 * Holds five constant attribute id arrays, filled once in the static initializer, for color state
 * list items, font families and their fonts, and gradient colors and their items.
 */
package app.ui.attrs;

// Styleable attribute id arrays; framework ids lie in 0x0101xxxx, app ids in 0x7f04xxxx.
public abstract class ResourceIds {
    public static final int[] ColorStateListItem;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] GradientColor;
    public static final int[] GradientColorItem;

    static {
        // Five entries: the framework color, alpha and lStar ids, then two app ids. Each entry's
        // position is its index, so reordering or inserting entries shifts every later one.
        ColorStateListItem = new int[]{
                android.R.attr.color,
                android.R.attr.alpha,
                android.R.attr.lStar,
                2130968631,
                2130969244};
        // Seven app ids, with no framework entries.
        FontFamily = new int[]{
                2130969130,
                2130969131,
                2130969132,
                2130969133,
                2130969134,
                2130969135,
                2130969136};
        // Ten entries: five framework font attributes first, then five app ids.
        FontFamilyFont = new int[]{
                android.R.attr.font,
                android.R.attr.fontWeight,
                android.R.attr.fontStyle,
                android.R.attr.ttcIndex,
                android.R.attr.fontVariationSettings,
                2130969128,
                2130969137,
                2130969138,
                2130969139,
                2130969925};
        // Twelve framework ids and no app ids.
        GradientColor = new int[]{
                android.R.attr.startColor,
                android.R.attr.endColor,
                android.R.attr.type,
                android.R.attr.centerX,
                android.R.attr.centerY,
                android.R.attr.gradientRadius,
                android.R.attr.tileMode,
                android.R.attr.centerColor,
                android.R.attr.startX,
                android.R.attr.startY,
                android.R.attr.endX,
                android.R.attr.endY};
        GradientColorItem = new int[]{
                android.R.attr.color,
                android.R.attr.offset};
    }
}
