package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Architecture Components' LiveData (livedata-core is not served here). Values are
 * set on the main thread and delivered to the observers whose owner is at least started; an
 * observer is dropped when its owner is destroyed.
 */
public abstract class LiveData<T> {
    private final Map<Observer<T>, OwnerBoundObserver> observers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int activeCount;
    private int version = -1;
    private T data;

    public void observe(LifecycleOwner owner, Observer<T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED
                || observers.containsKey(observer)) {
            return;
        }
        OwnerBoundObserver bound = new OwnerBoundObserver(owner, observer);
        observers.put(observer, bound);
        owner.getLifecycle().addObserver(bound);
    }

    public void removeObservers(LifecycleOwner owner) {
        for (OwnerBoundObserver bound : new ArrayList<>(observers.values())) {
            if (bound.owner == owner) {
                observers.remove(bound.observer);
                owner.getLifecycle().removeObserver(bound);
                if (bound.active) {
                    activeCount--;
                }
            }
        }
    }

    public boolean hasActiveObservers() {
        return activeCount > 0;
    }

    /** Called when the number of active observers goes from 0 to 1. */
    protected void onActive() {
    }

    protected void postValue(final T value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    protected void setValue(T value) {
        version++;
        data = value;
        for (OwnerBoundObserver bound : new ArrayList<>(observers.values())) {
            bound.deliver();
        }
    }

    private class OwnerBoundObserver implements GenericLifecycleObserver {
        private final LifecycleOwner owner;
        private final Observer<T> observer;
        private boolean active;
        private int lastVersion = -1;

        OwnerBoundObserver(LifecycleOwner owner, Observer<T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            Lifecycle.State state = owner.getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                observers.remove(observer);
                owner.getLifecycle().removeObserver(this);
            }
            boolean nowActive = state.isAtLeast(Lifecycle.State.STARTED);
            if (nowActive == active) {
                return;
            }
            active = nowActive;
            activeCount += active ? 1 : -1;
            if (active && activeCount == 1) {
                onActive();
            }
            deliver();
        }

        void deliver() {
            if (active && lastVersion < version) {
                lastVersion = version;
                observer.onChanged(data);
            }
        }
    }
}
