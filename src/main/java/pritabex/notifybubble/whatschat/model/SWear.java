/*
 * Holds one reply action: its label, PendingIntent, RemoteInput and Bundle. Each field has a plain
 * getter and setter that does no checks.
 */
package pritabex.notifybubble.whatschat.model;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.os.Bundle;

public class SWear {
    String label;
    PendingIntent pendingIntent;
    /**
     * This is the framework android.app.RemoteInput, not the androidx type that NotiWear holds, so
     * values cannot be assigned between the two directly.
     */
    RemoteInput remoteInput;
    Bundle bundle;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public RemoteInput getRemoteInput() {
        return remoteInput;
    }

    public void setRemoteInput(RemoteInput remoteInput) {
        this.remoteInput = remoteInput;
    }


    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
