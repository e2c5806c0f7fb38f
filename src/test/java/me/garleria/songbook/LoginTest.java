package me.garleria.songbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import me.garleria.app.songbook.R;
import me.garleria.app.songbook.login.EmailSignUpOrResetFragment;
import me.garleria.app.songbook.login.LoginFragment;
import me.garleria.songbook.login.LoginActivity;
import me.garleria.songbook.main.MainActivity;
import me.garleria.songbook.webview.WebViewActivity;
import shared.IntentFactory;
import shared.Session;

public class LoginTest extends AppTestBase {
    private static LoginActivity launch(boolean goBack) {
        // goBack true uses the login intent, after which the activity returns a result; false uses
        // the start intent, after which it opens MainActivity.
        Intent intent = goBack ? IntentFactory.createLoginIntent(RuntimeEnvironment.getApplication())
                : IntentFactory.createStartIntent(RuntimeEnvironment.getApplication());
        return start(LoginActivity.class, intent);
    }

    private static void fill(LoginFragment form, String email, String password, boolean agree) {
        // Each setter makes the form recheck whether the login button is enabled.
        form.emailInput.setText(email);
        form.passwordInput.setText(password);
        form.agreeCheckBox.setChecked(agree);
    }

    @Test
    public void existingSessionGoesStraightToMain() {
        Session.getInstance().setCurrentUser(signIn("lin@example.com", "ukulele"));
        // With savedAccount gone, only currentUser remains, so the activity must skip ahead on the
        // session alone rather than through an automatic login; commit writes synchronously before
        // the launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("songbook", 0).edit().remove("savedAccount").commit();
        LoginActivity login = launch(false);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void emailLoginGatesThenSucceedsAndRemembersEmail() throws Exception {
        LoginActivity login = launch(false);
        LoginFragment form = login.loginOptionsFragment;
        // An address without a dot suffix and an empty password each keep the button disabled,
        // while a wrong password with agreement unchecked enables it, so agreement is not part of
        // the enable check.
        fill(form, "lin@example", "ukulele", false);
        assertFalse(form.loginButton.isEnabled());
        fill(form, "lin@example.com", "", false);
        assertFalse(form.loginButton.isEnabled());
        fill(form, "lin@example.com", "wrong", false);
        assertTrue(form.loginButton.isEnabled());

        // Without agreement, the click only shows the agreement toast.
        form.loginButton.performClick();
        assertEquals("请阅读并同意《使用条款》与《隐私政策》", ShadowToast.getTextOfLatestToast());
        // The last e-mail is still empty, so the refused attempt stored nothing.
        assertEquals("", Session.getInstance().getLastEmail());

        form.agreeCheckBox.setChecked(true);
        form.loginButton.performClick();
        assertTrue(waitFor(() -> form.tipView.getVisibility() == View.VISIBLE));
        assertEquals("邮箱或密码错误", form.tipView.getText().toString());
        api.stop();
        form.loginButton.performClick();
        assertTrue(waitFor(() -> "当前网络不可用".equals(form.tipView.getText().toString())));
        startApi();
        form.passwordInput.setText("ukulele");
        // Editing the password hides the tip, leaving it INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, form.tipView.getVisibility());

        form.loginButton.performClick();
        assertTrue(waitFor(login::isFinishing));
        // After success, the same user is both the current user and the saved account.
        assertEquals("lin", Session.getInstance().getCurrentUser().getUserCode());
        assertEquals("lin", Session.getInstance().getSavedAccount().getUserCode());
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        // Signing out and removing savedAccount leaves only the last e-mail, which a new form
        // shows in its e-mail field.
        Session.getInstance().setCurrentUser(null);
        RuntimeEnvironment.getApplication().getSharedPreferences("songbook", 0).edit().remove("savedAccount").commit();
        assertEquals("lin@example.com", launch(false).loginOptionsFragment.emailInput.getText().toString());
    }

    @Test
    public void goBackAnswersItsCaller() {
        LoginActivity login = launch(true);
        // Go-back mode shows the close button and hides skip.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_closeButton).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_skipButton).getVisibility());
        login.findViewById(R.id.login_closeButton).performClick();
        // Closing cancels and starts nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertNull(nextStarted(login));

        LoginActivity again = launch(true);
        fill(again.loginOptionsFragment, "wang@example.com", "guitar", true);
        again.loginOptionsFragment.loginButton.performClick();
        assertTrue(waitFor(again::isFinishing));
        // A successful login in this mode returns RESULT_OK to the caller instead of opening
        // MainActivity.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertNull(nextStarted(again));

        // The stand-in holds the saved account's auto login answer until 关闭 was tapped.
        LoginActivity closed;
        synchronized (api) {
            closed = launch(true);
            closed.findViewById(R.id.login_closeButton).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Spins until the held reply posts work to the main looper, giving up after ten seconds;
        // the idle that follows runs that work, so the assertion checks that a reply arriving
        // after close leaves the result cancelled.
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }

    @Test
    public void socialLoginNeedsTheAppInstalled() {
        LoginActivity login = launch(false);
        LoginFragment form = login.loginOptionsFragment;
        form.agreeCheckBox.setChecked(true);
        // With neither app installed, the first two social buttons only show their not-installed
        // toasts.
        form.wxLoginButton.performClick();
        assertEquals("尚未安装微信，微信登录不可用", ShadowToast.getTextOfLatestToast());
        form.qqLoginButton.performClick();
        assertEquals("尚未安装手机QQ，QQ登录不可用", ShadowToast.getTextOfLatestToast());

        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Registers the third app's package; the relaunch is needed because a new form picks up
        // the installed app.
        shadowOf(login.getPackageManager()).installPackage(weibo);
        LoginActivity restarted = launch(false);
        LoginFragment again = restarted.loginOptionsFragment;
        // Once the app is installed, its button shows the selector background.
        assertEquals(R.drawable.btn_weibo_selector, shadowOf(again.weiboLoginButton.getBackground()).getCreatedFromResId());
        again.agreeCheckBox.setChecked(true);
        again.weiboLoginButton.performClick();
        // While the social login is in progress the e-mail button is disabled; after the looper
        // runs, the social button is enabled again and no login has finished the activity.
        assertFalse(again.loginButton.isEnabled());
        ShadowLooper.idleMainLooper();
        assertTrue(again.weiboLoginButton.isEnabled());
        assertFalse(restarted.isFinishing());
    }

    @Test
    public void signUpAndResetMailsLockThenRefuse() {
        LoginActivity login = launch(false);
        // The form fragment appears only after the looper runs the fragment transaction.
        login.loginOptionsFragment.registerButton.performClick();
        ShadowLooper.idleMainLooper();
        EmailSignUpOrResetFragment form = login.emailFormFragment;
        assertEquals(EmailSignUpOrResetFragment.SignUpOrResetMode.SIGN_UP, form.mode);
        assertEquals("点击邮件里的链接完成注册", form.descriptionView.getText().toString());
        form.emailInput.setText("new@example");
        // An address without a dot suffix disables submit here too.
        assertFalse(form.submitButton.isEnabled());
        form.emailInput.setText("new@example.com");
        form.submitButton.performClick();
        assertTrue(waitFor(() -> form.countdownView.getVisibility() == View.VISIBLE));
        assertEquals("signup:new@example.com", api.mails.get(0));
        assertFalse(form.submitButton.isEnabled());
        assertTrue(form.submitButton.getText().toString().startsWith("已发送 "));
        // Advancing the clock 31 s lets the countdown run out, which re-enables the button and
        // restores its label.
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(form.submitButton.isEnabled());
        assertEquals("注  册", form.submitButton.getText().toString());

        form.emailInput.setText("lin@example.com");
        form.submitButton.performClick();
        // A registered address is refused with an error and submit stays enabled, with no
        // countdown started.
        assertTrue(waitFor(() -> form.errorView.getVisibility() == View.VISIBLE));
        assertEquals("该邮箱已注册", form.errorView.getText().toString());
        assertTrue(form.submitButton.isEnabled());

        // Returns to the options form; forgot then opens the same fragment in reset mode.
        login.getSupportFragmentManager().popBackStackImmediate();
        login.loginOptionsFragment.forgotButton.performClick();
        ShadowLooper.idleMainLooper();
        EmailSignUpOrResetFragment reset = login.emailFormFragment;
        assertEquals("重置密码", reset.submitButton.getText().toString());
        // An unknown address is refused in reset mode.
        reset.emailInput.setText("nobody@example.com");
        reset.submitButton.performClick();
        assertTrue(waitFor(() -> reset.errorView.getVisibility() == View.VISIBLE));
        assertEquals("该邮箱未注册", reset.errorView.getText().toString());
    }

    @Test
    public void savedAccountLogsInAgainUntilTheServerRefusesIt() throws Exception {
        LoginActivity first = launch(false);
        fill(first.loginOptionsFragment, "lin@example.com", "ukulele", true);
        first.loginOptionsFragment.loginButton.performClick();
        assertTrue(waitFor(first::isFinishing));
        LoginActivity login = launch(false);
        // Logging in with agreement stored the saved account, so the next start logs in by itself
        // and opens MainActivity.
        assertTrue(waitFor(login::isFinishing));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        // A restarted stand-in has no sessions: the saved account's auto login is refused.
        api.stop();
        startApi();
        LoginActivity refused = launch(false);
        // The options form is only added once the refusal comes back.
        assertTrue(waitFor(() -> refused.loginOptionsFragment.isAdded()));
        assertFalse(refused.isFinishing());
        assertNull(Session.getInstance().getCurrentUser());
        assertEquals("lin@example.com", refused.loginOptionsFragment.emailInput.getText().toString());

        // The app's start checks the session too, and signs out when it is refused.
        signIn("lin@example.com", "ukulele");
        // Restarting again invalidates the session that signIn just saved.
        api.stop();
        startApi();
        ((AppController) RuntimeEnvironment.getApplication()).fetchCurrentUser();
        // fetchCurrentUser's refusal clears the current user.
        assertTrue(waitFor(() -> Session.getInstance().getCurrentUser() == null));
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() {
        LoginActivity login = launch(false);
        // Each link starts WebViewActivity with its page address as the intent data.
        login.findViewById(R.id.tv_agreement).performClick();
        Intent terms = nextStarted(login);
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("https://songbook.example/help#terms", terms.getDataString());
        login.findViewById(R.id.tv_privacy).performClick();
        assertEquals("https://songbook.example/help#privacy", nextStarted(login).getDataString());
    }
}
