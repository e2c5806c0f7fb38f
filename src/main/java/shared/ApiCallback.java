/*
 * A Callback base for screens that need only success handling: onSuccess does nothing until
 * overridden, and any failure shows its message in a short toast.
 */
package shared;

import android.content.Context;
import android.widget.Toast;

/**
 * A callback whose errors are shown to the user as a toast.
 */
public class ApiCallback<T> extends Callback<T> {
    private final Context context;

    public ApiCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Error error) {
        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
