/*
 * Tests the whole path from a posted notification to the bubble and its replies. connect installs
 * three chat packages and resets the static reply state. It then creates Notify and connects it by
 * hand, which starts FloatingService, and the service is built from the intent Notify started.
 * post hands each notification to Notify and runs the main looper, so the service's work finishes
 * before the checks. The tests then read FloatingService's static altitle and aldata lists, its
 * pager pages, and the broadcasts that replies send. Because that state is static, destroy ends
 * the service after each test so it clears.
 */
package pritabex.notifybubble.whatschat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.recyclerview.widget.RecyclerView;

import com.bsk.floatingbubblelib.FloatingBubbleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import pritabex.notifybubble.whatschat.R;
import pritabex.notifybubble.whatschat.model.NotiData;
import pritabex.notifybubble.whatschat.util.Constant;
import pritabex.notifybubble.whatschat.util.Sp;

/**
 * Notifications posted to Notify as the system posts them, into the bubble that Notify starts.
 */
@RunWith(RobolectricTestRunner.class)
public class BubbleTest {

    /**
     * The package names the service handles; "com.example.chat" in the drop test stands for any
     * other package.
     */
    private static final String WHATSAPP = "com.whatsapp";
    private static final String SKYPE = "com.skype.raider";
    private static final String MESSENGER = "com.facebook.orca";

    private final Application app = RuntimeEnvironment.getApplication();
    private Notify notify;
    private ServiceController<FloatingService> bubble;

    @Before
    public void connect() {
        // Each package gets a label and an icon because the bubble header shows the current app's
        // label.
        install(WHATSAPP, "WhatsApp");
        install(SKYPE, "Skype");
        install(MESSENGER, "Messenger");
        // The reply state of a new process.
        FloatingService.setNotiWear(null);
        // Without this reset, a reply object left by an earlier test in the same JVM could let a
        // later reply go through.
        Notify.setReplied(false);

        notify = Robolectric.buildService(Notify.class).create().get();
        // Robolectric does not bind the listener, so the connect callback is called directly; the
        // assertion after it confirms that it started FloatingService.
        notify.onListenerConnected();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatingService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1 stand for a plain first start.
        bubble = Robolectric.buildService(FloatingService.class, started).create().startCommand(0, 1);
    }

    @After
    public void destroy() {
        bubble.destroy();
    }

