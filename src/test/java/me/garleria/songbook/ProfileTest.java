/*
 * Covers the profile editor, avatar pick-crop-upload, the public user profile and the avatar image
 * screen. Edits go through dialogs or activities for result, and the tests wait until the new
 * value appears in a bullet, in Session or in a toast. Results from other activities are fed back
 * with onActivityResult or receiveResult, so the pickers and the crop screen never really run.
 * Most loads are asynchronous, so checks poll with waitFor.
 */
package me.garleria.songbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import me.garleria.app.songbook.R;
import me.garleria.songbook.common.views.BulletView;
import me.garleria.songbook.userinfo.LocationSelectorActivity;
import me.garleria.songbook.userinfo.UserInfoActivity;
import me.garleria.songbook.userprofile.UserProfileActivity;
import shared.ErrorView;
import shared.IntentFactory;
import shared.Session;

public class ProfileTest extends AppTestBase {
    /**
     * Reads the displayed value from a BulletView's inner text view.
     */
    private static String bullet(Activity activity, int id) {
        return ((BulletView) activity.findViewById(id)).textView.getText().toString();
    }

    @Test
    public void profileEditorShowsAndSavesFields() {
        signIn("lin@example.com", "ukulele");
        UserInfoActivity info = start(UserInfoActivity.class,
                IntentFactory.createUpdateProfileIntent(RuntimeEnvironment.getApplication()));
        assertEquals("林小雨", bullet(info, R.id.user_info_nameBullet));
        assertEquals("女", bullet(info, R.id.user_info_genderBullet));
        assertEquals(View.VISIBLE, info.findViewById(R.id.user_info_passwordBullet).getVisibility());

        // The name dialog's confirm button is disabled while the field is empty. Saving updates
        // the bullet and the saved account in Session.
        info.findViewById(R.id.user_info_nameBullet).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(dialog).getView();
        assertEquals("林小雨", field.getText().toString());
        field.setText("");
        assertEquals(false, dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        field.setText("小雨");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "小雨".equals(bullet(info, R.id.user_info_nameBullet))));
        assertEquals("小雨", Session.getInstance().getSavedAccount().getDisplayName());

        info.findViewById(R.id.user_info_genderBullet).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(waitFor(() -> "男".equals(bullet(info, R.id.user_info_genderBullet))));

