/*
 * Base for fragments that each show one fixed page of the site. Subclasses pass a name and a URL;
 * onCreateView builds a new FramedWebView, gives it the name and starts loading, and onPause and
 * onResume forward to the web view.
 */
package shared;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import me.garleria.songbook.common.views.FramedWebView;

/**
 * A fragment that shows one page of the site in a FramedWebView, named for referrers.
 */
abstract class WebPageFragment extends Fragment {
    private final String name;
    private final String url;
    /**
     * Set in onCreateView; onPause and onResume rely on it, and they run only after the view has
     * been created.
     */
    public FramedWebView webView;

    WebPageFragment(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new web view for each view creation, so the page loads again whenever the fragment's
        // view is rebuilt.
        webView = new FramedWebView(getActivity());
        webView.setName(name);
        webView.load(url, null);
        return webView;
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
