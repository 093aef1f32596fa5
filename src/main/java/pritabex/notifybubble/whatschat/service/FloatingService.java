/*
 * Runs a floating chat bubble whose expanded panel shows notification conversations grouped by
 * title, with a horizontal title strip above a pager of message pages. All conversation state
 * lives in static fields: altitle holds the ordered titles with their package names, aldata maps
 * each title to its messages, and selected is the one index shared by the strip, the pager and the
 * header. addNewTitleData and addTitleData each rebuild both adapters, select the conversation
 * they touched and restyle the header through makeChanges. A reply typed on a page goes through
 * sendClicked or sendSkypeClicked, which fire the stored pending intent and then append the reply
 * through addTitleData. The static views are assigned only in getConfig, so the static methods
 * rely on it having run first.
 */
package pritabex.notifybubble.whatschat.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bsk.floatingbubblelib.FloatingBubbleConfig;
import com.bsk.floatingbubblelib.FloatingBubbleService;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import pritabex.notifybubble.whatschat.R;
import pritabex.notifybubble.whatschat.model.NotiData;
import pritabex.notifybubble.whatschat.model.NotiTitle;
import pritabex.notifybubble.whatschat.model.NotiWear;
import pritabex.notifybubble.whatschat.model.SWear;
import pritabex.notifybubble.whatschat.util.Constant;
import pritabex.notifybubble.whatschat.util.Helper;
import pritabex.notifybubble.whatschat.util.Sp;
import pritabex.notifybubble.whatschat.util.TitleAdapter;
import pritabex.notifybubble.whatschat.util.ViewPagerAdapter;

public class FloatingService extends FloatingBubbleService {

    Context context;
    ImageView ivopen;
    public static ViewPager viewPager;
    public static RecyclerView rcv;
    public static ImageView ivcicon;
    public static TextView tvinfo;
    public static LinearLayout lctitle;

    /**
     * Index into altitle of the conversation shown in the strip, the pager and the header; it is
     * reset to 0 in onDestroy and set to the last index when a title is added.
     */
    public static int selected = 0;

    /**
     * Keyed by the same title strings that altitle holds; each value is that conversation's
     * messages in arrival order, with replies included.
     */
    public static LinkedHashMap<String, ArrayList<NotiData>> aldata = new LinkedHashMap<>();
    public static ArrayList<NotiTitle> altitle = new ArrayList<>();

    public static ViewPagerAdapter adapter;
    public static TitleAdapter tadapter;
    /**
     * Reply handle set through setNotiWear; sendClicked pairs its remoteInputs and pendingIntent
     * lists by index.
     */
    public static NotiWear notiWear;
    public static TitleAdapter.OnItemClicked onItemClicked;

    /**
     * Screen size in pixels, set in onStartCommand; until then both are 0 and every scaled size
     * from getWidth or getHeight is 0.
     */
    int width, height;

    public static String REPLYTAG = "rrr";

