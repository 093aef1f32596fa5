/*
 * Shows conversation titles as tabs and keeps one selected index. The selected tab shows its
 * indicator and the pressed colour of its own package. Every other tab uses the unpressed colour
 * of the selected tab's package, so the whole strip takes the colour of the chosen app. A tap only
 * reports the position through OnItemClicked; the selection changes only when the caller calls
 * setSelected, which rebinds every item.
 */
package pritabex.notifybubble.whatschat.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pritabex.notifybubble.whatschat.R;
import pritabex.notifybubble.whatschat.model.NotiTitle;
import pritabex.notifybubble.whatschat.service.Notify;

public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.MyViewHolder> {

    Context context;
    ArrayList<NotiTitle> al=new ArrayList<>();
    Typeface tf;
    String regular="Roboto-Regular.ttf";
    /**
     * Index of the selected title, starting at 0. While the list is not empty it must be a valid
     * index, because each unselected bind reads al.get(selected).
     */
    int selected=0;
    OnItemClicked oic;
    int width,height;

    public TitleAdapter(Context context, ArrayList<NotiTitle> al,OnItemClicked oic) {
        this.context=context;
        this.al=al;
        this.oic=oic;
        width= Helper.getWidth(context);
        height=Helper.getHeight(context);
    }

    /**
     * Receives the adapter position of the tapped title.
     */
    public interface OnItemClicked{
        void onItemClicked(int position);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String title=al.get(position).getTitle();
        String pname=al.get(position).getPname();
        // The typeface is loaded from assets again on every bind.
        tf=Typeface.createFromAsset(context.getAssets(),regular);

        holder.tvtitle.setTypeface(tf);
        holder.tvtitle.setPadding(getWidth(20),0,getWidth(20),0);
        holder.tvtitle.setText(title);


        if(selected==position){
            holder.vselected.setVisibility(View.VISIBLE);
            makeChanges(holder,pname,true);

        }else{
            holder.vselected.setVisibility(View.INVISIBLE);
            // Unselected tabs take the selected tab's package, not their own. Example: with Skype
            // selected, a WhatsApp tab is painted skype_unpress.
            String pnamemain=al.get(selected).getPname();
            makeChanges(holder,pnamemain,false);
        }

        holder.relmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time. setSelected rebinds all items, so the
                // positions are refreshed whenever the selection changes.
                oic.onItemClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return al.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_title, parent, false);

        final MyViewHolder holder = new MyViewHolder(v);

        return holder;
    }

    public class MyViewHolder extends  RecyclerView.ViewHolder{

        TextView tvtitle;
        View vselected;
        RelativeLayout relmain;
        public MyViewHolder(View itemView) {
            super(itemView);

            tvtitle=itemView.findViewById(R.id.tvtitleitem);
            vselected=itemView.findViewById(R.id.vselected);
            relmain=itemView.findViewById(R.id.reltitleitem);

        }
    }

    public void setSelected(int position){
        selected=position;
        // A full rebind is needed because changing the selection recolours every tab, not just the
        // old and new selected ones.
        notifyDataSetChanged();
    }

    /**
     * When pressed is true the pressed shade is used, otherwise the unpressed one. Packages other
     * than the first three get LINE colours.
     */
    private void makeChanges(MyViewHolder holder,String packagename,boolean pressed){
        int color;
        // Package names are compared ignoring case.
        if(packagename.equalsIgnoreCase(Notify.WHATSAPP_PACKAGE)){
            if(pressed){
                color = context.getResources().getColor(R.color.whatsapp_press);
            }else{
                color = context.getResources().getColor(R.color.whatsapp_unpress);
            }
            holder.relmain.setBackgroundColor(color);
        }else if(packagename.equalsIgnoreCase(Notify.SKYPE_PACKAGE)){
            if(pressed){
                color = context.getResources().getColor(R.color.skype_press);
            }else{
                color = context.getResources().getColor(R.color.skype_unpress);
            }
            holder.relmain.setBackgroundColor(color);
        }else if(packagename.equalsIgnoreCase(Notify.MESSENGER_PACKAGE)){
            if(pressed){
                color = context.getResources().getColor(R.color.messenger_press);
            }else{
                color = context.getResources().getColor(R.color.messenger_unpress);
            }
            holder.relmain.setBackgroundColor(color);
        }else{
            if(pressed){
                color = context.getResources().getColor(R.color.line_press);
            }else{
                color = context.getResources().getColor(R.color.line_unpress);
            }
            holder.relmain.setBackgroundColor(color);
        }

    }

    /**
     * Integer scaling from the 1080-wide design. Example: width 1440 and v 20 give 26.
     */
    public int getWidth(int v){
        return ((width*v)/1080);
    }

    public int getHeight(int h){
        return ((height*h)/1920);
    }
}
