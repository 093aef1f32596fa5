/*
 * Builds one pager page per NotiTitle. Each page inflates a chat screen, looks up that title's
 * messages in aldata and shows a copy of them through MsgAdapter. Below the list is a reply bar
 * whose send button passes the page position and the typed text to OnClicked, then clears the
 * field. The reply bar is hidden for packages other than WhatsApp only on devices below
 * KITKAT_WATCH.
 */
package pritabex.notifybubble.whatschat.util;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import pritabex.notifybubble.whatschat.R;
import pritabex.notifybubble.whatschat.model.NotiData;
import pritabex.notifybubble.whatschat.model.NotiTitle;
import pritabex.notifybubble.whatschat.service.Notify;

public class ViewPagerAdapter extends PagerAdapter {

    Context context;
    /**
     * Messages keyed by conversation title. Every title in altitle must have an entry, because
     * instantiateItem copies the list it finds here.
     */
    LinkedHashMap<String,ArrayList<NotiData>> aldata=new LinkedHashMap<>();
    ArrayList<NotiTitle> altitle=new ArrayList<>();
    public static String TAG="CCC";
    OnClicked oc;
    int width,height;


    public interface OnClicked{
        void onReplyClicked(int position, String msg);
    }

    /**
     * Returns the stored list itself, not a copy, or null when the key is absent.
     */
    public ArrayList<NotiData> getAldata(String key){
        return aldata.get(key);
    }

    public ViewPagerAdapter(Context context, ArrayList<NotiTitle> altitle, LinkedHashMap<String,ArrayList<NotiData>> aldata, OnClicked oc) {
        this.context=context;
        this.altitle=altitle;
        this.aldata=aldata;
        this.oc=oc;
        width=Helper.getWidth(context);
        height=Helper.getHeight(context);
    }

    @Override
    public int getCount() {
        return altitle.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself, so an identity check matches a page to its
        // key object.
        return view==o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        View view=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.frag_chat,container,false);

        RecyclerView rcv=view.findViewById(R.id.rcvmsg);
        final EditText etreply=view.findViewById(R.id.etreply);
        final ImageView ivsend=view.findViewById(R.id.ivreply);
        LinearLayout linearchat=view.findViewById(R.id.linearchat);
        LinearLayout linearreply=view.findViewById(R.id.linearreply);

        // Example: on a 1920-pixel-high screen, getHeight(130) is exactly 130, and on 1280 it is
        // 86.
        linearreply.getLayoutParams().height=getHeight(130);
        linearreply.setPadding(getWidth(35),0,getWidth(35),0);

        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(getWidth(60),getHeight(60));
        layoutParams.setMargins(getWidth(35),0,0,0);
        ivsend.setLayoutParams(layoutParams);

        rcv.getLayoutParams().height=getHeight(1050);

        // String concatenation turns a null title into the text "null", which is then used as the
        // map key.
        String key=""+altitle.get(position).getTitle();
        String pname=""+altitle.get(position).getPname();

        if(!pname.equalsIgnoreCase(Notify.WHATSAPP_PACKAGE)){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                linearreply.setVisibility(View.GONE);
            }
        }


        // The copy shields the stored list from MsgAdapter's in-place sort. A title with no entry
        // gives null here, and the ArrayList constructor throws NullPointerException.
        ArrayList<NotiData> al=new ArrayList<>(aldata.get(key));

        rcv.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        // Labels the page's list with its conversation key.
        rcv.setTag(key);

        MsgAdapter adapter=new MsgAdapter(context,al,pname);
        rcv.setAdapter(adapter);

        ivsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the page index fixed when the page was built, with the text as typed, even
                // if it is empty. The field is cleared after the callback returns.
                oc.onReplyClicked(position,etreply.getText().toString());
                etreply.setText("");
            }
        });


        // PagerAdapter requires the page to be added to the container here. destroyItem removes
        // the same view object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is also the key into aldata, so titles must be unique to tell the pages apart.
        return altitle.get(position).getTitle();
    }


    public String getPagePackageName(int position){
        return altitle.get(position).getPname();
    }


    public int getWidth(int v){
        return ((width*v)/1080);
    }

    public int getHeight(int h){
        return ((height*h)/1920);
    }
}
