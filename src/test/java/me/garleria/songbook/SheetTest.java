/*
 * Exercises the sheet viewer and the search screen under Robolectric, where no page really loads,
 * so each test plays the web view's callbacks itself through the shadowed WebViewClient and checks
 * how the activity answers. open starts a viewer for a sheet code, and finish reports the load as
 * done or failed; the viewer's buttons are only expected to respond after that. State passes
 * through the Session singleton. The preference set before opening shapes the loaded URL, signing
 * in changes what the favourite button does, and the user's favourites and the sheet list are read
 * back after clicks.
 */
package me.garleria.songbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import me.garleria.app.songbook.R;
import me.garleria.songbook.common.data.UserPreference;
import me.garleria.songbook.search.SearchActivity;
import me.garleria.songbook.sheetview.SheetViewActivity;
import shared.IntentFactory;
import shared.Session;

public class SheetTest extends AppTestBase {
    /**
     * Every viewer here comes from the same sheet intent, with the code and the fixed value
     * "test". The deep-link case builds its own VIEW intent instead.
     */
    private static SheetViewActivity open(String code) {
        return start(SheetViewActivity.class,
                IntentFactory.createSheetIntent(RuntimeEnvironment.getApplication(), code, "test"));
    }

    private static WebView page(SheetViewActivity activity) {
        return activity.findViewById(R.id.sheet_view_window);
    }

    /**
     * When an error is asked for, it is reported before onPageFinished, so the viewer sees a
     * failed load end as a device would show it. Both calls always pass the same s3 URL, whatever
     * sheet was opened.
     */
    private static void finish(SheetViewActivity activity, boolean failed) {
        WebViewClient client = shadowOf(page(activity)).getWebViewClient();
        if (failed) {
            client.onReceivedError(page(activity), -2, "offline", "https://sheets.example/e/view/s3");
        }
        client.onPageFinished(page(activity), "https://sheets.example/e/view/s3");
    }

