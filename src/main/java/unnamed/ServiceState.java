/*
 * Why and when the ADB service's ":adb" process last exited, as read from the system's exit
 * records. The no-argument form means no record was found: an empty reason and time 0.
 */
package unnamed;

public final class ServiceState {
    public final String reason;
    public final long time;

    public ServiceState() {
        this("", 0L);
    }

    public ServiceState(String reason, long time) {
        this.reason = reason;
        this.time = time;
    }
}
