/*
 * Hosts the sign-in flow and swaps fragments inside R.id.fragmentContainer. onCreate reads the
 * "goBack" extra into resultExpected, which later decides how the activity ends. It also wires the
 * fragments' callbacks and shows either the auto-login fragment or the login options. If
 * auto-login fails, or no saved account exists, an existing session user is tried first. Every
 * exit goes through finishWithResult.
 */
package me.garleria.songbook.login;

import shared.AutoLoginFragment;
import shared.Callback;
import shared.FacebookLoginHelper;
import shared.GoogleSignInHelper;
import shared.IntentFactory;
import shared.Session;
import shared.User;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import me.garleria.app.songbook.login.EmailSignUpOrResetFragment;
import me.garleria.app.songbook.login.LoginFragment;

import me.garleria.app.songbook.R;

public class LoginActivity extends FragmentActivity {

    public final AutoLoginFragment autoLoginFragment = new AutoLoginFragment();
    public final LoginFragment loginOptionsFragment = new LoginFragment();
    public final EmailSignUpOrResetFragment emailFormFragment = new EmailSignUpOrResetFragment();

    public boolean resultExpected;
    public boolean hasSavedAccount;

    /**
     * The mode travels in the arguments Bundle under a fixed key, so the fragment must read it
     * back with that same key. The same fragment instance is reused for sign-up and reset, and
     * each call replaces its arguments.
     */
    public final void showEmailForm(EmailSignUpOrResetFragment.SignUpOrResetMode mode) {
        Bundle args = new Bundle();
        args.putSerializable("me.garleria.app.songbook.email_signup_or_reset_mode", mode);
        emailFormFragment.setArguments(args);
        showFragment(emailFormFragment);
    }

    /**
     * With resultExpected, the caller gets RESULT_OK or RESULT_CANCELED. Otherwise the main screen
     * is started, whether or not sign-in succeeded. Either way this activity then finishes. For
     * example, with "goBack" false, Skip calls this with false, which opens the main screen and
     * closes login.
     */
    public final void finishWithResult(boolean success) {
        if (resultExpected) {
            setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        } else {
            startActivity(IntentFactory.mainIntent(this));
        }

        finish();
    }

    /**
     * Adding to the back stack lets Back return to the previous fragment, for example from the
     * email form to the login options.
     */
    public final void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Returns true and finishes as a success when the session already has a current user. The
     * caller decides what to show when it returns false.
     */
    public final boolean tryLoginWithSession() {
        User user = Session.getInstance().getCurrentUser();
        if (user != null) {
            finishWithResult(true);
            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity result goes to both helpers, and each receives every request code.
        GoogleSignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookLoginHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        TextView closeButton = findViewById(R.id.login_closeButton);
        TextView skipButton = findViewById(R.id.login_skipButton);

        // A null result counts as a failed login: nothing is saved and the activity finishes with
        // false.
        loginOptionsFragment.setLoginCallback(new Callback<User>() {
            @Override
            public void onSuccess(@Nullable User result) {
                if (result != null) {
                    Session.getInstance().saveUser(result);
                }

                finishWithResult(result != null);
            }
        });

        // When auto-login fails, a session user still ends the flow as a success. Only when there
        // is none does the options screen appear.
        autoLoginFragment.setOnAutoLoginFailed(new Runnable() {
            @Override
            public void run() {
                if (!tryLoginWithSession()) {
                    showFragment(loginOptionsFragment);
                }
            }
        });

        loginOptionsFragment.setRegisterAction(new Runnable() {
            @Override
            public void run() {
                showEmailForm(EmailSignUpOrResetFragment.SignUpOrResetMode.SIGN_UP);
            }
        });

        loginOptionsFragment.setForgotAction(new Runnable() {
            @Override
            public void run() {
                showEmailForm(EmailSignUpOrResetFragment.SignUpOrResetMode.RESET);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });

        // Only one of the two buttons is shown. Close appears when a result is expected and Skip
        // otherwise, but both finish with false.
        resultExpected = getIntent().getBooleanExtra("goBack", false);
        if (resultExpected) {
            skipButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        hasSavedAccount = Session.getInstance().getSavedAccount() != null;
        // The first fragment is committed without adding to the back stack, so Back from it leaves
        // the activity instead of showing an empty container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, hasSavedAccount ? autoLoginFragment : loginOptionsFragment)
                .commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // With a saved account, the auto-login fragment's failure handler does the session check.
        // Without one, it runs here on each start, so a user already signed in skips the login
        // options.
        if (!hasSavedAccount) {
            tryLoginWithSession();
        }
    }
}
