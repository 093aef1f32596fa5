/*
 * Listens for posted notifications from four chat apps and turns each message found in them into a
 * NotiData record, which goes into a shared history and on to FloatingService.
 * onNotificationPosted first stores the package and notification in fields. It then sends
 * inbox-style line arrays to multipleConversation, singleConversation or singleFBConversation, and
 * plain single-text notifications to addSingleMessage. Each of these builds a record, appends it
 * to almsg and calls checkAndAdd, which filters status texts per app, attaches reply data and
 * files the record under an existing or new chat title in FloatingService. Reply actions are
 * captured by NotificationWearReader for WhatsApp and by NotificationReaderSkype for the other
 * apps. The static history, action list and flags last across notifications until clearTime or the
 * setters reset them.
 */
package pritabex.notifybubble.whatschat.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import pritabex.notifybubble.whatschat.model.NotiData;
import pritabex.notifybubble.whatschat.model.NotiTitle;
import pritabex.notifybubble.whatschat.model.NotiWear;
import pritabex.notifybubble.whatschat.model.SWear;
import pritabex.notifybubble.whatschat.util.Constant;
import pritabex.notifybubble.whatschat.util.Helper;
import pritabex.notifybubble.whatschat.util.Sp;
import pritabex.notifybubble.whatschat.util.ViewPagerAdapter;

public class Notify extends NotificationListenerService {

    public static String TAG = "NNN";

    private int duplicateMsg;
    /**
     * Shared history for every watched package. The number of a package's entries is the index of
     * the first unread line in that package's inbox-style notification. Only clearTime empties it.
     */
    public static ArrayList<NotiData> almsg = new ArrayList<>();

    /**
     * pname and notification hold the notification being handled, and the helper methods read
     * them, so they only mean something during a call to onNotificationPosted.
     */
    String pname;
    Notification notification;
    NotiWear notiWear;
    /**
     * Reply actions gathered from WhatsApp notifications across calls; NotificationWearReader only
     * appends to it and clearTime empties it.
     */
    public static ArrayList<NotificationCompat.Action> actions = new ArrayList<>();

    /**
     * One-shot flag: when set, the next line passed to multipleConversation is skipped and the
     * flag is cleared; clearTime does not reset it.
     */
    public static boolean replied = false;

    /**
     * While true, addSingleMessage records nothing; clearTime sets it back to false.
     */
    public static boolean calledOnce = false;
    /**
     * Only notifications from these four packages are processed.
     */
    public static String WHATSAPP_PACKAGE = "com.whatsapp";
    public static String SKYPE_PACKAGE = "com.skype.raider";
    public static String LINE_PACKAGE = "jp.naver.line.android";
    public static String MESSENGER_PACKAGE = "com.facebook.orca";
    Context context;
    String title;
    /**
     * Result of the latest split, shared by the parsing methods and overwritten for each message.
     */
    String[] msgBifercator;

    String time;
    SimpleDateFormat sdf;

