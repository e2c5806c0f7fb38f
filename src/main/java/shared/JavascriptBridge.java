/*
 * Keeps the hosting Activity in a public final field set once at construction.
 */
package shared;

import android.app.Activity;

/**
 * The object the site's pages reach as "native" in a FramedWebView.
 */
public class JavascriptBridge {
    public final Activity activity;

    public JavascriptBridge(Activity activity) {
        this.activity = activity;
    }
}