    private void install(String pname, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pname;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pname;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pname, new ColorDrawable(Color.GRAY));
    }

    private void post(String pname, Notification notification) {
        // Every post uses id 1 and no tag, so a repeat can be told apart only by its content.
        notify.onNotificationPosted(new StatusBarNotification(pname, pname, 1, null, 0, 0, 0,
                notification, Process.myUserHandle(), System.currentTimeMillis()));
        // Runs whatever Notify or the service queued on the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationCompat.Builder single(String title, String text) {
        // Returns the builder, not a Notification, so callers can add an extender first.
        return new NotificationCompat.Builder(app, "chat").setContentTitle(title).setContentText(text);
    }

    private Notification inbox(String title, String... lines) {
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        for (String line : lines) {
            style.addLine(line);
        }
        // No content text is set; the inbox lines are the only text the notification carries.
        return new NotificationCompat.Builder(app, "chat").setContentTitle(title).setStyle(style).build();
    }

    private PendingIntent replyIntent(String action) {
        // FLAG_MUTABLE lets the reply text be filled into the intent when it is sent; the distinct
        // action keeps each PendingIntent separate even though all use request code 0.
        return PendingIntent.getBroadcast(app, 0, new Intent(action), PendingIntent.FLAG_MUTABLE);
    }

    /**
     * WhatsApp's message with its wearable reply action, labelled as WhatsApp labels it.
     */
    private Notification whatsapp(String title, String text) {
        RemoteInput input = new RemoteInput.Builder("wa_reply").setLabel("Reply to " + title).build();
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(0, "Reply", replyIntent("wa.reply"))
                .addRemoteInput(input).build();
        // The reply action sits only inside the WearableExtender, and its label follows the "Reply
        // to " + title form that the chat screen matches.
        return single(title, text).extend(new NotificationCompat.WearableExtender().addAction(action)).build();
    }

    /**
     * A message whose second action replies, with a RemoteInput labelled "Reply".
     */
    private Notification skype(String title, String text) {
        android.app.RemoteInput input = new android.app.RemoteInput.Builder("sk_reply").setLabel("Reply").build();
        // The reply comes second, after a mark-as-read action, so a reply through index 0 would go
        // to the wrong intent.
        return new Notification.Builder(app, "chat").setContentTitle(title).setContentText(text)
                .addAction(new Notification.Action.Builder(null, "Mark as read", replyIntent("sk.read")).build())
                .addAction(new Notification.Action.Builder(null, "Reply", replyIntent("sk.reply")).addRemoteInput(input).build())
                .build();
    }

    private List<String> messages(String title) {
        List<String> texts = new ArrayList<>();
        // aldata.get returns null for an unknown title, and the loop then throws
        // NullPointerException. Replies get a "me:" prefix, so a reply " Hi Ann " lists as "me: Hi
        // Ann ".
        for (NotiData data : FloatingService.aldata.get(title)) {
            texts.add((data.isReply() ? "me:" : "") + data.getMsg());
        }
        return texts;
    }

    /**
     * Taps the bubble, so that the expanded view shows and lays out its pages.
     */
    private void expand() {
        ((ViewGroup) FloatingService.viewPager.getRootView()).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View page(String title) {
        // Idles first so the pager can finish laying out pages that were added earlier.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < FloatingService.viewPager.getChildCount(); i++) {
            View page = FloatingService.viewPager.getChildAt(i);
            // Pages are found by their list's tag, which holds the conversation title.
            if (title.equals(page.findViewById(R.id.rcvmsg).getTag())) {
                return page;
            }
        }
        throw new AssertionError("no page for " + title);
    }

    private void reply(String title, String text) {
        View page = page(title);
        ((EditText) page.findViewById(R.id.etreply)).setText(text);
        page.findViewById(R.id.ivreply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private int background(RecyclerView rows, int position, int id) {
        // Gives the resource id of the background of the view with that id, in the row at that
        // position.
        return shadowOf(rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private List<Intent> broadcasts() {
        // Returns every broadcast sent through the application, oldest first; the reply tests read
        // the last one.
        return shadowOf(app).getBroadcastIntents();
    }

    // Job 4: capture.

    @Test
    public void capturesInboxSummaryAndSingleMessages() {
        // The message count is cut off the title, giving the conversation "Team". Each line is
        // split at its first colon, which is why the stored text keeps a leading space (" hi").
        post(WHATSAPP, inbox("Team (2 messages)", "Ann: hi", "Bob: at 10:30"));
        // A summary over several chats continues after the lines already read.
        post(WHATSAPP, inbox("WhatsApp", "Ann: hi", "Bob: at 10:30", "Cid: yo"));
        // A single message goes through the same first-colon split, so "Dan: hey" is stored as "
        // hey".
        post(SKYPE, skype("Dan", "Dan: hey"));
        // Messenger's lines are the message itself, up to the first colon. The lines that other
        // apps' messages fill do not count as read here.
        post(MESSENGER, inbox("Eve (2 messages)", "see you", "at 5: ok"));
        // A second action with no reply input, such as mark-as-read, still lets the message in.
        post(SKYPE, new Notification.Builder(app, "chat").setContentTitle("Fay").setContentText("hello")
                .addAction(new Notification.Action.Builder(null, "Open", replyIntent("sk.open")).build())
                .addAction(new Notification.Action.Builder(null, "Mark as read", replyIntent("sk.read")).build()).build());

        // Results: "Team" keeps both of its lines, and the summary adds only its new third line,
        // filed under the sender "Cid".
        assertEquals(List.of(" hi", " at 10:30"), messages("Team"));
        assertEquals(List.of(" yo"), messages("Cid"));
        assertEquals(List.of(" hey"), messages("Dan"));
        assertEquals(List.of("see you", "at 5"), messages("Eve"));
        assertEquals(List.of("hello"), messages("Fay"));
        // altitle follows first arrival: Team 0, Cid 1, Dan 2, Eve 3, Fay 4.
        assertEquals(WHATSAPP, FloatingService.altitle.get(0).getPname());
        assertEquals(SKYPE, FloatingService.altitle.get(2).getPname());
        assertEquals(MESSENGER, FloatingService.altitle.get(3).getPname());
    }

    @Test
    public void linesOfAOneToOneSummaryAreTheMessages() {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Ann is a WhatsApp contact.
                MatrixCursor cursor = new MatrixCursor(projection);
                // The cursor has a row only when the second selection argument is "Ann", so no
                // other name counts as a contact.
                if (args[1].equals("Ann")) cursor.addRow(new Object[]{1});
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // The title has no count and names a contact, so the lines are kept whole; the colon in
        // "10:30" is not a split point.
        post(WHATSAPP, inbox("Ann", "see you at 10:30", "ok"));
        // The count is cut from the title, and the lines are kept whole here as well.
        post(SKYPE, inbox("Gil (2 messages)", "hi", "yo"));

        assertEquals(List.of("see you at 10:30", "ok"), messages("Ann"));
        assertEquals(List.of("hi", "yo"), messages("Gil"));
    }

    @Test
    public void singleMessageTitlesNameTheConversation() {
        // The part before @ becomes the sender and the part after it the conversation. The text
        // has no colon and is kept whole.
        post(WHATSAPP, single("Ann@Team", "hi").build());
        // The count is cut from the title, so this message joins "Team", split at its first colon.
        post(WHATSAPP, single("Team (3 messages)", "Bob: at 10:30").build());
        post(WHATSAPP, single("Cid", "no colon").build());

        assertEquals(List.of("hi", " at 10:30"), messages("Team"));
        assertEquals(List.of("no colon"), messages("Cid"));
        assertEquals("Ann", FloatingService.aldata.get("Team").get(0).getUserName());
    }

    @Test
    public void dropsStatusRepeatsOtherAppsAndSwitchedOffApps() {
        // The second post repeats the same title and text and is dropped.
        post(WHATSAPP, single("Ann", "Hello").build());
        post(WHATSAPP, single("Ann", "Hello").build());
        // A message titled with the app's own name is treated as status text and dropped.
        post(WHATSAPP, single("WhatsApp", "Checking for new messages").build());
        post("com.example.chat", single("Eve", "Hi").build());
        // "default" is the stored value for a switched-off app, so Dan's message is ignored.
        Sp.saveString(app, Constant.prefname, SKYPE, "default");
        post(SKYPE, skype("Dan", "hey"));

        assertEquals(1, FloatingService.altitle.size());
        assertEquals(List.of("Hello"), messages("Ann"));
    }

    @Test
    public void repostedInboxDoesNotHideTheLinesAfterIt() {
        post(WHATSAPP, inbox("Team (2 messages)", "Ann: a", "Bob: b"));
        // A repost with the same lines adds nothing, and a summary that grows afterwards adds only
        // its new lines (c and d).
        post(WHATSAPP, inbox("Team (2 messages)", "Ann: a", "Bob: b"));
        post(WHATSAPP, inbox("Team (4 messages)", "Ann: a", "Bob: b", "Cid: c", "Dan: d"));

        assertEquals(List.of(" a", " b", " c", " d"), messages("Team"));

        // Messenger's lines, from the first line again as after the bubble is closed.
        Notify.clearTime();
        post(MESSENGER, inbox("Eve (2 messages)", "see you", "bring cake"));
        // The same holds for MESSENGER lines once clearTime has reset what was read: the repost
        // adds nothing and only the new lines are appended.
        post(MESSENGER, inbox("Eve (2 messages)", "see you", "bring cake"));
        post(MESSENGER, inbox("Eve (4 messages)", "see you", "bring cake", "at 5", "bye"));

        assertEquals(List.of("see you", "bring cake", "at 5", "bye"), messages("Eve"));
    }

    // Job 5: the bubble.

    @Test
    public void bubbleShowsOnePageAConversationWithItsAppsHeader() {
        // The bubble stays hidden until the first message arrives.
        assertEquals(View.GONE, FloatingBubbleService.getFloatVisibility());
        post(WHATSAPP, whatsapp("Ann", "Hello"));
        post(SKYPE, skype("Dan", "hey"));
        expand();

        assertEquals(View.VISIBLE, FloatingBubbleService.getFloatVisibility());
        assertEquals(2, FloatingBubbleService.getCount());
        assertEquals(2, FloatingService.viewPager.getAdapter().getCount());
        // The pager shows the latest conversation, here index 1, Dan's.
        assertEquals(1, FloatingService.viewPager.getCurrentItem());
        // The pager has one page listener, however often it was set up.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(FloatingService.viewPager, "mOnPageChangeListeners")).size());
        // The header (label, small icon and title background) follows the app of the current page.
        assertEquals("Skype", FloatingService.tvinfo.getText().toString());
        assertEquals(R.drawable.skype_small, image(FloatingService.ivcicon));
        assertEquals(R.drawable.title_skype, shadowOf(FloatingService.lctitle.getBackground()).getCreatedFromResId());

        RecyclerView titles = FloatingService.rcv;
        // Tapping row 0 of the title list moves the pager to that page and switches the header to
        // WHATSAPP.
        titles.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, FloatingService.viewPager.getCurrentItem());
        assertEquals("WhatsApp", FloatingService.tvinfo.getText().toString());
        assertEquals(R.drawable.whatsapp_small, image(FloatingService.ivcicon));
        // rcv is read again because it may have been replaced by the view it held before the tap.
        titles = FloatingService.rcv;
        // Only the selected conversation's marker is VISIBLE; the other rows keep their space as
        // INVISIBLE.
        assertEquals(View.VISIBLE, titles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vselected).getVisibility());
        assertEquals(View.INVISIBLE, titles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.vselected).getVisibility());
        RecyclerView ann = page("Ann").findViewById(R.id.rcvmsg);
        assertEquals(1, ann.getAdapter().getItemCount());
    }

    @Test
    public void openButtonLaunchesTheConversationsApp() {
        ComponentName main = new ComponentName(WHATSAPP, WHATSAPP + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Gives WHATSAPP a launcher activity, so that opening the app resolves to a component.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        post(WHATSAPP, whatsapp("Ann", "Hello"));
        post(SKYPE, skype("Dan", "hey"));
        View open = FloatingService.lctitle.findViewById(R.id.ivcopen);

        shadowOf(app.getPackageManager()).deletePackage(SKYPE);
        // The current page is Dan's, whose package has just been removed, so the open button only
        // shows a toast.
        open.performClick();
        assertEquals("App not found in your device.", ShadowToast.getTextOfLatestToast());

        FloatingService.viewPager.setCurrentItem(0);
        open.performClick();
        // On Ann's page the button starts WHATSAPP's launcher activity.
        assertEquals(WHATSAPP, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void destroyingTheServiceClearsTheConversations() {
        post(WHATSAPP, whatsapp("Ann", "Hello"));
        // Destroying the service empties the static conversation lists and Notify's almsg.
        bubble.destroy();

        assertTrue(FloatingService.altitle.isEmpty());
        assertTrue(FloatingService.aldata.isEmpty());
        assertTrue(Notify.almsg.isEmpty());
        // A new service is created so that the @After method has a live one to destroy.
        bubble = Robolectric.buildService(FloatingService.class, new Intent(app, FloatingService.class)).create().startCommand(0, 1);
    }

    // Job 6: replies.

    @Test
    public void whatsappReplyGoesThroughTheMatchingWearableAction() {
        post(WHATSAPP, whatsapp("Ann", "Hello"));
        expand();
        // Text with spaces around it checks that trimming affects only what is sent.
        reply("Ann", " Hi Ann ");

        Intent sent = broadcasts().get(broadcasts().size() - 1);
        assertEquals("wa.reply", sent.getAction());
        // The sent text is trimmed, while the stored reply keeps the spaces as typed.
        assertEquals("Hi Ann", RemoteInput.getResultsFromIntent(sent).getCharSequence("wa_reply").toString());
        assertEquals(List.of("Hello", "me: Hi Ann "), messages("Ann"));
        RecyclerView rows = page("Ann").findViewById(R.id.rcvmsg);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Incoming rows use the app's bubble background, and replies use the white one.
        assertEquals(R.drawable.bubble_whatsapp, background(rows, 0, R.id.tvmsgitem));
        assertEquals(R.drawable.bubble_white, background(rows, 1, R.id.tvmsgitem));
        // Both fall in the same minute, so only the first row is labelled.
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvtimeitem).getVisibility());
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvtimeitem).getVisibility());
        // A reply adds no bubble of its own.
        assertEquals(1, FloatingBubbleService.getCount());
    }

    @Test
    public void otherAppsReplyThroughTheSecondAction() {
        post(SKYPE, skype("Dan", "hey"));
        expand();
        reply("Dan", "Yo");

        Intent sent = broadcasts().get(broadcasts().size() - 1);
        // The reply goes through the second action, not the mark-as-read intent before it.
        assertEquals("sk.reply", sent.getAction());
        assertEquals("Yo", android.app.RemoteInput.getResultsFromIntent(sent).getCharSequence("sk_reply").toString());
        assertEquals(List.of("hey", "me:Yo"), messages("Dan"));
    }

    @Test
    public void refusesEmptyRepliesAndRepliesWithoutReplyObject() {
        // An inbox notification carries no actions, so this chat has no reply object.
        post(WHATSAPP, inbox("Ann", "Ann: Hello"));
        expand();
        int before = broadcasts().size();

        // Blank text is refused first; a real text is then refused for the missing reply object.
        // No broadcast goes out, and nothing is stored as a reply.
        reply("Ann", "   ");
        assertEquals("Message cannot be empty !", ShadowToast.getTextOfLatestToast());
        reply("Ann", "Hi");
        assertEquals("Reply Object not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(before, broadcasts().size());
        assertFalse(messages("Ann").contains("me:Hi"));
    }
}
