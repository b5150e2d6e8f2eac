// Stand-in for Play core's task completion listener (a store service, not rebuilt here).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
