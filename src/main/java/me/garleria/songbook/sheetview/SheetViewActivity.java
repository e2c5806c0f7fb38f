/*
 * Shows one sheet page in a full-screen WebView, with native favorite, share and settings buttons
 * around it. The sheet code comes from an intent extra or a deep-link path. After onCreate loads
 * the page, its WebViewClient shows either the page or the no-internet layout, and enables the
 * buttons only on success. The page and the activity talk both ways: javascript: URLs call page
 * functions, and the page calls back through the WebAppInterface registered as "native", whose
 * calls swap the button bar and the settings title. Button bar visibility doubles as the "settings
 * open" flag that onBackPressed reads, and currentUser is refreshed in onStart.
 */
package me.garleria.songbook.sheetview;

import shared.Analytics;
import shared.Callback;
import shared.Colors;
import shared.DisplayUtils;
import shared.Favorites;
import shared.IntentFactory;
import shared.Maps;
import shared.Session;
import shared.User;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import java.io.File;

import me.garleria.app.songbook.R;
import me.garleria.songbook.common.data.Sheet;
import me.garleria.songbook.common.data.UserPreference;

public class SheetViewActivity extends android.app.Activity {
    private static final String TAG = SheetViewActivity.class.getSimpleName();
    private View buttonBar;
    private View settingsTitle;
    private WebView sheetWebView;
    private Button favoriteButton, shareButton, settingsButton;
    private LinearLayout noInternetLayout, sheetNotExistLayout;
    private ProgressBar loadingIndicator;
    /**
     * Null makes onCreate finish the activity before anything is loaded.
     */
    private String sheetCode;
    /**
     * Page title taken after a load without errors; it stays null until then, and onStart and
     * onStop read null as "page not loaded".
     */
    private String sheetTitle;
    /**
     * Re-read from Session on every onStart, so a login made on another screen takes effect on
     * return; null means logged out.
     */
    private User currentUser;
    private String referrer;
    /**
     * Started in onCreate and completed by onPageFinished with that load's success flag.
     */
    private Analytics.Event loadTimer;

    /**
     * Page JavaScript calls these methods through the name "native"; such calls do not arrive on
     * the UI thread, so each one posts its view changes with runOnUiThread.
     */
    public class WebAppInterface {
        @JavascriptInterface
        public void onSettingsOpened() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hiding the button bar is what marks the settings panel as open for
                    // onBackPressed.
                    buttonBar.setVisibility(View.INVISIBLE);
                    settingsTitle.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void onSettingsApplied(String error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Restores the bar, so the next back press leaves the page instead of applying
                    // settings again.
                    buttonBar.setVisibility(View.VISIBLE);
                    settingsTitle.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Requests sticky immersive mode with the layout drawn behind the bars; onResume calls it so
     * the mode is reapplied each time the activity returns to the foreground.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            // Lay out behind the system bars
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // Hide nav bar
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            // Hide status bar
            | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    private void applyButtonState(Button button, boolean enabled) {
        button.setEnabled(enabled);
        button.setTextColor(enabled ? Colors.BUTTON_ENABLED : Colors.BUTTON_DISABLED);
    }

    private String getSettingsUrl() {
        // Runs the page's openSheetSettings() and then reports back through
        // native.onSettingsOpened, which hides the button bar.
        return "javascript:openSheetSettings();native.onSettingsOpened()";
    }

    /**
     * Callers pass true when the sheet is not currently a favorite (see onStart and the toggle
     * callback).
     */
    private void setFavoriteIcon(boolean notFavorite) {
        favoriteButton.setText(notFavorite ? "\uF4B2" : "\uF4B3");
    }

    private void updateFavoriteEnabled(boolean isEnabled) {
        applyButtonState(favoriteButton, isEnabled);
    }

    /**
     * Add and remove favorite events carry the sheet id and the referrer worked out in onCreate.
     */
    private void trackEvent(String sheetCode, String event) {
        Analytics.getInstance().logEvent("Sheet", event, Maps.of(
            "id", sheetCode,
            "referer", referrer));
    }

    private void trackShare(String sheetCode) {
        Analytics.getInstance().logEvent("Sheet", "Share",
                Maps.of("id", sheetCode));
    }


    private void configureWebView() {
        sheetWebView.getSettings().setDomStorageEnabled(true);
        File cacheDir = getCacheDir();
        // The app cache is turned on only if the directory exists after the creation attempt; a
        // failed mkdirs is logged and leaves the cache off.
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                Log.e(TAG, "Failed to mkdir cache dir.");
            }
        }
        if (cacheDir.exists()) {
            sheetWebView.getSettings().setAppCachePath(cacheDir.getPath());
            sheetWebView.getSettings().setAppCacheEnabled(true);
        }
    }

