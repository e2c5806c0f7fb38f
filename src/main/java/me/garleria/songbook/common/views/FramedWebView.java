/*
 * A web view framed with a loading indicator and an error panel, plus routing for links the page
 * opens. load and reload reset loadFailed and show the spinner; the error callbacks set
 * loadFailed, and onPageFinished reads it to choose between page and error panel and to report to
 * loadCallback. Link clicks go through shouldOverrideUrlLoading, which opens mail, app screens,
 * the in-app browser or outside apps, but never navigates the page itself. urlHandled blocks
 * repeated link handling until resumeWebView clears it, and logout does so after signing out.
 */
package me.garleria.songbook.common.views;

import shared.DisplayUtils;
import shared.Callback;
import shared.ApiCallback;
import shared.Session;
import shared.JavascriptBridge;
import shared.ApiClient;
import okhttp3.HttpUrl;
import shared.IntentFactory;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import me.garleria.app.songbook.R;

import org.json.JSONObject;

public class FramedWebView extends FrameLayout {
    public Callback<Void> loadCallback;
    public View errorView;
    /**
     * Set by the error callbacks during a load and only cleared by load or reload, so one failed
     * resource marks the whole page as failed.
     */
    public boolean loadFailed;
    public View loadingIndicator;
    public String name;
    public boolean urlHandled = false;
    public WebView webView;

    public FramedWebView(Context context) {
        this(context, null);
    }

    public FramedWebView(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public FramedWebView(final Context context, AttributeSet attributes, int theme) {
        super(context, attributes, theme);

        inflate(getContext(), R.layout.view_framed_web_view, this);

        webView = findViewById(R.id.web_view);
        errorView = findViewById(R.id.error_view);
        loadingIndicator = findViewById(R.id.loading_indicator);

        Button retryButton = findViewById(R.id.retry_button);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The context must be an Activity or this cast throws; the bridge is exposed to page
        // scripts as the global "native".
        webView.addJavascriptInterface(new JavascriptBridge((Activity)getContext()), "native");

        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                loadingIndicator.setVisibility(GONE);
                // Page and error panel are shown exclusively, chosen by the flag gathered while
                // the page loaded.
                webView.setVisibility(loadFailed ? GONE : VISIBLE);
                errorView.setVisibility(loadFailed ? VISIBLE : GONE);

                // The callback is optional; reload reuses the one stored by the last load.
                if (loadCallback != null) {
                    if (loadFailed) {
                        loadCallback.onError(new Error("Failed to load: " + url));
                    } else {
                        loadCallback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
            }

            @Override
            public void onReceivedHttpError(
                WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
            {
                super.onReceivedHttpError(view, request, errorResponse);
                // Below Lollipop the request host is not checked, so errors from any resource count.
                // Client errors (4xx) never mark the load as failed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || request.getUrl().getHost().equals("songbook.example")) {
                    if (
                            errorResponse.getStatusCode() < 400
                                    || errorResponse.getStatusCode() >= 500)
                    {
                        loadFailed = true;
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the first navigation is handled until resumeWebView() clears the flag.
                if (urlHandled) {
                    return true;
                }
                urlHandled = true;

                // The mail link is split into recipient, subject, body and cc, which fill a send
                // intent.
                if (url.startsWith("mailto:")) {
                    MailTo mailTo = MailTo.parse(url);
                    try {
                        context.startActivity(createEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc()));
                    } catch (ActivityNotFoundException e) {
                        // No mail app is installed: nothing opens, so links stay usable.
                        urlHandled = false;
                    }
                    return true;
                }

                // User links, in both the custom scheme and the site form, open the user screen;
                // the view's name is passed along, or "unknown" when none was set.
                if (url.startsWith("yp://user/")) {
                    String userId = url.substring("yp://user/".length());
                    context.startActivity(IntentFactory.createUserIntent(context, userId,
                            name != null ? name : "unknown"));
                    return true;
                } else if (url.startsWith("https://songbook.example/start")) {
                    context.startActivity(IntentFactory.createStartIntent(getContext()));
                    return true;
                } else if (url.startsWith("https://songbook.example/logout")) {
                    // The WebView stays blocked after the logout link until the sign-out succeeds
                    // and resumeWebView clears urlHandled.
                    logout();
                    return true;
                } else if (url.startsWith("https://songbook.example/view-user/")) {
                    String userId = url.substring("https://songbook.example/view-user/".length());
                    context.startActivity(IntentFactory.createUserIntent(context, userId,
                            name != null ? name : "unknown"));
                    return true;
                } else if (url.startsWith("https://songbook.example/view/")) {
                    String sheetId = url.substring("https://songbook.example/view/".length());
                    context.startActivity(IntentFactory.createSheetIntent(context, sheetId,
                            name != null ? name : "unknown"));
                    return true;
                } else if (url.startsWith("https://songbook.example/update-user-profile")) {
                    context.startActivity(IntentFactory.createUpdateProfileIntent(context));
                    return true;
                } else if (url.startsWith("https://songbook.example/messages")) {
                    context.startActivity(IntentFactory.createMessagesIntent(context));
                    return true;
                } else if (url.startsWith("https://songbook.example/message/")) {
                    String messageId = url.substring("https://songbook.example/message/".length());
                    context.startActivity(IntentFactory.chatIntent(context, messageId,
                            ""));
                    return true;
                } else if (url.startsWith("https://songbook.example")) {
                    // Any other page of the site is opened in the in-app browser.

                    HttpUrl.Builder pageUrl = HttpUrl.parse(
                            "https://songbook.example/e" + url.substring("https://songbook.example".length())).newBuilder();
                    pageUrl.addQueryParameter("sw", "1");
                    String newUrl = pageUrl.build().toString();

                    Intent intent = IntentFactory.createBrowserIntent(context, null).setData(Uri.parse(newUrl));
                    context.startActivity(intent);
                    return true;
                }

                // url starts with something else, launch an appropriate
                // application to handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed application handles it: nothing opens, so links stay usable.
                    urlHandled = false;
                }
                return true;
            }
        });
    }

