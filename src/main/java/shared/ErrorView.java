/*
 * A TextView with the message centred; size 16 is in scaled pixels, so it follows the user's font
 * scale.
 */
package shared;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** A screen-filling message, shown where content could not be loaded. */
public class ErrorView extends TextView {
    public ErrorView(Context context, String message) {
        super(context);
        setText(message);
        setGravity(Gravity.CENTER);
        setTextSize(16);
    }
}
