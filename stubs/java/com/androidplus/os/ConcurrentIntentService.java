// A small stand-in for the outside library androidplus (ConcurrentIntentService), written from
// its callers.
package com.androidplus.os;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A service that handles each started intent off the main thread. onPreHandleIntent runs first on
 * the main thread and may drop the intent; onHandleIntent then runs on a worker thread. With
 * concurrent false one worker takes the intents in order, otherwise each gets its own thread.
 * The service does not stop itself; subclasses call stopSelf.
 */
public abstract class ConcurrentIntentService extends Service {

    private final String mName;
    private final boolean mConcurrent;
    private ExecutorService mExecutor;

    public ConcurrentIntentService(String name, boolean concurrent) {
        mName = name;
        mConcurrent = concurrent;
    }

    /** Runs on the main thread; false drops the intent. */
    protected abstract boolean onPreHandleIntent(Intent intent);

    /** Runs on a worker thread. */
    protected abstract void onHandleIntent(Intent intent);

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null && onPreHandleIntent(intent)) {
            getExecutor().execute(() -> onHandleIntent(intent));
        }
        return START_NOT_STICKY;
    }

    /** Drops the intents still waiting and interrupts the ones being handled. */
    protected synchronized void cancel() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    private synchronized ExecutorService getExecutor() {
        if (mExecutor == null) {
            ThreadFactory factory = r -> {
                Thread thread = new Thread(r, mName);
                thread.setDaemon(true);
                return thread;
            };
            mExecutor = mConcurrent ? Executors.newCachedThreadPool(factory)
                    : Executors.newSingleThreadExecutor(factory);
        }
        return mExecutor;
    }

    @Override
    public void onDestroy() {
        cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
