package app.settings;

/**
 * Shared stateless singleton; compare it by identity.
 */
public final class ClearLogAction extends ClearingState {
    public static final ClearLogAction INSTANCE = new ClearLogAction();
}
