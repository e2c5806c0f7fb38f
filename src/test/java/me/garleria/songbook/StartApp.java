/*
 * Renders the main screen to a PNG by drawing the window's decor view into an ARGB_8888 bitmap of
 * the view's laid-out size. This gives real pixels because the class runs in native graphics mode
 * on a fixed 360×640 dp extra-high-density screen. The login screen is left through its skip
 * button, the intent it starts launches the main activity, and the second tab is chosen before
 * drawing. printTexts then walks the same view tree depth first and prints every visible,
 * non-empty text in layout order.
 */
package me.garleria.songbook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import me.garleria.app.songbook.R;
import me.garleria.songbook.login.LoginActivity;
import me.garleria.songbook.main.MainActivity;
import shared.IntentFactory;

/**
 * The start command (see README): the host's part. With the API stand-in running on its seed data
 * and the API setting pointed at it, launches the app from its launcher activity, skips login, and
 * writes the main screen to target/screen.png and its texts to standard output.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        LoginActivity login = start(LoginActivity.class,
                IntentFactory.createStartIntent(RuntimeEnvironment.getApplication()));
        login.findViewById(R.id.login_skipButton).performClick();
        MainActivity main = start(MainActivity.class, nextStarted(login));
        // Index 1 is the second tab. Idling the looper lets the switch settle before the view is
        // drawn.
        main.tabHost.setCurrentTab(1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The file goes under target relative to the working directory, and FileOutputStream fails
        // if that folder does not exist. The quality of 100 is ignored for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The ad chances printed are the ones the session holds once start-up has run.
        System.out.println("API stand-in: " + api.getBaseUrl() + " (ad chances " + shared.Session.getInstance()
                .getAdChancePercent() + "% / " + shared.Session.getInstance().getUnifiedBannerChancePercent() + "%)");
        System.out.println("Screen: " + main.getClass().getSimpleName() + " (target/screen.png)");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // A TextView is printed only when it and all its ancestors are visible and its text is
        // non-empty. Buttons count too, being TextViews. A hidden TextView is not a ViewGroup, so
        // it prints nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
