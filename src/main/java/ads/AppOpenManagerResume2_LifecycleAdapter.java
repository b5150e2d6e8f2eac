/*
 * Passes lifecycle events from a LifecycleOwner to an AppOpenManagerResume2, invoking its onStart
 * for ON_START and ignoring every other event and the on-any pass.
 */
package ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for AppOpenManagerResume2.
 */
public class AppOpenManagerResume2_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManagerResume2 mReceiver;

    AppOpenManagerResume2_LifecycleAdapter(AppOpenManagerResume2 receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The receiver has no on-any handler, so that pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // When a logger is supplied, onStart runs only if the logger approves the call; with
            // no logger it always runs.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
    }
}
