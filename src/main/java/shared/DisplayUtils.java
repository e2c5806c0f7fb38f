/*
 * Stateless helpers for views, dates and the app's package; each works on its arguments alone.
 */
package shared;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;

public final class DisplayUtils {
    private DisplayUtils() {}

    /**
     * Null only when the package manager cannot find the app's own package.
     */
    @Nullable
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String encodeSheetCode(String sheetCode) {
        // Uri.encode escapes reserved characters, so "a b/c" becomes "a%20b%2Fc".
        return Uri.encode(sheetCode);
    }

    public static int dpToPx(Context context, int dp) {
        // Scales by the screen density and rounds: 3 dp at density 1.5 is 4.5, which rounds to 5
        // px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * a must be non-null, and a null b answers false. Both dates use the default time zone, so the
     * answer follows the device's calendar.
     */
    public static boolean isSameDay(Date a, @Nullable Date b) {
        if (b == null) {
            return false;
        }
        Calendar first = Calendar.getInstance();
        first.setTime(a);
        Calendar second = Calendar.getInstance();
        second.setTime(b);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    public static void showKeyboard(Activity activity, View view) {
        // Focus is set first so that the window's visible soft-input state applies to this view.
        view.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
