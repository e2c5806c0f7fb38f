// Stand-in for the banner ad SDK's ad view (name as the app calls it): there is no ad network
// here, so a load answers "no fill" (error code 3) to its listener.
package _7d03770c;

import android.content.Context;
import android.view.View;

public class q1 extends View {
    public static final int ERROR_CODE_NO_FILL = 3;
    private m1 listener;

    public q1(Context context) {
        super(context);
    }

    public void setAdSize(p1 size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(m1 listener) {
        this.listener = listener;
    }

    public void a(o1 request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