    private void reportLoadResult(boolean result) {
        if (loadTimer != null) {
            loadTimer.complete(result, Maps.of("referer", referrer));
        }
    }

    private String getReferrerName() {
        Intent intent = getIntent();
        // Order of preference: the referrer extra, then the deep link's host, then "unknown".
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            return referrer;
        }
        if (intent.getData() != null) {
            return intent.getData().getHost();
        }
        return "unknown";
    }

    @Nullable
    private String getSheetCodeFromIntent() {
        // An explicit extra takes priority over a deep link.
        String code = getIntent().getStringExtra("sheetCode");
        if (code != null) {
            return code;
        }
        Uri data = getIntent().getData();
        if (data != null) {
            // Skips the length of "/view/", e.g. path "/view/abc123" gives "abc123"; the prefix's
            // text is not checked.
            return data.getPath().substring("/view/".length());
        }
        return null;
    }

    private String getSheetTypeParam() {
        UserPreference userPreference = Session.getInstance().getUserPreference();
        String param = "";
        // Result is "#instrument=" plus the type's toString(), or an empty string, so the view URL
        // then carries no fragment.
        if (userPreference.getSheetType() != null) {
            param = "#instrument=" + userPreference.getSheetType().toString();
        }
        return param;
    }

    private void applySettings() {
        trackApplySettings();
        // applySheetSettings() runs in the page, and its return value is passed to
        // native.onSettingsApplied, which brings the button bar back.
        sheetWebView.loadUrl("javascript:native.onSettingsApplied(applySheetSettings())");
    }

    private void toggleFavorite() {
        // Logged-out users are sent to login instead; onStart re-reads the user when they return.
        if (currentUser == null) {
            Analytics.getInstance().logEvent("Sheet", "Login");
            startActivity(IntentFactory.createLoginIntent(this));
            return;
        }
        // Captured before the request, so the callback acts on the state the user tapped, whatever
        // happens meanwhile.
        final boolean isFavorite = currentUser.isFavorite(sheetCode);
        Callback<Sheet> callback = new Callback<Sheet>() {
            @Override
            public void onSuccess(@Nullable Sheet sheet) {
                // Removing needs no sheet; adding needs the returned sheet and counts as a failure
                // when it is null.
                boolean success = isFavorite
                        ? currentUser.removeFavorite(sheetCode)
                        : sheet != null && currentUser.addFavorite(sheet);

                // The session and icon change only on local success. Passing the old state flips
                // the icon: a sheet that was a favorite is one no longer.
                if (success) {
                    Session.getInstance().setCurrentUser(currentUser);
                    setFavoriteIcon(isFavorite);
                }
                // Re-enabled in both outcomes, undoing the disable done before the request.
                updateFavoriteEnabled(true);
            }

            @Override
            public void onError(Error t) {
                updateFavoriteEnabled(true);
                Toast.makeText(SheetViewActivity.this, t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        };
        // Disabled while the request runs, so repeated taps cannot start a second toggle.
        updateFavoriteEnabled(false);
        if (isFavorite) {
            trackEvent(sheetCode, "Remove favorite");
            Favorites.getInstance().remove(sheetCode, callback);
        } else {
            trackEvent(sheetCode, "Add favorite");
            Favorites.getInstance().add(sheetCode, callback);
        }
    }

    private void openSettings() {
        Analytics.getInstance().logEvent("Sheet", "Open settings");
        sheetWebView.loadUrl(getSettingsUrl());
    }

    private void shareSheet() {
        // sheetTitle is set by now, because the share button is enabled only after a successful
        // load.
        String href = "https://sheets.example/view/" + DisplayUtils.encodeSheetCode(sheetCode);
        Intent intent = new Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, sheetTitle)
            .putExtra(Intent.EXTRA_TEXT, sheetTitle + "\n" + href);
        startActivity(intent);
        trackShare(sheetCode);
    }

    private void trackApplySettings() {
        Analytics.getInstance().logEvent("Sheet", "Apply settings");
    }

    @Override
    public void onBackPressed() {
        // Check if settings dialog is opened in WebView or otherwise
        if (buttonBar.getVisibility() != View.VISIBLE) {
            // The settings panel is open, so back applies and closes it rather than leaving.
            applySettings();
        } else {
            // We are opened by URL schema
            if (getIntent().getData() != null) {
                // Builds the parent stack, so back from a deep link lands in this app's parent
                // screen instead of leaving the app.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                super.onBackPressed();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheet_view);

        //Button bindings
        buttonBar = findViewById(R.id.sheet_view_buttons);
        settingsTitle = findViewById(R.id.settings_title);
        Button backButton = findViewById(R.id.sheet_view_back_button);
        favoriteButton = findViewById(R.id.sheet_view_favorite_btn);
        shareButton = findViewById(R.id.sheet_view_share_btn);
        settingsButton = findViewById(R.id.sheet_view_open_settings_btn);

        //Web view
        sheetWebView = findViewById(R.id.sheet_view_window);
        // Page, buttons and error layouts stay hidden or disabled until onPageFinished chooses
        // between the page and the no-internet layout.
        sheetWebView.setVisibility(View.INVISIBLE);

        //Loading indicator bindings
        loadingIndicator = findViewById(R.id.sheet_view_loading_indicator);
        loadingIndicator.setVisibility(View.VISIBLE);

        noInternetLayout = findViewById(R.id.sheet_view_noInternetLayout);

        sheetNotExistLayout = findViewById(R.id.sheet_view_sheetNotExistLayout);
        settingsTitle.setVisibility(View.INVISIBLE);

        configureWebView();

        noInternetLayout.setVisibility(View.GONE);
        sheetNotExistLayout.setVisibility(View.GONE);

        updateFavoriteEnabled(false);
        applyButtonState(shareButton, false);
        applyButtonState(settingsButton, false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSheet();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        // A missing code finishes the activity before any load starts.
        sheetCode = getSheetCodeFromIntent();
        if (sheetCode == null) {
            finish();
            return;
        }

        sheetWebView.setKeepScreenOn(true);

        //starting requests
        sheetWebView.addJavascriptInterface(new WebAppInterface(), "native");
        sheetWebView.loadUrl("https://sheets.example/e/view/"
                + sheetCode + "?sw=1"
                + getSheetTypeParam());

        sheetWebView.getSettings().setJavaScriptEnabled(true);

        referrer = getReferrerName();
        loadTimer = new Analytics.Event(this, "Sheet", "Load webview");
        loadTimer.start();
        sheetWebView.setWebViewClient(new WebViewClient(){

            // Either error callback sets this and nothing resets it, so one error during the load
            // marks the whole page failed.
            private boolean loadFailed = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loadFailed) {
                    // Only a successful load sets the title, which other methods use as the loaded
                    // flag.
                    sheetTitle = view.getTitle();
                }
                loadingIndicator.setVisibility(View.GONE);
                sheetWebView.setVisibility(loadFailed ? View.GONE : View.VISIBLE);
                noInternetLayout.setVisibility(loadFailed ? View.VISIBLE : View.GONE);
                if (!loadFailed) {
                    // Owners cannot favorite their own sheet; logged-out users get an enabled
                    // button that leads to login.
                    updateFavoriteEnabled(currentUser == null || !currentUser.ownsSheet(sheetCode));
                    applyButtonState(shareButton, true);
                    applyButtonState(settingsButton, true);
                }
                reportLoadResult(!loadFailed);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // On API 21 and above, HTTP errors from hosts other than the sheet host, such as
                // embedded resources, are ignored; below API 21, any HTTP error fails the load.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && !request.getUrl().getHost().equals("sheets.example")) {
                    return;
                }
                loadFailed = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("yp://user/")) {
                    String userId = url.substring("yp://user/".length());
                    startActivity(IntentFactory.createUserIntent(
                            SheetViewActivity.this, userId, "SheetWebView")
                    );
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
    }

    @Override
    public void onStart() {
        super.onStart();
        currentUser = Session.getInstance().getCurrentUser();
        // Passes true when logged out or not favorited, matching setFavoriteIcon's parameter.
        setFavoriteIcon(currentUser == null || !currentUser.isFavorite(sheetCode));
        // Stays disabled until a title exists, meaning the page loaded, and always stays disabled
        // for sheets the user owns.
        updateFavoriteEnabled(sheetTitle != null
                && (currentUser == null || !currentUser.ownsSheet(sheetCode)));

        // Views are recorded only for logged-in users who own or have favorited the sheet.
        if (currentUser != null && (currentUser.ownsSheet(sheetCode) || currentUser.isFavorite(sheetCode))) {
            Session.getInstance().recordSheetView(sheetCode);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The page's exit() is called only after a successful load, using sheetTitle as the flag.
        if (sheetTitle != null) {
            sheetWebView.loadUrl("javascript:exit();");
        }
    }
}
