// Stand-in for Google Play services (see README, stubs/): the real client needs the Play services
// app, which no host here has. Only the members that BackgroundLocationUpdateService calls; fixes
// come from android.location.LocationManager.
package com.google.android.gms.tasks;

/** A task that is already complete: listeners run at once with its result or its failure. */
public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> done(T result, Exception exception) {
        return new Task<>(result, exception);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (exception == null) listener.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) listener.onFailure(exception);
        return this;
    }

    public Task<T> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }
}
