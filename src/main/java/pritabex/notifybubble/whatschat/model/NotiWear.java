/*
 * Holds a notification's reply actions as index-matched lists of PendingIntents and RemoteInputs,
 * plus the Bundle that carries reply text.
 */
package pritabex.notifybubble.whatschat.model;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import java.util.ArrayList;

public class NotiWear {

    public ArrayList<PendingIntent> pendingIntent = new ArrayList<>();
    public ArrayList<RemoteInput> remoteInputs = new ArrayList<>();
    public Bundle bundle;


}
