/*
 * Keeps registered callbacks in two parallel lists, where index i pairs an owner with its
 * callback. On each back it walks them newest first. The first callback that is active and whose
 * owner is not destroyed takes the back. Only when none qualifies does the fallback runnable run.
 */
package activitysupport;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Hands a back to the newest active callback whose owner is not destroyed, else runs the
 * activity's default back.
 */
public final class BackDispatcher {
    private final Runnable defaultBack;
    private final ArrayList<Activity> owners = new ArrayList<>();
    private final ArrayList<BackCallback> callbacks = new ArrayList<>();

    public BackDispatcher(Runnable defaultBack) {
        this.defaultBack = defaultBack;
    }

    public void register(Activity owner, BackCallback callback) {
        owners.add(owner);
        callbacks.add(callback);
    }

    public void dispatchBack() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).isActive() && !owners.get(i).isDestroyed()) {
                callbacks.get(i).handleBack();
                return;
            }
        }
        defaultBack.run();
    }
}
