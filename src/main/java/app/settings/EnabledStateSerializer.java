package app.settings;

/**
 * Shared stateless singleton; compare it by identity.
 */
public final class EnabledStateSerializer extends Result {
    public static final EnabledStateSerializer INSTANCE = new EnabledStateSerializer();
}
