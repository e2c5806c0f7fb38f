/*
 * Shows a centred signing-in label while fetchCurrentUser checks the stored session, then hands
 * the outcome to the host LoginActivity. Both answers arrive later on the main thread, so each
 * first checks that the fragment is still attached.
 */
package shared;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import me.garleria.songbook.login.LoginActivity;

/**
 * Logs the saved account in again with its stored session. Success ends LoginActivity; failure
 * runs the host's fallback. An answer that reaches a finishing LoginActivity does nothing.
 */
public class AutoLoginFragment extends Fragment {
    /**
     * Must be set before onCreateView starts the request, since onError runs it without a null
     * check.
     */
    private Runnable onAutoLoginFailed;

    public void setOnAutoLoginFailed(Runnable onAutoLoginFailed) {
        this.onAutoLoginFailed = onAutoLoginFailed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        User account = Session.getInstance().getSavedAccount();
        // The label is built before the request is sent; with no saved account the name part is
        // blank.
        view.setText("正在登录 " + (account == null ? "" : account.getDisplayName()) + "...");
        ApiClient.getInstance().fetchCurrentUser(new Callback<User>() {
            @Override
            public void onSuccess(@Nullable User user) {
                if (!isAdded() || getActivity().isFinishing()) {
                    return;
                }
                // The host must be a LoginActivity; the fetched user is saved before
                // tryLoginWithSession runs.
                Session.getInstance().saveUser(user);
                ((LoginActivity) getActivity()).tryLoginWithSession();
            }

            @Override
            public void onError(Error error) {
                // An I/O failure leaves the current user in place; either way the fallback runs.
                if (isAdded() && !getActivity().isFinishing()) {
                    // A session the server refused signs out, so the fallback shows the login options.
                    if (error.getCause() instanceof ApiException) {
                        Session.getInstance().setCurrentUser(null);
                    }
                    onAutoLoginFailed.run();
                }
            }
        });
        return view;
    }
}
