/*
 * Answers whether each of three sign-in apps is installed by asking the package manager for its
 * package name.
 */
package shared;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the sign-in apps are installed. */
public final class AppVersionUtil {
    private AppVersionUtil() {}

    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isWeiboInstalled(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 request no extra data; only whether the lookup throws NameNotFoundException
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
