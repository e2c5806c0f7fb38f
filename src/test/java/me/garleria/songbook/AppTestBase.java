package me.garleria.songbook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import apistandin.ApiStandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import shared.ApiClient;
import shared.Bootstrap;
import shared.Callback;
import shared.Preferences;
import shared.Session;
import shared.User;

/**
 * Runs the app under Robolectric against the API stand-in, seeded with stubs/apistandin/seed.json.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Lets the real TabHost run (Robolectric's own shadow keeps indicators out of the TabWidget). */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
        @Implements(TabHost.TabSpec.class)
        public static class RealTabSpec {
        }
    }

    protected ApiStandIn api;

    @Before
    public void startApi() throws Exception {
        api = new ApiStandIn(0, new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/apistandin/seed.json")), StandardCharsets.UTF_8)));
        Preferences.getInstance().putString(Preferences.API_BASE_URL, api.getBaseUrl());
        bootstrap();
    }

    /**
     * Runs the app's Bootstrap again, as a restart with the API setting would, and waits for the
     * stand-in's config (the ad chances) to reach the app.
     */
    protected void bootstrap() {
        Bootstrap.getInstance().start();
        // Compares both values with the config; a key missing from the config reads as 0, which is
        // also Session's default, so that case passes at once.
        assertTrue(waitFor(() -> Session.getInstance().getAdChancePercent() == api.config.optInt("adChancePercent")
                && Session.getInstance().getUnifiedBannerChancePercent() == api.config.optInt("unifiedBannerChancePercent")));
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        // Ten-second deadline; each round runs posted main-thread work, then sleeps 10 ms so
        // background replies can arrive.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Checked once more, so a condition that becomes true just at the deadline still counts.
        return condition.getAsBoolean();
    }

    /** Logs in on the stand-in as the app does and saves the user to Session. */
    protected User signIn(String email, String password) {
        // A one-element array lets the anonymous callback hand back its result.
        final User[] user = new User[1];
        ApiClient.getInstance().login(email, password, new Callback<User>() {
            @Override
            public void onSuccess(User result) {
                user[0] = result;
                // saveUser writes both currentUser and savedAccount, as a real login does.
                Session.getInstance().saveUser(result);
            }
        });
        // Returns null if onSuccess has not run within the ten seconds.
        waitFor(() -> user[0] != null);
        return user[0];
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, so its views and fragments
        // exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the next recorded start intent off the queue and returns null when none
        // is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
