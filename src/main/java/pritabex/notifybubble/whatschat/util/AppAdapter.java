/*
 * Renders one card per supported messaging app with its name, owner, icon, background colour and
 * an on/off switch, and saves each switch state through Sp under Constant.prefname, keyed by the
 * app's package name. Names and owners come from the constructor lists, but the package name, icon
 * and colour are chosen only by position, so index i in every list must describe the same app.
 * Tapping the switch reads the stored state, flips it and saves it again, so the image and the
 * preference stay in step. The screen size is read once in the constructor, and getWidth and
 * getHeight scale every size from a 1080x1920 design.
 */
package pritabex.notifybubble.whatschat.util;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pritabex.notifybubble.whatschat.R;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.MyViewHolder> {

    Context context;
    /**
     * These initial lists are always replaced by the constructor arguments, so the adapter shows
     * the caller's own lists.
     */
    ArrayList<String> alapp=new ArrayList<>();
    ArrayList<String> alowner=new ArrayList<>();
    /**
     * Screen width and height in pixels, read once when the adapter is built and used by getWidth
     * and getHeight.
     */
    int width,height;

    public AppAdapter(Context context, ArrayList<String> alapp,ArrayList<String> alowner) {
        this.context=context;
        this.alapp=alapp;
        this.alowner=alowner;
        width= Helper.getWidth(context);
        height= Helper.getHeight(context);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Sizes are set again on every bind, so each holder gets the scaled layout whether it is
        // new or recycled.
        forUI(holder);

        final String owner=alowner.get(position);
        // The package name comes from the static Constant.alpackage, not from a constructor list.
        // A position past the end of alowner or alpackage throws, even when alapp is longer.
        final String pname=Constant.alpackage.get(position);

        holder.tvapp.setText(alapp.get(position));
        holder.tvowner.setText(owner);
        holder.ivicon.setImageResource(getAppIcon(position));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            holder.lmain.setBackgroundColor(getbackcolor(position));
        }

        // Checked once per bind and captured by the click listener. An app installed after this
        // bind still counts as missing until the item is bound again.
        final boolean installed = Helper.appInstalledOrNot(context,pname);


        if(checkAppStatus(pname)){
            holder.ivswitch.setImageResource(R.drawable.on);
        }else{
            holder.ivswitch.setImageResource(R.drawable.off);
        }

        holder.ivswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!installed) {
                    Helper.show(context,"Application not found in your device.");
                } else {
                    // The state is read again at click time, not taken from bind time, so repeated
                    // taps keep toggling. Off stores "default" and on stores the package name
                    // itself, and checkAppStatus treats any value other than "default" as on.
                    if(checkAppStatus(pname)){
                        holder.ivswitch.setImageResource(R.drawable.off);
                        Sp.saveString(context, Constant.prefname,pname,"default");
                    }else{
                        holder.ivswitch.setImageResource(R.drawable.on);
                        Sp.saveString(context, Constant.prefname,pname,pname);
                    }
                }
            }
        });

            }

    /**
     * Positions 0 and 3 use whatsapp_title_color, positions 1 and 2 use skype_unpress, and any
     * later position is white.
     */
    private int getbackcolor(int position) {

        int color;
        switch (position){
            case 0:
                color = ContextCompat.getColor(context,R.color.whatsapp_title_color);
                break;
            case 1:
                color = ContextCompat.getColor(context,R.color.skype_unpress);
                break;
            case 2:
                color = ContextCompat.getColor(context,R.color.skype_unpress);
                break;
            case 3:
                color = ContextCompat.getColor(context,R.color.whatsapp_title_color);
                break;
            default:
                color = ContextCompat.getColor(context,R.color.white);
                break;

        }
        return color;
    }

    private void forUI(MyViewHolder holder) {
        // Example: on a 720-pixel-wide screen, getWidth(490) = 720*490/1080 = 326 after integer
        // truncation.
        holder.lmain.getLayoutParams().width=getWidth(490);
        holder.lmain.getLayoutParams().height=getHeight(700);
        holder.lmain.setPadding(getWidth(20),getHeight(45),getWidth(20),getHeight(33));


        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(getWidth(280),getHeight(280));
        // The bottom margin keeps the icon box apart from the text below it.
        layoutParams.setMargins(0,0,0,getHeight(50));
        holder.lappicon.setLayoutParams(layoutParams);

        holder.ivicon.getLayoutParams().width=getWidth(150);
        holder.ivicon.getLayoutParams().height=getHeight(150);

        holder.ivswitch.getLayoutParams().width=getWidth(150);
        holder.ivswitch.getLayoutParams().height=getHeight(80);

    }

    public boolean checkAppStatus(String pkgname){
        String appStatus=Sp.getString(context,Constant.prefname,pkgname);

        // The comparison ignores case, so only a stored "default" in any letter case reads as off.
        return !appStatus.equalsIgnoreCase("default");
    }

    @Override
    public int getItemCount() {
        // The count comes only from alapp, so the other lists must be at least this long.
        return alapp.size() ;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_app, parent, false);

        final MyViewHolder holder = new MyViewHolder(v);

        return holder;
    }

    public class MyViewHolder extends  RecyclerView.ViewHolder{

        ImageView ivicon,ivswitch;
        TextView tvapp,tvowner;
        LinearLayout lmain,lappicon;

        public MyViewHolder(View itemView) {
            super(itemView);

            lmain=itemView.findViewById(R.id.linearappitem);
            lappicon=itemView.findViewById(R.id.linearappicon);
            ivicon=itemView.findViewById(R.id.ivicon);
            ivswitch=itemView.findViewById(R.id.ivswitch);
            tvapp=itemView.findViewById(R.id.tvapp);
            tvowner=itemView.findViewById(R.id.tvowner);

        }
    }

    public int getWidth(int v){
        // The multiply runs before the divide so small values survive integer maths. Example:
        // width 1440 and v 20 give 28800/1080 = 26.
        return ((width*v)/1080);
    }

    public int getHeight(int h){
        return ((height*h)/1920);
    }


    /**
     * Chooses the icon by position only, and any position past 3 gets the WhatsApp icon.
     */
    private int getAppIcon(int position) {
        switch (position) {
            case 0:
                return  R.drawable.whatsapp;
            case 1:
                return  R.drawable.skype;
            case 2:
                return  R.drawable.messenger;
            case 3:
                return  R.drawable.line;
            default:
                return  R.drawable.whatsapp;

        }
    }
}
