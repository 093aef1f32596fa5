/*
 * Robolectric tests for the app list. One test covers the switch in a row: it flips for an
 * installed package and is refused for a missing one. Two more check the access prompts, once with
 * no access granted and once with everything granted in advance. Each test builds a fresh AppList
 * through setup(), so onCreate and its prompts run before the first assertion.
 */
package pritabex.notifybubble.whatschat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import pritabex.notifybubble.whatschat.service.Notify;
import pritabex.notifybubble.whatschat.util.Constant;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Finds the switch image inside the row bound at that adapter position. A row that has not
     * been laid out has no view holder, and this throws NullPointerException.
     */
    private ImageView switchAt(AppList list, int position) {
        RecyclerView rcv = list.findViewById(R.id.rcvapp);
        return rcv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivswitch);
    }

    /**
     * Compares shown images by the resource id the drawable was created from, as recorded by
     * Robolectric's shadow.
     */
    private int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchFlipsAnInstalledAppAndRefusesAMissingOne() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Only this package is installed; the package at position 1 is not, which is what drives
        // the refusal later in the test.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        AppList list = Robolectric.buildActivity(AppList.class).setup().get();
        SharedPreferences prefs = app.getSharedPreferences(Constant.prefname, 0);

        ImageView whatsappSwitch = switchAt(list, 0);
        // With nothing saved, the switch reads as on. Sp returns the key itself for an unset key,
        // and the package name is the value stored for on.
        assertEquals(R.drawable.on, image(whatsappSwitch));
        whatsappSwitch.performClick();
        assertEquals(R.drawable.off, image(whatsappSwitch));
        // Off is stored as "default"; turning the switch back on stores the package name again.
        assertEquals("default", prefs.getString("com.whatsapp", null));
        whatsappSwitch.performClick();
        assertEquals(R.drawable.on, image(whatsappSwitch));
        assertEquals("com.whatsapp", prefs.getString("com.whatsapp", null));

        // Tapping a missing app's switch only shows a toast: the image stays on and no preference
        // is written.
        switchAt(list, 1).performClick();
        assertEquals("Application not found in your device.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.on, image(switchAt(list, 1)));
        assertFalse(prefs.contains("com.skype.raider"));
    }

    @Test
    public void asksForEachMissingAccess() {
        // No listener enabled (androidx keeps the last list it read while the setting is unset).
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        AppList list = Robolectric.buildActivity(AppList.class).setup().get();

        ArrayList<String> asked = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns and returns null once none are
        // left, so this loop drains every screen that onCreate started. The listener settings
        // intent carries no data, hence the " null" suffix.
        for (Intent i = shadowOf(list).getNextStartedActivity(); i != null; i = shadowOf(list).getNextStartedActivity()) {
            asked.add(i.getAction() + " " + i.getDataString());
        }
        assertTrue(asked.contains(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS + " null"));
        assertTrue(asked.contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION + " package:" + app.getPackageName()));
        // ActivityCompat passes the request to the activity, so Robolectric records it as the last
        // permission requested.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void asksForNothingThatIsGranted() {
        // Storing Notify's flattened component marks this package's listener as enabled, which is
        // what the package-name check in AppList reads.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, Notify.class).flattenToString());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        AppList list = Robolectric.buildActivity(AppList.class).setup().get();

        // With all three accesses in place, askPermissions starts no screen and requests no
        // permission.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertNull(shadowOf(list).getLastRequestedPermission());
    }
}
