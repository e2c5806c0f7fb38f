/*
 * Static builders for explicit intents, one per screen. Each targets its activity class and puts
 * string extras under fixed keys, which the target must read under the same names. Screens opened
 * from several places also take a caller-supplied "referrer" string.
 */
package shared;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import me.garleria.songbook.login.LoginActivity;
import me.garleria.songbook.main.MainActivity;
import me.garleria.songbook.message.ChatActivity;
import me.garleria.songbook.message.MessageCenterActivity;
import me.garleria.songbook.search.SearchActivity;
import me.garleria.songbook.sheetview.SheetViewActivity;
import me.garleria.songbook.userinfo.LocationSelectorActivity;
import me.garleria.songbook.userinfo.UserInfoActivity;
import me.garleria.songbook.userprofile.UserProfileActivity;
import me.garleria.songbook.webview.ImageViewActivity;
import me.garleria.songbook.webview.WebViewActivity;

/**
 * The intents that open the app's screens, with the extras each screen reads.
 */
public final class IntentFactory {
    private IntentFactory() {}

    public static Intent songbookIntent(Context context, String referrer) {
        // Opens the search screen; the referrer is passed through unchanged.
        return new Intent(context, SearchActivity.class).putExtra("referrer", referrer);
    }

    /** The caller sets the page as the intent's data. */
    public static Intent createBrowserIntent(Context context, @Nullable String title) {
        // A null title is still put under "title", as null.
        return new Intent(context, WebViewActivity.class).putExtra("title", title);
    }

    public static Intent mainIntent(Context context) {
        // No extras; the caller adds any flags it needs.
        return new Intent(context, MainActivity.class);
    }

    /** Login that answers its caller with a result instead of opening the main screen. */
    public static Intent createLoginIntent(Context context) {
        // goBack is true only here; the intent from createStartIntent carries no such extra.
        return new Intent(context, LoginActivity.class).putExtra("goBack", true);
    }

    public static Intent createUserIntent(Context context, String userCode, String referrer) {
        // userCode selects whose profile opens.
        return new Intent(context, UserProfileActivity.class)
                .putExtra("userCode", userCode)
                .putExtra("referrer", referrer);
    }

    /** The launcher screen, as the app starts. */
    public static Intent createStartIntent(Context context) {
        // Action MAIN with category LAUNCHER is the same pair the launcher uses to start
        // LoginActivity.
        return new Intent(context, LoginActivity.class)
                .setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER);
    }

    public static Intent createSheetIntent(Context context, String sheetCode, String referrer) {
        // The sheet code is passed raw, not URL-escaped.
        return new Intent(context, SheetViewActivity.class)
                .putExtra("sheetCode", sheetCode)
                .putExtra("referrer", referrer);
    }

    public static Intent createUpdateProfileIntent(Context context) {
        return new Intent(context, UserInfoActivity.class);
    }

    public static Intent createMessagesIntent(Context context) {
        return new Intent(context, MessageCenterActivity.class);
    }

    public static Intent chatIntent(Context context, String userCode, String referrer) {
        // Uses the same keys as createUserIntent, so a profile's userCode and referrer can be
        // forwarded unchanged.
        return new Intent(context, ChatActivity.class)
                .putExtra("userCode", userCode)
                .putExtra("referrer", referrer);
    }

    /** The location selector, which answers "province city" under "location". */
    public static Intent locationSelectorIntent(Context context) {
        return new Intent(context, LocationSelectorActivity.class);
    }

    /** The caller sets the image as the intent's data. */
    public static Intent imageViewIntent(Context context) {
        return new Intent(context, ImageViewActivity.class);
    }
}
