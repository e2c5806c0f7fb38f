/*
 * Hosts a WebView together with a loading view and an error view, and decides which of them shows
 * for each page load. loadPage or reloadPage hides the page, shows the loading view and arms a
 * 15-second timeout. finishLoading runs once per load. It is reached from onPageFinished, the
 * JavaScript bridge's ready signal or the timeout, and it reveals the page or the error view
 * depending on loadFailed, runs queued scripts and reports to the callback. Network and server
 * errors on the app's own host set loadFailed, and link taps are sent to other activities through
 * handlingUrl.
 */
package me.garleria.app.songbook.webview;

import common.AppConfig;
import common.AppUtils;
import common.Callback;
import common.IntentUtils;
import common.LoaderController;
import common.NativeBridge;
import common.WebViewResultHandler;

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
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.material.R;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class FramedWebView extends FrameLayout {
    public static final String TAG = FramedWebView.class.getSimpleName();
    /**
     * Reset at the start of each load and set by host errors or the timeout; finishLoading reads
     * it to choose between the page and the error view.
     */
    public boolean loadFailed;
    /**
     * The callback from the latest loadPage; finishLoading notifies it and then clears it, and
     * reloadPage sets no new one.
     */
    public Callback<Void> callback;
    public LoaderController loader;
    // Set while a link is being opened elsewhere; cleared again on resume
    public boolean handlingUrl = false;
    /**
     * Set by finishLoading and cleared by loadPage and reloadPage. It makes finishLoading run once
     * per load.
     */
    public boolean pageLoaded = false;
    /**
     * Holds scripts from trackEvent sent before the page finished loading, and the referrer
     * override. finishLoading runs them in arrival order.
     */
    public final Queue<String> pendingScripts = new ArrayDeque<>();
    /** Runs the load timeout; a new load cancels the timeout of the one before. */
    public final Handler timeoutHandler = new Handler();
    public final WebView webView;
    public final View errorView;
    public final View loadingView;
    public final Button exitButton;
    public final WebViewResultHandler resultHandler;

    public FramedWebView(Context context) {
        this(context, null);
    }

    public FramedWebView(Context context, AttributeSet  attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public FramedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be inflated first, because every findViewById below looks up views in
        // it.
        FrameLayout.inflate(getContext(), 2131427551, this);

        ViewGroup container = findViewById(R.id.container);

        webView = findViewById(2131231473);
        errorView = findViewById(2131230942);
        loadingView = findViewById(2131231002);
        Button retryButton = findViewById(2131231096);
        exitButton = findViewById(2131230944);

        // The loader is created here so that it exists before the bridge can call hideLoader.
        initLoader();

        // JavaScript must be on for the bridge and for the scripts that evaluateJs runs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        String appCachePath = context.getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Media in the page may start playing without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setVerticalScrollBarEnabled(false);

        // The context must be an Activity; this cast and the ones in initLoader and the result
        // handler fail otherwise.
        NativeBridge bridge = new NativeBridge((Activity)getContext(), webView);
        bridge.setOnReadyListener(this::finishLoading);
        bridge.setOnHideLoaderListener(this::hideLoader);
        // The page reaches the bridge as window.native; its ready signal ends the load through
        // finishLoading and its hide-loader signal hides the loader.
        webView.addJavascriptInterface(bridge, "native");

        resultHandler = new WebViewResultHandler((Activity) context, webView, container);
        retryButton.setOnClickListener(this::onRetryClicked);
        exitButton.setOnClickListener(view -> ((Activity) context).finish());

        // Links are never loaded in place: mail links open an e-mail app, links to our own host
        // open a new WebViewActivity and all others go to an external viewer
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // One of three ways finishLoading is reached; its pageLoaded guard keeps a later
                // ready signal from repeating it.
                finishLoading();
            }

            // Prior to API level 23, this is used as network error handler
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // A null failing URL is skipped, so markErrorOnHost is not handed a null Uri.
                if (failingUrl != null) {
                    markErrorOnHost(Uri.parse(failingUrl));
                }
            }

            // API level 23 and up
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                markErrorOnHost(request.getUrl());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                super.onReceivedHttpError(view, request, response);
                // Client errors (4xx) do not count as a failed load
                if (response.getStatusCode() >= 400 && response.getStatusCode() < 500) {
                    return;
                }
                // Any other status, such as 500, marks the load failed if it came from the app's
                // host.
                markErrorOnHost(request.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // While an earlier link is still being handled, further taps are swallowed:
                // returning true stops the WebView from loading them.
                if (handlingUrl) {
                    return true;
                }
                // After a successful launch this stays set until resumeWebView clears it on
                // return.
                handlingUrl = true;

                if (url.startsWith("mailto:")) {
                    MailTo mailTo = MailTo.parse(url);
                    try {
                        // The address, subject, body and cc of the mailto URL go into an
                        // ACTION_SEND intent from createEmailIntent.
                        context.startActivity(createEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(),
                                mailTo.getCc()));
                    } catch (ActivityNotFoundException e) {
                        // No mail app is installed: nothing opens, so links stay usable.
                        handlingUrl = false;
                    }
                    return true;
                }

                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                if (AppConfig.WEB_HOST.equals(uri.getHost()) && path != null) {
                    // The new activity gets the current page URL through IntentUtils and the
                    // tapped link as its data.
                    Intent intent = IntentUtils.createWebViewIntent(context, webView.getUrl()).setData(Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                }

                // Any other link goes to whatever app handles ACTION_VIEW for its URI.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles it: nothing opens, so links stay usable.
                    handlingUrl = false;
                }

                return true;
            }
        });
    }

    private void onRetryClicked(View v) {
        reloadPage();
    }

    /**
     * Overrides document.referrer.
     */
    private void setDocumentReferrer(String referrer) {
        // JSONObject.quote turns the referrer into a JS string literal, so quotes in it cannot
        // break the script. The catch swallows a failing defineProperty. Queued, so it runs in
        // the page being loaded, not in the one still shown.
        String code = "try {"+
                "Object.defineProperty(document, \"referrer\", {get: function(){return " + JSONObject.quote(referrer) + ";}});"+
                "} catch(e){}";
        pendingScripts.offer(code);
    }

    /**
     * Only failures from AppConfig.WEB_HOST count, so a failing resource from another host leaves
     * loadFailed unchanged.
     */
    public final void markErrorOnHost(Uri uri) {
        if (AppConfig.WEB_HOST.equals(uri.getHost())) {
            loadFailed = true;
        }
    }

    /**
     * Fallback for a page that never reports ready: if the loading view is still visible after the
     * delay, the load counts as failed. For example, 15 gives 15000 ms. An earlier load's timeout
     * is cancelled, so it cannot fail this one.
     */
    private void setTimeout(int seconds) {
        final Handler h = timeoutHandler;
        h.removeCallbacksAndMessages(null);
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If finishLoading already ran, the loading view is gone and nothing happens;
                // otherwise the load is failed and finished, which shows the error view.
                if (loadingView.getVisibility() == VISIBLE) {
                    loadFailed = true;
                    finishLoading();
                }
            }
        }, seconds * 1000);
    }

    /**
     * Builds a call to window.webview.trackEvent with the quoted name and an object holding only
     * the non-null values. For example, ("open", "song", null) gives webview.trackEvent("open",
     * {"category":"song"}), and the guard makes it a no-op on pages without that function.
     */
    public void trackEvent(String eventName, @Nullable String category, @Nullable String label) {
        JSONObject props = new JSONObject();
        try {
            if (category != null) {
                props.put("category", category);
            }
            if (label != null) {
                props.put("label", label);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        String js = "if(window.webview && window.webview.trackEvent) " +
                "webview.trackEvent(" + JSONObject.quote(eventName) + ", " + props.toString() + ");";

        // Before the page has finished loading, the call is queued and finishLoading runs it.
        if (pageLoaded) {
            evaluateJs(js);
        } else {
            pendingScripts.offer(js);
        }
    }

    @Nullable
    public String getUrl() {
        return webView.getUrl();
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Appends aVersion with the app's versionCode and keeps the existing query and fragment. For
     * example, /R?sw=1#code=abc with versionCode 42 becomes /R?sw=1&aVersion=42#code=abc. Without
     * package info the URL comes back unchanged.
     */
    public final String addAppVersion(String url) {
        PackageInfo info = AppUtils.getPackageInfo(getContext());
        if (info == null) {
            return url;
        }
        return Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("aVersion", "" + info.versionCode)
                .build().toString();
    }

    /**
     * Runs the script in whatever page is loaded at that moment by navigating to a javascript:
     * URL, which is why scripts meant for a page still loading are queued.
     */
    public final void evaluateJs(String js) {
        webView.loadUrl("javascript:" + js);
    }

    /**
     * Builds the LoaderController from views in the inflated layout; the constructor calls it
     * once.
     */
    public final void initLoader() {
        ViewGroup layout = findViewById(2131230861);
        View aniView = findViewById(2131231025);
        loader = new LoaderController((Activity) getContext(), this, layout, aniView);
    }

    /**
     * Starts a fresh load: it resets pageLoaded and loadFailed so finishLoading can run again,
     * shows only the loading view, stores the callback and arms the 15-second timeout.
     */
    public void loadPage(String url, @Nullable String referrer, @Nullable final Callback<Void> callback) {
        this.callback = callback;
        pageLoaded = false;
        loadFailed = false;
        loadingView.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the WebView laid out while the page loads behind the
        // loading view.
        webView.setVisibility(INVISIBLE);
        errorView.setVisibility(GONE);

        String modifiedUrl = addAppVersion(url);

        // A referrer is applied twice: as the HTTP Referer header, and as document.referrer in
        // the new page once it has loaded.
        if (referrer == null) {
            webView.loadUrl(modifiedUrl);
        }
        else {
            setDocumentReferrer(referrer);
            Map<String,String> headers = new HashMap<>();
            headers.put("Referer", referrer);
            webView.loadUrl(modifiedUrl, headers);
        }

        setTimeout(15);
    }

    /**
     * The views are switched before the queued scripts run. The scripts run in arrival order even
     * when the load failed.
     */
    public final void finishLoading() {
        if (pageLoaded) {
            return;
        }

        pageLoaded = true;
        loadingView.setVisibility(GONE);
        webView.setVisibility(loadFailed ? GONE : VISIBLE);
        errorView.setVisibility(loadFailed ? VISIBLE : GONE);

        while (pendingScripts.size() > 0) {
            String js = pendingScripts.poll();
            if (js != null) {
                evaluateJs(js);
            }
        }

        // The callback gets onError or onSuccess and is then dropped, so it hears about one load
        // only.
        if (callback != null) {
            if (loadFailed) {
                callback.onError(new Error("Failed to load"));
            }
            else {
                callback.onSuccess(null);
            }
            callback = null;
        }
    }

    /**
     * A null cc leaves EXTRA_CC null rather than an array that holds null.
     */
    public final Intent createEmailIntent(String address, String subject, String body, String cc) {
        return new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_EMAIL, new String[] { address })
                .putExtra(Intent.EXTRA_TEXT, body)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_CC, cc == null ? null : new String[] { cc })
                .setType("message/rfc822");
    }

    /**
     * The exit button, wired in the constructor, finishes the hosting activity.
     */
    public void setAllowExitOnError(boolean allowed) {
        exitButton.setVisibility(allowed ? VISIBLE : GONE);
    }

    /**
     * Destroys the loader and asks the page, if it defines window.webview, to clean up.
     */
    public void destroyWebView() {
        loader.destroy();
        evaluateJs("if(window.webview) webview.destroy();");
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    public void pauseWebView() {
        evaluateJs("if(window.webview) webview.pause();");
    }

    /**
     * Clearing handlingUrl here makes links work again after the user returns from an app a link
     * opened.
     */
    public void resumeWebView() {
        handlingUrl = false;
        evaluateJs("if(window.webview) webview.resume();");
    }

    /**
     * Repeats the current URL with the same resets as loadPage, but it sets no callback, adds no
     * referrer script and does not add aVersion again.
     */
    public void reloadPage() {
        pageLoaded = false;
        loadFailed = false;
        loadingView.setVisibility(VISIBLE);
        webView.setVisibility(INVISIBLE);
        errorView.setVisibility(GONE);
        webView.reload();
        setTimeout(15);
    }

    /**
     * Reached from the bridge's hide-loader signal.
     */
    public final void hideLoader() {
        loader.hide();
    }
}
