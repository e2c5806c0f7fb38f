/*
 * onError does nothing by default, so subclasses that ignore failures override only onSuccess.
 */
package shared;

import androidx.annotation.Nullable;

/**
 * The answer of an asynchronous call, delivered on the main thread.
 */
public abstract class Callback<T> {
    public abstract void onSuccess(@Nullable T result);

    public void onError(Error error) {
    }
}
