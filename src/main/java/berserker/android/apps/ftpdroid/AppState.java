/*
 * Holds process-wide static flags; the service-running flag has accessors that synchronize on the
 * class, while debugMode and direct field reads skip that lock.
 */
package berserker.android.apps.ftpdroid;

public abstract class AppState {
    public static boolean debugMode = false;

    public static boolean serviceRunning = false;

    public static Package getAppPackage() {
        return AppState.class.getPackage();
    }

    public static void setServiceRunning(boolean running) {
        synchronized (AppState.class) {
            serviceRunning = running;
        }
    }

    public static boolean getServiceRunning() {
        synchronized (AppState.class) {
            return serviceRunning;
        }
    }
}
