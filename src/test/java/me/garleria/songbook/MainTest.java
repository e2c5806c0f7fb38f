/*
 * Drives the main screen, its web-backed tabs and the ranking and browser screens through
 * Robolectric. Each test starts an activity with helpers from AppTestBase, then acts on it with
 * clicks, dialog choices or direct WebViewClient callbacks. After acting, a test idles the main
 * looper so posted work runs, then reads back state: the fragment tagged with a tab index, the
 * adapter's sheet titles, the next started intent or the frame's visibility. Tests that need a
 * user call signIn before the activity starts, so the session is in place when the screens are
 * built.
 */
package me.garleria.songbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import me.garleria.app.songbook.R;
import me.garleria.songbook.common.views.FramedWebView;
import me.garleria.songbook.main.MainActivity;
import me.garleria.songbook.ranking.RankingActivity;
import me.garleria.songbook.webview.WebViewActivity;
import shared.IntentFactory;
import shared.MySongbookFragment;
import shared.Session;
import shared.TabIndicatorView;
import shared.UserFragment;

public class MainTest extends AppTestBase {
    /**
     * Builds the main intent through IntentFactory and passes it to the inherited start helper.
     * The web-tab test builds its activity by hand instead, because it needs one that is started
     * but not resumed.
     */
    private static MainActivity main() {
        return start(MainActivity.class, IntentFactory.mainIntent(RuntimeEnvironment.getApplication()));
    }

    /**
     * Switches to tab 1, then idles the looper so the fragment transaction commits. Only after
     * that can the fragment be found under the tag "1"; the tab test looks up tags "0" to "4" the
     * same way.
     */
    private static MySongbookFragment mySongbook(MainActivity main) {
        main.tabHost.setCurrentTab(1);
        ShadowLooper.idleMainLooper();
        return (MySongbookFragment) main.getSupportFragmentManager().findFragmentByTag("1");
    }

