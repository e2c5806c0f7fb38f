/*
 * Builds the login screen and routes four sign-in paths: email and password through ApiClient,
 * plus QQ, Weibo and WeChat through their login singletons. Each path checks the agreement
 * checkbox first. onCreateView binds every widget field and wires the listeners, so the other
 * methods assume it has already run. While any login request is pending, all six buttons are
 * disabled, and both callbacks enable them again. Successful logins go to loginCallback, while
 * register and forgot clicks go to injected Runnables. onStart refreshes the third-party button
 * backgrounds to match which apps are installed and refills the saved email.
 */
package me.garleria.app.songbook.login;

import shared.AppVersionUtil;
import shared.Analytics;
import shared.Callback;
import shared.ApiClient;
import shared.IntentFactory;
import shared.ImageLoader;
import shared.QqLogin;
import shared.Session;
import shared.User;
import shared.WeChatLogin;
import shared.WeiboLogin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.common.collect.ImmutableMap;

import me.garleria.app.songbook.R;

public class LoginFragment extends Fragment {

    public static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * Widget fields are assigned in onCreateView and stay null until then, so no method that
     * touches them may run before the view exists.
     */
    public Button forgotButton;
    public Button loginButton;
    public Button registerButton;
    public TextView tipView;
    public EditText emailInput;
    public EditText passwordInput;
    public Button wxLoginButton;
    public Button weiboLoginButton;
    public Button qqLoginButton;
    public CheckBox agreeCheckBox;

    /**
     * Read from the host activity's intent in onCreateView; trackClick uses it only to pick the
     * analytics category.
     */
    public boolean goBackFlag;
    /**
     * Receives the user from each of the four login paths on success. The callbacks call it
     * directly, so it must be set before any login can finish.
     */
    public Callback<User> loginCallback;
    /**
     * Run directly by the register and forgot click handlers, so each must be set before its
     * button is pressed.
     */
    public Runnable registerAction;
    public Runnable forgotAction;

    public static String getLogTag() {
        return TAG;
    }