    @Override
    public boolean onGetIntent(@NonNull Intent intent) {
        // Accepts every start intent without reading anything from it.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Context and screen size are captured before the superclass handles the start, because
        // getWidth and getHeight read width and height.
        context = getContext();
        width = Helper.getWidth(context);
        height = Helper.getHeight(context);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public FloatingBubbleConfig getConfig() {
        context = getContext();

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //bubble size in dp
        int iconSizeDp = getWidth(150);
        //padding in dp around close icon
        int paddingDp = getWidth(10);
        View expandableView = li.inflate(R.layout.expand_layout, null);

        // These static references are what every static method below writes through.
        lctitle = expandableView.findViewById(R.id.linearctitle);
        ivcicon = expandableView.findViewById(R.id.ivcicon);
        tvinfo = expandableView.findViewById(R.id.tvinfo);
        ivopen = expandableView.findViewById(R.id.ivcopen);
        rcv = expandableView.findViewById(R.id.rcvtitle);
        viewPager = expandableView.findViewById(R.id.viewpager);

        // Sizes are applied before initViewData attaches adapters and listeners to the same views.
        forUI();

        initViewData();

        return new FloatingBubbleConfig.Builder()
                .bubbleIcon(ContextCompat.getDrawable(context, R.drawable.bubble_default_icon))
                .removeBubbleIcon(ContextCompat.getDrawable(context, R.drawable.close_default_icon))
                .bubbleIconDp(iconSizeDp)
                .removeBubbleIconDp(iconSizeDp)
                .paddingDp(paddingDp)
                .removeBubbleAlpha(0.8f)
                .physicsEnabled(true)
                .expandableView(expandableView)
                .expandableColor(Color.TRANSPARENT)
                .triangleColor(Color.TRANSPARENT)
                .gravity(Gravity.END)
                .build();
    }

    private void forUI() {
        // Sizes are scaled from a 1920-pixel design height, so on a 2400-pixel screen
        // getHeight(120) gives 2400*120/1920 = 150 pixels.
        lctitle.getLayoutParams().height = getHeight(120);
        lctitle.setPadding(getWidth(40), 0, getWidth(50), 0);
        tvinfo.setPadding(getWidth(35), 0, getWidth(35), 0);
        ivopen.setLayoutParams(new LinearLayout.LayoutParams(getHeight(48), getHeight(48)));
        ivcicon.setLayoutParams(new LinearLayout.LayoutParams(getHeight(60), getHeight(60)));
        rcv.getLayoutParams().height = getHeight(120);
    }

    private void initViewData() {
        rcv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The listener must exist before the TitleAdapter is built, since the adapter receives it
        // in its constructor.
        initrcvClick();
        tadapter = new TitleAdapter(context, altitle, onItemClicked);
        // The adapter starts with the current static selection, which is 0 after onDestroy.
        tadapter.setSelected(selected);
        rcv.setAdapter(tadapter);

        ivopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no conversations there is nothing to open; otherwise selected indexes
                // altitle to find the package to launch.
                if (altitle.size() != 0) {
                    String pname = altitle.get(selected).getPname();
                    if (Helper.appInstalledOrNot(context, pname)) {
                        PackageManager pm = context.getPackageManager();
                        if (pm != null) {
                            startActivity(pm.getLaunchIntentForPackage(pname));
                        } else {
                            Helper.show(context, "Problem while opening application.");
                        }
                    } else {
                        Helper.show(context, "App not found in your device.");
                    }
                }
            }
        });
        setupViewPager(context, viewPager);
    }

    public static void setupViewPager(final Context context, ViewPager viewPager) {
        // The page position passed back equals an altitle index because both adapters are built
        // from the same list; a package equal to Notify.WHATSAPP_PACKAGE goes to sendClicked and
        // every other package goes to sendSkypeClicked.
        adapter = new ViewPagerAdapter(context, altitle, aldata, new ViewPagerAdapter.OnClicked() {
            @Override
            public void onReplyClicked(int pos, String msg) {
                String title = altitle.get(pos).getTitle();
                if (altitle.get(pos).getPname().equalsIgnoreCase(Notify.WHATSAPP_PACKAGE))
                    sendClicked(context, title, msg, aldata.get(title));
                else
                    sendSkypeClicked(context, title, msg, aldata.get(title));
            }
        });
        viewPager.setAdapter(adapter);
        // Setting the limit to the page count keeps every page alive while swiping instead of
        // rebuilding distant pages.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // Replaces the listener of the previous setup, so one swipe updates the header once.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swiping is the single place where a pager change is pushed back to the strip
                // selection, its scroll position, the header style and the app name.
                selected = i;
                tadapter.setSelected(selected);
                rcv.scrollToPosition(selected);
                makeChanges(context, altitle.get(selected).getPname());
                setTvinfo(getAppName(context, altitle.get(selected).getPname()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    @Override
    public void onDestroy() {
        // The static lists outlive this service instance, so they are emptied here and the next
        // start begins with no conversations and selected at 0; any exception while clearing is
        // ignored.
        try {
            Notify.clearTime();
            altitle.clear();
            aldata.clear();
            selected = 0;
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public int getWidth(int size) {
        // Scales against a 1080-pixel design width; multiplying before dividing keeps precision,
        // so with width 720, getWidth(150) gives 720*150/1080 = 100.
        return width * size / 1080;
    }

    @Override
    public int getHeight(int size) {
        // Same integer scaling against a 1920-pixel design height.
        return height * size / 1920;
    }

    public static ArrayList<NotiTitle> getAlTitle() {
        return altitle;
    }

    public static void addNewTitleData(final Context context, String title, String pname, NotiData data) {

        if (getFloatVisibility() == View.GONE)//set visibility for overlay layout
            setFloatVisibility(View.VISIBLE);

        // The new title is always appended, which is why selected becomes altitle.size() - 1
        // below.
        NotiTitle temp = new NotiTitle();
        temp.setTitle(title);
        temp.setPname(pname);
        altitle.add(temp);
        ArrayList<NotiData> alReplyData = new ArrayList<>();
        alReplyData.add(data);
        // A fresh one-message list is stored; put replaces any list already held under the same
        // title.
        aldata.put(title, alReplyData);

        if (onItemClicked == null)
            initrcvClick();
        // A new adapter is created and set on every call rather than notifying the existing one.
        tadapter = new TitleAdapter(context, altitle, onItemClicked);
        selected = altitle.size() - 1;
        tadapter.setSelected(selected);
        tadapter.notifyDataSetChanged();
        rcv.setAdapter(tadapter);
        setTvinfo(getAppName(context, altitle.get(selected).getPname()));

        // The pager is rebuilt first so it has a page for the new title; setCurrentItem then
        // triggers the listener from setupViewPager whenever the page actually changes.
        setupViewPager(context, viewPager);
        viewPager.setCurrentItem(selected);
        makeChanges(context, pname);

        // Only incoming messages raise the bubble count, e.g. 3 becomes "4"; replies are flagged
        // isReply and leave it unchanged.
        if (!data.isReply()) {
            int count = getCount();
            setCount("" + (count + 1));
        }
    }

    /**
     * Does nothing until setupViewPager has created the pager adapter.
     */
    public static void addTitleData(final Context context, String title, NotiData data) {
        if (adapter != null) {

            if (getFloatVisibility() == View.GONE)//set visibility for overlay layout
                setFloatVisibility(View.VISIBLE);

            // The list is fetched from the pager adapter by title, extended and put back under the
            // same key.
            ArrayList<NotiData> tempdata = adapter.getAldata(title);
            tempdata.add(data);
            aldata.put(title, tempdata);

            if (onItemClicked == null)
                initrcvClick();

            tadapter = new TitleAdapter(context, altitle, onItemClicked);
            // The conversation that just got a message becomes the selected one.
            selected = getIndexByTitle(altitle, title);
            tadapter.setSelected(selected);
            tadapter.notifyDataSetChanged();
            rcv.setAdapter(tadapter);
            String pname = altitle.get(selected).getPname();
            setTvinfo(getAppName(context, pname));
            setupViewPager(context, viewPager);

            viewPager.setCurrentItem(selected);
            makeChanges(context, pname);

            if (!data.isReply()) {
                int count = getCount();
                setCount("" + (count + 1));
            }
        }
    }

    /**
     * Linear scan that returns the first index whose title matches exactly (case-sensitive),
     * skipping null entries; returns -1 when no title matches.
     */
    public static int getIndexByTitle(ArrayList<NotiTitle> altitle, String title) {
        for (int i = 0; i < altitle.size(); i++) {
            if (altitle.get(i) != null) {
                if (altitle.get(i).getTitle().equals(title)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static void initrcvClick() {
        // Tapping a title only moves the pager; the page-change listener then updates the
        // selection and header.
        onItemClicked = new TitleAdapter.OnItemClicked() {
            @Override
            public void onItemClicked(int position) {
                viewPager.setCurrentItem(position);
            }
        };
    }

    public static ViewPagerAdapter getPagerAdapter() {
        return adapter;
    }

    public static void setAdapter(ViewPagerAdapter adapter) {
        FloatingService.adapter = adapter;
    }

    public static void setNotiWear(NotiWear notiWear) {
        FloatingService.notiWear = notiWear;
    }

    public static void setTvinfo(String text) {
        // Concatenating with "" means a null name shows as the text "null" instead of failing.
        tvinfo.setText("" + text);
    }

    public static void sendClicked(Context context, final String title, String text, ArrayList<NotiData> al) {
        // The keyboard is hidden through the strip's window token before validation, so it closes
        // even when the message is rejected.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(rcv.getWindowToken(), 0);
        }
        // The trimmed text goes into the reply bundle, while addReplyToList records the untrimmed
        // text.
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            Helper.show(context, "Message cannot be empty !");
            Helper.showLog(REPLYTAG, "Message cannot be empty !");
            return;
        }
        // These flags are set before the handle check, so they change even when that check returns
        // early.
        Notify.setReplied(true);
        if (altitle.size() == 1)
            Notify.setCalledOnce(false);
        if (notiWear == null)//reply obj is null then return
        {
            Helper.show(context, "Reply Object not Found");
            Helper.showLog(REPLYTAG, "Reply Object not Found");
            return;
        }
        // Each remote input's result key receives the same trimmed text in the shared bundle
        // before the results are attached to the intent.
        final RemoteInput[] remoteInputs = new RemoteInput[FloatingService.notiWear.remoteInputs.size()];
        Intent localIntent = new Intent();
        Bundle bundle = FloatingService.notiWear.bundle;
        int i = 0;
        for (RemoteInput rI : FloatingService.notiWear.remoteInputs) {
            remoteInputs[i] = rI;
            bundle.putCharSequence(remoteInputs[i].getResultKey(), trimmed);
            i++;
        }
        RemoteInput.addResultsToIntent(remoteInputs, localIntent, bundle);
        try {
            if (remoteInputs.length > 0) {
                // Inputs are matched by label: for title "Team" the label sought is "Reply to
                // Team", and the pending intent at the matching index is sent; with no match
                // nothing is sent and each label is logged.
                if (remoteInputs[0].getLabel().equals("Reply to " + title)) {
                    FloatingService.notiWear.pendingIntent.get(0).send(context, 0, localIntent);
                    addReplyToList(context, title, text);
                    return;
                } else {
                    for (int index = 0; index < remoteInputs.length; index++) {
                        if (remoteInputs[index].getLabel().equals("Reply to " + title)) {
                            FloatingService.notiWear.pendingIntent.get(index).send(context, 0, localIntent);
                            addReplyToList(context, title, text);
                            return;
                        }
                        Log.d("Lines", remoteInputs[index].getLabel().toString());
                    }
                }
            } else {
                Helper.show(context, "Something went wrong please close the app and try again");
                Helper.showLog(REPLYTAG, "Something went wrong please close the app and try again");
            }
        } catch (Exception e) {
            Helper.showLog(REPLYTAG, "Send Error : " + e.toString());
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public static void sendSkypeClicked(Context context, final String title, String text, ArrayList<NotiData> al) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(rcv.getWindowToken(), 0);
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            Helper.show(context, "Message cannot be empty !");
            Helper.showLog(REPLYTAG, "Message cannot be empty !");
            return;
        }
        Notify.setReplied(true);
        if (altitle.size() == 1)
            Notify.setCalledOnce(false);
        // The reply handle comes from the most recent message stored for this title.
        SWear sWear = aldata.get(title).get(aldata.get(title).size() - 1).getSwear();
        if (sWear == null) {
            Helper.show(context, "Reply Object not Found");
            Helper.showLog(REPLYTAG, "Reply Object not Found");
            return;
        }
        Intent localIntent = new Intent();
        Bundle bundle = sWear.getBundle();
        // Without a remote input there is no result key to put the text under, so the send stops
        // here.
        if (sWear.getRemoteInput() != null) {
            bundle.putCharSequence(sWear.getRemoteInput().getResultKey(), trimmed);
        } else {
            Helper.show(context, "Something went wrong please close the app and try again");
            Helper.showLog(REPLYTAG, "Something went wrong please close the app and try again");
            return;
        }
        // Uses the platform RemoteInput class rather than the androidx one, which needs API 20,
        // hence the TargetApi annotation.
        android.app.RemoteInput.addResultsToIntent(new android.app.RemoteInput[]{sWear.getRemoteInput()}, localIntent, bundle);
        try {
            String s = sWear.getLabel();
            // Only actions labelled exactly "Send" or "Reply" are sent; any other label is logged
            // and dropped.
            if (!(s.equals("Send") || s.equals("Reply"))) {
                //sorry can't reply to this thread
                Helper.showLog(REPLYTAG, "Sorry, Can't reply to this thread.");
                return;
            }
            sWear.getPendingIntent().send(context, 0, localIntent);
            // Storing sWear on the reply keeps a handle on the newest message, so the next reply
            // in this conversation can still find one.
            addReplyToList(context, title, text, sWear);
        } catch (Exception e) {
            Helper.showLog(REPLYTAG, "Send Error : " + e.toString());
            return;
        }
    }

    private static void addReplyToList(Context context, String title, String text) {
        // The reply record uses the title as both user name and group and is stamped with the
        // current time; addTitleData then selects this conversation and skips the count because
        // isReply is true.
        NotiData notiData = new NotiData();
        notiData.setMsg(text);
        notiData.setTime(System.currentTimeMillis());
        notiData.setUserName(title);
        notiData.setGroup(title);
        notiData.setReply(true);
        addTitleData(context, title, notiData);
    }

    private static void addReplyToList(Context context, String title, String text, SWear sWear) {
        NotiData notiData = new NotiData();
        notiData.setMsg(text);
        notiData.setTime(System.currentTimeMillis());
        notiData.setUserName(title);
        notiData.setGroup(title);
        notiData.setReply(true);
        notiData.setSwear(sWear);
        addTitleData(context, title, notiData);
    }

    public static void makeChanges(Context context, String pname) {
        // Package names are compared ignoring case; any package that matches none of the three
        // constants gets the last style.
        if (pname.equalsIgnoreCase(Notify.WHATSAPP_PACKAGE)) {
            lctitle.setBackgroundResource(R.drawable.title_whatsapp);
            ivcicon.setImageResource(R.drawable.whatsapp_small);
            rcv.setBackgroundColor(context.getResources().getColor(R.color.whatsapp_unpress));
        } else if (pname.equalsIgnoreCase(Notify.SKYPE_PACKAGE)) {
            lctitle.setBackgroundResource(R.drawable.title_skype);
            ivcicon.setImageResource(R.drawable.skype_small);
            rcv.setBackgroundColor(context.getResources().getColor(R.color.skype_unpress));
        } else if (pname.equalsIgnoreCase(Notify.MESSENGER_PACKAGE)) {
            lctitle.setBackgroundResource(R.drawable.title_messenger);
            ivcicon.setImageResource(R.drawable.messenger_small);
            rcv.setBackgroundColor(context.getResources().getColor(R.color.messenger_unpress));
        } else {
            lctitle.setBackgroundResource(R.drawable.title_line);
            ivcicon.setImageResource(R.drawable.line_small);
            rcv.setBackgroundColor(context.getResources().getColor(R.color.line_unpress));
        }
        // The shown package is written to preferences on every call, including each page swipe.
        Sp.saveString(context, Constant.prefname, Constant.openpackage, pname);
    }

    public static String getAppName(Context context, String pname) {
        // This fixed label is returned when the package manager is missing or the lookup throws,
        // since every exception is ignored.
        String appname = "Whatsapp";
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                ApplicationInfo ai = pm.getApplicationInfo(pname, 0);
                if (ai != null)
                    appname = (String) pm.getApplicationLabel(ai);
            } catch (Exception e) {
            }
        }
        return appname;
    }
}
