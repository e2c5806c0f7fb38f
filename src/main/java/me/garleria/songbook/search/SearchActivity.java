/*
 * Hosts a web search page for sheets in a FramedWebView and, for users who are not ad-free, may
 * show one banner ad below it. onCreate builds the search URL from the preferred sheet type and
 * loads it. Once loading succeeds, it focuses the web view and asks for the soft keyboard.
 * refreshBanner makes two rolls against percentages read from Session when the activity is
 * constructed: one decides whether any banner appears, the other which of two ad views is built.
 * Both ad listeners hide the shared container when their ad closes or fails.
 */
package me.garleria.songbook.search;

import shared.Analytics;
import shared.Callback;
import shared.Maps;
import shared.Session;
import shared.User;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import me.garleria.app.songbook.R;
import me.garleria.songbook.common.data.Sheet;
import me.garleria.songbook.common.views.FramedWebView;

/**
 * Simple web view based activity for searching sheets.
 */
public class SearchActivity extends Activity {
    private FramedWebView searchView;
    private ViewGroup bannerContainer;
    private View banner;
    /**
     * Percent chance, compared with a roll in [0, 100), that any banner is shown; 0 or less never
     * shows one and 100 or more always does.
     */
    private int adChancePercent = Session.getInstance().getAdChancePercent();
    /**
     * Given that a banner is shown, the percent chance it is a UnifiedBannerView rather than an
     * AdView.
     */
    private int unifiedBannerChancePercent = Session.getInstance().getUnifiedBannerChancePercent();

    /**
     * Builds a standard-size AdView and starts its request at once; the view is returned before
     * any ad arrives, so a later failure hides a container that is already visible.
     */
    private View createBannerAdView() {
        MobileAds.initialize(this);
        AdRequest adReq = new AdRequest.Builder().build();
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                bannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                bannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
            }
        });
        adView.loadAd(adReq);
        return adView;
    }

    /**
     * Builds and starts loading a UnifiedBannerView; closing or a no-ad result hides the whole
     * container rather than removing the view.
     */
    private View createUnifiedBanner() {
        UnifiedBannerView bv = new UnifiedBannerView(this, "YOUR_APP_ID",
                "YOUR_PLACEMENT_ID", new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {
                bannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onNoAD(AdError adError) {
                bannerContainer.setVisibility(View.GONE);
            }
        });
        bv.loadAD();
        return bv;
    }

    private void refreshBanner() {
        // Example: with adChancePercent 30, a roll of 12.4 shows a banner, while 57.0 leaves the
        // container hidden as onCreate set it.
        if (Math.random() * 100 < adChancePercent) {
            // The previous banner is detached first so the container never holds two, and a
            // UnifiedBannerView is destroyed because it is not reused.
            if (banner != null) {
                bannerContainer.removeView(banner);
                if (banner instanceof UnifiedBannerView) {
                    ((UnifiedBannerView)banner).destroy();
                }
            }
            bannerContainer.setVisibility(View.VISIBLE);
            // A second, independent roll picks the kind, e.g. unifiedBannerChancePercent 25 gives
            // a UnifiedBannerView about one time in four.
            banner = Math.random() * 100 < unifiedBannerChancePercent
                    ? createUnifiedBanner()
                    : createBannerAdView();
            bannerContainer.addView(banner);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        bannerContainer = findViewById(R.id.bannerContainer);

        searchView = findViewById(R.id.search_view);
        searchView.setName("SearchResultView");

        // With no preferred sheet type, the t parameter is left off entirely instead of being sent
        // empty.
        Sheet.Type instrument = Session.getInstance().getUserPreference().getSheetType();
        String searchUrl;
        if (instrument != null) {
            searchUrl = "https://sheets.example/e/search?sw=1&t=" + instrument;
        } else {
            searchUrl = "https://sheets.example/e/search?sw=1";
        }
        WebView webView = searchView.getWebView();
        webView.requestFocus(View.FOCUS_DOWN);

        searchView.load(searchUrl, new Callback<Void>() {
            @Override
            public void onSuccess(@Nullable Void ignored) {
                // The keyboard is requested only if focus actually moved to the web view, since
                // showSoftInput needs a focused target.
                if (searchView.getWebView().requestFocus()) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm != null) {
                        imm.showSoftInput(searchView.getWebView(), InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });

        // Analytics
        String referrer = getIntent().getStringExtra("referrer");
        // The referrer extra may be absent, in which case null is logged as its value.
        Analytics.getInstance().logEvent("Search", "Open search",
                Maps.of("referrer", referrer));

        // Hidden by default, so it stays gone for ad-free users and when refreshBanner's roll
        // shows nothing.
        bannerContainer.setVisibility(View.GONE);
        User currentUser = Session.getInstance().getCurrentUser();
        if (currentUser == null || !currentUser.isAdFree()) {
            refreshBanner();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner if it is a UnifiedBannerView.
        if (banner instanceof UnifiedBannerView) {
            ((UnifiedBannerView)banner).destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        searchView.pauseWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        searchView.resumeWebView();
    }
}
