/*
 * Loads the intent's data URI into a FramedWebView under a toolbar titled from the title extra,
 * and passes the activity's pause and resume on to the web view.
 */
package me.garleria.songbook.webview;

import shared.Callback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import me.garleria.app.songbook.R;
import me.garleria.songbook.common.views.FramedWebView;

public class WebViewActivity extends Activity {
    public FramedWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        final Toolbar toolbar = findViewById(R.id.web_view_toolbar);
        webView = findViewById(R.id.web_view_container);

        final String title = getIntent().getStringExtra("title");
        // A missing title hides the toolbar entirely instead of leaving it blank.
        if (title == null) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setTitle(title);
        }

        final String url = getIntent().getData().toString();
        // The load callback does nothing on success.
        webView.load(url, new Callback<Void>() {
            @Override
            public void onSuccess(Void ignored) {
            }
        });
    }

    /**
     * onPause and onResume keep the web view's paused state in step with the activity's.
     */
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
