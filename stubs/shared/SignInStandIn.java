// Stand-in for the third-party sign-in SDKs (QQ, WeChat, Weibo): the services can't be reached
// here, so a login answers, on the main thread, that the service is not available.
package shared;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class SignInStandIn {
    private final String service;

    SignInStandIn(String service) {
        this.service = service;
    }

    public void login(Activity activity, final Callback<User> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Error(service + "登录在此不可用"));
            }
        });
    }
}