    public void setLoginCallback(Callback<User> loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setForgotAction(Runnable forgotAction) {
        this.forgotAction = forgotAction;
    }

    /**
     * The given url is set as the intent's data, so the page opened is the argument.
     */
    public final void openWebPage(String url) {
        // The intent is created with null data, and the next line supplies the real address.
        Intent intent = IntentFactory.createBrowserIntent(getActivity(), null);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * The email is read from the field at call time. On failure, the current tip text is attached
     * as the error, so a failing call has to come after tipView has been updated.
     */
    public final void trackLogin(String source, boolean result) {
        ImmutableMap.Builder<String, Object> builder = ImmutableMap.builder();
        builder.put("email", emailInput.getText().toString());
        builder.put("success", result);
        if(!result) {
            builder.put("error", tipView.getText().toString());
        }
        Analytics.getInstance().logEvent("Login", source, builder.build());
    }

    /**
     * Toggles all six buttons together, so no second login, register or forgot click can start
     * while a request is pending.
     */
    public final void setButtonsEnabled(boolean enabled) {
        wxLoginButton.setEnabled(enabled);
        weiboLoginButton.setEnabled(enabled);
        qqLoginButton.setEnabled(enabled);
        loginButton.setEnabled(enabled);
        registerButton.setEnabled(enabled);
        forgotButton.setEnabled(enabled);
    }

    /**
     * Besides returning the checkbox state, it shows a long toast when the box is unchecked, so
     * callers only need to return early.
     */
    public final boolean isAgreementChecked() {
        if(!agreeCheckBox.isChecked()) {
            Toast.makeText(getContext(), "请阅读并同意《使用条款》与《隐私政策》", Toast.LENGTH_LONG).show();
        }
        return agreeCheckBox.isChecked();
    }

    /**
     * Runs on every edit of either field. With any email and an empty password, TextUtils.isEmpty
     * is true and the button stays disabled. Hiding the tip here clears a stale login error as
     * soon as the user types.
     */
    public final void updateLoginButton() {
        boolean enabled = ApiClient.isValidEmail(emailInput.getText())
                && !TextUtils.isEmpty(passwordInput.getText());
        loginButton.setEnabled(enabled);
        tipView.setVisibility(View.INVISIBLE);
    }

    public void setRegisterAction(Runnable registerAction) {
        this.registerAction = registerAction;
    }

    /**
     * The category is "Login" when the screen was opened with the goBack extra and "Index"
     * otherwise; the label names the tapped button.
     */
    public final void trackClick(String label) {
        Analytics.getInstance().logEvent(goBackFlag ? "Login" : "Index", label);
    }

    /**
     * When QQ is not installed, only a toast is shown and the buttons are never disabled. On error
     * the buttons are enabled again, but no tip is shown, unlike the email path.
     */
    public final void loginWithQQ() {
        if(!isAgreementChecked()) {
            return;
        }
        if(AppVersionUtil.isQqInstalled(getContext())) {
            setButtonsEnabled(false);
            QqLogin.getInstance().login(getActivity(),
                    new Callback<User>() {
                        @Override
                        public void onSuccess(User user) {
                            setButtonsEnabled(true);
                            loginCallback.onSuccess(user);
                        }

                        @Override
                        public void onError(Error e) {
                            setButtonsEnabled(true);
                        }

                    });
        } else {
            Toast.makeText(getContext(), "尚未安装手机QQ，QQ登录不可用",
                    Toast.LENGTH_LONG).show();
        }
    }

    public final void onForgotClick() {
        forgotAction.run();
    }

    /**
     * The email path skips the installed-app check and reports failures in tipView instead of a
     * toast.
     */
    public final void loginWithEmail() {
        if(!isAgreementChecked()) {
            return;
        }
        setButtonsEnabled(false);
        // The email is saved before the request is sent, so onStart refills it on the next start
        // even if this login fails.
        Session.getInstance().setLastEmail(
                emailInput.getText().toString());
        ApiClient.getInstance().login(
                emailInput.getText().toString(),
                passwordInput.getText().toString(),
                new Callback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // Success is logged before the user is handed on. The buttons are enabled
                        // again only after loginCallback returns.
                        trackLogin("Login", true);
                        loginCallback.onSuccess(user);
                        setButtonsEnabled(true);
                    }

                    @Override
                    public void onError(Error e) {
                        // Email login failed.
                        tipView.setText(
                                TextUtils.isEmpty(e.getMessage()) ? "当前网络不可用"
                                        : e.getMessage());
                        // The tip stays visible until the next edit to either field, because
                        // updateLoginButton hides it. An empty or missing error message falls back to the
                        // fixed network text.
                        tipView.setVisibility(View.VISIBLE);
                        loginButton.setEnabled(true);
                        setButtonsEnabled(true);
                    }
                });
    }

    public final void onRegisterClick() {
        registerAction.run();
    }

