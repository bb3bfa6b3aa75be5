/*
 * Groups attribute id arrays for a coordinator layout and for its children's layout params; the
 * first entry of the child array is the platform layout_gravity attribute.
 */
package app.attrs;

public abstract class ThemeAttributes {
    public static final int[] CoordinatorLayout = {
            2130969243,
            2130969710
    };
    // Read by index in CoordinatorLayoutParams
    public static final int[] CoordinatorLayout_Layout = {
            android.R.attr.layout_gravity,
            2130969257,
            2130969258,
            2130969259,
            2130969308,
            2130969321,
            2130969322
    };
}
