/*
 * Static pass-throughs to platform APIs: WindowInsets.Builder setters for each inset kind,
 * RenderNode creation and sizing, clearing a quick settings tile subtitle, and saving styleable
 * attribute data for layout inspection on a CoordinatorLayout. Each method makes one direct call
 * with no API level check, so callers must run only on platform versions that offer these methods.
 */
package app.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.RenderNode;
import android.service.quicksettings.Tile;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class PlatformCompat {
    public static void applySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void applyMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void applyTappableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static RenderNode createRenderNode() {
        // The string is only a debug name for the node.
        return new RenderNode("editorRenderNode");
    }

    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder newInsetsBuilderFrom(WindowInsets windowInsets) {
        // Starts from the values of the given insets, so only the kinds set afterwards differ.
        return new WindowInsets.Builder(windowInsets);
    }

    public static void setRenderNodePosition(RenderNode renderNode, int width, int height) {
        // Puts the node at the origin, so width and height become its right and bottom bounds; for
        // example, 200 by 100 gives bounds 0, 0, 200, 100.
        renderNode.setPosition(0, 0, width, height);
    }

    public static void clearTileSubtitle(Tile tile) {
        // An empty string is passed, not null.
        tile.setSubtitle("");
    }

    public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void saveStyleableAttributes(
            final CoordinatorLayout layout,
            final Context context,
            final int[] attrs,
            final AttributeSet attributeSet,
            final TypedArray array
    ) {
        // The default style attribute is a fixed resource id, and the default style resource is 0,
        // meaning none.
        layout.saveAttributeDataForStyleable(
                context,
                attrs,
                attributeSet,
                array,
                2130968921,
                0
        );
    }

    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