    private static Button button(SheetViewActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void loadsTheSheetAndEnablesButtonsAfterward() {
        // The preference is written back to the session before open, because the viewer reads it
        // when it builds the URL at start.
        UserPreference preference = Session.getInstance().getUserPreference();
        preference.setSheetType(me.garleria.songbook.common.data.Sheet.Type.GUITAR);
        Session.getInstance().setUserPreference(preference);
        SheetViewActivity sheet = open("s3");
        // The loaded URL is the view path with sw=1 plus the fragment #instrument=guitar, which
        // comes from the guitar preference. The deep link in sharesSettingsAndBack gets the same
        // form without any fragment.
        assertEquals("https://sheets.example/e/view/s3?sw=1#instrument=guitar", shadowOf(page(sheet)).getLastLoadedUrl());
        // Share stays disabled until the page reports that it has finished.
        assertFalse(button(sheet, R.id.sheet_view_share_btn).isEnabled());
        finish(sheet, false);
        assertTrue(button(sheet, R.id.sheet_view_share_btn).isEnabled());
        assertTrue(button(sheet, R.id.sheet_view_open_settings_btn).isEnabled());
        assertTrue(button(sheet, R.id.sheet_view_favorite_btn).isEnabled());

        // With this user signed in, the favourite button stays disabled on s3 after the load,
        // unlike the signed-out viewer above, where it was enabled.
        signIn("wang@example.com", "guitar");
        SheetViewActivity own = open("s3");
        finish(own, false);
        assertFalse(button(own, R.id.sheet_view_favorite_btn).isEnabled());

        // A failed load shows the no-internet layout and leaves share disabled.
        SheetViewActivity offline = open("s1");
        finish(offline, true);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.sheet_view_noInternetLayout).getVisibility());
        assertFalse(button(offline, R.id.sheet_view_share_btn).isEnabled());
    }

    @Test
    public void favouriteNeedsLoginThenToggles() {
        SheetViewActivity signedOut = open("s3");
        finish(signedOut, false);
        // Signed out, a favourite click starts the login screen with goBack set.
        button(signedOut, R.id.sheet_view_favorite_btn).performClick();
        Intent login = nextStarted(signedOut);
        assertTrue(login.getBooleanExtra("goBack", false));

        signIn("lin@example.com", "ukulele");
        SheetViewActivity sheet = open("s3");
        finish(sheet, false);
        Button favorite = button(sheet, R.id.sheet_view_favorite_btn);
        // The button text is one of two glyphs. This user starts with s3 among the favourites, as
        // the single click below removes it.
        assertEquals("\uF4B3", favorite.getText().toString());
        favorite.performClick();
        // The button is disabled for the length of the request. waitFor keeps polling until the
        // button is enabled again, so the following checks run only after the answer has been
        // applied.
        assertFalse(favorite.isEnabled());
        assertTrue(waitFor(favorite::isEnabled));
        assertFalse(Session.getInstance().getCurrentUser().isFavorite("s3"));
        // After removal the text switches to the other glyph. A second click puts s3 back, which
        // is checked through the session user rather than the glyph.
        assertEquals("\uF4B2", favorite.getText().toString());
        favorite.performClick();
        assertTrue(waitFor(() -> Session.getInstance().getCurrentUser().isFavorite("s3")));

        SheetViewActivity missing = start(SheetViewActivity.class,
                IntentFactory.createSheetIntent(RuntimeEnvironment.getApplication(), "nope", "test"));
        finish(missing, false);
        button(missing, R.id.sheet_view_favorite_btn).performClick();
        assertTrue(waitFor(() -> "曲谱不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(button(missing, R.id.sheet_view_favorite_btn).isEnabled());
    }

    @Test
    public void sharesSettingsAndBack() {
        SheetViewActivity sheet = open("s3");
        finish(sheet, false);
        button(sheet, R.id.sheet_view_share_btn).performClick();
        Intent share = nextStarted(sheet);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with a newline and the public view URL, which is the form without
        // /e/ and without sw=1 that the viewer itself loads.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://sheets.example/view/s3"));

        button(sheet, R.id.sheet_view_open_settings_btn).performClick();
        // Opening settings only loads a javascript: URL that asks the page to open its panel and
        // call native.onSettingsOpened. No script runs here, so the test calls the bridge itself.
        assertEquals("javascript:openSheetSettings();native.onSettingsOpened()", shadowOf(page(sheet)).getLastLoadedUrl());
        SheetViewActivity.WebAppInterface bridge = sheet.new WebAppInterface();
        bridge.onSettingsOpened();
        // Idling the main looper runs whatever the bridge callback posted before the title's
        // visibility is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.settings_title).getVisibility());
        // With settings open, back does not finish the activity. Instead it loads a script that
        // applies the settings and passes the result to native.onSettingsApplied.
        sheet.onBackPressed();
        assertEquals("javascript:native.onSettingsApplied(applySheetSettings())", shadowOf(page(sheet)).getLastLoadedUrl());
        assertFalse(sheet.isFinishing());
        // onSettingsApplied accepts null. Once it has run, the next back finishes the activity as
        // usual.
        bridge.onSettingsApplied(null);
        ShadowLooper.idleMainLooper();
        sheet.onBackPressed();
        assertTrue(sheet.isFinishing());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sheets.example/view/s1"));
        // A VIEW intent with the public URL is turned into the /e/view/ form with sw=1, the same
        // path the sheet intent produces.
        SheetViewActivity deep = Robolectric.buildActivity(SheetViewActivity.class, link).setup().get();
        assertEquals("https://sheets.example/e/view/s1?sw=1", shadowOf(page(deep)).getLastLoadedUrl());
        deep.onBackPressed();
        // Back from a deep-linked viewer starts MainActivity instead of only closing the viewer.
        assertEquals("me.garleria.songbook.main.MainActivity", nextStarted(deep).getComponent().getClassName());
    }

    @Test
    public void userLinksAndRecordedViews() {
        signIn("lin@example.com", "ukulele");
        SheetViewActivity sheet = open("s2");
        shadowOf(page(sheet)).getWebViewClient().shouldOverrideUrlLoading(page(sheet), "yp://user/wang");
        Intent profile = nextStarted(sheet);
        assertEquals("wang", profile.getStringExtra("userCode"));
        assertEquals("SheetWebView", profile.getStringExtra("referrer"));
        // Opening s2 stamps its entry in the session sheet list with an update time, while s1,
        // which this test never opens, keeps null there.
        assertTrue(Session.getInstance().getSheets().stream().anyMatch(s -> s.getId().equals("s2") && s.getUpdateTime() != null));
        assertTrue(Session.getInstance().getSheets().stream().anyMatch(s -> s.getId().equals("s1") && s.getUpdateTime() == null));
    }

    @Test
    public void searchLoadsAndBannerFollowsChance() throws Exception {
        // Each config change is followed by bootstrap, so the next activity started sees the new
        // ad chances.
        api.config.put("adChancePercent", 0);
        bootstrap();
        SearchActivity search = start(SearchActivity.class,
                IntentFactory.songbookIntent(RuntimeEnvironment.getApplication(), "Public"));
        me.garleria.songbook.common.views.FramedWebView view = search.findViewById(R.id.search_view);
        // At 0 percent no banner is shown, and the search web view stays hidden until its page
        // reports that it has finished.
        assertEquals(View.GONE, search.findViewById(R.id.bannerContainer).getVisibility());
        assertEquals(View.GONE, view.getWebView().getVisibility());
        shadowOf(view.getWebView()).getWebViewClient().onPageFinished(view.getWebView(), "https://sheets.example/e/search");
        assertEquals(View.VISIBLE, view.getWebView().getVisibility());

        // JSONObject.put returns the object, so both chances can be set in one chain.
        api.config.put("adChancePercent", 100).put("unifiedBannerChancePercent", 100);
        bootstrap();
        SearchActivity withAd = Robolectric.buildActivity(SearchActivity.class).setup().get();
        android.view.ViewGroup slot = withAd.findViewById(R.id.bannerContainer);
        // With both chances at 100, the unified banner view is the one placed in the slot. After
        // the looper idles, the slot itself is hidden.
        assertTrue(slot.getChildAt(0) instanceof com.qq.e.ads.banner2.UnifiedBannerView);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, slot.getVisibility());

        api.config.put("unifiedBannerChancePercent", 0);
        bootstrap();
        SearchActivity admob = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // With the unified chance at 0 and the ad chance still at 100, the slot holds an AdMob
        // AdView instead.
        assertTrue(((android.view.ViewGroup) admob.findViewById(R.id.bannerContainer)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        signIn("wang@example.com", "guitar");
        // For a signed-in user no banner view is added at all, and create is enough to check that.
        SearchActivity adFree = Robolectric.buildActivity(SearchActivity.class).create().get();
        assertEquals(0, ((android.view.ViewGroup) adFree.findViewById(R.id.bannerContainer)).getChildCount());
    }
}
