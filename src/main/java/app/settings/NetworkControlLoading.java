package app.settings;

/**
 * Shared stateless singleton; compare it by identity.
 */
public final class NetworkControlLoading extends NetworkControlUiState {
    /**
     * Emitted at the start of every load and save, before any shell work.
     */
    public static final NetworkControlLoading INSTANCE = new NetworkControlLoading();
}
