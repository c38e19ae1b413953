package android.arch.lifecycle;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the Architecture Components' ComputableLiveData (not served here): a LiveData whose
 * value {@link #c()} computes on a background thread, first when it gets an active observer and
 * again after each {@link #b()} while it has one.
 */
public abstract class b<T> {
    private final AtomicBoolean invalid = new AtomicBoolean(true);
    private final AtomicBoolean computing = new AtomicBoolean(false);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final LiveData<T> liveData = new LiveData<T>() {
        @Override
        protected void onActive() {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(refresh);
        }
    };

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            boolean computed;
            do {
                computed = false;
                if (computing.compareAndSet(false, true)) {
                    try {
                        T value = null;
                        while (invalid.compareAndSet(true, false)) {
                            computed = true;
                            value = c();
                        }
                        if (computed) {
                            liveData.postValue(value);
                        }
                    } finally {
                        computing.set(false);
                    }
                }
            } while (computed && invalid.get());
        }
    };

    /** The LiveData that delivers the computed values. */
    public LiveData<T> a() {
        return liveData;
    }

    /** Marks the value stale; it is computed again at once if the LiveData has active observers. */
    public void b() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (invalid.compareAndSet(false, true) && liveData.hasActiveObservers()) {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(refresh);
                }
            }
        });
    }

    /** Computes the value; runs on a background thread. */
    protected abstract T c();
}
