package app.settings;

/**
 * Shared stateless singleton; compare it by identity.
 */
public final class DisabledStateSerializer extends Result {
    public static final DisabledStateSerializer INSTANCE = new DisabledStateSerializer();
}
