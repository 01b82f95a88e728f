/*
 * Lists support entries, pairing each row's fixed title with the matching string from the
 * constructor's array and opening the dialer prefilled with that string when the row's call button
 * is tapped.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import truecaller.currentlocation.numbertracker.R;

public class SupportAdapter extends RecyclerView.Adapter<SupportAdapter.SupportViewHolder> {

    private LayoutInflater inflater;
    /**
     * Titles are indexed by row position, so the array given to the constructor must have at most
     * six entries or binding a later row fails.
     */
    public static String titles[] = new String[]{"How To Recharge", "Main Balance Enquiry", "Message Balance Enquiry", "Net Balance Enquiry", "How to Know your number","Customer care number"};
    /**
     * Replaced by the constructor's array, whose length sets the item count.
     */
    String[] items = new String[8];
    private Activity activity;

    public SupportAdapter(Activity activity, String[] id_list) {

        this.activity = activity;

        inflater = LayoutInflater.from(activity);
        this.items = id_list;
    }

    @Override
    public int getItemCount() {
        return items.length;

    }

    @Override
    public void onBindViewHolder(SupportViewHolder holder, final int position) {

        holder.titleView.setText(titles[position]);

        holder.descriptionView.setText(items[position]);

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent callIntent = new Intent();
                callIntent.setAction(Intent.ACTION_DIAL);
                // Uri.encode escapes characters such as # that would otherwise be read as a URI
                // fragment; ACTION_DIAL only prefills the dialer and does not place the call.
                callIntent.setData(Uri.parse("tel:" + Uri.encode(items[position])));
                activity.startActivity(callIntent);

            }
        });

    }


    @Override
    public SupportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is ignored.
        return new SupportViewHolder(inflater.inflate(R.layout.item2, parent, false));
    }


    class SupportViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView descriptionView;
        private final ImageView callButton;


        public SupportViewHolder(View itemView) {
            super(itemView);

            LinearLayout layoutMain = itemView.findViewById(R.id.layoutMain);


            titleView = itemView.findViewById(R.id.txtTitle);
            descriptionView = itemView.findViewById(R.id.txtdesc);
            callButton = itemView.findViewById(R.id.callBtn);
        }


    }
}
