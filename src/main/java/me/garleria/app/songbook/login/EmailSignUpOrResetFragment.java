/*
 * Lets the user enter an email address and request either a sign-up mail or a password-reset mail,
 * depending on the mode argument. The submit button is enabled only while ApiClient.isValidEmail
 * accepts the text. Submitting stores the email in Session, disables the button and calls the API
 * that matches the mode. On success, a 30-second countdown keeps the button disabled and shows the
 * seconds left; on error, the message is shown and the button is re-enabled. Both outcomes are
 * logged to Analytics under the mode's subject line.
 */
package me.garleria.app.songbook.login;

import shared.ApiClient;
import shared.Analytics;
import shared.Callback;
import shared.Colors;
import shared.Session;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.common.collect.ImmutableMap;

import me.garleria.app.songbook.R;

public class EmailSignUpOrResetFragment extends Fragment {
    public SignUpOrResetMode mode;
    public Button submitButton;
    public TextView descriptionView;
    public TextView countdownView;
    public TextView errorView;
    public EditText emailInput;
    /**
     * Created in onCreateView, so startCountdown and onPause need the view to exist; its onFinish
     * re-enables the button.
     */
    public CountDownTimer resendTimer;

    public final void startCountdown() {
        setButtonEnabledState(submitButton, false);
        resendTimer.start();
    }

    public final void setButtonEnabledState(Button button, boolean enabled) {
        button.setEnabled(enabled);
        // The background color tracks the enabled state so that a disabled button also looks
        // inactive.
        button.setBackgroundColor(enabled ? Colors.active : Colors.inactive);
    }

    /**
     * On failure this logs whatever errorView shows, so it must run after the error text is set,
     * as onError does; the event name is the subject line, such as Signup.
     */
    public final void trackLoginResult(String eventName, boolean successful) {
        ImmutableMap.Builder<String, Object> params = ImmutableMap.builder();
        params.put("email", emailInput.getText().toString());
        params.put("success", successful);
        if (!successful) {
            params.put("error", errorView.getText().toString());
        }

        Analytics.getInstance().logEvent("Login", eventName, params.build());
    }

    /**
     * Each edit also hides any earlier error message.
     */
    public void updateSubmitState() {
        boolean validEmail = ApiClient.isValidEmail(emailInput.getText());
        setButtonEnabledState(submitButton, validEmail);
        errorView.setVisibility(View.INVISIBLE);
    }

    public void submit() {
        setButtonEnabledState(submitButton, false);
        submitButton.setText("发送中...");

        Session.getInstance().setLastEmail(emailInput.getText().toString());

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                startCountdown();
                countdownView.setVisibility(View.VISIBLE);
                trackLoginResult(mode.toString(), true);
            }

            @Override
            public void onError(Error throwable) {
                // An empty or missing exception message falls back to a fixed network-unavailable text.
                errorView.setText(TextUtils.isEmpty(throwable.getMessage()) ? "当前网络不可用" : throwable.getMessage());
                errorView.setVisibility(View.VISIBLE);

                trackLoginResult(mode.toString(), false);
                submitButton.setText(SignUpOrResetMode.getTitle(mode));
                setButtonEnabledState(submitButton, true);
            }
        };

        String email = emailInput.getText().toString();
        // Sends nothing for any other mode value, which leaves the button disabled with the
        // in-progress label.
        if (mode == SignUpOrResetMode.SIGN_UP) {
            ApiClient.getInstance().signUp(email, callback);
        } else if (mode == SignUpOrResetMode.RESET) {
            ApiClient.getInstance().resetPassword(email, callback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must carry this key. A missing key gives a null mode, and
        // SignUpOrResetMode.getTitle then fails in onCreateView.
        mode = (SignUpOrResetMode) getArguments().getSerializable("me.garleria.app.songbook.email_signup_or_reset_mode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_sign_up_or_reset, container, false);

        submitButton = view.findViewById(R.id.submit_button);
        descriptionView = view.findViewById(R.id.description);
        errorView = view.findViewById(R.id.error_view);
        countdownView = view.findViewById(R.id.countdown);
        emailInput = view.findViewById(R.id.email_input);

        countdownView.setVisibility(View.GONE);
        boolean validEmail = ApiClient.isValidEmail(emailInput.getText());
        setButtonEnabledState(submitButton, validEmail);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        errorView.setVisibility(View.INVISIBLE);

        submitButton.setText(SignUpOrResetMode.getTitle(mode));
        descriptionView.setText(SignUpOrResetMode.getDescription(mode));

        // Runs 30000 ms with ticks every 1000 ms; the division truncates, so 29,400 ms left shows
        // 29.
        resendTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                submitButton.setText(String.format("已发送 %d秒", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                setButtonEnabledState(submitButton, true);
                submitButton.setText(SignUpOrResetMode.getTitle(mode));
            }
        };

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling skips onFinish, so the button keeps the countdown's state until the email
        // text changes.
        resendTimer.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // setText fires the TextWatcher, so updateSubmitState re-evaluates the button and hides
        // the error on every start.
        emailInput.setText(Session.getInstance().getLastEmail());
    }

    /**
     * The title labels the submit button, the description fills the description view, and toString
     * returns the subject line that is used as the analytics event name.
     */
    public enum SignUpOrResetMode {
        SIGN_UP("注  册", "点击邮件里的链接完成注册", "Signup"),
        RESET("重置密码", "点击邮件里的链接重置密码", "Reset password");

        public String title;
        public String description;
        public String subjectLine;

        private SignUpOrResetMode(String title, String description, String subjectLine) {
            this.title = title;
            this.description = description;
            this.subjectLine = subjectLine;
        }

        public static String getTitle(SignUpOrResetMode mode) {
            return mode.title;
        }

        public static String getDescription(SignUpOrResetMode mode) {
            return mode.description;
        }

        @Override
        public String toString() {
            return subjectLine;
        }
    }
}
