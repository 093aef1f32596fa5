/*
 * Shows the messages of one conversation, sorted once in the constructor by ascending time.
 * Received messages sit at the start with a bubble chosen by package, and replies sit at the end
 * with a white bubble. A time label is shown only when the formatted stamp differs from the
 * previous message's stamp. All sizes scale from a 1080x1920 design using the screen size read at
 * construction.
 */
package pritabex.notifybubble.whatschat.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pritabex.notifybubble.whatschat.R;
import pritabex.notifybubble.whatschat.model.NotiData;
import pritabex.notifybubble.whatschat.service.Notify;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.MyViewHolder> {

    Context context;
    ArrayList<NotiData> al=new ArrayList<>();
    String pname;
    int width,height;

    public MsgAdapter(Context context, ArrayList<NotiData> al,String pname) {
        this.context=context;
        this.al=al;
        this.pname=pname;
        height= Helper.getHeight(context);
        width= Helper.getWidth(context);

        // Collections.sort reorders the caller's own list in place, and messages with equal times
        // keep their order because the sort is stable. ViewPagerAdapter hands in a copy so its
        // stored list is not reordered.
        Collections.sort(this.al, new Comparator<NotiData>() {
            @Override
            public int compare(NotiData notiData, NotiData t1) {
                return Long.compare(notiData.getTime(), t1.getTime());
            }
        });


    }



    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        NotiData nd=al.get(position);
        holder.tvmsg.setPadding(getWidth(20),getHeight(30),getWidth(20),getHeight(20));
        holder.tvtime.setPadding(getWidth(10),getHeight(10),getWidth(10),getHeight(10));

        holder.tvmsg.setText(nd.getMsg());




        // Both branches set gravity, margins, text colour and background, so a recycled holder
        // never keeps the style of the message it showed before.
        if(nd.isReply()){
            forUIReply(holder);
        }else{
            forUI(holder);
        }

        // Consecutive messages whose formatted stamps match, ignoring case, share the first one's
        // label. The VISIBLE branch is needed because a recycled view may still be GONE.
        if(position>0){
            String prevtime= Helper.getTimeStamp(al.get(position-1).getTime());
            String time=Helper.getTimeStamp(nd.getTime());

            if(prevtime.equalsIgnoreCase(time)){
                holder.tvtime.setVisibility(View.GONE);
            }else{
                holder.tvtime.setVisibility(View.VISIBLE);
                holder.tvtime.setText(time);
            }
        }else{
            // The first message always shows its time, since there is nothing before it to compare
            // with.
            String time=Helper.getTimeStamp(nd.getTime());
            holder.tvtime.setVisibility(View.VISIBLE);
            holder.tvtime.setText(time);
        }



    }

    private void forUI(MyViewHolder holder){
        holder.lmain.setGravity(Gravity.START);

        // The existing params are cast, so tvmsg's layout params must be LinearLayout.LayoutParams
        // from its layout file.
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)holder.tvmsg.getLayoutParams();
        // The wide right margin, 255 on the 1080 design, keeps an incoming bubble off the far
        // side. forUIReply mirrors it on the left.
        layoutParams.setMargins(getWidth(20),getHeight(10),getWidth(255),0);
        holder.tvmsg.setLayoutParams(layoutParams);
        holder.tvmsg.setTextColor(Color.WHITE);
        holder.tvmsg.setBackgroundResource(getChatBubble(pname));
    }

    private void forUIReply(MyViewHolder holder){

        holder.lmain.setGravity(Gravity.END);
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)holder.tvmsg.getLayoutParams();
        layoutParams.setMargins(getWidth(255),getHeight(10),getWidth(20),0);
        holder.tvmsg.setLayoutParams(layoutParams);
        holder.tvmsg.setTextColor(Color.BLACK);
        holder.tvmsg.setBackgroundResource(R.drawable.bubble_white);

    }

    @Override
    public int getItemCount() {
        return al.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_msg, parent, false);

        final MyViewHolder holder = new MyViewHolder(v);

        return holder;
    }

    public class MyViewHolder extends  RecyclerView.ViewHolder{

        TextView tvmsg,tvtime;
        LinearLayout lmain;
        public MyViewHolder(View itemView) {
            super(itemView);

            lmain=itemView.findViewById(R.id.linearmsg);
            tvmsg=itemView.findViewById(R.id.tvmsgitem);
            tvtime=itemView.findViewById(R.id.tvtimeitem);

        }
    }

    public int getChatBubble(String packagename){
        // Packages are compared ignoring case, and any package other than the first three gets the
        // LINE bubble.
        if(packagename.equalsIgnoreCase(Notify.WHATSAPP_PACKAGE)){
            return R.drawable.bubble_whatsapp;
        }else if(packagename.equalsIgnoreCase(Notify.SKYPE_PACKAGE)){
            return R.drawable.bubble_skype;
        }else if(packagename.equalsIgnoreCase(Notify.MESSENGER_PACKAGE)){
            return R.drawable.bubble_messenger;
        }else{
            return R.drawable.bubble_line;
        }


    }


    /**
     * Integer scaling from the 1080-wide design, truncated toward zero. Example: width 720 and v
     * 255 give 170.
     */
    public int getWidth(int v){
        return ((width*v)/1080);
    }

    public int getHeight(int h){
        return ((height*h)/1920);
    }
}
