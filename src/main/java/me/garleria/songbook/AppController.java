/*
 * Sets up process-wide services at app start and keeps the cached signed-in user in step with the
 * server. onCreate initializes the shared singletons, installs a persistent cookie store as the
 * default handler before bootstrap and the user fetch run, then refreshes the session.
 * fetchCurrentUser is public, so other code can repeat the same refresh later.
 */
package me.garleria.songbook;

import shared.ApiException;
import shared.Analytics;
import shared.Bootstrap;
import shared.Callback;
import shared.ErrorReporter;
import shared.ImageLoader;
import shared.ApiClient;
import shared.PersistentCookieStore;
import shared.Preferences;
import shared.Session;
import shared.User;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class AppController extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        ImageLoader.initialize(this);
        Preferences.getInstance().initialize(this);
        ErrorReporter.getInstance().initialize(this);
        Analytics.getInstance().initialize(this);
        Session.getInstance().initialize(this);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Installing the store as the process default and handing the same handler to the image
        // loader lets cookies accepted from a response's origin server persist and be shared with
        // image requests.
        CookieHandler.setDefault(new CookieManager(new PersistentCookieStore(), CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        ImageLoader.getInstance().setCookieHandler(CookieHandler.getDefault());

        Bootstrap.getInstance().start();

        fetchCurrentUser();
        Session.getInstance().refresh();

        // Remote debugging of web views is turned on only when the installed build carries the
        // debuggable flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public final void fetchCurrentUser() {
        // Only refreshes a user that is already cached; with nobody signed in, no request is made.
        if (Session.getInstance().getCurrentUser() == null) {
            return;
        }
        ApiClient.getInstance().fetchCurrentUser(new Callback<User>() {
            @Override
            public void onSuccess(@Nullable User user) {
                Session.getInstance().setCurrentUser(user);
            }

            @Override
            public void onError(Error error) {
                // Only an ApiException cause clears the cached user, by reusing onSuccess with
                // null; any other error leaves the cached user in place.
                if (error.getCause() instanceof ApiException) {
                    onSuccess(null);
                }
            }
        });
    }
}
