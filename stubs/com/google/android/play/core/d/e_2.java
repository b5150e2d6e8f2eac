// Stand-in for Play core's task (a store service, not rebuilt here): it is created complete, so each
// listener added is called at once.
package com.google.android.play.core.d;

public class e_2<T> {
    private final T result;

    public e_2(T result) {
        this.result = result;
    }

    /** Whether the task succeeded. */
    public boolean d() {
        return true;
    }

    /** The task's result. */
    public T b() {
        return result;
    }

    /** Adds a completion listener. */
    public e_2<T> a(a_2<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
