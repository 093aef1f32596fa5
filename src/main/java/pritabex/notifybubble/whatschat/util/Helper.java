/*
 * Static helpers with no state: display size in raw pixels, short toasts, debug logs, a check for
 * installed packages, and time labels.
 */
package pritabex.notifybubble.whatschat.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen size, toasts, logs, installed-package lookup and time labels shared by the screens.
 */
public class Helper {

    /**
     * Returns raw pixels, not dp; callers scale from this value themselves, as AppList does for
     * its grid spacing.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Flag 0 asks for no extra package details, so this only tests whether the package exists.
     * Only NameNotFoundException means false; any other exception reaches the caller.
     */
    public static boolean appInstalledOrNot(Context context, String pname) {
        try {
            context.getPackageManager().getPackageInfo(pname, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The label above a group of messages, in the format Notify uses for message times.
     */
    public static String getTimeStamp(long time) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. hh is
        // a 12-hour clock, so 0 ms read in UTC gives "12:00 AM, 01/01/70". The AM/PM text follows
        // the default locale.
        return new SimpleDateFormat("hh:mm a, dd/MM/yy", Locale.getDefault()).format(new Date(time));
    }
}
