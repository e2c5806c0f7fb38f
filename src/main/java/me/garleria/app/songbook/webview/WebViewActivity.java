/*
 * Opens a web app page named by the intent's data URI. The URI is checked against the app host,
 * rewritten by rewriteUri and loaded into a FramedWebView together with the intent's referrer.
 * Pause, resume, destroy and activity results are forwarded to the view, and pressing back after
 * arriving from a browsable link also starts the home intent.
 */
package me.garleria.app.songbook.webview;

import common.AppConfig;
import common.BaseActivity;
import common.Callback;
import common.IntentUtils;
import common.ResultDispatcher;
import common.ResultRelay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Shows a page of the web app in a {@link FramedWebView}.
 */
public class WebViewActivity extends BaseActivity {
    public static final String TAG = WebViewActivity.class.getSimpleName();
    /**
     * Paths starting with either prefix set pathMatched, but only /view/ changes the form of the
     * rewrite.
     */
    public static final List<String> VIEW_PATHS = Arrays.asList("/view/", "/start");
    public FramedWebView webView;
    /**
     * Reported through isPathMatched; rewriteUri sets it, and onCreate calls rewriteUri once.
     */
    public boolean pathMatched = false;
    public boolean browsable = false;

    @Override
    public boolean isPathMatched() {
        return pathMatched;
    }

    /**
     * Keeps the scheme, host and existing query, adds sw=1 and moves the path. For example,
     * /view/abc#t=1 becomes /R?sw=1#code=abc&t=1, while /start becomes /e/start?sw=1 and keeps any
     * fragment. A URI without a path comes back unchanged and does not set pathMatched.
     */
    public final String rewriteUri(Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return uri.toString();
        }

        for (String prefix : VIEW_PATHS) {
            if (path.startsWith(prefix)) {
                pathMatched = true;
                break;
            }
        }

        Uri.Builder builder;
        if (path.startsWith("/view/")) {
            // "/view/<code>" becomes "/R?sw=1#code=<code>", keeping any existing fragment
            String code = "code=" + path.substring(6);
            // The encoded fragment is appended as it is and set back with encodedFragment, so it
            // is not encoded twice.
            String fragment = uri.getEncodedFragment();
            if (fragment != null && fragment.length() > 0) {
                code += "&" + fragment;
            }

            builder = uri.buildUpon()
                    .encodedPath("/R")
                    .appendQueryParameter("sw", "1")
                    .encodedFragment(code);
        } else {
            builder = uri.buildUpon()
                    .encodedPath("/e" + path)
                    .appendQueryParameter("sw", "1");
        }

        return builder.build().toString();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Each result goes first to the view's handler, then to both shared dispatchers, in this
        // order.
        webView.forwardActivityResult(requestCode, resultCode, data);
        ResultDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
        ResultRelay.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When this is opened from another app (browsable intent), make sure the user can go "back" (up)
        if (browsable) {
            startActivity(IntentUtils.createHomeIntent(this));
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131427361);
        this.webView = findViewById(2131231474);

        Intent intent = getIntent();

        // Remembers whether this was opened from a link outside the app
        if (intent.getCategories() != null && intent.getCategories().contains(Intent.CATEGORY_BROWSABLE)) {
            this.browsable = true;
        }

        Uri uri = intent.getData();
        // Missing data and a URI on another host fall back to the same fixed page on WEB_URL, so
        // only the app host is loaded here.
        if (uri == null) {
            Log.e(TAG, "intent.getData() == null");
            uri = Uri.parse(AppConfig.WEB_URL + "/view/gvXyWpMy");
        } else if (!AppConfig.WEB_HOST.equals(uri.getHost())) {
            Log.e(TAG, "intent.getData() is not on " + AppConfig.WEB_HOST);
            uri = Uri.parse(AppConfig.WEB_URL + "/view/gvXyWpMy");
        }

        String rewrittenUrl = rewriteUri(uri);

        // Only onSuccess is overridden here, and it does nothing.
        webView.loadPage(rewrittenUrl, IntentUtils.getReferrer(intent, this), new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Do nothing for success callback
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any error from the page cleanup is swallowed, so destruction completes.
        if (webView != null) {
            try {
                webView.destroyWebView();
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.pauseWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming also re-enables link handling in the view.
        webView.resumeWebView();
    }

}
