package app.listeners;

/**
 * resetFragment must be implemented; onNoInternetOk is optional.
 */
public interface DashboardListener {
    void resetFragment();

    // the no-internet dialog's OK: nothing more to do by default
    default void onNoInternetOk() {
    }
}
