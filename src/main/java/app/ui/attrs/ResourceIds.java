package app.ui.attrs;

// Styleable attribute id arrays; framework ids lie in 0x0101xxxx, app ids in 0x7f04xxxx.
public abstract class ResourceIds {
    public static final int[] mixedAttrs;
    public static final int[] appAttrs;
    public static final int[] mixedAttrsExtended;
    public static final int[] frameworkAttrs;
    public static final int[] frameworkAttrsShort;

    static {
        // Keep each array in ascending order, because obtainStyledAttributes requires sorted
        // attribute ids. A position in an array is the index callers read from the TypedArray, so
        // inserting or reordering an id shifts every later index.
        mixedAttrs = new int[]{
                16843173,
                16843551,
                16844359,
                2130968631,
                2130969244};
        appAttrs = new int[]{
                2130969130,
                2130969131,
                2130969132,
                2130969133,
                2130969134,
                2130969135,
                2130969136};
        mixedAttrsExtended = new int[]{
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130969128,
                2130969137,
                2130969138,
                2130969139,
                2130969925};
        frameworkAttrs = new int[]{
                16843165,
                16843166,
                16843169,
                16843170,
                16843171,
                16843172,
                16843265,
                16843275,
                16844048,
                16844049,
                16844050,
                16844051};
        frameworkAttrsShort = new int[]{
                16843173,
                16844052};
    }
}
