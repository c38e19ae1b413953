package android.arch.lifecycle;

/**
 * Stand-in for the Architecture Components' Observer (livedata-core is not served here): receives
 * each new value of a LiveData.
 */
public interface Observer<T> {
    void onChanged(T t);
}
