/*
 * Keeps a shared all-null AppState alongside a global, reassignable current state.
 */
package app.state;

import model.AppState;

public abstract class StateHolder {

    public static final AppState empty = new AppState(null, null, null);

    /**
     * Starts as null, not empty, until some caller assigns it.
     */
    public static AppState current;

}
