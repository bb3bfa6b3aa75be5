/*
 * Layout params for children of an AndroidX CoordinatorLayout. The XML constructor reads keyline,
 * anchor, inset and behavior values from the styleable array by position. When a behavior class
 * name is present, it is resolved, built reflectively and attached to this params object.
 * Reflective constructors are cached per thread in CoordinatorLayout.sConstructors, keyed by the
 * resolved class name. The other constructors only hand size and margin data to the superclass and
 * leave every coordinator field at its default.
 */
package app.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.attrs.ThemeAttributes;
import app.util.StringHelper;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    /**
     * Set only by the XML constructor when a behavior attribute is present; stays null otherwise.
     */
    public ViewBehavior behavior;
    /**
     * True when the attribute exists at all, even if its value is empty and behavior ends up null.
     */
    public boolean behaviorSet = false;
    public int keyline = 0;
    public int anchorGravity;
    public int anchorAlignment = 0;
    /**
     * Both anchor fields start at -1, the same value as View.NO_ID, meaning no anchor.
     */
    public int anchorIdOffset = -1;
    public int anchorIdHint = -1;
    public View anchorView;
    public View dodgeView;
    public boolean didAnchor;
    public boolean didDodge;
    public int insetEdge;
    public int insetOffset = 0;
    public int insetSize = 0;
    public boolean insetsDirty;
    /**
     * Scratch rectangle kept per child so layout passes can reuse it instead of allocating.
     */
    public final Rect childRect = new Rect();

    /**
     * The indices below are positions in ThemeAttributes.CoordinatorLayout_Layout, so reordering that array
     * changes what each read returns.
     */
    public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttributes.CoordinatorLayout_Layout);
        // Position 0 of the styleable array is the platform layout_gravity, so this stores that
        // attribute's integer value in keyline.
        keyline = a.getInteger(0, 0);
        // getResourceId gives the referenced resource id, such as an @id value, and View.NO_ID
        // when the attribute is absent.
        anchorIdHint = a.getResourceId(1, View.NO_ID);
        anchorAlignment =
                a.getInteger(2, 0);
        // Read as a plain integer rather than a resource id, defaulting to NO_ID.
        anchorIdOffset = a.getInteger(
                6,
                View.NO_ID
        );
        // The offset comes from position 5 and the size from position 4, so the order here is not
        // the order of the array.
        insetOffset = a.getInt(5, 0);
        insetSize = a.getInt(4, 0);
        behaviorSet = a.hasValue(3);
        if (behaviorSet) {
            final var behavior = a.getString(3);
            // parseBehavior returns null for an empty string, so behavior can be null while
            // behaviorSet is true.
            this.behavior = parseBehavior(behavior, context, attrs);
        }
        // The TypedArray is handed back here, and nothing below reads from it.
        a.recycle();
        var b = behavior;
        if (b != null) {
            // Runs only after every field is read, so the behavior attaches to a fully populated
            // params object.
            b.attachToLayoutParams(this);
        }
    }

    /**
     * Resolves the name and calls the class's (Context, AttributeSet) constructor. For example, in
     * package my.app, ".Pull" becomes my.app.Pull, "Pull" becomes the coordinator widget package
     * plus ".Pull", and "x.y.Pull" is used as given.
     */
    private ViewBehavior parseBehavior(final String b, Context context, AttributeSet attrs) {
        if (TextUtils.isEmpty(b)) {
            return null;
        } else {
            String fullClassName = b;
            if (fullClassName.startsWith(".")) {
                // Relative class name, append base package name to front.
                fullClassName = context.getPackageName() + fullClassName;
            } else if (fullClassName.indexOf('.') < 0) {
                // Class name w/o a package component, append the default CoordinatorLayout
                // package name to the front
                String coordinatorSubclassName = CoordinatorLayout.WIDGET_PACKAGE_NAME;
                // If the widget package name is empty, the bare name is kept unchanged.
                if (!TextUtils.isEmpty(coordinatorSubclassName)) {
                    fullClassName = coordinatorSubclassName + '.' + fullClassName;
                }
            }
            // Each failure here is wrapped in a RuntimeException that names the resolved class: a
            // class not found, no matching constructor, or a constructor that throws.
            try {
                // The cache is thread-local, so each thread fills its own map on first use.
                ThreadLocal<Map<String, Constructor<ViewBehavior>>> behaviorSubclass =
                        CoordinatorLayout.sConstructors;
                Map<String, Constructor<ViewBehavior>> constructors =
                        behaviorSubclass.get();
                if (constructors == null) {
                    constructors = new HashMap<>();
                    behaviorSubclass.set(constructors);
                }
                Constructor<ViewBehavior> ctor =
                        constructors.get(fullClassName);
                if (ctor == null) {
                    // initialize is false, so the class's static initializers wait until the
                    // constructor is first invoked.
                    ctor = (Constructor<ViewBehavior>) Class.forName(
                                    fullClassName,
                                    false,
                                    context.getClassLoader()
                            )
                            .getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
                    ctor.setAccessible(true);
                    constructors.put(fullClassName, ctor);
                }
                return ctor.newInstance(context, attrs);
            } catch (Exception e) {
                throw new RuntimeException(
                        StringHelper.concat("Could not inflate Behavior subclass ", fullClassName),
                        e);
            }
        }
    }

    /**
     * Both dimensions are WRAP_CONTENT, and all coordinator fields keep their defaults.
     */
    public CoordinatorLayoutParams() {
        super(WRAP_CONTENT, WRAP_CONTENT);
    }

    public CoordinatorLayoutParams(CoordinatorLayoutParams p) {
        super(p);
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams p) {
        super(p);
    }

    /**
     * Flag 0 reports didAnchor and flag 1 reports didDodge; any other value gives false.
     */
    public boolean isFlagSet(int flag) {
        return switch (flag) {
            case 0 -> didAnchor;
            case 1 -> didDodge;
            default -> false;
        };
    }
}
