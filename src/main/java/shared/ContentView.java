/*
 * A FrameLayout whose only child is a ProgressBar at its natural size, centred by layout gravity
 * in whatever space the parent gives it.
 */
package shared;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The loading placeholder: a spinner in the middle of the screen. */
public class ContentView extends FrameLayout {
    public ContentView(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
