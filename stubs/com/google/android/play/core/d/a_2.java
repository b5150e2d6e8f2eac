// Stand-in for Play core's task completion listener (a store service, not rebuilt here).
package com.google.android.play.core.d;

public interface a_2<T> {
    void onComplete(e_2<T> task);
}
