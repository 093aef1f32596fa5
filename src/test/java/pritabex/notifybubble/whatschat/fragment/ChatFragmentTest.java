/*
 * Checks ChatFragment's send button against a fake notification reply object. The test hosts the
 * fragment in a bare FragmentActivity and gives it one message from "Ann". It then tries three
 * sends: one with no reply object set, one with blank text, and one with real text. Only the last
 * may broadcast, and only through the reply action labelled for Ann.
 */
package pritabex.notifybubble.whatschat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.core.app.RemoteInput;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import pritabex.notifybubble.whatschat.R;
import pritabex.notifybubble.whatschat.model.NotiData;
import pritabex.notifybubble.whatschat.model.NotiWear;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sendsThroughTheActionLabelledForTheChat() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment chat = new ChatFragment();
        // commitNow creates the fragment's view at once, so getView is not null for the lookups
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        // The chat's messages, as its host hands them over; their user name labels the reply action.
        NotiData hello = new NotiData();
        hello.setUserName("Ann");
        hello.setMsg("Hello");
        chat.setAldata(new ArrayList<>(List.of(hello)));
        EditText field = chat.getView().findViewById(R.id.etreply);

        field.setText("Hi");
        chat.getView().findViewById(R.id.ivreply).performClick();
        // Before any NotiWear is set, a send with real text is refused with this toast.
        assertEquals("Reply Object not Found", ShadowToast.getTextOfLatestToast());

        NotiWear wear = new NotiWear();
        wear.bundle = new Bundle();
        // remoteInputs and pendingIntent are filled in the same order, so index i of one belongs
        // to index i of the other. Bob's action comes first, so a send that just took the first
        // action would go to the wrong chat.
        for (String label : new String[]{"Reply to Bob", "Reply to Ann"}) {
            wear.remoteInputs.add(new RemoteInput.Builder(label).setLabel(label).build());
            // Both use request code 0 but differ in action, so they are separate PendingIntents;
            // FLAG_MUTABLE lets the send fill in the reply text.
            wear.pendingIntent.add(PendingIntent.getBroadcast(app, 0, new Intent(label), PendingIntent.FLAG_MUTABLE));
        }
        chat.setNotiWear(wear);
        field.setText("  ");
        chat.getView().findViewById(R.id.ivreply).performClick();
        assertEquals("Message cannot be empty !", ShadowToast.getTextOfLatestToast());
        // Whitespace-only text counts as empty, and the field keeps what was typed.
        assertEquals("  ", field.getText().toString());

        field.setText(" Hello ");
        chat.getView().findViewById(R.id.ivreply).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Exactly one broadcast means only the matching action fired.
        assertEquals(1, sent.size());
        assertEquals("Reply to Ann", sent.get(0).getAction());
        // The text is sent trimmed, under the matched RemoteInput's result key, which here equals
        // its label.
        assertEquals("Hello", RemoteInput.getResultsFromIntent(sent.get(0)).getCharSequence("Reply to Ann").toString());
        // A successful send clears the field.
        assertTrue(field.getText().toString().isEmpty());
    }
}