    /**
     * Follows the same guard, disable and re-enable pattern as loginWithQQ, with the Weibo install
     * check and singleton.
     */
    public final void loginWithWeibo() {
        if(!isAgreementChecked()) {
            return;
        }
        if(AppVersionUtil.isWeiboInstalled(getContext())) {
            setButtonsEnabled(false);
            WeiboLogin.getInstance().login(getActivity(),
                    new Callback<User>() {
                        @Override
                        public void onSuccess(User user) {
                            setButtonsEnabled(true);
                            loginCallback.onSuccess(user);
                        }

                        @Override
                        public void onError(Error e) {
                            setButtonsEnabled(true);
                        }

                    });
        } else {
            Toast.makeText(getContext(), "尚未安装微博，微博登录不可用",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Follows the same pattern again, for WeChat.
     */
    public final void loginWithWeChat() {
        if(!isAgreementChecked()) {
            return;
        }
        if(AppVersionUtil.isWeChatInstalled(getContext())) {
            setButtonsEnabled(false);
            WeChatLogin.getInstance().login(getActivity(),
                    new Callback<User>() {
                        @Override
                        public void onSuccess(User user) {
                            setButtonsEnabled(true);
                            loginCallback.onSuccess(user);
                        }

                        @Override
                        public void onError(Error e) {
                            setButtonsEnabled(true);
                        }

                    });
        } else {
            Toast.makeText(getContext(), "尚未安装微信，微信登录不可用",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        tipView = rootView.findViewById(R.id.erro_tip_message);
        tipView.setVisibility(View.INVISIBLE);

        loginButton = rootView.findViewById(R.id.btn_login);
        // Starts disabled until the text watchers see a valid email and a non-empty password.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(v -> loginWithEmail());

        registerButton = rootView.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(v -> onRegisterClick());

        forgotButton = rootView.findViewById(R.id.btn_forgot_password);
        forgotButton.setOnClickListener(v -> onForgotClick());

        emailInput = rootView.findViewById(R.id.et_email);
        // Only onTextChanged does work, so the button state is recomputed after each change to the
        // email text.
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordInput = rootView.findViewById(R.id.et_password);
        // Same watcher for the password, so either field can enable or disable the login button.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        agreeCheckBox = rootView.findViewById(R.id.cb_agree);

        wxLoginButton = rootView.findViewById(R.id.btn_wx_login);
        // The same typeface from ImageLoader is applied to each of the three third-party buttons.
        wxLoginButton.setTypeface(ImageLoader.getGarleriaTypeface());
        weiboLoginButton = rootView.findViewById(R.id.btn_weibo_login);
        weiboLoginButton.setTypeface(ImageLoader.getGarleriaTypeface());
        qqLoginButton = rootView.findViewById(R.id.btn_email_login);
        qqLoginButton.setTypeface(ImageLoader.getGarleriaTypeface());

        // Each click is logged before the login attempt, so it is counted even when the agreement
        // is unchecked or the app is missing.
        wxLoginButton.setOnClickListener(v -> {
            trackClick("Wx login");
            loginWithWeChat();
        });
        weiboLoginButton.setOnClickListener(v -> {
            trackClick("Weibo login");
            loginWithWeibo();
        });
        qqLoginButton.setOnClickListener(v -> {
            trackClick("Email login");
            loginWithQQ();
        });

        TextView agreeTerms = rootView.findViewById(R.id.tv_agreement);

        // The terms and privacy labels open their pages in an external browser through
        // openWebPage.
        agreeTerms.setOnClickListener(v -> openWebPage("https://songbook.example/help#terms"));

        TextView agreePriv = rootView.findViewById(R.id.tv_privacy);

        agreePriv.setOnClickListener(v -> openWebPage("https://songbook.example/help#privacy"));

        // Set when the host activity was started with the goBack extra.
        goBackFlag = getActivity().getIntent().getBooleanExtra("goBack", false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so installing or removing an app while away updates the
        // backgrounds. The disabled drawable is only visual: the button still takes clicks and
        // then shows the not-installed toast.
        wxLoginButton.setBackgroundResource(AppVersionUtil.isWeChatInstalled(getContext()) ? R.drawable.btn_wechat_selector : R.drawable.btn_disabled);
        weiboLoginButton.setBackgroundResource(AppVersionUtil.isWeiboInstalled(getContext()) ? R.drawable.btn_weibo_selector : R.drawable.btn_disabled);
        qqLoginButton.setBackgroundResource(AppVersionUtil.isQqInstalled(getContext()) ? R.drawable.btn_qq_selector : R.drawable.btn_disabled);
        // Setting the text fires the email watcher, so the login button state and tip visibility
        // are recomputed from the restored email.
        emailInput.setText(Session.getInstance().getLastEmail());
    }
}