    int checkid;
    ApplicationInfo appinfo;
    Drawable appicon;
    String text;
    int id;
    /**
     * Reply data for the current notification: reset to null for each notification, filled by
     * NotificationReaderSkype the first time checkAndAdd needs it, then reused for later messages
     * of the same notification.
     */
    SWear swear;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        context = getApplicationContext();
        try {
            pname = sbn.getPackageName();
            notification = sbn.getNotification();
            swear = null;
            if (pname.equals(WHATSAPP_PACKAGE) || pname.equals(SKYPE_PACKAGE) || pname.equals(LINE_PACKAGE) || pname.equals(MESSENGER_PACKAGE)) {
                // Goes on only when Sp.getString, given the preference name and this package,
                // returns the package name, ignoring case.
                if (Sp.getString(context, Constant.prefname, pname).equalsIgnoreCase(pname)) {

                    Bundle extras = sbn.getNotification().extras;
                    // Inbox-style notifications carry one line per message; without them the
                    // single-text path below is taken.
                    CharSequence[] msgArray = extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES);
                    title = extras.getString(NotificationCompat.EXTRA_TITLE);


                    appicon = context.getPackageManager().getApplicationIcon(pname);
                    sdf = new SimpleDateFormat("hh:mm a, dd/MM/yy", Locale.getDefault());
                    time = sdf.format(new Date());
                    if (msgArray != null && msgArray.length > 0) {
                        // A line array without a title is ignored, because the title decides both
                        // how lines are parsed and the chat name.
                        if (title == null) {
                            return;
                        }
                        int read = 0;
                        for (NotiData d : almsg) {
                            if (pname.equals(d.getPname())) read++;
                        }
                        // A title of exactly "WhatsApp" marks a summary over several chats whose
                        // lines name their sender; any other title is a single chat named by the
                        // title.
                        if (title.equals("WhatsApp")) {

                            if (read < msgArray.length) {
                                for (int i = read; i < msgArray.length; i++) {
                                    multipleConversation(msgArray, i, sbn);
                                }
                            } else {
                                multipleConversation(msgArray, msgArray.length - 1, sbn);
                            }
                        } else {

                            if (read < msgArray.length) {
                                for (int i = read; i < msgArray.length; i++) {
                                    singleConversation(msgArray, i, title, sbn);
                                }
                            } else {
                                singleConversation(msgArray, msgArray.length - 1, title, sbn);
                            }

                        }
                    } else {
                        // Without lines the message sits in the title and text extras; the wear
                        // reader then captures this notification's reply actions.
                        addSingleMessage(extras, msgArray, sbn);
                        if (sbn.getNotification() != null) {
                            NotificationWearReader(sbn.getNotification());
                        }
                    }
                    getLogs(sbn);
                    Helper.showLog(TAG, "All Done");
                }
            }
        } catch (Exception e) {
            // Any failure, such as reading a part after a split that produced none, ends handling
            // of this notification and is only logged.
            e.printStackTrace();
            Helper.showLog(TAG, "" + e.toString());
        }
    }


    /**
     * Builds one record from EXTRA_TITLE and EXTRA_TEXT and does nothing when either is missing or
     * calledOnce is set. A title that names a WhatsApp contact gives a direct chat. A title of the
     * form "sender@group" is split into user and group. Any other title is a chat named by the
     * title, and the message is the part of the text after its first colon.
     */
    private void addSingleMessage(Bundle extras, CharSequence[] msgArray, StatusBarNotification sbn) {
        Helper.showLog(TAG, "Add Single Message");

        CharSequence text = extras.getCharSequence(NotificationCompat.EXTRA_TEXT);
        CharSequence title = extras.getCharSequence(NotificationCompat.EXTRA_TITLE);
        if (title == null || text == null) {
        } else {
            if (!calledOnce && (msgArray == null || msgArray.length == 0)) {
                NotiData data = new NotiData();
                if (isaValidContact(title.toString())) {
                    data.setGroup(Constant.defaultGroup);
                    data.setUserName(title.toString());
                    data.setMsg(text.toString());
                } else {
                    if (title.toString().contains("@")) {
                        // split takes a regex: "Ann@Team" gives user Ann and group Team, and any
                        // spaces around the '@' are kept.
                        msgBifercator = title.toString().split("@");
                        data.setGroup(msgBifercator[1]);

                        data.setUserName(msgBifercator[0]);
                        data.setMsg(text.toString());
                    } else {
                        // The limit of 2 keeps colons inside the message: "Ann: see 10:30" gives
                        // "see 10:30", and text without a colon is the whole message.
                        msgBifercator = text.toString().split(":", 2);
                        String grp = title.toString();
                        // Drops a trailing " (N messages)" counter together with the space before
                        // it: "Team (3 messages)" becomes "Team". A title that begins with '(' is
                        // kept whole.
                        if (grp.lastIndexOf("(") > 0) {
                            grp = grp.substring(0, grp.lastIndexOf("(") - 1);
                        }
                        data.setGroup(grp);
                        data.setUserName(grp);
                        if (msgBifercator.length == 1)
                            data.setMsg(msgBifercator[0]);
                        else
                            data.setMsg(msgBifercator[1]);
                    }
                }
                // The notification's post time is stored, not the time of parsing.
                data.setTime(sbn.getPostTime());

                // The sync placeholder text is never stored or shown.
                if (!text.toString().equalsIgnoreCase("Checking for new messages")) {
                    almsg.add(data);
                    checkAndAdd(data);
                }
            }
        }
    }

    /**
     * Normalises the record, attaches reply data and hands it to FloatingService under a chat
     * title: the user name for the default group, the group name otherwise. A title
     * FloatingService already has gets the record appended, unless it repeats the last entry shown
     * for that title. An unknown title is created with this record.
     */
    private void checkAndAdd(NotiData data) {
        ArrayList<NotiTitle> altitle = FloatingService.getAlTitle();
        String username = data.getUserName();
        String group = data.getGroup();

        // Cuts at the last colon: "Ann:" and "Ann: x" both become "Ann".
        if (username.contains(":"))
            data.setUserName(username.substring(0, username.lastIndexOf(":")));
        if (group.contains(":"))
            data.setGroup(group.substring(0, group.lastIndexOf(":")));

        data.setReply(false);
        data.setPname(pname);
        // WhatsApp replies go through NotiWear instead, so only the other apps get an SWear here.
        if (!pname.equalsIgnoreCase(WHATSAPP_PACKAGE)) {
            if (swear != null) {
                data.setSwear(swear);
            } else {
                NotificationReaderSkype(notification);
                data.setSwear(swear);
            }
        }
        ViewPagerAdapter pagerAdapter = FloatingService.getPagerAdapter();

        if (data.getGroup().equalsIgnoreCase(Constant.defaultGroup)) {
            if (checkUsername(data)) {
                // The last shown entry is compared ignoring case; this expects getAldata to return
                // a non-empty list for a title that is already present.
                if (checkIfPresent(altitle, data.getUserName())) {

                    if (pagerAdapter != null) {
                        ArrayList<NotiData> aldata = pagerAdapter.getAldata(data.getUserName());
                        if (aldata.get(aldata.size() - 1).getUserName().equalsIgnoreCase(data.getUserName())) {
                            if (aldata.get(aldata.size() - 1).getMsg().equalsIgnoreCase(data.getMsg())) {
                                return;
                            }
                        }
                    }
                    FloatingService.addTitleData(context, data.getUserName(), data);
                } else {
                    FloatingService.addNewTitleData(context, data.getUserName(), pname, data);
                }
            }
        } else {
            if (checkGroup(data)) {
                if (checkIfPresent(altitle, data.getGroup())) {
                    if (pagerAdapter != null) {
                        ArrayList<NotiData> aldata = pagerAdapter.getAldata(data.getGroup());

                        if (aldata.get(aldata.size() - 1).getGroup().equalsIgnoreCase(data.getGroup())) {
                            if (aldata.get(aldata.size() - 1).getUserName().equalsIgnoreCase(data.getUserName())) {
                                if (aldata.get(aldata.size() - 1).getMsg().equalsIgnoreCase(data.getMsg())) {
                                    return;
                                }
                            }
                        }
                    }
                    FloatingService.addTitleData(context, data.getGroup(), data);
                } else {
                    FloatingService.addNewTitleData(context, data.getGroup(), pname, data);
                }
            }
        }
    }

    /**
     * Matches titles ignoring case; a null list counts as having no titles.
     */
    public boolean checkIfPresent(ArrayList<NotiTitle> altitle, String currentMsg) {
        if (altitle != null) {
            for (NotiTitle n : altitle) {
                if (n.getTitle().equalsIgnoreCase(currentMsg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rejects per-app status notifications that carry no chat message, by user name or, for LINE,
     * also by message text.
     */
    private boolean checkUsername(NotiData data) {
        if (pname.equalsIgnoreCase(WHATSAPP_PACKAGE) && data.getUserName().equalsIgnoreCase("Checking for new messages")) {
            return false;
        } else if (pname.equalsIgnoreCase(SKYPE_PACKAGE) && data.getUserName().equalsIgnoreCase("live")) {
            return false;
        } else if (pname.equalsIgnoreCase(SKYPE_PACKAGE) && data.getUserName().contains("new conversation")) {
            return false;
        } else if (pname.equalsIgnoreCase(MESSENGER_PACKAGE) && data.getUserName().equalsIgnoreCase("Chat heads active")) {
            return false;
        } else if (pname.equalsIgnoreCase(LINE_PACKAGE) && data.getUserName().equalsIgnoreCase("LINE")) {
            return false;
        } else if (pname.equalsIgnoreCase(LINE_PACKAGE) && data.getMsg().equalsIgnoreCase("You have a new message.")) {
            return false;
        }

        return true;
    }

    /**
     * Same filters as checkUsername, but tested on the group name; the two LINE rules still test
     * user name and message.
     */
    private boolean checkGroup(NotiData data) {
        if (pname.equalsIgnoreCase(WHATSAPP_PACKAGE) && data.getGroup().equalsIgnoreCase("Checking for new messages")) {
            return false;
        } else if (pname.equalsIgnoreCase(SKYPE_PACKAGE) && data.getGroup().equalsIgnoreCase("live")) {
            return false;
        } else if (pname.equalsIgnoreCase(SKYPE_PACKAGE) && data.getGroup().contains("new conversation")) {
            return false;
        } else if (pname.equalsIgnoreCase(MESSENGER_PACKAGE) && data.getGroup().equalsIgnoreCase("Chat heads active")) {
            return false;
        } else if (pname.equalsIgnoreCase(LINE_PACKAGE) && data.getUserName().equalsIgnoreCase("LINE")) {
            return false;
        } else if (pname.equalsIgnoreCase(LINE_PACKAGE) && data.getMsg().equalsIgnoreCase("You have a new message.")) {
            return false;
        }

        return true;
    }

    /**
     * For WhatsApp, gathers reply actions from the wearable extender into the static actions list.
     * It then passes their remote inputs, pending intents and the notification extras to
     * FloatingService as a new NotiWear. Other packages go to NotificationReaderSkype on API 20
     * and above.
     */
    public void NotificationWearReader(Notification wearableNotification) {

        if (pname.equalsIgnoreCase(WHATSAPP_PACKAGE)) {
            boolean newActions = false;

            notiWear = new NotiWear();
            NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender(wearableNotification);
            // The extender's actions are appended only when no stored action's first remote-input
            // label matches that of the extender's first action. Example: stored "Reply" against
            // incoming "Reply" stops the scan and adds nothing. A stored action whose first remote
            // input is null also stops it.
            if (actions.size() != 0) {
                for (int i = 0; i < actions.size(); i++) {
                    if (actions.get(i).getRemoteInputs() != null) {
                        if (actions.get(i).getRemoteInputs()[0] == null) {
                            newActions = false;
                            break;
                        }
                        try {
                            if (actions.get(i).getRemoteInputs()[0].getLabel().equals(wearableExtender.getActions().get(0).getRemoteInputs()[0].getLabel())) {
                                newActions = false;
                                break;
                            } else {
                                newActions = true;
                            }
                        } catch (Exception e) {

                        }

                    }

                }

            } else {
                actions.addAll(wearableExtender.getActions());
            }
            if (newActions) {
                actions.addAll(wearableExtender.getActions());
            }
            // Each action adds all its remote inputs but only one pending intent, so the two lists
            // share indexes only while every action has a single remote input.
            for (NotificationCompat.Action act : actions) {
                if (act != null && act.getRemoteInputs() != null) {
                    notiWear.remoteInputs.addAll(Arrays.asList(act.getRemoteInputs()));
                    notiWear.pendingIntent.add(act.actionIntent);
                }
            }

            notiWear.bundle = wearableNotification.extras;
            FloatingService.setNotiWear(notiWear);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            NotificationReaderSkype(wearableNotification);


    }

    /**
     * Fills swear from the second action only. With fewer than two actions, or a second action
     * without remote input, swear stays empty but not null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private void NotificationReaderSkype(Notification wearableNotification) {
        // A new SWear replaces any earlier one, so reply data from a previous notification is not
        // reused here.
        swear = new SWear();

        Notification.Action[] actions = wearableNotification.actions;
        // The reply action is read from the second slot
        if (actions != null && actions.length > 1 && actions[1].getRemoteInputs() != null) {
            CharSequence label = actions[1].getRemoteInputs()[0].getLabel();
            String tag = label == null ? "" : label.toString();
            RemoteInput remoteInput = actions[1].getRemoteInputs()[0];
            PendingIntent pendingIntent = actions[1].actionIntent;
            // An empty or missing remote-input label falls back to the action's title.
            if (TextUtils.isEmpty(tag)) {
                tag = actions[1].title.toString();
            }

            swear.setLabel(tag);
            swear.setPendingIntent(pendingIntent);
            swear.setRemoteInput(remoteInput);
            swear.setBundle(wearableNotification.extras);
        }
    }

    /**
     * Parses line i of a one-chat notification whose chat name is the title; Messenger lines go to
     * their own parser.
     */
    private void singleConversation(CharSequence[] msgArray, int i, String title, StatusBarNotification sbn) {
        if (pname.equalsIgnoreCase(MESSENGER_PACKAGE)) {
            singleFBConversation(msgArray, i, title, sbn);
            return;
        }
        Helper.showLog(TAG, "Single Conversation");
        NotiData data = new NotiData();

        // For a known contact the lines hold only the message. The lines below overwrite the group
        // and user name, but keep this message.
        if (isaValidContact(title)) {
            data.setGroup(Constant.defaultGroup);
            data.setUserName(title);
            data.setMsg(msgArray[i].toString());
            if (!almsg.isEmpty() && almsg.get(almsg.size() - 1).getUserName().equals(title)) {
                if (almsg.get(almsg.size() - 1).getMsg().equals(msgArray[i].toString())) {
                    return;
                }
            }
        }
        msgBifercator = msgArray[i].toString().split(":", 2);

        String grp = title;
        // Same trailing counter removal as in addSingleMessage.
        if (title.lastIndexOf("(") > 0) {
            grp = grp.substring(0, grp.lastIndexOf("(") - 1);
        }
        data.setGroup(grp);
        data.setUserName(grp);
        // Other lines read "sender: message", or are the whole message when they hold no colon.
        if (data.getMsg() == null)
            data.setMsg(msgBifercator.length == 1 ? msgBifercator[0] : msgBifercator[1]);


        // Drops the line when the last stored entry, from any package, has the same group, user
        // name and message. This filters lines that an earlier notification already stored.
        if (!almsg.isEmpty() && almsg.get(almsg.size() - 1).getGroup().equals(grp)) {
            if (almsg.get(almsg.size() - 1).getUserName().equals(grp)) {
                if (almsg.get(almsg.size() - 1).getMsg().equals(data.getMsg())) {
                    return;
                }
            }
        }

        data.setTime(sbn.getPostTime());

        if (!msgArray[i].toString().equalsIgnoreCase("Checking for new messages")) {
            almsg.add(data);
            checkAndAdd(data);
        }
    }

    /**
     * Parses line i of a WhatsApp summary notification, where each line reads "sender: message"
     * or, for groups, "sender@group: message". Each line needs a colon, because the part after it
     * is read without a length check.
     */
    private void multipleConversation(CharSequence[] msgArray, int i, StatusBarNotification sbn) {
        Helper.showLog(TAG, "Multiple Conversation");
        // Skips one line after a reply and clears the flag, so each reply skips only a single
        // line.
        if (replied) {
            replied = false;
            return;
        }
        msgBifercator = msgArray[i].toString().split(":", 2);
        NotiData data = new NotiData();
        // For a group line, a repeat of the last stored entry with the same group, user and
        // message ends processing here.
        if (msgBifercator[0].contains("@")) {

            data.setGroup(msgBifercator[0].split("@")[1]);
            data.setUserName(msgBifercator[0].split("@")[0]);

            if (!almsg.isEmpty() && almsg.get(almsg.size() - 1).getGroup().equals(msgBifercator[0].split("@")[1])) {
                if (almsg.get(almsg.size() - 1).getUserName().equals(msgBifercator[0].split("@")[0])) {
                    if (almsg.get(almsg.size() - 1).getMsg().equals(msgBifercator[1])) {
                        return;
                    }
                }
            }
        }
        data.setGroup(Constant.defaultGroup);

        data.setUserName(msgBifercator[0]);


        // Drops the line when the last stored entry has the same user name and message.
        if (!almsg.isEmpty() && almsg.get(almsg.size() - 1).getUserName().equals(msgBifercator[0])) {
            if (almsg.get(almsg.size() - 1).getMsg().equals(msgBifercator[1])) {
                return;
            }
        }


        data.setMsg(msgBifercator[1]);
        data.setTime(sbn.getPostTime());

        if (!msgArray[i].toString().equalsIgnoreCase("Checking for new messages")) {
            almsg.add(data);
            checkAndAdd(data);
        }
    }

    /**
     * Parses line i of a Messenger notification: the chat name comes from the title, and the
     * message is the text before the first colon, or the whole line when it has none.
     */
    private void singleFBConversation(CharSequence[] msgArray, int i, String title, StatusBarNotification sbn) {
        Helper.showLog(TAG, "Single FB Conversation");

        NotiData data = new NotiData();

        msgBifercator = msgArray[i].toString().split(":", 2);

        String grp = title;
        if (title.lastIndexOf("(") > 0) {
            grp = grp.substring(0, grp.lastIndexOf("(") - 1);
        }
        data.setGroup(grp);
        data.setUserName(grp);
        data.setMsg(msgBifercator[0]);


        // Drops the line when it repeats the last stored entry's group, user name and message.
        if (!almsg.isEmpty() && almsg.get(almsg.size() - 1).getGroup().equals(grp)) {
            if (almsg.get(almsg.size() - 1).getUserName().equals(grp)) {
                if (almsg.get(almsg.size() - 1).getMsg().equals(msgBifercator[0])) {
                    return;
                }
            }
        }
        data.setTime(sbn.getPostTime());

        if (!msgArray[i].toString().equalsIgnoreCase("Checking for new messages")) {
            almsg.add(data);
            checkAndAdd(data);
        }

    }

    public static void setReplied(boolean replied) {
        Notify.replied = replied;
    }

    public static void setCalledOnce(boolean calledOnce) {
        Notify.calledOnce = calledOnce;
    }

    /**
     * Empties the shared history and the stored actions and re-enables addSingleMessage; replied
     * is left as it is. Afterwards every read count starts again at zero, so the next inbox
     * notification is handled from its first line.
     */
    public static void clearTime() {
        if (almsg != null) almsg.clear();
        if (actions != null) actions.clear();
        calledOnce = false;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification arg0) {

    }

    /**
     * Returns true when at least one raw contact with account type com.whatsapp has this display
     * name; the cursor is closed on both paths.
     */
    public boolean isaValidContact(String name) {
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.CONTACT_ID},
                ContactsContract.RawContacts.ACCOUNT_TYPE + "= ? AND " + ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + "= ?",
                new String[]{"com.whatsapp", name},
                null);
        if (cur != null && cur.getCount() != 0) {
            cur.close();
            return true;
        }
        if (cur != null) cur.close();
        return false;
    }

    public void clearCheck() {
        // Resets checkid to zero and logs the new value.
        checkid = 0;
        Helper.showLog(TAG, "check id clear " + checkid);
    }

    /**
     * Logs the id, the package, the ticker text and every extras key with its value for each
     * notification that was handled.
     */
    public void getLogs(StatusBarNotification sbn) {
        Helper.showLog(TAG, "ID:" + sbn.getId());
        Helper.showLog(TAG, "Posted by:" + sbn.getPackageName());
        //Bar Ticker Text
        Helper.showLog(TAG, "tickerText:" + sbn.getNotification().tickerText);

        //Bar Extra Information is return in form of Key value pair
        Bundle extras = sbn.getNotification().extras;
        for (String key : extras.keySet()) {
            Helper.showLog(TAG, key + "=" + extras.get(key));
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Helper.showLog(TAG, "Listener Connected");
        // The context is also set here, because isMyServiceRunning needs it before any
        // notification arrives.
        context = getApplicationContext();
        // The bubble must be running before the first message reaches FloatingService.
        if (!isMyServiceRunning(FloatingService.class))
            startService(new Intent(context, FloatingService.class));

    }

    @Override
    public void onListenerDisconnected() {
        Helper.showLog(TAG, "Listener DisConnected");
        super.onListenerDisconnected();
    }

    /**
     * Scans running services for one whose class name equals serviceClass. Since Android 8,
     * getRunningServices lists only the caller's own services, which still covers FloatingService
     * because it is in this package.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

}