        // The location bullet starts the selector for a result. That intent is then started
        // directly as a picker.
        info.findViewById(R.id.user_info_locationBullet).performClick();
        Intent selector = shadowOf(info).getNextStartedActivityForResult().intent;
        LocationSelectorActivity picker = start(LocationSelectorActivity.class, selector);
        ListView list = (ListView) shadowOf(picker).getContentView();
        assertEquals("北京", list.getAdapter().getItem(0));
        // The picker has two levels. Position 11 on the first level switches the list to that
        // region's places, and position 0 there finishes with "region place" in the location
        // extra.
        list.performItemClick(null, 11, 0);
        assertEquals("杭州", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals("浙江 杭州", chosen.getStringExtra("location"));
        // Hands the picker's result back to the editor as if the selector had returned.
        shadowOf(info).receiveResult(selector, Activity.RESULT_OK, chosen);
        assertTrue(waitFor(() -> "浙江 杭州".equals(bullet(info, R.id.user_info_locationBullet))));

        info.findViewById(R.id.user_info_passwordBullet).performClick();
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        EditText oldPassword = password.findViewById(R.id.reset_password_oldPasswordInput);
        EditText newPassword = password.findViewById(R.id.reset_password_newPasswordInput);
        // With only the old password filled, confirm stays disabled. Once both fields are filled,
        // a wrong old password is reported by toast.
        oldPassword.setText("wrong");
        assertEquals(false, password.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        newPassword.setText("banjo");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        signIn("lin@example.com", "ukulele");
        UserInfoActivity info = start(UserInfoActivity.class,
                IntentFactory.createUpdateProfileIntent(RuntimeEnvironment.getApplication()));
        info.findViewById(R.id.user_info_avatar).performClick();
        // Tapping the avatar starts a picker with Crop.REQUEST_PICK.
        assertEquals(Crop.REQUEST_PICK, shadowOf(info).getNextStartedActivityForResult().requestCode);

        // Writes a tiny file into the cache so the pick and crop results point at a real Uri.
        java.io.File picked = new java.io.File(info.getCacheDir(), "picked.jpg");
        java.nio.file.Files.write(picked.toPath(), new byte[] { 1, 2, 3 });
        info.onActivityResult(Crop.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // The crop screen started after the pick limits the width to 512.
        assertEquals(512, crop.getIntExtra("max_x", 0));

        // A successful crop uploads the file and sets an avatar URL under /avatars/ prefixed with
        // the user code.
        info.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(picked)));
        assertTrue(waitFor(() -> Session.getInstance().getCurrentUser().getAvatarUrl() != null));
        assertTrue(Session.getInstance().getCurrentUser().getAvatarUrl().toString().contains("/avatars/lin-"));

        // A crop error shows the message of the Throwable passed in the "error" extra.
        info.onActivityResult(Crop.REQUEST_CROP, Crop.RESULT_ERROR, new Intent().putExtra("error", new Throwable("裁剪失败")));
        assertEquals("裁剪失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits until the user has loaded, a toast has appeared or an ErrorView has replaced the
     * content. The result of waitFor is ignored, so callers make their own checks.
     */
    private static UserProfileActivity profile(String code) {
        UserProfileActivity activity = start(UserProfileActivity.class,
                IntentFactory.createUserIntent(RuntimeEnvironment.getApplication(), code, "test"));
        waitFor(() -> activity.user != null || ShadowToast.shownToastCount() > 0
                || ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof ErrorView);
        return activity;
    }

    @Test
    public void userProfileShowsHeaderListAndChat() {
        signIn("wang@example.com", "guitar");
        UserProfileActivity lin = profile("lin");
        View header = lin.headerView;
        assertEquals("林小雨", ((TextView) header.findViewById(R.id.user_profile_userName)).getText().toString());
        // ListView.getCount includes the header and footer views, so 2 + 2 means two sheets.
        // Showing favorites adds one more sheet and changes the toggle text.
        assertEquals(2 + 2, lin.listView.getCount());
        TextView toggle = header.findViewById(R.id.user_profile_showFavorites);
        toggle.performClick();
        assertEquals("隐藏收藏", toggle.getText().toString());
        assertEquals(3 + 2, lin.listView.getCount());
        // Position 1 is the first sheet after the header. The sheet opens with the referrer
        // "UserActivityView".
        lin.listView.performItemClick(null, 1, 0);
        Intent sheet = nextStarted(lin);
        assertEquals("UserActivityView", sheet.getStringExtra("referrer"));
        assertEquals("1月", ((TextView) lin.footerView.findViewById(R.id.user_profile_footer_month)).getText().toString());

        header.findViewById(R.id.user_profile_chatButton).performClick();
        assertEquals("lin", nextStarted(lin).getStringExtra("userCode"));

        // On the viewer's own profile, the chat button and the about section are hidden.
        UserProfileActivity own = profile("wang");
        assertEquals(View.GONE, own.headerView.findViewById(R.id.user_profile_chatButton).getVisibility());
        assertEquals(View.GONE, own.headerView.findViewById(R.id.user_profile_about).getVisibility());

        // Sheets with no date (zhou's draft) come after the dated ones.
        UserProfileActivity zhou = profile("zhou");
        zhou.headerView.findViewById(R.id.user_profile_showFavorites).performClick();
        zhou.listView.performItemClick(null, 1, 0);
        assertEquals("s1", nextStarted(zhou).getStringExtra("sheetCode"));

        // An unknown user code ends with an ErrorView as the content.
        UserProfileActivity unknown = profile("nobody");
        assertTrue(waitFor(() -> ((android.view.ViewGroup) unknown.findViewById(android.R.id.content)).getChildAt(0) instanceof ErrorView));
    }

    @Test
    public void avatarOpensImageViewThatClosesOnTap() throws Exception {
        signIn("wang@example.com", "guitar");
        java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        java.nio.file.Files.write(picked.toPath(), new byte[] { 1, 2, 3 });
        // Uploads a file through ApiClient and keeps the returned URL. Wang's avatar tap must then
        // open exactly that URL.
        java.net.URL[] uploaded = new java.net.URL[1];
        shared.ApiClient.getInstance().request(android.net.Uri.fromFile(picked), new shared.Callback<java.net.URL>() {
            @Override
            public void onSuccess(java.net.URL url) {
                uploaded[0] = url;
            }
        });
        assertTrue(waitFor(() -> uploaded[0] != null));

        UserProfileActivity wang = profile("wang");
        wang.headerView.findViewById(R.id.user_profile_avatar).performClick();
        Intent avatar = nextStarted(wang);
        assertEquals(uploaded[0].toString(), avatar.getDataString());
        // The image screen: black, closed by a tap.
        me.garleria.songbook.webview.ImageViewActivity image = start(
                me.garleria.songbook.webview.ImageViewActivity.class, avatar);
        // Tapping the image screen's root view finishes it. The final idle runs any work the
        // finish posted.
        View content = ((android.view.ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
        content.performClick();
        assertTrue(image.isFinishing());
        ShadowLooper.idleMainLooper();
    }
}
