/*
 * done starts false; the print code sets it to true and checks it before settling.
 */
package runtime;

/**
 * A flag shared by the parts of one request: whether it is done. It passes as the CleanupState of
 * a managed cleanup.
 */
public class Settled extends CleanupState {
    public boolean done;
}
