package app.settings;

/**
 * Shared stateless singleton; compare it by identity.
 */
public final class ExportLogAction extends ClearingState {
    public static final ExportLogAction INSTANCE = new ExportLogAction();
}
