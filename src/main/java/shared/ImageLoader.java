/*
 * Holds one Picasso instance and the application context, both set by initialize. initialize must
 * run before load or any typeface getter, and until then getInstance answers null.
 */
package shared;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.net.CookieHandler;

/**
 * Loads images with Picasso, and gives the app's typefaces (fonts in assets/fonts).
 */
public class ImageLoader {
    private static ImageLoader instance;
    private static Context appContext;
    private final Picasso picasso;

    private ImageLoader(Context context) {
        picasso = new Picasso.Builder(context).build();
    }

    public static void initialize(Context context) {
        // The application context lives as long as the process, so this static holds no activity.
        appContext = context.getApplicationContext();
        instance = new ImageLoader(appContext);
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    /** Picasso downloads through HttpURLConnection, which sends the cookies of this handler. */
    public void setCookieHandler(CookieHandler cookieHandler) {
        // Sets the process-wide default, which ApiClient's cookie jar also reads, so images and
        // API calls share one cookie store.
        CookieHandler.setDefault(cookieHandler);
    }

    public RequestCreator load(Uri uri) {
        return picasso.load(uri);
    }

    public static Typeface getGarleriaTypeface() {
        return font("garleria.ttf");
    }

    public static Typeface getGarleria2Typeface() {
        return font("garleria2.ttf");
    }

    public static Typeface getIoniconsTypeface() {
        return font("ionicons.ttf");
    }

    public static Typeface getSheetIconTypeface() {
        return font("sheeticons.ttf");
    }

    public static Typeface getIconTypeface() {
        return font("icons.ttf");
    }

    /**
     * Creates a new Typeface from the asset on every call; nothing is cached.
     */
    private static Typeface font(String name) {
        return Typeface.createFromAsset(appContext.getAssets(), "fonts/" + name);
    }
}
