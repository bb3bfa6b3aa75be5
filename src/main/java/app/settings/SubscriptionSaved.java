package app.settings;

/**
 * Shared stateless singleton; compare it by identity.
 */
public final class SubscriptionSaved extends SubscriptionUiState {
    public static final SubscriptionSaved INSTANCE = new SubscriptionSaved();
}
