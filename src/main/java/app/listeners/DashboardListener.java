package app.listeners;

public interface DashboardListener {
    void resetFragment();

    void onNoInternetOk();
}
