package app.settings;

/**
 * Shared stateless singleton; compare it by identity.
 */
public final class NetworkControlSaved extends NetworkControlUiState {
    /**
     * Emitted only after every save step has exited with code 0.
     */
    public static final NetworkControlSaved INSTANCE = new NetworkControlSaved();
}
