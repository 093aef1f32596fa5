/*
 * Holds one chat's messages and sends typed replies back through a notification's reply actions.
 * The host passes in messages with setAldata, addSingleData or refreshAdapter, and the reply
 * target with setNotiWear. sendClicked copies the trimmed text under every RemoteInput's result
 * key. It then fires the PendingIntent whose input label equals "Reply to " plus the user name of
 * the first stored message.
 */
package pritabex.notifybubble.whatschat.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.RemoteInput;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import pritabex.notifybubble.whatschat.R;
import pritabex.notifybubble.whatschat.model.NotiData;
import pritabex.notifybubble.whatschat.model.NotiWear;
import pritabex.notifybubble.whatschat.util.Helper;
import pritabex.notifybubble.whatschat.util.MsgAdapter;

public class ChatFragment extends Fragment {
    /**
     * Tag used when logging send errors.
     */
    public static String TAG = "CCC";
    LinearLayout lmain;
    /**
     * Stays empty while aldata is empty, so the label match then compares against "Reply to "
     * alone.
     */
    String number = "";
    int width, height;
    Context context;
    MsgAdapter adapter;
    RecyclerView rcvmsg;
    EditText etreply;
    ImageView ivreply;
    NotiWear notiwear;
    ArrayList<NotiData> aldata = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_chat, container, false);
        context = getActivity();

        lmain = view.findViewById(R.id.linearchat);
        rcvmsg = view.findViewById(R.id.rcvmsg);
        etreply = view.findViewById(R.id.etreply);
        ivreply = view.findViewById(R.id.ivreply);

        width = Helper.getWidth(context);
        height = Helper.getHeight(context);

        forUI();
        init();
        return view;
    }

    private void forUI() {
        // Makes the chat container as tall as the value from Helper.getWidth, in pixels; for
        // example, 1080 gives a square 1080-pixel-tall area.
        lmain.getLayoutParams().height = width;
    }

    private void init() {
        // The list is vertical and not reversed, so index 0 sits at the top.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rcvmsg.setLayoutManager(layoutManager);

        ivreply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendClicked(view);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refreshAdapter(Context con, ArrayList<NotiData> aldata) {
        // Keeps the caller's list itself rather than a copy, so the caller's later changes are
        // seen here; con is not used.
        this.aldata = aldata;

        if (adapter != null && rcvmsg != null) {
            adapter = null;
        }
    }

    public void setNotiWear(NotiWear nw) {
        this.notiwear = nw;
    }

    /**
     * The keyboard is hidden first, so it closes even when the send is rejected. The field is
     * cleared after a send attempt that did not fail, and when no reply object is set. Empty input
     * keeps the text.
     */
    public void sendClicked(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(etreply.getWindowToken(), 0);

        if (notiwear == null) {
            Helper.show(context, "Reply Object not Found");
        } else {
            // Trimming makes input made only of whitespace count as empty.
            String text = etreply.getText().toString().trim();
            if (!text.isEmpty()) {
                if (notiwear != null) {
                    // This array is indexed in step with notiwear.pendingIntent, so both lists
                    // must keep the same order.
                    RemoteInput remoteInputs[] = new RemoteInput[notiwear.remoteInputs.size()];
                    Intent localIntent = new Intent();
                    // The keys are written into the NotiWear's own Bundle, so they stay on it
                    // after this send.
                    Bundle localBundle = notiwear.bundle;
                    int i = 0;
                    for (RemoteInput remoteInput : notiwear.remoteInputs) {
                        remoteInputs[i] = remoteInput;
                        localBundle.putCharSequence(remoteInputs[i].getResultKey(), text);
                        i++;
                    }

                    // Attaches the results to localIntent, where the receiving app can read them
                    // with RemoteInput.getResultsFromIntent.
                    RemoteInput.addResultsToIntent(remoteInputs, localIntent, localBundle);

                    // The reply action is labelled with the chat's name, the user name of its
                    // messages.
                    if (!aldata.isEmpty())
                        number = aldata.get(0).getUserName();
                    try {
                        if (remoteInputs.length > 0) {
                            // Send through the action whose label matches this chat
                            if (remoteInputs[0].getLabel().equals("Reply to " + number)) {
                                // Fast path: the first input matches, so its PendingIntent at
                                // index 0 is used.
                                notiwear.pendingIntent.get(0).send(context, 0, localIntent);

                            } else {
                                // Example: labels "Reply to Ann" and "Reply to Bob" with number
                                // "Bob" fail at j=0, which is logged, then send
                                // pendingIntent.get(1). If nothing matches, nothing is sent but
                                // the field is still cleared.
                                for (int j = 0; j < remoteInputs.length; j++) {
                                    if (remoteInputs[j].getLabel().equals("Reply to " + number)) {
                                        notiwear.pendingIntent.get(j).send(context, 0, localIntent);
                                        break;

                                    } else {
                                        Log.d("Lines", remoteInputs[j].getLabel().toString());

                                    }
                                }
                            }
                        } else {
                            // With no reply inputs, the method returns early and the typed text is
                            // kept.
                            Helper.show(context, "Something went wrong please close the app and try again");
                            return;
                        }
                    } catch (Exception e) {
                        // A failed send, such as a cancelled PendingIntent, keeps the text.
                        Helper.showLog(TAG, "Send Error : " + e.toString());
                        Helper.show(context, "Something went wrong");
                        return;
                    }
                } else {
                    Helper.show(context, "Something went wrong");
                    return;
                }
            } else {
                Helper.show(context, "Message cannot be empty !");
                return;
            }
        }
        etreply.setText("");
    }

    public ArrayList<NotiData> getAldata() {
        // Returns the live list, so callers' changes affect this fragment.
        return aldata;
    }

    /**
     * Copies the list and reverses only the copy; for example, [a, b, c] is stored as [c, b, a],
     * and the caller's list is left as it was.
     */
    public void setAldata(ArrayList<NotiData> list) {
        aldata = new ArrayList<>();
        aldata.addAll(list);
        Collections.reverse(aldata);
    }

    public void addSingleData(NotiData notiData) {
        // Appends after any earlier reversal, so new items go to the end without being reordered.
        aldata.add(notiData);
    }
}
