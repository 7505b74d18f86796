// Stand-in for Google Play services' asynchronous result (com.google.android.gms.tasks.Task). Listeners
// are answered on the main looper once the task completes; a listener bound to an activity is dropped
// if that activity is finishing or destroyed by then.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;

    Task() {}

    public synchronized boolean isSuccessful() {
        return complete;
    }

    public Task<TResult> addOnCompleteListener(
            final Activity activity, final OnCompleteListener<TResult> listener) {
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    listener.onComplete(Task.this);
                }
            }
        };
        synchronized (this) {
            if (!complete) {
                pending.add(answer);
                return this;
            }
        }
        main.post(answer);
        return this;
    }

    void complete() {
        List<Runnable> answers;
        synchronized (this) {
            complete = true;
            answers = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable answer : answers) {
            main.post(answer);
        }
    }
}
