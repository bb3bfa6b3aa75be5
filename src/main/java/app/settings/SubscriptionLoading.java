package app.settings;

/**
 * Shared stateless singleton; compare it by identity.
 */
public final class SubscriptionLoading extends SubscriptionUiState {
    public static final SubscriptionLoading INSTANCE = new SubscriptionLoading();
}