    /**
     * Builds a send intent limited to mail-type handlers by the message/rfc822 type; a null cc
     * adds a null extra instead of an array.
     */
    public final Intent createEmailIntent(String to, String subject, String body, String cc) {
        return new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_EMAIL, new String[] { to })
                .putExtra(Intent.EXTRA_TEXT, body)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_CC, cc == null ? null : new String[] { cc })
                .setType("message/rfc822");
    }

    public final String appendVersionParam(String url) {
        PackageInfo packageInfo = DisplayUtils.getPackageInfo(getContext());
        if (packageInfo == null) {
            return url;
        }
        HttpUrl.Builder pageUrl = HttpUrl.parse(url).newBuilder();
        pageUrl.addQueryParameter("aVersion", "" + packageInfo.versionCode);
        return pageUrl.build().toString();
    }

    public final void logout() {
        // On success the session user is cleared first and link handling is unblocked; the
        // superclass's handling of the reply runs last.
        ApiClient.getInstance().logout(new ApiCallback<JSONObject>(getContext()) {
            @Override
            public void onSuccess(JSONObject data) {
                Session.getInstance().setCurrentUser(null);
                resumeWebView();

                super.onSuccess(data);
            }
        });
    }

    /**
     * Stores the callback, which may be null, clears the failure flag and shows the spinner before
     * the version parameter is added and the page loads.
     */
    public void load(String url, @Nullable Callback<Void> callback) {
        loadCallback = callback;
        loadFailed = false;

        loadingIndicator.setVisibility(VISIBLE);
        webView.setVisibility(GONE);
        errorView.setVisibility(GONE);

        webView.loadUrl(appendVersionParam(url));
    }

    public void pauseWebView() {
        // Runs only if the page defines window.webview, so pages without it ignore the call.
        evaluateJavascript("if(window.webview) webview.pause();");
    }

    public final void evaluateJavascript(String statement) {
        // Runs the statement by loading a javascript: URL in the current page; nothing is
        // returned.
        webView.loadUrl("javascript:" + statement);
    }

    public void resumeWebView() {
        // Clearing the flag before the script runs lets the next link click be handled again.
        urlHandled = false;
        evaluateJavascript("if(window.webview) webview.resume();");
    }

    public void reload() {
        // Keeps the callback from the last load, so the retry button reports to the same listener.
        loadFailed = false;

        loadingIndicator.setVisibility(VISIBLE);
        webView.setVisibility(GONE);
        errorView.setVisibility(GONE);

        webView.reload();
    }

    public WebView getWebView() {
        return webView;
    }

    public void setName(String name) {
        this.name = name;
    }
}
