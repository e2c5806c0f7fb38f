/*
 * Wraps a WebView in a frame with a progress view and an error view that has retry and exit
 * buttons, and sends clicked links to app screens, a mail app or other apps. loadUrl and reload
 * clear the finished and failed flags, show the progress view and start a 15-second timeout.
 * Either onPageFinished or the timeout then calls finishLoading, which shows the page or the error
 * view, runs queued scripts and reports once to the load callback. Load errors count only when
 * they come from the songbook.example host. After one link is handled, handlingUrl blocks all
 * further navigation until resumeWebView clears it.
 */
package me.garleria.app.songbook.common.views;

import support.ActivityResultHandler;
import support.ApiClient;
import support.AppVersionUtil;
import support.Callback;
import support.ContextCallback;
import support.IntentFactory;
import support.JsBridge;
import support.UserData;
import support.UserSession;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import me.garleria.app.songbook.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FramedWebView extends FrameLayout {
    public WebView webView;
    public View errorView;
    public View progressView;
    public Button exitButton;
    /**
     * Receives the results that onActivityResult forwards; it was built with the same WebView.
     */
    public ActivityResultHandler activityHandler;

    /**
     * Scripts from trackEvent that arrive before the page finishes, and the referrer override;
     * finishLoading runs them in FIFO order.
     */
    public Queue<String> pendingScripts;
    /**
     * Set for each load and cleared once finishLoading reports to it, so one load gets at most one
     * success or error.
     */
    public Callback<Void> loadCallback;
    /**
     * Set when shouldOverrideUrlLoading takes over a link; while it is true, every further
     * navigation is swallowed. resumeWebView clears it, and so does a link that no app can open.
     */
    public boolean handlingUrl = false;
    /**
     * Makes finishLoading act once per load, whichever of onPageFinished or the timeout comes
     * first. loadUrl and reload clear it.
     */
    public boolean finished = false;
    /**
     * Set during a load by checkErrorUri or the timeout; finishLoading reads it to choose between
     * the page and the error view.
     */
    public boolean loadFailed;
    /** Runs the load timeout; a new load cancels the timeout of the one before. */
    public final Handler timeoutHandler = new Handler();

    public FramedWebView(Context context) {
        this(context, null);
    }

    public FramedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public FramedWebView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        pendingScripts = new ArrayDeque<>();

        inflate(getContext(), R.layout.layout_framed_webview, this);

        webView = (WebView) findViewById(R.id.web_view);
        errorView = findViewById(R.id.layout_error_view);
        progressView = findViewById(R.id.progress_view);
        Button retryButton = (Button) findViewById(R.id.retry_button);
        exitButton = (Button) findViewById(R.id.exit_button);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true); // for localStorage
        webView.setVerticalScrollBarEnabled(false);
        JsBridge jsBridge = new JsBridge((Activity) getContext(), webView);
        jsBridge.setUrlMapper(this::addAppVersion);
        // Page scripts reach the bridge as window.native.
        webView.addJavascriptInterface(jsBridge, "native");

        activityHandler = new ActivityResultHandler((Activity) context, webView);

        // Retry reloads the current page with a fresh timeout.
        retryButton.setOnClickListener(v -> reload());
        exitButton.setOnClickListener(v -> ((Activity) context).finish());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                finishLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors reported without a URL are ignored and cannot fail the load.
                if (failingUrl != null) {
                    checkErrorUri(Uri.parse(failingUrl));
                }
            }

            // This variant reports errors for each request, subresources included, so a failed
            // image on the site's host also fails the load.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                checkErrorUri(request.getUrl());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // We don't mind 4xx errors
                if (errorResponse.getStatusCode() >= 400 && errorResponse.getStatusCode() < 500) {
                    return;
                }

                // Any other status that reaches this callback, such as a 5xx, fails the load only
                // when it comes from the site's host.
                checkErrorUri(request.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Ignore further navigation until the view is resumed
                if (handlingUrl) {
                    return true;
                } else {
                    handlingUrl = true;
                }

                // Checked before parsing the host, since a mailto URI has no host; the link
                // becomes a send intent built from its fields.
                if (url.startsWith("mailto:")) {
                    MailTo mailTo = MailTo.parse(url);
                    try {
                        context.startActivity(createEmailIntent(
                                mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc()
                        ));
                    } catch (ActivityNotFoundException e) {
                        // No mail app is installed: nothing opens, so links stay usable.
                        handlingUrl = false;
                    }
                    return true;
                }

                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                boolean local = "songbook.example".equals(uri.getHost()) && path != null;
                // Paths on the site host open app screens; /start and /logout are handled
                // directly, and after /start handlingUrl stays set until resumeWebView.
                if (local) {
                    if (path.equals("/start")) {
                        context.startActivity(IntentFactory.createStartIntent(getContext()));
                        return true;
                    } else if (path.equals("/logout")) {
                        // logout clears handlingUrl through resumeWebView only after the server
                        // confirms.
                        logout();
                        return true;
                    }

                    // /search opens the search screen and any other path opens a page screen; both
                    // get the current URL, and the clicked link becomes their intent data.
                    Intent next = path.equals("/search") ?
                            IntentFactory.createSearchIntent(context, webView.getUrl())
                            : IntentFactory.createPageIntent(context, webView.getUrl());

                    next.setData(Uri.parse(url));
                    context.startActivity(next);

                    return true;
                }

                // Other hosts, and site URLs with no path, go to whichever app handles
                // ACTION_VIEW.
                Intent webIntent = new Intent("android.intent.action.VIEW");
                webIntent.setData(uri);
                try {
                    context.startActivity(webIntent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles it: nothing opens, so links stay usable.
                    handlingUrl = false;
                }
                return true;
            }
        });
    }

    /**
     * The owning activity has to forward its results here for activityHandler to receive them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityHandler.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Controls only the exit button inside the error view; retry is always shown.
     */
    public void setAllowExitOnError(boolean allow) {
        exitButton.setVisibility(allow ? VISIBLE : GONE);
    }

    public void loadUrl(String url, @Nullable String referrer, @Nullable Callback<Void> callback) {
        this.loadCallback = callback;
        finished = false;
        loadFailed = false;

        progressView.setVisibility(VISIBLE);
        webView.setVisibility(INVISIBLE);
        errorView.setVisibility(GONE);

        url = addAppVersion(url);

        if (referrer == null) {
            webView.loadUrl(url);
        } else {
            // The referrer is applied twice: a Referer header is sent, and the new page's
            // document.referrer is overridden once it has loaded.
            setDocumentReferrer(referrer);
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", referrer);
            webView.loadUrl(url, headers);
        }

        // 15 seconds becomes a 15000 ms delay in setTimeout.
        setTimeout(15);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Builds a guarded call to the page's webview.trackEvent. For example, action play with label
     * intro gives webview.trackEvent("play", {"label":"intro"});. Calls made before the page
     * finishes are queued instead of run.
     */
    public void trackEvent(String action, @Nullable String category, @Nullable String label) {
        JSONObject extras = new JSONObject();
        try {
            if (category != null) {
                extras.put("category", category);
            }

            if (label != null) {
                extras.put("label", label);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String script = "if(window.webview && window.webview.trackEvent) webview.trackEvent(" +
                JSONObject.quote(action) + ", " + extras.toString() + ");";
        if (finished) {
            runScript(script);
        } else {
            pendingScripts.offer(script);
        }
    }

    public void destroyWebView() {
        // Like pause and resume below, this runs at once and is skipped by a page without
        // window.webview.
        runScript("if(window.webview) webview.destroy();");
    }

    public void pauseWebView() {
        runScript("if(window.webview) webview.pause();");
    }

    public void resumeWebView() {
        // Re-enables link handling that was blocked since the last handled navigation.
        handlingUrl = false;
        runScript("if(window.webview) webview.resume();");
    }

    /**
     * Only the success path clears the stored user and re-enables link handling, before the
     * callback's own success runs.
     */
    public final void logout() {
        ApiClient.getInstance().logout(new ContextCallback<JSONObject>(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                UserSession.getInstance().setUser((UserData) null);
                resumeWebView();
                super.onSuccess(response);
            }
        });
    }

    /**
     * Leaves loadCallback unchanged, but finishLoading has already cleared it, so a retry after a
     * finished load reports to no callback. It also does not queue the referrer override again.
     */
    public void reload() {
        finished = false;
        loadFailed = false;
        progressView.setVisibility(VISIBLE);
        webView.setVisibility(INVISIBLE);
        errorView.setVisibility(GONE);

        webView.reload();
        setTimeout(15);
    }

    /**
     * Appends aVersion and keeps existing parameters. For example, p?x=1 with version 42 becomes
     * p?x=1&aVersion=42. An existing aVersion gets a second copy, and the URL comes back unchanged
     * when no package info is available.
     */
    public final String addAppVersion(String url) {
        PackageInfo info = AppVersionUtil.getPackageInfo(getContext());
        if (info == null) {
            return url;
        }

        String appVersion = info.versionCode + "";
        return Uri.parse(url).buildUpon().appendQueryParameter("aVersion", appVersion).build().toString();
    }

    public final void finishLoading() {
        if (finished) {
            return;
        } else {
            finished = true;
        }

        progressView.setVisibility(GONE);
        // The error view replaces the page only when an error or the timeout set loadFailed during
        // this load.
        webView.setVisibility(loadFailed ? GONE : VISIBLE);
        errorView.setVisibility(loadFailed ? VISIBLE : GONE);

        // Drains the queue so that scripts queued for this page run once, in the new page.
        while (pendingScripts.size() > 0) {
            String script = pendingScripts.poll();
            if (script != null) {
                runScript(script);
            }
        }

        if (loadCallback != null) {
            if (loadFailed) {
                loadCallback.onError(new Error("Failed to load"));
            } else {
                loadCallback.onSuccess(null);
            }
            loadCallback = null;
        }
    }

    /**
     * A javascript: URL runs in whatever page is current, which is why trackEvent and the referrer
     * override wait for finishLoading.
     */
    public final void runScript(String js) {
        webView.loadUrl("javascript:" + js);
    }

    // Only errors from the site's own host count as a failed load
    public final void checkErrorUri(Uri uri) {
        if ("songbook.example".equals(uri.getHost())) {
            loadFailed = true;
        }
    }

    private void setDocumentReferrer(String referrer) {
        // The try/catch keeps a failing defineProperty from throwing into the page. Queued, so it
        // runs in the page being loaded, not in the one still shown.
        pendingScripts.offer("try {Object.defineProperty(document, \"referrer\", {get: function(){return " + JSONObject.quote(referrer) + ";}});} catch(e){}");
    }

    private void setTimeout(int seconds) {
        // The handler was made with the view, on the UI thread. An earlier load's timeout is
        // cancelled, so it cannot fail this one.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Finish loading if it's still in progress
                if (progressView.getVisibility() == VISIBLE) {
                    loadFailed = true;
                    finishLoading();
                }
            }
        }, seconds * 1000);
    }

    /**
     * The message/rfc822 type asks for apps that handle mail messages; EXTRA_CC stays null when
     * there is no cc.
     */
    public final Intent createEmailIntent(String to, String subject, String body, String cc) {
        return new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_EMAIL, new String[]{to})
                .putExtra(Intent.EXTRA_TEXT, body)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc})
                .setType("message/rfc822");
    }
}
