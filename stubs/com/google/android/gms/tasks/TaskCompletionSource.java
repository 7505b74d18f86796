// Stand-in for Google Play services' task producer side (com.google.android.gms.tasks.TaskCompletionSource):
// the SDK stand-ins complete their tasks through it.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete();
    }
}
