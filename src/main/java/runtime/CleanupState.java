/*
 * A mutable flag with no synchronisation; Settled extends it and adds done.
 */
package runtime;

/** Whether a managed cleanup request has been settled. */
public class CleanupState {
    public boolean resolved;
}
