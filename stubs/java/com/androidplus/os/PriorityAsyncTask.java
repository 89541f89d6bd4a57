// A small stand-in for the outside library androidplus (PriorityAsyncTask), written from its
// callers.
package com.androidplus.os;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work in the AsyncTask pattern: execute runs onPreExecute on the calling (UI) thread,
 * doInBackground on a pool thread, and posts onPostExecute back to the main looper.
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "PriorityAsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    protected void onPreExecute(Params... params) {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public void execute(final Params... params) {
        final Handler handler = new Handler(Looper.getMainLooper());
        onPreExecute(params);
        EXECUTOR.execute(() -> {
            final Result result;
            try {
                result = doInBackground(params);
            } catch (RuntimeException | Error e) {
                // As with AsyncTask, a failure in the background work brings the app down.
                handler.post(() -> {
                    throw new RuntimeException("An error occurred in doInBackground", e);
                });
                return;
            }
            handler.post(() -> onPostExecute(result));
        });
    }
}
