/*
 * Hosts the search page in a FramedWebView, adding a SearchHelper only when the layout contains a
 * search_content container. onCreate builds the page address from the launch intent and loads it
 * with the intent's extras. Once loading succeeds, it raises the soft keyboard unless a query
 * fragment is already present. Pause, resume and destroy are passed on to the web view and the
 * helper.
 */
package me.garleria.app.songbook.search;

import core.Callback;
import core.IntentFactory;
import core.SearchHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import me.garleria.app.songbook.R;
import me.garleria.app.songbook.common.views.FramedWebView;

public class SearchActivity extends Activity {

    public FramedWebView webView;

    public SearchHelper searchHelper;

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_search);

        webView = (FramedWebView) findViewById(R.id.search_webview);
        ViewGroup searchLayout = (ViewGroup) findViewById(R.id.search_content);
        // The helper exists only when this container is in the inflated layout, which is why later
        // calls check it for null.
        if(searchLayout != null) {
            View inputLayout = findViewById(R.id.search_input);
            searchHelper = new SearchHelper(this,
                    webView, searchLayout, inputLayout);
        }

        // Load web view.
        Intent intent = getIntent();
        String address;
        Uri data = intent.getData();
        if(data != null) {
            Uri base = Uri.parse("https://songbook.example/e/search");
            address = data.buildUpon()
                    .scheme(base.getScheme())
                    .encodedAuthority(base.getEncodedAuthority())
                    .encodedPath(base.getEncodedPath())
                    .appendQueryParameter("sw", "1")
                    .build().toString();
        } else {
            address = "https://songbook.example/e/search?sw=1";
        }

        webView.getWebView().requestFocus(View.FOCUS_DOWN);
        // Greater than zero is enough here because the address always starts with the scheme, so
        // "#q=" can never sit at index 0.
        final boolean hasQuery = address.indexOf("#q=") > 0;
        webView.loadUrl(address, IntentFactory.readExtras(intent, this), new Callback<Void>() {
            @Override
            public void onSuccess(Void v) {
                if(hasQuery) {
                    return;
                }
                // The keyboard is requested only if the web view actually takes focus, since
                // showSoftInput targets that focused view.
                if(webView.getWebView().requestFocus()) {
                    // Show soft keyboard.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.showSoftInput(webView.getWebView(),
                                InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });

        if(searchHelper != null) {
            searchHelper.start();
        }
    }

    @Override
    public void onDestroy() {
        // The helper is released before the activity's own teardown runs.
        if(searchHelper != null) {
            searchHelper.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.pauseWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeWebView();
    }
}
