/*
 * Holds the on/off flag that BackDispatcher reads on every back. Only while it is true can this
 * callback's handleBack be chosen.
 */
package activitysupport;

/**
 * A back handler registered with a BackDispatcher; only an active one receives the back.
 */
public abstract class BackCallback {
    private boolean active;

    public BackCallback(boolean active) {
        this.active = active;
    }

    public abstract void handleBack();

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
}