    /**
     * Casts each adapter item to Sheet and joins the titles with single spaces, trimming the
     * trailing one. An order check then becomes one string compare: three sheets give "A B C", and
     * an empty adapter gives "".
     */
    private static String titles(MySongbookFragment fragment) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < fragment.listView.getAdapter().getCount(); i++) {
            titles.append(((me.garleria.songbook.common.data.Sheet) fragment.listView.getAdapter().getItem(i)).title).append(' ');
        }
        return titles.toString().trim();
    }

    /**
     * The label's click must open a choice dialog, because the item is picked from the most recent
     * alert dialog. The idle afterwards lets the list rebuild for the new choice before the caller
     * reads the titles.
     */
    private static void choose(TextView label, int item) {
        label.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the client installed on the frame's inner WebView through its shadow. Tests can then
     * call shouldOverrideUrlLoading and the error callbacks directly, with no network involved.
     */
    private static WebViewClient client(FramedWebView view) {
        return shadowOf(view.getWebView()).getWebViewClient();
    }

    @Test
    public void tabsSwitchAndBackAsksToLeave() {
        MainActivity main = main();
        // Visits tabs out of order and ends on 0, so every step leaves a different tab. For each
        // click, exactly that indicator among the five must be selected, and the fragment tagged
        // with its index must be visible.
        for (int tab : new int[] { 3, 4, 1, 0 }) {
            main.tabHost.getTabWidget().getChildAt(tab).performClick();
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < 5; i++) {
                assertEquals(i == tab, main.tabHost.getTabWidget().getChildAt(i).isSelected());
            }
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab)).isVisible());
        }
        // Tab 2 never becomes current: its click starts another screen with referrer "Public" and
        // leaves tab 0, where the loop ended, selected.
        main.tabHost.getTabWidget().getChildAt(2).performClick();
        Intent search = nextStarted(main);
        assertEquals("Public", search.getStringExtra("referrer"));
        assertEquals(0, main.tabHost.getCurrentTab());
        assertTrue(main.tabHost.getTabWidget().getChildAt(0) instanceof TabIndicatorView);

        // Back first shows a confirmation dialog. The negative button only dismisses it. The
        // second press clicks the positive button of the dialog fetched after the first press, so
        // back is expected to reshow that same dialog. Confirming moves the task to the back, and
        // the activity is still not finishing.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定要退出曲本么?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onBackPressed();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void webTabsAndRankingLoadTheirPages() {
        // Started, not resumed: a resumed page's last load is its resume script.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().visible().get();
        // Lets the fragments attached during create and start run their first loads before the
        // URLs are read.
        ShadowLooper.idleMainLooper();
        FramedWebView cloud = (FramedWebView) main.getSupportFragmentManager().findFragmentByTag("0").getView();
        // The cloud tab's first load carries sw=1 and an aVersion parameter. Only the prefix is
        // checked, so any version value passes.
        assertTrue(shadowOf(cloud.getWebView()).getLastLoadedUrl().startsWith("https://songbook.example/e/cloud?sw=1&aVersion="));
        main.tabHost.setCurrentTab(4);
        ShadowLooper.idleMainLooper();
        UserFragment user = (UserFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        assertTrue(shadowOf(user.webView.getWebView()).getLastLoadedUrl().startsWith("https://songbook.example/e/user?sw=1"));

        // Ranking keeps its controller so the same screen can be recreated below. Its page is the
        // first child of the fragment container.
        ActivityController<RankingActivity> rankingController = Robolectric.buildActivity(RankingActivity.class).create().start();
        RankingActivity ranking = rankingController.get();
        ShadowLooper.idleMainLooper();
        FramedWebView page = (FramedWebView) ((android.view.ViewGroup) ranking.findViewById(R.id.ranking_fragmentContainer)).getChildAt(0);
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().startsWith("https://songbook.example/e/ranking?sw=1"));
        // A recreated screen keeps the one restored ranking.
        rankingController.recreate();
        assertEquals(1, rankingController.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void mySongbookFiltersSortsAndOpensSheets() {
        // Signing in as lin gives three sheets in the default order. Because the list is not
        // empty, the no-sheets view stays hidden.
        signIn("lin@example.com", "ukulele");
        MainActivity main = main();
        MySongbookFragment songbook = mySongbook(main);
        assertEquals("小星星 平凡之路 晴天", titles(songbook));
        assertEquals(View.GONE, songbook.noSheetsView.getVisibility());

        // Filter items 1 and 2 split the three sheets into two and one. Filter index 0 is chosen
        // again before the instrument check, so that check starts from the full list.
        choose(songbook.filterLabel, 1);
        assertEquals("小星星 晴天", titles(songbook));
        choose(songbook.filterLabel, 2);
        assertEquals("平凡之路", titles(songbook));
        choose(songbook.filterLabel, 0);
        choose(songbook.instrumentLabel, 2);
        assertEquals("晴天", titles(songbook));
        choose(songbook.instrumentLabel, 0);
        // Sort item 2 reorders the list and also rewrites the label text to the chosen option.
        choose(songbook.sortLabel, 2);
        assertEquals("平凡之路 小星星 晴天", titles(songbook));
        assertEquals("收藏量", songbook.sortLabel.getText().toString());

        // Records a view of s2, then chooses sort item 0. That sheet moves to the front, and the
        // preference stored in Session becomes RECENCY. Opening row 0 below yields sheetCode "s2",
        // which ties the first title to that code.
        Session.getInstance().recordSheetView("s2");
        choose(songbook.sortLabel, 0);
        assertEquals("晴天", titles(songbook).split(" ")[0]);
        assertEquals(Session.getInstance().getUserPreference().getSortBy(),
                me.garleria.songbook.common.data.UserPreference.SortBy.RECENCY);

        ListView list = songbook.listView;
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent sheet = nextStarted(main);
        assertEquals("s2", sheet.getStringExtra("sheetCode"));
    }

    @Test
    public void signedOutShowsTutorialLink() {
        // With no one signed in, the no-sheets view shows. Its tutorial link opens WebViewActivity
        // with a title extra and the help page as the intent's data.
        MainActivity main = main();
        MySongbookFragment songbook = mySongbook(main);
        assertEquals(View.VISIBLE, songbook.noSheetsView.getVisibility());
        songbook.noSheetsView.tutorialLink.performClick();
        Intent tutorial = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals("教程", tutorial.getStringExtra("title"));
        assertEquals("https://songbook.example/e/help?sw=1", tutorial.getDataString());
    }

    @Test
    public void linksRouteToScreensOncePerResume() {
        // Every link below is preceded by resumeWebView because a link is routed only once per
        // resume. A second link without a resume, as in the check after the loop, starts nothing.
        signIn("lin@example.com", "ukulele");
        MainActivity main = main();
        ShadowLooper.idleMainLooper();
        FramedWebView view = (FramedWebView) main.getSupportFragmentManager().findFragmentByTag("0").getView();
        // Pairs each link with the class name, relative to the app package, of the screen it must
        // start. Both the yp scheme and site URLs route to the profile screen.
        String[][] routes = {
                { "yp://user/wang", "userprofile.UserProfileActivity" },
                { "https://songbook.example/view-user/wang", "userprofile.UserProfileActivity" },
                { "https://songbook.example/view/s1", "sheetview.SheetViewActivity" },
                { "https://songbook.example/update-user-profile", "userinfo.UserInfoActivity" },
                { "https://songbook.example/messages", "message.MessageCenterActivity" },
                { "https://songbook.example/message/wang", "message.ChatActivity" },
                { "https://songbook.example/start", "login.LoginActivity" },
                { "https://songbook.example/faq?x=1", "webview.WebViewActivity" },
        };
        for (String[] route : routes) {
            view.resumeWebView();
            assertTrue(client(view).shouldOverrideUrlLoading(view.getWebView(), route[0]));
            Intent next = nextStarted(main);
            // Passing the link as the assertion message names the route that failed.
            assertEquals(route[0], "me.garleria.songbook." + route[1], next.getComponent().getClassName());
            if (route[1].startsWith("webview")) {
                // A site path with no dedicated screen opens the generic web page. "/e" is
                // inserted before the path and sw=1 is appended after the existing query: faq?x=1
                // becomes e/faq?x=1&sw=1.
                assertEquals("https://songbook.example/e/faq?x=1&sw=1", next.getDataString());
            }
        }
        client(view).shouldOverrideUrlLoading(view.getWebView(), "https://songbook.example/view/s2");
        assertNull(nextStarted(main));

        view.resumeWebView();
        // mailto links become an ACTION_SEND intent. A link to another host is handed on with the
        // same Uri as its data.
        client(view).shouldOverrideUrlLoading(view.getWebView(), "mailto:help@example.com");
        assertEquals(Intent.ACTION_SEND, nextStarted(main).getAction());
        view.resumeWebView();
        client(view).shouldOverrideUrlLoading(view.getWebView(), "https://other.example/x");
        assertEquals(Uri.parse("https://other.example/x"), nextStarted(main).getData());

        // With no app to take a link, nothing opens and links stay usable.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), a start with no matching activity fails. The client still
        // returns true for these links, yet urlHandled is left false each time.
        for (String unhandled : new String[] { "mailto:help@example.com?cc=lin@example.com", "tel:10086" }) {
            view.resumeWebView();
            assertTrue(client(view).shouldOverrideUrlLoading(view.getWebView(), unhandled));
            assertFalse(view.urlHandled);
        }

        view.resumeWebView();
        // The logout link signs out asynchronously, so the test polls until the session has no
        // user. This link also leaves urlHandled false.
        client(view).shouldOverrideUrlLoading(view.getWebView(), "https://songbook.example/logout");
        assertTrue(waitFor(() -> Session.getInstance().getCurrentUser() == null));
        assertFalse(view.urlHandled);
    }

    /**
     * Builds a minimal main-frame GET request for the error callbacks, which take a
     * WebResourceRequest. Only the URL varies between calls.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Only the status code matters to the client. The reason is "x", there are no headers and the
     * body is null.
     */
    private static WebResourceResponse status(int code) {
        return new WebResourceResponse("text/html", "utf-8", code, "x", Collections.emptyMap(), null);
    }

    @Test
    public void failedPagesShowErrorAndRetry() {
        MainActivity main = main();
        ShadowLooper.idleMainLooper();
        FramedWebView view = (FramedWebView) main.getSupportFragmentManager().findFragmentByTag("0").getView();
        // Slot 0 counts onSuccess calls and slot 1 counts onError calls. An array lets the
        // anonymous callback update them.
        final int[] outcomes = new int[2];
        view.load("https://songbook.example/e/cloud?sw=1", new shared.Callback<Void>() {
            public void onSuccess(Void v) { outcomes[0]++; }
            public void onError(Error e) { outcomes[1]++; }
        });
        // Neither a 404 on a site page nor a 500 from another host fails this load. When the page
        // finishes, the web view stays visible and success fires once.
        client(view).onReceivedHttpError(view.getWebView(), request("https://songbook.example/e/x"), status(404));
        client(view).onReceivedHttpError(view.getWebView(), request("https://cdn.example/x"), status(500));
        client(view).onPageFinished(view.getWebView(), "https://songbook.example/e/cloud");
        assertEquals(View.VISIBLE, view.webView.getVisibility());
        assertEquals(1, outcomes[0]);

        // A 502 on a site page followed by a finish does fail the load. The error view replaces
        // the web view, and onError fires once.
        client(view).onReceivedHttpError(view.getWebView(), request("https://songbook.example/e/x"), status(502));
        client(view).onPageFinished(view.getWebView(), "https://songbook.example/e/cloud");
        assertEquals(View.VISIBLE, view.errorView.getVisibility());
        assertEquals(View.GONE, view.webView.getVisibility());
        assertEquals(1, outcomes[1]);

        // Retry shows the loading indicator and hides the error view. An onReceivedError before
        // the next finish brings the error view back.
        view.findViewById(R.id.retry_button).performClick();
        assertEquals(View.VISIBLE, view.loadingIndicator.getVisibility());
        assertEquals(View.GONE, view.errorView.getVisibility());
        client(view).onReceivedError(view.getWebView(), -2, "offline", "https://songbook.example/e/cloud");
        client(view).onPageFinished(view.getWebView(), "https://songbook.example/e/cloud");
        assertEquals(View.VISIBLE, view.errorView.getVisibility());
    }

    @Test
    public void webViewActivityTitleAndLifecycle() {
        Intent titled = IntentFactory.createBrowserIntent(RuntimeEnvironment.getApplication(), "教程")
                .setData(Uri.parse("https://songbook.example/e/help?sw=1"));
        // Pausing a set-up activity forwards the pause to the page as a javascript load guarded by
        // window.webview. The toolbar shows the title extra.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, titled).setup().pause().get();
        assertEquals("教程", ((androidx.appcompat.widget.Toolbar) page.findViewById(R.id.web_view_toolbar)).getTitle());
        assertEquals("javascript:if(window.webview) webview.pause();", shadowOf(page.webView.getWebView()).getLastLoadedUrl());

        Intent untitled = IntentFactory.createBrowserIntent(RuntimeEnvironment.getApplication(), null)
                .setData(Uri.parse("https://songbook.example/e/help?sw=1"));
        // With a null title, the toolbar is hidden. A started activity's last load is the resume
        // script.
        WebViewActivity bare = start(WebViewActivity.class, untitled);
        assertEquals(View.GONE, bare.findViewById(R.id.web_view_toolbar).getVisibility());
        assertEquals("javascript:if(window.webview) webview.resume();", shadowOf(bare.webView.getWebView()).getLastLoadedUrl());
    }
}
