/*
 * Shows a two-column grid of app switches and then sends the user to each access the bubble still
 * lacks. onCreate builds the grid first and calls askPermissions last. askPermissions checks three
 * accesses one after another: notification-listener access, drawing over other apps, and reading
 * contacts. Only the missing ones are asked for, so a user who has granted all three sees no
 * prompt.
 */
package pritabex.notifybubble.whatschat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pritabex.notifybubble.whatschat.util.AppAdapter;
import pritabex.notifybubble.whatschat.util.Constant;
import pritabex.notifybubble.whatschat.util.Helper;
import pritabex.notifybubble.whatschat.util.RVGridSpacing;

/**
 * The four apps with their on/off switches, two to a row. It also leads the user to each access
 * that the bubble needs and that is not granted yet.
 */
public class AppList extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);

        RecyclerView rcv = findViewById(R.id.rcvapp);
        // The column count of 2 here has to match the span count passed to RVGridSpacing on the
        // next line, or the spacing is worked out for the wrong number of columns.
        rcv.setLayoutManager(new GridLayoutManager(this, 2));
        // The gap scales with screen width using integer division: a 1080-pixel-wide screen gets
        // 1080 * 30 / 1080 = 30 px, and a 720-pixel one gets 720 * 30 / 1080 = 20 px.
        rcv.addItemDecoration(new RVGridSpacing(2, Helper.getWidth(this) * 30 / 1080, true));
        rcv.setAdapter(new AppAdapter(this, Constant.alapps, Constant.alowner));

        // Runs on every onCreate, after the layout is set, so the prompts come up over the
        // finished grid.
        askPermissions();
    }

    private void askPermissions() {
        // The check compares package names, not components, so any enabled listener in this
        // package counts as granted.
        if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
            // The checks don't depend on each other, so this screen and the overlay screen below
            // can both be started in one pass.
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }
        if (!Settings.canDrawOverlays(this)) {
            // The package: data URI ties the overlay settings screen to this app, not to the list
            // of all apps.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Unlike the two settings screens, this is a runtime permission request.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }
}
